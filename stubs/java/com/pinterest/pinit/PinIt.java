// Stand-in for Pinterest's PinIt SDK (not served by any registry): opens the pin-create page with an intent.
package com.pinterest.pinit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PinIt {

	private static String partnerId;

	private String url;
	private String imageUrl;
	private String description;

	public PinIt() {
	}

	public static void setPartnerId(String id) {
		partnerId = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void doPinIt(Context context) {
		// https://www.pinterest.com/pin/create/button/?url=..&media=..&description=..
		Uri.Builder builder = new Uri.Builder().scheme("https").authority("www.pinterest.com")
				.path("/pin/create/button/");
		if (url != null)
			builder.appendQueryParameter("url", url);
		if (imageUrl != null)
			builder.appendQueryParameter("media", imageUrl);
		if (description != null)
			builder.appendQueryParameter("description", description);

		Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
		intent.putExtra("url", url);
		intent.putExtra("media", imageUrl);
		intent.putExtra("description", description);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
