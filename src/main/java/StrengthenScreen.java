/*
 * Runs a shop screen with a three-entry menu (mode 0), a weapon upgrade page (mode 1) and an
 * equipment upgrade page (mode 2). The caller calls update() to handle keys and paint() to draw
 * each frame. update reads the static GameMain key flags and changes mode and subState, and paint
 * reads that state. paint also advances the shared banner counters, so the description text moves
 * only while painting happens. Inside a page, subState 0 lists items, 1 shows cost and chance for
 * the selected one, and 2 adds a result box. An upgrade spends party gold and one crystal, rolls
 * GfxUtil.chance, and on success asks the inventory to upgrade the item before the list is rebuilt
 * from inventory rows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Both pages share one set of fields, and the selected item is cursor + scrollOffset in whichever
 * array the current mode uses.
 */
public final class StrengthenScreen
{
  /**
   * Visible row of the highlight, from 0 to 3. The down key clamps it to one less than the number
   * of visible rows.
   */
  private int cursor = 0;
  /**
   * Index of the item shown in the top row, so row i shows item scrollOffset + i. It only grows
   * while cursor + scrollOffset is below the last index, so with 6 items it stops at 2.
   */
  private int scrollOffset = 0;
  /**
   * Frame counter written by two users: the banner scroll counts it up to 20 before the text
   * moves, and paintResult uses it to widen the result box.
   */
  private int animTick = 0;
  /**
   * Index into scrollLines of the banner line currently at the top. It wraps back to 0 after the
   * last line.
   */
  private int textIndex = 0;
  /**
   * Vertical shift of the banner text in pixels, running from 0 down to -20. Once it goes below
   * -20, the next line takes over.
   */
  private int textOffset = 0;
  /**
   * Artwork array indexed by position. Entry 5 is drawn as an upper or lower half, 6 to 8 sit on
   * the bottom bar, and 10 and 11 build the title bar. drawFrame also receives the whole array.
   */
  private Image[] images = null;
  /**
   * A strip of 15-pixel-wide cells. One cell is shown by clipping to 15 wide and shifting the
   * sheet left by index * 15, and the cell at offset 180 sits beside the crystal count.
   */
  private Image iconSheet = null;
  private Image scrollBanner = null;
  /**
   * Row that drawListRow highlights. Every cursor change copies cursor here, so on the list stage
   * it equals cursor.
   */
  private int lastCursor = 0;
  /**
   * 0 for the main menu, 1 for the weapon page, 2 for the equipment page. Both paint and update
   * switch on it.
   */
  private int mode = 0;
  private int menuIndex = 0;
  /**
   * Stage within a page: 0 is the list, 1 is the detail with cost and chance, and 2 is the detail
   * with the result box over it.
   */
  private int subState = 0;
  /**
   * Index into the results array in paintResult, so it must stay between 0 and 4.
   */
  private int resultCode = 0;
  /**
   * Base chance in percent for the selected item's level. It is set only when confirming on the
   * list stage.
   */
  private int successRate = 0;
  /**
   * Extra percentage bought on the detail stage. It is kept between 0 and 100 - successRate, and
   * each point adds 100 to the gold cost.
   */
  private int rateBonus = 0;
  /**
   * Description of the selected item split by GfxUtil.wrapText at width 100. It is rebuilt
   * whenever the selection moves or a list loads, and the banner code indexes it without a null
   * check.
   */
  private String[] scrollLines = null;
  /**
   * Built by loadWeapons from inventory rows of type 0. It is null until loaded or when the
   * inventory returns no rows, and in that case paint stops after drawing the empty row frames.
   */
  private Equipment[] weapons = null;
  /**
   * Built by loadEquipments from inventory rows of type 4, with the same null handling as weapons.
   */
  private Equipment[] equipments = null;
  private int panelWidth = 160;
  private int panelHeight = 152;
  /**
   * Shift binds looser than subtraction, so this is (320 - 160) >> 1 = 80, which centres the
   * panel. panelY below is (240 - 152) >> 1 = 44 in the same way.
   */
  private int panelX = 320 - this.panelWidth >> 1;
  private int panelY = 240 - this.panelHeight >> 1;
  /**
   * Field initializers run in declaration order, so these use the panel position above. The
   * defaults give listX 90, listY 64 and bannerY 172, and changing the panel size moves all of
   * them.
   */
  private int listX = this.panelX + 10;
  private int listY = this.panelY + 20;
  /**
   * Four 20-pixel row boxes spaced 24 apart cover y 64 to 156 with the default layout, ending
   * above the banner at 172.
   */
  private int rowHeight = 24;
  private int bannerY = this.panelY + 128;
  /**
   * update maps index 0 to mode 1, index 1 to mode 2 and index 2 to leaving the shop, so
   * reordering these labels changes behaviour.
   */
  private static final String[] menuLabels = { "武器强化", "装备强化", "退出商店" };

  private GameMain game;
  /**
   * Set when an upgrade succeeds while game.storyStep is 10, and cleared by a failed roll. Leaving
   * a page with the back key then calls game.resumeStory() if the step is still 10.
   */
  private boolean autoReturn = false;
  
  /**
   * Keeps the artwork references and zeroes the banner and highlight counters. No item list is
   * loaded until a menu entry is confirmed.
   */
  public StrengthenScreen(GameMain game, Image[] images, Image iconSheet, Image scrollBanner) 
  {
    this.game = game;
    this.images = images;
    this.iconSheet = iconSheet;
    this.scrollBanner = scrollBanner;
    this.textIndex = 0;
    this.textOffset = 0;
    this.animTick = 0;
    this.lastCursor = 0;
  }

  /**
   * Draws the current mode. On the list stage it also advances the banner counters once per call,
   * so calling it more or less often changes the scroll speed.
   */
  public final void paint(Graphics g)
  {
    switch (this.mode) {
    case 0:
    {
      int count = menuLabels.length;
      // With three labels, frameHeight = 25 * 5 + 15 = 140 and top = 120 - 70 + 10 = 60. The frame
      // therefore starts at y 50 and entry i sits at y 90 + 25 * i.
      int frameHeight = 25 * (count + 2) + 15;
      int top = 120 - frameHeight / 2 + 10;
      GfxUtil.drawFrame(g, this.images, 18541, 85, 120 - frameHeight / 2, 150, frameHeight);
      g.setColor(16777215);
      g.drawString("欢迎光临", 160, top, Graphics.TOP | Graphics.HCENTER);
      g.drawLine(95, top + 27, 225, top + 27);
      // The highlight box and outlined label for menuIndex are drawn first. The loop below skips
      // that index so the label is not overdrawn in black.
      GfxUtil.drawBox(g, 110, top + 30 + this.menuIndex * 25, 100, 25, 44541, 3756386, 11450269, 3756386);
      GfxUtil.drawOutlinedText(g, menuLabels[this.menuIndex], 160, top + 30 + this.menuIndex * 25 + 5, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
      for (int i = 0; i < count; i++) {
        if (this.menuIndex != i) {
          g.setColor(0);
          g.drawString(menuLabels[i], 160, top + 30 + i * 25 + 5, Graphics.TOP | Graphics.HCENTER);
        }
      }
      break;
    }
    case 1:
      if (this.subState == 0)
      {
        // The frame is 20 pixels wider and 60 taller than the panel, and starts 35 above it. This
        // leaves room for the title bar above and the gold and crystal bar below.
        GfxUtil.drawFrame(g, this.images, 18541, this.panelX - 10, this.panelY - 35, this.panelWidth + 20, this.panelHeight + 60);

        drawTitleBar(g, this.panelX, this.panelY - 25, this.panelWidth);
        GfxUtil.drawOutlinedText(g, "强化武器", 160, this.panelY - 25 + 2, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
        // The bottom bar anchors images 6 and 7 to the frame's lower corners and places images[8]
        // 5 pixels right of images[6].
        g.drawImage(this.images[6], this.panelX - 10 + 5, this.panelY - 35 + this.panelHeight + 60 - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.images[7], this.panelX - 10 + 1 + this.panelWidth + 15, this.panelY - 35 + this.panelHeight + 60 - 2, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(this.images[8], this.panelX - 10 + 5 + this.images[6].getWidth() + 5, this.panelY - 35 + this.panelHeight + 60 - 5, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(16777215);
        // Gold and crystals are read from game.party on every frame, so spending done in update()
        // shows at once.
        g.drawString("" + this.game.party.gold, this.panelX + 35, this.panelY - 35 + this.panelHeight + 60, Graphics.BOTTOM | Graphics.LEFT);
        // Clips to a 15 by 15 window and shifts the icon sheet 180 pixels left so that only the
        // cell at that offset shows. resetClip must follow before any wider drawing.
        g.setClip(this.panelX - this.images[7].getWidth() + 120, this.panelY - 37 + this.panelHeight + 45, 15, 15);
        g.drawImage(this.iconSheet, this.panelX - this.images[7].getWidth() + 120 - 180, this.panelY - 37 + this.panelHeight + 45, Graphics.TOP | Graphics.LEFT);
        GfxUtil.resetClip(g);
        g.drawString("" + this.game.party.crystals, this.panelX + 25 + 100, this.panelY - 35 + this.panelHeight + 60, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0);
        g.drawLine(this.panelX, this.panelY - 3, this.panelX + this.panelWidth, this.panelY - 3);

        GfxUtil.drawBox(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 18541, 18541, 0, 0);

        // All four row frames are drawn even when fewer items exist, which keeps the layout fixed.
        for (int i = 0; i < 4; i++) {
          GfxUtil.drawBox(g, this.listX, this.listY + i * this.rowHeight, 20, 20, 3756386, 3756386, 11450269, 3756386);
          GfxUtil.drawBox(g, this.listX + 16 + 4 + 2, this.listY + i * this.rowHeight, 79, 20, 3756386, 3756386, 11450269, 3756386);
          GfxUtil.drawBox(g, this.listX + 16 + 4 + 2 + 75 + 4 + 2, this.listY + i * this.rowHeight, 38, 20, 3756386, 3756386, 11450269, 3756386);
        }

        // Without a loaded list, paint returns here, so the row contents, the images[5] halves and
        // the banner with its animation are all skipped for this frame.
        if (this.weapons == null) return; int i;
        // With more than four items, a window of four starting at scrollOffset is shown. Otherwise
        // every item is listed, and scrollOffset stays 0 because the down key cannot advance it.
        // The icon cell index is category + kind.
        if (this.weapons.length > 4) {
          for (i = 0; i < 4; i++)
            drawListRow(g, this.listX, this.listY + i * this.rowHeight, i, this.weapons[(this.scrollOffset + i)].name, this.iconSheet, this.weapons[(this.scrollOffset + i)].category + this.weapons[(this.scrollOffset + i)].kind, this.weapons[(this.scrollOffset + i)].count);
        }
        else
        {
          for (i = 0; i < this.weapons.length; i++) {
            drawListRow(g, this.listX, this.listY + i * this.rowHeight, i, this.weapons[(this.scrollOffset + i)].name, this.iconSheet, this.weapons[(this.scrollOffset + i)].category + this.weapons[(this.scrollOffset + i)].kind, this.weapons[(this.scrollOffset + i)].count);
          }
        }

        // The upper half of images[5] appears only when items are scrolled off the top. The lower
        // half is drawn under the fourth row every time.
        if (this.scrollOffset > 0) {
          GfxUtil.drawRegion(g, this.images[5], 160, this.panelY + 5, this.images[5].getWidth() / 2, 0, this.images[5].getWidth(), this.images[5].getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
        }

        GfxUtil.drawRegion(g, this.images[5], 160, this.listY + 4 * this.rowHeight, this.images[5].getWidth() / 2, this.images[5].getHeight() >> 1, this.images[5].getWidth(), this.images[5].getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);

        g.setColor(12169909);
        // The banner background is clipped 2 pixels in from each panel edge. The text clip then
        // narrows to a 20-pixel strip so lines sliding out of it are hidden.
        g.setClip(this.panelX + 2, this.bannerY - 2, this.panelWidth - 4, 30);
        g.drawImage(this.scrollBanner, this.panelX, this.bannerY - 2, 0);
        g.setClip(this.panelX, this.bannerY, this.panelWidth, 20);
        g.setColor(16777215);
        g.drawString(this.scrollLines[this.textIndex], 160, this.bannerY + this.textOffset, Graphics.TOP | Graphics.HCENTER);
        // The following line is drawn 20 pixels lower, and after the last line the first one
        // follows, so the scroll loops.
        if (this.textIndex < this.scrollLines.length - 1)
          g.drawString(this.scrollLines[(this.textIndex + 1)], 160, this.bannerY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
        else if (this.textIndex == this.scrollLines.length - 1)
          g.drawString(this.scrollLines[0], 160, this.bannerY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
        // The text holds still for the first 20 paints and then rises one pixel per paint. When
        // textOffset reaches -21, textIndex advances and both counters restart.
        this.animTick += 1;
        if (this.animTick > 20) {
          this.textOffset -= 1;

          if (this.textOffset < -20) {
            this.textIndex += 1;
            this.animTick = 0;
            this.textOffset = 0;

            // Wraps to the first line, so a one-line description simply scrolls over itself.
            if (this.textIndex > this.scrollLines.length - 1)
              this.textIndex = 0;
          }
        }
      }
      if (this.subState == 1) {
        paintDetail(g);
      }

      // The result stage redraws the full detail view first and lays the result box over it, so
      // both stay visible.
      if (this.subState == 2) {
        paintDetail(g);
        paintResult(g, this.resultCode);
      }
      break;
    case 2:
      // The equipment page uses the same layout in its own method and reads equipments instead of
      // weapons.
      paintEquipPage(g);
    }
  }

  /**
   * Mirrors the weapon branch of paint, but with the equipment list and its own title. Layout
   * changes made in one must be repeated in the other to keep the pages alike.
   */
  private void paintEquipPage(Graphics g)
  {
    if (this.subState == 0)
    {
      GfxUtil.drawFrame(g, this.images, 18541, this.panelX - 10, this.panelY - 35, this.panelWidth + 20, this.panelHeight + 60);

      drawTitleBar(g, this.panelX, this.panelY - 25, this.panelWidth);
      GfxUtil.drawOutlinedText(g, "强化装备", 160, this.panelY - 25 + 2, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
      g.drawImage(this.images[6], this.panelX - 10 + 5, this.panelY - 35 + this.panelHeight + 60 - 2, Graphics.BOTTOM | Graphics.LEFT);
      g.drawImage(this.images[7], this.panelX - 10 + 1 + this.panelWidth + 15, this.panelY - 35 + this.panelHeight + 60 - 2, Graphics.BOTTOM | Graphics.RIGHT);
      g.drawImage(this.images[8], this.panelX - 10 + 5 + this.images[6].getWidth() + 5, this.panelY - 35 + this.panelHeight + 60 - 5, Graphics.BOTTOM | Graphics.LEFT);

      g.setColor(16777215);
      g.drawString("" + this.game.party.gold, this.panelX + 35, this.panelY - 35 + this.panelHeight + 60, Graphics.BOTTOM | Graphics.LEFT);

      g.setClip(this.panelX - this.images[7].getWidth() + 120, this.panelY - 37 + this.panelHeight + 45, 15, 15);
      g.drawImage(this.iconSheet, this.panelX - this.images[7].getWidth() + 120 - 180, this.panelY - 37 + this.panelHeight + 45, Graphics.TOP | Graphics.LEFT);
      GfxUtil.resetClip(g);
      g.drawString("" + this.game.party.crystals, this.panelX + 25 + 100, this.panelY - 35 + this.panelHeight + 60, Graphics.BOTTOM | Graphics.LEFT);

      g.setColor(0);
      g.drawLine(this.panelX, this.panelY - 3, this.panelX + this.panelWidth, this.panelY - 3);

      GfxUtil.drawBox(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 18541, 18541, 0, 0);
      int i;
      for (i = 0; i < 4; i++) {
        GfxUtil.drawBox(g, this.listX, this.listY + i * this.rowHeight, 20, 20, 3756386, 3756386, 11450269, 3756386);
        GfxUtil.drawBox(g, this.listX + 16 + 4 + 2, this.listY + i * this.rowHeight, 79, 20, 3756386, 3756386, 11450269, 3756386);
        GfxUtil.drawBox(g, this.listX + 16 + 4 + 2 + 75 + 4 + 2, this.listY + i * this.rowHeight, 38, 20, 3756386, 3756386, 11450269, 3756386);
      }

      // With no equipment list, painting stops after the empty frames, as on the weapon page.
      if (this.equipments == null) return;

      if (this.equipments.length > 4) {
        for (i = 0; i < 4; i++)
          drawListRow(g, this.listX, this.listY + i * this.rowHeight, i, this.equipments[(this.scrollOffset + i)].name, this.iconSheet, this.equipments[(this.scrollOffset + i)].category + this.equipments[(this.scrollOffset + i)].kind, this.equipments[(this.scrollOffset + i)].count);
      }
      else
      {
        for (i = 0; i < this.equipments.length; i++) {
          drawListRow(g, this.listX, this.listY + i * this.rowHeight, i, this.equipments[(this.scrollOffset + i)].name, this.iconSheet, this.equipments[(this.scrollOffset + i)].category + this.equipments[(this.scrollOffset + i)].kind, this.equipments[(this.scrollOffset + i)].count);
        }

      }

      if (this.scrollOffset > 0) {
        GfxUtil.drawRegion(g, this.images[5], 160, this.panelY + 5, this.images[5].getWidth() / 2, 0, this.images[5].getWidth(), this.images[5].getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
      }
      GfxUtil.drawRegion(g, this.images[5], 160, this.listY + 4 * this.rowHeight, this.images[5].getWidth() / 2, this.images[5].getHeight() >> 1, this.images[5].getWidth(), this.images[5].getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);

      g.setColor(12169909);
      g.setClip(this.panelX + 2, this.bannerY - 2, this.panelWidth - 4, 30);
      g.drawImage(this.scrollBanner, this.panelX, this.bannerY - 2, 0);

      g.setClip(this.panelX, this.bannerY, this.panelWidth, 20);
      g.setColor(16777215);

      g.drawString(this.scrollLines[this.textIndex], 160, this.bannerY + this.textOffset, Graphics.TOP | Graphics.HCENTER);
      if (this.textIndex < this.scrollLines.length - 1)
        g.drawString(this.scrollLines[(this.textIndex + 1)], 160, this.bannerY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
      else if (this.textIndex == this.scrollLines.length - 1)
        g.drawString(this.scrollLines[0], 160, this.bannerY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
      // Uses the same banner timing as the weapon page: 20 still paints, then one pixel per paint
      // until the next line.
      this.animTick += 1;
      if (this.animTick > 20) {
        this.textOffset -= 1;

        if (this.textOffset < -20) {
          this.textIndex += 1;
          this.animTick = 0;
          this.textOffset = 0;

          if (this.textIndex > this.scrollLines.length - 1)
            this.textIndex = 0;
        }
      }
    }
    if (this.subState == 1) {
      paintDetail(g);
    }

    if (this.subState == 2) {
      paintDetail(g);
      paintResult(g, this.resultCode);
    }
  }

  /**
   * Draws the detail view for the selected item of the current page. It shows a header row, a cost
   * and chance row, the item with its level, and the crystal requirement, with the description
   * banner below. The banner advances here only in subState 1, so it freezes behind the result
   * box.
   */
  private void paintDetail(Graphics g)
  {
    GfxUtil.drawFrame(g, this.images, 18541, this.panelX - 10, this.panelY - 35, this.panelWidth + 20, this.panelHeight + 60);

    drawTitleBar(g, this.panelX, this.panelY - 25, this.panelWidth);
    GfxUtil.drawOutlinedText(g, "强化", 160, this.panelY - 25 + 2, 7546642, 16777215, Graphics.TOP | Graphics.HCENTER);
    g.drawImage(this.images[6], this.panelX - 10 + 5, this.panelY - 35 + this.panelHeight + 60 - 2, Graphics.BOTTOM | Graphics.LEFT);
    g.drawImage(this.images[7], this.panelX - 10 + 1 + this.panelWidth + 15, this.panelY - 35 + this.panelHeight + 60 - 2, Graphics.BOTTOM | Graphics.RIGHT);
    g.drawImage(this.images[8], this.panelX - 10 + 5 + this.images[6].getWidth() + 5, this.panelY - 35 + this.panelHeight + 60 - 5, Graphics.BOTTOM | Graphics.LEFT);

    g.setColor(16777215);
    g.drawString("" + this.game.party.gold, this.panelX + 35, this.panelY - 35 + this.panelHeight + 60, Graphics.BOTTOM | Graphics.LEFT);

    g.setClip(this.panelX - this.images[7].getWidth() + 120, this.panelY - 37 + this.panelHeight + 45, 15, 15);
    g.drawImage(this.iconSheet, this.panelX - this.images[7].getWidth() + 120 - 180, this.panelY - 37 + this.panelHeight + 45, Graphics.TOP | Graphics.LEFT);
    GfxUtil.resetClip(g);
    g.drawString("" + this.game.party.crystals, this.panelX + 25 + 100, this.panelY - 35 + this.panelHeight + 60, Graphics.BOTTOM | Graphics.LEFT);

    g.setColor(0);
    g.drawLine(this.panelX, this.panelY - 3, this.panelX + this.panelWidth, this.panelY - 3);

    GfxUtil.drawBox(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 18541, 18541, 0, 0);

    // The header boxes sit 10 pixels above the first row and the item boxes 10 below the third.
    // This leaves gaps around the highlighted cost row at listY + 24.
    GfxUtil.drawBox(g, this.listX, this.listY + 0 * this.rowHeight - 10, 85, 20, 3756386, 3756386, 11450269, 3756386);
    GfxUtil.drawBox(g, this.listX + 85 + 2, this.listY + 0 * this.rowHeight - 10, 56, 20, 3756386, 3756386, 11450269, 3756386);

    GfxUtil.drawBox(g, this.listX, this.listY + 1 * this.rowHeight, 85, 20, 44541, 12484957, 3756386, 11450269);
    GfxUtil.drawBox(g, this.listX + 85 + 2, this.listY + 1 * this.rowHeight, 56, 20, 44541, 12484957, 3756386, 11450269);

    GfxUtil.drawBox(g, this.listX, this.listY + 2 * this.rowHeight + 10, 20, 20, 3756386, 3756386, 11450269, 3756386);
    GfxUtil.drawBox(g, this.listX + 20 + 2, this.listY + 2 * this.rowHeight + 10, 113, 20, 3756386, 3756386, 11450269, 3756386);

    GfxUtil.drawBox(g, this.listX, this.listY + 3 * this.rowHeight + 10, 20, 20, 3756386, 3756386, 11450269, 3756386);
    GfxUtil.drawBox(g, this.listX + 20 + 2, this.listY + 3 * this.rowHeight + 10, 113, 20, 3756386, 3756386, 11450269, 3756386);

    g.setColor(16173168);

    if (this.mode == 1) {
      g.drawString("强化金钱", this.listX + 42, this.listY + 0 * this.rowHeight + 2 - 10, Graphics.TOP | Graphics.HCENTER);
      g.drawString("几率", this.listX + 85 + 2 + 28, this.listY + 0 * this.rowHeight + 2 - 10, Graphics.TOP | Graphics.HCENTER);

      // The shown cost is what update() charges: calculateCost(price) plus 100 per bonus point.
      g.drawString("" + (calculateCost(this.weapons[(this.cursor + this.scrollOffset)].price, this.weapons[(this.cursor + this.scrollOffset)].level) + this.rateBonus * 100), this.listX + 42, this.listY + 1 * this.rowHeight + 2, Graphics.TOP | Graphics.HCENTER);

      // The shown chance is successRate + rateBonus, the same total update() passes to
      // GfxUtil.chance.
      g.drawString(this.successRate + this.rateBonus + "%", this.listX + 85 + 2 + 28, this.listY + 1 * this.rowHeight + 2, Graphics.TOP | Graphics.HCENTER);

      // The upper half is shown only while the bonus can still be lowered, and the lower half only
      // while it can still be raised. This matches the clamps on the left and right keys in
      // update().
      if (this.rateBonus > 0) {
        GfxUtil.drawRegion(g, this.images[5], 160, this.listY + 0 * this.rowHeight + 12, 0, 0, this.images[5].getWidth(), this.images[5].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
      }
      if (this.successRate + this.rateBonus < 100) {
        GfxUtil.drawRegion(g, this.images[5], 160, this.listY + 1 * this.rowHeight + 22, 0, this.images[5].getHeight() >> 1, this.images[5].getWidth(), this.images[5].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
      }

      g.setClip(this.listX + 2, this.listY + 2 * this.rowHeight + 10 + 2, 15, 16);
      // The icon cell index is category + kind, the same one the list row uses.
      g.drawImage(this.iconSheet, this.listX + 2 - (this.weapons[(this.cursor + this.scrollOffset)].category + this.weapons[(this.cursor + this.scrollOffset)].kind) * 15, this.listY + 2 * this.rowHeight + 10 + 2, 0);
      GfxUtil.resetClip(g);
      // The name is followed by a plus sign and the current level, so level 3 reads as the name
      // with +3 appended.
      g.drawString(this.weapons[(this.cursor + this.scrollOffset)].name + "+" + this.weapons[(this.cursor + this.scrollOffset)].level, this.listX + 20 + 2 + 56, this.listY + 2 * this.rowHeight + 10 + 2, Graphics.TOP | Graphics.HCENTER);

      g.setClip(this.listX + 2, this.listY + 3 * this.rowHeight + 10 + 2, 15, 16);
      // Uses the same cell at offset 180 as the bottom bar, for the one crystal each attempt
      // spends.
      g.drawImage(this.iconSheet, this.listX + 2 - 180, this.listY + 3 * this.rowHeight + 10 + 2, 0);
      GfxUtil.resetClip(g);
      g.drawString("强化晶石X1", this.listX + 20 + 2 + 56, this.listY + 3 * this.rowHeight + 10 + 2, Graphics.TOP | Graphics.HCENTER);

      g.setColor(12169909);
      g.setClip(this.panelX + 2, this.bannerY - 2, this.panelWidth - 4, 30);
      g.drawImage(this.scrollBanner, this.panelX, this.bannerY - 2, 0);

      g.setClip(this.panelX, this.bannerY, this.panelWidth, 20);
      g.setColor(16777215);

      g.drawString(this.scrollLines[this.textIndex], 160, this.bannerY + this.textOffset, Graphics.TOP | Graphics.HCENTER);
      if (this.textIndex < this.scrollLines.length - 1)
        g.drawString(this.scrollLines[(this.textIndex + 1)], 160, this.bannerY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
      else if (this.textIndex == this.scrollLines.length - 1)
        g.drawString(this.scrollLines[0], 160, this.bannerY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
      // The banner moves only while choosing. In subState 2 the text freezes and animTick is left
      // to paintResult.
      if (this.subState == 1) {
        this.animTick += 1;
        if (this.animTick > 20) {
          this.textOffset -= 1;

          if (this.textOffset < -20) {
            this.textIndex += 1;
            this.animTick = 0;
            this.textOffset = 0;

            if (this.textIndex > this.scrollLines.length - 1)
              this.textIndex = 0;
          }
        }
      }
    }
    else if (this.mode == 2) {
      g.drawString("强化金钱", this.listX + 42, this.listY + 0 * this.rowHeight + 2 - 10, Graphics.TOP | Graphics.HCENTER);
      g.drawString("几率", this.listX + 85 + 2 + 28, this.listY + 0 * this.rowHeight + 2 - 10, Graphics.TOP | Graphics.HCENTER);

      // Uses the same cost expression as the weapon branch above, so the displayed cost matches
      // what update() charges on this page.
      g.drawString("" + (calculateCost(this.equipments[(this.cursor + this.scrollOffset)].price, this.equipments[(this.cursor + this.scrollOffset)].level) + this.rateBonus * 100), this.listX + 42, this.listY + 1 * this.rowHeight + 2, Graphics.TOP | Graphics.HCENTER);

      g.drawString(this.successRate + this.rateBonus + "%", this.listX + 85 + 2 + 28, this.listY + 1 * this.rowHeight + 2, Graphics.TOP | Graphics.HCENTER);

      if (this.rateBonus > 0) {
        GfxUtil.drawRegion(g, this.images[5], 160, this.listY + 0 * this.rowHeight + 12, this.images[5].getWidth() / 2, 0, this.images[5].getWidth(), this.images[5].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
      }
      if (this.successRate + this.rateBonus < 100) {
        GfxUtil.drawRegion(g, this.images[5], 160, this.listY + 1 * this.rowHeight + 22, this.images[5].getWidth() / 2, this.images[5].getHeight() >> 1, this.images[5].getWidth(), this.images[5].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
      }

      g.setClip(this.listX + 2, this.listY + 2 * this.rowHeight + 10 + 2, 15, 16);
      g.drawImage(this.iconSheet, this.listX + 2 - (this.equipments[(this.cursor + this.scrollOffset)].category + this.equipments[(this.cursor + this.scrollOffset)].kind) * 15, this.listY + 2 * this.rowHeight + 10 + 2, 0);
      GfxUtil.resetClip(g);
      g.drawString(this.equipments[(this.cursor + this.scrollOffset)].name + "+" + this.equipments[(this.cursor + this.scrollOffset)].level, this.listX + 20 + 2 + 56, this.listY + 2 * this.rowHeight + 10 + 2, Graphics.TOP | Graphics.HCENTER);

      g.setClip(this.listX + 2, this.listY + 3 * this.rowHeight + 10 + 2, 15, 16);
      g.drawImage(this.iconSheet, this.listX + 2 - 180, this.listY + 3 * this.rowHeight + 10 + 2, 0);
      GfxUtil.resetClip(g);
      g.drawString("强化晶石X1", this.listX + 20 + 2 + 56, this.listY + 3 * this.rowHeight + 10 + 2, Graphics.TOP | Graphics.HCENTER);

      g.setColor(12169909);
      g.setClip(this.panelX + 2, this.bannerY - 2, this.panelWidth - 4, 30);
      g.drawImage(this.scrollBanner, this.panelX, this.bannerY - 2, 0);

      g.setClip(this.panelX, this.bannerY, this.panelWidth, 20);
      g.setColor(16777215);

      g.drawString(this.scrollLines[this.textIndex], 160, this.bannerY + this.textOffset, Graphics.TOP | Graphics.HCENTER);
      if (this.textIndex < this.scrollLines.length - 1)
        g.drawString(this.scrollLines[(this.textIndex + 1)], 160, this.bannerY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
      else if (this.textIndex == this.scrollLines.length - 1)
        g.drawString(this.scrollLines[0], 160, this.bannerY + 20 + this.textOffset, Graphics.TOP | Graphics.HCENTER);
      if (this.subState == 1) {
        this.animTick += 1;
        if (this.animTick > 20) {
          this.textOffset -= 1;

          if (this.textOffset < -20) {
            this.textIndex += 1;
            this.animTick = 0;
            this.textOffset = 0;

            if (this.textIndex > this.scrollLines.length - 1)
              this.textIndex = 0;
          }
        }
      }
    }
  }

  // resultCode: 0 success, 1 failure, 2 not enough money, 3 not enough crystals, 4 max level
  private void paintResult(Graphics g, int resultCode)
  {
    // Clears any clip left by the banner so the box can cover the panel centre.
    GfxUtil.resetClip(g);
    String[] results = { "强化成功", "强化失败", "金钱不足", "强化晶石不够", "达到最大等级" };

    // animTick rises by 10 per paint until it reaches at least 136, after which it is pinned to
    // 136. The box therefore widens 10 pixels per frame and settles at 176 wide, centred on x 160.
    if (this.animTick >= 136)
      this.animTick = 136;
    else this.animTick += 10;
    int width = this.animTick + 40;
    GfxUtil.drawFrame(g, this.images, 18541, 160 - width / 2, 105, width, 30);
    g.setColor(16777215);
    g.drawString(results[resultCode], 160, 110, Graphics.TOP | Graphics.HCENTER);
  }

  /**
   * Tiles images[11] across as many whole widths as fit, then caps both ends with images[10] and
   * its mirror. For example, a 160-wide bar with a 16-pixel tile uses 10 tiles, and any remainder
   * narrower than a tile gets no tile.
   */
  private void drawTitleBar(Graphics g, int x, int y, int width) {
    GfxUtil.resetClip(g);

    int count = width / this.images[11].getWidth();
    for (int i = 0; i < count; i++) {
      g.drawImage(this.images[11], x + this.images[11].getWidth() * i, y, 0);
    }
    g.drawImage(this.images[10], x, y, 0);
    GfxUtil.drawFlipped(g, this.images[10], Sprite.TRANS_MIRROR, x + width - this.images[10].getWidth(), y);

    GfxUtil.resetClip(g);
  }

  // Upgrade cost grows with the current level; levels above 6 cost nothing here
  private static int calculateCost(int basePrice, int currentLevel)
  {
    // With basePrice 500, level 2 costs 500 * 3 * 20 / 100 = 300 and level 4 costs 500 * 5 * 40 /
    // 100 = 1000. Level 6 costs 500 * 7 * 60 / 100 = 2100. Integer division truncates only after
    // the multiplications, and negative levels fall into the first branch.
    int result = 0;

    if (currentLevel <= 3) {
      result = basePrice * (currentLevel + 1) * 20 / 100;
    }
    else if ((currentLevel == 4) || (currentLevel == 5)) {
      result = basePrice * (currentLevel + 1) * 40 / 100;
    }
    else if (currentLevel == 6)
      result = basePrice * (currentLevel + 1) * 60 / 100;

    return result;
  }

  /**
   * Handles one frame of input. Each branch consumes keys with GameMain.clearKeys() so one press
   * acts once, then changes the mode, subState and selection that paint reads.
   */
  public final void update()
  {
    switch (this.mode) {
    case 0:
      if (GameMain.keyUp) {
        GameMain.clearKeys();

        this.menuIndex -= 1;
        if (this.menuIndex < 0) {
          this.menuIndex = 0;
        }
      }
      if (GameMain.keyDown) {
        GameMain.clearKeys();

        this.menuIndex += 1;
        if (this.menuIndex > menuLabels.length - 1) {
          this.menuIndex = (menuLabels.length - 1);
        }
      }
      // Fire and the alternate key both confirm. Entering a page loads its list and resets the
      // selection, while the third entry only sets GameMain.leaveShop to 1.
      if ((GameMain.keyFire) || (GameMain.keyAlt)) {
        GameMain.clearKeys();
        switch (this.menuIndex) {
        case 0:
          this.mode = 1;
          loadWeapons();
          this.cursor = 0;
          this.scrollOffset = 0;
          this.menuIndex = 0;
          this.lastCursor = 0;
          break;
        case 1:
          this.mode = 2;
          loadEquipments();
          this.cursor = 0;
          this.scrollOffset = 0;
          this.menuIndex = 0;
          this.lastCursor = 0;
          break;
        case 2:
          GameMain.leaveShop = 1;
        }

      }

      // Back on the menu has the same effect as the third menu entry.
      if (GameMain.keyBack) {
        GameMain.clearKeys();
        GameMain.leaveShop = 1;
      }
      break;
    case 1:
      if (this.subState == 0) {
        if (this.weapons != null) {
          // Confirm opens the detail stage for the selected item and resets the bonus to 0.
          if ((GameMain.keyFire) || (GameMain.keyAlt)) {
            GameMain.clearKeys();
            this.subState = 1;
            // The base chance is fixed when entering the detail stage, and the bonus is adjusted
            // from 0 there.
            this.successRate = baseSuccessRate(this.weapons[(this.cursor + this.scrollOffset)].level);
            this.rateBonus = 0;
          }

          if (GameMain.keyUp) {
            GameMain.clearKeys();

            // On the top row, up scrolls the window if items are hidden above and otherwise
            // changes nothing. On other rows it moves the cursor.
            if (this.cursor == 0) {
              if (this.scrollOffset == 0) {
                this.cursor = 0;
              } else {
                this.scrollOffset -= 1;
              }
            }
            else this.cursor -= 1;

            // Every up press restarts the banner with the selected item's description, even one
            // that moved nothing.
            this.textIndex = 0;
            this.textOffset = 0;
            this.animTick = 0;
            this.scrollLines = GfxUtil.wrapText(this.weapons[(this.cursor + this.scrollOffset)].description, 100);
            this.lastCursor = this.cursor;
          }

          if (GameMain.keyDown) {
            GameMain.clearKeys();

            // Down moves the cursor to the last visible row and then scrolls while items remain
            // below. With 6 items and the cursor at 3, scrollOffset goes 0, 1, 2 and stops, since
            // 3 + 2 is the last index.
            int maxVisible = this.weapons.length > 4 ? 4 : this.weapons.length;

            if (this.cursor >= maxVisible - 1) {
              this.cursor = (maxVisible - 1);

              if (this.cursor + this.scrollOffset < this.weapons.length - 1)
                this.scrollOffset += 1;
            }
            else {
              this.cursor += 1;
            }
            this.textIndex = 0;
            this.textOffset = 0;
            this.animTick = 0;
            this.scrollLines = GfxUtil.wrapText(this.weapons[(this.cursor + this.scrollOffset)].description, 100);
            this.lastCursor = this.cursor;
          }
        }

        // Back leaves the page with the selection reset to the top. subState is already 0 on this
        // path.
        if (GameMain.keyBack) {
          GameMain.clearKeys();
          this.cursor = 0;
          this.scrollOffset = 0;
          this.mode = 0;
          if ((this.autoReturn) && 
            (this.game.storyStep == 10))
            this.game.resumeStory();
        }

      }
      else if (this.subState == 1) {
        // Back returns to the list and keeps the selection. The bonus is reset to 0 the next time
        // the detail stage opens.
        if (GameMain.keyBack) {
          GameMain.clearKeys();
          this.subState = 0;
        }
        // Left lowers the bonus by one, with a floor of 0.
        if (GameMain.keyLeft) {
          GameMain.clearKeys();
          this.rateBonus -= 1;

          if (this.rateBonus <= 0)
            this.rateBonus = 0;
        }
        // Right raises the bonus but caps the total chance at 100. For example, successRate 80
        // allows at most 20, and with successRate 100 the bonus stays 0.
        if (GameMain.keyRight) {
          GameMain.clearKeys();
          this.rateBonus += 1;

          if (this.successRate + this.rateBonus >= 100)
            this.rateBonus = (100 - this.successRate);
        }
        // Checks run in order: level cap, then gold, then crystals. Each failing check shows its
        // result code and charges nothing.
        if ((GameMain.keyFire) || (GameMain.keyAlt)) {
          GameMain.clearKeys();

          // The cap is rank / 10 using integer division. So rank 65 allows an upgrade only while
          // the level is below 6.
          if (this.weapons[(this.cursor + this.scrollOffset)].level >= this.weapons[(this.cursor + this.scrollOffset)].rank / 10) {
            this.resultCode = 4;

            this.rateBonus = 0;
            this.subState = 2;
            return;
          }

          // The gold required is the same figure paintDetail shows: the cost plus 100 per bonus
          // point.
          if (this.game.party.gold < calculateCost(this.weapons[(this.cursor + this.scrollOffset)].price, this.weapons[(this.cursor + this.scrollOffset)].level) + 100 * this.rateBonus)
          {
            this.resultCode = 2;

            this.rateBonus = 0;
            this.subState = 2;
            return;
          }
          if (this.game.party.crystals <= 0) {
            this.resultCode = 3;

            this.rateBonus = 0;
            this.subState = 2;
            return;
          }

          // Gold and a crystal are taken before the roll, so a failed roll still costs both.
          this.game.party.gold -= calculateCost(this.weapons[(this.cursor + this.scrollOffset)].price, this.weapons[(this.cursor + this.scrollOffset)].level) + 100 * this.rateBonus;

          this.game.party.crystals -= 1;
          // The roll uses the displayed total; for example, 70 + 10 gives an 80 in 100 chance.
          boolean success = GfxUtil.chance(this.successRate + this.rateBonus, 100);

          if (success) {
            // The inventory is given the item id and its current level. The weapons array keeps
            // the old level until it is reloaded when the result is dismissed.
            this.game.party.inventory.upgrade(this.weapons[(this.cursor + this.scrollOffset)].id, this.weapons[(this.cursor + this.scrollOffset)].level);
            this.subState = 2;
            this.resultCode = 0;
            if (this.game.storyStep == 10)
              this.autoReturn = true;
          }
          else {
            this.resultCode = 1;
            this.subState = 2;
            this.autoReturn = false;
          }
        }
      } else if ((this.subState == 2) && 
        ((GameMain.keyFire) || (GameMain.keyAlt))) {
        GameMain.clearKeys();
        this.subState = 0;
        this.resultCode = 0;

        this.rateBonus = 0;
        this.cursor = 0;
        this.scrollOffset = 0;
        // loadWeapons reads cursor + scrollOffset for the banner, which is why both are zeroed
        // before the call.
        loadWeapons();
        this.menuIndex = 0;
        this.lastCursor = 0;
      }
      break;
    case 2:
      if (this.subState == 0) {
        if (this.equipments != null) {
          if ((GameMain.keyFire) || (GameMain.keyAlt)) {
            GameMain.clearKeys();
            this.subState = 1;
            // The base chance comes from the equipment's level, just as on the weapon page.
            this.successRate = baseSuccessRate(this.equipments[(this.cursor + this.scrollOffset)].level);
            this.rateBonus = 0;
          }

          if (GameMain.keyUp) {
            GameMain.clearKeys();

            if (this.cursor == 0) {
              if (this.scrollOffset == 0) {
                this.cursor = 0;
              } else {
                this.scrollOffset -= 1;
              }
            }
            else this.cursor -= 1;

            this.textIndex = 0;
            this.textOffset = 0;
            this.animTick = 0;
            this.scrollLines = GfxUtil.wrapText(this.equipments[(this.cursor + this.scrollOffset)].description, 100);
            this.lastCursor = this.cursor;
          }

          if (GameMain.keyDown) {
            GameMain.clearKeys();

            // Uses the same scrolling rule as the weapon list, applied to the equipment count.
            int maxVisible = this.equipments.length > 4 ? 4 : this.equipments.length;

            if (this.cursor >= maxVisible - 1) {
              this.cursor = (maxVisible - 1);

              if (this.cursor + this.scrollOffset < this.equipments.length - 1)
                this.scrollOffset += 1;
            }
            else {
              this.cursor += 1;
            }
            this.textIndex = 0;
            this.textOffset = 0;
            this.animTick = 0;
            this.scrollLines = GfxUtil.wrapText(this.equipments[(this.cursor + this.scrollOffset)].description, 100);
            this.lastCursor = this.cursor;
          }
        }

        if (GameMain.keyBack) {
          GameMain.clearKeys();
          this.cursor = 0;
          this.scrollOffset = 0;
          this.mode = 0;
          if ((this.autoReturn) && 
            (this.game.storyStep == 10))
            this.game.resumeStory();
        }

      }
      else if (this.subState == 1) {
        if (GameMain.keyBack) {
          GameMain.clearKeys();
          this.subState = 0;
        }
        if (GameMain.keyLeft) {
          GameMain.clearKeys();
          this.rateBonus -= 1;

          if (this.rateBonus <= 0)
            this.rateBonus = 0;
        }
        if (GameMain.keyRight) {
          GameMain.clearKeys();
          this.rateBonus += 1;

          if (this.successRate + this.rateBonus >= 100)
            this.rateBonus = (100 - this.successRate);
        }
        if ((GameMain.keyFire) || (GameMain.keyAlt)) {
          GameMain.clearKeys();

          // Unlike the weapon branch, these early exits keep rateBonus. It is zeroed when the
          // result is dismissed or the next detail stage opens.
          if (this.equipments[(this.cursor + this.scrollOffset)].level >= this.equipments[(this.cursor + this.scrollOffset)].rank / 10) {
            this.resultCode = 4;

            this.subState = 2;
            return;
          }

          if (this.game.party.gold < calculateCost(this.equipments[(this.cursor + this.scrollOffset)].price, this.equipments[(this.cursor + this.scrollOffset)].level) + 100 * this.rateBonus)
          {
            this.resultCode = 2;
            this.subState = 2;
            return;
          }
          if (this.game.party.crystals <= 0) {
            this.resultCode = 3;
            this.subState = 2;
            return;
          }
          // Gold and one crystal are spent before the roll, as on the weapon page.
          this.game.party.gold -= calculateCost(this.equipments[(this.cursor + this.scrollOffset)].price, this.equipments[(this.cursor + this.scrollOffset)].level) + 100 * this.rateBonus;
          this.game.party.crystals -= 1;
          boolean success = GfxUtil.chance(this.successRate + this.rateBonus, 100);

          if (success) {
            this.game.party.inventory.upgrade(this.equipments[(this.cursor + this.scrollOffset)].id, this.equipments[(this.cursor + this.scrollOffset)].level);
            this.resultCode = 0;
            this.subState = 2;
            if (this.game.storyStep == 10)
              this.autoReturn = true;
          }
          else {
            this.resultCode = 1;
            this.subState = 2;
            this.autoReturn = false;
          }
        }
      } else if ((this.subState == 2) && 
        ((GameMain.keyFire) || (GameMain.keyAlt)))
      {
        GameMain.clearKeys();

        // Running short of money on the equipment page sets event 42 and return screen SHOP,
        // then changes to state EVENT. The local reset below still runs afterwards.
        if (this.resultCode == 2) {
          this.game.eventId = 42;
          GameMain.returnScreen = GameMain.SHOP;
          this.game.changeState(GameMain.EVENT);
        }
        // The page resets to its list even after the event switch above, so returning to this
        // screen starts at the top of a freshly loaded list.
        this.subState = 0;
        this.resultCode = 0;
        this.rateBonus = 0;
        this.cursor = 0;
        this.scrollOffset = 0;
        loadEquipments();
        this.menuIndex = 0;
        this.lastCursor = 0;
      }

      break;
    }
  }

  /**
   * Asks the inventory to load type 0 into typeRows and wraps the first three values of each row
   * in an Equipment. The banner is then reset to the description of the item at cursor +
   * scrollOffset, so callers set those first. Any exception, including from that lookup, is logged
   * with the message below.
   */
  private void loadWeapons()
  {
    try {
      this.game.party.inventory.loadType(0);
      // Cleared first so that a null typeRows leaves no list, rather than the previous one.
      this.weapons = null;

      if (this.game.party.inventory.typeRows != null) {
        this.weapons = new Equipment[this.game.party.inventory.typeRows.length];

        for (int i = 0; i < this.game.party.inventory.typeRows.length; i++) {
          this.weapons[i] = new Equipment(this.game.party.inventory.typeRows[i][0], this.game.party.inventory.typeRows[i][1], this.game.party.inventory.typeRows[i][2]);
        }

        this.scrollLines = null;
        this.textIndex = 0;
        this.textOffset = 0;
        this.animTick = 0;
        this.scrollLines = GfxUtil.wrapText(this.weapons[(this.cursor + this.scrollOffset)].description, 100);
      }
    }
    catch (Exception e) {
      GfxUtil.logError("创建所有武器出错" + e);
    }
  }

  /**
   * Works like loadWeapons, but for inventory type 4 and the equipments array.
   */
  private void loadEquipments()
  {
    try {
      this.game.party.inventory.loadType(4);
      this.equipments = null;

      if (this.game.party.inventory.typeRows != null) {
        this.equipments = new Equipment[this.game.party.inventory.typeRows.length];

        for (int i = 0; i < this.game.party.inventory.typeRows.length; i++) {
          this.equipments[i] = new Equipment(this.game.party.inventory.typeRows[i][0], this.game.party.inventory.typeRows[i][1], this.game.party.inventory.typeRows[i][2]);
        }

        this.scrollLines = null;
        this.textIndex = 0;
        this.textOffset = 0;
        this.animTick = 0;
        this.scrollLines = GfxUtil.wrapText(this.equipments[(this.cursor + this.scrollOffset)].description, 100);
      }
    }
    catch (Exception e) {
      GfxUtil.logError("创建所有装备出错" + e);
    }
  }

  /**
   * Level 4 or below gets 100, and levels 5, 6 and 7 get 80, 70 and 60. Any higher level yields 0,
   * so the whole chance must come from rateBonus, which can reach 100.
   */
  private static int baseSuccessRate(int currentLevel)
  {
    int result = 0;

    if (currentLevel <= 4)
      result = 100;
    else if (currentLevel == 5)
      result = 80;
    else if (currentLevel == 6)
      result = 70;
    else if (currentLevel == 7) {
      result = 60;
    }
    return result;
  }

  /**
   * Draws one list row: an icon cell, a name box and a value box. When row equals lastCursor it
   * uses highlight colours with black text, and otherwise plain colours with white text. Both
   * branches end by restoring a 320 by 240 clip so following drawing is not cut off.
   */
  private void drawListRow(Graphics g, int x, int y, int row, String name, Image iconSheet, int iconIndex, int value)
  {
    if (this.lastCursor != row) {
      GfxUtil.resetClip(g);
      GfxUtil.drawBox(g, x, y, 19, 20, 3756386, 3756386, 11450269, 3756386);
      g.setClip(x + 2, y + 2, 15, 16);
      // The 15 by 16 clip plus the shift by iconIndex * 15 shows a single icon. For example,
      // iconIndex 3 shifts the sheet 45 pixels left.
      g.drawImage(iconSheet, x + 2 - iconIndex * 15, y + 2, 0);
      GfxUtil.resetClip(g);
      GfxUtil.drawBox(g, x + 15 + 4 + 2, y, 79, 20, 3756386, 3756386, 11450269, 3756386);
      g.setColor(16777215);

      g.drawString(name, x + 15 + 4 + 2 + 39, y + 2, Graphics.TOP | Graphics.HCENTER);
      GfxUtil.resetClip(g);
      GfxUtil.drawBox(g, x + 15 + 4 + 2 + 75 + 4 + 2, y, 38, 20, 3756386, 3756386, 11450269, 3756386);
      g.setColor(16777215);
      g.drawString("" + value, x + 15 + 4 + 2 + 75 + 4 + 2 + 19, y + 2, Graphics.TOP | Graphics.HCENTER);

      g.setClip(0, 0, 320, 240);
    } else {
      GfxUtil.resetClip(g);
      GfxUtil.drawBox(g, x, y, 19, 20, 44541, 12484957, 3756386, 11450269);
      g.setClip(x + 2, y + 2, 15, 16);
      g.drawImage(iconSheet, x + 2 - iconIndex * 15, y + 2, 0);
      GfxUtil.resetClip(g);
      GfxUtil.drawBox(g, x + 15 + 4 + 2, y, 79, 20, 44541, 12484957, 3756386, 11450269);
      g.setColor(0);

      g.drawString(name, x + 15 + 4 + 2 + 39, y + 2, Graphics.TOP | Graphics.HCENTER);
      GfxUtil.resetClip(g);
      GfxUtil.drawBox(g, x + 15 + 4 + 2 + 75 + 4 + 2, y, 38, 20, 44541, 12484957, 3756386, 11450269);
      g.setColor(0);
      g.drawString("" + value, x + 15 + 4 + 2 + 75 + 4 + 2 + 19, y + 2, Graphics.TOP | Graphics.HCENTER);

      g.setClip(0, 0, 320, 240);
    }
  }

  /**
   * Drops the lists, artwork and text and requests garbage collection. paint reads images and
   * scrollLines, so it must not run on this object afterwards.
   */
  public final void release()
  {
    this.weapons = null;
    this.equipments = null;
    this.images = null;
    this.iconSheet = null;
    this.scrollLines = null;
    this.scrollBanner = null;
    System.gc();
  }
}
