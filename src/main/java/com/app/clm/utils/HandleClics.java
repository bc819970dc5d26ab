/*
 * Dispatches clicks from the sliding drawer's buttons by resource id. The home button sets
 * CLMApplication.goHome and finishes the activity unless it is a Puzzle. The share buttons send
 * name and customText to Facebook, Google+, Twitter or Pinterest, log each started share through
 * GoogleAnalyticsTracker and show a toast when no client is found (Pinterest excepted). The return
 * value tells the caller whether the click was consumed: true for the share buttons, false for
 * home and for unknown ids.
 */
package com.app.clm.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.ShareCompat;
import android.widget.Toast;

import com.app.clm.Puzzle;
import com.app.clm.R;
import com.app.clm.application.CLMApplication;
import com.pinterest.pinit.PinIt;

import java.util.List;

public class HandleClics {
	
	/**
	 * name is used as the subject or description and customText as the body; Pinterest also gets
	 * customText as its page URL and image URL.
	 */
	public static boolean onClicSlidingDrawer(int idButton,Activity activity,String name,String customText)
	{
		switch (idButton) {

			// Consumed with no action here.
			case R.id.button_share:

				return true;

			case R.id.button_home:

				if (!(activity instanceof Puzzle)) {
					CLMApplication.goHome = true;
					activity.finish();
				}
				break;

			case R.id.share_facebook:
				boolean facebookAppFound = false;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, name);
				shareIntent.putExtra(Intent.EXTRA_TEXT, customText);

				// Lists every activity that can handle a plain-text send; the first whose class
				// name contains "facebook" is launched directly.
				List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
				for (ResolveInfo info : matches) {
					if (info.activityInfo.name.contains("facebook")) {
						ActivityInfo activityInfo = info.activityInfo;
						ComponentName name2 = new ComponentName(
								activityInfo.applicationInfo.packageName,
								activityInfo.name);
						// Setting an explicit component skips the chooser, and NEW_TASK with
						// RESET_TASK_IF_NEEDED start the client in its own task.
						shareIntent
						.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name2);
						activity.startActivity(shareIntent);
						facebookAppFound = true;
						GoogleAnalyticsTracker.share("Facebook", "Share", customText);
						break;
					}
				}
				if (!facebookAppFound) {
					Toast.makeText(activity, "No se encuentra el cliente de facebook",
							Toast.LENGTH_LONG).show();
				}
				return true;

			case R.id.share_google:
				// With a fixed package and no matching app, startActivity throws
				// ActivityNotFoundException, which the catch turns into a toast.
				try {
					Intent shareIntentGoogle = ShareCompat.IntentBuilder.from(activity)
							.setText(customText)
							.setSubject(name)
							.setType("text/plain")
							.getIntent()
							.setPackage("com.google.android.apps.plus");
					activity.startActivity(shareIntentGoogle);
					GoogleAnalyticsTracker.share("GooglePlus", "Share", customText);

				} catch (Exception e) {
					Toast.makeText(activity, "No se encuentra el cliente de google+",
							Toast.LENGTH_LONG).show();
				}

				return true;

			case R.id.share_tweeter:
				boolean found = false;
				Intent shareIntent2 = new Intent(Intent.ACTION_SEND);
				shareIntent2.setType("text/plain");
				shareIntent2.putExtra(Intent.EXTRA_SUBJECT, name);
				shareIntent2.putExtra(Intent.EXTRA_TEXT, customText);

				List<ResolveInfo> matches2 = activity.getPackageManager().queryIntentActivities(shareIntent2, 0);
				for (ResolveInfo info : matches2) {
					// Unlike the Facebook case, only an exact class-name match counts.
					if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
						ActivityInfo activityInfo = info.activityInfo;
						ComponentName name2 = new ComponentName(
								activityInfo.applicationInfo.packageName,
								activityInfo.name);
						shareIntent2
						.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent2
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent2.setComponent(name2);
						activity.startActivity(shareIntent2);
						found = true;
						GoogleAnalyticsTracker.share("Twitter", "Share", customText);
						break;
					}
				}
				if (!found) {
					Toast.makeText(activity, "No se encuentra el cliente de tweeter",
							Toast.LENGTH_LONG).show();
				}
				return true;

			case R.id.share_p:
				// Any failure is dropped silently, with no toast and no analytics hit.
				try {
					PinIt p = new PinIt();
					PinIt.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
					p.setUrl(customText);
					p.setDescription(name);
					p.setImageUrl(customText);
					p.doPinIt(activity);
					GoogleAnalyticsTracker.share("Pinterest", "Share", customText);

				} catch (Exception e) {

				}
				return true;

		}
		return false;
	}
}
