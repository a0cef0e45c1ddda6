/*
 * Lists the user's keyboards and keeps them in step with KeyboardPresenter, which loads and
 * changes them remotely and reports back through the KeyboardListView callbacks. RecycleViewHelper
 * drives the RecyclerView and swipe refresh, with this fragment as its load listener; a refresh
 * starts on every onResume, after login and after a keyboard is created. Delete, edit, rename,
 * download and add requests arrive as EventBus events on the main thread. The delete and edit
 * handlers first confirm that the adapter row at the event position has the event id. Deletes,
 * saved renames and added keyboards set the keyboard.change preference flag.
 */
package io.welvonix.game.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.google.gson.Gson;

import io.welvonix.game.R;
import io.welvonix.game.view.KeyboardListView;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.model.entity.post.CreateKeyboardBody;
import io.welvonix.game.model.event.AddFakeKeyboardEvent;
import io.welvonix.game.model.event.ChangeNameEvent;
import io.welvonix.game.model.event.ChooseKeyboardEvent;
import io.welvonix.game.model.event.DelKeyBoardEvent;
import io.welvonix.game.model.event.DownloadKeyboardEvent;
import io.welvonix.game.model.event.EditKeyboardEvent;
import io.welvonix.game.model.event.KeyboardEvent;
import io.welvonix.game.model.event.LoginEvent;
import io.welvonix.game.ui.presenter.KeyboardPresenter;
import io.welvonix.game.ui.adapter.KeyboardAdapter;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.utils.ContentCache;
import io.welvonix.game.utils.EventTracker;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.utils.UserSession;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyKeyboardFragment extends BaseFragment implements KeyboardListView, RecycleViewHelper.OnLoadListener {

    @Bind(R.id.list_rv)
    RecyclerView listRv;

    @Bind(R.id.list_srf)
    SwipeRefreshLayout listSrf;

    /**
     * Rows are cast to LuckyKeyboardInfo when the handlers below look them up by position.
     */
    private KeyboardAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Created in initView; until then onResume skips its refresh.
     */
    private RecycleViewHelper recycleViewHelper;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static Fragment newInstance() {
        return new MyKeyboardFragment();
    }

    protected KeyboardPresenter newPresenter() {
        return new KeyboardPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_keyboard;
    }

    /**
     * Registers this fragment as the helper's OnLoadListener, whose loadPage issues the actual
     * request.
     */
    @Override
    public void initView() {
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new KeyboardAdapter(getContext());
        recycleViewHelper = new RecycleViewHelper(getContext(), listRv, adapter, layoutManager, listSrf, this);
    }

    /**
     * Left empty because the list is loaded from onResume instead, so returning to the screen also
     * reloads it.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Refreshes before calling super; the null check covers a resume before initView has built the
     * helper.
     */
    @Override
    public void onResume() {
        if (recycleViewHelper != null) {
            recycleViewHelper.onRefresh();
        }

        super.onResume();
    }


    /**
     * The page and page size from the helper are ignored: the request always asks with 1 and 199, so
     * every refresh reloads the whole list in one call.
     */
    @Override
    public void loadPage(int page, int pageSize) {
        showLoading("数据正在加载中...");
        ((KeyboardPresenter) presenter).loadKeyboards(1, 199, getContext());
    }

    /**
     * The footer is set to STATE_END because loadPage fetches the whole list in one request, so
     * there is no further page. Detail syncing starts only after the new rows are in the helper.
     */
    @Override
    public void showKeyboards(List<BaseModel> data) {
        hideLoading();
        recycleViewHelper.setFooterState(RecycleViewHelper.STATE_END);
        recycleViewHelper.setData(data);

        ((KeyboardPresenter) presenter).syncKeyboardDetails(getContext());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the progress dialog opened by loadPage before showing the error.
     */
    @Override
    public void onLoadFailed(String msg) {
        hideLoading();
        ToastUtils.show(msg);
        recycleViewHelper.setLoadingFinished(true);
    }

    /**
     * Applies a saved name only if the row at viewPos still has the saved id. If rows have shifted
     * since the request, for example after a delete, nothing is renamed either locally or through
     * the presenter.
     */
    @Override
    public void onKeyboardSaved(int viewPos, String id, String name) {
        Object o = adapter.getItem(viewPos);
        if (o != null) {
            LuckyKeyboardInfo kbd = (LuckyKeyboardInfo) o;
            if (id.equals(kbd.id)) {
                kbd.name = name;
                adapter.notifyDataSetChanged();

                PreferenceHelper.putBoolean("keyboard.change", true);

                ((KeyboardPresenter) presenter).renameKeyboard(getContext(), id, name);
            }
        }

    }

    @Override
    public void onFavoriteError(String msg) {
        ToastUtils.showErrorToast(msg);
    }

    /**
     * Removes the row first, then records the removal, tells the presenter and sets
     * keyboard.change as the other list changes here do.
     */
    @Override
    public void onMyKeyboardDeleted(String id, int viewPos) {
        adapter.removeItem(viewPos);


        EventTracker.trackRemoveKeyboard(getContext(), id);

        ((KeyboardPresenter) presenter).removeKeyboard(getContext(), id);

        PreferenceHelper.putBoolean("keyboard.change", true);
    }

    @Override
    public void onSuccessMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showKeyboardDetail(FKeyboardDetail detail) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateSucceeded(String msg) {
        ToastUtils.show(msg);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetailsSynced() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignores the event unless the row at event.position still carries event.id. Before asking the
     * presenter to delete, it moves the stored keyboardid selection off the deleted keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onDelKeyBoard(DelKeyBoardEvent event) {
        Object o = adapter.getItem(event.position);
        if (o != null) {
            LuckyKeyboardInfo kbd = (LuckyKeyboardInfo) o;
            if (event.id.equals(kbd.id)) {
                String selectedKeyboardId = PreferenceHelper.getString("keyboardid", "");
                // 删除的是当前选中的输入法，刷新当前输入法
                if (event.id.equals(selectedKeyboardId) && adapter.getItem(event.position == 0 ? 1 : 0) != null) {
                    // When the deleted keyboard is the selected one, selection moves to the first
                    // other item. Nothing moves without another item being present.
                    LuckyKeyboardInfo item = (LuckyKeyboardInfo) adapter.getItem(event.position == 0 ? 1 : 0);
                    // Example: deleting the selected keyboard at position 0 selects the item at
                    // position 1; deleting it at position 3 selects the item at position 0.
                    selectedKeyboardId = item.id;
                    PreferenceHelper.putString("keyboardid", selectedKeyboardId);
                }

                ((KeyboardPresenter) presenter).deleteMyKeyboard(event.id, event.type, event.isOwned, event.position);
            }
        }
    }

    /**
     * Like the delete handler, this acts only when the row at event.position has event.id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditKeyBoard(final EditKeyboardEvent event) {
        Object o = adapter.getItem(event.position);
        if (null != o) {
            final LuckyKeyboardInfo kbd = (LuckyKeyboardInfo) o;
            if (event.id.equals(kbd.id)) {
                String title = event.name;
                // Empty names and names longer than eight characters are rejected with a toast
                // before any request, so "ABCDEFGHI" (9 characters) fails while "ABCDEFGH" (8)
                // passes.
                if (title.equals("")) {
                    ToastUtils.showErrorToast(getString(R.string.input_is_empty));
                } else if (title.length() > 8) {
                    ToastUtils.showErrorToast(getString(R.string.phrase_is_limited_eight));
                } else {
                    // 修改输入法
                    CreateKeyboardBody body = new CreateKeyboardBody();
                    // The body carries keyboard_type 2, the new name and the user id. The
                    // presenter gets it as JSON together with the position, id and title.
                    body.setKeyboard_type(2);
                    body.setName(title);
                    body.setUser_id(UserSession.getUserId());
                    String message = new Gson().toJson(body);
                    ((KeyboardPresenter) presenter).saveKeyboard(event.position, event.id, message, title);
                }
            }
        }
    }

    /**
     * Hands the adapter an id rather than a position, so the update does not depend on where the
     * keyboard sits in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeName(ChangeNameEvent event) {
        adapter.updateName(event.getId(), event.getName());
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadKeyBoard(DownloadKeyboardEvent event) {
        ((KeyboardPresenter) presenter).loadKeyboardDetail(getContext(), event.id);
    }

    /**
     * Adds a keyboard whose JSON was stored in ContentCache under the event id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFakeKeyboard(AddFakeKeyboardEvent event) {
        String fakeId = event.id;
        String content = ContentCache.getInstance(getContext()).getString(fakeId);
        // When the cached content is null, Gson yields null and nothing below runs.
        LuckyKeyboardInfo d = new Gson().fromJson(content, LuckyKeyboardInfo.class);
        if (d != null) {
            adapter.addItem(d);
            adapter.notifyDataSetChanged();

            ((KeyboardPresenter) presenter).addKeyboard(getContext(), d.id, d.name, d.description, d.combo);

            EventTracker.trackAddKeyboard(getContext(), d.id, d.name, d.description, d.combo);

            PreferenceHelper.putBoolean("keyboard.change", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        recycleViewHelper.onRefresh();
    }

    /**
     * Choosing a keyboard closes the hosting activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void keyboardTryUseChoose(ChooseKeyboardEvent event) {
        this.getActivity().finish();
    }

    /**
     * 键盘事件
     * io.welvonix.game.model.event.create.keyboard : 添加键盘成功，刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardEvent(KeyboardEvent event) {
        switch (event.intent) {
            case KeyboardEvent.KEYBOARD_CREATE_SUCCESS:
                recycleViewHelper.onRefresh();
                break;
            default:
                break;
        }
    }

}
