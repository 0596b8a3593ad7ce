/*
 * Response bean for the dress list request: an array of items, each with itemId, type, endTime and
 * an in-use flag, exposed through setter and getter pairs.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

public class ListBean {
	/**
	 * Null until setItems is called.
	 */
	private ItemBean[] items;

	public void setItems(ItemBean[] items){
		this.items = items;
	}

	public ItemBean[] getItems(){
		return items;
	}

	public static class ItemBean {
		private long endTime;
		/**
		 * A plain boolean, so it reads false whenever setIsInUse is never called. The accessors
		 * are named setIsInUse and getIsInUse rather than isInUse.
		 */
		private boolean isInUse;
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

		public void setIsInUse(boolean isInUse){
			this.isInUse = isInUse;
		}

		public boolean getIsInUse(){
			return isInUse;
		}

	}
}
