package com.baidu.model.response;

/**
 * Parsed result of a BaseParsedRequest.
 */
public class ResponseModel {
}
