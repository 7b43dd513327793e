/*
 * Writes log lines to "IxsanexModule.log" in the app's private "appdata" directory and sends errors
 * to the Android log. Each of the two log methods picks a level prefix and stops early when
 * logging is disabled or the level is unknown. Otherwise it passes one finished line to
 * appendToLogFile, which rotates the file to a single ".bak" copy at 10 MB and then appends. Every
 * call opens, writes and closes the file, so no handle stays open between calls.
 */
package com.ixsanex.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixsanex.sdk.IxsanexManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
    /**
     * Set true by the constructor and read by every level branch; while it is false, nothing
     * reaches the file and only errors reach the Android log.
     */
    public boolean enabled;

    /**
     * No locale is given, so the default locale formats the timestamp.
     */
    public SimpleDateFormat timestampFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    public static FileLogger instance;

    public FileLogger() {

        this.enabled = true;

    }

    /**
     * Created lazily on the first call, with no locking.
     */
    public static FileLogger getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new FileLogger();
        return instance;
    }

    /* Current time formatted for a log line */
    private String currentTimestamp() {
        return timestampFormat.format(new Date()).toString();
    }

    /**
     * Static and callable directly; it depends on IxsanexManager's application for the log
     * directory.
     */
    public static void appendToLogFile(String entry) {

        // Log the error to the internal file of the application
        File fDir = IxsanexManager.getInstance().getApplication().getDir("appdata", Context.MODE_PRIVATE);

        File file = new File(fDir, "IxsanexModule.log");

        // Check if file has reach 10 MB
        String s = String.valueOf(file.length() / (1024 * 1024));
        int fileSizeInMB = Integer.parseInt(s);
        if (fileSizeInMB >= 10) {
            //Remove and Rename file
            try {
                // "IxsanexModule.log" becomes "IxsanexModule", so the backup is "IxsanexModule.bak"; the
                // old backup is deleted first, so at most one backup exists.
                String fName = FileNameUtils.stripExtension("IxsanexModule.log");
                File bakFile = new File(fDir, fName + ".bak");
                bakFile = bakFile.getCanonicalFile();
                bakFile.delete();
                bakFile = new File(fDir, fName + ".bak");
                new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "IxsanexModule.log");
                file.renameTo(bakFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // After a rotation the log name is free again, so a new empty file is created here before
        // appending.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // I/O failures while writing are printed and dropped rather than thrown to the caller.
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));

            buf.append(entry);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void logInfo(String message) {
        logWithLevel(message, "i");
    }

    public void logMessageWithDetail(String message, String detail) {
        logWithDetailAndLevel(message, detail, "i");
    }

    /**
     * A written line has the shape "timestamp [LEVEL] | message | detail"; "ti" is written with
     * the same [INFO] tag as "i".
     */
    public void logWithDetailAndLevel(String message, String detail, String string) {
        // check requested log level
        StringBuilder messageBuilder = new StringBuilder();

        if ("i".equals(string)) {
            // if we are ignoring info, return without logging anything.
            if (!this.enabled) {
                return;
            } else {
                // logging the time the message is received.
                messageBuilder.append(currentTimestamp());
                messageBuilder.append(" [INFO] | ");
            }

        } else if ("w".equals(string)) {

            // if we are ignoring warnings, return without logging anything.
            if (!this.enabled) {
                return;
            } else {
                // logging the time the message is received.
                messageBuilder.append(currentTimestamp());
                messageBuilder.append(" [WARN] | ");
            }

        } else if ("e".equals(string)) { // ERROR.
            // log the error details into Android log
            Log.e("IxsanexModule", message + " | " + currentTimestamp() + " | " + detail);

            // if we are ignoring errors, return without logging anything.
            if (!this.enabled) {
                return;
            } else {
                // logging the time the message is received.
                messageBuilder.append(currentTimestamp());
                messageBuilder.append(" [ERROR] | ");
            }
        } else if ("ti".equals(string)) { // TRACE INFO MODE
            if (!this.enabled) {
                return;
            } else {
                // logging the time the message is received.
                messageBuilder.append(currentTimestamp());
                messageBuilder.append(" [INFO] | ");
            }
        } else {
            // unknown levels are not logged.
            return;
        }
        messageBuilder.append(message);
        messageBuilder.append(" | ");
        messageBuilder.append(detail);
        // write to the local log file.
        this.appendToLogFile(messageBuilder.toString());// Local Log
    }

    /**
     * Same level handling as logWithDetailAndLevel, but the line is "timestamp [LEVEL] |
     * IxsanexModule | message", with no detail part.
     */
    public void logWithLevel(String message, String string) {
        // check requested log level
        StringBuilder messageBuilder = new StringBuilder();

        if ("i".equals(string)) {
            // if we are ignoring info, return without logging anything.
            if (!this.enabled) {
                return;
            } else {
                // logging the time the message is received.
                messageBuilder.append(currentTimestamp());
                messageBuilder.append(" [INFO] | ");
            }

        } else if ("w".equals(string)) {

            // if we are ignoring warnings, return without logging anything.
            if (!this.enabled) {
                return;
            } else {
                // logging the time the message is received.
                messageBuilder.append(currentTimestamp());
                messageBuilder.append(" [WARN] | ");
            }

        } else if ("e".equals(string)) { // ERROR.
            // log the error details into Android log
            Log.e("IxsanexModule", "IxsanexModule | " + currentTimestamp() + " | " + message);

            // if we are ignoring errors, return without logging anything.
            if (!this.enabled) {
                return;
            } else {
                // logging the time the message is received.
                messageBuilder.append(currentTimestamp());
                messageBuilder.append(" [ERROR] | ");
            }
        } else if ("ti".equals(string)) { // TRACE INFO MODE
            if (!this.enabled) {
                return;
            } else {
                // logging the time the message is received.
                messageBuilder.append(currentTimestamp());
                messageBuilder.append(" [INFO] | ");
            }
        } else {
            // unknown levels are not logged.
            return;
        }
        messageBuilder.append("IxsanexModule");
        messageBuilder.append(" | ");
        messageBuilder.append(message);
        // write to the local log file.
        this.appendToLogFile(messageBuilder.toString());// Local Log
    }
}
