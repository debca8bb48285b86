/*
 * Builds a one-off alert dialog with a numeric password field and hands the typed text to a
 * listener when OK is pressed; cancel just closes it.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sk.weichat.R;

public class PasswordDialogHelper {

    /**
     * Asks for the pay password for a payment of amount; OK hands the entered password on.
     */
    public static void showPasswordDialog(Activity activity, String title, String amount, OnPasswordListener listener) {
        EditText passwordEdit = new EditText(activity);
        // Number class with the password variation gives a digit keypad and masks what is typed.
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordEdit.setHint(R.string.input_pay_password);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("￥" + amount)
                .setView(passwordEdit)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the raw text, which may be empty, so the listener must check it.
                        listener.onPassword(passwordEdit.getText().toString());
                    }
                })
                .show();
    }

    /**
     * Called once per OK press, on the main thread.
     */
    public interface OnPasswordListener {
        void onPassword(String password);
    }
}
