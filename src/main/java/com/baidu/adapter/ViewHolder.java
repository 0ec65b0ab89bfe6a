/*
 * Empty holder type that ItemDelegate subclasses extend to keep row views.
 */
package com.baidu.adapter;

public class ViewHolder extends ItemViewHolder {
}
