/*
 * Limits the PIN field of SetPasswordActivity to four characters and passes every change to the
 * activity's onPinChanged.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class PinTextWatcher implements TextWatcher{
	final SetPasswordActivity activity;
	   private CharSequence temp;//监听前的文本  
       private int selectionStart;//光标开始位置  
       private int selectionEnd;//光标结束位置  

	PinTextWatcher(SetPasswordActivity activity_){
		activity=activity_;
	}
	
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {  
        temp = s;  
    }  
  
    public final void onTextChanged(CharSequence s, int start, int before, int count) {  
          
    }  
  
    public final void afterTextChanged(Editable s) {  
        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */  
        selectionStart = activity.pinEdit.getSelectionStart();  
        selectionEnd = activity.pinEdit.getSelectionEnd();  
        // Over four characters, the text from just before the cursor to the selection end is
        // removed and the cursor is restored. So typing "5" at the end of "1234" leaves "1234".
        if (temp.length() > 4) {  
            s.delete(selectionStart-1, selectionEnd);  
            int tempSelection = selectionStart;  
            activity.pinEdit.setText(s);  
            activity.pinEdit.setSelection(tempSelection);
        }
        // The activity gets the current text on every change, trimmed or not, and the cursor then
        // moves to the selection end.
        activity.onPinChanged(activity.pinEdit.getText().toString());
        activity.pinEdit.setSelection(activity.pinEdit.getSelectionEnd());
    }  
}
