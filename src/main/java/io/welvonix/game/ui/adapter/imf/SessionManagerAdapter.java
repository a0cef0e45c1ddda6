/*
 * Shows each keyboard session's name with edit and delete buttons that report to the
 * OnSessionActionListener set through setSlideListener. Before notifying the listener, both
 * actions store the row's current adapter position in the static KeyboardCache.position and log
 * it, so other code can read which row was acted on. Delete asks for confirmation first, and only
 * the positive button records the position and calls the listener.
 */
package io.welvonix.game.ui.adapter.imf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.welvonix.game.R;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardSession;

import java.util.List;

public class SessionManagerAdapter extends BaseQuickAdapter<FKeyboardSession> {

    private OnSessionActionListener listener;
    List<FKeyboardSession> sessions;
    private Context context;
    public SessionManagerAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<FKeyboardSession> data, int topHeight) {
        super(layoutResId, data);
        this.context = context;
        sessions = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FKeyboardSession item) {
        bindSession(helper, item);
    }


    protected void bindSession(final BaseViewHolder h, final FKeyboardSession item){

        h.setText(R.id.word, item.getName());

        h.getView(R.id.keyboard_detail_group_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it accounts for later inserts or removals.
                // It is written before onEdit runs, so listener code that reads
                // KeyboardCache.position sees this row.
                KeyboardCache.position = h.getAdapterPosition();
                Logger.t("keyboardPos").d("session" + KeyboardCache.position);
                listener.onEdit(item, h.getAdapterPosition());
            }
        });

        h.getView(R.id.keyboard_detail_group_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            new AlertDialog.Builder(context)
                    .setTitle("删除分组？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The position is taken when the dialog is confirmed, not when delete
                            // was tapped, and it is stored before onDelete runs.
                            KeyboardCache.position = h.getAdapterPosition();
                            Logger.t("keyboardPos").d("session" + KeyboardCache.position);
                            listener.onDelete(item);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            }
        });

    }

    public void setSlideListener(OnSessionActionListener listener) {
        this.listener = listener;
    }

    public interface OnSessionActionListener {

        void onDelete(FKeyboardSession item);

        void onEdit(FKeyboardSession item, int position);
    }




}
