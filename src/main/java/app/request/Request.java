/*
 * Pairs an image URI with its priority; handlers and actions read both through package-private
 * final fields.
 */
package app.request;

import android.net.Uri;

/**
 * 图片请求：图片的地址及其优先级。
 */
public final class Request {
    /**
     * 图片的地址
     */
    final Uri uri;
    /**
     * 请求优先级
     */
    final Picasso.Priority priority;

    public Request(Uri uri, Picasso.Priority priority) {
        this.uri = uri;
        this.priority = priority;
    }
}
