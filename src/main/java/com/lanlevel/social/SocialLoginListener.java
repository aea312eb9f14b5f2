/*
 * Result callbacks for Social.connect; email logins use their own success method.
 */
package com.lanlevel.social;

public interface SocialLoginListener {
	public void onSocialLoginSuccess(Social data);

	public void onEmailLoginSuccess(EmailIntegration data);
	public void onSocialLoginFailed(SocialError error);

}
