package cn.melberix.android.kids.lite.module.ide.view;

import org.junit.After;
import org.junit.Before;

import cn.melberix.android.kids.lite.TestServer;

/** Base of the test classes whose IDE screens talk to the server replacement as the seed's signed-in user. */
public abstract class SignedInIdeTest extends TestServer {
    protected IdePage page;

    @Before
    public void signIn() {
        page = IdePage.signedIn();
    }

    @After
    public void closePage() {
        if (page != null) page.close();
    }
}
