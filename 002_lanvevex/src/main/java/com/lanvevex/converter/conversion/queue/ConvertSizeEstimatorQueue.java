/*
 * Runs size estimation on one low-priority background thread, where only the newest request
 * matters. Adding an estimator stops the current one, discards anything pending and queues the new
 * one. The getters report on the most recent task, which stays in place after it completes, and
 * fall back to fixed defaults before any task has been taken. Suspend and resume are passed on to
 * that task.
 */
package com.lanvevex.converter.conversion.queue;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.converter.conversion.task.ConvertSizeEstimator;
import com.lanvevex.converter.error.ConvertError;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class ConvertSizeEstimatorQueue implements Runnable{

    private static final Logger logger = Logger.getLogger(ConvertSizeEstimatorQueue.class);

    private LinkedBlockingQueue<ConvertSizeEstimator> queue;
    private volatile boolean bIsStopped = false;
    private ConvertSizeEstimator task;
    private Thread t;

    private volatile boolean isSuspended = false;

    public ConvertSizeEstimatorQueue(){
        logger.debug("ConvertSizeEstimatorQueue");
        queue = new LinkedBlockingQueue<ConvertSizeEstimator>();
        logger.debug("ConvertSizeEstimatorQueue done.");
    }

    /**
     * Must be called once to start the worker; until then queued estimators are never performed.
     */
    public void initThread(){

        t = new Thread(this);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    public void run(){

        System.out.println("ConvertSizeEstimatorQueue started");
        // The stop flag is checked only between tasks, so a thread blocked in take keeps waiting
        // until another estimator is offered or it is interrupted.
        while(!bIsStopped){

            try {
                logger.debug("ConvertSizeEstimatorQueue take");
                task = queue.take();
                try{
                    logger.debug("ConvertSizeEstimatorQueue perform");
                    task.perform();
                }catch(Exception e){
                    e.printStackTrace();
                }
            } catch (InterruptedException e) {
            }
        }
        System.out.println("ConvertSizeEstimatorQueue stopped");
    }

    /**
     * Before any task exists, progress reads as 100, size as 0 and the text as the translated
     * Estimating.
     */
    public int percentDone(){
        if(task!=null)
            return task.percentDone();
        return 100;//task must be done
    }

    public long estimatedSize(){
        if(task!=null)
            return task.estimatedSize();
        return 0;
    }
    
    public String estimatedSizeString(){
        logger.debug("ConvertSizeEstimatorQueue estimatedSizeString");
        if(task!=null)
            return task.estimatedSizeString();
        return T.tr("Estimating");
    }

    public void add(ConvertSizeEstimator convertSizeEstimator) {
    	if(task!=null){
    		task.resume();// resume before stopping in case the task was suspended
            task.stop();
        }
        // Clearing before the offer leaves at most the new estimator pending, so quick repeated
        // requests collapse to the latest.
        queue.clear();
        queue.offer(convertSizeEstimator);
    }

    public boolean isStopped() {
        return bIsStopped;
    }

    public void setStopped(boolean bIsStopped) {
    	if(task!=null){
    		task.resume();// resume before stopping in case the task was suspended
    		task.stop();
        }
        // Setting true ends the loop after the current task; either value stops the running task.
        this.bIsStopped = bIsStopped;
    }

    public ConvertAPI.ErrorCode errorCode() {
        if(task!=null)
            return task.getErrorcode();
        return ConvertAPI.ErrorCode.OK;
    }

    public String errorPath() {
        if(task!=null)
            return task.getErrorpath();
        return "";
    }

    public ArrayList<ConvertError> getErrors() {
        if(task!=null){
            return task.getErrors();
        }
        // Returns null, not an empty list, when no task has been taken.
        return null;
    }

    public void suspend(){
        logger.debug("ConvertSizeEstimatorQueue suspend");
        if(task!=null)
            task.suspend();
        // The flag records the request even with no task; a later estimator added through add is
        // not suspended by it.
        isSuspended = true;
    }

    public void resume(){
        logger.debug("ConvertSizeEstimatorQueue resume");
        if(task!=null)
            task.resume();
        isSuspended = false;
    }

    public boolean isSuspended() {
        return isSuspended;
    }

    public void clear() {
        queue.clear();
    }
}
