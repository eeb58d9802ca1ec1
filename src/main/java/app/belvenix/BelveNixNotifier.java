package app.belvenix;

public class BelveNixNotifier
{
  /**
   * Reads the cached module field directly rather than going through the lookup in getModule.
   */
  public static void notifyStateChange(String tag, boolean show)
  {
    BelveNixManager.getInstance().module.notifyStateChange(tag, show);
  }
}
