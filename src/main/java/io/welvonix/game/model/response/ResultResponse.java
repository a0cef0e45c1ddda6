/*
 * A generic class over T that declares no fields or methods.
 */
package io.welvonix.game.model.response;

public class ResultResponse<T> {
}
