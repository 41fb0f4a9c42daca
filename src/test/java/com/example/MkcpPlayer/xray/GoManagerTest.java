/*
 * Starts a GoManager in MKCP mode with a fixed proxy port and reads the xray-client-config.json it
 * writes into the app's files directory. It checks that the inbound port is that port and that the
 * outbound is VLESS over KCP, then stops, starts and stops again. reset() puts back the
 * ProxyConfig port and the XrayTunnelSwitch mode, because both are shared singletons.
 */
package com.example.MkcpPlayer.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.MkcpPlayer.network.ProxyConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoManagerTest {

    @After
    public void reset() {
        ProxyConfig.INSTANCE.setProxyPort(0);
        XrayTunnelSwitch.INSTANCE.setMode(XrayTunnelSwitch.Mode.HYSTERIA2);
    }

    @Test
    public void startWritesTheCurrentTunnelConfigAndStopEndsTheRuntime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 50123 is above the 49152 floor that assignProxyPort accepts, and the first inbound's
        // port must echo it.
        ProxyConfig.INSTANCE.assignProxyPort(50123);
        XrayTunnelSwitch.INSTANCE.setMode(XrayTunnelSwitch.Mode.MKCP);
        GoManager manager = new GoManager(context);

        assertTrue(manager.start());
        JSONObject config = new JSONObject(new String(Files.readAllBytes(
                new File(context.getFilesDir(), "xray-client-config.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(50123, config.getJSONArray("inbounds").getJSONObject(0).getInt("port"));
        JSONObject outbound = config.getJSONArray("outbounds").getJSONObject(0);
        assertEquals("vless", outbound.getString("protocol"));
        // The mode chosen above decides the outbound: MKCP gives protocol vless with stream
        // network kcp.
        assertEquals("kcp", outbound.getJSONObject("streamSettings").getString("network"));

        assertTrue(manager.stop(3000L));
        // stopped cleanly, so a new start launches a runtime again
        assertTrue(manager.start());
        assertTrue(manager.stop(3000L));
    }
}
