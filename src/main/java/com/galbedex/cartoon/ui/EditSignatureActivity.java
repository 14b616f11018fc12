package com.galbedex.cartoon.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.BaseActivity;

import java.sql.SQLException;

/**
 * 修改个性签名：提交到服务器成功后保存到本地并关闭，资料编辑页返回时重新读取本地资料
 */
public class EditSignatureActivity extends BaseActivity {
	/** 签名最多字数，与布局的 maxLength 一致 */
	private static final int MAX_LENGTH = 70;
	private ImageView backImg;
	private Button okBtn;
	private EditText signEdit;
	private TextView countText;
	private Dao<UserSystem, Integer> dao;
	private UserSystem mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_signature);
		try {
			dao = getHelper().getUserSystemDao();
			mUser = FactoryManager.getUserSystemManager().getUser(dao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (mUser == null) {
			finish();
			return;
		}
		backImg = (ImageView) findViewById(R.id.edit_Sign_Back);
		okBtn = (Button) findViewById(R.id.edit_Sign_OKBtn);
		signEdit = (EditText) findViewById(R.id.edit_Sign_Text);
		countText = (TextView) findViewById(R.id.edit_Sign_Count);
		signEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				countText.setText(String.valueOf(MAX_LENGTH - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		signEdit.setText(mUser.getQianMing());
		signEdit.setSelection(signEdit.length());
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUser.setQianMing(signEdit.getText().toString().trim());
				okBtn.setEnabled(false);
				startLoad();
				FactoryManager.getUserSystemManager().EditUserInfo(mUser.getSource(), mUser.getSourcekey(),
						mUser.getUserImg(), mUser.getUserName(), mUser.getSex(), mUser.getAddress(),
						mUser.getShengRi(), mUser.getQianMing(), mUser.getShow_twitter(),
						mUser.getShow_shouchang(), mUser.getPush_userid(), mUser.getPush_channel_id(), async);
			}
		});
	}

	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			stopLoad();
			okBtn.setEnabled(true);
			if (content == null || content.equals("") || content.equals("0")) {
				showErrorMsg("修改提交失败");
				return;
			}
			try {
				FactoryManager.getUserSystemManager().updateToUser(dao, mUser);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			showSuccessMsg("修改提交成功");
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			stopLoad();
			okBtn.setEnabled(true);
			if (content != null) {
				showErrorMsg(content);
			}
		}
	};
}
