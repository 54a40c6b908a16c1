/*
 * A mutable holder that getSepararFiltro fills: an insertion-ordered map of equality parameters
 * and a list of ready range conditions. Both are handed out directly, so callers add to them in
 * place.
 */
package br.telnerio.api.publicapi.base;

import br.telnerio.commons.core.sql.usql.Condicao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parâmetros de consulta de uma requisição separados em duas partes: os que são filtros simples de igualdade sobre os
 * campos do layout (mapa) e as condições já montadas para os filtros de intervalo (campo com sufixo de início/fim).
 */
public class FiltroSeparado {

    /**
     * LinkedHashMap keeps the parameters in the order in which they were put.
     */
    private final Map<String, String> mapQuery = new LinkedHashMap<>();
    private final List<Condicao> listaCondicao = new ArrayList<>();

    public Map<String, String> getMapQuery() {
        return mapQuery;
    }

    public List<Condicao> getListaCondicao() {
        return listaCondicao;
    }
}
