/*
 * Places an emotion panel and an input header around subclass content, and switches between them
 * as the soft keyboard appears and disappears. The wrapper's resize listener decides whether the
 * keyboard is shown or hidden. It sends that result to layoutHandler, along with snapshots of
 * lastShowType and lastHideType, and the handler then sets the visibility of the panel and the
 * header. Keyboard height is kept in ConfigStore under KEY_INPUT_METHOD_HEIGHT and is used both to
 * size the panel and to decide which touches close it. Subclasses supply the EditText through
 * applyStatusBarStyle and the input mode through registerNetworkReceiver.
 */
package com.mz.platform.base;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.DeviceInfo;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.emotion.EmotionRelativeLayout;
import com.mz.platform.widget.emotion.EmotionView;

public abstract class BaseEmotionActivity extends BaseActivity {
	
	/**
	 * Stores the keyboard height in pixels; a stored 0 or less is treated as unknown.
	 */
	public static final String KEY_INPUT_METHOD_HEIGHT = "key_input_method_height";
	/**
	 * The keyboard state values below travel to layoutHandler in msg.arg1.
	 */
	protected final int keyboardHiddenState = 1;
	protected final int keyboardShownState = 2;
	/**
	 * Holds -1 for none, showTypeEmotion (1) after the edit text is touched, or 2 after the
	 * emotion input click; it is reset to -1 after each keyboard-shown message.
	 */
	private int lastShowType = -1;
	/**
	 * Holds hideTypeEmotion when the emotion button hides the keyboard, so that the next hidden
	 * message shows the panel; it is reset to -1 after each hidden message.
	 */
	private int lastHideType = -1;
	private final int hideTypeEmotion = 1;
	private final int hideTypeKeyboard = 2;
	private final int showTypeEmotion = 1;
	protected final int inputModeEmotion = 1;
	protected final int inputModeKeyboard = 2;
    @ViewInject(R.id.input_head)
    private LinearLayout mInputTop;
    
    @ViewInject(R.id.emotion_wrapper)
    private EmotionRelativeLayout mEmotionWrapper;
    
    @ViewInject(R.id.emotion_view)
    protected EmotionView mEmotionView;
    
    @ViewInject(R.id.emotion_base)
    private FrameLayout mEmotionBaseContent;
    
    @ViewInject(R.id.emotion_click)
    private ImageView mClick;
    
    private ConfigStore preferences = ConfigStore.getInstance(this);    
    /**
     * Once set, this makes a hidden message show the panel, taking precedence over lastHideType.
     */
    private boolean emotionPendingShow;
    
    protected boolean registerResumeCallback() {
        return false;
    }

    protected void unregisterResumeCallback() {
        ;
    }
    
    protected void onKeyboardShown() {
    	;
    }
    
    protected boolean shouldHideInputTop() {
        return false;
    }
    
    protected abstract int registerNetworkReceiver();

    @Override
	protected void onResume() {
		super.onResume();
	}
    
    //！！！子类中一定要初始化此输入框
    protected abstract EditText applyStatusBarStyle();
    
    @Override
    public void finish() {
        super.finish();
        hideSoftInput();
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = super.onTouchEvent(event);
		// Acts only when super does not consume the event, and then returns false even if the
		// panel was toggled.
		if (isTouchToHideEnabled() && !flag) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				float touchY = event.getY();

				int inputMethodHeight = preferences.getInt(
						KEY_INPUT_METHOD_HEIGHT, 0);

				// A down touch above the stored keyboard height toggles the panel, e.g. height 600
				// with a touch at y 200 toggles, while y 700 or no stored height does nothing.
				if ((0 < inputMethodHeight) && (touchY < inputMethodHeight)) {
					toggleEmotionPanel();
				}
			}
			return false;
		}
		return flag;
	}

	protected boolean isTouchToHideEnabled() {
		return true;
	}
	
	protected void showSoftInput() {
		ViewUtils2.showSoftInput(this, applyStatusBarStyle());
	}
	
	protected void hideSoftInput() {
		ViewUtils2.hideSoftInputFromWindow(this, applyStatusBarStyle().getWindowToken());
	}
	
	/**
	 * When the panel is not visible this hides the keyboard instead, which later arrives at
	 * layoutHandler as a hidden message through the wrapper resize.
	 */
	protected void toggleEmotionPanel() {
		if (mEmotionView.getVisibility() == View.VISIBLE) {
			mEmotionView.setVisibility(View.GONE);
		} else {
			hideSoftInput();
		}
	}

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_base_emotion);
        
        mEmotionWrapper.setOnResizeListener(new EmotionRelativeLayout.OnResizeListener() {            
            @Override
            public void onResize(int w, int h, int oldW, int oldH) {
                int change;

                // A shrinking wrapper means the keyboard is shown; any other change, including an
                // equal height, counts as hidden.
                if (h < oldH) {
                    change = keyboardShownState;
                    int savedKeyboardHeight = preferences.getInt(KEY_INPUT_METHOD_HEIGHT, 0);
                    // Records the height only when none is stored yet, e.g. oldH 1800 and h 1100
                    // store 700.
                    if (savedKeyboardHeight <= 0) {
                        int keyboardHeight = Math.abs(h - oldH);
                        preferences.putInt(KEY_INPUT_METHOD_HEIGHT, keyboardHeight);
                    }
                } else {
                    change = keyboardHiddenState;
                }
                
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = change;
                // Copies the current types into the message, because the handler runs later and
                // the fields may change in between.
                ShowBean bean = new ShowBean();
                bean.showType = lastShowType;
                bean.hideType = lastHideType;
                msg.obj = bean;
                layoutHandler.sendMessage(msg);
            }
        });

        mClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while the header is visible; it marks the hide as emotion-driven,
                // hides the keyboard, and shows the panel 500 ms later whatever the keyboard has
                // done by then.
                if (mInputTop.getVisibility() == View.VISIBLE) { //如果当前含有软键盘弹出
                    lastHideType = hideTypeEmotion;
                    mEmotionView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mEmotionView.setVisibility(View.VISIBLE);
						}
					}, 500);
                    hideSoftInput();
                }
            }
        });
        
        mEmotionView.setOnEmotionInputClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // In emotion mode this switches from the panel to the keyboard and marks showType
                // 2, which the handler then uses to hide the panel; in keyboard mode it only shows
                // the keyboard.
                if (registerNetworkReceiver() == inputModeEmotion) {
                    lastShowType = 2;
                    mEmotionView.setVisibility(View.GONE);
                    showSoftInput();
                } else if (registerNetworkReceiver() == inputModeKeyboard) {
                    showSoftInput();
                }
            }
        });
        
        mEmotionView.setEdittextOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastShowType = showTypeEmotion;
                // Returning false lets the edit text still handle the touch.
                return false;
            }
        });
        
        // In keyboard mode the panel stays visible with its top hidden, and each layout pass saves
        // the measured keyboard height and resizes the panel.
        if (registerNetworkReceiver() == inputModeKeyboard) {
        	observeSoftInput(new SoftInputHeightSaver());
        	mEmotionView.setVisibility(View.VISIBLE);
        	mEmotionView.setTopVisible(false);
        }
    }
    
    // 创建并绑定到指定id的view
    protected View inflateLayout(int layoutId) {
        View rootView = null;
        // For layoutId 0 or less, this prints a stack trace and returns null.
        if (layoutId > 0) {
            mEmotionBaseContent.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            // Inflating with a root attaches the new views and returns that root, the emotion_base
            // frame, not the inflated child.
            rootView = inflater.inflate(layoutId, mEmotionBaseContent);
            ViewUtils.injectChildAndSelf(this);
        } else {
            try {
                throw new Exception("layout ID can not be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }
    
    @SuppressLint("HandlerLeak")
    private Handler layoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 1, as sent from onResize, is handled.
            switch (msg.what) {
            case 1:
                ShowBean bean = (ShowBean) msg.obj;
                switch (msg.arg1) {
                case keyboardShownState:
                    if (registerResumeCallback() && !emotionPendingShow) {
                    	emotionPendingShow = true;
                    }
                    onKeyboardShown();
                    // Show types 1 and 2 both close the panel; every keyboard-shown message makes
                    // the header visible, unless shouldHideInputTop forces it gone.
                    switch (bean.showType) {
                    case showTypeEmotion:
                    case inputModeKeyboard:
                    	mEmotionView.setVisibility(View.GONE);
                        setInputTopVisibility(View.VISIBLE);
                        break;
                    default :
                    	setInputTopVisibility(View.VISIBLE);
                    }
                    lastShowType = -1;
                    break;
                case keyboardHiddenState:
                    unregisterResumeCallback();
                    // A pending show overrides hideType, opening the panel even after a plain
                    // keyboard hide.
                    if (registerResumeCallback() && emotionPendingShow) {
                    	mEmotionView.setVisibility(View.VISIBLE);
                    	setInputTopVisibility(View.GONE);
                    } else {
                    	switch (bean.hideType) {
                        case hideTypeEmotion:
                        	mEmotionView.setVisibility(View.VISIBLE);
                            setInputTopVisibility(View.GONE);
                            break;
                        default:
                        	setInputTopVisibility(View.GONE);
                            break;
                    	}
                    }
                    lastHideType = -1;
                    break;
                }
                break;
            }
        }
    };

    /**
     * 调整表情面板的高度
     */
    private void adjustEmotionHeight() {
        int emotionHeight = mEmotionView.getHeight();
        //大于零是有软键盘高度
        int inputHeight = preferences.getInt(KEY_INPUT_METHOD_HEIGHT, 0);
        // Only grows the panel, to the keyboard height plus the header height, e.g. keyboard 700,
        // panel 500 and header 120 give 820.
        if (inputHeight > emotionHeight) {
            ViewGroup.LayoutParams layoutParams = mEmotionView.getLayoutParams();
            layoutParams.height = inputHeight + mInputTop.getHeight();
            mEmotionView.setLayoutParams(layoutParams);
        }
    }
    
    private class ShowBean {
        public int showType;
        public int hideType;
    }
    
    private void setInputTopVisibility(int visibility) {
        // A subclass returning true keeps the header gone whatever visibility is requested.
        if (shouldHideInputTop()) {
        	mInputTop.setVisibility(View.GONE);
        } else {
        	mInputTop.setVisibility(visibility);
        }
    }
    
    public static interface OnSoftInputListener {
        public void onSoftInputChanged(int height, boolean showing);
    }
    
    private void observeSoftInput(OnSoftInputListener listener) {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = r.bottom - r.top;
                // Since screenHeight is bottom minus top, this equals decor height minus the
                // visible bottom, e.g. decor 2000 with bottom 1300 gives 700.
                int softInputHeight = decorView.getHeight() - screenHeight - r.top;
                listener.onSoftInputChanged(softInputHeight, softInputHeight > 0);
            }
        });
    }
    
    private class SoftInputHeightSaver implements OnSoftInputListener {
        
        @Override
        public void onSoftInputChanged(int height, boolean showing) {
            // Unlike onResize, this overwrites the stored height on every positive measurement.
            if (showing) {
                preferences.putInt(KEY_INPUT_METHOD_HEIGHT, height);
                adjustEmotionHeight();
            }
        }
    }
}
