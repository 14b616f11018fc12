package com.galbedex.cartoon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.BaseActivity;

import java.sql.SQLException;

/**
 * 修改昵称：提交到服务器成功后保存到本地并关闭，资料编辑页返回时重新读取本地资料
 */
public class EditNameActivity extends BaseActivity {
	private ImageView backImg;
	private Button okBtn;
	private EditText nameEdit;
	private Dao<UserSystem, Integer> dao;
	private UserSystem mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_name);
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
		nameEdit = (EditText) findViewById(R.id.edit_Name_Text);
		nameEdit.setText(mUser.getUserName());
		nameEdit.setSelection(nameEdit.length());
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
				String name = nameEdit.getText().toString().trim();
				if (name.length() == 0) {
					showErrorMsg("昵称不能为空");
					return;
				}
				mUser.setUserName(name);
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
