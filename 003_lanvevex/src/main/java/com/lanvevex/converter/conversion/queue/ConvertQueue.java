/*
 * Runs conversion tasks on a fixed pool of worker threads that all pull from one shared blocking
 * queue. Callers add tasks with add, which gives each audio or video task a fresh text buffer in
 * round-robin slot order and counts it as in flight until a worker takes it. Each worker performs
 * its task and appends the task's errors, oks and converted names to the vectors passed to the
 * setters. When nothing is queued or held by a worker, the parent widget's stopConvert is called.
 * The progress getters read the task a given worker currently holds.
 */
package com.lanvevex.converter.conversion.queue;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.task.ConvertAudio;
import com.lanvevex.converter.conversion.task.ConvertTask;
import com.lanvevex.converter.conversion.task.ConvertVideo;
import com.lanvevex.converter.conversion.task.InitTasks;
import com.lanvevex.converter.error.ConvertError;
import com.trolltech.qt.gui.QApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class ConvertQueue
{
    private static final Logger   logger  = Logger.getLogger(ConvertQueue.class);

    /**
     * Sizes the buffers, the runners and the threads, so the index passed to the progress getters
     * must lie between 0 and nbProc - 1.
     */
    private static final int      nbProc  = Main.NB_PROCESSORS;

    private List<Thread>          listThreads;

    private LinkedBlockingQueue<ConvertTask> blockingueue;

    private ArrayList<ConvertRunnable>       listRunnable;

    /**
     * Indexed by position, so each slot is reused every nbProc adds; with nbProc 4, the fifth task
     * replaces the buffer in slot 0.
     */
    private StringBuilder[]       buffers;

    private Vector<ConvertError>  errors;

    private Vector<String>        oks;

    private Vector<String>        converteds;

    private ConvertWidget         parent;

    /**
     * Volatile because worker threads set it while the UI thread polls it in waitForAbort.
     */
    private volatile boolean      hasFinished;

    // tasks offered to the queue that no runner holds yet
    private int                   tasksInFlight;

    /**
     * Next buffer slot; add wraps it back to 0 after nbProc - 1.
     */
    private int position = 0;

    private boolean hasInitTaskFinished;

    public ConvertQueue(ConvertWidget parent)
    {
        this.parent = parent;
        logger.debug("ConvertQueue nbProc=" + nbProc);

        buffers = new StringBuilder[nbProc];
        listRunnable = new ArrayList<ConvertRunnable>();

        blockingueue = new LinkedBlockingQueue<ConvertTask>();
        listThreads = new ArrayList<Thread>();

        // Each thread starts at once and blocks in take until a task arrives; the run loop has no
        // exit, so the threads live as long as the process.
        for (int i = 0; i < nbProc; i++)
        {
            ConvertRunnable _convertRunnable = new ConvertRunnable(blockingueue);
            listRunnable.add(_convertRunnable);
            Thread aThread = new Thread(_convertRunnable);
            listThreads.add(aThread);
            aThread.setPriority(Thread.NORM_PRIORITY);
            aThread.start();
        }
        
        logger.debug("ConvertQueue done.");
    }

    /**
     * Counts the workers still holding a task and declares the run finished only when that count
     * and tasksInFlight are both zero. The hasFinished guard lets stopConvert fire once, until add
     * clears the flag. Synchronized so tasksInFlight is read under the same lock that changes it.
     */
    private synchronized void checkIfHasFinished()
    {
        int i = 0;
        for (int c = 0; c < nbProc; c++)
        {
            ConvertRunnable ar = listRunnable.get(c);
            if (ar.task() != null)
            {
                i++;
            }
        }
        if (i == 0 && tasksInFlight == 0 && !hasFinished)
        {
            hasFinished = true;
            parent.stopConvert();
        }
    }

    /**
     * An idle worker, or a task with no text yet, yields an empty string.
     */
    public String currentProgressString(int i)
    {
        ConvertRunnable ar = listRunnable.get(i);
        ConvertTask task = ar.task();
        if (task != null && task.progressText() != null)
            return task.progressText();
        else
            return "";
    }

    /**
     * An idle worker reports 0, as does currentProgressTotal.
     */
    public int currentProgressValue(int i)
    {
        ConvertRunnable ar = listRunnable.get(i);
        ConvertTask task = ar.task();
        if (task != null)
            return task.progressValue();
        else
            return 0;
    }

    public int currentProgressTotal(int i)
    {
        ConvertRunnable ar = listRunnable.get(i);
        ConvertTask task = ar.task();
        if (task != null)
            return task.progressTotal();
        else
            return 0;
    }

    public void add(ConvertTask task)
    {
        // Both flags are cleared so that a new batch can signal completion again.
        hasFinished = false;
        hasInitTaskFinished = false;

        if (task instanceof ConvertVideo)
        {
            ConvertVideo t = (ConvertVideo) task;
            buffers[position] = new StringBuilder();
            t.setBuffer(buffers[position]);
        }
        
        if (task instanceof ConvertAudio)
        {
            ConvertAudio t = (ConvertAudio) task;
            buffers[position] = new StringBuilder();
            t.setBuffer(buffers[position]);
        }

        synchronized (this)
        {
            // The counter is raised before the offer, so a worker that takes the task at once
            // never drives it below zero. A finish check also cannot see an empty queue with zero
            // in flight while this task is still on its way in.
            tasksInFlight++;
        }
        blockingueue.offer(task);

        position++;
        position %= nbProc;
    }
    
    public boolean hasInitTaskFinished()
    {
        return hasInitTaskFinished;
    }

    public boolean hasFinished()
    {
        return hasFinished;
    }

    public void setErrors(Vector<ConvertError> errors)
    {
        this.errors = errors;
    }

    public void setOks(Vector<String> oks)
    {
        this.oks = oks;
    }

    public void setConverteds(Vector<String> converteds)
    {
        this.converteds = converteds;
    }

    public Vector<String> converteds()
    {
        return converteds;
    }

    public Vector<String> oks()
    {
        return oks;
    }

    public Vector<ConvertError> errors()
    {
        return errors;
    }

    /**
     * Counts only waiting tasks, not those a worker is running.
     */
    public int size()
    {
        return blockingueue.size();
    }

    public void reset()
    {
        for (int i = 0; i < nbProc; i++)
        {
            synchronized (this)
            {
                // Only the first pass can drain anything; later passes drain 0 and subtract
                // nothing.
                tasksInFlight -= blockingueue.drainTo(new ArrayList<ConvertTask>());
            }
            
            ConvertRunnable ar = listRunnable.get(i);
            ConvertTask task = ar.task();
            // Stopping the running task lets its worker return and run the finish check.
            if (task != null)
                task.stop();
        }
    }
    
    /* in case of an abort */
    public void waitForAbort()
    {
        // Polls and pumps Qt events so the UI stays responsive until the last worker is idle.
        while (! hasFinished())
        {
            checkIfHasFinished();
            QApplication.processEvents();
        }
    }
    
    private class ConvertRunnable implements Runnable
    {
        private volatile ConvertTask              task;

        private LinkedBlockingQueue<ConvertTask> queue;

        public ConvertRunnable(LinkedBlockingQueue<ConvertTask> queue)
        {
            this.queue = queue;
        }

        @Override
        public void run()
        {
            while (true)
            {
                try
                {
                    if (logger.isDebugEnabled())
                        logger.debug("ConvertRunnable take");
                    
                    task = queue.take();
                    synchronized (ConvertQueue.this)
                    {
                        // The task is now held by this runner, so it leaves the in-flight count.
                        tasksInFlight--;
                    }

                    // in case of contenta audio converter and no more nb files AND NO LICENSE
                    try
                    {
                        // With no files left and no registration, the task is not performed and
                        // the run is stopped.
                        if ( (Main.isContentaAudioConverter() || Main.isContentaVideoConverter()) &&  
                             CommonConfig.instance().nbFiles() <= 0  && 
                             !CommonConfig.instance().isRegistered())
                        {
                            hasFinished = true;
                            parent.stopConvert();
                            continue;
                        }

                        task.perform();
                        // Each worker appends to the same vectors.
                        errors.addAll(task.getErrors());
                        oks.addAll(task.getOks());
                        converteds.addAll(task.getConverteds());

                        task.setProgressText("Done.");
                        
                        // in case of contenta audio converter, count down the remaining files
                        if ( !(task instanceof InitTasks) &&
                             (Main.isContentaAudioConverter() || Main.isContentaVideoConverter()) )
                        {
                            // Counts down the remaining files, except for InitTasks.
                            CommonConfig.instance().decrementNbFiles();
                        }
                    }
                    catch (Throwable e)
                    {
                        // A failing task is printed and the worker keeps looping.
                        e.printStackTrace();
                    }

                    if (size() == 0 && task instanceof InitTasks)
                        hasInitTaskFinished = true;

                    /*
                     * hasFinished is true if there are no more pending tasks AND no more working threads
                     */
                    if (size() == 0 && ! (task instanceof InitTasks) )
                    {
                        // The field is cleared first so this worker counts as idle in the check.
                        task = null;
                        checkIfHasFinished();
                    }
                    
                    task = null;
                }
                catch (Throwable e)
                {
                    // On any error the worker drops the task and waits for the next one.
                    task = null;
                }
            }
        }

        /**
         * Read from other threads; the field is volatile so they see the current task.
         */
        public ConvertTask task()
        {
            return task;
        }
    }
}
