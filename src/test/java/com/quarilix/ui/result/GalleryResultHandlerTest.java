/*
 * Feeds GalleryResultHandler a cancelled result and an OK result whose content URI cannot be read,
 * and checks that no photo path is set or reported.
 */
package com.quarilix.ui.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quarilix.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A gallery pick that is cancelled or cannot be read opens nothing.
 */
public class GalleryResultHandlerTest extends AppTestBase {

    @Test
    public void aCancelledOrUnreadablePickReportsNothing() {
        List<String> picked = new ArrayList<>();
        GalleryResultHandler handler = new GalleryResultHandler(app(), (tag, path) -> picked.add(path));
        handler.onActivityResult(Activity.RESULT_CANCELED, null);
        assertNull(handler.photoPath);
        // The test registers no provider for this authority, so the pick cannot be read and the
        // callback must stay silent.
        handler.onActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.quarilix.none/1")));
        assertTrue(picked.isEmpty());
    }
}
