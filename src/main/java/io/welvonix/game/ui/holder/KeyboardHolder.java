/*
 * Binds one keyboard entry in the keyboard management and store lists: title, description, icon,
 * use count, author, mine and new markers, and an action icon that shows selected, download or
 * open-details. State is read from PreferenceHelper: a per-keyboard send-status int, a
 * per-keyboard red-dot flag and the chosen keyboard id. The row click opens
 * KeyBoardDetailActivity, which clears the red dot. For a keyboard missing from EventTracker's
 * keyboard map, the action icon posts a DownloadKeyboardEvent instead of opening details.
 * Keyboards of type 1 or 2 get a long-press menu, and confirming its delete dialog posts a
 * DelKeyBoardEvent.
 */
package io.welvonix.game.ui.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.model.event.DelKeyBoardEvent;
import io.welvonix.game.model.event.DownloadKeyboardEvent;
import io.welvonix.game.ui.activity.KeyBoardDetailActivity;
import io.welvonix.game.ui.base.RV.BaseRVHolder;
import io.welvonix.game.utils.EventTracker;
import io.welvonix.game.utils.NumberFormatter;
import io.welvonix.game.utils.PreferenceHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 *  键盘管理,键盘商城 holder
 */

public class KeyboardHolder extends BaseRVHolder<LuckyKeyboardInfo> {

    /**
     * Appended to a keyboard id to form that keyboard's red-dot preference key; for example, id
     * "42" gives "42red_dot_status".
     */
    private static final String redDotStatusKey = "red_dot_status";

    @Bind(R.id.img_keyboard)
    ImageView keyboardImg;        // 键盘图标
    @Bind(R.id.tv_keyboard_title)
    TextView keyboardTitle;         //键盘标题
    @Bind(R.id.tv_keyboard_content)
    TextView keyboardContent;
    @Bind(R.id.img_keyboard_action)
    ImageView keyboardAction;
    @Bind(R.id.pb_loading)
    ProgressBar downLoadProgressBar;
    @Bind(R.id.tv_used)
    TextView tvUserd;
    @Bind(R.id.tv_author)
    TextView tvAuthor;
    @Bind(R.id.iv_keyboard_con_send)
    ImageView ivSend;
    @Bind(R.id.fragment_keyboard_my_kb_mine_tag_iv)
    ImageView mineTagIv;
    @Bind(R.id.fragment_keyboard_my_kb_new_iv)
    ImageView kbNewIV;

    public KeyboardHolder(Context context, ViewGroup group) {
        super(context, group, R.layout.item_my_keyboard);
    }

    @Override
    public void bindData(final LuckyKeyboardInfo keyboardInfo) {
        // Holders are reused across rows, so a progress bar left by an earlier download tap is
        // hidden and the action icon restored before anything else is set.
        downLoadProgressBar.setVisibility(View.GONE);
        keyboardAction.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(view -> openDetail(keyboardInfo));
        if (keyboardInfo != null) {
            keyboardTitle.setText(keyboardInfo.name);
            keyboardContent.setText(keyboardInfo.description);
            ImageLoader.load(mContext,keyboardInfo.icon, keyboardImg, R.mipmap.icon_keyboard_default);
            tvUserd.setText(NumberFormatter.format(keyboardInfo.used_count));
            // Stored per keyboard under "<id>_id". 0 (the default) shows the send icon only when
            // combo is -1, 1 always shows it, and 2 hides it. Any other value leaves the
            // visibility from the previous bind.
            int status = PreferenceHelper.getInt(keyboardInfo.id + "_id", 0);
            switch (status) {
                case 0:
                    if (keyboardInfo.combo == -1) {
                        ivSend.setVisibility(View.VISIBLE);
                    } else {
                        ivSend.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    ivSend.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ivSend.setVisibility(View.GONE);
                    break;
            }
            if (keyboardInfo.user != null && keyboardInfo.user.name != null) {
                tvAuthor.setText("作者：" + keyboardInfo.user.name + " >");
            } else {
                tvAuthor.setText("");
            }
            if (keyboardInfo._isMine) {
                mineTagIv.setVisibility(View.VISIBLE);
            } else {
                mineTagIv.setVisibility(View.GONE);
            }

            // Once a red dot is shown, the flag is saved as true, so it survives later binds until
            // openDetail clears it. For example, a keyboard that is new and not mine shows the dot
            // and saves the flag; the next bind with _isNew false still shows it.
            boolean hasRedDot = PreferenceHelper.getBoolean(keyboardInfo.id + redDotStatusKey, false);
            if ((keyboardInfo._isNew && !keyboardInfo._isMine) || hasRedDot) {
                kbNewIV.setVisibility(View.VISIBLE);
                PreferenceHelper.putBoolean(keyboardInfo.id + redDotStatusKey, true);
            } else {
                kbNewIV.setVisibility(View.GONE);
            }
        }
        String chosenKeyboardId = PreferenceHelper.getString("keyboardid", "");
        if (!TextUtils.isEmpty(chosenKeyboardId) && chosenKeyboardId.equals(keyboardInfo.id)) {
            keyboardAction.setImageResource(R.mipmap.icon_selected);
        }else {
            keyboardAction.setImageResource(R.mipmap.icon_back_new);
        }
        HashMap<String, LuckyKeyboardInfo> keyboardMap = EventTracker.getKeyboardMap(mContext);
        // Only a keyboard whose id is absent from a non-null map gets the download action. A null
        // map or a null id falls through to the open-details branch.
        if (keyboardMap != null && keyboardInfo != null && keyboardInfo.id != null && !keyboardMap.containsKey(keyboardInfo.id)) {
            keyboardAction.setOnClickListener(view -> {
                EventBus.getDefault().post(new DownloadKeyboardEvent(keyboardInfo.id));
                downLoadProgressBar.setVisibility(View.VISIBLE);
                keyboardAction.setVisibility(View.GONE);
            });
            // This replaces any selected icon set above, which is why the chosen-keyboard check is
            // repeated at the end.
            keyboardAction.setImageResource(R.mipmap.icon_download);
        }else{
            keyboardAction.setOnClickListener(view -> openDetail(keyboardInfo));
            downLoadProgressBar.setVisibility(View.GONE);
            keyboardAction.setVisibility(View.VISIBLE);
        }
        if (keyboardInfo.keyboard_type == 1 || keyboardInfo.keyboard_type == 2){
            itemView.setOnLongClickListener(view -> {
                PopupMenu popup = new PopupMenu(mContext, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.pop_keyboard_del, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.action_delete:
                            showDeleteDialog(keyboardInfo);
                            break;
                    }
                    return false;
                });
                popup.show();
                // The long press is consumed, so releasing it does not also click the row.
                return true;
            });
        }else{
            // Cleared so a reused holder does not keep the delete menu from a type 1 or 2 keyboard
            // it showed before.
            itemView.setOnLongClickListener(null);
        }
        // Re-applied last so the selected icon wins over the download icon. A chosen keyboard
        // missing from the map goes selected, then download, then selected again.
        if (!TextUtils.isEmpty(chosenKeyboardId) && chosenKeyboardId.equals(keyboardInfo.id)) {
            keyboardAction.setImageResource(R.mipmap.icon_selected);
        }
    }


    /**
     * Confirming posts the delete request with the row's id, owned flag and adapter position. The
     * type comes from mData, the holder's bound item, rather than from the argument.
     */
    private void showDeleteDialog(LuckyKeyboardInfo keyboardInfo) {
        new AlertDialog.Builder(mContext)
                .setTitle("是否删除" + keyboardInfo.name + "?")
                .setPositiveButton("确定", (dialog, which) -> EventBus.getDefault().post(new DelKeyBoardEvent(keyboardInfo.id, mData.keyboard_type, keyboardInfo.owned, mPosition)))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Clears the red-dot flag before opening the detail screen in edit mode, passing the update
     * time and the id as extras.
     */
    private void openDetail(LuckyKeyboardInfo keyboardInfo) {
        PreferenceHelper.putBoolean(keyboardInfo.id + redDotStatusKey, false);
        Intent intent = new Intent(mContext, KeyBoardDetailActivity.class);
        intent.putExtra("update_at", keyboardInfo.updated_at);
        intent.putExtra("keyboard.detail.activity.id", keyboardInfo.id);
        intent.putExtra("edit_mode", true);
        mContext.startActivity(intent);
    }
}
