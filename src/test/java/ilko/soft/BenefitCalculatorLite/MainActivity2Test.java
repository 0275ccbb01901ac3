/*
 * Robolectric tests that drive MainActivity2 through its views as a user would: they click views,
 * type into fields and read the result texts. Each test gets a freshly built activity, so no state
 * carries over between tests. The helpers cover the repeated steps: text finds a view, pick opens
 * a list and chooses an item, and type fills a price and amount pair. Any test that needs a unit
 * list must pick a measure system first, because the unit items depend on that choice.
 */
package ilko.soft.BenefitCalculatorLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each job of the screen, worked through its views as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
	/**
	 * The measure systems in their shown order. Index 0 is the no-choice entry, and after it is
	 * picked every unit list offers only "?".
	 */
	private static final String[] SYSTEMS = { "Не выбрано", "Масса", "Обьем", "Длина" };
	private MainActivity2 activity;

	@Before
	public void start() {
		// setup() runs create, start and resume, so the views, listeners and initial focus are
		// ready before any test step.
		activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
	}

	private TextView text(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Searches inside one row, because added rows reuse the fixed rows' ids and a search from the
	 * activity returns the first match.
	 */
	private static TextView text(View root, int id) {
		return root.findViewById(id);
	}

	/** Taps a view, checks the list it opens and picks one item of it. */
	private void pick(View view, int item, String... expectedItems) {
		view.performClick();
		// Takes the most recently shown dialog, so the click above must have opened one, or an
		// earlier dialog would be checked.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Compares item order as well as content, so the index passed to clickOnItem points at the
		// expected entry.
		assertArrayEquals(expectedItems, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(item);
	}

	private void type(int priceId, String price, int amountId, String amount) {
		text(priceId).setText(price);
		text(amountId).setText(amount);
	}

	@Test
	public void startShowsTheScreenWithFocusOnTheFirstPrice() {
		for (int id : new int[] { R.id.TextView02, R.id.textView1, R.id.textView2, R.id.imageView2,
				R.id.imageView3 }) {
			assertNotNull(activity.findViewById(id));
		}
		assertNotNull(activity.anim);
		assertEquals("1", text(R.id.textView1).getText().toString());
		assertEquals("2", text(R.id.textView2).getText().toString());
		View focused = activity.getWindow().getDecorView().findFocus();
		assertEquals(R.id.editText1, focused.getId());
		// Each IME "next" action moves focus along the fixed rows: amount 1, then price 2, then
		// amount 2.
		for (int next : new int[] { R.id.editText2, R.id.editText4, R.id.editText5 }) {
			((EditText) focused).onEditorAction(EditorInfo.IME_ACTION_NEXT);
			focused = activity.getWindow().getDecorView().findFocus();
			assertEquals(next, focused.getId());
		}
	}

	@Test
	public void measureSystemDecidesTheUnitList() {
		pick(text(R.id.TextView02), 2, SYSTEMS);
		assertEquals("Система мер",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("Обьем", text(R.id.TextView02).getText().toString());
		// With the volume system chosen, row 1's unit list offers volume units.
		pick(text(R.id.textView5), 0, "л", "мл");
		pick(text(R.id.TextView02), 0, SYSTEMS);
		// Row 2's unit list also follows the system, and with no system it offers only "?".
		pick(text(R.id.textView6), 0, "?");
	}

	@Test
	public void fixedRowsComputeAsYouType() {
		type(R.id.editText1, "50", R.id.editText2, "4");
		// 50 / 4 = 12.5, shown with two decimals; no suffix follows because no unit is chosen.
		assertEquals("Цена за единицу: 12.50. у.е", text(R.id.textView3).getText().toString());
		type(R.id.editText4, "9", R.id.editText5, "3");
		assertEquals("Цена за единицу: 3.00. у.е", text(R.id.textView4).getText().toString());
		// An empty or zero field and a lone "." leave the result as it was.
		text(R.id.editText2).setText("0");
		text(R.id.editText2).setText("");
		text(R.id.editText2).setText(".");
		assertEquals("Цена за единицу: 12.50. у.е", text(R.id.textView3).getText().toString());
		// Results beyond an int's thousandths keep their value.
		type(R.id.editText1, "3000000", R.id.editText2, "1");
		assertEquals("Цена за единицу: 3000000.00. у.е", text(R.id.textView3).getText().toString());
	}

	@Test
	public void rowUnitScalesTheResultAndNoUnitDropsTheSuffix() {
		pick(text(R.id.TextView02), 1, SYSTEMS);
		pick(text(R.id.textView6), 0, "кг", "гр", "мг");
		type(R.id.editText1, "50", R.id.editText2, "250");
		pick(text(R.id.textView5), 1, "кг", "гр", "мг");
		assertEquals("гр", text(R.id.textView5).getText().toString());
		// 50 for 250 гр is 0.2 per гр, which is 200 per кг, so the result is given per base unit
		// whatever unit was picked.
		assertEquals("Цена за единицу: 200.00. у.е / кг", text(R.id.textView3).getText().toString());
		// Row 2 keeps the кг picked for it, though row 1's гр was picked later.
		type(R.id.editText4, "9", R.id.editText5, "3");
		assertEquals("Цена за единицу: 3.00. у.е / кг", text(R.id.textView4).getText().toString());
		type(R.id.editText1, "100", R.id.editText2, "2");
		pick(text(R.id.textView5), 0, "кг", "гр", "мг");
		// 100 / 2 = 50, and since кг is the base unit no scaling applies.
		assertEquals("Цена за единицу: 50.00. у.е / кг", text(R.id.textView3).getText().toString());
		pick(text(R.id.TextView02), 0, SYSTEMS);
		pick(text(R.id.textView5), 0, "?");
		// Dropping the system removes the unit suffix but keeps the computed value.
		assertEquals("Цена за единицу: 50.00. у.е", text(R.id.textView3).getText().toString());
	}

	@Test
	public void addedRowsAreNumberedAndCompute() {
		activity.findViewById(R.id.imageView3).performClick();
		activity.findViewById(R.id.imageView3).performClick();
		LinearLayout linear = activity.findViewById(R.id.linear2);
		// Two clicks add two rows.
		assertEquals(2, linear.getChildCount());
		View row = linear.getChildAt(1);
		// Added rows continue the numbering after the fixed rows 1 and 2, so the second added row
		// is 4.
		assertEquals("4", text(row, R.id.textView1).getText().toString());
		assertEquals("Цена:", text(row, R.id.editText1).getHint().toString());
		assertEquals("Кол-во", text(row, R.id.editText2).getHint().toString());
		TextView unit = text(row, R.id.textView3);
		assertEquals("Ед. изм.", unit.getHint().toString());
		text(row, R.id.editText1).setText("30");
		text(row, R.id.editText2).setText("4");
		TextView result = text(row, R.id.textView2);
		assertEquals("Цена за единицу: 7.50. у.е", result.getText().toString());
		pick(text(R.id.TextView02), 3, SYSTEMS);
		pick(unit, 1, "м", "см", "мм");
		// 7.5 per см times 100 gives 750 per м.
		assertEquals("Цена за единицу: 750.00. у.е / м", result.getText().toString());
	}

	@Test
	public void containerOpensTheUnitListOfTheNewestRow() {
		activity.findViewById(R.id.imageView3).performClick();
		activity.findViewById(R.id.imageView3).performClick();
		View newest = ((LinearLayout) activity.findViewById(R.id.linear2)).getChildAt(1);
		text(newest, R.id.editText1).setText("2");
		text(newest, R.id.editText2).setText("500");
		pick(text(R.id.TextView02), 2, SYSTEMS);
		// container1 opens the unit list for the newest added row. 2 for 500 мл is 0.004 per мл,
		// which is 4 per л.
		pick(activity.findViewById(R.id.container1), 1, "л", "мл");
		assertEquals("мл", text(newest, R.id.textView3).getText().toString());
		assertEquals("Цена за единицу: 4.00. у.е / л",
				text(newest, R.id.textView2).getText().toString());
	}

	@Test
	public void removeTakesTheLastAddedRowAndNothingWhenNoneIsLeft() {
		LinearLayout linear = activity.findViewById(R.id.linear2);
		activity.findViewById(R.id.imageView2).performClick();
		// Removing with no added rows leaves the layout empty and does not fail.
		assertEquals(0, linear.getChildCount());
		activity.findViewById(R.id.imageView3).performClick();
		activity.findViewById(R.id.imageView3).performClick();
		activity.findViewById(R.id.imageView2).performClick();
		assertEquals(1, linear.getChildCount());
		assertEquals("3", text(linear.getChildAt(0), R.id.textView1).getText().toString());
		activity.findViewById(R.id.imageView3).performClick();
		// The number comes from the current row count, so after a removal the next added row
		// reuses 4.
		assertEquals("4", text(linear.getChildAt(1), R.id.textView1).getText().toString());
	}

	@Test
	public void backClosesTheScreenWithTheSlide() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both down and up are sent, because back is handled when the key is released.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// The finish uses the left_in and left_out slide as its pending transition.
		assertEquals(R.anim.left_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.left_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
