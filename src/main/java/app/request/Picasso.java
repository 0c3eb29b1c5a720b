/*
 * Holds the reference queue where an Action's weak reference to its target lands once that target
 * is garbage collected, and defines the enums for image source and request priority.
 */
package app.request;

import java.lang.ref.ReferenceQueue;

/**
 * 图片请求的中心对象：持有目标对象被回收后其 Action 进入的引用队列。
 */
public class Picasso {
    /**
     * Action 的目标弱引用在目标被回收后进入此队列
     */
    final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    /**
     * 图片的来源
     */
    public enum LoadedFrom {
        MEMORY,
        DISK,
        NETWORK
    }

    /**
     * 请求的优先级
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }
}
