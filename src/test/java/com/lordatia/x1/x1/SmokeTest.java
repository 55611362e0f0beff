package com.lordatia.x1.x1;

import static org.junit.Assert.assertNotNull;

import com.lordatia.x1.x1.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.usernameField));
    }
}
