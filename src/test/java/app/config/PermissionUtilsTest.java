/*
 * Checks PermissionUtils against the config held by NetworkInit under Robolectric: the answers
 * with nothing fetched, the answers once a JSON config is stored, and the storage permission
 * check.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.network.NetworkInit;
import app.util.FrameRenderer;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit writes the cleared remote_config preferences synchronously, before
        // NetworkInit.init runs.
        context.getSharedPreferences("remote_config", 0).edit().clear().commit();
        NetworkInit.getInstance().init(context);
    }

    @Test
    public void withoutFetchedConfigServerFeaturesAreOffAndRestrictionsStay() {
        assertFalse(PermissionUtils.isAdEnabled(context));
        assertFalse(PermissionUtils.isWechatEnabled(context));
        assertFalse(PermissionUtils.isFreeModeEnabled(context));
        assertFalse(PermissionUtils.hasPermission(context, PermissionUtils.PermissionType.MEMBER));
        assertTrue(PermissionUtils.hasPermission(context, PermissionUtils.PermissionType.FONT));
        assertTrue(PermissionUtils.hasPermission(context, PermissionUtils.PermissionType.VIP_IMAGE));
        assertTrue(PermissionUtils.isPaymentEnabled(context));
        assertTrue(PermissionUtils.isEnabled(context, PermissionUtils.Key.WATERMARK));
        assertNull(PermissionUtils.getPrices(context));
        assertEquals(0, PermissionUtils.getMaxCount(context));
        assertEquals(FrameRenderer.defaultUrl, PermissionUtils.getHomeUrl(context));
    }

    @Test
    public void fetchedConfigDecidesAndUnreadableEntriesKeepTheirDefault() {
        // Values arrive as JSON booleans or as text: "3" reads as 3 and "10,20,50" as a price
        // list, while "maybe" and "x" can't be read and leave payment true and the watermark alpha
        // at 160.
        NetworkInit.getInstance().update(context, "{\"isAdEnabled\":true,\"FONT\":false,"
                + "\"getMaxCount\":\"3\",\"getPrices\":\"10,20,50\",\"isPaymentEnabled\":\"maybe\","
                + "\"getWatermarkAlpha\":\"x\"}");
        // Re-initialising after the update must keep the stored values.
        NetworkInit.getInstance().init(context);

        assertTrue(PermissionUtils.isAdEnabled(context));
        assertFalse(PermissionUtils.hasPermission(context, PermissionUtils.PermissionType.FONT));
        assertEquals(3, PermissionUtils.getMaxCount(context));
        assertEquals(Integer.valueOf(50), PermissionUtils.getPrices(context)[2]);
        assertTrue(PermissionUtils.isPaymentEnabled(context));
        assertEquals(160, PermissionUtils.getWatermarkAlpha(context));

        // Text that isn't JSON leaves the earlier config in force.
        NetworkInit.getInstance().update(context, "not json");
        assertTrue(PermissionUtils.isAdEnabled(context));
    }

    @Test
    public void storagePermissionIsAndroidsAnswer() {
        assertFalse(PermissionUtils.hasStoragePermission(context));
        // Robolectric grants nothing until told; READ_MEDIA_IMAGES alone makes the check pass.
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(PermissionUtils.hasStoragePermission(context));
    }
}
