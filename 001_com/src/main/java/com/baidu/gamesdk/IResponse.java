package com.baidu.gamesdk;

/**
 * Result callback handed to the game.
 *
 * @param <T> type of the extra data handed back with the result
 */
public interface IResponse<T> {

    /**
     * @param resultCode result code, 0 means success
     * @param resultDesc result description
     * @param extraData extra data of the result, may be null
     */
    void onResponse(int resultCode, String resultDesc, T extraData);
}
