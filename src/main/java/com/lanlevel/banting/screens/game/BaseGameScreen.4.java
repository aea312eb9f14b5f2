package com.lanlevel.banting.screens.game;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.model.OnlineGameProfile;
import com.lanlevel.banting.ui.ResultScreen;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.screens.BaseScreen;

/**
 * Base screen for game play. It owns the shared asset readiness check and unload list, and it
 * turns label keys into display text. The text comes from the ingame bundle when one is set, and
 * otherwise from plain fallback strings.
 */
public abstract class BaseGameScreen extends BaseScreen implements AsianPokerListener {

    private WidgetGroup count;
    private OnlineGameProfile leftProfile;
    private OnlineGameProfile rightProfile;
    private OnlineGameProfile topProfile;
    private Mode mode;

    private ResultScreen resultScreen;
    protected I18NBundle ingameBundle;
    private Skin resultSkin;
    private Skin promoSkin;

    private String backgroundFileName = "images/wta-background.jpg";

    //For starting game timer
    protected float timer = 0.0f;

    private int bgmIndex;

    @Override
    public void unloadAssets() {
        // The string bundles are unloaded only for a logged-in user. For a guest they stay loaded
        // after this screen's unload.
        if(getGame().isLoggedIn()) {
            unloadAsset("string/title", I18NBundle.class);
            unloadAsset("string/result", I18NBundle.class);
            unloadAsset("string/ingame", I18NBundle.class);
            unloadAsset("string/bankrupt", I18NBundle.class);
            unloadAsset("string/help", I18NBundle.class);
            unloadAsset("string/tutorial",I18NBundle.class);
            unloadAsset("string/promo",I18NBundle.class);
        }
        unloadAsset("sfx/Game_start_stereo.mp3",Sound.class);
        unloadAsset("sfx/Return_Card.mp3",Sound.class);
        unloadAsset("sfx/Pick_Card.mp3",Sound.class);
        unloadAsset("sfx/YourTurn.mp3",Sound.class);
        unloadAsset("sfx/Play.mp3",Sound.class);
        unloadAsset("sfx/Pass.mp3",Sound.class);
        unloadAsset("sfx/Game_won_stereo.mp3",Sound.class);
        unloadAsset("sfx/Game_lost_stereo.mp3",Sound.class);
        unloadAsset("sfx/Card_shuffle_short.mp3",Sound.class);
        unloadAsset("sfx/Card_shuffle_long_2.mp3",Sound.class);
        unloadAsset("sfx/Button.mp3",Sound.class);
        unloadAsset("sfx/2_of_Spades.mp3",Sound.class);
        unloadAsset("sfx/fourofakind.mp3",Sound.class);
        unloadAsset("sfx/fullhouse.mp3",Sound.class);
        unloadAsset("sfx/royalflush.mp3",Sound.class);
        unloadAsset("sfx/straightflush.mp3",Sound.class);

        // The music path is built from bgmIndex, so bgmIndex must hold the same value at unload as
        // at load. Otherwise a different file name is unloaded.
        unloadAsset("audio/bgm" + bgmIndex + ".mp3", Music.class);

        // Each font entry is removed from the loaded skins before the skins are unloaded. A libGDX
        // Skin disposes every Disposable it still holds when it is disposed, so leaving these
        // entries in place would let the skin unload also dispose the fonts that are unloaded on
        // their own as .ttf assets further down. This removal has to come before the skin unloads.
        if (getGame().getAssetManager().isLoaded("skins/profile.json", Skin.class)) {
            Skin profileSkin = getSkin("skins/profile.json",null);
            profileSkin.remove("extrabold-30", BitmapFont.class);
            profileSkin.remove("semibold-38",BitmapFont.class);
            profileSkin.remove("bold-30",BitmapFont.class);
            profileSkin.remove("condensedbold-28",BitmapFont.class);
        }

        if (getGame().getAssetManager().isLoaded("skins/ingame.json", Skin.class)) {
            Skin ingameSkin = getSkin("skins/ingame.json",null);
            ingameSkin.remove("condensedbold-28", BitmapFont.class);
            ingameSkin.remove("extrabold-30", BitmapFont.class);
            ingameSkin.remove("semibold-38", BitmapFont.class);
            ingameSkin.remove("bold-30", BitmapFont.class);
        }

        // The result and card skin names are built from the current card suit. If that setting
        // changes while this screen's assets are loaded, the name here no longer matches the skin
        // that was loaded, and the old skin is left in the asset manager.
        if (getGame().getAssetManager().isLoaded("skins/result-"+
                getGame().getDisplaySetting().getCardSuit()+ ".json", Skin.class)) {
            Skin resultSkin = getSkin("skins/result-"+
                    getGame().getDisplaySetting().getCardSuit()+ ".json",null);
            resultSkin.remove("extrabold-30", BitmapFont.class);
            resultSkin.remove("semibold-38",BitmapFont.class);
            resultSkin.remove("bold-30",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/bankrupt.json",Skin.class)) {
            Skin bankruptSkin = getSkin("skins/bankrupt.json",null);
            bankruptSkin.remove("extrabold-30",BitmapFont.class);
            bankruptSkin.remove("bold-30",BitmapFont.class);
            bankruptSkin.remove("condensedbold-28",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/promo.json",Skin.class)) {
            Skin promoSkin = getSkin("skins/promo.json",null);
            promoSkin.remove("extrabold-30",BitmapFont.class);
            promoSkin.remove("condensedbold-28",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/tutorial.json",Skin.class)) {
            Skin tutorialSkin = getSkin("skins/tutorial.json",null);
            tutorialSkin.remove("condensedbold-28",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/loading-overlay.json",Skin.class)) {
            Skin loadingSkin = getSkin("skins/loading-overlay.json",null);
            loadingSkin.remove("extrabold-30",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/help.json",Skin.class)) {
            Skin helpSkin = getSkin("skins/help.json",null);
            helpSkin.remove("bold-30",BitmapFont.class);
            helpSkin.remove("extrabold-30",BitmapFont.class);
        }

        //Mark skins as unused to allow asset manager to
        //dispose the actual graphic resources
        unloadAsset("skins/cards-" +
                getGame().getDisplaySetting().getCardSuit() +".json",Skin.class);

        // Every skin that had fonts removed above is unloaded here, together with the card skin,
        // so the asset manager can release its graphics.
        unloadAsset("skins/profile.json", Skin.class);
        unloadAsset("skins/ingame.json",Skin.class);
        unloadAsset("skins/result-"+
                getGame().getDisplaySetting().getCardSuit()+".json", Skin.class);
        unloadAsset("skins/bankrupt.json",Skin.class);
        unloadAsset("skins/tutorial.json",Skin.class);
        unloadAsset("skins/loading-overlay.json",Skin.class);
        unloadAsset("skins/help.json",Skin.class);

        // Fonts are unloaded after the skins that referenced them.
        unloadAsset("bold-30.ttf",BitmapFont.class);
        unloadAsset("condensedbold-28.ttf",BitmapFont.class);
        unloadAsset("semibold-38.ttf",BitmapFont.class);
        unloadAsset("extrabold-30.ttf",BitmapFont.class);

        // These atlases are not part of any skin unloaded here, so they are released separately.
        unloadAsset("skins/celebration.atlas",TextureAtlas.class);
        unloadAsset("skins/fullhouse.atlas",TextureAtlas.class);
        unloadAsset("skins/fourofakind.atlas",TextureAtlas.class);
        unloadAsset("skins/royalflush.atlas",TextureAtlas.class);
        unloadAsset("skins/straightflush.atlas",TextureAtlas.class);

        //game playscreen specific
        unloadAsset(backgroundFileName, Texture.class);
    }

    /**
     * Returns true only when every asset in the list is loaded. Once one check fails, retVal stays
     * false, and the && skips the remaining isLoaded calls. An asset added to the load set needs a
     * matching check here and a matching unload in unloadAssets, or this screen can report ready
     * too early.
     */
    @Override
    public boolean isAssetsLoaded() {
        // The background texture is checked first and is the same field unloaded last in
        // unloadAssets.
        boolean retVal = getGame().getAssetManager().isLoaded(backgroundFileName, Texture.class);
        //check atlas asset loading
        if(retVal && getGame().getAssetManager().isLoaded("skins/celebration.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/royalflush.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/straightflush.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/fullhouse.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/fourofakind.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        //Check font
        if(retVal && getGame().getAssetManager().isLoaded("bold-30.ttf",BitmapFont.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("condensedbold-28.ttf",BitmapFont.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("semibold-38.ttf",BitmapFont.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("extrabold-30.ttf",BitmapFont.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/result-" +
                getGame().getDisplaySetting().getCardSuit()+".json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/ingame.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/profile.json", Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/help.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/cards-" +
                getGame().getDisplaySetting().getCardSuit() + ".json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/bankrupt.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/promo.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/tutorial.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/loading-overlay.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("audio/bgm" + bgmIndex + ".mp3", Music.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        //check sound assets loading
        if(retVal && getGame().getAssetManager().isLoaded("sfx/2_of_Spades.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Button.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Card_shuffle_long_2.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Card_shuffle_short.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Game_lost_stereo.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Game_won_stereo.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Pass.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Play.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/YourTurn.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Pick_Card.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Return_Card.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/royalflush.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/fullhouse.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/fourofakind.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/straightflush.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Game_start_stereo.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }


        // All string bundles are required here whether or not the user is logged in, unlike in
        // unloadAssets.
        if(retVal && getGame().getAssetManager().isLoaded("string/title",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/result",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/ingame",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/promo",I18NBundle.class)){
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/bankrupt",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/help",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/tutorial",I18NBundle.class)) {
            retVal = true;
        }
        else {
            retVal=false;
        }

        return retVal;
    }

    @Override
    public String getLocalizedString(String name) {
        String text;
        if (name.contentEquals("waiting-game-start")) {
            // The countdown shows the whole seconds of timer, clamped to 0..4. For example, a
            // timer of 2.7 shows 2, 5.2 shows 4, and -0.3 shows 0.
            int count = 5;
            if (timer >= 4.0f) {
                count = 4;
            } else if (timer < 4.0f && timer >= 3.0f) {
                count = 3;
            } else if (timer < 3.0f && timer >= 2.0f) {
                count = 2;
            } else if (timer < 2.0f && timer >= 1.0f) {
                count = 1;
            } else if (timer < 1.0f) {
                count = 0;
            }
            // Until ingameBundle is set, every key uses the fallback text.
            if (ingameBundle != null) {
                text = ingameBundle.format(name, count);
            } else {
                // Without a bundle, the fallback text is plain English, such as "Starting game in
                // 2s".
                text = "Starting game in " + count + "s";
            }
        } else if (name.contentEquals("bottom-name")) {
            // A guest has no current user to read from, so the bottom seat falls back to "Guest".
            if (getGame().isLoggedIn()) {
                text = getGame().getCurrentUser().getName();
            } else {
                text = "Guest";
            }
            text = (ingameBundle != null) ? ingameBundle.format(name, text) : text;
        } else if (name.contentEquals("top-name")) {
            // A seat with no profile shows "Guest". The same applies to the left and right seats
            // below.
            if (topProfile != null) {
                text = topProfile.getName();
            } else {
                text = "Guest";
            }
            text = (ingameBundle != null) ? ingameBundle.format(name, text) : text;
        } else if (name.contentEquals("left-name")) {
            if (leftProfile != null) {
                text = leftProfile.getName();
            } else {
                text = "Guest";
            }
            text = (ingameBundle != null) ? ingameBundle.format(name, text) : text;
        } else if (name.contentEquals("right-name")) {
            if (rightProfile != null) {
                text = rightProfile.getName();
            } else {
                text = "Guest";
            }
            text = (ingameBundle != null) ? ingameBundle.format(name, text) : text;
        } else if (name.contentEquals("coin")) {
            // A guest shows 0 gold. The bundle receives the abbreviated gold string, not the raw
            // number.
            long count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getGold();
            }

            text = ingameBundle != null ? ingameBundle.format(name, AsianPokerFormatter.abbreviateGold(count)) : AsianPokerFormatter.abbreviateGold(count);
        } else if (name.contentEquals("top-count")) {
            // With no player in that seat, the hand size shown is 13. The same default is used for
            // the left and right seats.
            int count = 13;
            if (getTopPlayer() != null) {
                count = getTopPlayer().getHandSize();
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : "" + count;
        } else if (name.contentEquals("left-count")) {
            int count = 13;
            if (getLeftPlayer() != null) {
                count = getLeftPlayer().getHandSize();
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("right-count")) {
            int count = 13;
            if (getRightPlayer() != null) {
                count = getRightPlayer().getHandSize();
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-tomato-count") ||
                name.contentEquals("right-tomato-count") ||
                name.contentEquals("left-tomato-count")) {
            // All three sides show the current user's own item counts, not a value per opponent. A
            // guest shows 0. The same holds for the other item kinds below.
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.TOMATO);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-joker-count") ||
                name.contentEquals("right-joker-count") ||
                name.contentEquals("left-joker-count")) {
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.JOKER);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-bomb-count") ||
                name.contentEquals("right-bomb-count") ||
                name.contentEquals("left-bomb-count")) {
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.BOMB);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-missile-count") ||
                name.contentEquals("right-missile-count") ||
                name.contentEquals("left-missile-count")) {
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.MISSILE);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-lips-count") ||
                name.contentEquals("right-lips-count") ||
                name.contentEquals("left-lips-count")) {
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.LIPS);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("bottom-lvl")) {
            // The level defaults to 1 for a guest or for a seat with no profile.
            int level = 1;
            if (getGame().isLoggedIn()) {
                level = getGame().getCurrentUser().getLevel();
            }

            text = ingameBundle != null ? ingameBundle.format(name, level) : "Lv. " + level;
        } else if (name.contentEquals("top-lvl")) {
            int level = 1;
            if (topProfile != null) {
                level = topProfile.getLevel();
            }

            text = ingameBundle != null ? ingameBundle.format(name, level) : "Lv. " + level;
        } else if (name.contentEquals("left-lvl")) {
            int level = 1;
            if (leftProfile != null) {
                level = leftProfile.getLevel();
            }

            text = ingameBundle != null ? ingameBundle.format(name, level) : "Lv. " + level;
        } else if (name.contentEquals("right-lvl")) {
            int level = 1;
            if (rightProfile != null) {
                level = rightProfile.getLevel();
            }

            text = ingameBundle != null ? ingameBundle.format(name, level) : "Lv. " + level;
        } else if (name.contentEquals("top-minus") ||
                name.contentEquals("left-minus") || name.contentEquals("right-minus") ||
                name.contentEquals("bottom-minus")) {
            // With no mode, the text is a bare "0" even when a bundle is present. Without a
            // bundle, the bet is shown abbreviated with a leading "-".
            if (mode != null) {
                text = ingameBundle != null ? ingameBundle.format(name, AsianPokerFormatter.abbreviateGold(mode.getBet())) : "-" + AsianPokerFormatter.abbreviateGold(mode.getBet());
            } else {
                text = "0";
            }
        } else if (name.contentEquals("facebook-share-caption")) {
            // With a bundle, the share keys read the current user's name without the isLoggedIn
            // check used by the other keys. The two message keys also read resultScreen. These
            // keys therefore expect a current user and, for the messages, a set resultScreen.
            text = ingameBundle != null ? ingameBundle.format(name, getGame().getCurrentUser().getName()) : "Let's Play Asian Poker";
        } else if (name.contentEquals("facebook-share-message")) {
            text = ingameBundle != null ? ingameBundle.format(name, getGame().getCurrentUser().getName(), resultScreen.getLocalizedString("coins")) : "Let's Play Asian Poker";
        } else if (name.contentEquals("twitter-share-message")) {
            text = ingameBundle != null ? ingameBundle.format(name, getGame().getCurrentUser().getName(), resultScreen.getLocalizedString("coins")) : "Let's Play Asian Poker";
        } else {
            // An unmatched name is looked up directly in the bundle. Without a bundle, the key
            // itself is returned as the text.
            text = (ingameBundle != null) ? ingameBundle.get(name) : name;
        }
        return text;
    }
}
