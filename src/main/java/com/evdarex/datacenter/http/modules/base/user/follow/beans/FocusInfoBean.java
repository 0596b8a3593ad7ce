/*
 * Response bean for focusInfo: whether the user is followed, plus the counts of followed users and
 * fans, through setter and getter pairs.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusInfoBean {
	private boolean isFocus;
	/**
	 * Primitive ints, so a count that is never set reads 0.
	 */
	private int focusNum;
	private int fansNum;

	public void setIsFocus(boolean isFocus){
		this.isFocus = isFocus;
	}

	public boolean getIsFocus(){
		return isFocus;
	}

	public void setFocusNum(int focusNum){
		this.focusNum = focusNum;
	}

	public int getFocusNum(){
		return focusNum;
	}

	public void setFansNum(int fansNum){
		this.fansNum = fansNum;
	}

	public int getFansNum(){
		return fansNum;
	}

}
