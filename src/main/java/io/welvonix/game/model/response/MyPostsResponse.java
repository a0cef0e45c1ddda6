/*
 * Wraps a list of MyPosts entries in the myPosts field.
 */
package io.welvonix.game.model.response;

import io.welvonix.game.model.entity.MyPosts;

import java.util.List;

public class MyPostsResponse {
    public List<MyPosts> myPosts;
}
