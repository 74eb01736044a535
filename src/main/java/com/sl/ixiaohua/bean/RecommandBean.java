/*
 * Carries one recommended item as RecommandAdapter uses it. The ID goes to the activity's click
 * counter, the url is appended to a host prefix to form the link, the icon path is loaded into the
 * row, and the three image paths fill the preview dialog.
 */
package com.sl.ixiaohua.bean;

public class RecommandBean {
/**
 * No constructor is declared, so every field starts at 0 or null until it is set.
 */
private int ID;
private String name;
private String info;
private String iconPath;
private String imgPath1;//图片地址
private String imgPath2;
private String imgPath3;
private String url;//地址链接
private int clickNum;

public void setID(int id)
{
	this.ID=id;
}
public int getID()
{
	return ID;
}
public void setName(String name)
{
	this.name=name;
}
public String getName()
{
	return name;
}
public void setInfo(String info)
{
	this.info=info;
}
public String getInfo()
{
	return info;
}
public void setIconPath(String iconPath)
{
	this.iconPath=iconPath;
}
public String getIconPath()
{
	return iconPath;
}
public void setImgPath1(String imgPath1)
{
	this.imgPath1=imgPath1;
}
public String getImgPath1()
{
	return imgPath1;
}
public void setImgPath2(String imgPath2)
{
	this.imgPath2=imgPath2;
}
public String getImgPath2()
{
	return imgPath2;
}
public void setImgPath3(String imgPath3)
{
	this.imgPath3=imgPath3;
}
public String getImgPath3()
{
	return imgPath3;
}
public void setClickNum(int clickNum)
{
	this.clickNum=clickNum;
}
public int getClickNum()
{
	return clickNum;
}
public void setUrl(String url) {
	this.url=url;
}
public String getUrl() {
	return url;
}
}
