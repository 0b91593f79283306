/*
 * Builds and shows bottom-anchored wheel dialogs for picking a date, a time, a
 * province/city/district chain from the area repository, or entries from one or two string arrays.
 * Each public static show method creates a fresh DataPicker through a private constructor, which
 * fixes pickerType, mode and the listener, and then calls one show method. That show method checks
 * pickerType, lazily creates the dialog from the data_wheel_picker layout, fills TextWheelPicker
 * columns with NumberWheelAdapter or StringWheelAdapter instances, and shows it. Wheel listeners
 * rebuild dependent columns while the dialog is open, and the OK button turns wheel indexes back
 * into values for the caller's listener. The name-lookup helpers report their match through the
 * selectedIndex and selectedRegionId fields, so each result must be read before the next lookup.
 */
package com.mz.platform.widget.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.common.area.BaiduAreaRepository;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.Logger;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.datapicker.core.AbstractWheelPicker;
import com.mz.platform.widget.datapicker.core.OnWheelPickedListener;
import com.mz.platform.widget.datapicker.view.TextWheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DataPicker {
	/**
	 * Receives both chosen indexes and names plus the dialog itself. When this listener is the one
	 * called, the OK handler does not dismiss the dialog and leaves that to the callback.
	 */
	public interface DialogPickListener
	{
		public void onDialogPicked(int idx1, String name1, int idx2, String name2, Dialog builder);
	}
		
	/**
	 * Month and day arrive 1-based (January is 1), unlike Calendar.MONTH. Hour and minute are the
	 * current indexes of their wheels.
	 */
	public interface DateTimePickListener
	{
		public void onDateTimePicked(int year, int month, int day, int hour, int minute);
	}
	
	/**
	 * In 24-hour mode the hour is the hour-wheel index. In 12-hour mode it is rebuilt from the
	 * AM/PM and hour wheels.
	 */
	public interface TimePickListener
	{
		public void onTimePicked(int hour, int minute);
	}
	
	/**
	 * idx2 is -1 and name2 is null when no second array was shown.
	 */
	public interface SimplePickListener
	{
		public void onSimplePicked(int idx1, String name1, int idx2, String name2);
	}
	
	/**
	 * Columns that were not shown come back as -1 ids and indexes. The city name is "" with one
	 * column, and the district name is "" with fewer than three.
	 */
	public interface AreaPickListener
	{
		public void onAreaPicked(int pid, int pidx, String pname, int cid, int cidx, String cname, int did, int didx, String dname);
	}
	/**
	 * These modes choose how showDayPicker seeds the wheels, how it bounds their ranges, and how
	 * OK turns wheel indexes back into a date.
	 */
	private final int defaultMode = 100;
	private final int offsetMode = 101;
	private final int rangeMode = 102;
	private final int passedDateMode = 103;
	
	private int mode = defaultMode;
	/**
	 * When true, the hour wheel runs 0..24 and its index is the hour. When false, it runs 1..12
	 * and is paired with an AM/PM wheel.
	 */
	private boolean zeroBasedHours = true;
	
	private Context context;
	/**
	 * Values 0-4 are date layouts with different columns, 5 is the 12-hour time picker, 6 is the
	 * 24-hour time picker, and 7 is the area or string-column picker. Each show method logs and
	 * returns for a type it does not handle.
	 */
	private int pickerType = 0;
	/**
	 * Created on first use by createDialog and reused by the show method that follows.
	 */
	private Dialog dialog;
	private DialogPickListener dialogListener;
	private DateTimePickListener dateTimeListener;
	private TimePickListener timeListener;
	private SimplePickListener simpleListener;
	/**
	 * Starting indexes of the three columns. In area mode each is copied from selectedIndex right
	 * after its lookup.
	 */
	private int firstSelected = 0;
	private int secondSelected = 0;
	private int thirdSelected = 0;
	/**
	 * Outputs of namesForRegion and namesForName. The area constructor uses selectedRegionId as
	 * the parent id for the next level's query.
	 */
	private int selectedIndex = 0;
	private int selectedRegionId = 0;
	
	//day selector
	private TextView titleView;
	/**
	 * The date and time wheels share layout ids with the area columns. The year slot also serves
	 * as the first column and the AM/PM wheel.
	 */
	private TextWheelPicker yearPicker;
	private TextWheelPicker monthPicker;
	private TextWheelPicker dayPicker;
	private TextWheelPicker hourPicker;
	private TextWheelPicker minutePicker;
	private TextWheelPicker amPmPicker;
	private Button okButton;
	private Button cancelButton;
	private NumberWheelAdapter yearAdapter;
	private NumberWheelAdapter monthAdapter;
	private NumberWheelAdapter dayAdapter;
	private NumberWheelAdapter hourAdapter;
	private NumberWheelAdapter minuteAdapter;
	private StringWheelAdapter amPmAdapter;	
	/**
	 * Static so showDayPickerWithMinutes can hand the list to the next showDayPicker call. That
	 * call clears it after one use.
	 */
	private static List<Integer> presetMinutes;
	private static int presetMinuteIndex;	
	/**
	 * Date range for rangeMode. showDayPicker swaps the two if start is later than end.
	 */
	private Calendar startCalendar;
	private Calendar endCalendar;
	/**
	 * The base date used by the offset and range modes. month is 0-based, and day is also stored
	 * 0-based as day-1.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * offsetMode runs its offset arithmetic only when this is 0 or more.
	 */
	private int dayOffset = -1;
	
	//view
	private View customView;
    
    //location
	private List<BaiduAreaBean> provinces;
	/**
	 * Region lists for the second and third columns. Their order matches cityNames and
	 * districtNames, so an index from a wheel selects the matching RegionId on OK.
	 */
	private List<BaiduAreaBean> cities;
	private List<BaiduAreaBean> districts;
	private int provinceId;
	private int cityId;
	private int districtId;
	/**
	 * Wheel labels that parallel the region lists. In string-array mode, provinceNames and
	 * districtNames hold the caller's two arrays instead.
	 */
	private String[] provinceNames;
	private String[] cityNames;
	private String[] districtNames;
	private StringWheelAdapter firstAdapter;
	private StringWheelAdapter secondAdapter; 
	private StringWheelAdapter thirdAdapter;
	private TextWheelPicker firstPicker;
	private TextWheelPicker secondPicker;
	private TextWheelPicker thirdPicker; 
	private AreaPickListener areaListener;
    
    /**
     * Resolves the initial province, city and district for showColumnPicker, where type is also
     * the column count. Each level is chosen by its id when one is given, otherwise by the name
     * saved in ConfigStore. The lookup leaves selectedRegionId as the parent of the next level's
     * query, so the steps must run in this order. For example, pid 5 matching the fourth province
     * sets firstSelected 3, and the cities are then queried under region 5.
     */
    private DataPicker(int type, Context ctx, AreaPickListener listener, int pid, int cid, int did)
	{
		context = ctx;
		ConfigStore cStore = ConfigStore.getInstance(ctx);
		// Type 7 is what showColumnPicker accepts.
		pickerType = 7;
		provinces = BaiduAreaRepository.queryChildren(context, 0);
		String failStr = ResourceUtils.getStringById(R.string.location_fail);
		if (pid > 0)
		{
			provinceId = pid;
			provinceNames = namesForRegion(provinceId, provinces);
		}
		else
		{
			// When no province is stored, this returns the location-failure string, which the next
			// check treats as "nothing saved".
			String province = cStore.getString("province", failStr);
			// no saved location: preselect the first entry
			boolean useFirst = (failStr.equals(province) && provinces != null && provinces.size() > 0);
			provinceNames = namesForName(useFirst ? provinces.get(0).Name : province, provinces);
		}
		// Captured now because the city lookup below overwrites selectedIndex.
		firstSelected = selectedIndex;
		// Type 0 shows only provinces, so no city list is loaded.
		if (type == 0)
		{
			cities = null;
		}
		else
		{
			cities = BaiduAreaRepository.queryChildren(context, selectedRegionId);
			// For type 2, a province with exactly one city is replaced by the children of the
			// region that findRegionId returns for an empty name in that list. The second column
			// then shows the level below.
			if (type == 2 && cities.size() == 1)
				cities = BaiduAreaRepository.queryChildren(context, BaiduAreaRepository.findRegionId(cities, ""));
		}
		if (cid > 0)
		{
			cityId = cid;
			cityNames = namesForRegion(cityId, cities);
		}
		else
		{
			String city = cStore.getString("city", ResourceUtils.getStringById(R.string.location_fail));
			boolean useFirst = (failStr.equals(city) && cities != null && cities.size() > 0);
			cityNames =namesForName(useFirst ? cities.get(0).Name : city, cities);
		}
		// Captured before the district lookup overwrites selectedIndex.
		secondSelected = selectedIndex;
		boolean hasDistrict = (type != 3);
		// Districts are queried under the region matched by the city step, whatever the type.
		districts = BaiduAreaRepository.queryChildren(context, selectedRegionId);
		if (did > 0)
		{
			districtId = did;
			districtNames = namesForRegion(districtId, districts);
		}
		else
		{
			String district = cStore.getString("district", failStr);
			boolean useFirst = (failStr.equals(district) && districts != null && districts.size() > 0);
			districtNames =namesForName(useFirst ? districts.get(0).Name : district, districts);
		}
		thirdSelected = selectedIndex;
		areaListener = listener;
	}
	
	/**
	 * Shared by the date and time pickers. Only type 6 gives the 0-based 24-hour hour wheel.
	 */
	private DataPicker(Context ctx, int type, DateTimePickListener listener, TimePickListener tListener)
	{
		context = ctx;
		pickerType = type;
		dateTimeListener = listener;
		timeListener = tListener;
		zeroBasedHours = (type == 6);
	}
	
	/**
	 * The null is cast so the call resolves to the four-argument constructor and is not ambiguous.
	 */
	private DataPicker(Context ctx, int type, TimePickListener listener)
	{
		this(ctx, type, (DateTimePickListener)null, listener);
	}
	
	/**
	 * Same delegation as above, with the time listener left null.
	 */
	private DataPicker(Context ctx, int type, DateTimePickListener listener)
	{
		this(ctx, type, listener, (TimePickListener)null);
	}
	
	/**
	 * Sets up rangeMode from start to start plus offset days. The end keeps start's date and takes
	 * the time of day from Calendar.getInstance(). For example, start 28 Jan with offset 5 gives
	 * an end of 2 Feb. A negative offset puts end before start, and showDayPicker swaps them.
	 */
	private DataPicker(Context ctx, Calendar start, int offset, DateTimePickListener listener)
	{
		this(ctx, 0, listener, (TimePickListener)null);
		startCalendar = start;
		Calendar end = Calendar.getInstance();
		end.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
		end.add(Calendar.DATE, offset);
		endCalendar = end;
		mode = rangeMode;
	}
	
	/**
	 * Uses passedDateMode, in which updateDayOptions caps the wheels at the current year and moves
	 * a selection of today back to yesterday.
	 */
	private DataPicker(Context ctx, Calendar start, DateTimePickListener listener)
	{
		this(ctx, 0, listener, (TimePickListener)null);
		mode = passedDateMode;	//passed time
	}
	
	/**
	 * Reuses the area fields so showDescribedPicker can work on them. names1 fills the first wheel
	 * and names2 the second one.
	 */
	private DataPicker(Context ctx, String[] names1, int idx1, String[] names2, int idx2, SimplePickListener listener)
	{
		context = ctx;
		pickerType = 7;
		provinceNames = names1;
		firstSelected = idx1;
		districtNames = names2;
		thirdSelected = idx2;
		simpleListener = listener;
	}
	
	/**
	 * Makes the dialog cancel on an outside touch and dims what lies behind it. If a custom view
	 * is set, it becomes the second child of the layout's container.
	 */
	private void createDialog()
	{
		dialog = new Dialog(context, R.style.common_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.data_wheel_picker);
		Window window = dialog.getWindow();
		
		//动画效果
		window.setWindowAnimations(R.style.wheelDialogWindowAnim);

		LayoutParams lp = window.getAttributes();
		// dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added next.
		lp.dimAmount = 0.5f;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(lp);
		
		if (customView != null)
		{
			LinearLayout container = (LinearLayout)dialog.findViewById(R.id.container);
			if (container != null)
				container.addView(customView, 1);
		}
	}
	
	/**
	 * The time picker reuses the date wheel slots: the year slot holds AM/PM, the month slot holds
	 * hours, and the day slot holds minutes. In 12-hour mode, 15:00 shows as AM/PM index 1 (since
	 * 15 > 12) and hour index (15+11)%12 = 2, which is the label 3. On OK, 1*12 + 2 + 1 gives 15
	 * back.
	 */
	private void showTimePicker(int hour, int minute)
	{
		if (pickerType != 5 && pickerType != 6)
		{
			Logger.d("MzDataPicker", "show time picker with wrong type!");
			return;
		}
		if (dialog == null)
			this.createDialog();
		
        Window window = dialog.getWindow();
		// An empty drawable replaces the window background, so only the layout's own background
		// shows.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Together with the match-parent width, this anchors the dialog as a full-width sheet at
		// the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
		amPmPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_year);
		hourPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_month);
		hourPicker.setVisibility(LinearLayout.VISIBLE);
		minutePicker = (TextWheelPicker)window.findViewById(R.id.daypicker_day);
		minutePicker.setVisibility(LinearLayout.VISIBLE);
		if (pickerType == 6)
			amPmPicker.setVisibility(LinearLayout.GONE);
		else
			amPmPicker.setVisibility(LinearLayout.VISIBLE);
		
		// None of the time wheels depend on each other, so the pick callback is empty.
		OnWheelPickedListener listener = new OnWheelPickedListener()
		{
		    public void onWheelPicked(AbstractWheelPicker picker,
		            int oldValue, Object newValue)
			{
			}
		};
			
		this.hour = hour;
		this.minute = minute;
		if (this.hour < 0)
			this.hour = 0;
		else if (this.hour > 24)
			this.hour = 23;
		if (this.minute < 0)
			this.minute = 0;
		else if (this.minute > 59)
			this.minute = 59;
			
		if (pickerType == 5)
		{
			amPmAdapter = new StringWheelAdapter(context, context.getResources().getStringArray(R.array.am_or_pm), 0);
			amPmPicker.setAdapter(amPmAdapter);
			amPmPicker.setCurrentItem(hour > 12 ? 1 : 0);
			amPmPicker.setOnWheelPickedListener(listener);
		}
		// The hour adapter's minimum is the value at index 0. That is why the 24-hour index equals
		// the hour, while the 12-hour index is the hour minus one.
		hourAdapter = new NumberWheelAdapter(context, zeroBasedHours ? 0 : 1, zeroBasedHours ? 24 : 12, ResourceUtils.getStringById(R.string.hour));
		hourPicker.setAdapter(hourAdapter);
		hourPicker.setCurrentItem(zeroBasedHours ? this.hour : (this.hour + 11) % 12);
		hourPicker.setOnWheelPickedListener(listener);
		
		minuteAdapter = new NumberWheelAdapter(context, 0, 59, ResourceUtils.getStringById(R.string.minute));
		minutePicker.setAdapter(minuteAdapter);
		minutePicker.setCurrentItem(this.minute);
		minutePicker.setOnWheelPickedListener(listener);
		
		okButton = (Button)window.findViewById(R.id.daypicker_ok);
		cancelButton = (Button)window.findViewById(R.id.daypicker_cancle);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (timeListener != null)
				{
					// In 12-hour mode, PM adds 12 and the +1 undoes the 1-based hour wheel. For
					// example, PM with hour index 2 gives 15.
					timeListener.onTimePicked(zeroBasedHours ? hourPicker.getCurrentItem() : (amPmPicker.getCurrentItem() * 12 + hourPicker.getCurrentItem() + 1), minutePicker.getCurrentItem());
					Logger.d("MzDataPicker", "time picker result callback");
				}
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Shows pickerType 0-4, with year, month, day, hour and minute wheels. The inputs are seeded
	 * and clamped according to mode, then the year, month and day adapters are built so a wheel
	 * index can be read back as a date. month is 0-based and day is 1-based here. The OK handler
	 * turns indexes back into a date with the same mode rules.
	 */
	private void showDayPicker(int year, int month, int day, int hour, int minute, String title)
	{
		if (pickerType > 4)
		{
			Logger.d("MzDataPicker", "show day picker with wrong type!");
			return;
		}
		if (dialog == null)
			this.createDialog();
		
        Window window = dialog.getWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		titleView = (TextView)window.findViewById(R.id.zditdialog_title);
		yearPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_year);
		monthPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_month);
		dayPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_day);
		hourPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_hour);
		minutePicker = (TextWheelPicker)window.findViewById(R.id.daypicker_minute);
		
		titleView.setText(title);
		// Type 0 shows year, month and day, type 1 shows year and month, and type 2 shows month
		// and day. Type 3 adds the hour to type 0, and type 4 adds the minute as well.
		switch (pickerType)
		{
			case 0:
				yearPicker.setVisibility(LinearLayout.VISIBLE);
				monthPicker.setVisibility(LinearLayout.VISIBLE);
				dayPicker.setVisibility(LinearLayout.VISIBLE);
				break;
			case 1:
				yearPicker.setVisibility(LinearLayout.VISIBLE);
				monthPicker.setVisibility(LinearLayout.VISIBLE);
				break;
			case 2:
				monthPicker.setVisibility(LinearLayout.VISIBLE);
				dayPicker.setVisibility(LinearLayout.VISIBLE);
				break;
			case 3:
				yearPicker.setVisibility(LinearLayout.VISIBLE);
				monthPicker.setVisibility(LinearLayout.VISIBLE);
				dayPicker.setVisibility(LinearLayout.VISIBLE);
				hourPicker.setVisibility(LinearLayout.VISIBLE);
				break;
			case 4:
				yearPicker.setVisibility(LinearLayout.VISIBLE);
				monthPicker.setVisibility(LinearLayout.VISIBLE);
				dayPicker.setVisibility(LinearLayout.VISIBLE);
				hourPicker.setVisibility(LinearLayout.VISIBLE);
				minutePicker.setVisibility(LinearLayout.VISIBLE);
			default:
				break;
		}
		
		// A change to the year or month can change the month's length and the allowed range, so
		// both rebuild the day column.
		OnWheelPickedListener listener = new OnWheelPickedListener()
		{
		    public void onWheelPicked(AbstractWheelPicker picker, int oldValue, Object newValue)
			{
				switch (picker.getId())
				{
					case R.id.daypicker_year:
						updateDayOptions(yearPicker, monthPicker, dayPicker);
						break;
					case R.id.daypicker_month:
						updateDayOptions(yearPicker, monthPicker, dayPicker);
						break;
					default:
						break;
				}
			}
		};
			
		// After this step, year and month hold the base date, and day holds its 0-based index.
		// offsetMode first shifts the given date by dayOffset, so 30 Jan plus 3 gives year, month
		// 1 and day index 1 (2 Feb). rangeMode starts from the earlier of the two calendars.
		switch (mode)
		{
			case offsetMode:
				if (dayOffset >= 0)
				{
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, year);
					cal.set(Calendar.MONTH, month);
					cal.set(Calendar.DATE, day);
					cal.add(Calendar.DAY_OF_MONTH, dayOffset);
					this.year = cal.get(Calendar.YEAR);
					this.month = cal.get(Calendar.MONTH);
					this.day = cal.get(Calendar.DATE) - 1;
				}
				break;
			case rangeMode:
			{
				if (startCalendar.compareTo(endCalendar) == 1)
				{
					Calendar temp = startCalendar;
					startCalendar = endCalendar;
					endCalendar = temp;
				}
				this.year = startCalendar.get(Calendar.YEAR);
				this.month = startCalendar.get(Calendar.MONTH);
				this.day = startCalendar.get(Calendar.DATE) - 1;
				break;
			}
			case passedDateMode:
				this.year = year;
				this.month = month;
				this.day = day - 1;
				break;
			default:
				this.year = year;
				this.month = month;
				this.day = day - 1;
				break;
		}
		this.hour = hour;
		this.minute = minute;
		// Keeps every value inside its wheel's range. The day index is capped at 30 (the 31st),
		// and updateDayOptions later cuts it to the real month length.
		if (this.hour < 0)
			this.hour = 0;
		else if (this.hour > 23)
			this.hour = 23;
		if (this.minute < 0)
			this.minute = 0;
		else if (this.minute > 59)
			this.minute = 59;
		if (this.year < 1900)
			this.year = 1900;
		else if (this.year > 2100)
			this.year = 2100;
		if (this.month < 0)
			this.month = 0;
		else if (this.month > 11)
			this.month = 11;
		if (this.day < 0)
			this.day = 0;
		else if (this.day > 30)
			this.day = 30;
			
		// In the offset and range modes, the year wheel's index 0 is the base year and the month
		// and day wheels start at the base date, so indexes are offsets. The other modes use
		// absolute indexes: year - 1900, month, and day - 1.
		switch (mode)
		{
			case offsetMode:
				yearAdapter = new NumberWheelAdapter(context, this.year, 10000, ResourceUtils.getStringById(R.string.year));
				yearPicker.setIsDatePicker(true);
				yearPicker.setAdapter(yearAdapter);
				yearPicker.setCurrentItem(0);
				yearPicker.setOnWheelPickedListener(listener);
				monthPicker.setOnWheelPickedListener(listener);
				// Runs after the year wheel is set because it reads the year index. The day is set
				// afterwards because this call replaces the day adapter.
				updateDayOptions(yearPicker, monthPicker, dayPicker);
				dayPicker.setCurrentItem(0);
				break;
			case rangeMode:
				int yearStart = startCalendar.get(Calendar.YEAR);
				int yearEnd = endCalendar.get(Calendar.YEAR);
				if (yearStart > yearEnd)
					yearAdapter = new NumberWheelAdapter(context, yearEnd, yearStart, ResourceUtils.getStringById(R.string.year));
				else
					yearAdapter = new NumberWheelAdapter(context, yearStart, yearEnd, ResourceUtils.getStringById(R.string.year));
				yearPicker.setIsDatePicker(true);
				yearPicker.setAdapter(yearAdapter);
				yearPicker.setCurrentItem(0);
				yearPicker.setOnWheelPickedListener(listener);
				monthPicker.setOnWheelPickedListener(listener);
				updateDayOptions(yearPicker, monthPicker, dayPicker);
				dayPicker.setCurrentItem(0);
				break;
			case passedDateMode:
				// The month wheel is filled first because updateDayOptions reads its current index
				// to find the month length.
				monthAdapter = new NumberWheelAdapter(context, 1, 12, ResourceUtils.getStringById(R.string.month));
				monthPicker.setAdapter(monthAdapter);
				monthPicker.setCurrentItem(this.month);
				monthPicker.setOnWheelPickedListener(listener);
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				yearAdapter = new NumberWheelAdapter(context, 1900, cal.get(Calendar.YEAR), ResourceUtils.getStringById(R.string.year));
				yearPicker.setIsDatePicker(true);
				yearPicker.setAdapter(yearAdapter);
				yearPicker.setCurrentItem(this.year - 1900);
				yearPicker.setOnWheelPickedListener(listener);
				updateDayOptions(yearPicker, monthPicker, dayPicker);
				dayPicker.setCurrentItem(this.day);
				break;
			default:
				monthAdapter = new NumberWheelAdapter(context, 1, 12, ResourceUtils.getStringById(R.string.month));
				monthPicker.setAdapter(monthAdapter);
				monthPicker.setCurrentItem(this.month);
				monthPicker.setOnWheelPickedListener(listener);
				yearAdapter = new NumberWheelAdapter(context, 1900, 2100, ResourceUtils.getStringById(R.string.year));
				yearPicker.setIsDatePicker(true);
				yearPicker.setAdapter(yearAdapter);
				yearPicker.setCurrentItem(this.year - 1900);
				yearPicker.setOnWheelPickedListener(listener);
				updateDayOptions(yearPicker, monthPicker, dayPicker);
				dayPicker.setCurrentItem(this.day);
				break;
		}
		
		hourAdapter = new NumberWheelAdapter(context, 0, 23, ResourceUtils.getStringById(R.string.hour));
		hourPicker.setAdapter(hourAdapter);
		hourPicker.setCurrentItem(this.hour);

		// Uses the caller's minute values with their index once, then clears the static field so
		// the next picker gets the usual 0..59. With preset minutes, the listener receives the
		// wheel index into that list.
		if (presetMinutes == null)
		{
			minuteAdapter = new NumberWheelAdapter(context, 0, 59, ResourceUtils.getStringById(R.string.minute));
			minutePicker.setAdapter(minuteAdapter);
			minutePicker.setCurrentItem(this.minute);
		}
		else	// preset minute values are used only once
		{
			minuteAdapter = new NumberWheelAdapter(context, presetMinutes, ResourceUtils.getStringById(R.string.minute));
			minutePicker.setAdapter(minuteAdapter);
			minutePicker.setCurrentItem(presetMinuteIndex);
			presetMinutes = null;
		}
		
		okButton = (Button)window.findViewById(R.id.daypicker_ok);
		cancelButton = (Button)window.findViewById(R.id.daypicker_cancle);
		// Turns wheel indexes back into a 1-based month and day. The offset and range branches add
		// the base date only where the wheels start at it.
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (dateTimeListener != null)
				{
					switch (mode)
					{
						case offsetMode:
						{
							int y, m, d;
							if (dayOffset >= 0)
							{
								// In the base year, month index 0 is the base month. For a base of
								// 10 March, month is 2 and day is 9, so month index 0 with day
								// index 3 gives m=3 and d=9+3+1=13.
								if (yearPicker.getCurrentItem() == 0)
								{
									y = year;
									if (monthPicker.getCurrentItem() == 0)
									{
										m = month + 1;
										d = day + dayPicker.getCurrentItem() + 1;
									}
									else
									{
										m = month + monthPicker.getCurrentItem() + 1;
										d = dayPicker.getCurrentItem() + 1;
									}
								}
								else
								{
									y = year + yearPicker.getCurrentItem();
									m = monthPicker.getCurrentItem() + 1;
									d = dayPicker.getCurrentItem() + 1;
								}
								
								dateTimeListener.onDateTimePicked(y, m, d,
										hourPicker.getCurrentItem(), minutePicker.getCurrentItem());
							}
							break;
						}
						case rangeMode:
						{
							int y, m, d;
							// With a single year, the month wheel starts at the start month and
							// the first month's days start at the start date. For example, a start
							// of 28 Jan with month index 0 and day index 2 gives 30 Jan, while
							// month index 1 with day index 0 gives 1 Feb.
							if (yearAdapter.getItemsCount() == 1)
							{
								y = startCalendar.get(Calendar.YEAR);
								m = startCalendar.get(Calendar.MONTH) + 1 + monthPicker.getCurrentItem();
								if (monthPicker.getCurrentItem() == 0)
									d = startCalendar.get(Calendar.DATE) + dayPicker.getCurrentItem();
								else
									d = dayPicker.getCurrentItem() + 1;
							}
							else
							{
								y = startCalendar.get(Calendar.YEAR) + yearPicker.getCurrentItem();
								if (yearPicker.getCurrentItem() == 0)
								{
									m = startCalendar.get(Calendar.MONTH) + 1 + monthPicker.getCurrentItem();
									if (monthPicker.getCurrentItem() == 0)
										d = startCalendar.get(Calendar.DATE) + dayPicker.getCurrentItem();
									else
										d = dayPicker.getCurrentItem() + 1;
								}
								else
								{
									m = monthPicker.getCurrentItem() + 1;
									d = dayPicker.getCurrentItem() + 1;
								}
							}
							dateTimeListener.onDateTimePicked(y, m, d,
									hourPicker.getCurrentItem(), minutePicker.getCurrentItem());
							break;
						}
						default:
							dateTimeListener.onDateTimePicked(yearPicker.getCurrentItem() + 1900, monthPicker.getCurrentItem() + 1, dayPicker.getCurrentItem() + 1,
									hourPicker.getCurrentItem(), minutePicker.getCurrentItem());
							break;
					}
					Logger.d("MzDataPicker", "day picker result callback");
				}
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Rebuilds the day wheel, and in some modes the month or year wheel, to fit the selected year
	 * and month. The earlier day index is kept and, if the new range is shorter, moved to the last
	 * entry. For example, index 30 (the 31st) moved to February 2023 has 28 entries and becomes
	 * index 27.
	 */
	private void updateDayOptions(TextWheelPicker yearCtrl, TextWheelPicker monthCtrl, TextWheelPicker dayCtrl)
	{
        Calendar cal = Calendar.getInstance();
        // The 1st, so that setting a shorter month does not roll into the next one.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int selectedDay = dayCtrl.getCurrentItem();
        int days;
		
		switch (mode)
		{
			case offsetMode:
				if (dayOffset >= 0)
				{
					// In the base year, the month index counts from the base month, so the two are
					// added together.
					if (yearCtrl.getCurrentItem() == 0)
						cal.set(Calendar.MONTH, month + monthCtrl.getCurrentItem());
					else
						cal.set(Calendar.MONTH, monthCtrl.getCurrentItem());
					cal.set(Calendar.YEAR, year + yearCtrl.getCurrentItem());
					days = cal.getActualMaximum(Calendar.DATE);
					if (yearCtrl.getCurrentItem() == 0)
					{
						// The base year's month wheel runs from the base month to December. For
						// base March (month 2), that is 3..12, which is 10 items.
						if (monthAdapter == null || monthAdapter.getItemsCount() != (12 - month))
						{
							monthAdapter = new NumberWheelAdapter(context, month + 1, 12, ResourceUtils.getStringById(R.string.month));
							monthCtrl.setAdapter(monthAdapter);
						}
						else
						{
							if (monthAdapter.getItemsCount() != (12 - month) && monthAdapter.getItemsCount() != 12)
							{
								monthAdapter = new NumberWheelAdapter(context, 1, 12, ResourceUtils.getStringById(R.string.month));
								monthCtrl.setAdapter(monthAdapter);
							}
						}
					}
					else
					{
						if (monthAdapter.getItemsCount() != 12)
						{
							monthAdapter = new NumberWheelAdapter(context, 1, 12, ResourceUtils.getStringById(R.string.month));
							monthCtrl.setAdapter(monthAdapter);
						}
					}
					// Only the base month starts at the base day. Every other month starts at 1.
					if (yearCtrl.getCurrentItem() == 0 && monthCtrl.getCurrentItem() == 0)
					{
						dayAdapter = new NumberWheelAdapter(context, day + 1, days, ResourceUtils.getStringById(R.string.day));
					}
					else
					{
						dayAdapter = new NumberWheelAdapter(context, 1, days, ResourceUtils.getStringById(R.string.day));
					}
				}
				break;
			// Fits the month and day wheels to the range. The first month starts at the start date
			// and the last month stops at the end date. For 28 Jan to 2 Feb 2024, the months are
			// 1..2, index 0 gives days 28..31, and index 1 gives days 1..2.
			case rangeMode:
			{
				if (yearCtrl.getCurrentItem() == 0)
					cal.set(Calendar.MONTH, month + monthCtrl.getCurrentItem());
				else
					cal.set(Calendar.MONTH, monthCtrl.getCurrentItem());
				cal.set(Calendar.YEAR, year + yearCtrl.getCurrentItem());
				int startMonth = startCalendar.get(Calendar.MONTH) + 1;
				int endMonth = endCalendar.get(Calendar.MONTH) + 1;
				days = cal.getActualMaximum(Calendar.DATE);
				// A single year means the month wheel runs only from the start month to the end
				// month. If both dates fall in one month, the days are limited at both ends.
				if (yearAdapter.getItemsCount() == 1)
				{
					monthAdapter = new NumberWheelAdapter(context, startMonth, endMonth, ResourceUtils.getStringById(R.string.month));
					monthCtrl.setAdapter(monthAdapter);
					if (monthCtrl.getCurrentItem() == 0)
						dayAdapter = new NumberWheelAdapter(context, startCalendar.get(Calendar.DATE), monthAdapter.getItemsCount() == 1 ? endCalendar.get(Calendar.DATE) : days, ResourceUtils.getStringById(R.string.day));
					else if (monthCtrl.getCurrentItem() == monthAdapter.getItemsCount() - 1)
						dayAdapter = new NumberWheelAdapter(context, 1, endCalendar.get(Calendar.DATE), ResourceUtils.getStringById(R.string.day));
					else
						dayAdapter = new NumberWheelAdapter(context, 1, days, ResourceUtils.getStringById(R.string.day));
				}
				else
				{
					// With several years, the first year starts at the start month, the last year
					// ends at the end month, and the years in between show all twelve months.
					if (yearCtrl.getCurrentItem() == 0)
					{
						monthAdapter = new NumberWheelAdapter(context, startMonth, 12, ResourceUtils.getStringById(R.string.month));
						if (monthCtrl.getCurrentItem() == 0)
							dayAdapter = new NumberWheelAdapter(context, startCalendar.get(Calendar.DATE), days, ResourceUtils.getStringById(R.string.day));
						else
							dayAdapter = new NumberWheelAdapter(context, 1, days, ResourceUtils.getStringById(R.string.day));
					}
					else if (yearCtrl.getCurrentItem() == yearAdapter.getItemsCount() - 1)
					{
						monthAdapter = new NumberWheelAdapter(context, 1, endMonth, ResourceUtils.getStringById(R.string.month));
						if (monthCtrl.getCurrentItem() == monthAdapter.getItemsCount() - 1)
							dayAdapter = new NumberWheelAdapter(context, 1, endCalendar.get(Calendar.DATE), ResourceUtils.getStringById(R.string.day));
						else
							dayAdapter = new NumberWheelAdapter(context, 1, days, ResourceUtils.getStringById(R.string.day));
					}
					else
					{
						monthAdapter = new NumberWheelAdapter(context, 1, 12, ResourceUtils.getStringById(R.string.month));
						dayAdapter = new NumberWheelAdapter(context, 1, days, ResourceUtils.getStringById(R.string.day));
					}
					monthCtrl.setAdapter(monthAdapter);
				}
				break;
			}
			// Moves selections back so they never reach today. Selecting today moves all three
			// wheels to yesterday. In the current year the month wheel stops at the month that
			// contains yesterday.
			case passedDateMode:
			{
				int y = yearCtrl.getCurrentItem() + 1900;
				int m = monthCtrl.getCurrentItem();
				int d = dayCtrl.getCurrentItem() + 1;
				cal.set(Calendar.YEAR, y);
				cal.set(Calendar.MONTH, m);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				days = cal.getActualMaximum(Calendar.DATE);
				
				Calendar todayCal = Calendar.getInstance(java.util.Locale.CHINA);
				int todayYear = todayCal.get(Calendar.YEAR);
				int todayMonth = todayCal.get(Calendar.MONTH);
				int todayDay = todayCal.get(Calendar.DATE);
				if (todayYear == y && m == todayMonth && d == todayDay)	//today
				{
					// Yesterday is exactly 24 hours before now. The base fields then take that
					// date, with day stored 0-based.
					long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
					todayCal.setTimeInMillis(yesterday);
					year = todayCal.get(Calendar.YEAR);
					month = todayCal.get(Calendar.MONTH);
					day = todayCal.get(Calendar.DATE) - 1;
					yearAdapter = new NumberWheelAdapter(context, 1900, year, ResourceUtils.getStringById(R.string.year));
					monthAdapter = new NumberWheelAdapter(context, 1, month + 1, ResourceUtils.getStringById(R.string.month));
					dayAdapter = new NumberWheelAdapter(context, 1, day + 1, ResourceUtils.getStringById(R.string.day));
					yearCtrl.setAdapter(yearAdapter);
					monthCtrl.setAdapter(monthAdapter);
					yearCtrl.setCurrentItem(year - 1900);
					monthCtrl.setCurrentItem(month);
				}
				else if (todayYear == y)	//case year
				{
					// The current month is shown only once it has a past day. On 15 May
					// (todayMonth 4) that is 5 months, while on 1 May it is 4, ending at April.
					int months = todayMonth + (todayDay > 1 ? 1 : 0);
					monthAdapter = new NumberWheelAdapter(context, 1, months, ResourceUtils.getStringById(R.string.month));
					monthCtrl.setAdapter(monthAdapter);
					// In the newest listed month, the days end at yesterday. On the 1st, the full
					// length of the previous month is used instead; for 1 May that is April's 30
					// days.
					if (m >= todayMonth)	//recent months
					{
						monthCtrl.setCurrentItem(months - 1);
						if (todayDay > 1)
							dayAdapter = new NumberWheelAdapter(context, 1, todayDay - 1, ResourceUtils.getStringById(R.string.day));
						else
						{
							cal.set(Calendar.MONTH, m - 1);
							cal.set(Calendar.DAY_OF_MONTH, 1);
							days = cal.getActualMaximum(Calendar.DATE);
							dayAdapter = new NumberWheelAdapter(context, 1, days, ResourceUtils.getStringById(R.string.day));
						}
					}
					else
						dayAdapter = new NumberWheelAdapter(context, 1, days, ResourceUtils.getStringById(R.string.day));
				}
				else
				{
					monthAdapter = new NumberWheelAdapter(context, 1, 12, ResourceUtils.getStringById(R.string.month));
					monthCtrl.setAdapter(monthAdapter);
					dayAdapter = new NumberWheelAdapter(context, 1, days, ResourceUtils.getStringById(R.string.day));
				}
				break;
			}
			default:
				// Uses the plain 1900-based index with the full length of the selected month.
				cal.set(Calendar.YEAR, yearCtrl.getCurrentItem() + 1900);
				cal.set(Calendar.MONTH, monthCtrl.getCurrentItem());
				days = cal.getActualMaximum(Calendar.DATE);
				dayAdapter = new NumberWheelAdapter(context, 1, days, ResourceUtils.getStringById(R.string.day));
				break;
		}
		// The day adapter is always replaced, so the earlier index is clamped to the new count.
		dayCtrl.setAdapter(dayAdapter);
		if (selectedDay >= dayAdapter.getItemsCount())
		{
			selectedDay = dayAdapter.getItemsCount() - 1;
	    	dayCtrl.setCurrentItem(selectedDay);
	    }
	}
    
    /**
     * Shows one, two or three area columns, with the count taken from the picker type: 0 gives
     * one, 1 and 2 give two, and 3 gives three. Changing the province re-queries the cities and
     * districts, and changing the city re-queries the districts, each time resetting the lower
     * wheels to index 0. OK maps the wheel indexes back to RegionIds through the lists that are
     * current at that moment.
     */
    private void showColumnPicker(String title, final int columns)
    {
		if (pickerType != 7)
		{
			Logger.d("MzDataPicker", "show custom data picker with wrong type!");
			return;
		}
		if (dialog == null)
			this.createDialog();
		
        Window window = dialog.getWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		titleView = (TextView)window.findViewById(R.id.zditdialog_title);
		titleView.setText(title);
		
		firstPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_year);
		secondPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_month);
		thirdPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_day);

		switch (columns)
		{
			case 0:
				firstPicker.setVisibility(LinearLayout.VISIBLE);
				break;
			case 1:
			case 2:
				firstPicker.setVisibility(LinearLayout.VISIBLE);
				secondPicker.setVisibility(LinearLayout.VISIBLE);
				break;
			case 3:
				firstPicker.setVisibility(LinearLayout.VISIBLE);
				secondPicker.setVisibility(LinearLayout.VISIBLE);
				thirdPicker.setVisibility(LinearLayout.VISIBLE);
			default:
				break;
		}

		// A level with no names falls back to index 0.
		if (provinceNames == null || provinceNames.length < 1)
			firstSelected = 0;
		if (cityNames == null || cityNames.length < 1)
			secondSelected = 0;
		if (districtNames == null || districtNames.length < 1)
			thirdSelected = 0;
		
        // The int argument of the callback is used as the chosen city index. The districts under
        // that city replace the third wheel, which returns to index 0.
        final OnWheelPickedListener districtListener = new OnWheelPickedListener()
		{
		    public void onWheelPicked(AbstractWheelPicker picker, int oldValue, Object newValue)
			{
				int cityIdx = oldValue;
				int pid = BaiduAreaRepository.findRegionId(cities, cityNames[cityIdx]);
				boolean hasChild = (columns != 3);
				districts = BaiduAreaRepository.queryChildren(context, pid);
				districtNames = namesForName("", districts);
				if (districtNames == null || districtNames.length < 1)
					thirdSelected = 0;
                thirdAdapter = new StringWheelAdapter(context, districtNames, thirdSelected);
				thirdPicker.setAdapter(thirdAdapter);
				thirdPicker.setCurrentItem(0);
			}
		};
		
		firstAdapter = new StringWheelAdapter(context, provinceNames, firstSelected);
		firstPicker.setAdapter(firstAdapter);
		firstPicker.setCurrentItem(firstSelected);
		
		// With more than one column, a province change rebuilds the whole chain below it. The city
		// list is rebuilt first (type 2 descends one level for a single city), then the districts
		// of the first city.
		if (columns != 0)
		{
			firstPicker.setOnWheelPickedListener(new OnWheelPickedListener()
			{
			    public void onWheelPicked(AbstractWheelPicker picker, int oldValue, Object newValue)
				{
					int provinceIdx = oldValue;
					int pid = BaiduAreaRepository.findRegionId(provinces, provinceNames[provinceIdx]);
					cities = BaiduAreaRepository.queryChildren(context, pid);
					if (columns == 2)
					{
						if (cities.size() == 1)
						{
							int cid = BaiduAreaRepository.findRegionId(cities, "");
							cities = BaiduAreaRepository.queryChildren(context, cid);
						}
					}
					cityNames = namesForName("", cities);
					secondSelected = 0;
	                secondAdapter = new StringWheelAdapter(context, cityNames, secondSelected);
					secondPicker.setAdapter(secondAdapter);
					secondPicker.setCurrentItem(secondSelected);
					pid = BaiduAreaRepository.findRegionId(cities, cityNames[secondSelected]);
					boolean hasChild = (columns != 3);
					districts = BaiduAreaRepository.queryChildren(context, pid);
					districtNames = namesForName("", districts);
					thirdSelected = 0;
	                thirdAdapter = new StringWheelAdapter(context, districtNames, thirdSelected);
					thirdPicker.setAdapter(thirdAdapter);
					thirdPicker.setCurrentItem(thirdSelected);
					
					secondPicker.setShadowGravity(1);
					// With three columns, the city wheel's handler is attached again after the
					// rebuild.
					if (columns == 3)
						secondPicker.setOnWheelPickedListener(districtListener);
				}
			});
		}

        secondAdapter = new StringWheelAdapter(context, cityNames, secondSelected);
		secondPicker.setAdapter(secondAdapter);
		secondPicker.setCurrentItem(secondSelected);
		// Attached for one and two columns as well, so the unseen third wheel is refreshed on
		// every city change.
		if (columns != 0)
			secondPicker.setOnWheelPickedListener(districtListener);

        thirdAdapter = new StringWheelAdapter(context, districtNames, thirdSelected);
		thirdPicker.setAdapter(thirdAdapter);
		thirdPicker.setCurrentItem(thirdSelected);
		
		okButton = (Button)window.findViewById(R.id.daypicker_ok);
		cancelButton = (Button)window.findViewById(R.id.daypicker_cancle);
		// Ids are read from the current region lists at the wheel indexes, so these lists must
		// match the name arrays on the wheels.
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (areaListener != null)
				{
					int pidx = firstPicker.getCurrentItem();
					int cidx = (columns == 0 ? -1 : (secondPicker != null ? secondPicker.getCurrentItem() : -1));
					int didx = (columns < 3 ? -1 : (thirdPicker != null ? thirdPicker.getCurrentItem() : -1));
					String dname = (columns < 3 ? "" : (didx < 0 ? null : districtNames[didx]));
					int pid = provinces.get(pidx).RegionId;
					int cid = -1;
					String cname = "";
					if (columns != 0)
					{
						cname = (cidx < 0 ? null : cityNames[cidx]);
						cid = cities.get(cidx).RegionId;
					}
					int did = (columns < 3 ? -1 : districts.get(didx).RegionId);
					areaListener.onAreaPicked(pid, pidx, provinceNames[pidx], cid, cidx, cname, did, didx, dname);
					Logger.d("MzDataPicker", "custom data picker result callback");
				}
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
    }
    
	/**
	 * Shows the first string array and, if present, the second one in the next wheel slot. A
	 * non-empty description is shown in the middle of the dialog. On OK, the dialog stays open for
	 * the dialog-style listener, closes for the simple listener, and stays open when neither is
	 * set.
	 */
	private void showDescribedPicker(String title, String description)
	{
		if (pickerType != 7)
		{
			Logger.d("MzDataPicker", "show custom data picker with wrong type!");
			return;
		}
		if (dialog == null)
			this.createDialog();
		
        Window window = dialog.getWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		titleView = (TextView)window.findViewById(R.id.zditdialog_title);
		titleView.setText(title);
		
		if (!TextUtils.isEmpty(description))
		{
			TextView descView = (TextView)window.findViewById(R.id.middle_des);
			descView.setVisibility(LinearLayout.VISIBLE);
			descView.setText(description);
		}
		
		firstPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_year);
		firstPicker.setVisibility(LinearLayout.VISIBLE);
		// The second wheel is only shown, and thirdPicker only assigned, when a non-empty second
		// array exists. OK then reports -1 for a missing second column.
		if (districtNames != null && districtNames.length > 0)
		{
			thirdPicker = (TextWheelPicker)window.findViewById(R.id.daypicker_month);
			thirdPicker.setVisibility(LinearLayout.VISIBLE);
		}
		
		// The two string columns do not depend on each other, so the callback is empty.
		OnWheelPickedListener listener = new OnWheelPickedListener()
		{
		    public void onWheelPicked(AbstractWheelPicker picker,
		            int oldValue, Object newValue)
			{
			}
		};
			
		if (provinceNames == null || provinceNames.length < 1)
			firstSelected = 0;
		firstAdapter = new StringWheelAdapter(context, provinceNames, firstSelected);
		firstPicker.setAdapter(firstAdapter);
		firstPicker.setCurrentItem(firstSelected);
		firstPicker.setOnWheelPickedListener(listener);
		
		if (districtNames != null && districtNames.length > 0)
		{
			thirdAdapter = new StringWheelAdapter(context, districtNames, thirdSelected);
			thirdPicker.setAdapter(thirdAdapter);
			thirdPicker.setCurrentItem(thirdSelected);
			thirdPicker.setOnWheelPickedListener(listener);
		}
		else
			firstPicker.setShadowGravity(1);

		okButton = (Button)window.findViewById(R.id.daypicker_ok);
		cancelButton = (Button)window.findViewById(R.id.daypicker_cancle);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (dialogListener != null)
				{
					int idx1 = firstPicker.getCurrentItem();
					int idx2 = (thirdPicker != null) ? thirdPicker.getCurrentItem() : -1;
					String name2 = idx2 >= 0 ? districtNames[idx2] : null;
					dialogListener.onDialogPicked(idx1, provinceNames[idx1], idx2, name2, dialog);
				}
				else if (simpleListener != null)
				{
					int idx1 = firstPicker.getCurrentItem();
					int idx2 = (thirdPicker != null) ? thirdPicker.getCurrentItem() : -1;
					String name2 = idx2 >= 0 ? districtNames[idx2] : null;
					simpleListener.onSimplePicked(idx1, provinceNames[idx1], idx2, name2);
					Logger.d("MzDataPicker", "custom data picker result callback");
					dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
    
	/**
	 * type is both the constructor's lookup type and the column count, so values 0-3 give one to
	 * three columns.
	 */
	public static void showAreaPicker(int type, Context ctx, String title, int pid, int cid, int did, AreaPickListener listener)
	{
		DataPicker picker = new DataPicker(type, ctx, listener, pid, cid, did);
		picker.showColumnPicker(title, type);
	}
	
	/**
	 * month is 0-based and day is 1-based. For example, month 4 with day 15 opens on 15 May.
	 */
	public static void showDatePicker(Context ctx, int year, int month, int day, DateTimePickListener listener, String title)
	{
		DataPicker picker = new DataPicker(ctx, 0, listener);
		picker.showDayPicker(year, month, day, 0, 0, title);
	}
	
	/**
	 * Opens a range picker that runs from start to offset days after it, with start preselected.
	 */
	public static void showOffsetDate(Context ctx, Calendar start, int offset, DateTimePickListener listener)
	{
        DataPicker picker = new DataPicker(ctx, start, offset, listener);
        picker.showDayPicker(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE), 0, 0, "");
	}
	
	/**
	 * Limits the picker to dates before today and opens on the given calendar's date.
	 */
	public static void showCalendarDate(Context ctx, Calendar calendar, DateTimePickListener listener)
	{
        DataPicker picker = new DataPicker(ctx, calendar, listener);
        picker.showDayPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, "");
	}
	
	/**
	 * The static preset fields must be set before the picker is shown, because showDayPicker reads
	 * and clears them. Type 4 shows all five wheels. The current minute is passed on, but the
	 * preset index decides the minute wheel.
	 */
	public static void showDayPickerWithMinutes(Context ctx, int year, int month, int day, int hour, List<Integer> minutes, int currentIdx, String title, DateTimePickListener listener)
	{
		presetMinutes = minutes;
		presetMinuteIndex = currentIdx;
        DataPicker picker = new DataPicker(ctx, 4, listener);
		Calendar cal = Calendar.getInstance();
		picker.showDayPicker(year, month, day, hour, cal.get(Calendar.MINUTE), title);
	}
	
	public static void showTimePickerDialog(Context ctx, boolean is24Hours, int hour, int minute, TimePickListener listener)
	{
        // is24Hours chooses type 6 (a 0-based hour wheel) or type 5 (1-12 hours with AM/PM).
        DataPicker picker = new DataPicker(ctx, is24Hours ? 6 : 5, listener);
        picker.showTimePicker(hour, minute);
	}
	
	public static void showStringArrayPicker(Context ctx, String[] names1, int idx1, String[] names2, int idx2, String title, String description, SimplePickListener listener)
	{
        DataPicker picker = new DataPicker(ctx, names1, idx1, names2, idx2, listener);
        picker.showDescribedPicker(title, description);
	}
	
    /**
     * Wraps a String array for a wheel. dfltIndex is taken but not passed on, and both overrides
     * defer to ArrayWheelAdapter.
     */
    private class StringWheelAdapter extends com.mz.platform.widget.datapicker.view.ArrayWheelAdapter<String>
    {
		public StringWheelAdapter(Context context, String[] items, int dfltIndex)
		{
			super(context, items);
		}

		@Override
		public int getItemsCount()
		{
			return super.getItemsCount();
		}

		@Override
		public String getItemText(int index) {
			return super.getItemText(index);
		}
    }
		
    /**
     * Either a numeric range taken from NumericWheelAdapter, where index 0 is read as minValue
     * throughout this class, or a copied list of preset values. A non-empty suffix is added to
     * each label.
     */
    private class NumberWheelAdapter extends com.mz.platform.widget.datapicker.view.NumericWheelAdapter
    {
    	private Context context;
    	private String suffix;
    	private ArrayList<Integer> presetValues;
    	
    	public NumberWheelAdapter(Context ctx, int minValue, int maxValue, String sfx)
    	{
    		super(ctx, minValue, maxValue);
    		suffix = sfx;
    		context = ctx;
    	}
    	
    	public NumberWheelAdapter(Context ctx, List<Integer> values, String sfx)
    	{
    		super(ctx);
    		// Copied, so clearing presetMinutes afterwards does not empty a wheel that is already
    		// showing.
    		presetValues = new ArrayList<Integer>(values);
    		suffix = sfx;
    		context = ctx;
    	}
    	
		@Override
		public int getItemsCount() {
			return presetValues == null ? super.getItemsCount() : presetValues.size();
		}

		@Override
		public String getItemText(int index) {
			// Preset values are labelled by the value stored at the index. Range values are
			// labelled by the parent adapter's text, and both get the suffix.
			return presetValues == null ? (TextUtils.isEmpty(suffix) ? super.getItemText(index) : (super.getItemText(index) + suffix)) : (TextUtils.isEmpty(suffix) ? ("" + String.valueOf(presetValues.get(index))) : (String.valueOf(presetValues.get(index)) + suffix));
		}
    }
    
	/**
	 * Returns the region names in list order and marks the entry whose RegionId equals selectedId.
	 * With duplicate ids, the last match wins. A null or empty list gives null and index 0. If
	 * selectedId is 0 or less, every name is "" and nothing is matched.
	 */
	private String[] namesForRegion(int selectedId, List<BaiduAreaBean> regions)
	{
		selectedIndex = 0;
		String[] names = null;
		if (regions != null && regions.size() > 0)
		{
			names = new String[regions.size()];
			for (int i = 0; i < regions.size(); i++)
			{
				if (selectedId > 0)
				{
					if (regions.get(i).RegionId == selectedId)
					{
						selectedIndex = i;
						selectedRegionId = regions.get(i).RegionId;
					}
					names[i] = regions.get(i).Name;
				}
				else
				{
					names[i] = "";
				}
			}
		}
		return names;
	}
	
	/**
	 * Returns the region names in list order, with "" in place of an empty name, and marks the
	 * entry whose name equals the given name exactly. With duplicate names, the last match wins.
	 * Passing "" matches nothing and leaves the index at 0, which the wheel callbacks rely on when
	 * they only need the names.
	 */
	private String[] namesForName(String name, List<BaiduAreaBean> regions)
	{
		selectedIndex = 0;
		String[] names = null;
		if (regions != null && regions.size() > 0)
		{
			names = new String[regions.size()];
			for (int i = 0; i < regions.size(); i++)
			{
				if (!TextUtils.isEmpty(regions.get(i).Name))
				{
					if (!TextUtils.isEmpty(name) && regions.get(i).Name.equals(name))
					{
						selectedIndex = i;
						selectedRegionId = regions.get(i).RegionId;
					}
					names[i] = regions.get(i).Name;
				}
				else
				{
					names[i] = "";
				}
			}
		}
		return names;
	}
}
