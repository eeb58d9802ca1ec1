package ysdk.cg.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.codec.PayloadEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ysdk.cg.login.command.AuthLoginCancelCommand;
import ysdk.cg.login.command.CommandParser;
import ysdk.cg.login.command.DefaultCommand;

@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest {

    @Test
    public void parserBuildsCommandByTypeAndDropsBadOrRepeatedEvents() {
        CommandParser parser = new CommandParser();
        String cancel = "{\"eventType\":\"AUTH_LOGIN_CANCEL_FAIL\",\"data\":\"" + PayloadEncoder.encode("{}") + "\"";
        assertTrue(parser.parse(cancel + "}") instanceof AuthLoginCancelCommand);
        assertTrue(parser.parse(cancel + "}") instanceof AuthLoginCancelCommand);
        assertTrue(parser.parse(cancel + ",\"traceId\":\"x\"}") instanceof AuthLoginCancelCommand);
        assertSame(DefaultCommand.getInstance(), parser.parse(cancel + ",\"traceId\":\"x\"}"));
        assertSame(DefaultCommand.getInstance(), parser.parse("{\"eventType\":\"PLATFORM_REMOTE_EVENT\"}"));
        assertSame(DefaultCommand.getInstance(), parser.parse("not json"));
        assertSame(DefaultCommand.getInstance(), parser.parse(null));
    }

    @Test
    public void gameInfoParserReadsLaunchInfoAndDefaultsLoginModeToOne() {
        CGInfo info = new GameInfoParser().parse("{\"hostAppid\":\"h1\",\"cloudUserID\":\"u1\",\"cloudToken\":\"t1\","
                + "\"loginChannel\":1,\"loginMode\":5}");
        assertEquals("u1", info.getCloudUserId());
        assertEquals(5, info.getLoginMode());
        assertEquals(1, new GameInfoParser().parse("{\"cloudUserID\":\"u1\"}").getLoginMode());
        assertSame(CGInfo.get(), new GameInfoParser().parse("{bad"));
    }
}
