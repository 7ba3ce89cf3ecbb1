/*
 * Connects a native game layer to the TnkSession ad SDK. Native code calls these static methods,
 * and most of them copy their arguments into a Runnable that runs on the UI thread of the stored
 * activity. Results travel back asynchronously through the native sendMessage, tagged with a
 * message code and the caller's handle id. Those replies come either from ServiceCallback handlers
 * or from the two listener classes at the end. setCurrentActivity must run first, since every
 * other method uses the shared static activity and most call runOnUiThread on it.
 */
package com.tnkfactory.ad.cocos2dx;

import android.app.Activity;
import android.content.Context;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.VideoAdListener;

public class TnkAdCocos2dxPlugin {
	
    /**
     * Message codes for replies from the ServiceCallback handlers. They do not overlap the codes 1
     * to 5 sent by the listener classes, so one what value always identifies one kind of reply.
     */
    private static final int ON_RETURN_WITHDRAW_POINT = 10;
    private static final int ON_RETURN_QUERY_POINT = 11;
    private static final int ON_RETURN_PURCHASE_ITEM = 12;
    private static final int ON_RETURN_QUERY_PUBSTATE = 13;
    /**
     * Shared by every method and null until setCurrentActivity runs; any method that calls
     * runOnUiThread on it before then fails with NullPointerException.
     */
    private static Activity currentActivity = null;
    
    /**
     * Calling this again replaces the activity for all later work, including Runnables already
     * queued, because run() reads the static field at the moment it executes.
     */
    public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
		TnkSession.a((Context) currentActivity);
	}

    public static void setUserName(String name) {
    	Logger.b("plugin setUserName() name = " + name);
    	// Runs on the calling thread rather than being posted to the UI thread like most methods
    	// here.
    	TnkSession.b((Context) currentActivity, name);
	}
    
    public static void applicationStarted() {
    	// runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
    	// queues it, so this method may return before the session call happens.
    	currentActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Logger.b("plugin applicationStarted()");
    			TnkSession.b((Context) currentActivity);
    		}
    	});
    }
	
	public static void actionCompleted() {
    	currentActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Logger.b("plugin actionCompleted()");
    			TnkSession.c((Context) currentActivity);
    		}
    	});
	}
	
	public static void actionCompleted(final String actionName) {
    	currentActivity.runOnUiThread(new Runnable() {
    		// The Runnable keeps its own copy of the argument, filled by setArgs before it is
    		// handed over; inside run() this field shadows the method parameter of the same name.
    		// The same pattern recurs in the methods below.
    		private String actionName;
    		// Returns this so the call can be chained straight into the runOnUiThread argument; it
    		// is evaluated on the calling thread, before any posting.
    		public Runnable setArgs(String name) {
    			this.actionName = name;
    			return this;
    		}
    		@Override
    		public void run() {
    			Logger.b("plugin actionCompleted() with actionName = " + actionName);
    			TnkSession.c((Context) currentActivity, actionName);
    		}
    	}.setArgs(actionName));
	}
	
	public static void buyCompleted(final String actionName) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String actionName;
    		public Runnable setArgs(String name) {
    			this.actionName = name;
    			return this;
    		}
    		@Override
    		public void run() {
    			Logger.b("plugin actionCompleted() with actionName = " + actionName);
    			TnkSession.d((Context) currentActivity, actionName);
    		}
    	}.setArgs(actionName));
	}
	
	public static void showAdList() {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.b("plugin showAdList()");
				TnkSession.a(currentActivity);
			}
		});
	}
	
	public static void showAdList(final String title) {
		currentActivity.runOnUiThread(new Runnable() {
			private String title;
			public Runnable setArgs(String t) {
				title = t;
				return this;
			}
			@Override
			public void run() {
				Logger.b("plugin showAdList() with title = " + title);
				TnkSession.a(currentActivity, title);
			}
		}.setArgs(title));
	}
	
	public static void popupAdList() {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.b("plugin popupAdList()");
				TnkSession.b(currentActivity);
			}
		});
	}
	
	public static void popupAdList(final String title) {
		currentActivity.runOnUiThread(new Runnable() {
			private String title;
			public Runnable setArgs(String t) {
				title = t;
				return this;
			}
			@Override
			public void run() {
				Logger.b("plugin popupAdList() with title = " + title);
				TnkSession.b(currentActivity, title);
			}
		}.setArgs(title));
	}
	
	public static void popupAdList(final String title, final int handleId) {
		currentActivity.runOnUiThread(new Runnable() {
			private String title;
			private int handleId;
			
			public Runnable setArgs(String t, int h) {
				title = t;
				handleId = h;
				return this;
			}
			
			@Override
			public void run() {
				Logger.b("plugin popupAdList() with title = " + title);
				// Each call builds a new listener bound to handleId, so every event it reports
				// carries the id the caller chose; two calls using the same id produce replies
				// that cannot be told apart.
				TnkSession.a(currentActivity, title, new Cocos2dxTnkAdListener(handleId));
			}
		}.setArgs(title, handleId));
	}
	
	/**
	 * promotionapp 기능 사용 메서드
	 */
	public static void popupMoreApps() {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.b("plugin popupMoreApps()");
				TnkSession.e(currentActivity);
			}
		});
	}
		
	public static void popupMoreApps(final String title) {
		currentActivity.runOnUiThread(new Runnable() {
			private String title;
			public Runnable setArgs(String t) {
				title = t;
				return this;
			}
			@Override
			public void run() {
				Logger.b("plugin popupMoreApps() with title = " + title);
				TnkSession.f(currentActivity, title);
			}
		}.setArgs(title));
	}
	
	public static void popupMoreApps(final String title, final int handleId) {
		currentActivity.runOnUiThread(new Runnable() {
			private String title;
			private int handleId;
			
			public Runnable setArgs(String t, int h) {
				title = t;
				handleId = h;
				return this;
			}
			
			@Override
			public void run() {
				Logger.b("plugin popupMoreApps() with title = " + title);
				// Same flow as popupAdList with a handle id, but through a different session
				// method.
				TnkSession.c(currentActivity, title, new Cocos2dxTnkAdListener(handleId));
			}
		}.setArgs(title, handleId));
	}

	/**
	 * InterstitialAd 기능 사용 메서드
	 */
	public static void prepareInterstitialAd(final String placement) {
		// This log line runs on the calling thread before the post, while the one inside run()
		// marks when the session call actually happens.
		Logger.b("plugin call prepareInterstitalAd() : " + placement);
    	currentActivity.runOnUiThread(new Runnable() {
    		private String placement;
    		public Runnable setArgs(String p) {
    			this.placement = p;
    			return this;
    		}
    		@Override
    		public void run() {
    			Logger.b("plugin prepareInterstitalAd() : " + placement);
    			TnkSession.d(currentActivity, placement);
    		}
    	}.setArgs(placement));
	}

	public static void prepareInterstitialAd(final String placement, final int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String placement;
    		private int handleId;
    		
    		public Runnable setArgs(String p, int h) {
    			this.placement = p;
    			this.handleId = h;
    			return this;
    		}
    		
    		@Override
    		public void run() {
    			Logger.b("plugin prepareInterstitialAd() : " + placement + ", " + handleId);
    			// The listener reports load, show, close and failure events for this placement
    			// back to native code under handleId.
    			TnkSession.b(currentActivity, placement, new Cocos2dxTnkAdListener(handleId));
    		}
    	}.setArgs(placement, handleId));
	}

	public static void showInterstitialAd(final String placement) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String placement;
    		public Runnable setArgs(String p) {
    			this.placement = p;
    			return this;
    		}
    		@Override
    		public void run() {
    			Logger.b("plugin showInterstitialAd()");
    			TnkSession.e(currentActivity, placement);
    		}
    	}.setArgs(placement));		
	}
	
	public static void showInterstitialAd() {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.b("plugin showInterstitialAd()");
				TnkSession.c(currentActivity);
			}
		});
	}
	
	/**
	 * Synchronous query on the calling thread; the result is returned directly instead of through
	 * sendMessage.
	 */
	public static boolean isInterstitialAdVisible() {
		return TnkSession.d(currentActivity);
	}
	
	/**
	 * VideoAd 기능 사용 메서드
	 */
	public static void prepareVideoAd() {
    	currentActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
        		// With no placement argument, a fixed placement literal is used. showVideoAd()
        		// uses the same literal, so the two no-argument calls address one placement. The
        		// null listener means this load sends no messages back to native code.
        		TnkSession.a(currentActivity, "__tnk_cpc__", null, true);
    		}
    	});		
	}

	public static void prepareVideoAd(final String placement) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String placement;
    		public Runnable setArgs(String p) {
    			this.placement = p;
    			return this;
    		}
    		@Override
    		public void run() {
        		TnkSession.a(currentActivity, placement, null, true);
    		}
    	}.setArgs(placement));
	}

	public static void prepareVideoAd(final String placement, final int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String placement;
    		private int handleId;
    		
    		public Runnable setArgs(String p, int h) {
    			this.placement = p;
    			this.handleId = h;
    			return this;
    		}
    		
    		@Override
    		public void run() {
        		// Identical to prepareVideoAdOnce except for the last argument: true here, false
        		// there.
        		TnkSession.a(currentActivity, placement, new Cocos2dxVideoAdListener(handleId), true);
    		}
    	}.setArgs(placement, handleId));		
	}
	
    public static void prepareVideoAdOnce(final String placement, final int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String placement;
    		private int handleId;
    		
    		public Runnable setArgs(String p, int h) {
    			this.placement = p;
    			this.handleId = h;
    			return this;
    		}
    		
    		@Override
    		public void run() {
        		TnkSession.a(currentActivity, placement, new Cocos2dxVideoAdListener(handleId), false);
    		}
    	}.setArgs(placement, handleId));		
	}

	public static void showVideoAd() {
    	currentActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			TnkSession.c(currentActivity, "__tnk_cpc__");
    		}
    	});		
	}

	public static void showVideoAd(final String placement) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String placement;
    		public Runnable setArgs(String p) {
    			this.placement = p;
    			return this;
    		}
    		@Override
    		public void run() {
    			TnkSession.c(currentActivity, placement);
    		}
    	}.setArgs(placement));		
	}

	/**
	 * Synchronous like isInterstitialAdVisible, so the answer reflects the session state at the
	 * moment of the call.
	 */
	public static boolean hasVideoAd(final String placement) {
		return TnkSession.e((Context) currentActivity, placement);
	}

	/**
	 * The point total is never returned; it arrives later through sendMessage with code 11 and the
	 * handle id given here.
	 */
	public static void queryPoint(final int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private int handleId;
    		public Runnable setArgs(int h) {
    			this.handleId = h;
    			return this;
    		}
    		@Override
    		public void run() {
				Logger.b("plugin queryPoint() with handleId = " + handleId);
				TnkSession.b(currentActivity, false, new ServiceCallback() {
					@Override
					public void a(Context context, Object retObj) {
						// The reply is cast to Integer and sent as decimal text, so 250 becomes
						// "250"; a reply of any other type makes the cast throw
						// ClassCastException.
						String ret = String.valueOf((Integer)retObj);
						Logger.b("plugin queryPoint() on return = " + ret);
						// handleId here is the Runnable's field, captured by the inner callback,
						// so the reply carries the id from the original call.
						sendMessage(ON_RETURN_QUERY_POINT, handleId, ret);
					}
				});
    		}
    	}.setArgs(handleId));
	}

	public static void withdrawPoints(final String key, final int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private int handleId;
    		private String key;
    		public Runnable setArgs(String k, int h) {
    			this.key = k;
    			this.handleId = h;
    			return this;
    		}
    		@Override
    		public void run() {
				Logger.b("plugin withdrawPoints() with handleId = " + handleId);
				// key is passed through unchanged, and the reply is handled exactly like
				// queryPoint's but is tagged with code 10.
				TnkSession.a(currentActivity, key, false, new ServiceCallback() {
					@Override
					public void a(Context context, Object retObj) {
						String ret = String.valueOf((Integer)retObj);
						Logger.b("plugin withdrawPoints() on return = " + ret);
						sendMessage(ON_RETURN_WITHDRAW_POINT, handleId, ret);
					}
				});
    		}
    	}.setArgs(key, handleId));
	}
	
	public static void purchaseItem(final int itemId, final String itemKey, final int callbackId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private int itemId;
    		private String itemKey;
    		private int callbackId;
    		public Runnable setArgs(int i, String k, int c) {
    			this.itemId = i;
    			this.itemKey = k;
    			this.callbackId = c;
    			return this;
    		}
    		@Override
    		public void run() {
				Logger.b("plugin purchaseItem() with callback id = " + callbackId);
				TnkSession.a(currentActivity, itemId, itemKey, false, new ServiceCallback() {
					@Override
					public void a(Context context, Object retObj) {
						// The reply is a long array whose first two entries are joined with a
						// comma, so {1200, 7} is sent as "1200,7"; an array shorter than two
						// throws ArrayIndexOutOfBoundsException.
						long[] arr = (long[])retObj;
						String ret = String.valueOf(arr[0]) + "," + String.valueOf(arr[1]);
						Logger.b("plugin purchaseItem() on return = " + ret);
						// callbackId plays the same tagging role that handleId plays in the other
						// reply methods.
						sendMessage(ON_RETURN_PURCHASE_ITEM, callbackId, ret);
					}
				});
    		}
    	}.setArgs(itemId, itemKey, callbackId));
	}
	
	public static void queryPublishState(final int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private int handleId;
    		public Runnable setArgs(int h) {
    			this.handleId = h;
    			return this;
    		}
    		@Override
    		public void run() {
				Logger.b("plugin queryPublishState() with handleId = " + handleId);
				// Same reply handling as queryPoint, tagged with code 13.
				TnkSession.a(currentActivity, false, new ServiceCallback() {
					@Override
					public void a(Context context, Object retObj) {
						String ret = String.valueOf((Integer)retObj);
						Logger.b("plugin queryPublishState() on return = " + ret);
						sendMessage(ON_RETURN_QUERY_PUBSTATE, handleId, ret);
					}
				});
    		}
    	}.setArgs(handleId));
		
	}
	
	/**
	 * Turns each listener event into a sendMessage call with a fixed code from 1 to 4 and the
	 * handle id given at construction. An int payload is sent as decimal text; events without one
	 * send an empty string.
	 */
	private static class Cocos2dxTnkAdListener implements TnkAdListener {

		/**
		 * Protected so the video subclass can tag its extra event with the same id.
		 */
		protected int handleId = 0;
		
		public Cocos2dxTnkAdListener(int handleId) {
			this.handleId = handleId;
		}


		@Override
		public void a(int nextAction) {
			String ret = String.valueOf(nextAction);
			Logger.b("plugin TnkAdListener.onClose() : " + ret);
			// Code 1 carries nextAction as text, so a value of 2 is sent as "2".
			sendMessage(1, handleId, ret);
		}

		@Override
		public void b(int adType) {
			String ret = String.valueOf(adType);
			Logger.b("plugin TnkAdListener.onFailure() : " + ret);
			// Code 2 carries adType as text in the same way.
			sendMessage(2, handleId, ret);
		}

		@Override
		public void b() {
			Logger.b("plugin TnkAdListener.onLoad() ");
			sendMessage(3, handleId, "");
		}

		@Override
		public void a() {
			Logger.b("plugin TnkAdListener.onShow() ");
			sendMessage(4, handleId, "");
		}
		
	}
	
	/**
	 * Adds code 5 for the boolean event, sent as "1" for true and "0" for false; codes 1 to 4 are
	 * inherited unchanged.
	 */
	private static class Cocos2dxVideoAdListener extends Cocos2dxTnkAdListener implements VideoAdListener {

		public Cocos2dxVideoAdListener(int handleId) {
			super(handleId);
		}

		@Override
		public void a(boolean completed) {
			Logger.b("plugin TnkAdListener.onVideoCompleted() ");
			if (completed) {
				sendMessage(5, handleId, "1");
			} else {
				sendMessage(5, handleId, "0");
			}
		}

	}
    
    /**
     * Implemented in native code through JNI; calling it before a native library providing it is
     * loaded throws UnsatisfiedLinkError. Arguments are the message code, the handle id and a text
     * payload.
     */
    public static native void sendMessage(int what, int handleId, String msg);
    
}
