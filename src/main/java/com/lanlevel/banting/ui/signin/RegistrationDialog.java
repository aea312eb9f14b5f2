/*
 * Builds and drives a sign-up dialog whose layout comes from an XML file: it collects a nickname,
 * an optional email and a password typed twice, shows an ok or not-ok indicator under each field,
 * and enables the create-account button only when every check passes. Each edit runs through a
 * setXText/afterXTextChanged pair that refreshes that field's indicators and the button. Nickname
 * and email availability are asked of the connector, and the answers arrive later through
 * resultValidateNickname and resultValidateEmail, which store flags and refresh again. On iOS and
 * Android each field opens a native text-input dialog instead of the on-screen keyboard; on other
 * platforms a key-typed listener reacts to each keystroke.
 */
package com.lanlevel.banting.ui.signin;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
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

public class RegistrationDialog extends FreeDialog implements LocalizationHelper {

    private TextButton createAcc;
    private TextField name;
    private TextField mail;
    private TextField pass;
    private TextField confirmPassTextField;
    private Label nickname;
    private Label email;
    private Label password;
    private Label confirmPassLabel;
    private Label nameOk;
    private Label nameNotOkLabel;
    private Label mailOk;
    private Label mailNotOk;
    private Label passOk;
    private Label passNotOk;
    private Label passMatch;
    private Label passNoMatch;
    private Image nameOkImage;
    private Image nameNotOkImage;
    private Image mailOkImage;
    private Image mailNotOkImage;
    private Image passOkImage;
    private Image passNotOkImage;
    private Image passMatchImage;
    private Image passNoMatchImage;
    private Button resetName;
    private Button resetMail;
    private Button resetPass;
    private Button resetPass2;
    private Button close;
    /**
     * Shared by all four fields' native input dialogs, so at most one such dialog is opened at a
     * time; each dialog's input and canceled callbacks clear it.
     */
    private boolean showingTextInput;
    private final I18NBundle bundle;
    private final AsianPokerConnector connector;
    private final CustomTextInputListener customTextInputListener;

    /**
     * While true the create-account button stays disabled whatever the fields hold; set by
     * updateButton and emailSignUp, and cleared by show.
     */
    private boolean signingUp;
    /**
     * Last availability answer for the nickname from resultValidateNickname; reset to false on
     * every nickname edit until a new answer arrives.
     */
    private boolean isValidName;
    /**
     * Last availability answer for the email from resultValidateEmail; reset to false on every
     * email edit in the same way.
     */
    private boolean isValidEmail;

    public RegistrationDialog(Skin skin, String windowStyleName, String background, I18NBundle bundle,
            AsianPokerConnector connector, CustomTextInputListener customTextInputListener) {
        super(skin, windowStyleName, background);
        this.bundle = bundle;
        this.connector = connector;
        this.customTextInputListener = customTextInputListener;
        // Runs after the final fields are assigned, so the listeners and layout code set up inside
        // it can already read bundle, connector and customTextInputListener.
        initialize(skin);
    }

    public RegistrationDialog(Skin skin, String windowStyleName, I18NBundle bundle,
            AsianPokerConnector connector, CustomTextInputListener customTextInputListener) {
        // Same as the other constructor but without a background argument for the superclass.
        super(skin, windowStyleName);
        this.bundle = bundle;
        this.connector = connector;
        this.customTextInputListener = customTextInputListener;
        initialize(skin);
    }

    private void initialize(Skin skin) {
        setSize(getPrefWidth(), getPrefHeight());
        // Creates the child actors that findActor looks up below by name; every later cast assumes
        // the XML defines an actor of that name and type.
        LayoutHelper.layoutFromXml("data/registration.xml", skin, this, this, true, 0.95f);

        // title
        Label titleLabel = (Label) findActor("Labeltitle");
        // Scales the title font up by 64/30, about 2.13; with x at 20 and width prefWidth minus 40
        // (1822 - 40 = 1782) the title is centred with a 20-unit margin on each side.
        titleLabel.setFontScale(64f / 30f);
        titleLabel.setAlignment(Align.center, Align.center);
        titleLabel.setX(20f);
        titleLabel.setSize(getPrefWidth() - 40f, getPrefHeight() - titleLabel.getY());

        // textfield text change listeners
        createAcc = (TextButton) findActor("TextButtoncreateacc");
        createAcc.getLabel().setFontScale(50f / 30f);
        // Starts disabled; only updateCreateAccountButton enables it once the entered data passes
        // isDataValid.
        createAcc.setDisabled(true);

        confirmPassTextField = (TextField) findActor("TextFieldconfirm");
        confirmPassTextField.setPasswordMode(true);
        confirmPassTextField.setPasswordCharacter('*');
        // On phones the built-in keyboard is replaced by a native text-input dialog whose result
        // is written back through setConfirmText; elsewhere each keystroke calls
        // afterConfirmTextChanged.
        if ((Gdx.app.getType() == Application.ApplicationType.iOS) || (Gdx.app.getType() == Application.ApplicationType.Android)) {
            confirmPassTextField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show (boolean visible) {
                    // The library can call show repeatedly while the field has focus; the
                    // showingTextInput check keeps a second dialog from opening before the first
                    // returns.
                    if (visible && !showingTextInput) {
                        Input.TextInputListener listener = new Input.TextInputListener() {
                            @Override
                            public void input (String text) {
                                setConfirmText(text);
                                showingTextInput = false;
                                // Confirming the repeated password on a phone also submits the
                                // sign-up, which only proceeds if isDataValid accepts all four
                                // fields.
                                emailSignUp();
                            }

                            @Override
                            public void canceled () {
                                showingTextInput = false;
                            }
                        };
                        // The custom listener, when supplied, is preferred over the libGDX dialog
                        // and gets two extra flags, which are true,false for both password fields,
                        // false,true for email and false,false for nickname.
                        if (customTextInputListener != null) {
                            customTextInputListener.getTextInput(listener, confirmPassLabel.getText().toString(),
                                    confirmPassTextField.getText(), confirmPassTextField.getMessageText(),
                                    true, false);
                        } else {
                            Gdx.input.getTextInput(listener, confirmPassLabel.getText().toString(),
                                    confirmPassTextField.getText(), confirmPassTextField.getMessageText());
                        }
                        // Set after the request so that a listener calling back at once is still
                        // followed by the flag being set; it is cleared again only in input or
                        // canceled.
                        showingTextInput = true;
                    }
                }
            });
        } else {
            confirmPassTextField.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    afterConfirmTextChanged(textField.getText());
                }
            });
        }

        resetPass2 = (Button) findActor("Buttonresetpass2");
        resetPass2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setConfirmText("");
            }
        });
        // Hidden until the field holds text; afterConfirmTextChanged toggles it from then on.
        resetPass2.setVisible(false);

        pass = (TextField) findActor("TextFieldpass");
        pass.setPasswordMode(true);
        pass.setPasswordCharacter('*');
        if ((Gdx.app.getType() == Application.ApplicationType.iOS) || (Gdx.app.getType() == Application.ApplicationType.Android)) {
            pass.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show (boolean visible) {
                    if (visible && !showingTextInput) {
                        // Refreshes the email indicators when the password dialog opens, so they
                        // reflect the email field before the password is entered.
                        updateMailInfo();
                        Input.TextInputListener listener = new Input.TextInputListener() {
                            @Override
                            public void input (String text) {
                                setPassText(text);
                                showingTextInput = false;
                            }

                            @Override
                            public void canceled () {
                                showingTextInput = false;
                            }
                        };
                        if (customTextInputListener != null) {
                            customTextInputListener.getTextInput(listener, password.getText().toString(),
                                    pass.getText(), pass.getMessageText(),
                                    true, false);
                        } else {
                            Gdx.input.getTextInput(listener, password.getText().toString(),
                                    pass.getText(), pass.getMessageText());
                        }
                        showingTextInput = true;
                    }
                }
            });
        } else {
            pass.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    afterPassTextChanged(textField.getText());
                }
            });
        }

        resetPass = (Button) findActor("Buttonresetpass");
        resetPass.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setPassText("");
            }
        });
        resetPass.setVisible(false);

        mail = (TextField) findActor("TextFieldmail");
        if ((Gdx.app.getType() == Application.ApplicationType.iOS) || (Gdx.app.getType() == Application.ApplicationType.Android)) {
            mail.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show (boolean visible) {
                    if (visible && !showingTextInput) {
                        Input.TextInputListener listener = new Input.TextInputListener() {
                            @Override
                            public void input (String text) {
                                setMailText(text);
                                // After a native email entry the availability check is sent here
                                // explicitly, in addition to the one afterMailTextChanged already
                                // sends through setMailText.
                                validateEmail();
                                showingTextInput = false;
                            }

                            @Override
                            public void canceled () {
                                showingTextInput = false;
                            }
                        };
                        if (customTextInputListener != null) {
                            customTextInputListener.getTextInput(listener, email.getText().toString(),
                                    mail.getText(), mail.getMessageText(),
                                    false, true);
                        } else {
                            Gdx.input.getTextInput(listener, email.getText().toString(),
                                    mail.getText(), mail.getMessageText());
                        }
                        showingTextInput = true;
                    }
                }
            });
        } else {
            mail.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    afterMailTextChanged(textField.getText());
                }
            });
        }

        resetMail = (Button) findActor("Buttonresetmail");
        resetMail.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setMailText("");
            }
        });
        resetMail.setVisible(false);

        name = (TextField) findActor("TextFieldname");
        if ((Gdx.app.getType() == Application.ApplicationType.iOS) || (Gdx.app.getType() == Application.ApplicationType.Android)) {
            name.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show (boolean visible) {
                    if (visible && !showingTextInput) {
                        Input.TextInputListener listener = new Input.TextInputListener() {
                            @Override
                            public void input (String text) {
                                setNameText(text);
                                // Likewise for the nickname: a second availability request follows
                                // the one triggered by setNameText.
                                validateNickname();
                                showingTextInput = false;
                            }

                            @Override
                            public void canceled () {
                                showingTextInput = false;
                            }
                        };
                        if (customTextInputListener != null) {
                            customTextInputListener.getTextInput(listener, nickname.getText().toString(),
                                    name.getText(), name.getMessageText(), false, false);
                        } else {
                            Gdx.input.getTextInput(listener, nickname.getText().toString(),
                                    name.getText(), name.getMessageText());
                        }
                        showingTextInput = true;
                    }
                }
            });
        } else {
            name.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    afterNameTextChanged(textField.getText());
                }
            });
        }

        resetName = (Button) findActor("Buttonresetname");
        resetName.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setNameText("");
            }
        });
        resetName.setVisible(false);
        close = (Button) findActor("Buttonclose");

        // description labels
        confirmPassLabel = (Label) findActor("Labelconfirmpass");
        // Each caption sits 10 units above the top of its text field and matches its width, so the
        // text fields must be found and placed before these lines run.
        confirmPassLabel.setAlignment(Align.center | Align.left, Align.left);
        confirmPassLabel.setFontScale(1f);
        confirmPassLabel.setPosition(confirmPassTextField.getX(), confirmPassTextField.getTop() + 10f);
        confirmPassLabel.setWidth(confirmPassTextField.getWidth());
        password = (Label) findActor("Labelpassword");
        password.setAlignment(Align.center | Align.left, Align.left);
        password.setFontScale(1f);
        password.setPosition(pass.getX(), pass.getTop() + 10f);
        password.setWidth(pass.getWidth());
        email = (Label) findActor("Labelemail");
        email.setAlignment(Align.center | Align.left, Align.left);
        email.setPosition(mail.getX(), mail.getTop() + 10f);
        email.setWidth(mail.getWidth());
        email.setFontScale(1f);
        nickname = (Label) findActor("Labelnickname");
        nickname.setAlignment(Align.center | Align.left, Align.left);
        nickname.setPosition(name.getX(), name.getTop() + 10f);
        nickname.setWidth(name.getWidth());
        nickname.setFontScale(1f);

        // info labels and images
        passNotOkImage = (Image) findActor("Imagepassnotok");
        passNotOkImage.setPosition(pass.getX(), pass.getY() - 35f);
        passOkImage = (Image) findActor("Imagepassok");
        passOkImage.setPosition(pass.getX(), pass.getY() - 35f);
        passNotOk = (Label) findActor("Labelpassnotok");
        passNotOk.setAlignment(Align.center | Align.left, Align.left);
        // Info texts are drawn at 28/38, about 0.74 of the skin font, on a row 35 units below the
        // field, starting 50 units right of the icon that shares the field's x.
        passNotOk.setFontScale(28f / 38f);
        passNotOk.setPosition(pass.getX() + 50f, pass.getY() - 35f);
        // Width runs from the label's left edge to the field's right edge; for a field at x 100
        // with right edge 700, the label at 150 gets width 550 and height 25.
        passNotOk.setSize(pass.getRight() - passNotOk.getX(), 25f);
        passOk = (Label) findActor("Labelpassok");
        passOk.setAlignment(Align.center | Align.left, Align.left);
        passOk.setFontScale(28f / 38f);
        passOk.setPosition(pass.getX() + 50f, pass.getY() - 35f);
        passOk.setSize(pass.getRight() - passOk.getX(), 25f);
        passNoMatchImage = (Image) findActor("Imagepassnomatch");
        passNoMatchImage.setPosition(confirmPassTextField.getX(), confirmPassTextField.getY() - 35f);
        passMatchImage = (Image) findActor("Imagepassmatch");
        passMatchImage.setPosition(confirmPassTextField.getX(), confirmPassTextField.getY() - 35f);
        passNoMatch = (Label) findActor("Labelpassnomatch");
        passNoMatch.setAlignment(Align.center | Align.left, Align.left);
        passNoMatch.setFontScale(28f / 38f);
        passNoMatch.setPosition(confirmPassTextField.getX() + 50f, confirmPassTextField.getY() - 35f);
        passNoMatch.setSize(confirmPassTextField.getRight() - passNoMatch.getX(), 25f);
        passMatch = (Label) findActor("Labelpassmatch");
        passMatch.setAlignment(Align.center | Align.left, Align.left);
        passMatch.setFontScale(28f / 38f);
        passMatch.setPosition(confirmPassTextField.getX() + 50f, confirmPassTextField.getY() - 35f);
        passMatch.setSize(confirmPassTextField.getRight() - passMatch.getX(), 25f);
        mailNotOkImage = (Image) findActor("Imagemailnotok");
        mailNotOkImage.setPosition(mail.getX(), mail.getY() - 35f);
        mailOkImage = (Image) findActor("Imagemailok");
        mailOkImage.setPosition(mail.getX(), mail.getY() - 35f);
        mailNotOk = (Label) findActor("Labelmailnotok");
        mailNotOk.setAlignment(Align.center | Align.left, Align.left);
        mailNotOk.setFontScale(28f / 38f);
        mailNotOk.setPosition(mail.getX() + 50f, mail.getY() - 35f);
        mailNotOk.setSize(mail.getRight() - mailNotOk.getX(), 25f);
        mailOk = (Label) findActor("Labelmailok");
        mailOk.setAlignment(Align.center | Align.left, Align.left);
        mailOk.setFontScale(28f / 38f);
        mailOk.setPosition(mail.getX() + 50f, mail.getY() - 35f);
        mailOk.setSize(mail.getRight() - mailOk.getX(), 25f);
        nameNotOkImage = (Image) findActor("Imagenamenotok");
        nameNotOkImage.setPosition(name.getX(), name.getY() - 35f);
        nameOkImage = (Image) findActor("Imagenameok");
        nameOkImage.setPosition(name.getX(), name.getY() - 35f);
        nameNotOkLabel = (Label) findActor("Labelnamenotok");
        nameNotOkLabel.setAlignment(Align.center | Align.left, Align.left);
        nameNotOkLabel.setFontScale(28f / 38f);
        nameNotOkLabel.setPosition(name.getX() + 50f, name.getY() - 35f);
        nameNotOkLabel.setSize(name.getRight() - nameNotOkLabel.getX(), 25f);
        nameOk = (Label) findActor("Labelnameok");
        nameOk.setAlignment(Align.center | Align.left, Align.left);
        nameOk.setFontScale(28f / 38f);
        nameOk.setPosition(name.getX() + 50f, name.getY() - 35f);
        nameOk.setSize(name.getRight() - nameOk.getX(), 25f);

        // Turning clipping off lets indicators placed below a field's bounds, such as at y - 35,
        // still be drawn.
        setClip(false);

        // These calls need every info label, image and reset button found above; they hide all
        // indicators for empty fields and set the initial button state.
        updateNameInfo();
        updateMailInfo();
        updatePassInfo();
        updateConfirmPassInfo();
    }

    /**
     * Lets the caller react to the create-account button, which fires only when the button is
     * enabled.
     */
    public void addCreateAccountListener(ChangeListener changeListener){
        createAcc.addListener(changeListener);
    }

    /**
     * While signing up the button is forced disabled; otherwise it is enabled exactly when
     * isDataValid accepts the current text of all four fields.
     */
    private void updateCreateAccountButton() {
        boolean isDisabled = true;
        if (isSigningUp()) {
            createAcc.setDisabled(isDisabled);
        } else {
            String mail = this.mail.getText();
            String name = this.name.getText();
            String pass = this.pass.getText();
            String confirmPass = confirmPassTextField.getText();
            isDisabled = !isDataValid(mail, name, pass, confirmPass);
            createAcc.setDisabled(isDisabled);
        }
    }

    /**
     * Hides both name indicators, then shows the ok pair only if the name is 4 to 10 characters
     * and the connector reported it available, or the not-ok pair for any other non-empty name.
     */
    private void updateNameInfo() {
        String name = this.name.getText();
        nameOk.setVisible(false);
        nameNotOkLabel.setVisible(false);
        nameOkImage.setVisible(false);
        nameNotOkImage.setVisible(false);
        // Both branches refresh the button; the reset button is shown only for a non-empty name.
        if ((name != null) && (name.length() > 0)) {
            if (isNameAvailable(name)) {
                nameOk.setVisible(true);
                nameOkImage.setVisible(true);
            } else {
                nameNotOkLabel.setVisible(true);
                nameNotOkImage.setVisible(true);
            }
            updateCreateAccountButton();
            resetName.setVisible(true);
        } else {
            resetName.setVisible(false);
            updateCreateAccountButton();
        }
    }

    /**
     * Shows an indicator only for a non-empty address that passes the pattern; a non-empty address
     * that fails the pattern, such as "a@host", leaves both pairs hidden.
     */
    private void updateMailInfo() {
        String mail = this.mail.getText();
        mailOk.setVisible(false);
        mailOkImage.setVisible(false);
        mailNotOk.setVisible(false);
        mailNotOkImage.setVisible(false);
        if ((mail != null) && (mail.length() > 0)) {
            if (isMailValid(mail)) {
                if (isMailAvailable(mail)) {
                    mailOk.setVisible(true);
                    mailOkImage.setVisible(true);
                } else {
                    mailNotOk.setVisible(true);
                    mailNotOkImage.setVisible(true);
                }
            }
            updateCreateAccountButton();
            resetMail.setVisible(true);
        } else {
            resetMail.setVisible(false);
            updateCreateAccountButton();
        }
    }

    /**
     * Ends by refreshing the confirm indicators because the match result depends on this password
     * as well as on the repeated one.
     */
    private void updatePassInfo() {
        String password = pass.getText();
        passOk.setVisible(false);
        passOkImage.setVisible(false);
        passNotOk.setVisible(false);
        passNotOkImage.setVisible(false);
        if ((password != null) && (password.length() > 0)) {
            if (isPasswordValid(password)) {
                passOk.setVisible(true);
                passOkImage.setVisible(true);
            } else {
                passNotOk.setVisible(true);
                passNotOkImage.setVisible(true);
            }
            resetPass.setVisible(true);
        } else {
            resetPass.setVisible(false);
        }
        updateCreateAccountButton();
        updateConfirmPassInfo();
    }

    /**
     * The match or mismatch pair is shown only when both the repeated and the original password
     * are non-empty; the reset button depends only on the repeated field.
     */
    private void updateConfirmPassInfo() {
        String confirmPass = confirmPassTextField.getText();
        passMatch.setVisible(false);
        passMatchImage.setVisible(false);
        passNoMatch.setVisible(false);
        passNoMatchImage.setVisible(false);
        if ((confirmPass != null) && (confirmPass.length() > 0)) {
            String password = pass.getText();
            if ((password != null) && (password.length() > 0)) {
                if (isPasswordSame(password, confirmPass)) {
                    passMatch.setVisible(true);
                    passMatchImage.setVisible(true);
                } else {
                    passNoMatch.setVisible(true);
                    passNoMatchImage.setVisible(true);
                }
            }
            resetPass2.setVisible(true);
        } else {
            resetPass2.setVisible(false);
        }
        updateCreateAccountButton();
    }

    /**
     * An empty or null email skips the email check, so email is optional; for example name "alice"
     * with a positive availability answer, password "secret1" typed twice and an empty email is
     * accepted.
     */
    private boolean isDataValid(String email, String name, String password, String confirmPassword)
    {
        boolean isValid = false;
        if (email == null || email.isEmpty()) {
            isValid = isNameAvailable(name) && isPasswordValid(password) && isPasswordSame(password, confirmPassword);
        } else {
            // A non-empty email must match the pattern and have a positive availability answer
            // from the connector.
            isValid = isNameAvailable(name) && isPasswordValid(password) && isPasswordSame(password, confirmPassword) && isMailAvailable(email);
        }
        return isValid;
    }

    private boolean isNameValid(String name){
        // Length bounds are inclusive: "abc" (3) and "abcdefghijk" (11) fail, "abcd" and
        // "abcdefghij" pass.
        return (name != null) && (name.length() >= 4) && (name.length() <= 10);
    }

    private boolean isMailValid(String mail)
    {
        return (mail != null) && (mail.isEmpty() || mail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"));
    }

    private boolean isPasswordValid(String password)
    {
        // Inclusive bounds of 6 to 20 characters; no character classes are required.
        return (password != null) && (password.length() >= 6) && (password.length() <= 20);
    }

    private boolean isNameAvailable(String name){
        // Combines the local length rule with the connector's last answer, so a well-formed name
        // counts as available only after a positive reply.
        return isNameValid(name) && isValidName;
    }

    private boolean isMailAvailable(String mail){
        return isMailValid(mail) && isValidEmail;
    }

    private boolean isPasswordSame(String pass1, String pass2){
        // Exact character-by-character comparison, case-sensitive.
        return pass1.contentEquals(pass2);
    }

    /**
     * Asks the connector only for names that pass the length rule; the reply comes back through
     * resultValidateNickname.
     */
    private void validateNickname() {
        if (isNameValid(name.getText())) {
            connector.checkNickAvailability(name.getText());
        }
    }

    /**
     * Asks the connector only for addresses that pass isMailValid; an empty address also passes,
     * so an empty field is sent too, and the reply comes back through resultValidateEmail.
     */
    private void validateEmail() {
        if (isMailValid(mail.getText())) {
            connector.checkEmailAvailability((mail.getText()));
        }
    }

    /**
     * Callback for the nickname check: stores the answer and redraws the name indicators and the
     * button.
     */
    public void resultValidateNickname(boolean isValid) {
        this.isValidName = isValid;
        updateNameInfo();
    }

    /**
     * Callback for the email check: stores the answer and redraws the email indicators and the
     * button.
     */
    public void resultValidateEmail(boolean isValid) {
        this.isValidEmail = isValid;
        updateMailInfo();
    }

    @Override
    public String getLocalizedString(String key) {
        // Looks up the key with a "registration-" prefix, so "title" reads "registration-title";
        // without a bundle the bare key is returned.
        return bundle != null ? bundle.get("registration-" + key) : key;
    }

    @Override
    public float getPrefHeight() {
        // Fixed design size of 1822 by 894, used by initialize for the dialog size and the title
        // bounds.
        return 894f;
    }

    @Override
    public float getPrefWidth() {
        return 1822f;
    }

    public boolean isSigningUp(){
        return signingUp;
    }

    public void setSigningUp(boolean signingUp){
        this.signingUp = signingUp;
    }

    /**
     * The argument sets the signing-up flag, so true disables the text fields and the button and
     * false re-enables the fields and recomputes the button from the data.
     */
    public void updateButton(boolean isDisabled){
        setSigningUp(isDisabled);
        setDisabledTextField(isSigningUp());
        updateCreateAccountButton();
    }

    /**
     * Returns true only when the data passed isDataValid and the sign-up request was sent; in that
     * case the fields and button are disabled until updateButton(false) or show resets the flag.
     */
    public boolean emailSignUp() {
        boolean isSigningUp = true;
        String mail = this.mail.getText();
        String name = this.name.getText();
        String pass = this.pass.getText();
        String confirmPass = confirmPassTextField.getText();
        if(isDataValid(mail, name, pass, confirmPass)) {
            updateButton(isSigningUp);
            connector.emailSignUp(mail, name, pass);
        } else {
            isSigningUp = false;
        }
        return isSigningUp;
    }

    public void setDisabledTextField(boolean disabled){
        name.setDisabled(disabled);
        mail.setDisabled(disabled);
        pass.setDisabled(disabled);
        confirmPassTextField.setDisabled(disabled);
    }

    public void addCloseButtonListener(ChangeListener listener){
        close.addListener(listener);
    }

    /**
     * Clears all four fields before hiding; each clear goes through the after*Changed path,
     * resetting the availability flags and hiding every indicator and reset button for the next
     * showing.
     */
    @Override
    public void hide (Action action) {
        setNameText("");
        setMailText("");
        setPassText("");
        setConfirmText("");
        super.hide(action);
    }

    @Override
    public FreeDialog show (Stage stage, Action action){
        setSigningUp(false);
        setDisabledTextField(isSigningUp());
        return super.show(stage, action);
    }

    /**
     * The request is sent before the flag is reset, so the field reads as unavailable until the
     * connector's reply sets the flag again.
     */
    private void afterNameTextChanged(String text){
        validateNickname();
        isValidName = false;
        updateNameInfo();
        resetName.setVisible((text != null) && (text.length() > 0));
    }

    private void setNameText(String text){
        name.setText(text);
        afterNameTextChanged(text);
    }

    /**
     * Same order as for the nickname: request first, then the flag is reset to false until the
     * reply arrives.
     */
    private void afterMailTextChanged(String text){
        validateEmail();
        isValidEmail = false;
        updateMailInfo();
        resetMail.setVisible((text != null) && (text.length() > 0));
    }
    
    private void setMailText(String text){
        mail.setText(text);
        afterMailTextChanged(text);
    }

    /**
     * Password edits need no server round trip; updatePassInfo also refreshes the match
     * indicators.
     */
    private void afterPassTextChanged(String text){
        updatePassInfo();
        resetPass.setVisible((text != null) && (text.length() > 0));
    }

    private void setPassText(String text){
        pass.setText(text);
        afterPassTextChanged(text);
    }

    private void afterConfirmTextChanged(String text){
        updateConfirmPassInfo();
        resetPass2.setVisible((text != null) && (text.length() > 0));
    }

    /**
     * Setting text programmatically does not run the key-typed listener, so the after-change step
     * is called directly to keep indicators and the button in step.
     */
    private void setConfirmText(String text){
        confirmPassTextField.setText(text);
        afterConfirmTextChanged(text);
    }
}
