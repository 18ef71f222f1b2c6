/*
 * Builds the real service interfaces through ServiceManager and runs them against the test server,
 * then checks the decoded beans. The package list must come back in content-type order 1 then 2.
 * Package 11 must be unlocked but not bought, and package 21 must be locked. The first course of
 * 12/102 must report neither bought nor free. The overall call must then fail with 403 for an
 * unbought course and return three links for an open one.
 */
package cn.melberix.android.kids.lite.network

import cn.melberix.android.kids.lite.TestServer
import cn.melberix.android.kids.lite.api.CommonService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * The app reaches the server replacement through the ServiceManager that KidsApplication.initHttp
 * sets up: home data maps into the callers' beans and unbought courses stay closed.
 */
@RunWith(RobolectricTestRunner::class)
class ServerReplacementTest : TestServer() {

    @Test
    fun homeDataAndCourseAccess() {
        val common = ServiceManager.getInstance().create(CommonService::class.java)
        val items = common.getCoursePackageList().blockingFirst()
        assertEquals(listOf(1, 2), items.map { it.contentType })
        val trial = items[0].packageList!!.first { it.id == 11L }
        assertTrue(trial.wasUnlock)
        assertFalse(trial.wasBuy)
        assertFalse(items[1].packageList!!.first { it.id == 21L }.wasUnlock)
        val path = common.getCoursesInfo(12, 102).blockingFirst().body()!!
        assertFalse(path.chapters[0].infos[0].course.isWasBuyOrFree)

        val api = ServiceManager.getInstance().create(ApiService::class.java)
        try {
            // blockingGet rethrows Retrofit's HttpException for a non-2xx reply, so reaching the
            // next line means the server opened the course.
            api.getCourseOverall("2101", "201", "21").blockingGet()
            throw AssertionError("an unbought course opened")
        } catch (e: HttpException) {
            assertEquals(403, e.code())
        }
        assertEquals(3, api.getCourseOverall("2201", "202", "22").blockingGet().linkList.size)
    }
}
