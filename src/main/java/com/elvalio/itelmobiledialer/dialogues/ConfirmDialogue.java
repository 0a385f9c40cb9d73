package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;

// SKELETON: compiles only; to be written.
public class ConfirmDialogue extends Activity {
}
