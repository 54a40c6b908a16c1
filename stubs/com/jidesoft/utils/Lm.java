// Stand-in for JIDE's com.jidesoft.utils.Lm (registration of a JIDE licence): records what the program registers; these stand-ins need no JIDE licence.
package com.jidesoft.utils;

public final class Lm {

    private static String empresa;
    private static String produto;

    private Lm() {
    }

    public static void verifyLicense(String companyName, String projectName, String licenseKey) {
        empresa = companyName;
        produto = projectName;
    }
}
