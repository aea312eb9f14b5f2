/* Stands in for the Facebook sign-in SDK, which can't be had: every sign-in is refused. */
package com.lanlevel.social;

import com.badlogic.gdx.Gdx;

/** Facebook login that always fails, so the game's failure path runs; sharing fails the same way. */
public class FacebookStandIn extends FacebookIntegration {
	private String accessToken;

	public FacebookStandIn(String parseId) {
		super(parseId);
	}

	@Override
	public boolean connect(final SocialLoginListener socialLoginListener) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				socialLoginListener.onSocialLoginFailed(new SocialError(TYPE, "Facebook sign-in is not available"));
			}
		});
		return false;
	}

	/** Never reached: the invite button shows only after a Facebook sign-in. */
	@Override
	public void invite(String title, String message) {
	}

	@Override
	public void sharePhoto(String pathOfImage, String textToShare, boolean shareLikeY5, OnShareListener onShareListener) {
		if (onShareListener != null) {
			onShareListener.onFailed();
		}
	}

	@Override
	public void shareLink(String link, String description, String caption, String imagePath,
			OnShareListener onShareListener) {
		if (onShareListener != null) {
			onShareListener.onFailed();
		}
	}

	@Override
	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String getGeneratedEmail() {
		return getId() + "@facebook.com";
	}
}
