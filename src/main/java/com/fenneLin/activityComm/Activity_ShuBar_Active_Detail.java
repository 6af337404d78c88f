package com.fenneLin.activityComm;

/**
 * The screen of one book bar post and its replies (see BookBarDetailBaseActivity).
 */
public class Activity_ShuBar_Active_Detail extends BookBarDetailBaseActivity {
}
