/*
 * A lazily created singleton pool of worker threads that run the Runnables passed to execute.
 * Tasks wait on a stack, so the most recently added one runs first. execute, getTask and close
 * share the pool's monitor; workThreadCount counts workers not waiting in getTask, and a worker is
 * added only when every listed worker is busy and the list is below the maximum. Workers beyond
 * the minimum wait once for WAITTIME and then exit if no work came, and close() stops the workers
 * and clears the singleton.
 */
package com.ralbetec.jalnoren.usercenter.util;

import java.util.ArrayList;
import java.util.Stack;

public class ThreadPool {

    // 线程池最小容量
    private static final int THREADPOOLMIN = 2;

    // 线程池最大容量
    private static final int THREADPOOLMAX = 4;

    // 多余线程的等待时间
    private static final int WAITTIME = 5000;

    // 线程池对像,由于只有一个线程池，所以采用单例(懒汉式)
    private static ThreadPool instance = null;

    // 线程池最大容量
    private int threadPoolMaxSize;

    // 线程池最小容量
    private int threadPoolMinSize;

    // 工作的池
    private ArrayList<Thread> threadList;

    // 队列，真正放Runnable的
    private Stack<Runnable> workQueue;

    // 线程池是否关闭
    public boolean isClosed = false;

    // 正在工作的线程
    private int workThreadCount = 0;

    /**
     * Starts minThreadSize workers right away; min equal to max is allowed, and min above max is
     * rejected.
     */
    private ThreadPool(int minThreadSize, int maxThreadSize) {
        // 判断线程池最小容量大于最大容量,抛出运行时异常
        if (minThreadSize > maxThreadSize) {
            throw new IllegalArgumentException("ThreadPool--create--min>max");
        }
        this.threadPoolMaxSize = maxThreadSize;
        this.threadPoolMinSize = minThreadSize;
        this.threadList = new ArrayList<Thread>();
        this.isClosed = false;
        this.workThreadCount = 0;
        this.workQueue = new Stack<Runnable>();
        // 初始化最小容量线程
        for (int i = 0; i < this.threadPoolMinSize; i++) {
            this.addThread();
        }
    }

    /**
     * 按照默认最大、最小容量创建
     *
     * @return
     */
    public static ThreadPool getInstance() {
        return getInstance(THREADPOOLMIN, THREADPOOLMAX);
    }

    /**
     * 创建线程池
     *
     * @param minThreadSize 线程最小容量
     * @param maxThreadSize 线程最大容量
     * @return
     */
    public static ThreadPool getInstance(int minThreadSize, int maxThreadSize) {
        // The sizes matter only on the first call, since later calls return the existing pool
        // whatever they pass; after close() the next call creates a new pool.
        if (instance == null) {
            instance = new ThreadPool(minThreadSize, maxThreadSize);
        }
        return instance;
    }

    /**
     * 向线程池中添加任务
     */
    public synchronized void execute(Runnable task) {
        // 判断线程池是否关闭
        if (this.isClosed) {
            throw new IllegalStateException("ThreadPool is closed");
        }
        // A Stack is last in, first out: if tasks A then B are queued while all workers are busy,
        // B runs first.
        this.workQueue.push(task);
        // With min 2 and max 4 and both workers running tasks, workThreadCount equals the list
        // size 2, so a third worker is added; if one worker were waiting, the counts would differ
        // and notify wakes it instead.
        if (this.canCreateThread()) {
            this.addThread();
        } else {
            this.notify();
        }
    }

    /**
     * 增加线程
     */
    private void addThread() {
        // The new worker counts as working from the start; getTask subtracts it while it waits.
        WorkThread workThread = new WorkThread();
        this.workThreadCount++;
        this.threadList.add(workThread);
        workThread.start();
    }

    /**
     * 内部类，用来从队列中取任务
     */
    private class WorkThread extends Thread {
        @Override
        public void run() {
            // 循环
            while (!isClosed) {
                Runnable task = getTask();
                // 若task为null 表示池关闭或该线程为多余线程
                if (null == task) {
                    // getTask hands back null when the pool is closed or when a surplus worker
                    // timed out with an empty queue.
                    break;
                }
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // 任务抛出异常时该线程结束：先离开列表并减少工作线程数
                    synchronized (ThreadPool.this) {
                        // This worker was counted as working, so the count drops with it;
                        // rethrowing then ends the thread.
                        workThreadCount--;
                        threadList.remove(this);
                    }
                    throw e;
                }
            }
            // A worker leaves the list when the pool closes, when getTask() hands it null as a
            // surplus thread, or (above) when its task throws.
            threadList.remove(this);
        }
    }

    /**
     * 从队列中取出任务来执行
     */
    private synchronized Runnable getTask() {

        Runnable task = null;
        boolean isWait = false;
        while (this.workQueue.empty()) {
            // A waiting worker is not counted, which is what makes the list size differ from
            // workThreadCount in canCreateThread.
            this.workThreadCount--;
            // 如果线程关闭停止获取任务
            if (this.isClosed) {
                return task;
            }
            try {
                // 判断是否有多余线程
                if (hasOverThread()) {
                    // 已经等待过线程，返回task为null
                    if (isWait) {
                        return task;
                    }
                    // 多余线程限时等待，如果在等待期间有新添的任务，则被唤醒
                    isWait = true;
                    // Waits at most WAITTIME, 5000 ms, and a notify from execute wakes it sooner;
                    // if the queue is still empty and the pool is still above its minimum, the
                    // next pass returns null.
                    this.wait(WAITTIME);
                } else {
                    // 没有多余线程时一直等待新任务
                    this.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The worker counts as working again before it checks the queue once more.
            this.workThreadCount++;

            // 被唤醒后，若有新任务，并且线程未满则添加一个线程
            if (canCreateThread()) {
                // A wake-up with work waiting while every listed worker is busy adds another
                // worker, up to the maximum.
                addThread();
            }
        }
        // 弹出最顶上的TASK来
        task = this.workQueue.pop();
        // Reached only when the queue is not empty; pop takes the newest task.
        return task;

    }

    /**
     * 是否可以增加线程
     *
     * @return
     */
    private boolean canCreateThread() {
        if (this.isClosed) {
            return false;
        }
        // size == workThreadCount means no worker is waiting to take the new task.
        if (threadList.size() == workThreadCount && threadList.size() < this.threadPoolMaxSize
                && !this.workQueue.empty()) {
            return true;
        }
        return false;
    }

    /**
     * 是否存在超过threadPoolMin的超额线程
     *
     * @return
     */
    private boolean hasOverThread() {
        // With min 2, three listed workers and an empty queue, a waiting worker counts as surplus.
        if (this.workQueue.empty() && this.threadList.size() > this.threadPoolMinSize) {
            return true;
        }
        return false;
    }

    /**
     * 关闭线程池
     */
    public synchronized void close() {
        this.isClosed = true;
        // Queued tasks that have not started are discarded, while running tasks finish; notifyAll
        // wakes the waiting workers so that getTask returns null.
        workQueue.clear();
        this.notifyAll();
        // Clearing the singleton lets getInstance build a fresh pool instead of returning a closed
        // one.
        instance = null;
    }

}
