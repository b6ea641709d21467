/*
 * Exercises the profile questionnaire. Step one's identity list loads asynchronously. choose()
 * clicks a row's description view and reads the intent that was started for result, which carries
 * an AppendInfo whose userAttribute key selects the next activity. The student test preloads the
 * school provider, opens the student step with the real intent from step one and drives its view
 * model directly. There, searchSchools filters school names, and submit toasts one message per
 * missing or inconsistent field until every field is valid, at which point it starts step three
 * with the filled AppendInfo.
 */
package com.bralavia.ghs.personas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.global.data.SchoolInfo;
import com.bralavia.ghs.global.data.SchoolProvider;
import com.bralavia.ghs.mine.R;
import com.bralavia.ghs.personas.data.model.AppendInfo;
import com.eastwood.common.mis.MisService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The profile questionnaire — step one's branch by identity, the student step's checks in their order. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Before
    public void setUp() {
        ContentTestEnv.start();
    }

    /** Step one lists the identities from apiEduInformation; a tap opens the step its key leads to. */
    private Intent choose(InfoStepOneActivity page, int position) {
        ListView list = page.findViewById(R.id.choose_list);
        // The click goes to the row's item_desc view, on a row inflated fresh with a null
        // convertView.
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_desc).performClick();
        // getNextStartedActivityForResult consumes the recorded intent, so each call to choose
        // sees only the intent its own click started.
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    @Test
    public void studentAndSocietyBranches() {
        InfoStepOneActivity page = Robolectric.buildActivity(InfoStepOneActivity.class).setup().get();
        ListView list = page.findViewById(R.id.choose_list);
        // Three identities are expected; only positions 0 and 2 are exercised.
        ShellTestEnv.await(() -> list.getAdapter().getCount() == 3);

        Intent student = choose(page, 0);
        assertEquals(InfoStepStudentActivity.class.getName(), student.getComponent().getClassName());
        // The identity travels as a Serializable AppendInfo extra, and the key entry of its
        // userAttribute map is STUDENT or SOCIAL for the two branches.
        assertEquals("STUDENT", ((AppendInfo) student.getSerializableExtra("appendInfo")).getUserAttribute().get("key"));
        Intent society = choose(page, 2);
        assertEquals(InfoStepSocietyActivity.class.getName(), society.getComponent().getClassName());
        assertEquals("SOCIAL", ((AppendInfo) society.getSerializableExtra("appendInfo")).getUserAttribute().get("key"));
    }

    @Test
    public void studentChecksInOrderThenTargets() {
        SchoolProvider schools = MisService.getService(SchoolProvider.class);
        // Schools are loaded before the student page opens so searchSchools has data, and load
        // returns before the list is filled, hence the wait.
        schools.load();
        ShellTestEnv.await(() -> !schools.getSchools().isEmpty());
        InfoStepOneActivity one = Robolectric.buildActivity(InfoStepOneActivity.class).setup().get();
        ListView list = one.findViewById(R.id.choose_list);
        ShellTestEnv.await(() -> list.getAdapter().getCount() == 3);
        // Building the student page from choose's intent gives it the AppendInfo with the STUDENT
        // key and the profession list used later.
        InfoStepStudentActivity page = Robolectric.buildActivity(InfoStepStudentActivity.class, choose(one, 0)).setup().get();
        InfoStepStudentViewModel model = page.getViewModel();

        // school suggestions: the names containing what was typed
        List<SchoolInfo.SchoolItem> found = model.searchSchools("北京");
        // The result must be non-empty, and the loop then requires every suggested name to contain
        // the typed text.
        assertTrue(!found.isEmpty());
        for (SchoolInfo.SchoolItem item : found) {
            assertTrue(item.schoolName.contains("北京"));
        }

        // school, profession, entry year, graduation year, then graduation after entry
        String[] expected = {"请填写学校", "请选择所修专业", "请选择入学年份", "请选择毕业年份", "毕业年份不能小于入学年份"};
        // Each pass adds one more valid field before submitting, so the toast moves to the next
        // check. Pass 0 submits an empty school; pass 1 submits a school with no profession;
        // passes 2 and 3 add the profession and then the entry year. Pass 4 sets a graduation year
        // equal to the entry year, which must also be rejected.
        for (int step = 0; step < expected.length; step++) {
            if (step == 2) {
                model.setProfession(model.appendInfo.getProfessionList().get(0));
            } else if (step == 3) {
                model.setEntryDate("2023");
            } else if (step == 4) {
                model.setGraduationDate("2023");
            }
            model.submit(step == 0 ? "" : found.get(0).schoolName);
            // submit shows its toast through the main looper, and idling the looper makes that
            // toast the latest one before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
        }
        // A graduation year of 2027, after the 2023 entry year, clears the last check, so submit
        // starts step three instead of showing a toast.
        model.setGraduationDate("2027");
        model.submit(found.get(0).schoolName);
        shadowOf(Looper.getMainLooper()).idle();
        Intent targets = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(InfoStepThreeActivity.class.getName(), targets.getComponent().getClassName());
        AppendInfo info = (AppendInfo) targets.getSerializableExtra("appendInfo");
        assertEquals("STUDENT", info.getUserAttribute().get("key"));
        assertEquals(found.get(0).schoolName, info.getSchoolInfo().getSchoolName());
        // The profession must be cs, the value of the first profession list entry that was set in
        // pass 2.
        assertEquals("cs", info.getSchoolInfo().getProfession());
        assertEquals("2027", info.getSchoolInfo().getGraduationDate());
    }
}
