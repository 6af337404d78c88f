package com.fenneLin.views;

//标记接口
public interface ItemMarker {
}
