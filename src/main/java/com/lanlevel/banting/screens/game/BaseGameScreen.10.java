package com.lanlevel.banting.screens.game;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.banting.data.ResultData;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.gamemodel.TrickType;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.banting.ui.LoadingOverlay;
import com.lanlevel.banting.ui.ResultScreen;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.banting.ui.bankrupt.BankruptWindow;
import com.lanlevel.banting.ui.popup.PromoOffer;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.ui.ConfirmationDialog;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.HashMap;
import java.util.Map;
import sfs2x.client.entities.invitation.Invitation;

public abstract class BaseGameScreen extends BaseScreen implements AsianPokerListener {

	protected enum ScreenState {WAIT_PLAYER, INIT, SHUFFLE, WAIT_PLAY, PLAY, END, END_DRAGON}

	protected ScreenState screenState = ScreenState.WAIT_PLAYER;

    private Skin resultSkin;
	private PromoOffer promoOffer;

	private LoadingOverlay loadingOverlay;
	private Invitation rejoinInvitation;
	private ResultScreen resultScreen;

    private boolean rejoin;

	private BankruptWindow bankruptWindow;
	private Music bgm;
	private TurnTimer bottomTimer;
	private TurnTimer leftTimer;
	private TurnTimer rightTimer;
	private TurnTimer topTimer;
	private WidgetGroup cards;
	private WidgetGroup combo;
	private WidgetGroup count;
	private WidgetGroup emoteChat;
	private WidgetGroup hud;
	protected I18NBundle ingameBundle;
	private WidgetGroup lastPlayedTrick;
	private Trick lastTrick;
	private WidgetGroup leftEmojectiles;
	private WidgetGroup rightEmojectiles;
	private WidgetGroup topEmojectiles;
	private Mode mode;
	protected WidgetGroup overlay;
	private WidgetGroup playedCards;
	private WidgetGroup playersInfo;
	private WidgetGroup turnIndicator;
	private int leftIndex = -1;
	private int topIndex = -1;
	private int rightIndex = -1;
	private int selfIndex = 0;

	protected final void endGame(final ResultData resultData) {
		if (bgm != null) {
			bgm.stop();
		}
		bottomTimer.disable();
		leftTimer.disable();
		rightTimer.disable();
		topTimer.disable();
		// Timers and music stop first in both branches. A null result just leaves the screen.
		if (resultData == null) {
			setBack(true);
		} else {
			resultData.setMode(mode);
			resultData.setBottomIndex(selfIndex);
			// Seats that were never assigned keep index -1, so they share one key and the last
			// name put there wins. Seats with no profile get an empty name.
			IntMap<String> names = new IntMap<String>(4);
			names.put(selfIndex, getGame().getCurrentUser().getName());
			if (getRightProfile() != null) {
				names.put(rightIndex, getRightProfile().getName());
			} else {
				names.put(rightIndex, "");
			}
			if (getTopProfile() != null){
				names.put(topIndex, getTopProfile().getName());
			} else {
				names.put(topIndex, "");
			}
			if (getLeftProfile() != null) {
				names.put(leftIndex, getLeftProfile().getName());
			} else {
				names.put(leftIndex, "");
			}
			resultData.setNames(names);
			resultData.setCategory(getGame().getCurrentUser().getCurrentLevel().getCategory());
			resultData.setLevel(getGame().getCurrentUser().getLevel());
			resultData.setCoin(getGame().getCurrentUser().getGold());
			resultData.setNextExp(getGame().getCurrentUser().getNextLevelExperience());
			resultData.setCurrentExp(getGame().getCurrentUser().getCurrentLevel().getExperience());
			resultData.setExp(getGame().getCurrentUser().getExperience());
			final boolean won;
			int winnerIndex = resultData.getWinnerIndex();
			// Only a winner index equal to this client's seat counts as a win.
			if (winnerIndex == selfIndex) {
				 won = true;
			} else {
				 won = false;
			}
			if (resultData.isDragon()) {
				screenState = ScreenState.END_DRAGON;
			} else {
				screenState = ScreenState.END;
			}
			boolean canPlay;
			// A bet equal to the gold still counts as playable. For example, a bet of 500 with 500
			// gold leaves Play enabled.
			if (mode.getBet() <= getGame().getCurrentUser().getGold()) {
				canPlay = true;
			} else {
				canPlay = false;
			}

			resultScreen.setResultData(resultData);
			setResultWindowBottomProfilePicture(resultScreen, getGame().getCurrentUser().getUniqueId(), getGame().getCurrentUser().getProfilePicture());
			if (getTopProfile() != null) {
				setResultWindowTopProfilePicture(resultScreen, getTopProfile().getUniqueId(), getTopProfile().getProfilePicture());
			}
			if (getRightProfile() != null) {
				setResultWindowRightProfilePicture(resultScreen, getRightProfile().getUniqueId(), getRightProfile().getProfilePicture());
			}
			if (getLeftProfile() != null) {
				setResultWindowLeftProfilePicture(resultScreen, getLeftProfile().getUniqueId(), getLeftProfile().getProfilePicture());
			}
			resultScreen.setPlayDisabled(!canPlay);
			float delay;
			// If the final trick is four of a kind, straight flush, full house or royal flush, the
			// banner waits 1.5 s longer. Any other trick, or no trick at all, uses 0.25 s.
			if (lastTrick != null && (lastTrick.getType() == TrickType.FOUR_OF_A_KIND || lastTrick.getType() == TrickType.STRAIGHT_FLUSH || lastTrick.getType() == TrickType.FULL_HOUSE || lastTrick.getType() == TrickType.ROYAL_FLUSH)) {
				delay = 1.75f;
			} else {
				delay = 0.25f;
			}
			TextureAtlas winLoseAtlas = getGame().getAssetManager().get("skins/celebration.atlas", TextureAtlas.class);
			Image winLoseImage;
			if (won) {
				winLoseImage = new Image(new TextureRegionDrawable(winLoseAtlas.findRegion("win")), Scaling.fit, Align.center);
			} else {
				winLoseImage = new Image(new TextureRegionDrawable(winLoseAtlas.findRegion("lose")), Scaling.fit, Align.center);
			}
			// Fill-parent with Scaling.none keeps the region at its own size, centred on the
			// stage.
			winLoseImage.setFillParent(true);
			winLoseImage.setScaling(Scaling.none);
			winLoseImage.setAlign(Align.center);
			// Timeline: set alpha to 0, wait `delay`, then play the win or lose sound while fading
			// in over 0.4 s, hold 2 s, fade out over 0.4 s, and finally open the result screen and
			// strip the game widgets. With delay 0.25 the result appears after 3.05 s; with 1.75,
			// after 4.55 s. The image itself is removed 2 s after that.
			winLoseImage.addAction(Actions.sequence(
					Actions.alpha(0), 
					Actions.delay(delay, 
							Actions.parallel(
									new Action() {
								boolean played = false;

								@Override
								public boolean act(float delta) {
									if (!played) {
										if (won) {
											playSound(getGame().getAssetManager().get("sfx/Game_won_stereo.mp3", Sound.class));
										} else {
											playSound(getGame().getAssetManager().get("sfx/Game_lost_stereo.mp3", Sound.class));
										}
										played = true;
									}
									return true;
								}
							},
							Actions.sequence(
									Actions.fadeIn(0.4f, Interpolation.fade), 
									Actions.delay(2, 
											Actions.sequence(
													Actions.fadeOut(0.4f, Interpolation.fade),
													Actions.parallel(
															new Action() {
														boolean shown = false;

														@Override
														public boolean act(float delta) {
															if (!shown) {
																// A result screen already on stage is left as it is,
																// and the promo offer is then not shown either.
																if (resultScreen != null && !resultScreen.isShown()) {
																	resultScreen.setVisible(false);
																	resultScreen.show(getStage(), Actions.sequence(Actions.alpha(0), Actions.show(), Actions.fadeIn(0.4f, Interpolation.fade)));
																	resultScreen.centerInStage(getStage());
																	resultScreen.setShow(true);
																	shown = true;
																	if (promoOffer != null) {
																		if (promoOffer.getStoreItem() != null) {
																			if (!promoOffer.isShown()) {
																				showDialog(promoOffer);
																			}
																		}
																	}
																}

																// Runs on that first call whether or not the result
																// screen was opened here. Below 10 gold the server
																// is asked for bankrupt data.
																if (getGame().getCurrentUser().getGold() < 10) {
																	getGame().getConnector().retrieveBankruptData();
																}

																return true;
															} else {
																return false;
															}
														}
													}, 
													Actions.removeActor(playedCards),
													Actions.removeActor(lastPlayedTrick),
													Actions.removeActor(cards),
													Actions.removeActor(playersInfo),
													Actions.removeActor(turnIndicator),
													Actions.removeActor(count),
													Actions.removeActor(combo),
													Actions.removeActor(hud), 
													Actions.removeActor(emoteChat), 
													Actions.removeActor(rightEmojectiles),
													Actions.removeActor(topEmojectiles),
													Actions.removeActor(leftEmojectiles),
													Actions.removeActor(overlay),
													Actions.hide()
													), 
													Actions.delay(2, Actions.removeActor())
													)
											)
									)
							)
							)
					)
					);
			getStage().addActor(winLoseImage);

            getGame().getEmailSetting().setFirstGame(false);
            final Map<String, String> eventValues = new HashMap<String, String>();
            // Bottom index was set to selfIndex above, so this records this player's coins.
            eventValues.put("gold", resultData.getCoins(resultData.getBottomIndex()) + "");
            eventValues.put("type", getGameMode().getMode());
            getGame().tagEventToLocalytics("Game Play Summary", eventValues);
		}
	}

    /**
     * Loads the circular picture for id_name into the button's up drawable. Callbacks for any
     * other id are ignored.
     */
    private void setButtonProfilePicture(final Button button, final String id_name, final String pictureUrl) {
        getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
            @Override
            public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

            }

            @Override
            public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
                if (id.contentEquals(id_name)) {
                    button.getStyle().up = new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle)));
                }
            }

            @Override
            public String getUniqueId() {
                return id_name;
            }

            @Override
            public String getProfilePicture() {
                return pictureUrl;
            }
        });
    }

	/**
	 * Loads the circular picture for id_name into the result screen's bottom slot. Callbacks for
	 * any other id are ignored. The top, right and left variants below work the same way.
	 */
	private void setResultWindowBottomProfilePicture(final ResultScreen resultScreen, final String id_name, final String pictureUrl) {
		getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
			@Override
			public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

			}

			@Override
			public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
				if (id.contentEquals(id_name)) {
					resultScreen.setBottomPictureImage(new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle))));
				}
			}

			@Override
			public String getUniqueId() {
				return id_name;
			}

			@Override
			public String getProfilePicture() {
				return pictureUrl;
			}
		});
	}

	private void setResultWindowTopProfilePicture(final ResultScreen resultScreen, final String id_name, final String pictureUrl) {
		getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
			@Override
			public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

			}

			@Override
			public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
				if (id.contentEquals(id_name)) {
					resultScreen.setTopPictureImage(new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle))));
				}
			}

			@Override
			public String getUniqueId() {
				return id_name;
			}

			@Override
			public String getProfilePicture() {
				return pictureUrl;
			}
		});
	}

	private void setResultWindowRightProfilePicture(final ResultScreen resultScreen, final String id_name, final String pictureUrl) {
		getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
			@Override
			public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

			}

			@Override
			public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
				if (id.contentEquals(id_name)) {
					resultScreen.setRightPictureImage(new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle))));
				}
			}

			@Override
			public String getUniqueId() {
				return id_name;
			}

			@Override
			public String getProfilePicture() {
				return pictureUrl;
			}
		});
	}

	private void setResultWindowLeftProfilePicture(final ResultScreen resultScreen, final String id_name, final String pictureUrl) {
		getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
			@Override
			public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

			}

			@Override
			public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
				if (id.contentEquals(id_name)) {
					resultScreen.setLeftPictureImage(new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle))));
				}
			}

			@Override
			public String getUniqueId() {
				return id_name;
			}

			@Override
			public String getProfilePicture() {
				return pictureUrl;
			}
		});
	}

    public Invitation getRejoinInvitation() {
        return rejoinInvitation;
    }

    public void setRejoinInvitation(Invitation rejoinInvitation) {
        this.rejoinInvitation = rejoinInvitation;
    }

    public boolean isRejoin() {
        return rejoin;
    }

    public void setRejoin(boolean rejoin) {
        this.rejoin = rejoin;
    }

    @Override
	protected void back() {
		// Only during PLAY does leaving ask for confirmation first, quoting the bet as the amount
		// that would be lost. With no mode the dialog shows "0".
		if (screenState == ScreenState.PLAY) {
			String lose;
			if (mode != null) {
				lose = AsianPokerFormatter.abbreviateGold(mode.getBet());
			} else {
				lose = "0";
			}
			ConfirmationDialog exitDialog = new ConfirmationDialog(resultSkin, "bg", "pixel-transparent", getLocalizedString("confirmation-title-leave"), "default", ingameBundle.format("confirmation-message-leave", lose), "default", "default", getLocalizedString("confirmation-ok-leave"), getLocalizedString("confirmation-cancel-leave"));
			exitDialog.addOkListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if (getRoom() != null) {
						getGame().goToMainMenu(getGameMode(), getRoom());
					} else {
						getGame().goToMainMenu(getGameMode(), true);
					}
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("type", "manual");
                    getGame().tagEventToLocalytics("Leave Game", eventValues);
				}
			});
			exitDialog.addCancelListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					hideDialog();
				}
			});
			exitDialog.getTitleCell().padBottom(100).maxWidth(570f);
			exitDialog.getBodyCell().minWidth(400f).spaceBottom(50f).maxWidth(570f);
			exitDialog.getOkCell().minWidth(200f).spaceRight(200f);
			exitDialog.getCancelCell().minWidth(200f).spaceLeft(200f);
			
			if (!exitDialog.isShown()) {
				exitDialog.setVisible(false);

				getDialogsShown().add(exitDialog.show(getStage(), Actions.sequence(Actions.alpha(0f), Actions.show(), Actions.fadeIn(0.4f, Interpolation.fade))));
				exitDialog.centerInStage(getStage());
				exitDialog.setShow(true);
					
			}
			// Clears the going-back flag so the screen stays while the dialog is open.
			setHasGoingBack(false);
		} else {
			// Outside PLAY the screen leaves at once. A non-null room is passed to goToMainMenu;
			// otherwise the true flag is passed.
			if (getRoom() != null) {
				getGame().goToMainMenu(getGameMode(), getRoom());
			} else {
				getGame().goToMainMenu(getGameMode(), true);
			}
		}
	}

	@Override
	protected boolean onBackKeyPressed() {
		// While the result is shown, ignore back as long as the loading overlay is on stage
		if (screenState == ScreenState.END_DRAGON || screenState == ScreenState.END) {
			if (loadingOverlay != null && loadingOverlay.getParent() != null) {
				return true;
			}
		}

		// Back with a dialog open closes that dialog instead of leaving. Always returns true so
		// the key is consumed.
		if (!isDialogShown()) {
			setBack(true);
		} else {
			setBack(false);
			hideDialog();
		}

		return true;
	}
	
	@Override
	public void showLoadingOverlay(){
		// Built once and reused. Later calls only re-add it on top of the stage.
		if (loadingOverlay == null) {
			Skin loadingOverlaySkin = getSkin("skins/loading-overlay.json", null);
			loadingOverlay = new LoadingOverlay(loadingOverlaySkin, getLocalizedString("loading-title"), getLocalizedString("loading-subTitle"), 0.25f);
			loadingOverlay.setFillParent(true);
			Image overlay = new Image(loadingOverlaySkin, "pixel-red-transparent");
			overlay.setFillParent(true);
			loadingOverlay.addActor(overlay);
			// Sends the tint behind the overlay's own content.
			overlay.toBack();
			// Touchable, so taps do not reach the widgets beneath it.
			loadingOverlay.setTouchable(Touchable.enabled);
		}
		if (loadingOverlay != null) {
			// The title stays hidden while shown from here and is restored on dismiss.
			loadingOverlay.hideTitle();
			getStage().addActor(loadingOverlay);
		}
	}
	
	@Override
	public void dismissLoadingOverlay() {
		if (loadingOverlay != null) {
			loadingOverlay.remove();
			loadingOverlay.showTitle();
		}
		
		// The bankrupt window is re-enabled whether or not an overlay was showing.
		if (bankruptWindow != null) {
			bankruptWindow.setDisabled(false);
		}
	}

    protected void onPlayAgainClicked(final ResultScreen resultScreen) {
        if (isVip()) {
			// A rejoin invitation picks the mode from its "gm" string, using the "ti" int as the
			// index for getCasual or getExpert. A string matching neither casual nor expert leaves
			// mode null and nothing navigates, but the rejoin flag is still set and playAgain
			// still runs below.
			if (getRejoinInvitation() != null) {
				Invitation invitation = getRejoinInvitation();
				ISFSObject params = invitation.getParams();
				// This local shadows the mode field.
				Mode mode = null;
				String modeStr = params.getUtfString("gm");
				int selectedMode = params.getInt("ti");
				if (modeStr.contentEquals(GameMode.CASUAL.getMode())) {
					mode = getGame().getCasual(selectedMode);
				} else if (modeStr.contentEquals(GameMode.EXPERT.getMode())) {
					mode = getGame().getExpert(selectedMode);
				}
				if (mode != null && mode.getMode() != null) {
					switch (mode.getMode()) {
						case CASUAL:
							getGame().goToCasualVIPScreen((CasualMode) mode, invitation);
                            getGame().tagEventToLocalytics("Play Again");
							break;
						case EXPERT:
							getGame().goToExpertVIPScreen((ExpertMode) mode, invitation);
                            getGame().tagEventToLocalytics("Play Again");
							break;
					}
				}
			} else if (!isRejoin()) {
				getGame().getConnector().VIPPlayAgain();
			}
            setRejoin(true);
			resultScreen.playAgain();
			
		} else if (mode != null && mode.getMode() != null) {
			switch (mode.getMode()) {
			case CASUAL:
				getGame().goToCasualScreen(false, (CasualMode)getMode());
                getGame().tagEventToLocalytics("Play Again");
				break;
			case EXPERT:
				getGame().goToExpertScreen(false, (ExpertMode)getMode());
                getGame().tagEventToLocalytics("Play Again");
				break;
			}
		}
    }
}
