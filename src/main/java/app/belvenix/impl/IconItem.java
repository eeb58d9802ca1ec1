/*
 * Holds one menu entry from the server response. BelveNixModuleImpl looks entries up by outerTag
 * to open their url and matches innerId when reporting red-point changes. It passes innerId with
 * extraInfo to RedPointManager when isRed is set.
 */
package app.belvenix.impl;

public class IconItem
{
  //红点使用的内部id
  private String innerId;
  //跳转的url
  private String url;
  //游戏侧使用的tag
  private String outerTag;
  //拓展内容
  private String extraInfo;
  //这个bannner带不带红点
  private boolean isRed;

  public String getInnerId()
  {
    return innerId;
  }

  public void setInnerId(String innerId)
  {
    this.innerId = innerId;
  }

  public String getExtraInfo()
  {
    return extraInfo;
  }

  public void setExtraInfo(String extraInfo)
  {
    this.extraInfo = extraInfo;
  }

  public boolean isRed()
  {
    return isRed;
  }

  public void setRed(boolean red)
  {
    isRed = red;
  }

  public void setOuterTag(String outerTag)
  {
    this.outerTag = outerTag;
  }

  public String getOuterTag()
  {
    return outerTag;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public String getUrl()
  {
    return url;
  }
}
