/*
 * Describes one category: its type ID, fixed at construction because it has no setter, plus a name
 * and a total that XiaohuaKindAdapter shows.
 */
package com.sl.ixiaohua.bean;

public class XiaohuaKindBean {

	private int typeID;
	private String typeName;
	private int totalNum;

	public XiaohuaKindBean(int typeID) {
		this.typeID = typeID;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getTotalNum() {
		return totalNum;
	}
}
