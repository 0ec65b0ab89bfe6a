/*
 * Fixes the result type to String; subclasses still supply the method, URL, params and parsing.
 */
package com.baidu.decode;

public abstract class StringRequest extends BaseRequest<String>{

}
