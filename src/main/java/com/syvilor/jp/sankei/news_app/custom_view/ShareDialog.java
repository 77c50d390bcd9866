/*
 * Builds a share dialog for one news item and carries out the share action the user picks.
 * onCreateDialog wraps the view from createView in an AlertDialog with a close button and keeps
 * that dialog in m_Dialog. createView reads the item from the fragment arguments into
 * m_ContentsData, scales the sizes in the layout by Utility.getScale(), and attaches a click
 * handler to each of six buttons. Each handler sends a social hit to the application's analytics
 * for the news detail screen, then starts another app, opens a browser or fills the clipboard, and
 * finally dismisses m_Dialog.
 */
package com.syvilor.jp.sankei.news_app.custom_view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.utility.GoogleAnalyticsApplication;
import com.syvilor.jp.sankei.news_app.utility.Utility;

/**
 * Must be built with a Bundle holding a serializable ContentsData under the key "ContentsData",
 * because createView reads it without a null check.
 */
public class ShareDialog extends DialogFragment {

	/**
	 * Set in onCreateDialog and read by every click handler and by isShowing; it stays null until
	 * the dialog has been created.
	 */
	AlertDialog m_Dialog = null;
	/**
	 * Filled in createView and read later by the click handlers, so every handler sees the item
	 * that was in the arguments when the view was built.
	 */
	ContentsData m_ContentsData = null;

	/**
	 * The framework recreates a fragment through its no-argument constructor and then restores the
	 * arguments, so the item still reaches createView after a recreation.
	 */
	@Deprecated
	public ShareDialog() {
	}

	/**
	 * Stores the bundle as fragment arguments rather than in a field, so it outlives the fragment
	 * being recreated.
	 */
	public ShareDialog(Bundle bundle) {
		setArguments(bundle);
	}

	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The view is built before create() is called, so all six buttons are already wired when
		// the dialog first appears.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(createView());
		// A null listener means the close button only dismisses the dialog and does nothing else.
		builder.setNegativeButton(R.string.close, null);

		// Kept so that the click handlers can close the dialog themselves once their action has
		// started.
		m_Dialog = builder.create();

		return m_Dialog;
	}

	/**
	 * Every size here is a base pixel value multiplied by Utility.getScale() and cut down to an
	 * int. With a scale of 1.5, the 30 margins become 45, the 250 cell widths become 375, the 200
	 * button sides become 300 and the 36 text size becomes 54 px. With a scale of 1.33, a margin
	 * of 30 gives 39.9, which truncates to 39.
	 */
	private View createView() {
        // Layoutを設定
		LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getSerializable returns a deserialized object, so later changes to the caller's
		// ContentsData do not show up here.
		m_ContentsData = (ContentsData)getArguments().getSerializable("ContentsData");

		RelativeLayout layout = (RelativeLayout) li.inflate(R.layout.share, null);

		// The casts assume these views sit in a TableLayout, and that the cells and buttons below
		// sit in a TableRow and a LinearLayout; a change to the layout file that breaks this
		// throws ClassCastException.
		TableLayout.LayoutParams params = (TableLayout.LayoutParams) layout.findViewById(R.id.share_upper_layout).getLayoutParams();
		params.topMargin = (int)(Utility.getScale() * 30);
		params.bottomMargin = (int)(Utility.getScale() * 30);
		params = (TableLayout.LayoutParams) layout.findViewById(R.id.share_lower_layout).getLayoutParams();
		params.bottomMargin = (int)(Utility.getScale() * 30);

		// Each of the six share cells gets the same scaled width so the columns line up.
		TableRow.LayoutParams params_txt = (TableRow.LayoutParams) layout.findViewById(R.id.twitter).getLayoutParams();
		params_txt.width = (int)(Utility.getScale() * 250);
		params_txt = (TableRow.LayoutParams) layout.findViewById(R.id.facebook).getLayoutParams();
		params_txt.width = (int)(Utility.getScale() * 250);
		params_txt = (TableRow.LayoutParams) layout.findViewById(R.id.line).getLayoutParams();
		params_txt.width = (int)(Utility.getScale() * 250);
		params_txt = (TableRow.LayoutParams) layout.findViewById(R.id.mail).getLayoutParams();
		params_txt.width = (int)(Utility.getScale() * 250);
		params_txt = (TableRow.LayoutParams) layout.findViewById(R.id.browser).getLayoutParams();
		params_txt.width = (int)(Utility.getScale() * 250);
		params_txt = (TableRow.LayoutParams) layout.findViewById(R.id.url_copy).getLayoutParams();
		params_txt.width = (int)(Utility.getScale() * 250);

		((TextView) layout.findViewById(R.id.twitter_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX , 36 * Utility.getScale());
		((TextView) layout.findViewById(R.id.facebook_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX , 36 * Utility.getScale());
		((TextView) layout.findViewById(R.id.line_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX , 36 * Utility.getScale());
		((TextView) layout.findViewById(R.id.mail_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX , 36 * Utility.getScale());
		((TextView) layout.findViewById(R.id.browser_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX , 36 * Utility.getScale());
		((TextView) layout.findViewById(R.id.url_copy_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX , 36 * Utility.getScale());

		// Twitter
		Button twitter_button = (Button)layout.findViewById(R.id.twitter_button);
		// Changing the LayoutParams object in place works here because the view is not yet
		// attached, so the new values apply at the first layout pass.
		LinearLayout.LayoutParams Ext_params = (LinearLayout.LayoutParams) twitter_button.getLayoutParams();
		Ext_params.width = (int)(Utility.getScale() * 200);
		Ext_params.height = (int)(Utility.getScale() * 200);
		Ext_params.bottomMargin = (int)(Utility.getScale() * 30);
		twitter_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getActivity().getApplication();

				// Build and send a social hit.
				HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
				socialBuilder.setNetwork("twitter");
				socialBuilder.setAction("tweet");
				// The target prefers m_strURL and falls back to m_strSpURL only when m_strURL is
				// null or empty. Every button repeats this choice.
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					socialBuilder.setTarget(m_ContentsData.m_strURL);
				}else{
					socialBuilder.setTarget(m_ContentsData.m_strSpURL);
				}
				// Custom dimension 1 uses the reverse order: it prefers m_strSpURL and falls back
				// to m_strURL when m_strSpURL is empty.
				if (m_ContentsData.m_strSpURL.length() > 0) {
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strSpURL);
				}else{
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strURL);
				}
				// The hit is sent before the share is attempted, so it is recorded even when the
				// target app is missing.
				application.sendSocial(ScreenType.NEWS_DETAIL.getScreenName(), socialBuilder);

				// setPackage limits the ACTION_SEND to one app, so no chooser appears, and if that
				// app is absent startActivity throws ActivityNotFoundException.
				Intent share_intent = new Intent();
				share_intent.setPackage("com.twitter.android");
				share_intent.setAction(Intent.ACTION_SEND);
				// The shared text is the item text, a newline, then the chosen URL. If m_strText
				// is null, only the URL is sent.
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					if (m_ContentsData.m_strText != null) {
						share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strText + "\n" + m_ContentsData.m_strURL);
					}else{
						share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strURL);
					}
				}else{
					if (m_ContentsData.m_strText != null) {
						share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strText + "\n" + m_ContentsData.m_strSpURL);
					}else{
						share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strSpURL);
					}
				}
				share_intent.setType("text/plain");
				try{
					startActivity(share_intent);
				}catch(ActivityNotFoundException anfe){
					Bundle bundle = new Bundle();
					bundle.putString("MESSAGE", getString(R.string.twitter_not_install));
					bundle.putString("POSITIVE", getString(R.string.ok));
					bundle.putBoolean("CANCELABLE", true);
					DialogFragment dialog = new SimpleDialog(bundle, null);
					dialog.show(getActivity().getSupportFragmentManager(), "TAB_FINISH_DIALOG_TAG");
				}
				// Runs whether startActivity succeeded or failed, so the share dialog closes in
				// both cases while any error dialog stays on screen.
				if (m_Dialog != null) m_Dialog.dismiss();
			}
        });

		// Facebook
		Button facebook_button = (Button)layout.findViewById(R.id.facebook_button);
		Ext_params = (LinearLayout.LayoutParams) facebook_button.getLayoutParams();
		Ext_params.width = (int)(Utility.getScale() * 200);
		Ext_params.height = (int)(Utility.getScale() * 200);
		Ext_params.bottomMargin = (int)(Utility.getScale() * 30);
		facebook_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getActivity().getApplication();

				// Build and send a social hit.
				HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
				socialBuilder.setNetwork("facebook");
				socialBuilder.setAction("share");
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					socialBuilder.setTarget(m_ContentsData.m_strURL);
				}else{
					socialBuilder.setTarget(m_ContentsData.m_strSpURL);
				}
				if (m_ContentsData.m_strSpURL.length() > 0) {
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strSpURL);
				}else{
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strURL);
				}
				application.sendSocial(ScreenType.NEWS_DETAIL.getScreenName(), socialBuilder);

				Intent share_intent = new Intent();
				share_intent.setPackage("com.facebook.katana");
				share_intent.setAction(Intent.ACTION_SEND);
				// This branch sends only the chosen URL, with no item text.
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strURL);
				}else{
					share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strSpURL);
				}
				share_intent.setType("text/plain");
				try{
					startActivity(share_intent);
				}catch(ActivityNotFoundException anfe){
					Bundle bundle = new Bundle();
					bundle.putString("MESSAGE", getString(R.string.facebook_not_install));
					bundle.putString("POSITIVE", getString(R.string.ok));
					bundle.putBoolean("CANCELABLE", true);
					DialogFragment dialog = new SimpleDialog(bundle, null);
					dialog.show(getActivity().getSupportFragmentManager(), "TAB_FINISH_DIALOG_TAG");
				}
				if (m_Dialog != null) m_Dialog.dismiss();
			}
        });

		// LINE
		Button line_button = (Button)layout.findViewById(R.id.line_button);
		Ext_params = (LinearLayout.LayoutParams) line_button.getLayoutParams();
		Ext_params.width = (int)(Utility.getScale() * 200);
		Ext_params.height = (int)(Utility.getScale() * 200);
		Ext_params.bottomMargin = (int)(Utility.getScale() * 30);
		line_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getActivity().getApplication();

				// Build and send a social hit.
				HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
				// Each handler uses its own network and action labels in the analytics hit, so
				// changing them splits the reports for that button.
				socialBuilder.setNetwork("LINE");
				socialBuilder.setAction("share");
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					socialBuilder.setTarget(m_ContentsData.m_strURL);
				}else{
					socialBuilder.setTarget(m_ContentsData.m_strSpURL);
				}
				if (m_ContentsData.m_strSpURL.length() > 0) {
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strSpURL);
				}else{
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strURL);
				}
				application.sendSocial(ScreenType.NEWS_DETAIL.getScreenName(), socialBuilder);

				Intent share_intent = new Intent();
				// Its text is built the same way as the tweet text: the item text and a newline
				// before the URL.
				share_intent.setPackage("jp.naver.line.android");
				share_intent.setAction(Intent.ACTION_SEND);
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					if (m_ContentsData.m_strText != null) {
						share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strText + "\n" + m_ContentsData.m_strURL);
					}else{
						share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strURL);
					}
				}else{
					if (m_ContentsData.m_strText != null) {
						share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strText + "\n" + m_ContentsData.m_strSpURL);
					}else{
						share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strSpURL);
					}
				}
				share_intent.setType("text/plain");
				try{
					startActivity(share_intent);
				}catch(ActivityNotFoundException anfe){
					Bundle bundle = new Bundle();
					bundle.putString("MESSAGE", getString(R.string.line_not_install));
					bundle.putString("POSITIVE", getString(R.string.ok));
					bundle.putBoolean("CANCELABLE", true);
					DialogFragment dialog = new SimpleDialog(bundle, null);
					dialog.show(getActivity().getSupportFragmentManager(), "TAB_FINISH_DIALOG_TAG");
				}
				if (m_Dialog != null) m_Dialog.dismiss();
			}
        });

		// Mail
		Button mail_button = (Button)layout.findViewById(R.id.mail_button);
		Ext_params = (LinearLayout.LayoutParams) mail_button.getLayoutParams();
		Ext_params.width = (int)(Utility.getScale() * 200);
		Ext_params.height = (int)(Utility.getScale() * 200);
		Ext_params.bottomMargin = (int)(Utility.getScale() * 30);
		mail_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getActivity().getApplication();

				// Build and send a social hit.
				HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
				socialBuilder.setNetwork("email");
				socialBuilder.setAction("share");
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					socialBuilder.setTarget(m_ContentsData.m_strURL);
				}else{
					socialBuilder.setTarget(m_ContentsData.m_strSpURL);
				}
				if (m_ContentsData.m_strSpURL.length() > 0) {
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strSpURL);
				}else{
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strURL);
				}
				application.sendSocial(ScreenType.NEWS_DETAIL.getScreenName(), socialBuilder);

				Intent share_intent = new Intent();
				// ACTION_SENDTO with an empty mailto: URI is meant to reach only mail apps, and
				// the extras supply the subject and body.
				share_intent.setAction(Intent.ACTION_SENDTO);
				share_intent.setData(Uri.parse("mailto:"));
				// The subject is m_strText as it stands, while the body holds only the chosen URL.
				share_intent.putExtra(Intent.EXTRA_SUBJECT, m_ContentsData.m_strText);


				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strURL);
				}else {
					share_intent.putExtra(Intent.EXTRA_TEXT, m_ContentsData.m_strSpURL);
				}
				// A missing mail app is logged and shown as a long toast instead of a dialog.
				try {
					startActivity(share_intent);
				} catch (ActivityNotFoundException anfe) {
					Utility.Trace(anfe);
					Toast.makeText(getActivity(), R.string.startup_mailer_error_message, Toast.LENGTH_LONG).show();
				}
				if (m_Dialog != null) m_Dialog.dismiss();
			}
        });

		// ブラウザで開く
		Button browser_button = (Button)layout.findViewById(R.id.browser_button);
		Ext_params = (LinearLayout.LayoutParams) browser_button.getLayoutParams();
		Ext_params.width = (int)(Utility.getScale() * 200);
		Ext_params.height = (int)(Utility.getScale() * 200);
		Ext_params.bottomMargin = (int)(Utility.getScale() * 30);
		browser_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getActivity().getApplication();

				// Build and send a social hit.
				HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
				socialBuilder.setNetwork("web");
				socialBuilder.setAction("browse & share");
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					socialBuilder.setTarget(m_ContentsData.m_strURL);
				}else{
					socialBuilder.setTarget(m_ContentsData.m_strSpURL);
				}
				if (m_ContentsData.m_strSpURL.length() > 0) {
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strSpURL);
				}else{
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strURL);
				}
				application.sendSocial(ScreenType.NEWS_DETAIL.getScreenName(), socialBuilder);

				Intent intent = null;

				// Both building the intent and starting it sit inside the try, so any failure,
				// including a missing browser, is only logged and the dialog still closes.
				try {
					if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
						intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(m_ContentsData.m_strURL));
					}else{
						intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(m_ContentsData.m_strSpURL));
					}
					startActivity(intent);
				} catch (Exception e) {
					Utility.Trace(e);
				}
				if (m_Dialog != null) m_Dialog.dismiss();
			}
		});

		// URLコピー
		Button url_copy_button = (Button)layout.findViewById(R.id.url_copy_button);
		Ext_params = (LinearLayout.LayoutParams) url_copy_button.getLayoutParams();
		Ext_params.width = (int)(Utility.getScale() * 200);
		Ext_params.height = (int)(Utility.getScale() * 200);
		Ext_params.bottomMargin = (int)(Utility.getScale() * 30);
		url_copy_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getActivity().getApplication();

				// Build and send a social hit.
				HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
				socialBuilder.setNetwork("web");
				socialBuilder.setAction("copy url & share");
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					socialBuilder.setTarget(m_ContentsData.m_strURL);
				}else{
					socialBuilder.setTarget(m_ContentsData.m_strSpURL);
				}
				if (m_ContentsData.m_strSpURL.length() > 0) {
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strSpURL);
				}else{
					socialBuilder.setCustomDimension(1, m_ContentsData.m_strURL);
				}
				application.sendSocial(ScreenType.NEWS_DETAIL.getScreenName(), socialBuilder);

				// Picks the URL with the same rule as the other handlers, so the copied text
				// matches the hit target.
				String strData = "";
				if (m_ContentsData.m_strURL != null && m_ContentsData.m_strURL.length() > 0) {
					strData = m_ContentsData.m_strURL;
				}else{
					strData = m_ContentsData.m_strSpURL;
				}

				// ClipData and the content ClipboardManager exist only from Honeycomb on; earlier
				// systems use the text-only android.text.ClipboardManager.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipData.Item item = new ClipData.Item(strData);
					String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
					// "text_data" becomes the clip's label, and the plain-text MIME type tells the
					// apps that paste it what kind of data it holds.
					ClipData clip = new ClipData(new ClipDescription("text_data", mimeTypes), item);
					ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager cbm = (android.text.ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					cbm.setText(strData);
				}
				// Copying gives no visible feedback here; the dialog just closes.
				if (m_Dialog != null) m_Dialog.dismiss();
			}
        });
        return layout;
    }

	/**
	 * Returns false before onCreateDialog has run, and the dialog's own state after that.
	 */
	public boolean isShowing() {
		if (m_Dialog != null) {
			return m_Dialog.isShowing();
		}
		return false;
	}

	/**
	 * Returns the launch intent for the named package. It gives null when the package has no
	 * launch intent or when the lookup throws; the exception is logged.
	 */
	Intent getLaunchIntentForPackage(String packageName) {
		Intent intent = null;
		try {
			// getActivity() is null when the fragment is detached, which throws here; the catch
			// turns that into a null result.
			final PackageManager pm = getActivity().getPackageManager();
			intent = pm.getLaunchIntentForPackage(packageName);
		}catch (Exception ex) {
			Utility.Trace(ex);
			intent = null;
		}
		return intent;
	}
}
