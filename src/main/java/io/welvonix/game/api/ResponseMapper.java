package io.welvonix.game.api;

import rx.functions.Func1;

/**
 * Applied with map() right after a request: it hands the response on unchanged, and turns an empty
 * one into an error, so that subscribers never get null.
 */
public class ResponseMapper<T> implements Func1<T, T> {

    @Override
    public T call(T response) {
        if (response == null) {
            // Thrown inside map(), this reaches onError, and HttpErrors shows its message
            // unchanged with code 0.
            throw new UserRuntimeException("没有数据");
        }
        return response;
    }
}
