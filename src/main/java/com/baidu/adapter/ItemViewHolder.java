package com.baidu.adapter;

/**
 * Views of one row, kept in the row's tag.
 */
public class ItemViewHolder {
}
