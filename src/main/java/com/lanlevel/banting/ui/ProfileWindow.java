/*
 * Builds a scene2d dialog that shows a player's public profile: level, title, an experience bar,
 * four statistics, the name, a picture and an add/remove button. Callers fill it with
 * updateProfile or blank it with resetProfile, then put it on a stage with show, which packs the
 * table and moves the hand-placed picture, portrait frame, name label and close button to fit the
 * packed size. The isIngame flag picks the button's image and text at build time, makes
 * show(stage, name) reset the fields, and lets updateProfile disable the button for an existing
 * buddy. A downloaded circular picture replaces the placeholder only when its id matches the
 * loaded profile.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.model.OnlinePublicProfile;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.setting.AudioSetting;
import com.lanlevel.smartfox.SmartFoxConnector;
import com.lanlevel.ui.FreeDialogTable;
import com.lanlevel.utils.Formatter;
import com.lanlevel.utils.LocalizationHelper;

public class ProfileWindow extends FreeDialogTable implements LocalizationHelper,
        ProfilePictureManager.ProfilePictureListener {
    private Skin skin;
    private final Sound clickSound;
    private final AudioSetting audioSetting;
    private final I18NBundle categoryBundle;
    private final SmartFoxConnector connector;
    private boolean isIngame;
    private ImageTextButton addImageTextButton;
    private Button close;
    private Label level, title, name;
    private Image expBar;
    private Label largestPotWon, highestCoin, totalGame, totalWin;
    private Image portrait, profilePicture;
    /**
     * Texture made from the last matching downloaded picture, kept so it can be disposed when a
     * newer one replaces it.
     */
    private Texture profileTexture;
    private OnlinePublicProfile publicProfile;

    /**
     * Target width of the experience bar: 0 at the current level's threshold and MAX_EXP_WIDTH at
     * the next level's threshold.
     */
    private float expWidth;
    /**
     * The background is 359 px wide and the bar is inset 3 px on each side, so 359 - 3 - 3 = 353;
     * its height works the same way, 3 + 20 + 3 = 26.
     */
    private static final float MAX_EXP_WIDTH = 353;

    public ProfileWindow(Skin skin, Sound clickSound, AudioSetting audioSetting, I18NBundle categoryBundle, SmartFoxConnector connector, boolean isIngame) {
        super(skin, "window-profile-background");
        this.skin = skin;
        this.clickSound = clickSound;
        this.audioSetting = audioSetting;
        this.categoryBundle = categoryBundle;
        this.connector = connector;
        this.isIngame = isIngame;

        setTouchable(Touchable.enabled);
        setClip(false);
        invalidateHierarchy();
        // The capture listener raises the window above its siblings on any touch. It returns
        // false, so the touch still reaches the buttons inside.
        addCaptureListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                     int button) {
                toFront();
                return false;
            }
        });

        // The fields must be set before this call, because getLocalizedString reads categoryBundle
        // and isIngame while the labels are built.
        initialize(skin);
    }

    private void playSound() {
        if (audioSetting.isUseSound()) {
            clickSound.play();
        }
    }

    private void initialize(Skin skin) {
        defaults().space(5).expandX().fill();

        // Reserves 150 px at the top, under the picture and portrait, which are centered on the
        // table's top edge and so hang half inside it.
        add().height(150);

        row();
        Table levelTable = new Table(skin);
        levelTable.defaults().space(1, 25, 1, 25);
        Label levelLabel = new Label(getLocalizedString("level-label"), skin, "level-label");
        levelLabel.setFontScale(21f / 19f);
        levelLabel.setAlignment(Align.center | Align.bottom, Align.center);
        levelTable.add(levelLabel).fill();
        // Empty cell that takes the remaining width
        levelTable.add().expandX().fill();

        levelTable.row();
        level = new Label("01", skin, "level-big");
        level.setAlignment(Align.center);
        levelTable.add(level);

        Table experienceTable = new Table(skin);
        title = new Label(getLocalizedString("title0"), skin, "title");
        title.setFontScale(50f / 30f);
        title.setAlignment(Align.topLeft, Align.left);
        experienceTable.add(title).expandX().fill();
        experienceTable.row();
        // WidgetGroup does no layout of its own, so the sizes and positions set by hand on the
        // background and bar below are kept.
        WidgetGroup experienceWidgetGroup = new WidgetGroup();
        experienceWidgetGroup.setHeight(30);
        experienceWidgetGroup.setTouchable(Touchable.disabled);
        Image expBackground = new Image(skin, "exp-background");
        expBackground.setSize(359, 26);
        experienceWidgetGroup.addActor(expBackground);
        expBar = new Image(skin, "exp-bar");
        expBar.setSize(MAX_EXP_WIDTH, 20);
        expBar.setPosition(3, 3);
        // expWidth is still 0 here, so the bar starts empty even though setSize first gave it full
        // width.
        expBar.setWidth(expWidth);
        experienceWidgetGroup.addActor(expBar);
        experienceTable.add(experienceWidgetGroup).expandX().fill().height(30);
        // Fills the second row's second cell, so the title and bar sit beside the big level
        // number.
        levelTable.add(experienceTable).expandX().fill();
        add(levelTable);

        row();
        Table detailsTable = new Table(skin);
        detailsTable.defaults().space(5, 25, 5, 25);
        Label largestPotWonLabel = new Label(getLocalizedString("pot-label"), skin, "pot-label");
        largestPotWonLabel.setAlignment(Align.center | Align.right, Align.right);
        detailsTable.add(largestPotWonLabel).fill();
        largestPotWon = new Label("0", skin, "pot");
        largestPotWon.setFontScale(15f / 19f);
        largestPotWon.setAlignment(Align.center | Align.left, Align.left);
        detailsTable.add(largestPotWon).expandX().fill();

        detailsTable.row();
        Label highestCoinLabel = new Label(getLocalizedString("coin-label"), skin, "coin-label");
        highestCoinLabel.setAlignment(Align.center | Align.right, Align.right);
        detailsTable.add(highestCoinLabel).fill();
        highestCoin = new Label("0", skin, "coin");
        highestCoin.setFontScale(15f / 19f);
        highestCoin.setAlignment(Align.center | Align.left, Align.left);
        detailsTable.add(highestCoin).expandX().fill();

        detailsTable.row();
        Label totalGameLabel = new Label(getLocalizedString("game-label"), skin, "game-label");
        totalGameLabel.setAlignment(Align.center | Align.right, Align.right);
        detailsTable.add(totalGameLabel).fill();
        totalGame = new Label("0", skin, "game");
        totalGame.setFontScale(15f / 19f);
        totalGame.setAlignment(Align.center | Align.left, Align.left);
        detailsTable.add(totalGame).expandX().fill();

        detailsTable.row();
        Label totalWinLabel = new Label(getLocalizedString("win-label"), skin, "win-label");
        totalWinLabel.setAlignment(Align.center | Align.right, Align.right);
        detailsTable.add(totalWinLabel).fill();
        totalWin = new Label("0", skin, "win");
        totalWin.setFontScale(15f / 19f);
        totalWin.setAlignment(Align.center | Align.left, Align.left);
        detailsTable.add(totalWin).expandX().fill();
        add(detailsTable);

        row();
        Table buttonTable = new Table(skin);

        addImageTextButton = new ImageTextButton(getLocalizedString("add"), skin, "add");
        addImageTextButton.pad(10, 28, 15, 28);
        addImageTextButton.setSize(128, 128);
        // Removes the default image and label cells so they can be added again as a column: image
        // on top, label below.
        addImageTextButton.clearChildren();
        addImageTextButton.defaults().space(0);
        // In game the button keeps its style's own image. Otherwise another skin image is used,
        // and the text reads "remove" (see getLocalizedString).
        if (isIngame) {
            addImageTextButton.add(addImageTextButton.getImage()).expand().fill();
        } else {
            addImageTextButton.add(new Image(skin, "button-vip-clear-up")).expand().fill();
        }
        addImageTextButton.row();
        addImageTextButton.getLabel().setFontScale(28f / 30f);
        addImageTextButton.add(addImageTextButton.getLabel()).expandX().fill();
        addImageTextButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound();
                // Closes the window after any click. Listeners added through addAddListener or
                // addRemoveListener run on the same change event.
                remove();
            }
        });
        buttonTable.add(addImageTextButton).size(128, 128).align(Align.center | Align.bottom).expandX();

        add(buttonTable);

        profilePicture = new Image(skin, "default-picture");
        profilePicture.setSize(160, 160);
        // getWidth and getHeight are not final yet because the table has not been packed; show
        // places these actors again after pack.
        profilePicture.setPosition(getWidth() / 2, getHeight(), Align.center);
        addActor(profilePicture);
        portrait = new Image(skin, "portrait");
        portrait.setPosition(getWidth() / 2, getHeight(), Align.center);
        addActor(portrait);
        name = new Label("", skin, "profile-name");
        name.setAlignment(Align.center);
        name.setSize(180, 40);
        name.setFontScale(15f / 19f);
        // Centers the name on the portrait's bottom edge.
        name.setPosition(getWidth() / 2, portrait.getY(), Align.center);
        addActor(name);

        close = new Button(skin, "close");
        close.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                remove();
            }
        });
        // The close button is centered on the top-right corner, half outside the table.
        close.setPosition(getWidth(), getHeight(), Align.center);
        addActor(close);
    }

    /**
     * Both this method and addRemoveListener attach to the same button. Its text decides whether
     * it acts as add or remove.
     */
    public void addAddListener(ChangeListener listener) {
        addImageTextButton.addListener(listener);
    }

    public void addRemoveListener(ChangeListener listener) {
        addImageTextButton.addListener(listener);
    }

    public void addCloseListener(ChangeListener listener) {
        close.addListener(listener);
    }

    /**
     * publicProfile is left as it is, so getUniqueId and getPublicProfile still return the last
     * loaded profile.
     */
    public void resetProfile() {
        largestPotWon.setText("0");
        highestCoin.setText("0");
        totalGame.setText("0");
        totalWin.setText("0");
        level.setText("01");
        title.setText(getLocalizedString("title0"));
        expWidth = 0;
        // The width is set directly, with no animation, so a reopened window shows an empty bar at
        // once.
        expBar.setWidth(0);
        profilePicture.setDrawable(skin, "default-picture");
        addImageTextButton.setDisabled(true);
        name.setText("");
        name.setWidth(180);
    }

    public void updateProfile(OnlinePublicProfile publicProfile) {
        this.publicProfile = publicProfile;

        largestPotWon.setText(Formatter.format(publicProfile.getLargestPotWon()));
        highestCoin.setText(Formatter.format(publicProfile.getHighestCoin()));
        totalGame.setText(publicProfile.getPlayCount() + "");
        totalWin.setText(publicProfile.getWinCount() + "");
        level.setText(String.format("%02d", publicProfile.getCurrentLevel().getLevel()));
        title.setText(getLocalizedString("title" + publicProfile.getCurrentLevel().getCategory()));

        // Example: experience 150, current level threshold 100, next level 300 gives (150 - 100) *
        // 353 / (300 - 100) = 88.25 px.
        expWidth = ((float) publicProfile.getExperience() - publicProfile.getCurrentLevel().getExperience()) * MAX_EXP_WIDTH / ((float) publicProfile.getNextLevelExperience() - publicProfile.getCurrentLevel().getExperience());
        // The bar grows or shrinks from its present width to the target over one second.
        expBar.addAction(Actions.sizeTo(expWidth, 20, 1, Interpolation.linear));

        addImageTextButton.setDisabled(false);

        name.setText(publicProfile.getName());
        // layout() updates the glyph layout first, so the width read on the next line matches the
        // new text; 50 px is added as margin.
        name.layout();
        name.setWidth(name.getGlyphLayout().width + 50);
        name.setPosition(getWidth() / 2, portrait.getY(), Align.center);

        // Only in game: the add button stays disabled when the buddy manager already lists this
        // name.
        if (isIngame && connector != null && connector.getBuddyManager() != null) {
            addImageTextButton.setDisabled(connector.getBuddyManager().containsBuddy(publicProfile.getName()));
        }
    }

    /**
     * Needs updateProfile to have run first, since publicProfile.getName() is read. The flag is
     * put back before FreeDialogTable.show receives the stage.
     */
    @Override
    public FreeDialogTable show(Stage stage) {
        // The profile is already loaded here, so the in-game reset is skipped.
        boolean ingame = isIngame;
        isIngame = false;
        show(stage, publicProfile.getName());
        isIngame = ingame;
        return super.show(stage);
    }

    public void show(Stage stage, String profileName) {
        if (isIngame) {
            resetProfile();
        }
        // Packing first gives the final width and height that every position below depends on.
        pack();
        setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);
        close.setPosition(getWidth(), getHeight(), Align.center);
        profilePicture.setPosition(getWidth() / 2, getHeight(), Align.center);
        portrait.setPosition(getWidth() / 2, getHeight(), Align.center);
        name.setText(profileName);
        name.layout();
        name.setWidth(name.getGlyphLayout().width + 50);
        name.setPosition(getWidth() / 2, portrait.getY(), Align.center);
        // The window is added to the stage root, which is the case that draw clamps.
        stage.addActor(this);

    }

    /**
     * Keeps the window inside the stage on every frame while it is a direct child of the root.
     * Left is checked before right, so a window wider than the stage ends with its right edge on
     * the stage edge. Example: width 700 on a 600 stage moves x to 0 and then to -100. Top
     * likewise wins over bottom.
     */
    public void draw(Batch batch, float parentAlpha) {
        Stage stage = getStage();
        if (getParent() == stage.getRoot()) {
            float parentWidth = stage.getWidth();
            float parentHeight = stage.getHeight();
            if (getX() < 0) {
                setX(0);
            }
            if (getRight() > parentWidth) {
                setX(parentWidth - getWidth());
            }
            if (getY() < 0) {
                setY(0);
            }
            if (getTop() > parentHeight) {
                setY(parentHeight - getHeight());
            }
        }
        super.draw(batch, parentAlpha);
    }

    public OnlinePublicProfile getPublicProfile() {
        return publicProfile;
    }

    /**
     * Holds the packed width at 600 px or more.
     */
    public float getPrefWidth() {
        return Math.max(super.getPrefWidth(), 600);
    }

    /**
     * With no bundle the key comes back unchanged. Outside the game, the "add" key is shown with
     * the bundle's "remove" text instead.
     */
    @Override
    public String getLocalizedString(String name) {
        if (categoryBundle != null) {
            if (name.contains("title")) {
                name = categoryBundle.get(name);
            } else if (name.contentEquals("add") && !isIngame) {
                name = categoryBundle.get("remove");
            } else if (name.contentEquals("add") && isIngame) {
                name = categoryBundle.get("add");
            } else {
                name = categoryBundle.get(name);
            }
        }
        return name;
    }

    /**
     * Left empty; only the circular picture is used.
     */
    @Override
    public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

    }

    @Override
    public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
        // Skips a download when no profile is loaded, when its id is empty, or when the id belongs
        // to another profile.
        if (getUniqueId() != null && !getUniqueId().isEmpty() && id.contentEquals(getUniqueId())) {
            Texture texture = new Texture(fileHandle);
            // The new drawable is set before the old texture is disposed, so the image never
            // points at a freed texture.
            profilePicture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
            if (profileTexture != null) {
                profileTexture.dispose();
            }
            profileTexture = texture;
        }
    }

    /**
     * Null until updateProfile has stored a profile. Picture downloads are matched against this
     * id.
     */
    @Override
    public String getUniqueId() {
        return publicProfile != null ? publicProfile.getUniqueId() : null;
    }

    /**
     * Null until updateProfile has stored a profile.
     */
    @Override
    public String getProfilePicture() {
        return publicProfile != null ? publicProfile.getProfilePicture() : null;
    }
}
