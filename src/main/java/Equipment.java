/**
 * A stack of count pieces of one equipment id at one upgrade level. Id -1 is an empty slot.
 */
public final class Equipment {
	int id;
	String name;
	String description;
	int price;
	int level;
	int count;
	/**
	 * rank / 10 is the highest level the upgrade shop takes the piece to.
	 */
	int rank;
	int requiredLevel;
	/**
	 * 1 while a hero wears it.
	 */
	int status;
	/**
	 * The slot it goes in: 0 weapon, 1 armour, 2 boots, 3 ornament.
	 */
	int category;
	int kind;
	/**
	 * What it adds to each of Party's stats, ATTACK_MIN to DODGE, grown by its level.
	 */
	int[] bonus = new int[7];

	Equipment(int id, int level, int count) {
		this.id = id;
		this.level = level;
		this.count = count;
		// An empty slot keeps all-zero bonuses, so Party.stat can add it like any worn piece.
		if (id < 0) {
			name = "";
			description = "";
			return;
		}
		int[] row = GameData.equipTable[id];
		category = row[0];
		kind = row[1];
		price = row[2];
		requiredLevel = row[3];
		rank = row[4];
		name = TextTable.getText("equip_name", id);
		description = TextTable.getText("equip_desc", id);
		// Each upgrade level adds a fifth of the base value: 10 at level 2 gives 14. The attack
		// column counts for both ends of the attack range.
		bonus[Party.ATTACK_MIN] = row[5] * (5 + level) / 5;
		// Column stat + 4 reads row[5] again for ATTACK_MAX and ends at row[10] for DODGE.
		for (int stat = Party.ATTACK_MAX; stat <= Party.DODGE; stat++) {
			bonus[stat] = row[stat + 4] * (5 + level) / 5;
		}
	}
}
