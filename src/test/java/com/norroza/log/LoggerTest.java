package com.norroza.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norroza.log.logcat.LogcatSink;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private final List<LogRecord> received = new ArrayList<>();
    private final LogSink sink = received::add;
    private final LogcatSink logcat = new LogcatSink();

    @After
    public void tearDown() {
        Logger.removeSink(sink);
        Logger.removeSink(logcat);
        Logger.disable();
    }

    @Test
    public void sinkReceivesRecordsAtAndAboveItsLevelOnlyWhileEnabled() {
        Logger.addSink(sink, LogLevel.INFO);
        Logger.enable();

        Logger.debug("t", "below");
        Logger.info("t", "at", new LogData());
        Logger.error("t", "above", new LogData());
        Logger.disable();
        Logger.error("t", "disabled", new LogData());

        assertEquals(2, received.size());
        assertEquals("at", received.get(0).getMessage());
        assertEquals(LogLevel.ERROR, received.get(1).getLevel());
    }

    @Test
    public void logcatSinkWritesMessageWithItsData() {
        Logger.addSink(logcat, LogLevel.DEBUG);
        Logger.enable();

        Logger.warning("Tagged", "disk %s", new LogData("free", "12MB"));

        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Tagged").get(0);
        assertTrue(item.msg, item.msg.startsWith("disk %s\n"));
        assertTrue(item.msg, item.msg.contains("\"free\": \"12MB\""));
    }
}
