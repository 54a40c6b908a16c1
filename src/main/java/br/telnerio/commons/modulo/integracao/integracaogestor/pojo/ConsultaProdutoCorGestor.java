/*
 * Reply holding colors as a list of pages. getRegistros flattens the pages, and getMapCores turns
 * the flat list into a map from color code to description.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.Map;

/** Retorno da consulta das cores. */
public class ConsultaProdutoCorGestor extends UniRestResponse {

    private List<List<CorGestor>> result = new ArrayList<>();

    public List<List<CorGestor>> getResult() {
        return result;
    }

    public void setResult(List<List<CorGestor>> valor) {
        result = valor;
    }

    /** Todos os registros retornados (o serviço devolve as páginas em listas). */
    public List<CorGestor> getRegistros() {
        List<CorGestor> registros = new ArrayList<>();
        // result may be null after setResult, in which case an empty list is returned. Null pages
        // are skipped.
        if (result != null) {
            for (List<CorGestor> pagina : result) {
                if (pagina != null) {
                    registros.addAll(pagina);
                }
            }
        }
        return registros;
    }

    /** Descrição de cada cor pelo código. */
    public Map<String, String> getMapCores() {
        // A new map is built on every call and is never cached.
        Map<String, String> cores = new HashMap<>();
        for (CorGestor cor : getRegistros()) {
            // put overwrites earlier entries, so a code listed twice keeps the description of its
            // later record. A null code becomes the map's single null key.
            cores.put(cor.getCor(), cor.getDescricao());
        }
        return cores;
    }
}
