package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrafen.lib.statistical.StatisticalLibPreference;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the base library's GDPR helper: tells EEA users (by the SIM, network or locale
 * country) apart, shows the data-collection consent dialog and a privacy text dialog, and keeps
 * the user's choice, which stops analytics when refused.
 */
public class PrivacyManager {

    private static final int BUTTON_NONE = 0;
    private static final int BUTTON_POLICY = 1;
    private static final int BUTTON_AGREE = 2;
    private static final int BUTTON_REFUSE = 3;
    /** EU members, the other EEA states and the United Kingdom. */
    private static final Set<String> EEA = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public boolean isEEAUser(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country != null && EEA.contains(country.toUpperCase(Locale.US));
    }

    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        return StatisticalLibPreference.isUserRefused(context);
    }

    /**
     * The first-run privacy step: an EEA user gets the consent dialog, anyone else nothing (the
     * listener is told onDismissed(0) at once). Either way the step counts as done.
     */
    public void showGDPRDialog(Activity activity, IPrivacyDialogListener listener) {
        StatisticalLibPreference.setShowedPrivacyDialog(activity);
        if (isEEAUser(activity)) {
            showGDPRDialogNow(activity, listener);
        } else if (listener != null) {
            listener.onDismissed(BUTTON_NONE);
        }
    }

    /** The consent dialog: agree, refuse, or ask for the privacy policy. */
    public void showGDPRDialogNow(final Activity activity, IPrivacyDialogListener listener) {
        final int[] button = {BUTTON_NONE};
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    button[0] = BUTTON_POLICY;
                } else {
                    boolean refused = which == DialogInterface.BUTTON_NEGATIVE;
                    button[0] = refused ? BUTTON_REFUSE : BUTTON_AGREE;
                    StatisticalLibPreference.setUserRefused(activity, refused);
                }
            }
        };
        show(new AlertDialog.Builder(activity)
                .setTitle("Your data")
                .setMessage("We use analytics and crash reports to improve the app. You can agree or refuse"
                        + " the collection of this data, and change your mind later in Settings.")
                .setPositiveButton("Agree", onClick)
                .setNegativeButton("Refuse", onClick)
                .setNeutralButton("Privacy policy", onClick), listener, button);
    }

    /** A dialog showing the text messageRes, with an OK button. */
    public void showPrivacyDialogNow(Activity activity, IPrivacyDialogListener listener, int messageRes) {
        show(new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null), listener, new int[]{BUTTON_NONE});
    }

    private static void show(AlertDialog.Builder builder, final IPrivacyDialogListener listener, final int[] button) {
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismissed(button[0]);
                }
            }
        });
        dialog.show();
    }

    /** Told when a privacy dialog shows and when it goes. */
    public interface IPrivacyDialogListener {
        void onShow();

        /**
         * button: 1 privacy policy asked for, 2 agreed, 3 refused, 0 closed without a choice
         * (or no dialog).
         */
        void onDismissed(int button);
    }
}
