/*
 * Holds a task status, an optional result and extra parameters to send with them.
 */
package com.jallebex.bean.task;

import com.jallebex.entity.core.Task.Result;
import com.jallebex.entity.core.Task.Status;

import java.util.HashMap;
import java.util.Map;

public class TaskState {
	private Status status;
	private Result result;
	private Map<String, Object> params;
	
	/**
	 * Supplies an empty map, so callers can merge getParams without a null check.
	 */
	public TaskState(Status status,Result result){
		this(status, result, new HashMap<String, Object>(0));
	}
	

	public TaskState(Status status,Result result, Map<String, Object> params) {
		this.status = status;
		this.result = result;
		this.params = params;
	}


	public Status getStatus(){
		return status;
	}
	
	public Result getResult(){
		return result;
	}
	
	
	/**
	 * True only for a SUCCESSFUL result; a null result counts as not successful.
	 */
	public boolean isSuccessful(){
		if(Result.SUCCESSFUL == result){
			return true;
		}
		
		return false;
	}
	
	public Map<String, Object> getParams(){
		return params;
	}
}
