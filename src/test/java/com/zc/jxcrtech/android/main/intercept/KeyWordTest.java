/*
 * Adds, lists and removes SMS keywords, following the path a user takes from the SMS settings to
 * the keyword list and then to the add screen. The words are stored in the InterceptSettings
 * instance, which the test reads directly to check each step. The list screen is held in an
 * ActivityController so it can be paused and resumed after the add screen saves, making it show
 * the new words.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.ui.AddKeyWordActivity;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptMsgSettingActivity;
import com.zc.jxcrtech.android.main.intercept.ui.KeyWordListActivity;
import com.zc.jxcrtech.android.utils.InterceptSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The blocked SMS keywords, reached from the SMS settings: add, list, remove one, delete the checked. */
@RunWith(RobolectricTestRunner.class)
public class KeyWordTest extends ListScreensTestBase {

    @Test
    public void keywordsAreAddedListedAndRemoved() {
        // The same settings instance that the screens write to, so its keyword list reflects every
        // add and delete.
        InterceptSettings settings = InterceptSettings.getInstance(RuntimeEnvironment.getApplication());
        InterceptMsgSettingActivity msg = fromSettings(R.id.layoutMsg, InterceptMsgSettingActivity.class);
        // This row starts the keyword list screen, which is built from that intent.
        click(msg.findViewById(R.id.layoutAddKeyWord));
        ActivityController<KeyWordListActivity> controller = Robolectric.buildActivity(KeyWordListActivity.class,
                shadowOf(msg).getNextStartedActivity()).setup();
        KeyWordListActivity list = controller.get();
        // No keywords are stored yet, so the list shows its empty layout.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutEmpty).getVisibility());
        click(list.findViewById(R.id.btnAdd));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddKeyWordActivity.class.getName(), next.getComponent().getClassName());

        AddKeyWordActivity add = Robolectric.buildActivity(AddKeyWordActivity.class, next).setup().get();
        EditText field = add.findViewById(R.id.editKeyWord);
        // Adding with an empty field is refused with the hint toast.
        click(add.findViewById(R.id.btnAdd));
        assertEquals(add.getString(R.string.str_intercept_add_key_word_hint), ShadowToast.getTextOfLatestToast());
        for (String word : new String[]{"loan", "prize", "invoice"}) {
            field.setText(word);
            click(add.findViewById(R.id.btnAdd));
        }
        // The field is cleared after each successful add.
        assertEquals("", field.getText().toString());
        // Each new word goes to the front, so the list reads newest first.
        assertEquals(Arrays.asList("invoice", "prize", "loan"), settings.getKeyWords());

        // The list was built while empty; pausing and resuming it makes it show the three new
        // words.
        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        ShadowLooper.idleMainLooper();
        assertEquals(3, rows.getChildCount());
        // The remove button on the first row deletes invoice at once.
        click(rows.getChildAt(0).findViewById(R.id.btnRemove));
        assertEquals(Arrays.asList("prize", "loan"), settings.getKeyWords());
        // The second row now holds loan; checking it and deleting leaves only prize.
        click(rows.getChildAt(1).findViewById(R.id.cbSelect));
        click(list.deleteImage);
        assertEquals(Arrays.asList("prize"), settings.getKeyWords());
        // One row remains; the empty lines are text-bearing views in that row whose text is empty.
        assertEquals("\nprize\n\n\n" + list.getString(R.string.str_intercept_remove) + "\n", texts(rows));
    }
}
