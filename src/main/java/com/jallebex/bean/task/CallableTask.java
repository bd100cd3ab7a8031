/*
 * Runs an observable caller and reports each state change through a send strategy. The constructor
 * registers the task as the caller's observer, so states the caller pushes during call() use the
 * same sendState path. run() emits RUNNING, then the returned state, or FINISHED with FAILED when
 * call() throws.
 */
package com.jallebex.bean.task;

import com.jallebex.entity.core.Task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallableTask extends Task implements Observer<TaskState>, Serializable {

	private static final long serialVersionUID = Long.MAX_VALUE;
	
	private static final Logger logger = LoggerFactory.getLogger(CallableTask.class);
	
	private SendStrategy sendStrategy;
	private ObservableCaller<TaskState> caller;
	
	public CallableTask(ObservableCaller<TaskState> caller, SendStrategy sendStrategy) {		
		this.caller = caller;
		this.sendStrategy = sendStrategy;
		this.caller.addObserver(this);
	}
	
	@Override
	public void queue() {
		sendState(new TaskState(Task.Status.QUEUED, null));
	}
	
	@Override
	public void run() {
		
		sendState(new TaskState(Task.Status.RUNNING, null));
		
		try {
			sendState(caller.call());
		} catch (Exception e) {
			logger.error("error", e);
			sendState(new TaskState(Task.Status.FINISHED, Task.Result.FAILED));
		}		
	}

	@Override
	public void notify(TaskState state) {
		sendState(state);
		
	}

	public String execute(){return null;}
	
	/**
	 * Builds the outgoing map from the status, the current time in milliseconds and a non-null
	 * result. The state's own params are added last, so they can replace any of those keys.
	 */
	private void sendState(TaskState state){
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("status", state.getStatus());		
		params.put("time", System.currentTimeMillis());
		
		
		if(state.getResult() != null){
			params.put("result", state.getResult());
		}
		
		params.putAll(state.getParams());
		
		sendStrategy.send(params);
	}
}
