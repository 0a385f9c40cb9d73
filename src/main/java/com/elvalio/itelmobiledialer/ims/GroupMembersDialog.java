/*
 * Builds a multi-choice dialog from the member numbers in its arguments and shows each one as the
 * name that SendMessageActivity.contactNames holds for it. The ticked array follows the user's
 * taps. The confirm button turns it into a list of numbers and passes that list straight to the
 * activity's onActivityResult.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.ArrayList;

/**
 * The group's members by name, to tick those to remove. Confirming hands the ticked numbers to
 * SendMessageActivity as its request 1002 result, which asks the dialer to remove them.
 */
public final class GroupMembersDialog extends DialogFragment {

    static GroupMembersDialog newInstance(String[] members, String groupName, String groupId) {
        GroupMembersDialog dialog = new GroupMembersDialog();
        Bundle args = new Bundle();

        // Kept in the arguments so the dialog can be rebuilt from them after the fragment is
        // recreated.
        args.putStringArray("members", members);
        args.putString("groupname", groupName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SendMessageActivity activity = (SendMessageActivity) getActivity();
        final String[] members = getArguments().getStringArray("members");
        // Starts all false, so no member is ticked when the dialog opens.
        final boolean[] ticked = new boolean[members.length];
        String[] names = new String[members.length];

        // Names are looked up by number, so names[i] stays in step with members[i].
        for (int i = 0; i < members.length; i++)
            names[i] = (String) activity.contactNames.get(members[i]);

        return new AlertDialog.Builder(activity).setTitle(getArguments().getString("groupname"))
                .setMultiChoiceItems(names, ticked, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        ticked[which] = isChecked;
                    }
                }).setPositiveButton(R.string.remove_people, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> selected = new ArrayList<String>();

                        // Keeps list order: members {a, b, c} with b and c ticked give [b, c].
                        for (int i = 0; i < members.length; i++)
                            if (ticked[i])
                                selected.add(members[i]);
                        // With nothing ticked the activity is not told at all; otherwise it gets
                        // request code 1002 with RESULT_OK, called directly rather than through a
                        // started activity.
                        if (!selected.isEmpty())
                            activity.onActivityResult(1002, Activity.RESULT_OK,
                                    new Intent().putStringArrayListExtra("selectednumbers", selected));
                    }
                }).setNegativeButton(R.string.cancel, null).create();
    }
}
