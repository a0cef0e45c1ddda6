/*
 * loadCurrentUser is answered by showUser, which keeps the user object and only then wires the
 * save and avatar taps. Both taps therefore work on that same object. A picked avatar is copied
 * into the cache and uploaded, and onImageUploaded writes the returned URL into the kept user, so
 * the next save sends it. After a save, reloadUser fetches the user again; that call passes
 * through showUser once more and binds the listeners again.
 */
package io.welvonix.game.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import io.welvonix.game.R;
import io.welvonix.game.api.FileSaver;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.presenter.ProfilePresenter;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.view.ProfileView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Edits the signed-in user's name and avatar. Once the user is loaded the avatar can be tapped
 * (a picked image is uploaded at once) and "save" sends both.
 */
public class ProfileEditActivity extends BaseActivity implements ProfileView {
    private static final int PICK_AVATAR = 1;
    private ImageView avatarIv;
    private EditText nameEt;
    /**
     * Stays null until showUser; every handler that reads it is set only inside showUser.
     */
    private PostUser user;

    @Override
    protected BasePresenter createPresenter() {
        return new ProfilePresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_edit;
    }

    @Override
    protected void initViews() {
        setTitleBar(getString(R.string.mine_edit), "");
        avatarIv = findViewById(R.id.profile_avatar_iv);
        nameEt = findViewById(R.id.profile_name_et);
    }

    @Override
    public void initData() {
        ((ProfilePresenter) presenter).loadCurrentUser();
    }

    @Override
    public void showUser(PostUser user) {
        this.user = user;
        nameEt.setText(user.name);
        ImageLoader.load(this, user.avatar_url, avatarIv);
        // The save action appears only once a user has loaded.
        setTitleBar(getString(R.string.mine_edit), getString(R.string.mine_save));
        findViewById(R.id.base_title_right).setOnClickListener(v -> {
            // Only the name is taken from the form; the other fields of the loaded object go back
            // as they came.
            user.name = nameEt.getText().toString().trim();
            ((ProfilePresenter) presenter).saveUser(user);
        });
        avatarIv.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_AVATAR || resultCode != RESULT_OK || data == null) {
            return;
        }
        // the uploader reads a file path, so the picked content is copied into the cache first
        File file = new File(getCacheDir(), "avatar.jpg");
        try {
            // openInputStream throws FileNotFoundException when the URI cannot be opened; the
            // message is shown and nothing is uploaded. Every pick writes to the same cache path,
            // avatar.jpg.
            FileSaver.save(getContentResolver().openInputStream(data.getData()), file.getPath());
        } catch (FileNotFoundException e) {
            showError(e.getMessage());
            return;
        }
        ((ProfilePresenter) presenter).uploadImage(0, file.getPath(), 0);
    }

    @Override
    public void onImageUploaded(String url, String path, int index) {
        // The new URL lives only in the kept user until save is tapped.
        user.avatar_url = url;
        ImageLoader.load(this, url, avatarIv);
    }

    /** Saved: the user is shown again as the server now has it. */
    @Override
    public void reloadUser() {
        ToastUtils.show(getString(R.string.mine_saved));
        ((ProfilePresenter) presenter).loadCurrentUser();
    }
}
