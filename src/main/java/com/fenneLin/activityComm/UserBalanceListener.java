/*
 * Copies the user's points from a balance response into TextReader.points when request 100116
 * succeeds with code 0. Every other response is ignored, and the listener always returns false.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.DataMeta;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.AppLog;

final class UserBalanceListener implements DataArrivedListener{
	final TextReader reader;
	
	UserBalanceListener(TextReader reader_){
		reader=reader_;
	}

	public final boolean OnNewDataArrived(int requestId, int iRetCode, Object data,
			Object... extras) {
		if(iRetCode == 0 && requestId == 100116){//用户余额请求
			if(iRetCode == 0){
				DataMeta.UserBalance userBalance = (DataMeta.UserBalance) data;
				reader.points = userBalance.iPoint;
			}else{
				AppLog.log("获取积分失败");
			}
		}
		return false;
	}
}
