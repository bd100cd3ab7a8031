/*
 * Pairs a task with the weight the task queue uses for ordering, and forwards queue and run to
 * that task. It can also restore a serialized instance from a file.
 */
package com.jallebex.bean.task;

import com.jallebex.entity.core.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeighableTask implements Weighable, Serializable {
	private static final long serialVersionUID = 1L;
	protected static final Logger logger = LoggerFactory.getLogger(WeighableTask.class);
	
	private Task task;
	private int weight;
	
	public int weight() {
		return weight;
	}
	
	public void weight(int weight) {
		this.weight = weight;
	}

	public WeighableTask(){};
	
	public WeighableTask(Task task, int weight) {
		this.task = task;
		this.weight = weight;
	}
	
	public void queue(){
		task.queue();
	}
	
	/**
	 * An exception from the task is logged and the task is finished as FAILED with the current
	 * date, so the exception does not propagate to the caller.
	 */
	public void run(){
		try {
			task.run();
		}catch (Exception e) {
			logger.error("error", e);
			task.finish(new Date(), Task.Result.FAILED);
		}
	}
	
	public Date getCreateDate(){
		return task.getCreateDate();
	}
	
	/**
	 * Returns the object read from the file, or null after logging when reading fails with an I/O
	 * or class-not-found error.
	 */
	public static WeighableTask getInstance(File statusFile){
		WeighableTask task = null;
		FileInputStream file = null;
		ObjectInputStream in = null;
		
		try{			
			file = new FileInputStream(statusFile);
			in = new ObjectInputStream(file);
			task = (WeighableTask) in.readObject();
		}catch(IOException | ClassNotFoundException e) {
			logger.error("error", e);
			logger.error(new StringBuilder("Exception in WeighableTask.getInstance ")
							.append(statusFile.getAbsolutePath()).toString());
		}finally{
			// Closing the object stream also closes the file stream beneath it. The file is closed
			// on its own only when the object stream was never created.
			if(in != null){
				try {
					in.close();
				} catch (IOException ignored) {}
			}else if(file != null){
				try {
					file.close();
				} catch (IOException ignored) {}
			}
		}
		
		return task;
	}
}
