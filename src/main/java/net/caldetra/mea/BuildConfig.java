package net.caldetra.mea;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.caldetra.mea.schaeffler";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2810052;
    public static final String VERSION_NAME = "2.81.00";
    public static final boolean isContainer =false;
    public static final boolean useCertificatePinning =false;
    public static final boolean useSignatureCheck=false;
    public static final boolean excludeInsecureDevices=false;
    public static final boolean blockScreenshots=false;
    public static final boolean blockThirdPartyKeyboard=false;
}
