package lib.rating.dialog;

import android.os.Parcelable;

/**
 * STAND-IN for the rating-dialog library's listener: told what a rating led to. It is Parcelable
 * because it travels in the dialog fragment's arguments.
 */
public interface RatingDialogListener extends Parcelable {

    enum RatingAction {
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        LOW_RATING_WENT_TO_EMAIL
    }

    void onRatingAction(RatingAction action, float rating);
}
