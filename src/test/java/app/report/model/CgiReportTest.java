package app.report.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a.a.a.a.module.ModuleManager;

import android.os.Bundle;

import app.report.storage.ReportTableModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class CgiReportTest {

    private static ReportRecord record(String commandId) {
        Bundle extras = new Bundle();
        extras.putString("appid", "habo");
        extras.putString("commandid", commandId);
        extras.putString("resultcode", "0");
        return new ReportRecord(extras);
    }

    @Test
    public void storedReportsAreUploadedThenDeleted() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();
            ReportModule module = (ReportModule) ModuleManager.getInstance().getModule("report");

            // The table keeps at most 20 records of a type; a save replaces them; an empty save keeps them.
            List<ReportRecord> many = new ArrayList<>();
            for (int i = 0; i < 25; i++) {
                many.add(record("cmd_" + i));
            }
            ReportTableModel.saveReports("report_cgi", many);
            assertEquals(20, ReportTableModel.loadReports("report_cgi").size());
            ReportTableModel.saveReports("report_cgi", Arrays.asList(record("cmd_a"), record("cmd_b")));
            ReportTableModel.saveReports("report_cgi", new ArrayList<>());
            List stored = ReportTableModel.loadReports("report_cgi");
            assertEquals(2, stored.size());
            assertEquals("cmd_b", ((ReportRecord) stored.get(1)).values.get("commandid"));

            module.cgiList.add(record("cmd_mem"));
            module.sendReports();
            assertTrue(Game.idleUntil(() -> server.requests().contains("POST /w.cgi")));
            assertTrue(Game.idleUntil(() -> ReportTableModel.loadReports("report_cgi").isEmpty()));
            assertTrue(Game.idleUntil(() -> module.cgiList.isEmpty()));

            Bundle query = new Bundle();
            query.putString("a b", "x&y");
            query.putStringArray("k", new String[] {"1", "2"});
            query.putInt("skipped", 3);
            String text = ReportModule.buildQueryString(query);
            assertTrue(text, text.equals("a+b=x%26y&k=1%2C2") || text.equals("k=1%2C2&a+b=x%26y"));
        } finally {
            server.stop();
        }
    }
}
