/*
 * Shows a transparent, unanimated action sheet for one comment on a circle post, with delete,
 * reply and cancel. The caller passes ownership flags, the post code, reply id, target user and
 * list position through the intent. Those flags decide which buttons stay visible. Reply opens
 * TrendsCommentActivity with request code 17 and, if that returns RESULT_OK, ends this sheet with
 * result 1. A confirmed delete sends one request and, on success, ends it with result 2 and the
 * comment's list position so the caller can update that row.
 */
package com.mm.advert.watch.circle.trends;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PhoneAuthActivity;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 评论操作页面
 * 
 */
public class CommentOperationActivity extends BaseActivity {
	@ViewInject(R.id.trends_comment_operate_delete)
	private Button mDelete;

	@ViewInject(R.id.trends_comment_operate_reply)
	private Button mReply;

	@ViewInject(R.id.trends_comment_operate_cancel)
	private Button mCancel;

	/**
	 * True when the viewer published the post this comment belongs to.
	 */
	private boolean isPublishByMyself;
	private boolean isMyComment;
	private long msgCode;
	private String commentAtUser;
	private String refReplyId;

	/**
	 * Position of the comment in the caller's list, returned unchanged on delete; it is -1 if not
	 * supplied.
	 */
	private int positionInList;

	/**
	 * Visibility is only ever reduced here. Own post plus own comment hides reply; own post plus
	 * another's comment keeps both buttons; another's post plus own comment hides reply; another's
	 * post plus another's comment hides delete.
	 */
	private void updateButtonVisibility() {
		if (isPublishByMyself) {
			if (isMyComment) {
				mReply.setVisibility(View.GONE);
			}
		} else {
			if (isMyComment) {
				mReply.setVisibility(View.GONE);
			} else {
				mDelete.setVisibility(View.GONE);
			}
		}
	}

	private void replyComment() {
		// Replying needs a verified phone, and AppConfig.loginBean must be non-null here.
		// Otherwise a dialog offers to open PhoneAuthActivity instead.
		if (AppConfig.loginBean.IsPhoneVerified) {
			Intent data = new Intent(this, TrendsCommentActivity.class);
			data.putExtra("tag_comment_type", 2);
			data.putExtra("tag_comment_at_user", commentAtUser);
			data.putExtra("tag_msg_code", msgCode);
			data.putExtra("tag_comment_ref_reply_id", refReplyId);
			// Request code 17 is the one onActivityResult checks to close this sheet after a
			// successful reply.
			startActivityForResult(data, 17);
		} else {
			showPhoneVerifyDialog();
		}
	}

	private void showPhoneVerifyDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this, R.string.trends_comment_phone_verify_desc,
				R.string.trends_comment_phone_verify_tip);
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.cancel();
			}
		});
		dialog.setPositiveButton(R.string.go_to_auth, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				Intent data = new Intent(CommentOperationActivity.this, PhoneAuthActivity.class);
				startActivity(data);
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private void showDeleteConfirmDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this, R.string.trends_comment_delete_desc,
				R.string.trends_comment_delete_title);
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.cancel();
			}
		});
		dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				// The dialog is cancelled right after the request is sent; the request's own
				// progress indicator covers the wait.
				deleteComment();
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private void deleteComment() {
		// The request is keyed by refReplyId alone; on failure the parsed error is shown and the
		// sheet stays open.
		String requestID = CircleApi.requestReplyDetail(this, refReplyId, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int statusCode, String message) {
				closeProgress();
				ToastUtils.show(CommentOperationActivity.this, ApiHelper.parseErrorDesc(message));
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				ToastUtils.show(CommentOperationActivity.this, ApiHelper.getErrorMessage(response));
				Intent data = new Intent();
				data.putExtra("tag_position_in_list", positionInList);
				// Result code 2 marks a deletion and 1 a reply, so the caller can tell the two
				// outcomes apart; position travels back in the same extra name it arrived under.
				setResult(2,data);
				finish();
			}
		});
		showProgress(requestID, false);
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_trends_comment_operation);
		setHeadVisible(false);
		setBaseBg(android.R.color.transparent);

		Intent data = getIntent();
		if (data != null) {
			isPublishByMyself = data.getBooleanExtra("tag_is_publish_by_myself", false);
			isMyComment = data.getBooleanExtra("tag_is_my_comment", false);
			// Missing extras fall back to -1 for the post code and position, false for the flags,
			// and null for the strings.
			msgCode = IntentUtils.getLongExtra(data, "tag_msg_code", -1L);
			commentAtUser = data.getStringExtra("tag_comment_at_user");
			refReplyId = data.getStringExtra("tag_comment_ref_reply_id");
			positionInList = data.getIntExtra("tag_position_in_list", -1);
		}

		// Must run after the flags are read, since it decides visibility from them.
		updateButtonVisibility();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 17:
				if (resultCode == RESULT_OK) {
					// Only a RESULT_OK reply closes this sheet; a cancelled reply leaves it open.
					setResult(1);
					finish();
				}
				break;
			default:
				break;
		}
	}

	@OnClick(value = { R.id.trends_comment_operate_dismiss_view, R.id.trends_comment_operate_delete,
			R.id.trends_comment_operate_reply, R.id.trends_comment_operate_cancel })
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping outside the sheet behaves the same as cancel.
			case R.id.trends_comment_operate_dismiss_view:
			case R.id.trends_comment_operate_cancel:
				finish();
				break;
			case R.id.trends_comment_operate_delete:
				showDeleteConfirmDialog();
				break;
			case R.id.trends_comment_operate_reply:
				replyComment();
				break;

		}
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Whatever animations are requested, zero is passed, so the sheet opens and closes without
		// a transition.
		super.overridePendingTransition(0, 0);
	}

}
