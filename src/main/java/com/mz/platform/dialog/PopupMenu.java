/*
 * Displays a dropdown menu of text labels with optional left icons under an anchor view. Although
 * it extends PopupWindow, the menu is shown in a separate inner PopupWindow built around an
 * inflated layout. dismiss() and both showAsDropDown overloads are redirected to that inner
 * window. Items and icons are appended to lists that the adapter reads when rows are drawn. A
 * selected item is reported to the caller's listener, and then the menu closes.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;

public class PopupMenu extends PopupWindow {
	private Context context;
	private View root;
	private ListView listView;
	private PopupWindow container;
	private ArrayList<String> items;
	private ArrayList<Integer> icons;
	private AdapterView.OnItemClickListener itemClickListener;

	public PopupMenu(Context context) {
		super(context);
		init(context, 0);
	}

	private void init(Context context, int style) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.common_popup_menu, null);
		items = new ArrayList<String>();
		icons = new ArrayList<Integer>();
		listView = (ListView) root.findViewById(R.id.listView);
		if (style == 0) {
			listView.setAdapter(new MenuAdapter());
		} else {
			// MenuAdapter(int) switches to the 24px item layout for any style other than 0,
			// whatever value is passed.
			listView.setAdapter(new MenuAdapter(style));
		}

		container = new PopupWindow(root,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		container.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setContentBackground(int id) {
		root.findViewById(R.id.popup_view_content).setBackgroundResource(id);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClickListener.onItemClick(parent, view, position, id);
				dismiss();
			}
		});
	}

	/**
	 * Icons pair with items by index. The adapter is not notified of additions, so icons and items
	 * should be added before the menu is shown.
	 */
	public void addIcons(Integer[] ids) {
		for (Integer id : ids) {
			icons.add(id);
		}
	}

	public void addItems(String[] items) {
		for (String item : items) {
			this.items.add(item);
		}
	}

	@Override
	public void dismiss() {
		container.dismiss();
	}

	@Override
	public void showAsDropDown(View aim) {
		// The root is measured before showing because the list has not been laid out yet, and its
		// width is needed for the offset.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = listView.getMeasuredWidth();
		Drawable drawable = ResourceUtils.getDrawable(R.drawable.message_normal);
		int padding = drawable == null ? 0 : (drawable.getIntrinsicWidth() / 2);
		padding -= ResourceUtils.getDimensionPixelOffset(R.dimen.px39);
		// The x offset shifts the menu left by its own width from the anchor's centre, corrected
		// by half the message_normal drawable width minus the px39 dimension. With a 40 px
		// drawable, a 30 px dimension, a 100 px anchor and a 200 px list, x = (20 - 30) + 50 - 200
		// = -160.
		container.showAsDropDown(aim, padding + (aim.getMeasuredWidth() / 2) - width, 0);
		// These flags are applied after the window is shown, so update() is called to push them to
		// it.
		container.setOutsideTouchable(true);
		container.setFocusable(true);
		container.update();
	}

	@Override
	public void showAsDropDown(View aim, int xOffset, int yOffset) {
		container.showAsDropDown(aim, xOffset, yOffset);
		container.setOutsideTouchable(true);
		container.setFocusable(true);
		container.update();
	}

	private final class MenuAdapter extends BaseAdapter {
		private int mode;

		public MenuAdapter() {
			mode = 0;
		}
		
		public MenuAdapter(int mode) {
			this.mode = 1;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LabelHolder holder = null;
			View view;
			if (convertView == null) {
				if (mode == 0) {
					view = LayoutInflater.from(context).inflate(
							R.layout.common_popup_menu_item, null);
				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.common_popup_menu_item_24px, null);
				}
				
				TextView label = (TextView) view;
				label.setText(items.get(position));
				holder = new LabelHolder();
				holder.label = label;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (LabelHolder) view.getTag();
			}

			// An item with no matching icon, or a missing drawable, makes this block throw. The
			// catch then clears any icon left over from a recycled row.
			try {
				holder.label.setText(items.get(position));
				Drawable drawable = ResourceUtils.getDrawable(icons
						.get(position));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				holder.label.setCompoundDrawables(drawable, null, null, null);
			} catch (Exception e) {
				holder.label.setCompoundDrawables(null, null, null, null);
			}
			return view;
		}
	}

	private final static class LabelHolder {
		TextView label;
	}
}
