package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

// SKELETON: compiles only; to be written.
final class ActivityFavouriteClickListener implements View.OnClickListener {
    ActivityFavouriteClickListener(ShowDetailsActivity host) {}
    @Override public final void onClick(View v) {}
}
