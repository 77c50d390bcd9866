/*
 * Builds an AlertDialog from a Bundle of strings and booleans and forwards each button press, and
 * optionally cancellation, to an OnClickListener. onCreateDialog reads the arguments. It sets the
 * title, the message and only those buttons whose label is present. It then resolves the listener
 * from mFragment, or from the hosting activity if mFragment is null. Each click handler reads
 * m_Listener when it runs, so it reports to whatever listener that build resolved.
 */
package com.syvilor.jp.sankei.news_app.custom_view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class SimpleDialog extends DialogFragment {
    /**
     * Keys for the arguments Bundle. CANCELABLE and CANCEL are read as booleans and the rest as
     * strings. A missing string key leaves that part out of the dialog.
     */
    public static final String CANCELABLE = "CANCELABLE";
    public static final String TITLE = "TITLE";
    public static final String MESSAGE = "MESSAGE";
    public static final String POSITIVE = "POSITIVE";
    public static final String NEUTRAL = "NEUTRAL";
    public static final String NEGATIVE = "NEGATIVE";
    public static final String CANCEL = "CANCEL";

    /**
     * Leaves mFragment null, so a dialog made this way reports only to an activity that implements
     * OnClickListener.
     */
    @Deprecated
    public SimpleDialog() {

    }

    /**
     * Cast to OnClickListener in onCreateDialog, so a non-null fragment that does not implement
     * the interface causes a ClassCastException there.
     */
    Fragment mFragment;
    public SimpleDialog(Bundle args, Fragment fragment) {
        setArguments(args);
        mFragment = fragment;
    }

    public interface OnClickListener {
        abstract void onClickPositive(SimpleDialog dialog);
        abstract void onClickNeutral(SimpleDialog dialog);
        abstract void onClickNegative(SimpleDialog dialog);
        abstract void onCancel(SimpleDialog dialog);
    }

    OnClickListener m_Listener;

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle args = getArguments();
        // getBoolean returns false for a missing key, so the dialog is not cancelable unless
        // CANCELABLE is set to true.
        setCancelable(args.getBoolean(CANCELABLE));

        String title = args.getString(TITLE);
        String message = args.getString(MESSAGE);
        String positive = args.getString(POSITIVE);
        String neutral = args.getString(NEUTRAL);
        String negative = args.getString(NEGATIVE);

        // Casting null succeeds, which leads to the activity fallback below; an activity that does
        // not implement the interface leaves the listener null.
        m_Listener = (OnClickListener) mFragment;
        if( m_Listener == null && getActivity() instanceof OnClickListener) {
            m_Listener = (OnClickListener) getActivity();
        }

        if (title != null)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);
        if (positive != null)
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                // Every button handler checks for a null listener, so a dialog with no listener
                // still closes on a click but reports nothing.
                public void onClick(DialogInterface dialog, int id) {
                    if (m_Listener != null) {
                        m_Listener.onClickPositive(SimpleDialog.this);
                    }
                }
            });
        if (neutral != null)
            builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (m_Listener != null) {
                        m_Listener.onClickNeutral(SimpleDialog.this);
                    }
                }
            });
        if (negative != null)
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked No button
                    if (m_Listener != null) {
                        m_Listener.onClickNegative(SimpleDialog.this);
                    }
                }
            });

        // The cancel listener is attached only when CANCEL is true; otherwise this code never
        // calls onCancel.
        if (args.getBoolean(CANCEL)) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(final DialogInterface dialog) {
                    if (m_Listener != null) {
                        m_Listener.onCancel(SimpleDialog.this);
                    }
                }
            });
        }

        return builder.create();
    }
}
