/*
 * Three mutable lists filled by the code that compares. The getters return the lists themselves,
 * so callers add to them directly.
 */
package br.telnerio.commons.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Resultado da comparação de duas listas de objetos: os incluídos, os alterados e os excluídos.
 */
public class ResultadoComparacaoPOJO<T> {

    private final List<T> incluidos = new ArrayList<>();
    private final List<T> alterados = new ArrayList<>();
    private final List<T> excluidos = new ArrayList<>();

    public List<T> getIncluidos() {
        return incluidos;
    }

    public List<T> getAlterados() {
        return alterados;
    }

    public List<T> getExcluidos() {
        return excluidos;
    }
}
