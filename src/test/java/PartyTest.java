import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PartyTest {
	@Test
	public void aPreviewIsTheStatWithThatPieceWornAndChangesNothing() {
		Party party = Phone.newGame().party;
		party.inventory.addEquipment(2, 3, 1);
		int[] preview = {
			party.previewHp(0, 0, 2, 3), party.previewMaxHp(0, 0, 2, 3), party.previewMaxExp(0, 0, 2, 3),
			party.previewMaxMp(0, 0, 2, 3), party.previewAttack(0, 0, 2, 3), party.previewDefense(0, 0, 2, 3),
			party.previewSpeed(0, 0, 2, 3)
		};
		assertEquals(26, party.getHp(0));
		assertEquals(0, party.equipSlots[party.heroRow(0)][0].id);

		party.assignSlot(0, 0, 2, 3);
		int[] worn = {
			party.getHp(0), party.getMaxHp(0), party.getMaxExp(0), party.getMaxMp(0), party.getAttack(0),
			party.getDefense(0), party.getSpeed(0)
		};
		for (int i = 0; i < worn.length; i++) {
			assertEquals(preview[i], worn[i]);
		}
		// 精钢剑 gives attack 20 and crit 5 at level 0, and a fifth more a level: 32 and 8 at 3.
		assertEquals(20 + 32, party.getHp(0));
		assertEquals(8 + 8, party.getAttack(0));
	}

	@Test
	public void equipOffersOnlyWhatTheHeroCanWearInThatSlot() {
		Party party = Phone.newGame().party;
		party.equip(0, 0);
		assertEquals(1, party.equipPool.length);
		assertEquals(1, party.slotTargets[0][0]);

		party.equip(0, 4);
		assertNull(party.equipPool);
		assertNull(party.slotTargets);

		party.equip(1, 0);
		assertEquals(26, party.equipPool[0].id);
		assertEquals(2, party.equipPool[0].count);
		assertEquals(1, party.equipPool.length);
	}

	@Test
	public void itemsHealUpToTheMaximumAndOnlyReviveItemsRaiseTheFallen() {
		Party party = Phone.newGame().party;
		party.life[0] = 300;
		party.useItem(0, 0, 0);
		assertEquals(320, party.getExp(0));

		party.power[0] = 70;
		party.useItem(0, 1, 0);
		assertEquals(80, party.getMp(0));

		party.life[0] = 0;
		party.useItem(0, 0, 0);
		assertEquals(0, party.getExp(0));
		party.useItem(0, 2, 0);
		assertEquals(320 * 20 / 100, party.getExp(0));
	}
}
