package a.a.a.a.module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class ModuleRegistryTest {

    @Test
    public void startLoadsDefaultModulesAndEveryNameLoadsOnDemand() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();
            ModuleManager manager = ModuleManager.getInstance();
            // Loaded at start (the ini sets the QQ, chat-app and offer ids).
            for (String name : new String[] {"stat", "msgBox", "user_qq", "user_wx", "user_guest", "user",
                    "pay", "belveNix", "h5game", "bugly", "icon"}) {
                assertNotNull(name, manager.getModule(name));
            }
            // Names outside the default list load on their first lookup, once.
            for (String name : new String[] {"user_free_login", "report", "torvaTec", "share", "zenvaRio"}) {
                ModuleBase module = manager.getModule(name);
                assertNotNull(name, module);
                assertSame(name, module, manager.getModule(name));
            }
            assertTrue(manager.getModule("user") instanceof app.user.UserModule);
            assertTrue(manager.getModule("stat") instanceof app.stat.StatApi);
            // "不存在则返回null": a name with no module gives null.
            assertNull(manager.getModule("no_such_module"));
        } finally {
            server.stop();
        }
    }
}
