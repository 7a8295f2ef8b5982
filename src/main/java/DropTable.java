/**
 * Each hero's text on the team page, by hero id.
 */
public final class DropTable {
	/**
	 * Indexed by hero id, in the order of Party.heroNames.
	 */
	static final String[] descriptions = {
		"凌风：镖局少主，剑法轻灵，是队伍的主心骨。",
		"秦月：将门之女，一杆长枪使得出神入化。",
		"铁山：铁匠出身，力大无穷，刀法刚猛。",
		"云霜：山中医女，剑法清冷，精通医术。",
		"石虎：猎户少年，性子莽撞，刀下从不留情。"
	};

	private DropTable() {
	}
}
