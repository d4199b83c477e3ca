// Stand-in for StartApp's banner view (com.startapp.android.publish.banner.Banner): a plain,
// empty View; no ad is loaded.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
	public Banner(Context pContext) {
		super(pContext);
	}
}
