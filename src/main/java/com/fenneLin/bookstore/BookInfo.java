package com.fenneLin.bookstore;

/**
 * Plain data holder for one book entry; it has no behavior.
 */
public final class BookInfo{
	public String name;//书名
	public String category;//分类
	public String summary;//简介
	public String url;//链接
	public String coverUrl;//封面
	
	public String publisher;
	public double score;
}
