/*
 * Builds the email sign-in dialog from an XML layout, looks up its fields and buttons by name, and
 * adjusts their styling and placement. On iOS and Android, tapping a text field opens a system
 * text prompt and writes the result back into the field. On other platforms, key events keep each
 * field's clear button in step with its text. Submitting the password prompt on mobile calls
 * loginEmail. loginEmail normalises the user name and passes the credentials to the game's email
 * integration and connector. Sign-in, create, close and forgot actions run only through listeners
 * that callers attach.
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.setting.EmailSetting;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.CustomTextInputListener;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class EmailSignInDialog extends FreeDialog implements LocalizationHelper {

    /**
     * I18N bundle. Can be <code>null</code>.
     */
    private final I18NBundle bundle;
    /**
     * Optional; when null, both prompts fall back to Gdx.input.getTextInput, which has no extra
     * flags.
     */
    private final CustomTextInputListener customTextInputListener;
    /**
     * May be null, in which case updateCreate keeps the create button disabled.
     */
    private EmailSetting emailSetting;
    /**
     * Used by the mobile password prompt to log in as soon as a password is submitted.
     */
    private AsianPoker game;

    private TextField email;
    private TextField password;
    private Button resetMail;
    private Button resetPass;
    private Label forgot;
    private TextButton signIn;
    private TextButton create;
    private Button close;

    /**
     * Shared by the email and password keyboard handlers so that only one system text prompt is
     * requested at a time. It is set after a prompt is requested and cleared on input or cancel.
     */
    private boolean showingTextInput;

    public EmailSignInDialog(Skin skin, String backgroundName, String stageBackgroundName, I18NBundle bundle, CustomTextInputListener customTextInputListener, EmailSetting emailSetting, AsianPoker game) {
        super(skin, backgroundName, stageBackgroundName);

        this.bundle = bundle;
        this.customTextInputListener = customTextInputListener;
        this.emailSetting = emailSetting;
        this.game= game;

        initialize(skin);
    }

    public EmailSignInDialog(Skin skin, String backgroundName, I18NBundle bundle, CustomTextInputListener customTextInputListener, EmailSetting emailSetting, AsianPoker game) {
        super(skin, backgroundName);

        this.bundle = bundle;
        this.customTextInputListener = customTextInputListener;
        this.emailSetting = emailSetting;
        this.game= game;

        initialize(skin);
    }

    private void initialize(final Skin skin) {
        // Sizes the dialog to its fixed preferred size of 1822 by 894 before the XML content is
        // laid out.
        setSize(getPrefWidth(), getPrefHeight());

        // Creates the named child actors that every findActor call below depends on; a name
        // missing from the XML gives null and a NullPointerException at its first use.
        LayoutHelper.layoutFromXml("data/email.xml", skin, this, this, true, 0.95f);

        email = findActor("TextFieldemail");
        // On mobile, the on-screen keyboard hook is replaced by a system text prompt; on every
        // other platform, typed keys drive the clear button instead.
        if (Gdx.app.getType() == Application.ApplicationType.iOS || Gdx.app.getType() == Application.ApplicationType.Android) {
            email.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show(boolean visible) {
                    // show can be called again while a prompt is still open, and also with visible
                    // false; both cases are ignored here.
                    if (visible && !showingTextInput) {
                        Input.TextInputListener textInputListener = new Input.TextInputListener() {
                            @Override
                            public void input(String text) {
                                setEmailText(text);

                                showingTextInput = false;
                            }

                            @Override
                            public void canceled() {
                                showingTextInput = false;
                            }
                        };

                        if (customTextInputListener != null) {
                            // The two trailing flags are the reverse of the password field's call
                            // (false, true here; true, false there), and CustomTextInputListener
                            // defines what they mean.
                            customTextInputListener.getTextInput(textInputListener, email.getMessageText(), email.getText(), email.getMessageText(), false, true);
                        } else {
                            Gdx.input.getTextInput(textInputListener, email.getMessageText(), email.getText(), email.getMessageText());
                        }

                        showingTextInput = true;
                    }
                }
            });
        } else {
            email.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    // Runs after each key so the clear button reflects the field's current text.
                    afterEmailTextChanged(textField.getText());
                }
            });
        }

        password = findActor("TextFieldpassword");
        // Masks the shown text with asterisks; getText still returns the real characters for
        // loginEmail.
        password.setPasswordMode(true);
        password.setPasswordCharacter('*');
        if (Gdx.app.getType() == Application.ApplicationType.iOS || Gdx.app.getType() == Application.ApplicationType.Android) {
            password.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show(boolean visible) {
                    if (visible && !showingTextInput) {
                        Input.TextInputListener textInputListener = new Input.TextInputListener() {
                            @Override
                            public void input(String text) {
                                // Submitting the password logs in at once with whatever the email
                                // field holds at that moment; cancelling clears the flag without
                                // logging in.
                                setPasswordText(text);

                                showingTextInput = false;

                                // login
                                loginEmail(game);
                            }

                            @Override
                            public void canceled() {
                                showingTextInput = false;
                            }
                        };

                        if (customTextInputListener != null) {
                            customTextInputListener.getTextInput(textInputListener, password.getMessageText(), password.getText(), password.getMessageText(), true, false);
                        } else {
                            Gdx.input.getTextInput(textInputListener, password.getMessageText(), password.getText(), password.getMessageText());
                        }

                        showingTextInput = true;
                    }
                }
            });
        } else {
            password.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    afterPasswordTextChanged(textField.getText());
                }
            });
        }

        // Both clear buttons start hidden and appear only once their field has text.
        resetMail = findActor("Buttonresetmail");
        resetMail.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setEmailText("");
            }
        });
        resetMail.setVisible(false);

        resetPass = findActor("Buttonresetpass");
        resetPass.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setPasswordText("");
            }
        });
        resetPass.setVisible(false);

        Label or = findActor("Labelor");
        or.setFontScale(1.0f);
        or.setAlignment(Align.center);
        // x of 20 and a width of 1822 - 40 = 1782 leave a 20-unit margin on each side; the label
        // sits at y 175 with a height of 88.
        or.setPosition(20.0f, 175.0f);
        or.setSize(getPrefWidth() - 40.0f, 88.0f);

        forgot = findActor("Labelforgot");
        forgot.setFontScale(1.0f);
        forgot.setAlignment(Align.center);
        forgot.setX(20.0f);
        forgot.setWidth(getPrefWidth() - 40.0f);

        signIn = findActor("TextButtonsignin");
        signIn.getLabel().setFontScale(1.666666667f);

        create = findActor("TextButtoncreate");
        create.getLabel().setFontScale(1.666666667f);
        // Sets the create button's initial enabled state from emailSetting.
        updateCreate();

        Label title = findActor("Labeltitle");
        title.setFontScale(2.133333333f);
        title.setAlignment(Align.center);
        title.setX(20.0f);
        // Stretches the title from its XML y up to the top edge; for example, a y of 800 gives a
        // height of 894 - 800 = 94.
        title.setSize(getPrefWidth() - 40.0f, getPrefHeight() - title.getY());

        close = findActor("Buttonclose");

        setClip(false);
    }

    public void loginEmail(AsianPoker game){
        String user = email.getText();
        String emailFormula = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        if(!user.matches(emailFormula)){
            user = user + "@game-server.example";
        }
        game.getEmailIntegration().setUserEmail(user);
        game.getEmailIntegration().setId(password.getText());
        game.getConnector().mailLogin(user, password.getText());
    }

    /**
     * The dialog does nothing on its own when sign-in is pressed; callers wire the action here,
     * typically to loginEmail.
     */
    public void addSignInListener(ChangeListener changeListener) {
        signIn.addListener(changeListener);
    }

    public void addCloseButtonListener(ChangeListener changeListener) {
        close.addListener(changeListener);
    }

    public void addCreateListener(ChangeListener changeListener) {
        create.addListener(changeListener);
    }

    public void addForgotListener(ClickListener listener) {
        forgot.addListener(listener);
    }

    @Override
    public String getLocalizedString(String s) {
        // Keys are prefixed with email-, so title is looked up as email-title; with no bundle, the
        // bare key is returned.
        return (bundle != null) ? bundle.get("email-" + s) : s;
    }

    @Override
    public float getPrefWidth() {
        return 1822.0f;
    }

    @Override
    public float getPrefHeight() {
        return 894.0f;
    }

    private void afterEmailTextChanged(String text) {
        // Null and empty text both hide the clear button.
        resetMail.setVisible((text != null) && (text.length() > 0));
    }

    private void setEmailText(String text) {
        email.setText(text);
        afterEmailTextChanged(text);
    }

    private void afterPasswordTextChanged(String text) {
        resetPass.setVisible((text != null) && (text.length() > 0));
    }

    private void setPasswordText(String text) {
        password.setText(text);
        afterPasswordTextChanged(text);
    }

    /**
     * Clears only the password, so the email text is still there the next time the dialog is
     * shown; afterHide runs once super.hide has been called.
     */
    @Override
    public void hide(Action action) {
        setPasswordText(""); // to hide the clear button
        super.hide(action);
        afterHide();
    }

    protected void afterHide() {

    }

    /**
     * Toggles both text fields together; the buttons are not affected.
     */
    public void setTextFieldDisabled(boolean disabled){
        email.setDisabled(disabled);
        password.setDisabled(disabled);
    }

    /**
     * Create is enabled only when emailSetting exists and reports no sign-up yet. Call this again
     * after that setting changes.
     */
    public void updateCreate() {
        if(emailSetting != null) {
            create.setDisabled(emailSetting.hasSignedUp());
        }
        else
            create.setDisabled(true);
    }
}
