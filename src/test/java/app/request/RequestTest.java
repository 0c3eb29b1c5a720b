/*
 * Robolectric tests of the asset image handler and of an Action's weak hold on its target. The
 * first test checks which URIs the handler accepts and that load streams the same bytes as the
 * asset manager, marked as loaded from disk. The second forces garbage collection until the
 * action's reference reaches the Picasso queue. It then checks tag and cancel behaviour on a
 * target that is still held.
 */
package app.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.ref.Reference;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private static Request request(String uri) {
        return new Request(Uri.parse(uri), Picasso.Priority.HIGH);
    }

    @Test
    public void assetHandlerLoadsAndroidAssetUrisFromDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AssetImageHandler handler = new AssetImageHandler(context);
        // A plain file path and an http URI whose path merely contains android_asset are both
        // refused; the file-scheme asset URI is accepted.
        assertFalse(handler.canHandle(request("file:///sdcard/fonts/thin.ttf")));
        assertFalse(handler.canHandle(request("http://localhost/android_asset/fonts/thin.ttf")));
        assertTrue(handler.canHandle(request("file:///android_asset/fonts/thin.ttf")));

        RequestHandler.Result result = handler.load(request("file:///android_asset/fonts/thin.ttf"), 0);
        assertEquals(Picasso.LoadedFrom.DISK, result.loadedFrom);
        try (InputStream loaded = result.stream; InputStream asset = context.getAssets().open("fonts/thin.ttf")) {
            assertArrayEquals(asset.readAllBytes(), loaded.readAllBytes());
        }
    }

    private static class TestAction extends Action<Object> {
        TestAction(Picasso picasso, Object target, Object tagObject) {
            // The request fixes HIGH priority, which the test below reads back through
            // getPriority.
            super(picasso, target, request("file:///android_asset/a.png"), 0, 0, 0, null, "tag", tagObject, false);
        }

        @Override
        void complete(Bitmap result, Picasso.LoadedFrom from) {
        }

        @Override
        void error() {
        }
    }

    @Test
    public void actionHoldsItsTargetWeaklyAndIsFoundAfterItIsCollected() throws Exception {
        Picasso picasso = new Picasso();
        // The new Object is referenced only through the action's weak reference, so the collector
        // may reclaim it.
        TestAction action = new TestAction(picasso, new Object(), null);
        // With a null tag object, the action serves as its own tag.
        assertSame(action, action.getTagObject());
        assertEquals(Picasso.Priority.HIGH, action.getPriority());

        Reference<?> collected = null;
        // A gc call is only a request, so the loop tries up to 50 times, waiting 100 ms on the
        // queue each time: about five seconds at most.
        for (int i = 0; i < 50 && collected == null; i++) {
            System.gc();
            collected = picasso.referenceQueue.remove(100);
        }
        assertSame(action, ((Action.ActionReference<?>) collected).action);
        assertNull(action.getTarget());

        Object tag = new Object();
        TestAction tagged = new TestAction(picasso, tag, tag);
        assertSame(tag, tagged.getTagObject());
        tagged.cancel();
        assertTrue(tagged.isCancelled());
        // cancel marks the action but leaves a still-reachable target in place.
        assertSame(tag, tagged.getTarget());
        assertFalse(tagged.isSkipped());
    }
}
