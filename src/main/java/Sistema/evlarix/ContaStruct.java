/*
 * Holds one account's number, icon, header text and occupied flag, with ordering, equality and
 * hashing all based only on num, so they agree with each other. A null num makes compareTo, equals
 * and hashCode throw NullPointerException. The class also offers static string helpers:
 * decryptString reverses a two-key XOR, and the other three return their argument unchanged.
 */
package Sistema.evlarix;

import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings(value = {"NP_UNWRITTEN_PUBLIC_OR_PROTECTED_FIELD", "UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD", "UWF_UNWRITTEN_PUBLIC_OR_PROTECTED_FIELD"})
public class ContaStruct implements Comparable<ContaStruct> {
    // Sole identity key: two instances with the same number are equal even if icon, text or
    // occupied flag differ.
    public Long num;
    public IconeEvlarix img;
    public String textoTopo;
    public boolean ocupada;

    @Override
    public int compareTo(ContaStruct obj) {
        // Sorting yields ascending account numbers.
        return this.num.compareTo(obj.num);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof, so equals(null) returns false instead of throwing.
        if (obj instanceof ContaStruct) {
            ContaStruct stru = (ContaStruct) obj;
            return this.num.equals(stru.num);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.num.hashCode();
    }

    
    // Decodifica a string do fim para o início, alternando duas chaves XOR
    public static String decryptString(String s) {
        // Shifts bind tighter than XOR, so each key is the shifted value with its lowest bit
        // flipped.
        int xor1 = 5 << 3 ^ 1;
        int xor2 = 5 << 4 ^ 1;
        int xor3 = 3 << 1 ^ 5 << 4;

        char key1 = (char) xor1;
        char key2 = (char) xor2;

        int len = s.length();
        char[] dec = new char[len];
        int j = len - 1;
        // Key choice depends on distance from the end: the last character uses key1, the one
        // before it key2, and so on. For length 3, indices 2, 1, 0 use key1, key2, key1. XOR
        // undoes itself, so applying the method twice restores the input, and an empty string
        // returns empty.
        for (int i = j; i >= 0; i = j) {
            dec[j] = (char) (s.charAt(j) ^ key1);
            j--;
            if (j < 0) {
                break;
            }
            dec[j] = (char) (s.charAt(j) ^ key2);
            j--;
        }
        return new String(dec);
    }

    // Returns its argument unchanged, as do decodeString and decodifica below.
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }
}
