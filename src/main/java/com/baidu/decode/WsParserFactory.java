/*
 * Supplies the WsParser for a result class; JsonRequest fetches it through CompositionManager.
 */
package com.baidu.decode;

public interface WsParserFactory {
    <T> WsParser<T> getParser(Class<T> cls);
}
