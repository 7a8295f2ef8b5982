/*
 * Builds a skill at a given level from one record of the /skill_data resource plus its name from
 * TextTable, then derives its scaled percent, range and cost and two display strings.
 * loadSkillData fills rawData, and computeStats must run after it exactly once: it copies the
 * fields out and then drops rawData, so a second call would fail on the null array.
 */
import java.io.InputStream;

public final class Skill {

	private static final String[] NUMERALS = { "零", "一", "二", "三", "四", "五", "六","七", "八", "九", "十", "百" }; 	//"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Hundred"
	private String skillName = null;
	private int[] rawData = new int[14];
	private int level = 0;
	int type = 0;
	int mode = 0;
	int element = 0;
	int bodyCount = 0;
	private int basePercent = 0;
	private int baseRange = 0;
	private int baseValue = 0;
	private int percentPerLevel = 0;
	private int rangePerLevel = 0;
	private int valueBonus = 0;
	int cooldown = 0;
	int duration = 0;
	int cost = 0;
	int percent = 0;
	int range = 0;
	int totalCost = 0;
	int turns = 0;
	String description = null;
	String displayName = null;
	String costText = null;

	/**
	 * id<0 时不读取数据，各项基础数值为 0
	 */
	Skill(int id, int level) {
		this.level = level;
		if(id>=0)loadSkillData("/skill_data", id);
		computeStats();
	}

	private void computeStats() {
		displayName = skillName;
		type = rawData[0];
		mode = rawData[1];
		element = rawData[2];
		this.bodyCount = rawData[3];
		// A two-target skill widens to three targets once its level is above 0.
		if (level > 0 && this.bodyCount == 2) {
			this.bodyCount = 3;
		}
		basePercent = rawData[4];
		baseRange = rawData[5];
		baseValue = rawData[6];
		percentPerLevel = rawData[7];
		rangePerLevel = rawData[8];
		valueBonus = rawData[9];
		cooldown = rawData[10];
		duration = rawData[11];
		cost = rawData[12];
		turns = rawData[13];

		rawData = null;
		// Linear scaling, for example base 100, 10 per level and level 3 give 130.
		percent = basePercent + level * percentPerLevel;
		range = baseRange + level * rangePerLevel;
		if (mode == 0) {
			// Mode 0 adds the bonus-scaled value once per level plus one, dividing each time:
			// value 20, bonus 50 and level 2 give 30 three times, 90.
			for (int idx = 0; idx < level + 1; idx++) {
				totalCost += baseValue * (100 + valueBonus) / 100;
			}
		} else if (mode == 1) {
			totalCost += baseValue;
		}

		costText = "";
		if (mode == 0) {
			costText += "消耗" + totalCost + "霸气";
		} else if (mode == 1) {
			costText += "消耗" + totalCost + "怒气";
		}

		description = "";
		if (type == 0 || type == 1 || type == 4) {// 攻击/治疗/复活型
			// Level 7 gives 七重, 23 gives 二十三重 and 123 gives 一百二十三重; levels from 1000 up or below 0
			// get no prefix.
			if (level < 10 && level >= 0) {
				description += NUMERALS[level] + "重";
			} else if (level >= 10 && level < 100) {
				description += NUMERALS[level / 10] + NUMERALS[10]
						+ NUMERALS[level % 10] + "重";
			} else if (level / 10 >= 10 && level / 10 < 100) {
				description += NUMERALS[level / 100] + NUMERALS[11]
						+ NUMERALS[level / 10 % 10] + NUMERALS[10] + NUMERALS[level % 10] + "重";
			}

			if (mode == 1) {
				description += "绝技";
			}

			if (bodyCount <= 1) {
				description += "单体";
			} else if (bodyCount == 2) {
				description += "双体";
			} else if (bodyCount == 3) {
				description += "三体";
			} else {
				description += "全体";
			}
			if (type == 0) {
				description += percent + "%伤害";
			} 
			else if (type == 1) {
				description += "恢复" + percent + "%生命";
			} else if (type == 4) {
				description += "复活恢复" + percent + "%生命";
			}
			// Only element 4 shows range, as a percent; the other elements add just a status word.
			if(element==4){
				description+="忽防"+ range + "%";
			}
			
			if (element == 1) {
				description += "冰冻";
			} else if (element == 2) {
				description += "毒";
			} else if (element == 3) {
				description += "混乱";
			} 

		} else if (type == 2 || type == 3) {// 攻击/防御增益型
			if (level < 10 && level >= 0) {
				description += NUMERALS[level] + "重";
			} else if (level >= 10 && level < 100) {
				description += NUMERALS[level / 10] + NUMERALS[10]
						+ NUMERALS[level % 10] + "重";
			} else if (level / 10 >= 10 && level / 10 < 100) {
				description += NUMERALS[level / 100] + NUMERALS[11]
						+ NUMERALS[level / 10 % 10] + NUMERALS[10] + NUMERALS[level % 10] + "重";
			}
			if (mode == 1) {
				description += "绝技";
			}
			if (type == 2) {
				// For these buff types range is shown as a number of turns.
				description += "攻击增加" + percent + "%"
						+ range + "回合";
			}
			if (type == 3) {
				description += "防御增加" + percent + "%"
						+ range + "回合";
			}
		}

	}

	private void loadSkillData(String path, int id) {
		try {
			byte[] header = new byte[2];
			byte[][] body = null;
			InputStream in = this.getClass().getResourceAsStream(path);
			int data_index = 0;
			this.skillName = TextTable.getText("skill_name", id);
			in.read(header);
			// Each value takes two bytes, so a record is twice header[1] bytes long; rawData has
			// 14 slots, and a longer record throws inside the try and is only printed.
			body = new byte[header[0]][header[1] << 1];
			for (int idx = 0; idx < body.length; idx++) {
				in.read(body[idx]);
			}
			int[] raw = new int[body[id].length];
			for (int idx = 0; idx < raw.length; idx++) {
				raw[idx] = body[id][idx];
			}

			// 每两个字节组成一个数值：高位左移 7 位加低位
			for (int idx = 0; idx < raw.length; idx++) {
				if (idx % 2 == 0) {
					// For example bytes 2 then 5 give 2 * 128 + 5 = 261.
					rawData[data_index] = raw[idx] << 7;
				}
				if (idx % 2 == 1) {
					rawData[data_index] += raw[idx];
					data_index++;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
