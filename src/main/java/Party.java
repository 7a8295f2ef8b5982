import java.util.Vector;

/**
 * The heroes with what they wear and know, the team, and the money, crystals and bag they share.
 * Hero ids are 0..4; GameData.heroTable holds each hero's own numbers.
 */
public final class Party {
	/**
	 * The stats that equipment adds to, in the order of Equipment.bonus and of heroTable from its
	 * column 2.
	 */
	static final int ATTACK_MIN = 0;
	static final int ATTACK_MAX = 1;
	static final int LIFE = 2;
	static final int POWER = 3;
	static final int DEFENSE = 4;
	static final int CRIT = 5;
	static final int DODGE = 6;

	String[] heroNames = { "凌风", "秦月", "铁山", "云霜", "石虎" };
	int gold = 0;
	int crystals = 0;
	Inventory inventory = new Inventory();
	/**
	 * The heroes in party order; equipSlots keeps the same order (see heroRow).
	 */
	int[] heroIds = { 0, 1, 2, 3, 4 };
	/**
	 * Four slots a hero: 0 weapon, 1 armour, 2 boots, 3 ornament.
	 */
	Equipment[][] equipSlots = new Equipment[5][4];
	/**
	 * What fillEquipPool found for a slot, and the {id, level} of each; both null when nothing fits.
	 */
	Equipment[] equipPool = null;
	int[][] slotTargets = null;
	/**
	 * Hero ids of the team, -1 for an empty place; place 0 is the leader.
	 */
	int[] teamSlots = { 0, 1, 2 };
	/**
	 * Skills by hero id, one for each row of GameData.heroSkills.
	 */
	Skill[][] skills = new Skill[5][];
	/**
	 * Current life and power (霸气) by hero id, filled up by the start; the maximums come from the
	 * stats.
	 */
	int[] life = new int[5];
	int[] power = new int[5];

	Party() {
		for (int id = 0; id < heroIds.length; id++) {
			for (int slot = 0; slot < 4; slot++) {
				// Each slot starts as an empty piece (id -1) with zero bonuses, never null, so
				// stat can read it.
				equipSlots[heroRow(id)][slot] = new Equipment(-1, 0, 0);
			}
			skills[id] = new Skill[GameData.heroSkills[id].length];
			for (int i = 0; i < skills[id].length; i++) {
				skills[id][i] = new Skill(GameData.heroSkills[id][i][0], GameData.heroSkills[id][i][1]);
			}
		}
	}

	/**
	 * Returns -1 when the id is not in heroIds, and callers index with it unchecked.
	 */
	int heroRow(int heroId) {
		for (int i = 0; i < heroIds.length; i++) {
			if (heroIds[i] == heroId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The hero's place in the team, or -1 when it is not in the team.
	 */
	int findTeamSlot(int heroId) {
		for (int i = 0; i < teamSlots.length; i++) {
			if (teamSlots[i] == heroId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fills equipPool with the pieces in the bag that the hero can wear in that slot: its
	 * category, the hero's weapon kind for slot 0, and no higher required level than the hero's.
	 */
	void fillEquipPool(int slot, int heroId) {
		Vector fit = new Vector();
		for (int i = 0; inventory.equipments != null && i < inventory.equipments.length; i++) {
			Equipment piece = inventory.equipments[i];
			// Only slot 0 checks the weapon kind; the other slots check only the category.
			if (piece.category == slot && (slot != 0 || piece.kind == getEquipKind(heroId))
					&& piece.requiredLevel <= getLevel(heroId)) {
				fit.addElement(piece);
			}
		}
		// Cleared first so a slot where nothing fits leaves both null, not the last slot's list.
		equipPool = null;
		slotTargets = null;
		if (!fit.isEmpty()) {
			equipPool = new Equipment[fit.size()];
			fit.copyInto(equipPool);
			slotTargets = new int[equipPool.length][];
			for (int i = 0; i < equipPool.length; i++) {
				slotTargets[i] = new int[] { equipPool[i].id, equipPool[i].level };
			}
		}
	}

	/**
	 * Puts piece id at level in the hero's slot, taking it out of the bag; the piece worn before
	 * goes back to the bag. Id -1 only takes the worn piece off.
	 */
	void assignSlot(int heroId, int slot, int id, int level) {
		Equipment[] worn = equipSlots[heroRow(heroId)];
		// The worn piece goes back to the bag before the new one is taken. Re-equipping the same
		// id and level raises the count, then lowers it again.
		if (worn[slot].id != -1) {
			inventory.addEquipment(worn[slot].id, worn[slot].level, 1);
		}
		// Id -1 leaves an empty piece with count 0 and status 0.
		worn[slot] = new Equipment(id, level, id == -1 ? 0 : 1);
		if (id != -1) {
			inventory.removeEquipment(id, level, 1);
			worn[slot].status = 1;
		}
	}

	/**
	 * Uses the bag item at cursor + scrollOffset on the hero at index in heroIds. An item for the
	 * team (scope not 0) does nothing to a hero outside it. A fallen hero (no life) only comes
	 * back with reviveValue percent of its life.
	 */
	void useItem(int index, int cursor, int scrollOffset) {
		Item item = inventory.items[cursor + scrollOffset];
		int heroId = heroIds[index];
		// With the team at {0, 1, 2}, a team item used on hero 3 changes nothing.
		if (item.scope != 0 && findTeamSlot(heroId) == -1) {
			return;
		}
		// A fallen hero only gets reviveValue percent of its max: 50 of 320 gives 160. Healing
		// items cannot reach it, and an item with reviveValue 0 leaves it at 0.
		if (getLife(heroId) == 0) {
			life[heroId] = getMaxLife(heroId) * item.reviveValue / 100;
		} else if (item.type == 0) {
			// Capped at the max: 100 + 80 gives 180 when the max is 260.
			life[heroId] = Math.min(getLife(heroId) + item.effectValue, getMaxLife(heroId));
		} else if (item.type == 1) {
			power[heroId] = Math.min(getPower(heroId) + item.effectValue, getMaxPower(heroId));
		}
	}

	int getLevel(int heroId) {
		return GameData.heroTable[heroId][0];
	}

	int getEquipKind(int heroId) {
		return GameData.heroTable[heroId][1];
	}

	/**
	 * The two ends of the attack range (攻击).
	 */
	int getAttackMin(int heroId) {
		return stat(heroId, ATTACK_MIN, -1, null);
	}

	int getAttackMax(int heroId) {
		return stat(heroId, ATTACK_MAX, -1, null);
	}

	/**
	 * Life (生命); a hero with none has fallen.
	 */
	int getLife(int heroId) {
		// Capped so a life above a max that has dropped since reads as the max.
		return Math.min(life[heroId], getMaxLife(heroId));
	}

	int getMaxLife(int heroId) {
		return stat(heroId, LIFE, -1, null);
	}

	/**
	 * Power (霸气), which skills of mode 0 cost.
	 */
	int getPower(int heroId) {
		return Math.min(power[heroId], getMaxPower(heroId));
	}

	int getMaxPower(int heroId) {
		return stat(heroId, POWER, -1, null);
	}

	/**
	 * Rage (怒气), out of 100, which skills of mode 1 cost.
	 */
	int getRage(int heroId) {
		// heroTable columns: 0 level, 1 weapon kind, 2 to 8 the stats, 9 experience, 10 rage.
		return GameData.heroTable[heroId][10];
	}

	/**
	 * The experience gathered and the experience the next level takes.
	 */
	int getExperience(int heroId) {
		return GameData.heroTable[heroId][9];
	}

	int getMaxExperience(int heroId) {
		// A hero at level 6 needs 600.
		return getLevel(heroId) * 100;
	}

	/**
	 * Crit (暴击).
	 */
	int getCrit(int heroId) {
		return stat(heroId, CRIT, -1, null);
	}

	int getDefense(int heroId) {
		return stat(heroId, DEFENSE, -1, null);
	}

	/**
	 * Dodge (闪避).
	 */
	int getDodge(int heroId) {
		return stat(heroId, DODGE, -1, null);
	}

	/**
	 * The preview calls give a stat as it would be with piece id at level in that slot.
	 */
	int previewAttackMin(int heroId, int slot, int id, int level) {
		return stat(heroId, ATTACK_MIN, slot, new Equipment(id, level, 1));
	}

	int previewAttackMax(int heroId, int slot, int id, int level) {
		return stat(heroId, ATTACK_MAX, slot, new Equipment(id, level, 1));
	}

	int previewMaxLife(int heroId, int slot, int id, int level) {
		return stat(heroId, LIFE, slot, new Equipment(id, level, 1));
	}

	int previewMaxPower(int heroId, int slot, int id, int level) {
		return stat(heroId, POWER, slot, new Equipment(id, level, 1));
	}

	int previewCrit(int heroId, int slot, int id, int level) {
		return stat(heroId, CRIT, slot, new Equipment(id, level, 1));
	}

	int previewDefense(int heroId, int slot, int id, int level) {
		return stat(heroId, DEFENSE, slot, new Equipment(id, level, 1));
	}

	int previewDodge(int heroId, int slot, int id, int level) {
		return stat(heroId, DODGE, slot, new Equipment(id, level, 1));
	}

	/**
	 * The hero's own value of that stat plus what its four slots add, with piece standing in for
	 * what is worn in slot (slot -1: as worn).
	 */
	private int stat(int heroId, int which, int slot, Equipment piece) {
		// Stat columns start at 2, after level and weapon kind.
		int value = GameData.heroTable[heroId][which + 2];
		Equipment[] worn = equipSlots[heroRow(heroId)];
		for (int i = 0; i < worn.length; i++) {
			// piece replaces the worn one only in slot; slot -1 matches no slot, so everything is
			// counted as worn.
			value += (i == slot ? piece : worn[i]).bonus[which];
		}
		return value;
	}
}
