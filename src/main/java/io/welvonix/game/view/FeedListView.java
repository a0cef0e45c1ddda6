package io.welvonix.game.view;

/** One paged list; T is the page the screen receives (FeedListPresenter). */
public interface FeedListView<T> extends BaseView {
    /**
     * T is the page type, so one interface serves lists of any kind.
     */
    void showList(T list);
}
