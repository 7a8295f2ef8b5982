import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's Canvas. Once shown, a thread runs the current state's update and repaints it about
 * every 50 ms. The hub (state 11) stands in for the map and opens each screen.
 */
public final class GameMain extends Canvas implements Runnable {
	/**
	 * Keys pressed since the last frame; each frame clears them after its update.
	 */
	static boolean keyUp = false;
	static boolean keyDown = false;
	static boolean keyLeft = false;
	static boolean keyRight = false;
	static boolean keyFire = false;
	static boolean keyAlt = false;
	static boolean keyBack = false;
	/**
	 * EquipmentScreen sets HUB to go back to the hub.
	 */
	static int nextScreen = 0;
	/**
	 * StrengthenScreen sets 1 to leave the shop.
	 */
	static int leaveShop = 0;
	/**
	 * The state an event (EVENT) goes back to.
	 */
	static int returnScreen = GameMain.HUB;
	/**
	 * wrapText and drawText measure with this font, so changing it changes line breaks and number
	 * widths.
	 */
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	static final int SHOP = 5;
	private static final int EQUIPMENT = 10;
	static final int HUB = 11;
	private static final int MESSAGE = 12;
	static final int EVENT = 31;
	private static final String[] hubItems = { "人物装备", "强化商店", "打开宝箱", "防具店", "武器店", "药店", "杂货店" };
	/**
	 * The StageItems role of each shop on the hub, from hubItems[3] on.
	 */
	private static final int[] shopRoles = { 0, 1, 2, 6 };
	/**
	 * What each hero wears at the start, {hero id, equipment id}, in the slot of its category.
	 */
	private static final int[][] startGear = {
		{ 0, 0 }, { 0, 25 }, { 1, 18 }, { 1, 25 }, { 2, 9 }, { 2, 35 }, { 3, 0 }, { 4, 9 }
	};
	/**
	 * The bag at the start: equipment {id, level, count} and items {id, count}.
	 */
	private static final int[][] startEquipment = {
		{ 1, 0, 1 }, { 10, 0, 1 }, { 19, 2, 1 }, { 26, 0, 2 }, { 35, 0, 1 }, { 43, 0, 1 }, { 44, 0, 1 }
	};
	private static final int[][] startItems = { { 0, 5 }, { 5, 3 }, { 8, 1 }, { 11, 2 }, { 14, 4 } };

	Party party;
	int storyStep = 0;
	int eventId = 0;
	int currentStage = 0;
	boolean sideQuest1Done = false;
	boolean sideQuest1Accepted = false;
	boolean sideQuest2Done = false;
	boolean sideQuest2Accepted = false;

	private int state = HUB;
	private int hubIndex = 0;
	/**
	 * The lines a message (a box, a shop's stock, an event) shows, its title first.
	 */
	private String[] message = null;
	private EquipmentScreen equipmentScreen = null;
	private StrengthenScreen shop = null;
	private Image[] uiImages;
	private Image[] iconImages;
	private Image icons;
	private Image scrollBanner;
	private int boxCount = 0;
	private int nextBox = 0;
	private Thread thread = null;

	GameMain(iApp app) {
		setFullScreenMode(true);
		party = new Party();
		party.gold = 1000;
		party.crystals = 5;
		// Gear goes on before life and power are filled, and before the start bag is added.
		for (int i = 0; i < startGear.length; i++) {
			Equipment piece = new Equipment(startGear[i][1], 0, 1);
			// assignSlot takes the piece out of the bag, so it has to be there first; with a count
			// of 1 the bag entry is gone again afterwards.
			party.inventory.addEquipment(piece.id, 0, 1);
			party.assignSlot(startGear[i][0], piece.category, piece.id, 0);
		}
		// Filled after the gear so the maximums include its bonuses; filling first would leave
		// heroes short of their maximums.
		for (int id = 0; id < party.heroIds.length; id++) {
			party.life[id] = party.getMaxLife(id);
			party.power[id] = party.getMaxPower(id);
		}
		for (int i = 0; i < startEquipment.length; i++) {
			party.inventory.addEquipment(startEquipment[i][0], startEquipment[i][1], startEquipment[i][2]);
		}
		for (int i = 0; i < startItems.length; i++) {
			party.inventory.addItem(startItems[i][0], startItems[i][1]);
		}
		uiImages = loadImages("/ui/", 12);
		iconImages = loadImages("/icon/", 13);
		icons = GfxUtil.loadImage("/icons.png");
		scrollBanner = GfxUtil.loadImage("/scroll.png");
		try {
			// The first byte is the box count. If the read throws, boxCount stays 0 and openBox
			// reports every box opened.
			InputStream in = getClass().getResourceAsStream("/box_data");
			boxCount = in.read();
			in.close();
		} catch (Exception e) {
			GfxUtil.logError("读取宝箱出错" + e);
		}
	}

	static void clearKeys() {
		keyUp = false;
		keyDown = false;
		keyLeft = false;
		keyRight = false;
		keyFire = false;
		keyAlt = false;
		keyBack = false;
	}

	/**
	 * The description of that stage, wrapped for the quest page.
	 */
	static String[] loadDescription(int stage) {
		return GfxUtil.wrapText(TextTable.getText("stage_desc", stage), 100);
	}

	/**
	 * EVENT shows the message of event eventId until fire, then goes back to returnScreen.
	 */
	void changeState(int newState) {
		if (newState == EVENT) {
			// Only event 42 has text here; any other event shows just the title line.
			message = new String[] { "提示", eventId == 42 ? "金钱不足，无法强化。" : "" };
		}
		state = newState;
	}

	void resumeStory() {
		storyStep++;
	}

	public void hideNotify() {
		clearKeys();
	}

	protected void showNotify() {
		// Only the first show starts the thread; later shows keep the running one.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		while (true) {
			update();
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void keyPressed(int keyCode) {
		// Codes -6 and -7 map straight to keyAlt and keyBack before any game action is looked at.
		if (keyCode == -6) {
			keyAlt = true;
		} else if (keyCode == -7) {
			keyBack = true;
		} else {
			switch (getGameAction(keyCode)) {
			case UP:
				keyUp = true;
				break;
			case DOWN:
				keyDown = true;
				break;
			case LEFT:
				keyLeft = true;
				break;
			case RIGHT:
				keyRight = true;
				break;
			case FIRE:
				keyFire = true;
				break;
			}
		}
	}

	/**
	 * One frame: the current state handles the keys, which are then cleared. An exception ends
	 * only its frame.
	 */
	void update() {
		try {
			switch (state) {
			case HUB:
				updateHub();
				break;
			case EQUIPMENT:
				equipmentScreen.update();
				// nextScreen and leaveShop are static and set by the screens; updateHub resets
				// them before opening a screen, or a leftover value would close the new one on its
				// first frame.
				if (nextScreen == HUB) {
					equipmentScreen = null;
					state = HUB;
				}
				break;
			case SHOP:
				shop.update();
				if (leaveShop == 1) {
					// The shop is released before it is dropped and the hub comes back.
					shop.release();
					shop = null;
					state = HUB;
				}
				break;
			case MESSAGE:
				if (keyFire || keyAlt || keyBack) {
					state = HUB;
				}
				break;
			case EVENT:
				// Unlike MESSAGE, an event ignores keyBack.
				if (keyFire || keyAlt) {
					state = returnScreen;
				}
				break;
			}
		} catch (Exception e) {
			GfxUtil.logError("运行出错" + e);
		}
		// Cleared even after an exception, so a key press counts for one frame only.
		clearKeys();
	}

	protected void paint(Graphics g) {
		try {
			g.setFont(font);
			GfxUtil.resetClip(g);
			g.setColor(0x8c7b5e);
			// The whole 320x240 screen is cleared every frame before the state draws.
			g.fillRect(0, 0, 320, 240);
			switch (state) {
			case HUB:
				paintHub(g);
				break;
			case EQUIPMENT:
				equipmentScreen.paint(g);
				break;
			case SHOP:
				shop.paint(g);
				break;
			// MESSAGE and EVENT both draw the message lines.
			default:
				paintMessage(g);
			}
		} catch (Exception e) {
			GfxUtil.logError("绘制出错" + e);
		}
	}

	private void updateHub() {
		if (keyUp) {
			// Adding length - 1 before the modulo keeps it non-negative: from entry 0, up goes to
			// entry 6.
			hubIndex = (hubIndex + hubItems.length - 1) % hubItems.length;
		}
		if (keyDown) {
			hubIndex = (hubIndex + 1) % hubItems.length;
		}
		// Fire and the keyAlt key both confirm.
		if (!keyFire && !keyAlt) {
			return;
		}
		switch (hubIndex) {
		case 0:
			nextScreen = 0;
			equipmentScreen = new EquipmentScreen(this, uiImages, iconImages, icons);
			state = EQUIPMENT;
			break;
		case 1:
			leaveShop = 0;
			shop = new StrengthenScreen(this, uiImages, icons, scrollBanner);
			state = SHOP;
			break;
		case 2:
			openBox();
			break;
		default:
			// Entries 3 to 6 are the shops, each listed for the current stage.
			showStock(new StageItems(currentStage, shopRoles[hubIndex - 3]));
		}
	}

	/**
	 * Opens the next box of /box_data, each once, and gives the party what it holds.
	 */
	private void openBox() {
		state = MESSAGE;
		// Boxes open in file order; nextBox counts those already opened.
		if (nextBox >= boxCount) {
			message = new String[] { hubItems[2], "宝箱都已打开了。" };
			return;
		}
		// The post-increment makes each box open once.
		RewardBox box = new RewardBox(nextBox++);
		party.gold += box.gold;
		for (int i = 0; i < box.rewards.length; i++) {
			int[] row = GameData.boxRewardTable[box.rewards[i][0]];
			int amount = box.rewards[i][1];
			// row[0] is the reward type: 0 gold, 1 item, 2 equipment at level 0, 3 crystals; any
			// other type gives nothing.
			if (row[0] == 0) {
				party.gold += amount;
			} else if (row[0] == 1) {
				party.inventory.addItem(row[1], amount);
			} else if (row[0] == 2) {
				party.inventory.addEquipment(row[1], 0, amount);
			} else if (row[0] == 3) {
				party.crystals += amount;
			}
		}
		// The title and the gold line come first, then one line for each reward text.
		message = new String[box.rewardTexts.length + 2];
		message[0] = hubItems[2];
		// This line shows only box.gold, not gold from type 0 rewards.
		message[1] = "得到金钱：" + box.gold;
		System.arraycopy(box.rewardTexts, 0, message, 2, box.rewardTexts.length);
	}

	/**
	 * Lists the names and prices of a shop's stock.
	 */
	private void showStock(StageItems stock) {
		message = new String[stock.itemIds.length + 1];
		message[0] = hubItems[hubIndex];
		for (int i = 0; i < stock.itemIds.length; i++) {
			// A shop holds either equipment or items; a null equipments array means items.
			message[i + 1] = stock.equipments != null
					? stock.equipments[i].name + "    " + stock.equipments[i].price
					: stock.items[i].name + "    " + stock.items[i].price;
		}
		state = MESSAGE;
	}

	private void paintHub(Graphics g) {
		g.setColor(16777215);
		g.drawString("江湖", 160, 12, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < hubItems.length; i++) {
			int y = 40 + i * 24;
			if (i == hubIndex) {
				GfxUtil.drawBox(g, 100, y, 120, 22, 44541, 3756386, 11450269, 3756386);
			}
			g.setColor(16777215);
			g.drawString(hubItems[i], 160, y + 3, Graphics.HCENTER | Graphics.TOP);
		}
		g.drawString("金钱：" + party.gold + "    强化晶石：" + party.crystals, 160, 214, Graphics.HCENTER | Graphics.TOP);
	}

	private void paintMessage(Graphics g) {
		// 20 px a line plus 8 px above and below, centred on y 120: three lines give 76 px,
		// starting at y 82.
		int height = message.length * 20 + 16;
		GfxUtil.drawFrame(g, uiImages, 226217, 40, 120 - height / 2, 240, height);
		for (int i = 0; i < message.length; i++) {
			g.setColor(i == 0 ? 16242696 : 16777215);
			g.drawString(message[i], 160, 120 - height / 2 + 8 + i * 20, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private static Image[] loadImages(String folder, int count) {
		Image[] images = new Image[count];
		for (int i = 0; i < count; i++) {
			// Paths run folder + "0.png" up to count - 1; an unreadable image leaves null in its
			// place.
			images[i] = GfxUtil.loadImage(folder + i + ".png");
		}
		return images;
	}
}
