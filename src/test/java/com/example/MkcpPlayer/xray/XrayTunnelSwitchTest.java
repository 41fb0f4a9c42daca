/*
 * Checks three things in XrayTunnelSwitch: how applyHysteria2Route merges a new route into the
 * stored one, what createStreamSettings builds for each mode and plain flag, and which masquerade
 * fields the masquerade type selects. The switch is a shared singleton, so reset() restores the
 * HYSTERIA2 mode and the "string" masquerade type.
 */
package com.example.MkcpPlayer.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.MkcpPlayer.network.ProxyConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XrayTunnelSwitchTest {
    private final XrayTunnelSwitch tunnel = XrayTunnelSwitch.INSTANCE;

    @After
    public void reset() {
        tunnel.setMode(XrayTunnelSwitch.Mode.HYSTERIA2);
        tunnel.setHysteria2MasqType("string");
    }

    @Test
    public void routeKeepsEarlierPinAndPortWhenNoneAreGiven() {
        tunnel.applyHysteria2Route("first.example", "aa11", 9443);
        // A blank pin and a port of 0 count as absent, so the earlier pin "aa11" and port 9443
        // survive while the host changes.
        tunnel.applyHysteria2Route("second.example", " ", 0);

        assertEquals("second.example", tunnel.getHysteria2ServerHost());
        // The server name follows the host given to the route.
        assertEquals("second.example", tunnel.getHysteria2ServerName());
        assertEquals("aa11", tunnel.getHysteria2PinnedPeerCertSha256());
        assertEquals(9443, tunnel.getHysteria2ServerPort());

        // A null pin and a null port keep the stored values, just as blank and zero do.
        tunnel.applyHysteria2Route("third.example", null, null);
        assertEquals(9443, tunnel.getHysteria2ServerPort());
    }

    @Test
    public void plainDropsOnlyTheMkcpFinalmask() throws Exception {
        tunnel.setMode(XrayTunnelSwitch.Mode.MKCP);
        // In MKCP mode, plain=true removes finalmask. plain=false adds it, with the current
        // final-mask password in the settings of the second entry of its udp array.
        assertFalse(tunnel.createStreamSettings(true).has("finalmask"));
        JSONObject masked = tunnel.createStreamSettings(false);
        assertEquals(ProxyConfig.INSTANCE.getCurrentFinalMaskPassword(),
                masked.getJSONObject("finalmask").getJSONArray("udp").getJSONObject(1)
                        .getJSONObject("settings").getString("password"));

        tunnel.setMode(XrayTunnelSwitch.Mode.HYSTERIA2);
        // In HYSTERIA2 mode, plain=true does not drop finalmask.
        assertTrue(tunnel.createStreamSettings(true).has("finalmask"));
    }

    @Test
    public void masqueradeFieldsFollowItsType() throws Exception {
        tunnel.setMode(XrayTunnelSwitch.Mode.HYSTERIA2);
        tunnel.setHysteria2MasqType("file");
        JSONObject masquerade = tunnel.createStreamSettings(false)
                .getJSONObject("hysteriaSettings").getJSONObject("masquerade");

        // With type "file", the masquerade content goes into dir, and the content and statusCode
        // fields are left out.
        assertEquals(tunnel.getHysteria2MasqContent(), masquerade.getString("dir"));
        assertFalse(masquerade.has("content"));
        assertFalse(masquerade.has("statusCode"));
    }
}
