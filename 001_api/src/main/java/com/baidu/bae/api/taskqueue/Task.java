package com.baidu.bae.api.taskqueue;

/**
 * 任务接口，描述了一个任务
 */
public interface Task {

    /**
     * 创建任务描述 task_desc，格式见 {@link com.baidu.bae.api.taskqueue.BaeTaskQueue}
     * 
     * @return 任务描述
     */
    public abstract String getTaskDesc();

}
