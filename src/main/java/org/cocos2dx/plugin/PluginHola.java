/*
 * Connects the plugin ads interface to UPAdsSdk, covering a rewarded video ad and an interstitial
 * ad. The constructor loads the rewarded video and registers a listener that forwards its events
 * to AdsWrapper. The interstitial is created lazily on the main thread by loadAds, shown by
 * showAds and released by destroyAds. Context must be an Activity, because both ad types cast it.
 * The analytics-style methods only write to the log or do nothing.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPInterstitialAd;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内置analytics和广告实现
 */
public class PluginHola implements InterfaceAds {

    /**
     * Static, so every instance shares it and each new instance overwrites it; loadAds reads it
     * later to build the interstitial.
     */
    private static Context mContext = null;

    protected static String TAG = "PluginHola";
    
    /**
     * Stays null until loadAds runs on the main thread, and is set back to null by destroyAds.
     */
    private UPInterstitialAd holaInterstitialAd;
    private UPRewardVideoAd mHolaRewardedVideoAd;
    
    /**
     * Casting aContext to Activity throws ClassCastException for any other Context. Debug mode is
     * on from here until setDebugMode changes it.
     */
    public PluginHola(Context aContext) {
        mContext = aContext;
        UPAdsSdk.setDebuggable(true); //Open Sdk debug mode
        mHolaRewardedVideoAd = UPRewardVideoAd.getInstance((Activity)aContext);
        mHolaRewardedVideoAd.load(new UPRewardVideoLoadCallback() {
      	  @Override
      	  public void onLoadSuccessed() {
      	    Log.d(TAG, "onLoadSuccessed");
      	  }

      	  @Override
      	  public void onLoadFailed() {
      		  Log.d(TAG, "onLoadFailed");
      	  }
      	});
        mHolaRewardedVideoAd.setUpVideoAdListener(new UPRewardVideoAdListener() {
        	@Override
        	public void onVideoAdDisplayed() {
        		Log.d(TAG, "onVideoAdDisplayed");
        		// Each listener event reaches AdsWrapper as an integer code: 1 displayed, 2
        		// closed, 3 rewarded, 6 not rewarded. A click reports nothing.
        		AdsWrapper.onAdsResult(PluginHola.this, 1, "");
        	}
        	@Override
        	public void onVideoAdClosed() {
        		Log.d(TAG, "onVideoAdClosed");
        		AdsWrapper.onAdsResult(PluginHola.this, 2, "");
        	}

        	@Override
        	public void onVideoAdClicked() {
        	}

        	@Override
        	public void onVideoAdReward() {
        		Log.d(TAG, "onVideoAdReward");
        		AdsWrapper.onAdsResult(PluginHola.this, 3, "");
        	}
        	
        	@Override
        	public void onVideoAdDontReward(String reason) {
        		Log.d(TAG, "onVideoAdDontReward");
        		// The SDK's reason string becomes the result message, whereas the other codes send
        		// an empty string.
        		AdsWrapper.onAdsResult(PluginHola.this, 6, reason);
        	}
        });
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {

    }
    
    @Override
    public void setDebugMode(boolean isDebugMode) {
        UPAdsSdk.setDebuggable(isDebugMode);
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    public void init(JSONObject devInfo) {
        // A missing "Param1", "Param2" or "Param3" key throws JSONException before anything is
        // logged; the exception is only printed.
        try {
            String param1 = devInfo.getString("Param1");
            String param2 = devInfo.getString("Param2");
            String param3 = devInfo.getString("Param3");
            Log.d(TAG, "init");
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    
    public void log(String msg)
    {
        Log.i("HolaAnalysis", "log:" + msg);
    }
    
    public void logParam(JSONObject msg) {        
    }
    
    public void count(String msg) {
        Log.i("HolaAnalysis", "count:" + msg);
    }

    @Override
    public void showAds(Hashtable<String, String> adsInfo, int pos) {

    }

    @Override
    public void hideAds(Hashtable<String, String> adsInfo) {

    }
    
    @Override
    public void queryPoints() {
    }

    @Override
    public void spendPoints(int pointValue) {
    }
    
    /*
     * check is video ads ready
     */
  	public boolean isReady() {
  	  // Returns false while the field is null, so callers never dereference it.
  	  if (mHolaRewardedVideoAd != null) {
  		  return mHolaRewardedVideoAd.isReady();
  	  } else {
  		  return false;
  	  }
  	}
  	
  	/*
  	 * request video ads data
  	 */
  	public void preloadVideo() {
  		PluginWrapper.runOnMainThread(new Runnable() {
  			
  			@Override
  			public void run() {
  				// Reloads the same instance created in the constructor instead of making a new
  				// one.
  				if (mHolaRewardedVideoAd != null) {
  					mHolaRewardedVideoAd.load(new UPRewardVideoLoadCallback() {
  						@Override
  					  	public void onLoadSuccessed() {
  					    	Log.d(TAG, "onLoadSuccessed");
  					  	}
  						
  					  	@Override
  					  	public void onLoadFailed() {
  						  Log.d(TAG, "onLoadFailed");
  					  	}
  					});
  				}
  			}
  		});
  	}
  	
	public boolean isAdsReady() {
		boolean result = false;
		if (holaInterstitialAd != null) {
			try {
				// Any exception from the SDK's readiness check is swallowed, leaving result false.
				result = holaInterstitialAd.isReady();
			} catch (Exception e) {}
		}
		return result;
	}
	
	public String getAdsConfig() {
		String result = "";
		
		// Returns an empty string rather than null when the SDK has no config for "spin".
		JSONObject abtConfig = UPAdsSdk.getAbtConfig("spin");
		if (abtConfig != null) {
			result = abtConfig.toString();
		}
		return result;
	}

	/*
	 * show interstitial ads
	 */
	public void showAds() {
		// When no interstitial is ready, this call only starts a load and shows nothing, so the
		// caller must call showAds again later.
		if (isAdsReady()) {
			PluginWrapper.runOnMainThread(new Runnable() {
				public void run() {
					try {
						if (holaInterstitialAd != null) {
							holaInterstitialAd.show();
						}
					} catch (Exception e) {}
				}
			});
		} else {
			loadAds();
		}
	}
	
	/*
	 * load interstitial ads
	 */
	public void loadAds() {
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				if (holaInterstitialAd == null) {
					// The interstitial is built only once and reused by each later load until
					// destroyAds clears it.
					holaInterstitialAd = new UPInterstitialAd((Activity) mContext, "插屏广告");
				}
				holaInterstitialAd.load();
			}
		});
	}
	
  	/*
  	 * destroy interstitial ads
  	 */
	public void destroyAds() {
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				if (holaInterstitialAd != null) {
					holaInterstitialAd.destroy();
				}
				// Clearing the field on the main thread makes isAdsReady return false until loadAds
				// creates and loads another, even if no ad was ever created.
				holaInterstitialAd = null;
			}
		});
	}
	
	/*
	 * show video ads
	 */
	public void show() {
	  	// Readiness is checked on the calling thread and again on the main thread, because the
	  	// ad's state can change before the posted task runs.
	  	if (isReady()) {
	  		PluginWrapper.runOnMainThread(new Runnable() {

	  			@Override
	  			public void run() {
	  		  		if (mHolaRewardedVideoAd.isReady()) {
	  		  			mHolaRewardedVideoAd.show("激励广告");
	  		  		}
	  			}
	  		});
	  	} else {
	  		// Unlike showAds, this path does not start a load; preloadVideo must be called to
	  		// fetch another video.
	  		Log.w(TAG, "Ads is not ready");
	  	}
	}

	public void logPayment(JSONObject params) {
	}

	public void guestLogin(String guestId) {
	}

	public void facebookLogin(JSONObject fbUser) {
		
	}
}
