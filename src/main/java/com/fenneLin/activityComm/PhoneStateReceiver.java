/*
 * Broadcast receiver that pauses speech for phone calls and resumes it afterwards. On a phone
 * state change it reads the call state from TelephonyManager. Ringing or off-hook pauses speech
 * that is playing and, when auto-resume is enabled, marks the controller as waiting. Idle restarts
 * from the float button only when playState is 5. An outgoing-call broadcast follows the same
 * pause path as ringing.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fenneLin.config.Config;

final class PhoneStateReceiver extends BroadcastReceiver
{
	PhoneStateReceiver(TtsController v)
	{
		this.owner = v;
	}

	@Override
	public final void onReceive(Context context, Intent intent) 
	{
        if (intent.getAction().equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) 
        {	//来电/去电
        	TelephonyManager telMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        	int callState=telMgr.getCallState();
        	switch(callState)
        	{
	        	case TelephonyManager.CALL_STATE_IDLE:
	        	{
	        		// On hang-up only state 5 resumes playback; speech that was paused by hand
	        		// stays paused.
	        		if (owner.playState==5) TtsController.startFromFloatButton(owner);
	        		break;
	        	}
	        	case TelephonyManager.CALL_STATE_RINGING:
	        	case TelephonyManager.CALL_STATE_OFFHOOK:
	        	{
	        		// Pausing only happens while speaking, so a second broadcast for the same call
	        		// does nothing.
	        		if (owner.isSpeaking()){
	        			owner.pauseIfPlaying();
	        			if (Config.ReaderSec.iTtsAutoResumeWhenHangup){
		        			TtsController.setWaitingState(owner);
	        			}
	        		}
	        		break;
	        	}
	        	default: break;
        	}
        } 
        else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL))//去电
        {
        	if (owner.isSpeaking()){
        		owner.pauseIfPlaying();
    			if (Config.ReaderSec.iTtsAutoResumeWhenHangup){
        			TtsController.setWaitingState(owner);
    			}
        	}
        }
	}
	private TtsController owner;
}
