/* Stand-in for the stats service's SDK (not served anywhere): the two calls Main makes, which the
 * real SDK uses to report app starts. This one reports nothing. */
package com.tbstudio.appcenter.statsystem;

import android.content.Context;

public class StatClient {

	public static void StartClient(Context context) {
	}

	public static void onCreate(Context context) {
	}
}
