package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

public class SonComment extends BaseModel {
}
