/*
 * Native UI opened on request from Lua, reached through one lazily built singleton. openAdv parses
 * JSON, shows the HTML text in a layout-based dialog sized to 80% of the screen, and reports which
 * button closed it to the Lua function id. openInputBox builds a full-screen text entry dialog in
 * code and sends the typed text back when either top button is pressed. The instance fields are
 * shared: openInputBox sets length before getInputBoxView shows the remaining count, and
 * mTextWatcher reads length, mEditText and mTextView on every edit.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Other_Bridge {
	/**
	 * Integer codes 0 and 1 naming the two operations this bridge offers.
	 */
	public static class Key {
		public static final int OPEN_ADV = 0;
		public static final int OPEN_INPUT_BOX = 1;
	}
	/**
	 * Fields tie one input dialog to its watcher; each openInputBox call replaces them with the
	 * newest dialog's views.
	 */
	private Dialog mDialog = null;
	private EditText mEditText = null;
	private TextView mTextView = null;
	/**
	 * Maximum character count for the input box, taken from the Lua request's "length" value.
	 */
	private int length = -1;

	private Other_Bridge() {}
	private static class SingletonHolder {
		/**
		 * The holder class is only initialised on the first getInstance call, and class loading
		 * makes that creation happen once.
		 */
		public static final Other_Bridge INSTANCE = new Other_Bridge();
    }
	
	public static Other_Bridge getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	//弹窗展示lua提供的html内容
	public void openAdv(final Cocos2dxActivity ct, String data, final int luaFunId){
		Map<String, Object> dataMap = JsonUtil.jsonToMap(data);
		// Accepts either a "webUrl" or an "htmlString" field and exposes it as "htmlString"; if
		// neither is present the dialog shows the text "null".
		dataMap = OtherUtil.adaptationDatas(dataMap,
                new String[]{"webUrl"}, new String[]{"htmlString"});
		String htmlString = String.valueOf(dataMap.get("htmlString"));
		
		//初始化
		final Dialog dialog = new Dialog(ct, OtherUtil.getResources(ct, "AdvDialog", "style"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置对话框无标题样式
		dialog.setContentView(OtherUtil.getResources(ct, "layout_dialog", "layout"));// 设置dialog的布局资源
		//设置宽高为屏幕宽高的80%
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Dialog size is 80% of the display metrics, e.g. 1080x1920 gives 864x1536.
        int width = (int)(0.8*ct.getResources().getDisplayMetrics().widthPixels);
        int height = (int)(0.8*ct.getResources().getDisplayMetrics().heightPixels);
        params.width = width;       
        params.height = height;
        win.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();// 显示dialog
    	
        // 设置dialog关闭按钮事件
    	ImageButton closeButton = (ImageButton) dialog
			.findViewById(OtherUtil.getResources(ct, "dialog_close", "id"));
    	closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Both buttons dismiss the dialog and report success to the same Lua function;
				// only the message text differs.
				Interaction_Bridge.getInstance().javaCallBackEasySuccess(luaFunId, "玩家点击关闭按钮");
			}
		});
    	ImageButton sureButton = (ImageButton) dialog.findViewById(OtherUtil.getResources(ct, "dialog_ok", "id"));
    	sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Interaction_Bridge.getInstance().javaCallBackEasySuccess(luaFunId, "玩家点击确定按钮");
			}
		});
    	
    	// 设置文字滚动框样式
    	ScrollView layout = (ScrollView) dialog.findViewById(OtherUtil.getResources(ct, "id_sv_Text", "id"));
    	RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// The scroll area takes 80% of the dialog width, 54% of its height and starts 25% down.
    	// With an 864x1536 dialog that gives a 691x829 box at a 384 px top margin.
    	relParams.width = (int)(0.8*width);
    	relParams.height = (int)(0.54*height);
    	relParams.setMargins(0, (int)(0.25*height), 0, 0);
    	relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	layout.setLayoutParams(relParams);
    	
    	TextView textView = (TextView) dialog.findViewById(OtherUtil.getResources(ct, "id_tv_Tips", "id"));
    	// The text is rendered from HTML markup, so tags in the Lua string become styled text.
    	textView.setText(Html.fromHtml(htmlString));
	}
	
	private View getInputBoxView(Cocos2dxActivity ct) {
        // 主面板
        LinearLayout inputBoxLayout = new LinearLayout(ct);
        inputBoxLayout.setOrientation(LinearLayout.VERTICAL);
        inputBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inputBoxLayout.setBackgroundColor(Color.WHITE);

        // 上部标题按钮层
        RelativeLayout topLayout = new RelativeLayout(ct);
        topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        topLayout.setBackgroundColor(Color.parseColor("#66ccff"));
        topLayout.setPadding(10, 10, 10, 10);
        
        //  返回按钮
        Button cancelButton = new Button(ct);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelButton.setLayoutParams(backParams);
        cancelButton.setText("返回");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, OtherUtil.sp2px(ct, 8));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        // Ids 111, 222 and 333 are how openInputBox later finds the cancel button, the confirm
        // button and the text field.
        cancelButton.setId(111);
        
        // 确认按钮
        Button sureButton = new Button(ct);
        RelativeLayout.LayoutParams sureParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sureParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sureParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sureButton.setLayoutParams(sureParams);
        sureButton.setText("确认");
        sureButton.setTextColor(Color.WHITE);
        sureButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, OtherUtil.sp2px(ct, 8));
        sureButton.setBackgroundColor(Color.TRANSPARENT);
        sureButton.setId(222);
        
        mEditText = new EditText(ct);
        mEditText.setBackgroundColor(Color.WHITE);
        mEditText.setHint("请输入信息...");
        mEditText.setMinLines(10);
        mEditText.setId(333);
        mEditText.setGravity(Gravity.LEFT| Gravity.TOP);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // 延迟弹出输入法
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
				        .getSystemService(Cocos2dxActivity.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, 0);
				timer.cancel();
			}
        }, 500);
        
        View line = new View(ct);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#eaeaea"));
        
        mTextView = new TextView(ct);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTextView.setLayoutParams(textParams);
        mTextView.setPadding(0, 10, 10, 0);
        mTextView.setGravity(Gravity.RIGHT);
        // Starts with the full allowance, since length was set by openInputBox before this view is
        // built.
        mTextView.setText("还能输入"+ length +"字符");
        
        topLayout.addView(cancelButton);
        topLayout.addView(sureButton);
        inputBoxLayout.addView(topLayout);
        inputBoxLayout.addView(mEditText);
        inputBoxLayout.addView(line);
        inputBoxLayout.addView(mTextView);
        return inputBoxLayout;
    }
	
	private void setParams(Cocos2dxActivity ct, WindowManager.LayoutParams lay) {
        Rect rect = new Rect();
        View view = ct.getWindow().getDecorView(); 
        view.getWindowVisibleDisplayFrame(rect);
        
        int screenWidth = OtherUtil.getScreenWidth(ct);
        int screenHeight = OtherUtil.getScreenHeight(ct);
        // Height is the full screen minus the top of the visible frame, where the status bar ends.
        // Example: 1920 - 63 = 1857.
        lay.height = screenHeight - rect.top;
        lay.width = screenWidth;
        LogUtil.i("[控制输入框宽高时获取的屏幕宽高：%s]", "dm.heightPixels = " + screenHeight + "; dm.widthPixels = " + screenWidth
                + "; lay.height = " + lay.height + "; lay.width = " + lay.width + "; rect.top = " + rect.top);
	}
	
    // 打开文字编辑框
	public void openInputBox(final Cocos2dxActivity ct, String data, final int luaFunId) {
		Map<String, Object> dataMap = JsonUtil.jsonToMap(data);
		// A missing "length" arrives as the text "null", and parseInt then throws
		// NumberFormatException.
		length = Integer.parseInt(String.valueOf(dataMap.get("length")));
		String message = String.valueOf(dataMap.get("message"));
		
		mDialog = new Dialog(ct, OtherUtil.getResources(ct, "inputBoxStyle", "style")) {
    	    private void applyCompat() {
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        			// From API 19 the dialog window is made full screen, so the notification bar
        			// is hidden above the input box.
        			getWindow().setFlags(
    	    			WindowManager.LayoutParams.FLAG_FULLSCREEN, // 去除最顶部的通知栏
    	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
            	}
        	}
        	
        	@Override
            protected void onCreate(Bundle savedInstanceState) {
                // The flags are set before super.onCreate so the window is already full screen
                // when the dialog is created.
                applyCompat();
                super.onCreate(savedInstanceState);
            }
		};
		
		// 点击外部区域不关闭
        mDialog.setCanceledOnTouchOutside(false);
        // The view must be built before the message is set, because getInputBoxView creates
        // mEditText.
        mDialog.setContentView(getInputBoxView(ct));
        
        if (!OtherUtil.isEmptyOfString(message)) {
        	mEditText.setText(message);
        }
        
        WindowManager.LayoutParams lay = mDialog.getWindow().getAttributes();
        // Size is written into the window attributes before show, so the dialog opens at the
        // computed width and height.
        setParams(ct, lay);
        
        mDialog.show();
        final EditText etInputBox = (EditText) mDialog.findViewById(333);
        Button btnCancel = (Button) mDialog.findViewById(111);
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel and confirm behave alike: each closes the dialog, clears mDialog, and
				// sends the current text to Lua.
				if (mDialog != null) {
					mDialog.dismiss();
                    mDialog = null;
                }
				
				// etInputBox is captured locally, so the text can still be read after mDialog has
				// been cleared.
				String sendString = etInputBox.getText().toString();
				Interaction_Bridge.getInstance().javaCallBackEasy(luaFunId, sendString);
			}
		});
        
        Button btnSure = (Button) mDialog.findViewById(222);
        btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
		            mDialog.dismiss();
		            mDialog = null;
		        }
				
				String sendString = etInputBox.getText().toString();
				Interaction_Bridge.getInstance().javaCallBackEasy(luaFunId, sendString);
			}
		});
	}
	
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the sequence seen before the change; afterTextChanged compares its length with the
		// limit.
		private CharSequence temp;
        private int editStart ;
        private int editEnd ;
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        { 
            // Shows how many characters remain, e.g. a limit of 20 with 7 typed reads 13; it can
            // go negative before afterTextChanged trims.
            mTextView.setText("还能输入"+(length - s.length()) + "字符");
        }

        @Override
        public void afterTextChanged(Editable s) 
        {
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            if (temp.length() > length) 
            {
                // Over the limit, the character just before the cursor is removed. Example: with a
                // limit of 5, typing a sixth character at the end deletes range 5 to 6.
                s.delete(editStart-1, editEnd);
                int tempSelection = editEnd;
                mEditText.setText(s);
                mEditText.setSelection(tempSelection);
            }
        }
    };
}
