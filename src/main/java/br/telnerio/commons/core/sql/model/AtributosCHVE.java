/*
 * Process-wide registry of foreign key names to skip when creating, when validating, or when
 * validating the inverted key. Registering adds a name to a concurrent set, and each check looks
 * up the key's name in the matching set.
 */
package br.telnerio.commons.core.sql.model;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Marcas das chaves estrangeiras que não são criadas ou validadas no banco, registradas pelo nome da chave.
 */
public final class AtributosCHVE {

    /**
     * Concurrent key sets allow registration and lookup from different threads; adding the same
     * name twice has no extra effect.
     */
    private static final Set<String> NAO_CRIAR = ConcurrentHashMap.newKeySet();
    private static final Set<String> NAO_VALIDAR = ConcurrentHashMap.newKeySet();
    private static final Set<String> NAO_VALIDAR_CHAVE_INVERTIDA = ConcurrentHashMap.newKeySet();

    private AtributosCHVE() {
    }

    public static void naoCriar(String nomeChave) {
        NAO_CRIAR.add(nomeChave);
    }

    public static void naoValidar(String nomeChave) {
        NAO_VALIDAR.add(nomeChave);
    }

    public static void naoValidarChaveInvertida(String nomeChave) {
        NAO_VALIDAR_CHAVE_INVERTIDA.add(nomeChave);
    }

    /**
     * Matching is by name alone, so keys with the same name on different tables share the mark.
     */
    public static boolean isNaoCriar(ChaveEstrangeira chave) {
        return NAO_CRIAR.contains(chave.getNome());
    }

    public static boolean isNaoValidar(ChaveEstrangeira chave) {
        return NAO_VALIDAR.contains(chave.getNome());
    }

    public static boolean isNaoValidarChaveInvertida(ChaveEstrangeira chave) {
        return NAO_VALIDAR_CHAVE_INVERTIDA.contains(chave.getNome());
    }
}
