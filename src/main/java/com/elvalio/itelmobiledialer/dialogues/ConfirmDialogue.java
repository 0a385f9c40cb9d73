package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.List;

/**
 * A question over the calling screen; the extra "Action" says which. "LeaveGroup" asks before
 * telling the dialer to leave the group "GroupID". "PickFromMultipleContactsForText" lists the
 * numbers of a contact ("ListOfNumbers" holds "PhoneList": the name, then the numbers) and
 * returns the tapped one as "NumberPicked", with the action as "Return Action". Closing the
 * dialog closes this screen.
 */
public class ConfirmDialogue extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String action = getIntent().getStringExtra("Action");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (action.equals("LeaveGroup")) {
            final String groupId = getIntent().getStringExtra("GroupID");
            final String groupName = getIntent().getStringExtra("GroupName");

            // The same {group id, extra} pair as the chat's other group requests.
            builder.setMessage(getString(R.string.leave_group, groupName))
                    .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                            intent.putExtra("leavegroup", new String[] { groupId, groupName });
                            LocalBroadcastManager.getInstance(ConfirmDialogue.this).sendBroadcast(intent);
                        }
                    }).setNegativeButton(R.string.cancel, null);
        } else if (action.equals("PickFromMultipleContactsForText")) {
            List<String> list = (List<String>) getIntent().getBundleExtra("ListOfNumbers")
                    .getSerializable("PhoneList");
            final String[] numbers = list.subList(1, list.size()).toArray(new String[list.size() - 1]);

            builder.setTitle(getString(R.string.pick_number, list.get(0)))
                    .setItems(numbers, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK, new Intent().putExtra("Return Action", action)
                                    .putExtra("NumberPicked", numbers[which]));
                        }
                    });
        }

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
