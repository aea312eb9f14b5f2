/*
 * A dialog shows either the experience or the gold leaderboard, with two overlapping tabs on top,
 * top and you buttons above the left corner and a close button. Callers pass data through the
 * setters, which copy it into arrays owned by the window and rebuild the rows of the current
 * board. showExp and showCoins rebuild the whole table: an optional pinned row for the player,
 * then that board's scroll pane, then the tabs and buttons again as free actors. The type field
 * remembers the board shown, and whichever of top and you is checked picks the array that fills
 * the list.
 */
package com.lanlevel.banting.ui.leaderboard;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.LeaderboardData;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.ui.FreeDialogTable;
import com.lanlevel.ui.VerticalList;
import com.lanlevel.utils.LocalizationHelper;

public class LeaderboardWindow extends FreeDialogTable implements LocalizationHelper {
    private final I18NBundle bundle;
    private final I18NBundle rankBundle;
    private final ProfilePictureManager profilePictureManager;
    private ImageTextButton exp;
    private ImageTextButton coins;
    private TextButton youTextButton;
    private TextButton topTextButton;
    private Button close;
    /**
     * The board shown; refresh and the setters use it to choose what to rebuild, and showExp and
     * showCoins update it.
     */
    private LeaderboardData.LeaderboardType type = LeaderboardData.LeaderboardType.EXPERIENCE;
    private VerticalList<ExperienceListItem> experienceList;
    private VerticalList<GoldListItem> goldList;
    private WidgetGroup tabs;
    private ScrollPane goldScrollPane;
    private ScrollPane experienceScrollPane;
    private Skin skin;
    private Array<LeaderboardData> topExperienceLeaderboard;
    private Array<LeaderboardData> yourExperienceLeaderboard;
    private Array<LeaderboardData> topGoldLeaderboard;
    private Array<LeaderboardData> yourGoldLeaderboard;
    /**
     * The player's own entries, used to mark their row in the lists and to build the pinned rows.
     */
    private LeaderboardData yourGoldData;
    private LeaderboardData yourExperienceData;
    private ExperienceListItem yourExperienceListItem;
    private GoldListItem yourGoldListItem;

    public LeaderboardWindow(Skin skin, String windowStyle, I18NBundle bundle, I18NBundle rankBundle, ProfilePictureManager profilePictureManager) {
        super(skin, windowStyle);
        this.skin = skin;
        this.bundle = bundle;
        this.rankBundle = rankBundle;
        this.profilePictureManager = profilePictureManager;

        initialize(skin);
    }

    public LeaderboardWindow(Skin skin, String windowStyle, String blurStyle, I18NBundle bundle, I18NBundle rankBundle, ProfilePictureManager profilePictureManager) {
        super(skin, windowStyle, blurStyle);
        this.skin = skin;
        this.bundle = bundle;
        this.rankBundle = rankBundle;
        this.profilePictureManager = profilePictureManager;

        initialize(skin);
    }


    /**
     * The arrays are created before anything else because the setters and resetData clear and
     * refill them and never replace them.
     */
    private void initialize(Skin skin) {
        topExperienceLeaderboard = new Array<LeaderboardData>(LeaderboardData.class);
        yourExperienceLeaderboard = new Array<LeaderboardData>(LeaderboardData.class);
        topGoldLeaderboard = new Array<LeaderboardData>(LeaderboardData.class);
        yourGoldLeaderboard = new Array<LeaderboardData>(LeaderboardData.class);

        // With no stage yet getPrefHeight falls back to 780, so the window then starts at 1586 by
        // 780.
        setSize(getPrefWidth(), getPrefHeight());

        exp = new ImageTextButton(getLocalizedString("exp"), skin, "exp");
        // The button's default content is removed and rebuilt as the image on one row and the
        // label under it, so the image cell can be changed in the listener.
        exp.clearChildren();
        exp.getImage().setAlign(Align.center);
        exp.add(exp.getImage()).align(Align.center).expandX().height(80f).padTop(52).fillY();
        exp.row();
        exp.getLabel().setAlignment(Align.center, Align.center);
        exp.add(exp.getLabel()).expand();
        exp.setSize(266, 174);
        exp.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (exp.isChecked()) {
                    // Checked, the image cell takes 14 plus 120, reaching 134 from the top,
                    // against 52 plus 80, 132, when unchecked.
                    exp.getImageCell().padTop(14).height(120f);
                    exp.invalidate();
                    // The tabs overlap, exp spanning 0 to 266 and coins starting at 224, so the
                    // checked one is brought to the front to draw over the other.
                    exp.toFront();
                    showExp();
                } else {
                    exp.getImageCell().padTop(52).height(80f);
                    exp.invalidate();
                }
            }
        });
        coins = new ImageTextButton(getLocalizedString("coins"), skin, "coins");
        coins.clearChildren();
        coins.getImage().setAlign(Align.center);
        coins.add(coins.getImage()).align(Align.center).expandX().height(80f).padTop(52).fillY();
        coins.row();
        coins.getLabel().setAlignment(Align.center, Align.center);
        coins.add(coins.getLabel()).expand();
        coins.setSize(266, 174);
        coins.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (coins.isChecked()) {
                    coins.getImageCell().padTop(14).height(120f);
                    coins.invalidate();
                    coins.toFront();
                    showCoins();
                } else {
                    coins.getImageCell().padTop(52).height(80f);
                    coins.invalidate();
                }
            }
        });

        // One tab is always checked; checking the other unchecks the last one, which fires that
        // tab's listener and shrinks its image back.
        ButtonGroup<ImageTextButton> tabButtons = new ButtonGroup<ImageTextButton>(exp, coins);
        tabButtons.setMinCheckCount(1);
        tabButtons.setMaxCheckCount(1);
        tabButtons.setUncheckLast(true);

        tabs = new WidgetGroup();
        tabs.setSize(480, 174);
        exp.setX(0);
        tabs.addActor(exp);
        coins.setX(224);
        tabs.addActor(coins);

        addActor(tabs);
        close = new Button(skin, "close");
        addActor(close);

        // The same one-of-two rule holds for top and you; top starts checked, so the rows first
        // come from the top arrays.
        ButtonGroup<TextButton> youTopButtons = new ButtonGroup<TextButton>();
        youTopButtons.setMinCheckCount(1);
        youTopButtons.setMaxCheckCount(1);
        youTopButtons.setUncheckLast(true);
        youTextButton = new TextButton(getLocalizedString("you"), skin, "you");
        youTextButton.setSize(132, 130);
        youTextButton.getLabel().setFontScale(30 / 14f);
        youTopButtons.add(youTextButton);
        addActor(youTextButton);
        topTextButton = new TextButton(getLocalizedString("top"), skin, "top");
        topTextButton.setSize(132, 130);
        topTextButton.getLabel().setFontScale(30 / 14f);
        addActor(topTextButton);
        youTopButtons.add(topTextButton);
        topTextButton.setChecked(true);

        experienceList = new VerticalList<ExperienceListItem>(false, false);
        experienceScrollPane = new ScrollPane(experienceList);

        goldList = new VerticalList<GoldListItem>(false, false);
        goldScrollPane = new ScrollPane(goldList);


        // Clipping is off because the tabs and the top and you buttons are placed above the
        // window's height and would otherwise be cut off.
        setClip(false);
    }

    /**
     * The window adds no listener of its own to top, you or close; a caller listening here must
     * call refresh to show rows for the new choice.
     */
    public void addYouButtonListener(ChangeListener listener) {
        youTextButton.addListener(listener);
    }

    public void addTopButtonListener(ChangeListener listener) {
        topTextButton.addListener(listener);
    }

    public void addCloseButtonListener(ChangeListener listener) {
        close.addListener(listener);
    }

    /**
     * Builds new gold rows from the top array when top is checked or from the you array when you
     * is checked, and no rows if neither is. A row whose position equals the player's is built
     * from yourGoldData with the me background instead, so if the player is at position 12 that
     * entry becomes the highlighted row. Each row asks the picture manager for its picture.
     */
    private void refreshGold() {
        Array<GoldListItem> items = new Array<GoldListItem>(GoldListItem.class);

        if (topTextButton.isChecked()) {
            if (topGoldLeaderboard != null && topGoldLeaderboard.size > 0) {
                for (LeaderboardData item : topGoldLeaderboard) {

                    GoldListItem listItem = yourGoldData != null && item.getPosition() == yourGoldData.getPosition() ? new GoldListItem(skin, "me", bundle, rankBundle, yourGoldData) : new GoldListItem(skin, bundle, rankBundle, item);
                    items.add(listItem);

                    profilePictureManager.getPicture(listItem);
                }
            }
        } else if (youTextButton.isChecked()) {
            if (yourGoldLeaderboard != null && yourGoldLeaderboard.size > 0) {

                for (LeaderboardData item : yourGoldLeaderboard) {
                    GoldListItem listItem = yourGoldData != null && item.getPosition() == yourGoldData.getPosition() ? new GoldListItem(skin, "me", bundle, rankBundle, yourGoldData) : new GoldListItem(skin, bundle, rankBundle, item);
                    items.add(listItem);

                    profilePictureManager.getPicture(listItem);
                }
            }
        }

        goldList.setItems(items);
    }

    /**
     * Same steps as refreshGold, with the experience arrays, yourExperienceData and
     * ExperienceListItem rows.
     */
    private void refreshExperience() {
        Array<ExperienceListItem> items = new Array<ExperienceListItem>(ExperienceListItem.class);

        if (topTextButton.isChecked()) {
            if (topExperienceLeaderboard != null && topExperienceLeaderboard.size > 0) {

                for (LeaderboardData item : topExperienceLeaderboard) {
                    ExperienceListItem listItem = yourExperienceData != null && item.getPosition() == yourExperienceData.getPosition() ? new ExperienceListItem(skin, "me", bundle, rankBundle, yourExperienceData) : new ExperienceListItem(skin, bundle, rankBundle, item);
                    items.add(listItem);

                    profilePictureManager.getPicture(listItem);
                }
            }
        } else if (youTextButton.isChecked()) {
            if (yourExperienceLeaderboard != null && yourExperienceLeaderboard.size > 0) {

                for (LeaderboardData item : yourExperienceLeaderboard) {
                    ExperienceListItem listItem = yourExperienceData != null && item.getPosition() == yourExperienceData.getPosition() ? new ExperienceListItem(skin, "me", bundle, rankBundle, yourExperienceData) : new ExperienceListItem(skin, bundle, rankBundle, item);
                    items.add(listItem);

                    profilePictureManager.getPicture(listItem);
                }
            }
        }

        experienceList.setItems(items);
    }

    /**
     * Rebuilds the board that type names, then invalidates up the hierarchy so the parents lay the
     * window out again.
     */
    public void refresh() {
        if (type == LeaderboardData.LeaderboardType.EXPERIENCE) {
            showExp();
        } else {
            showCoins();
        }
        invalidateHierarchy();
    }

    /**
     * Rebuilds only the rows of the current board, leaving the table layout and the pinned row as
     * they are.
     */
    private void refreshList() {
        if (type == LeaderboardData.LeaderboardType.EXPERIENCE) {
            refreshExperience();
        } else {
            refreshGold();
        }
    }

    public void toggleLeaderboardType() {
        if (type == LeaderboardData.LeaderboardType.EXPERIENCE) {
            showExp();
        } else {
            showCoins();
        }
    }

    /**
     * clearChildren drops every cell and actor, including the tabs and buttons, so they are added
     * back as free actors at the end and drawn over the table.
     */
    private void showExp() {
        clearChildren();
        defaults().pad(0).space(0);

        refreshExperience();
        // The pinned player row shows above the list only in top mode and only once
        // setYourExperienceData has built it.
        if (topTextButton.isChecked() && yourExperienceListItem != null) {
            add(yourExperienceListItem).expandX().fill();
            profilePictureManager.getPicture(yourExperienceListItem);
            row();
        }
        // 1570 matches the rows' preferred width.
        experienceScrollPane.setWidth(1570);
        add(experienceScrollPane).expand().fill().width(1570);

        addActor(tabs);
        addActor(close);
        addActor(youTextButton);
        addActor(topTextButton);

        // Recorded last so refresh and the setters rebuild this board from now on.
        type = LeaderboardData.LeaderboardType.EXPERIENCE;
    }

    /**
     * Same steps as showExp, for the gold board.
     */
    private void showCoins() {
        clearChildren();
        defaults().pad(0).space(0);

        refreshGold();
        if (topTextButton.isChecked() && yourGoldListItem != null) {
            add(yourGoldListItem).expandX().fill();
            profilePictureManager.getPicture(yourGoldListItem);
            row();
        }

        goldScrollPane.setWidth(1570);
        add(goldScrollPane).expand().fill().width(1570);

        addActor(tabs);
        addActor(close);
        addActor(youTextButton);
        addActor(topTextButton);

        type = LeaderboardData.LeaderboardType.GOLD;
    }

    @Override
    public String getLocalizedString(String key) {
        return bundle != null ? bundle.get(key) : key;
    }

    @Override
    public FreeDialogTable show(Stage stage) {
        super.show(stage);

        // Moves the dialog down by half of the tabs' height less 5, 84.5 pixels for 174, to make
        // room for the tabs above its top edge; the tabs and buttons are then placed for the new
        // position.
        moveBy(0, -((tabs.getHeight() - 5) / 2));
        rePositionTabsAndClose();

        return this;
    }

    @Override
    public FreeDialogTable show(Stage stage, Action action) {
        super.show(stage, action);

        // Checking exp fires its listener, which calls showExp, only when exp was not already
        // checked; setChecked on a checked button sends no event.
        exp.setChecked(true);

        rePositionTabsAndClose();

        return this;
    }

    /**
     * Must run after the size is set. With width 1586 the 480 wide tabs start at 553 and their
     * base sits 5 below the top edge; close is 53 in from the right and 51 down; top sits at x 10
     * and 10 above the window, and you starts 10 right of it, at 152.
     */
    private void rePositionTabsAndClose() {
        tabs.setPosition((getWidth() - tabs.getWidth()) / 2f, getHeight() - 5);
        close.setPosition(getWidth() - 53, getHeight() - 51);
        topTextButton.setPosition(10, getHeight() + 10);
        topTextButton.toFront();
        youTextButton.setPosition(topTextButton.getRight() + 10, getHeight() + 10);
        youTextButton.toFront();
    }

    @Override
    public float getPrefHeight() {
        Stage stage = getStage();
        // Fills the stage less the tabs and a 50 margin, so a 1080 high stage gives 1080 minus 174
        // minus 50, 856; with no stage it is 780.
        return stage != null ? stage.getHeight() - tabs.getHeight() - 50 : 780;
    }

    @Override
    public float getPrefWidth() {
        return 1586;
    }

    /**
     * Each setter copies the entries into the window's own array, so the caller may reuse its
     * array, then rebuilds the rows of the current board only.
     */
    public void setYourGoldLeaderboard(Array<LeaderboardData> yourGoldLeaderboard) {
        this.yourGoldLeaderboard.clear();
        this.yourGoldLeaderboard.addAll(yourGoldLeaderboard);
        refreshList();
    }

    public void setExperienceLeaderboard(Array<LeaderboardData> experienceLeaderboard) {
        this.topExperienceLeaderboard.clear();
        this.topExperienceLeaderboard.addAll(experienceLeaderboard);
        refreshList();
    }

    public void setYourExperienceLeaderboard(Array<LeaderboardData> yourExperienceLeaderboard) {
        this.yourExperienceLeaderboard.clear();
        this.yourExperienceLeaderboard.addAll(yourExperienceLeaderboard);
        refreshList();
    }

    public void setGoldLeaderboard(Array<LeaderboardData> topGoldLeaderboard) {
        this.topGoldLeaderboard.clear();
        this.topGoldLeaderboard.addAll(topGoldLeaderboard);
        refreshList();
    }

    /**
     * Builds the pinned me row from the data; showExp adds it and requests its picture. A null
     * argument clears the data used for marking rows but keeps any pinned row built earlier.
     */
    public void setYourExperienceData(LeaderboardData yourExperienceData) {
        this.yourExperienceData = yourExperienceData;

        if (yourExperienceData != null) {
            yourExperienceListItem = new ExperienceListItem(skin, "me", bundle, rankBundle, yourExperienceData);
        }

        refreshList();
    }

    public void setYourGoldData(LeaderboardData yourGoldData) {
        this.yourGoldData = yourGoldData;

        if (yourGoldData != null) {
            yourGoldListItem = new GoldListItem(skin, "me", bundle, rankBundle, yourGoldData);
        }
        refreshList();
    }

    /**
     * Clears all entries and the player's data but neither rebuilds the rows nor drops the pinned
     * rows; call refresh to update what is shown.
     */
    public void resetData() {
        topExperienceLeaderboard.clear();
        yourExperienceLeaderboard.clear();
        topGoldLeaderboard.clear();
        yourGoldLeaderboard.clear();
        yourGoldData = null;
        yourExperienceData = null;
    }

    public boolean isDataEmpty() {
        // True only when all four arrays are empty and neither player entry is set.
        return topExperienceLeaderboard.size == 0 && yourExperienceLeaderboard.size == 0 && topGoldLeaderboard.size == 0 && yourGoldLeaderboard.size == 0 && yourGoldData == null && yourExperienceData == null;
    }
}
