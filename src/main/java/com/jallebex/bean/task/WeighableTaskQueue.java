/*
 * Priority work queue served by a fixed pool of worker threads, one per unit of capacity, all
 * started in the constructor. execute appends a task under the queue's monitor and wakes one
 * worker. Each worker waits while the queue is empty, removes the best task by weight and age,
 * runs it outside the lock and counts active runs in runningCount. With capacity 0 no worker
 * exists, so queued tasks are never taken.
 */
package com.jallebex.bean.task;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeighableTaskQueue {
	private static final Logger logger = LoggerFactory.getLogger(WeighableTaskQueue.class);
	
	private final PoolWorker[] threads;
	private final LinkedList<WeighableTask> queue;
	private int capacity;
	private final AtomicInteger runningCount = new AtomicInteger();

	public WeighableTaskQueue(int capacity) {
		this.capacity = capacity;
		queue = new LinkedList<WeighableTask>();
		threads = new PoolWorker[capacity];
		
		for (int i = 0; i < capacity; i++) {
			threads[i] = new PoolWorker();
			threads[i].start();
		}
	}

	public void execute(WeighableTask task) {
		synchronized (queue) {
			queue.addLast(task);
			task.queue();
			queue.notify();
		}
	}

	public int size(){
		return queue.size();
	}
	
	/**
	 * Capacity minus the tasks running right now, never below zero.
	 */
	public int freeSpace(){
		int running = runningCount.get();
		return capacity >= running ? capacity - running : 0;
	}
	
	private class PoolWorker extends Thread {
		public boolean dead = false;
		
		public void run() {
			WeighableTask picked = null;
			
			while (!dead) {
				synchronized (queue) {
					while (queue.isEmpty()) {
						try {
							queue.wait();
						} catch (InterruptedException e) {
							logger.error("error", e);
						}
					}

					// pick the task with the highest weight, older tasks first
					int taskIndex = 0;
					WeighableTask task = queue.get(taskIndex);
					WeighableTask candidate = null;
					int len = queue.size();
					
					for (int i = 1; i < len; i++) {
						candidate = queue.get(i);
						// The score is weight times 1000 minus creation time in milliseconds, so
						// one weight unit is worth one second of age. Weight 2 created at 10000
						// scores -8000, while weight 1 created at 8000 scores -7000 and wins. On a
						// tie the earlier index is kept.
						if (candidate.weight() * 1000 - candidate.getCreateDate().getTime() > task.weight() * 1000 - task.getCreateDate().getTime()) {
							task = candidate;
							taskIndex = i;
						}
					}
					
					picked = task;
					
					queue.remove(taskIndex);
				}
				
				// The task runs outside the lock, so other workers can take tasks at the same
				// time, and the count is atomic.
				runningCount.incrementAndGet();
				
				try{
					picked.run();
				}catch(Exception e){
					logger.error(ExceptionUtils.getStackTrace(e));
				}
				
				runningCount.decrementAndGet();
			}
		}
	}
}
