package cn.melberix.android.kids.lite.module.course.view;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import cn.melberix.android.kids.lite.TestServer;
import server.ApiServer;

/** The set-up of the course tests on the bundled seed: the server replacement for the class, rocket001 signed in for each test. */
abstract class SignedInCourseTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Before
    public void signIn() {
        CoursePathTest.signInAsRocket();
    }
}
