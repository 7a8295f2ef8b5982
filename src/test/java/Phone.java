import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * A headless MicroEmulator device for the tests, and a Graphics that writes down the text drawn.
 */
final class Phone {
	static {
		// The device has to be registered before any lcdui class such as Font or Image is touched;
		// that is why this runs in a static block.
		EmulatorContext context = new EmulatorContext() {
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();

			// Headless: there is no display component, so nothing opens a window.
			public DisplayComponent getDisplayComponent() {
				return null;
			}

			public InputMethod getDeviceInputMethod() {
				return inputMethod;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display;
			}

			public FontManager getDeviceFontManager() {
				return fontManager;
			}

			public InputStream getResourceAsStream(String name) {
				return Phone.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		J2SEDevice device = new J2SEDevice();
		device.init(context);
		DeviceFactory.setDevice(device);
	}

	private Phone() {
	}

	/**
	 * A new game as iApp starts it.
	 */
	static GameMain newGame() {
		// The iApp constructor puts a new game into its static field, so each call starts fresh.
		new iApp();
		return iApp.game;
	}

	/**
	 * One frame a key: U D L R up down left right, F fire, A left soft key, B right soft key, and
	 * . a frame with no key. Fails on an error that a frame logs.
	 */
	static void press(GameMain game, String keys) {
		for (int i = 0; i < keys.length(); i++) {
			char key = keys.charAt(i);
			// Every flag is set on every frame, which clears the previous frame's key; at most one
			// key is down per frame.
			GameMain.keyUp = key == 'U';
			GameMain.keyDown = key == 'D';
			GameMain.keyLeft = key == 'L';
			GameMain.keyRight = key == 'R';
			GameMain.keyFire = key == 'F';
			GameMain.keyAlt = key == 'A';
			GameMain.keyBack = key == 'B';
			// Anything a frame prints counts as an error; System.out is restored in finally even
			// if update throws.
			PrintStream out = System.out;
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			System.setOut(new PrintStream(log));
			try {
				game.update();
			} finally {
				System.setOut(out);
			}
			if (log.size() > 0) {
				throw new AssertionError("key " + i + " of " + keys + ": " + log);
			}
		}
	}

	/**
	 * What one paint of the game shows as text, each run of text between bars: drawn strings,
	 * and digits from the digit strip with the characters drawn beside them.
	 */
	static String screen(GameMain game) {
		Screen screen = new Screen();
		game.paint(screen);
		// The closing bar ends the last run, so a test can match "|text|" at the end too.
		return screen.text.append('|').toString();
	}

	/**
	 * Keeps the text; the drawing that the game calls besides is left undone.
	 */
	private static final class Screen extends Graphics {
		private final StringBuffer text = new StringBuffer();
		/**
		 * Where the next glyph of the current run would start; -1 means no run is open.
		 */
		private int nextX = -1;
		private int lastY = -1;

		public void setColor(int rgb) {
		}

		public void setFont(Font font) {
		}

		public void setClip(int x, int y, int w, int h) {
		}

		public void fillRect(int x, int y, int w, int h) {
		}

		public void drawRect(int x, int y, int w, int h) {
		}

		public void drawLine(int x1, int y1, int x2, int y2) {
		}

		public void drawImage(Image img, int x, int y, int anchor) {
		}

		public void drawString(String s, int x, int y, int anchor) {
			text.append('|').append(s);
			// A drawn string ends any glyph run, so a digit that follows starts a new one.
			nextX = -1;
		}

		public void drawChar(char c, int x, int y, int anchor) {
			glyph(c, x, y, GameMain.font.charWidth(c));
		}

		public void drawRegion(Image img, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
			// A region one tenth the width of its image is taken to be a digit strip: with w 8, an
			// image 80 wide and srcX 24, the glyph is '3'. Other regions are ignored.
			if (w * 10 == img.getWidth()) {
				glyph((char) ('0' + srcX / w), x, y, w);
			}
		}

		private void glyph(char c, int x, int y, int w) {
			// A glyph that doesn't sit directly right of the previous one on the same y starts a
			// new run.
			if (x != nextX || y != lastY) {
				text.append('|');
			}
			text.append(c);
			nextX = x + w;
			lastY = y;
		}
	}
}
