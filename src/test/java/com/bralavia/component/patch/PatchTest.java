/*
 * Checks that, with debug mode off, running the Tinker init task downloads the patch JSON
 * published for version 1.3.0 into the patch cache directory. The cache file is named by the MD5
 * of the patch URL. The test publishes a one-field JSON object on the test server, waits for a
 * file of that exact length, and compares the contents.
 */
package com.bralavia.component.patch;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.bralavia.component.util.AppContext;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.init.InitTinker;
import com.miretor.stl.util.encrypt.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A release build fetches its own version's patch from the patch URL into the patch cache. */
@RunWith(RobolectricTestRunner.class)
public class PatchTest {

    @Test
    public void releaseBuildFetchesItsVersionsPatch() throws Exception {
        ShellTestEnv.start();
        AppContext.setDebugMode(false);
        File cache = new File(AppContext.getContext().getCacheDir(), "patch");
        // The name must be the MD5 of the same URL the init task fetches, or the await below never
        // sees the file.
        File patch = new File(cache, MD5Util.md5("https://download.example/mobile/android/zgs/patch/1.3.0/patch.json"));
        // Removes a file an earlier run left, so the await cannot pass on stale contents.
        patch.delete();
        JSONObject published = new JSONObject();
        published.put("patchVersion", 2);
        String expected = published.toJSONString();
        ShellTestEnv.server.store().putPatch("1.3.0", published);
        try {
            new InitTinker().shoot();
            // The download finishes off the main thread, so a matching length is the sign that it
            // has been written.
            ShellTestEnv.await(() -> patch.length() == expected.length());
            assertEquals(expected, new String(Files.readAllBytes(patch.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Unpublishes the patch even on failure, so later tests find no patch for 1.3.0.
            ShellTestEnv.server.store().putPatch("1.3.0", null);
        }
    }
}
