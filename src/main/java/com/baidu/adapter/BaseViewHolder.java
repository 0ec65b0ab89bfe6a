/*
 * Empty holder type that BaseListAdapter subclasses extend to keep row views.
 */
package com.baidu.adapter;

public class BaseViewHolder extends ItemViewHolder {
}
