// Stand-in for com.baidu.mobstat.SendStrategyEnum (Baidu mobile statistics SDK): when the
// statistics are sent. Only the value the code names.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	SET_TIME_INTERVAL
}
