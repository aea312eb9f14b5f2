/*
 * Shows the signed-in player's profile statistics in a dialog whose widgets come from the stats
 * XML layout. Each lookup finds a widget by name and sets its font scale. updateData runs on every
 * show and every setProfile. It sets the experience range and value, then fills each label from
 * getLocalizedString, which maps a key to a profile field and falls back to fixed text when the
 * profile, its level or a bundle is missing. The window also acts as a profile picture listener:
 * it reports the profile's id and picture and, when a download arrives, swaps the displayed
 * texture and disposes the old one.
 */
package com.lanlevel.banting.ui.profile;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.model.MyPrivateProfile;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.Formatter;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class StatsProfileWindow extends FreeDialog implements LocalizationHelper, ProfilePictureManager.ProfilePictureListener {

    /**
     * Width of the bar when experience reaches the top of its range; narrower values scale
     * linearly from 0.
     */
    private static final float EXP_BAR_WIDTH = 353f;

    private MyPrivateProfile profile;

    private final I18NBundle bundle;
    private final I18NBundle rankBundle;

    private ImageTextButton shareId;
    private ImageTextButton copyId;

    private TextButton changePic;
    private TextButton resetPic;

    private Button close;

    private Label playerId;
    private Label name;
    private Label level;
    private Label title;
    private Label game;
    private Label coin;
    private Label pot;
    private Label join;
    private Label win;
    private Label exp;

    private Image profpic;
    /**
     * Texture this window created for the current picture; it is disposed when a newer picture
     * replaces it.
     */
    private Texture profpicTexture;
    private Image expbar;

    /**
     * Experience range and clamped value; setExpRange and setExpValue keep expValue inside
     * minExpValue..maxExpValue.
     */
    private int minExpValue;
    private int maxExpValue;
    private int expValue;

    public StatsProfileWindow(Skin skin, String background, String stageBackground, MyPrivateProfile profile, I18NBundle bundle, I18NBundle rankBundle) {
        super(skin, background, stageBackground);
        this.profile = profile;
        this.bundle = bundle;
        this.rankBundle = rankBundle;

        initialize(skin);
    }

    public StatsProfileWindow(Skin skin, String background, MyPrivateProfile profile, I18NBundle bundle, I18NBundle rankBundle) {
        super(skin, background);
        this.profile = profile;
        this.bundle = bundle;
        this.rankBundle = rankBundle;

        initialize(skin);
    }

    private void initialize(Skin skin) {
        // Uses the fixed preferred size below so the XML layout is applied to a sized dialog.
        setSize(getPrefWidth(), getPrefHeight());

        LayoutHelper.layoutFromXml("data/stats.xml", skin, this, this, true, 0.95f);

        shareId = (ImageTextButton) findActor("ImageTextButtonshare-id");
        shareId.getLabel().setFontScale(18f / 14f);

        copyId = (ImageTextButton) findActor("ImageTextButtoncopy-id");
        copyId.getLabel().setFontScale(18f / 14f);

        changePic = (TextButton) findActor("TextButtonchange-pic");
        changePic.getLabel().setFontScale(18f / 14f);
        changePic.getLabel().setAlignment(Align.center);

        resetPic = (TextButton) findActor("TextButtonreset-pic");
        resetPic.getLabel().setFontScale(18f / 14f);
        resetPic.getLabel().setAlignment(Align.center);

        close = (Button) findActor("Buttonclose");
        playerId = (Label) findActor("Labelplayerid");
        playerId.setFontScale(12f / 10f);

        exp = (Label) findActor("Labelexp");
        exp.setFontScale(14f / 19f);


        ((Label) findActor("Labeljoin-label")).setFontScale(19f / 19f);
        ((Label) findActor("Labelwin-label")).setFontScale(19f / 19f);
        ((Label) findActor("Labelgame-label")).setFontScale(19f / 19f);
        ((Label) findActor("Labelcoin-label")).setFontScale(19f / 19f);
        ((Label) findActor("Labelpot-label")).setFontScale(19f / 19f);

        win = (Label) findActor("Labelwin");
        win.setFontScale(15f / 19f);

        join = (Label) findActor("Labeljoin");
        join.setFontScale(15f / 19f);

        pot = (Label) findActor("Labelpot");
        pot.setFontScale(15f / 19f);

        coin = (Label) findActor("Labelcoin");
        coin.setFontScale(15f / 19f);

        game = (Label) findActor("Labelgame");
        game.setFontScale(15f / 19f);

        title = (Label) findActor("Labeltitle");
        title.setFontScale(25f / 15f);

        Label lvl = (Label) findActor("Labellv");
        level = (Label) findActor("Labellevel");

        lvl.setFontScale(21f / 19f);

        name = (Label) findActor("Labelname");
        name.setFontScale(19f * 2f / 19f);

        profpic = (Image) findActor("Imageprofpic");

        expbar = (Image) findActor("Imageexpbar");
        // The bar starts empty; updateData animates it to its real width.
        expbar.setWidth(0);

        setClip(false);
    }

    public void addShareIdListener(ChangeListener listener) {
        shareId.addListener(listener);
    }

    public void addCopyIdListener(ChangeListener listener) {
        copyId.addListener(listener);
    }

    public void addCloseListener(ChangeListener listener) {
        close.addListener(listener);
    }

    public void addChangePicListener(ChangeListener listener) {
        changePic.addListener(listener);
    }

    public void addResetPicListener(ChangeListener listener) {
        resetPic.addListener(listener);
    }

    /**
     * Replacing the profile redraws all labels and the bar at once, even when the window is
     * already showing.
     */
    public void setProfile(MyPrivateProfile profile) {
        this.profile = profile;
        updateData();
    }

    @Override
    public FreeDialog show(Stage stage, Action action) {
        updateData();
        return super.show(stage, action);
    }

    /**
     * Gathers the range and value first. With no profile it uses min 0, max 1 and value 0, so the
     * range is not empty and the bar ratio is 0. A profile with no current level counts from 0.
     */
    private void updateData() {
        int maxExp;
        int minExp;
        int currentExp;

        if (profile != null) {
            maxExp = profile.getNextLevelExperience();
            if (profile.getCurrentLevel() != null) {
                minExp = profile.getCurrentLevel().getExperience();
            } else {
                minExp = 0;
            }
            currentExp = profile.getExperience();
        } else {
            minExp = 0;
            maxExp = 1;
            currentExp = 0;
        }

        // Range goes first because setExpValue clamps against the range stored at call time;
        // reversed, the new value would be clamped to the previous profile's range.
        setExpRange(minExp, maxExp);
        setExpValue(currentExp);

        playerId.setText(getLocalizedString("playerid"));
        exp.setText(getLocalizedString("exp"));

        win.setText(getLocalizedString("win"));
        join.setText(getLocalizedString("join"));
        pot.setText(getLocalizedString("pot"));
        coin.setText(getLocalizedString("coin"));
        game.setText(getLocalizedString("game"));
        title.setText(getLocalizedString("title"));
        level.setText(getLocalizedString("level"));

        // Widens the name label to the text width plus 100 and moves it left by half the growth so
        // its centre stays put. For example, an old width of 300 and text 350 wide give a new
        // width of 450 and a shift of 75 to the left. layout() runs first so the glyph layout
        // holds the new text.
        float oldWidth = name.getWidth();
        name.setText(getLocalizedString("name"));
        name.layout();
        float newWidth = name.getGlyphLayout().width + 100f;
        name.setWidth(newWidth);
        name.setX(name.getX() - (newWidth - oldWidth) / 2f);
    }

    /**
     * Each branch handles one key and returns fixed fallback text when the profile, its current
     * level or the needed bundle is null.
     */
    @Override
    public String getLocalizedString(String key) {
        if (key.contentEquals("pot")) {
            if (profile != null) {
                return AsianPokerFormatter.abbreviateGold(profile.getLargestPotWon());
            } else {
                return "0";
            }
        } else if (key.contentEquals("coin")) {
            if (profile != null) {
                return Formatter.format(profile.getGold());
            } else {
                return "0";
            }
        } else if (key.contentEquals("game")) {
            if (profile != null) {
                return Formatter.format(profile.getPlayCount());
            } else {
                return "0";
            }
        } else if (key.contentEquals("title")) {
            if (profile != null && profile.getCurrentLevel() != null) {
                if (rankBundle != null) {
                    // The rank title key is "title" plus the level category, so category 2 reads
                    // "title2"; without a current level "title0" is used.
                    return rankBundle.get("title" + profile.getCurrentLevel().getCategory());
                } else {
                    return "Newbie";
                }
            } else {
                if (rankBundle != null) {
                    return rankBundle.get("title0");
                } else {
                    return "Newbie";
                }
            }
        } else if (key.contentEquals("level")) {
            if (profile != null && profile.getCurrentLevel() != null) {
                return profile.getCurrentLevel().getLevel() + "";
            } else {
                return "1";
            }
        } else if (key.contentEquals("name")) {
            if (profile != null) {
                return profile.getName();
            } else {
                return "";
            }
        } else if (key.contentEquals("join")) {
            if (profile != null) {
                return AsianPokerFormatter.formatDate(profile.getJoinDate());
            } else {
                return "-";
            }
        } else if (key.contentEquals("playerid")) {
            if (profile != null && profile.getUniqueId() != null) {
                if (bundle != null) {
                    return bundle.format(key, profile.getUniqueId());
                } else {
                    return "ID: " + profile.getUniqueId();
                }
            } else {
                if (bundle != null) {
                    return bundle.format(key, "");
                } else {
                    return "ID: ";
                }
            }
        } else if (key.contentEquals("win")) {
            if (profile != null) {
                // The percentage is computed only when games were played, which avoids dividing by
                // zero. 37 wins in 120 games give 30.83, shown as "31" with no decimals; with no
                // games the rate is 0.
                if (profile.getPlayCount() > 0) {
                    String winrate = String.format("%1$,.0f", (float) profile.getWinCount() * 100f / (float) profile.getPlayCount());
                    if (bundle != null) {
                        return bundle.format(key, profile.getWinCount(), winrate);
                    } else {
                        return profile.getWinCount() + " (" + winrate + "%" + ")";
                    }
                } else {
                    if (bundle != null) {
                        return bundle.format(key, profile.getWinCount(), 0);
                    } else {
                        return profile.getWinCount() + " (" + 0 + "%" + ")";
                    }
                }
            } else {
                if (bundle != null) {
                    return bundle.format(key, 0, 0);
                } else {
                    return 0 + " (" + 0 + "%" + ")";
                }
            }
        } else if (key.contentEquals("exp")) {
            // Shows current experience against the next level's threshold; without a profile the
            // text uses 0 and 999999.
            if (profile != null) {
                if (bundle != null) {
                    return bundle.format(key, Formatter.format(profile.getExperience()), Formatter.format(profile.getNextLevelExperience()));
                } else {
                    return Formatter.format(profile.getExperience()) + " / " + Formatter.format(profile.getNextLevelExperience()) + " EXP";
                }
            } else {
                if (bundle != null) {
                    return bundle.format(key, Formatter.format(0), Formatter.format(999999));
                } else {
                    return Formatter.format(0) + " / " + Formatter.format(999999) + " EXP";
                }
            }
        } else {
            // Unknown keys come straight from the bundle, or the key itself is shown when there is
            // no bundle.
            if (bundle != null) {
                return bundle.get(key);
            } else {
                return key;
            }
        }
    }

    @Override
    public float getPrefHeight() {
        return 781f;
    }

    @Override
    public float getPrefWidth() {
        return 1838f;
    }

    // Profile Picture listeners

    @Override
    public void onProfilePictureDownloaded(String userId, FileHandle profilePicture) {
        // The new drawable is installed before the old texture is disposed, so the image never
        // points at a released texture; the window then keeps the new one to release later.
        Texture texture = new Texture(profilePicture);
        profpic.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
        if (profpicTexture != null) {
            profpicTexture.dispose();
        }
        profpicTexture = texture;
    }

    /**
     * Circular pictures are ignored; only the full picture is shown here.
     */
    @Override
    public void onCircularProfilePictureDownloaded(String uniqueId, FileHandle profilePicture) {/*No Op*/}

    /**
     * Tells the picture manager whose picture to fetch; null when no profile is set.
     */
    @Override
    public String getUniqueId() {
        return profile != null ? profile.getUniqueId() : null;
    }

    @Override
    public String getProfilePicture() {
        return profile != null ? profile.getProfilePicture() : null;
    }

    /**
     * Re-applies the stored value so it is clamped against the new range and the bar is redrawn.
     */
    public void setExpRange(int minExp, int maxExp) {
        this.minExpValue = minExp;
        this.maxExpValue = maxExp;

        setExpValue(expValue);
    }

    public void setExpValue(int expValue) {
        // The value is clamped into the range and the ratio is its position within that range.
        // With min 1000, max 2000 and value 1500 the ratio is 0.5, which gives a width of 176.5.
        this.expValue = MathUtils.clamp(expValue, minExpValue, maxExpValue);
        float ratio = (float) (this.expValue - minExpValue) / (float) (maxExpValue - minExpValue);
        setExpBarWidth(ratio);
    }

    private void setExpBarWidth(float ratio) {
        float width = ratio * EXP_BAR_WIDTH;
        // Snaps the bar to width 0 and height 19, then grows it linearly over 0.5 seconds to the
        // target width, so each update replays the fill from empty.
        expbar.addAction(Actions.sequence(
                Actions.sizeTo(0, 19),
                Actions.sizeTo(width, 19, 0.5f, Interpolation.linear)
        ));
    }
}
