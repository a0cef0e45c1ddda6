/*
 * Runs with no presenter. The caller's title extra, or a default string when it is absent, goes
 * into the title bar beside a done label, and the text extra prefills the field. Tapping the title
 * bar's right button is the only way to hand text back.
 */
package io.welvonix.game.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import io.welvonix.game.R;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;

/** Writes one phrase (a new one, or the text extra edited) and returns it as the result extra. */
public class AddTextActivity extends BaseActivity {
    /**
     * Extra keys are the class name plus a suffix; callers must use these constants both to pass
     * values and to read the result.
     */
    public static final String TITLE = "io.welvonix.game.ui.activity.AddTextActivity.title";
    public static final String TEXT = "io.welvonix.game.ui.activity.AddTextActivity.text";
    public static final String RESULT = "io.welvonix.game.ui.activity.AddTextActivity.result";

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_text;
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra(TITLE);
        setTitleBar(title != null ? title : getString(R.string.add_text_title), getString(R.string.add_text_done));
        EditText textEt = findViewById(R.id.add_text_et);
        textEt.setText(getIntent().getStringExtra(TEXT));
        findViewById(R.id.base_title_right).setOnClickListener(v -> {
            // Only this button sets a result; leaving by Back gives the caller RESULT_CANCELED
            // with no data.
            setResult(RESULT_OK, new Intent().putExtra(RESULT, textEt.getText().toString().trim()));
            finish();
        });
    }
}
