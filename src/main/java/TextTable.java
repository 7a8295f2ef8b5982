/*
 * Serves a text line by table name and id: the first getText for a table loads its whole file
 * through load, and later calls read the cached array.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Text tables: the resource /text/<table>.txt holds one UTF-8 line an id, read once and kept.
 */
public final class TextTable {
	private static final Hashtable tables = new Hashtable();

	private TextTable() {
	}

	/**
	 * A table is loaded at most once, so edits to its resource are not seen after the first call;
	 * an id past the last line throws ArrayIndexOutOfBoundsException.
	 */
	static String getText(String table, int id) {
		String[] lines = (String[]) tables.get(table);
		if (lines == null) {
			lines = load("/text/" + table + ".txt");
			tables.put(table, lines);
		}
		return lines[id];
	}

	private static String[] load(String path) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		try {
			InputStream in = TextTable.class.getResourceAsStream(path);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			for (int c = reader.read(); c != -1; c = reader.read()) {
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
			reader.close();
		} catch (Exception e) {
			GfxUtil.logError("读取文字出错" + path + e);
		}
		// A last line without a trailing newline is still kept, and '\r' is skipped, so CRLF files
		// give the same lines; a failed read keeps the lines finished before the error.
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
