/*
 * Shared registry of the functions to create, keyed by name; the LinkedHashMap keeps the order of
 * first addition.
 */
package br.telnerio.commons.core.sql;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Funções do banco mantidas pelo sistema, pelo nome, na ordem em que são criadas.
 */
public final class Funcoes {

    private static final Funcoes INSTANCE = new Funcoes();

    private final Map<String, Funcao> funcoes = new LinkedHashMap<>();

    private Funcoes() {
    }

    public static Funcoes getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map, so changes made through it affect the shared registry.
     */
    public Map<String, Funcao> getFuncoes() {
        return funcoes;
    }

    public void add(Funcao funcao) {
        // A second function with the same name replaces the first but keeps the first one's place
        // in the order.
        funcoes.put(funcao.getNome(), funcao);
    }
}
