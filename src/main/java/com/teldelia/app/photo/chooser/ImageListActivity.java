/*
 * This second picker screen receives a list of paths in extra_images and a title in extra_title,
 * and shows the paths as a thumbnail grid. A tap returns that path to the caller as extra_path
 * with RESULT_OK and finishes the screen.
 */
package com.teldelia.app.photo.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.kline.R;

import java.util.ArrayList;

public class ImageListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ArrayList<String> imagePaths = new ArrayList<String>();
	private GridView imageGrid = null;
	private ImageDetailAdapter imageAdapter = null;

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = this.getIntent().getStringExtra("extra_title");
		// When the title is missing or empty, whatever title the base activity set stays in place.
		if (!TextUtils.isEmpty(title)) {
			this.setTitleText(title);
		}

		// Without the extra, no adapter is set and the grid stays empty.
		if (getIntent().hasExtra("extra_images")) {
			imagePaths = getIntent().getStringArrayListExtra(
					"extra_images");
			showImages(imagePaths);
		}
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, group, false);
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		this.imageGrid = (GridView) inflater.inflate(
				R.layout.activity_image_chooser_list, container, false);
		// The shared ImageLoader is paused during touch scrolling and flinging and resumed when
		// the grid goes idle.
		this.imageGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		return imageGrid;
	}

	private void showImages(ArrayList<String> paths) {
		imageAdapter = new ImageDetailAdapter(this, paths, this.imageGrid);
		this.imageGrid.setAdapter(imageAdapter);
		this.imageGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The path is read from the same list that was handed to the adapter, so the grid position
		// and the list index match.
		String path = imagePaths.get(position);
		Intent i = new Intent();
		i.putExtra("extra_path", path);
		this.setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the base teardown, this kills the current app process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
