/*
 * Abstract horizontal row of three cells: one cell taking a third of the width and a vertical pair
 * taking two thirds, with the single cell placed first or last by Arrangement. Subclasses create
 * the cells through createItemView and fill them through bindData and bindItem. setData calls
 * bindData once, then bindItem for each tracked cell with its side flag and index. setStyle
 * rebuilds the row in another arrangement and rebinds the stored data. The single cell is always
 * tracked as left and the pair as right, whichever side they appear on.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class LeftRightAsymmetricView<D> extends LinearLayout 
{
	/**
	 * Cells in creation order; the index given to bindItem is the position in the matching list.
	 */
	private List<View> rightViews;
	private List<View> leftViews;
	private D data;

	public enum Arrangement
	{
		LEFT_ONE_RIGHT_TWO,
		LEFT_TWO_RIGHT_ONE
	}

	protected Context context;
	private Arrangement arrangement = Arrangement.LEFT_ONE_RIGHT_TWO;

	public LeftRightAsymmetricView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public LeftRightAsymmetricView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	public LeftRightAsymmetricView(Context context,Arrangement arrangement)
	{
		super(context);
		// Must be set before init, because buildLayout reads it; the XML constructors keep the
		// LEFT_ONE_RIGHT_TWO default.
		this.arrangement = arrangement;
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
		rightViews = new ArrayList<View>();
		leftViews = new ArrayList<View>();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		buildLayout();
	}

	/**
	 * Adds the child to parent p and records it in the matching list, so setData can reach it
	 * later.
	 */
	private void addChild(boolean left,ViewGroup p,View child,ViewGroup.LayoutParams params)
	{
		p.addView(child,params);
		if(left)
		{
			leftViews.add(child);
		}
		else
		{
			rightViews.add(child);

		}
	}

	private void buildLayout()
	{
		// Zero widths with weights 1 and 2 split the row one third to two thirds.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		leftParams.weight = 1.0f;
		leftParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		rightParams.weight = 2;
		rightParams.gravity = Gravity.CENTER;

		switch (arrangement) {
		case LEFT_ONE_RIGHT_TWO:
			addChild(true,this,createItemView(), leftParams);
			addView(buildRightColumn(),rightParams);
			break;
		case LEFT_TWO_RIGHT_ONE:
			// The pair column comes first here, but its cells are still recorded as right views
			// and the single cell as the left one.
			addView(buildRightColumn(),rightParams);

			addChild(true, this, createItemView(), leftParams);
			break;
		}
	}

	private LinearLayout buildRightColumn()
	{
		LinearLayout right = new LinearLayout(context);
		right.setOrientation(VERTICAL);
		{
			// Zero height with equal weights splits the column height evenly between the two
			// cells.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			lp.weight = 1.0f;
			lp.gravity = Gravity.CENTER;
			addChild(false,right, createItemView(), lp);
			addChild(false,right, createItemView(), lp);
		}
		return right;
	}

	protected abstract View createItemView();

	protected abstract void bindData(D data);

	protected abstract void bindItem(boolean isLeft, View child, int positionInChilds);

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * setStyle calls this with the stored data, which is null if setData has not run yet, and
	 * subclasses then receive that null.
	 */
	public void setData(D data)
	{
		this.data = data;
		bindData(data);
		for (int i=0; i < leftViews.size(); i++)
		{
			View child = leftViews.get(i);
			bindItem(true, child, i);
		}

		for (int i=0;i < rightViews.size(); i++)
		{
			View child = rightViews.get(i);
			bindItem(false,child, i );
		}
	}

	public void setStyle(Arrangement arrangement)
	{
		this.arrangement = arrangement;
		// Clearing both lists along with the views keeps them matched to the newly built cells.
		removeAllViews();
		leftViews.clear();
		rightViews.clear();
		buildLayout();
		setData(this.data);
	}
}
