package com.syrelin.whiteboardFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;

public class StartTest extends BoardTestBase {

    @Test
    public void firstStartShowsBoardPanelsMenuAndWhatsNew() {
        start();
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        for (int id : new int[]{R.id.view_board, R.id.ll_useroptions_left, R.id.ll_useroptions_right, R.id.btn_menu})
            assertTrue(activity.findViewById(id).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_useroptions).getVisibility());
        TextView title = latestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("What's new", title.getText().toString());
    }
}
