/*
 * Drives a game through Phone, one key per frame, and reads back the text each paint draws, to
 * check the hub menu, treasure box rewards and shop lists; StageItems is built directly to check
 * which stages share stock. Each game test starts from Phone.newGame, so gold, bag and crystals
 * begin at the values the assertions count from.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameMainTest {
	private static final String HUB = "|人物装备|强化商店|打开宝箱|防具店|武器店|药店|杂货店|";

	@Test
	public void startsOnTheHubAndEachEntryOpensItsScreenAndComesBack() {
		GameMain game = Phone.newGame();
		assertTrue(Phone.screen(game).contains(HUB));
		// {keys that open the next entry, what it shows, the key that leaves it}
		String[][] entries = {
			{ "F", "|26/36|", "B" }, { "DF", "|欢迎光临|", "B" }, { "DF", "|打开宝箱|得到金钱：100|", "F" },
			{ "DF", "|防具店|", "B" }, { "DF", "|武器店|", "F" }, { "DF", "|药店|", "A" }, { "DF", "|杂货店|", "B" }
		};
		// Each row starts at the hub with the cursor where the last row left it, so one D reaches
		// the next entry; the first row fires at the top entry.
		for (int i = 0; i < entries.length; i++) {
			Phone.press(game, entries[i][0]);
			assertTrue(entries[i][1], Phone.screen(game).contains(entries[i][1]));
			Phone.press(game, entries[i][2]);
			assertTrue(Phone.screen(game).contains(HUB));
		}
	}

	@Test
	public void aTreasureBoxShowsItsTextsAndGivesWhatItHolds() {
		GameMain game = Phone.newGame();
		Phone.press(game, "DDF");
		assertTrue(Phone.screen(game).contains("|得到金钱：100|得到物品：金创药X3|得到强化晶石x2|"));
		// 1100 after 100 gold means the game starts with 1000; 8 potions after X3 means 5 at
		// start, and 7 crystals after x2 means 5.
		assertEquals(1100, game.party.gold);
		assertEquals(8, game.party.inventory.items[0].count);
		assertEquals(7, game.party.crystals);

		Phone.press(game, "FF");
		assertTrue(Phone.screen(game).contains("|得到金钱：50|得到金钱：80|得到物品：清心散X2|得到装备：铁剑X1|得到装备：皮甲X1|"));
		// 1100 plus 50 plus 80 gives 1230.
		assertEquals(1230, game.party.gold);
		assertEquals(2, game.party.inventory.equipments[0].count);

		Phone.press(game, "FFFFFF");
		assertTrue(Phone.screen(game).contains("|宝箱都已打开了。|"));
	}

	@Test
	public void aStageShopListsTheNamesAndPricesOfItsStock() {
		GameMain game = Phone.newGame();
		Phone.press(game, "DDDDF");
		assertTrue(Phone.screen(game).contains("|武器店|青铜剑    200|铁剑    400|柴刀    200|朴刀    400|木枪    200|"));
		// F leaves the weapon shop, as the first test's table shows, then D and F open the next
		// entry.
		Phone.press(game, "FDF");
		assertTrue(Phone.screen(game).contains("|药店|金创药    30|止血草    60|回春丹    120|清心散    40|"));
	}

	@Test
	public void stageRangesShareTheirStockAndOtherStagesTakeTheDefault() {
		StageItems stage8 = new StageItems(8, 0);
		assertEquals("28 29 37 37 45 46", ids(stage8.itemIds));
		assertEquals(ids(stage8.itemIds), ids(new StageItems(3, 0).itemIds));
		// Stages 10 and 33 give type 6 the same ids, as stages 3 and 8 do for type 0; duplicates
		// such as 37 37 are kept.
		assertEquals(ids(new StageItems(10, 6).itemIds), ids(new StageItems(33, 6).itemIds));
		StageItems potions = new StageItems(12, 2);
		assertEquals(null, potions.equipments);
		assertEquals("还魂丹", potions.items[2].name);
		assertEquals(null, new StageItems(0, 3).itemIds);
	}

	/**
	 * Joins with single spaces and no trailing one, so one id gives just that number.
	 */
	private static String ids(int[] ids) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			text.append(i == 0 ? "" : " ").append(ids[i]);
		}
		return text.toString();
	}
}
