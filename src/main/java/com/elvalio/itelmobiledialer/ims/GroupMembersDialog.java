package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.DialogFragment;

// SKELETON: compiles only; to be written.
public final class GroupMembersDialog extends DialogFragment {
    static GroupMembersDialog newInstance(String[] members, String groupName, String groupId) { return new GroupMembersDialog(); }
}
