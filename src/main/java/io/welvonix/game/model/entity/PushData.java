/*
 * Holds the push body. Gson reads it from the key "body" or from the alternate key given below,
 * and always writes it as "body".
 */
package io.welvonix.game.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushData implements Serializable{
    @SerializedName(value = "body", alternate = "66body")
    private PushDetailData body;

    public PushDetailData getBody() {
        return body;
    }

    public void setBody(PushDetailData body) {
        this.body = body;
    }
}
