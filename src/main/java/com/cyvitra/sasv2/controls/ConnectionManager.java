/*
 * Reports whether the device has a connected active network, caching a ConnectivityManager in a
 * static field the first time one is needed.
 */
package com.cyvitra.sasv2.controls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {

	private static ConnectivityManager manager=null;

	/**
	 * Returns false for a null context or when there is no active network; when the cache is still
	 * empty it fills it and retries through a recursive call.
	 */
	public static boolean isConnectingToInternet(Context _context) {

		boolean isConnecting = false;
		if(_context!=null)
		{
			if(getConnectivityManager(_context)!= null)
			{
				NetworkInfo net = getConnectivityManager(_context).getActiveNetworkInfo();
				if (net!= null)
					isConnecting = net.isConnected();
			}else{
				initConnetivityManager(_context);
				isConnecting = isConnectingToInternet(_context);
			}

		}

		return isConnecting;
	}

	private static ConnectivityManager getConnectivityManager(Context _context)
	{
		return manager;
	}

	private static void initConnetivityManager(Context _context)
	{

		manager =
				(ConnectivityManager)
				_context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

}
