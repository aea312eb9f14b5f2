/*
 * Runs the game's combined main menu and mode lobby. It queues its textures, sounds, string
 * bundles, fonts and skins through the asset manager, then builds two stage-sized widget groups
 * from XML layouts and slides them past each other to switch between the menu and a casual or
 * expert lobby. The toolbar, shop, buddies, leaderboard, sign-in, table-picking and invitation
 * dialogs are all wired here. Server traffic reaches four listener objects that are registered
 * with the connector in show() and removed in hide(), and each callback reposts its work with
 * Gdx.app.postRunnable so UI changes run on the render thread. The gameMode field picks the
 * visible view and the table list used by the pick, create and quick-play actions. After a login
 * succeeds, the casual, expert and store data are fetched, and the "rl" replies finish startup by
 * removing the overlay and queueing the launch invitation, tooltip, bankrupt and daily-reward
 * dialogs.
 */
package com.lanlevel.banting.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ArraySelection;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.LeaderboardController;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.Level;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.model.MyPrivateProfile;
import com.lanlevel.banting.model.OnlinePublicProfile;
import com.lanlevel.banting.setting.BankruptTimeSetting;
import com.lanlevel.banting.smartfox.AsianPokerConnector;
import com.lanlevel.banting.ui.HelpPopupWindow;
import com.lanlevel.banting.ui.LoadingOverlay;
import com.lanlevel.banting.ui.ProfileWindow;
import com.lanlevel.banting.ui.RuleDialog;
import com.lanlevel.banting.ui.SettingWindow;
import com.lanlevel.banting.ui.Toolbar;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.banting.ui.bankrupt.BankruptWindow;
import com.lanlevel.banting.ui.buddies.AcceptedBuddiesListItem;
import com.lanlevel.banting.ui.buddies.BuddiesWindow;
import com.lanlevel.banting.ui.daily.DailyRewardWindow;
import com.lanlevel.banting.ui.leaderboard.LeaderboardWindow;
import com.lanlevel.banting.ui.pick.PickTableCasualWindow;
import com.lanlevel.banting.ui.pick.PickTableExpertWindow;
import com.lanlevel.banting.ui.popup.MainMenuInvitation;
import com.lanlevel.banting.ui.popup.VIPBuddiesList;
import com.lanlevel.banting.ui.profile.StatsProfileWindow;
import com.lanlevel.banting.ui.shop.ShopWindow;
import com.lanlevel.banting.ui.signin.EmailSignInDialog;
import com.lanlevel.banting.ui.signin.ForgotPasswordDialog;
import com.lanlevel.banting.ui.signin.RegistrationDialog;
import com.lanlevel.banting.ui.signin.SignInDialog;
import com.lanlevel.banting.ui.signin.SignInErrorDialog;
import com.lanlevel.banting.ui.tooltip.Pointer;
import com.lanlevel.banting.ui.tooltip.Tooltip;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.smartfox.BuddyAdapter;
import com.lanlevel.smartfox.BuddyListener;
import com.lanlevel.smartfox.LobbyAdapter;
import com.lanlevel.smartfox.LobbyEventListener;
import com.lanlevel.smartfox.LoginAdapter;
import com.lanlevel.smartfox.LoginEventListener;
import com.lanlevel.smartfox.SignUpAdapter;
import com.lanlevel.smartfox.SignUpEventListener;
import com.lanlevel.social.FacebookIntegration;
import com.lanlevel.social.Social;
import com.lanlevel.tracking.AppsFlyerPlatformInterface;
import com.lanlevel.ui.AlertDialog;
import com.lanlevel.ui.ConfirmationDialog;
import com.lanlevel.ui.DialogAction;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.ImagePickedListener;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.PositionHelper;
import com.lanlevel.utils.TimeFormatter;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;
import sfs2x.client.entities.variables.BuddyVariable;

/**
 * A screen built on BaseScreen, which supplies the stage, the dialog stack (showDialog,
 * hideDialog, getDialogsShown, isDialogShown), the back flag, skin and texture lookup, and the
 * sound and music helpers used throughout. Its widgets exist only after show() has run, so the
 * listener callbacks and public methods that touch toolbar, buddiesWindow or shopWindow assume
 * show() came first.
 */
public class MainMenuLobbyScreen extends BaseScreen {
    /**
     * Row height handed to the RuleDialog constructor together with TABLE_WIDTH; these values are
     * used only there.
     */
    private static final float ROW_HEIGHT = 144f;
    private static final float TABLE_WIDTH = 1568f;
    /**
     * Full-stage overlay that blocks input while a server reply is pending. While it has a parent,
     * onBackKeyPressed ignores the back key, and dismissLoadingOverlay both removes it and
     * re-enables the shop and bankrupt windows.
     */
    private LoadingOverlay loadingOverlay;
    /**
     * Holds the main-menu layout; it sits at x = 0 while gameMode is null and slides to minus one
     * stage width when a lobby opens.
     */
    private WidgetGroup mainMenuWidgetGroup;
    /**
     * Holds the lobby layout. It starts one stage width to the right, off screen, and showLobby
     * and showMainMenu move it with a one-second pow3 tween.
     */
    private WidgetGroup lobbyWidgetGroup;
    /**
     * Looping background track, either bgm1 or bgm2 according to bgmIndex; it is stopped in
     * hide().
     */
    private Music bgm;
    /**
     * The main-menu.json skin, fetched first in show() because the toolbar, settings window, rule
     * dialog, exit and alert dialogs, loading backdrop and tooltip all draw from it.
     */
    private Skin skin;
    private Button casualButton;
    private Button expertButton;
    private Label title;
    /**
     * Countdown text under the claim button; hidden until showBankruptWindow finds a bankrupt
     * record, then updated every frame by update() while claimTimer runs.
     */
    private Label bankruptTimerLabel;
    /**
     * Opens bankruptWindow; made visible only by showBankruptWindow and hidden again by the claim
     * listener.
     */
    private Button claimBankruptButton;
    /**
     * Quick-play button; updateQuickMenu enables it only when the cheapest table of the current
     * mode has a bet no higher than the player's gold.
     */
    private ImageButton quickPlay;
    private StatsProfileWindow statsProfileWindow;
    private Toolbar toolbar;
    private SettingWindow settingWindow;
    private LeaderboardWindow leaderboardWindow;
    private LeaderboardController leaderboardController;
    private BuddiesWindow buddiesWindow;
    private I18NBundle mainMenuBundle;
    private I18NBundle buddiesBundle;
    private I18NBundle leaderboardBundle;
    private PickTableCasualWindow pickTableCasualWindow;
    private PickTableExpertWindow pickTableExpertWindow;
    private MainMenuInvitation mainMenuInvitation;
    private VIPBuddiesList vipBuddiesList;
    private SignInDialog signInDialog;
    private EmailSignInDialog emailSignInDialog;
    private AlertDialog connectionLostAlertDialog;
    private SignInErrorDialog signInErrorDialog;
    private ForgotPasswordDialog forgotPasswordDialog;
    private RegistrationDialog registrationDialog;
    private RuleDialog ruleDialog;
    private ConfirmationDialog exitDialog;
    private ShopWindow shopWindow;
    private I18NBundle shopBundle;
    /**
     * Radial countdown drawn over the claim button. showBankruptWindow creates it only when wait
     * time remains, and the claim listener disposes it and sets it to null.
     */
    private TurnTimer claimTimer;
    private ProfileWindow profileWindow;
    private DailyRewardWindow dailyRewardWindow;
    private BankruptWindow bankruptWindow;
    /**
     * Fallback casual table, used when the pick window has no valid selection and always used by
     * quick play. It starts as the pick window's default content and is later overwritten by
     * populatePickContent, by updateQuickMenu (cheapest bet) and by setDefaultCasual.
     */
    private CasualMode defaultCasual;
    /**
     * Expert counterpart of defaultCasual, with the same sources and the same use as a fallback
     * and quick-play table.
     */
    private ExpertMode defaultExpert;
    /**
     * Set false by the pick button and true by the create button. The pick windows and the rule
     * dialog read it to decide between opening vipBuddiesList (create a VIP table) and calling
     * joinRoom(false).
     */
    private boolean createVIP;
    /**
     * Null while the main menu is shown and CASUAL or EXPERT while a lobby is open. The title, the
     * rule texts, quick play, the pick and create buttons, the shop close tagging and the table
     * choice in joinRoom and createVIPRoom all read it.
     */
    private GameMode gameMode = null;
    private Pointer pointer;
    /**
     * True while an email login is in flight. The email dialog's afterHide reopens the sign-in
     * dialog only when this is false. The flag is cleared when the email dialog is opened from the
     * sign-in dialog and when an email login fails.
     */
    private boolean emailSigningIn = false;
    /**
     * Lets onDisconnectSuccess run loginOrPrompt a single time. Code that forces a disconnect sets
     * it back to true first, so that the resulting disconnect leads into the login flow.
     */
    private boolean promptLogin = true;
    /**
     * Speech-bubble hint created lazily in showTooltipIfNeeded at a fixed position computed once;
     * later calls only change its text.
     */
    private Tooltip tooltip;
    /**
     * Dimmed full-stage group that holds the tooltip. A one-shot stage click listener fades it out
     * and removes it.
     */
    private WidgetGroup tooltipOverlay;
    /**
     * Play button of the rule dialog; the dialog's show override disables it whenever the
     * previewed table's bet exceeds the player's gold.
     */
    public TextButton rulePlayButton;

    /**
     * Login lifecycle callbacks. They can arrive off the render thread, so each one defers its
     * work through Gdx.app.postRunnable before touching widgets or preferences.
     */
    private LoginEventListener loginEventListener = new LoginAdapter() {
        @Override
        public void onEmailLoginFailed(final String message, short code) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    updateUIUserData(null);
                    dismissLoadingOverlay();
                    showDialog(signInErrorDialog);
                    emailSigningIn = false;
                    // loginOrPrompt auto-logs in whenever a stored "type" exists; removing it
                    // makes the next attempt show the sign-in dialog instead of retrying the
                    // method that just failed.
                    if (getGame().getDefaultPreferences().contains("type")) {
                        getGame().getDefaultPreferences().remove("type");
                    }
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("type", "email");
                    eventValues.put("reason", message);
                    getGame().tagEventToLocalytics("Login", eventValues);
                }
            });
        }

        @Override
        public void onLoginFailed(final String message, short code) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    updateUIUserData(null);
                    dismissLoadingOverlay();
                    if (getGame().getDefaultPreferences().contains("type")) {
                        getGame().getDefaultPreferences().remove("type");
                    }
                    showLoginDialog();
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("type", getGame().getConnector().getSocialType());
                    eventValues.put("reason", message);
                    getGame().tagEventToLocalytics("Login", eventValues);
                }
            });
        }

        @Override
        public void onLoginSuccess(final User user, final ISFSObject data) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (user != null) {
                        if (user.isItMe() && !user.isGuest() && !user.getName().startsWith("Guest")) {
                            // The profile is stored as the game's current user before
                            // updateUIUserData runs, because that method and the shop setup read
                            // getCurrentUser().
                            MyPrivateProfile currentProfile = new MyPrivateProfile(user, data, getGame().getOnlineSetting());
                            getGame().setCurrentProfile(currentProfile);
                            Map<String, String> eventValues = new HashMap<String, String>();
                            String socialType = getGame().getDefaultPreferences().getString("type");
                            eventValues.put("type", socialType);
                            getGame().tagEventToLocalytics("Login", eventValues);
                            dismissLoadingOverlay();
                            hideLoginDialog();
                            // Starts the buddy list and both table-list requests. Their replies
                            // come back through onBuddyListInitialized and the "rl" response, and
                            // the second "rl" completes startup.
                            getGame().getConnector().initBuddyList();
                            getGame().fetchCasualData();
                            getGame().fetchExpertData();
                            // The shop is filled here only when fetchStoreData() returns true and
                            // the store data is already marked fetched; otherwise the "sl"
                            // response fills it when the store list arrives.
                            if (getGame().fetchStoreData()) {
                                if (getGame().isStoreDataFetched()) {
                                    shopWindow.setCoinStoreItems(getGame().getCoinObjects());
                                    shopWindow.setEmojectileStoreItems(getGame().getEmojectileObjects());
                                    shopWindow.setMyPrivateProfile(getGame().getCurrentUser());
                                }
                            }
                            updateUIUserData(user);
                            // An optional "kdr" object carries daily-reward data: an int day of
                            // the last reward and an array "kdrs" of amounts. Only when it is
                            // present is dailyRewardWindow created, which the "rl" handler then
                            // shows.
                            if (data != null) {
                                if (data.containsKey("kdr")) {
                                    ISFSObject params = data.getSFSObject("kdr");
                                    int dayLastReward = params.getInt("kdr");
                                    ISFSArray sfsArray = params.getSFSArray("kdrs");
                                    IntMap<Long> rewards = new IntMap<Long>();
                                    for (int i = 0; i < sfsArray.size(); i++) {
                                        // Rewards are keyed from day 1, not 0. For example, an
                                        // array of 100, 200, 300 becomes {1: 100, 2: 200, 3: 300},
                                        // and each int is widened to Long to fit the IntMap<Long>.
                                        rewards.put(i + 1, sfsArray.getInt(i).longValue());
                                    }
                                    setDailyRewards(dayLastReward, rewards);
                                }
                            }
                            // The install-tracking login event is sent only when a tracker
                            // registered under that name exists, so builds without it skip this
                            // block.
                            if (getGame().hasTracker("AppsFlyer")) {
                                AppsFlyerPlatformInterface appsFlyer = (AppsFlyerPlatformInterface) getGame().getTracker("AppsFlyer");
                                Map<String, String> event = new HashMap<String, String>();
                                appsFlyer.trackEventToAppsFlyer("af_login", event);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onServerReached() {}

        @Override
        public void onGuestLoginSuccess() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getGame().getConnector().getState() == AsianPokerConnector.ConnectionState.REGISTERING) {
                        dismissLoadingOverlay();
                        showDialog(registrationDialog);
                    }
                }
            });
        }

        @Override
        public void onLogoutSuccess() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getGame().getConnector().getState() == AsianPokerConnector.ConnectionState.REGISTERING) {
                        dismissLoadingOverlay();
                    } else if (getGame().getConnector().getState() == AsianPokerConnector.ConnectionState.REGISTERED) {
                    } else {
                        dismissLoadingOverlay();
                        updateUIUserData(null);
                        toolbar.resetProfilePicture();
                        showLoginDialog();
                    }
                }
            });
        }

        @Override
        public void onConnectionFailed() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingOverlay();
                    if (getGame().getConnector().getState() == AsianPokerConnector.ConnectionState.DISCONNECTED
                            || getGame().getConnector().getState() == AsianPokerConnector.ConnectionState.DISCONNECTING) {
                        showLoginDialog();
                    } else {
                        showDialog(connectionLostAlertDialog);
                    }
                }
            });
        }

        @Override
        public void onDisconnectSuccess() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getGame().getConnector().isServerReachable()) {
                        if (promptLogin)
                            loginOrPrompt();
                        promptLogin = false;
                    }
                }
            });
        }
    };

    /**
     * Resumes the stored login method when preferences hold a "type": any type other than "email"
     * first starts the connector's third-party login, and then every type loads its saved social
     * state and authenticates. Without a stored type, the overlay is removed and the sign-in
     * dialog is shown.
     */
    private void loginOrPrompt() {
        if (getGame().getDefaultPreferences().contains("type")) {
            String type = getGame().getDefaultPreferences().getString("type");
            if (!type.contentEquals("email"))
                getGame().getConnector().thirdPartyLogin(type);
            getGame().getSocial(type).load(getGame().getDefaultPreferences());
            getGame().auth(type);
        } else {
            dismissLoadingOverlay();
            showLoginDialog();
        }
    }

    /**
     * Sign-up results, again reposted to the render thread. The connector state tells email
     * registration (REGISTERED) apart from social registration (SOC_REGISTERED).
     */
    private SignUpEventListener signUpEventListener = new SignUpAdapter() {
        @Override
        public void onSignUpSuccess(final ISFSObject params) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getGame().getConnector().getState() == AsianPokerConnector.ConnectionState.REGISTERED) {
                        dismissLoadingOverlay();
                        registrationDialog.setSigningUp(false);
                        registrationDialog.setDisabledTextField(false);
                        getGame().getEmailSetting().setHasSignedUp(true);
                        emailSignInDialog.updateCreate();
                        hideDialog();
                        AlertDialog success = new AlertDialog(skin, "window-dark", "pixel-transparent",
                                getLocalizedString("alert-success-title"), "default",
                                getLocalizedString("alert-success-message"), "default",
                                getLocalizedString("alert-success-button"), "default");
                        success.addOkListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                // Confirming the alert logs out of the registration session. The
                                // overlay is added directly rather than through
                                // showLoadingOverlay, so its title stays visible.
                                getGame().getConnector().logout();
                                getStage().addActor(loadingOverlay);
                            }
                        });
                        success.getTitleCell().padBottom(100f);
                        success.getBodyCell().minWidth(800f).spaceBottom(200f);
                        success.getOkCell().minWidth(300f).spaceRight(200f);
                        showDialog(success);
                        if (getGame().hasTracker("AppsFlyer")) {
                            AppsFlyerPlatformInterface appsFlyer = (AppsFlyerPlatformInterface) getGame().getTracker("AppsFlyer");
                            Map<String, String> event = new HashMap<String, String>();
                            String socialType = "email";
                            // The registration method reported to the tracker defaults to "email"
                            // and is replaced by the reply's "type" when the server sends one.
                            if (params.containsKey("type")) {
                                socialType = params.getUtfString("type");
                            }
                            event.put("af_registration_method", socialType);
                            appsFlyer.trackEventToAppsFlyer("af_complete_registration", event);
                        }
                        Map<String, String> eventValues = new HashMap<String, String>();
                        eventValues.put("type", "email");
                        getGame().tagEventToLocalytics("Register", eventValues);
                    } else if (getGame().getConnector().getState() == AsianPokerConnector.ConnectionState.SOC_REGISTERED) {
                        Map<String, String> eventValues = new HashMap<String, String>();
                        eventValues.put("type", getGame().getConnector().getSocialType());
                        getGame().tagEventToLocalytics("Register", eventValues);
                    }
                }
            });
        }

        @Override
        public void onSignUpFailed(final String message, ISFSObject params) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getGame().getConnector().getState() == AsianPokerConnector.ConnectionState.REGISTERED) {
                        registrationDialog.setSigningUp(false);
                        registrationDialog.setDisabledTextField(false);
                        AlertDialog failed = new AlertDialog(skin, "window-dark", "pixel-transparent",
                                getLocalizedString("alert-failed-title"), "default",
                                mainMenuBundle.format("alert-failed-message", message), "default",
                                getLocalizedString("alert-failed-button"), "default");
                        failed.addOkListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                hideDialog();
                            }
                        });
                        failed.getTitleCell().padBottom(100f);
                        failed.getBodyCell().minWidth(800f).spaceBottom(200f);
                        failed.getOkCell().minWidth(300f).spaceRight(200f);
                        showDialog(failed);
                        registrationDialog.updateButton(false);
                    } else if (getGame().getConnector().getState() == AsianPokerConnector.ConnectionState.SOC_REGISTERED) {
                        AlertDialog failed = new AlertDialog(skin, "window-dark", "pixel-transparent",
                                getLocalizedString("alert-failed-title"), "default",
                                mainMenuBundle.format("alert-failed-message", message), "default",
                                getLocalizedString("alert-failed-button"), "default");
                        failed.addOkListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                hideDialog();
                            }
                        });
                        failed.getTitleCell().padBottom(100f);
                        failed.getBodyCell().minWidth(800f).spaceBottom(200f);
                        failed.getOkCell().minWidth(300f).spaceRight(200f);
                        showDialog(failed);
                    }
                }
            });
        }
    };

    /**
     * Room and extension-response callbacks for the lobby. Each handler reposts to the render
     * thread and reads its fields from the SFS object the server sent.
     */
    private LobbyEventListener lobbyEventListener = new LobbyAdapter() {
        @Override
        public void onPrivateMessageReceived(final User sender, final String message, final ISFSObject data) {
        }

        @Override
        public void onUserExitRoom(User user, Room room) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Room lobby = getGame().getConnector().getSfs().getRoomByName(
                            getGame().getConnector().getLobbyName());
                    if (lobby != null) {
                        if (!getGame().getCurrentUser().getUser().isJoinedInRoom(lobby)) {
                            showLoadingOverlay();
                            getGame().getConnector().joinLobby();
                        }
                    }
                }
            });
        }

        @Override
        public boolean onResponseReceived(final String cmd, final ISFSObject params, Number sourceRoom, Number fromId) {
            boolean handled = false;
            if (cmd.contentEquals("gi")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if (cmd.contentEquals("pp")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The Boolean is unboxed by the if below, so the reply must contain "iol".
                        Boolean isOnline = params.getBool("iol");
                        String userName = params.getUtfString("ua");
                        int id = params.getInt("id");
                        String uniqueId = params.getUtfString("uq");
                        String profilePic = params.getUtfString("pp");
                        int experience = params.getInt("xp");

                        // The nested "cl" object holds category, level and level experience, which
                        // become the Level shown in the profile window.
                        ISFSObject currentLevelObject = params.getSFSObject("cl");
                        int category = currentLevelObject.getInt("ct");
                        int level = currentLevelObject.getInt("lv");
                        int levelExperience = currentLevelObject.getInt("xp");

                        Level currentLevel = new Level(category, level, levelExperience);
                        int nextLevelExperience = params.getInt("nl");

                        int largestPotWon = params.getInt("pt");
                        int highestCoin = params.getInt("cn");
                        int played = params.getInt("pl");
                        int won = params.getInt("wn");
                        OnlinePublicProfile publicProfile;
                        if (isOnline) {
                            User userByName = getGame().getConnector().getUserByName(userName);
                            publicProfile = new OnlinePublicProfile(userByName, experience, currentLevel,
                                    nextLevelExperience, largestPotWon, highestCoin, played, won);
                        } else {
                            publicProfile = new OnlinePublicProfile(id, userName, uniqueId, profilePic, experience,
                                    currentLevel, nextLevelExperience, largestPotWon, highestCoin, played, won);
                        }
                        // The window is reset before it is filled, so fields left over from the
                        // previous profile do not remain; the circular picture is then requested
                        // for it before it is shown.
                        profileWindow.resetProfile();
                        profileWindow.updateProfile(publicProfile);
                        getGame().getProfilePictureManager().getCircularPicture(profileWindow);
                        showDialog(profileWindow);
                    }
                });
            } else if (cmd.contentEquals("ldb")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Leaderboard replies go straight to the controller, which fills
                        // leaderboardWindow.
                        leaderboardController.updateLeaderboardData(params);
                    }
                });
            } else if (cmd.contentEquals("rl")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");
                        ISFSArray records = params.getSFSArray("rs");
                        String gameMode = params.getUtfString("gm");
                        // Comparing success != null before == true avoids unboxing a missing
                        // "success" value.
                        if (success != null && success == true) {
                            populatePickContent(gameMode, records);
                        }
                        if (getGame().isExpertDataFetched() && getGame().isCasualDataFetched()) {
                            dismissLoadingOverlay();
                            // Closes the top dialog, typically the sign-in dialog still open from
                            // login, before the follow-up dialogs are pushed.
                            hideDialog();
                            // Launch data becomes one offline VIP invitation and is then cleared,
                            // so it is offered only once. "lv" and "ti" default to 1 and must be
                            // Integers when present, and "gm" must be present. Launch data whose
                            // mode and table match no known table is dropped.
                            if (getGame().getLaunchData() != null) {
                                ObjectMap<String, Object> launchData = getGame().getLaunchData();
                                String inviterName = launchData.get("sn", "").toString();
                                String profilePicture = null;
                                Object profilePictureObject = launchData.get("pp", null);
                                if (profilePictureObject != null) {
                                    profilePicture = profilePictureObject.toString();
                                }
                                String uniqueId = null;
                                Object uniqueIdObject = launchData.get("qi", null);
                                if (uniqueIdObject != null) {
                                    uniqueId = uniqueIdObject.toString();
                                }
                                Integer level = (Integer) launchData.get("lv", 1);
                                String mode = launchData.get("gm").toString();
                                Integer tableId = (Integer) launchData.get("ti", 1);
                                Mode modeObject = null;
                                // The launch mode string is matched against the enum's mode
                                // strings, and the table id selects the concrete Mode; an unknown
                                // mode leaves modeObject null.
                                if (mode.contentEquals(GameMode.CASUAL.getMode())) {
                                    modeObject = getGame().getCasual(tableId);
                                } else if (mode.contentEquals(GameMode.EXPERT.getMode())) {
                                    modeObject = getGame().getExpert(tableId);
                                }

                                String tableName = null;
                                Object tableNameObject = launchData.get("tn", null);
                                if (tableNameObject != null) {
                                    tableName = tableNameObject.toString();
                                }
                                String tablePassword = null;
                                Object tablePasswordObject = launchData.get("pw", null);
                                if (tablePasswordObject != null) {
                                    tablePassword = tablePasswordObject.toString();
                                }
                                if (modeObject != null) {
                                    InvitationData invitationData = new InvitationData(InvitationData.InvitationType.VIP_INVITATION,
                                            inviterName, uniqueId, profilePicture, level, modeObject);
                                    invitationData.setTableName(tableName);
                                    invitationData.setTablePassword(tablePassword);
                                    // The launch invitation joins the offline game invitations,
                                    // and the toolbar badge becomes online plus offline game
                                    // invitations. For example, 2 live and 1 offline give 3.
                                    buddiesWindow.getPendingOfflineGameInvitations().add(invitationData);
                                    buddiesWindow.refreshList();
                                    toolbar.setNotification(buddiesWindow.getPendingGameInvitations().size +
                                            buddiesWindow.getPendingOfflineGameInvitations().size);
                                    showInvitation(invitationData);
                                }
                                getGame().clearLaunchData();
                            }
                            // Follow-ups run in this order: tooltip, then bankrupt window, then
                            // daily reward. dailyRewardWindow exists only when the login reply
                            // carried "kdr".
                            showTooltipIfNeeded();
                            showBankruptWindow();
                            if (dailyRewardWindow != null) {
                                showDialog(dailyRewardWindow);
                            }
                        }
                    }
                });
            } else if (cmd.equalsIgnoreCase("na")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = params.getBool("success");
                        boolean available = params.getBool("av");
                        if (success) {
                            registrationDialog.resultValidateNickname(available);
                        }
                    }
                });
            } else if (cmd.equalsIgnoreCase("ea")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = params.getBool("success");
                        boolean available = params.getBool("av");
                        if (success) {
                            registrationDialog.resultValidateEmail(available);
                        }
                    }
                });
            } else if (cmd.equalsIgnoreCase("bi")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String invitationType = params.getUtfString("it");
                        if (invitationType.contentEquals("bi")) {
                            Boolean pending = params.getBool("pd");
                            if (pending) {
                                InvitationData invitationData;
                                String name = params.getUtfString("sn");
                                String profilePicture = params.getUtfString("pp");
                                int level = params.getInt("lv");
                                if (params.containsKey("id")) {
                                    int id = params.getInt("id");
                                    String uniqueId = params.getUtfString("qi");
                                    invitationData = new InvitationData(InvitationData.InvitationType.BUDDIES_PENDING, name, uniqueId,
                                            profilePicture, level, id);
                                } else {
                                    String uniqueId = params.getUtfString("qi");
                                    invitationData = new InvitationData(InvitationData.InvitationType.BUDDIES_PENDING, name, uniqueId,
                                            profilePicture, level);
                                }
                                buddiesWindow.getPendingInboundBuddiesInvitations().add(invitationData);
                                buddiesWindow.refreshList();
                                toolbar.setNotification(buddiesWindow.getPendingGameInvitations().size +
                                        buddiesWindow.getPendingOfflineGameInvitations().size);
                                showInvitation(invitationData);
                            }
                        }
                    }
                });
            } else if (cmd.contentEquals("be")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");
                        if (success) {
                            InvitationData invitationData;
                            String uniqueId = params.getUtfString("qi");
                            String name = params.getUtfString("sn");
                            String profilePicture = params.getUtfString("pp");
                            int level = 1;
                            if (params.containsKey("id")) {
                                Integer id = params.getInt("id");
                                invitationData = new InvitationData(InvitationData.InvitationType.BUDDIES_PENDING, name, uniqueId,
                                        profilePicture, level, id);
                            } else {
                                invitationData = new InvitationData(InvitationData.InvitationType.BUDDIES_PENDING, name, uniqueId,
                                        profilePicture, level);
                            }
                            buddiesWindow.getPendingOutboundBuddiesInvitations().add(invitationData);
                            buddiesWindow.refreshList();
                        }
                    }
                });
            } else if (cmd.contentEquals("br")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String invitationType = params.getUtfString("it");
                        if (invitationType.contentEquals("bi")) {
                            InvitationData invitationData;
                            String name = params.getUtfString("sn");
                            String profilePicture = params.getUtfString("pp");
                            int level = params.getInt("lv");
                            String uniqueId = params.getUtfString("qi");
                            if (params.containsKey("id")) {
                                Integer id = params.getInt("id");
                                invitationData = new InvitationData(InvitationData.InvitationType.BUDDIES_PENDING, name, uniqueId,
                                        profilePicture, level, id);
                            } else {
                                invitationData = new InvitationData(InvitationData.InvitationType.BUDDIES_PENDING, name, uniqueId,
                                        profilePicture, level);
                            }
                            buddiesWindow.getPendingOutboundBuddiesInvitations().removeValue(invitationData, false);
                            buddiesWindow.refreshList();
                        }
                    }
                });
            } else if (cmd.contentEquals("bd")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");
                        if (success) {
                            String name = params.getUtfString("me");
                            getGame().alert(
                                    getLocalizedString("alert-remove-title"),
                                    mainMenuBundle.format("alert-remove-message", name));
                        }
                        buddiesWindow.refreshList();
                    }
                });
            } else if (cmd.contentEquals("by")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");
                        dismissLoadingOverlay();
                        if (success) {
                            if (shopWindow != null) {
                                shopWindow.updateUI();
                            }
                            String productName = params.getUtfString("pn");
                            int quantity = params.getInt("px");
                            getGame().alert(getLocalizedString("buy-emojectile-title"),
                                    shopBundle.format("buy-emojectile-message", productName, quantity));
                            Map<String, String> eventValues = new HashMap<String, String>();
                            eventValues.put("price", "2000");
                            eventValues.put("id", productName);
                            getGame().tagEventToLocalytics("In-Game Item Bought", eventValues);
                        } else {
                            getGame().alert(getLocalizedString("buy-emojectile-fail-title"),
                                    getLocalizedString("buy-emojectile-fail-message"));
                        }
                    }
                });
            } else if (cmd.contentEquals("bu")) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");
                        if (success) {
                            int turnDuration = params.getInt("bw");
                            int coinClaimed = params.getInt("bc");
                            long currentTimestamp = TimeUtils.millis();
                            long nextClaimTime = TimeUnit.SECONDS.toMillis(turnDuration) + currentTimestamp;
                            BankruptTimeSetting bankruptTimeSetting = getGame().getBankruptTimeSetting();
                            bankruptTimeSetting.setUniqueId(getGame().getCurrentUser().getUniqueId());
                            bankruptTimeSetting.setIsBankrupt(true);
                            bankruptTimeSetting.setStartTimestamp(currentTimestamp);
                            bankruptTimeSetting.setEndTimestamp(nextClaimTime);
                            bankruptTimeSetting.setTimerDuration(turnDuration);
                            bankruptTimeSetting.setClaimedCoin(coinClaimed);
                            bankruptTimeSetting.save(getGame().getDefaultPreferences());
                            showBankruptWindow();
                        }
                    }
                });
            } else if (cmd.contentEquals("bg")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");
                        dismissLoadingOverlay();
                        if (success) {
                            if (shopWindow != null) {
                                shopWindow.updateUI();
                            }
                            if (bankruptWindow != null) {
                                bankruptWindow.updateUI();
                            }
                            getGame().reportToAnalytics();
                        } else {
                            getGame().alert(getLocalizedString("purchase-invalid-title"), getLocalizedString("purchase-invalid-text"));
                            getGame().resetAnalyticsData();
                        }
                    }
                });
            } else if (cmd.contentEquals("rp")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");
                        if (success) {
                            String itemId = params.getUtfString("pi");
                            String payload = params.getUtfString("pd");
                            getGame().buyConsumable(itemId, payload);
                        } else {
                            dismissLoadingOverlay();
                            getGame().alert(getLocalizedString("purchase-failure-title"),
                                    getLocalizedString("purchase-failure-text"));
                        }
                    }
                });
            } else if (cmd.contentEquals("bp")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Array<InvitationData> invitations = new Array<>(InvitationData.class);
                        ISFSArray result = params.getSFSArray("ls");
                        Integer requesterType = params.getInt("rt");
                        switch (requesterType) {
                            case 0: //outbound
                                InvitationData invitationData;
                                if (result.size() > 0) {
                                    for (int i = 0; i < result.size(); i++) {
                                        ISFSObject buddies = result.getSFSObject(i);
                                        Integer id = buddies.getInt("id");
                                        String uniqueId = buddies.getUtfString("qi");
                                        String name = buddies.getUtfString("sn");
                                        String profilePicture = buddies.getUtfString("pp");
                                        int level = 1;
                                        invitationData = new InvitationData(InvitationData.InvitationType.BUDDIES_PENDING, name, uniqueId,
                                                profilePicture, level, id);
                                        invitations.add(invitationData);
                                    }
                                }
                                buddiesWindow.setPendingOutboundBuddiesInvitations(invitations);
                                break;
                            case 1: //inbound
                                if (result.size() > 0) {
                                    for (int i = 0; i < result.size(); i++) {
                                        ISFSObject buddies = result.getSFSObject(i);
                                        Integer id = buddies.getInt("id");
                                        String uniqueId = buddies.getUtfString("qi");
                                        String name = buddies.getUtfString("sn");
                                        String profilePicture = buddies.getUtfString("pp");
                                        int level = 1;
                                        invitationData = new InvitationData(InvitationData.InvitationType.BUDDIES_PENDING, name, uniqueId,
                                                profilePicture, level, id);
                                        invitations.add(invitationData);
                                    }
                                }
                                buddiesWindow.setPendingInboundBuddiesInvitations(invitations);
                                break;
                        }
                        buddiesWindow.refreshList();
                    }
                });
            } else if (cmd.contentEquals("sl")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getGame().populateStore(params);
                        if (getGame().isStoreDataFetched()) {
                            shopWindow.setCoinStoreItems(getGame().getCoinObjects());
                            shopWindow.setEmojectileStoreItems(getGame().getEmojectileObjects());
                            shopWindow.setMyPrivateProfile(getGame().getCurrentUser());
                        }
                    }
                });
            }
            // Lets the caller know whether this listener consumed the command.
            return handled;
        }

        @Override
        public void onAdminMessageReceived(User sender, final String message, ISFSObject data) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    getGame().alert(getLocalizedString("administrator-message-title"), message);
                }
            });
        }

        @Override
        public void onUserVariablesUpdated(ISFSObject data) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getGame().isLoggedIn()) {
                        getGame().getCurrentUser().updateData(data);
                        updateUIUserData(getGame().getCurrentUser().getUser());
                        shopWindow.updateUI();
                        if (getGame().getCurrentUser().getGold() < 10) {
                            getGame().getConnector().retrieveBankruptData();
                        }
                    }
                }
            });
        }

        @Override
        public void onInvited(final Invitation invitation) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    User inviter = invitation.getInviter();
                    String profilePicture = inviter.getVariable("pp").getStringValue();
                    int level = inviter.getVariable("lv").getIntValue();
                    String uniqueId = inviter.getVariable("uq").getStringValue();
                    User invitee = invitation.getInvitee();
                    ISFSObject params = invitation.getParams();
                    String invitationType = params.getUtfString("it");
                    if (invitationType.contentEquals("vi")) {
                        if (invitee.getId() == getGame().getCurrentUser().getUser().getId()) {
                            String mode = params.getUtfString("gm");
                            int id = params.getInt("ti");
                            Mode modeObject = null;
                            if (mode.contentEquals(GameMode.CASUAL.getMode())) {
                                modeObject = getGame().getCasual(id);
                            } else if (mode.contentEquals(GameMode.EXPERT.getMode())) {
                                modeObject = getGame().getExpert(id);
                            }
                            InvitationData invitationData = new InvitationData(InvitationData.InvitationType.VIP_INVITATION,
                                    inviter.getName(), uniqueId, profilePicture, level, modeObject);
                            // The live Invitation object, not the InvitationData, goes into the
                            // pending game list, so accepting can later reply through the server's
                            // invitation system.
                            buddiesWindow.getPendingGameInvitations().add(invitation);
                            buddiesWindow.refreshList();
                            toolbar.setNotification(buddiesWindow.getPendingGameInvitations().size +
                                    buddiesWindow.getPendingOfflineGameInvitations().size);
                            showInvitation(invitation, invitationData);
                        }
                    }
                }
            });
        }

        @Override
        public void onUserVariablesUpdated(final User user, List<String> changedVars) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (user.isItMe()) {
                        updateUIUserData(user);
                        shopWindow.updateUI();
                    }
                }
            });
        }

        @Override
        public void onConnectionLost(final String reason) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    updateUIUserData(null);
                    if (reason.contentEquals("idle")) {
                        showDialog(connectionLostAlertDialog);
                    } else if (reason.contentEquals("unknown")) {
                        showDialog(connectionLostAlertDialog);
                    }
                    if (!reason.contentEquals("manual")) {
                        Map<String, String> eventValues = new HashMap<String, String>();
                        eventValues.put("type", "ingame");
                        eventValues.put("state", "disconnected");
                        eventValues.put("reason", reason);
                        getGame().tagEventToLocalytics("Network", eventValues);
                    }
                }
            });
        }

        @Override
        public void onConnectionResumed() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingOverlay();
                }
            });
        }

        @Override
        public void onConnectionRetrying() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    showLoadingOverlay();
                }
            });
        }

        @Override
        public void onRoomJoined(Room room) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (room.getName().contentEquals(getGame().getConnector().getLobbyName())) {
                        dismissLoadingOverlay();
                    } else if (room.isGame()) {
                        getGame().getConnector().leaveRoom(room);
                    }
                }
            });
        }
    };

    /**
     * Buddy list changes. Each one refreshes the buddies window's data, and it is relaid out with
     * invalidate() only while shown.
     */
    private BuddyListener buddyListener = new BuddyAdapter() {
        @Override
        public void onBuddyVariablesUpdated(Buddy buddy, List<String> changedVars) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    buddiesWindow.updateAll();
                    if (buddiesWindow.isShown()) {
                        buddiesWindow.invalidate();
                    }
                }
            });
        }

        @Override
        public void onBuddyRemoved(Buddy buddy) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    buddiesWindow.refreshList();
                    buddiesWindow.updateAll();
                    if (buddiesWindow.isShown()) {
                        buddiesWindow.invalidate();
                    }
                }
            });
        }

        @Override
        public void onBuddyOnlineStateUpdated(Buddy buddy) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    buddiesWindow.updateAll();
                    if (buddiesWindow.isShown()) {
                        buddiesWindow.invalidate();
                    }
                }
            });
        }

        @Override
        public void onBuddyListInitialized(List<Buddy> buddyList, List<BuddyVariable> myVariables) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    buddiesWindow.refreshAll();
                    if (buddiesWindow.isShown()) {
                        buddiesWindow.invalidate();
                    }
                    getGame().getConnector().requestPendingBuddiesInvitationFromMe();
                    getGame().getConnector().requestPendingBuddiesInvitationToMe();
                }
            });
        }

        @Override
        public void onBuddyError(final String message, short id) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    getGame().alert(getLocalizedString("alert-buddy-title"),
                            mainMenuBundle.format("alert-buddy-message", message, id));
                }
            });
        }

        @Override
        public void onBuddyAdded(Buddy buddy) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    buddiesWindow.refreshList();
                }
            });
        }

        @Override
        public void onBuddyMessageReceived(final Buddy sender, final String message, ISFSObject data) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {}
            });
        }
    };
    /**
     * Chosen once per screen instance; MathUtils.random(1, 2) includes both ends, so this is 1 or
     * 2. loadAssets, isAssetsLoaded, show and unloadAssets all build the same "audio/bgm<n>.mp3"
     * key from it, so it must not change between those calls.
     */
    private int bgmIndex;

    public MainMenuLobbyScreen(AsianPoker game) {
        super(game);
        bgmIndex = MathUtils.random(1, 2);
    }

    /**
     * A screen created with a mode opens that lobby at the end of show() when the player is
     * already logged in.
     */
    public MainMenuLobbyScreen(AsianPoker game, GameMode gameMode) {
        super(game);
        this.gameMode = gameMode;
        bgmIndex = MathUtils.random(1, 2);
    }

    /**
     * Sets only the field; the widget groups move only through showLobby or showMainMenu.
     */
    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public AsianPoker getGame() {
        return (AsianPoker) super.getGame();
    }

    @Override
    public String getLocalizedString(String key) {
        String localized;
        if (key.contentEquals("title")) {
            if (gameMode == null) {
                localized = "";
            } else {
                localized = gameMode.getText();
            }
        } else if (key.contentEquals("rule-title")) {
            if (gameMode == null) {
                localized = "";
            } else {
                localized = gameMode.getText();
            }
        } else if (key.contentEquals("version")) {
            if (mainMenuBundle == null) {
                localized = getGame().getVersion();
            } else {
                localized = mainMenuBundle.format("version", getGame().getVersion());
            }
        } else if (key.contentEquals("rule-rule")) {
            if (gameMode == null) {
                localized = "";
            } else {
                localized = mainMenuBundle.get("rule-rule-" + gameMode.getMode());
            }
        } else if (key.contentEquals("buy-emojectile-fail-title") || key.contentEquals("buy-emojectile-fail-message") ||
                key.contentEquals("buy-emojectile-title") || key.contentEquals("buy-emojectile-message")) {
            if (shopBundle == null) {
                localized = "";
            } else {
                localized = shopBundle.get(key);
            }
        } else {
            if (mainMenuBundle != null) {
                localized = mainMenuBundle.get(key);
            } else {
                localized = key;
            }
        }
        return localized;
    }

    @Override
    public void loadAssets() {
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        getGame().getAssetManager().load("images/background.jpg", Texture.class, textureParameter);
        getGame().getAssetManager().load("images/girl1.png", Texture.class, textureParameter);
        getGame().getAssetManager().load("images/girl2.png", Texture.class, textureParameter);
        getGame().getAssetManager().load("images/guy1.png", Texture.class, textureParameter);
        getGame().getAssetManager().load("images/guy2.png", Texture.class, textureParameter);
        getGame().getAssetManager().load("audio/bgm" + bgmIndex + ".mp3", Music.class);
        getGame().getAssetManager().load("sfx/Button.mp3", Sound.class);
        getGame().getAssetManager().load("sfx/Menu_woosh.mp3", Sound.class);
        getGame().getAssetManager().load("string/title", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/signin", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/buddies", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/profile", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/daily", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/shop", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/help", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/bankrupt", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/mainmenu", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/pick-table", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/ingame", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        getGame().getAssetManager().load("string/leaderboard", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
        // Each map is the resource set handed to one or more skin loaders, so a skin can name a
        // font such as "bold-30". The maps are final so the nested callbacks can fill them;
        // main-menu, leaderboard, buddies, profilestats and profile all share profileResources.
        final ObjectMap<String, Object> homeResources = new ObjectMap<>();
        final ObjectMap<String, Object> profileResources = new ObjectMap<>();
        final ObjectMap<String, Object> loadingResources = new ObjectMap<>();
        final ObjectMap<String, Object> dailyRewardResources = new ObjectMap<>();
        final ObjectMap<String, Object> shopResources = new ObjectMap<>();
        final ObjectMap<String, Object> helpResources = new ObjectMap<>();
        final ObjectMap<String, Object> bankruptResources = new ObjectMap<>();
        final ObjectMap<String, Object> pickTableResources = new ObjectMap<>();
        final ObjectMap<String, Object> pointerResources = new ObjectMap<>();
        final ObjectMap<String, Object> versionResources = new ObjectMap<>();
        FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        // In FreetypeFontLoader, the asset key (here "condensedbold-28.ttf") is only a name;
        // fontFileName gives the TTF actually rasterized, at the size and linear filtering set
        // here.
        parameter.fontFileName = "fonts/OpenSans-CondBold_0.ttf";
        parameter.fontParameters.size = 28;
        parameter.fontParameters.minFilter = Texture.TextureFilter.Linear;
        parameter.fontParameters.magFilter = Texture.TextureFilter.Linear;
        // Runs after the 28-pixel condensed font has loaded. It places that font in the maps of
        // the skins that use it and then queues the 38-pixel semibold font the same way.
        parameter.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
            @Override
            public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                BitmapFont bitmapFont = (BitmapFont) assetManager.get(fileName, type);
                profileResources.put("condensedbold-28", bitmapFont);
                dailyRewardResources.put("condensedbold-28", bitmapFont);
                shopResources.put("condensedbold-28", bitmapFont);
                bankruptResources.put("condensedbold-28", bitmapFont);
                pickTableResources.put("condensedbold-28", bitmapFont);
                FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
                parameter.fontFileName = "fonts/OpenSans-Semibold.ttf";
                parameter.fontParameters.size = 38;
                parameter.fontParameters.minFilter = Texture.TextureFilter.Linear;
                parameter.fontParameters.magFilter = Texture.TextureFilter.Linear;
                // Second link of the chain: stores the semibold font, then queues the 30-pixel
                // bold font.
                parameter.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                    @Override
                    public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                        BitmapFont bitmapFont = (BitmapFont) assetManager.get(fileName, type);
                        profileResources.put("semibold-38", bitmapFont);
                        homeResources.put("semibold-38", bitmapFont);
                        versionResources.put("semibold-38", bitmapFont);
                        FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
                        parameter.fontFileName = "fonts/OpenSans-Bold.ttf";
                        parameter.fontParameters.size = 30;
                        parameter.fontParameters.minFilter = Texture.TextureFilter.Linear;
                        parameter.fontParameters.magFilter = Texture.TextureFilter.Linear;
                        // Third link: stores the bold font, then queues the 30-pixel extra-bold
                        // font.
                        parameter.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                            @Override
                            public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                                BitmapFont bitmapFont = (BitmapFont) assetManager.get(fileName, type);
                                homeResources.put("bold-30", bitmapFont);
                                profileResources.put("bold-30", bitmapFont);
                                shopResources.put("bold-30", bitmapFont);
                                helpResources.put("bold-30", bitmapFont);
                                bankruptResources.put("bold-30", bitmapFont);
                                pointerResources.put("bold-30", bitmapFont);
                                versionResources.put("bold-30", bitmapFont);
                                FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
                                parameter.fontFileName = "fonts/OpenSans-ExtraBold.ttf";
                                parameter.fontParameters.size = 30;
                                parameter.fontParameters.minFilter = Texture.TextureFilter.Linear;
                                parameter.fontParameters.magFilter = Texture.TextureFilter.Linear;
                                // Last link: stores the extra-bold font, and only now queues the
                                // 14 skins, each paired with its atlas and the resource map filled
                                // by the earlier callbacks.
                                parameter.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                                    @Override
                                    public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                                        BitmapFont bitmapFont = (BitmapFont) assetManager.get(fileName, type);
                                        homeResources.put("extrabold-30", bitmapFont);
                                        profileResources.put("extrabold-30", bitmapFont);
                                        shopResources.put("extrabold-30", bitmapFont);
                                        helpResources.put("extrabold-30", bitmapFont);
                                        dailyRewardResources.put("extrabold-30", bitmapFont);
                                        loadingResources.put("extrabold-30", bitmapFont);
                                        bankruptResources.put("extrabold-30", bitmapFont);
                                        pickTableResources.put("extrabold-30", bitmapFont);
                                        SkinLoader.SkinParameter leaderboardSkinParameter = new SkinLoader.SkinParameter("skins/leaderboard.atlas", profileResources);
                                        getGame().getAssetManager().load("skins/leaderboard.json", Skin.class, leaderboardSkinParameter);
                                        SkinLoader.SkinParameter pointerSkinParameter = new SkinLoader.SkinParameter("skins/pointer.atlas", pointerResources);
                                        getGame().getAssetManager().load("skins/pointer.json", Skin.class, pointerSkinParameter);
                                        SkinLoader.SkinParameter loadingSkinParameter = new SkinLoader.SkinParameter("skins/loading-overlay.atlas", loadingResources);
                                        getGame().getAssetManager().load("skins/loading-overlay.json", Skin.class, loadingSkinParameter);
                                        SkinLoader.SkinParameter skinParameter = new SkinLoader.SkinParameter("skins/main-menu.atlas", profileResources);
                                        getGame().getAssetManager().load("skins/main-menu.json", Skin.class, skinParameter);
                                        SkinLoader.SkinParameter signInSkinParameter = new SkinLoader.SkinParameter("skins/signin.atlas", homeResources);
                                        getGame().getAssetManager().load("skins/signin.json", Skin.class, signInSkinParameter);
                                        SkinLoader.SkinParameter buddiesParameter = new SkinLoader.SkinParameter("skins/buddies.atlas", profileResources);
                                        getGame().getAssetManager().load("skins/buddies.json", Skin.class, buddiesParameter);
                                        SkinLoader.SkinParameter profileStatsParameter = new SkinLoader.SkinParameter("skins/profilestats.atlas", profileResources);
                                        getGame().getAssetManager().load("skins/profilestats.json", Skin.class, profileStatsParameter);
                                        SkinLoader.SkinParameter dailyRewardParameter = new SkinLoader.SkinParameter("skins/daily-reward.atlas", dailyRewardResources);
                                        getGame().getAssetManager().load("skins/daily-reward.json", Skin.class, dailyRewardParameter);
                                        SkinLoader.SkinParameter shopParameter = new SkinLoader.SkinParameter("skins/shop.atlas", shopResources);
                                        getGame().getAssetManager().load("skins/shop.json", Skin.class, shopParameter);
                                        SkinLoader.SkinParameter helpParameter = new SkinLoader.SkinParameter("skins/help.atlas", helpResources);
                                        getGame().getAssetManager().load("skins/help.json", Skin.class, helpParameter);
                                        SkinLoader.SkinParameter bankruptParameter = new SkinLoader.SkinParameter("skins/bankrupt.atlas", bankruptResources);
                                        getGame().getAssetManager().load("skins/bankrupt.json", Skin.class, bankruptParameter);
                                        SkinLoader.SkinParameter pickTableParameter = new SkinLoader.SkinParameter("skins/pick-table.atlas", pickTableResources);
                                        getGame().getAssetManager().load("skins/pick-table.json", Skin.class, pickTableParameter);
                                        SkinLoader.SkinParameter profileParameter = new SkinLoader.SkinParameter("skins/profile.atlas", profileResources);
                                        getGame().getAssetManager().load("skins/profile.json", Skin.class, profileParameter);
                                        SkinLoader.SkinParameter versionParameter = new SkinLoader.SkinParameter("skins/mainmenu.atlas", versionResources);
                                        getGame().getAssetManager().load("skins/mainmenu.json", Skin.class, versionParameter);
                                    }
                                };
                                getGame().getAssetManager().load("extrabold-30.ttf", BitmapFont.class, parameter);
                            }
                        };
                        getGame().getAssetManager().load("bold-30.ttf", BitmapFont.class, parameter);
                    }
                };
                getGame().getAssetManager().load("semibold-38.ttf", BitmapFont.class, parameter);
            }
        };
        getGame().getAssetManager().load("condensedbold-28.ttf", BitmapFont.class, parameter);
    }

    @Override
    public void unloadAssets() {
        Skin mainmenuSkin = getSkin("skins/mainmenu.json", null);
        mainmenuSkin.remove("semibold-38", BitmapFont.class);
        mainmenuSkin.remove("bold-30", BitmapFont.class);
        Skin pointerSkin = getSkin("skins/pointer.json", null);
        pointerSkin.remove("bold-30", BitmapFont.class);
        Skin helpSkin = getSkin("skins/help.json", null);
        helpSkin.remove("bold-30", BitmapFont.class);
        helpSkin.remove("extrabold-30", BitmapFont.class);
        Skin shopSkin = getSkin("skins/shop.json", null);
        shopSkin.remove("extrabold-30", BitmapFont.class);
        shopSkin.remove("condensedbold-28", BitmapFont.class);
        shopSkin.remove("bold-30", BitmapFont.class);
        Skin mainMenuSkin = getSkin("skins/main-menu.json", null);
        mainMenuSkin.remove("extrabold-30", BitmapFont.class);
        mainMenuSkin.remove("bold-30", BitmapFont.class);
        mainMenuSkin.remove("semibold-38", BitmapFont.class);
        mainMenuSkin.remove("condensedbold-28", BitmapFont.class);
        Skin loadingSkin = getSkin("skins/loading-overlay.json", null);
        loadingSkin.remove("extrabold-30", BitmapFont.class);
        Skin signinSkin = getSkin("skins/signin.json", null);
        signinSkin.remove("extrabold-30", BitmapFont.class);
        signinSkin.remove("bold-30", BitmapFont.class);
        signinSkin.remove("semibold-38", BitmapFont.class);
        Skin leaderboardSkin = getSkin("skins/leaderboard.json", null);
        leaderboardSkin.remove("condensedbold-28", BitmapFont.class);
        leaderboardSkin.remove("bold-30", BitmapFont.class);
        leaderboardSkin.remove("semibold-38", BitmapFont.class);
        leaderboardSkin.remove("extrabold-30", BitmapFont.class);
        Skin buddiesSkin = getSkin("skins/buddies.json", null);
        buddiesSkin.remove("condensedbold-28", BitmapFont.class);
        buddiesSkin.remove("bold-30", BitmapFont.class);
        buddiesSkin.remove("semibold-38", BitmapFont.class);
        buddiesSkin.remove("extrabold-30", BitmapFont.class);
        Skin profileStatsSkin = getSkin("skins/profilestats.json", null);
        profileStatsSkin.remove("condensedbold-28", BitmapFont.class);
        profileStatsSkin.remove("semibold-38", BitmapFont.class);
        profileStatsSkin.remove("bold-30", BitmapFont.class);
        profileStatsSkin.remove("extrabold-30", BitmapFont.class);
        Skin profileSkin = getSkin("skins/profile.json", null);
        profileSkin.remove("condensedbold-28", BitmapFont.class);
        profileSkin.remove("semibold-38", BitmapFont.class);
        profileSkin.remove("bold-30", BitmapFont.class);
        profileSkin.remove("extrabold-30", BitmapFont.class);
        Skin dailyRewardSkin = getSkin("skins/daily-reward.json", null);
        dailyRewardSkin.remove("extrabold-30", BitmapFont.class);
        dailyRewardSkin.remove("condensedbold-28", BitmapFont.class);
        Skin bankruptSkin = getSkin("skins/bankrupt.json", null);
        bankruptSkin.remove("extrabold-30", BitmapFont.class);
        bankruptSkin.remove("bold-30", BitmapFont.class);
        bankruptSkin.remove("condensedbold-28", BitmapFont.class);
        Skin pickTableSkin = getSkin("skins/pick-table.json", null);
        pickTableSkin.remove("extrabold-30", BitmapFont.class);
        pickTableSkin.remove("condensedbold-28", BitmapFont.class);
        getGame().getAssetManager().unload("skins/pointer.json");
        getGame().getAssetManager().unload("skins/pick-table.json");
        getGame().getAssetManager().unload("skins/bankrupt.json");
        getGame().getAssetManager().unload("skins/shop.json");
        getGame().getAssetManager().unload("skins/help.json");
        getGame().getAssetManager().unload("skins/buddies.json");
        getGame().getAssetManager().unload("skins/leaderboard.json");
        getGame().getAssetManager().unload("skins/profilestats.json");
        getGame().getAssetManager().unload("skins/profile.json");
        getGame().getAssetManager().unload("skins/daily-reward.json");
        getGame().getAssetManager().unload("skins/signin.json");
        getGame().getAssetManager().unload("skins/main-menu.json");
        getGame().getAssetManager().unload("skins/loading-overlay.json");
        getGame().getAssetManager().unload("skins/mainmenu.json");
        getGame().getAssetManager().unload("extrabold-30.ttf");
        getGame().getAssetManager().unload("bold-30.ttf");
        getGame().getAssetManager().unload("semibold-38.ttf");
        getGame().getAssetManager().unload("condensedbold-28.ttf");
        getGame().getAssetManager().unload("string/buddies");
        getGame().getAssetManager().unload("string/signin");
        getGame().getAssetManager().unload("string/title");
        getGame().getAssetManager().unload("string/profile");
        getGame().getAssetManager().unload("string/help");
        getGame().getAssetManager().unload("string/daily");
        getGame().getAssetManager().unload("string/shop");
        getGame().getAssetManager().unload("string/bankrupt");
        getGame().getAssetManager().unload("string/mainmenu");
        getGame().getAssetManager().unload("string/leaderboard");
        getGame().getAssetManager().unload("string/pick-table");
        getGame().getAssetManager().unload("string/ingame");
        getGame().getAssetManager().unload("sfx/Menu_woosh.mp3");
        getGame().getAssetManager().unload("sfx/Button.mp3");
        getGame().getAssetManager().unload("audio/bgm" + bgmIndex + ".mp3");
        getGame().getAssetManager().unload("images/girl2.png");
        getGame().getAssetManager().unload("images/girl1.png");
        getGame().getAssetManager().unload("images/guy2.png");
        getGame().getAssetManager().unload("images/guy1.png");
        getGame().getAssetManager().unload("images/background.jpg");
    }

    @Override
    public boolean isAssetsLoaded() {
        boolean retVal = getGame().getAssetManager().isLoaded("images/background.jpg", Texture.class);
        retVal = retVal && getGame().getAssetManager().isLoaded("images/girl1.png", Texture.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("images/girl2.png", Texture.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("images/guy1.png", Texture.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("images/guy2.png", Texture.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("audio/bgm" + bgmIndex + ".mp3", Music.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("sfx/Button.mp3", Sound.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("sfx/Menu_woosh.mp3", Sound.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/title", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/signin", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/profile", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/shop", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/bankrupt", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/pick-table", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/ingame", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/help", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/buddies", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/leaderboard", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/daily", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("string/mainmenu", I18NBundle.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/mainmenu.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("condensedbold-28.ttf", BitmapFont.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("semibold-38.ttf", BitmapFont.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("bold-30.ttf", BitmapFont.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("extrabold-30.ttf", BitmapFont.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/loading-overlay.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/main-menu.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/signin.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/shop.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/buddies.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/leaderboard.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/profilestats.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/daily-reward.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/help.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/bankrupt.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/pick-table.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/profile.json", Skin.class) ?
                true : false;
        retVal = retVal && getGame().getAssetManager().isLoaded("skins/pointer.json", Skin.class) ?
                true : false;
        return retVal;
    }

    @Override
    protected void back() {
        if (isDialogShown()) {
            if (getDialogsShown().peek() == signInDialog) {
                showDialog(exitDialog);
            }
        } else {
            if (gameMode == null) {
                showDialog(exitDialog);
            } else {
                showMainMenu();
            }
        }
        setHasGoingBack(false);
    }

    @Override
    protected boolean onBackKeyPressed() {
        if (loadingOverlay.getParent() == null) {
            if (isDialogShown()) {
                if (getDialogsShown().peek() == signInDialog) {
                    setBack(true);
                } else {
                    if (!isDialogShown() || getDialogsShown().peek() == registrationDialog) {
                        getGame().getConnector().logout();
                        setBack(false);
                        hideDialog();
                    } else {
                        setBack(false);
                        hideDialog();
                    }
                }
            } else {
                setBack(true);
            }
        }
        return true;
    }

    private void showMainMenu() {
        // Fades the claim timer back in after a one-second delay, slides both groups back, clears
        // gameMode and re-evaluates the tooltip and pointer hints.
        if (claimTimer != null) {
            claimTimer.addAction(Actions.sequence(
                    Actions.alpha(0f),
                    Actions.show(),
                    Actions.delay(1f, Actions.alpha(1f))));
        }
        mainMenuWidgetGroup.addAction(Actions.moveTo(0, 0, 1f, Interpolation.pow3));
        lobbyWidgetGroup.addAction(Actions.moveTo(getStage().getWidth(), 0, 1f, Interpolation.pow3));
        gameMode = null;
        playSound(getGame().getAssetManager().get("sfx/Menu_woosh.mp3", Sound.class));
        showTooltipIfNeeded();
        getGame().tagScreenToLocalytics("main menu");
    }

    private void showLobby(GameMode gameMode) {
        // Hides the claim timer and slides the lobby in. gameMode is assigned before the title
        // text and updateQuickMenu run, because both read it; the pointer hints are cleared since
        // they belong to the main menu.
        if (claimTimer != null) {
            claimTimer.addAction(Actions.sequence(Actions.alpha(0f)));
        }
        mainMenuWidgetGroup.addAction(Actions.moveTo(-getStage().getWidth(), 0, 1f, Interpolation.pow3));
        lobbyWidgetGroup.addAction(Actions.moveTo(0, 0, 1f, Interpolation.pow3));
        playSound(getGame().getAssetManager().get("sfx/Menu_woosh.mp3", Sound.class));
        this.gameMode = gameMode;
        title.setText(getLocalizedString("title"));
        ruleDialog.setGameMode(gameMode);
        updateQuickMenu();
        if (pointer != null) {
            pointer.clearActions();
            pointer.setVisible(false);
        }
        switch (gameMode) {
            case EXPERT:
                getGame().tagScreenToLocalytics("expert-lobby");
                break;
            case CASUAL:
                getGame().tagScreenToLocalytics("casual-lobby");
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        skin = getSkin("skins/main-menu.json", null);
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        Image background = new Image(new TextureRegionDrawable(new TextureRegion(getTexture("images/background.jpg", textureParameter))),
                Scaling.fill, Align.center);
        background.setFillParent(true);
        getStage().addActor(background);
        // Must be set before any getLocalizedString call below; otherwise the dialog titles and
        // buttons built later would show raw keys.
        mainMenuBundle = getGame().getAssetManager().get("string/mainmenu", I18NBundle.class);
        mainMenuWidgetGroup = new WidgetGroup();
        mainMenuWidgetGroup.setSize(getStage().getWidth(), getStage().getHeight());
        getStage().addActor(mainMenuWidgetGroup);
        // The layout creates named actors that are fetched below with findActor and cast; a
        // missing name in the XML would leave those lookups null.
        LayoutHelper.layoutFromXml("data/mainmenu.xml", getSkin("skins/mainmenu.json", null), mainMenuWidgetGroup, this, true, 0.95f);
        lobbyWidgetGroup = new WidgetGroup();
        // Puts the lobby one stage width to the right so it can slide in with showLobby.
        lobbyWidgetGroup.setX(getStage().getWidth());
        lobbyWidgetGroup.setSize(getStage().getWidth(), getStage().getHeight());
        getStage().addActor(lobbyWidgetGroup);
        LayoutHelper.layoutFromXml("data/lobby.xml", skin, lobbyWidgetGroup, this, true, 0.95f);
        Skin buddiesSkin = getSkin("skins/buddies.json", null);
        Skin leaderboardSkin = getSkin("skins/leaderboard.json", null);
        buddiesBundle = getGame().getAssetManager().get("string/buddies", I18NBundle.class);
        leaderboardBundle = getGame().getAssetManager().get("string/leaderboard", I18NBundle.class);
        I18NBundle rankBundle = getGame().getAssetManager().get("string/title", I18NBundle.class);
        Skin signInSkin = getSkin("skins/signin.json", null);
        Skin profileStatsSkin = getSkin("skins/profilestats.json", null);
        I18NBundle profileBundle = getGame().getAssetManager().get("string/profile", I18NBundle.class);
        statsProfileWindow = new StatsProfileWindow(profileStatsSkin, "window-profile-background", "overlay-black",
                getGame().getCurrentUser(), profileBundle, rankBundle);
        statsProfileWindow.addCloseListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        statsProfileWindow.addShareIdListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (getGame().getShareListener() != null) {
                    // Both the share text and the link are formatted with the player's unique id;
                    // the analytics event is logged even when no share listener exists.
                    String message = mainMenuBundle.format("share-message", getGame().getCurrentUser().getUniqueId());
                    String url = mainMenuBundle.format("share-url", getGame().getCurrentUser().getUniqueId());
                    getGame().getShareListener().share(message, url);
                }
                Map<String, String> eventValues = new HashMap<String, String>();
                eventValues.put("action", "share");
                eventValues.put("content", "id");
                getGame().tagEventToLocalytics("Social Action", eventValues);
            }
        });
        statsProfileWindow.addCopyIdListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String message = mainMenuBundle.format("share-message", getGame().getCurrentUser().getUniqueId());
                Gdx.app.getClipboard().setContents(message);
            }
        });
        statsProfileWindow.addChangePicListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Optional on platforms without a file picker. onPre and onPost bracket the upload
                // with the overlay. The callbacks pass bundle keys as title and description, and
                // on success the picture is force-refreshed for both the stats window and the
                // toolbar.
                if (getGame().getFilePickerListener() != null) {
                    getGame().getFilePickerListener().pickImage(getLocalizedString("titleIntent"),
                            new ImagePickedListener() {
                                @Override
                                public void onPre() {
                                    showLoadingOverlay();
                                }

                                @Override
                                public void onSuccess(String title, String description) {
                                    getGame().alert(mainMenuBundle.get(title), mainMenuBundle.get(description));
                                    getGame().getProfilePictureManager().forceGetPicture(getGame().getCurrentUser().getUniqueId(),
                                            getGame().getCurrentUser().getProfilePicture(), statsProfileWindow, toolbar);
                                }

                                @Override
                                public void onFailed(String title, String description) {
                                    getGame().alert(mainMenuBundle.get(title), mainMenuBundle.get(description));
                                }

                                @Override
                                public void onPost() {
                                    dismissLoadingOverlay();
                                }
                            });
                }
            }
        });
        statsProfileWindow.addResetPicListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().getConnector().resetProfilePicture();
            }
        });
        Skin shopSkin = getSkin("skins/shop.json", null);
        shopBundle = getGame().getAssetManager().get("string/shop", I18NBundle.class);
        shopWindow = new ShopWindow(shopSkin, "window-shop-background", "overlay-black", shopBundle,
                getGame().getStoreListener(), getGame());
        shopWindow.addCloseButtonListener(new ChangeListener() {
            // Closing the shop re-tags the screen that is now visible: a lobby name when gameMode
            // is set, otherwise the main menu.
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
                if (gameMode != null) {
                    switch (gameMode) {
                        case EXPERT:
                            getGame().tagScreenToLocalytics("expert-lobby");
                            break;
                        case CASUAL:
                            getGame().tagScreenToLocalytics("casual-lobby");
                            break;
                        default:
                            break;
                    }
                } else {
                    getGame().tagScreenToLocalytics("main menu");
                }
            }
        });
        buddiesWindow = new BuddiesWindow(buddiesSkin, "window-solid", "overlay-black",
                buddiesBundle, rankBundle, getGame().getCustomTextInputListener());
        buddiesWindow.addCloseButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        // The invite is offered only when the player's stored login type is "fb" and that social
        // integration exists; otherwise the button does nothing.
        buddiesWindow.addFacebookInviteButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String curType = getGame().getDefaultPreferences().getString("type");
                FacebookIntegration facebookIntegration = (FacebookIntegration) getGame().getSocial("fb");
                if (curType.contentEquals("fb") && facebookIntegration != null) {
                    facebookIntegration.invite(getLocalizedString("facebook-invite-title"),
                            getLocalizedString("facebook-invite-message"));
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("action", "invite");
                    eventValues.put("content", "buddy");
                    eventValues.put("platform", "fb");
                    getGame().tagEventToLocalytics("Social Action", eventValues);
                }
            }
        });
        // Same gate for "tw": the post uses localized caption and link and a description formatted
        // with the player's name.
        buddiesWindow.addTwitterShareButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String curType = getGame().getDefaultPreferences().getString("type");
                Social twitter = getGame().getSocial("tw");
                if (curType.contentEquals("tw") && twitter != null) {
                    String caption = getLocalizedString("twitter-invite-caption");
                    String description = mainMenuBundle.format("twitter-invite-message", getGame().getCurrentUser().getName());
                    String link = getLocalizedString("twitter-invite-link");
                    twitter.shareLink(link, description, caption, null, null);
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("action", "invite");
                    eventValues.put("content", "buddy");
                    eventValues.put("platform", "tw");
                    getGame().tagEventToLocalytics("Social Action", eventValues);
                }
            }
        });
        // Generic recruit share through the platform share listener, using the buddies bundle's
        // link inside its message.
        buddiesWindow.addRecruitListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (getGame().getShareListener() != null) {
                    final String url = buddiesBundle.get("share-url");
                    final String message = buddiesBundle.format("share-message", url);
                    getGame().getShareListener().share(message, url);
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("action", "invite");
                    eventValues.put("content", "buddy");
                    getGame().tagEventToLocalytics("Social Action", eventValues);
                }
            }
        });
        leaderboardWindow = new LeaderboardWindow(leaderboardSkin, "window-solid", "overlay-black",
                leaderboardBundle, rankBundle, getGame().getProfilePictureManager());
        leaderboardWindow.addCloseButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        // Both the "you" and the "top" buttons toggle between the two leaderboard views instead of
        // selecting one directly.
        leaderboardWindow.addYouButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                leaderboardWindow.toggleLeaderboardType();
            }
        });
        leaderboardWindow.addTopButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                leaderboardWindow.toggleLeaderboardType();
            }
        });
        leaderboardController = new LeaderboardController(getGame(), leaderboardWindow);
        rankBundle = getGame().getAssetManager().get("string/title", I18NBundle.class);
        Skin profileSkin = getSkin("skins/profile.json", null);
        profileWindow = new ProfileWindow(profileSkin, getGame().getAssetManager().get("sfx/Button.mp3", Sound.class),
                getGame().getAudioSetting(), rankBundle, getGame().getConnector(), false);
        profileWindow.setName("profileWindow");
        profileWindow.setPosition(getStage().getWidth() / 2, getStage().getWidth(), Align.center);
        profileWindow.addCloseListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        profileWindow.addRemoveListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (profileWindow.getPublicProfile() != null) {
                    String buddyNameToBeRemoved = profileWindow.getPublicProfile().getName();
                    getGame().getConnector().removeBuddy(buddyNameToBeRemoved);
                }
            }
        });
        // Pinned to the top edge and disabled until updateUIUserData sees a logged-in user.
        toolbar = new Toolbar(skin, mainMenuBundle);
        toolbar.setPosition(0, getStage().getHeight() - toolbar.getHeight());
        toolbar.addStoreListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                showDialog(shopWindow);
                getGame().tagScreenToLocalytics("shop");
                shopWindow.showEmojectiles();
            }
        });
        toolbar.addBuyGoldListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                showDialog(shopWindow);
                getGame().tagScreenToLocalytics("shop");
                shopWindow.showCoin();
            }
        });
        toolbar.addLeaderboardListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                leaderboardController.requestLeaderboardData();
                showDialog(leaderboardWindow);
            }
        });
        toolbar.addBuddiesListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showDialog(buddiesWindow);
            }
        });
        // Toggle button: when checked, the settings window is packed and anchored at its top-right
        // corner just below the toolbar; when unchecked, it is removed. The stage click listener
        // below also unchecks it on outside clicks.
        toolbar.addSettingListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (((Button) actor).isChecked()) {
                    settingWindow.pack();
                    settingWindow.setPosition(getStage().getWidth(),
                            toolbar.getY(), Align.topRight);
                    getStage().addActor(settingWindow);
                } else {
                    settingWindow.remove();
                }
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });
        toolbar.addProfileListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                showMyPrivateProfile();
            }
        });
        toolbar.setDisabled(true);
        getStage().addActor(toolbar);
        settingWindow = new SettingWindow(skin, getGame().getGameSetting(), false,
                getGame().getAssetManager().get("sfx/Button.mp3", Sound.class), mainMenuBundle);
        // The stage click listener recognizes clicks inside the settings window by this exact
        // name, so renaming it would make every click close the window.
        settingWindow.setName("Settingssetting");
        settingWindow.setPosition(getStage().getWidth(), getStage().getHeight() - toolbar.getHeight(), Align.topRight);
        settingWindow.setGame(getGame());
        settingWindow.addHelpListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                Skin helpSkin = getSkin("skins/help.json", null);
                I18NBundle helpBundle = getGame().getAssetManager().get("string/help", I18NBundle.class);
                HelpPopupWindow helpPopupWindow = new HelpPopupWindow(helpSkin, "window", "overlay-black", helpBundle);
                helpPopupWindow.addCloseListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        hideDialog();
                    }
                });
                showDialog(helpPopupWindow);
            }
        });
        settingWindow.addMusicListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playMusic(bgm);
            }
        });
        // Signs out locally first: closes settings, drops the profile and buddy data. A live
        // connector session is then logged out, and onLogoutSuccess shows the sign-in dialog;
        // without a session, the dialog is shown at once.
        settingWindow.addSignOutListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                toolbar.closeSetting();
                getGame().disconnectCurrentProfile();
                getGame().disconnect();
                buddiesWindow.resetData();
                buddiesWindow.refreshAll();
                if (getGame().getConnector().isLoggedIn()) {
                    showLoadingOverlay();
                    getGame().getConnector().logout();
                } else {
                    showLoginDialog();
                }
            }
        });
        // Opens the casual lobby only when logged in; updateUIUserData and populatePickContent
        // also keep the button disabled until a table list exists.
        casualButton = (Button) mainMenuWidgetGroup.findActor("Buttoncasual");
        casualButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (getGame().isLoggedIn()) {
                    showLobby(GameMode.CASUAL);
                    playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                }
            }
        });
        expertButton = (Button) mainMenuWidgetGroup.findActor("Buttonexpert");
        expertButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (getGame().isLoggedIn()) {
                    showLobby(GameMode.EXPERT);
                    playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                }
            }
        });
        Button masterButton = (Button) mainMenuWidgetGroup.findActor("Buttonmaster");
        masterButton.setDisabled(true);
        claimBankruptButton = (Button) mainMenuWidgetGroup.findActor("Buttonclaim");
        claimBankruptButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (bankruptWindow != null && !bankruptWindow.isShown()) {
                    showDialog(bankruptWindow);
                }
            }
        });
        claimBankruptButton.setVisible(false);
        bankruptTimerLabel = (Label) mainMenuWidgetGroup.findActor("Labeltimer");
        // Scales the label's font by 130/78, about 1.67 times, to fit the timer area.
        bankruptTimerLabel.setFontScale(130f / 78f);
        bankruptTimerLabel.setVisible(false);
        Image casualLight = (Image) mainMenuWidgetGroup.findActor("Imagecasual-light1");
        casualLight.setOrigin(Align.center);
        // Spins each light a full 360 degrees every 10 seconds, indefinitely.
        casualLight.addAction(Actions.forever(Actions.rotateBy(360f, 10f)));
        Image expertLight = (Image) mainMenuWidgetGroup.findActor("Imageexpert-light1");
        expertLight.setOrigin(Align.center);
        expertLight.addAction(Actions.forever(Actions.rotateBy(360f, 10f)));
        Label version = (Label) mainMenuWidgetGroup.findActor("Labelversion");
        version.setFontScale(15f / 19f);
        Image logo = (Image) mainMenuWidgetGroup.findActor("Imagelogo");
        // Bobs the logo down 10, up 20 and down 10 units over two seconds; the moves sum to zero,
        // so the logo never drifts.
        logo.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0, -10f, 0.5f, Interpolation.linear),
                Actions.moveBy(0, 20f, 1f, Interpolation.linear),
                Actions.moveBy(0, -10f, 0.5f, Interpolation.linear))));
        title = (Label) lobbyWidgetGroup.findActor("Labeltitle");
        title.setX(0);
        title.setWidth(getStage().getWidth());
        title.setFontScale(80f / 30f);
        title.setAlignment(Align.center, Align.center);
        ImageButton searchButton = (ImageButton) lobbyWidgetGroup.findActor("ImageButtonpick");
        // Opens the pick window for the current mode with a fresh table list and the player's
        // profile. It is reachable only from the lobby, where gameMode is set, and createVIP false
        // makes its play action join a table.
        searchButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                createVIP = false;
                switch (gameMode) {
                    case EXPERT:
                        pickTableExpertWindow.updateData(getGame().getExpertObjects());
                        pickTableExpertWindow.setMyPrivateProfile(getGame().getCurrentUser());
                        showDialog(pickTableExpertWindow);
                        getGame().tagScreenToLocalytics("expert-pick");
                        break;
                    case CASUAL:
                        pickTableCasualWindow.updateData(getGame().getCasualObjects());
                        pickTableCasualWindow.setMyPrivateProfile(getGame().getCurrentUser());
                        showDialog(pickTableCasualWindow);
                        getGame().tagScreenToLocalytics("casual-pick");
                        break;
                    default:
                        break;
                }
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });
        Label search = (Label) lobbyWidgetGroup.findActor("Labelpick");
        search.setFontScale(64f / 30f);
        search.setX(searchButton.getX());
        search.setWidth(searchButton.getWidth());
        ImageButton createButton = (ImageButton) lobbyWidgetGroup.findActor("ImageButtoncreate");
        // Same pick window, but createVIP true makes its play action open the VIP buddy list to
        // create a private table.
        createButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                createVIP = true;
                switch (gameMode) {
                    case EXPERT:
                        pickTableExpertWindow.updateData(getGame().getExpertObjects());
                        pickTableExpertWindow.setMyPrivateProfile(getGame().getCurrentUser());
                        showDialog(pickTableExpertWindow);
                        getGame().tagScreenToLocalytics("expert-create");
                        break;
                    case CASUAL:
                        pickTableCasualWindow.updateData(getGame().getCasualObjects());
                        pickTableCasualWindow.setMyPrivateProfile(getGame().getCurrentUser());
                        showDialog(pickTableCasualWindow);
                        getGame().tagScreenToLocalytics("casual-create");
                        break;
                    default:
                        break;
                }
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });
        Label create = (Label) lobbyWidgetGroup.findActor("Labelcreate");
        create.setFontScale(64f / 30f);
        create.setX(createButton.getX());
        create.setWidth(createButton.getWidth());
        quickPlay = (ImageButton) lobbyWidgetGroup.findActor("ImageButtonquick");
        // Quick play ignores the pick selection and uses the cheapest table chosen by
        // updateQuickMenu, subject to the gold minimum in joinRoom.
        quickPlay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                joinRoom(true);
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                switch (gameMode) {
                    case EXPERT:
                        getGame().tagScreenToLocalytics("expert-quick");
                        break;
                    case CASUAL:
                        getGame().tagScreenToLocalytics("casual-quick");
                        break;
                    default:
                        break;
                }
            }
        });
        quickPlay.setDisabled(true);
        Label quick = (Label) lobbyWidgetGroup.findActor("Labelquick");
        quick.setFontScale(64f / 30f);
        quick.setX(quickPlay.getX());
        quick.setWidth(quickPlay.getWidth());
        TextButton backTextButton = (TextButton) lobbyWidgetGroup.findActor("TextButtonback");
        backTextButton.getLabel().setFontScale(60f / 30f);
        backTextButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setBack(true);
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });
        // Rule preview for a table. Its play action follows createVIP like the pick windows do,
        // its default action closes it, and its show override disables play when the previewed bet
        // exceeds the player's gold.
        ruleDialog = new RuleDialog(skin, "rule", ROW_HEIGHT, TABLE_WIDTH, this) {
            @Override
            protected void OnWizardPlay() {
                if (createVIP) {
                    MainMenuLobbyScreen.this.showDialog(vipBuddiesList);
                } else {
                    joinRoom(false);
                }
            }

            @Override
            protected void onWizardNext() {
            }

            @Override
            protected void OnWizardDefault() {
                MainMenuLobbyScreen.this.hideDialog();
            }

            @Override
            public RuleDialog show(Stage stage) {
                // Expects the dialog's user object to hold the Mode being previewed; the field is
                // already assigned when show runs, because show can only be called after
                // construction.
                Mode mode = (Mode) ruleDialog.getUserObject();
                rulePlayButton.setDisabled(mode.getBet() > MainMenuLobbyScreen.this.getGame().getCurrentUser().getGold());
                return super.show(stage);
            }
        };
        ruleDialog.addCloseButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });

        // Added as the dialog's button with result DialogAction.PLAY; the show override above
        // depends on it existing.
        rulePlayButton = new TextButton(getLocalizedString("rule-play"), skin, "play");
        rulePlayButton.getLabel().setFontScale(60f / 30f);
        ruleDialog.button(rulePlayButton, DialogAction.PLAY);

        Skin pickTableSkin = getSkin("skins/pick-table.json", null);
        I18NBundle pickTableBundle = getGame().getAssetManager().get("string/pick-table", I18NBundle.class);
        pickTableCasualWindow = new PickTableCasualWindow(pickTableSkin, "window-solid", "pixel-transparent", pickTableBundle, ruleDialog);
        pickTableCasualWindow.addCloseButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        pickTableCasualWindow.addPlayButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (createVIP) {
                    showDialog(vipBuddiesList);
                } else {
                    joinRoom(false);
                }
            }
        });
        // Seeds the casual fallback table with the window's default entry before any server list
        // has arrived.
        defaultCasual = pickTableCasualWindow.getDefaultContent();

        pickTableExpertWindow = new PickTableExpertWindow(pickTableSkin, "window-solid", "pixel-transparent", pickTableBundle, ruleDialog);
        pickTableExpertWindow.addCloseButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        pickTableExpertWindow.addPlayButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (createVIP) {
                    showDialog(vipBuddiesList);
                } else {
                    joinRoom(false);
                }
            }
        });
        defaultExpert = pickTableExpertWindow.getDefaultContent();

        // VIP buddy picker. Play builds a VIP room from the selected buddies, and broadcast
        // selects every buddy at once. hide() disposes it and sets it to null.
        vipBuddiesList = new VIPBuddiesList(buddiesSkin, "window-vip-buddies-background", "vip-overlay",
                buddiesBundle, rankBundle, getGame().getConnector().getBuddyManager(),
                getGame().getCustomTextInputListener(), getGame().getProfilePictureManager());
        vipBuddiesList.addCloseListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });
        vipBuddiesList.addPlayListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                createVIPRoom(vipBuddiesList);
            }
        });
        vipBuddiesList.addBroadcastListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                vipBuddiesList.selectAllBuddies();
            }
        });
        I18NBundle signInBundle = getGame().getAssetManager().get("string/signin", I18NBundle.class);
        signInDialog = new SignInDialog(signInSkin, "window-solid", "overlay-black", signInBundle);
        // Social sign-in: closes the dialog, covers the screen with a titled overlay, starts the
        // connector's third-party login and then authenticates with the platform; the login
        // listener handles the result.
        signInDialog.addFacebookListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
                getStage().addActor(loadingOverlay);
                getGame().getConnector().thirdPartyLogin("fb");
                getGame().auth("fb");
            }
        });
        signInDialog.addTwitterListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
                getStage().addActor(loadingOverlay);
                getGame().getConnector().thirdPartyLogin("tw");
                getGame().auth("tw");
            }
        });
        signInDialog.addEmailListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
                // Cleared before the email dialog opens, so closing it without signing in returns
                // to the sign-in dialog through afterHide.
                emailSigningIn = false;
                showDialog(emailSignInDialog);
            }
        });
        signInErrorDialog = new SignInErrorDialog(signInSkin, "window-solid", "overlay-black", signInBundle);
        signInErrorDialog.addOkListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        forgotPasswordDialog = new ForgotPasswordDialog(signInSkin, "window-solid", "overlay-black", signInBundle, getGame().getConnector(), getGame().getCustomTextInputListener());
        forgotPasswordDialog.addCloseButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        // When the email dialog closes with no login pending, the sign-in dialog is reopened, so
        // the player is never left without a way to log in.
        emailSignInDialog = new EmailSignInDialog(signInSkin, "window-solid", "overlay-black", signInBundle, getGame().getCustomTextInputListener(), getGame().getEmailSetting(), getGame()) {
            @Override
            protected void afterHide() {
                if (!MainMenuLobbyScreen.this.emailSigningIn) {
                    MainMenuLobbyScreen.this.showLoginDialog();
                }
            }
        };
        emailSignInDialog.addSignInListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Marks the login as pending so afterHide does not reopen the sign-in dialog;
                // onEmailLoginFailed clears the flag again.
                emailSigningIn = true;
                emailSignInDialog.loginEmail(getGame());
            }
        });
        emailSignInDialog.addCloseButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        emailSignInDialog.addForgotListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showDialog(forgotPasswordDialog);
            }
        });
        // Starts email registration. The result comes through the login listener:
        // onGuestLoginSuccess opens registrationDialog only in REGISTERING state.
        emailSignInDialog.addCreateListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showLoadingOverlay();
                getGame().getConnector().registerNewEmailAccount();
            }
        });
        // Locks the email dialog's text fields while the registration form is on screen and
        // unlocks them after it hides, so the two forms do not take input at the same time.
        registrationDialog = new RegistrationDialog(signInSkin, "window-solid", "overlay-black", signInBundle, getGame().getConnector(), getGame().getCustomTextInputListener()) {
            @Override
            public FreeDialog show(Stage stage, Action action) {
                emailSignInDialog.setTextFieldDisabled(true);
                return super.show(stage, action);
            }

            @Override
            public void hide(Action action) {
                super.hide(action);
                emailSignInDialog.setTextFieldDisabled(false);
            }
        };
        // Cancelling registration logs out of the registration session and shows the overlay;
        // onLogoutSuccess removes it in REGISTERING state.
        registrationDialog.addCloseButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().getConnector().logout();
                hideDialog();
                showLoadingOverlay();
            }
        });
        // Submits the form under the overlay; the sign-up listener then reports success or
        // failure.
        registrationDialog.addCreateAccountListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showLoadingOverlay();
                registrationDialog.emailSignUp();
            }
        });
        exitDialog = new ConfirmationDialog(skin, "window-dark", "pixel-transparent",
                getLocalizedString("confirm-exit-title"), "default", getLocalizedString("confirm-exit-text"),
                "default", "default", getLocalizedString("confirm-exit-ok"),
                getLocalizedString("confirm-exit-cancel"));
        // Confirming closes the dialog and exits the application.
        exitDialog.addOkListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
                Gdx.app.exit();
            }
        });
        exitDialog.addCancelListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        exitDialog.getTitleCell().padBottom(100f);
        exitDialog.getBodyCell().minWidth(400f).spaceBottom(200f);
        exitDialog.getOkCell().minWidth(300f).spaceRight(200f);
        exitDialog.getCancelCell().minWidth(300f).spaceLeft(200f);
        connectionLostAlertDialog = new AlertDialog(skin, "window-dark", "pixel-transparent",
                getLocalizedString("alert-disconnect-title"), "default",
                getLocalizedString("alert-disconnect-text"), "default",
                getLocalizedString("alert-disconnect-button"), "default");
        // Recovery after a lost connection. If the server is reachable and still connected,
        // promptLogin is set and a forced disconnect lets onDisconnectSuccess start the login. If
        // it is reachable but disconnected, the login starts now. If the server is unreachable,
        // availability is checked again.
        connectionLostAlertDialog.addOkListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
                if (getGame().getConnector().isServerReachable()) {
                    if (getGame().getConnector().isConnected()) {
                        promptLogin = true;
                        getGame().getConnector().forceDisconnect();
                    } else {
                        loginOrPrompt();
                    }
                } else {
                    getGame().getConnector().checkServerAvailability();
                }
            }
        });
        connectionLostAlertDialog.getTitleCell().padBottom(100f);
        connectionLostAlertDialog.getBodyCell().minWidth(1500f).spaceBottom(200f);
        connectionLostAlertDialog.getOkCell().minWidth(300f).spaceRight(200f);
        // A semi-transparent backdrop image is placed behind the overlay's content, and enabling
        // touch lets the overlay absorb clicks aimed at widgets beneath it.
        loadingOverlay = new LoadingOverlay(getSkin("skins/loading-overlay.json", null),
                getLocalizedString("loading-title"), getLocalizedString("loading-subTitle"), 0.25f);
        loadingOverlay.setFillParent(true);
        Image overlay = new Image(skin, "pixel-red-transparent");
        overlay.setFillParent(true);
        loadingOverlay.addActor(overlay);
        overlay.toBack();
        loadingOverlay.setTouchable(Touchable.enabled);
        mainMenuInvitation = new MainMenuInvitation(buddiesSkin, "invitation-window", buddiesBundle);
        mainMenuInvitation.addCloseListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();
            }
        });
        // Accepting a VIP invitation while logged in opens the VIP table for that mode. The live
        // Invitation is used when present; otherwise the InvitationData is used, as with launch or
        // offline invitations. Accepting a buddy request sends the acceptance by id and removes it
        // from the inbound list.
        mainMenuInvitation.addAcceptListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                InvitationData.InvitationType invitationType = mainMenuInvitation.getInvitationData().getInvitationType();
                boolean shouldHidingDialog = true;
                switch (invitationType) {
                    case VIP_INVITATION:
                        if (getGame().isLoggedIn()) {
                            toolbar.setNotification(buddiesWindow.getPendingGameInvitations().size +
                                    buddiesWindow.getPendingOfflineGameInvitations().size);
                            // When the table's bet exceeds the player's gold, for example a bet of
                            // 5000 with 3000 gold, the shop opens on coins. The invitation is not
                            // hidden, so it stays in the dialog stack beneath the shop.
                            if (mainMenuInvitation.getInvitationData().getMode().getBet() > getGame().getCurrentUser().getGold()) {
                                showDialog(shopWindow);
                                shopWindow.showCoin();
                                shouldHidingDialog = false;
                                break;
                            }
                            Mode mode = mainMenuInvitation.getInvitationData().getMode();
                            Map<String, String> eventValues = new HashMap<String, String>();
                            eventValues.put("type", "mainmenu");
                            eventValues.put("action", "invite");
                            eventValues.put("state", "accepted");
                            switch (mode.getMode()) {
                                case EXPERT:
                                    if (mainMenuInvitation.getInvitation() != null) {
                                        getGame().goToExpertVIPScreen((ExpertMode) mode, mainMenuInvitation.getInvitation());
                                    } else {
                                        getGame().goToExpertVIPScreen(mainMenuInvitation.getInvitationData());
                                    }
                                    getGame().tagEventToLocalytics("VIP System", eventValues);
                                    break;
                                case CASUAL:
                                    if (mainMenuInvitation.getInvitation() != null) {
                                        getGame().goToCasualVIPScreen((CasualMode) mode, mainMenuInvitation.getInvitation());
                                    } else {
                                        getGame().goToCasualVIPScreen(mainMenuInvitation.getInvitationData());
                                    }
                                    getGame().tagEventToLocalytics("VIP System", eventValues);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case BUDDIES_PENDING:
                        getGame().getConnector().acceptBuddiesInvitation(mainMenuInvitation.getInvitationData().getId());
                        buddiesWindow.getPendingInboundBuddiesInvitations().removeValue(mainMenuInvitation.getInvitationData(), false);
                        buddiesWindow.refreshList();
                        break;
                    default:
                        break;
                }
                if (shouldHidingDialog) {
                    hideDialog();
                }
            }
        });
        // Rejecting a VIP invitation only refreshes the badge count. Rejecting a buddy request
        // tells the server by id and drops it from the inbound list, and both cases close the
        // popup.
        mainMenuInvitation.addRejectListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                InvitationData.InvitationType invitationType = mainMenuInvitation.getInvitationData().getInvitationType();
                switch (invitationType) {
                    case VIP_INVITATION:
                        toolbar.setNotification(buddiesWindow.getPendingGameInvitations().size +
                                buddiesWindow.getPendingOfflineGameInvitations().size);
                        break;
                    case BUDDIES_PENDING:
                        getGame().getConnector().rejectBuddiesInvitation(mainMenuInvitation.getInvitationData().getId());
                        buddiesWindow.getPendingInboundBuddiesInvitations().removeValue(mainMenuInvitation.getInvitationData(), false);
                        buddiesWindow.refreshList();
                        break;
                    default:
                        break;
                }
                hideDialog();
            }
        });
        // Listeners are registered only after every widget they touch exists; hide() removes the
        // same four.
        getGame().getConnector().addBuddyListener(buddyListener);
        getGame().getConnector().addRoomEventListener(lobbyEventListener);
        getGame().getConnector().addSignUpEventListener(signUpEventListener);
        getGame().getConnector().addLoginEventListener(loginEventListener);
        // Any stage click closes the settings window unless the click target, or one of its
        // ancestors, is the settings button or the settings window itself; a click with no target
        // always closes it.
        getStage().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getTarget() != null) {
                    Actor target = event.getTarget();
                    boolean isSetting = false;
                    while (target != null) {
                        if (target.getName() != null &&
                                (target.getName().contentEquals("Buttonsetting") ||
                                        target.getName().contentEquals("Settingssetting"))) {
                            isSetting = true;
                            break;
                        }
                        target = target.getParent();
                    }
                    if (!isSetting) {
                        toolbar.closeSetting();
                    }
                } else {
                    toolbar.closeSetting();
                }
            }
        });
        // The track is looked up under the same bgmIndex key used when loading, set to loop and
        // started with the screen's music helper.
        bgm = getGame().getAssetManager().get("audio/bgm" + bgmIndex + ".mp3", Music.class);
        if (bgm != null) {
            bgm.setLooping(true);
            playMusic(bgm);
        }
        // Startup depends on connectivity. If the server is reachable and the player is logged in,
        // the screen restores its state: it rejoins the lobby if needed, asks for buddy requests
        // or initialises the buddy list, fills the shop, checks for bankruptcy below 10 gold and
        // reopens the requested lobby. If the server is reachable but nobody is logged in, a live
        // connection is forced down with promptLogin set, and otherwise the login starts directly.
        // An unreachable server triggers an availability check under the overlay.
        if (getGame().getConnector().isServerReachable()) {
            if (getGame().isLoggedIn()) {
                Room lobby = getGame().getConnector().getSfs().getRoomByName(
                        getGame().getConnector().getLobbyName());
                if (lobby != null) {
                    if (!getGame().getCurrentUser().getUser().isJoinedInRoom(lobby)) {
                        showLoadingOverlay();
                        getGame().getConnector().joinLobby();
                    }
                }
                updateUIUserData(getGame().getCurrentUser().getUser());
                if (getGame().getConnector().isBuddyListInitialized()) {
                    getGame().getConnector().requestPendingBuddiesInvitationFromMe();
                    getGame().getConnector().requestPendingBuddiesInvitationToMe();
                } else {
                    getGame().getConnector().initBuddyList();
                }
                if (getGame().isStoreDataFetched()) {
                    shopWindow.setCoinStoreItems(getGame().getCoinObjects());
                    shopWindow.setEmojectileStoreItems(getGame().getEmojectileObjects());
                    shopWindow.setMyPrivateProfile(getGame().getCurrentUser());
                }
                if (getGame().getCurrentUser().getGold() < 10) {
                    getGame().getConnector().retrieveBankruptData();
                }
                if (gameMode != null) {
                    showLobby(gameMode);
                }
            } else {
                updateUIUserData(null);
                if (getGame().getConnector().isConnected()) {
                    promptLogin = true;
                    showLoadingOverlay();
                    getGame().getConnector().forceDisconnect();
                } else {
                    loginOrPrompt();
                }
            }
            updateQuickMenu();
        } else {
            getGame().getConnector().checkServerAvailability();
            updateUIUserData(null);
            showLoadingOverlay();
        }
        getGame().tagScreenToLocalytics("main menu");
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (bankruptWindow != null && !bankruptWindow.isShown()) {
            bankruptWindow.act(delta);
        }
        if (claimTimer != null) {
            float timer = claimTimer.getRemainingTime();
            if (timer > 0) {
                bankruptTimerLabel.setText(TimeFormatter.fromSecondToMinuteSecond(MathUtils.floor(timer)));
            }
        }
    }

    @Override
    public void hide() {
        if (vipBuddiesList != null) {
            vipBuddiesList.remove();
            vipBuddiesList.dispose();
            vipBuddiesList = null;
        }
        if (bgm != null) {
            bgm.stop();
        }
        getGame().getConnector().removeBuddyListener(buddyListener);
        getGame().getConnector().removeRoomEventListener(lobbyEventListener);
        getGame().getConnector().removeSignUpEventListener(signUpEventListener);
        getGame().getConnector().removeLoginEventListener(loginEventListener);
        super.hide();
    }

    /**
     * Shows the invitation popup with the inviter's circular picture. Accept is disabled when the
     * invitation names a table whose bet exceeds the player's gold; with no Mode, that check is
     * skipped.
     */
    public void showInvitation(InvitationData invitationData) {
        mainMenuInvitation.setInvitationData(invitationData);
        getGame().getProfilePictureManager().getCircularPicture(mainMenuInvitation);
        if (mainMenuInvitation.getInvitationData().getMode() != null && mainMenuInvitation.getInvitationData().getMode().getBet() > getGame().getCurrentUser().getGold()) {
            mainMenuInvitation.setAcceptDisabledState(true);
        }
        showDialog(mainMenuInvitation);
    }

    /**
     * Stores the live server invitation first, so that accepting can pass it to the VIP screen.
     */
    public void showInvitation(Invitation invitation, InvitationData invitationData) {
        mainMenuInvitation.setInvitation(invitation);
        showInvitation(invitationData);
    }

    /**
     * Reloads the saved bankruptcy record for the logged-in player and, if it marks them bankrupt,
     * shows the claim window, the claim button and a countdown. The window and its listeners are
     * created once and reused. Elapsed time is replayed into the window and timer with act.
     * Example: start 1,000,000 ms, end 1,300,000 ms and now 1,120,000 ms give 120 s elapsed, so a
     * 300 s timer shows 180 s left. Once the end time has passed, the duration is treated as 0 and
     * the label reads "claim".
     */
    private void showBankruptWindow() {
        final BankruptTimeSetting bankruptTimeSetting = getGame().getBankruptTimeSetting();
        if (getGame().isLoggedIn()) {
            bankruptTimeSetting.setUniqueId(getGame().getCurrentUser().getUniqueId());
            bankruptTimeSetting.load(getGame().getDefaultPreferences());
            if (bankruptTimeSetting.isBankrupt()) {
                int claimedCoin = bankruptTimeSetting.getClaimedCoin();
                int timerDuration = bankruptTimeSetting.getTimerDuration();
                long startTimestamp = bankruptTimeSetting.getStartTimestamp();
                long endTimestamp = bankruptTimeSetting.getEndTimestamp();
                final I18NBundle bankruptBundle = getGame().getAssetManager().get("string/bankrupt", I18NBundle.class);
                if (bankruptWindow == null) {
                    Skin bankruptSkin = getSkin("skins/bankrupt.json", null);
                    bankruptWindow = new BankruptWindow(bankruptSkin, "leftbox", "overlay-black", bankruptBundle, getGame());
                    bankruptWindow.addCloseListener(new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            hideDialog();
                        }
                    });
                    bankruptWindow.addClaimListener(new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Claiming asks the server for the coins, disposes the window and
                            // timer, hides both indicators and saves a reset record, so the next
                            // call finds the player no longer bankrupt.
                            getGame().getConnector().retrieveBankruptClaim();
                            hideDialog();
                            bankruptWindow.dispose();
                            bankruptWindow = null;
                            if (claimTimer != null) {
                                claimTimer.dispose();
                                claimTimer = null;
                            }
                            bankruptTimerLabel.setVisible(false);
                            claimBankruptButton.setVisible(false);
                            bankruptTimeSetting.reset();
                            bankruptTimeSetting.save(getGame().getDefaultPreferences());
                            Map<String, String> eventValues = new HashMap<String, String>();
                            eventValues.put("action", "claim");
                            eventValues.put("type", "mainmenu");
                            getGame().tagEventToLocalytics("Bankrupt System", eventValues);
                        }
                    });
                }
                long currentTimestamp = TimeUtils.millis();
                float elapsedTime = 0f;
                if (endTimestamp > 0 && currentTimestamp < endTimestamp) {
                    long elapsed = currentTimestamp - startTimestamp;
                    elapsedTime = elapsed / 1000f;
                } else {
                    timerDuration = 0;
                }
                bankruptWindow.setData(timerDuration, claimedCoin);
                bankruptWindow.centerInStage(getStage());
                bankruptWindow.act(elapsedTime);
                showDialog(bankruptWindow);
                claimBankruptButton.setVisible(true);
                // An older timer is removed and disposed before a new one is built, so repeated
                // calls never leave two timers in the group.
                if (claimTimer != null) {
                    claimTimer.remove();
                    claimTimer.dispose();
                    claimTimer = null;
                }
                if (timerDuration > 0) {
                    claimTimer = new TurnTimer(claimBankruptButton.getX(Align.center),
                            claimBankruptButton.getY(Align.center), 83f, 96f, Align.center, timerDuration);
                    claimTimer.setCompletionListener(new TurnTimer.TurnTimerCompletionListener() {
                        @Override
                        public void onTimeOut() {
                            if (bankruptWindow != null) {
                                showDialog(bankruptWindow);
                            }
                            claimTimer.setVisible(false);
                            bankruptTimerLabel.setText(bankruptBundle.get("claim"));
                        }
                    });
                    claimTimer.setTouchable(Touchable.disabled);
                    claimTimer.disable();
                    mainMenuWidgetGroup.addActor(claimTimer);
                    claimTimer.reset();
                    claimTimer.act(elapsedTime);
                    if (gameMode != null) {
                        // In a lobby, the new timer starts fully transparent; showMainMenu fades
                        // it back in.
                        claimTimer.addAction(Actions.alpha(0));
                    }
                    bankruptTimerLabel.setText(TimeFormatter.fromSecondToMinuteSecond(MathUtils.floor(claimTimer.getRemainingTime())));
                } else {
                    bankruptTimerLabel.setText(bankruptBundle.get("claim"));
                }
                bankruptTimerLabel.setVisible(true);
            }
        }
    }

    /**
     * Sets the pointer hints and shows at most one tooltip. The play hint depends on the
     * first-game flag, and the invite hint needs an initialised buddy list with fewer than 5
     * buddies, so 4 shows it and 5 does not. The first-time tooltip takes priority; otherwise the
     * buddy tooltip appears when the first game is over, it has not been shown before and the same
     * buddy condition holds.
     */
    private void showTooltipIfNeeded() {
        boolean showPlayNow = getGame().getEmailSetting().isFirstGame();
        boolean showInvite = false;
        if (getGame().getConnector().isBuddyListInitialized()) {
            if (getGame().getConnector().getBuddyManager().getBuddyList().size() < 5) {
                showInvite = true;
            }
        }

        // The pointer is created on first use and kept in the main-menu group; it reappears after
        // half a second each time this method runs.
        if (pointer == null) {
            Skin pointerSkin = getSkin("skins/pointer.json", null);
            pointer = new Pointer(pointerSkin, this, getStage().getWidth(), getStage().getHeight());
            mainMenuWidgetGroup.addActor(pointer);
        }
        if (pointer != null) {
            pointer.setPlayVisibility(showPlayNow);
            pointer.setInviteVisibility(showInvite);
            pointer.addAction(Actions.delay(0.5f, Actions.visible(true)));
        }
        boolean needShow = false;
        String text = null;
        ClickListener clickListener = null;
        if (getGame().getEmailSetting().isFirstTime()) {
            needShow = true;
            text = "first-time-host-chat";
            // Dismisses the tooltip on the next stage click: fades the overlay out, removes itself
            // from the stage and stores that the first-time hint was seen, so it appears only
            // once.
            clickListener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    tooltipOverlay.addAction(Actions.sequence(
                            Actions.alpha(1f), Actions.fadeOut(0.5f), Actions.removeActor()));
                    getStage().removeListener(this);
                    getGame().getEmailSetting().setFirstTime(false);
                }
            };
        } else if (!getGame().getEmailSetting().isFirstGame() &&
                !getGame().getEmailSetting().isBuddyTooltipShown()) {
            if (getGame().getConnector().isBuddyListInitialized()) {
                if (getGame().getConnector().getBuddyManager().getBuddyList().size() < 5) {
                    needShow = true;
                    text = "buddy-host-chat";
                    clickListener = new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            tooltipOverlay.addAction(Actions.sequence(
                                    Actions.alpha(1f), Actions.fadeOut(0.5f), Actions.removeActor()));
                            getStage().removeListener(this);
                            getGame().getEmailSetting().setBuddyTooltipShown(true);
                        }
                    };
                }
            }
        }
        if (needShow) {
            if (tooltip == null) {
                tooltip = new Tooltip(skin, this);
                // Positions the tooltip with fixed offsets relative to the stage size; the
                // position is computed only when the tooltip is first created.
                Vector2 tooltipPosition = PositionHelper.getAbsolutePosition(-480f - 192f, -80f - 54f,
                        5, new Vector2(getStage().getWidth(), getStage().getHeight()));
                tooltip.setPosition(tooltipPosition.x, tooltipPosition.y);
            }
            tooltip.setText(getLocalizedString(text));
            if (tooltipOverlay == null) {
                tooltipOverlay = new WidgetGroup();
                tooltipOverlay.setFillParent(true);
                Image stageBackgroundImage = new Image(skin, "overlay-black");
                stageBackgroundImage.setFillParent(true);
                tooltipOverlay.addActor(stageBackgroundImage);
            }
            tooltipOverlay.addActor(tooltip);
            tooltipOverlay.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.5f)));
            getStage().addActor(tooltipOverlay);
            // The listener added here is the one that removes itself, so every showing is
            // dismissed by exactly one click.
            getStage().addListener(clickListener);
        }
    }

    /**
     * Builds a new daily-reward window from the login reply's data; the "rl" handler shows it. Its
     * claim button acts in two steps: the first press, with the button checked, asks the server
     * for the reward and plays the claim; the next press closes the window and re-checks tooltips.
     */
    public void setDailyRewards(int dayLastReward, final IntMap<Long> rewards) {
        Skin dailyRewardSkin = getSkin("skins/daily-reward.json", null);
        I18NBundle dailyRewardBundle = getGame().getAssetManager().get("string/daily", I18NBundle.class);
        dailyRewardWindow = new DailyRewardWindow(dailyRewardSkin, "gold", "overlay-black", dailyRewardBundle);
        dailyRewardWindow.addClaimListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button claim = (Button) actor;
                if (claim.isChecked()) {
                    getGame().getConnector().retrieveReward();
                    dailyRewardWindow.claim();
                } else {
                    hideDialog();
                    showTooltipIfNeeded();
                }
            }
        });
        dailyRewardWindow.setData(dayLastReward, rewards);
    }

    /**
     * Applies login state to the widgets. A missing, guest or "Guest"-named user, or a game that
     * is not logged in, disables the toolbar and mode buttons, tears down the buddy list and
     * recomputes the badge. A real user re-enables the toolbar, loads the toolbar picture, enables
     * each mode button only once its table list exists and gives the windows a reference back to
     * this screen.
     */
    public void updateUIUserData(final User user) {
        if (user == null || user.isGuest() || user.getName().startsWith("Guest") || !getGame().isLoggedIn()) {
            toolbar.setMyPrivateProfile(null);
            toolbar.setDisabled(true);
            casualButton.setDisabled(true);
            expertButton.setDisabled(true);
            getGame().getConnector().uninitBuddyList();
            buddiesWindow.resetData();
            toolbar.setNotification(buddiesWindow.getPendingGameInvitations().size +
                    buddiesWindow.getPendingOfflineGameInvitations().size);
            updateQuickMenu();
        } else {
            toolbar.setMyPrivateProfile(getGame().getCurrentUser());
            toolbar.setDisabled(false);
            getGame().getProfilePictureManager().getPicture(toolbar);
            casualButton.setDisabled(getGame().getCasualObjects() == null);
            expertButton.setDisabled(getGame().getExpertObjects() == null);
            buddiesWindow.setMainMenuLobbyScreen(this);
            pickTableCasualWindow.setMainMenuLobbyScreen(this);
            pickTableExpertWindow.setMainMenuLobbyScreen(this);
            updateQuickMenu();
        }
    }

    /**
     * Splits the selected buddies into online users to invite live and unique ids from the "$uq"
     * variable; a buddy who is online and has the variable appears in both lists. The table is the
     * pick window's last selection when its index is in range, otherwise the default. For example,
     * index 3 with 3 tables falls back to the default.
     */
    private void createVIPRoom(VIPBuddiesList vipBuddiesList) {
        ArraySelection<AcceptedBuddiesListItem> selection = vipBuddiesList.getSelection();
        List<Object> invitedOnlineBuddies = new ArrayList<Object>();
        List<String> offlineBuddyUniqueIds = new ArrayList<String>();
        for (AcceptedBuddiesListItem acceptedBuddiesListItem : selection) {
            if (acceptedBuddiesListItem != null && acceptedBuddiesListItem.getBuddy() != null) {
                Buddy buddy = acceptedBuddiesListItem.getBuddy();
                if (buddy.isOnline()) {
                    invitedOnlineBuddies.add(buddy);
                }
                if (buddy.containsVariable("$uq")) {
                    offlineBuddyUniqueIds.add(buddy.getVariable("$uq").getStringValue());
                }
            }
        }
        if (gameMode != null) {
            switch (gameMode) {
                case EXPERT:
                    ExpertMode expertGame = null;
                    int selectedIndex = pickTableExpertWindow.getLastSelected();
                    if (getGame().getExpertObjects() != null) {
                        if (selectedIndex >= 0 && selectedIndex < getGame().getExpertObjects().size) {
                            expertGame = getGame().getExpertObjects().get(selectedIndex);
                        }
                    }
                    if (expertGame == null) {
                        expertGame = defaultExpert;
                    }
                    if (expertGame != null) {
                        getGame().goToExpertVIPScreen(expertGame, invitedOnlineBuddies, offlineBuddyUniqueIds);
                    }
                    break;
                case CASUAL:
                    CasualMode casualGame = null;
                    selectedIndex = pickTableCasualWindow.getLastSelected();
                    if (getGame().getCasualObjects() != null) {
                        if (selectedIndex >= 0 && selectedIndex < getGame().getCasualObjects().size) {
                            casualGame = getGame().getCasualObjects().get(selectedIndex);
                        }
                    }
                    if (casualGame == null) {
                        casualGame = defaultCasual;
                    }
                    if (casualGame != null) {
                        getGame().goToCasualVIPScreen(casualGame, invitedOnlineBuddies, offlineBuddyUniqueIds);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Normal play uses the last picked table, or the default when the index is out of range. Quick
     * play always uses the default (cheapest) table and only when the player has enough gold: at
     * least 5000 for expert and 10 for casual. With 4999 gold, expert quick play does nothing.
     */
    private void joinRoom(boolean quick) {
        if (gameMode != null) {
            switch (gameMode) {
                case EXPERT:
                    ExpertMode expertGame = null;
                    int selectedIndex = pickTableExpertWindow.getLastSelected();
                    if (getGame().getExpertObjects() != null) {
                        if (selectedIndex >= 0 && selectedIndex < getGame().getExpertObjects().size) {
                            expertGame = getGame().getExpertObjects().get(selectedIndex);
                        }
                    }
                    if (!quick) {
                        if (expertGame == null) {
                            expertGame = defaultExpert;
                        }
                        if (expertGame != null) {
                            getGame().goToExpertScreen(false, expertGame);
                        }
                    } else {
                        if (getGame().getCurrentUser().getGold() >= 5000) {
                            getGame().goToExpertScreen(true, defaultExpert);
                        }
                    }
                    break;
                case CASUAL:
                    CasualMode casualMode = null;
                    selectedIndex = pickTableCasualWindow.getLastSelected();
                    if (getGame().getCasualObjects() != null) {
                        if (selectedIndex >= 0 && selectedIndex < getGame().getCasualObjects().size) {
                            casualMode = getGame().getCasualObjects().get(selectedIndex);
                        }
                    }
                    if (!quick) {
                        if (casualMode == null) {
                            casualMode = defaultCasual;
                        }
                        if (casualMode != null) {
                            getGame().goToCasualScreen(false, casualMode);
                        }
                    } else {
                        if (getGame().getCurrentUser().getGold() >= 10) {
                            getGame().goToCasualScreen(true, defaultCasual);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The parameter shadows the gameMode field and is matched ignoring case. The game parses the
     * records and returns the new default table. The mode button stays disabled unless the list
     * exists and a logged-in, non-guest user without the "Guest" name prefix is present.
     */
    private void populatePickContent(String gameMode, ISFSArray records) {
        if (gameMode != null) {
            if (gameMode.equalsIgnoreCase(GameMode.EXPERT.getMode())) {
                defaultExpert = getGame().populateExpert(records);
                expertButton.setDisabled(getGame().getExpertObjects() == null ||
                        !getGame().isLoggedIn() || getGame().getCurrentUser().getUser() == null ||
                        getGame().getCurrentUser().getUser().isGuest() ||
                        getGame().getCurrentUser().getUser().getName().startsWith("Guest") ? true : false);
            } else if (gameMode.equalsIgnoreCase(GameMode.CASUAL.getMode())) {
                defaultCasual = getGame().populateCasual(records);
                casualButton.setDisabled(getGame().getCasualObjects() == null ||
                        !getGame().isLoggedIn() || getGame().getCurrentUser().getUser() == null ||
                        getGame().getCurrentUser().getUser().isGuest() ||
                        getGame().getCurrentUser().getUser().getName().startsWith("Guest") ? true : false);
            }
        }
    }

    /**
     * Disables quick play and then, in a lobby with a loaded list and a logged-in player, replaces
     * the mode's default with the lowest-bet table; on equal bets, the first one is kept. For bets
     * 500, 100, 100, the first 100 wins. Quick play is re-enabled when that bet is no more than
     * the player's gold.
     */
    private void updateQuickMenu() {
        quickPlay.setDisabled(true);
        if (gameMode != null) {
            switch (gameMode) {
                case EXPERT:
                    if (getGame().getExpertObjects() != null && getGame().isLoggedIn()) {
                        defaultExpert = null;
                        Array<ExpertMode> expertObjects = getGame().getExpertObjects();
                        for (ExpertMode expert : expertObjects) {
                            if (defaultExpert == null || expert.getBet() < defaultExpert.getBet()) {
                                defaultExpert = expert;
                            }
                        }
                        if (defaultExpert == null) {
                            quickPlay.setDisabled(true);
                        } else {
                            quickPlay.setDisabled(defaultExpert.getBet() >
                                    getGame().getCurrentUser().getGold() ? true : false);
                        }
                    }
                    break;
                case CASUAL:
                    if (getGame().getCasualObjects() != null && getGame().isLoggedIn()) {
                        defaultCasual = null;
                        Array<CasualMode> casualObjects = getGame().getCasualObjects();
                        for (CasualMode casual : casualObjects) {
                            if (defaultCasual == null || casual.getBet() < defaultCasual.getBet()) {
                                defaultCasual = casual;
                            }
                        }
                        if (defaultCasual == null) {
                            quickPlay.setDisabled(true);
                        } else {
                            quickPlay.setDisabled(defaultCasual.getBet() >
                                    getGame().getCurrentUser().getGold() ? true : false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The profile is set before the window is shown, and the picture is requested afterwards to
     * fill the visible window.
     */
    public void showMyPrivateProfile() {
        statsProfileWindow.setProfile(getGame().getCurrentUser());
        showDialog(statsProfileWindow);
        getGame().getProfilePictureManager().getPicture(statsProfileWindow);
    }

    /**
     * The reply arrives as the "pp" response, which fills and shows profileWindow.
     */
    public void requestPublicProfile(Buddy buddy) {
        getGame().getConnector().requestPublicProfile(buddy.getId());
    }

    public void showLoginDialog() {
        showDialog(signInDialog);
    }

    /**
     * Hides whichever login dialogs are open, email first and then sign-in, and removes each from
     * the shown-dialog stack by identity, even when it is not the top entry.
     */
    public void hideLoginDialog() {
        if (emailSignInDialog.isShown()) {
            emailSignInDialog.hide();
            getDialogsShown().removeValue(emailSignInDialog, true);
        }
        if (signInDialog.isShown()) {
            signInDialog.hide();
            getDialogsShown().removeValue(signInDialog, true);
        }
    }

    @Override
    public void showLoadingOverlay() {
        loadingOverlay.hideTitle();
        getStage().addActor(loadingOverlay);
    }

    @Override
    public void dismissLoadingOverlay() {
        loadingOverlay.remove();
        loadingOverlay.showTitle();
        if (shopWindow != null) {
            shopWindow.setDisabled(false);
        }
        if (bankruptWindow != null) {
            bankruptWindow.setDisabled(false);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Replaces the casual fallback table; updateQuickMenu and populatePickContent overwrite it
     * again the next time they run.
     */
    public void setDefaultCasual(CasualMode defaultCasual) {
        this.defaultCasual = defaultCasual;
    }

    public void setDefaultExpert(ExpertMode defaultExpert) {
        this.defaultExpert = defaultExpert;
    }
}
