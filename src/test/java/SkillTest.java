/*
 * Checks the text Skill builds from a skill index and level: the level in Chinese numerals, the
 * targets, the effect percent, the cost line and the display name.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SkillTest {
	@Test
	public void theDescriptionSpellsTheLevelTargetsAndEffect() {
		assertEquals("零重单体120%伤害", new Skill(0, 0).description);
		// Damage for skill 0 grows 10 points a level: 120 at level 0, 240 at 12 and 1320 at 120.
		assertEquals("一十二重单体240%伤害", new Skill(0, 12).description);
		assertEquals("零重双体100%伤害", new Skill(3, 0).description);
		assertEquals("一重三体108%伤害", new Skill(3, 1).description);
		assertEquals("一重绝技全体220%伤害忽防22%", new Skill(2, 1).description);
		assertEquals("一重单体98%伤害冰冻", new Skill(10, 1).description);
		assertEquals("二重单体恢复40%生命", new Skill(9, 2).description);
		assertEquals("一重单体复活恢复40%生命", new Skill(11, 1).description);
		assertEquals("三重攻击增加35%3回合", new Skill(5, 3).description);
		assertEquals("一百二十零重单体1320%伤害", new Skill(0, 120).description);
		assertEquals("一百二十零重攻击增加620%3回合", new Skill(5, 120).description);
	}

	@Test
	public void powerSkillsCostMoreEachLevelAndRageSkillsDoNot() {
		// Power cost is 11 times level plus one, so 44 at level 3, while skill 2 costs 100 rage at
		// both levels shown.
		assertEquals("消耗44霸气", new Skill(0, 3).costText);
		assertEquals("消耗11霸气", new Skill(0, 0).costText);
		assertEquals("消耗100怒气", new Skill(2, 1).costText);
		assertEquals("消耗100怒气", new Skill(2, 5).costText);
		assertEquals("流星剑", new Skill(0, 3).displayName);
	}
}
