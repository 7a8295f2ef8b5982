/*
 * Uses the party of a fresh game to check that each preview method gives the stat a piece would
 * give once worn without wearing it, that the equip pool holds only fitting pieces, and how items
 * restore life and power.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PartyTest {
	@Test
	public void aPreviewIsTheStatWithThatPieceWornAndChangesNothing() {
		Party party = Phone.newGame().party;
		party.inventory.addEquipment(2, 3, 1);
		int[] preview = {
			party.previewAttackMin(0, 0, 2, 3), party.previewAttackMax(0, 0, 2, 3), party.previewMaxLife(0, 0, 2, 3),
			party.previewMaxPower(0, 0, 2, 3), party.previewCrit(0, 0, 2, 3), party.previewDefense(0, 0, 2, 3),
			party.previewDodge(0, 0, 2, 3)
		};
		// The seven preview calls leave attack at 26 and slot 0 of hero 0 still holding id 0.
		assertEquals(26, party.getAttackMin(0));
		assertEquals(0, party.equipSlots[party.heroRow(0)][0].id);

		party.assignSlot(0, 0, 2, 3);
		int[] worn = {
			party.getAttackMin(0), party.getAttackMax(0), party.getMaxLife(0), party.getMaxPower(0), party.getCrit(0),
			party.getDefense(0), party.getDodge(0)
		};
		for (int i = 0; i < worn.length; i++) {
			assertEquals(preview[i], worn[i]);
		}
		// 精钢剑 gives attack 20 and crit 5 at level 0, and a fifth more a level: 32 and 8 at 3.
		assertEquals(20 + 32, party.getAttackMin(0));
		assertEquals(8 + 8, party.getCrit(0));
	}

	@Test
	public void fillEquipPoolOffersOnlyWhatTheHeroCanWearInThatSlot() {
		Party party = Phone.newGame().party;
		party.fillEquipPool(0, 0);
		assertEquals(1, party.equipPool.length);
		assertEquals(1, party.slotTargets[0][0]);

		// A slot with nothing to offer leaves both arrays null, not empty.
		party.fillEquipPool(0, 4);
		assertNull(party.equipPool);
		assertNull(party.slotTargets);

		party.fillEquipPool(1, 0);
		assertEquals(26, party.equipPool[0].id);
		assertEquals(2, party.equipPool[0].count);
		assertEquals(1, party.equipPool.length);
	}

	@Test
	public void itemsHealUpToTheMaximumAndOnlyReviveItemsRaiseTheFallen() {
		Party party = Phone.newGame().party;
		party.life[0] = 300;
		party.useItem(0, 0, 0);
		// From 300 the item brings life to 320, the same maximum the revive check below divides.
		assertEquals(320, party.getLife(0));

		party.power[0] = 70;
		party.useItem(0, 1, 0);
		assertEquals(80, party.getPower(0));

		// At 0 life the healing item at index 0 does nothing; item 2 revives at 20% of 320, which
		// is 64.
		party.life[0] = 0;
		party.useItem(0, 0, 0);
		assertEquals(0, party.getLife(0));
		party.useItem(0, 2, 0);
		assertEquals(320 * 20 / 100, party.getLife(0));
	}
}
