/*
 * Edits a single phrase list. loadPage asks FastKeyboardPresenter for it, and showKeyboard shows
 * the contents of its first category's first session. keyboardDetail is the local copy of that
 * list. Each successful add, edit or delete callback changes both the adapter and this copy, then
 * saveKeyboard writes the whole copy as JSON to ContentCache and sets the keyboard.change flag.
 * Adding and editing go through AddTextActivity for a result: the request code tells the two
 * apart, and editingEvent remembers which row is being edited. A trial user with a type 3 list, or
 * an empty list, triggers a request to create a type 4 copy, and only type 4 lists are editable.
 */
package io.welvonix.game.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.welvonix.game.R;
import io.welvonix.game.view.PhraseView;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.post.ContentBody;
import io.welvonix.game.model.entity.post.CreateKeyboardBody;
import io.welvonix.game.model.event.DelFastKeyboardEvent;
import io.welvonix.game.model.event.EditFastKeyboardEvent;
import io.welvonix.game.model.event.LoginEvent;
import io.welvonix.game.ui.presenter.FastKeyboardPresenter;
import io.welvonix.game.ui.activity.AddTextActivity;
import io.welvonix.game.ui.adapter.PhraseAdapter;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.utils.ContentCache;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.utils.UserSession;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhraseFragment extends BaseFragment implements PhraseView, RecycleViewHelper.OnLoadListener {

    @Bind(R.id.list_rv)
    RecyclerView listRv;

    @Bind(R.id.list_srf)
    SwipeRefreshLayout listSrf;

    private LinearLayoutManager layoutManager;

    private PhraseAdapter adapter;

    private RecycleViewHelper recycleViewHelper;

    /**
     * Null until showKeyboard accepts a loaded list or showCreatedKeyboard supplies one. The
     * content callbacks below skip their model update while it is null.
     */
    private FKeyboardDetail keyboardDetail;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected FastKeyboardPresenter newPresenter() {
        return new FastKeyboardPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phrase;
    }

    @Override
    public void initView() {
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new PhraseAdapter(getContext());
        recycleViewHelper = new RecycleViewHelper(getContext(), listRv, adapter, layoutManager, listSrf, this);
    }

    /**
     * Starts the first load right away; loadPage ignores the page and asks for the same list every
     * time.
     */
    @Override
    protected void loadData() {
        recycleViewHelper.onRefresh();
    }

    /**
     * The delete request body carries only the content path, serialized by Gson. Nothing is sent
     * unless checkLogin passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelFastKeyBoard(DelFastKeyboardEvent event) {

        ContentBody model = new ContentBody();

        model.setPath(event.path);

        String message = new Gson().toJson(model);

        if (UserSession.checkLogin(getContext())) {
            ((FastKeyboardPresenter) presenter).deleteKeyboardContent(event.id, message, event.position);
        }
    }

    /**
     * 正在编辑的一条快速键盘文字
     */
    private EditFastKeyboardEvent editingEvent = null;

    /**
     * Remembers the event so onActivityResult can send its id, position and path with the edited
     * text. It then opens AddTextActivity with an edit title and the current text prefilled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditFastKeyBoard(final EditFastKeyboardEvent event) {
        editingEvent = event;

        Intent intent = new Intent(getContext(), AddTextActivity.class);
        intent.putExtra("io.welvonix.game.ui.activity.AddTextActivity.title", getString(R.string.edit_sentence));
        intent.putExtra("io.welvonix.game.ui.activity.AddTextActivity.text", event.text);
        startActivityForResult(intent, REQUEST_EDIT_PHRASE);
    }


    /**
     * The -2 argument is fixed, and the helper's page and pageSize are unused, since showKeyboard
     * treats one response as the whole list.
     */
    @Override
    public void loadPage(int page, int pageSize) {
        ((FastKeyboardPresenter) presenter).loadFastKeyboard(-2);
    }

    @Override
    public void showKeyboard(FKeyboardDetail model) {
        // A null list, or one without categories, is ignored entirely, and any earlier
        // keyboardDetail stays in place.
        if (model != null && model.getCategories() != null) {
            keyboardDetail = model;
            // Only index 0 of categories and of sessions is shown and edited; the other methods
            // here read the same path.
            List<FKeyboardContent> contents = keyboardDetail.getCategories().get(0).getSessions().get(0).getContents();

            recycleViewHelper.setData(contents);

            listSrf.setRefreshing(false);

            recycleViewHelper.setFooterState(RecycleViewHelper.STATE_END);

            if (model.getKeyboard_type() == 4) {
                adapter.setEditable(true);
            } else {
                adapter.setEditable(false);
            }

            // The loaded list is cached before either create request below is sent.
            saveKeyboard();

            // Example: a trial user with a type 3 list sends one create request for a type 4 copy,
            // whether or not the list is empty. Any other user with an empty list takes the second
            // branch. A type 4 list with items sends none.
            if (UserSession.isTrial() && model.getKeyboard_type() == 3) {

                // 山寨到快键盘
                CreateKeyboardBody body = new CreateKeyboardBody();
                body.setKeyboard_id(keyboardDetail.getId());
                body.setKeyboard_type(4);
                body.setName("type 4 keyboard");
                body.setUser_id(UserSession.getUserId());

                String message = new Gson().toJson(body);

                ((FastKeyboardPresenter) presenter).createKeyboard(message);

            } else if (contents.size() == 0) {
                // 键盘为空的默认备用
                CreateKeyboardBody body = new CreateKeyboardBody();
                body.setKeyboard_id(keyboardDetail.getId());
                body.setKeyboard_type(4);
                body.setName("type 4 keyboard");
                body.setUser_id(UserSession.getUserId());

                String message = new Gson().toJson(body);

                ((FastKeyboardPresenter) presenter).createKeyboard(message);
            }


        }
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onLoadFailed(String msg) {
        ToastUtils.showErrorToast(msg);
        recycleViewHelper.setLoadingFinished(true);
    }

    /**
     * Removes the entry at viewPos from the model first, caches it, then removes the same row from
     * the adapter. Adapter positions must therefore match the contents list index for the right
     * phrase to go.
     */
    @Override
    public void showContentDeleted(int viewPos) {
        if (keyboardDetail != null) {
            // 当前操作的内容
            keyboardDetail.getCategories().get(0).getSessions().get(0).getContents().remove(viewPos);

            saveKeyboard();

            adapter.removeItem(viewPos);
        }
    }

    /**
     * Writes the whole keyboardDetail as JSON under the fixed fastKeyboardId key and raises
     * keyboard.change.
     */
    private void saveKeyboard() {
        // 本地快键盘自动更新一下
        Gson gson = new Gson();

        ContentCache.getInstance(getContext())
                .put("fastKeyboardId", gson.toJson(keyboardDetail));

        PreferenceHelper.putBoolean("keyboard.change", true);
    }

    @Override
    public void showContentDeleteError() {
        ToastUtils.showErrorToast("删除失败");
    }

    /**
     * Edits the row in place through the adapter item, then swaps the model entry by removing it
     * and re-inserting at pos. For example, contents [a, b, c] with pos 1 becomes [a, model, c].
     */
    @Override
    public void showContentSaved(int pos, FKeyboardContent model) {
        // 首先修改UI数据
        if (keyboardDetail != null) {
            FKeyboardContent content = (FKeyboardContent) adapter.getItem(pos);
            content.setText(model.getText());

            // 当前操作的内容
            keyboardDetail.getCategories().get(0).getSessions().get(0).getContents().remove(pos);
            keyboardDetail.getCategories().get(0).getSessions().get(0).getContents().add(pos, model);

            saveKeyboard();

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showContentSaveError() {
        ToastUtils.showErrorToast("编辑失败");
    }

    @Override
    public void showContentAddError() {
        ToastUtils.showErrorToast("添加失败");
    }

    @Override
    public void showCreateError(String msg) {
        ToastUtils.showErrorToast(msg);
    }

    /**
     * With a local copy, the new phrase goes to the adapter and to the front of the contents list.
     * Without one, the list is reloaded instead.
     */
    @Override
    public void showContentAdded(final FKeyboardContent model) {
        if (keyboardDetail != null) {
            adapter.addItem(model);

            adapter.notifyDataSetChanged();

            keyboardDetail.getCategories().get(0).getSessions().get(0).getContents().add(0, model);

            saveKeyboard();
        } else {
            recycleViewHelper.onRefresh();
        }
    }

    /**
     * Takes the created list as the new local copy and makes it editable; it is not written to the
     * cache here.
     */
    @Override
    public void showCreatedKeyboard(FKeyboardDetail model) {
        keyboardDetail = model;
        adapter.setEditable(true);
        recycleViewHelper.setData(keyboardDetail.getCategories().get(0).getSessions().get(0).getContents());
    }

    @Override
    public void onSuccessMessage(String msg) {
        ToastUtils.show(msg);
    }


    /**
     * onActivityResult uses these request codes to tell an added phrase from an edited one.
     */
    public static final int REQUEST_ADD_PHRASE = 101;
    public static final int REQUEST_EDIT_PHRASE = 102;

    /**
     * Needs a login. If no list has loaded yet, it reloads instead of opening the editor, because
     * adding a phrase uses the first session's id and path.
     */
    @OnClick(R.id.fragment_phrase_commit_tv)
    public void addPhrase() {
        if (UserSession.checkLogin(getContext())) {
            if (keyboardDetail == null) {
                recycleViewHelper.onRefresh();
                return;
            }

            Intent intent = new Intent(getContext(), AddTextActivity.class);
            startActivityForResult(intent, REQUEST_ADD_PHRASE);
        }
    }

    /**
     * A result is acted on only when data is present and its result text is not empty. An add also
     * needs the first session to have an id, and an edit needs a remembered editingEvent. super is
     * called after the switch in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_PHRASE: {
                if (data != null) {
                    String result = data.getStringExtra("io.welvonix.game.ui.activity.AddTextActivity.result");
                    if (!TextUtils.isEmpty(result)
                            && keyboardDetail.getCategories().get(0).getSessions().get(0).getId() != null) {
                        ((FastKeyboardPresenter) presenter).addKeyboardContent(
                                keyboardDetail.getCategories().get(0).getSessions().get(0).getId(), result,
                                keyboardDetail.getCategories().get(0).getSessions().get(0).getPath());
                    }
                }
            }
            break;
            case REQUEST_EDIT_PHRASE: {
                if (data != null) {
                    String result = data.getStringExtra("io.welvonix.game.ui.activity.AddTextActivity.result");
                    if (!TextUtils.isEmpty(result) && editingEvent != null) {
                        ((FastKeyboardPresenter) presenter).saveKeyboardContent(editingEvent.id, editingEvent.position, result, editingEvent.path);
                    }

                }
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the list after a login event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        recycleViewHelper.onRefresh();
    }

}
