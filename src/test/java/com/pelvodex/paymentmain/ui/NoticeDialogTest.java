/*
 * Tests the notice dialog of PaymentUsercenterContro: its text, a view button that opens the
 * notice address as a VIEW intent, and the cancel button that dismisses it. The buttons are found
 * by their visible text through a depth-first walk of the dialog's decor view.
 */
package com.pelvodex.paymentmain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvodex.paymentmain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    /**
     * Returns the first Button in depth-first order whose text matches exactly, or null if none
     * does.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noticeDialogShowsTextAndItsButtonsWork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentUsercenterContro.getInstance(activity).createNoticeDialog(activity, "新区开放", "game.example/notice");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_paycenter_dialog_content);
        assertEquals("新区开放", content.getText().toString());
        View root = dialog.getWindow().getDecorView();

        button(root, "查看").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://game.example/notice", view.getDataString());

        button(root, activity.getString(R.string.Cancel)).performClick();
        assertFalse(dialog.isShowing());

        // An address that already has https is kept unchanged.
        PaymentUsercenterContro.getInstance(activity).createNoticeDialog(activity, "新区开放", "https://game.example/notice");
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看").performClick();
        assertEquals("https://game.example/notice", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
