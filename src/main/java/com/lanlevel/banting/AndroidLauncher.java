/*
 * Starts the game on Android and connects it to the platform: it makes a lasting installation id,
 * builds the Twitter and Facebook Socials with it, and sets the toast, alert, share, image
 * picking, text input and store hooks before initialize starts the game. Anything the game asks
 * for that builds an Android widget or starts an activity is moved to the UI thread with
 * runOnUiThread. Answers from dialogs, the upload task and Twitter are moved back to the game
 * thread with postRunnable. The Twitter login leaves through TwitterActivity and comes back as a
 * new intent, which onNewIntent decodes; the same method takes new launch data from a push.
 */
package com.lanlevel.banting;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.banting.utils.AsyncUploadProfilePictureTask;
import com.lanlevel.social.FacebookStandIn;
import com.lanlevel.social.Social;
import com.lanlevel.social.SocialError;
import com.lanlevel.social.SocialLoginListener;
import com.lanlevel.social.TwitterIntegration;
import com.lanlevel.utils.CustomTextInputListener;
import com.lanlevel.utils.ImagePickedListener;
import com.lanlevel.utils.NotificationIntegration;
import com.lanlevel.utils.ShareListener;
import com.soomla.BusProvider;
import com.soomla.store.SoomlaStore;

import java.io.File;
import java.util.UUID;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.auth.AccessToken;

/**
 * The Android start: creates the game with its Twitter and Facebook logins, hands in the platform
 * services the shared code calls, and passes the Twitter login result and a push's offline VIP
 * invitation (the launch data) on to the game.
 */
public class AndroidLauncher extends AndroidApplication {
	/**
	 * Request code that ties the image chooser started by the file picker hook to its answer in
	 * onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;
	/** Launch data keys of an offline VIP invitation; "lv" and "ti" are Integers. */
	private static final String[] LAUNCH_KEYS = {"sn", "pp", "qi", "lv", "gm", "ti", "tn", "pw"};

	private AsianPoker game;
	/**
	 * Also the first Social handed to the game; onNewIntent fills in its token, secret, name and
	 * id after a Twitter login.
	 */
	private TwitterIntegration twitter;
	private StoreManager storeManager;
	/**
	 * Set by each image request and read when the chooser answers, so a second request made before
	 * the answer replaces the first one's listener.
	 */
	private ImagePickedListener imagePickedListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The device's installation id, sent as "pid" at login so that the server can reach it.
		SharedPreferences installation = getSharedPreferences("installation", MODE_PRIVATE);
		// The id is made only once and kept in private preferences, so every start sends the same
		// value until the app data is cleared.
		if (!installation.contains("id")) {
			installation.edit().putString("id", UUID.randomUUID().toString()).apply();
		}
		// The null default is not reached, because the key was written just above if it was
		// missing.
		String parseId = installation.getString("id", null);
		twitter = new TwitterLogin(parseId);
		// Twitter comes first in the array, then Facebook, and both carry the same installation
		// id.
		game = new AsianPoker(new Array<Social>(new Social[] {twitter, new FacebookStandIn(parseId)}), parseId);
		game.setNotificationIntegration(new NotificationIntegration() {
			@Override
			public void toast(final String message, final int duration) {
				// The game may ask for a toast from its own thread, but Android widgets must be
				// created on the UI thread.
				runOnUiThread(() -> Toast.makeText(AndroidLauncher.this, message, duration).show());
			}

			@Override
			public void alert(final String title, final String message) {
				// The OK button has no listener, so it only closes the dialog and the game is not
				// told.
				runOnUiThread(() -> new AlertDialog.Builder(AndroidLauncher.this).setTitle(title).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show());
			}
		});
		game.setShareListener(new ShareListener() {
			@Override
			public void share(String subject, String message) {
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, message);
				// A null title leaves the chooser's title to the platform.
				startActivity(Intent.createChooser(send, null));
			}

			@Override
			public void share(ObjectMap<String, String> params) {
				// Absent "subject" or "message" keys become null extras.
				share(params.get("subject"), params.get("message"));
			}
		});
		game.setFilePickerListener((title, listener) -> runOnUiThread(() -> {
			// The listener is stored on the UI thread, which is also where onActivityResult runs,
			// so the answer always reads the latest request.
			imagePickedListener = listener;
			startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), title),
					PICK_IMAGE);
		}));
		game.setCustomTextInputListener(new CustomTextInputListener() {
			/** The callers pass (password, e-mail keyboard) in the last two flags. */
			@Override
			public void getTextInput(final Input.TextInputListener listener, final String title, final String text,
					final String hint, final boolean password, final boolean email) {
				runOnUiThread(() -> {
					final EditText input = new EditText(AndroidLauncher.this);
					// If both flags are set the password variation is used; with neither flag the
					// field takes plain text.
					input.setInputType(InputType.TYPE_CLASS_TEXT | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD
							: email ? InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : 0));
					input.setText(text);
					input.setHint(hint);
					// The Cancel button calls dialog.cancel, and a back press also cancels, so
					// both reach the cancel listener and the game hears canceled. OK only
					// dismisses, so it calls input alone.
					new AlertDialog.Builder(AndroidLauncher.this).setTitle(title).setView(input)
							.setPositiveButton(android.R.string.ok, (dialog, which) -> {
								final String entered = input.getText().toString();
								// The text is read on the UI thread, and the game's listener is
								// then run on the game thread.
								postRunnable(() -> listener.input(entered));
							})
							.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
							.setOnCancelListener(dialog -> postRunnable(listener::canceled)).show();
				});
			}

			@Override
			public void setOnscreenKeyboardVisible(boolean visible, boolean multiLine) {
				// Only the visibility is passed on; multiLine is not used.
				Gdx.input.setOnscreenKeyboardVisible(visible);
			}
		});
		SoomlaStore.getInstance().initialize(new AsianPokerAssets());
		// The Handler on the main looper lets the manager post work to the UI thread. onDestroy
		// unregisters this same instance from BusProvider.
		storeManager = new StoreManager(new Handler(Looper.getMainLooper()), game);
		game.setStoreListener(storeManager);
		// The starting intent's invitation, or null when it holds none, is given to the game
		// before initialize.
		game.setLaunchData(launchData(getIntent()));
		initialize(game, new AndroidApplicationConfiguration());
	}

	/** TwitterActivity returns here with its result; a push notification brings new launch data. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that started
		// the activity.
		setIntent(intent);
		// A Twitter result is told apart from a push by its "success" extra. An intent with
		// neither "success" nor "gm" only replaces the stored intent.
		if (intent.hasExtra("success")) {
			if (intent.getBooleanExtra("success", false)) {
				twitter.setAccessToken(intent.getStringExtra("accessToken"));
				twitter.setAccessTokenSecret(intent.getStringExtra("accessTokenSecret"));
				twitter.setName(intent.getStringExtra("name"));
				// A missing id becomes "0".
				twitter.setId(String.valueOf(intent.getLongExtra("id", 0)));
				game.onSocialLoginSuccess(twitter);
			} else {
				final SocialError error = new SocialError(TwitterIntegration.TYPE, intent.getStringExtra("errorMessage"));
				// The error is built on this thread, and the game's failure handler then runs on
				// the game thread.
				postRunnable(() -> game.onSocialLoginFailed(error));
			}
		} else if (intent.hasExtra("gm")) {
			game.setLaunchData(launchData(intent));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser, another request code or a result without a URI is ignored, and the
		// stored listener gets no callback.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// Copied here so that a later pick request, which replaces the field, cannot redirect
			// this upload's callbacks.
			final ImagePickedListener listener = imagePickedListener;
			// The listener works on the game's stage, so its callbacks run on the game's thread.
			new AsyncUploadProfilePictureTask(this, game.getConnector().getHttpUploadURI(), new ImagePickedListener() {
				@Override
				public void onPre() {
					postRunnable(listener::onPre);
				}

				@Override
				public void onSuccess(final String title, final String description) {
					postRunnable(() -> listener.onSuccess(title, description));
				}

				@Override
				public void onFailed(final String title, final String description) {
					postRunnable(() -> listener.onFailed(title, description));
				}

				@Override
				public void onPost() {
					postRunnable(listener::onPost);
				}
			}).execute(data.getData());
		}
	}

	@Override
	protected void onDestroy() {
		// Taking the StoreManager off the bus stops store events from reaching this activity once
		// it is destroyed.
		BusProvider.getInstance().unregister(storeManager);
		super.onDestroy();
	}

	/** The offline VIP invitation a push put in the intent's extras, or null if it holds none. */
	private static ObjectMap<String, Object> launchData(Intent intent) {
		Bundle extras = intent.getExtras();
		// The "gm" key is what marks an invitation; the other keys are optional.
		if (extras == null || extras.get("gm") == null) {
			return null;
		}
		ObjectMap<String, Object> data = new ObjectMap<String, Object>();
		// Keys missing from the extras are left out of the map, not stored as null.
		for (String key : LAUNCH_KEYS) {
			Object value = extras.get(key);
			if (value != null) {
				// Every value is stored by its toString; "lv" and "ti" are parsed back to Integer.
				// For example a String "7" and an int 7 both become 7, while a value that is not a
				// number throws NumberFormatException.
				data.put(key, key.equals("lv") || key.equals("ti") ? Integer.valueOf(value.toString()) : value.toString());
			}
		}
		return data;
	}

	/** Twitter login through TwitterActivity, whose result comes back in onNewIntent; shares tweet. */
	private class TwitterLogin extends TwitterIntegration {
		TwitterLogin(String parseId) {
			super(parseId);
		}

		@Override
		public boolean connect(SocialLoginListener socialLoginListener) {
			// Returns true at once; the outcome comes later through onNewIntent and never reaches
			// socialLoginListener.
			startActivity(new Intent(AndroidLauncher.this, TwitterActivity.class));
			return true;
		}

		@Override
		public void sharePhoto(String imagePath, String caption, boolean userGenerated, OnShareListener listener) {
			// userGenerated is not used, and the caption becomes the whole tweet.
			tweet(caption, imagePath, listener);
		}

		@Override
		public void shareLink(String link, String description, String caption, String imagePath, OnShareListener listener) {
			// The tweet text is the description, a space, then the link; for example "Join me" and
			// link L give "Join me L".
			tweet(description + " " + link, imagePath, listener);
		}

		private void tweet(String text, String imagePath, final OnShareListener listener) {
			StatusUpdate status = new StatusUpdate(text);
			// With no image path the tweet is text only.
			if (imagePath != null) {
				status.setMedia(new File(imagePath));
			}
			// A new client is built for each tweet, using the app's consumer pair and the token
			// and secret stored at login.
			AsyncTwitter asyncTwitter = new AsyncTwitterFactory().getInstance();
			asyncTwitter.setOAuthConsumer(TwitterActivity.CONSUMER_KEY, TwitterActivity.CONSUMER_SECRET);
			asyncTwitter.setOAuthAccessToken(new AccessToken(getAccessToken(), getAccessTokenSecret()));
			asyncTwitter.addListener(new TwitterAdapter() {
				@Override
				public void updatedStatus(Status status) {
					// A null listener means the result is dropped; otherwise the callback is moved
					// to the game thread.
					if (listener != null) {
						postRunnable(listener::onSuccess);
					}
				}

				@Override
				public void onException(TwitterException te, TwitterMethod method) {
					if (listener != null) {
						postRunnable(listener::onFailed);
					}
				}
			});
			// Returns at once, and the adapter above later gets the result on another thread.
			asyncTwitter.updateStatus(status);
		}
	}
}
