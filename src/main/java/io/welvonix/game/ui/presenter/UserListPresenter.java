package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.view.UserListView;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.ui.base.BasePresenter;

import java.util.List;

/**
 * Presenter for a paged user list.
 */
public class UserListPresenter extends BasePresenter<UserListView> {
    public UserListPresenter(UserListView view) {
        super(view);
    }

    public void loadUserList(String query, int page, int size) {
        // The query goes to the server unchanged, along with page and size; the reply is passed
        // straight to the view without a ResponseMapper.
        addSubscription(apiService.searchUsers(query,page,size).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<List<PostUser>>() {
            @Override protected void onSuccess(List<PostUser> data) {
                view.showUsers(data);
            }

            @Override protected void onError(HttpException e) {
                view.showError(e.message);
            }
        }));
    }
}
