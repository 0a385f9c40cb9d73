package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;

// SKELETON: compiles only; to be written.
public final class SubscribedFragment extends Fragment {
    public final void refresh() {}
}
