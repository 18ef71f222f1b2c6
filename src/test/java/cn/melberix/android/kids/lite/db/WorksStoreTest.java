/*
 * One Robolectric test runs RealmDBHelper's work methods in a fixed order and reads the stored
 * list back through MainTabsTest.storedWorks after each step. The steps build on each other: the
 * work inserted early is the one updated, found by its bcm URL, reloaded and deleted. The ordering
 * checks read the first entry of that list.
 */
package cn.melberix.android.kids.lite.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.melberix.android.kids.lite.module.main.view.MainTabsTest.storedWorks;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import cn.melberix.android.kids.lite.db.table.WorksRB;
import cn.melberix.android.kids.lite.utils.BcmUtil;

/**
 * Works as the create tab and the IDE keep them: the bundled templates copied once at first run,
 * a new free work inserted, found, updated and deleted, and the records read back by a new
 * RealmDBHelper (as after a restart).
 */
@RunWith(RobolectricTestRunner.class)
public class WorksStoreTest {

    @Test
    public void worksAreKeptThroughRealmDBHelper() {
        Application app = RuntimeEnvironment.getApplication();
        RealmDBHelper helper = RealmDBHelper.getInstance();

        // The second call must also succeed and add no duplicates, since the count right after it
        // is still the two bundled templates.
        assertTrue(helper.addAssetsBcm(app));
        assertTrue(helper.addAssetsBcm(app));
        assertEquals(2, storedWorks().size());
        // Copying a template also writes its bcm file at the path derived from its id.
        assertTrue(new File(BcmUtil.getBcmPath("1000000000001")).isFile());

        WorksRB work = new WorksRB();
        work.setId(BcmUtil.createID());
        work.setCreate_time(System.currentTimeMillis());
        work.setUpdate_time(work.getCreate_time());
        helper.insertOrUpdate(work, null);
        assertEquals(work.getId(), storedWorks().get(0).getId());

        // The template's update time is set 1000 ms after the new work's, and it becomes the first
        // entry, so the list puts the newest update time first.
        helper.updateBcmTime("1000000000002", work.getUpdate_time() + 1000);
        assertEquals("1000000000002", storedWorks().get(0).getId());

        work.setBcm_url("https://cdn.example/work.bcm");
        helper.insertOrUpdate(work);
        // The two-argument insertOrUpdate is used this time, and the stored bcm URL is then found
        // by findProjectByBcmUrl.
        assertEquals(work.getId(), helper.findProjectByBcmUrl("https://cdn.example/work.bcm").getId());

        // Initialising again is how the test reads the records as a restart would; 3 is the two
        // templates plus the new work, with the template updated at +1000 ms first.
        RealmDBHelper.init(app);
        List<WorksRB> kept = storedWorks();
        assertEquals(3, kept.size());
        assertEquals(work.getUpdate_time() + 1000, kept.get(0).getUpdate_time());

        // Deleting leaves only the two templates, and the bcm URL no longer finds a record.
        RealmDBHelper.getInstance().delete(work, null);
        assertEquals(2, storedWorks().size());
        assertNull(RealmDBHelper.getInstance().findProjectByBcmUrl("https://cdn.example/work.bcm"));
    }
}
