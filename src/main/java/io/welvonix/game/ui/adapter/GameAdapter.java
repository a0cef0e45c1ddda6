package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Game;
import io.welvonix.game.model.entity.GameFlag;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;

/**
 * Game rows of MyGamesActivity (GameInfo, letter rows among them) and GamePickerActivity (Game,
 * GameFlag headers): a header shows its text, a game its name and whether it is added; the
 * user's own games (GameInfo) can be removed.
 */
public class GameAdapter extends BaseRVAdapter<BaseModel> {
    public interface OnGameClickListener {
        void onGameClick(Game game);

        void onRemoveClick(GameInfo info);
    }

    private final OnGameClickListener listener;

    public GameAdapter(Context context, OnGameClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected BaseRVHolder<BaseModel> createHolder(ViewGroup parent, int viewType) {
        return new BaseRVHolder<BaseModel>(context, parent, R.layout.item_mine_row) {
            @Override
            public void bindData(BaseModel item) {
                // GameInfo wraps a game and Game is one; anything else, such as a GameFlag, has
                // none. A null game marks a header row.
                Game game = item instanceof GameInfo ? ((GameInfo) item).game : item instanceof Game ? (Game) item : null;
                TextView title = itemView.findViewById(R.id.mine_row_title);
                if (game == null) {
                    // a header: a letter row, or the type flag that heads the recommended games
                    String text = item instanceof GameFlag ? ((GameFlag) item).text : ((GameInfo) item).letter;
                    // A header with null text (a GameFlag or letter row without text) shows the
                    // recommended-games title.
                    title.setText(text != null ? text : context.getString(R.string.mine_game_recommend));
                } else {
                    title.setText(game.name);
                }
                itemView.setBackgroundResource(game == null ? R.color.mine_header_bg : R.color.mine_row_bg);
                ((TextView) itemView.findViewById(R.id.mine_row_info)).setText(game != null && game.added ? context.getString(R.string.mine_game_added) : "");
                View remove = itemView.findViewById(R.id.mine_row_action);
                // The remove button shows only on the user's own GameInfo rows whose game is
                // added.
                remove.setVisibility(item instanceof GameInfo && game != null && game.added ? View.VISIBLE : View.GONE);
                // The listener is set on every row, but the button is visible only where the
                // GameInfo cast holds.
                remove.setOnClickListener(v -> listener.onRemoveClick((GameInfo) item));
                // Headers get a null listener, so a recycled row drops the previous game's tap.
                itemView.setOnClickListener(game == null ? null : v -> listener.onGameClick(game));
            }
        };
    }
}
