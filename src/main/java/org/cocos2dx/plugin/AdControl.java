/*
 * Abstract base for one ad slot: it keeps the slot's numeric id, its ad unit string, a Handler and
 * the owning InterfaceAds adapter, and leaves show, preload and isloaded to subclasses.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public abstract class AdControl {
		/**
		 * Because the field is static, one random UUID is made when the class loads and is shared
		 * by every instance.
		 */
		protected static String uuid = UUID.randomUUID().toString();
		protected String ads_unit_id = "";
		protected int my_id = -1;
		protected boolean is_loaded = false;
		protected Handler m_handler = null;
		protected InterfaceAds m_adapter = null;
		
		AdControl(Context context, int ads_id, String ads_unit, Handler handler, InterfaceAds adapter) { 
			ads_unit_id = ads_unit;
			my_id = ads_id;
			m_handler = handler;
			m_adapter = adapter;
		}
		
		public int getID() {
			return my_id;
		}
		
		public void setID(int id) {
			my_id = id;
		}
		
		public String getUnitID() {
			return ads_unit_id;
		}

        public abstract void show();
		public abstract void preload();
		public abstract boolean isloaded();
        
		public void destroy() {
		}
	    
	    protected boolean isMainThread() {
	        // Returns false on a thread with no Looper, since myLooper returns null there.
	        return Looper.getMainLooper() == Looper.myLooper();
	    }

	}
