package io.welvonix.game.ui.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.welvonix.game.R;
import io.welvonix.game.api.FileSaver;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.entity.GameSegment;
import io.welvonix.game.model.request.GameBody;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.presenter.GamePresenter;
import io.welvonix.game.view.GameDetailView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The user's record of one game, through GamePresenter: a rank from the game's ranks and a
 * screenshot. Sending it adds the game to the user's games (or replaces the latest record) and
 * posts the GameEvent that HomeFragment reloads its games on.
 */
public class GameActivity extends BaseActivity implements GameDetailView {
    public static final String EXTRA_INFO = "io.welvonix.game.ui.activity.game.info";
    private static final int REQUEST_PICK = 1;

    private GameInfo info;
    private GamePresenter gamePresenter;
    private RadioGroup segments;
    private ImageView shot;
    private String shotPath;

    @Override
    protected BasePresenter createPresenter() {
        gamePresenter = new GamePresenter(this);
        return gamePresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void initViews() {
        // A missing extra throws on info.game just below.
        info = (GameInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        setTitleBar(info.game.name, "");
        segments = findViewById(R.id.feedcore_game_segments);
        shot = findViewById(R.id.feedcore_game_shot);
        // ACTION_GET_CONTENT returns a content Uri, which onActivityResult copies.
        shot.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK));
        findViewById(R.id.feedcore_game_submit).setOnClickListener(v -> submit());
    }

    /** Loads the ranks with the user's own record of the game, which tells whether there is one to replace. */
    @Override
    public void initData() {
        gamePresenter.setGameInfo(info);
        gamePresenter.loadGameSegment(info.game.id, true);
    }

    @Override
    public void showGameInfo(GameInfo info) {
        // Replaces the extra's info; submit decides replace-or-add from this object's game_stats.
        this.info = info;
    }

    @Override
    public void showGameSegment(GameSegment segment) {
        // Cleared first so a reload doesn't list the ranks twice. Any checked rank is lost with
        // them.
        segments.removeAllViews();
        for (GameSegment.Segment s : segment.segments) {
            RadioButton button = new RadioButton(this);
            // The button text is what submit sends as segment.
            button.setText(s.name);
            segments.addView(button);
        }
    }

    @Override
    public void showLoadError(String msg) {
        showError(msg);
    }

    @Override
    public void onActionDone() {
        finish();
    }

    /** The uploader takes a file path, so the picked picture is copied into the cache. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            // The same file for every pick, so only the latest picture is kept.
            File file = new File(getCacheDir(), "game_record.jpg");
            try {
                // If the Uri can't be opened, shotPath keeps its earlier value, or null.
                FileSaver.save(getContentResolver().openInputStream(data.getData()), file.getPath());
            } catch (FileNotFoundException e) {
                showError("无法读取这张图片");
                return;
            }
            // Set only after the copy; submit refuses while this is null.
            shotPath = file.getPath();
            ImageLoader.load(this, shotPath, shot);
        }
    }

    private void submit() {
        // With nothing checked the id is -1, and findViewById returns null.
        RadioButton checked = findViewById(segments.getCheckedRadioButtonId());
        if (checked == null || shotPath == null) {
            showError("请选择段位和战绩截图");
            return;
        }
        GameBody body = new GameBody();
        body.game_data = new GameBody.GameData();
        body.game_data.segment = checked.getText().toString();
        // A mutable list holding the one local path; the uploader takes file paths.
        body.game_data.upload_urls = new ArrayList<>(Collections.singletonList(shotPath));
        // a game with records gets its latest one replaced; otherwise the record is added
        gamePresenter.submitGame(this, info.game.id, body, info.game_stats != null && !info.game_stats.isEmpty());
    }
}
