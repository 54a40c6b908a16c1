/*
 * Picks the cash-movement routine from two flags, and carries a character decoder with the same
 * loop as the base class.
 */
package Sistema.RN.SangriaSuprimento;

public class LancaSangriaSuprimentoFactory {
    private LancaSangriaSuprimentoFactory(){}
    
    /**
     * Withdrawal with closing gives the closing routine and withdrawal alone the plain one. Any
     * non-withdrawal gives supply regardless of closing. perguntaReducaoZ matters only for
     * closing.
     */
    public static LancaSangriaSuprimento getRotina(boolean sangria, boolean fechamento, boolean perguntaReducaoZ){
        if(sangria){
            if(fechamento){
                return new LancaSangriaFechamento( perguntaReducaoZ);
            }
            return new LancaSangria();
        }
        return new LancaSuprimento();
    }

    // Decodes a string by XOR-ing its characters from the end with two alternating keys.
    public static String decodeText(String str) {
        int s0 = (2 ^ 5) << 4 ^ 3;
        int len = str.length();
        char[] buf = new char[len];
        int s1 = 5 << 4 ^ 5;
        int i;
        int next = i = len - 1;
        int s2 = 3 << 3 ^ (3 ^ 5);
        // Same backward alternating pass as the base class decoder but with different keys, so the
        // same input decodes differently.
        for (; next >= 0; next = i) {
            int pos = i;
            char c = str.charAt(pos);
            i--;
            buf[pos] = (char) (c ^ s2);
            if (i < 0) {
                break;
            }
            int pos2 = i;
            i--;
            buf[pos2] = (char) (str.charAt(pos2) ^ s1);
        }
        return new String(buf);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decryptString(String s) {
        return s;
    }
}
