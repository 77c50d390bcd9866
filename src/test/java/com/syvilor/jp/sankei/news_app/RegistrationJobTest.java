package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvilor.jp.sankei.news_app.activity.InformationActivity;
import com.syvilor.jp.sankei.news_app.activity.UserRegisterActivity;
import com.syvilor.jp.sankei.news_app.start.Driver;

import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Job 3: UserRegisterActivity and its four pickers, on a new device that has agreed. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    /**
     * Launches a phone run on a new device and agrees to the policy, which leaves the registration
     * screen on top.
     */
    private Driver agreed() throws Exception {
        Driver d = Flow.launch(false);
        d.run("click agree_button");
        return d;
    }

    @Test
    public void registerSendsThePickedAttributesTheServerKeeps() throws Exception {
        // Each picker opens its own screen, and its back_button brings the pick back to the
        // registration screen.
        Driver d = agreed();
        d.run("click sex_layout");
        d.run("click female_layout");
        d.run("click back_button");
        d.run("click birthday_layout");
        d.run("set date_picker 1990-05-20");
        d.run("click back_button");
        d.run("click job_layout");
        // Picks row 3 of the job list; its code, 3, is what the server keeps below.
        d.run("click 3:");
        d.run("click back_button");
        d.run("click prefecture_layout");
        d.run("click 北海道");
        String screen = d.run("click back_button");
        assertTrue(screen, screen.contains("sex_setting: 女性"));
        assertTrue(screen, screen.contains("birthday_setting: 1990年05月20日"));
        assertTrue(screen, screen.contains("job_setting: 会社員(事務・営業職)"));
        assertTrue(screen, screen.contains("prefecture_setting: 北海道"));

        d.run("click regist_button");
        Map<String, String> kept = NewsService.attributes.get(Flow.deviceId());
        // The kept codes follow the picks: 2 for female, the birthday as 19900520 from 1990-05-20,
        // job row 3, and 1 for the prefecture picked.
        assertEquals("2 19900520 3 1", kept.get("sex") + " " + kept.get("birthday") + " " + kept.get("job") + " " + kept.get("address"));
        assertEquals(InformationActivity.class, d.top().getClass());
    }

    @Test
    public void theBackKeyKeepsAValueAndUnsetFieldsAreSentAsUnset() throws Exception {
        Driver d = agreed();
        d.run("click sex_layout");
        d.run("click male_layout");
        // After the back key rather than back_button, the sex field still reads 未設定, so the male
        // pick is not applied.
        String screen = d.run("back");
        assertTrue(screen, screen.contains("sex_setting: 未設定"));

        d.run("click regist_button");
        Map<String, String> kept = NewsService.attributes.get(Flow.deviceId());
        // Unset sex, job and address are sent as 0, while an unset birthday is left out of the
        // request.
        assertEquals("0 0 0", kept.get("sex") + " " + kept.get("job") + " " + kept.get("address"));
        assertFalse(kept.containsKey("birthday"));
    }

    @Test
    public void registerLaterSendsNothing() throws Exception {
        Driver d = agreed();
        d.run("click not_regist_button");
        // Nothing reaches the server's attribute map when registration is put off.
        assertTrue(NewsService.attributes.isEmpty());
        assertEquals(InformationActivity.class, d.top().getClass());
    }

    @Test
    public void aRegistrationTheServerRefusesShowsTheNetworkDialogAndStays() throws Exception {
        Driver d = agreed();
        // The register path now answers with a database error status, which the app treats like a
        // failed request.
        NewsService.put(Flow.path(Define.API_REGISTER_ATTRIBUTE), "{\"status\":" + Define.RESULT_DB_ERROR + "}");
        String screen = d.run("click regist_button");
        assertTrue(screen, screen.contains("message: " + RuntimeEnvironment.getApplication().getString(R.string.network_error_retry_message)));
        assertEquals(UserRegisterActivity.class, d.top().getClass());
    }
}
