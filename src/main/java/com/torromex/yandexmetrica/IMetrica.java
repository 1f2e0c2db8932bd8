/*
 * Sends errors and named events to an analytics backend, with optional key-value parameters, and
 * each call also takes a handler typed on MetricaError.
 */
package com.torromex.yandexmetrica;

import com.torromex.utils.delegates.Action;

import java.util.Map;

public interface IMetrica {
    void sendError(String error, Action<MetricaError> handler);

    void sendEvent(String event, Action<MetricaError> handler);

    void sendEvent(String event, Map<String, Object> params, Action<MetricaError> handler);
}
