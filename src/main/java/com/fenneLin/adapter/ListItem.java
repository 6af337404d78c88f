package com.fenneLin.adapter;

/**
 * Marks the row items a BaseOrderAdapter keeps in its items list.
 */
public interface ListItem {
}
