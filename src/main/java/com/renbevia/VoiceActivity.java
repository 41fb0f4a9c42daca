/*
 * Subclass of DNSCtrlActivity whose app-launch and voice-result hooks return false for any
 * MeanParser and Bundle, doing nothing else.
 */
package com.renbevia;

import android.os.Bundle;

import com.rendara.dns.DNSCtrlActivity;
import com.melmeria.datas.MeanParser;

public class VoiceActivity extends DNSCtrlActivity
{

    public VoiceActivity()
    {
    }

    public boolean handleAppLunch(MeanParser meanparser, Bundle bundle)
    {
        return false;
    }

    public boolean handleVoiceResult(MeanParser meanparser, Bundle bundle)
    {
        return false;
    }

}
