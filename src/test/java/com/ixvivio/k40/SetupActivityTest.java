package com.ixvivio.k40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvivio.k40.db.LinkStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: first-run setup imports the bundled data and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void firstRunImportsBundledDataAndOpensMainScreen() throws Exception {
        SetupActivity setup = TestApp.importBundledData();
        assertTrue(setup.isFinishing());
        assertFalse(LinkStore.loadRandomLinks("1").isEmpty());
    }
}
