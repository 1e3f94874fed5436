/*
 * Runs a skinnable calculator screen: image-button presses arrive from the gesture detector's
 * callback in clickNumber, which edits the expression in textInput at the cursor and re-evaluates
 * it with the BelleLio engine, or through calculatePercentage and calculateInput when a '%' is
 * present. Results appear in calcDisplay and are saved to SharedPreferences with the expression,
 * skin, memory and launch counters. Swipes cycle the skin, and loadTheme looks up background,
 * color, font and button images by name. Most helpers share state through txtHistory,
 * currentInput, selectionIndex and selectionOffset.
 */
package com.elvovik.google.prettycalc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.bellelio.main.MathEvalResult;
import com.bellelio.main.BelleLio;
import com.elvovik.google.gesture.GlobalGestureAndTouchDetector;
import com.elvovik.google.gesture.listeners.IGestureListener;
import com.elvovik.google.gesture.listeners.IImageButtonPressListener;

import java.util.Date;
import java.util.List;

public class MainActivity extends ActionBarActivity {

	/**
	 * Minimum number of launches before the rate prompt may appear; the third launch is the first
	 * that qualifies.
	 */
	public static final int launcedTimesThreshold = 3;
	/**
	 * Whole days that must pass after the rate prompt was last shown before hasShownRateUs is
	 * cleared again.
	 */
	public static final int dayAfterInstalledThreshold = 1;
	
	private SoundPool sp;
	private int soundId;

	private AdmobController admobController;

	private GlobalGestureAndTouchDetector listener;

	/**
	 * Number shown in calcDisplay: digits typed since the last operator, or the last formatted
	 * result. m+ and m- parse this value.
	 */
	private String currentInput = "";
	/**
	 * Length above which a result is passed through Utils.FormatResult a second time.
	 */
	private int maxDigit = 15;
	private boolean hasError = false;
	private boolean hasOverFlow = false;
	/**
	 * Persisted as raw long bits, because SharedPreferences has no double type.
	 */
	private Double memory = 0.0;

	/**
	 * Skin index kept in 1..9 by previous and next; it picks resources named "skin<N>_...".
	 */
	private int currentSkin = 1;
	private int skinMin = 1;
	private int skinMax = 9;

	/**
	 * The four int fields below are 0/1 flags or counters mirrored in SharedPreferences.
	 */
	private int hasTooltip = 0;
	private int launchedTimes = 0;
	private int hasRate = 0;
	private int hasShownRateUs = 0;

	private EditText textInput;
	private TextView textHistory;
	private SharedPreferences sharedPref;
	/**
	 * Cursor movement applied after a press: 1 after one inserted character, -1 after backspace,
	 * and the value's length after memory recall.
	 */
	private int selectionOffset = -1;
	/**
	 * Cursor position captured at the start of each press. The insert and check helpers read it,
	 * not the live cursor.
	 */
	private int selectionIndex;

	private AlertDialog.Builder helpBuilder;
	private AlertDialog helpDialog;
	
	private AlertDialog.Builder rateBuilder;
	private AlertDialog rateDialog;

	private SharedPreferences.Editor editor;

	private TextView calcDisplay;
	private String txtHistory = "";

	private Date lastUsed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Up to 5 simultaneous streams on the music stream; the click sound is played at low
		// volume on each press.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundId = sp.load(this, R.raw.clicksound, 1);
		setContentView(R.layout.theme1);
		
		initGlobalTouchListener();
		// Order matters: loadLastInputData creates sharedPref, which every Save/Load helper uses.
		// loadTheme also saves and assigns calcDisplay and textInput, and loadLastResult needs
		// those views.
		loadLastInputData();
		loadTheme();
		loadLastResult();

		showAdmob();
	}

	// /////////////// Setup
	private void initGlobalTouchListener()
	{
		listener = new GlobalGestureAndTouchDetector(this);
		List<View> allSubviews = Utils
				.getAllChildrenOfView(findViewById(R.id.rootRL));
		// Each TextView under the root, EditText included, is registered with AddException.
		for (View v : allSubviews) {
			if (v instanceof TextView) {
				listener.AddException(v);
			}
		}
		listener.AttachToMainView(findViewById(R.id.rootRL));
		// Every image-button press, whether digit, operator, memory or link, is routed through
		// clickNumber.
		listener.setImageButtonPressListener(new IImageButtonPressListener() {

			@Override
			public void onImageButtonPress(ImageButton imageButton) {
				clickNumber(imageButton);
			}
		});
		listener.setGestureListener(new IGestureListener() {

			@Override
			public void onSwipeLeft() {
				// Left swipe steps back one skin; loadTheme then re-skins and saves the new index.
				listener.setGestureDetected();
				MainActivity.this.previous();
				MainActivity.this.loadTheme();
			}

			@Override
			public void onSwipeRight() {
				listener.setGestureDetected();
				MainActivity.this.next();
				MainActivity.this.loadTheme();
			}

		});
		

	}
	
	
	private void previous() {
		currentSkin--;
		// Wraps below the first skin, so from skin 1 it goes 1 → 0 → 9.
		if (currentSkin <= 0) {
			currentSkin = skinMax;
		}
	}

	private void next() {
		currentSkin++;
		// Wraps past the last skin, so from skin 9 it goes 9 → 10 → 1.
		if (currentSkin > skinMax) {
			currentSkin = skinMin;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics session spans the time the activity is visible; onStop closes it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// Frees the loaded click sound before the activity is torn down.
		sp.release();
		super.onDestroy();
	}

	// FlurryAgent

	private void GoToMoreGames() {
		// Logs the event before leaving for the browser or store.
		FlurryAgent.logEvent("ClickMoreAppButton");
		Utils.RedirectToUrl(this,
				"https://play.google.com/store/apps/developer?id=Example+Developer");
	}

	private void GoToPolicy() {
		FlurryAgent.logEvent("ClickPolicy");
		Utils.RedirectToUrl(this, "http://www.sample-studio.example/privacy-policy-android/");
	}

	private void callHelp() {
		ShowHelp();
	}

	private void showAdmob() {
		admobController = new AdmobController(this);
		// Loads the interstitial and immediately requests its display, in that order.
		admobController.loadIntertitial();
		admobController.displayInterstitial();
	}

	/**
	 * Each overload opens a fresh editor and commits synchronously. The overload is chosen by the
	 * value's static type: int for flags, long for dates, Double for memory and String for
	 * results.
	 */
	private void SaveUserData(int saveDataKey, int val) {
		editor = sharedPref.edit();
		editor.putInt(getString(saveDataKey), val);
		editor.commit();
	}

	private void SaveUserData(int saveDataKey, long val) {
		editor = sharedPref.edit();
		editor.putLong(getString(saveDataKey), val);
		editor.commit();
	}

	private void SaveUserData(int saveDataKey, Double val) {
		editor = sharedPref.edit();
		// Raw bits are stored so LoadDoubleUserData can rebuild the exact value with
		// longBitsToDouble.
		editor.putLong(getString(saveDataKey), Double.doubleToRawLongBits(val));
		editor.commit();
	}

	private void SaveUserData(int saveDataKey, String val) {
		editor = sharedPref.edit();
		editor.putString(getString(saveDataKey), val);
		editor.commit();
	}

	private int LoadIntUserData(int saveDataKey) {
		// Absent keys read as 0, so a first launch sees every flag and counter as unset.
		int loadInt = sharedPref.getInt(getString(saveDataKey), 0);
		return loadInt;
	}

	private long LoadLongUserData(int saveDataKey) {
		long loadLong = sharedPref.getLong(getString(saveDataKey), 0);
		return loadLong;
	}

	private Double LoadDoubleUserData(int saveDataKey) {
		// A missing key falls back to the bits of 0.0, so memory starts at zero.
		Double loadDouble = Double.longBitsToDouble(sharedPref.getLong(
				getString(saveDataKey), Double.doubleToLongBits(0.0)));
		return loadDouble;
	}

	private String LoadStringUserData(int saveDataKey) {
		// A missing key gives "", which leaves the display and expression empty on restore.
		String loadString = sharedPref.getString(getString(saveDataKey), "");
		return loadString;
	}

	private void ShowPopup() {
		// The tip dialog appears only while the flag is 0. The flag is saved straight away whether
		// or not the dialog is acknowledged, so it appears once.
		if (hasTooltip == 0) {
			ShowHelp();
		}
		SaveUserData(R.string.tooltipsave, 1);
		hasTooltip = 1;
	}

	private void ShowHelp() {
		helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle("Tip:");
		helpBuilder.setMessage("Swipe anywhere in the screen to change theme");
		helpBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Repeats the flag save that ShowPopup already does, so acknowledging the
						// tip is idempotent.
						SaveUserData(R.string.tooltipsave, 1);
						hasTooltip = 1;
					}
				});
		
		helpDialog = helpBuilder.create();
		helpDialog.show();
	}

	private void ShowRatePopup() {
		// Already rated means no dialog at all. "Later", "No" and cancel do nothing, because
		// checkIfReadyToShowRateApp has already stamped the date and shown flag.
		if (hasRate == 0) {
			rateBuilder = new AlertDialog.Builder(this);
			rateBuilder.setTitle("Pretty Calculator");
			rateBuilder.setMessage("Like the app? Please Rate us");
			rateBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// Only "Yes" records the rating, so the prompt never returns once this
							// runs.
							MainActivity.this.hasRate = 1;
							SaveUserData(R.string.hasRated, hasRate);
							RedirectToRatePage();
							
						}
					});

			rateBuilder.setNeutralButton("Later",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			
			rateBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			rateBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}

			});
			rateDialog = rateBuilder.create();
			rateDialog.show();
		}
		// Showing the rate check also marks the tip as seen.
		SaveUserData(R.string.tooltipsave, 1);
		hasTooltip = 1;
	}
	
	private void RedirectToRatePage(){
		// Builds the store details address from the packageid string resource.
		final String appPackage = getString(R.string.packageid);
	    Intent intent = new Intent(Intent.ACTION_VIEW,
	            Uri.parse("https://play.google.com/store/apps/details?id="
	                    + appPackage));
	    startActivity(intent);
	}

	private void loadTheme() {

		// Persists and logs on every call, including the one made from onCreate, so a launch also
		// counts as a skin change.
		SaveUserData(R.string.savecurrentskin, currentSkin);
		FlurryAgent.logEvent("ChangeSkin");

		int resID = 0;
		// Resource names follow the skin index; for skin 4 they are "font_4.otf",
		// "skin4_background" and "skin4_color".
		String fontID = "font_" + currentSkin + ".otf";
		String bgId = "skin" + currentSkin + "_background";
		System.out.println(" currentSkin " + currentSkin);
		ImageView background = (ImageView) findViewById(R.id.iv_background);
		background.setImageResource(Utils.getResourceId(bgId, R.drawable.class));
		
		int skinColor = getResources().getColor(Utils.getResourceId(
				"skin" + currentSkin + "_color",R.color.class));

		calcDisplay = (TextView) findViewById(R.id.textView);
		
		Utils.setTextFontStyle(this, "bold.otf",calcDisplay);
		Utils.fitFontSizeToView(this, calcDisplay, 0.6f);
		
		// The display's background must be a StateListDrawable whose current state is a
		// GradientDrawable, or these casts throw ClassCastException. Only that current state is
		// recolored.
		StateListDrawable d = (StateListDrawable) calcDisplay.getBackground();
		GradientDrawable current = (GradientDrawable) d.getCurrent();
		
		current.setColor(skinColor);

		// textHistory and textInput both point at the textEditView widget, which holds the
		// expression.
		textHistory =(TextView) findViewById(R.id.textEditView);
		Utils.setTextFontStyle(this, "bold.otf",textHistory);
		Utils.fitFontSizeToView(this, textHistory, 0.25f);
		
		StateListDrawable th = (StateListDrawable) textHistory.getBackground();
		GradientDrawable thCurrent = (GradientDrawable) th.getCurrent();
		
		thCurrent.setColor(skinColor);
		
		
		List<View> allSubviews = Utils.getAllChildrenOfView(findViewById(R.id.buttonView));
		for (View v : allSubviews) {

			if (v instanceof ImageButton) {
				ImageButton button = (ImageButton) v;
				if (button.getTag() == null) {
					break;
				}
				String tag = button.getTag().toString();
				if (tag.length() > 0) {
					// A tagged button's image is "skin<N>_<tag>"; for tag "x" on skin 2, "skin2_x"
					// is used.
					String stringID = "skin" + currentSkin + "_" + tag;
					resID = Utils.getResourceId(stringID, R.drawable.class);
					button.setImageResource(resID);
				}

			}

			if (v instanceof TextView) {

				TextView t = (TextView) v;
				// Skins 3 and 5–9 get white text with a black shadow; skins 1, 2 and 4 get black
				// text with a white shadow.
				if (currentSkin == 3 || currentSkin == 5 || currentSkin == 6  || currentSkin == 7 || currentSkin == 8 || currentSkin == 9)
				{
					t.setTextColor(Color.WHITE);
					t.setShadowLayer(1.6f, 1.6f, 1.6f, Color.BLACK);
				}
				else
				{
					t.setTextColor(Color.BLACK);
					t.setShadowLayer(1.6f, 1.6f, 1.6f, Color.WHITE);
				}
				Utils.fitFontSizeToView(this, t, 0.33f);
				Utils.setTextFontStyle(this, fontID, t);
				
				// The same expression widget is fetched and given its listener again for each
				// TextView found in the loop.
				textInput =(EditText) findViewById(R.id.textEditView);
				textInput.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println("onClick textInput");
					}
				});

				// Keeps the soft keyboard hidden, so only the on-screen buttons edit the
				// expression.
				Utils.hideKeyboardForTextInput(textInput);
			}
		}
		
		// Restores the current number unformatted after the re-skin.
		DirectShowResult(currentInput);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the hardware menu key so the options menu cannot open.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// ///////////////// Main Code Calculator
	private void clickNumber(ImageButton button) {
		// While either flag is true, every press is ignored, AC included.
		if (hasError == false && hasOverFlow == false) {

			boolean isUpdateSelection = true;
			// Plays the click on both channels at volume 0.1, with no looping and normal rate.
			sp.play(soundId, 0.1f, 0.1f, 0, 0, 1.0f);
						
			// The cursor is captured before any edit. The default offset of 1 moves it just past a
			// single inserted character.
			selectionIndex = textInput.getSelectionStart();
			selectionOffset = 1;
			
			switch (button.getId()) {
			case R.id.policyButton:
				GoToPolicy();
				break;
			case R.id.moreGamesButton:
				GoToMoreGames();
				break;
			case R.id.helpButton:
				callHelp();
				break;
			case R.id.mcbutton:
				// mc
				clearMemory();
				break;
			case R.id.maddbutton:
				// m+
				saveToMemory();
				break;
			case R.id.msubbutton:
				// m-
				deductToMemory();
				break;
			case R.id.mrbbutton:
				// mr
				callMemory();
				break;
			case R.id.acbutton:
				// ac
				AllClear();
				break;
			case R.id.openParenthesisButton:
				// (
				insertNumber("(");
				break;
			case R.id.closeParenthesisButton:
				// )
				insertNumber(")");
				break;
			case R.id.PercentageButton:
				// %
				if ((!CheckHistoryLastInputIsPercentage()
						&& !CheckHistoryLastInputIsOperator() && getTextInputLength() > 0))
				{
				 insertNumber("%");
				 calculatePercentage(0,"",true);
				}

				break;
			case R.id.dividebutton:
				// /
				if (!CheckHistoryLastInputIsOperator()) {
					insertNumber("/");
				}
				ComputeUsingEval();

				break;
			case R.id.button7:
				// 7
				if (!CheckHistoryLastInputIfPercentage()) {
					if (checkIfFirstInputIsZero()) {
						clearCurrentInput();
						replaceInput("7");
					} else {
						clearCurrentInput();
						insertNumber("7");
						updateInput("7");
						if (!checkIfHasPercentage()) {
							ComputeUsingEval();
						} else {
							calculatePercentage(0,"",false);
						}
					}
				}

				break;
			case R.id.button8:
				// 8
				if (!CheckHistoryLastInputIfPercentage()) {
					if (checkIfFirstInputIsZero()) {
						clearCurrentInput();
						replaceInput("8");
					} else {
						clearCurrentInput();
						insertNumber("8");
						updateInput("8");
						if (!checkIfHasPercentage()) {
							ComputeUsingEval();
						} else {
							calculatePercentage(0,"",false);
						}
					}
				}

				break;
			case R.id.button9:
				// 9
				if (!CheckHistoryLastInputIfPercentage()) {
					if (checkIfFirstInputIsZero()) {
						clearCurrentInput();
						replaceInput("9");
					} else {
						clearCurrentInput();
						insertNumber("9");
						updateInput("9");
						if (!checkIfHasPercentage()) {
							ComputeUsingEval();
						} else {
							calculatePercentage(0,"",false);
						}
					}
				}
				break;
			case R.id.multiplicationbutton:
				// *
				if (!CheckHistoryLastInputIsOperator()) {
					insertNumber("*");
				}
				ComputeUsingEval();

				break;
			case R.id.button4:
				// 4
				if (!CheckHistoryLastInputIfPercentage()) {
					if (checkIfFirstInputIsZero()) {
						clearCurrentInput();
						replaceInput("4");
					} else {
						clearCurrentInput();
						insertNumber("4");
						updateInput("4");
						if (!checkIfHasPercentage()) {
							ComputeUsingEval();
						} else {
							calculatePercentage(0,"",false);
						}
					}
				}
				break;
			case R.id.button5:
				// 5
				if (!CheckHistoryLastInputIfPercentage()) {
					if (checkIfFirstInputIsZero()) {
						clearCurrentInput();
						replaceInput("5");
					} else {
						clearCurrentInput();
						insertNumber("5");
						updateInput("5");
						if (!checkIfHasPercentage()) {
							ComputeUsingEval();
						} else {
							calculatePercentage(0,"",false);
						}
					}
				}
				break;
			case R.id.button6:
				// 6
				if (!CheckHistoryLastInputIfPercentage()) {
					if (checkIfFirstInputIsZero()) {
						clearCurrentInput();
						replaceInput("6");
					} else {
						clearCurrentInput();
						insertNumber("6");
						updateInput("6");
						if (!checkIfHasPercentage()) {
							ComputeUsingEval();
						} else {
							calculatePercentage(0,"",false);
						}
					}
				}
				break;
			case R.id.subractionbutton:
				// -

				if (!CheckHistoryLastTwoInputIsOperator()) {
					 clearCurrentInput();
					 insertNumber("-");

					 updateInput("-");
				}
				ComputeUsingEval();

				break;
			case R.id.button1:
				// 1
				if (!CheckHistoryLastInputIfPercentage()) {
					if (checkIfFirstInputIsZero()) {
						clearCurrentInput();
						replaceInput("1");
					} else {
						clearCurrentInput();
						insertNumber("1");
						updateInput("1");
						if (!checkIfHasPercentage()) {
							ComputeUsingEval();
						} else {
							calculatePercentage(0,"",false);
						}
					}
				}
				break;
			case R.id.button2:
				// 2
				if (!CheckHistoryLastInputIfPercentage()) {
					if (checkIfFirstInputIsZero()) {
						clearCurrentInput();
						replaceInput("2");
					} else {
						clearCurrentInput();
						insertNumber("2");
						updateInput("2");
						if (!checkIfHasPercentage()) {
							ComputeUsingEval();
						} else {
							calculatePercentage(0,"",false);
						}
					}
				}
				break;
			case R.id.button3:
				// 3
				if (!CheckHistoryLastInputIfPercentage()) {
					if (checkIfFirstInputIsZero()) {
						clearCurrentInput();
						replaceInput("3");
					} else {
						clearCurrentInput();
						insertNumber("3");
						updateInput("3");
						if (!checkIfHasPercentage()) {
							ComputeUsingEval();
						} else {
							calculatePercentage(0,"",false);
						}
					}
				}
				break;
			case R.id.additionbutton:
				// +
				if (!CheckHistoryLastInputIsOperator()) {
					insertNumber("+");
				}
				ComputeUsingEval();

				break;
			case R.id.button0:
				// 0
				if (zeroCheck()) {
					if (!CheckHistoryLastInputIfPercentage()) {
						clearCurrentInput();
						insertNumber("0");
						updateInput("0");
						ComputeUsingEval();
					}
				}
				else
				{
					isUpdateSelection = false;
				}
				break;
			case R.id.periodbutton:
				// .
				if (selectionIndex > 0) {
					if (!CheckHistoryLastInputIsPeriod()) {

						if (!CheckHistoryLastInputIfPercentage()) {
							clearCurrentInput();
							insertNumber(".");
							updateInput(".");
							ComputeUsingEval();
						}

					}
					else
					{
						isUpdateSelection = false;
					}
				}
				else
				{
					isUpdateSelection = false;
				}
				break;
			case R.id.backspacebutton:
				// backspace
				backSpace();
				ComputeUsingEval();
				
				break;
			
			case R.id.equalbutton:
				// '=' re-evaluates without moving the cursor. The percentage path is used when any
				// '%' lies before the cursor.
				isUpdateSelection = false;
				if (!checkIfHasPercentage()) {
					ComputeUsingEval();
				} else {
					calculatePercentage(0,"",false);
				}
				break;

			default:
				break;
			}
			
			
			if (isUpdateSelection)
			{
				// Applies the movement from selectionIndex rather than from the live cursor.
				updateTextInputSelection();
			}
			
		}
	}

	private void updateTextInputSelection() {
		try
		{
			// setSelection throws when the target is past the text. That happens, for example,
			// when insertNumber dropped the character because of the line limit; the cursor then
			// goes to the end.
			textInput.setSelection(selectionIndex + selectionOffset);
		}
		catch(IndexOutOfBoundsException iobe)
		{
			textInput.setSelection(textInput.getText().length());
		}
				
	}

	private void insertNumber(String numberToInsert) {
		
		// Input is dropped once the expression wraps past two lines, which bounds its length on
		// screen.
		if (textInput.getLineCount() <= 2) {
			if (textInput.getText().toString().length() > 0) {
				// Inserts at the cursor captured when the press began. Empty text is simply
				// replaced, since there is nothing to insert into.
				textInput.setText(textInput.getText().insert(
						selectionIndex, numberToInsert));
				txtHistory = textInput.getText().toString();
			} else {
				textInput.setText(numberToInsert);
				txtHistory = textInput.getText().toString();
			}
		}
	}
	
	private void loadLastInputData() {

		// Create or Retrieved Prefs Data //
		sharedPref = getSharedPreferences(
				getString(R.string.prettycalculatorsave), MODE_PRIVATE);
		// Create or Retrieved Prefs Data //
		
		hasTooltip = LoadIntUserData(R.string.tooltipsave);
		currentSkin = LoadIntUserData(R.string.savecurrentskin);
		// 0 means no skin was ever saved, so the first skin is used.
		if (currentSkin == 0) {
			currentSkin = 1;
		}


		memory = LoadDoubleUserData(R.string.saveMemory);

		// Show Popup
		ShowPopup();
		
		//Update Number Of Time the App Has Been Launched
		UpdateLaunchTimes();

		// hasRate must be loaded before checkIfReadyToShowRateApp reads it, and UpdateLaunchTimes
		// must run first so this launch is counted.
		hasRate = LoadIntUserData(R.string.hasRated);

		// FIRST USAGE
		savePlayerFirstUsage();

		// RESET RATE APP APPEARANCE
		resetShowRateAppAppearance();
		
		// CHECK IF READY TO SHOW RATE APP
		checkIfReadyToShowRateApp();
	
	}

	private void resetShowRateAppAppearance() {
		hasShownRateUs = LoadIntUserData(R.string.hasShownRateUs);
		
		if (hasShownRateUs == 1) {
			
			long saveLastUsed = LoadLongUserData(R.string.lastUsedDate);
			Date dateNow = new Date();
			
			// Whole days by integer division since the prompt was last shown: 30 hours gives 1 and
			// clears the flag, while 23 hours gives 0 and keeps it.
			long millisecondsDifference = dateNow.getTime() - saveLastUsed; 
			long daysDifference = millisecondsDifference / (24*60*60*1000);
			
			if (daysDifference >= dayAfterInstalledThreshold)
			{
				hasShownRateUs = 0;
				SaveUserData(R.string.hasShownRateUs, 0);
			}
		}
	}
	
	private void UpdateLaunchTimes() {
		launchedTimes = LoadIntUserData(R.string.launchedTimes);
		// The first launch stores 1, the third stores 3 and reaches launcedTimesThreshold.
		launchedTimes += 1;
		SaveUserData(R.string.launchedTimes, launchedTimes);
	}

	private void savePlayerFirstUsage() {
		long installedDate = LoadLongUserData(R.string.installDate);
		// Writes the install time only once; a stored 0 means none has been recorded yet.
		if (installedDate == 0) {
			Date now = new Date();
			SaveUserData(R.string.installDate, now.getTime());
		}
	}
	
	private void checkIfReadyToShowRateApp() {
		// Needs 3 or more launches, no rating, and no prompt still within its one-day wait.
		if (launchedTimes >= launcedTimesThreshold && hasRate == 0
				&& hasShownRateUs == 0) {
			lastUsed = new Date();
			// Date and shown flag are saved before the dialog opens, so dismissing it still starts
			// the wait.
			SaveUserData(R.string.lastUsedDate, lastUsed.getTime());
			SaveUserData(R.string.hasShownRateUs, 1);
			ShowRatePopup();
		}
	}

	private void AllClear() {
		textInput.setText("");
		calcDisplay.setText("");
		currentInput = "";
		// Also wipes the saved result and expression, so a restart restores an empty screen.
		saveLastResult("","");
	}

	private void clearCurrentInput() {
		// A new number starts only when the character before the cursor is an operator; otherwise
		// digits keep extending currentInput.
		if (CheckHistoryLastInputIsOperator()) {
			currentInput = "";
		}
	}

	private void clearResultDisplay() {
		calcDisplay.setText("");
		currentInput = "";
	}

	private void backSpace() {
		if (textInput.getText().length() > 0) {
			
			StringBuilder str = new StringBuilder(textInput.getText());

			// Backspace moves the cursor back one instead of forward.
			selectionOffset = -1;
			try
			{
				// Removes the character just before the cursor. At position 0 the start index is
				// -1, which throws, and the last character is removed instead.
				str.replace(textInput.getSelectionStart()-1, textInput.getSelectionStart(), "");
				textInput.setText(str.toString());
			}
			catch(IndexOutOfBoundsException iobe)
			{
				textInput.setText(textInput
						.getText()
						.subSequence(0, textInput.getText().length() - 1));
			}
						
			txtHistory = textInput.getText().toString();
		}
		// Emptied text triggers a full clear of display, current number and saved state.
		if (textInput.getText().length() == 0) {
			AllClear();
		}
	}

	private void updateInput(String val) {
		// A second '-' is not appended to the current number, and a lone "-" is kept but not
		// displayed.
		if (!(currentInput.contains("-") && val.equals("-"))) {
			currentInput += val;
			if (!(currentInput.contains("-") && currentInput.length() == 1)) {
				calcDisplay.setText(currentInput);
			}
		}

	}

	private boolean CheckHistoryLastInputIsOperator() {
		boolean found = true;
		txtHistory = textInput.getText().toString();
		// Text of one character or less never counts as ending in an operator, so a leading "-"
		// alone returns false.
		if (txtHistory.length() > 1) {

			if (selectionIndex -1 >= 0) {
				// Only the single character directly before the captured cursor is tested.
				String sample = "" + textInput.getText().charAt(selectionIndex -1);

				if (sample.equals("+")) {

				} else if (sample.equals("-")) {
				} else if (sample.equals("*")) {

				} else if (sample.equals("/")) {

				} else {
					found = false;
				}
			} else {
				found = false;
			}
		} else {
			found = false;
		}

		return found;
	}

	private boolean CheckHistoryLastTwoInputIsOperator() {
		// True only when both of the two characters before the cursor are operators and the text
		// is longer than one character.
		boolean found = true;
		txtHistory = textInput.getText().toString();
		boolean firstInput = false;
		boolean secondInput = false;
		if (txtHistory.length() > 1) {

			if (selectionIndex -1 >= 0) {
				String sample = "" + textInput.getText().charAt(selectionIndex -1);

				if (checkIfOperator(sample)) {
					firstInput = true;
				}
			} else {
				firstInput = false;
			}

			if (selectionIndex -2 >= 0) {
				String sample = "" + textInput.getText().charAt(selectionIndex -2);

				if (checkIfOperator(sample)) {
					secondInput = true;
				}
			} else {
				secondInput = false;
			}

		} else {
			found = false;
		}
		
		if (!firstInput || !secondInput)
		{
			found = false;
		}
		
		return found;
	}

	private boolean CheckHistoryLastInputIsAddOperator() {
		boolean found = true;
		txtHistory = textInput.getText().toString();
		if (txtHistory.length() > 1) {

			if (selectionIndex -1 >= 0) {
				String sample = "" + textInput.getText().charAt(selectionIndex -1);

				if (sample.equals("+")) {
				} else {
					found = false;
				}
			} else {
				found = false;
			}
		} else {
			found = false;
		}

		return found;
	}

	private boolean CheckHistoryLastInputIsPercentage() {
		boolean found = false;
		txtHistory = textInput.getText().toString();
		// Unlike the operator checks, a single-character text can qualify here.
		if (txtHistory.length() > 0) {
			
			if (selectionIndex -1 >= 0) {
				String sample = "" + textInput.getText().charAt(selectionIndex -1);

				if (sample.equals("%")) {
					found = true;
				}
			}
		}

		return found;
	}

	private boolean CheckHistoryLastInputIsPeriod() {
				
		boolean found = false;
		txtHistory = textInput.getText().toString();
		if (txtHistory.length() > 1) {
			
			int limit = selectionIndex -1;
			if (limit>=0)
			{
				// Scans left from the cursor through the current number. The scan stops at the
				// first operator or at the start, and reports whether a '.' was passed. For
				// "3.1+4" with the cursor at 5 it meets '+' first and returns false.
				for (int a = limit; a >= 0; a--) {
					
					String sample = "" + txtHistory.charAt(a);
					
					if (sample.equals("+")) {
						return found;
					} else if (sample.equals("-")) {
						return found;
					} else if (sample.equals("*")) {
						return found;
					} else if (sample.equals("/")) {
						return found;
					}
					else if (sample.equals("."))
					{
						found = true;
					}
				}
				
			}
			
		}

		return found;
	}
	
	private Boolean checkIfFirstInputIsZero() {
		// textInput
		int historyLen = textInput.length();
		Boolean found = false;
		if (historyLen == 1) {
			String sample = "" + txtHistory.charAt(0);

			if (sample.equals("0")) {
				found = true;
			}
		}
		return found;
	}

	private void replaceInput(String val) {
		textInput.setText(val);
		txtHistory = val;
		currentInput = val;
		calcDisplay.setText(val);
	}

	private Boolean zeroCheck() {
		// textInput
		int historyLen = textInput.length();
		Boolean found = false;
		
		// Empty text accepts a zero, a lone "0" refuses another, any other single character
		// accepts, and longer text needs the cursor past position 0.
		if (historyLen == 0)
		{
			found = true;
		}
		else if (historyLen == 1) {
			String sample = "" + txtHistory.charAt(0);

			if (sample.equals("0")) {
				found = false;
			}
			else
			{
				found = true;
			}
		}
		else  if(selectionIndex > 0)
		{
			found = true;
		}
		

		return found;
	}

	private int getTextInputLength() {
		// Also refreshes txtHistory for later checks in the same press.
		txtHistory = textInput.getText().toString();
		int historyLen = txtHistory.length();
		return historyLen;
	}



	private boolean CheckHistoryLastInputIfPercentage() {
		
		boolean found = false;
		txtHistory = textInput.getText().toString();
		int historyLen = txtHistory.length();
		String sample;
		if (historyLen > 1) {
			
			int limit = selectionIndex -1;
			if (limit>=0)
			{
				// Same leftward scan as the period check, but it looks for '%' inside the current
				// number, for example "10%" with the cursor at 3.
				for (int a = limit; a >= 0; a--) {
					
					sample = "" + txtHistory.charAt(a);

					

					if (sample.equals("+")) {
						return found;
					} else if (sample.equals("-")) {
						return found;
					} else if (sample.equals("*")) {
						return found;
					} else if (sample.equals("/")) {
						return found;
					} else if (sample.equals("%")) {
						found = true;
					}
				}
				
			}
			
		}

		return found;
	}

	public void ShowResult(String val) {

		// Commas from earlier formatting are stripped before parsing. A value at or beyond
		// ±Double.MAX_VALUE, infinity included, shows "error".
		Double finalResult = Double.parseDouble(val.replace(",",""));
		
		if (finalResult >= Double.MAX_VALUE || finalResult <=-Double.MAX_VALUE) {
			calcDisplay.setText("error");
			return;
		}

		val = Utils.FormatResult(val);

		// A result still longer than 15 characters is formatted a second time.
		if (val.length() > maxDigit) {
			val = Utils.FormatResult(val);
		}

		currentInput = val;

		Double finalCheck = Double.parseDouble(val.replace(",",""));

		// Re-parses the formatted text, because formatting can itself produce an out-of-range
		// value.
		if(finalResult >= Double.MAX_VALUE  || finalCheck >= Double.MAX_VALUE || finalResult <=-Double.MAX_VALUE || finalCheck <=-Double.MAX_VALUE)
		{
			calcDisplay.setText("error");
		}
		else
		{
			calcDisplay.setText(currentInput);
		}
	}

	private void DirectShowResult(String val) {
		calcDisplay.setText(val);
	}

	private void ComputeUsingEval() {

		String historyInput = textInput.getText().toString();
		if (!(historyInput.equals(""))) {
			// Only expressions of three or more characters are evaluated; "1+2" qualifies, while
			// "12" keeps the display that updateInput set. An invalid evaluation leaves the
			// display and saved state unchanged.
			if (historyInput.length() > 2) {

				BelleLio wrapper = new BelleLio();
				
				wrapper.setEngine(BelleLio.ENGINE.Mesp);

				// Convert the parameter to a new variable
				String toEvaluate = historyInput;

				toEvaluate.replaceAll(" ", "");

				MathEvalResult result = wrapper.evaluate(toEvaluate, true);
				
				if (result.isValid()) {
					String finalResult = ""+result.getResult();
					ShowResult(finalResult);
					// Saves the raw result with the expression so loadLastResult can restore both.
					saveLastResult(finalResult, historyInput);
				}
			}
		}
	}
	
	private void saveLastResult(String finalResult, String historyInput) {
		SaveUserData(R.string.saveResult,finalResult);
		SaveUserData(R.string.saveHistory,historyInput);
	}

	private void loadLastResult() {
		currentInput = LoadStringUserData(R.string.saveResult);
		calcDisplay.setText(currentInput);	
		
		String lastHistory = LoadStringUserData(R.string.saveHistory);
		textInput.setText(lastHistory);
		// Index and offset both equal the length, so the target is twice the length. For "12+3"
		// that is 8, past the end, and the catch in updateTextInputSelection puts the cursor at 4.
		// Empty history gives 0.
		selectionIndex = lastHistory.length();
		selectionOffset = lastHistory.length();
		updateTextInputSelection();
	}

	private String ComputeUsingEvalByPercentageResult(String val) {
		
		BelleLio wrapper = new BelleLio();
		
		wrapper.setEngine(BelleLio.ENGINE.Mesp);
		
		// Convert the parameter to a new variable
		String toEvaluate = val;
		
		toEvaluate.replaceAll(" ", "");
		
		// The result is stringified without checking isValid, unlike ComputeUsingEval.
		MathEvalResult result = wrapper.evaluate(toEvaluate, true);
		
		return ""+result.getResult();
	}

	private void showCalculatorResult(String val) {
		String historyInput = textInput.getText().toString();
		// Same range and format rules as ShowResult, but it shows "?" or "" instead of "error" and
		// saves the result only when it is displayed.
		Double finalResult = Double.parseDouble(val.replace(",", ""));
		
		if (finalResult >= Double.MAX_VALUE
				|| finalResult <= -Double.MAX_VALUE) {
			calcDisplay.setText("?");
			return;
		}

		val = Utils.FormatResult(val);

		if (val.length() > maxDigit) {
			val = Utils.FormatResult(val);
		}

		currentInput = val;

		Double finalCheck = Double.parseDouble(val.replace(",", ""));

		if (finalResult >= Double.MAX_VALUE || finalCheck >= Double.MAX_VALUE
				|| finalResult <= -Double.MAX_VALUE
				|| finalCheck <= -Double.MAX_VALUE) {
			calcDisplay.setText("");
		} else {
			calcDisplay.setText(currentInput);
			saveLastResult(currentInput, historyInput);
		}
	}

	private void calculatePercentage(int start,
			String prevTotal, Boolean showSubTotal) {
		
		txtHistory = textInput.getText().toString();
		int historyLen = txtHistory.length();

		int operatorCount = 0;
		
		String currentChar;
		String input = "";
		System.out.println("prevTotal : " + prevTotal);
		int i = start;
		// Walks the expression from start, counting operators. At the second operator the text
		// gathered so far is reduced by calculateInput, and the walk restarts at that operator
		// with the subtotal carried in prevTotal. For "100+10%-5" the first pass reduces "100+10%"
		// to 110, and the second evaluates "110-5" to 105.
		while (i < historyLen) {

			currentChar = "" + txtHistory.charAt(i);

			System.out.println("currentChar : " + currentChar);
			
			if (currentChar.equals("+")) {
				operatorCount++;
			} else if (currentChar.equals("-")) {
				operatorCount++;
			} else if (currentChar.equals("*")) {
				operatorCount++;
			} else if (currentChar.equals("/")) {
				operatorCount++;
			}

			if (operatorCount == 2) {
				// process the input here

				System.out.println("end with : " + currentChar);
				System.out.println("input : " + input);

				// store the first input
				if (start == 0) {

					// calculate the input first input
					calculatePercentage(i,
							calculateInput(input,showSubTotal),showSubTotal);

				} else {

					// Append the input from the previous index to the running total
					prevTotal += input;
					calculatePercentage(i,
							calculateInput(prevTotal,showSubTotal),showSubTotal);

				}

				break;
			} else {
				input += currentChar;

				// last input
				if (i + 1 == historyLen) {

					System.out.println("last input : " + input);
					
					prevTotal += input;
					System.out.println("last input prevTotal: " + prevTotal);
					// calculate the input first input
					
					if (showSubTotal)
					{
						calculateInput(prevTotal,showSubTotal);
					}
					else
					{
						showCalculatorResult(calculateInput(prevTotal,showSubTotal));
					}
					
					
				} else {

				}
			}

			i++;
		}
	}

	/**
	 * Splits val into input1 (the text before the first operator, with a leading '-' kept as its
	 * sign), operation (the last operator seen) and input2 (every non-operator after it). A val of
	 * one character or less comes back unchanged.
	 */
	private String calculateInput(String val, Boolean showSubTotal) {
		
		String input1 = "";
		String input2 = "";
		String result = val;
		String operation = "";

		String currentChar;

		// process the input here
		System.out.println("calculateInput : " + val);

		if (val.length() > 1) {
			// Every operator after the first character replaces operation, and operator characters
			// are never copied into input2.
			for (int i = 0; i < val.length(); i++) {
				currentChar = "" + val.charAt(i);

				// A leading '-' is the sign of a negative subtotal, not the operation.
				if (checkIfOperator(currentChar) && i > 0) {
					// save the operation
					operation = currentChar;

				}

				if (operation.equals("")) {
					input1 += currentChar;
				} else {
					if (!checkIfOperator(currentChar)) {
						input2 += currentChar;
					}
				}
			}

			// A percent in the first operand becomes its fraction, so "50%" becomes 0.5; subtotal
			// mode shows it at once.
			if (input1.contains("%")) {
				input1 = getPercentage(input1);
				
				if (showSubTotal)
				{
					showCalculatorResult(input1);
				}
			}

			// A percent in the second operand is taken of the first operand: for "200+10%"
			// subTotal is (200*10)/100 = 20 and the result is 200+20 = 220.
			if (input2.contains("%")) {

				String subInput2 = getNumber(input2);
				// calculate subTotal
				System.out.println("input2 contains %:");
				System.out.println("input1: " + input1);
				System.out.println("subInput2: " + subInput2);

				String subTotal = ComputeUsingEvalByPercentageResult("(" + input1 + "*"
						+ subInput2 + ")/100");
				System.out.println("subTotal: " + subTotal);

				result = ComputeUsingEvalByPercentageResult(input1 + operation + subTotal);

				System.out.println("input2 contains %: " + result);
				
				if (showSubTotal)
				{
					showCalculatorResult(subTotal);
				}
				

			} else {
				result = ComputeUsingEvalByPercentageResult(input1 + operation + input2);
			}
		}

		return result;
	}

	private String getNumber(String val) {
		
		String input1 = "";
		String currentChar;
		for (int i = 0; i < val.length(); i++) {
			currentChar = "" + val.charAt(i);

			if (!(checkIfOperator(currentChar)
					|| checkIfPercentage(currentChar))) {
				// Keeps everything but operators and '%', so "10%" becomes "10".
				input1 += currentChar;
			}
		}
		return input1;
	}

	private String getPercentage(String val) {
		
		String input1 = "";
		String result = val;
		String currentChar;

		// A single character is returned as it is; longer text has each '%' removed and is divided
		// by 100 through the engine.
		if (val.length() > 1) {
			
			if (val.contains("%"))
			{
				// return only the input that contains %
				for (int i = 0; i < val.length(); i++) {
					currentChar = "" + val.charAt(i);

					if (!checkIfPercentage(currentChar)) {
						input1 += currentChar;
					}
				}
				result = ComputeUsingEvalByPercentageResult(input1 + "/100");	
			}
			
		}
		
		return result;
	}

	private boolean checkIfOperator(String val) {
		
		boolean found = false;

		if (val.equals("+")) {
			found = true;
		} else if (val.equals("-")) {
			found = true;
		} else if (val.equals("*")) {
			found = true;
		} else if (val.equals("/")) {
			found = true;
		}
		return found;
	}

	private boolean checkIfPercentage(String val) {

		boolean found = false;

		if (val.equals("%")) {
			found = true;
		}

		return found;
	}

	private boolean checkIfHasPercentage() {

		boolean found = false;
		txtHistory = textInput.getText().toString();
		int historyLen = txtHistory.length();
		String sample;
		if (historyLen > 1) {
			
			int limit = selectionIndex -1;
			if (limit>=0)
			{
				// Any '%' anywhere before the cursor counts, not just one in the current number,
				// which is what routes '=' and digits into calculatePercentage.
				for (int a = limit; a >= 0; a--) {
					sample = "" + txtHistory.charAt(a);

					if (sample.equals("%")) {
						found = true;
						break;
					}
				}
				
			}
			
		}

		return found;
	}

	private void callMemory() {

		String currentMemory = Utils.FormatResult(memory.toString());

		if (textInput.getLineCount() <= 2) {
			String currentHistory = textInput.getText().toString();

			// Recalling a zero memory into a lone "0" is skipped, avoiding a "00".
			if (currentHistory.length() == 1 && currentHistory.equals("0")
					&& currentMemory.equals("0")) {

			} else {

				if (textInput.getText().toString().length() == 0)
				{
					// With empty text, the value replaces the text. The offset below then pushes
					// the target past the end, so the cursor lands at the end.
					selectionIndex = currentMemory.length();
				}
				// Clearing currentInput first makes the display show only the recalled value.
				clearResultDisplay();
				insertNumber(currentMemory);
				updateInput(currentMemory);
				
				// Moves the cursor past the inserted value; a 4-character value inserted at cursor
				// 2 leaves it at 6.
				selectionOffset = currentMemory.length();
				
			}
		}
	}

	private void saveToMemory() {
		if (currentInput.matches(".*\\d.*")) {
			// m+ and m- use the displayed value with commas removed. Each change is persisted at
			// once, and an entry with no digit, such as "" or a lone "-" or ".", leaves memory
			// unchanged.
			memory = memory + Double.parseDouble(currentInput.replace(",",""));
			SaveUserData(R.string.saveMemory, memory);
		}
	}

	private void deductToMemory() {
		if (currentInput.matches(".*\\d.*")) {
			memory = memory - Double.parseDouble(currentInput.replace(",",""));
			SaveUserData(R.string.saveMemory, memory);
		}
	}

	private void clearMemory() {

		// Clearing is saved at once, so a restart keeps memory at zero.
		memory = 0.0;
		SaveUserData(R.string.saveMemory, memory);
	}

}
