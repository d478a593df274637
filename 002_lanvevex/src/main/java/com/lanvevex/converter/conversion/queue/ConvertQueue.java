/*
 * Runs conversion tasks on one worker thread per processor, all taking from one shared blocking
 * queue. add hands video and audio tasks a fresh output buffer and counts each task as waiting
 * until a worker takes it. Each worker performs its task and appends the task's errors, oks and
 * converted entries to the vectors passed in through the setters, so those must be set before
 * tasks run. When the queue is empty after a non-init task, the queue checks whether the batch is
 * done and, if so, tells the parent widget to stop once.
 */
package com.lanvevex.converter.conversion.queue;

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

public class ConvertQueue{

    private static final Logger logger = Logger.getLogger(ConvertQueue.class);

    private static final int nbProc = Main.NB_PROCESSORS;

    private List<Thread> listThreads;
	private LinkedBlockingQueue<ConvertTask> blockingueue; 
	private ArrayList<ConvertRunnable> listRunnable;

    /**
     * One slot per worker, indexed by position; a slot is replaced when position wraps round, so
     * with 4 processors the fifth add reuses slot 0.
     */
    private StringBuilder[] buffers;

   	private Vector<ConvertError> errors;
	private Vector<String> oks;
	private Vector<String> converteds;
    private ConvertWidget parent;

    /**
     * Volatile because the GUI thread polls it in waitForAbort while the check that sets it runs
     * under this object's lock.
     */
    private volatile boolean hasFinished;
    // tasks offered to the queue that no runner holds yet
    private int tasksInFlight;
    private int position = 0;
    private boolean hasInitTaskFinished;

	public ConvertQueue(ConvertWidget parent) {

        this.parent = parent;

        logger.debug("ConvertQueue nbProc=" + nbProc);

        this.buffers = new StringBuilder[nbProc];

		listRunnable = new ArrayList<ConvertRunnable>();
		
		blockingueue = new LinkedBlockingQueue<ConvertTask>();
        listThreads = new ArrayList<Thread>();
		for(int i = 0; i < nbProc; i++){
			ConvertRunnable runnable = new ConvertRunnable(blockingueue);
            listRunnable.add(runnable);
            Thread th = new Thread(runnable);
            listThreads.add(th);
            th.setPriority(Thread.NORM_PRIORITY);
            th.start();
		}
        logger.debug("ConvertQueue done.");
	}
	
    /**
     * Done means no worker holds a task and no offered task is still waiting; the hasFinished
     * guard makes stopConvert fire only once until add clears the flag.
     */
    private synchronized void checkIfHasFinished(){

        int nbThreadsRunningTasks = 0;
        for(int i = 0; i < nbProc; i++) {
            if(listRunnable.get(i).task() != null)
                nbThreadsRunningTasks++;
        }

        if(nbThreadsRunningTasks == 0 && tasksInFlight == 0 && !hasFinished) {

            hasFinished = true;
            parent.stopConvert();//launch signal
        }
    }

    private class ConvertRunnable implements Runnable{

        /**
         * Volatile so the progress getters, called from another thread, see the current task or
         * null.
         */
        private volatile ConvertTask task;
    	private LinkedBlockingQueue<ConvertTask> queue;


		public ConvertRunnable(LinkedBlockingQueue<ConvertTask> queue) {
			this.queue = queue;
		}

		public void run() {
	        while(true) {
	        	try {
	        		logger.debug("ConvertRunnable take");
					task = queue.take();
					synchronized (ConvertQueue.this) {
						// Taken from the waiting count under the same lock as checkIfHasFinished,
						// so the task is always counted either as waiting or as held.
						tasksInFlight--;
					}
					// A task that throws skips the result copying but still reaches the completion
					// check below, so the batch can still finish.
					try {
						task.perform();
			        	errors.addAll(task.getErrors());
						oks.addAll(task.getOks());
						converteds.addAll(task.getConverteds());

                        task.setProgressText("Done.");
					} catch (Throwable t) {
						t.printStackTrace();
					}
            		// An init task only raises hasInitTaskFinished and never triggers the finish
            		// check.
            		if(size()==0 && task instanceof InitTasks)
            			hasInitTaskFinished = true;
					if(size()==0 && !(task instanceof InitTasks)) {
					    // this runner no longer counts as busy
					    task = null;
					    checkIfHasFinished();
					}
				} catch (Throwable e) {
                }
				// Clearing the task marks the runner idle, so the getters fall back to "" or 0 and
				// the finish check no longer counts it.
				task = null;
			}
        } 

        public ConvertTask task(){
        	return task;
        }
    }
	
    /**
     * i is a worker index from 0 to nbProc - 1; an idle worker or a null text yields an empty
     * string.
     */
    public String currentProgressString(int i){
    	
    	ConvertTask task = listRunnable.get(i).task(); 
    	if(task!=null && task.progressText()!=null)
    		return task.progressText();
    	return "";
    }
    
    public int currentProgressValue(int i){
    	
    	ConvertTask task = listRunnable.get(i).task();
    	if(task!=null){
    		return task.progressValue();
    	}
    	return 0;
    }

    public int currentProgressTotal(int i){

    	ConvertTask task = listRunnable.get(i).task();
    	if(task!=null){
    		return task.progressTotal();
    	}
    	return 0;
    }

	public void add(ConvertTask convertTask){

        hasFinished = false;//put flag to false to wait for all tasks to finish and call stopConvert

        hasInitTaskFinished = false;

        if(convertTask instanceof ConvertVideo){
            ConvertVideo cv = (ConvertVideo)convertTask;
            buffers[position] = new StringBuilder();
            cv.setBuffer(buffers[position]);
        }

        if(convertTask instanceof ConvertAudio){
            ConvertAudio ca = (ConvertAudio)convertTask;
            buffers[position] = new StringBuilder();
            ca.setBuffer(buffers[position]);
        }
        
        // Counted before offer, so a worker that takes the task at once cannot see zero waiting
        // tasks while this one is pending.
        synchronized (this) {
            tasksInFlight++;
        }
		blockingueue.offer(convertTask);
        // position cycles through 0 to nbProc - 1; with 2 processors it runs 0, 1, 0, 1.
        position++;
        position %= nbProc;
	}

	public boolean hasInitTaskFinished() {
		return hasInitTaskFinished;
	}

	public boolean hasFinished(){
        return hasFinished;
    }

	public void setErrors(Vector<ConvertError> errors) {
		this.errors = errors;
	}

	public void setOks(Vector<String> oks) {
		this.oks = oks;
	}

	public void setConverteds(Vector<String> converteds) {
		this.converteds = converteds;
	}

	/**
	 * @return the converteds
	 */
	public Vector<String> converteds() {
		return converteds;
	}

	/**
	 * @return the oks
	 */
	public Vector<String> oks() {
		return oks;
	}

	/**
	 * @return the errors
	 */
	public Vector<ConvertError> errors() {
		return errors;
	}

    public int size(){
       return blockingueue.size();
    }

    /**
     * Drains the waiting tasks and subtracts them from the count, then asks each task still held
     * by a worker to stop.
     */
    public void reset(){
        for(int k = 0; k < nbProc; k++){
            synchronized (this) {
                tasksInFlight -= blockingueue.drainTo(new ArrayList<ConvertTask>());
            }
            ConvertTask task = listRunnable.get(k).task();
            if(task!=null){
                    task.stop();
            }
        }
    }

    /**
     * Loops on the calling thread, rechecking completion and processing Qt events so the interface
     * stays responsive until every worker is idle.
     */
    public void waitForAbort() {

        while(!hasFinished()) {

            checkIfHasFinished();
            QApplication.processEvents();
        }
    }
}
