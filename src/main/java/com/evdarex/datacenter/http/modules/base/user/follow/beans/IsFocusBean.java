/*
 * Response bean for the batch isFocus request: an array of userId and follow-flag pairs, one
 * nested FocusBean per entry.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class IsFocusBean {
	private FocusBean[] focuses;

	public void setFocuses(FocusBean[] focuses){
		this.focuses = focuses;
	}

	public FocusBean[] getFocuses(){
		return focuses;
	}

	/**
	 * This nested class shares its simple name with the top-level FocusBean that follow.Api
	 * imports. Inside this file, the name FocusBean refers to the nested class.
	 */
	public static class FocusBean {
		private long userId;
		private boolean isFocus;

		public void setUserId(long userId){
			this.userId = userId;
		}

		public long getUserId(){
			return userId;
		}

		public void setIsFocus(boolean isFocus){
			this.isFocus = isFocus;
		}

		public boolean getIsFocus(){
			return isFocus;
		}
	}
}
