/*
 * Drives a new game through key strings given to Phone.press and checks the text from
 * Phone.screen, whose cells are split by '|', against the starting party GameMain builds. Each
 * test also checks Party and Inventory fields directly, so a change to the starting gear, bag or
 * team moves these numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EquipmentScreenTest {
	/**
	 * A new game with the hero and equipment screen open on its status page.
	 */
	private static GameMain heroScreen() {
		GameMain game = Phone.newGame();
		Phone.press(game, "F");
		return game;
	}

	/**
	 * Gives 0 when no stack has that id and level, including when the bag array is null.
	 */
	private static int bagCount(Party party, int id, int level) {
		for (int i = 0; party.inventory.equipments != null && i < party.inventory.equipments.length; i++) {
			if (party.inventory.equipments[i].id == id && party.inventory.equipments[i].level == level) {
				return party.inventory.equipments[i].count;
			}
		}
		return 0;
	}

	@Test
	public void theStatusPageAndStatSheetShowTheSelectedHerosStats() {
		GameMain game = heroScreen();
		String screen = Phone.screen(game);
		assertTrue(screen, screen.contains("|6|26/36|11|16|6|"));
		// Life and power show full, since GameMain fills each hero's life and power to its maximum
		// at the start.
		assertTrue(screen, screen.contains("|320/320|80/80|30/100|240/600|"));
		Phone.press(game, "D");
		screen = Phone.screen(game);
		assertTrue(screen, screen.contains("|5|23/31|8|12|10|"));
		assertTrue(screen, screen.contains("|260/260|100/100|0/100|120/500|"));

		Phone.press(game, "FUF");
		screen = Phone.screen(game);
		assertTrue(screen, screen.contains("攻击|23/31|"));
		assertTrue(screen.contains("生命|260|"));
		assertTrue(screen.contains("霸气|100|"));
		assertTrue(screen.contains("防御|12|"));
		assertTrue(screen.contains("暴击|8|"));
		assertTrue(screen.contains("闪避|10|"));
		Phone.press(game, "R");
		assertTrue(Phone.screen(game).contains("攻击|30/40|"));
		Phone.press(game, "LL");
		assertTrue(Phone.screen(game).contains("攻击|26/36|"));
	}

	@Test
	public void changingEquipmentPreviewsTheChangeThenSwapsThePieceWithTheBag() {
		GameMain game = heroScreen();
		Party party = game.party;
		Phone.press(game, "FFFD");
		assertTrue(Phone.screen(game).contains("|卸下|铁剑|"));

		Phone.press(game, "F");
		String screen = Phone.screen(game);
		assertTrue(screen, screen.contains("攻击|+7/+7|"));
		assertTrue(screen.contains("生命|+0|"));
		assertTrue(screen.contains("防御|+0|"));
		assertTrue(screen.contains("暴击|+1|"));
		assertTrue(screen.contains("闪避|+0|"));

		Phone.press(game, "F.");
		Equipment weapon = party.equipSlots[party.heroRow(0)][0];
		assertEquals(1, weapon.id);
		assertEquals(1, weapon.status);
		// Hero 0 started wearing id 0, and the bag held one id 1; after the swap assignSlot has
		// returned the old piece, so the bag has 1 of id 0 and none of id 1.
		assertEquals(0, bagCount(party, 1, 0));
		assertEquals(1, bagCount(party, 0, 0));

		Phone.press(game, "FF");
		assertEquals(-1, party.equipSlots[party.heroRow(0)][0].id);
		assertEquals(1, bagCount(party, 1, 0));
	}

	@Test
	public void theSkillListShowsAHerosSkillsAndTheirDescriptions() {
		GameMain game = heroScreen();
		Phone.press(game, "FDF");
		String screen = Phone.screen(game);
		assertTrue(screen, screen.contains("|流星剑|剑气纵横|万剑归宗|"));
		assertTrue(screen.contains("|" + GfxUtil.wrapText("三重单体150%伤害", 100)[0] + "|"));

		Phone.press(game, "R");
		screen = Phone.screen(game);
		assertTrue(screen, screen.contains("|回风枪|破甲枪|霸王枪|"));
		assertTrue(screen.contains("|" + GfxUtil.wrapText("二重三体116%伤害", 100)[0] + "|"));
	}

	@Test
	public void aLongListScrollsToItsLastPieceAndItsTopRowUnequips() {
		GameMain game = heroScreen();
		Party party = game.party;
		// Each level is its own stack because the bag stacks equipment by id and level, so these
		// calls add four rows to the list.
		party.inventory.addEquipment(0, 1, 1);
		party.inventory.addEquipment(0, 2, 1);
		party.inventory.addEquipment(0, 3, 1);
		party.inventory.addEquipment(1, 5, 1);
		Phone.press(game, "FFFDDDDD");
		assertTrue(Phone.screen(game).contains("|卸下|青铜剑|青铜剑|青铜剑|铁剑|"));
		Phone.press(game, "FF.");
		assertEquals(1, party.equipSlots[party.heroRow(0)][0].id);
		assertEquals(5, party.equipSlots[party.heroRow(0)][0].level);

		Phone.press(game, "FDDDDDUUUUF");
		assertEquals(-1, party.equipSlots[party.heroRow(0)][0].id);
	}

	@Test
	public void emptiedEquipmentTabsBagAndItemBagListNothing() {
		GameMain game = heroScreen();
		Party party = game.party;
		Phone.press(game, "RFLFDFFFDFFDU");
		assertFalse(Phone.screen(game).contains("铜钱链"));

		// A null array is the bag's empty state, so the screens must cope with it.
		party.inventory.equipments = null;
		Phone.press(game, "LRFR");
		Phone.screen(game);

		party.inventory.items = null;
		// With the bag emptied first, this item is the only entry, and using it up makes
		// removeItem set items back to null.
		party.inventory.addItem(8, 1);
		Phone.press(game, "BRFDFF");
		assertEquals(null, party.inventory.items);
		Phone.screen(game);
	}

	@Test
	public void theEquipmentBagEquipsRefusesAndSells() {
		GameMain game = heroScreen();
		Party party = game.party;
		Phone.press(game, "RF");
		assertTrue(Phone.screen(game).contains("|铁剑|1|朴刀|1|铁枪|1|"));

		Phone.press(game, "FFF");
		assertTrue(Phone.screen(game).contains("|装备成功|"));
		assertEquals(1, party.equipSlots[party.heroRow(0)][0].id);

		Phone.press(game, "FFFDDDDF");
		assertTrue(Phone.screen(game).contains("|使用级别不够|"));
		// Hero 4 keeps its starting id 9, and id 10 stays in the bag with its starting count of 1.
		assertEquals(9, party.equipSlots[party.heroRow(4)][0].id);
		assertEquals(1, bagCount(party, 10, 0));

		Phone.press(game, "FDFDFF");
		// Selling the level 2 id 19 from the starting bag raises gold from 1000 to 1100.
		assertEquals(1100, party.gold);
		assertEquals(0, bagCount(party, 19, 2));
	}

	@Test
	public void theItemBagUsesItemsOnAHeroOrTheTeamRefusesBattleItemsAndSells() {
		GameMain game = heroScreen();
		Party party = game.party;
		party.life[1] = 100;
		Phone.press(game, "RRFFDFF");
		// Item 0 adds 80 life (100 to 180, under the maximum), and its stack drops from the
		// starting 5 to 4.
		assertEquals(180, party.life[1]);
		assertEquals(4, party.inventory.items[0].count);

		party.life[0] = 100;
		party.life[3] = 100;
		Phone.press(game, "FDDDFFF");
		assertEquals(200, party.life[0]);
		// Hero 3 is outside the starting team {0, 1, 2}, so useItem leaves it at 100; items[3] is
		// id 11, whose starting 2 falls to 1.
		assertEquals(100, party.life[3]);
		assertEquals(1, party.inventory.items[3].count);

		Phone.press(game, "FDDDDFF");
		assertTrue(Phone.screen(game).contains("|不能使用|"));
		// items[4] is id 14; its starting count of 4 is unchanged when the item is refused.
		assertEquals(4, party.inventory.items[4].count);

		Phone.press(game, "FDFDFUF");
		// Gold rises by 20 as items[1], id 5, falls from its starting 3 to 1.
		assertEquals(1020, party.gold);
		assertEquals(1, party.inventory.items[1].count);
	}

	@Test
	public void theTeamPageTakesHeroesOutAndIn() {
		GameMain game = heroScreen();
		Party party = game.party;
		Phone.press(game, "LLDDDF");
		assertTrue(Phone.screen(game).contains("|队伍不能超过三人|"));

		Phone.press(game, "FUUF");
		assertEquals(-1, party.findTeamSlot(1));
		Phone.press(game, "DDF");
		// Hero 3 takes place 1, the -1 that hero 1 left.
		assertEquals(1, party.findTeamSlot(3));
		assertTrue(Phone.screen(game).contains("|凌风|战斗|秦月|待命|铁山|战斗|云霜|战斗|石虎|待命|"));
	}

	@Test
	public void theLeaderAndTheLastLivingMemberStay() {
		GameMain game = heroScreen();
		Party party = game.party;
		Phone.press(game, "LLF");
		assertTrue(Phone.screen(game).contains("|主角不能离队|"));

		// With heroes 0 and 2 at zero life, hero 1 is the only living member, so it must stay in
		// place 1.
		party.life[2] = 0;
		party.life[0] = 0;
		Phone.press(game, "FDF");
		assertTrue(Phone.screen(game).contains("|队伍最少留一人|"));
		assertEquals(1, party.findTeamSlot(1));

		Phone.press(game, "FDF");
		// Hero 2 has no life but may still leave, because hero 1 is alive and stays in the team.
		assertEquals(-1, party.findTeamSlot(2));
		assertFalse(Phone.screen(game).contains("|队伍最少留一人|"));
	}

	@Test
	public void theQuestPageShowsTheQuestsAndTheirState() {
		GameMain game = heroScreen();
		Phone.press(game, "L");
		String screen = Phone.screen(game);
		assertTrue(screen, screen.contains("|主线任务|支线任务1|支线任务2|"));
		assertTrue(screen.contains("|" + GameMain.loadDescription(0)[0] + "|"));

		Phone.press(game, "D");
		assertTrue(Phone.screen(game).contains("|未接任务|"));
		game.sideQuest1Accepted = true;
		Phone.press(game, "UD");
		assertTrue(Phone.screen(game).contains("|" + GfxUtil.wrapText(GameText.questStatusTexts[3], 100)[0] + "|"));
	}
}
