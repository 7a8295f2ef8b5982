/**
 * Holds the game's fixed Chinese text as package-private static string arrays: intro narration,
 * NPC dialogue, quest titles and status texts, and save, main-menu and sound labels. The static
 * initializer also builds speaker, menu and battle arrays in local variables only, so they become
 * unreachable once it finishes and only the fields stay usable.
 */
public final class GameText {
    static final String[] introLines = {
        "我是百晓生，江湖中不懂兵刃的文人。",
        "有人用兵器杀人，我用笔为他们收尸。",
        "兵器谱是兵器的较量，更是人的对决。",
        "每个人都有自己喜欢的故事，我的故事主角是兵器。",
        "我要讲的不是历史，却是一个真实的故事……"
    };

    /**
     * Thirty entries, with each side quest's lines kept together: indices 4 to 8 are the
     * ice-fragrance-pill quest's request, acceptance, refusal, not-enough and thanks lines, and 10
     * to 14 follow the same order for the elixir quest.
     */
    static final String[] dialogueLines = {
        "祝愿天下有情人终成眷属。", "没事不要来烦我，没看我正忙着吗？", "看我这孙儿多可爱，很有我当年的风采。",
        "大哥哥，你挡到我了，蝴蝶飞走了你可要赔我。", "几位救命啊，我被贼人下了毒，希望几位出手相救,我的毒只有冰香丸可以医治，听说在七彩谷一带有这种神药，希望你们可以帮我收集5颗。",
        "谢谢你们，祝你们一路平安，我在这里等你们。", "我的命可真苦啊。", "还没有采集到我要的数量。", "谢谢你们。",
        "大人的恩情，我们永世难忘。", "这里的天气让我实在受不了，多年的老病又犯了，急需五个人老君丹，希望你可以帮我弄一个来。听说在凤舞山庄周边的敌物手里时常会有些珍贵丹药，你们若能让帮我找来我必有重谢。", "太好了，果然是个好人，好人必有好报，我会在这里等你们回来的。", "哎！现在的年轻人怎么都这样……太让我失望了。",
        "还没有采集到我要的数量。", "哦，太谢谢了。", "今天天气真好。",
        "青云镇真是个人杰地灵的好地方啊，我走了这么多城镇，这里是最好的呢。", "天气真好啊，配上这湖光春色实在是让人流连忘返。", "下面的宝箱想打开么？我锁着呢！哈哈！",
        "强大的武器才是获胜的王道，身为大侠就该有件像样的兵器。", "闯荡江湖还是不能缺少装备的，来我这里看看吧，一定有你心宜的好装备。", "人在江湖少不了会受伤的，不要紧，有了我的药你就不必再担心这种事情了，哈哈哈。", "你身上的装备和武器还有很大的潜力，只要在我这里用晶石进行一些强化就可以让它们变得更强大，来吧，不要犹豫了。",
        "累了一天，终于可以休息一下了。", "客人您是要吃点什么，我们店里可是什么都有呢。", "哎……最近的生意真是越来越难做了。",
        "哎，人老不讲筋骨为能…我要在这里多休息些日子了。", "可恶啊！究竟是谁出卖了镖局，查出来的话我一定要他好看！", "没想到我们的镖局竟然出现了这么大的事…我该为我的前途着想了...", "好想陪着儿子抓蝴蝶啊。啊！你什么都没听见吧，别打扰我工作。"
    };
    /**
     * 任务主题集合。
     */
    static final String[] questTitles = {
        "主线任务", "支线任务1", "支线任务2"
    };
    /**
     * 任务描述文字。
     */
    static final String[] questStatusTexts = {
        "未接任务", "已完成", "帮助五毒周边的老者，寻找五个老君丹。敌物手里时常会有些珍贵的丹药。", "帮助凤舞周边的亡命女，寻找五个冰香丸。敌物手里时常会有些珍贵的丹药。"
    };

    /**
     * Five labels; the positions are fixed, so reordering them changes which label appears at each
     * index.
     */
    static final String[] saveMenuItems = {
        "即时存档", "读取进度", "音乐开关", "游戏帮助", "退出游戏"
    };

    /**
     * Seven labels, with exit last.
     */
    static final String[] mainMenuItems = {
        "重新游戏", "载入游戏", "更多游戏", "音乐设置", "关于信息", "帮助信息", "退出游戏"
    };
    /**
     * 音效提示。
     */
    static final String[] soundLabels = {
        "游戏音效：", "帮助提示："
    };

    static {
        // 以下数组只构建而不保存
        String[] speakerNames = {
            "阿诺：", "士兵：", "嬴政：", "樊于期：", "吕不韦：", "李斯：", "王翦：", "王贲：", "荆轲：", " "
        };
        String[] settingsItems = {
            "音乐设置", "保存进度", "读取进度", "退出游戏"
        };
        // 战斗菜单
        String[] battleItems = {
            "攻击", "秘笈", "商店", "防守", "药品", "摄魂"
        };
        (new String[1][])[0] = new String[]{
            "你是艾塔斯？", "可怜的家伙，你以为你可以做到你想象的那样。",
            "不用你说，我会这样做的，当我刺穿你那可怜的小咽喉的时候，你就叫不出来了。"
        };
        // 暂停菜单
        String[] pauseItems = {
            "返回游戏", "操作说明", "游戏设置", "保存退出", "退出游戏"
        };
        // Differs from the next array only in its second entry, continue versus no save.
        String[] titleItems = {
            "新的游戏", "继续游戏"
        };
        String[] noSaveItems = {
            "新的游戏", "没有存档"
        };
        String[] aboutItems = {
            "游戏信息", "操作说明", "游戏关于"
        };
    }

    /**
     * The class declares no instance fields, so an instance carries no state.
     */
    GameText() {
    }
}
