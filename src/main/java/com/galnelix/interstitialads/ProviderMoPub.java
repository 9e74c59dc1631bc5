/*
 * Wraps a MoPub interstitial as one provider in the interstitial chain and reports its events to
 * InterstitialAdsManager. initializeProviderSDK stores the ad unit id and, on the UI thread,
 * builds a new MoPubInterstitial only when the held Activity is gone or different or no ad exists,
 * then loads unless an ad is ready. The field initializationState is shared by that setup and the
 * MoPub callbacks: instantiation moves it from 0 to 1, a load success sets it to 3, and a failure
 * sets it to 2 and advances the manager to the next provider only once.
 */
package com.galnelix.interstitialads;

import android.app.Activity;

import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.ref.WeakReference;

public final class ProviderMoPub implements InterstitialProvider, MoPubInterstitial.InterstitialAdListener {

	private InterstitialAdsManager interstitialAdsManager;
	
	private String mAdType = "image";
	private String mAdUnitId;
	private MoPubInterstitial mInterstitialAd; 
	private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
	private int initializationState = 0;

	protected ProviderMoPub(InterstitialAdsManager interstitialAdsManager) {
		this.interstitialAdsManager = interstitialAdsManager;
	}

	/**
	 * Probes for the MoPub SDK by loading its interstitial class by name; a ClassNotFoundException
	 * means the SDK is absent, and the method returns false.
	 */
	static boolean isProviderInstalled() {
		boolean providerInstalled = false;
		try {
			Class.forName("com.mopub.mobileads.MoPubInterstitial");
			providerInstalled = true;
		} catch(ClassNotFoundException e) { }
		return providerInstalled;
	}

	@Override
	public void initializeProviderSDK(final Activity activity, String ...args) {
		// args[0] must be the ad unit id; an empty args array throws here, before the UI-thread
		// task is posted.
		mAdUnitId = args[0];
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// mActivity is a weak reference and may be lost, so both the Activity and mInterstitialAd
				// are checked to detect when a new instance of mInterstitialAd is really needed.
				try {
					Activity activityCurrent = mActivity.get();

					if (activityCurrent == null || !activityCurrent.equals(activity) || mInterstitialAd == null) {
						mActivity = new WeakReference<Activity>(activity);
						// The old ad is destroyed before it is replaced, so the previous
						// MoPubInterstitial is released before a new one gets the listener.
						destroy();
						mInterstitialAd = new MoPubInterstitial(activity, mAdUnitId);
						mInterstitialAd.setInterstitialAdListener(ProviderMoPub.this);
						AdsATALog.i("#PROVIDER =MOPUB=(Interstitial) INSTANTIATED");
						// Only the first instantiation moves the state to 1; a rebuild after a
						// load or a failure keeps the earlier state.
						if (initializationState == 0) {
							initializationState = 1;
						}
					}

					// Loads only when no ready ad exists, so a resume with an ad already loaded
					// does not request another.
					if (!isAvailable()) {
						mInterstitialAd.load();
					}

				} catch (Exception exception) {
					exception.printStackTrace();
					// Any exception during setup is reported as a crash for this provider and,
					// unless the state is already 2, hands over to the next provider.
					interstitialAdsManager.initializeProviderCrash("MoPub", activity);
					if (initializationState != 2) {
						initializationState = 2;
						interstitialAdsManager.startInitializationNextProvider();
					}
				}
			}
		});
	}

	@Override
	public boolean isAvailable() {
		// Both a success callback (state 3) and MoPub's own isReady must hold.
		if (initializationState == 3 && mInterstitialAd != null && mInterstitialAd.isReady()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void showAd() {
		if (mInterstitialAd != null) {
			mInterstitialAd.show();
			// A new load is requested right after show, so a later call can find an ad ready.
			mInterstitialAd.load();
		}
	}
	
	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		// Actions are ignored while no ad exists, so a RESUME before any ad has been created does
		// not build one.
		if (mInterstitialAd != null) {
			switch (action) {
				case RESUME: 
					initializeProviderSDK(activity, this.mAdUnitId);
					break;
				case DESTROY:
					destroy();
					break;
				default:
					break;
			}
		}
	}
	
	private void destroy() {
		if (mInterstitialAd != null) {
			mInterstitialAd.destroy();
			mInterstitialAd = null;
		}
	}
	
	@Override
	public String getAdType() {
		return mAdType;
	}
	
	@Override
	public void setAdType(String type) {
		this.mAdType = type;
	}
	
	@Override
	public int getInitializationState() {
		return initializationState;
	}

	/************* MoPub Callbacks *************/

	@Override
	public void onInterstitialClicked(MoPubInterstitial mopubInterstitial) {
		interstitialAdsManager.notifyInterstitialClicked(mAdType, "MoPub");
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
		interstitialAdsManager.notifyInterstitialClosed(mAdType, "MoPub");
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode errorCode) {
		// The guard makes repeated failures advance the provider chain only once.
		if (initializationState != 2) {
			initializationState = 2;
			interstitialAdsManager.startInitializationNextProvider();
		}
		AdsATALog.i("#PROVIDER =MOPUB=(ImageInterstitial) AD UNAVAILABLE.");
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
		initializationState = 3;
		interstitialAdsManager.providerLoadedSuccess("MoPub", mAdType);
		AdsATALog.i("#PROVIDER =MOPUB=(ImageInterstitial) AD AVAILABLE");
		if (interstitialAdsManager.isFirstAdLoad()) {
			interstitialAdsManager.notifyFirstInterstitialLoad("MoPub");
		}
	}
	
	@Override
	public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
		interstitialAdsManager.notifyInterstitialStarted(mAdType, "MoPub");
	}

}
