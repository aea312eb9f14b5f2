package com.lanlevel.banting.screens.game;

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
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.data.player.GamePlayer;
import com.lanlevel.banting.data.player.MyPlayer;
import com.lanlevel.banting.data.profile.GameProfile;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.model.AsianPokerGame;
import com.lanlevel.banting.model.MyOnlinePlayer;
import com.lanlevel.banting.model.OnlineGameProfile;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.smartfox.BuddyAdapter;
import com.lanlevel.smartfox.BuddyListener;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import java.util.Locale;

import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.Room;

/**
 * Base screen for a game table: game state, player and profile access, and
 * loading of the textures, fonts, skins, sounds and string bundles it needs.
 */
public abstract class BaseGameScreen extends BaseScreen implements AsianPokerListener {

  // @formatter:off
  protected enum ScreenState {
    WAIT_PLAYER,  // for all another entering player
    INIT,         // for all initial message/event
    SHUFFLE,      // card shuffling animation
    WAIT_PLAY,    // wait for start
    PLAY,         // user play card
    END,          // game end
    END_DRAGON    // dragon end
  }
  // @formatter:on

  protected Label globalNotificationLabel;
  protected I18NBundle ingameBundle;
  protected MyOnlinePlayer self;
  private OnlineGameProfile leftProfile, rightProfile, topProfile;
  private Room room;

  private BuddyListener buddyListener = new BuddyAdapter() {
    @Override
    public void onBuddyAdded(final Buddy buddy) {
      // Buddy events arrive off the render thread, so the label is only touched inside a runnable
      // that libGDX runs on the rendering thread.
      Gdx.app.postRunnable(new Runnable() {
        @Override
        public void run() {
          // The in-game bundle is only set once loading finishes, so events before that get fixed
          // English text.
          if (ingameBundle != null) {
            globalNotificationLabel.setText(ingameBundle.format("buddy-notification-friend", buddy.getName()));
          } else {
            globalNotificationLabel.setText(buddy.getName() + " now is your friend");
          }
          // Shows the label and resets alpha to 1 first, so a fade still running from an earlier
          // notice cannot leave it invisible. It then waits 3 s, fades over 0.4 s and hides, about
          // 3.4 s in all.
          globalNotificationLabel.addAction(Actions.sequence(Actions.show(), Actions.alpha(1), Actions
              .delay(3, Actions.fadeOut(0.4f, Interpolation.pow3Out)), Actions.hide()));
        }
      });
    }

    @Override
    public void onBuddyMessageReceived(final Buddy buddy, String msg, ISFSObject data) {
      Gdx.app.postRunnable(new Runnable() {
        @Override
        public void run() {
        }
      });
    }
  };

  /**
   * Every table starts out waiting for the other players.
   */
  protected ScreenState screenState = ScreenState.WAIT_PLAYER;

  private String backgroundFileName = "images/wta-background.jpg";
  /**
   * -1 means the seat is not assigned yet; the seat getters then return null.
   */
  private int leftIndex = -1, topIndex = -1, rightIndex = -1;

  protected float timer = 0f;
  private boolean readySent = false;
  private boolean highCard = false;
  private boolean alreadyPass = false;

  private int selfIndex = 0;
  private float badConnectionTimer = 0.0f;

  private Mode mode;
  private boolean needCardRealignment = false;
  protected GameMode gameMode;

  private boolean vip;

  private final IntMap<GamePlayer> players;
  private IntIntMap timeout;

  private int bgmIndex;

  public BaseGameScreen(AsianPoker game, GameMode gameMode, boolean isVip) {
    super(game);
    this.gameMode = gameMode;
    this.vip = isVip;
    // Replaces the default file name above, so the default applies only if this line is removed. A
    // mode value "x" gives "images/x-background.jpg".
    backgroundFileName = "images/" + gameMode.getMode() + "-background.jpg";
    // Starts with room for four seats: self plus left, top and right.
    players = new IntMap<GamePlayer>(4);
    timeout = new IntIntMap();
    // MathUtils.random(int, int) includes both ends, so this picks bgm1 or bgm2. The choice is
    // fixed for the life of this screen.
    bgmIndex = MathUtils.random(1, 2);
  }

  public boolean isVip() {
    return vip;
  }

  protected void setVip(boolean vip) {
    this.vip = vip;
  }

  public void setMode(Mode mode) {
    this.mode = mode;
  }

  public Mode getMode() {
    return mode;
  }

  public AsianPokerGame getEngine() {
    return getGame().getConnector();
  }

  @Override
  public AsianPoker getGame() {
    return (AsianPoker) super.getGame();
  }

  /**
   * Returns null when the seat is unassigned or no player is stored at that index.
   */
  public GamePlayer getLeftPlayer() {
    return players != null && leftIndex != -1 ? players.get(leftIndex, null) : null;
  }

  public GamePlayer getTopPlayer() {
    return players != null && topIndex != -1 ? players.get(topIndex, null) : null;
  }

  public GamePlayer getRightPlayer() {
    return players != null && rightIndex != -1 ? players.get(rightIndex, null) : null;
  }

  public GameProfile getTopProfile() {
    return topProfile;
  }

  public GameProfile getLeftProfile() {
    return leftProfile;
  }

  public GameProfile getRightProfile() {
    return rightProfile;
  }

  public MyPlayer getSelf() {
    return self;
  }

  /**
   * The room must be non-null. A non-game room is ignored and any earlier room is kept.
   */
  public void setRoom(Room room) {
    if (room.isGame()) {
      this.room = room;
    }
  }

  public Room getRoom() {
    return room;
  }

  /**
   * Reads from the Mode given to setMode, not the gameMode passed to the constructor. Calling this
   * before setMode throws NullPointerException.
   */
  public GameMode getGameMode() {
    return mode.getMode();
  }

  /**
   * Same precondition as getGameMode: setMode must have been called.
   */
  public String getRoomTypeName() {
    return mode.getName();
  }

  @Override
  public void loadAssets() {
    AssetManager assetManager = getGame().getAssetManager();
    // Linear filtering in both directions keeps the scaled background smooth.
    TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
    textureParam.minFilter = Texture.TextureFilter.Linear;
    textureParam.magFilter = Texture.TextureFilter.Linear;

    assetManager.load(backgroundFileName, Texture.class, textureParam);
    assetManager.load("skins/celebration.atlas", TextureAtlas.class);
    assetManager.load("skins/fullhouse.atlas", TextureAtlas.class);
    assetManager.load("skins/fourofakind.atlas", TextureAtlas.class);
    assetManager.load("skins/royalflush.atlas", TextureAtlas.class);
    assetManager.load("skins/straightflush.atlas", TextureAtlas.class);

    // These maps are the named resources each SkinLoader receives. A skin can only use a font
    // under a key put into its own map, so tutorial skins see only "condensedbold-28" and
    // loading-overlay only "extrabold-30".
    final ObjectMap<String, Object> skinResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> gameSkinResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> bankruptResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> helpResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> tutorialResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> loadingResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> promoResources = new ObjectMap<String, Object>();

    // Fonts are loaded one after another; the skins are queued once the last font is ready.
    FreetypeFontLoader.FreeTypeFontLoaderParameter extraBold = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
    extraBold.fontFileName = "fonts/OpenSans-ExtraBold.ttf";
    extraBold.fontParameters.size = 30;
    extraBold.fontParameters.minFilter = Texture.TextureFilter.Linear;
    extraBold.fontParameters.magFilter = Texture.TextureFilter.Linear;
    // Each font queues the next from its loaded callback. The skins are queued only after the
    // fourth font, because SkinLoader needs the fonts already in the resource maps.
    extraBold.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
      @Override
      public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
        BitmapFont font = (BitmapFont) assetManager.get(fileName, type);
        skinResources.put("extrabold-30", font);
        gameSkinResources.put("extrabold-30", font);
        bankruptResources.put("extrabold-30", font);
        helpResources.put("extrabold-30", font);
        loadingResources.put("extrabold-30", font);
        promoResources.put("extrabold-30", font);
        FreetypeFontLoader.FreeTypeFontLoaderParameter semibold = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        semibold.fontFileName = "fonts/OpenSans-Semibold.ttf";
        semibold.fontParameters.size = 38;
        semibold.fontParameters.minFilter = Texture.TextureFilter.Linear;
        semibold.fontParameters.magFilter = Texture.TextureFilter.Linear;
        semibold.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
          @Override
          public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
            BitmapFont font = (BitmapFont) assetManager.get(fileName, type);
            gameSkinResources.put("semibold-38", font);
            skinResources.put("semibold-38", font);
            FreetypeFontLoader.FreeTypeFontLoaderParameter bold = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
            bold.fontFileName = "fonts/OpenSans-Bold.ttf";
            bold.fontParameters.size = 30;
            bold.fontParameters.minFilter = Texture.TextureFilter.Linear;
            bold.fontParameters.magFilter = Texture.TextureFilter.Linear;
            bold.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
              @Override
              public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                BitmapFont font = (BitmapFont) assetManager.get(fileName, type);
                skinResources.put("bold-30", font);
                gameSkinResources.put("bold-30", font);
                bankruptResources.put("bold-30", font);
                helpResources.put("bold-30", font);
                FreetypeFontLoader.FreeTypeFontLoaderParameter condensedBold = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
                condensedBold.fontFileName = "fonts/OpenSans-CondBold_0.ttf";
                condensedBold.fontParameters.size = 28;
                condensedBold.fontParameters.minFilter = Texture.TextureFilter.Linear;
                condensedBold.fontParameters.magFilter = Texture.TextureFilter.Linear;
                condensedBold.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                  @Override
                  public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                    BitmapFont font = (BitmapFont) assetManager.get(fileName, type);
                    gameSkinResources.put("condensedbold-28", font);
                    bankruptResources.put("condensedbold-28", font);
                    tutorialResources.put("condensedbold-28", font);
                    promoResources.put("condensedbold-28", font);

                    // Every font is in place by now. The profile and in-game skins share
                    // gameSkinResources, so both see all four fonts.
                    SkinLoader.SkinParameter promo = new SkinLoader.SkinParameter("skins/promo.atlas", promoResources);
                    getGame().getAssetManager().load("skins/promo.json", Skin.class, promo);

                    SkinLoader.SkinParameter help = new SkinLoader.SkinParameter("skins/help.atlas", helpResources);
                    getGame().getAssetManager().load("skins/help.json", Skin.class, help);

                    SkinLoader.SkinParameter profileSkin = new SkinLoader.SkinParameter("skins/profile.atlas", gameSkinResources);
                    getGame().getAssetManager().load("skins/profile.json", Skin.class, profileSkin);

                    SkinLoader.SkinParameter gameSkin = new SkinLoader.SkinParameter("skins/ingame.atlas", gameSkinResources);
                    getGame().getAssetManager().load("skins/ingame.json", Skin.class, gameSkin);

                    SkinLoader.SkinParameter resultSkin = new SkinLoader.SkinParameter("skins/result.atlas", skinResources);
                    // The file name follows the card suit setting read at queue time; a suit value
                    // "x" loads "skins/result-x.json". Changing the setting afterwards does not
                    // reload it.
                    getGame().getAssetManager().load("skins/result-" + getGame().getDisplaySetting().getCardSuit() + ".json", Skin.class, resultSkin);

                    SkinLoader.SkinParameter bankrupt = new SkinLoader.SkinParameter("skins/bankrupt.atlas", bankruptResources);
                    getGame().getAssetManager().load("skins/bankrupt.json", Skin.class, bankrupt);

                    SkinLoader.SkinParameter tutorial = new SkinLoader.SkinParameter("skins/tutorial.atlas", tutorialResources);
                    getGame().getAssetManager().load("skins/tutorial.json", Skin.class, tutorial);

                    SkinLoader.SkinParameter ingameLoading = new SkinLoader.SkinParameter("skins/loading-overlay.atlas", loadingResources);
                    getGame().getAssetManager().load("skins/loading-overlay.json", Skin.class, ingameLoading);
                  }
                };
                getGame().getAssetManager().load("condensedbold-28.ttf", BitmapFont.class, condensedBold);
              }
            };
            getGame().getAssetManager().load("bold-30.ttf", BitmapFont.class, bold);
          }
        };
        getGame().getAssetManager().load("semibold-38.ttf", BitmapFont.class, semibold);
      }
    };
    // The asset name is just a lookup key ending in .ttf so FreetypeFontLoader is picked. The font
    // actually read is fontFileName, so this key must stay unique and match any later get().
    assetManager.load("extrabold-30.ttf", BitmapFont.class, extraBold);

    // The cards skin gets no font map, so it can be queued at once instead of waiting for the font
    // chain.
    SkinLoader.SkinParameter skinParameter = new SkinLoader.SkinParameter("skins/cards.atlas");
    assetManager.load("skins/cards-" + getGame().getDisplaySetting().getCardSuit() + ".json", Skin.class, skinParameter);

    assetManager.load("audio/bgm" + bgmIndex + ".mp3", Music.class);
    assetManager.load("sfx/fullhouse.mp3", Sound.class);
    assetManager.load("sfx/fourofakind.mp3", Sound.class);
    assetManager.load("sfx/royalflush.mp3", Sound.class);
    assetManager.load("sfx/straightflush.mp3", Sound.class);
    assetManager.load("sfx/2_of_Spades.mp3", Sound.class);
    assetManager.load("sfx/Button.mp3", Sound.class);
    assetManager.load("sfx/Card_shuffle_long_2.mp3", Sound.class);
    assetManager.load("sfx/Card_shuffle_short.mp3", Sound.class);
    assetManager.load("sfx/Game_lost_stereo.mp3", Sound.class);
    assetManager.load("sfx/Game_won_stereo.mp3", Sound.class);
    assetManager.load("sfx/Pass.mp3", Sound.class);
    assetManager.load("sfx/Play.mp3", Sound.class);
    assetManager.load("sfx/YourTurn.mp3", Sound.class);
    assetManager.load("sfx/Pick_Card.mp3", Sound.class);
    assetManager.load("sfx/Return_Card.mp3", Sound.class);
    assetManager.load("sfx/Game_start_stereo.mp3", Sound.class);

    // All bundles use the online setting's language code. If no file matches that Locale,
    // I18NBundle falls back to the base bundle.
    assetManager.load("string/promo", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/title", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/result", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/ingame", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/help", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/bankrupt", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/tutorial", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));

  }

}
