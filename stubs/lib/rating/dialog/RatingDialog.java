package lib.rating.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * STAND-IN for the rating-dialog library: a dialog of five stars. A rating of 4 or 5 opens the
 * app's store page and reports HIGH_RATING_WENT_TO_GOOGLE_PLAY; a lower one opens an e-mail to the
 * set address and reports LOW_RATING_WENT_TO_EMAIL.
 */
public class RatingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();

        TextView title = new TextView(context);
        title.setText(args.getString("appName"));
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 32);
        title.setBackgroundColor(args.getInt("primaryColor"));
        title.setTextColor(args.getInt("backgroundColor"));
        if (args.getBoolean("iconEnabled")) {
            title.setCompoundDrawablesWithIntrinsicBounds(args.getInt("icon"), 0, 0, 0);
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.setBackgroundColor(args.getInt("backgroundColor"));
        TextView question = new TextView(context);
        question.setText("How would you rate " + args.getString("appName") + "?");
        question.setTextColor(args.getInt("textColor"));
        layout.addView(question);
        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setProgressTintList(ColorStateList.valueOf(args.getInt("ratingColor")));
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> rate(rating));
        layout.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(layout)
                .setNegativeButton("Not now", null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(args.getInt("buttonColor")));
        return dialog;
    }

    private void rate(float rating) {
        Bundle args = getArguments();
        RatingDialogListener.RatingAction action;
        if (rating >= 4) {
            String packageName = args.getString("packageName");
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            action = RatingDialogListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY;
        } else {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString("email")))
                    .putExtra(Intent.EXTRA_SUBJECT, args.getString("appName")));
            action = RatingDialogListener.RatingAction.LOW_RATING_WENT_TO_EMAIL;
        }
        RatingDialogListener listener = args.getParcelable("listener");
        if (listener != null) {
            listener.onRatingAction(action, rating);
        }
        dismiss();
    }

    /**
     * Keeps the settings in the fragment's arguments, so a recreated dialog has them too.
     */
    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("packageName", packageName);
            args.putString("appName", appName);
        }

        public Builder setEmail(String email) {
            args.putString("email", email);
            return this;
        }

        public Builder setPrimaryColor(int color) {
            args.putInt("primaryColor", color);
            return this;
        }

        public Builder setBackgroundColor(int color) {
            args.putInt("backgroundColor", color);
            return this;
        }

        public Builder setTextColor(int color) {
            args.putInt("textColor", color);
            return this;
        }

        public Builder setRatingColor(int color) {
            args.putInt("ratingColor", color);
            return this;
        }

        public Builder setButtonColor(int color) {
            args.putInt("buttonColor", color);
            return this;
        }

        public Builder setIconEnabled(boolean enabled) {
            args.putBoolean("iconEnabled", enabled);
            return this;
        }

        public Builder setIcon(int icon) {
            args.putInt("icon", icon);
            return this;
        }

        public Builder setListener(RatingDialogListener listener) {
            args.putParcelable("listener", listener);
            return this;
        }

        public RatingDialog build() {
            RatingDialog dialog = new RatingDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
