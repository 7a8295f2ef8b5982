/*
 * Checks how Inventory stacks, removes and sorts entries: pieces merge when id and level both
 * match, items merge by id, and a list that empties goes back to null rather than an empty array.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InventoryTest {
	@Test
	public void piecesStackByIdAndLevelAndItemsById() {
		Inventory bag = new Inventory();
		bag.addEquipment(1, 0, 1);
		bag.addEquipment(1, 0, 2);
		// Id 1 at level 1 cannot join the level-0 stack of 3, so a second entry appears.
		bag.addEquipment(1, 1, 1);
		bag.addItem(3, 1);
		bag.addItem(3, 4);
		assertEquals(2, bag.equipments.length);
		assertEquals(3, bag.equipments[0].count);
		assertEquals(1, bag.equipments[1].level);
		assertEquals(1, bag.items.length);
		assertEquals(5, bag.items[0].count);
	}

	@Test
	public void anEntryGoesWhenItsLastOneIsTaken() {
		Inventory bag = new Inventory();
		bag.addItem(3, 2);
		bag.addItem(5, 1);
		// removeItem takes an index and returns false while the entry still holds some; the second
		// call takes the last one and returns true, shifting id 5 to index 0.
		assertFalse(bag.removeItem(0, 1));
		assertTrue(bag.removeItem(0, 1));
		assertEquals(5, bag.items[0].id);
		assertTrue(bag.removeItem(0, 1));
		assertNull(bag.items);

		bag.addEquipment(1, 0, 2);
		bag.addEquipment(9, 0, 1);
		bag.removeEquipment(1, 0, 1);
		assertEquals(1, bag.equipments[0].count);
		bag.removeEquipment(1, 0, 1);
		assertEquals(9, bag.equipments[0].id);
		bag.removeEquipment(9, 0, 1);
		assertNull(bag.equipments);
	}

	@Test
	public void loadTypeSplitsWeaponsFromTheRestAndUpgradeMovesOnePieceUp() {
		Inventory bag = new Inventory();
		bag.addEquipment(26, 0, 1);
		bag.loadType(0);
		assertNull(bag.typeRows);

		bag.addEquipment(1, 0, 2);
		bag.upgrade(1, 0);
		bag.loadType(0);
		assertEquals(2, bag.typeRows.length);
		// Rows read id, level, count: upgrading one of two level-0 pieces leaves one at level 0
		// and one at level 1.
		assertEquals("1 0 1", row(bag.typeRows[0]));
		assertEquals("1 1 1", row(bag.typeRows[1]));
		bag.loadType(4);
		assertEquals(1, bag.typeRows.length);
		assertEquals("26 0 1", row(bag.typeRows[0]));
	}

	private static String row(int[] row) {
		return row[0] + " " + row[1] + " " + row[2];
	}
}
