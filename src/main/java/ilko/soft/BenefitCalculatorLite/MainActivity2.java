/*
 * Shows a screen that compares prices by working out the price per kilogram, litre or metre for
 * each row of price and amount. Two rows are fixed in the layout; imageView3 inflates more rows
 * into linear, and imageView2 removes them from the end. The category picked in the systemView
 * dialog sets unit, and chooseUnit uses unit to decide which unit list to offer. The unit chosen
 * for a row is stored as an Integer in the tag of that row's result label. Text watchers on both
 * fields of each row call calculation, which reads that tag, scales price/amount to the base unit
 * and writes the formatted result into the same label.
 */
package ilko.soft.BenefitCalculatorLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity2 extends Activity {
	EditText editText1, editText2, editText3, editText4, editText5, editText6;
	TextView textView1, textView2, systemView, resultView1, textView5, textView6,
			resultView2;
	private List<View> addedRows;
	/**
	 * Counts the rows added by imageView3 that have not yet been removed. It never goes below 0,
	 * so it is also the index just past the last row in addedRows.
	 */
	private int counter = 0;
	/**
	 * Holds the most recently inflated row, and is overwritten on each add.
	 */
	View view;
	Animation anim;
	/**
	 * unit is the measure category from the systemView dialog: 0 is none, 1 mass, 2 volume, 3
	 * length. result_unit is the concrete unit 0 to 8 that selects the scale factor in
	 * calculation().
	 */
	int unit = 0;
	/**
	 * Shared by every row. The unit dialogs write it before they set a row's tag, and
	 * calculation() overwrites it with the tag of the row being computed.
	 */
	int result_unit = 0;
	/**
	 * unitSuffix is the " / kg", " / l" or " / m" suffix for result_unit 1 to 8, and empty for
	 * result_unit 0.
	 */
	private String unitSuffix = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		addedRows = new ArrayList<View>();
		editText1 = findViewById(R.id.editText1);
		editText2 = findViewById(R.id.editText2);
		editText4 = findViewById(R.id.editText4);
		editText5 = findViewById(R.id.editText5);
		textView1 = findViewById(R.id.textView1);
		textView2 = findViewById(R.id.textView2);
		systemView = findViewById(R.id.TextView02);
		resultView1 = findViewById(R.id.textView3);
		resultView2 = findViewById(R.id.textView4);
		textView5 = findViewById(R.id.textView5);
		textView6 = findViewById(R.id.textView6);
		final LinearLayout container1 = findViewById(R.id.container1);
		anim = AnimationUtils.loadAnimation(this, R.anim.myscale);

		// The index of each label in the dialog is not used directly; the systemView handler maps
		// each label to unit by its text.
		final String[] systemNames = { "Не выбрано", "Масса", "Обьем", "Длина" };
		final String[] system_of_measures0 = { "?" };
		// The order of these arrays does not follow result_unit numbering (kg 1, g 2, mg 3, l 4,
		// ml 5, m 6, cm 7, mm 8), so the dialogs match on the label text rather than on the item
		// index.
		final String[] system_of_measures1 = { "кг", "гр", "мг" };
		final String[] system_of_measures2 = { "л", "мл" };
		final String[] system_of_measures3 = { "м", "см", "мм" };

		Button button = findViewById(R.id.button1);
		Button button1 = findViewById(R.id.button2);
		Button button2 = findViewById(R.id.button3);

		final ImageView imageView2 = findViewById(R.id.imageView2);
		final ImageView imageView3 = findViewById(R.id.imageView3);
		final LinearLayout linear = findViewById(R.id.linear2);

		new RequestFocus().getRequestFocus(editText1, editText2, editText4, editText5);

		// -------------- события и листнеры
		editText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Both fields of a row pass the same triple, so an edit to either the price or the
				// amount refreshes that row's result on every keystroke.
				calculation(editText1, editText2, resultView1);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		editText2.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				calculation(editText1, editText2, resultView1);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		editText4.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// The second fixed row writes to resultView2, so its unit tag is kept apart from
				// the first row's.
				calculation(editText4, editText5, resultView2);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		editText5.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				calculation(editText4, editText5, resultView2);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		// The first fixed row: editText1 holds the price, editText2 the amount, textView5 the unit
		// and resultView1 the result.
		textView5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				chooseUnit(system_of_measures0, system_of_measures1,
						system_of_measures2, system_of_measures3, editText1,
						editText2, textView5, resultView1);
			}
		});
		// The second fixed row: editText4 holds the price, editText5 the amount, textView6 the
		// unit and resultView2 the result.
		textView6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseUnit(system_of_measures0, system_of_measures1,
						system_of_measures2, system_of_measures3, editText4,
						editText5, textView6, resultView2);
			}
		});

		systemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						MainActivity2.this);
				builder1.setTitle("Система мер")
						.setItems(systemNames, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// The label is set before unit changes. Only units chosen after
								// this point follow the new category; rows that already have a tag
								// keep their old unit.
								systemView.setText(systemNames[item]);

								// The cases must match the systemNames labels exactly. A label with
								// no matching case leaves unit at its previous value.
								switch (systemNames[item]) {
								case "Не выбрано": {
									unit = 0;
									break;
								}
								case "Масса": {
									unit = 1;
									break;
								}
								case "Обьем": {
									unit = 2;
									break;
								}
								case "Длина": {
									unit = 3;
									break;

								}

								}

							}

						});
				AlertDialog alert1 = builder1.create();

				alert1.show();
			}
		});

		imageView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Incremented before the row is built, so the first added row sees counter 1.
				counter++;
				// Inflated with no parent; the row only joins the screen through linear.addView
				// below.
				view = getLayoutInflater().inflate(
						R.layout.custom_edittext_layout, null);
				// These ids repeat the activity's own ids, but view.findViewById searches only
				// inside this row, so each lookup returns the row's own widget.
				final EditText text1 = view.findViewById(R.id.editText1);
				final EditText text2 = view.findViewById(R.id.editText2);
				final TextView text3 = view.findViewById(R.id.textView3);
				final TextView textCustom1 = view.findViewById(R.id.textView1); // номер
				final TextView textCustom2 = view.findViewById(R.id.textView2); // цена

				text1.setHint("Цена:");
				text2.setHint("Кол-во");
				text3.setHint("Ед. изм.");
				// The ints are added before the string is joined, so counter 1 shows "3", which
				// numbers added rows after the two fixed ones.
				textCustom1.setText(counter + 2 + "");
				// Placeholder text that calculation replaces once both price and amount are
				// non-zero.
				textCustom2.setText("Цена за единицу:");

				// text3 is the row's unit label. textCustom2 doubles as the result display and as
				// the holder of the row's unit tag.
				text3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseUnit(system_of_measures0, system_of_measures1,
								system_of_measures2, system_of_measures3,
								text1, text2, text3, textCustom2);
					}
				});
				text1.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable arg0) {
						calculation(text1, text2, textCustom2);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				});
				text2.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable arg0) {
						calculation(text1, text2, textCustom2);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				});

				// Each added row replaces container1's listener, so a tap on container1 opens the
				// unit list for the most recently added row only. The switch mirrors chooseUnit.
				container1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						switch (unit) {
						case 0: {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(
									MainActivity2.this);
							builder1.setTitle("Система мер")
									.setItems(system_of_measures0,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int item) {
													text3.setText(system_of_measures0[item]);
													// "?" is the only entry, so result_unit is always 0
													// here and calculation shows a plain price/amount
													// with no suffix.
													switch (system_of_measures0[item]) {
													case "?":
														result_unit = 0;
														break;
													}
													// The tag keeps this row's unit, so later edits to
													// the row still use it even after other rows change
													// result_unit.
													textCustom2.setTag(result_unit);
													calculation(text1, text2,
															textCustom2);
												}
											});
							AlertDialog alert1 = builder1.create();
							alert1.show();
							break;
						}
						case 1: {
							AlertDialog.Builder builder2 = new AlertDialog.Builder(
									MainActivity2.this);
							builder2.setTitle("Система мер")
									.setItems(system_of_measures1,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int item) {
													text3.setText(system_of_measures1[item]);

													switch (system_of_measures1[item]) {
													case "гр": {
														result_unit = 2;
														break;
													}
													case "кг": {
														result_unit = 1;
														break;
													}
													case "мг": {
														result_unit = 3;
														break;
													}

													}
													textCustom2.setTag(result_unit);
													calculation(text1, text2,
															textCustom2);
												}

											});
							AlertDialog alert2 = builder2.create();

							alert2.show();
							break;
						}
						case 2: {
							AlertDialog.Builder builder3 = new AlertDialog.Builder(
									MainActivity2.this);
							builder3.setTitle("Система мер")
									.setItems(system_of_measures2,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int item) {
													text3.setText(system_of_measures2[item]);

													switch (system_of_measures2[item]) {
													case "мл": {
														result_unit = 5;
														break;
													}
													case "л": {
														result_unit = 4;
														break;
													}

													}
													textCustom2.setTag(result_unit);
													calculation(text1, text2,
															textCustom2);
												}

											});
							AlertDialog alert3 = builder3.create();

							alert3.show();
							break;
						}
						case 3: {
							AlertDialog.Builder builder4 = new AlertDialog.Builder(
									MainActivity2.this);
							builder4.setTitle("Система мер")
									.setItems(system_of_measures3,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int item) {
													text3.setText(system_of_measures3[item]);

													switch (system_of_measures3[item]) {
													case "см": {
														result_unit = 7;
														break;
													}
													case "мм": {
														result_unit = 8;
														break;
													}
													case "м": {
														result_unit = 6;
														break;
													}

													}

													textCustom2.setTag(result_unit);
													calculation(text1, text2,
															textCustom2);
												}
											});
							builder4.create().show();
							break;
						}

						}

					}
				});

				// addedRows and linear get rows in the same order. That keeps their indexes
				// aligned for the removal in imageView2's handler.
				addedRows.add(view);
				linear.addView(view);

			}
		});

		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Removes the last added row. For example, with three rows added, counter drops
				// from 3 to 2 and index 2 goes. With no rows, counter stays 0, addedRows.remove(0)
				// throws before linear is touched, and the exception is only printed.
				try {
					if (counter > 0) {
						counter--;

					}
					addedRows.remove(counter);
					linear.removeViewAt(counter);
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}
		});

	}

	/**
	 * Recomputes one row's per-unit price from its two fields and the unit tag on its result
	 * label, then writes the text into that label. The label is left as it was when either field
	 * is empty, zero or not parseable.
	 */
	public void calculation(EditText text1, EditText text2, TextView textCustom2) {
		// An empty field leaves its value at 0, and the check below then skips the whole
		// calculation.
		double price = 0, amount = 0, perUnit = 0;
		try {

			if (!TextUtils.isEmpty(text1.getText().toString())) {
				// A value such as "1," or "." throws NumberFormatException; the handler at the end
				// catches it, and the label keeps its previous text.
				price = Double.parseDouble(text1.getText().toString());
			}

			if (!TextUtils.isEmpty(text2.getText().toString())) {
				amount = Double.parseDouble(text2.getText().toString());
			}
			// Requiring both values to be non-zero avoids dividing by zero. Clearing a field
			// therefore leaves the last result showing.
			if (price != 0 && amount != 0) {
				// Each row keeps the unit picked for it in its result label's tag.
				result_unit = textCustom2.getTag() == null ? 0 : (Integer) textCustom2.getTag();
				// The scale factor turns the price of one entered unit into the price of the base
				// unit. Units 0, 1, 4 and 6 already match the base unit, so they use a factor of
				// 1.
				if (result_unit == 0) {
					perUnit = price / amount;
					unitSuffix = "";
				}
				if (result_unit == 1) {
					perUnit = price / amount;
					unitSuffix = " / кг";
				}
				if (result_unit == 2) {
					// Grams to kilograms: 50 for 250 g gives 0.2 per gram, times 1000, which is
					// 200.00 per kg.
					perUnit = (price / amount) * 1000;
					unitSuffix = " / кг";
				}
				if (result_unit == 3) {
					// Milligrams need a factor of 1,000,000 to reach one kilogram.
					perUnit = (price / amount) * 1000000;
					unitSuffix = " / кг";
				}
				if (result_unit == 4) {

					perUnit = price / amount;
					unitSuffix = " / л";
				}
				if (result_unit == 5) {
					// Millilitres to litres: 30 for 500 ml gives 0.06 times 1000, which is 60.00
					// per litre.
					perUnit = (price / amount) * 1000;
					unitSuffix = " / л";
				}
				if (result_unit == 6) {

					perUnit = price / amount;
					unitSuffix = " / м";
				}
				if (result_unit == 7) {
					// Centimetres to metres: 30 for 150 cm gives 0.2 times 100, which is 20.00 per
					// metre.
					perUnit = (price / amount) * 100;
					unitSuffix = " / м";
				}
				if (result_unit == 8) {
					// Millimetres need a factor of 1000 to reach one metre.
					perUnit = (price / amount) * 1000;
					unitSuffix = " / м";
				}
				// The value is rounded to three places and then formatted to two, so 0.12345
				// becomes 0.123 and shows as "0.12". String.format uses the default locale, so the
				// decimal separator may be a comma.
				textCustom2.setText("Цена за единицу: "
						+ String.format("%.2f", roundFunction(perUnit)) + ". у.е" + unitSuffix);
			}

		} catch (NumberFormatException ex) {
			// The exception is only printed; the row's label and tag stay unchanged.
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the unit list for the category held in unit and stores the chosen unit in result_unit
	 * and in the tag of the row's result label. It then recalculates the row, so the new unit shows
	 * at once without editing a field.
	 */
	private void chooseUnit(final String[] system_of_measures0,
			final String[] system_of_measures1,
			final String[] system_of_measures2,
			final String[] system_of_measures3, final EditText text1,
			final EditText text2, final TextView text3,

			final TextView textCustom2) {
		// unit is read each time the dialog opens, so a category changed in systemView applies to
		// the next unit picked. Values outside 0 to 3 open no dialog.
		switch (unit) {
		case 0: {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(
					MainActivity2.this);
			builder1.setTitle("Система мер").setItems(system_of_measures0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							text3.setText(system_of_measures0[item]);
							// The labels must match the array entries exactly. A label with no
							// case leaves result_unit at whatever the last row set.
							switch (system_of_measures0[item]) {
							case "?":
								result_unit = 0;
								break;
							}
							// The tag is set before calculation runs, because calculation reads
							// result_unit back from this tag rather than from the field.
							textCustom2.setTag(result_unit);
							calculation(text1, text2, textCustom2);
						}
					});
			AlertDialog alert1 = builder1.create();

			alert1.show();
			break;
		}
		case 1: {
			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					MainActivity2.this);
			builder2.setTitle("Система мер").setItems(system_of_measures1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							text3.setText(system_of_measures1[item]);

							// Choosing "кг" sets 1 and keeps the plain ratio, while "гр" and "мг"
							// set 2 and 3 and scale up in calculation.
							switch (system_of_measures1[item]) {
							case "гр": {
								result_unit = 2;
								break;
							}
							case "кг": {
								result_unit = 1;
								break;
							}
							case "мг": {
								result_unit = 3;
								break;
							}

							}
							textCustom2.setTag(result_unit);
							calculation(text1, text2, textCustom2);
						}

					});
			AlertDialog alert2 = builder2.create();

			alert2.show();
			break;
		}
		case 2: {
			AlertDialog.Builder builder3 = new AlertDialog.Builder(
					MainActivity2.this);
			builder3.setTitle("Система мер").setItems(system_of_measures2,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							text3.setText(system_of_measures2[item]);

							// The "л" and "мл" cases set 4 and 5, the only litre units calculation
							// handles.
							switch (system_of_measures2[item]) {
							case "мл": {
								result_unit = 5;
								break;
							}
							case "л": {
								result_unit = 4;
								break;
							}

							}
							textCustom2.setTag(result_unit);
							calculation(text1, text2, textCustom2);
						}

					});
			AlertDialog alert3 = builder3.create();

			alert3.show();
			break;
		}
		case 3: {
			AlertDialog.Builder builder4 = new AlertDialog.Builder(
					MainActivity2.this);
			builder4.setTitle("Система мер").setItems(system_of_measures3,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							text3.setText(system_of_measures3[item]);

							// The "м", "см" and "мм" cases set 6, 7 and 8, which calculation
							// scales by 1, 100 and 1000.
							switch (system_of_measures3[item]) {
							case "см": {
								result_unit = 7;
								break;
							}
							case "мм": {
								result_unit = 8;
								break;
							}
							case "м": {
								result_unit = 6;
								break;
							}

							}
							textCustom2.setTag(result_unit);
							calculation(text1, text2, textCustom2);
						}
					});
			builder4.create().show();
			break;
		}

		}
	}

	/**
	 * Rounds to three decimal places, e.g. 2.71828 * 1000 = 2718.28, which rounds to 2718 and
	 * returns 2.718.
	 */
	public static double roundFunction(double value) {
		// Math.round returns a long, and dividing by 1000.0 brings it back to a double. Halves
		// round upward, so 0.0025 times 1000 = 2.5 rounds to 3 and returns 0.003.
		return Math.round(value * 1000.0) / 1000.0;
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// Called right after finish() so the exit uses these animations instead of the default
		// transition.
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
