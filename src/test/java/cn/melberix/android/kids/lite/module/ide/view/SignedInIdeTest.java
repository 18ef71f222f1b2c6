package cn.melberix.android.kids.lite.module.ide.view;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import cn.melberix.android.kids.lite.TestServer;
import server.ApiServer;

/** Base of the test classes whose IDE screens talk to the server replacement as the seed's signed-in user. */
public abstract class SignedInIdeTest {
    protected static ApiServer server;
    protected IdePage page;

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
        page = IdePage.signedIn();
    }

    @After
    public void closePage() {
        if (page != null) page.close();
    }
}
