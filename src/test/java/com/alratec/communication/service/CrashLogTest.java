/*
 * Throws an uncaught exception on a named worker thread and reads crash.log in Constants.confpath.
 * The log must hold one header line for that thread, followed by the exception and a stack trace
 * that names this test class.
 */
package com.alratec.communication.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
        // the app's start is the Application, which Robolectric has created for this test
        String cause = "broken-" + System.nanoTime();
        // The cause carries nanoTime, so matching text in the log can only come from this run.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(cause);
        }, "crash-worker");
        worker.start();
        // join returns only after the thread has ended, which includes running the
        // uncaught-exception handler that writes the log.
        worker.join();

        String log = new String(Files.readAllBytes(new File(Constants.confpath, "crash.log").toPath()),
                StandardCharsets.UTF_8);
        // The header must be followed directly by the exception line; at > 0 also requires text
        // before " crash in", on the same line or an earlier one.
        int at = log.indexOf(" crash in thread crash-worker" + System.lineSeparator()
                + "java.lang.IllegalStateException: " + cause);
        assertTrue(log, at > 0);
        // The first and last matches being equal proves this thread's crash was written exactly
        // once.
        assertEquals("logged once", at, log.lastIndexOf(" crash in thread crash-worker"));
        // The stack trace comes after the header and contains a frame from this test class.
        assertTrue(log.indexOf("at com.alratec.communication.service.CrashLogTest", at) > at);
    }
}
