package ilko.soft.BenefitCalculatorLite;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Puts the focus on the first field given and links the fields so that the keyboard's Next moves
 * from each to the following one, in the order given. It changes no text.
 */
public class RequestFocus {
	public void getRequestFocus(EditText... fields) {
		for (int i = 0; i < fields.length - 1; i++) {
			fields[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
			fields[i].setNextFocusForwardId(fields[i + 1].getId());
		}
		fields[0].requestFocus();
	}
}
