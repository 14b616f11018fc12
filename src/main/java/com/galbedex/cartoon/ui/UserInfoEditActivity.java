/*
 * Hosts a fragment that edits the locally stored user profile and sends every change to the
 * server. The activity only attaches UserInfoEditFragment to the content area. The fragment loads
 * the user through the dao and fills its views. Each click or dialog choice changes mUser and
 * calls editUserInfo, and the shared async handler then replaces, updates or reloads the local
 * record depending on the reply. An avatar change runs from the camera or gallery through the crop
 * activity and FileUploadTask back into editUserInfo, with mCurrentPhotoPath carrying the file
 * path between those steps.
 */
package com.galbedex.cartoon.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.FileBean;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseFragment;
import com.galbedex.cartoon.ui.util.adapter.FavOperateAdapter;
import com.galbedex.cartoon.ui.util.view.CornerListView;
import com.galbedex.cartoon.util.LoginDialog;
import com.galbedex.cartoon.util.PictureUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 编辑个人信息
 */
public class UserInfoEditActivity extends FragmentActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place before the window is built.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment itself, so it is added only
        // when the content area is empty; otherwise a second copy would be stacked on top.
        if (fm.findFragmentById(android.R.id.content) == null) {
        	UserInfoEditFragment editFragment = new UserInfoEditFragment();
        	fm.beginTransaction().add(android.R.id.content, editFragment).commit();
        }
	}

	/**
	 * 返回键关闭页面并播放退出动画
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Only the first back press acts; auto-repeat events from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// The method returns false even after finishing, so the key is reported as not
			// consumed.
			handled = false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Holds all editing logic: view binding, click routing, the edit dialogs, photo capture and
	 * crop, the upload task and the server reply handling.
	 */
	public static class UserInfoEditFragment extends AbsListViewBaseFragment {

		int mNum;

		/**
		 * Create a new instance of UserInfoEditFragment, providing "num"
		 * as an argument.
		 */
		static UserInfoEditFragment newInstance(int num) {
			UserInfoEditFragment f = new UserInfoEditFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The activity creates this fragment with the plain constructor, so getArguments() is
			// null there and mNum becomes 1; only newInstance supplies a value.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			initImageLoader();
			try {
				// If the DAO cannot be obtained, dao stays null and every later manager call
				// receives null.
				dao = getHelper().getUserSystemDao();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.userinfoedit, null);
			resolver = getActivity().getContentResolver();
			imgBack = (ImageView) v.findViewById(R.id.edit_back);
			imgHead = (ImageView) v.findViewById(R.id.edit_Head);
			txtName = (TextView) v.findViewById(R.id.edit_Name);
			txtSex = (TextView) v.findViewById(R.id.edit_Sex);
			txtAddress = (TextView) v.findViewById(R.id.edit_Address);
			txtBirthday = (TextView) v.findViewById(R.id.edit_Birthday);
			txtSignature = (TextView) v.findViewById(R.id.edit_Signature);
			cBoxShowFav = (CheckBox) v.findViewById(R.id.edit_ShowFav);
			cBoxShowComment = (CheckBox) v.findViewById(R.id.edit_ShowComment);

			layHead = (LinearLayout) v.findViewById(R.id.edit_HeadLayout);
			layName = (LinearLayout) v.findViewById(R.id.edit_NameLayout);
			laySex = (LinearLayout) v.findViewById(R.id.edit_SexLayout);
			layAddress = (LinearLayout) v.findViewById(R.id.edit_AddressLayout);
			layBirthday = (LinearLayout) v.findViewById(R.id.edit_BirthdayLayout);
			laySignature = (LinearLayout) v.findViewById(R.id.edit_SignatureLayout);
			layShowFav = (LinearLayout) v.findViewById(R.id.edit_ShowFavLayout);
			layShowComment = (LinearLayout) v.findViewById(R.id.edit_ShowCommentLayout);
			// Listeners are bound before setReUserSystem fills the views, so the first screen
			// shows the saved values.
			setListener();
			setReUserSystem();
			return v;
		}

		Dao<UserSystem, Integer> dao;
		private ImageView imgBack;
		private ImageView imgHead;
		private TextView txtName;
		private TextView txtSex;
		private TextView txtAddress;
		private TextView txtBirthday;
		private TextView txtSignature;
		private CheckBox cBoxShowFav;
		private CheckBox cBoxShowComment;
		private LinearLayout layHead;
		private LinearLayout layName;
		private LinearLayout laySex;
		private LinearLayout layAddress;
		private LinearLayout layBirthday;
		private LinearLayout laySignature;
		private LinearLayout layShowFav;
		private LinearLayout layShowComment;
		Dialog dialog;
		private Intent intent = null;

		/* 从图库中选取图片 */
		private final String IMAGE_TYPE = "image/*";
		/* 用来标识请求照相功能的activity */
		private static final int CAMERA_WITH_DATA = 288;
		/* 用来标识请求gallery的activity */
		private static final int PHOTO_PICKED_WITH_DATA = 256;
		/* 拍照的照片存储位置 */
		private String mCurrentPhotoPath;
		/* 用来标识请求裁剪图片后的activity */
		private static final int CAMERA_CROP_DATA = 304;
		/* 预览个人资料返回 */
		private static final int USER_EDIT_OK = 272;
		private ContentResolver resolver;
		// 修改数据
		UserSystem mUser;
		/**
		 * These sex dialog views are looked up again each time setSexLinear runs, so they always
		 * point at the most recently opened dialog.
		 */
		private RadioGroup radGroup;
		private RadioButton radBtnMan;
		private RadioButton radBtnShe;
		private ImageView imgSexClose;
		private LinearLayout layMan, layShe;
		private Button btnAssOK, btnAssClose;
		private EditText editAss;

		/**
		 * 提交资料请求
		 */
		AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
			// The reply is sorted by its text. Null or empty only stops loading. Any reply longer
			// than one character is treated as the full user data and replaces the stored record.
			// "0" means rejection. Any other single character, for example "1", means accepted,
			// and the local record is updated from mUser.
			public void onSuccess(String content) {
				if (content != null && !content.equals("")) {
					if (content.length() > 1) {
						try {
							FactoryManager.getUserSystemManager().deleteUserSystem(dao); // 替换而非再插入一行
							mUser = FactoryManager.getUserSystemManager().getUserSystem(dao, content);
							setReUserSystem(); // 重新读取本地资料
							showSuccessMsg("修改提交成功");
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else if (content.equals("0")) {
						// Reloading overwrites mUser with the stored record, so a rejected edit
						// such as a new address disappears from both mUser and the views.
						setReUserSystem(); // 恢复本地资料
						showSuccessMsg("修改提交失败");
					} else {
						updateUserSystem(); // 更新本地资料
						setReUserSystem();
						// Only this branch closes the open dialog, so the address dialog stays up
						// after a rejection or a full data reply.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						showSuccessMsg("修改提交成功");
					}

				}
				stopLoad();
			};

			// A failure leaves mUser holding the unsent edits; they are not reverted, so the next
			// editUserInfo sends them again along with whatever changed next.
			public void onFailure(java.lang.Throwable throwable, String content) {
				if (content != null) {
					showErrorMsg(content);
				}
				stopLoad();
			};

			public void onFinish() {
				stopLoad();
			};
		};

		@Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Gallery and camera results go to the crop activity, a crop result is shown and
			// uploaded, and USER_EDIT_OK reloads the profile whatever its resultCode.
			switch (requestCode) {
				case PHOTO_PICKED_WITH_DATA: {
					// This branch ignores resultCode. A cancelled pick brings null data and
					// returns early, which also skips the super call below.
					if (data != null) {
						Uri uri = data.getData();
						// mCurrentPhotoPath was set by createImageFile in startAlbum, so the
						// cropped copy of the gallery image is written to that new file.
						File temp = new File(mCurrentPhotoPath);
						startPhotoZoom(uri, Uri.fromFile(temp));
					} else
						return;
				}
					break;
				case CAMERA_WITH_DATA: {
					if (resultCode == android.app.Activity.RESULT_OK) {
						File temp = new File(mCurrentPhotoPath);
						// The same file is both crop input and output, so the crop replaces the
						// full photo with the 150x150 result.
						startPhotoZoom(Uri.fromFile(temp), Uri.fromFile(temp));
					} else {
						// A cancelled shot leaves the path reserved by createImageFile unused, so
						// that file is removed.
						PictureUtil.deleteTempFile(mCurrentPhotoPath);
					}
				}
					break;
				case CAMERA_CROP_DATA: {
					if (resultCode == android.app.Activity.RESULT_OK) {
						// The cropped file is registered with the gallery, shown as a reduced
						// bitmap, and then uploaded.
						PictureUtil.galleryAddPic(getActivity(), mCurrentPhotoPath);
						//显示图片
						Bitmap small = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
						// 替换自己图片
						imgHead.setImageBitmap(small);
						upload();
					} else {
						PictureUtil.deleteTempFile(mCurrentPhotoPath);
					}
				}
					break;
				// Returned from the name or signature screen; the stored user is reloaded so the
				// views show whatever is now saved.
				case USER_EDIT_OK:
					setReUserSystem();
					break;

			}
	        super.onActivityResult(requestCode, resultCode, data);
        }

		/**
		 * 设置点击监听
		 */
		private void setListener() {
			// Every view shares one click routing class; each registration makes a new instance,
			// but the class holds no state, so all instances behave the same.
			imgBack.setOnClickListener(new LinearOnClick());
			layHead.setOnClickListener(new LinearOnClick());
			layName.setOnClickListener(new LinearOnClick());
			laySex.setOnClickListener(new LinearOnClick());
			layAddress.setOnClickListener(new LinearOnClick());
			layBirthday.setOnClickListener(new LinearOnClick());
			layShowFav.setOnClickListener(new LinearOnClick());
			layShowComment.setOnClickListener(new LinearOnClick());
			laySignature.setOnClickListener(new LinearOnClick());
			// A CheckBox toggles itself before onClick runs, unlike the row layouts, which toggle
			// their checkbox by hand in the switch below.
			cBoxShowFav.setOnClickListener(new LinearOnClick());
			cBoxShowComment.setOnClickListener(new LinearOnClick());
		}

		//监听实现类
		private class LinearOnClick implements View.OnClickListener {
			@Override
			public void onClick(View arg0) {
				// Connectivity is checked before any click other than back or a dialog close is
				// handled. A CheckBox has already
				// toggled itself before onClick runs, so when offline both checkboxes are flipped
				// back to keep them matching the saved flags.
				boolean isnet = FactoryManager.getNetCheckUtil().isNetWorkAvailable(getActivity());
				int clickId = arg0.getId();
				if (!isnet && clickId != R.id.edit_back && clickId != R.id.dlog_Sex_CloseBtn && clickId != R.id.dlog_Ass_CloseBtn) {
					LoginDialog.netErrorToast(getActivity());
					// Only the clicked checkbox is restored. Clicking a row offline changes
					// nothing, because rows toggle their checkbox only in the online branch.
					switch (arg0.getId()) {
						case R.id.edit_ShowFav:
							cBoxShowFav.setChecked(cBoxShowFav.isChecked() ? false : true); // 置反
							break;
						case R.id.edit_ShowComment:
							cBoxShowComment.setChecked(cBoxShowComment.isChecked() ? false : true); // 置反
							break;
					}
					return;
				}
				switch (arg0.getId()) {
					// 返回
					case R.id.edit_back:
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						break;
					// 头像
					case R.id.edit_HeadLayout:
						// MyOperate compares each row's tag against these exact strings, so
						// changing either side breaks the choice.
						String[] operates = {"摄像头", "本地照片"};
						// The dialog field is overwritten here and in the sex and address cases,
						// so a later dismiss in the reply handler acts on whichever dialog opened
						// last.
						dialog = MyOperate(getActivity(), "选择打开", operates);
						dialog.show();
						break;
					// 昵称
					case R.id.edit_NameLayout:
						intent = new Intent(getActivity(), EditNameActivity.class);
						// The USER_EDIT_OK request code makes onActivityResult reload the profile
						// when that screen returns.
						startActivityForResult(intent, USER_EDIT_OK);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					// 性别
					case R.id.edit_SexLayout:
						// The sex dialog uploads as soon as the radio selection changes; it has no
						// confirm button.
						dialog = new Dialog(getActivity(), R.style.MyDialog);
						dialog.setContentView(R.layout.view_sex);
						setSexLinear(dialog);
						dialog.show();
						break;
					// 地址
					case R.id.edit_AddressLayout:
						dialog = new Dialog(getActivity(), R.style.MyDialog);
						dialog.setContentView(R.layout.view_address);
						setAddressLinear(dialog);
						dialog.show();
						break;
					// 生日
					case R.id.edit_BirthdayLayout:
						// The picker opens at the fixed year, month and day given here, not at the
						// stored birthday; the month argument is zero-based, as in onDateSet.
						DatePickerDialog dpg = new DatePickerDialog(getActivity(), DateDialogListener, 2013, 11, 1);
						dpg.show();
						break;
					// 签名
					case R.id.edit_SignatureLayout:
						intent = new Intent(getActivity(), EditSignatureActivity.class);
						startActivityForResult(intent, USER_EDIT_OK);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					// 个人收藏
					case R.id.edit_ShowFavLayout:
						// A row click flips the box, copies the new state into mUser and uploads
						// it. For example, a checked favourites box becomes unchecked,
						// show_shouchang becomes 0, and the whole profile is sent.
						cBoxShowFav.setChecked(cBoxShowFav.isChecked() ? false : true); // 置反
						setCheckBoxUserSystem(0);
						editUserInfo();
						break;
					// The checkbox has already toggled itself, so its state is only copied into
					// mUser and sent.
					case R.id.edit_ShowFav:
						setCheckBoxUserSystem(0);
						editUserInfo();
						break;
					// 漫迷论坛
					case R.id.edit_ShowCommentLayout:
						cBoxShowComment.setChecked(cBoxShowComment.isChecked() ? false : true); // 置反
						setCheckBoxUserSystem(1);
						editUserInfo();
						break;
					case R.id.edit_ShowComment:
						setCheckBoxUserSystem(1);
						editUserInfo();
						break;

					// 性别关闭
					case R.id.dlog_Sex_CloseBtn:
						dialog.dismiss();
						break;
					// 男
					case R.id.dlog_Sex_ManLayout:
						// setSexBtn only checks a radio button; the group's change listener then
						// sets the sex and uploads. Clicking the sex already selected triggers no
						// change event and sends nothing.
						setSexBtn(1);
						break;
					// 女
					case R.id.dlog_Sex_SheLayout:
						setSexBtn(0);
						break;
					// 地址确定
					case R.id.dlog_Ass_OKBtn:
						// The address is taken from the edit box without checks. The dialog closes
						// only when the reply is a single character other than "0".
						mUser.setAddress(editAss.getText().toString());
						editUserInfo();
						break;
					// 地址关闭
					case R.id.dlog_Ass_CloseBtn:
						dialog.dismiss();
						break;
				}
			}
		}

		/**
		 * 获取本领资料
		 */
		private void getUserSystem() {
			try {
				// On an SQLException mUser keeps its previous value, which is null before the
				// first successful read.
				mUser = FactoryManager.getUserSystemManager().getUser(dao);
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
		}

		/**
		 * 设置服务器资料
		 */
		final void setReUserSystem() {
			// The view fields are filled from the freshly read user; if none was found, the views
			// keep their current contents.
			getUserSystem();
			if (mUser != null) {
				if (mUser.getUserImg() != null) {
					// An absolute URL is used as is, while a relative path is joined to the media
					// base; for example, "head/1.jpg" becomes GET_URL_BASC_MEDIA followed by
					// "head/1.jpg".
					if (mUser.getUserImg().startsWith("http")) {
						imageLoader.displayImage(mUser.getUserImg(), imgHead, options);
					} else {
						imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA + mUser.getUserImg(), imgHead, options);
					}
				}
				// Only 1 shows as male; 0 and any other value show as female.
				if (mUser.getSex() == 1) {
					txtSex.setText("男");
				} else {
					txtSex.setText("女");
				}
				// Both visibility flags count any nonzero value as checked.
				if (mUser.getShow_twitter() == 0) {
					cBoxShowComment.setChecked(false);
				} else
					cBoxShowComment.setChecked(true);

				if (mUser.getShow_shouchang() == 0) {
					cBoxShowFav.setChecked(false);
				} else
					cBoxShowFav.setChecked(true);

				txtName.setText(mUser.getUserName());
				txtAddress.setText(mUser.getAddress());
				txtBirthday.setText(mUser.getShengRi());
				txtSignature.setText(mUser.getQianMing());
			}
		}

		/**
		 * 设置复选框
		 * 
		 * @param checkBoxType
		 *            复选框波序号
		 */
		private void setCheckBoxUserSystem(int checkBoxType) {
			// Type 0 is the favourites flag and 1 the comment flag; any other value leaves mUser
			// unchanged.
			switch (checkBoxType) {
				case 0:
					if (cBoxShowFav.isChecked()) {
						mUser.setShow_shouchang(1);
					} else
						mUser.setShow_shouchang(0);
					break;
				case 1:
					if (cBoxShowComment.isChecked()) {
						mUser.setShow_twitter(1);
					} else
						mUser.setShow_twitter(0);
					break;
			}

		}

		/**
		 * 本地UserSystem数据更新
		 */
		final void updateUserSystem() {
			try {
				// Writes the current mUser, including any edits just accepted by the server, into
				// the local store.
				FactoryManager.getUserSystemManager().updateToUser(dao, mUser);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * 上传编辑资料
		 */
		final void editUserInfo() {
			// The whole profile is sent on every edit, not just the changed field, and the loading
			// indicator started here is stopped by the async handler.
			startLoad();
			FactoryManager.getUserSystemManager().EditUserInfo(mUser.getSource(), mUser.getSourcekey(), mUser.getUserImg(), mUser.getUserName(), mUser.getSex(), mUser.getAddress(), mUser.getShengRi(), mUser.getQianMing(), mUser.getShow_twitter(),
					mUser.getShow_shouchang(), mUser.getPush_userid(), mUser.getPush_channel_id(), async);
		}

		/**
		 * 设置性别监听
		 */
		public void setSexLinear(Dialog sexDialog) {
			// Views are looked up again on each call because every opening creates a new dialog.
			if (sexDialog != null) {
				radGroup = (RadioGroup) sexDialog.findViewById(R.id.dlog_Sex_RadGroup);
				radBtnMan = (RadioButton) sexDialog.findViewById(R.id.dlog_Sex_ManRadBtn);
				radBtnShe = (RadioButton) sexDialog.findViewById(R.id.dlog_Sex_SheRadBtn);
				imgSexClose = (ImageView) sexDialog.findViewById(R.id.dlog_Sex_CloseBtn);
				 layMan = (LinearLayout) sexDialog.findViewById(R.id.dlog_Sex_ManLayout);
				 layShe = (LinearLayout) sexDialog.findViewById(R.id.dlog_Sex_SheLayout);
				// 设置监听
				imgSexClose.setOnClickListener(new LinearOnClick());
				 // These radio buttons match no case in LinearOnClick, so their clicks pass only
				 // through its connectivity check; the selection itself is handled by the group's
				 // change listener.
				 radBtnMan.setOnClickListener(new LinearOnClick());
				 radBtnShe.setOnClickListener(new LinearOnClick());
				 layMan.setOnClickListener(new LinearOnClick());
				 layShe.setOnClickListener(new LinearOnClick());
				// The stored sex is preselected before the change listener is attached, so setting
				// it up does not trigger an upload.
				setSexBtn(mUser.getSex());
				radGroup.setOnCheckedChangeListener(new LinearOnCheckedChange());
			}
		}

		private class LinearOnCheckedChange implements RadioGroup.OnCheckedChangeListener {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each actual change of selection sets the sex in mUser and sends the profile at
				// once.
				switch (checkedId) {
					case R.id.dlog_Sex_ManRadBtn:
						mUser.setSex(1);
						editUserInfo();
						break;
					case R.id.dlog_Sex_SheRadBtn:
						mUser.setSex(0);
						editUserInfo();
						break;
				}
			}
		}

		/**
		 * 设置地址监听
		 */
		public void setAddressLinear(Dialog addressDialog) {
			if (addressDialog != null) {
				editAss = (EditText) addressDialog.findViewById(R.id.dlog_Ass_Edit);
				btnAssOK = (Button) addressDialog.findViewById(R.id.dlog_Ass_OKBtn);
				btnAssClose = (Button) addressDialog.findViewById(R.id.dlog_Ass_CloseBtn);
				// 设置监听
				btnAssOK.setOnClickListener(new LinearOnClick());
				btnAssClose.setOnClickListener(new LinearOnClick());
				// The box is prefilled with the stored address, and the cursor is placed at its
				// end.
				editAss.setText(mUser.getAddress());
				editAss.setSelection(editAss.length());
			}
		}

		/**
		 * 设置性别选中
		 */
		private void setSexBtn(int sex) {
			// 1 selects the male button; any other value selects the female one.
			if (sex == 1) {
				radBtnMan.setChecked(true);
			} else {
				radBtnShe.setChecked(true);
			}
		}

		/**
		 * 设定Dialog.
		 */
		public Dialog MyOperate(Context context, String name, String strs[]) {
			// This local final dialog shadows the field so the anonymous listeners below can
			// capture it; the caller stores the returned dialog in the field.
			final Dialog dialog = new Dialog(context, R.style.MyDialog);// 创建自定义样式dialog
			// The content must be set before show(), or the custom layout would not appear.
			dialog.getWindow().setContentView(R.layout.operate);// 自定义布局应该在这里添加，要在dialog.show()的前面
			TextView nameText = (TextView) dialog.findViewById(R.id.proname_txt);
			nameText.setText(name);
			Button closeImg = (Button) dialog.findViewById(R.id.close_btn);

			CornerListView listView = (CornerListView) dialog.findViewById(R.id.operate_list);
			FavOperateAdapter operateAdapter = new FavOperateAdapter(context, strs);
			listView.setAdapter(operateAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 操作
					String tag = view.getTag().toString();
					if (tag.equals("摄像头")) {
						takePhoto();
					} else if (tag.equals("本地照片")) {
						startAlbum();
					}
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
				}

			});
			closeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
				}
			});
			return dialog;
		}

		/**
		 * 本地相册选取图片
		 */
		final void startAlbum() {
			try {
				// The returned file is not used here; the call sets mCurrentPhotoPath so the crop
				// in onActivityResult has a place to write.
				createImageFile();
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_TYPE);
				startActivityForResult(getAlbum, PHOTO_PICKED_WITH_DATA);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
        
        /**
         * 使用照相机拍照获取图片
         */
        final void takePhoto() {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // The camera writes the full photo into the new file, and its data Intent is not
                // read afterwards.
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
                startActivityForResult(intent, CAMERA_WITH_DATA);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * 获得新的图片文件
         * 
         * @return 图片文件
         */
        private File createImageFile() throws IOException {
            // 用日期作为文件名，确保唯一性
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // The name has one-second resolution, so two calls in the same second get the same
            // file name.
            String timeStamp = format.format(new Date());

            String imageFileName = "MR_PHONE_" + timeStamp + ".jpg";
            File file = new File(PictureUtil.getAlbumDir(), imageFileName);
            // Stored in the field because the path must survive the trips through the camera,
            // gallery and crop activities.
            mCurrentPhotoPath = file.getAbsolutePath();// 绝对路径
            return file;
        }
        
        /**
         * 上传文件
         */
        private void upload() {
            // The path stays null if no picker has ever been started, and then nothing is
            // uploaded.
            if (mCurrentPhotoPath != null) {
            	FileUploadTask upLoad = new FileUploadTask();
            	upLoad.execute(mCurrentPhotoPath);
            }
        }

		/**
		 * 裁减图片
		 * @param uri 原图片路径
		 * @param path 存储路径
		 */
		public void startPhotoZoom(Uri uri, Uri path) {
			// Asks the crop activity for a 1:1 square scaled to 150x150, written to path, with the
			// result delivered under CAMERA_CROP_DATA.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("output", path);
			startActivityForResult(intent, CAMERA_CROP_DATA);
		}

		/**
		 * 异步上传图片任务.
		 */
		private class FileUploadTask extends AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				// Runs off the UI thread. The file is turned into a string by PictureUtil and sent
				// with its file name and the user's sourcekey; the server reply is returned as is.
				String filePath = params[0];
				FileBean bean = new FileBean();
				String content = PictureUtil.bitmapToString(filePath);
				bean.setFileContent(content);
				File file = new File(filePath);
				String fileName = file.getName();
				bean.setFileName(fileName);
				String ret = FactoryManager.getPostObject().SendMsg(bean, mUser.getSourcekey(), false);
				return ret;
			}

			@Override
			protected void onPostExecute(String result) {

				// A null result or "0" counts as failure. Any other value becomes the new userImg
				// and is sent through editUserInfo, which saves it locally once the service has it.
				if (result != null && !"0".equals(result)) {
					mUser.setUserImg(result);
					editUserInfo(); // 提交资料
				}

				super.onPostExecute(result);
			}
		}

        DatePickerDialog.OnDateSetListener DateDialogListener = new DatePickerDialog.OnDateSetListener() {  
            // 在此处处理选择日期的结果  
            @Override  
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
            	// The month is shifted by one because DatePicker months start at 0, and the parts
            	// are not zero-padded; for example, monthOfYear 0 and dayOfMonth 5 give a value
            	// ending in "-1-5".
            	mUser.setShengRi(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            	System.out.println(mUser.getShengRi());
            	editUserInfo();
            }  
        };  
	}

}
