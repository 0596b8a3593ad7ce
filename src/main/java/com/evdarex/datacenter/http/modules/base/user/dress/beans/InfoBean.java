/*
 * Response bean for the dress info request. It holds an array of users, each with a userId and an
 * array of dresses, and each dress carries itemId, type and endTime. Each field has a matching
 * setter and getter.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

public class InfoBean{
	/**
	 * Stays null until setUsers is called, so callers should check for null before iterating.
	 */
	private UserBean[] users;

	public void setUsers(UserBean[] users){
		this.users = users;
	}

	public UserBean[] getUsers(){
		return users;
	}

	/**
	 * One entry per user in the response. dresses keeps its null default when no array is set.
	 */
	public static class UserBean {
		private DressBean[] dresses;
		private long userId;

		public void setUserId(long userId){
			this.userId = userId;
		}

		public long getUserId(){
			return userId;
		}

		public void setDresses(DressBean[] dresses){
			this.dresses = dresses;
		}

		public DressBean[] getDresses(){
			return dresses;
		}

		/**
		 * Has the same itemId, type and endTime fields as ListBean.ItemBean but no in-use flag.
		 */
		public static class DressBean {
			private long endTime;
			private long itemId;
			private int type;

			public void setItemId(long itemId){
				this.itemId = itemId;
			}

			public long getItemId(){
				return itemId;
			}

			public void setType(int type){
				this.type = type;
			}

			public int getType(){
				return type;
			}

			public void setEndTime(long endTime){
				this.endTime = endTime;
			}

			public long getEndTime(){
				return endTime;
			}

		}
	}
}
