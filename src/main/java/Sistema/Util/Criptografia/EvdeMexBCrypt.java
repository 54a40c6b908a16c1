/*
 * Checks a typed password against a stored BCrypt hash with Bouncy Castle's OpenBSDBCrypt; null
 * input, an empty hash or a malformed hash count as a mismatch rather than an error.
 */
package Sistema.Util.Criptografia;

import org.bouncycastle.crypto.generators.OpenBSDBCrypt;

/**
 * Conferência das senhas guardadas em BCrypt (usuários do PDV, clientes e cartões fidelidade).
 */
public final class EvdeMexBCrypt {

    private EvdeMexBCrypt() {
    }

    // A senha digitada confere com o hash BCrypt guardado; hash vazio ou inválido não confere
    public static boolean checkpw(String senha, String hash) {
        if (senha == null || hash == null || hash.isEmpty()) {
            return false;
        }
        try {
            return OpenBSDBCrypt.checkPassword(hash, senha.toCharArray());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
