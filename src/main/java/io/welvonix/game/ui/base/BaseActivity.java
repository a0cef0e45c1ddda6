package io.welvonix.game.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import io.welvonix.game.R;
import io.welvonix.game.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens. onCreate puts getLayoutId() under a title bar (unless hasTitleBar() says
 * no), binds the views, then calls initStatusBar, createPresenter, initViews, initData and
 * initContent in that order. Every presenter is detached when the screen is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Made by createPresenter during onCreate; detached in onDestroy.
     */
    protected BasePresenter presenter;
    private final List<BasePresenter> boundPresenters = new ArrayList<>();
    private TextView titleText;
    private TextView titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasTitleBar()) {
            setContentView(R.layout.base_activity_title);
            // The screen's own layout is attached inside the title bar's content frame.
            getLayoutInflater().inflate(getLayoutId(), findViewById(R.id.base_content));
            titleText = findViewById(R.id.base_title_text);
            titleRight = findViewById(R.id.base_title_right);
            // The back arrow just finishes the screen.
            findViewById(R.id.base_title_back).setOnClickListener(v -> finish());
        } else {
            setContentView(getLayoutId());
        }
        // Binds after either branch, so views from the inner layout and the title bar are both
        // found.
        ButterKnife.bind(this);
        initStatusBar();
        // Made before initViews, so initViews, initData and initContent can use it.
        presenter = createPresenter();
        initViews();
        initData();
        initContent();
    }

    /** The screen's presenter, or null for none. */
    protected abstract BasePresenter createPresenter();

    protected abstract int getLayoutId();

    public boolean hasTitleBar() {
        return true;
    }

    protected void initStatusBar() {
    }

    protected void initViews() {
    }

    public void initData() {
    }

    public void initContent() {
    }

    /** Sets the title and the right-hand text of the title bar; an empty right text hides it. */
    protected void setTitleBar(String title, String right) {
        // Only for screens with a title bar; otherwise titleText is null.
        titleText.setText(title);
        titleRight.setText(right);
        titleRight.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
    }

    /** Ties a presenter made outside createPresenter to this screen, so it is detached with it. */
    protected void bindPresenter(BasePresenter presenter) {
        // May be called more than once; each presenter added is detached once in onDestroy.
        boundPresenters.add(presenter);
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy(); requests are cancelled and views dropped while the
        // screen still exists.
        if (presenter != null) {
            presenter.detachView();
        }
        for (BasePresenter p : boundPresenters) {
            p.detachView();
        }
        super.onDestroy();
    }
}
