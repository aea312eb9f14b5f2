package com.lanlevel.banting.ui.pick;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.model.MyPrivateProfile;
import com.lanlevel.banting.screens.MainMenuLobbyScreen;
import com.lanlevel.banting.ui.RuleDialog;
import com.lanlevel.ui.FreeDialogTable;
import com.lanlevel.ui.VerticalList;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

/**
 * UI class for picking expert table mode.
 * <p>
 * This extends {@link FreeDialogTable}. It displays a list of available
 * expert modes to enter. The {@link #updateData} will
 * need to be called beforehand supplying this with the data it needs
 * for rendering its contents.
 * </p>
 * 
 * @see FreeDialogTable
 * @see #updateData(Array)
 */
public class PickTableExpertWindow extends FreeDialogTable implements LocalizationHelper, Disposable {

    private final I18NBundle bundle;

    /**
     * Array containing the information for contents to show.
     */
    private Array<ExpertMode> contents;

    /**
     * List containing the contents of this {@link PickTableExpertWindow}.
     */
    private VerticalList<PickExpertContent> contentList;

    /**
     * Button to close the dialog.
     */
    private Button close;

    /**
     * Button to proceed with selected table.
     */
    private TextButton play;

    private ExpertMode defaultContent;

    private Skin skin;

    private RuleDialog ruleDialog;

    private MyPrivateProfile myPrivateProfile;

    public void setMainMenuLobbyScreen(MainMenuLobbyScreen mainMenuLobbyScreen) {
        this.mainMenuLobbyScreen = mainMenuLobbyScreen;
    }

    private MainMenuLobbyScreen mainMenuLobbyScreen;

    /**
     * Creates a new {@link PickTableExpertWindow}.
     * 
     * @param skin base skin
     * @param background name of the background drawable
     * @param bundle translation bundle
     */
    public PickTableExpertWindow(Skin skin, String background, I18NBundle bundle, RuleDialog ruleDialog) {
        super(skin, background);
        this.bundle = bundle;
        this.ruleDialog = ruleDialog;

        // This must follow the bundle assignment, because initialize calls
        // getLocalizedString("play"); without a bundle the button would show the key.
        initialize(skin);
    }

    /**
     * Creates a new {@link PickTableExpertWindow}.
     * 
     * @param skin base skin
     * @param background name of the background drawable
     * @param stageBackground name of the stage background drawable
     * @param bundle translation bundle
     */
    public PickTableExpertWindow(Skin skin, String background, String stageBackground, I18NBundle bundle, RuleDialog ruleDialog) {
        super(skin, background, stageBackground);
        this.bundle = bundle;
        this.ruleDialog = ruleDialog;

        initialize(skin);
    }

    /**
     * Contents initialization which will handle UI loading from xml
     * as well as eye-candy features such as table scrolling for contents.
     * 
     * @param skin base skin
     */
    private void initialize(Skin skin) {
        // Get necessary assets
        this.skin = skin;

        // Set initial size
        this.setSize(this.getPrefWidth(), this.getPrefHeight());

        // Load from xml file
        LayoutHelper.layoutFromXml("data/pick-table-expert.xml", skin, this, this, true, 0.95f);

        // Store references to UI elements
        this.close = (Button)this.findActor("Buttonclose");
        // The button starts disabled, and draw recomputes its state on every frame.
        this.play = (TextButton)this.findActor("TextButtonplay");
        this.play.getLabel().setFontScale(28f / 14f);
        this.play.getLabel().setText(getLocalizedString("play"));
        this.play.setDisabled(true);

        Label lblHeader = (Label)this.findActor("Labelheader");
        // The header uses 32/15, about 2.13 times the skin font, while the column titles use
        // 29/14, about 2.07.
        lblHeader.setFontScale(32f / 15f);

        Label lblTable = (Label)this.findActor("Labeltable");
        lblTable.setFontScale(29f / 14f);

        Label lblCardValue = (Label)this.findActor("Labelcard-value");
        lblCardValue.setFontScale(29f / 14f);

        Label lblPenalty = (Label)this.findActor("Labelpenalty");
        // The penalty title uses 20/14, about 1.43, so it is smaller than the other column titles
        // above the 1-9, 10-12 and 13 columns.
        lblPenalty.setFontScale(20f / 14f);

        Label lbl19 = (Label)this.findActor("Label1-9");
        lbl19.setFontScale(29f / 14f);

        Label lbl1012 = (Label)this.findActor("Label10-12");
        lbl1012.setFontScale(29f / 14f);

        Label lbl13 = (Label)this.findActor("Label13");
        lbl13.setFontScale(29f / 14f);

        Label lblMinCoin = (Label)this.findActor("Labelmin-coin");
        lblMinCoin.setFontScale(29f / 14f);

        // Create contents list
        this.contentList = new VerticalList<PickExpertContent>(false, false);
        // The list is as wide as the 1996-unit window, and each row inside it is 1982 wide.
        this.contentList.setWidth(this.getPrefWidth());
        ScrollPane scrollPane = new ScrollPane(this.contentList);
        // Starting at y=14 with a height of 465, the scroll pane's top sits at 479 of the 624
        // window height, leaving 145 units above for the header and column titles.
        scrollPane.setPosition(6f, 14f);
        scrollPane.setSize(this.getPrefWidth(), 465f);
        this.addActor(scrollPane);

        this.setClip(false);
    }

    /**
     * Reloads the contents for this window from the internal {@link #contents}
     * and skips null entries.
     */
    public void refreshContents() {
        // The rows are rebuilt from scratch on every call, and setItems replaces the previous rows
        // instead of reusing them.
        Array<PickExpertContent> pickExpertItems = new Array<PickExpertContent>(PickExpertContent.class);
        boolean needsDefaultContent = true;

        // Null or empty contents yield an empty list and leave defaultContent unchanged.
        if (contents != null && contents.size != 0) {
            for (final ExpertMode content : contents) {
                if (content != null) {
                    // Requires setMyPrivateProfile beforehand. A table is enterable when its bet
                    // does not exceed the gold, e.g. a bet of 500 with 500 gold is enterable.
                    boolean enterable = content.getBet() <= this.myPrivateProfile.getGold();
                    // With no regular background, unselected rows draw none; the two named
                    // drawables must exist in the skin.
                    PickExpertContent pickExpertContent = new PickExpertContent(this.skin,
                            null,
                            "button-select-checked",
                            "pixel-transparent",
                            this.bundle,
                            content
                    );
                    pickExpertContent.setSelectable(enterable);

                    // content is final per iteration, so each info button refers to its own table.
                    // setMainMenuLobbyScreen must have been called before a press.
                    pickExpertContent.addInfoListener(new ChangeListener() {
                        public void changed(ChangeEvent event, Actor actor) {
                            if (getRuleDialog() != null) {
                                getRuleDialog().setUserObject(content);
                                // Gold here is read from the current user at press time, not from
                                // the profile used to compute enterable.
                                if (mainMenuLobbyScreen.getGame().isLoggedIn() && mainMenuLobbyScreen.getGame().getCurrentUser().getGold() >= content.getBet())
                                    mainMenuLobbyScreen.setDefaultExpert(content);

                                mainMenuLobbyScreen.showDialog(getRuleDialog());
                            }
                        }
                    });

                    // Only the first listed table may become the default
                    if (needsDefaultContent) {
                        // If the first non-null table is not enterable, no later table is taken
                        // and defaultContent keeps its earlier value.
                        if (enterable) {
                            this.defaultContent = content;
                        }
                        needsDefaultContent = false;
                    }

                    pickExpertItems.add(pickExpertContent);
                }
            }
        }
        this.contentList.setItems(pickExpertItems);
    }

    /**
     * Renders this table window. The overridden version enables the play
     * button only while a selectable item is selected.
     * 
     * @param batch
     * @param parentAlpha
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Set the state of the play button
        this.play.setDisabled(true);
        // Because this is checked every frame, the button follows the selection. The index is
        // tested first so getSelected is consulted only when a row is selected.
        if (this.contentList.getSelectedIndex() >= 0 && this.contentList.getSelected().isSelectable()) {
            this.play.setDisabled(false);
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * The overriden version forces refresh to contents.
     * 
     * @param stage
     */
    @Override
    public void centerInStage(Stage stage) {
        // Unlike the casual window, the rows are rebuilt before centering. updateData alone does
        // not rebuild them, so new data appears only on the next centerInStage.
        this.refreshContents();
        super.centerInStage(stage);
    }

    /**
     * Adds a close listener to the close button
     * 
     * @param listener
     */
    public void addCloseButtonListener(ChangeListener listener) {
        this.close.addListener(listener);
    }

    /**
     * Adds a play listener to the play button
     * 
     * @param listener
     */
    public void addPlayButtonListener(ChangeListener listener) {
        this.play.addListener(listener);
    }

    /**
     * Returns the preferred height of the window
     * 
     * @return preferred height
     */
    @Override
    public float getPrefHeight() {
        return 624f;
    }

    /**
     * Returns the preferred width of the window
     * 
     * @return preferred width
     */
    @Override
    public float getPrefWidth() {
        return 1996f;
    }

    /**
     * Internal method to localize keys supplied
     * 
     * @param key
     * @return the localized string or the key itself if there is no bundle
     */
    @Override
    public String getLocalizedString(String key) {
        if (bundle != null) {
            return bundle.get(key);
        }
        return key;
    }

    /**
     * Disposer method.
     */
    @Override
    public void dispose() {
        // Items are cleared from the list before all children of the window are removed.
        this.contentList.clearItems();
        this.clear();
    }

    /**
     * This will update the listing for this window.
     * 
     * @param contents
     */
    public void updateData(Array<ExpertMode> contents) {
        this.contents = contents;
    }

    public RuleDialog getRuleDialog() {
        return ruleDialog;
    }

    public void setRuleDialog(RuleDialog ruleDialog) {
        this.ruleDialog = ruleDialog;
    }

    public ExpertMode getDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(ExpertMode defaultContent) {
        this.defaultContent = defaultContent;
    }

    public MyPrivateProfile getMyPrivateProfile() {
        return myPrivateProfile;
    }

    public void setMyPrivateProfile(MyPrivateProfile myPrivateProfile) {
        this.myPrivateProfile = myPrivateProfile;
    }

    /**
     * This returns the same index that draw tests with >= 0 to decide whether a row is selected.
     */
    public Integer getLastSelected() {
        return contentList.getSelectedIndex();
    }
}
