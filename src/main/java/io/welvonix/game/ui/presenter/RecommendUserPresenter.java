package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.view.RecommendUserView;

import java.util.List;

/**
 * Presenter that loads the recommended-user list once, with no paging.
 */
public class RecommendUserPresenter extends BasePresenter<RecommendUserView> {
    public RecommendUserPresenter(RecommendUserView recommendUserView) {
        super(recommendUserView);
    }

    public void loadUsers() {
        addSubscription(apiService.getRecommendedUsers()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<PostUser>>() {
                    @Override
                    protected void onSuccess(List<PostUser> data) {
                        // The list goes to the view as received, with no follow states filled in.
                        view.showUsers(data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.showError(error.message);
                    }
                }));
    }
}
