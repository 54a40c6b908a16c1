/*
 * Creates and checks BCrypt password hashes through Bouncy Castle's OpenBSDBCrypt. gensalt makes a
 * random 16-byte salt as Base64, and hashpw decodes that salt and hashes with cost 10. checkpw
 * compares a password with a stored hash string.
 */
package br.telnerio.commons.core.util;

import java.security.SecureRandom;
import java.util.Base64;

import org.bouncycastle.crypto.generators.OpenBSDBCrypt;

/**
 * Hash de senhas em BCrypt (formato OpenBSD, o mesmo que o PDV confere).
 */
public final class BCrypt {

    private static final int CUSTO_PADRAO = 10;
    private static final int TAMANHO_SALT = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private BCrypt() {
    }

    /** Novo salt aleatório, codificado em Base64. */
    public static String gensalt() {
        final byte[] salt = new byte[TAMANHO_SALT];
        RANDOM.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt);
    }

    /** Hash BCrypt da senha com o salt gerado por {@link #gensalt()}. */
    public static String hashpw(String senha, String salt) {
        // The salt must decode to the 16 bytes gensalt produces; cost 10 means 2^10 key expansion
        // rounds.
        return OpenBSDBCrypt.generate(senha.toCharArray(), Base64.getDecoder().decode(salt), CUSTO_PADRAO);
    }

    /** A senha confere com o hash guardado; hash vazio ou inválido não confere. */
    public static boolean checkpw(String senha, String hash) {
        if (senha == null || hash == null || hash.isEmpty()) {
            return false;
        }
        try {
            return OpenBSDBCrypt.checkPassword(hash, senha.toCharArray());
        } catch (IllegalArgumentException e) {
            // A malformed hash string counts as no match instead of an error.
            return false;
        }
    }
}
