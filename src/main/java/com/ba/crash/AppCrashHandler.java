/*
 * Installs a process-wide handler for uncaught exceptions. It turns a crash into a text report,
 * can append that report to a file in the app's external files directory, hands it to a listener,
 * waits, and then passes the crash on to the handler that was installed before it. One shared
 * instance is set up through chained calls. init must run first, because it supplies the Context
 * that the report file needs and captures the earlier handler. If no earlier handler was captured,
 * the process is killed without any report.
 */
package com.ba.crash;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    public static String TAG = "AppCrashHandler";
    /**
     * Optional. It receives the report on the crashing thread, before the sleep.
     */
    OnCrashHandlerListener onCrashHandlerListener;
    private static final String CRASH_REPORT_FILE = "crash_report.txt";
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    //CrashHandler实例
    private static AppCrashHandler instance = new AppCrashHandler();
    //程序的Context对象
    private Context mContext;


    /**
     * Milliseconds that handleException blocks after reporting, before the earlier handler runs.
     */
    long sleepTime = 1000;
    boolean save2File = true;

    private AppCrashHandler() {

    }

    public void setOnCrashHandlerListener(OnCrashHandlerListener onCrashHandlerListener) {
        this.onCrashHandlerListener = onCrashHandlerListener;
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static AppCrashHandler getInstance() {
        return instance;
    }

    public AppCrashHandler init(Context context) {
        mContext = context;
        // This must be read before the set call below, or the handler that was installed before is
        // lost. A second init keeps it, so crashes are never passed on to this handler itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        return this;
    }

    public AppCrashHandler setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
        return this;
    }

    public AppCrashHandler save2File(boolean save2File) {
        this.save2File = save2File;
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Kills the process at once and skips the report when the throwable is null or init
        // captured no earlier handler.
        if (ex == null || mDefaultHandler == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            handleException(ex);
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Builds the report from the top message, then each stack frame on its own line, then only the
     * messages of the cause chain, with no separator. So a message "boom" is joined directly to
     * the first frame, and two causes add just their two messages. Any failure while reporting is
     * printed and swallowed, so the crash still reaches the earlier handler.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(ex.getMessage());
            StackTraceElement[] stackTrace = ex.getStackTrace();
            for (StackTraceElement value : stackTrace) {
                stringBuffer.append(value.toString() + "\n");
            }
            Throwable end = ex.getCause();
            while (end != null) {
                stringBuffer.append(end.getMessage());
                end = end.getCause();
            }
            String errorStr = stringBuffer.toString();
            if (save2File) {
                save2File(errorStr);
            }
            if (onCrashHandlerListener != null) {
                onCrashHandlerListener.onErrorLog(errorStr);
            }
            // Blocks the crashing thread after the file write and the listener call, so any work
            // the listener posted gets this much time before the earlier handler runs.
            SystemClock.sleep(sleepTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public interface OnCrashHandlerListener {

        void onErrorLog(String errLog);

    }


    /**
     * Overloads the boolean setter of the same name. It appends and never overwrites: each report
     * is preceded by a blank line and a timestamp line.
     */
    public void save2File(String err) {
        StringBuffer sb = new StringBuffer();
        try {
            FileWriter fw = new FileWriter(getCrashReportFile(), true);
            PrintWriter pw = new PrintWriter(fw);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sb.append("\r\n" + sdf.format(new Date()) + "\n");
            sb.append(err);
            pw.println(sb.toString());
            pw.flush();
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //使用Printwriter类把转化为String输出
    private String getCrashInfo(Throwable ex) {

        StringBuffer sb = new StringBuffer();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sb.append("\r\n" + sdf.format(new Date()) + "\n");
            FileWriter fw = new FileWriter(getCrashReportFile(), true);
            PrintWriter pw = new PrintWriter(fw);
            ex.printStackTrace(pw);
            Throwable end = ex.getCause();
            while (end != null) {
                end.printStackTrace(pw);
                end = end.getCause();
            }
            pw.flush();
            pw.close();
            sb.append(fw.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Resolves against getExternalFilesDir(null) of the Context given to init. Before init,
     * mContext is null and this throws; both callers catch and print that.
     */
    private File getCrashReportFile() {
        return new File(mContext.getExternalFilesDir(null), CRASH_REPORT_FILE);
    }
}
