/*
 * Shows a user's profile in a dialog: coin and medal counts, avatar, nickname, level bar, and win
 * and fail stats for two game modes. The arguments carry the User and an edit flag. A
 * UserInfoPresenter for that user loads a DetailUser, and showUserDetail uses it to fill the
 * views. Only when editing is allowed and the user equals the session user can the nickname be
 * edited and the avatar replaced. A new avatar goes through picking, cropping to a 640x640 file, a
 * local preview and an upload. Successful updates set dataChanged, and dismissal then sets result
 * code 3.
 */
package com.teldelia.app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.teldelia.app.model.entity.DetailUser;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.path.CachePaths;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.UserInfoPresenter;
import com.teldelia.app.view.UserDetailView;
import com.teldelia.app.ui.viewholder.ViewHolderBase;
import com.teldelia.app.ui.views.GameLevelBar;
import com.teldelia.app.ui.views.gesture.SimpleTextWatcher;
import com.teldelia.app.util.AvatarImageLoader;
import com.teldelia.app.util.AvatarUploader;
import com.teldelia.app.util.BitmapUtil;
import com.teldelia.app.util.ImageIntentUtil;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.StringUtil;
import com.teldelia.app.util.UriUtil;
import com.teldelia.app.util.UserDisplayUtil;
import com.teldelia.app.util.UserSession;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.kline.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserDialog extends LoadingDialogFragment implements View.OnClickListener, UserDetailView {
  /**
   * Argument keys, written by newInstance and read back in onCreate.
   */
  private static final String KEY_USER = "key_user";
  private static final String KEY_EDIT = "key_edit";
  private User user;
  private TextView tvCoin;
  private TextView tvGold;
  private TextView tvSilver;
  private TextView tvCopper;

  private UserHeaderViewHolder headerHolder;
  private UserGameViewHolder pkHolder;
  private UserGameViewHolder exeHolder;
  private boolean isSelf;
  private UserInfoPresenter presenter;
  /**
   * Set by the presenter's success callbacks and read in onDismiss.
   */
  private boolean dataChanged = false;
  private boolean editable;
  /**
   * Null until the presenter delivers the detail. The nickname watcher does nothing while it is
   * null, and afterwards it holds the last nickname sent.
   */
  private User detailUser;

  /**
   * Create the dialog only through this method: onCreate reads both values from the arguments, and
   * a fragment without arguments would fail there.
   */
  public static UserDialog newInstance(User user, boolean editable) {
    UserDialog dialog = new UserDialog();
    Bundle bundle = new Bundle();
    bundle.putSerializable(KEY_USER, user);
    bundle.putBoolean(KEY_EDIT, editable);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    user = (User) bundle.getSerializable(KEY_USER);
    editable = bundle.getBoolean(KEY_EDIT);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitle("个人主页");
    // Equality with the session user decides isSelf, which also gates onActivityResult.
    isSelf = UserSession.getInstance().getUser().equals(user);
    // setEditMode uses headerHolder, which bindViews builds when the content view is created, so
    // that view must already exist here.
    setEditMode(editable && isSelf);
  }

  @Override
  protected BasePresenter createPresenter() {
    // Also kept in a field so the edit paths can call updateNickname and updatePicture and check
    // isLoaded.
    presenter = new UserInfoPresenter(user);
    return presenter;
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_user, container, false);
    bindViews(view);
    return view;
  }

  private void setEditMode(boolean isEditMode) {
    if (isEditMode) {
      // In edit mode the avatar area routes clicks to onClick. Outside edit mode it gets no
      // listener, so taps on it do nothing.
      headerHolder.vAvatar.setOnClickListener(this);
      headerHolder.tvEdit.setVisibility(View.VISIBLE);
      headerHolder.ivEdit.setVisibility(View.VISIBLE);
      headerHolder.edtNickname.addTextChangedListener(new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          super.onTextChanged(s, start, before, count);
          if (s != null) {
            // Compared untrimmed, then trimmed, with the nickname loaded or sent last. No update
            // is sent until the detail has loaded.
            if (detailUser != null && !detailUser.nickname.equals(s.toString())) {
              // Example: the stored nickname is "Tom" and the field becomes "Tom ". The raw text
              // differs, but it trims to "Tom", which is equal, so nothing is sent.
              String nickname = s.toString().trim();
              if (isValidNickname(nickname)) {
                if (!nickname.equals(detailUser.nickname)) {
                  presenter.updateNickname(nickname);
                  detailUser.nickname = nickname;
                }
              }
            }
          }
        }
      });
    } else {
      headerHolder.tvEdit.setVisibility(View.GONE);
      headerHolder.ivEdit.setVisibility(View.GONE);
    }
  }

  private void bindViews(View view) {
    tvCoin = ViewFinder.findView(view, R.id.user_page_coin);
    tvGold = ViewFinder.findView(view, R.id.user_page_gold);
    tvSilver = ViewFinder.findView(view, R.id.user_page_silver);
    tvCopper = ViewFinder.findView(view, R.id.user_page_copper);

    View headerView = ViewFinder.findView(view, R.id.user_page_user);
    View pkView = ViewFinder.findView(view, R.id.user_page_pk);
    View exeView = ViewFinder.findView(view, R.id.user_page_exe);
    headerHolder = new UserHeaderViewHolder(headerView);
    pkHolder = new UserGameViewHolder(pkView);
    exeHolder = new UserGameViewHolder(exeView);

    // The two game rows share one holder type and differ only in the label set here.
    pkHolder.tvGameName.setText("PK场");
    exeHolder.tvGameName.setText("练习场");
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.user_page_avatar_layout) {
      // Picking is allowed only after the presenter reports the detail as loaded.
      if (presenter.isLoaded()) {
        ImageIntentUtil.pickImage(getActivity(), true);
      }
    }
  }

  private void bindUser(DetailUser detailUser) {
    // The nickname field accepts input only under the same condition that setEditMode used.
    headerHolder.edtNickname.setEnabled(editable && isSelf);

    tvCoin.setText(String.valueOf(detailUser.coin));
    tvGold.setText(String.valueOf(detailUser.medal_gold));
    tvSilver.setText(String.valueOf(detailUser.medal_silver));
    tvCopper.setText(String.valueOf(detailUser.medal_copper));

    AvatarImageLoader.displayLargeAvatar(headerHolder.ivAvatar, detailUser.picture);
    UserDisplayUtil.setAvatarBorder(headerHolder.ivAvatar, detailUser, true);
    UserDisplayUtil.setVipNameColor(headerHolder.edtNickname, detailUser);
    // setText fires the nickname watcher, but detailUser already holds this nickname, so no update
    // is sent.
    headerHolder.edtNickname.setText(detailUser.nickname);
    headerHolder.tvLvl.setText(UserDisplayUtil.formatLevel(detailUser));
    headerHolder.lvlBar.setProgress(detailUser.exp_up_need, detailUser.exp_current);

    bindGameStats(pkHolder, detailUser.pk_win_count, detailUser.pk_fail_count);
    bindGameStats(exeHolder, detailUser.single_win_count, detailUser.single_fail_count);
  }

  private void bindGameStats(UserGameViewHolder gameViewHolder, long winCount, long failCount) {
    // The sum == 0 case avoids 0 / 0.0, which would give NaN. Example: 3 wins and 1 fail give 3 /
    // 4.0 = 0.75, which is formatted with 1 as the second argument.
    long sum = winCount + failCount;
    String percent;
    if (sum == 0) {
      percent = "0%";
    } else {
      percent = NumberFormatter.formatRatioAsPercent(winCount / (sum * 1.0), 1);
    }
    gameViewHolder.tvSuccessRate.setText(percent);
    gameViewHolder.tvSuccess.setText(String.valueOf(winCount));
    gameViewHolder.tvFail.setText(String.valueOf(failCount));
  }

  /**
   * Rejects blank or empty input and anything longer than 20 chars, then checks each character.
   */
  private boolean isValidNickname(String nickname) {
    if (StringUtil.isBlank(nickname)) {
      return false;
    } else if (StringUtil.isEmptyOrNull(nickname)) {
      return false;
    } else if (nickname.length() > 20) {
      return false;
    } else {
      Pattern p = Pattern.compile("[a-zA-Z0-9\u4E00-\u9FA5]");
      Matcher m = p.matcher(nickname);
      for (int i = 0; i < nickname.length(); i++) {
        if (!m.find()) {
          return false;
        }
      }
      return true;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Result code 3 is set before the base dismissal runs, and only after a nickname or picture
    // update has succeeded.
    if (dataChanged) {
      setResultCode(3);
    }
    super.onDismiss(dialog);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (isSelf) {
      // Cancelled picks and crops are ignored.
      if (resultCode == Activity.RESULT_OK) {
        // Every branch except 515 starts a crop into CachePaths.AVATAR_CROP with request code 515.
        // Branch 515 then handles the cropped file.
        switch (requestCode) {
          case 513:
            if (data != null) {
              Uri source = data.getData();
              // The Uri from 513 must resolve to a file path. If it doesn't, a tip asks the user
              // to retry and nothing is cropped.
              String path = UriUtil.getFilePath(getActivity(), source);
              if (path == null) {
                showTip(R.string.select_picture_error_please_retry);
              } else {
                Uri destination = Uri.fromFile(new File(CachePaths.AVATAR_CROP));
                cropImage(ImageIntentUtil.getFileUri(getActivity(), path), destination, 640, 640, 515);
              }
            }
            break;
          case 517: {
            // Branch 517 reads the path from the "extra_path" extra instead of the Uri in data.
            String path = data.getStringExtra("extra_path");
            Uri destination = Uri.fromFile(new File(CachePaths.AVATAR_CROP));
            cropImage(ImageIntentUtil.getFileUri(getActivity(), path), destination, 640, 640, 515);
            break;
          }
          case 515:
            // The crop was written to CachePaths.AVATAR_CROP, so that file is previewed and
            // uploaded.
            updateAvatar(CachePaths.AVATAR_CROP);
            break;
          case 514:
            if (data != null) {
              Uri source = data.getData();
              Uri destination = Uri.fromFile(new File(CachePaths.AVATAR_CROP));
              // Branch 514 crops the returned Uri directly, with no path lookup.
              cropImage(source, destination, 640, 640, 515);
            }
            break;
        }
      }
    }
  }

  private void cropImage(Uri source, Uri destination, int outputX, int outputY, int requestCode) {
    // If the standard crop throws any exception, cropImageCustom runs with the same arguments.
    try {
      ImageIntentUtil.cropImage(getActivity(), source, destination, outputX, outputY, requestCode);
    } catch (Exception e) {
      ImageIntentUtil.cropImageCustom(getActivity(), source, destination, outputX, outputY, requestCode);
    }
  }

  private void updateAvatar(final String path) {
    // Loads the cropped file synchronously on the calling thread and rounds its corners with four
    // times the large avatar radius dimension. The result is shown before the upload starts.
    Bitmap bitmap = BitmapUtil.roundCorners(com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(ImageIntentUtil.getUriFromPath(path)), getActivity().getResources().getDimensionPixelSize(R.dimen.avatar_img_round_large) * 4);
    headerHolder.ivAvatar.setImageBitmap(bitmap);
    // The upload reads CachePaths.AVATAR_CROP. On success a non-null picture goes to the
    // presenter, and its success callback sets dataChanged. On failure nothing happens and the
    // local preview stays.
    AvatarUploader.uploadAvatar(CachePaths.AVATAR_CROP, new AvatarUploader.UploadCallback() {
      @Override
      public void onSuccess(String picture) {
        if (picture != null) {
          presenter.updatePicture(picture);
        }
      }

      @Override
      public void onFailure() {

      }
    });
  }

  @Override
  public void showUserDetail(DetailUser user) {
    detailUser = user;
    bindUser(user);
  }

  @Override
  public void showNicknameUpdated(HttpResponse response) {
    // Set only on success. The failure callbacks leave dataChanged as it was.
    dataChanged = true;
  }

  @Override
  public void showNicknameFailed(HttpResponse response) {
  }

  @Override
  public void showPictureUpdated(HttpResponse response) {
    dataChanged = true;
  }

  @Override
  public void showPictureFailed(HttpResponse response) {

  }

  /**
   * Its ids and field types match those assigned by UserDialog$UserHeaderViewHolder$$ViewBinder.
   */
  static class UserHeaderViewHolder extends ViewHolderBase {
    @Bind(R.id.user_page_avatar_layout)
    View vAvatar;
    @Bind(R.id.user_page_avatar_edit_text)
    TextView tvEdit;
    @Bind(R.id.user_page_edit_iv)
    ImageView ivEdit;
    @Bind(R.id.user_page_avatar_iv)
    ImageView ivAvatar;
    @Bind(R.id.user_page_nickname_tv)
    EditText edtNickname;
    @Bind(R.id.user_page_lvl_tv)
    TextView tvLvl;
    @Bind(R.id.user_page_bar)
    GameLevelBar lvlBar;

    public UserHeaderViewHolder(View view) {
      super(view);
    }
  }

  static class UserGameViewHolder extends ViewHolderBase {
    @Bind(R.id.user_game_tv)
    TextView tvGameName;
    @Bind(R.id.user_success_rate_tv)
    TextView tvSuccessRate;
    @Bind(R.id.user_success_tv)
    TextView tvSuccess;
    @Bind(R.id.user_fail_tv)
    TextView tvFail;

    public UserGameViewHolder(View view) {
      super(view);
    }
  }
}
