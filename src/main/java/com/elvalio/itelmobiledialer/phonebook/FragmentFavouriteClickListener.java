package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

// SKELETON: compiles only; to be written.
final class FragmentFavouriteClickListener implements View.OnClickListener {
    FragmentFavouriteClickListener(ShowDetailsFragment host) {}
    @Override public final void onClick(View v) {}
}
