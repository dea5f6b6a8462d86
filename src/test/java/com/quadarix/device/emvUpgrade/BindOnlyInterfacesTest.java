/*
 * Checks that EMVUpgradeInterface, CashboxInterface and CustomScreenInterface each bind their
 * service when built. With all three names registered, each private manager field is non-null;
 * after the names are marked unavailable, newly built instances leave it null.
 */
package com.quadarix.device.emvUpgrade;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quadarix.device.cashbox.CashboxInterface;
import com.quadarix.device.customScreen.CustomScreenInterface;
import com.quadarix.device.manager.ICashboxManager;
import com.quadarix.device.manager.ICustomScreenManager;
import com.quadarix.stubs.StandInService;
import com.quadarix.system.manager.IEMVUpgradeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Field;

/** EMVUpgradeInterface, CashboxInterface and CustomScreenInterface only bind their service. */
@RunWith(RobolectricTestRunner.class)
public class BindOnlyInterfacesTest {

    /**
     * The order must match the instances and field names in boundServices, since index i pairs a
     * service name with its interface and field.
     */
    private static final String[] NAMES = {
        "ItepEMVUpgradeService", "ItepCashboxService", "ItepCustomScreenService"};

    private static Object[] boundServices() throws ReflectiveOperationException {
        Object[] instances = {
            new EMVUpgradeInterface(), new CashboxInterface(), new CustomScreenInterface()};
        String[] fields = {"emvUpgradeManager", "cashboxManager", "customScreenManager"};
        Object[] bound = new Object[3];
        for (int i = 0; i < 3; i++) {
            // Reads the private field by reflection; if a field is renamed, getDeclaredField
            // throws NoSuchFieldException and the test fails.
            Field field = instances[i].getClass().getDeclaredField(fields[i]);
            field.setAccessible(true);
            bound[i] = field.get(instances[i]);
        }
        return bound;
    }

    @Test
    public void eachBindsItsServiceOnlyWhenRegistered() throws ReflectiveOperationException {
        StandInService.register(NAMES[0], IEMVUpgradeManager.class);
        StandInService.register(NAMES[1], ICashboxManager.class);
        StandInService.register(NAMES[2], ICustomScreenManager.class);
        for (Object bound : boundServices()) {
            assertNotNull(bound);
        }

        for (String name : NAMES) {
            ShadowServiceManager.setServiceAvailability(name, false);
        }
        for (Object bound : boundServices()) {
            assertNull(bound);
        }
    }
}
