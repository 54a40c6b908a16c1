package evdemex;

import evdemex.Genexus.Encryption;

public class EcfNumeroSerie {

    private static String key2 = "";

    // Construtor privado, não será possível instanciar esta classe.
    private EcfNumeroSerie() {
    }

    public static String encrypt(String msg) {
        return Encryption.encrypt64(msg, key2);
    }

    public static String decrypt(String msg) {
        return Encryption.decrypt64(msg, key2);
    }
}
