/*
 * initData starts the picker chosen by EXTRA_TYPE, and each result comes back through
 * onActivityResult, which copies the returned content into the cache and appends it to medias. The
 * grid adapter reads that same medias list, so a notify after each result is enough to show new
 * items. Vote options are plain EditTexts added to voteLl. publish reads the trimmed text and the
 * non-blank options, checks them, and hands them to the presenter together with medias and the
 * keyboard id extra.
 */
package io.welvonix.game.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.luck.picture.lib.entity.LocalMedia;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Vote;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;
import io.welvonix.game.ui.holder.ImageChooseHolder;
import io.welvonix.game.ui.presenter.PublishFeedPresenter;
import io.welvonix.game.view.PublishFeedView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a post: text, picked images (or a video), vote options, and the keyboard it came with.
 * It opens on the picker the home screen asked for: 1 the gallery, 2 the camera, 3 a video
 * recording. "发布" hands everything to PublishFeedPresenter, which announces the upload and
 * closes this screen.
 */
public class PostImageActivity extends BaseActivity implements PublishFeedView {
    /**
     * Read once in initData, defaulting to 1 (the gallery); the value is also the request code of
     * the first picker.
     */
    public static final String EXTRA_TYPE = "io.welvonix.game.open.next.type";
    /**
     * Passed unchanged to publishFeed; getStringExtra gives null when the caller set no keyboard.
     */
    public static final String EXTRA_KEYBOARD_ID = "io.welvonix.game.post.keyboard.id";

    private EditText textEt;
    private LinearLayout voteLl;
    /**
     * Shared with imageAdapter as its items; it only grows across picks, since nothing here
     * removes from it.
     */
    private final List<LocalMedia> medias = new ArrayList<>();
    private BaseRVAdapter<LocalMedia> imageAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return new PublishFeedPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_image;
    }

    @Override
    protected void initViews() {
        setTitleBar(getString(R.string.publish_title), getString(R.string.publish_send));
        findViewById(R.id.base_title_right).setOnClickListener(v -> publish());
        textEt = findViewById(R.id.post_text_et);
        voteLl = findViewById(R.id.post_vote_ll);
        imageAdapter = new BaseRVAdapter<LocalMedia>(this) {
            {
                // The instance initializer points the adapter at medias, so additions here need
                // only notifyDataSetChanged to appear.
                items = medias;
            }

            @Override
            protected BaseRVHolder<LocalMedia> createHolder(ViewGroup parent, int viewType) {
                return new ImageChooseHolder(context, parent);
            }
        };
        RecyclerView imagesRv = findViewById(R.id.post_images_rv);
        imagesRv.setLayoutManager(new GridLayoutManager(this, 3));
        imagesRv.setAdapter(imageAdapter);
        // This button always opens the gallery (type 1), whatever picker the screen opened with.
        findViewById(R.id.post_add_image_tv).setOnClickListener(v -> pick(1));
        findViewById(R.id.post_add_option_tv).setOnClickListener(v -> {
            // Each option is a bare EditText, because publish casts every child of voteLl to
            // EditText.
            EditText option = new EditText(this);
            option.setHint(R.string.publish_option_hint);
            voteLl.addView(option);
        });
    }

    @Override
    public void initData() {
        pick(getIntent().getIntExtra(EXTRA_TYPE, 1));
    }

    private void pick(int type) {
        Intent intent;
        // Any type other than 2 or 3 opens the gallery, so 0 or 5 behave like 1.
        if (type == 2) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else if (type == 3) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // onActivityResult does not check the request code, so all three pickers share one result
        // path.
        startActivityForResult(intent, type);
    }

    /** The picked files are copied into the cache, named with their type's suffix (the upload key takes it). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty answer leaves medias untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // A multiple selection arrives as ClipData, and each URI is copied in order.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    addMedia(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addMedia(data.getData());
            } else {
                // the camera without an output file answers a thumbnail
                File file = newFile("jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                medias.add(new LocalMedia(file.getPath(), "image/jpeg"));
            }
        } catch (IOException e) {
            // A failed copy ends the loop, but files already copied stay in medias.
            showError(getString(R.string.publish_read_failed));
        }
        // This runs after a failure too, so items copied before it still appear.
        imageAdapter.notifyDataSetChanged();
    }

    private void addMedia(Uri uri) throws IOException {
        // The MIME type comes from the resolver; otherwise it is guessed from the file name in the
        // URI path.
        String type = getContentResolver().getType(uri);
        if (type == null) {
            type = java.net.URLConnection.guessContentTypeFromName(uri.getPath());
        }
        // The suffix is the text after '/', e.g. "image/png" gives post_<nanos>.png.
        File file = newFile(type.substring(type.indexOf('/') + 1));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // Without REPLACE_EXISTING, Files.copy throws if the target exists, so every target
            // name must be new.
            Files.copy(in, file.toPath());
        }
        medias.add(new LocalMedia(file.getPath(), type));
    }

    private File newFile(String suffix) {
        return new File(getCacheDir(), "post_" + System.nanoTime() + "." + suffix);
    }

    private void publish() {
        String text = textEt.getText().toString().trim();
        List<Vote> votes = new ArrayList<>();
        // Blank option fields are skipped: three fields with one filled give one vote, which is
        // then refused.
        for (int i = 0; i < voteLl.getChildCount(); i++) {
            String option = ((EditText) voteLl.getChildAt(i)).getText().toString().trim();
            if (!option.isEmpty()) {
                Vote vote = new Vote();
                vote.content = option;
                votes.add(vote);
            }
        }
        // the server takes no empty post and no vote of a single option
        if (text.isEmpty() && medias.isEmpty()) {
            // Votes alone do not count: empty text with no media is refused even when options are
            // filled.
            showError(getString(R.string.publish_empty));
        } else if (votes.size() == 1) {
            showError(getString(R.string.publish_vote_two));
        } else {
            ((PublishFeedPresenter) presenter).publishFeed(text, medias, votes, getIntent().getStringExtra(EXTRA_KEYBOARD_ID), this);
        }
    }
}
