package com.talterio.english;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final ExternalResource feeds = AppRunner.feeds();

    @Test
    public void appStartsAtMainScreenWithHomeRowsFromLayoutFeed() throws Exception {
        Activity main = AppRunner.toMain().get();

        LinearLayout rows = (LinearLayout) main.findViewById(R.id.categoryRow);
        // Children alternate a header TextView and that row's RecyclerView, so 4 children are two
        // rows: headers at 0 and 2, lists at 1 and 3.
        assertEquals(4, rows.getChildCount());
        assertEquals("熱播劇集", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("最新上架", ((TextView) rows.getChildAt(2)).getText().toString());
        RecyclerView newRow = (RecyclerView) rows.getChildAt(3);
        assertEquals(2, newRow.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for an item not laid out, so this needs the
        // row drawn.
        TextView title = (TextView) newRow.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dramaTitle);
        assertEquals("Kitchen Battle", title.getText().toString());
    }
}
