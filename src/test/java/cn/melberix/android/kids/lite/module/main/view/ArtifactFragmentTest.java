/*
 * Robolectric tests of the main screen's create tab, reached through the splash screen's privacy
 * dialog. openCreateTab takes the intent that MainScreenServerTest.agree returns and launches
 * MainActivity from it. It then taps the create tab and hands back the data binding of the
 * fragment at CREATE_INDEX; both tests here start from that binding. They drive the mode switch
 * with MainTabsTest.tapModeSwitch and check the free list's adapter against
 * MainTabsTest.storedWorks, so the list and the Realm store are compared side by side.
 */
package cn.melberix.android.kids.lite.module.main.view;

import static cn.melberix.android.kids.lite.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.melberix.android.kids.lite.module.main.view.MainTabsTest.storedWorks;
import static cn.melberix.android.kids.lite.module.main.view.MainTabsTest.tapModeSwitch;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.databinding.FragmentArtifactBinding;
import cn.melberix.android.kids.lite.databinding.FragmentArtifactBindingImpl;
import cn.melberix.android.kids.lite.db.table.WorksRB;
import cn.melberix.android.kids.lite.module.ide.data.WorkIDE;
import cn.melberix.android.kids.lite.module.ide.view.LocalIDEActivity;
import cn.melberix.android.kids.lite.utils.KeyValueStore;

/** The create tab of the main screen: its data-bound layout and the free works kept in RealmDBHelper. */
@RunWith(RobolectricTestRunner.class)
public class ArtifactFragmentTest extends TestServer {
    @Before
    public void firstStart() {
        // Clearing the store also removes the agree_privacy_version entry, so the splash screen
        // shows its privacy dialog again, which agree() waits for.
        KeyValueStore.getInstance().clear();
    }


    /** Launcher, privacy agreement, main screen; then its create tab. */
    public static FragmentArtifactBinding openCreateTab() {
        // setup() runs create, start and resume, and visible() attaches the window, so the taps
        // below reach laid-out views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainScreenServerTest.agree()).setup().visible().get();
        cn.melberix.android.kids.lite.module.login.view.LoginTest.closeMainGuide();
        tap(main.findViewById(R.id.tab_create));
        // Idling the main looper runs whatever the tab tap posted before the fragment's view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getBinding returns the binding tied to the fragment's root view, or null if the layout
        // was not inflated through data binding; requireView throws if the fragment has no view
        // yet.
        return DataBindingUtil.getBinding(main.getMFragmentArray().get(MainActivity.CREATE_INDEX).requireView());
    }

    @Test
    public void createTabIsBoundAndItsModeSwitchReachesTheLists() {
        FragmentArtifactBinding binding = openCreateTab();
        // A null binding would also fail here, since null is never an instance of the generated
        // class.
        assertTrue(binding instanceof FragmentArtifactBindingImpl);
        // On opening, the course list is visible and the free list is gone; each half of the
        // switch swaps the two.
        assertEquals(View.VISIBLE, binding.recyclerCourse.getVisibility());
        assertEquals(View.GONE, binding.recyclerFreeCreate.getVisibility());

        tapModeSwitch(binding.tabImage, false);
        assertEquals(View.GONE, binding.recyclerCourse.getVisibility());
        assertEquals(View.VISIBLE, binding.recyclerFreeCreate.getVisibility());

        tapModeSwitch(binding.tabImage, true);
        assertEquals(View.VISIBLE, binding.recyclerCourse.getVisibility());
        assertEquals(View.GONE, binding.recyclerFreeCreate.getVisibility());
    }

    @Test
    public void freeWorksAreListedCreatedAndDeletedThroughRealm() {
        FragmentArtifactBinding binding = openCreateTab();
        // A one-element array lets the callback lambda set a flag that the wait below polls.
        boolean[] signedIn = new boolean[1];
        // A failed login throws with the code and message joined, instead of leaving the wait to
        // run out.
        MelbeRixAccount.loginByAccount(RuntimeEnvironment.getApplication(), "rocket001", "Rocket2024",
                vo -> signedIn[0] = true, (code, info) -> { throw new AssertionError(code + info); });
        TestServer.waitFor(() -> signedIn[0]);
        tapModeSwitch(binding.tabImage, false);

        RecyclerView list = binding.recyclerFreeCreate;
        // The adapter reaches three items while storedWorks reports two, so the list holds one row
        // beyond the stored works; position 0 is the entry tapped below to create a work.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(2, storedWorks().size());

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_artifact));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the work the tap just stored, and its id must match the free_work_id carried
        // in the IDE intent's "data" extra.
        List<WorksRB> works = storedWorks();
        assertEquals(3, works.size());
        Intent ide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalIDEActivity.class.getName(), ide.getComponent().getClassName());
        assertEquals(works.get(0).getId(), ((WorkIDE) ide.getSerializableExtra("data")).getFree_work_id());

        // The row's view is kept, so the delete button tapped is the one that this row's long
        // click revealed.
        View work = list.findViewHolderForAdapterPosition(1).itemView;
        work.findViewById(R.id.iv_artifact).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(work.findViewById(R.id.iv_delete));
        shadowOf(Looper.getMainLooper()).idle();
        // After the deletion, both the store and the adapter report two.
        assertEquals(2, storedWorks().size());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
