package com.lannetro.gifsicle;

import org.robolectric.annotation.Config;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Test setup: gifsicleZip loads libgifsicle through System.loadLibrary, and the JVM lets one native
 * library into one class loader only. Robolectric makes a class loader per sandbox (each sdk or
 * graphics mode a test asks for), so gifsicleZip (with its listener interface) is loaded once, by
 * the test class path's loader, for every sandbox. Robolectric finds this class through
 * META-INF/services/org.robolectric.config.AndroidConfigurer.
 */
public class GifsicleOutsideSandboxConfigurer extends AndroidConfigurer {

    public GifsicleOutsideSandboxConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void withConfig(InstrumentationConfiguration.Builder builder, Config config) {
        super.withConfig(builder, config);
        builder.doNotAcquireClass(gifsicleZip.class.getName());
        builder.doNotAcquireClass(gifsicleZip.gifsicleProgressInter.class.getName());
    }
}
