/*
 * Builds the password recovery dialog from an XML layout. It has one entry field with a clear
 * button, plus a reset button that sends the entry text to the connector as a recovery request. On
 * iOS and Android, tapping the field opens a system text prompt titled with the body label's text.
 * Elsewhere, typed keys keep the clear button in step with the field. Hiding the dialog empties
 * the field.
 */
package com.lanlevel.banting.ui.signin;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.smartfox.AsianPokerConnector;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.CustomTextInputListener;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class ForgotPasswordDialog extends FreeDialog implements LocalizationHelper {

    /**
     * I18N bundle. Can be <code>null</code>.
     */
    private final I18NBundle bundle;
    /**
     * Receives the recovery request when the reset button is pressed.
     */
    private final AsianPokerConnector connector;
    private final CustomTextInputListener customTextInputListener;

    private Label body;
    private TextField entry;
    private Button resetField;
    private Button close;

    /**
     * Blocks a second system prompt while one is open; it is set after the request and cleared on
     * input or cancel.
     */
    private boolean showingTextInput;

    public ForgotPasswordDialog(Skin skin, String backgroundName, String stageBackgroundName, I18NBundle bundle, AsianPokerConnector connector, CustomTextInputListener customTextInputListener) {
        super(skin, backgroundName, stageBackgroundName);

        this.bundle = bundle;
        this.connector = connector;
        this.customTextInputListener = customTextInputListener;

        initialize(skin);
    }

    public ForgotPasswordDialog(Skin skin, String backgroundName, I18NBundle bundle, AsianPokerConnector connector, CustomTextInputListener customTextInputListener) {
        super(skin, backgroundName);

        this.bundle = bundle;
        this.connector = connector;
        this.customTextInputListener = customTextInputListener;

        initialize(skin);
    }

    private void initialize(final Skin skin) {
        setSize(getPrefWidth(), getPrefHeight());

        // Creates the named actors looked up below; a name missing from the XML yields null and a
        // NullPointerException at its first use.
        LayoutHelper.layoutFromXml("data/forgot.xml", skin, this, this, true, 0.95f);

        Label title = findActor("Labeltitle");
        title.setFontScale(2.133333333f);
        title.setAlignment(Align.center);
        title.setX(20.0f);
        title.setSize(getPrefWidth() - 40.0f, getPrefHeight() - title.getY());

        entry = findActor("TextFieldentry");
        // The prompt reads body, which is assigned further down; this works because show runs only
        // after a tap, once initialize has finished.
        if (Gdx.app.getType() == Application.ApplicationType.iOS || Gdx.app.getType() == Application.ApplicationType.Android) {
            entry.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show(boolean visible) {
                    if (visible && !showingTextInput) {
                        Input.TextInputListener textInputListener = new Input.TextInputListener() {
                            @Override
                            public void input(String text) {
                                setEntryText(text);

                                showingTextInput = false;
                            }

                            @Override
                            public void canceled() {
                                showingTextInput = false;
                            }
                        };

                        if (customTextInputListener != null) {
                            // Uses the body text as the prompt title, so the instructions shown in
                            // the dialog also appear on the system prompt.
                            customTextInputListener.getTextInput(textInputListener, body.getText().toString(), entry.getText(), entry.getMessageText(), false, true);
                        } else {
                            Gdx.input.getTextInput(textInputListener, body.getText().toString(), entry.getText(), entry.getMessageText());
                        }

                        showingTextInput = true;
                    }
                }
            });
        } else {
            entry.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    // Desktop path: updates the clear button after each key.
                    afterEntryTextChanged(textField.getText());
                }
            });
        }

        body = findActor("Labelbody-forgot");
        body.setFontScale(1.0f);
        body.setAlignment(Align.center);
        // Fills the gap between the entry's top edge and the title's bottom; for example, an entry
        // top of 200 and a title y of 420 give a height of 220 and a width of 1053 - 40 = 1013,
        // with wrapping for long text.
        body.setPosition(20.0f, entry.getTop());
        body.setSize(getPrefWidth() - 40.0f, title.getY() - entry.getTop());
        body.setWrap(true);

        resetField = findActor("Buttonresetfield");
        resetField.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setEntryText("");
            }
        });
        // Hidden until the entry holds text.
        resetField.setVisible(false);

        TextButton resetPass = findActor("TextButtonresetpass");
        resetPass.getLabel().setFontScale(1.666666667f);
        // Sends the current entry text as it is, with no check and no closing of the dialog, so an
        // empty field is sent as an empty string.
        resetPass.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
            connector.requestRecoveryPassword(entry.getText());
            }
        });


        // Has no behaviour of its own; callers attach one with addCloseButtonListener.
        close = findActor("Buttonclose");

        setClip(false);
    }

    public void addCloseButtonListener(ChangeListener changeListener) {
        close.addListener(changeListener);
    }

    @Override
    public String getLocalizedString(String s) {
        // Keys are prefixed with forgot-; with no bundle, the bare key is returned.
        return (bundle != null) ? bundle.get("forgot-" + s) : s;
    }

    @Override
    public float getPrefWidth() {
        return 1053.0f;
    }

    @Override
    public float getPrefHeight() {
        return 542.0f;
    }

    private void afterEntryTextChanged(String text) {
        // Null and empty text both hide the clear button.
        resetField.setVisible((text != null) && (text.length() > 0));
    }

    private void setEntryText(String text) {
        entry.setText(text);
        afterEntryTextChanged(text);
    }

    @Override
    public void hide(Action action) {
        // Clearing the field here also hides the clear button before the dialog goes away.
        setEntryText(""); // to hide the clear button
        super.hide(action);
    }

}
