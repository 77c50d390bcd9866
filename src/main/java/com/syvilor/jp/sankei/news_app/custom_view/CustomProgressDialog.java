/*
 * Shows a non-cancelable alert dialog with a progress bar, a percent label, an optional title and
 * message taken from the TITLE and MESSAGE arguments, and a Cancel button that notifies the target
 * fragment through OnClickListener. The bar and label exist only after onCreateDialog has run, so
 * setMax and setProgress do nothing before then. isShowing and dismiss work on the AlertDialog
 * that onCreateDialog builds.
 */
package com.syvilor.jp.sankei.news_app.custom_view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.utility.Utility;

public class CustomProgressDialog extends DialogFragment
{
	public interface OnClickListener
	{
		public void onCancel(CustomProgressDialog dialog);
	}

	public final static String TITLE = "TITLE";
	public final static String MESSAGE = "MESSAGE";

	AlertDialog m_Dialog;
	ProgressBar m_ProgressBar;
	TextView  m_PercentTextView;
	OnClickListener m_Listener;

	@Deprecated
	public CustomProgressDialog()
	{
	}

	public CustomProgressDialog(Bundle arg, Fragment target)
	{
		this.setArguments(arg);
		this.setTargetFragment(target, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		this.setCancelable(false);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		Bundle args = getArguments();
		String title = args.getString(TITLE);
		String message = args.getString(MESSAGE);
		
		// The cast throws ClassCastException if the target fragment does not implement
		// OnClickListener; a null target leaves the listener null, so Cancel just closes the
		// dialog.
		m_Listener = (OnClickListener)getTargetFragment();

		LinearLayout layout = (LinearLayout)this.getActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null);
		m_ProgressBar = (ProgressBar)layout.findViewById(R.id.progress_bar);
		m_ProgressBar.setProgress(0);
		m_PercentTextView = (TextView)layout.findViewById(R.id.percent);
		m_PercentTextView.setText("0%");
		// The size is in pixels: 48 multiplied by the factor from Utility.getScale().
		m_PercentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.f * Utility.getScale());
		builder.setView(layout);

		if (title != null){
			builder.setTitle(title);
		}
		if (message != null){
			builder.setMessage(message);
		}
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (m_Listener != null) {
					m_Listener.onCancel(CustomProgressDialog.this);
				}
			}
		});
		m_Dialog = builder.create();
		return m_Dialog;
	}

	// 進捗最大値を設定
	public void setMax(int max){
		if (m_ProgressBar != null){
			m_ProgressBar.setMax(max);
		}
	}
	// 進捗率をセット
	public void setProgress(int progress){
		if (m_ProgressBar != null){
			m_ProgressBar.setProgress(progress);
			if (m_PercentTextView != null) {
				// The float division keeps fractions, e.g. progress 30 of max 120 gives 30/120*100
				// = 25, so the label shows "25%".
				int percent = (int)(((float) progress) / m_ProgressBar.getMax() * 100);
				m_PercentTextView.setText(percent + "%");
			}
		}
	}
	public boolean isShowing(){
		if (m_Dialog != null){
			return m_Dialog.isShowing();
		}
		return false;
	}
	/**
	 * This overrides DialogFragment.dismiss without calling super and closes only the AlertDialog
	 * built in onCreateDialog.
	 */
	public void dismiss() {
		if (m_Dialog != null) {
			m_Dialog.dismiss();
		}
	}
}
