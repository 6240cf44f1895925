package pro.pathologies;

public final class R {
  private R() {}

  public static final class color {
    public static final int colorPrimary = 0x7f05002e;
    public static final int colorPrimaryDark = 0x7f05002f;

    private color() {}
  }

  public static final class drawable {
    public static final int home = 0x7f070064;
    public static final int ic_launcher_background = 0x7f070067;
    public static final int logo = 0x7f07006f;

    private drawable() {}
  }

  public static final class id {
    public static final int btClosPW = 0x7f080062;
    public static final int imageView = 0x7f0800e2;
    public static final int webview = 0x7f0801de;
    public static final int webviewAds = 0x7f0801df;
    public static final int webviewPop = 0x7f0801e0;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main = 0x7f0b001c;
    public static final int activity_splash = 0x7f0b001d;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher_round = 0x7f0c0000;

    private mipmap() {}
  }

  public static final class string {
    public static final int BtCPW = 0x7f0e0000;
    public static final int app_name = 0x7f0e001d;
    public static final int button = 0x7f0e0021;
    public static final int todo = 0x7f0e007d;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme = 0x7f0f0008;

    private style() {}
  }
}
