/*
 * Binds keyboard content items to list rows that show a title and a shortened first statement.
 * When the adapter is built as editable, it wires each row's delete and edit buttons to the
 * listener supplied through setListener. Deleting asks for confirmation in a dialog before the
 * listener is told, while editing passes the item and its current position straight through.
 * setListener must be called before any button is tapped, because the click handlers call the
 * listener directly. When the adapter is not editable, the row's swipe menu is turned off instead,
 * so each row's root view must be a SwipeMenuLayout.
 */
package io.welvonix.game.ui.adapter.imf;

import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;

import java.util.List;

public class DetailKeyboardcfItemAdapter extends BaseQuickAdapter<FKeyboardContent> {
    
    private OnKeyboardItemListener listener;
    
    /**
     * When false, rows get no button handlers and their swipe menu is disabled in convert.
     */
    private boolean editable;
    private boolean withSwipe;
    
    public DetailKeyboardcfItemAdapter(@LayoutRes int layoutResId, @Nullable List<FKeyboardContent> data, boolean editable, boolean withSwipe) {
        super(layoutResId, data);
        this.editable = editable;
        this.withSwipe = withSwipe;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, final FKeyboardContent item) {

        helper.setText(R.id.title, item.getText());

        // Only the first statement feeds the description. If the list is null or empty, or the
        // first entry or its text is null, the description is set to empty so a recycled row never
        // keeps an old description.
        if(item.getStatements() != null && !item.getStatements().isEmpty()
                && item.getStatements().get(0) != null
                && item.getStatements().get(0).getText() != null){

            String des = item.getStatements().get(0).getText();

            // Text longer than 12 characters is cut to its first 12 plus "...". For example, a
            // 15-character text shows 12 characters and then the ellipsis, while a text of exactly
            // 12 characters shows unchanged.
            des = des.length() > 12? des.substring(0, 12) + "...": des;

            helper.setText(R.id.des, des);
        } else {
            helper.setText(R.id.des, "");
        }

        if (editable) {
            helper.getView(R.id.keyboard_detail_cf_btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext)
                        .setTitle("确定删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener hears of the delete only after the positive button
                                // is pressed; the negative button just closes the dialog.
                                listener.onDelete(item);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                }
            });

            helper.getView(R.id.keyboard_detail_cf_btn_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it reflects
                    // items inserted or removed since the row was bound.
                    listener.onEdit(item, helper.getAdapterPosition());
                }
            });
        } else {
            // 关闭侧滑
            ((SwipeMenuLayout)helper.itemView).setSwipeEnable(false);
        }
    }
    
    public void setListener(OnKeyboardItemListener listener) {
        this.listener = listener;
    }
    
    /**
     * 侧滑动作
     */
    public interface OnKeyboardItemListener {
        
        void onDelete(FKeyboardContent item);
        
        void onEdit(FKeyboardContent item, int position);
    }
}
