/*
 * Runs a browser-based OAuth login with twitter4j's async client and sends the result back to
 * AndroidLauncher as extras on a new intent. onCreate either requests a request token and opens
 * its authorization URL in the browser, or handles the callback URI at once when launched by it.
 * When the browser returns to the callback URI, onNewIntent trades the oauth_verifier for an
 * access token, and verifyCredentials then fetches the user. The activity may be recreated while
 * the browser is open, so onPause saves the request token to the "tw" preferences and onNewIntent
 * reloads it when the field is null.
 */
package com.lanlevel.banting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterActivity extends Activity
{
	static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private AsyncTwitter twitter;
	private AccessToken accessToken;
	RequestToken requestToken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The client and its listener are built once per instance.
		if(this.twitter == null)
		{
			this.twitter = new AsyncTwitterFactory().getInstance();
			this.twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			this.twitter.addListener(new TwitterAdapter()
				{
					@Override
					public void verifiedCredentials(User user)
					{
						// On success, returns the access token, secret, user name and id;
						// CLEAR_TOP brings an existing launcher forward and removes the activities
						// above it.
						final Intent returnIntent = new Intent(getApplicationContext(), AndroidLauncher.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						returnIntent.putExtra("accessToken", accessToken.getToken());
						returnIntent.putExtra("accessTokenSecret", accessToken.getTokenSecret());
						returnIntent.putExtra("name", user.getName());
						returnIntent.putExtra("id", user.getId());
						returnIntent.putExtra("success", true);
						startActivity(returnIntent);
					}

					@Override
					public void gotOAuthRequestToken(RequestToken token)
					{
						requestToken = token;
						Uri uri = Uri.parse(requestToken.getAuthorizationURL());
						// NO_HISTORY keeps the browser page out of the back stack once the user
						// leaves it.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
						startActivity(browserIntent);
					}

					@Override
					public void gotOAuthAccessToken(AccessToken token)
					{
						accessToken = token;
						// accessToken must be stored first because verifiedCredentials reads it to
						// fill the return intent.
						twitter.verifyCredentials();
					}

					@Override
					public void onException(TwitterException te, TwitterMethod method)
					{
						// A failure in any step, from request token to verification, returns to
						// AndroidLauncher with success false and the error details.
						final Intent returnIntent = new Intent(getApplicationContext(), AndroidLauncher.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						returnIntent.putExtra("errorCode", te.getErrorCode());
						returnIntent.putExtra("errorType", method.toString());
						returnIntent.putExtra("errorMessage", te.getErrorMessage());
						returnIntent.putExtra("success", false);
						startActivity(returnIntent);
					}
				});

			final Uri data = getIntent().getData();
			// A launch straight from the callback means the browser step is done, so the token
			// exchange runs instead of a new request.
			if(data != null && data.toString().startsWith("callback://x-oauthflow-twitter"))
			{
				onNewIntent(getIntent());
			}
			else
			{
				this.twitter.getOAuthRequestTokenAsync("callback://x-oauthflow-twitter");
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(this.requestToken != null)
		{
			SharedPreferences sharedPreferences = getSharedPreferences("tw", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("token", this.requestToken.getToken());
			editor.putString("tokenSecret", this.requestToken.getTokenSecret());
			editor.apply();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		// A recreated activity has lost the field, so the token saved in onPause is reloaded from
		// preferences.
		if(this.requestToken == null)
		{
			SharedPreferences sharedPreferences = getSharedPreferences("tw", MODE_PRIVATE);
			if(sharedPreferences.contains("token") && sharedPreferences.contains("tokenSecret"))
			{
				String token = sharedPreferences.getString("token", "");
				String tokenSecret = sharedPreferences.getString("tokenSecret", "");
				this.requestToken = new RequestToken(token, tokenSecret);
			}
		}
		// With no request token, either in memory or saved, neither branch runs and nothing is
		// sent back.
		if (uri != null && uri.toString().startsWith("callback://x-oauthflow-twitter") && this.requestToken != null)
		{
			// A callback without oauth_verifier is treated as the user cancelling.
			final String oauthVerifier = uri.getQueryParameter("oauth_verifier");
			if (oauthVerifier != null)
			{
				this.twitter.getOAuthAccessTokenAsync(this.requestToken, oauthVerifier);
			}
			else
			{
				// cancel login
				final Intent returnIntent = new Intent(getApplicationContext(), AndroidLauncher.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				returnIntent.putExtra("errorType", TwitterMethod.VERIFY_CREDENTIALS);
				returnIntent.putExtra("errorMessage", "Cancel Login");
				returnIntent.putExtra("success", false);
				startActivity(returnIntent);
			}
		}
	}
}
