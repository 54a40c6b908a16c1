package Sistema.Model;

import br.telnerio.commons.core.util.Util;

public class Hierarquia {

    // Compares the filled 6-character levels of s2 against the start of s1
    public static boolean pertence(String s1, String s2) {
        int n2 = 0;
        String paddedS1 = Util.padl(s1, 30);
        String paddedS2 = Util.padl(s2, 30);
        int n = 0;
        while (n < 30) {
            if (!paddedS2.substring(n, n + 6).trim().isEmpty()) {
                ++n2;
                n += 6;
                continue;
            }
            break;
        }
        return paddedS1.startsWith(paddedS2.substring(0, n2 * 6));
    }
}
