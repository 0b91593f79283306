/*
 * Shows three two-digit numbers as six digit cells, either as plain TextViews with two dividers or
 * as RoundedCountView circles. setShowCircle chooses the visible container and also decides which
 * cells the setters touch: setAllChecked acts only while circles are shown, and setAllTextColor
 * and setTextSize only while they are not. setNumbers splits each of the first three numbers into
 * tens and units with splitDigits and writes them into cells 1-2, 3-4 and 5-6. Only the currently
 * chosen set is written, so setShowCircle should come before setNumbers.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

public class LuckyNumberView extends LinearLayout
{
  private LayoutInflater inflater;
  
  private TextView luckyNumber1;
  private TextView luckyNumber2;
  private TextView luckyNumber3;
  private TextView luckyNumber4;
  private TextView luckyNumber5;
  private TextView luckyNumber6;
  private View divider1;
  private View divider2;
  
  private LinearLayout normalState;
  private LinearLayout circleState;
  private RoundedCountView circleNum1;
  private RoundedCountView circleNum2;
  private RoundedCountView circleNum3;
  private RoundedCountView circleNum4;
  private RoundedCountView circleNum5;
  private RoundedCountView circleNum6;
  
  private boolean showCircle;
  
  public LuckyNumberView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    inflater = LayoutInflater.from(context);
    initViews();
  }
  
  public LuckyNumberView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    inflater = LayoutInflater.from(context);
    initViews();
  }
  
  private void initViews()
  {
    // Inflating with this view as parent and attach true adds the layout into this view, so the
    // findViewById calls below can find its cells.
    inflater.inflate(R.layout.layout_lucky_number_view, this, true);
    
    luckyNumber1 = (TextView) findViewById(R.id.lucky_number_1);
    luckyNumber2 = (TextView) findViewById(R.id.lucky_number_2);
    luckyNumber3 = (TextView) findViewById(R.id.lucky_number_3);
    luckyNumber4 = (TextView) findViewById(R.id.lucky_number_4);
    luckyNumber5 = (TextView) findViewById(R.id.lucky_number_5);
    luckyNumber6 = (TextView) findViewById(R.id.lucky_number_6);
    
    divider1 = findViewById(R.id.lucky_divder1);
    divider2 = findViewById(R.id.lucky_divder2);
    
    normalState = (LinearLayout)findViewById(R.id.lucky_view_normal_state);
    circleState = (LinearLayout)findViewById(R.id.lucky_view_circle_state);
    circleNum1 = (RoundedCountView) findViewById(R.id.circle_num1);
    circleNum2 = (RoundedCountView) findViewById(R.id.circle_num2);
    circleNum3 = (RoundedCountView) findViewById(R.id.circle_num3);
    circleNum4 = (RoundedCountView) findViewById(R.id.circle_num4);
    circleNum5 = (RoundedCountView) findViewById(R.id.circle_num5);
    circleNum6 = (RoundedCountView) findViewById(R.id.circle_num6);
  }
  
  /**
   * Splits a number into tens and units: 7 gives {0, 7} and 57 gives {5, 7}. A negative number
   * gives {0, 0}, because the new array starts zeroed.
   */
  private int[] splitDigits(int number) {
    int[] digits = new int[2];
    if(number < 0)
    {
      return digits;
    }
    else if(number < 10) 
    {
      digits[0] = 0;
      digits[1] = number;
    }
    else
    {
      digits[0] = number / 10;
      digits[1] = number % 10;
    }
    return digits;
  }
  
  public void setAllChecked(boolean checked)
  {
    if(showCircle)
    {
      circleNum1.setChecked(checked);
      circleNum2.setChecked(checked);
      circleNum3.setChecked(checked);
      circleNum4.setChecked(checked);
      circleNum5.setChecked(checked);
      circleNum6.setChecked(checked);
    }
  }
  
  public void setAllTextColor(ColorStateList color)
  {
    if(!showCircle)
    {
      luckyNumber1.setTextColor(color);
      luckyNumber2.setTextColor(color);
      luckyNumber3.setTextColor(color);
      luckyNumber4.setTextColor(color);
      luckyNumber5.setTextColor(color);
      luckyNumber6.setTextColor(color);
    }
  }
  
  /**
   * Takes a dimension resource id, and a non-positive pixel size leaves the margins unchanged. The
   * left margins of the third and fifth circles space out the three digit pairs.
   */
  public void setCircleMargin(int resId)
  {
    int res = ResourceUtils.getDimensionPixelSize(resId);
    if(res > 0)
    {
      ((ViewGroup.MarginLayoutParams)circleNum3.getLayoutParams()).leftMargin = res;
      ((ViewGroup.MarginLayoutParams)circleNum5.getLayoutParams()).leftMargin = res;
    }
  }
  
  public void setDivderColor(int colorResId)
  {
    divider1.setBackgroundColor(colorResId);
    divider2.setBackgroundColor(colorResId);
  }
  
  public void setDivderHeightMargin(int margin)
  {
    // Applies the same margin above and below each divider, and calls setLayoutParams so the
    // change causes a new layout.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)divider1.getLayoutParams();
    params.topMargin = margin;
    params.bottomMargin = margin;
    divider1.setLayoutParams(params);
    
    params = (LinearLayout.LayoutParams)divider2.getLayoutParams();
    params.topMargin = margin;
    params.bottomMargin = margin;
    divider2.setLayoutParams(params);
  }
  
  public void setDivderWidth(int width)
  {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)divider1.getLayoutParams();
    params.width = width;
    divider1.setLayoutParams(params);
    
    params = (LinearLayout.LayoutParams)divider2.getLayoutParams();
    params.width = width;
    divider2.setLayoutParams(params);
  }
  
  /**
   * Fewer than three numbers leaves every cell unchanged, and entries after the third are ignored.
   */
  public void setNumbers(Integer[] numbers)
  {
    if(numbers.length >= 3)
    {
      if(showCircle)
      {
        int[] digits = splitDigits(numbers[0].intValue());
        // RoundedCountView takes the digit as an int, while the text cells below are given
        // String.valueOf.
        circleNum1.setText(digits[0]);
        circleNum2.setText(digits[1]);
        
        digits = splitDigits(numbers[1].intValue());
        circleNum3.setText(digits[0]);
        circleNum4.setText(digits[1]);
        
        digits = splitDigits(numbers[2].intValue());
        circleNum5.setText(digits[0]);
        circleNum6.setText(digits[1]);
      }
      else
      {
        int[] digits = splitDigits(numbers[0].intValue());
        luckyNumber1.setText(String.valueOf(digits[0]));
        luckyNumber2.setText(String.valueOf(digits[1]));
        
        digits = splitDigits(numbers[1].intValue());
        luckyNumber3.setText(String.valueOf(digits[0]));
        luckyNumber4.setText(String.valueOf(digits[1]));
        
        digits = splitDigits(numbers[2].intValue());
        luckyNumber5.setText(String.valueOf(digits[0]));
        luckyNumber6.setText(String.valueOf(digits[1]));
      }
    }
  }
  
  /**
   * Each string is parsed on its own, and any entry that fails, such as "ab" or null, becomes 0
   * instead of stopping the rest. Only the first three results are shown.
   */
  public void setNumbers(String[] numbers)
  {
    if(numbers.length >= 3)
    {
      Integer[] numInts = new Integer[numbers.length];
      for(int i = 0; i < numInts.length; i++)
      {
        try
        {
          numInts[i] = Integer.parseInt(numbers[i]);
        }
        catch(Exception e)
        {
          numInts[i] = 0;
        }
      }
      setNumbers(numInts);
    }
  }
  
  /**
   * Only the flag and the visibility change; values written earlier stay in whichever set received
   * them.
   */
  public void setShowCircle(boolean circle)
  {
    showCircle = circle;
    if(circle)
    {
      normalState.setVisibility(View.GONE);
      circleState.setVisibility(View.VISIBLE);
    }
    else
    {
      normalState.setVisibility(View.VISIBLE);
      circleState.setVisibility(View.GONE);
    }
  }
  
  /**
   * The argument is passed straight through as a pixel size.
   */
  public void setTextSize(int dimenResId)
  {
    if(!showCircle)
    {
      luckyNumber1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenResId);
      luckyNumber2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenResId);
      luckyNumber3.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenResId);
      luckyNumber4.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenResId);
      luckyNumber5.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenResId);
      luckyNumber6.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenResId);
    }
  }
}
