/*
 * Shows a game mode's rules in a scene2d dialog laid out as a grid: a title row, a header row, a
 * value row, a rules heading and a scrolling rules text. The constructor sets the cell defaults
 * and adds a close button, which layout pins to the top-right corner. setGameMode then rebuilds
 * the content for EXPERT (six columns) or CASUAL (three columns) and creates the value widgets
 * that the matching setUserObject overload fills. Because of this, setUserObject must follow
 * setGameMode for the same mode. Button results pass through result into overridable wizard hooks,
 * and the show and hide overrides keep an isShown flag.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.ui.DialogAction;
import com.lanlevel.utils.LocalizationHelper;

public class RuleDialog extends Dialog implements com.lanlevel.ui.Dialog {
    /**
     * Value widgets of the EXPERT row (minCoin, multiplier1 to 3, cardValue) and the CASUAL row
     * (buyIn, winnings) are created only by setGameMode for their mode. Until then they are null;
     * after a switch to the other mode they still point at widgets that are no longer in the
     * table.
     */
    private ImageTextButton minCoin;
    private Label multiplier3;
    private Label multiplier2;
    private Label multiplier1;
    private ImageTextButton cardValue;
    /**
     * Name cell of the value row; it is recreated by every setGameMode call and filled by both
     * setUserObject overloads.
     */
    private Label table;
    private Skin skin;
    /**
     * Used as the minimum height of every content cell and as the unit for the scroll pane's
     * maximum height.
     */
    private float rowHeight;
    /**
     * Lower bound for getPrefWidth, so the dialog is at least this wide whatever its content
     * needs.
     */
    private  float tableWidth;
    /**
     * Tracks only calls made through the show and hide overrides below.
     */
    private boolean isShown;
    private LocalizationHelper localizationHelper;

    private Button closeButton;
    private ImageTextButton winnings;
    private ImageTextButton buyIn;

    /**
     * The localized title passed to super is later taken out of the title bar by setGameMode and
     * re-added inside the content table.
     */
    public RuleDialog(Skin skin, String windowStyleName, float rowHeight, float tableWidth, LocalizationHelper localizationHelper) {
        super(localizationHelper.getLocalizedString("rule-title"), skin, windowStyleName);
        this.skin = skin;
        this.rowHeight = rowHeight;
        this.tableWidth = tableWidth;
        this.localizationHelper = localizationHelper;
        // Zero padding and spacing, horizontal expansion and a rowHeight minimum for every content
        // cell make the header and value rows line up column by column.
        getContentTable().defaults().space(0).pad(0).expandX().fill().minHeight(rowHeight);
        getButtonTable().defaults().space(210.0f);
        // The close button is added as a direct child of the dialog rather than into a table, so
        // no table places it; layout positions it by hand.
        closeButton = new Button(skin, "close");
        addActor(closeButton);

        setResizable(false);
        setMovable(false);
        // With clipping off, the half of the close button that layout pushes past the dialog's
        // edges is still drawn.
        setClip(false);
    }

    /**
     * Builds the grid at once, so a setUserObject overload for the same mode can follow
     * immediately.
     */
    public RuleDialog(GameMode gameMode, Skin skin, String windowStyleName, float rowHeight, float tableWidth, LocalizationHelper localizationHelper) {
        this(skin, windowStyleName, rowHeight, tableWidth, localizationHelper);

        setGameMode(gameMode);
    }

    @Override
    public void layout() {
        super.layout();
        // Centers the button on the top-right corner: for an 800x600 dialog and an 80x80 button
        // the position is (760, 560). toFront keeps it drawn above, and hit before, the tables
        // that super.layout arranged.
        closeButton.setPosition(getWidth() - closeButton.getWidth() / 2, getHeight() - closeButton.getHeight() / 2);
        closeButton.toFront();
    }

    /**
     * Requires a prior setGameMode(CASUAL); otherwise buyIn and winnings are null or belong to an
     * earlier layout. Amounts pass through abbreviateGold before display.
     */
    public void setUserObject(CasualMode data) {
        super.setUserObject(data);

        table.setText(data.getName());
        // Recomputes the label's text layout right after the new name is set.
        table.layout();
        buyIn.setText(AsianPokerFormatter.abbreviateGold(data.getBet()));
        winnings.setText(AsianPokerFormatter.abbreviateGold(data.getWinnings()));
    }

    /**
     * Requires a prior setGameMode(EXPERT). Each multiplier gets an "x" suffix, so 3 is shown as
     * "3x".
     */
    public void setUserObject(ExpertMode data) {
        super.setUserObject(data);

        table.setText(data.getName());
        cardValue.setText(AsianPokerFormatter.abbreviateGold(data.getCardValue()));
        multiplier1.setText(data.getMultiplier1() + "x");
        multiplier2.setText(data.getMultiplier2() + "x");
        multiplier3.setText(data.getMultiplier3() + "x");
        minCoin.setText(AsianPokerFormatter.abbreviateGold(data.getBet()));
    }

    @Override
    protected void result(Object object) {
        if (object instanceof DialogAction) {
            DialogAction dialogAction = (DialogAction) object;

            OnWizardDefault();
            switch (dialogAction) {
            case NEXT:
                onWizardNext();
                break;
            case PLAY:
                OnWizardPlay();
                break;
            }
        }
    }

    /**
     * The three hooks are empty here; subclasses can override them to react to the dialog's
     * buttons.
     */
    protected void OnWizardDefault() {
    }

    protected void onWizardNext() {
    }

    protected void OnWizardPlay() {
    }

    @Override
    public float getPrefWidth() {
        // Example: with a content preference of 600 and a tableWidth of 900, the dialog asks for
        // 900.
        return Math.max(super.getPrefWidth(), tableWidth);
    }

    /**
     * Rebuilds the whole content for one mode and can be called again to switch modes. colspan
     * matches the column count: six for EXPERT (name, card value, three multipliers, minimum coin)
     * and three for CASUAL (name, buy-in, winnings). For any other value it stays 1.
     */
    public void setGameMode(final GameMode gameMode) {
        int colspan = 1;
        switch (gameMode) {
        case EXPERT:
            colspan = 6;
            break;
        case CASUAL:
            colspan = 3;
            break;
        }

        // Empties the title bar and detaches it, so the title label is shown only in the content
        // table, spanning every column.
        getTitleTable().clearChildren();
        getTitleTable().remove();

        // Clearing first keeps a repeated call from stacking a second grid under the first.
        getContentTable().clearChildren();

        getTitleLabel().setText(localizationHelper.getLocalizedString("rule-title"));
        getTitleLabel().setFontScale(2.1333334f);
        getTitleLabel().setAlignment(Align.center);
        getTitleLabel().layout();

        // The title is the first content row and spans all columns.
        Cell<Label> titleCell = getContentTable().add(getTitleLabel());
        titleCell.expand().fill().colspan(colspan).row();

        // The table-name header is the first header cell in both modes.
        Label tableLabel = new Label(localizationHelper.getLocalizedString("rule-table"), skin, "window");
        tableLabel.setFontScale(2.1333334f);
        tableLabel.setAlignment(Align.center, Align.center);
        getContentTable().add(tableLabel);

        switch (gameMode) {
        case EXPERT:
            Label valueLabel = new Label(localizationHelper.getLocalizedString("rule-sitGo-cardValue"), skin, "window");
            valueLabel.setFontScale(2.1333334f);
            valueLabel.setAlignment(Align.center);
            getContentTable().add(valueLabel);

            // These three literal headers sit above multiplier1, multiplier2 and multiplier3 in
            // the value row.
            Label multiplier1Label = new Label("1-9", skin, "window");
            multiplier1Label.setFontScale(2.1333334f);
            multiplier1Label.setAlignment(Align.center);
            getContentTable().add(multiplier1Label);

            Label multiplier2Label = new Label("10-12", skin, "window");
            multiplier2Label.setFontScale(2.1333334f);
            multiplier2Label.setAlignment(Align.center);
            getContentTable().add(multiplier2Label);

            Label multiplier3Label = new Label("13", skin, "window");
            multiplier3Label.setFontScale(2.1333334f);
            multiplier3Label.setAlignment(Align.center);
            getContentTable().add(multiplier3Label);

            Label minCoinLabel = new Label(localizationHelper.getLocalizedString("rule-sitGo-minCoin"), skin, "window");
            minCoinLabel.setFontScale(2.1333334f);
            minCoinLabel.setAlignment(Align.center);
            getContentTable().add(minCoinLabel);

            // Ends the header row; the value cells below follow the same column order.
            getContentTable().row();

            table = new Label("", skin, "rule-label");
            table.setFontScale(1.6842105f);
            table.setAlignment(Align.center | Align.left, Align.left);
            getContentTable().add(table);

            // The icon plus amount buttons keep the image at its natural size with Scaling.none,
            // and let the label cell take the remaining width so the right-aligned amount sits at
            // the cell's edge.
            cardValue = new ImageTextButton("", skin, "rule");
            cardValue.getLabel().setFontScale(1.6842105f);
            cardValue.getImage().setScaling(Scaling.none);
            cardValue.getLabelCell().expand().fill();
            cardValue.getLabel().setAlignment(Align.center | Align.right, Align.right);
            getContentTable().add(cardValue);

            multiplier1 = new Label("", skin, "rule-label");
            multiplier1.setFontScale(1.6842105f);
            multiplier1.setAlignment(Align.center, Align.center);
            getContentTable().add(multiplier1);

            multiplier2 = new Label("", skin, "rule-label");
            multiplier2.setFontScale(1.6842105f);
            multiplier2.setAlignment(Align.center);
            getContentTable().add(multiplier2);

            multiplier3 = new Label("", skin, "rule-label");
            multiplier3.setFontScale(1.6842105f);
            multiplier3.setAlignment(Align.center);
            getContentTable().add(multiplier3);

            minCoin = new ImageTextButton("", skin, "rule");
            minCoin.getLabel().setFontScale(1.6842105f);
            minCoin.getImage().setScaling(Scaling.none);
            minCoin.getLabelCell().expand().fill();
            minCoin.getLabel().setAlignment(Align.center | Align.right, Align.right);
            getContentTable().add(minCoin);

            getContentTable().row();
            break;

        case CASUAL:
            Label buyInLabel = new Label(localizationHelper.getLocalizedString("rule-wta-buyin"), skin, "window");
            buyInLabel.setFontScale(2.1333334f);
            buyInLabel.setAlignment(Align.center);
            getContentTable().add(buyInLabel);

            Label winningsLabel = new Label(localizationHelper.getLocalizedString("rule-wta-winning"), skin, "window");
            winningsLabel.setFontScale(2.1333334f);
            winningsLabel.setAlignment(Align.center);
            getContentTable().add(winningsLabel);

            // Ends the CASUAL header row, whose three cells match the value row below.
            getContentTable().row();

            table = new Label("", skin, "rule-label");
            table.setFontScale(1.6842105f);
            table.setAlignment(Align.center | Align.left, Align.left);
            getContentTable().add(table);

            buyIn = new ImageTextButton("", skin, "rule");
            buyIn.getLabel().setFontScale(1.6842105f);
            buyIn.getImage().setScaling(Scaling.none);
            buyIn.getLabelCell().expand().fill();
            buyIn.getLabel().setAlignment(Align.center | Align.right, Align.right);
            getContentTable().add(buyIn);

            winnings = new ImageTextButton("", skin, "rule");
            winnings.getLabel().setFontScale(1.6842105f);
            winnings.getImage().setScaling(Scaling.none);
            winnings.getLabelCell().expand().fill();
            winnings.getLabel().setAlignment(Align.center | Align.right, Align.right);
            getContentTable().add(winnings);

            getContentTable().row();
            break;
        }

        Label ruleLabelTitle = new Label(localizationHelper.getLocalizedString("rule-rule-title"), skin, "rule-rule-title");
        ruleLabelTitle.setFontScale(2.1333334f);
        ruleLabelTitle.setAlignment(Align.center, Align.center);
        ruleLabelTitle.layout();
        // Lays the heading out first so its preferred height reflects the scaled font; the fixed
        // height replaces the rowHeight minimum from the defaults.
        getContentTable().add(ruleLabelTitle).colspan(colspan).height(ruleLabelTitle.getPrefHeight());
        getContentTable().row();

        Label ruleLabel = new Label(localizationHelper.getLocalizedString("rule-rule"), skin, "rule-rule");
        ruleLabel.setFontScale(1.2631578f);

        ruleLabel.setAlignment(Align.center | Align.top, Align.center);
        // Wrapping lets the text take the scroll pane's width and grow downward, so long rules
        // scroll vertically.
        ruleLabel.setWrap(true);

        ScrollPane scrollPane = new ScrollPane(ruleLabel);
        // Caps the rules area at two and a half rows; with a rowHeight of 80 it is at most 200
        // high.
        getContentTable().add(scrollPane).colspan(colspan).maxHeight(rowHeight * 2.5f);
    }

    /**
     * Lets callers react to the close button, which has no listener of its own.
     */
    public void addCloseButtonListener(ChangeListener listener) {
        closeButton.addListener(listener);
    }

    @Override
    public RuleDialog show(Stage stage) {
        // The flag is set before super.show runs its show action.
        isShown = true;
        return (RuleDialog) super.show(stage);
    }

    @Override
    public RuleDialog show(Stage stage, Action action) {
        isShown = true;
        return (RuleDialog) super.show(stage, action);
    }

    @Override
    public boolean isShown() {
        return isShown;
    }

    @Override
    public void hide(Action action) {
        // The flag is cleared as soon as hiding starts, while any hide action may still be
        // running.
        super.hide(action);
        isShown = false;
    }
}
