/*
 * Derives small, middle and large avatar URLs from one picture string, choosing the rule by
 * platform. WX URLs get sizes 46, 96 and 132; QQ strings get sizes 30, 50 and 100 or are read as
 * JSON. Other platforms only log.
 */
package app.user.login;

import app.log.Logger2;
import app.util.SafeJSONObject;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONException;

public class UserPersonInfo extends PersonInfo {
   public String pictureUrl = "";

   private void setPictureUrls(String source, String picture) {
      // A QQ picture ending in a known size, like x/50, is cut at the last slash and gives x/30,
      // x/50 and x/100. Anything else is parsed as JSON with small_url, middle_url and big_url
      // keys.
      if (!picture.endsWith("/30") && !picture.endsWith("/50") && !picture.endsWith("/100")) {
         try {
            SafeJSONObject jsonObject = new SafeJSONObject(source);
            super.pictureSmall = jsonObject.getString("small_url");
            super.pictureMiddle = jsonObject.getString("middle_url");
            super.pictureLarge = jsonObject.getString("big_url");
         } catch (JSONException e) {
            Logger2.info("YSDK_USER_PERSON", "bad avatar json string");
         }
      } else {
         this.pictureUrl = picture.substring(0, picture.lastIndexOf("/"));
         super.pictureSmall = this.pictureUrl + "/" + "30";
         super.pictureMiddle = this.pictureUrl + "/" + "50";
         super.pictureLarge = this.pictureUrl + "/" + "100";
      }

   }

   private void setPictureBase(String picture) {
      // For WX, a trailing size such as /0 or /64 is dropped first, so x/0 yields x/46, x/96 and
      // x/132; a string without one gets the sizes appended directly.
      if (!picture.endsWith("/0") && !picture.endsWith("/46") && !picture.endsWith("/96") && !picture.endsWith("/132") && !picture.endsWith("/64")) {
         this.pictureUrl = picture;
      } else {
         this.pictureUrl = picture.substring(0, picture.lastIndexOf("/"));
      }

      super.pictureSmall = this.pictureUrl + "/" + "46";
      super.pictureMiddle = this.pictureUrl + "/" + "96";
      super.pictureLarge = this.pictureUrl + "/" + "132";
   }

   public void setPictureUrl(ePlatform ePlatform, String pictureUrl) {
      if (ePlatform.WX == ePlatform) {
         this.setPictureBase(pictureUrl);
      } else if (ePlatform.QQ == ePlatform) {
         this.setPictureUrls(pictureUrl, pictureUrl);
      } else {
         Logger2.info("YSDK_USER_PERSON", "bad platform:" + ePlatform.platformStr());
      }

   }

   @Override
   public String toString() {
      StringBuilder oStringBuffer = new StringBuilder();
      oStringBuffer.append("pictureURL: " + this.pictureUrl + "\n");
      return super.toString() + oStringBuffer.toString();
   }
}
