/*
 * Handles a tap on one of four answer icons: it closes the slide dialog, takes the matching entry
 * from QuestionData.current's answerList, builds a URL from that entry and hands it to the
 * ImagePageSource singleton to load.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.batchdownload.ImagePageSource;
import com.fenneLin.dialog.SlideDialog;

//点击答案
final class AnswerLinkClickListener implements View.OnClickListener{
	private final SlideDialog dialog;
	private final TextReader reader;
	AnswerLinkClickListener(TextReader _reader, SlideDialog dialog2) {
		reader = _reader;
		dialog = dialog2;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		// Each icon maps to a fixed list index and key. For example, the third icon reads entry
		// 2's submitUrl3 and prepends the fixed site prefix. Any lookup exception is swallowed,
		// and load still runs with url as it stands.
		String url = "";
		try{
			if(view.getId() == R.id.answer1_iv){   //答案1
				url = "http://wap.cmread.com" + com.fenneLin.bookstore.QuestionData.current.getList("answerList").get(0).getString("submitUrl1");
			}
			else if(view.getId() == R.id.answer2_iv){//答案2
				url = "http://wap.cmread.com" +com.fenneLin.bookstore.QuestionData.current.getList("answerList").get(1).getString("submitUrl2");
			}
			else if(view.getId() == R.id.answer3_iv){//答案3
				url = "http://wap.cmread.com" + com.fenneLin.bookstore.QuestionData.current.getList("answerList").get(2).getString("submitUrl3");
			}
			else if(view.getId() == R.id.answer4_iv){//答案4
				url = "http://wap.cmread.com" +com.fenneLin.bookstore.QuestionData.current.getList("answerList").get(3).getString("submitUrl4");
			}
		}catch(Exception e){
			;
		}
		ImagePageSource.getInstance().load(url);
	}
}
