/* Stand-in for Qt Jambi 4 (QCoreApplication): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The event loop: exec() runs what invokeLater posts (also signals emitted from other threads to objects of
 * the application thread) and fires started QTimers, until quit()/exit().
 */
public class QCoreApplication extends QObject {
    private static final Object LOCK = new Object();
    private static final ArrayDeque<Runnable> POSTED = new ArrayDeque<>();
    private static final List<QTimer> TIMERS = new ArrayList<>();
    private static QCoreApplication instance;
    private static int runningLoops;
    private static boolean quitNow;
    private static int exitCode;
    private static String organizationDomain = "";

    protected QCoreApplication() {
        instance = this;
    }

    public static QCoreApplication instance() {
        return instance;
    }

    public static void setOrganizationDomain(String domain) {
        organizationDomain = domain;
    }

    public static void invokeLater(Runnable runnable) {
        synchronized (LOCK) {
            POSTED.add(runnable);
            LOCK.notifyAll();
        }
    }

    /** Runs the runnable in the application thread and waits for it. */
    public static void invokeAndWait(Runnable runnable) {
        if (instance == null || Thread.currentThread() == instance.thread()) {
            runnable.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(runnable, null);
        invokeLater(task);
        try {
            task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        }
    }

    /** Runs what is pending now (posted runnables, due timers); does nothing outside the application thread. */
    public static void processEvents() {
        // Called from any thread other than the application thread, this stub returns at once,
        // whereas Qt's processEvents handles the calling thread's own events.
        if (instance != null && Thread.currentThread() != instance.thread()) {
            return;
        }
        int n;
        synchronized (LOCK) {
            n = POSTED.size();
        }
        for (int i = 0; i < n; i++) {
            Runnable r;
            synchronized (LOCK) {
                r = POSTED.poll();
            }
            if (r == null) {
                break;
            }
            runSafely(r);
        }
        fireDueTimers();
    }

    public static int exec() {
        synchronized (LOCK) {
            runningLoops++;
        }
        try {
            while (true) {
                processEvents();
                synchronized (LOCK) {
                    if (quitNow) {
                        return exitCode;
                    }
                    if (!POSTED.isEmpty()) {
                        continue;
                    }
                    long wait = nextTimerWait();
                    if (wait != 0) {
                        try {
                            LOCK.wait(wait < 0 ? 0 : wait);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return exitCode;
                        }
                    }
                }
            }
        } finally {
            synchronized (LOCK) {
                runningLoops--;
                if (runningLoops == 0) {
                    quitNow = false;
                }
            }
        }
    }

    /** Makes the running exec() return 0. */
    public static void quit() {
        exitWith(0);
    }

    public static void exit() {
        exitWith(0);
    }

    private static void exitWith(int code) {
        synchronized (LOCK) {
            if (runningLoops > 0) {
                quitNow = true;
                exitCode = code;
                LOCK.notifyAll();
            }
        }
    }

    private static void runSafely(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException | Error e) {
            Thread t = Thread.currentThread();
            t.getUncaughtExceptionHandler().uncaughtException(t, e);
        }
    }

    static void timerStarted(QTimer timer) {
        synchronized (LOCK) {
            if (!TIMERS.contains(timer)) {
                TIMERS.add(timer);
            }
            LOCK.notifyAll();
        }
    }

    static void timerStopped(QTimer timer) {
        synchronized (LOCK) {
            TIMERS.remove(timer);
        }
    }

    /* ms until the next timer is due, 0 if one is due, -1 if none runs. */
    private static long nextTimerWait() {
        long now = System.nanoTime();
        long best = -1;
        for (QTimer t : TIMERS) {
            long ms = Math.max(0, (t.due() - now + 999_999) / 1_000_000);
            best = best < 0 ? ms : Math.min(best, ms);
        }
        return best;
    }

    private static void fireDueTimers() {
        List<QTimer> due = new ArrayList<>();
        synchronized (LOCK) {
            long now = System.nanoTime();
            for (QTimer t : TIMERS) {
                if (t.due() <= now) {
                    due.add(t);
                }
            }
        }
        for (QTimer t : due) {
            runSafely(t::fire);
        }
    }
}
