package com.elvovik.google.prettycalc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Utils
{
    /**
     * Values with magnitude at or above this (1e9) are shown in scientific notation.
     */
    private static Double scientificNotationLimit = 1000000000d; //for numbers of 1 billion or more, use scientific notation
    private static int maxDigit = 15;

    /**
     * Formats a calculator value for display. Null or empty input gives "0". Commas are stripped
     * before parsing, and text that is not a number throws NumberFormatException. Whole numbers
     * below 1e9 are grouped with no decimals, fractions keep up to 8 decimals, and magnitudes at
     * or above 1e9 become scientific notation.
     */
    public static String FormatResult(String val)
    {
        String convertedResult = "";

        if(val == null)
            convertedResult = "0";
        else if(val.equals(""))
            convertedResult = "0";
        else{
            Double finalResult = Double.parseDouble(val.replace(",",""));

            // Only positive values are caught here; negatives at or below -1e9 are converted by
            // the final check. Other whole numbers print without decimals, and any other value
            // leaves the result empty.
            if(finalResult >= scientificNotationLimit)
                convertedResult = ConvertDoubleToScientificNotation(finalResult, true);
            else if (finalResult % 1 == 0)
                convertedResult = String.format("%.0f", Double.parseDouble(val.replace(",","")));

            //convert to coma delimeter if it has no decimal point
            if(convertedResult.indexOf(".") == -1)
            {
                //rules for getting the maximum limit on the decimal point..
                int decimalLimit = 8 - convertedResult.length();
                // The fraction limit shrinks as the integer text grows. "1234" allows 4 digits,
                // while an empty result (a fractional value) allows 8.
                convertedResult = ConvertDoubleToComaDelimeter(finalResult, decimalLimit);
            }
            else if(!convertedResult.equals("")) //it has decimal point
            {
                // Reached when the result is already scientific, such as "1.23456789E9".
                // parseDouble reads the exponent back.
                Double checker = Double.parseDouble(convertedResult.replace(",",""));

                //convert to 8 decimal point only if number is less than limit
                if(checker < scientificNotationLimit && convertedResult.length() > maxDigit)
                {
                    convertedResult = String.format("%.8f", checker);
                }

                //convert to coma delimeter if it has no decimal point
                if(convertedResult.indexOf(".") == -1)
                {
                    //rules for getting the maximum limit on the decimal point..
                    int decimalLimit = 8 - convertedResult.length();
                    convertedResult = ConvertDoubleToComaDelimeter(checker, decimalLimit);
                }

                //Convert to scientific notation if our result reaches the limit
                if(checker >= scientificNotationLimit || checker <= -scientificNotationLimit)
                    convertedResult = ConvertDoubleToScientificNotation(checker, true);
            }
            else
            {
                Double checker = Double.parseDouble(val.replace(",",""));

                //convert to 8 decimal point only if number is less than limit
                if(checker < scientificNotationLimit && val.length() > maxDigit)
                    convertedResult = String.format("%.8f", checker);

                //convert to coma delimeter if it has no decimal point
                if(convertedResult.indexOf(".") == -1)
                {
                    //rules for getting the maximum limit on the decimal point..
                    int decimalLimit = 8 - convertedResult.length();
                    convertedResult = ConvertDoubleToComaDelimeter(checker, decimalLimit);
                }

                //Convert to scientific notation if our result reaches the limit
                if(checker >= scientificNotationLimit || checker <= -scientificNotationLimit)
                    convertedResult = ConvertDoubleToScientificNotation(checker, true);

            }
            //If result still reaches the limit, convert to scientific notation
            Double checker = Double.parseDouble(convertedResult.replace(",",""));

            //if result is blank, we force to use input as our result..
            if(convertedResult.equals(""))
                convertedResult = val;
            else
            {
                // Catches values that arrive grouped instead of scientific. 1e9 formats as "1E9"
                // with no point, is regrouped to "1,000,000,000" and is switched back here.
                // Negatives at or below -1e9 are converted here too.
                if(checker >= scientificNotationLimit || checker <= -scientificNotationLimit)
                    convertedResult = ConvertDoubleToScientificNotation(checker, true);
            }
        }


        return convertedResult;
    }

    public static String ConvertDoubleToScientificNotation(Double val, boolean isRound)
    {
        DecimalFormat formatter = new DecimalFormat("0.######E0", DecimalFormatSymbols.getInstance(Locale.US));
        // This raises the fraction digits to 8, so 1234567890 gives "1.23456789E9".
        formatter.setMaximumFractionDigits(8);

        // Without rounding, DecimalFormat keeps its default HALF_EVEN mode.
        if(isRound)
            formatter.setRoundingMode(RoundingMode.HALF_UP);

        String convertedResult = formatter.format(val);

        return convertedResult;
    }

    //Convert coma-delimeter only if user input with no decimal point..
    public static String ConvertDoubleToComaDelimeter(Double val, int maxDecimal)
    {
        String convertedResult = "";
        // Uses US separators whatever the device's locale, so 1234567.5 gives "1,234,567.5", which
        // the callers read back by removing the commas.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(maxDecimal);

        convertedResult = numberFormat.format(val);
        return convertedResult;
    }

    private static String CompressResult(String val)
    {
        Double converted = Double.parseDouble(val.replace(",",""));
        String convertedString = Double.toString(Math.ceil(converted));

        if(convertedString.length() > maxDigit)
            convertedString = convertedString.substring(0,12);

        return convertedString;
    }

    private static Double GetSoloPercentage(Double val)
    {
        Double soloPercentage = (val * val) / 100;
        return soloPercentage;
    }


    /**
     * Returns {@code v} and all of its descendents
     */
    public static ArrayList<View> getAllChildrenOfView(View v) {
        // A view that is not a ViewGroup comes back alone in a one-element list.
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<>();
        result.add(v);

        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);

            result.addAll(getAllChildrenOfView(child));
        }
        return result;
    }

    /**
     * Returns the view ID given from the string.
     * */
    public static int getResourceId(String variableName, Class<?> c) {
        // Reads a static int field of c by name. The object passed to getInt is ignored for a
        // static field. Any failure, including a missing or instance field, prints the trace and
        // returns -1, which callers must check.
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    //Scales the text size to the view's height once the view has been laid out.
    public static void fitFontSizeToView(final Context context,
                                         final TextView textInput,
                                         final float relativeScale) {
        ViewTreeObserver vto = textInput.getViewTreeObserver();
        // Height is 0 until layout, so the size is set in a global layout callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = textInput.getViewTreeObserver();
                // Removed on the first call so the size is set once, not on every later layout.
                obs.removeGlobalOnLayoutListener(this);

                int height = textInput.getHeight();
                float scale = context.getResources().getDisplayMetrics().density;
                // Converts pixels to dp and scales the result. For example, 150 px at density 3
                // with relativeScale 0.5 gives 25, which setTextSize treats as sp.
                float heightDP = height / scale * relativeScale;
                textInput.setTextSize(heightDP);
            }
        });
    }

    /** Hides the soft keyboard for text input (EditText).
     * */
    public static void hideKeyboardForTextInput(EditText textInput) {

        // setTextIsSelectable exists only from API 11; older versions fall back to TYPE_NULL
        // input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            textInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
            textInput.setTextIsSelectable(true);
        } else {
            textInput.setRawInputType(InputType.TYPE_NULL);
            textInput.setFocusable(true);
        }

    }


    /**
     * Loads fonts/<fontStyle> from assets and falls back to fonts/font_1.otf on failure. A failure
     * loading the fallback is not caught.
     */
    public static void setTextFontStyle(Context context, String fontStyle, TextView tv)
    {
        try
        {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontStyle);
            tv.setTypeface(tf);
        }
        catch(Exception ex)
        {
            // font not found
            Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/" + "font_1.otf");
            tv.setTypeface(tf);
        }
    }

    /**
     * Redirects a user to a URL given
     * */
    public static void RedirectToUrl(Context context, String urlLink)
    {
        Uri uri = Uri.parse(urlLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Throws ActivityNotFoundException when no installed app can view the URI.
        context.startActivity(intent);
    }

    /**
     * Shown before returning and not cancelable, so the caller must dismiss it.
     */
    public static ProgressDialog showLoadingIndicator(Context context, String message) {

        ProgressDialog mProgress = new ProgressDialog(context);
        mProgress.setCancelable(false); //cannot be dismissed with the back key
        mProgress.setMessage(message);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.show();

        return mProgress;
    }
}
