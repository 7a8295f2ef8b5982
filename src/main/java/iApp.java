import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class iApp extends MIDlet {
	public iApp() {
		// The static instance and game let other code reach the running app and game screen.
		instance = this;
		Display.getDisplay(this);
		game = new GameMain(this);
	}

	protected void pauseApp() {
		// Pausing passes straight to the game's hideNotify.
		game.hideNotify();
	}

	protected void startApp() {
		Display.getDisplay(this).setCurrent(game);
	}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
	static iApp instance = null;
	public static GameMain game;
}
