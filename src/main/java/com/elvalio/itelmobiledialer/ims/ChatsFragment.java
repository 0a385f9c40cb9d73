package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;

// SKELETON: compiles only; to be written.
public final class ChatsFragment extends Fragment {
    public final void refresh() {}
}
