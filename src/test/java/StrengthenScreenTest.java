/*
 * Plays the upgrade shop through Phone: choosing a piece shows its cost and success chance, firing
 * pays gold and a crystal and raises the level, and refusals for money, crystals or the top level
 * leave gold and bag as they were.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StrengthenScreenTest {
	@Test
	public void anUpgradeSpendsMoneyAndACrystalAndRaisesTheLevel() {
		GameMain game = Phone.newGame();
		Party party = game.party;
		Phone.press(game, "DFFF");
		String screen = Phone.screen(game);
		assertTrue(screen, screen.contains("|80|100%|铁剑+0|"));

		Phone.press(game, "F");
		assertTrue(Phone.screen(game).contains("|强化成功|"));
		// 1000 minus the 80 shown gives 920, and crystals go from 5 to 4; the raised piece is now
		// the last bag entry, at level 1.
		assertEquals(920, party.gold);
		assertEquals(4, party.crystals);
		assertEquals(1, party.inventory.equipments[party.inventory.equipments.length - 1].id);
		assertEquals(1, party.inventory.equipments[party.inventory.equipments.length - 1].level);

		Phone.press(game, "FDFFF");
		assertTrue(Phone.screen(game).contains("|" + GfxUtil.wrapText(new Equipment(10, 0, 1).description, 100)[0] + "|"));
	}

	@Test
	public void notEnoughMoneyForEquipmentShowsEvent42AndReturnsToTheShop() {
		GameMain game = Phone.newGame();
		game.party.gold = 10;
		Phone.press(game, "DFDFFF");
		assertTrue(Phone.screen(game).contains("|金钱不足|"));

		Phone.press(game, "F");
		assertTrue(Phone.screen(game).contains("|金钱不足，无法强化。|"));
		Phone.press(game, "F");
		assertTrue(Phone.screen(game).contains("|强化装备|"));
		assertEquals(10, game.party.gold);
	}

	/**
	 * The upgrade shop on the weapons of a bag that holds only 太阿剑 (price 1400, rank 70) at
	 * the levels given.
	 */
	private static GameMain weaponShop(int[] levels) {
		GameMain game = Phone.newGame();
		game.party.gold = 100000;
		// Emptying the bag first means the listed weapons are only the id 6 pieces added below, in
		// the order of levels.
		game.party.inventory.equipments = null;
		for (int i = 0; i < levels.length; i++) {
			game.party.inventory.addEquipment(6, levels[i], 1);
		}
		Phone.press(game, "DFF");
		return game;
	}

	@Test
	public void costAndChanceFollowTheLevelAndTheBonus() {
		GameMain game = weaponShop(new int[] { 3, 5, 6 });
		Phone.press(game, "F");
		assertTrue(Phone.screen(game).contains("|1120|100%|"));
		Phone.press(game, "R");
		// At level 3 R leaves both 1120 and 100% as they were.
		assertTrue(Phone.screen(game).contains("|1120|100%|"));

		Phone.press(game, "BDF");
		assertTrue(Phone.screen(game).contains("|3360|80%|"));
		Phone.press(game, "RR");
		// At level 5 each R adds 100 to the cost and one point to the chance: 3360 and 80% become
		// 3560 and 82%, and 3560 is what the upgrade charges.
		assertTrue(Phone.screen(game).contains("|3560|82%|"));
		Phone.press(game, "F");
		assertEquals(100000 - 3560, game.party.gold);

		Phone.press(game, "FDDF");
		assertTrue(Phone.screen(game).contains("|5880|70%|"));
		Phone.press(game, "RBUUF");
		// Back on the first piece the screen shows 1120 and 100% again.
		assertTrue(Phone.screen(game).contains("|1120|100%|"));
	}

	@Test
	public void theTopLevelAndMissingCrystalsRefuseWithoutCharging() {
		GameMain game = weaponShop(new int[] { 7, 0 });
		Phone.press(game, "FF");
		assertTrue(Phone.screen(game).contains("|达到最大等级|"));

		game.party.crystals = 0;
		Phone.press(game, "FDFF");
		assertTrue(Phone.screen(game).contains("|强化晶石不够|"));
		assertEquals(100000, game.party.gold);
		// With no crystals the refusal charges nothing and the second piece stays at level 0.
		assertEquals(0, game.party.inventory.equipments[1].level);
	}

	@Test
	public void levelsAboveSixCostNothing() {
		GameMain game = Phone.newGame();
		game.party.inventory.equipments = null;
		game.party.inventory.addEquipment(34, 7, 1);
		Phone.press(game, "DFDFF");
		// Id 34 at level 7 costs 0 with a 60% chance.
		assertTrue(Phone.screen(game).contains("|0|60%|"));
	}
}
