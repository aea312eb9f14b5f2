/*
 * Builds a two-column settings panel in which each row pairs a localized label with a toggle or
 * text button, and the toggles write straight into the audio, display and online settings taken
 * from GameSettings. Which rows appear depends on three things: a vibrator being available, the
 * inGame flag (hand-helper toggle, read-only suit, leave versus log-out text) and running on iOS
 * (music player row). Each button's built-in listener first plays the click sound when sound is
 * enabled. Callers attach further behavior through the add*Listener methods. draw keeps the panel
 * inside the stage, and text lookups fall back to the key when no bundle is given.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.setting.GameDisplaySetting;
import com.lanlevel.banting.setting.OnlineSetting;
import com.lanlevel.setting.AudioSetting;
import com.lanlevel.setting.GameSettings;
import com.lanlevel.utils.LocalizationHelper;

/**
 * Acts as its own LocalizationHelper, backed by the bundle passed to the constructor.
 */
public class SettingWindow extends Table implements LocalizationHelper {
    private final Sound clickSound;
    /**
     * May be null, in which case getLocalizedString shows raw keys.
     */
    private final I18NBundle bundle;
    private AudioSetting audioSetting;
    /**
     * Needed only by showMusicChooser; setGame must be called before the music-chooser button can
     * fire.
     */
    private AsianPoker game;
    private TextButton helpTextButton;
    private TextButton chooseTextButton;
    private TextButton quitTextButton;

    private Button musicButton;
    private Button soundButton;
    private Button vibrationButton;
    private Button handhelperButton;
    private TextButton languageTextButton;
    private TextButton cardSuitTextButton;

    /**
     * clickSound and bundle are stored before initialize runs, because initialize builds every
     * label through getLocalizedString.
     */
    public SettingWindow(final Skin skin, final GameSettings setting, final boolean inGame, Sound clickSound, I18NBundle bundle) {
        super(skin);
        this.clickSound = clickSound;
        this.bundle = bundle;

        setTouchable(Touchable.enabled);
        setClip(true);
        setBackground("window-dark");
        invalidateHierarchy();

        // Fixed size; the rows are laid out inside these bounds.
        setSize(736.0f, 1020.0f);
        // Capture runs before the children see the touch. Returning false lets the touch continue
        // to the buttons, so touching anywhere raises the panel without consuming the event.
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                toFront();
                return false;
            }
        });

        initialize(skin, setting, inGame);
    }

    public void setGame(AsianPoker game) {
        this.game = game;
    }

    /**
     * audioSetting is assigned in initialize, so this works only once construction has finished.
     */
    private void playSound() {
        if (audioSetting.isUseSound())
            clickSound.play();
    }

    private void showMusicChooser() {
        game.getPlatformInterface().showMusicChooser();
    }

    private void initialize(final Skin skin, final GameSettings setting, final boolean inGame) {
        // The three setting objects are looked up by key and cast; a key mapped to another type
        // fails here with a ClassCastException.
        audioSetting = (AudioSetting)setting.getSetting("#audio");
        final GameDisplaySetting gameDisplaySetting = (GameDisplaySetting)setting.getSetting("#display");
        final OnlineSetting onlineSetting = (OnlineSetting)setting.getSetting("#online");

        defaults().space(25.0f);

        Label titleLabel = new Label(getLocalizedString("title-setting"), skin, "title");
        titleLabel.setFontScale(2.5666666f);
        titleLabel.setAlignment(Align.center, Align.center);
        // The title spans both columns; every other row uses one label cell plus one control cell.
        add(titleLabel).expandX().fill().colspan(2);
        row();

        Label soundLabel = new Label(getLocalizedString("sound-setting"), skin, "setting-label");
        soundLabel.setFontScale(1.3421053f);
        soundLabel.setAlignment(Align.center | Align.left, Align.center);
        add(soundLabel).expandX().fill();

        soundButton = new Button(skin, "sound");
        // The checked state is set before the listener is attached, so the initial value triggers
        // no click sound and writes nothing back.
        soundButton.setChecked(audioSetting.isUseSound());
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // playSound reads the old value: switching sound off still clicks, while switching
                // it on is silent.
                playSound();
                audioSetting.setUseSound(((Button)actor).isChecked());
            }
        });
        add(soundButton).expandX().align(Align.center);
        row();

        Label musicLabel = new Label(getLocalizedString("music-setting"), skin, "setting-label");
        musicLabel.setFontScale(1.3421053f);
        musicLabel.setAlignment(Align.center | Align.left, Align.center);
        add(musicLabel).expandX().fill();

        musicButton = new Button(skin, "music");
        musicButton.setChecked(audioSetting.isUseMusic());
        musicButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound();
                audioSetting.setUseMusic(((Button)actor).isChecked());
            }
        });
        // The music row is left open; the next optional row, or the suit row, starts with row().
        add(musicButton).expandX().align(Align.center);

        // Without a vibrator this row is skipped and vibrationButton stays null, so
        // addVibrationListener must not be called then.
        if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator)) {
            row();

            Label vibrationLabel = new Label(getLocalizedString("vibration-setting"), skin, "setting-label");
            vibrationLabel.setFontScale(1.3421053f);
            vibrationLabel.setAlignment(Align.center | Align.left, Align.center);
            add(vibrationLabel).expandX().fill();

            vibrationButton = new Button(skin, "vibration");
            vibrationButton.setChecked(audioSetting.isUseVibration());
            vibrationButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    playSound();
                    audioSetting.setUseVibration(((Button)actor).isChecked());
                }
            });
            add(vibrationButton).expandX().align(Align.center);
        }

        // Outside a game handhelperButton stays null, so addComboListener must be called only when
        // inGame was true.
        if (inGame) {
            row();

            Label handhelperLabel = new Label(getLocalizedString("handhelper-setting"), skin, "setting-label");
            handhelperLabel.setFontScale(1.3421053f);
            handhelperLabel.setAlignment(Align.center | Align.left, Align.center);
            add(handhelperLabel).expandX().fill();

            handhelperButton = new Button(skin, "handhelper");
            handhelperButton.setChecked(gameDisplaySetting.isUseCombo());
            handhelperButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    playSound();
                    gameDisplaySetting.setUseCombo(((Button)actor).isChecked());
                }
            });
            add(handhelperButton).expandX().align(Align.center);
        }

        row();
        Label suitLabel = new Label(getLocalizedString("cardsuit-setting"), skin, "setting-label");
        suitLabel.setFontScale(1.3421053f);
        suitLabel.setAlignment(Align.center | Align.left, Align.center);
        add(suitLabel).expandX().fill();
        // In a game the suit is shown as a read-only label and cardSuitTextButton stays null;
        // outside a game the button cycles the suit.
        if (inGame) {
            Label cardSuitLabel = new Label(getLocalizedString(gameDisplaySetting.getCardSuit()), skin, "setting-suit");
            cardSuitLabel.setFontScale(1.1666666f);
            cardSuitLabel.setAlignment(Align.center, Align.center);
            add(cardSuitLabel).expandX().fill();
        }
        else {
            cardSuitTextButton = new TextButton(getLocalizedString(gameDisplaySetting.getCardSuit()), skin, "setting-textbutton");
            cardSuitTextButton.getLabel().setFontScale(1.1666666f);
            cardSuitTextButton.setSize(228.0f, 72.0f);
            cardSuitTextButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    playSound();
                    // The suit is changed first, so the relabel shows the new value.
                    gameDisplaySetting.toogleSuit();
                    cardSuitTextButton.setText(getLocalizedString(gameDisplaySetting.getCardSuit()));
                }
            });
            add(cardSuitTextButton).expandX().align(Align.center).size(228.0f, 72.0f);
        }

        // iOS only: elsewhere chooseTextButton stays null and addMusicPlayerListener must not be
        // called.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            row();
            Label chooseLabel = new Label(getLocalizedString("musicplayer-setting"), skin, "setting-label");
            chooseLabel.setFontScale(1.3421053f);
            chooseLabel.setAlignment(Align.center | Align.left, Align.center);
            add(chooseLabel).expandX().fill();

            chooseTextButton = new TextButton(getLocalizedString("choose-setting"), skin, "setting-textbutton");
            chooseTextButton.getLabel().setFontScale(1.1666666f);
            chooseTextButton.setSize(228.0f, 72.0f);
            // The button starts disabled, so its listener cannot fire until it is enabled.
            chooseTextButton.setDisabled(true);
            chooseTextButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    playSound();
                    showMusicChooser();
                }
            });
            add(chooseTextButton).expandX().align(Align.center).size(228.0f, 72.0f);
        }

        row();
        Label languageLabel = new Label(getLocalizedString("language-setting"), skin, "setting-label");
        languageLabel.setFontScale(1.3421053f);
        languageLabel.setAlignment(Align.center | Align.left, Align.center);
        add(languageLabel).expandX().fill();

        languageTextButton = new TextButton(getLocalizedString(onlineSetting.getLanguageDescription()), skin, "setting-textbutton");
        languageTextButton.getLabel().setFontScale(1.1666666f);
        languageTextButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound();
                // Only this button is relabeled; the other labels keep their text, since the
                // bundle is fixed at construction.
                onlineSetting.nextLanguage();
                languageTextButton.setText(getLocalizedString(onlineSetting.getLanguageDescription()));
            }
        });
        add(languageTextButton).expandX().align(Align.center).size(228.0f, 72.0f);

        // Help and quit share the last row, one per column.
        row();
        helpTextButton = new TextButton(getLocalizedString("help-setting"), skin, "setting-textbutton");
        helpTextButton.getLabel().setFontScale(1.1666666f);
        // Plays only the click; the actual help action comes from addHelpListener.
        helpTextButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound();
            }
        });
        helpTextButton.setSize(228.0f, 72.0f);
        add(helpTextButton).expandX().align(Align.center).size(228.0f, 72.0f);

        // The quit button's key depends on context: leaving a game, or logging out outside one.
        final String quitText;
        if (inGame)
            quitText = "leave-setting";
        else
            quitText = "logout-setting";

        quitTextButton = new TextButton(getLocalizedString(quitText), skin, "setting-textbutton");
        quitTextButton.getLabel().setFontScale(1.1666666f);
        quitTextButton.setSize(228.0f, 72.0f);
        quitTextButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Like help, this only clicks; addSignOutListener supplies the action.
                playSound();
            }
        });
        add(quitTextButton).expandX().align(Align.center).size(228.0f, 72.0f);
    }

    /**
     * Each add*Listener method appends to the target button's listeners, which run in the order
     * they were added. The built-in listener therefore runs first, so the setting it writes is
     * already updated when the caller's listener runs.
     */
    public void addMusicListener(ChangeListener listener) {
        musicButton.addListener(listener);
    }

    public void addSoundListener(ChangeListener listener) {
        soundButton.addListener(listener);
    }

    public void addSignOutListener(ChangeListener listener) {
        quitTextButton.addListener(listener);
    }

    public void addComboListener(ChangeListener listener) {
        handhelperButton.addListener(listener);
    }

    public void addVibrationListener(ChangeListener listener) {
        vibrationButton.addListener(listener);
    }

    public void addMusicPlayerListener(ChangeListener listener) {
        chooseTextButton.addListener(listener);
    }

    public void addLanguageListener(ChangeListener listener) {
        languageTextButton.addListener(listener);
    }

    public void addHelpListener(ChangeListener listener) {
        helpTextButton.addListener(listener);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Clamping applies only when the panel is a direct child of the stage root, where its
        // coordinates are stage coordinates.
        final Stage stage = getStage();
        if (getParent() == stage.getRoot()) {
            final float parentWidth = stage.getWidth();
            final float parentHeight = stage.getHeight();

            // Keep the popup inside the stage bounds
            if (getX() < 0)
                setX(0);
            // Example: with a stage width of 1080, a width of 736 and an x of 400, the right edge
            // is 1136, so x becomes 344.
            if (getRight() > parentWidth)
                setX(parentWidth - getWidth());
            if (getY() < 0)
                setY(0);
            if (getTop() > parentHeight)
                setY(parentHeight - getHeight());
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public String getLocalizedString(String name) {
        // Without a bundle the key itself is returned, so "help-setting" would be shown as is.
        return bundle != null ? bundle.get(name) : name;
    }
}
