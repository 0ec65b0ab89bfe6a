package com.baidu.adapter;

/**
 * A list model; ItemAdapter draws it with the creator registered for its class.
 */
public abstract class ListItem {
}
