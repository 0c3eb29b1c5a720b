/*
 * Loads images packaged in the app's assets. canHandle accepts file URIs whose first path segment
 * is android_asset, and load opens the rest of the URI through AssetManager and reports the stream
 * as loaded from DISK.
 */
package app.request;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/*
处理asset目录下数据的加载
 */
class AssetImageHandler extends RequestHandler {
    /**
     * file:///android_asset/ 前缀的长度，等于22
     */
    private static final int ASSET_PREFIX_LENGTH =
            "file".length() + ":///".length()
                    + "android_asset".length() + "/".length();
    private final AssetManager assets;

    public AssetImageHandler(Context context) {
        this.assets = context.getAssets();
    }

    static String getAssetPath(Request request) {
        return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }

    @Override public boolean canHandle(Request data) {
        Uri uri = data.uri;
        // The emptiness check comes first so that get(0) cannot throw on a file URI with no path
        // segments.
        return "file".equals(uri.getScheme()) //
                && !uri.getPathSegments().isEmpty() //
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override public Result load(Request request, int networkPolicy)
            throws IOException {
        InputStream is = assets.open(getAssetPath(request));
        return new Result(is, Picasso.LoadedFrom.DISK);
    }
}
