/*
 * Gives each test a fresh AppHost before it runs and stops its server afterwards, whether the test
 * passed or failed.
 */
package com.ixvevo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test that runs the app on a host with the backend stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTestBase {
    protected AppHost host;

    @Before
    public void startHost() {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }
}
