/*
 * Serves as the game's root object: it registers the settings, builds the viewport and server
 * connector on create, and drives every screen change through a loading screen. It also holds the
 * data sent by the server: the current profile, the casual and expert table lists, and the coin
 * and projectile store items, each filled by a populate method after a matching fetch request.
 * Store prices from the platform market can arrive before or after the server's store list, and
 * both paths copy them onto the coin items. A successful purchase is sent to the server, cached on
 * the render thread and reported to analytics later by one call that also clears the cache. Each
 * frame advances the connector before the screen renders.
 */
package com.lanlevel.banting;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.lanlevel.BaseGame;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.StoreItem;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.model.MyPrivateProfile;
import com.lanlevel.banting.screens.AsianPokerLoadingScreen;
import com.lanlevel.banting.screens.BlankLoadingScreen;
import com.lanlevel.banting.screens.MainMenuLobbyScreen;
import com.lanlevel.banting.screens.loading.CasualJoinLoadingScreen;
import com.lanlevel.banting.screens.loading.CasualOfflineJoinLoadingScreen;
import com.lanlevel.banting.screens.loading.CasualPublicLoadingScreen;
import com.lanlevel.banting.screens.loading.CasualRejoinLoadingScreen;
import com.lanlevel.banting.screens.loading.CasualVIPLoadingScreen;
import com.lanlevel.banting.screens.loading.ExpertJoinLoadingScreen;
import com.lanlevel.banting.screens.loading.ExpertOfflineJoinLoadingScreen;
import com.lanlevel.banting.screens.loading.ExpertPublicLoadingScreen;
import com.lanlevel.banting.screens.loading.ExpertRejoinLoadingScreen;
import com.lanlevel.banting.screens.loading.ExpertVIPLoadingScreen;
import com.lanlevel.banting.setting.BankruptTimeSetting;
import com.lanlevel.banting.setting.EmailSetting;
import com.lanlevel.banting.setting.GameDisplaySetting;
import com.lanlevel.banting.setting.OnlineSetting;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.banting.setting.ProfilePictureSetting;
import com.lanlevel.banting.smartfox.AsianPokerConnector;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.social.EmailIntegration;
import com.lanlevel.social.Social;
import com.lanlevel.social.SocialError;
import com.lanlevel.tracking.AppsFlyerPlatformInterface;
import com.lanlevel.utils.MarketItemDescription;
import com.lanlevel.utils.PlatformInterface;
import com.lanlevel.utils.StoreEventListener;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.invitation.Invitation;

public class AsianPoker extends BaseGame implements StoreEventListener {
	/**
	 * The world is always 2048 units wide, and its height may stretch between the minimum of
	 * 768*1.5 = 1152 and this maximum of 1024*1.5 = 1536. That covers aspect ratios from 2048/1536
	 * ≈ 1.33 up to 2048/1152 ≈ 1.78 without black bars.
	 */
	public static final float MAX_WORLD_WIDTH = 2048f;
	public static final float MAX_WORLD_HEIGHT = 1024*1.5f;
	
	public static final float MIN_WORLD_WIDTH = 2048f;
	public static final float MIN_WORLD_HEIGHT = 768*1.5f;
	
	public static final String GAME_NAME = "AsianPoker";
	public static final String GAME_VERSION = "1.0.4";
	
	private ExtendViewport viewport;
	private AsianPokerConnector connector;	
	private PlatformInterface platformInterface;
	private MyPrivateProfile currentProfile;
	private ProfilePictureManager profilePictureManager;
	
	private BankruptTimeSetting bankruptTimeSetting;
	private ProfilePictureSetting profilePictureSetting;
	private GameDisplaySetting displaySetting;
	private EmailSetting emailSetting;
	private OnlineSetting onlineSetting;
	
	private Array<CasualMode> casualObjects;
	private Array<ExpertMode> expertObjects;
	
	private Array<StoreItem> coinObjects;
	private Array<StoreItem> emojectileObjects;
	
	/**
	 * Set only by populateStore once a coin or projectile list with at least one entry has been
	 * parsed; nothing here resets it.
	 */
	private boolean storeDataFetched = false;
	
	/**
	 * Purchase details held between a successful purchase and the next reportToAnalytics call.
	 * purchaseDataCached tells whether the pair is valid.
	 */
	private MarketItemDescription purchaseData;
	private String purchaseOrderId;
	private boolean purchaseDataCached;
	/**
	 * Market product descriptions keyed by product id, merged in by onMarketInitialized. It is
	 * created in initialize, so lookups work even before create runs.
	 */
	private ObjectMap<String, MarketItemDescription> prices;
	/**
	 * Reset after every render, so its counters cover a single frame.
	 */
	private GLProfiler profiler;
	
	public AsianPoker(Array<Social> socials, String parseId) {
		super(socials, parseId);
		
		// Runs after the base constructor, because it registers settings on the inherited
		// gameSetting container.
		initialize();
	}
	
	/**
	 * Registers each setting under its own key, which must stay unique within gameSetting. It also
	 * creates the price map that the market callbacks write into.
	 */
	private void initialize() {
		onlineSetting = new OnlineSetting();
		gameSetting.addSetting("#online", onlineSetting);
		
		displaySetting = new GameDisplaySetting();
		gameSetting.addSetting("#display", displaySetting);
		
		emailSetting = new EmailSetting();
		gameSetting.addSetting("#email", emailSetting);

		profilePictureSetting = new ProfilePictureSetting();
		gameSetting.addSetting("#ppurl", profilePictureSetting);
		
		bankruptTimeSetting = new BankruptTimeSetting();
		gameSetting.addSetting("#bankrupt", bankruptTimeSetting);
		
		prices = new ObjectMap<String,MarketItemDescription>();
	}
	
	public void setPlatformInterface (PlatformInterface iplatformInterface) {
		platformInterface = iplatformInterface;
	}
	
	public PlatformInterface getPlatformInterface () {
		return platformInterface;
	}
	
	public OnlineSetting getOnlineSetting() {
		return onlineSetting;
	}

	public GameDisplaySetting getDisplaySetting() {
		return displaySetting;
	}
	
	public EmailSetting getEmailSetting() {
		return emailSetting;
	}
	
	public ProfilePictureSetting getProfilePictureSetting() {
		return profilePictureSetting;
	}
		
	@Override
	public void create () {
		super.create();
		
		// When a key is missing from a bundle, the libGDX I18NBundle lookup returns a placeholder
		// string instead of throwing.
		I18NBundle.setExceptionOnMissingKey(false);
		
		viewport = new ExtendViewport(MIN_WORLD_WIDTH, MIN_WORLD_HEIGHT, MAX_WORLD_WIDTH, MAX_WORLD_HEIGHT);
		// Must exist before the first render, because render calls connector.update on every
		// frame.
		connector = new AsianPokerConnector(this, true, false);
		
		final MainMenuLobbyScreen mainMenu = new MainMenuLobbyScreen(this);
		final AsianPokerLoadingScreen asianPokerLoadingScreen = new AsianPokerLoadingScreen(this, mainMenu, "images/background.jpg", 1, 1, 1);
		
		// iOS goes straight to the game's own loading screen. Other platforms first show a blank
		// splash screen that hands off to it. In both cases finishLoading blocks until queued
		// assets are loaded, so the first screen can use them.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			getAssetManager().finishLoading();
			loadScreen(asianPokerLoadingScreen);
		} else {
			final BlankLoadingScreen loadingScreen = new BlankLoadingScreen(this, asianPokerLoadingScreen, "images/splash.jpg", 0.5f, 0.5f, 0.5f, true);
			
			getAssetManager().finishLoading();
			loadScreen(loadingScreen);
		}	
		
		profiler = new GLProfiler(Gdx.graphics);
		profiler.enable();
		
		profilePictureManager = new ProfilePictureManager(this);
	}

	public AsianPokerConnector getConnector() {
		return connector;
	}
	
	@Override
	public ExtendViewport getViewport() {
		return viewport;
	}
	
	@Override
	public void dispose() {
		// The connector is released before the base class tears down screens and assets.
		connector.dispose();
		viewport = null;
		super.dispose();
	}
	
	public ProfilePictureManager getProfilePictureManager() {
		return profilePictureManager;
	}
	
	public MyPrivateProfile getCurrentUser() {
		return currentProfile;
	}
	
	/**
	 * Both must hold: a live server login alone is not enough until a profile has been set, and a
	 * leftover profile alone is not enough once the connection is gone.
	 */
	public boolean isLoggedIn() {
		return getConnector().isLoggedIn() && currentProfile != null;
	}
	
	public void setCurrentProfile(MyPrivateProfile profile) {
		currentProfile = profile;
	}
	
	/**
	 * The table lists go with the profile, so the next sign-in asks for them again: their "rl"
	 * answers are what close the dialog on top and show the daily reward after a sign-in.
	 */
	public void disconnectCurrentProfile() {
		currentProfile = null;
		casualObjects = null;
		expertObjects = null;
	}
	
	@Override
	public Preferences getDefaultPreferences() {
		return getPreferences(GAME_NAME);
	}
	
	@Override
	public void render() {	
		// The connector is advanced with the frame's delta time before the screen renders. The
		// profiler is reset after rendering, so the next frame's counts start from zero.
		connector.update(Gdx.graphics.getDeltaTime());
		
		super.render();
		
		profiler.reset();
	}

	@Override
	public String getGameName() {
		return GAME_NAME;
	}
	
	@Override
	public void onEmailLoginSuccess(EmailIntegration email) {
		// A null integration counts as a failed login: the loading overlay is closed, the login
		// dialog reopens if the main menu is showing, and an alert appears.
		if (email != null) {
			connector.mailLogin(email.getUserEmail(), email.getId());
		} else {
			getScreen().dismissLoadingOverlay();
			if (getScreen() instanceof MainMenuLobbyScreen) {
				((MainMenuLobbyScreen)getScreen()).showLoginDialog();
			}
			alert("Login Failed", "Please check your connection");
		}
	}

	@Override
	public void onSocialLoginSuccess(final Social social) {
		//delegates on render thread
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				//login with external api
				if (social != null) {
					
					// A third-party login request is only started if one is not already in
					// progress. The success is then passed on either way.
					if (connector.getState() != AsianPokerConnector.ConnectionState.THIRD_LOGGING){
						connector.thirdPartyLogin(social.getType());
					}
					
					connector.onThirdLoginSuccess(social);
				} else {
					getConnector().onThirdLoginFailed();
					
					getScreen().dismissLoadingOverlay();
					if (getScreen() instanceof MainMenuLobbyScreen) {
						((MainMenuLobbyScreen)getScreen()).showLoginDialog();
					}
					alert("Login Failed", "Please check your connection");
				}
			}
		});
	}

	@Override
	public void onSocialLoginFailed(SocialError error) {
		// The connector is only told about the failure when an error object exists. The overlay is
		// still closed and the login dialog reopened when it is null, but no alert is shown then.
		if (getConnector() != null && error != null) {
			getConnector().onThirdLoginFailed(error.getType());
		}
		
		BaseScreen screen = getScreen();
		if (screen != null) {
			screen.dismissLoadingOverlay();
			if (screen instanceof MainMenuLobbyScreen) {
				((MainMenuLobbyScreen)screen).showLoginDialog();
			}
		}
		if (error != null) {
			alert("Login Failed", error.getErrorMessage());
		}
	}

	@Override
	public String getVersion() {
		return GAME_VERSION;
	}
	
	/**
	 * An empty list counts as not fetched, so an empty answer from the server leads to a new
	 * request on the next fetch.
	 */
	public boolean isExpertDataFetched(){
		return expertObjects != null && expertObjects.size > 0;
	}
	public boolean isCasualDataFetched(){
		return casualObjects != null && casualObjects.size > 0;
	}
	public boolean isStoreDataFetched(){
		return storeDataFetched;
	}
	
	/**
	 * Returns whether the data was already present before this call. When it returns false, a
	 * room-type request has been sent and the list arrives later through populateCasual. Callers
	 * must wait for that reply rather than call again in a loop.
	 */
	public boolean fetchCasualData(){
		boolean fetchCasualData = isCasualDataFetched();
		if(!fetchCasualData)
		{
			getConnector().getRoomType(GameMode.CASUAL);
		}
		return fetchCasualData;
	}
	public boolean fetchExpertData(){
		boolean fetchExpertData = isExpertDataFetched();
		if(!fetchExpertData)
		{
			getConnector().getRoomType(GameMode.EXPERT);
		}
		return fetchExpertData;
	}
	/**
	 * Returns the flag as it stood before the request, so false means the shop items were just
	 * requested and will land in populateStore.
	 */
	public boolean fetchStoreData(){
		if(!storeDataFetched)
		{
			getConnector().getShopItems();
		}
		return storeDataFetched;
	}
	
	/**
	 * Linear search by id over the loaded list. Returns null both when the list was never fetched
	 * and when no mode has that id.
	 */
	public ExpertMode getExpert(int id){
		if (isExpertDataFetched()) {
			for(ExpertMode item : getExpertObjects()){
				if(item.getId() == id)
					return item;
			}
		}
		return null;
		
	}
	public CasualMode getCasual(int id){
		if (isCasualDataFetched()) {
			for(CasualMode item : getCasualObjects()){
				if(item.getId() == id)
					return item;
			}
		}
		return null;
	}
	
	/**
	 * Reads one array per store item type, keyed by the type's id. Only the COINS and EMOJECTILE
	 * lists are kept; other types are parsed and dropped. A type that is absent or empty leaves
	 * its earlier list untouched. Coin items take the localized name, description, currency and
	 * real price from the market whenever prices are already known. The opposite order, with
	 * prices arriving later, is handled in onMarketInitialized.
	 */
	public void populateStore(ISFSObject data) {
		if (data != null) {
			for (StoreItem.StoreItemType key : StoreItem.StoreItemType.values()) {
				if (data.containsKey(key.getId())) {
					ISFSArray objects = data.getSFSArray(key.getId());
					
					if (objects != null && objects.size() > 0) {
						Array<StoreItem> items = new Array<StoreItem>(StoreItem.class);
						for (int i = 0; i < objects.size(); i++) {
							ISFSObject parsed = objects.getSFSObject(i);
							
							String id = parsed.getUtfString("id");
							int price = parsed.getInt("pr");
							int quantity = parsed.getInt("qx");
							boolean deal = parsed.getBool("dl");
							Integer old = parsed.getInt("ol");
							String name = parsed.getUtfString("nm");
							String description = parsed.getUtfString("dc");
							
							StoreItem item = new StoreItem(key, id, name, description, price, quantity, deal, old);
							
							if (key == StoreItem.StoreItemType.COINS) {
								MarketItemDescription itemDescription = getPrices(id);
								if (itemDescription != null) {
									item.setCurrencyCode(itemDescription.getCurrencyCode());
									item.setCurrencySymbol(itemDescription.getCurrencySymbol());
									item.setDescription(itemDescription.getDescription());
									item.setName(itemDescription.getTitle());
									item.setPriceReal(itemDescription.getPrice());
								}
							}
							
							items.add(item);
						}
						
						switch (key) {
							case COINS:
								coinObjects = items;
								storeDataFetched = true;
								break;
							case EMOJECTILE:
								emojectileObjects = items;
								storeDataFetched = true;
								break;
							default:
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the expert list from the server records and returns the cheapest table the current
	 * user can afford: bet at most equal to the user's gold, with the lowest bet winning. For
	 * example, with 500 gold and bets 100, 1000 and 50, the result is the 50 table. On equal bets
	 * the earlier record stays. Returns null if no table is affordable. A null or empty array
	 * keeps the previous list and also returns null. A current profile must be set, because its
	 * gold is read for each record.
	 */
	public ExpertMode populateExpert(ISFSArray records) {
		ExpertMode selectedMode = null;
		
		if(records != null && records.size() > 0)
		{
			expertObjects = new Array<ExpertMode>(true, records.size(), ExpertMode.class);
			for (int i = 0; i < records.size(); i++) {
				ISFSObject objs = ((SFSObject)records.getSFSObject(i));
				Integer id = objs.getInt("id");
				String name = objs.getUtfString("nm");
				Integer joker = objs.getInt("m1");
				Integer shuffle = objs.getInt("m2");
				Integer ice = objs.getInt("m3");
				Integer jokerCount = objs.getInt("cv");
				Integer bet = objs.getInt("bt");
				Integer playExp = objs.getInt("px");
				Integer winExp = objs.getInt("wx");
				
				ExpertMode item = new ExpertMode(id, name, jokerCount, joker, shuffle, ice, bet, playExp, winExp);
				// Filled through the getter, which returns the array created just above.
				getExpertObjects().add(item);
				
				if (item.getBet() <= getCurrentUser().getGold()) {
					if (selectedMode == null) {
						selectedMode = item;
					} else if (item.getBet() < selectedMode.getBet()) {
						selectedMode = item;
					}
				}
			}
			
		}
		
		return selectedMode;
	}
	
	/**
	 * Same selection as populateExpert, applied to the casual list: the lowest bet not above the
	 * user's gold, first record on ties, null when none qualifies or the records are empty.
	 */
	public CasualMode populateCasual(ISFSArray records) {
		CasualMode selectedMode = null;
		
		if(records != null && records.size() > 0)
		{
			casualObjects = new Array<CasualMode>(true, records.size(), CasualMode.class);
			for (int i = 0; i < records.size(); i++) {
				ISFSObject objs = ((SFSObject)records.getSFSObject(i));
				int id = objs.getInt("id");
				String name = objs.getUtfString("nm");
				Integer bet = objs.getInt("bt");
				Integer win = objs.getInt("wn");
				Integer playerExp = objs.getInt("px");
				Integer winExp = objs.getInt("wx");
				
				
				CasualMode item = new CasualMode(id, name, bet, win, playerExp, winExp);
				getCasualObjects().add(item);
				
				if (item.getBet() <= getCurrentUser().getGold()) {
					if (selectedMode == null) {
						selectedMode = item;
					} else if (item.getBet() < selectedMode.getBet()) {
						selectedMode = item;
					}
				}
				
			}
			
		}
		
		return selectedMode;
	}
	
	public Array<CasualMode> getCasualObjects(){
		return casualObjects;
	}
	public Array<ExpertMode> getExpertObjects(){
		return expertObjects;
	}
	
	public Array<StoreItem> getCoinObjects(){
		return coinObjects;
	}
	
	public Array<StoreItem> getEmojectileObjects(){
		return emojectileObjects;
	}

	@Override
	public void onRestoreTransactionSucceed() {
		
	}

	@Override
	public void onRestoreTransactionFailed() {
		
	}

	@Override
	public void onInsufficientFund(String productId) {
		
	}

	@Override
	public void onInvalidItem() {
		
	}

	@Override
	public void onMarketInitialized(ObjectMap<String, MarketItemDescription> prices) {
		// Merged rather than replaced, so products from earlier callbacks stay available to
		// getPrices.
		this.prices.putAll(prices);
		
		// Covers the case where the server's store list arrived first: coin items already built
		// get the market's localized data now. Without this step they would keep only the server's
		// values.
		if (storeDataFetched && coinObjects != null) {
			for (StoreItem item : coinObjects) {
				MarketItemDescription desc = prices.get(item.getId(), null);
				if (desc != null) {
					item.setCurrencyCode(desc.getCurrencyCode());
					item.setCurrencySymbol(desc.getCurrencySymbol());
					item.setDescription(desc.getDescription());
					item.setName(desc.getTitle());
					item.setPriceReal(desc.getPrice());
				}
			}
		}
	}
	
	/**
	 * Returns null for an unknown product id, which populateStore relies on to keep the server's
	 * own name and price.
	 */
	public MarketItemDescription getPrices (String productId) {
		return prices != null && prices.containsKey(productId) ? prices.get(productId, null) : null;
	}
	
	@Override
	public void onMarketPurchaseSucceeded(final MarketItemDescription item, final String orderId,
			String payload, String token) {
		// The server is told about the purchase first, with the market's payload and token. The
		// analytics details are cached afterwards.
		getConnector().buyGold(item.getProductId(), payload, token);
		
		cachePurchaseData(item, orderId);
	}
	
	@Override
	public void onMarketPurchaseSucceeded(final MarketItemDescription item, final String orderId,
			String payload, String token, String signature, String originalJson) {
		
		// Same as the overload above, but it also forwards the signature and the raw purchase JSON
		// to the server.
		getConnector().buyGold(item.getProductId(), payload, token, signature, originalJson);
		
		cachePurchaseData(item, orderId);
	}
	
	/**
	 * The fields are written on the render thread, the same thread that reads and clears them in
	 * reportToAnalytics.
	 */
	private void cachePurchaseData(final MarketItemDescription item, final String orderId) {
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				purchaseData = item;
				purchaseOrderId = orderId;
				purchaseDataCached = true;
			}
		});
	}
	
	/**
	 * Reports at most once per cached purchase: the cache is cleared whether or not anything was
	 * reported, so a second call does nothing.
	 */
	public void reportToAnalytics() {
		if (purchaseDataCached) {
			reportToAnalytics(purchaseData, purchaseOrderId);
		}
		resetAnalyticsData();
	}
	
	public void resetAnalyticsData() {
		purchaseData = null;
		purchaseOrderId = null;
		purchaseDataCached = false;
	}
	
	private void reportToAnalytics(MarketItemDescription item, String orderId) {
		// The tracker event is only sent when a tracker is registered under that key. Its content
		// type is always the COINS id and its quantity always one, because only coin packs are
		// bought through the market here. The event-tagging call below runs in every case.
		if (hasTracker("AppsFlyer")) {
			AppsFlyerPlatformInterface appFlyerInterface = (AppsFlyerPlatformInterface) getTracker("AppsFlyer");
			Map<String, String> eventValues = new HashMap<String, String>();
			eventValues.put("af_revenue", item.getPrice());
			eventValues.put("af_content_type", StoreItem.StoreItemType.COINS.getId());
			eventValues.put("af_content_id", item.getProductId());
			eventValues.put("af_currency", item.getCurrencyCode());
			eventValues.put("af_quantity", "1");
			eventValues.put("af_validated", "true");
			eventValues.put("af_receipt_id", orderId);
			
			appFlyerInterface.setCurrencyCode(item.getCurrencyCode());
			appFlyerInterface.trackEventToAppsFlyer("af_purchase", eventValues);	
		}
		
		Map<String, String> eventValues = new HashMap<String, String>();
		eventValues.put("id", item.getProductId());
		// The fixed price is sent as a string next to the product id.
		eventValues.put("price", item.getFixedPrice().toString());
		tagEventToLocalytics ("In-App Purchase Made", eventValues);
	}

	@Override
	public void onMarketPurchaseError(final String productId) {
		// The overlay is closed first. An alert naming the item appears only if the product id
		// matches a loaded coin item; the search stops at the first match.
		dismissLoadingOverlay();
		for(StoreItem item : coinObjects){
			if(item.getId().contentEquals(productId)){
				alert("Purchase Error", "failed to buy: " + item.getDescription());
				break;
			}
		}
	}

	@Override
	public void onMarketPurchaseCancelled(final String productId) {
		dismissLoadingOverlay();
	}

	@Override
	public void onRefunded(String productId) {
		
	}
	
	/**
	 * Every navigation method below follows the same pattern. It builds the target loading screen
	 * and wraps it in a blank, black BlankLoadingScreen with no image. It then finishes queued
	 * asset loading and switches to the wrapper, which passes control to the target screen.
	 */
	public void goToCasualScreen (boolean autoPlay, CasualMode modeData) {
		final CasualPublicLoadingScreen CasualLoadingScreen = new CasualPublicLoadingScreen(this, modeData, autoPlay);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, CasualLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	public void goToExpertScreen (boolean autoPlay, ExpertMode modeData) {
		final ExpertPublicLoadingScreen expertLoadingScreen = new ExpertPublicLoadingScreen(this, modeData, autoPlay);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, expertLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	public void hostExpertVIPScreen(ExpertMode selectedMode) {
		// Hosting a private expert table goes through the rejoin loading screen for the chosen
		// mode.
		final ExpertRejoinLoadingScreen vipExpertLoadingScreen = new ExpertRejoinLoadingScreen(this, selectedMode);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, vipExpertLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	public void hostCasualVIPScreen(CasualMode selectedMode) {
		// Hosting a private casual table goes through the casual rejoin loading screen.
		final CasualRejoinLoadingScreen wtaLoadingScreen = new CasualRejoinLoadingScreen(this, selectedMode);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, wtaLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	public void goToCasualVIPScreen (InvitationData invitationData) {
		// The invitation's mode is cast to CasualMode, so the invitation must carry a casual mode.
		final CasualOfflineJoinLoadingScreen casualLoadingScreen = new CasualOfflineJoinLoadingScreen(this, (CasualMode)invitationData.getMode(), invitationData);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, casualLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	public void goToCasualVIPScreen (CasualMode modeData, List<Object> players, List<String> offlinePlayers) {
		// Builds a private casual table from the given online players and offline player ids.
		final CasualVIPLoadingScreen CasualLoadingScreen = new CasualVIPLoadingScreen(this, modeData, players, offlinePlayers);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, CasualLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	public void goToCasualVIPScreen (CasualMode selectedMode, Invitation invitation) {
		// Joins a casual table from a live server invitation.
		final CasualJoinLoadingScreen CasualLoadingScreen = new CasualJoinLoadingScreen(this, selectedMode, invitation);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, CasualLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	public void goToExpertVIPScreen (ExpertMode modeData, List<Object> players, List<String> offlinePlayers) {
		final ExpertVIPLoadingScreen vipExpertLoadingScreen = new ExpertVIPLoadingScreen(this, modeData, players, offlinePlayers);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, vipExpertLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	public void goToExpertVIPScreen (InvitationData invitationData) {
		// The invitation's mode is cast to ExpertMode, so it must carry an expert mode.
		final ExpertOfflineJoinLoadingScreen vipExpertLoadingScreen = new ExpertOfflineJoinLoadingScreen(this, (ExpertMode)invitationData.getMode(), invitationData);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, vipExpertLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	public void goToExpertVIPScreen (ExpertMode modeData, Invitation invitation) {
		final ExpertJoinLoadingScreen vipExpertLoadingScreen = new ExpertJoinLoadingScreen(this, modeData, invitation);
		final BlankLoadingScreen blankLoadingScreen = new BlankLoadingScreen(this, vipExpertLoadingScreen, "", 0, 0, 0, false);
		getAssetManager().finishLoading();
		loadScreen(blankLoadingScreen);
	}
	
	/**
	 * The lobby opens with the given mode preselected. The current room is left only after the
	 * switch to the menu has started, and only when the caller says the user is still in one.
	 */
	public void goToMainMenu (GameMode selectedMode, boolean alreadyOnRoom) {
		final MainMenuLobbyScreen mainMenu = new MainMenuLobbyScreen(this, selectedMode);
		final AsianPokerLoadingScreen loadingScreen = new AsianPokerLoadingScreen(this, mainMenu, "images/background.jpg", 0.4f, 0, 0.4f);
		getAssetManager().finishLoading();
		loadScreen(loadingScreen);
		
		if (alreadyOnRoom) {
			getConnector().leaveCurrentRoom();
		}
	}
	
	/**
	 * Same as the overload above, but it leaves a specific room, skipped when that room is null.
	 */
	public void goToMainMenu (GameMode selectedMode, Room room) {
		final MainMenuLobbyScreen mainMenu = new MainMenuLobbyScreen(this, selectedMode);
		final AsianPokerLoadingScreen loadingScreen = new AsianPokerLoadingScreen(this, mainMenu, "images/background.jpg", 0.4f, 0, 0.4f);
		getAssetManager().finishLoading();
		loadScreen(loadingScreen);
		
		if (room != null) {
			getConnector().leaveRoom(room);
		}
	}
	
	/**
	 * Needs a current profile, because its unique id and picture reference are read to force a
	 * fresh download.
	 */
	public void redownloadOwnProfilePicture() {
		getProfilePictureManager().forceGetPicture(getCurrentUser().getUniqueId(), getCurrentUser().getProfilePicture());
	}
	
	public BankruptTimeSetting getBankruptTimeSetting() {
		return bankruptTimeSetting;
	}
}
