/*
 * Checks CacheManager's disk scopes and memory category under Robolectric. newManager builds a
 * manager whose CacheInit returns a CacheConfig for each scope; the logout, update and http
 * configs share their second and third arguments, and only the install config's second argument
 * can be swapped per call. The first test checks that scopes keep separate entries, that the
 * stored preference string does not contain the plain value, that clearing one scope leaves the
 * others, and that a second manager over the same context reads what the first wrote. The second
 * test covers contains, get and remove.
 */
package com.miretor.stl.a.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.miretor.stl.cache.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheManagerTest {

    /**
     * Plain two-field object, so the round trip covers an object read back by class and not only
     * strings.
     */
    public static class Profile {
        public String name;
        public int age;
    }

    private Context context;

    /**
     * Uses the same install key as the other configs, so managers built this way can read each
     * other's install entries.
     */
    private CacheManager newManager() {
        return newManager("0123456789abcdef");
    }

    /**
     * Only the install scope's second argument varies, which lets a test give that scope alone a
     * key AES rejects.
     */
    private CacheManager newManager(String installKey) {
        return new CacheManager(context, new CacheManager.CacheInit() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public CacheConfig getInstallConfig() {
                return new CacheConfig("scope_install", installKey, "fedcba9876543210");
            }

            @Override
            public CacheConfig getLogoutConfig() {
                return new CacheConfig("scope_logout", "0123456789abcdef", "fedcba9876543210");
            }

            @Override
            public CacheConfig getUpdateConfig() {
                return new CacheConfig("scope_update", "0123456789abcdef", "fedcba9876543210");
            }

            @Override
            public CacheConfig getHttpConfig() {
                return new CacheConfig("http", "0123456789abcdef", "fedcba9876543210");
            }
        });
    }

    @Before
    public void setUp() {
        // All managers in a test share this application context, so SharedPreferences written
        // through one manager are visible to the next.
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void scopesKeepTheirOwnEntriesEncryptedAndAcrossRestarts() {
        CacheManager manager = newManager();
        Profile p = new Profile();
        p.name = "ann";
        p.age = 30;
        manager.getScopeUninstall().put("user", p);
        manager.getScopeLogout().put("token", "t-1");

        // The logout scope's "token" entry must not appear in the install or update scope.
        assertNull(manager.getScopeUninstall().getString("token"));
        assertNull(manager.getScopeUpdate().getString("token"));
        // The install config's first argument, "scope_install", is read here as the
        // SharedPreferences file name, and the raw string must not contain "ann".
        String stored = context.getSharedPreferences("scope_install", Context.MODE_PRIVATE).getString("user", null);
        assertNotNull(stored);
        assertFalse(stored, stored.contains("ann"));

        // signing out clears its scope only
        manager.getScopeLogout().clearAll();
        assertNull(manager.getScopeLogout().getString("token"));

        // A second manager over the same context models a restart: it must decode the entry the
        // first manager wrote.
        Profile back = newManager().getScopeUninstall().getValueOfClass("user", Profile.class);
        assertEquals("ann", back.name);
        assertEquals(30, back.age);

        // a key AES refuses: the entry is not written rather than written in plain text
        newManager("short").getScopeUninstall().put("user2", p);
        // Reading the raw preference shows the rejected write left no "user2" entry at all.
        assertNull(context.getSharedPreferences("scope_install", Context.MODE_PRIVATE).getString("user2", null));
    }

    @Test
    public void containsKeepsTheEntryAndRemoveDeletesIt() {
        CacheManager manager = newManager();
        Cache disk = manager.getScopeUninstall();
        // The memory category is checked alongside the disk scope, so both kinds of Cache follow
        // the same contains, get and remove contract.
        Cache memory = manager.getCategoryMemory();
        disk.put("k", "v");
        memory.put("k", 7);

        assertTrue(disk.contains("k"));
        assertTrue(memory.contains("k"));
        assertEquals("v", disk.getString("k"));
        assertEquals(7, memory.getInt("k"));

        // On disk, remove reports true for a key that was present; the memory remove's return
        // value is not checked.
        assertTrue(disk.remove("k"));
        memory.remove("k");
        assertFalse(disk.contains("k"));
        assertFalse(memory.contains("k"));
        assertNull(disk.getString("k"));
    }
}
