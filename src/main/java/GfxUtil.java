import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers shared by the screens, all for the 320x240 screen.
 */
public final class GfxUtil {
	private static final Random random = new Random();

	private GfxUtil() {
	}

	/**
	 * A filled box: fill inside, outer and inner the two border lines, shadow along the bottom and
	 * right edges.
	 */
	static void drawBox(Graphics g, int x, int y, int w, int h, int fill, int outer, int inner, int shadow) {
		g.setColor(fill);
		g.fillRect(x, y, w, h);
		g.setColor(outer);
		// Width and height minus one keep the outline inside the w by h box.
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(inner);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
		g.setColor(shadow);
		g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
	}

	static void resetClip(Graphics g) {
		g.setClip(0, 0, 320, 240);
	}

	/**
	 * Splits text into lines no wider than width pixels in GameMain.font, breaking between
	 * characters.
	 */
	static String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		for (int i = 1; i < text.length(); i++) {
			// Measures from start through character i; once that is too wide, the line ends before
			// i. A line always keeps at least one character, even one wider than width, and empty
			// text gives one empty line.
			if (GameMain.font.substringWidth(text, start, i + 1 - start) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		// The rest after the last break is always added as the final line.
		lines.addElement(text.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Draws the part srcX, srcY, w, h of img with its anchor at x, y. The part may run past the
	 * image's edge, so the whole image is drawn offset under a clip of the part; like the other
	 * helpers that clip, it leaves the full screen clip behind.
	 */
	static void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
		x = left(x, w, anchor);
		y = top(y, h, anchor);
		// The clip cuts the offset image down to the w by h part, wherever the part lies in the
		// image.
		g.setClip(x, y, w, h);
		g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
		resetClip(g);
	}

	/**
	 * A panel of that colour framed by images[1] along the top and bottom, images[2] down the
	 * sides and images[0] in the corners, drawn over whatever clip was set.
	 */
	static void drawFrame(Graphics g, Image[] images, int color, int x, int y, int w, int h) {
		// The panel sets its own clip, so edge tiles that run past it are cut off.
		g.setClip(x, y, w, h);
		g.setColor(color);
		g.fillRect(x, y, w, h);
		for (int i = x; i < x + w; i += images[1].getWidth()) {
			g.drawImage(images[1], i, y, Graphics.TOP | Graphics.LEFT);
			// Anchored by the bottom at y + h, so the bottom tiles sit inside the panel.
			g.drawImage(images[1], i, y + h, Graphics.BOTTOM | Graphics.LEFT);
		}
		for (int i = y; i < y + h; i += images[2].getHeight()) {
			g.drawImage(images[2], x, i, Graphics.TOP | Graphics.LEFT);
			g.drawImage(images[2], x + w, i, Graphics.TOP | Graphics.RIGHT);
		}
		g.drawImage(images[0], x, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[0], x + w, y, Graphics.TOP | Graphics.RIGHT);
		g.drawImage(images[0], x, y + h, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(images[0], x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT);
		resetClip(g);
	}

	static void drawOutlinedText(Graphics g, String s, int x, int y, int outline, int fill, int anchor) {
		g.setColor(outline);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(fill);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Draws a number from the digit strip, ten cells wide; any other character ('/', '+', '-') is
	 * drawn in white in the font, under a clip of its own.
	 */
	static void drawText(Graphics g, String s, Image digits, int x, int y, int anchor) {
		// The strip is ten equal cells for '0' to '9', so a digit's cell starts at (c - '0') *
		// cellW.
		int cellW = digits.getWidth() / 10;
		int cellH = digits.getHeight();
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += isDigit(s.charAt(i)) ? cellW : GameMain.font.charWidth(s.charAt(i));
		}
		x = left(x, width, anchor);
		y = top(y, cellH, anchor);
		// Tall enough for whichever is higher, the digit cells or the font.
		g.setClip(x, y, width, Math.max(cellH, GameMain.font.getHeight()));
		g.setColor(16777215);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (isDigit(c)) {
				g.drawRegion(digits, (c - '0') * cellW, 0, cellW, cellH, 0, x, y, Graphics.TOP | Graphics.LEFT);
				x += cellW;
			} else {
				g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
				x += GameMain.font.charWidth(c);
			}
		}
		resetClip(g);
	}

	static void drawFlipped(Graphics g, Image img, int transform, int x, int y) {
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * True with probability percent / total.
	 */
	static boolean chance(int percent, int total) {
		// nextInt(total) gives 0 to total - 1: 30 of 100 is true 30% of the time. total must be
		// positive, and percent >= total is always true.
		return random.nextInt(total) < percent;
	}

	static void logError(String text) {
		System.out.println(text);
	}

	/**
	 * The image at that resource path, or null when it can't be read.
	 */
	static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static int left(int x, int w, int anchor) {
		// HCENTER is checked before RIGHT.
		if ((anchor & Graphics.HCENTER) != 0) {
			return x - w / 2;
		}
		return (anchor & Graphics.RIGHT) != 0 ? x - w : x;
	}

	private static int top(int y, int h, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			return y - h / 2;
		}
		return (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
	}
}
