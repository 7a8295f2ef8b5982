/**
 * Chooses a fixed list of ids by stage and role and builds one object per id, so itemIds and the
 * filled array stay parallel by index. Stages are grouped into ranges that share a list; roles 0
 * and 1 fill equipments with Equipment(id, 0, 0), roles 2 and 6 fill items with Item(id, 0), and
 * the other array stays null. Any role other than 0, 1, 2 or 6 leaves itemIds and both arrays
 * null. The lists are built only in the constructor, so changing the public role later does not
 * rebuild them.
 */
public final class StageItems {
	/**
	 * Index i here matches index i of equipments or items, whichever one was filled.
	 */
	public int[] itemIds = null;
	public Equipment[] equipments = null;
	public Item[] items = null;
	private int stageId = 0;
	public int role = 0;

	StageItems(int stage_id, int role) {
		this.stageId = stage_id;
		// role must be assigned before loadStage runs, because the switch reads this.role rather
		// than a parameter.
		this.role = role;
		itemIds = null;
		// items is not reset here; it starts null, and only roles 2 and 6 assign it.
		equipments = null;
		loadStage(this.stageId);
	}

	private void loadStage(int stage_id) {
		itemIds = null;
		// Stages 2 to 6, stages above 35 and negative ids have no case and fall to default.
		switch (stage_id) {
		case 0:
		case 1:
			switch (this.role) {
			case 0:
				this.itemIds = new int[] { 26, 27, 35, 36, 43 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					// Both extra arguments are 0 for every equipment built here, while RewardBox
					// passes a reward amount as the third.
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 1:
				this.itemIds = new int[] { 0, 1, 9, 10, 18 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 2:
				this.itemIds = new int[] { 0, 1, 2, 5, 6, 10, 11, 13, 17, 18 };
				// Item lists hold eight to ten ids and equipment lists five to eight, so callers
				// must go by array length rather than a fixed count.
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					// The second argument is 0 here, where RewardBox passes the reward amount.
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			// The role 6 list is the same in every stage group, default included.
			case 6:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			}
			// Without this break, stages 0 and 1 would run into the 7 to 9 group and overwrite the
			// lists just built.
			break;
		// The default branch repeats all four lists of this group exactly, so stages without a
		// case of their own get these lists.
		case 7:
		case 8:
		case 9:
			switch (this.role) {
			case 0:
				this.itemIds = new int[] { 28, 29, 37, 37, 45, 46 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 1:
				this.itemIds = new int[] { 2, 3, 11, 12, 13, 19, 20, 21 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 2:
				this.itemIds = new int[] { 3, 2, 12, 7, 14, 19, 20, 6};
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			case 6:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			}
			break;
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			switch (this.role) {
			case 0:
				this.itemIds = new int[] { 33, 34, 41, 42, 49, 50 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 1:
				// The same role 1 list is used again for stages 31 to 35.
				this.itemIds = new int[] { 6, 7, 15, 16, 23, 24 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 2:
				this.itemIds = new int[] { 3, 4, 8, 9, 12, 15, 16, 20, 18 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			case 6:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			}
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			switch (this.role) {
			case 0:
				this.itemIds = new int[] { 29, 30, 38, 39, 45, 46 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 1:
				this.itemIds = new int[] { 3, 4, 13, 14, 21, 20 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 2:
				this.itemIds = new int[] { 3, 4, 5, 6, 12, 13, 18, 19 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			case 6:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			}
			// Each stage group ends with a break after its inner switch; a new group needs one
			// too, or it runs into the next group.
			break;
		case 20:
		case 21:
		case 22:
		case 23:
			switch (this.role) {
			case 0:
				this.itemIds = new int[] { 30, 31, 38, 39, 45, 46 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 1:
				this.itemIds = new int[] { 4, 13, 14, 22, 20 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 2:
				this.itemIds = new int[] { 3, 4, 7, 8, 12, 14, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			case 6:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			}
			break;
		case 24:
		case 25:
		case 26:
		case 27:
			switch (this.role) {
			case 0:
				// Both equipment lists in this group hold five ids, the smallest size any group
				// uses.
				this.itemIds = new int[] { 31, 39, 40, 46, 47 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 1:
				this.itemIds = new int[] { 4, 5, 15, 22, 23 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 2:
				this.itemIds = new int[] { 3, 4, 7, 8, 11, 12, 19, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			case 6:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			}
			break;
		case 28:
		case 29:
		case 30:
			switch (this.role) {
			case 0:
				this.itemIds = new int[] { 31, 32, 42, 41, 47, 48 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 1:
				this.itemIds = new int[] { 5, 6, 14, 15, 23, 22 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 2:
				this.itemIds = new int[] { 2, 3, 4, 9, 12, 14, 15, 18, 19, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			case 6:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			}
			break;
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
			switch (this.role) {
			case 0:
				this.itemIds = new int[] { 32, 33, 40, 41, 47, 48 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 1:
				this.itemIds = new int[] { 6, 7, 15, 16, 23, 24 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			// In stages 31 to 35 role 2 gets the same list as role 6.
			case 2:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			case 6:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			}
			break;
		// Mirrors the 7 to 9 group case by case; a change to one of the two must be copied to the
		// other if they are to stay alike.
		default:
			switch (this.role) {
			case 0:
				this.itemIds = new int[] { 28, 29, 37, 37, 45, 46 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 1:
				this.itemIds = new int[] { 2, 3, 11, 12, 13, 19, 20, 21 };
				this.equipments = new Equipment[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.equipments[idx] = new Equipment(itemIds[idx], 0, 0);
				}
				break;
			case 2:
				this.itemIds = new int[] { 3, 2, 12, 7, 14, 19, 20, 6};
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				break;
			case 6:
				this.itemIds = new int[] { 3, 4, 8, 9, 11, 12, 15, 16, 17, 20 };
				this.items = new Item[this.itemIds.length];
				for (int idx = 0; idx < this.itemIds.length; idx++) {
					this.items[idx] = new Item(itemIds[idx], 0);
				}
				// This break only leaves the inner switch; default is the last branch of the outer
				// switch, so nothing follows it.
				break;
			}
		}
	}
}
