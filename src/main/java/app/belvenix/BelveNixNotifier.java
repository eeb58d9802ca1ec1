package app.belvenix;

public class BelveNixNotifier
{
  /**
   * Goes through the lookup in getModule, which fills the cached field on first use.
   */
  public static void notifyStateChange(String tag, boolean show)
  {
    BelveNixManager.getInstance().getModule().notifyStateChange(tag, show);
  }
}
