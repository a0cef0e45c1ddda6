/*
 * Lists keyboards for switching and uses each entry's itemType as the RecyclerView view type. Type
 * 0 inflates a normal row that shows a name, a description and two optional icons; any other type
 * inflates an add row with nothing bound. A locally saved per-keyboard preference can override
 * whether the send-all icon shows. Every row, including the add row, reports taps to the listener
 * set through setOnclickListener, which must be set before the first tap.
 */
package io.welvonix.game.ui.adapter.imf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.ui.holder.BaseViewHolder;
import io.welvonix.game.utils.PreferenceHelper;

import java.util.List;

public class KeyboardSwitchAdapter extends RecyclerView.Adapter {
    private List<LuckyKeyboardInfo> keyboards;
    private LayoutInflater inflater;
    private OnSwitchItemClickListener listener;//切换键盘点击事件
    public KeyboardSwitchAdapter(Context context,List<LuckyKeyboardInfo> keyboards){
        this.keyboards = keyboards;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any viewType other than 0 gets the add layout, so only entries with itemType 0 receive
        // the normal layout and the text binding below.
        if (viewType == 0){
            View itemView = inflater.inflate(R.layout.keyboard_switch_normal_item,parent,false);
            viewHolder = new BaseViewHolder(itemView);
        }else {
            View itemView = inflater.inflate(R.layout.keyboard_switch_add_item,parent,false);
            viewHolder = new BaseViewHolder(itemView);
        }
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final BaseViewHolder viewHolder = (BaseViewHolder) holder;
        if (viewHolder.getItemViewType() == 0){
            viewHolder.setText(R.id.keyboard_switch_item_name,keyboards.get(position).name);
            viewHolder.setText(R.id.keyboard_switch_item_description,keyboards.get(position).description);
            ImageView imageView = viewHolder.getView(R.id.keyboard_switch_item_all_send);
            // By default the send-all icon shows only when combo is non-zero.
            boolean showSendAll = keyboards.get(position).combo != 0;
            // 本地保存的设置优先：1 显示，2 隐藏
            int comboSetting = PreferenceHelper.getInt(keyboards.get(position).id + "_id", 0);
            if (comboSetting == 1){
                showSendAll = true;
            } else if (comboSetting == 2) {
                showSendAll = false;
            }
            if (showSendAll){
                imageView.setVisibility(View.VISIBLE);
            }else {
                imageView.setVisibility(View.GONE);
            }
            ImageView mineIcon = viewHolder.getView(R.id.keyboard_switch_item_mine_iv);
            // Only keyboard_type 2 shows the mine icon; every other type hides it.
            if (keyboards.get(position).keyboard_type == 2){
                mineIcon.setVisibility(View.VISIBLE);
            }else {
                mineIcon.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken when the tap happens, so it stays correct after items
                // shift.
                listener.onItemClick(viewHolder.getAdapterPosition());
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return keyboards != null ? keyboards.size() : 0;
    }
    @Override
    public int getItemViewType(int position) {
        // The entry's itemType is returned unchanged, and it decides which layout
        // onCreateViewHolder inflates.
        return keyboards.get(position).itemType;
    }
    public void setOnclickListener(OnSwitchItemClickListener listener){
            this.listener = listener;
    }
    public interface OnSwitchItemClickListener{
        void onItemClick(int position);
    }
}
