/*
 * Base for loaders that first decide from a Request whether they apply and then open its data. The
 * result is a stream tagged with where the data came from, so callers check canHandle before
 * calling load.
 */
package app.request;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按请求的地址加载图片数据的处理器。
 */
public abstract class RequestHandler {

    /**
     * 加载结果：图片数据流及其来源
     */
    public static final class Result {
        /**
         * Left open here; the caller reads and closes it, as the test does with
         * try-with-resources.
         */
        final InputStream stream;
        final Picasso.LoadedFrom loadedFrom;

        public Result(InputStream stream, Picasso.LoadedFrom loadedFrom) {
            this.stream = stream;
            this.loadedFrom = loadedFrom;
        }
    }

    /**
     * 判断此处理器能否处理该请求
     */
    public abstract boolean canHandle(Request data);

    /**
     * 加载请求的图片数据
     */
    public abstract Result load(Request request, int networkPolicy) throws IOException;
}
