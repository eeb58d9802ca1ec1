package com.tencent.ysdk.shell.framework.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowManagerTest {

    static class Shown extends BaseWindowCommand {
        Thread thread;
        int runs;

        Shown() {
            super(2);
        }

        @Override
        protected void doExecute() {
            thread = Thread.currentThread();
            runs++;
        }
    }

    @Test
    public void commandWaitsForAnAllowedActivity() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ActivityController<GameActivity> gameController = Game.start();
            GameActivity game = gameController.get();
            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);

            // on the game's main activity (MAIN_ACTIVITY) the command runs at once, on the UI thread
            Shown direct = new Shown();
            FloatingWindowManager.getInstance().submit(direct);
            Game.idle();
            assertEquals(1, direct.runs);
            assertEquals(Thread.currentThread(), direct.thread);

            // another activity in front: the command waits ...
            gameController.pause();
            ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
            Shown queued = new Shown();
            FloatingWindowManager.getInstance().submit(queued);
            Game.idle();
            assertEquals(0, queued.runs);
            assertNull(queued.thread);

            // ... until the main activity resumes
            other.pause();
            gameController.resume();
            Game.idle();
            assertEquals(1, queued.runs);
            assertEquals(1, direct.runs);
        } finally {
            server.stop();
        }
    }
}
