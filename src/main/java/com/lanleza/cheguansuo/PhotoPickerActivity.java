/*
 * Lets the user pick images from the device's MediaStore in a grid, with a dropdown of folders
 * built from the scanned paths, and returns the picks to the caller. The static launch methods
 * request storage and camera permissions, then start this activity for result with request code
 * 10003 and the extras maxCount, isShowCamera and selectedList. onCreate calls findViewById, which
 * reads those extras and builds both adapters in initData, then starts the LOADER_ALL loader.
 * onLoadFinished fills the photo adapter and, on the first non-empty load only, groups images into
 * folders. The finish button or a camera result calls selectComplate, which returns the list under
 * "photoPickSelectedList" with RESULT_OK.
 */
package com.lanleza.cheguansuo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.CompressImage;
import com.common.util.LogAppUtil;
import com.common.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.adapter.FolderAdapter;
import com.lanleza.cheguansuo.adapter.PhotoPickerAdapter;
import com.lanleza.cheguansuo.bean.FolderInfo;
import com.lanleza.cheguansuo.bean.ImageInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选取页面
 */
public class PhotoPickerActivity extends AppCompatActivity implements View.OnClickListener {
	private TextView finishTv;
	private PhotoPickerAdapter photoPickerAdapter;
	private PopupWindow mpopupWindow;
	private FolderAdapter mFolderAdapter;

	private TextView titleTv;
	/**
	 * Set to true after the first non-empty load, so later reloads of all images do not add the
	 * same folders or images to mResultFolder again.
	 */
	private boolean hasFolderGened;
	private int maxCount = 9;
	private boolean isShowCamera = true;
	/**
	 * Comes from the intent extra or starts empty; initData strips entries without a path, and
	 * selectComplate rebuilds it from the adapter before returning it.
	 */
	private List<ImageInfo> selectedList;

	public static ArrayList<String> EMPTY_FILES = new ArrayList<String>();

	/**
	 * Folder lookups use contains and indexOf, so which images share a folder depends on
	 * FolderInfo's equals.
	 */
	private ArrayList<FolderInfo> mResultFolder = new ArrayList<FolderInfo>();
	protected GridView photoPickerGv;

	/**
	 * Both storage and camera permissions are requested under code 101, and the activity starts
	 * only when that code is granted. context must be an Activity because of the cast for
	 * startActivityForResult. A plain denial does nothing; a permanent denial shows a toast.
	 */
	public static void launch(final Context context, final int maxCount, final boolean isShowCamera, final List<ImageInfo> selectedList) {

		AppPermissionUtil.requestPermission(context, new AppPermissionUtil.OnPermissionResult() {
			@Override
			public void onGranted(int requestCode, List<String> permissionList) {
				if (requestCode == 101) {
					Intent intent = new Intent(context, PhotoPickerActivity.class);
					intent.putExtra("maxCount", maxCount);
					intent.putExtra("isShowCamera", isShowCamera);
					// The cast requires the passed list to be Serializable at runtime, such as an
					// ArrayList, or it throws ClassCastException.
					intent.putExtra("selectedList", (Serializable) selectedList);
					((Activity) context).startActivityForResult(intent, 10003);
				}
			}

			@Override
			public void onDenied(int requestCode, List<String> permissionList) {
			}

			@Override
			public void onAlwaysDenied(int requestCode, List<String> permissionList) {
				if (requestCode == 101) {
					ToastUtil.showToast(context, "请在设置中开启授权存储和相机权限");
				}
			}
		}, 101, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	}

	/**
	 * Rebuilds selectedList from the adapter's current selection, skipping duplicates by ImageInfo
	 * equality. A non-null file, from the camera, is appended with an empty name and index size+1,
	 * so with 2 picks the photo gets 3. Always ends the activity with RESULT_OK.
	 */
	private void selectComplate(final File file) {
		selectedList.clear();
		LogAppUtil.Show(getClass().getSimpleName()+ "本地选好的图片1-：" +selectedList.size());
		for (ImageInfo index : photoPickerAdapter.getSelectedList()) {
			if (!selectedList.contains(index)){
				selectedList.add(index);
			}
		}
		LogAppUtil.Show(getClass().getSimpleName()+"本地选好的图片2-：" +selectedList.size());
		Intent intent = new Intent();
		if (file != null){
			ImageInfo imageInfo = new ImageInfo(file.getPath(),"",selectedList.size()+1,false);
			selectedList.add(imageInfo);
		}
		intent.putExtra("photoPickSelectedList", (Serializable) selectedList);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public static void launch(final Context context, final int maxCount, final boolean isShowCamera) {
		AppPermissionUtil.requestPermission(context, new AppPermissionUtil.OnPermissionResult() {
			@Override
			public void onGranted(int requestCode, List<String> permissionList) {
				if (requestCode == 101) {
					Intent intent = new Intent(context, PhotoPickerActivity.class);
					intent.putExtra("maxCount", maxCount);
					intent.putExtra("isShowCamera", isShowCamera);
					// The placeholder has a null path, so initData strips it again. The result
					// matches launching with no list.
					if (isShowCamera){
						List<ImageInfo>imageInfos = new ArrayList<>();
						ImageInfo imageInfo = new ImageInfo(null,"拍照",1,false);
						imageInfos.add(imageInfo);

						intent.putExtra("selectedList", (Serializable) imageInfos);
					}
					((Activity) context).startActivityForResult(intent, 10003);
				}
			}

			@Override
			public void onDenied(int requestCode, List<String> permissionList) {

			}

			@Override
			public void onAlwaysDenied(int requestCode, List<String> permissionList) {
				if (requestCode == 101) {
					ToastUtil.showToast(context, "请在设置中开启授权存储和相机权限");
				}
			}
		}, 101, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_picker);
		findViewById();
	}

	/**
	 * The order matters: initData assigns finishTv and the adapters, initListener uses finishTv,
	 * and the loader callbacks need both adapters, so the loader starts last.
	 */
	public void findViewById() {
		photoPickerGv = (GridView) findViewById(R.id.photo_picker_gv);
		initData();
		initListener();

		getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
	}

	private void initListener() {
		// Runs after initData's count update, so the button starts disabled at half alpha even
		// with preselected items, until the adapter's listener reports a count.
		finishTv.setEnabled(false);
		finishTv.setAlpha(0.5f);
		titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setOnClickListener(this);
		findViewById(R.id.photo_picker_cancel_tv).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired in every activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.photo_picker_finish_tv:
				selectComplate(null);
				break;

			case R.id.tv_title:
				if (mpopupWindow != null && mpopupWindow.isShowing()) {
					mpopupWindow.dismiss();
				} else {
					showPopupFolder(v);
				}
				break;

			case R.id.photo_picker_cancel_tv:
				finish();
				break;
		}
	}

	/**
	 * LOADER_ALL queries every image. LOADER_CATEGORY filters by the "path" argument. Only
	 * LOADER_ALL is started here.
	 */
	private static final int LOADER_ALL = 0;
	private static final int LOADER_CATEGORY = 1;

	private int type_photo = 0;

	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
		// Index 0 (path) and 1 (name) are read per row; index 2 (date added) drives the sort.
		private final String[] IMAGE_PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID,MediaStore.Images.Media.SIZE};

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {

			// Newest images come first because the sort is on date added, descending.
			if (id == LOADER_ALL) {
				return new CursorLoader(PhotoPickerActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_PROJECTION, null, null,
						IMAGE_PROJECTION[2] + " DESC");
			}
			else if (id == LOADER_CATEGORY) {
				// args must carry "path". LIKE with % on both sides matches any path containing
				// it, so "/sdcard/DCIM" also matches "/sdcard/DCIM/Camera/a.jpg".
				return new CursorLoader(PhotoPickerActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_PROJECTION, IMAGE_PROJECTION[0] + " like ?",
						new String[]{"%" + args.getString("path") + "%"}, IMAGE_PROJECTION[2] + " DESC");
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// A null or empty cursor leaves both adapters and hasFolderGened unchanged.
			if (cursor != null) {
				List<ImageInfo> data = new ArrayList<>();
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String path = cursor
								.getString(cursor
										.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
						String name = cursor
								.getString(cursor
										.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));

						// Rows that isPictureFile rejects are skipped entirely and never create a
						// folder.
						if (CompressImage.isPictureFile(path)){
							ImageInfo imageInfo = new ImageInfo(path, name,0,false);
							data.add(imageInfo);
							if (!hasFolderGened) {

								// The folder key is the image's parent directory. The first image
								// seen becomes the cover, and because rows come newest first, that
								// cover is the folder's newest picture.
								File folderFile = new File(path).getParentFile();
								FolderInfo folderInfo = new FolderInfo();
								folderInfo.name = folderFile.getName();
								folderInfo.path = folderFile.getAbsolutePath();
								folderInfo.cover = imageInfo;
								if (!mResultFolder.contains(folderInfo)) {
									// 未添加文件夹
									List<ImageInfo> imageList = new ArrayList<>();
									imageList.add(imageInfo);
									folderInfo.imageInfos = imageList;
									mResultFolder.add(folderInfo);
								} else {
									// 文件夹已存在，追加图片
									FolderInfo f = mResultFolder.get(mResultFolder.indexOf(folderInfo));
									f.imageInfos.add(imageInfo);
								}
							}
						}

					} while (cursor.moveToNext());

					// 设置图片数据
					photoPickerAdapter.setData(data);
					photoPickerAdapter.notifyDataSetChanged();
					// The incoming selection is handed over after setData, so it is applied to the
					// freshly loaded items.
					if (selectedList != null && selectedList.size() > 0){
						photoPickerAdapter.setSelectedList(selectedList);
					}

					// 设置文件夹数据
					mFolderAdapter.setData(mResultFolder);
					mFolderAdapter.notifyDataSetChanged();

					// Set only inside the non-empty branch, so an empty first load lets a later
					// load still build folders.
					hasFolderGened = true;

				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}

	};

	/**
	 * A count of 3 gives an enabled, fully opaque "确定(3)". Zero or below disables the button and
	 * dims it to half alpha.
	 */
	public void setChoosedImageViewCount(int count) {

		if (count > 0) {
			finishTv.setAlpha(1);
			finishTv.setEnabled(true);
			finishTv.setText("确定" + "(" + count + ")");
		} else {
			finishTv.setEnabled(false);
			finishTv.setText("确定");
			finishTv.setAlpha(0.5f);
		}
	}

	/**
	 * Number of selected entries whose path starts with "http". It is subtracted from maxCount for
	 * the adapter's limit.
	 */
	int netPictureCount;

	private void initData() {
		finishTv = (TextView) findViewById(R.id.photo_picker_finish_tv);
		finishTv.setOnClickListener(this);
		// The defaults are 9 and true when the launcher sent no extras.
		maxCount = getIntent().getIntExtra("maxCount", 9);
		isShowCamera = getIntent().getBooleanExtra("isShowCamera", true);
		if (getIntent().hasExtra("selectedList")){
			// Unchecked cast; the extra must really be a List of ImageInfo.
			selectedList = (List<ImageInfo>) getIntent().getSerializableExtra("selectedList");
		}
		else {
			selectedList = new ArrayList<>();
		}
		// 移除没有路径的项（如拍照占位项），从后往前移除，不会跳过相邻的项
		for (int index = selectedList.size() - 1; index >= 0; index--) {
			ImageInfo photo = selectedList.get(index);
			if (TextUtils.isEmpty(photo.getPath())) {
				selectedList.remove(index);
			}
		}

		// The camera entry is gone with the pathless ones. Example: 4 pictures, 2 of them paths
		// starting with "http", gives 4 - 2 = 2 on the button.
		netPictureCount = 0;
		int localPictureCount = selectedList.size();
		// 统计网络图片数量
		for (int index = 0; index < selectedList.size(); index++) {
			ImageInfo photo = selectedList.get(index);
			if (TextUtils.isEmpty(photo.getPath()) ||!photo.getPath().startsWith("http")) {
				continue;
			}
			netPictureCount ++;
		}

		setChoosedImageViewCount(localPictureCount - netPictureCount);
		LogAppUtil.Show(getClass().getSimpleName()+"传进来的图片-：" +selectedList.size());
		// 初始化照片Adapter
		photoPickerAdapter = new PhotoPickerAdapter(PhotoPickerActivity.this, isShowCamera,maxCount - netPictureCount,type_photo);
		photoPickerGv.setAdapter(photoPickerAdapter);
		// The adapter reports each change in its selection, which keeps the finish button's label
		// and state in step.
		photoPickerAdapter.setListener(new PhotoPickerAdapter.ISetSelectedImageCountListener() {
			@Override
			public void setSelectedImageCount(int count) {
				setChoosedImageViewCount(count);
			}
		});

		// 初始化文件夹
		mFolderAdapter = new FolderAdapter(this);
	}

	// 拍照后回到后====================start==================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful camera result is handled. The photo is read from the static
		// AppUtils.cameraFile.
		if (resultCode == RESULT_OK && requestCode == AppUtils.REQUEST_CAMERA) {
			if (AppUtils.cameraFile != null && AppUtils.cameraFile.exists()) {
				// The media-scan broadcast lets the new photo appear in later MediaStore queries.
				// It is then returned at once through selectComplate.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(AppUtils.cameraFile));
				//发送广播，通知图库更新
				sendBroadcast(intent);
				selectComplate(AppUtils.cameraFile);
			} else {
				AppUtils.showToast(PhotoPickerActivity.this,"获取照片失败，请重试");
			}
		}

	}

	// 拍照后回到后====================end==================

	/**
	 * 显示选择文件夹
	 *
	 * @param v 弹窗锚点
	 */
	private void showPopupFolder(View v) {
		// The popup is built once and reused; later calls only show it again and swap the title's
		// icon.
		if (mpopupWindow != null) {
			mpopupWindow.showAsDropDown(v);
			AppUtils.updateLeftView(titleTv, R.drawable.unmoment_add_seclect_top);
			return;
		}
		View contentView = getLayoutInflater().inflate(R.layout.camerasdk_popup_folder, null);
		ListView listView = (ListView) contentView.findViewById(R.id.lsv_folder);
		listView.setAdapter(mFolderAdapter);
		// On API 24 and above, each showAsDropDown sets the height to screen height minus the
		// anchor's bottom, so with 1920 px and a bottom at 200 the popup is 1720 px tall.
		mpopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
			@Override
			public void showAsDropDown(View anchor) {
				if (Build.VERSION.SDK_INT >= 24) { // Android 7.0及以上按锚点下方剩余高度设置弹窗高度
					Rect rect = new Rect();
					anchor.getGlobalVisibleRect(rect);
					int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
					setHeight(h);
				}
				super.showAsDropDown(anchor);
			}
			@Override
			public void showAsDropDown(View anchor, int xoff, int yoff) {
				if (Build.VERSION.SDK_INT >= 24) { // Android 7.0及以上按锚点下方剩余高度设置弹窗高度
					Rect rect = new Rect();
					anchor.getGlobalVisibleRect(rect);
					int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
					setHeight(h);
				}
				super.showAsDropDown(anchor, xoff, yoff);
			}
		};
		// Being focusable and outside-touchable, with the background drawable set below, lets a
		// tap outside dismiss the popup.
		mpopupWindow.setFocusable(true);
		mpopupWindow.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Tapping the folder already shown only closes the popup.
				if (selectFolderIndex == position) {
					mpopupWindow.dismiss();
					return;
				}
				mFolderAdapter.setSelectIndex(position);
				selectFolderIndex = position;

				// The switch runs 100 ms later on a Handler created on the main thread, so it
				// stays on the UI thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mpopupWindow.dismiss();

						// Position 0 restarts the full query and restores the camera cell, and
						// clears the grid until the load finishes. hasFolderGened is already true,
						// so folders are not rebuilt.
						if (selectFolderIndex == 0) {
							setChoosedImageViewCount(0);
							getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
							titleTv.setText(R.string.camerasdk_album_all);
							photoPickerAdapter.setShowCamera(isShowCamera);
							photoPickerAdapter.setData(null);
						} else {
							// Other folders show their cached image list from the first scan, with
							// no new query.
							FolderInfo folder = mFolderAdapter.getItem(selectFolderIndex);
							if (null != folder) {
								// The finish count resets to 0 here even though selectedList is
								// handed to the adapter again below.
								setChoosedImageViewCount(0);
								photoPickerAdapter.setData(folder.imageInfos);
								titleTv.setText(folder.name);
								if (selectedList != null && selectedList.size() > 0){
									photoPickerAdapter.setSelectedList(selectedList);
								}
							}
						}
						photoPickerGv.smoothScrollToPosition(0);//滑动到第一项

					}
				}, 100);
			}
		});

		mpopupWindow.setContentView(contentView);
		// A semi-transparent black background covers the screen area below the list.
		mpopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mpopupWindow.showAsDropDown(v);
		AppUtils.updateLeftView(titleTv, R.drawable.unmoment_add_seclect_top);
		// Switches the title's left drawable back to the closed-state icon, whether the popup
		// closed by selection or by an outside tap.
		mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				AppUtils.updateLeftView(titleTv, R.drawable.unmoment_add_seclect);
			}
		});

	}

	/**
	 * Position of the folder currently shown. It starts at 0, which matches the initial full-image
	 * load.
	 */
	private int selectFolderIndex = 0;
}
