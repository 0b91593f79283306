package com.mz.platform.widget.label;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签编辑（拖拽）
 *
 */
public class FlowDragListView extends FlowBaseLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    private int statusBarHeight;
    /**标签集合*/
    private List<LabelInfoBean> labels;
    /**拖拽的实例*/
    private ImageView dragView;
    /**自定义标签的监听器*/
    private DataChangeListener changeListener;
    /**删除标签的监听器*/
    private DataRemoveListener removeListener;
    /**视图集合*/
    private ArrayList<View> childViews = new ArrayList<View>();

    /**单行显示标签*/
    private boolean singleLine;
    /**是否可以编辑*/
    private boolean editable = true;
    /**每个标签的最大长度*/
    private int labelSize = 5;
    /**交换布局的标记置*/
    private boolean swapEnabled = true;
    /**是否可以拖动标记位*/
    private boolean dragging = false;

    /**被拖动的View实例*/
    private View dragTarget = null;
    /**标签按下*/
    private int downX;
    private int downY;
    /**标签移动*/
    private int moveX;
    private int moveY;
    /**被拖动View的位置*/
    private int dragIndex;
    /**坐上角的View位置*/
    private int touchOffsetY;
    private int touchOffsetX;
    /**显示拖动View的位置*/
    private int rawOffsetY;
    private int rawOffsetX;

    private Bitmap dragBitmap;
    private Context context;

    public FlowDragListView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = getStatusBarHeight(c);
    }

    /***
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private static int getStatusBarHeight(Context c) {
        // The context must be an Activity, or this cast throws. The visible frame's top can be 0
        // before the window has been laid out, for example when this runs from the constructor. In
        // that case the system status bar dimension is read by reflection, and if that also fails
        // the height stays 0.
        int statusBarHeight = 0;
        Rect frame = new Rect();
        ((Activity) c).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> c1 = Class.forName("com.android.internal.R$dimen");
                Object obj = c1.newInstance();
                Field field = c1.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = c.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Build the animation that is used to move labels from one position to the
     * next.
     *
     * @param view
     *            the label view
     * @param startX
     *            the View's starting X position, relative to it's left position
     * @param endX
     *            the View's ending X position, relative to it's left
     *            position
     * @param startY
     *            the View's starting Y position, relative to it's top position
     * @param endY
     *            the View's ending Y position, relative to it's top position
     * @return the animator used to animate the label into place
     */
    private AnimatorSet buildTranslationAnimator(View view, float startX, float endX, float startY, float endY) {
        ObjectAnimator xAni = ObjectAnimator.ofFloat
                (view, "translationX", new float[] { startX, endX });
        ObjectAnimator yAni = ObjectAnimator.ofFloat
                (view, "translationY", new float[] { startY, endY });
        AnimatorSet builder = new AnimatorSet();
        builder.playTogether(xAni, yAni);
        return builder;
    }

    /**
     * 显示拖动View。拖动图片从原始间距。我们看到的模样。
     *
     * @param bitmap
     *            the bitmap of the dragged label
     * @param x
     *            the X position of the touch within this view
     * @param y
     *            the Y position of the touch within this view
     */
    private void showDragView(Bitmap bitmap, int x, int y) {
        dragParams = new WindowManager.LayoutParams();
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Worked example: downX 120 on a label whose left is 100 gives touchOffsetX 20. With rawX
        // 160, rawOffsetX is 40, so x = 120 - 20 + 40 = 140, the label's left edge on screen. y is
        // also raised by the status bar height so the copy lines up with the label.
        dragParams.x = x - touchOffsetX + rawOffsetX;
        dragParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
        dragParams.alpha = 0.55f;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // NOT_TOUCHABLE lets touches fall through to the window beneath, so this view keeps
        // getting the move and up events. NOT_FOCUSABLE leaves focus with the host window.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        dragView = new ImageView(getContext());
        dragView.setImageBitmap(bitmap);
        windowManager.addView(dragView, dragParams);
    }

    /**
     * Create new label views based on a list of labels.
     *
     * @param labels
     *            the list of labels
     */
    private void layoutLabels(List<LabelInfoBean> labels, final int size) {
        childViews.clear();
        removeAllViews();
        this.labels = labels;

        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_define_label_item, null);
                final TextView titleView = (TextView) view.findViewById(R.id.title_tv);
                ImageView deleteView = (ImageView) view.findViewById(R.id.delete_img);

                MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                String labelName = labels.get(i).LabelName;
                if (!TextUtils.isEmpty(labelName)) {
                    // Names longer than labelSize are cut to that many characters, e.g. a
                    // 7-character name with labelSize 5 keeps its first 5. An empty name still
                    // gets a view, with the title left as inflated.
                    if (labelName.length() > labelSize) {
                        labelName = labelName.substring(0, labelSize);
                    }
                    titleView.setText(labelName);
                }

                if (editable) {
                    // 标签可以编辑的话，显示删除按钮
                    deleteView.setVisibility(View.VISIBLE);
                    final int position = i;
                    deleteView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // position was fixed when this view was built. The relayout below
                            // rebuilds every view, so later clicks use fresh indices. The removal
                            // changes the list the caller passed in.
                            LabelInfoBean deletedCategory = FlowDragListView.this.labels.remove(position);
                            layoutLabels(FlowDragListView.this.labels, size);
                            if (removeListener != null) {
                                removeListener.onRemoved(deletedCategory);
                            }
                            if (changeListener != null) {
                                changeListener.onChanged();
                            }
                        }
                    });
                } else {
                    deleteView.setVisibility(View.GONE);
                }

                if (singleLine) {
                    //控制标签为单行
                    //如果不做设置，全部标签会重叠显示
                    setMaxLines(1);
                    // The last label gets no right margin so the row does not end with a gap.
                    if (i == labels.size() - 1) {
                        //标签之间的间隔
                        params.rightMargin = 0;
                    } else {
                        //标签之间的间隔
                        params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px6);
                    }
                } else {
                    //垂直方向的间隔
                    params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
                    if (!editable) {
                        params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
                    }
                }

                addView(view, params);
                childViews.add(view);
            }
        }
    }

    /**
     * 移除拖动的视图
     */
    private void removeDragView() {
        // Once the copy is removed the field is cleared, so a second call does nothing.
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * 标签的位置恢复
     */
    private void restoreViews() {
        // moveLabel rebuilds all children, which drops the view hidden by startDrag. So every
        // current label is made visible, not only the one at dragIndex.
        View view = getChildAt(dragIndex);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < childViews.size(); i++) {
            childViews.get(i).setVisibility(View.VISIBLE);
        }
        removeDragView();
    }

    /**
     * Moves the drag view to a new position on the screen.
     *
     * @param x
     *            the x position relative to this view
     * @param y
     *            the y position relative to this view
     */
    private void moveDragView(int x, int y) {
        // Uses the same placement formula as showDragView. x and y stay in this view's coordinates
        // for the reorder check.
        dragParams.x = x - touchOffsetX + rawOffsetX;
        dragParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
        windowManager.updateViewLayout(dragView, dragParams);
        updateDragPosition(x, y);
    }

    /**
     * Animates the labels between start and end to allow space for the dragged label.
     *
     * @param start
     *            the original index of the label
     * @param end
     *            the new index of the label
     */
    private void animateReorder(final int start, final int end) {
        boolean isForward = end > start;

        final int startIndex = start;
        final int endIndex = end;

        int count = this.getChildCount();
        final List<Animator> animList = new LinkedList<Animator>();

        // moveLabel has already relaid the labels, so each label between the two indices starts
        // offset to where it sat before and slides to 0, its new place. Going forward, a label
        // came from the next slot, one width to the right. When the next label is on another row,
        // it came from the start of the next row, one row down. The offsets assume neighbouring
        // labels of similar width.
        if (isForward) {
            for (int i = startIndex; i < endIndex; i++) {
                View v = this.getChildAt(i);
                int next = i + 1;
                if (next < count) {
                    View ref = this.getChildAt(next);
                    if (v.getTop() == ref.getTop()) {
                        AnimatorSet animator = buildTranslationAnimator(v, v.getWidth(), 0, 0, 0);
                        animList.add(animator);
                    } else {
                        AnimatorSet animator = buildTranslationAnimator(v, -v.getLeft(), 0, v.getHeight(), 0);
                        animList.add(animator);
                    }
                }
            }
        } else {
            // Going backward, each label came from the previous slot, one width to the left, or
            // from the end of the previous row, one row up.
            for (int i = startIndex; i > endIndex; i--) {
                View v = this.getChildAt(i);
                int next = i - 1;
                if (next < count) {
                    View ref = this.getChildAt(next);
                    if (v.getTop() == ref.getTop()) {
                        AnimatorSet animator = buildTranslationAnimator(v, -v.getWidth(), 0, 0, 0);
                        animList.add(animator);
                    } else {
                        AnimatorSet animator = buildTranslationAnimator(v, v.getRight(), 0, -v.getHeight(), 0);
                        animList.add(animator);
                    }
                }
            }
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animList);
        animSet.setDuration(300L);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // Disable swapping
                swapEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Re-enable swapping
                swapEnabled = true;
            }
        });
        animSet.start();
    }

    public void enableEditing() {
        editable = true;
    }

    /**
     * Updates the label reorder animation based on where the drag view is
     * dragged. If it intersects with a label, the label reorder
     * animation is triggered.
     *
     * @param x
     *            the x position of the drag view
     * @param y
     *            the y position of the drag view
     */
    public void updateDragPosition(int x, int y) {
        final int index = getChildIndexAt(x, y);
        // Skipped when the finger is over no label, over the dragged label's own slot, or while
        // swapEnabled is false.
        if (index != dragIndex && dragIndex != -1 && index != -1 && swapEnabled) {
            // First, move the label in the current list
            moveLabel(dragIndex, index);

            // Then animate the transition to the new list
            final ViewTreeObserver vto = this.getViewTreeObserver();
            // The reorder animation reads the rebuilt children's positions, which exist only after
            // the next layout pass. So it waits for the pre-draw callback and removes the listener
            // at once so it runs a single time. dragIndex is advanced only here.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    vto.removeOnPreDrawListener(this);
                    animateReorder(dragIndex, index);
                    dragIndex = index;
                    return true;
                }
            });
        }
    }

    /**
     * Relies on dragTarget, dragBitmap, downX and downY having been set by an ACTION_DOWN on a
     * label.
     */
    public void startDrag() {
        dragging = true;
        dragTarget.setVisibility(View.INVISIBLE);
        showDragView(dragBitmap, downX, downY);
    }

    /**
     * 移动标签
     *
     * @param start
     *            the original index of the label
     * @param newIndex
     *            the new index of the label
     */
    public void moveLabel(int start, int newIndex) {
        // The swaps shift every label between the two indices one slot toward start and leave the
        // moved label at newIndex, e.g. moving 0 to 2 turns [A, B, C, D] into [B, C, A, D]. The
        // caller's list is changed in place and every label view is rebuilt.
        final LabelInfoBean movedCategory = labels.get(start);
        if (start < newIndex) {
            while (start < newIndex) {
                Collections.swap(labels, start, start + 1);
                start++;
            }
        } else if (start > newIndex) {
            while (start > newIndex) {
                Collections.swap(labels, start, start - 1);
                start--;
            }
        }

        labels.set(newIndex, movedCategory);
        layoutLabels(labels, labelSize);

        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * 返回给定的索引X/Y坐标的标签视图。
     *
     * @param x
     *            the x position of the view we want from the which we want the
     *            label index
     * @param y
     *            the y position of the view we want from the which we want the
     *            label index
     * @return the index of the label view, or -1 if no label was found
     */
    public int getChildIndexAt(int x, int y) {
        Rect hitRect = new Rect();

        int count = this.getChildCount();
        // Walks from the last child so the one drawn on top wins where hit rects overlap. Hidden
        // children are never hit, and -1 means no hit.
        for (int i = count - 1; i >= 0; i--) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    return i + 0;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (editable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Dragging starts on ACTION_DOWN itself, with no long press.
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    dragIndex = getChildIndexAt(downX, downY);
                    if (dragIndex == -1) {
                        return super.dispatchTouchEvent(event);
                    }

                    dragTarget = getChildAt(dragIndex);
                    // A down on any ImageView inside the label, such as the delete icon, is left
                    // to normal dispatch so its click still fires. Raw coordinates are used
                    // because the global visible rect is in screen space.
                    if (dragTarget instanceof ViewGroup) {
                        for (int i = 0; i < ((ViewGroup) dragTarget).getChildCount(); i++) {
                            if (((ViewGroup) dragTarget).getChildAt(i) instanceof ImageView) {
                                ImageView childAt = (ImageView) ((ViewGroup) dragTarget).getChildAt(i);
                                int x = (int) event.getRawX();
                                int y = (int) event.getRawY();
                                Rect childVisibleRect = new Rect();
                                childAt.getGlobalVisibleRect(childVisibleRect);
                                if (childVisibleRect.contains(x, y)) {
                                    return super.dispatchTouchEvent(event);
                                }
                            }
                        }
                    }
                    // touchOffset is the finger's position inside the label, and rawOffset
                    // converts this view's coordinates to screen coordinates. Both stay fixed for
                    // the whole drag.
                    touchOffsetY = downY - dragTarget.getTop();
                    touchOffsetX = downX - dragTarget.getLeft();
                    rawOffsetY = (int) (event.getRawY() - downY);
                    rawOffsetX = (int) (event.getRawX() - downX);

                    // Creates a bitmap of the touched label so we can create a
                    // dragged
                    // representation of it later
                    dragTarget.setDrawingCacheEnabled(true);
                    // The copy is taken before destroyDrawingCache releases the cached bitmap.
                    dragBitmap = Bitmap.createBitmap(dragTarget.getDrawingCache());
                    dragTarget.destroyDrawingCache();

                    startDrag();
                    break;
                default:
                    break;
            }
        }

        // The event always continues to normal dispatch, so onTouchEvent sees the stream and
        // consumes it while a drag is active.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handle the dragging of the label
        if (dragging && dragView != null) {
            // Returning true while dragging, the down included, keeps the following move and up
            // events coming here when no child takes them. ACTION_UP shows the labels again and
            // removes the floating copy.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getX();
                    moveY = (int) event.getY();
                    moveDragView(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    restoreViews();
                    dragging = false;
                    break;
                default:
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Always switches to the multi-line layout.
     */
    public void setLabelData(List<LabelInfoBean> labelData) {
        singleLine = false;
        layoutLabels(labelData, labelSize);
    }

    public void setLabelSize(int size) {
        labelSize = size;
    }

    public interface DataRemoveListener {

        /**
         * 刪除标签后的回调接口
         *
         * @param deletedLabel
         *            the label that was deleted
         */
        void onRemoved(LabelInfoBean deletedLabel);
    }

    public interface DataChangeListener {

        /**
         * 自定义标签变化时的回调接口
         */
        void onChanged();
    }

    public void setOnDataChangeListener(DataChangeListener l) {
        changeListener = l;
    }

    public void setOnDataRemoveListener(DataRemoveListener l) {
        removeListener = l;
    }
}
