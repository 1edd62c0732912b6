/*
 * Base for work that AsyncLoader runs on a background thread. Each Task keeps one results map for
 * its whole lifetime, so entries from an earlier run remain unless execute removes them.
 */
package com.dorremex.common.task;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类定义了一个“任务”对象，它是一个抽象类，也是定义异步加载功能时必须使用的基类。
 */
public abstract class Task {

    private Map<String, Object> results = new HashMap<String, Object>();

    /**
     * 执行某个后台的异步处理，并将结果放置在results中。
     * 
     * @see #getResults()
     */
    public abstract int execute() throws Exception;

    /**
     * 返回最后一次工作线程的执行结果对象。
     * 
     * @return 工作线程的执行结果。
     */
    public final Map<String, Object> getResults() {
        return results;
    }
}
