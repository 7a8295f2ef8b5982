import java.util.Vector;

/**
 * The party's bag. Items stack by id and equipment by id and level; an array is null when empty.
 */
public final class Inventory {
	Item[] items = null;
	Equipment[] equipments = null;
	/**
	 * The rows {id, level, count} that loadType picked, for the upgrade shop; null when none.
	 */
	int[][] typeRows = null;

	void addItem(int id, int count) {
		// A null array counts as empty, so the first add makes a one-entry array.
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i].id == id) {
				items[i].count += count;
				return;
			}
		}
		// Each new id grows the array by exactly one, added at the end.
		Item[] grown = new Item[items == null ? 1 : items.length + 1];
		append(items, grown, new Item(id, count));
		items = grown;
	}

	/**
	 * Takes count from the item at index; true when that entry is used up and gone.
	 */
	boolean removeItem(int index, int count) {
		// The count may go below zero; any count of zero or less removes the entry.
		items[index].count -= count;
		if (items[index].count > 0) {
			return false;
		}
		// Removing the last entry leaves null, never an empty array.
		Item[] rest = items.length == 1 ? null : new Item[items.length - 1];
		cut(items, index, rest);
		items = rest;
		return true;
	}

	void addEquipment(int id, int level, int count) {
		int index = findEquipment(id, level);
		if (index != -1) {
			equipments[index].count += count;
			return;
		}
		Equipment[] grown = new Equipment[equipments == null ? 1 : equipments.length + 1];
		append(equipments, grown, new Equipment(id, level, count));
		equipments = grown;
	}

	void removeEquipment(int id, int level, int count) {
		int index = findEquipment(id, level);
		// Needs that id and level in the bag; findEquipment's -1 would fail here.
		equipments[index].count -= count;
		if (equipments[index].count <= 0) {
			Equipment[] rest = equipments.length == 1 ? null : new Equipment[equipments.length - 1];
			cut(equipments, index, rest);
			equipments = rest;
		}
	}

	/**
	 * Fills typeRows with the weapons (type 0) or with the other equipment (type 4) in the bag.
	 */
	void loadType(int type) {
		Vector rows = new Vector();
		for (int i = 0; equipments != null && i < equipments.length; i++) {
			// Type 0 keeps category 0; any other type keeps every category but 0.
			if ((type == 0) == (equipments[i].category == 0)) {
				rows.addElement(new int[] { equipments[i].id, equipments[i].level, equipments[i].count });
			}
		}
		typeRows = rows.isEmpty() ? null : new int[rows.size()][];
		if (typeRows != null) {
			rows.copyInto(typeRows);
		}
	}

	/**
	 * One piece of that id and level goes one level up.
	 */
	void upgrade(int id, int level) {
		// Remove comes first, so a stack one level up is added to, or a new entry is made at the
		// end.
		removeEquipment(id, level, 1);
		addEquipment(id, level + 1, 1);
	}

	private int findEquipment(int id, int level) {
		for (int i = 0; equipments != null && i < equipments.length; i++) {
			if (equipments[i].id == id && equipments[i].level == level) {
				return i;
			}
		}
		return -1;
	}

	private static void append(Object[] from, Object[] to, Object last) {
		if (from != null) {
			System.arraycopy(from, 0, to, 0, from.length);
		}
		to[to.length - 1] = last;
	}

	private static void cut(Object[] from, int index, Object[] to) {
		if (to != null) {
			System.arraycopy(from, 0, to, 0, index);
			// Entries after index move down by one.
			System.arraycopy(from, index + 1, to, index, to.length - index);
		}
	}
}
