// Stand-in for the Bematech fiscal printer driver's BemaInteger (an int the driver fills in); also holds the string pass-through helpers the sources call on it.
package bemajava;

public class BemaInteger {

    public int number;

    public BemaInteger() {
    }

    public BemaInteger(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
