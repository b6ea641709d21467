/*
 * Feeds TemplateAdapter three models and checks how template ids map to view types and holders.
 * The known id t_text_guide gets the text guide block, while an unknown id and a null id both fall
 * back to the LOCAL_EMPTY type and an EmptyHolder. The RecyclerView is measured and laid out by
 * hand so that it creates and binds real holders for each position.
 */
package com.bralavia.ghs.templete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.block.EmptyBlock;
import com.bralavia.ghs.templete.block.TextGuideTemplate;
import com.bralavia.ghs.templete.model.TemplateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TemplateAdapterTest {

    /**
     * Builds a model with the given template id and a single content item; the title is what the
     * bound row shows, and the subtitle is fixed.
     */
    private static TemplateModel block(String templateId, String title) {
        TemplateModel.ContentItem item = new TemplateModel.ContentItem();
        item.title = title;
        item.subtitle = "sub";
        TemplateModel model = new TemplateModel();
        model.templateId = templateId;
        // The item list is wrapped in an ArrayList, which, unlike the list Arrays.asList returns,
        // supports adding and removing.
        model.content = new ArrayList<>(Arrays.asList(item));
        return model;
    }

    @Test
    public void blocksAreChosenByTemplateIdAndUnknownOnesAreEmpty() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TemplateAdapter adapter = new TemplateAdapter(activity);
        // replaceAll sets all three models at once: a known id, an unknown id and a null id, at
        // positions 0, 1 and 2.
        adapter.replaceAll(Arrays.asList(block("t_text_guide", "引导"), block("t_no_such_block", "x"), block(null, "y")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The width is exactly 1080 px and the height at most 4000 px, enough for all three rows;
        // without measure and layout, findViewHolderForAdapterPosition would find no holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);

        // A view type equals its template's local view type, so both unknown ids share the single
        // LOCAL_EMPTY type.
        assertEquals(Templates.t_text_guide.getLocalViewType(), adapter.getItemViewType(0));
        assertEquals(Templates.LOCAL_EMPTY.getLocalViewType(), adapter.getItemViewType(1));
        assertEquals(Templates.LOCAL_EMPTY.getLocalViewType(), adapter.getItemViewType(2));

        RecyclerView.ViewHolder guide = list.findViewHolderForAdapterPosition(0);
        assertTrue(guide instanceof TextGuideTemplate.TextGuideHolder);
        // The guide holder is bound with its model's title.
        assertEquals("引导", ((TextView) guide.itemView.findViewById(R.id.title)).getText().toString());
        // No header or footer in the model: the block hides both.
        assertEquals(View.GONE, guide.itemView.findViewById(R.id.image_title).getVisibility());
        // Both fallbacks, the unknown id and the null id, produce the same EmptyHolder class.
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof EmptyBlock.EmptyHolder);
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof EmptyBlock.EmptyHolder);
    }
}
