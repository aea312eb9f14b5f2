package com.lanlevel.banting.ui.pick;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.ui.VerticalList;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

/**
 * Implementation of the table content to be used for casual mode.
 * <p>
 * It extends {@link WidgetGroup} and implements the {@link VerticalList.Selectable}
 * so that it can be used on any {@link VerticalList}. The data to render is
 * supplied through the constructor.
 * </p>
 * 
 * @see CasualMode
 * @see VerticalList.Selectable
 */
public class PickCasualContent extends WidgetGroup implements VerticalList.Selectable, LocalizationHelper {

    /**
     * {@link I18NBundle} instance
     */
    private final I18NBundle bundle;

    /**
     * Data for rendering the casual table content.
     */
    private CasualMode content;

    /**
     * {@link Drawable} instance for regular background.
     */
    private Drawable background;

    /**
     * {@link Drawable} instance for selected background.
     */
    private Drawable selectedBackground;

    /**
     * {@link Drawable} instance for disabled background. This is rendered if
     * {@link #setSelectable(boolean)} is set to {@code false}.
     */
    private Drawable disabledBackground;

    /**
     * A button which will display the rules if pressed.
     */
    private Button info;

    /**
     * Flag to determine if the content can be selected.
     */
    private boolean selectable;

    /**
     * Flag to indicate if the content is currently selected.
     */
    private boolean select;

    /**
     * Initializes the {@link PickCasualContent} based from the supplied arguments.
     * 
     * @param skin the skin to use for any {@link Actor} contained as well as the size of the
     *             content
     * @param background {@link Drawable} instance for regular background
     * @param selectedBackground {@link Drawable} instance when selected background
     * @param disabledBackground {@link Drawable} instance for disabled background
     * @param bundle {@link I18NBundle} instance to use
     * @param content data to render as casual table content
     */
    public PickCasualContent(Skin skin, String background, String selectedBackground,
        String disabledBackground, I18NBundle bundle, CasualMode content) {
        this.bundle = bundle;
        this.content = content;

        // Each background name is optional. A null name leaves that drawable null, and
        // drawBackground then draws nothing for that state.
        if (background != null) {
            this.background = skin.getDrawable(background);
        }
        if (selectedBackground != null) {
            this.selectedBackground = skin.getDrawable(selectedBackground);
        }
        if (disabledBackground != null) {
            this.disabledBackground = skin.getDrawable(disabledBackground);
        }

        // Layout runs after bundle and content are assigned because initialize fills the labels
        // from content.
        initialize(skin);
    }

    /**
     * Initialize and render the contents.
     * 
     * @param skin {@link Skin} instance
     */
    private void initialize(Skin skin) {
        // Set initial size
        setSize(this.getPrefWidth(), this.getPrefHeight());

        // Load from xml file
        LayoutHelper.layoutFromXml("data/pick-content-casual.xml", skin, this, this, false, 0.95f);

        // Store references to UI elements
        info = (Button)findActor("Buttoninfo");

        // Set data
        if (content != null) {
            // These labels exist only once the XML layout above has loaded. A missing name makes
            // findActor return null, and a different element type makes the cast fail. A null
            // content leaves whatever text the layout itself holds.
            String tablename = content.getName();
            Integer buyin = content.getBet();
            Integer winning = content.getWinnings();

            // Set table name
            Label lblTablename = (Label)this.findActor("Labeltablename");
            // A font scale of 30/14 is about 2.14 times the skin font.
            lblTablename.setFontScale(30f / 14f);
            lblTablename.setText(tablename);

            // Set buy-in
            Label lblBuyin = (Label)this.findActor("Labelbuyinsum");
            lblBuyin.setFontScale(30f / 14f);
            lblBuyin.setText(AsianPokerFormatter.abbreviateGold(buyin));

            // Set winning
            Label lblWinning = (Label)this.findActor("Labelwinningsum");
            lblWinning.setFontScale(30f / 14f);
            lblWinning.setText(AsianPokerFormatter.abbreviateGold(winning));

        }
    }

    /**
     * Register listener to the information button
     * 
     * @param listener {@link ChangeListener} instance
     */
    public void addInfoListener(ChangeListener listener) {
        // This works only if the layout defines "Buttoninfo"; otherwise info is null here.
        info.addListener(listener);
    }

    /**
     * Returns the preferred height of this content.
     * @return the preferred height
     */
    @Override 
    public float getPrefHeight() {
        // The window's scroll area is 465 units tall, so about 3.2 rows (465 / 144) are visible at
        // once.
        return 144f;
    }

    /**
     * Returns the preferred width of this content.
     * @return the preferred width
     */
    @Override
    public float getPrefWidth() {
        // This is 14 units narrower than the 1584-wide casual window list that holds it.
        return 1570f;
    }

    /**
     * Gets the localized string for the given key. Returns the key if there is
     * no bundle.
     * 
     * @param key identifier of the string to localize
     * @return localized string or the key if there is no bundle
     */
    @Override
    public String getLocalizedString(String key) {
        // Without a bundle the key is returned unchanged, e.g. "play" stays "play".
        if (bundle != null) {
            return this.bundle.get(key);
        }
        return key;
    }

    /**
     * Sets the selection of this actor.
     * <p>
     * The selection is only applied if this {@link PickCasualContent} is
     * selectable. That is, its {@link #setSelectable(boolean)} was set to
     * {@code true}.
     * </p>
     * 
     * @param select
     */
    @Override
    public void setSelected(boolean select) {
        // A row that is not selectable ignores the request and keeps its current select flag.
        if (this.selectable == true) {
            this.select = select;
        }
    }

    /**
     * Returns the selection of this content.
     */
    @Override
    public boolean isSelected() { 
        return this.select;
    }

    /**
     * Renders this actor.
     * 
     * @param batch {@link Batch} instance to use
     * @param parentAlpha alpha value to use
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background goes first so the child labels and info button paint over it.
        this.drawBackground(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    /**
     * Internal method to render the background.
     * 
     * @param batch {@link Batch} instance to use
     * @param parentAlpha alpha value to use
     */
    protected void drawBackground(Batch batch, float parentAlpha) {
        Drawable drawable;
 
        this.background = this.selectable ? this.background : this.disabledBackground;

        // Use selected background if selected
        drawable = this.select ? this.selectedBackground : this.background;

        // Perform rendering
        if (drawable != null) {
            Color color = this.getColor();
            // This multiplies the actor's alpha by the parent's, e.g. 0.5 * 0.8 gives 0.4, so
            // fading the list also fades the background.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            drawable.draw(batch,
                this.getX(), this.getY(),
                this.getWidth(), this.getHeight());
        }
    }

    /**
     * Call this before setSelected; while it is false, every selection request is dropped.
     */
    public void setSelectable(boolean selectable) { 
        this.selectable = selectable;
    }

    public boolean isSelectable() { 
        return this.selectable;
    }
}
