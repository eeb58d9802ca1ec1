package ysdk.cg.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.codec.PayloadEncoder;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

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
    public void gameInfoParserReadsLaunchInfoAndDefaultsLoginModeToOne() throws Exception {
        String extra = PayloadEncoder.encode("{\"yyb_extra\":{\"guid\":\"g7\",\"yybPluginVersion\":55}}");
        CGInfo info = new GameInfoParser().parse(new JSONObject().put("hostAppid", "h1").put("cloudUserID", "u1")
                .put("cloudToken", "t1").put("loginChannel", 1).put("loginMode", 5).put("extraData", extra).toString());
        assertEquals("u1", info.getCloudUserId());
        assertEquals(5, info.getLoginMode());
        assertEquals(ePlatform.WX, info.getPlatform());
        assertEquals("g7", info.getYybInfo().getGuid());
        assertEquals(55, info.getYybInfo().getPluginVersion());
        assertEquals(1, new GameInfoParser().parse("{\"cloudUserID\":\"u1\"}").getLoginMode());
        assertSame(CGInfo.get(), new GameInfoParser().parse("{bad"));
    }
}
