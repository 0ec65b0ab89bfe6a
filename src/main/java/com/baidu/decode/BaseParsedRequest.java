/*
 * Abstract BaseRequest whose parsed result type is fixed to ResponseModel.
 */
package com.baidu.decode;

import com.baidu.model.response.ResponseModel;

public abstract class BaseParsedRequest extends BaseRequest<ResponseModel> {

}
