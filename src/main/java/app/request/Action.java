/*
 * Holds the settings of one image load for a target object. The target is held only weakly, so the
 * action never keeps it alive. The weak reference is registered on the Picasso instance's
 * reference queue and carries its Action with it, so whoever drains that queue can find the action
 * whose target was collected. Subclasses supply complete and error, while cancel only sets a flag.
 */
package app.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * 图片请求的抽象动作，以弱引用持有目标对象。
 */
abstract class Action<T> {
    /**
     * Action对应的目标对象，弱引用
     */
    final WeakReference<T> target;
    /**
     * 请求对象
     */
    final Request request;
    /**
     * 对应得Picasso对象
     */
    final Picasso picasso;
    /**
     * 错误图片资源 ID
     */
    final int errorResId;
    /**
     * 错误加载图片
     */
    final Drawable errorDrawable;
    /**
     * 标志
     */
    final String tag;
    /**
     * 请求图片的目标控件的宽度
     */
    final int targetWidth;
    /**
     * 请求图片的目标控件的高度
     */
    final int targetHeight;
    /**
     * 是否不使用渐变效果
     */
    final boolean noFade;
    /**
     * 标志目标对象使用
     */
    final Object tagObject;

    /**
     * 标志是否跳过
     */
    boolean skipped;
    /**
     * 标志是否被取消
     */
    boolean cancelled;

    Action(Picasso picasso, T target, Request request, int targetWidth, int targetHeight, int errorResId,
           Drawable errorDrawable, String tag, Object tagObject, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        // Because the reference is registered on picasso.referenceQueue, it is enqueued once the
        // target is garbage-collected; a null target gets no reference at all, which getTarget
        // allows for.
        this.target = target == null ? null : new ActionReference<>(this, target, picasso.referenceQueue);
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.noFade = noFade;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.tag = tag;
        // With this fallback, getTagObject never returns null.
        this.tagObject = tagObject == null ? this : tagObject; // 如果tagOject不存在，就将其赋值为自身。
    }

    void cancel() {
        // Only records the cancellation; nothing in this class clears the flag again.
        cancelled = true;
    }

    abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    abstract void error();

    /**
     * 获取标志
     */
    String getTag() {
        return tag;
    }

    /**
     * 获取请求目标宽度
     */
    int getTargetWidth() {
        return targetWidth;
    }

    /**
     * 获取请求目标高度
     */
    int getTargetHeight() {
        return targetHeight;
    }

    /**
     * 获取 Picasso 对象
     */
    Picasso getPicasso(){
        return picasso;
    }

    /**
     * 获取请求优先级
     */
    Picasso.Priority getPriority() {
        return request.priority;
    }

    /**
     * 获取请求对象
     */
    Request getRequest() {
        return request;
    }

    /**
     * 获取目标对象的标志对象
     */
    Object getTagObject() {
        return tagObject;
    }

    /**
     * 获取目标对象
     */
    T getTarget() {
        // Yields null both when no target was given and when the weakly held target has since been
        // collected, so callers have to handle null.
        return target == null ? null : target.get();
    }

    /**
     * 判断是否被取消
     */
    boolean isCancelled() {
        return cancelled;
    }

    /**
     * 判断是否被跳过
     */
    boolean isSkipped() {
        return skipped;
    }

    /**
     * 目标对象的弱引用，同时持有所属的 Action
     */
    static class ActionReference<M> extends WeakReference<M> {
        /**
         * Kept so that a reference taken off the queue leads back to the Action that owned the
         * target.
         */
        final Action action;

        public ActionReference(Action action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
