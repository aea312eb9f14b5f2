/*
 * Builds a fixed-size bar of buttons and labels from an XML layout and keeps it in step with the
 * player's profile. setMyPrivateProfile stores the profile and calls updateData. updateData feeds
 * the level's experience range and value into the animated experience bar, then refreshes the
 * level, name and coin labels through getLocalizedString. Most buttons start disabled and are
 * switched together by setDisabled, and callers attach click handling through the add...Listener
 * methods. As a profile picture listener, it swaps in a downloaded texture for the profile button
 * only when the download's id matches the current profile.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.model.MyPrivateProfile;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.ui.AnimatedImage;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class Toolbar extends WidgetGroup implements Disableable, LocalizationHelper, ProfilePictureManager.ProfilePictureListener {
    private final I18NBundle bundle;
    /**
     * Three keys are filled with profile data: level, name and coin, with gold shortened by
     * AsianPokerFormatter.abbreviateGold. Without a profile they fall back to 0, an empty name and
     * 0 gold. Any other key is looked up unchanged, and with no bundle the key itself is returned,
     * so labels then show raw keys.
     */
    @Override
    public String getLocalizedString(String key) {
        if (bundle != null) {
            if (key.contentEquals("level")) {
                key = bundle.format(key, myPrivateProfile != null ? myPrivateProfile.getLevel() : "0");
            } else if (key.contentEquals("name")) {
                key = bundle.format(key, myPrivateProfile != null ? myPrivateProfile.getName() : "");
            } else if (key.contentEquals("coin")) {
                key = bundle.format(key, AsianPokerFormatter.abbreviateGold(myPrivateProfile != null ? myPrivateProfile.getGold() : 0));
            } else {
                key = bundle.get(key);
            }
        }
        return key;
    }

    /**
     * Full pixel width of the experience bar at 100 percent; setExpBarWidth scales it by the
     * filled fraction.
     */
    private static final float EXP_BAR_WIDTH = 132;

    private Image xpBar;
    /**
     * Bounds of the current level's experience; setExpValue keeps expValue clamped between them.
     */
    private int minExpValue;
    private int maxExpValue;
    private int expValue;

    private Button profile;
    private Texture profileTexture;
    private Label level;
    private Label name;
    private Button setting;
    private Button buddies;
    private Button leaderboard;
    private Button shop;
    private Button textureShop;
    private Button profileButtonArea;

    private Label notification;

    private Label gold;
    private MyPrivateProfile myPrivateProfile;

    public Toolbar(Skin skin, I18NBundle bundle) {
        this.bundle = bundle;
        initialize(skin);
    }

    private Skin skin;
    /**
     * Size is set before the layout is loaded so the layout has the 2048 by 144 area to fill. Each
     * findActor name must exist in data/toolbar.xml; a missing one gives null and the following
     * call fails.
     */
    private void initialize(Skin skin) {
        this.skin = skin;
        setSize(getPrefWidth(), getPrefHeight());

        LayoutHelper.layoutFromXml("data/toolbar.xml", skin, this, this, true, 0.95f);

        xpBar = findActor("Imagexpbar");
        // Starts empty; the bar only grows through setExpBarWidth animations.
        xpBar.setWidth(0);

        profile = findActor("Buttonprofile");
        // The profile, buddies, leaderboard, shop and store buttons start disabled until
        // setDisabled(false) is called; the setting button stays enabled.
        profile.setDisabled(true);

        Label lvl = findActor("Labellvl");
        lvl.setFontScale((float)(2.6 / 3));

        level = findActor("Labellevel");
        level.setFontScale(2);
        name = findActor("Labelname");
        name.setFontScale(2);

        setting = findActor("Buttonsetting");

        buddies = findActor("Buttonbuddies");
        buddies.setDisabled(true);

        leaderboard = findActor("Buttonleaderboard");
        leaderboard.setDisabled(true);

        notification = findActor("Labelnotification");
        notification.setFontScale((float)(3.1 / 3));
        notification.setVisible(false);

        gold = findActor("Labelcoin");
        gold.setFontScale((float)(5.0 / 4.75));

        shop = findActor("Buttonshop");
        shop.setDisabled(true);
        textureShop = findActor("Buttonstore");
        textureShop.setDisabled(true);

        // Looping coin sparkle at 15 frames per second, placed at fixed coordinates rather than
        // from the XML layout.
        Array<TextureAtlas.AtlasRegion> textures = skin.getAtlas().findRegions("CoinShine");
        AnimatedImage coinShine = new AnimatedImage(1 / 15f, textures, Animation.PlayMode.LOOP);
        coinShine.setSize(100, 100);
        coinShine.setPosition(960, 20);
        addActor(coinShine);
        coinShine.restartAnimation();

        // invisible button covering the profile picture and the name
        profileButtonArea = new Button(skin, "profile-area");
        // The width reaches from the left edge to the end of the name label: a profile button at x
        // 10 and 120 wide plus a 300 wide name gives 430. addProfileListener attaches here rather
        // than to the profile button, so clicks on the name count too.
        profileButtonArea.setSize(profile.getWidth() + profile.getX() + name.getWidth(), profile.getHeight());
        profileButtonArea.setPosition(0, profile.getY());
        addActor(profileButtonArea);
        profileButtonArea.setDisabled(true);
    }

    public void addLeaderboardListener(ChangeListener listener) {
        leaderboard.addListener(listener);
    }

    public void addBuddiesListener(ChangeListener listener) {
        buddies.addListener(listener);
    }

    public void addProfileListener(ChangeListener listener) {
        profileButtonArea.addListener(listener);
    }

    public void addBuyGoldListener(ChangeListener listener) {
        shop.addListener(listener);
    }

    public void addSettingListener(ChangeListener listener) {
        setting.addListener(listener);
    }

    public void addStoreListener(ChangeListener listener) {
        textureShop.addListener(listener);
    }

    /**
     * Re-applies the stored value so it is clamped into the new range and the bar is redrawn for
     * it.
     */
    public void setExpRange(int minExpValue, int maxExpValue) {
        this.minExpValue = minExpValue;
        this.maxExpValue = maxExpValue;
        setExpValue(expValue);
    }

    /**
     * A range of 100 to 300 and a value of 250 gives (250 - 100) / 200 = 0.75, so the bar animates
     * to 99 of its 132 pixels. Values outside the range are clamped first, which keeps the
     * fraction between 0 and 1.
     */
    public void setExpValue(int expValue) {
        this.expValue = MathUtils.clamp(expValue, this.minExpValue, this.maxExpValue);
        float percentage = (this.expValue - this.minExpValue) / (float) (this.maxExpValue - this.minExpValue);
        setExpBarWidth(percentage);
    }

    private void setExpBarWidth(float fraction) {
        float endWidth = fraction * EXP_BAR_WIDTH;
        // Animates over half a second from whatever width the bar has now, keeping its height at
        // 19.
        xpBar.addAction(Actions.sizeTo(endWidth, 19, 0.5f, Interpolation.linear));
    }

    public void setMyPrivateProfile(MyPrivateProfile myPrivateProfile) {
        this.myPrivateProfile = myPrivateProfile;
        updateData();
    }

    /**
     * The range runs from the experience of the current level (0 when it is unknown) to the next
     * level's threshold. With no profile, a 0 to 1 range with value 0 empties the bar. The labels
     * are refreshed last, from the same profile.
     */
    public void updateData() {
        if (myPrivateProfile != null) {
            int maxExp = myPrivateProfile.getNextLevelExperience();
            int minExp = myPrivateProfile.getCurrentLevel() != null ? myPrivateProfile.getCurrentLevel().getExperience() : 0;
            int currentExp = myPrivateProfile.getExperience();
            setExpRange(minExp, maxExp);
            setExpValue(currentExp);
        } else {
            setExpRange(0, 1);
            setExpValue(0);
        }
        level.setText(getLocalizedString("level"));
        gold.setText(getLocalizedString("coin"));
        name.setText(getLocalizedString("name"));
    }

    /**
     * Fixed preferred size, which initialize uses as the bar's size.
     */
    @Override
    public float getPrefHeight() {
        return 144;
    }

    @Override
    public float getPrefWidth() {
        return 2048;
    }

    private boolean isDisabled;

    /**
     * Switches every clickable control except the setting button, which stays usable while the
     * rest is locked.
     */
    @Override
    public void setDisabled(boolean disabled) {
        leaderboard.setDisabled(disabled);
        textureShop.setDisabled(disabled);
        buddies.setDisabled(disabled);
        shop.setDisabled(disabled);
        profile.setDisabled(disabled);
        profileButtonArea.setDisabled(disabled);
        isDisabled = disabled;
    }

    @Override
    public boolean isDisabled() {
        return isDisabled;
    }

    /**
     * A count of zero or below hides the badge, though its text is still updated.
     */
    public void setNotification(int number) {
        notification.setVisible(number > 0);
        notification.setText("" + number);
    }

    /**
     * Clears the setting button's checked state.
     */
    public void closeSetting() {
        setting.setChecked(false);
    }

    /**
     * Circular pictures are not used by this bar.
     */
    @Override
    public void onCircularProfilePictureDownloaded(String uniqueId, FileHandle fileHandle) {

    }

    @Override
    public void onProfilePictureDownloaded(String uniqueId, FileHandle fileHandle) {
        // Downloads for other users, or any that arrive while no profile with an id is set, are
        // ignored.
        if (getUniqueId() != null && !getUniqueId().isEmpty() && uniqueId.contentEquals(getUniqueId())) {
            Texture texture = new Texture(fileHandle);
            profile.getStyle().up = new TextureRegionDrawable(new TextureRegion(texture));
            // The old texture is disposed only after the style points at the new one, so the
            // button never draws a freed texture; profileTexture holds the one downloaded texture
            // this bar owns.
            if (profileTexture != null) {
                profileTexture.dispose();
            }
            profileTexture = texture;
        }
    }

    public void resetProfilePicture() {
        // Restores the skin's default picture drawable.
        profile.getStyle().up = skin.getDrawable("profile");
    }

    /**
     * Returns null when there is no profile, which makes onProfilePictureDownloaded ignore every
     * download.
     */
    @Override
    public String getUniqueId() {
        return myPrivateProfile != null ? myPrivateProfile.getUniqueId() : null;
    }

    @Override
    public String getProfilePicture() {
        return myPrivateProfile != null ? myPrivateProfile.getProfilePicture() : null;
    }

}
