/*
 * Holds every preference, the active ones, and group entries keyed by category. Only add fills the
 * full list. The active list and the groups map are returned live, and callers fill them. ordenar
 * sorts both lists the same way.
 */
package br.telnerio.commons.core.sistema;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conjunto de preferências: todas, as ativas (as que a licença e o ambiente liberam) e os grupos, por categoria.
 */
public class Propriedades {

    private final List<Propriedade> list = new ArrayList<>();
    private final List<Propriedade> listAtivo = new ArrayList<>();
    /**
     * Keeps groups in insertion order.
     */
    private final Map<String, Propriedade> grupos = new LinkedHashMap<>();

    /**
     * Adds only to the full list; the preference is not placed in the active list or the groups.
     */
    public void add(Propriedade propriedade) {
        list.add(propriedade);
    }

    public List<Propriedade> getList() {
        return list;
    }

    public List<Propriedade> getListAtivo() {
        return listAtivo;
    }

    public Map<String, Propriedade> getGrupos() {
        return grupos;
    }

    /** O grupo da categoria grava os valores para todas as filiais. */
    public boolean isGrupoGravarGlobal(String categoria) {
        // An unknown category returns false.
        Propriedade grupo = grupos.get(categoria);
        return grupo != null && grupo.isForcarGlobal();
    }

    public void ordenar() {
        // Null categories sort as an empty string, so they come first, and ties are broken by id.
        // Example: (null,5), ("B",1), ("A",9) sort to null/5, A/9, B/1.
        Comparator<Propriedade> porCategoriaEId = Comparator
            .comparing((Propriedade p) -> p.getCategoria() == null ? "" : p.getCategoria())
            .thenComparingInt(Propriedade::getId);
        list.sort(porCategoriaEId);
        listAtivo.sort(porCategoriaEId);
    }
}
