/*
 * Draws and drives a five-page party menu on a 320 by 240 canvas: hero stats and equipment slots,
 * the equipment bag, the item bag, the team roster and the quest list. The page field picks both
 * the painter that paint calls and the branch that update runs. The two share state through fields
 * such as cursor, scrollOffset, selectedRow, subState and descLines. update reads GameMain's
 * static key flags, clears them, and changes that state or calls into game.party to equip, use,
 * sell or regroup. paint also advances the scrolling description and the popup animations, so it
 * has to run once per frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All menu state lives in instance fields, with page 0 and every sub-state at 0 after
 * construction, so the first paint shows the hero page in browse mode. paint and update must work
 * on the same instance, because paint reads what update last set and also advances animation
 * counters that update resets.
 */
public final class EquipmentScreen {
    /**
     * Source of all shown data: game.party supplies heroes, stats, inventory and equipment slots,
     * while currentStage and the side-quest flags feed the quest page.
     */
    private GameMain game;
    /**
     * Read by fixed indices from 3 to 9 and passed whole to GfxUtil.drawFrame; an array without
     * those slots throws on the first paint that reads one.
     */
    private Image[] uiImages;
    /**
     * Also read by fixed indices, 0 and 2 to 12. Several are sprite sheets cut with clips: 0 holds
     * two stacked tab states, 3, 7 and 12 are two-row label grids, 4, 8 and 10 are cut into five
     * rows, 5 into five columns, and 9 is the digit font passed to GfxUtil.drawText.
     */
    private Image[] iconImages;
    /**
     * Horizontal strip of 15 px icon cells. drawIconRow and drawUpgradedRow pick cell n by
     * shifting the image left by n * 15, and paint shows the cell at x 180 beside the crystals
     * value.
     */
    private Image iconSheet;

    private int panelWidth = 160;
    private int panelHeight = 152;
    /**
     * The binary shift binds more loosely than subtraction, so this is (320 - 160) >> 1 = 80, the
     * same centring that panelY gets explicitly: (240 - 152) >> 1 = 44.
     */
    private int panelX = 320 - panelWidth >> 1;

    private int panelY = (240 - panelHeight) >> 1;

    /**
     * Field initialisers run top to bottom, so these read panelX and panelY after both are set:
     * listX = 90, listY = 64 and textY = 172. Moving them above the panel fields would make them
     * start from 0.
     */
    private int listX = this.panelX + 10;
    private int listY = this.panelY + 20;
    /**
     * Row pitch for every four-row list. Row i of the hero slot list sits at listY + 22 * i, so at
     * 64, 86, 108 and 130.
     */
    private int rowHeight = 22;
    private int textY = this.panelY + 128;

    /**
     * Recomputed at the start of each paint so that the frame image iconImages[2] is centred on
     * 320 by 240; the painters place most page content relative to this point.
     */
    private int originX = 0;
    private int originY = 0;
    /**
     * Width of the hero picker frame. paintPicker centres it on x 160, which gives 85 to 235, and
     * sizes the highlight bar at two thirds of it, 100 px from x 110.
     */
    private int pickWidth = 150;

    /**
     * Two actions shared by both bags: menuCursor 0 leads to use or equip, and 1 leads to the sell
     * dialog.
     */
    private static final String[] bagMenuItems = new String[]{"装备使用", "淘汰出售"};

    /**
     * Three hero actions: menuCursor 0, 1 and 2 open menuState 2 (equipment slots), 3 (skills) and
     * 4 (attributes).
     */
    private static final String[] heroMenuItems = new String[]{"更换装备", "查看技能", "查看属性"};

    /**
     * A list window. cursor is the row within the up to four visible rows and scrollOffset is the
     * index of the first visible entry, so most lists read entry cursor + scrollOffset. The
     * equipment candidate list subtracts one more for its unequip row.
     */
    private int cursor = 0;
    private int scrollOffset = 0;
    /**
     * Row that the row painters highlight. It is the visible row in the bags and the skill list,
     * the slot 0 to 3 in the equipment view, the hero row on the team page and the quest index on
     * the quest page.
     */
    private int selectedRow = 0;

    /**
     * Position in game.party.heroIds of the hero that the page 0 views show; every change wraps it
     * within 0 to heroIds.length - 1.
     */
    private int heroIndex = 0;
    /**
     * Shared by two animations. The description ticker counts frames up to 20 before it scrolls,
     * and the result popups grow their width by 10 per frame up to 136. The paths into the
     * equipment result popup set it to 0 first.
     */
    private int frameTick = 0;
    /**
     * Offset of the blinking left and right arrows. Each paint that draws them adds 1 and wraps
     * past 10 to 0, so the arrows slide out up to 10 px and jump back every 11 frames.
     */
    private int blinkCounter = 0;
    /**
     * Ticker state: textIndex is the descLines line at the top of the 20 px window, and textOffset
     * is its upward shift in pixels, from 0 down to -21 before the next line takes over.
     */
    private int textIndex = 0;
    private int textOffset = 0;

    /**
     * Sub-mode of page 0: 0 browse heroes, 1 hero menu open, 2 equipment slots, 3 skill list, 4
     * attribute panel.
     */
    private int menuState = 0;
    /**
     * Sub-mode of the equipment and item bags: 0 list, 1 action menu, 2 hero picker, 3 sell
     * dialog, 4 result or use panel. The bag painters choose their overlays from this value.
     */
    private int subState = 0;
    /**
     * Highlighted row of whichever menu is open. The hero menu wraps it, and the bag menu clamps
     * it to 0 or 1.
     */
    private int menuCursor = 0;

    /**
     * Picker window state. pickIndex is the hero position in heroIds, and pickSide says whether
     * that hero is drawn highlighted in the upper row (0) or the lower row (1). With more than one
     * hero, update keeps pickIndex + 1 valid on side 0 and pickIndex - 1 valid on side 1, and
     * paintPicker relies on this.
     */
    private int pickSide = 0;
    private int pickIndex = 0;
    /**
     * Step within the equipment slot view: 0 slot list, 1 candidate list, 2 stat comparison, 3
     * apply on the next update.
     */
    private int actionState = 0;
    /**
     * Code returned by toggleTeamMember. While it is 1, 2 or 3, paintTeam shows the matching
     * message and update only waits for confirm to set it back to 0.
     */
    private int teamError = 0;

    /**
     * Results of the equipment picker check. The picker only ever sets them to true, so it depends
     * on both being false when it opens; closing either bag's result popup clears both.
     */
    private boolean canEquip = false;
    private boolean levelEnough = false;
    /**
     * Item-bag use state inside subState 4. 0 means the panel waits for confirm before the item is
     * used; 1 means the outcome or a cannot-use message is on screen, and the next confirm returns
     * to the list.
     */
    private int useDone = 0;

    /**
     * Current page, 0 to 4. Left and right form a ring: 0 hero, 1 equipment bag, 2 item bag, 3
     * team, 4 quests. Left from 0 goes to 4, and right from 4 goes back to 0.
     */
    private int page = 0;
    /**
     * Equipment bag category tab, 0 to 2, wrapping. resetBrowse keeps category 0 for tab 0,
     * categories 1 and 2 for tab 1, and category 3 for tab 2.
     */
    private int tabIndex = 0;
    /**
     * False while left and right move between pages. Confirm on the equipment page sets it true,
     * and left and right then switch category tabs instead.
     */
    private boolean focusInList = false;

    /**
     * Count chosen in a sell dialog. It starts at 1 and stays between 1 and the stack count.
     */
    private int quantity = 0;
    /**
     * Wrapped lines of the current description, from GfxUtil.wrapText with width 100 or from
     * GameMain.loadDescription. On the hero, item bag and quest views a null value means no ticker
     * is drawn.
     */
    private String[] descLines = null;
    /**
     * Equipment of the current tab in inventory order, built by resetBrowse; null when the tab has
     * nothing.
     */
    private Equipment[] entries = null;

    /**
     * Keeps the passed references as they are. Nothing is loaded or checked here, so a missing
     * image only shows up when paint reads it.
     */
    EquipmentScreen(GameMain game, Image[] uiImages, Image[] iconImages, Image iconSheet) {
        this.game = game;
        this.cursor = 0;
        this.scrollOffset = 0;
        this.selectedRow = 0;
        this.uiImages = uiImages;
        this.iconSheet = iconSheet;
        this.iconImages = iconImages;
    }

    /**
     * Paints a fixed 75 by 16 panel at x, y. It draws a filled body, a white outline, a black
     * inner outline, and a second-colour inset from x + 34 that is 39 px wide. The inset's four
     * corner pixels are painted back in the body colour.
     */
    private static void drawMiniBar(Graphics g, int x, int y, int width, int height) {
        g.setColor(39372);
        g.fillRect(x, y, 75, 16);
        g.setColor(16777215);
        g.drawRect(x, y, 75, 16);
        g.setColor(0);
        g.drawRect(x + 1, y + 1, 73, 14);
        g.setColor(3394764);
        g.fillRect(x + 34, y + 3, 39, 11);
        g.setColor(39372);
        g.fillRect(x + 35, y + 4, 1, 1);
        g.fillRect(x + 35, y + 12, 1, 1);
        g.fillRect(x + 75 - 4, y + 4, 1, 1);
        g.fillRect(x + 75 - 4, y + 12, 1, 1);
    }

    /**
     * Draws the shared frame, the five page tabs and the money line, then hands over to the
     * painter for page. The painters depend on originX, originY and the clip reset done here.
     */
    public final void paint(Graphics g) {
        this.originY = (240 - this.iconImages[2].getHeight()) / 2;
        this.originX = (320 - this.iconImages[2].getWidth()) / 2;
        g.drawImage(this.iconImages[2], this.originX, this.originY, 0);
        int i;
        // Each tab cell is half of iconImages[0]. The clip shows one half; the selected tab draws
        // the image in place to show the top half, and the others shift it up by half its height
        // to show the bottom half.
        for (i = 0; i < 5; i++) {
            g.setClip(this.originX + 5 + i * this.iconImages[0].getWidth(), this.originY + 16, this.iconImages[0].getWidth(), this.iconImages[0].getHeight() / 2);
            if (i == this.page) {
                g.drawImage(this.iconImages[0], this.originX + 5 + i * this.iconImages[0].getWidth(), this.originY + 16, 0);
            } else {
                g.drawImage(this.iconImages[0], this.originX + 5 + i * this.iconImages[0].getWidth(), this.originY + 16 - this.iconImages[0].getHeight() / 2, 0);
            }
        }
        // Clears the last tab clip; otherwise the labels below would be cut to the final tab cell.
        GfxUtil.resetClip(g);
        // Labels come from a five-column, two-row grid in iconImages[3], where column i is the
        // label for page i. The selected page takes the lower row and the others the upper row.
        for (i = 0; i < 5; i++) {
            if (i == this.page) {
                GfxUtil.drawRegion(g, this.iconImages[3], this.originX + 5 + i * this.iconImages[3].getWidth() / 5, this.originY + 16, i * this.iconImages[3].getWidth() / 5, this.iconImages[3].getHeight() / 2, this.iconImages[3].getWidth() / 5, this.iconImages[3].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                GfxUtil.drawRegion(g, this.iconImages[3], this.originX + 5 + i * this.iconImages[3].getWidth() / 5, this.originY + 16, i * this.iconImages[3].getWidth() / 5, 0, this.iconImages[3].getWidth() / 5, this.iconImages[3].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        GfxUtil.resetClip(g);
        // The footer pieces share one baseline, panelY - 35 + 152 + 60 - 2 = 219, with bottom
        // anchors. The first piece starts at x 77, and the second ends at x 243.
        g.drawImage(this.uiImages[6], this.panelX - 5 + 2, this.panelY - 35 + this.panelHeight + 60 - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.uiImages[7], this.panelX - 15 + this.panelWidth + 20 - 2, this.panelY - 35 + this.panelHeight + 60 - 2, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(this.uiImages[8], this.panelX - 10 + 5 + this.uiImages[6].getWidth() + 5, this.panelY - 35 + this.panelHeight + 60 - 5, Graphics.BOTTOM | Graphics.LEFT);
        // Gold is drawn at y = 44 - 37 + 152 + 50 = 209 with the digit font, left-aligned 45 px
        // right of a point one footer-image width left of panelX.
        GfxUtil.drawText(g, "" + this.game.party.gold, this.iconImages[9], this.panelX - this.uiImages[7].getWidth() + 45, this.panelY - 37 + this.panelHeight + 50, Graphics.TOP | Graphics.LEFT);
        // The clip cuts one 15x15 cell out of iconSheet. The image is drawn 180 px to the left,
        // so the cell at x 180 of the sheet shows through.
        g.setClip(this.panelX - this.uiImages[7].getWidth() + 120, this.panelY - 37 + this.panelHeight + 45, 15, 15);
        g.drawImage(this.iconSheet, this.panelX - this.uiImages[7].getWidth() + 120 - 180, this.panelY - 37 + this.panelHeight + 45, Graphics.TOP | Graphics.LEFT);
        GfxUtil.drawText(g, "" + this.game.party.crystals, this.iconImages[9], this.panelX - this.uiImages[7].getWidth() + 140, this.panelY - 37 + this.panelHeight + 50, Graphics.TOP | Graphics.LEFT);
        GfxUtil.resetClip(g);
        // Only one page painter runs per frame, so the tickers and popups of the other pages do
        // not advance while those pages are hidden.
        switch (this.page) {
            case 0:
                paintHeroPage(g);
                return;
            case 1:
                paintEquipmentBag(g);
                return;
            case 2:
                paintItemBag(g);
                return;
            case 3:
                paintTeam(g);
                return;
            case 4:
                paintQuests(g);
            // Page 4 is the last case and falls into the empty default, so nothing runs after
            // paintQuests.
            default:
        }
    }

    /**
     * Paints the status page for heroIds[heroIndex]: portrait, level, four horizontal bars and
     * four stat values, then the overlay that menuState selects.
     */
    private void paintHeroPage(Graphics g) {
        int i;
        GfxUtil.resetClip(g);
        g.setColor(16777215);
        // Three white outlines share the same top-left corner: the portrait box, the upper block,
        // and the whole page.
        g.drawRect(this.originX + 5, this.originY + 38, 73, 86);
        g.drawRect(this.originX + 5, this.originY + 38, 164, 86);
        g.drawRect(this.originX + 5, this.originY + 38, 164, 144);
        // A 2 by 2 grid of stat panels at x offsets 10 and 89 and y offsets 134 and 156 from the
        // origin; the attack, crit, defense and dodge values drawn later sit inside them.
        drawMiniBar(g, this.originX + 5 + 5, this.originY + 38 + 96, 75, 16);
        drawMiniBar(g, this.originX + 5 + 84, this.originY + 38 + 96, 75, 16);
        drawMiniBar(g, this.originX + 5 + 5, this.originY + 38 + 96 + 22, 75, 16);
        drawMiniBar(g, this.originX + 5 + 84, this.originY + 38 + 96 + 22, 75, 16);
        GfxUtil.resetClip(g);
        // Loads the portrait by a path built from the hero id on every paint, and anchors its
        // bottom-right corner at the corner of the portrait box.
        g.drawImage(GfxUtil.loadImage("/head/" + this.game.party.heroIds[this.heroIndex] + ".png"), this.originX + 78, this.originY + 124, Graphics.BOTTOM | Graphics.RIGHT);
        GfxUtil.resetClip(g);
        // Takes column heroId of a five-column strip, so the hero ids used here must be 0 to 4.
        GfxUtil.drawRegion(g, this.iconImages[5], this.originX + 12, this.originY + 80, this.iconImages[5].getWidth() * this.game.party.heroIds[this.heroIndex] / 5, 0, this.iconImages[5].getWidth() / 5, this.iconImages[5].getHeight(), Graphics.HCENTER | Graphics.VCENTER);
        // uiImages[5] is a 2 by 2 arrow grid; its upper row is drawn above the portrait and its
        // lower row below it. The right column is used for the upper arrow when heroIndex is not
        // 0, and for the lower arrow when there is more than one hero. Otherwise the left column
        // is used.
        if (this.heroIndex != 0) {
            GfxUtil.drawRegion(g, this.uiImages[5], this.originX + 7, this.originY + 40, this.uiImages[5].getWidth() / 2, 0, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            GfxUtil.drawRegion(g, this.uiImages[5], this.originX + 7, this.originY + 40, 0, 0, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (this.game.party.heroIds.length > 1) {
            GfxUtil.drawRegion(g, this.uiImages[5], this.originX + 7, this.originY + 123, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() / 2, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            GfxUtil.drawRegion(g, this.uiImages[5], this.originX + 7, this.originY + 123, 0, this.uiImages[5].getHeight() / 2, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        g.drawImage(this.iconImages[6], this.panelX + 90 - 5, this.panelY + 14, 0);
        // The level is right-aligned at panelX + 140, so numbers of any length end at the same
        // place.
        GfxUtil.drawText(g, "" + this.game.party.getLevel(this.game.party.heroIds[this.heroIndex]), this.iconImages[9], this.panelX + 145 - 5, this.panelY + 24, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.resetClip(g);
        // The labels for the four bars are the top-row cells of a four-column, two-row sheet. The
        // clip shows one cell, and shifting the image left by i cell widths brings column i into
        // it. Each label steps down by half the sheet height plus 2 px.
        for (i = 0; i < 4; ++i) {
            g.setClip(this.originX + 80, this.originY + 38 + 25 + i * this.iconImages[7].getHeight() / 2 + (i << 1), this.iconImages[7].getWidth() / 4, this.iconImages[7].getHeight() / 2);
            g.drawImage(this.iconImages[7], this.originX + 80 - i * this.iconImages[7].getWidth() / 4, this.originY + 38 + 25 + i * this.iconImages[7].getHeight() / 2 + (i << 1), 0);
        }
        // The bottom-row cells label the 2 by 2 stat panels. i % 2 picks the column at +0 or +79
        // px, and i / 2 picks the row at +0 or +22 px. Drawing the image half a sheet higher
        // brings the bottom row into the clip.
        for (i = 0; i < 4; ++i) {
            g.setClip(this.originX + 15 + i % 2 * 79, this.originY + 136 + i / 2 * 22, this.iconImages[7].getWidth() / 4, this.iconImages[7].getHeight() / 2);
            g.drawImage(this.iconImages[7], this.originX + 15 - i * this.iconImages[7].getWidth() / 4 + i % 2 * 79, this.originY + 136 - this.iconImages[7].getHeight() / 2 + i / 2 * 22, 0);
        }
        GfxUtil.resetClip(g);
        // Attack shows min and max as min/max, right-aligned at originX + 79 inside the left
        // panels; the right panels' values end at originX + 157.
        GfxUtil.drawText(g, "" + this.game.party.getAttackMin(this.game.party.heroIds[this.heroIndex]) + "/" + this.game.party.getAttackMax(this.game.party.heroIds[this.heroIndex]), this.iconImages[9], this.originX + 79, this.originY + 139, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawText(g, "" + this.game.party.getCrit(this.game.party.heroIds[this.heroIndex]), this.iconImages[9], this.originX + 157, this.originY + 139, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawText(g, "" + this.game.party.getDefense(this.game.party.heroIds[this.heroIndex]), this.iconImages[9], this.originX + 79, this.originY + 139 + 22, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawText(g, "" + this.game.party.getDodge(this.game.party.heroIds[this.heroIndex]), this.iconImages[9], this.originX + 157, this.originY + 139 + 22, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.resetClip(g);
        // iconImages[8] stacks five bar rows. Row 4 is first drawn full width as the track; then
        // the clip is narrowed to the filled width, and row 0 is drawn on top for life.
        g.setClip(this.originX + 106, this.originY + 63, this.iconImages[8].getWidth(), this.iconImages[8].getHeight() / 5);
        g.drawImage(this.iconImages[8], this.originX + 106, this.originY + 63 - 4 * (this.iconImages[8].getHeight() / 5), 0);
        // Fill width = sheet width * life / maxLife. For example, a 100 px sheet with 30/120 shows
        // 25 px. getMaxLife must not be zero here, or the integer division throws.
        g.setClip(this.originX + 106, this.originY + 63, this.iconImages[8].getWidth() * this.game.party.getLife(this.game.party.heroIds[this.heroIndex]) / this.game.party.getMaxLife(this.game.party.heroIds[this.heroIndex]), this.iconImages[8].getHeight() / 5);
        g.drawImage(this.iconImages[8], this.originX + 106, this.originY + 63, 0);
        // The current value is right-aligned (TOP | RIGHT) and the maximum left-aligned
        // (TOP | LEFT) at the same x, so the two halves meet at x + 138 and read "cur/max".
        GfxUtil.drawText(g, "" + this.game.party.getLife(this.game.party.heroIds[this.heroIndex]) + "/", this.iconImages[9], this.originX + 108 + 30, this.originY + 65, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawText(g, "" + this.game.party.getMaxLife(this.game.party.heroIds[this.heroIndex]), this.iconImages[9], this.originX + 108 + 30, this.originY + 65, Graphics.TOP | Graphics.LEFT);
        g.setClip(this.originX + 106, this.originY + 63 + 16, this.iconImages[8].getWidth(), this.iconImages[8].getHeight() / 5);
        g.drawImage(this.iconImages[8], this.originX + 106, this.originY + 63 + 16 - 4 * (this.iconImages[8].getHeight() / 5), 0);
        // The same divide-by-maximum rule applies: getMaxPower must be non-zero.
        g.setClip(this.originX + 106, this.originY + 63 + 16, this.iconImages[8].getWidth() * this.game.party.getPower(this.game.party.heroIds[this.heroIndex]) / this.game.party.getMaxPower(this.game.party.heroIds[this.heroIndex]), this.iconImages[8].getHeight() / 5);
        // Power fills from row 1 of the bar sheet, over the same row-4 track.
        g.drawImage(this.iconImages[8], this.originX + 106, this.originY + 63 + 16 - this.iconImages[8].getHeight() / 5, 0);
        GfxUtil.drawText(g, "" + this.game.party.getPower(this.game.party.heroIds[this.heroIndex]) + "/", this.iconImages[9], this.originX + 108 + 30, this.originY + 65 + 16, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawText(g, "" + this.game.party.getMaxPower(this.game.party.heroIds[this.heroIndex]), this.iconImages[9], this.originX + 108 + 30, this.originY + 65 + 16, Graphics.TOP | Graphics.LEFT);
        g.setClip(this.originX + 106, this.originY + 63 + 16 + 16, this.iconImages[8].getWidth(), this.iconImages[8].getHeight() / 5);
        g.drawImage(this.iconImages[8], this.originX + 106, this.originY + 63 + 16 + 16 - 4 * (this.iconImages[8].getHeight() / 5), 0);
        // Rage is measured against a fixed 100, so 40 rage fills 40 percent of the sheet width. It
        // is drawn from row 2, and its label ends in the literal 100.
        g.setClip(this.originX + 106, this.originY + 63 + 16 + 16, this.iconImages[8].getWidth() * this.game.party.getRage(this.game.party.heroIds[this.heroIndex]) / 100, this.iconImages[8].getHeight() / 5);
        g.drawImage(this.iconImages[8], this.originX + 106, this.originY + 63 + 16 + 16 - 2 * this.iconImages[8].getHeight() / 5, 0);
        GfxUtil.drawText(g, "" + this.game.party.getRage(this.game.party.heroIds[this.heroIndex]) + "/", this.iconImages[9], this.originX + 108 + 30, this.originY + 65 + 16 + 16, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawText(g, "100", this.iconImages[9], this.originX + 108 + 30, this.originY + 65 + 16 + 16, Graphics.TOP | Graphics.LEFT);
        g.setClip(this.originX + 106, this.originY + 63 + 16 + 16 + 16, this.iconImages[8].getWidth(), this.iconImages[8].getHeight() / 5);
        g.drawImage(this.iconImages[8], this.originX + 106, this.originY + 63 + 16 + 16 + 16 - 4 * (this.iconImages[8].getHeight() / 5), 0);
        // getMaxExperience is the divisor here and must be non-zero.
        g.setClip(this.originX + 106, this.originY + 63 + 16 + 16 + 16, this.iconImages[8].getWidth() * this.game.party.getExperience(this.game.party.heroIds[this.heroIndex]) / this.game.party.getMaxExperience(this.game.party.heroIds[this.heroIndex]), this.iconImages[8].getHeight() / 5);
        // Experience fills from row 3 of the bar sheet.
        g.drawImage(this.iconImages[8], this.originX + 106, this.originY + 63 + 16 + 16 + 16 - 3 * this.iconImages[8].getHeight() / 5, 0);
        GfxUtil.drawText(g, "" + this.game.party.getExperience(this.game.party.heroIds[this.heroIndex]) + "/", this.iconImages[9], this.originX + 108 + 30, this.originY + 65 + 16 + 16 + 16, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawText(g, "" + this.game.party.getMaxExperience(this.game.party.heroIds[this.heroIndex]), this.iconImages[9], this.originX + 108 + 30, this.originY + 65 + 16 + 16 + 16, Graphics.TOP | Graphics.LEFT);
        // Overlay for the open hero action; menuState 0 draws none.
        switch (this.menuState) {
            case 1:
                drawMenu(g, heroMenuItems.length, this.menuCursor, heroMenuItems);
                return;
            case 2:
                int slot;
                // The slot view covers the panel from 20 px above it and shows the hero's name
                // strip, row heroId of the five-row iconImages[10], centred on x 160.
                GfxUtil.drawBox(g, this.panelX - 1, this.panelY - 20, this.panelWidth + 1, this.panelHeight + 1 + 20, 226217, 226217, 226217, 0);
                GfxUtil.drawRegion(g, this.iconImages[10], 160, this.panelY - 10, 0, this.iconImages[10].getHeight() * this.game.party.heroIds[this.heroIndex] / 5, this.iconImages[10].getWidth(), this.iconImages[10].getHeight() / 5, Graphics.TOP | Graphics.HCENTER);
                // The arrows appear only when left and right can change hero, that is, when the
                // party has more than one hero.
                if (this.game.party.heroIds.length > 1) {
                    ++this.blinkCounter;
                    if (this.blinkCounter > 10) {
                        this.blinkCounter = 0;
                    }
                    // The left arrow ends at the left edge of the title (TOP | RIGHT) and the right
                    // arrow starts at its right edge (TOP | LEFT). Both move outward by
                    // blinkCounter.
                    GfxUtil.drawRegion(g, this.uiImages[9], (320 - this.iconImages[10].getWidth()) / 2 - 2 - this.blinkCounter, this.panelY - 5, 0, 0, this.uiImages[9].getWidth() / 2, this.uiImages[9].getHeight(), Graphics.TOP | Graphics.RIGHT);
                    GfxUtil.drawRegion(g, this.uiImages[9], (320 + this.iconImages[10].getWidth()) / 2 + 2 + this.blinkCounter, this.panelY - 5, this.uiImages[9].getWidth() / 2, 0, this.uiImages[9].getWidth() / 2, this.uiImages[9].getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                // Empty frames come first for all four slots: a 20 px icon box and a 79 px name
                // box. When equipSlots is set, the named rows are drawn over them.
                for (slot = 0; slot < 4; ++slot) {
                    GfxUtil.drawBox(g, this.listX + 25, this.listY + slot * this.rowHeight, 20, 20, 1125445, 3756386, 44541, 0);
                    GfxUtil.drawBox(g, this.listX + 25 + 16 + 4 + 2, this.listY + slot * this.rowHeight, 79, 20, 1125445, 3756386, 44541, 0);
                }
                // Slot 0 takes its icon from the hero's equip kind. Slots 1..3 use fixed icon
                // cells slot + 2, i.e. 3..5. Every branch draws the same row and differs only in the
                // icon index.
                for (slot = 0; slot < 4; ++slot) {
                    // Each row reads equipSlots[heroRow(heroId)][slot]. The row is drawn whether
                    // or not id is -1, using the slot's name field.
                    if (this.game.party.equipSlots != null) {
                        if (slot == 0) {
                            if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][slot].id != -1) {
                                if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][slot].status != 1) {
                                    drawIconRow(g, this.listX + 25, this.listY + slot * this.rowHeight, slot, this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][slot].name, this.iconSheet, slot + this.game.party.getEquipKind(this.game.party.heroIds[this.heroIndex]), null);
                                } else {
                                    drawIconRow(g, this.listX + 25, this.listY + slot * this.rowHeight, slot, this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][slot].name, this.iconSheet, slot + this.game.party.getEquipKind(this.game.party.heroIds[this.heroIndex]), null);
                                }
                            } else {
                                drawIconRow(g, this.listX + 25, this.listY + slot * this.rowHeight, slot, this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][slot].name, this.iconSheet, slot + this.game.party.getEquipKind(this.game.party.heroIds[this.heroIndex]), null);
                            }
                        } else if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][slot].id != -1 && this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][slot].status == 1) {
                            drawIconRow(g, this.listX + 25, this.listY + slot * this.rowHeight, slot, this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][slot].name, this.iconSheet, slot + 2, null);
                        } else {
                            drawIconRow(g, this.listX + 25, this.listY + slot * this.rowHeight, slot, this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][slot].name, this.iconSheet, slot + 2, null);
                        }
                    }
                }
                // The description ticker runs only on the slot list (actionState 0). The candidate
                // list and the comparison hide it and do not advance it.
                g.setColor(11906737);
                g.drawImage(this.iconImages[11], this.originX + 8, this.originY + 153, 0);
                if (this.actionState == 0 && this.descLines != null) {
                    g.setClip(this.panelX, this.textY, this.panelWidth, 20);
                    g.setColor(16777215);
                    g.drawString(this.descLines[this.textIndex], 160, this.textY + this.textOffset, Graphics.TOP | Graphics.HCENTER);
                    if (this.textIndex < this.descLines.length - 1) {
                        g.drawString(this.descLines[this.textIndex + 1], 160, this.textY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
                    } else if (this.textIndex == this.descLines.length - 1) {
                        g.drawString(this.descLines[0], 160, this.textY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
                    }
                    ++this.frameTick;
                    if (this.frameTick > 20) {
                        --this.textOffset;
                        if (this.textOffset < -20) {
                            ++this.textIndex;
                            this.frameTick = 0;
                            this.textOffset = 0;
                            if (this.textIndex > this.descLines.length - 1) {
                                this.textIndex = 0;
                            }
                        }
                    }
                }
                if (this.actionState == 1) {
                    try {
                        int rowCount = 0;
                        int shownCount = 0;
                        if (this.game.party.slotTargets != null) {
                            // shownCount stays 0 when slotTargets is null, which leaves only the
                            // unequip row.
                            shownCount = this.game.party.equipPool.length > 4 ? 4 : this.game.party.equipPool.length;
                        }

                        // one extra row for the "unequip" entry
                        rowCount = shownCount + 1;
                        GfxUtil.resetClip(g);

                        // Trace with three candidates: rowCount 4, height 4 * 25 + 15 = 115, the
                        // frame spans y 63 to 178, top is 68, and the highlight for cursor 2 sits
                        // at y 118.
                        int height = rowCount * 25 + 15;
                        int top = 120 - height / 2 + 5;
                        GfxUtil.drawFrame(g, this.uiImages, 226217, 85, 120 - height / 2, 150, height);
                        GfxUtil.drawBox(g, 115, top + 25 * this.cursor, 90, 25, 226217, 544115, 544115, 544115);
                        for (int row = 0; row < rowCount; ++row) {
                            // Row 0 is the fixed unequip label, and later rows show equipPool[row
                            // - 1 + scrollOffset]. The cursor row is drawn outlined and the others
                            // in plain black.
                            if (row == 0) {
                                if (this.cursor != row) {
                                    g.setColor(0);
                                    g.drawString("卸下", 160, top + row * 25 + 5, Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    GfxUtil.drawOutlinedText(g, "卸下", 160, top + row * 25 + 5, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
                                }
                            } else if (this.game.party.equipPool[row - 1 + this.scrollOffset].status != 1) {
                                if (this.cursor != row) {
                                    g.setColor(0);
                                    g.drawString(this.game.party.equipPool[row - 1 + this.scrollOffset].name, 160, top + row * 25 + 5, Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    GfxUtil.drawOutlinedText(g, this.game.party.equipPool[row - 1 + this.scrollOffset].name, 160, top + row * 25 + 5, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
                                }
                            } else if (this.cursor != row) {
                                g.setColor(0);
                                g.drawString(this.game.party.equipPool[row - 1 + this.scrollOffset].name, 160, top + row * 25 + 5, Graphics.TOP | Graphics.HCENTER);
                            } else {
                                GfxUtil.drawOutlinedText(g, this.game.party.equipPool[row - 1 + this.scrollOffset].name, 160, top + row * 25 + 5, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        // A failure here is logged and paint returns, so the popup is missing only
                        // for that frame.
                        GfxUtil.logError("展开装备出错" + e);
                    }
                    return;
                }
                if (this.actionState == 2) {
                    try {
                        // Candidates are read at cursor + scrollOffset - 1 because cursor 0 is the
                        // unequip row, and update enters this state only when cursor is not 0.
                        if (this.game.party.slotTargets != null) {
                            // Each delta is the stat with the candidate fitted, taken from the
                            // party's preview call for this hero, slot selectedRow and the
                            // candidate's two slotTargets values, minus the current stat. For
                            // example, a preview of 52 against a current 47 shows +5.
                            int attackMinDelta = this.game.party.previewAttackMin(this.game.party.heroIds[this.heroIndex], this.selectedRow, this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][0], this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][1]) - this.game.party.getAttackMin(this.game.party.heroIds[this.heroIndex]);
                            int attackMaxDelta = this.game.party.previewAttackMax(this.game.party.heroIds[this.heroIndex], this.selectedRow, this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][0], this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][1]) - this.game.party.getAttackMax(this.game.party.heroIds[this.heroIndex]);
                            int lifeDelta = this.game.party.previewMaxLife(this.game.party.heroIds[this.heroIndex], this.selectedRow, this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][0], this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][1]) - this.game.party.getMaxLife(this.game.party.heroIds[this.heroIndex]);
                            int powerDelta = this.game.party.previewMaxPower(this.game.party.heroIds[this.heroIndex], this.selectedRow, this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][0], this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][1]) - this.game.party.getMaxPower(this.game.party.heroIds[this.heroIndex]);
                            // Defense and attack (crit) each compare their own preview with the
                            // current value; the order in which they are passed to
                            // drawConfirmStats puts them under 防御 and 暴击.
                            int defenseDelta = this.game.party.previewDefense(this.game.party.heroIds[this.heroIndex], this.selectedRow, this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][0], this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][1]) - this.game.party.getDefense(this.game.party.heroIds[this.heroIndex]);
                            int critDelta = this.game.party.previewCrit(this.game.party.heroIds[this.heroIndex], this.selectedRow, this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][0], this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][1]) - this.game.party.getCrit(this.game.party.heroIds[this.heroIndex]);
                            int dodgeDelta = this.game.party.previewDodge(this.game.party.heroIds[this.heroIndex], this.selectedRow, this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][0], this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][1]) - this.game.party.getDodge(this.game.party.heroIds[this.heroIndex]);
                            // The first value is shown as "attackMinDelta/attackMaxDelta". Each part
                            // carries its own sign, e.g. "+0/-5".
                            drawConfirmStats(g, this.game.party.heroIds[this.heroIndex], false, formatSigned(attackMinDelta) + "/" + formatSigned(attackMaxDelta), formatSigned(lifeDelta), formatSigned(powerDelta), formatSigned(defenseDelta), formatSigned(critDelta), formatSigned(dodgeDelta));
                        }
                    } catch (Exception e) {
                        // Any exception from the preview calls is logged, and the comparison panel
                        // is not drawn for that frame.
                        GfxUtil.logError("装备属性变化出错" + e);
                    }
                }
                break;
            case 3:
                try {
                    // Skills are looked up by hero id, not by heroIndex. At most four are listed,
                    // starting at scrollOffset.
                    int skillCount = this.game.party.skills[this.game.party.heroIds[this.heroIndex]].length;
                    int shownCount = skillCount > 4 ? 4 : skillCount;
                    GfxUtil.drawBox(g, this.panelX - 1, this.panelY - 20, this.panelWidth + 1, this.panelHeight + 1 + 20, 226217, 226217, 226217, 0);
                    GfxUtil.drawRegion(g, this.iconImages[10], 160, this.panelY - 10, 0, this.iconImages[10].getHeight() * this.game.party.heroIds[this.heroIndex] / 5, this.iconImages[10].getWidth(), this.iconImages[10].getHeight() / 5, Graphics.TOP | Graphics.HCENTER);
                    if (this.game.party.heroIds.length > 1) {
                        ++this.blinkCounter;
                        if (this.blinkCounter > 10) {
                            this.blinkCounter = 0;
                        }
                        GfxUtil.drawRegion(g, this.uiImages[9], (320 - this.iconImages[10].getWidth()) / 2 - 2 - this.blinkCounter, this.panelY - 5, 0, 0, this.uiImages[9].getWidth() / 2, this.uiImages[9].getHeight(), Graphics.TOP | Graphics.RIGHT);
                        GfxUtil.drawRegion(g, this.uiImages[9], (320 + this.iconImages[10].getWidth()) / 2 + 2 + this.blinkCounter, this.panelY - 5, this.uiImages[9].getWidth() / 2, 0, this.uiImages[9].getWidth() / 2, this.uiImages[9].getHeight(), Graphics.TOP | Graphics.LEFT);
                    }
                    for (int row = 0; row < 4; ++row) {
                        GfxUtil.drawBox(g, this.listX + 25, this.listY + row * this.rowHeight, 20, 20, 1125445, 3756386, 44541, 0);
                        GfxUtil.drawBox(g, this.listX + 25 + 16 + 4 + 2, this.listY + row * this.rowHeight, 79, 20, 1125445, 3756386, 44541, 0);
                    }
                    for (int row = 0; row < shownCount; ++row) {
                        // Skills of mode 1 share icon cell 10. Other skills use type + 7.
                        if (this.game.party.skills[this.game.party.heroIds[this.heroIndex]][row + this.scrollOffset].mode == 1) {
                            drawIconRow(g, this.listX + 25, this.listY + row * this.rowHeight, row, this.game.party.skills[this.game.party.heroIds[this.heroIndex]][row + this.scrollOffset].displayName, this.iconSheet, 10, null);
                        } else {
                            drawIconRow(g, this.listX + 25, this.listY + row * this.rowHeight, row, this.game.party.skills[this.game.party.heroIds[this.heroIndex]][row + this.scrollOffset].displayName, this.iconSheet, this.game.party.skills[this.game.party.heroIds[this.heroIndex]][row + this.scrollOffset].type + 7, null);
                        }
                    }
                    g.setColor(11906737);
                    g.drawImage(this.iconImages[11], this.originX + 8, this.originY + 153, 0);
                    if (this.descLines != null) {
                        g.setClip(this.panelX, this.textY, this.panelWidth, 20);
                        g.setColor(16777215);
                        g.drawString(this.descLines[this.textIndex], 160, this.textY + this.textOffset, Graphics.TOP | Graphics.HCENTER);
                        if (this.textIndex < this.descLines.length - 1) {
                            g.drawString(this.descLines[this.textIndex + 1], 160, this.textY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
                        } else if (this.textIndex == this.descLines.length - 1) {
                            g.drawString(this.descLines[0], 160, this.textY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
                        }
                        ++this.frameTick;
                        if (this.frameTick > 20) {
                            --this.textOffset;
                            if (this.textOffset < -20) {
                                ++this.textIndex;
                                this.frameTick = 0;
                                this.textOffset = 0;
                                if (this.textIndex > this.descLines.length - 1) {
                                    this.textIndex = 0;
                                }
                            }
                        }
                    }
                    return;
                } catch (Exception e) {
                    // Any exception in the skill view is logged, and the switch ends without
                    // drawing the rest.
                    GfxUtil.logError("查看技能出错" + e);
                    break;
                }
            // The attribute panel shows the hero's current totals with the hero arrows turned on,
            // because left and right change hero in this state.
            case 4:
                drawConfirmStats(g, this.game.party.heroIds[this.heroIndex], true, "" + this.game.party.getAttackMin(this.game.party.heroIds[this.heroIndex]) + "/" + this.game.party.getAttackMax(this.game.party.heroIds[this.heroIndex]), "" + this.game.party.getMaxLife(this.game.party.heroIds[this.heroIndex]), "" + this.game.party.getMaxPower(this.game.party.heroIds[this.heroIndex]), "" + this.game.party.getDefense(this.game.party.heroIds[this.heroIndex]), "" + this.game.party.getCrit(this.game.party.heroIds[this.heroIndex]), "" + this.game.party.getDodge(this.game.party.heroIds[this.heroIndex]));
            default:
        }
    }

    /**
     * Adds a plus sign to zero and positive values only: 5 gives +5, 0 gives +0, and -3 keeps its
     * own sign as -3.
     */
    private static String formatSigned(int value) {
        if (value >= 0) {
            return "+" + value;
        } else {
            return "" + value;
        }
    }


    /**
     * Draws a centred panel with the hero name strip, six labelled values, and confirm and cancel
     * labels. The row pitch is the width of one CJK glyph plus 3, so the panel scales with the
     * font. Trace with a 12 px glyph: pitch 15, height 7 * 15 + 35 = 140, frame y 50 to 190, top
     * 55, buttons anchored at y 187.
     */
    private void drawConfirmStats(Graphics g, int heroId, boolean showArrows, String attack, String life, String power, String defense, String crit, String dodge) {
        int pitch = GameMain.font.stringWidth("笑") + 3;
        int height = pitch * 7 + 35;
        int top = 120 - height / 2 + 5;
        // Confirm and cancel sit 3 px above the bottom edge (BOTTOM anchors).
        int buttonY = 120 + height / 2 - 3;
        GfxUtil.resetClip(g);
        GfxUtil.drawFrame(g, this.uiImages, 226217, 100, 120 - height / 2, 120, height);
        // The name strip is row heroId of the five-row iconImages[10], centred on x 160 inside the
        // 120 px frame that starts at x 100.
        GfxUtil.drawRegion(g, this.iconImages[10], 160, top, 0, this.iconImages[10].getHeight() * heroId / 5, this.iconImages[10].getWidth(), this.iconImages[10].getHeight() / 5, Graphics.TOP | Graphics.HCENTER);
        if (showArrows) {
            ++this.blinkCounter;
            if (this.blinkCounter > 10) {
                this.blinkCounter = 0;
            }
            GfxUtil.drawRegion(g, this.uiImages[9], (320 - this.iconImages[10].getWidth()) / 2 - 2 - this.blinkCounter, top + 5, 0, 0, this.uiImages[9].getWidth() / 2, this.uiImages[9].getHeight(), Graphics.TOP | Graphics.RIGHT);
            GfxUtil.drawRegion(g, this.uiImages[9], (320 + this.iconImages[10].getWidth()) / 2 + 2 + this.blinkCounter, top + 5, this.uiImages[9].getWidth() / 2, 0, this.uiImages[9].getWidth() / 2, this.uiImages[9].getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // Labels start at x 110 and values end at x 210, 10 px inside each side of the frame; each
        // value is drawn 6 px lower than its label.
        GfxUtil.drawOutlinedText(g, "攻击", 110, top + 18 + 3 + 0, 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
        GfxUtil.drawText(g, attack, this.iconImages[9], 210, top + 18 + 9 + 0, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawOutlinedText(g, "生命", 110, top + 18 + 3 + pitch, 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
        GfxUtil.drawText(g, life, this.iconImages[9], 210, top + 18 + 9 + pitch, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawOutlinedText(g, "霸气", 110, top + 18 + 3 + (pitch << 1), 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
        GfxUtil.drawText(g, power, this.iconImages[9], 210, top + 18 + 9 + (pitch << 1), Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawOutlinedText(g, "防御", 110, top + 18 + 3 + pitch * 3, 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
        GfxUtil.drawText(g, defense, this.iconImages[9], 210, top + 18 + 9 + pitch * 3, Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawOutlinedText(g, "暴击", 110, top + 18 + 3 + (pitch << 2), 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
        GfxUtil.drawText(g, crit, this.iconImages[9], 210, top + 18 + 9 + (pitch << 2), Graphics.TOP | Graphics.RIGHT);
        GfxUtil.drawOutlinedText(g, "闪避", 110, top + 18 + 3 + pitch * 5, 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
        GfxUtil.drawText(g, dodge, this.iconImages[9], 210, top + 18 + 9 + pitch * 5, Graphics.TOP | Graphics.RIGHT);
        // Confirm and cancel are labels only; update decides what the keys do. In the attribute
        // panel, confirm and back both just close it.
        GfxUtil.drawOutlinedText(g, "确定", 110, buttonY, 16242696, 7546642, Graphics.BOTTOM | Graphics.LEFT);
        GfxUtil.drawOutlinedText(g, "取消", 210, buttonY, 16242696, 7546642, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Paints the equipment bag: three category tabs, a four-row window over entries with counts,
     * the description ticker, and the overlays that subState selects.
     */
    private void paintEquipmentBag(Graphics g) {
        g.setColor(16777215);
        // Outlines for the tab strip, the list and the whole page, all from the same corner.
        g.drawRect(this.originX + 5, this.originY + 38, 164, 25);
        g.drawRect(this.originX + 5, this.originY + 38, 164, 117);
        g.drawRect(this.originX + 5, this.originY + 38, 164, 147);
        int i;
        // Tabs are spaced 50 px apart. A tab is lit only when it is tabIndex and focusInList is
        // true, so all three look unselected while focus is on the page tabs.
        for (i = 0; i < 3; ++i) {
            g.setClip(this.originX + 21 + i * 50, this.originY + 41, this.iconImages[0].getWidth(), this.iconImages[0].getHeight() / 2);
            if (i == this.tabIndex && this.focusInList) {
                g.drawImage(this.iconImages[0], this.originX + 21 + i * 50, this.originY + 41, 0);
            } else {
                g.drawImage(this.iconImages[0], this.originX + 21 + i * 50, this.originY + 41 - this.iconImages[0].getHeight() / 2, 0);
            }

        }
        // Tab labels come from a three-column, two-row grid; the lit tab shows the lower row and
        // the rest the upper row.
        for (i = 0; i < 3; ++i) {
            g.setClip(this.originX + 22 + i * 50, this.originY + 45, this.iconImages[12].getWidth() / 3, this.iconImages[12].getHeight() / 2);
            if (i == this.tabIndex && this.focusInList) {
                g.drawImage(this.iconImages[12], this.originX + 22 + i * 50 - i * this.iconImages[12].getWidth() / 3, this.originY + 45 - this.iconImages[12].getHeight() / 2, 0);
            } else {
                g.drawImage(this.iconImages[12], this.originX + 22 + i * 50 - i * this.iconImages[12].getWidth() / 3, this.originY + 45, 0);
            }

        }
        GfxUtil.resetClip(g);
        g.drawImage(this.iconImages[11], this.originX + 8, this.originY + 158, 0);
        // Each of the four rows gets an icon box, a 79 px name box and a 38 px count box at y =
        // listY + 22 * i + 18, which gives 82, 104, 126 and 148.
        for (i = 0; i < 4; ++i) {
            GfxUtil.drawBox(g, this.listX, this.listY + i * this.rowHeight + 18, 20, 20, 1125445, 3756386, 44541, 0);
            GfxUtil.drawBox(g, this.listX + 16 + 4 + 2, this.listY + i * this.rowHeight + 18, 79, 20, 1125445, 3756386, 44541, 0);
            GfxUtil.drawBox(g, this.listX + 16 + 4 + 2 + 75 + 4 + 2, this.listY + i * this.rowHeight + 18, 38, 20, 1125445, 3756386, 44541, 0);
        }
        if (this.entries != null) {
            // With more than four entries, the window of four from scrollOffset is shown.
            // Otherwise every entry is shown and scrollOffset stays 0, since update only scrolls
            // when there are more than four.
            if (this.entries.length > 4) {
                for (i = 0; i < 4; ++i) {
                    // Level 0 uses the normal row colours. Other levels use drawUpgradedRow, whose
                    // text is red.
                    if (this.entries[this.scrollOffset + i].level == 0) {
                        // The icon cell is category + kind, and the count box shows the entry's
                        // count as text.
                        drawIconRow(g, this.listX, this.listY + i * this.rowHeight + 18, i, this.entries[this.scrollOffset + i].name, this.iconSheet, this.entries[this.scrollOffset + i].category + this.entries[this.scrollOffset + i].kind, "" + this.entries[this.scrollOffset + i].count);
                    } else {
                        drawUpgradedRow(g, this.listX, this.listY + i * this.rowHeight + 18, i, this.entries[this.scrollOffset + i].name, this.iconSheet, this.entries[this.scrollOffset + i].category + this.entries[this.scrollOffset + i].kind, "" + this.entries[this.scrollOffset + i].count);
                    }
                }
            } else {
                for (i = 0; i < this.entries.length; ++i) {
                    if (this.entries[this.scrollOffset + i].level == 0) {
                        drawIconRow(g, this.listX, this.listY + i * this.rowHeight + 18, i, this.entries[this.scrollOffset + i].name, this.iconSheet, this.entries[this.scrollOffset + i].category + this.entries[this.scrollOffset + i].kind, "" + this.entries[this.scrollOffset + i].count);
                    } else {
                        drawUpgradedRow(g, this.listX, this.listY + i * this.rowHeight + 18, i, this.entries[this.scrollOffset + i].name, this.iconSheet, this.entries[this.scrollOffset + i].category + this.entries[this.scrollOffset + i].kind, "" + this.entries[this.scrollOffset + i].count);
                    }
                }
            }
            // The up arrow appears only once the list has scrolled; the down arrow is drawn
            // whenever entries exist.
            if (this.scrollOffset > 0) {
                GfxUtil.drawRegion(g, this.uiImages[5], this.originX + 159, this.originY + 65, this.uiImages[5].getWidth() / 2, 0, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }
            GfxUtil.drawRegion(g, this.uiImages[5], this.originX + 159, this.originY + 154, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() / 2, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
            // The ticker window here sits 4 px lower than on the hero page.
            g.setClip(this.panelX, this.textY + 4, this.panelWidth, 20);
            g.setColor(16777215);
            g.drawString(this.descLines[this.textIndex], 160, this.textY + this.textOffset + 4, Graphics.TOP | Graphics.HCENTER);
            if (this.textIndex < this.descLines.length - 1) {
                g.drawString(this.descLines[this.textIndex + 1], 160, this.textY + 20 + this.textOffset + 4, Graphics.TOP | Graphics.HCENTER);
            } else if (this.textIndex == this.descLines.length - 1) {
                g.drawString(this.descLines[0], 160, this.textY + 20 + this.textOffset + 4, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // The ticker only advances in the list state, so opening a menu or popup freezes the text.
        // The popups then reuse frameTick for their growth.
        if (this.subState == 0 && this.game.party.inventory.equipments != null) {
            ++this.frameTick;
            if (this.frameTick > 20) {
                --this.textOffset;
                if (this.textOffset < -20) {
                    ++this.textIndex;
                    this.frameTick = 0;
                    this.textOffset = 0;
                    if (this.textIndex > this.descLines.length - 1) {
                        this.textIndex = 0;
                    }
                }
            }
        }
        GfxUtil.resetClip(g);
        // The overlays stack in this order: action menu for states 1, 2 and 4, sell dialog for 3,
        // hero picker for 2 and 4, and the result popup last for 4.
        if (this.subState == 1 || this.subState == 2 || this.subState == 4) {
            drawMenu(g, bagMenuItems.length, this.menuCursor, bagMenuItems);
        }
        if (this.subState == 3) {
            paintSellDialog(g);
        }
        if (this.subState == 2 || this.subState == 4) {
            paintPicker(g);
        }
        // The result popup grows. update sets frameTick to 0, each paint adds 10 until it reaches
        // at least 136, then it is held at 136, and the width is frameTick + 40. So widths run 50,
        // 60 and so on up to 180, then settle at 176, centred on x 160.
        if (this.subState == 4) {
            // The checks run in order, so an entry that fails both shows the cannot-use message
            // rather than the level message.
            if (!this.canEquip) {
                if (this.frameTick >= 136) {
                    this.frameTick = 136;
                } else {
                    this.frameTick += 10;
                }

                int width = this.frameTick + 40;
                GfxUtil.resetClip(g);
                GfxUtil.drawFrame(g, this.uiImages, 226217, 160 - width / 2, 105, width, 30);
                g.setColor(0);
                g.drawString("不能使用", 160, 110, Graphics.TOP | Graphics.HCENTER);
                return;
            }

            if (!this.levelEnough) {
                if (this.frameTick >= 136) {
                    this.frameTick = 136;
                } else {
                    this.frameTick += 10;
                }

                int width = this.frameTick + 40;
                GfxUtil.resetClip(g);
                GfxUtil.drawFrame(g, this.uiImages, 226217, 160 - width / 2, 105, width, 30);
                g.setColor(0);
                g.drawString("使用级别不够", 160, 110, Graphics.TOP | Graphics.HCENTER);
                return;
            }

            if (this.canEquip && this.levelEnough) {
                if (this.frameTick >= 136) {
                    this.frameTick = 136;
                } else {
                    this.frameTick += 10;
                }

                int width = this.frameTick + 40;
                GfxUtil.resetClip(g);
                GfxUtil.drawFrame(g, this.uiImages, 226217, 160 - width / 2, 105, width, 30);
                g.setColor(0);
                g.drawString("装备成功", 160, 110, Graphics.TOP | Graphics.HCENTER);
            }

        }
    }


    /**
     * Paints the item bag: four rows of name and count that all use icon cell 6, the ticker, and
     * the overlays of subState, ending with the use panel or a cannot-use message.
     */
    private void paintItemBag(Graphics g) {
        g.setColor(16777215);
        g.drawRect(this.originX + 5, this.originY + 38, 164, 117);
        g.drawRect(this.originX + 5, this.originY + 38, 164, 147);
        for (int i = 0; i < 4; ++i) {
            GfxUtil.drawBox(g, this.listX, this.listY + i * this.rowHeight + 7, 20, 20, 1125445, 3756386, 44541, 0);
            GfxUtil.drawBox(g, this.listX + 16 + 4 + 2, this.listY + i * this.rowHeight + 7, 79, 20, 1125445, 3756386, 44541, 0);
            GfxUtil.drawBox(g, this.listX + 16 + 4 + 2 + 75 + 4 + 2, this.listY + i * this.rowHeight + 7, 38, 20, 1125445, 3756386, 44541, 0);
        }
        g.setColor(11906737);
        g.drawImage(this.iconImages[11], this.originX + 8, this.originY + 158, 0);
        // With no items, only the empty frames and the description icon are drawn and no overlay
        // is painted; update then allows only page moves.
        if (this.game.party.inventory.items == null) {
            return;
        } else {
            if (this.game.party.inventory.items.length > 4) {
                // Rows sit 7 px below the list origin here, at y 71, 93, 115 and 137.
                for (int i = 0; i < 4; ++i) {
                    drawIconRow(g, this.listX, this.listY + i * this.rowHeight + 7, i, this.game.party.inventory.items[this.scrollOffset + i].name, this.iconSheet, 6, "" + this.game.party.inventory.items[this.scrollOffset + i].count);
                }
            } else {
                for (int i = 0; i < this.game.party.inventory.items.length; ++i) {
                    drawIconRow(g, this.listX, this.listY + i * this.rowHeight + 7, i, this.game.party.inventory.items[this.scrollOffset + i].name, this.iconSheet, 6, "" + this.game.party.inventory.items[this.scrollOffset + i].count);
                }
            }

            // The up arrow appears only after scrolling; the down arrow is drawn whenever items
            // exist, centred on x 160 below the fourth row.
            if (this.scrollOffset > 0) {
                GfxUtil.drawRegion(g, this.uiImages[5], 160, this.panelY + 5 + 6 + 4, this.uiImages[5].getWidth() / 2, 0, this.uiImages[5].getWidth(), this.uiImages[5].getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
            }
            GfxUtil.drawRegion(g, this.uiImages[5], 160, this.listY + 4 * this.rowHeight + 8, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() >> 1, this.uiImages[5].getWidth(), this.uiImages[5].getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
            if (this.descLines != null) {
                g.setClip(this.panelX, this.textY + 4, this.panelWidth, 20);
                g.setColor(16777215);
                g.drawString(this.descLines[this.textIndex], 160, this.textY + this.textOffset + 4, Graphics.TOP | Graphics.HCENTER);
                if (this.textIndex < this.descLines.length - 1) {
                    g.drawString(this.descLines[this.textIndex + 1], 160, this.textY + 20 + this.textOffset + 4, Graphics.TOP | Graphics.HCENTER);
                } else if (this.textIndex == this.descLines.length - 1) {
                    g.drawString(this.descLines[0], 160, this.textY + 20 + this.textOffset + 4, Graphics.TOP | Graphics.HCENTER);
                }
            }
            // As on the equipment page, only the list state advances the ticker.
            if (this.subState == 0) {
                ++this.frameTick;
                if (this.frameTick > 20) {
                    --this.textOffset;
                    if (this.textOffset < -20) {
                        ++this.textIndex;
                        this.frameTick = 0;
                        this.textOffset = 0;
                        if (this.textIndex > this.descLines.length - 1) {
                            this.textIndex = 0;
                        }
                    }
                }
            }
            // A full-screen clip is set before the overlays, because the ticker left a 20 px clip.
            g.setClip(0, 0, 320, 240);
            if (this.subState == 1 || this.subState == 2 || this.subState == 4) {
                drawMenu(g, bagMenuItems.length, this.menuCursor, bagMenuItems);
            }
            if (this.subState == 2 || this.subState == 4) {
                paintPicker(g);
            }
            if (this.subState == 3) {
                paintSellDialog(g);
            }
            // Item types 2 and 3 get the cannot-use popup; update marks them done without using
            // them. Other items show the stat panel: for scope 0 only the hero picked at
            // pickIndex, and otherwise every hero.
            if (this.subState == 4) {
                if (this.game.party.inventory.items[this.cursor + this.scrollOffset].type == 2 || this.game.party.inventory.items[this.cursor + this.scrollOffset].type == 3) {
                    if (this.frameTick >= 136) {
                        this.frameTick = 136;
                    } else {
                        this.frameTick += 10;
                    }

                    int width = this.frameTick + 40;
                    GfxUtil.resetClip(g);
                    GfxUtil.drawFrame(g, this.uiImages, 226217, 160 - width / 2, 105, width, 30);
                    g.setColor(0);
                    g.drawString("不能使用", 160, 110, Graphics.TOP | Graphics.HCENTER);
                } else {
                    try {
                        if (this.game.party.inventory.items[this.cursor + this.scrollOffset].scope == 0) {
                            drawStatBars(g, 1, this.pickIndex);
                        } else {
                            drawStatBars(g, this.game.party.heroIds.length, 0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Paints three quest rows and the quest text ticker. Here the ticker runs whenever descLines
     * is set, with no sub-state gate.
     */
    private void paintQuests(Graphics g) {
        g.setColor(16777215);
        g.drawRect(this.originX + 5, this.originY + 38, 164, 117);
        g.drawRect(this.originX + 5, this.originY + 38, 164, 147);
        GfxUtil.resetClip(g);
        g.drawImage(this.iconImages[11], this.originX + 8, this.originY + 158, 0);
        // Rows are 35 px apart from originY + 51. The selected row swaps fill and text colours,
        // with black text on the highlight and white text on the other rows.
        for (int row = 0; row < 3; ++row) {
            if (row == this.selectedRow) {
                drawQuestRow(g, 160, this.originY + 51 + row * 35, 120, 22, 44541, 44541, 1125445, row, 0);
            } else {
                drawQuestRow(g, 160, this.originY + 51 + row * 35, 120, 22, 1125445, 0, 44541, row, 16777215);
            }

        }
        if (this.descLines != null) {
            g.setClip(this.panelX, this.textY + 5, this.panelWidth, 20);
            g.setColor(16777215);
            g.drawString(this.descLines[this.textIndex], 160, this.textY + this.textOffset + 5, Graphics.TOP | Graphics.HCENTER);
            if (this.textIndex < this.descLines.length - 1) {
                g.drawString(this.descLines[this.textIndex + 1], 160, this.textY + 20 + this.textOffset + 5, Graphics.TOP | Graphics.HCENTER);
            } else if (this.textIndex == this.descLines.length - 1) {
                g.drawString(this.descLines[0], 160, this.textY + 20 + this.textOffset + 5, Graphics.TOP | Graphics.HCENTER);
            }
            ++this.frameTick;
            if (this.frameTick > 20) {
                --this.textOffset;
                if (this.textOffset < -20) {
                    ++this.textIndex;
                    this.frameTick = 0;
                    this.textOffset = 0;
                    if (this.textIndex > this.descLines.length - 1) {
                        this.textIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Always draws a 120 by 22 box from x 100, centred on x 160, at the given y, with
     * questTitles[quest] drawn 2 px below its top; quest must be a valid index into that array.
     */
    private static void drawQuestRow(Graphics g, int x, int y, int width, int height, int fill, int outer, int inner, int quest, int textColor) {
        g.setColor(fill);
        g.fillRect(100, y, 120, 22);
        g.setColor(outer);
        g.drawRect(100, y, 119, 21);
        g.setColor(inner);
        g.drawRect(100 + 1, y + 1, 119 - 2, 21 - 2);
        g.setColor(textColor);
        g.drawString(GameText.questTitles[quest], 160, y + 2, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Paints one row per hero in heroIds: a badge showing whether the hero is in the team, a
     * highlight strip for selectedRow, the hero's portrait cell, the name and a status word, and
     * then any teamError message.
     */
    private void paintTeam(Graphics g) {
        g.setColor(16777215);
        g.drawRect(this.originX + 5, this.originY + 38, 164, 147);
        GfxUtil.resetClip(g);
        int i;
        for (i = 0; i < this.game.party.heroIds.length; ++i) {
            // The badge sheet has two halves. The left half is shown when findTeamSlot finds the
            // hero, and the right half otherwise.
            g.setClip(this.originX + 10, this.originY + 47 + i * 36, this.uiImages[3].getWidth() / 2, this.uiImages[3].getHeight());
            if (this.game.party.findTeamSlot(this.game.party.heroIds[i]) != -1) {
                g.drawImage(this.uiImages[3], this.originX + 10, this.originY + 47 + i * 36, 0);
            } else {
                g.drawImage(this.uiImages[3], this.originX + 10 - this.uiImages[3].getWidth() / 2, this.originY + 47 + i * 36, 0);
            }

        }
        // uiImages[4] stacks two strip states. The selected row draws it in place, and the other
        // rows shift it up by half its height.
        for (i = 0; i < this.game.party.heroIds.length; ++i) {
            g.setClip(this.originX + 30, this.originY + 45 + i * 35, this.uiImages[4].getWidth(), this.uiImages[4].getHeight() / 2);
            if (i == this.selectedRow) {
                g.drawImage(this.uiImages[4], this.originX + 30, this.originY + 45 + i * 35, 0);
            } else {
                g.drawImage(this.uiImages[4], this.originX + 30, this.originY + 45 + i * 35 - this.uiImages[4].getHeight() / 2, 0);
            }

        }
        // The portrait cell is row heroId of the five-row iconImages[4], read through scrollOffset
        // + i; every way into this page and every row move reset scrollOffset to 0.
        for (i = 0; i < this.game.party.heroIds.length; ++i) {
            g.setClip(this.originX + 123, this.originY + 48 + i * 35, this.iconImages[4].getWidth(), this.iconImages[4].getHeight() / 5);
            g.drawImage(this.iconImages[4], this.originX + 123, this.originY + 48 + i * 35 - this.game.party.heroIds[this.scrollOffset + i] * this.iconImages[4].getHeight() / 5, 0);
        }
        GfxUtil.resetClip(g);
        for (i = 0; i < this.game.party.heroIds.length; ++i) {
            if (this.game.party.findTeamSlot(this.game.party.heroIds[i]) != -1) {
                // The status word is 战斗 when findTeamSlot finds the hero in the team, and 待命
                // otherwise.
                drawNameRow(g, this.listX - 18, this.listY + i * (this.rowHeight + 13), i, this.game.party.heroNames[this.game.party.heroIds[this.scrollOffset + i]], "战斗");
            } else {
                drawNameRow(g, this.listX - 18, this.listY + i * (this.rowHeight + 13), i, this.game.party.heroNames[this.game.party.heroIds[this.scrollOffset + i]], "待命");
            }

        }
        // The width grows by 10 per frame from the current frameTick, up to 136, as in the bags.
        // Only one message is shown, since each branch returns.
        if (this.teamError == 1) {
            if (this.frameTick >= 136) {
                this.frameTick = 136;
            } else {
                this.frameTick += 10;
            }

            int width = this.frameTick + 40;
            GfxUtil.resetClip(g);
            GfxUtil.drawFrame(g, this.uiImages, 226217, 160 - width / 2, 105, width, 30);
            g.setColor(16777215);
            g.drawString("队伍不能超过三人", 160, 110, Graphics.TOP | Graphics.HCENTER);
            return;
        }

        if (this.teamError == 2) {
            if (this.frameTick >= 136) {
                this.frameTick = 136;
            } else {
                this.frameTick += 10;
            }

            int width = this.frameTick + 40;
            GfxUtil.resetClip(g);
            GfxUtil.drawFrame(g, this.uiImages, 226217, 160 - width / 2, 105, width, 30);
            g.setColor(16777215);
            g.drawString("主角不能离队", 160, 110, Graphics.TOP | Graphics.HCENTER);
            return;
        }

        if (this.teamError == 3) {
            if (this.frameTick >= 136) {
                this.frameTick = 136;
            } else {
                this.frameTick += 10;
            }

            int width = this.frameTick + 40;
            GfxUtil.resetClip(g);
            GfxUtil.drawFrame(g, this.uiImages, 226217, 160 - width / 2, 105, width, 30);
            g.setColor(16777215);
            g.drawString("队伍最少留一人", 160, 110, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Draws a panel with a name strip and three bars (life, power, rage) for each hero shown. A
     * count of 1 shows heroIds[index] only. Any other count shows heroIds[0] to heroIds[count - 1]
     * and ignores index.
     */
    private void drawStatBars(Graphics g, int count, int index) {
        // pitch is one name-strip row plus 3 px. Trace with a 30 px row and three heroes: pitch
        // 33, height 3 * 33 + 20 = 119, frame y 61 to 180, first strip at top = 71.
        int pitch = this.iconImages[10].getHeight() / 5 + 3;
        int height = pitch * count + 20;
        int top = 120 - height / 2 + 10;
        GfxUtil.drawFrame(g, this.uiImages, 226217, 85, 120 - height / 2, 150, height);
        int hero;
        if (count == 1) {
            GfxUtil.drawRegion(g, this.iconImages[10], 100, top, 0, this.iconImages[10].getHeight() * this.game.party.heroIds[index] / 5, this.iconImages[10].getWidth(), this.iconImages[10].getHeight() / 5, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            // Bar outlines are 52 by 4, placed 0, 7 and 14 px below the strip's top, right of the
            // strip with a 10 px gap. The fills are 3 px tall, one pixel inside the outlines.
            g.drawRect(100 + this.iconImages[10].getWidth() + 10, top, 52, 4);
            g.drawRect(100 + this.iconImages[10].getWidth() + 10, top + 7, 52, 4);
            g.drawRect(100 + this.iconImages[10].getWidth() + 10, top + 14, 52, 4);
            g.setColor(16711680);
            // Bars are 51 px at full. For example, life 10 of maxLife 40 fills 12 px (510 / 40,
            // truncated). The maximums must be non-zero.
            g.fillRect(100 + 1 + this.iconImages[10].getWidth() + 10, top + 1, 51 * this.game.party.getLife(this.game.party.heroIds[index]) / this.game.party.getMaxLife(this.game.party.heroIds[index]), 3);
            g.setColor(255);
            g.fillRect(100 + 1 + this.iconImages[10].getWidth() + 10, top + 1 + 7, 51 * this.game.party.getPower(this.game.party.heroIds[index]) / this.game.party.getMaxPower(this.game.party.heroIds[index]), 3);
            g.setColor(65280);
            // Rage again scales against 100: rage 50 fills 51 * 50 / 100 = 25 px.
            g.fillRect(100 + 1 + this.iconImages[10].getWidth() + 10, top + 1 + 14, 51 * this.game.party.getRage(this.game.party.heroIds[index]) / 100, 3);
        } else {
            for (hero = 0; hero < count; ++hero) {
                GfxUtil.drawRegion(g, this.iconImages[10], 100, top + pitch * hero, 0, this.iconImages[10].getHeight() * this.game.party.heroIds[hero] / 5, this.iconImages[10].getWidth(), this.iconImages[10].getHeight() / 5, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.drawRect(100 + this.iconImages[10].getWidth() + 10, top + pitch * hero, 52, 4);
                g.drawRect(100 + this.iconImages[10].getWidth() + 10, top + 7 + pitch * hero, 52, 4);
                g.drawRect(100 + this.iconImages[10].getWidth() + 10, top + 14 + pitch * hero, 52, 4);
                g.setColor(16711680);
                g.fillRect(100 + 1 + this.iconImages[10].getWidth() + 10, top + 1 + pitch * hero, 51 * this.game.party.getLife(this.game.party.heroIds[hero]) / this.game.party.getMaxLife(this.game.party.heroIds[hero]), 3);
                g.setColor(255);
                g.fillRect(100 + 1 + this.iconImages[10].getWidth() + 10, top + 1 + 7 + pitch * hero, 51 * this.game.party.getPower(this.game.party.heroIds[hero]) / this.game.party.getMaxPower(this.game.party.heroIds[hero]), 3);
                g.setColor(65280);
                g.fillRect(100 + 1 + this.iconImages[10].getWidth() + 10, top + 1 + 14 + pitch * hero, 51 * this.game.party.getRage(this.game.party.heroIds[hero]) / 100, 3);
            }
        }
    }

    /**
     * Draws the hero picker, a two-row window over heroIds. The highlighted hero is pickIndex,
     * shown in the top row when pickSide is 0 and in the bottom row when it is 1.
     */
    private void paintPicker(Graphics g) {
        GfxUtil.drawFrame(g, this.uiImages, 226217, 160 - this.pickWidth / 2, 65, this.pickWidth, 110);
        g.setColor(0);
        g.drawString("选择人物", 160, 70, Graphics.TOP | Graphics.HCENTER);
        g.drawString("确定", 160 - this.pickWidth / 2 + 5, 170, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("取消", 160 + this.pickWidth / 2 - 5, 170, Graphics.BOTTOM | Graphics.RIGHT);
        int barX = 160 - this.pickWidth / 3;
        // Side 0 highlights the top row and lists the next hero below when the party has more than
        // one. That hero exists, because update never leaves pickIndex at the last hero on side 0.
        if (this.pickSide == 0) {
            GfxUtil.drawBox(g, barX, 93, (this.pickWidth << 1) / 3, 25, 544115, 544115, 544115, 544115);
            GfxUtil.drawOutlinedText(g, this.game.party.heroNames[this.game.party.heroIds[this.pickIndex]], 160, 93 + 5, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
            if (this.game.party.heroIds.length > 1) {
                g.setColor(0);
                g.drawString(this.game.party.heroNames[this.game.party.heroIds[this.pickIndex + 1]], 160, 125, Graphics.TOP | Graphics.HCENTER);
                return;
            }
        } else {
            // Side 1 highlights the bottom row and lists the previous hero above it. pickIndex is
            // at least 1 here, because only down sets side 1, and down also increments pickIndex.
            if (this.pickSide == 1) {
                GfxUtil.drawBox(g, barX, 120, (this.pickWidth << 1) / 3, 25, 544115, 544115, 544115, 544115);
                g.setColor(0);
                g.drawString(this.game.party.heroNames[this.game.party.heroIds[this.pickIndex - 1]], 160, 120 - 22, Graphics.TOP | Graphics.HCENTER);
                GfxUtil.drawOutlinedText(g, this.game.party.heroNames[this.game.party.heroIds[this.pickIndex]], 160, 120 + 5, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
            }

        }
    }

    /**
     * The sell dialog shows the stack name, the chosen quantity over the stack count, the unit
     * price and the total. Both prices are a quarter of price, with integer division applied after
     * multiplying: price 30 with quantity 3 shows 7 each but 22 in total, since 90 / 4 is 22.
     */
    private void paintSellDialog(Graphics g) {
        GfxUtil.resetClip(g);
        GfxUtil.drawFrame(g, this.uiImages, 226217, 100, 53, 120, 125);
        if (this.page == 2) {

            GfxUtil.drawBox(g, 110, 70, 100, 27, 1125445, 3756386, 44541, 0);
            GfxUtil.drawOutlinedText(g, this.game.party.inventory.items[this.cursor + this.scrollOffset].name, 160, 73, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
            GfxUtil.drawBox(g, 110, 97, 100, 27, 1125445, 3756386, 44541, 0);
            GfxUtil.drawOutlinedText(g, "" + this.quantity + "/" + this.getItemCountByKind(this.cursor + this.scrollOffset), 160 - 3, 97 + 3, 7546642, 16777215, Graphics.TOP | Graphics.RIGHT);
            // The first arrow is shown only while quantity can still go down.
            if (this.quantity > 1) {
                GfxUtil.drawRegion(g, this.uiImages[5], 117, 103, this.uiImages[5].getWidth() / 2, 0, this.uiImages[5].getWidth(), this.uiImages[5].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            }
            GfxUtil.drawRegion(g, this.uiImages[5], 160, 103, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() >> 1, this.uiImages[5].getWidth(), this.uiImages[5].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            GfxUtil.drawBox(g, 110 + 60, 97 + 3, 35, 20, 226217, 3756386, 44541, 0);
            GfxUtil.drawOutlinedText(g, "" + this.game.party.inventory.items[this.cursor + this.scrollOffset].price / 4, 200, 99 + 3, 7546642, 16777215, Graphics.TOP | Graphics.RIGHT);
            GfxUtil.drawBox(g, 110, 97 + 27, 100, 27, 1125445, 3756386, 44541, 0);
            GfxUtil.drawOutlinedText(g, "总价：", 110 + 7, 97 + 27 + 3, 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
            GfxUtil.drawOutlinedText(g, "" + this.game.party.inventory.items[this.cursor + this.scrollOffset].price * this.quantity / 4, 195 + 10, 97 + 27 + 3, 7546642, 16777215, Graphics.TOP | Graphics.RIGHT);
            GfxUtil.drawOutlinedText(g, "确定", 110, 155, 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
            GfxUtil.drawOutlinedText(g, "取消", 210, 155, 7546642, 16777215, Graphics.TOP | Graphics.RIGHT);
        } else if (this.page == 1) {
            // The equipment dialog matches the item dialog, but reads entries and getEntryCount
            // instead of the inventory.
            GfxUtil.drawBox(g, 110, 70, 100, 27, 1125445, 3756386, 44541, 0);
            GfxUtil.drawOutlinedText(g, this.entries[this.cursor + this.scrollOffset].name, 160, 73, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
            GfxUtil.drawBox(g, 110, 97, 100, 27, 1125445, 3756386, 44541, 0);
            GfxUtil.drawOutlinedText(g, "" + this.quantity + "/" + this.getEntryCount(this.cursor + this.scrollOffset), 160 - 3, 97 + 3, 7546642, 16777215, Graphics.TOP | Graphics.RIGHT);
            if (this.quantity > 1) {
                GfxUtil.drawRegion(g, this.uiImages[5], 117, 103, this.uiImages[5].getWidth() / 2, 0, this.uiImages[5].getWidth(), this.uiImages[5].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            }
            GfxUtil.drawRegion(g, this.uiImages[5], 160, 103, this.uiImages[5].getWidth() / 2, this.uiImages[5].getHeight() >> 1, this.uiImages[5].getWidth(), this.uiImages[5].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            GfxUtil.drawBox(g, 110 + 60, 97 + 3, 35, 20, 226217, 3756386, 44541, 0);
            GfxUtil.drawOutlinedText(g, "" + this.entries[this.cursor + this.scrollOffset].price / 4, 200, 99 + 3, 7546642, 16777215, Graphics.TOP | Graphics.RIGHT);
            GfxUtil.drawBox(g, 110, 97 + 27, 100, 27, 1125445, 3756386, 44541, 0);
            GfxUtil.drawOutlinedText(g, "总价：", 110 + 7, 97 + 27 + 3, 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
            GfxUtil.drawOutlinedText(g, "" + this.entries[this.cursor + this.scrollOffset].price * this.quantity / 4, 195 + 10, 97 + 27 + 3, 7546642, 16777215, Graphics.TOP | Graphics.RIGHT);
            GfxUtil.drawOutlinedText(g, "确定", 110, 155, 7546642, 16777215, Graphics.TOP | Graphics.LEFT);
            GfxUtil.drawOutlinedText(g, "取消", 210, 155, 7546642, 16777215, Graphics.TOP | Graphics.RIGHT);
        }

    }

    /**
     * Returns the count of the first entry whose id and level both match entries[index]. That
     * entry itself matches, so the result is its own count unless an earlier entry has the same id
     * and level.
     */
    private int getEntryCount(int index) {
        int id = this.entries[index].id;
        int level = this.entries[index].level;
        if (this.entries != null) {
            for (int i = 0; i < this.entries.length; ++i) {
                if (this.entries[i].id == id && this.entries[i].level == level) {
                    return this.entries[i].count;
                }
            }

        }
        return 0;
    }

    /**
     * Returns the count of the first item with the same kind as items[index], so stacks that share
     * a kind all report the first stack's count.
     */
    private int getItemCountByKind(int index) {
        int kind = this.game.party.inventory.items[index].kind;
        if (this.game.party.inventory.items != null) {
            for (int i = 0; i < this.game.party.inventory.items.length; ++i) {
                if (this.game.party.inventory.items[i].kind == kind) {
                    return this.game.party.inventory.items[i].count;
                }
            }

        }
        return 0;
    }

    /**
     * Draws the name centred at x + 60 and the optional status centred at x + 101, both in black.
     * Both branches draw the same thing, since paintTeam's strip provides the highlight. The
     * method ends with a full-screen clip.
     */
    private void drawNameRow(Graphics g, int x, int y, int row, String name, String status) {
        if (this.selectedRow != row) {
            GfxUtil.resetClip(g);
            g.setColor(0);
            g.drawString(name, x + 15 + 4 + 2 + 39, y + 2, Graphics.TOP | Graphics.HCENTER);
            if (status != null) {
                GfxUtil.resetClip(g);
                g.setColor(0);
                g.drawString(status, x + 15 + 4 + 2 + 75 + 4 + 2 + 19 - 20, y + 2, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, 320, 240);
            }
        } else {
            g.setColor(0);
            g.drawString(name, x + 15 + 4 + 2 + 39, y + 2, Graphics.TOP | Graphics.HCENTER);
            if (status != null) {
                GfxUtil.resetClip(g);
                g.setColor(0);
                g.drawString(status, x + 15 + 4 + 2 + 75 + 4 + 2 + 19 - 20, y + 2, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, 320, 240);
            }
        }
    }

    /**
     * Same layout as drawIconRow, but name and value are red in both states; only the box colours
     * change with selection.
     */
    private void drawUpgradedRow(Graphics g, int x, int y, int row, String name, Image iconSheet, int iconIndex, String value) {
        if (this.selectedRow != row) {
            GfxUtil.resetClip(g);
            GfxUtil.drawBox(g, x, y, 19, 20, 1125445, 3756386, 44541, 0);
            g.setClip(x + 2, y + 2, 15, 16);
            // The icon sheet is a strip of 15 px cells, and cell iconIndex starts at iconIndex * 15.
            // The 15x16 clip keeps neighbouring cells out.
            g.drawImage(iconSheet, x + 2 - iconIndex * 15, y + 2, 0);
            GfxUtil.resetClip(g);
            GfxUtil.drawBox(g, x + 15 + 4 + 2, y, 79, 20, 1125445, 3756386, 44541, 0);
            g.setColor(16711680);
            g.drawString(name, x + 15 + 4 + 2 + 39, y + 2, Graphics.TOP | Graphics.HCENTER);
            if (value != null) {
                GfxUtil.resetClip(g);
                GfxUtil.drawBox(g, x + 15 + 4 + 2 + 75 + 4 + 2, y, 38, 20, 1125445, 3756386, 44541, 0);
                g.setColor(16711680);
                g.drawString(value, x + 15 + 4 + 2 + 75 + 4 + 2 + 19, y + 2, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, 320, 240);
            }
        } else {
            GfxUtil.resetClip(g);
            GfxUtil.drawBox(g, x, y, 19, 20, 8509695, 5924713, 10005659, 11450269);
            g.setClip(x + 2, y + 2, 15, 16);
            g.drawImage(iconSheet, x + 2 - iconIndex * 15, y + 2, 0);
            GfxUtil.resetClip(g);
            GfxUtil.drawBox(g, x + 15 + 4 + 2, y, 79, 20, 8509695, 5924713, 10005659, 11450269);
            g.setColor(16711680);
            g.drawString(name, x + 15 + 4 + 2 + 39, y + 2, Graphics.TOP | Graphics.HCENTER);
            if (value != null) {
                GfxUtil.resetClip(g);
                GfxUtil.drawBox(g, x + 15 + 4 + 2 + 75 + 4 + 2, y, 38, 20, 8509695, 5924713, 10005659, 11450269);
                g.setColor(16711680);
                g.drawString(value, x + 15 + 4 + 2 + 75 + 4 + 2 + 19, y + 2, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, 320, 240);
            }
        }
    }

    /**
     * Draws one list row: a 19 by 20 icon box holding one 15 by 16 icon cell, a 79 px name box
     * with the name centred at x + 60 and, when value is not null, a 38 px box with the value
     * centred at x + 121. The row matching selectedRow gets the second palette and black text, the
     * others white text. row is the visible row, not the entry index.
     */
    private void drawIconRow(Graphics g, int x, int y, int row, String name, Image iconSheet, int iconIndex, String value) {
        if (this.selectedRow != row) {
            GfxUtil.resetClip(g);
            GfxUtil.drawBox(g, x, y, 19, 20, 1125445, 3756386, 44541, 0);
            g.setClip(x + 2, y + 2, 15, 16);
            g.drawImage(iconSheet, x + 2 - iconIndex * 15, y + 2, 0);
            GfxUtil.resetClip(g);
            GfxUtil.drawBox(g, x + 15 + 4 + 2, y, 79, 20, 1125445, 3756386, 44541, 0);
            g.setColor(16777215);
            g.drawString(name, x + 15 + 4 + 2 + 39, y + 2, Graphics.TOP | Graphics.HCENTER);
            if (value != null) {
                GfxUtil.resetClip(g);
                GfxUtil.drawBox(g, x + 15 + 4 + 2 + 75 + 4 + 2, y, 38, 20, 1125445, 3756386, 44541, 0);
                g.setColor(16777215);
                g.drawString(value, x + 15 + 4 + 2 + 75 + 4 + 2 + 19, y + 2, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, 320, 240);
            }
        } else {
            GfxUtil.resetClip(g);
            GfxUtil.drawBox(g, x, y, 19, 20, 8509695, 5924713, 10005659, 11450269);
            g.setClip(x + 2, y + 2, 15, 16);
            g.drawImage(iconSheet, x + 2 - iconIndex * 15, y + 2, 0);
            GfxUtil.resetClip(g);
            GfxUtil.drawBox(g, x + 15 + 4 + 2, y, 79, 20, 8509695, 5924713, 10005659, 11450269);
            g.setColor(0);
            g.drawString(name, x + 15 + 4 + 2 + 39, y + 2, Graphics.TOP | Graphics.HCENTER);
            if (value != null) {
                GfxUtil.resetClip(g);
                GfxUtil.drawBox(g, x + 15 + 4 + 2 + 75 + 4 + 2, y, 38, 20, 8509695, 5924713, 10005659, 11450269);
                g.setColor(0);
                g.drawString(value, x + 15 + 4 + 2 + 75 + 4 + 2 + 19, y + 2, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, 320, 240);
            }
        }
    }

    /**
     * Draws a centred menu of count rows, 25 px each. Trace for two items: height 65, frame y 88
     * to 153, top 93, and selected 1 puts the highlight at y 118. The selected item is drawn
     * outlined on the highlight, and the loop skips it so it is not drawn twice.
     */
    private void drawMenu(Graphics g, int count, int selected, String[] items) {
        int height = count * 25 + 15;
        int top = 120 - height / 2 + 5;
        GfxUtil.drawFrame(g, this.uiImages, 226217, 85, 120 - height / 2, 150, height);
        GfxUtil.drawBox(g, 110, top + 25 * selected, 100, 25, 544115, 544115, 544115, 544115);
        GfxUtil.drawOutlinedText(g, items[selected], 160, top + selected * 25 + 5, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < count; ++i) {
            if (selected != i) {
                g.setColor(0);
                g.drawString(items[i], 160, top + i * 25 + 5, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Runs one input step for the current page. Handlers read GameMain's static key flags and
     * clear them with clearInput or GameMain.clearKeys, so a flag that stays set does not fire
     * again on the next call. A handler that changes page or state usually resets the list window
     * and the description in the same step.
     */
    public final void update() {
        switch (this.page) {
            case 0:
                switch (this.menuState) {
                    case 0:
                        // Up and down cycle the viewed hero with wrap-around; the next paint
                        // redraws the stats from heroIds[heroIndex].
                        if (GameMain.keyUp) {
                            GameMain.clearKeys();
                            --this.heroIndex;
                            if (this.heroIndex < 0) {
                                this.heroIndex = this.game.party.heroIds.length - 1;
                            }
                        }
                        if (GameMain.keyDown) {
                            GameMain.clearKeys();
                            ++this.heroIndex;
                            if (this.heroIndex > this.game.party.heroIds.length - 1) {
                                this.heroIndex = 0;
                            }
                        }
                        // Left opens the quest page. The stage description loaded last is the text
                        // shown for quest row 0, which selectedRow 0 points at.
                        if (GameMain.keyLeft) {
                            GameMain.clearKeys();
                            resetScroll();
                            this.descLines = GfxUtil.wrapText(DropTable.descriptions[0], 100);
                            this.selectedRow = 0;
                            this.page = 4;
                            this.descLines = GameMain.loadDescription(this.game.currentStage);
                        }
                        // Right opens the equipment bag with focusInList unchanged. resetBrowse
                        // builds entries for tabIndex and replaces the description when that tab
                        // has any entries.
                        if (GameMain.keyRight) {
                            GameMain.clearKeys();
                            resetScroll();
                            // With no equipment the description stays null and resetBrowse leaves
                            // entries null.
                            if (this.game.party.inventory.equipments != null) {
                                this.descLines = GfxUtil.wrapText(this.game.party.inventory.equipments[0].description, 100);
                            }
                            this.selectedRow = 0;
                            this.page = 1;
                            resetBrowse();
                        }
                        if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                            GameMain.clearKeys();
                            this.menuState = 1;
                        }
                        // Back leaves the menu through GameMain.nextScreen, after clearInput has
                        // consumed the back flag.
                        if (GameMain.keyBack) {
                            clearInput();
                            resetScroll();
                            GameMain.nextScreen = GameMain.HUB;
                        }

                        break;
                    case 1:
                        // The hero menu wraps: up from 0 goes to 2, and down from 2 goes to 0.
                        if (GameMain.keyUp) {
                            GameMain.clearKeys();
                            --this.menuCursor;
                            if (this.menuCursor < 0) {
                                this.menuCursor = heroMenuItems.length - 1;
                            }
                        }
                        if (GameMain.keyDown) {
                            GameMain.clearKeys();
                            ++this.menuCursor;
                            if (this.menuCursor > heroMenuItems.length - 1) {
                                this.menuCursor = 0;
                            }
                        }
                        // Back closes the menu and resets menuCursor, so the menu reopens on its
                        // first item.
                        if (GameMain.keyBack) {
                            clearInput();
                            resetScroll();
                            this.menuCursor = 0;
                            this.menuState = 0;
                        }
                        if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                            clearInput();
                            // The chosen item opens its view. The equipment view starts on slot 0
                            // and shows that slot's description only when the slot holds something
                            // (id not -1). The skill view starts on the hero's first skill,
                            // because resetScroll has zeroed cursor and scrollOffset.
                            if (this.menuCursor == 0) {
                                this.menuState = 2;
                                resetScroll();
                                this.selectedRow = 0;
                                this.actionState = 0;
                                if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].id != -1) {
                                    this.descLines = GfxUtil.wrapText(this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].description, 100);
                                }
                            } else if (this.menuCursor == 1) {
                                this.menuState = 3;
                                resetScroll();
                                this.selectedRow = 0;
                                this.descLines = null;
                                this.descLines = GfxUtil.wrapText(this.game.party.skills[this.game.party.heroIds[this.heroIndex]][this.cursor + this.scrollOffset].description, 100);
                            } else if (this.menuCursor == 2) {
                                this.menuState = 4;
                            }
                        }
                        break;
                    case 2:
                        switch (this.actionState) {
                            case 0:
                                // Left and right change hero but keep the slot row, then reload
                                // the description for the same slot of the new hero. resetScroll
                                // has already cleared it, so an empty slot leaves no text.
                                if (GameMain.keyLeft) {
                                    GameMain.clearKeys();
                                    --this.heroIndex;
                                    if (this.heroIndex < 0) {
                                        this.heroIndex = this.game.party.heroIds.length - 1;
                                    }
                                    resetScroll();
                                    if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].id != -1) {
                                        this.descLines = GfxUtil.wrapText(this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].description, 100);
                                    }
                                }
                                if (GameMain.keyRight) {
                                    GameMain.clearKeys();
                                    ++this.heroIndex;
                                    if (this.heroIndex > this.game.party.heroIds.length - 1) {
                                        this.heroIndex = 0;
                                    }
                                    resetScroll();
                                    if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].id != -1) {
                                        this.descLines = GfxUtil.wrapText(this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].description, 100);
                                    }
                                }
                                // Up and down wrap over the four slots, 0 to 3.
                                if (GameMain.keyUp) {
                                    GameMain.clearKeys();
                                    --this.selectedRow;
                                    if (this.selectedRow < 0) {
                                        this.selectedRow = 3;
                                    }
                                    resetScroll();
                                    if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].id != -1) {
                                        this.descLines = GfxUtil.wrapText(this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].description, 100);
                                    }
                                }
                                if (GameMain.keyDown) {
                                    GameMain.clearKeys();
                                    ++this.selectedRow;
                                    if (this.selectedRow > 3) {
                                        this.selectedRow = 0;
                                    }
                                    resetScroll();
                                    if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].id != -1) {
                                        this.descLines = GfxUtil.wrapText(this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].description, 100);
                                    }
                                }
                                if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                                    clearInput();
                                    // Filling the candidate list comes before showing it.
                                    // fillEquipPool prepares equipPool and slotTargets for this
                                    // slot and hero, and the list reads them on the next paint.
                                    this.game.party.fillEquipPool(this.selectedRow, this.game.party.heroIds[this.heroIndex]);
                                    this.cursor = 0;
                                    this.scrollOffset = 0;
                                    this.actionState = 1;
                                }
                                // Back returns to the hero menu with menuCursor still 0, so the
                                // same item stays highlighted.
                                if (GameMain.keyBack) {
                                    clearInput();
                                    resetScroll();
                                    this.menuState = 1;
                                    return;
                                }

                                break;
                            case 1:
                                // At the top row, up scrolls the candidate window back when it has
                                // scrolled, and otherwise stays put.
                                if (GameMain.keyUp) {
                                    clearInput();
                                    if (this.cursor == 0) {
                                        if (this.scrollOffset == 0) {
                                            this.cursor = 0;
                                        } else {
                                            --this.scrollOffset;
                                        }
                                    } else {
                                        --this.cursor;
                                    }
                                }
                                if (GameMain.keyDown) {
                                    clearInput();
                                    int shownCount = 0;
                                    if (this.game.party.slotTargets != null) {
                                        shownCount = this.game.party.equipPool.length > 4 ? 4 : this.game.party.equipPool.length;
                                    }
                                    // cursor can reach shownCount, the last of the shownCount + 1 rows, counting
                                    // unequip. Beyond that the window scrolls while entries
                                    // remain.
                                    if (this.cursor >= shownCount) {
                                        this.cursor = shownCount;
                                        if (this.game.party.slotTargets != null && this.cursor + this.scrollOffset < this.game.party.slotTargets.length) {
                                            ++this.scrollOffset;
                                        }
                                    } else {
                                        ++this.cursor;
                                    }
                                }
                                if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                                    clearInput();
                                    // the first row unequips the slot
                                    if (this.cursor == 0) {
                                        this.actionState = 0;
                                        // Passing -1, -1 clears the slot. The view then returns to
                                        // slot 0, not to the slot just cleared, and shows slot 0's
                                        // description if that slot is filled.
                                        this.game.party.assignSlot(this.game.party.heroIds[this.heroIndex], this.selectedRow, -1, -1);
                                        this.selectedRow = 0;
                                        this.cursor = 0;
                                        this.scrollOffset = 0;
                                        this.descLines = null;
                                        if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].id != -1) {
                                            this.descLines = GfxUtil.wrapText(this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].description, 100);
                                        }
                                    } else {
                                        // Any other row opens the comparison; the candidate is
                                        // still read from cursor + scrollOffset - 1.
                                        this.actionState = 2;
                                    }
                                }
                                // Back returns to the slot list, keeping selectedRow and reloading
                                // that slot's description.
                                if (GameMain.keyBack) {
                                    clearInput();
                                    this.actionState = 0;
                                    this.descLines = null;
                                    if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].id != -1) {
                                        this.descLines = GfxUtil.wrapText(this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].description, 100);
                                        return;
                                    }
                                }

                                break;
                            case 2:
                                // Confirm only moves to state 3; the equip itself happens on the
                                // next update call, with no key needed.
                                if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                                    clearInput();
                                    this.actionState = 3;
                                }
                                if (GameMain.keyBack) {
                                    clearInput();
                                    this.actionState = 0;
                                    resetScroll();
                                    if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].id != -1) {
                                        this.descLines = GfxUtil.wrapText(this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].description, 100);
                                        return;
                                    }
                                }

                                break;
                            case 3:
                                // assignSlot must read slotTargets at cursor + scrollOffset - 1
                                // before resetScroll sets both to 0. The view then stays on the
                                // same slot and shows the new item's description.
                                this.game.party.assignSlot(this.game.party.heroIds[this.heroIndex], this.selectedRow, this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][0], this.game.party.slotTargets[this.cursor + this.scrollOffset - 1][1]);
                                resetScroll();
                                if (this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].id != -1) {
                                    this.descLines = GfxUtil.wrapText(this.game.party.equipSlots[this.game.party.heroRow(this.game.party.heroIds[this.heroIndex])][this.selectedRow].description, 100);
                                }
                                this.actionState = 0;
                            default:
                                break;
                        }

                        break;
                    case 3:
                        try {
                            // The skill list uses the same window as the bags, without an extra
                            // row: the cursor moves within up to four rows, and scrollOffset moves
                            // at the edges. Each move resets the ticker and loads the skill at
                            // cursor + scrollOffset.
                            if (GameMain.keyUp) {
                                clearInput();
                                if (this.cursor == 0) {
                                    if (this.scrollOffset == 0) {
                                        this.cursor = 0;
                                    } else {
                                        --this.scrollOffset;
                                    }
                                } else {
                                    --this.cursor;
                                }
                                this.selectedRow = this.cursor;
                                this.descLines = null;
                                this.textIndex = 0;
                                this.textOffset = 0;
                                this.frameTick = 0;
                                this.descLines = GfxUtil.wrapText(this.game.party.skills[this.game.party.heroIds[this.heroIndex]][this.cursor + this.scrollOffset].description, 100);
                            }
                            if (GameMain.keyDown) {
                                clearInput();
                                int skillCount = this.game.party.skills[this.game.party.heroIds[this.heroIndex]].length;
                                int shownCount = skillCount > 4 ? 4 : skillCount;
                                // Trace with six skills: shownCount is 4. At cursor 3, down keeps
                                // cursor 3 and raises scrollOffset while 3 + scrollOffset < 5, so
                                // it stops at 2 with skill 5 selected.
                                if (this.cursor >= shownCount - 1) {
                                    this.cursor = shownCount - 1;
                                    if (this.cursor + this.scrollOffset < skillCount - 1) {
                                        ++this.scrollOffset;
                                    }
                                } else {
                                    ++this.cursor;
                                }
                                this.selectedRow = this.cursor;
                                this.descLines = null;
                                this.textIndex = 0;
                                this.textOffset = 0;
                                this.frameTick = 0;
                                this.descLines = GfxUtil.wrapText(this.game.party.skills[this.game.party.heroIds[this.heroIndex]][this.cursor + this.scrollOffset].description, 100);
                            }
                            // Changing hero restarts at the new hero's first skill, because
                            // resetScroll zeroes cursor and scrollOffset before the lookup.
                            if (GameMain.keyLeft) {
                                GameMain.clearKeys();
                                --this.heroIndex;
                                if (this.heroIndex < 0) {
                                    this.heroIndex = this.game.party.heroIds.length - 1;
                                }
                                resetScroll();
                                this.selectedRow = 0;
                                this.descLines = null;
                                this.descLines = GfxUtil.wrapText(this.game.party.skills[this.game.party.heroIds[this.heroIndex]][this.cursor + this.scrollOffset].description, 100);
                            }
                            if (GameMain.keyRight) {
                                GameMain.clearKeys();
                                ++this.heroIndex;
                                if (this.heroIndex > this.game.party.heroIds.length - 1) {
                                    this.heroIndex = 0;
                                }
                                resetScroll();
                                this.selectedRow = 0;
                                this.descLines = null;
                                this.descLines = GfxUtil.wrapText(this.game.party.skills[this.game.party.heroIds[this.heroIndex]][this.cursor + this.scrollOffset].description, 100);
                            }
                            if (GameMain.keyBack) {
                                clearInput();
                                resetScroll();
                                this.menuState = 1;
                            }
                        } catch (Exception e) {
                            // Any exception in the skill input is logged, and the step ends there.
                            GfxUtil.logError("运行技能出错" + e);
                        }

                        break;
                    case 4:
                        // The attribute panel only changes hero and closes. Confirm, alt and back
                        // all return to the hero menu on its first item.
                        if (GameMain.keyLeft) {
                            GameMain.clearKeys();
                            --this.heroIndex;
                            if (this.heroIndex < 0) {
                                this.heroIndex = this.game.party.heroIds.length - 1;
                            }
                        }
                        if (GameMain.keyRight) {
                            GameMain.clearKeys();
                            ++this.heroIndex;
                            if (this.heroIndex > this.game.party.heroIds.length - 1) {
                                this.heroIndex = 0;
                            }
                        }
                        if ((GameMain.keyFire) || (GameMain.keyAlt) || (GameMain.keyBack)) {
                            clearInput();
                            this.menuCursor = 0;
                            this.menuState = 1;
                        }
                    default:
                        break;
                }

                break;
            case 1:
                // While focus is on the page tabs, left and right change page, confirm enters the
                // category tabs of the list, and back leaves the menu.
                if (!this.focusInList) {
                    if (GameMain.keyLeft) {
                        clearInput();
                        resetScroll();
                        this.selectedRow = 0;
                        this.page = 0;
                        this.focusInList = false;
                        this.tabIndex = 0;
                    }
                    if (GameMain.keyRight) {
                        clearInput();
                        resetScroll();
                        if (this.game.party.inventory.items != null) {
                            this.descLines = GfxUtil.wrapText(this.game.party.inventory.items[0].description, 100);
                        }
                        this.selectedRow = 0;
                        this.page = 2;
                        this.focusInList = false;
                        this.tabIndex = 0;
                    }
                    // Confirm enters the list on tab 0 and builds that tab's entries.
                    if (GameMain.keyFire) {
                        clearInput();
                        this.focusInList = true;
                        this.tabIndex = 0;
                        resetBrowse();
                    }
                    if (GameMain.keyBack) {
                        clearInput();
                        resetScroll();
                        GameMain.nextScreen = GameMain.HUB;
                        this.focusInList = false;
                    }
                } else if (this.game.party.inventory.equipments == null) {
                    // With no equipment at all, only tab switching and leaving are possible; up
                    // leaves, because entries stays null when there is nothing to add.
                    switch (this.subState) {
                        case 0:
                            if (GameMain.keyLeft) {
                                clearInput();
                                --this.tabIndex;
                                if (this.tabIndex < 0) {
                                    this.tabIndex = 2;
                                }
                                resetBrowse();
                            }
                            if ((GameMain.keyUp) && (this.entries == null)) {
                                this.focusInList = false;
                            }
                            if (GameMain.keyRight) {
                                clearInput();
                                ++this.tabIndex;
                                if (this.tabIndex > 2) {
                                    this.tabIndex = 0;
                                }
                                resetBrowse();
                            }
                            if (GameMain.keyBack) {
                                clearInput();
                                this.focusInList = false;
                            }

                            break;
                        // A result popup still open here is closed by confirm.
                        case 4:
                            if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                                clearInput();
                                resetScroll();
                                this.subState = 0;
                                resetBrowse();
                            }
                            break;
                        default:
                            break;
                    }
                } else
                    switch (this.subState) {
                        case 0:
                            // At the top row, up scrolls back when possible and otherwise returns
                            // focus to the page tabs; it also returns focus when the tab has no
                            // entries.
                            if (GameMain.keyUp) {
                                clearInput();
                                --this.cursor;
                                if (this.cursor < 0) {
                                    this.cursor = 0;
                                    if (this.scrollOffset > 0) {
                                        --this.scrollOffset;
                                    } else {
                                        this.focusInList = false;
                                    }
                                }
                                if (this.entries == null) {
                                    this.focusInList = false;
                                }
                                this.textIndex = 0;
                                this.textOffset = 0;
                                this.frameTick = 0;
                                if (this.entries != null) {
                                    this.descLines = GfxUtil.wrapText(this.entries[this.cursor + this.scrollOffset].description, 100);
                                }
                                this.selectedRow = this.cursor;
                            }
                            // Down needs entries. Trace with six entries: shownCount is 4, so from
                            // cursor 3 down keeps cursor 3 and scrolls while scrollOffset < 2,
                            // ending on entry 5.
                            if ((GameMain.keyDown) && (this.entries != null)) {
                                clearInput();
                                ++this.cursor;
                                int shownCount = 4 >= this.entries.length ? this.entries.length : 4;
                                if (this.cursor > shownCount - 1) {
                                    this.cursor = shownCount - 1;
                                    if ((this.entries.length > 4) && (this.scrollOffset < this.entries.length - 4)) {
                                        ++this.scrollOffset;
                                    }
                                }
                                this.textIndex = 0;
                                this.textOffset = 0;
                                this.frameTick = 0;
                                this.descLines = GfxUtil.wrapText(this.entries[this.cursor + this.scrollOffset].description, 100);
                                this.selectedRow = this.cursor;
                            }
                            // Confirm opens the action menu only when the tab has entries, and
                            // resets the ticker so the frozen text restarts afterwards.
                            if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                                clearInput();
                                if (this.entries != null) {
                                    this.subState = 1;
                                    this.menuCursor = 0;
                                    this.textIndex = 0;
                                    this.textOffset = 0;
                                    this.frameTick = 0;
                                }
                            }
                            if (GameMain.keyLeft) {
                                clearInput();
                                --this.tabIndex;
                                if (this.tabIndex < 0) {
                                    this.tabIndex = 2;
                                }
                                resetBrowse();
                            }
                            if (GameMain.keyRight) {
                                clearInput();
                                ++this.tabIndex;
                                if (this.tabIndex > 2) {
                                    this.tabIndex = 0;
                                }
                                resetBrowse();
                            }
                            if (GameMain.keyBack) {
                                clearInput();
                                this.focusInList = false;
                            }

                            break;
                        case 1:
                            // The action menu clamps rather than wraps, so menuCursor stays within
                            // 0 and 1.
                            if (GameMain.keyUp) {
                                clearInput();
                                --this.menuCursor;
                                if (this.menuCursor <= 0) {
                                    this.menuCursor = 0;
                                }
                            }
                            if (GameMain.keyDown) {
                                clearInput();
                                ++this.menuCursor;
                                if (this.menuCursor >= bagMenuItems.length - 1) {
                                    this.menuCursor = bagMenuItems.length - 1;
                                }
                            }
                            if (GameMain.keyBack) {
                                clearInput();
                                this.subState = 0;
                            }
                            // Confirm on item 0 opens the hero picker on the first hero; confirm
                            // on item 1 opens the sell dialog with quantity 1.
                            if (this.menuCursor == 0) {
                                if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                                    clearInput();
                                    this.subState = 2;
                                    this.pickSide = 0;
                                    this.pickIndex = 0;
                                }
                            } else if ((this.menuCursor == 1) &&
                                    ((GameMain.keyFire) || (GameMain.keyAlt))) {
                                clearInput();
                                this.quantity = 1;
                                this.subState = 3;
                            }

                            break;
                        case 2:
                            if (GameMain.keyUp) {
                                clearInput();
                                this.pickSide = 0;
                                --this.pickIndex;
                                if (this.pickIndex <= 0) {
                                    this.pickIndex = 0;
                                }
                            }
                            if (GameMain.keyDown) {
                                clearInput();
                                if (this.game.party.heroIds.length > 1) {
                                    this.pickSide = 1;
                                    ++this.pickIndex;
                                    if (this.pickIndex > this.game.party.heroIds.length - 1) {
                                        this.pickIndex = (this.game.party.heroIds.length - 1);
                                    }
                                }
                            }
                            if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                                clearInput();
                                // Level check: the picked hero's level must be at least the
                                // entry's requiredLevel. Kind check: entries of category 0 also
                                // need the hero's equip kind to equal the entry's kind, and other
                                // categories pass. Only when both checks pass is the piece
                                // assigned, to slot category of that hero, with its id and level.
                                if (this.game.party.getLevel(this.game.party.heroIds[this.pickIndex]) >= this.entries[this.cursor + this.scrollOffset].requiredLevel) {
                                    this.levelEnough = true;
                                }
                                if (this.entries[this.cursor + this.scrollOffset].category != 0) {
                                    this.canEquip = true;
                                } else if (this.game.party.getEquipKind(this.game.party.heroIds[this.pickIndex]) == this.entries[this.cursor + this.scrollOffset].kind) {
                                    this.canEquip = true;
                                }
                                if ((this.levelEnough) && (this.canEquip)) {
                                    this.game.party.assignSlot(this.game.party.heroIds[this.pickIndex], this.entries[this.cursor + this.scrollOffset].category, this.entries[this.cursor + this.scrollOffset].id, this.entries[this.cursor + this.scrollOffset].level);
                                }
                                // Whether or not the piece was equipped, the list is rebuilt and
                                // the result popup opens with frameTick 0, so the popup grows from
                                // its narrow size.
                                this.selectedRow = 0;
                                resetScroll();
                                if (this.entries != null) {
                                    this.descLines = GfxUtil.wrapText(this.entries[0].description, 100);
                                }
                                this.subState = 4;
                                this.frameTick = 0;
                                resetBrowse();
                            }
                            if (GameMain.keyBack) {
                                clearInput();
                                this.subState = 0;
                            }

                            break;
                        case 3:
                            // Up raises quantity up to the stack count, but only when the stack
                            // holds more than one; down lowers it to no less than 1.
                            if ((GameMain.keyUp) &&
                                    (getEntryCount(this.cursor + this.scrollOffset) > 1)) {
                                ++this.quantity;
                                if (this.quantity > getEntryCount(this.cursor + this.scrollOffset)) {
                                    this.quantity = getEntryCount(this.cursor + this.scrollOffset);
                                }
                            }

                            if (GameMain.keyDown) {
                                --this.quantity;
                                if (this.quantity <= 1) {
                                    this.quantity = 1;
                                }
                            }
                            if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                                clearInput();
                                this.subState = 0;
                                // selling returns a quarter of the price
                                this.game.party.gold += this.entries[this.cursor + this.scrollOffset].price * this.quantity / 4;
                                // Gold is added from the entry before removeEquipment takes
                                // quantity pieces of that id and level. resetScroll then zeroes
                                // the window, so the description read next is entry 0 of the list
                                // built before the sale. resetBrowse rebuilds entries and replaces
                                // that description when any entries remain.
                                this.game.party.inventory.removeEquipment(this.entries[this.cursor + this.scrollOffset].id, this.entries[this.cursor + this.scrollOffset].level, this.quantity);
                                this.selectedRow = 0;
                                resetScroll();
                                this.descLines = GfxUtil.wrapText(this.entries[this.cursor + this.scrollOffset].description, 100);
                                resetBrowse();
                            }
                            if (GameMain.keyBack) {
                                clearInput();
                                this.subState = 0;
                            }
                            break;
                        case 4:
                            // Closing the result clears both check flags, so the next picker
                            // starts from false, and rebuilds the list.
                            if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                                clearInput();
                                this.selectedRow = 0;
                                resetScroll();
                                this.descLines = GfxUtil.wrapText(this.game.party.inventory.equipments[0].description, 100);
                                this.levelEnough = false;
                                this.canEquip = false;
                                this.subState = 0;
                                resetBrowse();
                            }

                            break;
                        default:
                            break;
                    }
                break;
            case 2:
                updateItemBag();
                break;
            case 3:
                switch (this.teamError) {
                    case 0:
                        // Up and down clamp to the hero rows instead of wrapping, and load the
                        // description indexed by the selected hero's id.
                        if (GameMain.keyUp) {
                            GameMain.clearKeys();
                            --this.selectedRow;
                            if (this.selectedRow < 0) {
                                this.selectedRow = 0;
                            }
                            resetScroll();
                            this.descLines = GfxUtil.wrapText(DropTable.descriptions[this.game.party.heroIds[this.selectedRow]], 100);
                        }
                        if (GameMain.keyDown) {
                            GameMain.clearKeys();
                            ++this.selectedRow;
                            if (this.selectedRow > this.game.party.heroIds.length - 1) {
                                this.selectedRow = (this.game.party.heroIds.length - 1);
                            }
                            resetScroll();
                            this.descLines = GfxUtil.wrapText(DropTable.descriptions[this.game.party.heroIds[this.selectedRow]], 100);
                        }
                        if (GameMain.keyLeft) {
                            GameMain.clearKeys();
                            resetScroll();
                            if (this.game.party.inventory.items != null) {
                                this.descLines = GfxUtil.wrapText(this.game.party.inventory.items[0].description, 100);
                            }
                            this.selectedRow = 0;
                            this.page = 2;
                        }
                        if (GameMain.keyRight) {
                            GameMain.clearKeys();
                            resetScroll();
                            this.selectedRow = 0;
                            this.page = 4;
                            this.descLines = GameMain.loadDescription(this.game.currentStage);
                        }
                        // Confirm toggles the selected hero in or out of the team. A result of 1,
                        // 2 or 3 raises a message that blocks this page until it is confirmed.
                        if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                            GameMain.clearKeys();
                            this.teamError = toggleTeamMember(this.selectedRow);
                        }
                        if (GameMain.keyBack) {
                            clearInput();
                            resetScroll();
                            GameMain.nextScreen = GameMain.HUB;
                        }

                        break;
                    // Each error code only waits for confirm; paintTeam draws the message itself.
                    case 1:
                        if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                            GameMain.clearKeys();
                            this.teamError = 0;
                        }
                        break;
                    case 2:
                        if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                            GameMain.clearKeys();
                            this.teamError = 0;
                        }
                        break;
                    case 3:
                        if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                            GameMain.clearKeys();
                            this.teamError = 0;
                        }
                        break;
                    default:
                        break;
                }

                break;
            case 4:
                // Each move reloads the text for the new row through showQuestText.
                if (GameMain.keyUp) {
                    GameMain.clearKeys();
                    --this.selectedRow;
                    if (this.selectedRow < 0) {
                        // Quest rows wrap over every title, although paintQuests draws only three.
                        this.selectedRow = (GameText.questTitles.length - 1);
                    }
                    showQuestText(this.selectedRow);
                }
                if (GameMain.keyDown) {
                    GameMain.clearKeys();
                    ++this.selectedRow;
                    if (this.selectedRow > GameText.questTitles.length - 1) {
                        this.selectedRow = 0;
                    }
                    showQuestText(this.selectedRow);
                }
                if (GameMain.keyLeft) {
                    clearInput();
                    resetScroll();
                    this.descLines = GfxUtil.wrapText(DropTable.descriptions[0], 100);
                    this.selectedRow = 0;
                    this.page = 3;
                }
                if (GameMain.keyRight) {
                    clearInput();
                    resetScroll();
                    this.selectedRow = 0;
                    this.page = 0;
                }
                if (GameMain.keyBack) {
                    clearInput();
                    resetScroll();
                    GameMain.nextScreen = GameMain.HUB;
                }
            default:
                break;

        }
    }

    /**
     * Rebuilds entries from inventory.equipments for the current tab, keeping inventory order, and
     * resets the window to the top. entries ends null when nothing matches, and descLines is then
     * left as it was.
     */
    private void resetBrowse() {
        this.entries = null;
        // The null test is part of the loop condition, so with no equipment the loop does not run
        // at all.
        for (int i = 0; this.game.party.inventory.equipments != null && i < this.game.party.inventory.equipments.length; ++i) {
            switch (this.tabIndex) {
                case 0:
                    if (this.game.party.inventory.equipments[i].category == 0) {
                        addEntry(this.game.party.inventory.equipments[i]);
                    }
                    break;
                case 1:
                    if ((this.game.party.inventory.equipments[i].category == 1) || (this.game.party.inventory.equipments[i].category == 2)) {
                        addEntry(this.game.party.inventory.equipments[i]);
                    }
                    break;
                case 2:
                    if (this.game.party.inventory.equipments[i].category == 3) {
                        addEntry(this.game.party.inventory.equipments[i]);
                    }
                    break;
                default:
                    break;
            }
        }
        this.textIndex = 0;
        this.textOffset = 0;
        this.frameTick = 0;
        this.cursor = 0;
        this.scrollOffset = 0;
        this.selectedRow = 0;
        // Loads the first entry's description, since cursor and scrollOffset were just set to 0.
        if (this.entries != null) {
            this.descLines = GfxUtil.wrapText(this.entries[this.cursor + this.scrollOffset].description, 100);
        }
        this.selectedRow = this.cursor;
    }

    /**
     * Appends one piece by copying into an array one element longer, so building n entries
     * allocates n arrays; the first call creates a one-element array.
     */
    private void addEntry(Equipment piece) {
        if (this.entries == null) {
            this.entries = new Equipment[1];
            this.entries[0] = piece;
            return;
        }
        Equipment[] grown = new Equipment[this.entries.length + 1];
        for (int i = 0; i < grown.length; ++i) {
            if (i != grown.length - 1) {
                grown[i] = this.entries[i];
            } else {
                grown[i] = piece;
            }
        }

        this.entries = grown;
    }

    /**
     * Picks the quest text for a row. Row 0 gets the stage description. Rows 1 and 2 get the done
     * text when the side quest is done, otherwise an in-progress text when accepted (index 3 for
     * quest 1, index 2 for quest 2), otherwise text 0. Other rows leave descLines null, so no
     * ticker shows.
     */
    private void showQuestText(int row) {
        this.descLines = null;
        this.textIndex = 0;
        this.textOffset = 0;
        this.frameTick = 0;
        switch (row) {
            case 0:
                this.descLines = GameMain.loadDescription(this.game.currentStage);
                break;
            case 1:
                if (this.game.sideQuest1Done) {
                    this.descLines = GfxUtil.wrapText(GameText.questStatusTexts[1], 100);
                } else if (this.game.sideQuest1Accepted) {
                    this.descLines = GfxUtil.wrapText(GameText.questStatusTexts[3], 100);
                } else {
                    this.descLines = GfxUtil.wrapText(GameText.questStatusTexts[0], 100);
                }
                break;
            case 2:
                if (this.game.sideQuest2Done) {
                    this.descLines = GfxUtil.wrapText(GameText.questStatusTexts[1], 100);
                } else if (this.game.sideQuest2Accepted) {
                    this.descLines = GfxUtil.wrapText(GameText.questStatusTexts[2], 100);
                } else {
                    this.descLines = GfxUtil.wrapText(GameText.questStatusTexts[0], 100);
                }
                break;
        }
    }

    /**
     * Input for the item bag. With no items, only page moves and closing an open result are
     * possible; otherwise subState runs the same list, menu, picker, sell and result flow as the
     * equipment bag.
     */
    private void updateItemBag() {
        if (this.game.party.inventory.items == null) {
            switch (this.subState) {
                case 0:
                    if (GameMain.keyLeft) {
                        clearInput();
                        resetScroll();
                        if (this.game.party.inventory.equipments != null) {
                            this.descLines = GfxUtil.wrapText(this.game.party.inventory.equipments[0].description, 100);
                        }
                        this.selectedRow = 0;
                        this.page = 1;
                        resetBrowse();
                    }
                    if (GameMain.keyRight) {
                        clearInput();
                        resetScroll();
                        this.descLines = GfxUtil.wrapText(DropTable.descriptions[0], 100);
                        this.selectedRow = 0;
                        this.page = 3;
                    }
                    if (GameMain.keyBack) {
                        clearInput();
                        resetScroll();
                        GameMain.nextScreen = GameMain.HUB;
                        return;
                    }

                    break;
                // Once no items are left, a result still open is dropped and the page goes back to
                // list mode.
                case 4:
                    resetScroll();
                    this.subState = 0;
                default:
                    break;
            }

            return;
        }
        switch (this.subState) {
            case 0:
                // At the top, up scrolls back when possible but, unlike the equipment list, never
                // leaves the list.
                if (GameMain.keyUp) {
                    clearInput();
                    --this.cursor;
                    if (this.cursor < 0) {
                        this.cursor = 0;
                        if (this.scrollOffset > 0) {
                            --this.scrollOffset;
                        }
                    }
                    this.textIndex = 0;
                    this.textOffset = 0;
                    this.frameTick = 0;
                    this.descLines = GfxUtil.wrapText(this.game.party.inventory.items[this.cursor + this.scrollOffset].description, 100);
                    this.selectedRow = this.cursor;
                }
                if (GameMain.keyDown) {
                    clearInput();
                    ++this.cursor;
                    int shownCount = 4 >= this.game.party.inventory.items.length ? this.game.party.inventory.items.length : 4;
                    if (this.cursor > shownCount - 1) {
                        this.cursor = shownCount - 1;
                        if ((this.game.party.inventory.items.length > 4) && (this.scrollOffset < this.game.party.inventory.items.length - 4)) {
                            ++this.scrollOffset;
                        }
                    }
                    this.textIndex = 0;
                    this.textOffset = 0;
                    this.frameTick = 0;
                    this.descLines = GfxUtil.wrapText(this.game.party.inventory.items[this.cursor + this.scrollOffset].description, 100);
                    this.selectedRow = this.cursor;
                }
                if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                    clearInput();
                    this.subState = 1;
                    this.menuCursor = 0;
                    this.textIndex = 0;
                    this.textOffset = 0;
                    this.frameTick = 0;
                }
                if (GameMain.keyLeft) {
                    clearInput();
                    resetScroll();
                    if (this.game.party.inventory.equipments != null) {
                        this.descLines = GfxUtil.wrapText(this.game.party.inventory.equipments[0].description, 100);
                    }
                    this.page = 1;
                    resetBrowse();
                }
                if (GameMain.keyRight) {
                    clearInput();
                    resetScroll();
                    this.descLines = GfxUtil.wrapText(DropTable.descriptions[0], 100);
                    this.page = 3;
                }
                if (GameMain.keyBack) {
                    clearInput();
                    resetScroll();
                    GameMain.nextScreen = GameMain.HUB;
                    return;
                }

                break;
            case 1:
                if (GameMain.keyUp) {
                    clearInput();
                    --this.menuCursor;
                    if (this.menuCursor <= 0) {
                        this.menuCursor = 0;
                    }
                }
                if (GameMain.keyDown) {
                    clearInput();
                    ++this.menuCursor;
                    if (this.menuCursor >= bagMenuItems.length - 1) {
                        this.menuCursor = bagMenuItems.length - 1;
                    }
                }
                if (GameMain.keyBack) {
                    clearInput();
                    this.subState = 0;
                }
                // Use: types 2 and 3 go straight to the cannot-use popup with useDone 1. Scope 0
                // needs a target from the hero picker. Any other scope goes to the party panel
                // with useDone as it stands, waiting for confirm.
                if (this.menuCursor == 0) {
                    if (!GameMain.keyFire && !GameMain.keyAlt) {
                        break;
                    }
                    clearInput();
                    // item types 2 and 3 cannot be used from this menu
                    if (this.game.party.inventory.items[this.cursor + this.scrollOffset].type == 3) {
                        this.subState = 4;
                        this.useDone = 1;
                    } else if (this.game.party.inventory.items[this.cursor + this.scrollOffset].type == 2) {
                        this.subState = 4;
                        this.useDone = 1;
                    } else if (this.game.party.inventory.items[this.cursor + this.scrollOffset].scope == 0) {
                        this.subState = 2;
                    } else {
                        this.subState = 4;
                    }
                    this.pickSide = 0;
                    this.pickIndex = 0;
                    return;
                }
                if (this.menuCursor == 1 && ((GameMain.keyFire) || (GameMain.keyAlt))) {
                    clearInput();
                    this.quantity = 1;
                    this.subState = 3;
                    return;
                }
                break;
            case 2:
                if (GameMain.keyUp) {
                    clearInput();
                    this.pickSide = 0;
                    --this.pickIndex;
                    if (this.pickIndex <= 0) {
                        this.pickIndex = 0;
                    }
                }
                if (GameMain.keyDown) {
                    clearInput();
                    if (this.game.party.heroIds.length > 1) {
                        this.pickSide = 1;
                        ++this.pickIndex;
                        if (this.pickIndex > this.game.party.heroIds.length - 1) {
                            this.pickIndex = this.game.party.heroIds.length - 1;
                        }
                    }
                }
                // Confirm shows the picked hero's bars and waits with useDone 0; the item is used
                // only on a further confirm.
                if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                    clearInput();
                    this.useDone = 0;
                    this.subState = 4;
                }
                if (GameMain.keyBack) {
                    clearInput();
                    this.subState = 0;
                    return;
                }
                break;
            case 3:
                // Quantity runs from 1 to the count of the first stack of this kind, as in the
                // equipment dialog.
                if (GameMain.keyUp && getItemCountByKind(this.cursor + this.scrollOffset) > 1) {
                    ++this.quantity;
                    if (this.quantity > getItemCountByKind(this.cursor + this.scrollOffset)) {
                        this.quantity = getItemCountByKind(this.cursor + this.scrollOffset);
                    }
                }
                if (GameMain.keyDown) {
                    --this.quantity;
                    if (this.quantity <= 1) {
                        this.quantity = 1;
                    }
                }
                if ((GameMain.keyFire) || (GameMain.keyAlt)) {
                    clearInput();
                    this.subState = 0;
                    // selling returns a quarter of the price
                    this.game.party.gold += this.game.party.inventory.items[this.cursor + this.scrollOffset].price * this.quantity / 4;
                    // removeItem takes the list index; the description is then that of the first
                    // item left, if any.
                    this.game.party.inventory.removeItem(this.cursor + this.scrollOffset, this.quantity);
                    resetScroll();
                    this.selectedRow = 0;
                    if (this.game.party.inventory.items != null) {
                        this.descLines = GfxUtil.wrapText(this.game.party.inventory.items[this.cursor + this.scrollOffset].description, 100);
                    }
                }
                if (GameMain.keyBack) {
                    clearInput();
                    this.subState = 0;
                    return;
                }
                break;
            case 4:
                // useDone 0 means the panel is waiting. Back returns to the picker for scope 0
                // items and to the action menu for the others.
                if (this.useDone == 0) {
                    if (!GameMain.keyFire && !GameMain.keyAlt) {
                        if (GameMain.keyBack) {
                            clearInput();
                            if (this.game.party.inventory.items[this.cursor + this.scrollOffset].scope == 0) {
                                this.subState = 2;
                                return;
                            }
                            this.subState = 1;
                            return;
                        }
                        break;
                    }
                    GameMain.clearKeys();
                    if (this.game.party.inventory.items[this.cursor + this.scrollOffset].scope == 0) {
                        // A single-target item is used only when the hero's getLife is above 0, or
                        // when the item has both a positive effectValue and a positive
                        // reviveValue. Otherwise nothing is consumed.
                        if (this.game.party.getLife(this.game.party.heroIds[this.pickIndex]) > 0) {
                            this.game.party.useItem(this.pickIndex, this.cursor, this.scrollOffset);
                            this.game.party.inventory.removeItem(this.cursor + this.scrollOffset, 1);
                        } else if (this.game.party.inventory.items[this.cursor + this.scrollOffset].effectValue > 0 && this.game.party.inventory.items[this.cursor + this.scrollOffset].reviveValue > 0) {
                            this.game.party.useItem(this.pickIndex, this.cursor, this.scrollOffset);
                            this.game.party.inventory.removeItem(this.cursor + this.scrollOffset, 1);
                        }
                    } else {
                        // items with a non-zero scope affect the whole party
                        for (int i = 0; i < this.game.party.heroIds.length; ++i) {
                            // useItem gets the hero position i together with cursor and
                            // scrollOffset, so the party reads the item itself; only one item is
                            // removed for the whole party.
                            this.game.party.useItem(i, this.cursor, this.scrollOffset);
                        }
                        // When removeItem returns true, the window is reset and the description
                        // reloaded here; the lines after this do the same in every case, ending on
                        // items[0].
                        if (this.game.party.inventory.removeItem(this.cursor + this.scrollOffset, 1)) {
                            resetScroll();
                            if (this.game.party.inventory.items != null) {
                                this.descLines = GfxUtil.wrapText(this.game.party.inventory.items[this.cursor + this.scrollOffset].description, 100);
                            }
                        }
                    }
                    // After any use, the window returns to the top and the description to items[0]
                    // if items remain. useDone 1 keeps subState 4 on screen until the next
                    // confirm.
                    resetScroll();
                    if (this.game.party.inventory.items != null) {
                        this.descLines = GfxUtil.wrapText(this.game.party.inventory.items[0].description, 100);
                    }
                    this.useDone = 1;
                    // resetBrowse rebuilds the equipment list, which may be empty.
                    resetBrowse();
                    return;
                }
                // The next confirm closes the result, clears the equipment check flags shared with
                // the other bag, and returns to the list on items[0].
                if (this.useDone == 1 && ((GameMain.keyFire) || (GameMain.keyAlt))) {
                    clearInput();
                    this.useDone = 0;
                    resetScroll();
                    this.selectedRow = 0;
                    if (this.game.party.inventory.items != null) {
                        this.descLines = GfxUtil.wrapText(this.game.party.inventory.items[0].description, 100);
                    }
                    this.levelEnough = false;
                    this.canEquip = false;
                    this.subState = 0;
                }
                break;
            default:
                break;
        }
    }

    // returns 0 on success, 1 when the team is full, 2 when the leader would leave,
    // 3 when the last living member would leave
    private int toggleTeamMember(int row) {
        // result starts at -1, which is returned only when the hero is outside the team and fewer
        // than three slots hold a hero, yet no slot is negative.
        int result = -1;
        int teamSlot = -1;
        // teamSlot is the hero's team slot, or -1 when the hero is not in the team. Slot 0 is
        // treated as the leader's.
        if (this.game.party.findTeamSlot(this.game.party.heroIds[row]) != -1) {
            teamSlot = this.game.party.findTeamSlot(this.game.party.heroIds[row]);
        }
        // teamSize counts the slots that hold a hero, meaning any value of 0 or more.
        int teamSize = 0;
        for (int i = 0; i < this.game.party.teamSlots.length; ++i) {
            if (this.game.party.teamSlots[i] >= 0) {
                ++teamSize;
            }
        }
        int livingCount = 0;
        // Counts team members whose getLife is above 0. The last such member cannot be removed.
        for (int i = 0; i < this.game.party.heroIds.length; ++i) {
            if (this.game.party.findTeamSlot(this.game.party.heroIds[i]) != -1 && this.game.party.getLife(this.game.party.heroIds[i]) > 0) {
                ++livingCount;
            }
        }
        // The checks run in order. A hero outside the team joins when there is room, and otherwise
        // gets code 1. The hero in slot 0 cannot leave (code 2). The only living member cannot
        // leave (code 3). Anyone else leaves when the slot is set to -1. Trace: with teamSlots {0,
        // 3, -1}, toggling a hero with id 1 gives teamSize 2, slot 2 takes 1, and 0 is returned.
        // Toggling id 4 next gives code 1.
        if (teamSlot == -1) {
            // The hero takes the first negative slot, so a freed slot is reused before any later
            // one.
            if (teamSize < 3) {
                for (int i = 0; i < this.game.party.teamSlots.length; ++i) {
                    if (this.game.party.teamSlots[i] < 0) {
                        this.game.party.teamSlots[i] = this.game.party.heroIds[row];
                        return 0;
                    }
                }
                return result;
            }
            result = 1;
        } else if (teamSlot == 0) {
            result = 2;
        } else if (livingCount == 1) {
            if (this.game.party.getLife(this.game.party.heroIds[row]) > 0) {
                result = 3;
            } else {
                // A member with getLife at 0 may still be removed even when only one other counts.
                this.game.party.teamSlots[teamSlot] = -1;
                result = 0;
            }
        } else {
            this.game.party.teamSlots[teamSlot] = -1;
            result = 0;
        }
        return result;
    }

    /**
     * Sets all seven key flags to false directly, so every key pressed this step is consumed at
     * once.
     */
    private static void clearInput() {
        GameMain.keyFire = false;
        GameMain.keyUp = false;
        GameMain.keyDown = false;
        GameMain.keyAlt = false;
        GameMain.keyBack = false;
        GameMain.keyLeft = false;
        GameMain.keyRight = false;
    }

    /**
     * Resets the ticker and the list window to the top and drops the description. Callers set
     * descLines afterwards when they want text, and set selectedRow themselves, since it is not
     * touched here.
     */
    private void resetScroll() {
        this.textIndex = 0;
        this.textOffset = 0;
        this.frameTick = 0;
        this.cursor = 0;
        this.scrollOffset = 0;
        this.descLines = null;
    }
}
