package com.torromex.yandexmetrica;

/**
 * Why a metrica report could not be sent: a code and a message.
 */
public class MetricaError {
    public final int code;
    public final String message;

    public MetricaError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
