package io.welvonix.game.rongyun;

import io.rong.imkit.RongIM;

/** Registered with RongIM for clicks in its conversation screens; the app adds nothing to them. */
public class ConversationClickListener implements RongIM.ConversationClickListener {
}
