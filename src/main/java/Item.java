/**
 * A stack of count items of one id.
 */
public final class Item {
	int id;
	String name;
	String description;
	int count;
	int price;
	/**
	 * The bag stacks items by id, so the kind it looks an item up by is its id.
	 */
	int kind;
	int type;
	int scope;
	int effectValue;
	int reviveValue;

	Item(int id, int count) {
		this.id = id;
		this.count = count;
		// Columns: price, type, scope, effect value, revive value. useItem reads type 0 as life
		// and 1 as power.
		int[] row = GameData.itemTable[id];
		price = row[0];
		type = row[1];
		scope = row[2];
		effectValue = row[3];
		reviveValue = row[4];
		kind = id;
		name = TextTable.getText("item_name", id);
		description = TextTable.getText("item_desc", id);
	}
}
