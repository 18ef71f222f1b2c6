package cn.melberix.android.kids.lite.module.course.view;

import org.junit.Before;

import cn.melberix.android.kids.lite.TestServer;

/** The set-up of the course tests on the bundled seed: the server replacement for the class, rocket001 signed in for each test. */
abstract class SignedInCourseTest extends TestServer {
    @Before
    public void signIn() {
        CoursePathTest.signInAsRocket();
    }
}
