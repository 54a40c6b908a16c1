/*
 * Holds the service's answer about grid sizes as a list of pages and turns it into ordered size
 * lists per grid. getRegistros flattens the pages and skips null pages. getMapTamanhos sorts that
 * flat list by ordem and groups the sizes under a key built from the grid code and name.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.ArrayList;
import java.util.List;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/** Retorno da consulta dos tamanhos das grades. */
public class ConsultaProdutoTamanhoGestor extends UniRestResponse {

    /**
     * Each inner list is one page of records. getRegistros tolerates a null outer list and null
     * pages.
     */
    private List<List<TamanhoGestor>> result = new ArrayList<>();

    public List<List<TamanhoGestor>> getResult() {
        return result;
    }

    public void setResult(List<List<TamanhoGestor>> valor) {
        result = valor;
    }

    /** Todos os registros retornados (o serviço devolve as páginas em listas). */
    public List<TamanhoGestor> getRegistros() {
        List<TamanhoGestor> registros = new ArrayList<>();
        if (result != null) {
            for (List<TamanhoGestor> pagina : result) {
                if (pagina != null) {
                    registros.addAll(pagina);
                }
            }
        }
        return registros;
    }

    /** Tamanhos de cada grade, na ordem, pela chave código da grade + separador + nome da grade. */
    public Map<String, List<String>> getMapTamanhos() {
        Map<String, List<String>> tamanhos = new LinkedHashMap<>();
        List<TamanhoGestor> registros = getRegistros();
        // List.sort is stable, so records with equal ordem keep their page order, and a null ordem
        // counts as 0; for example ordem null, 2, 1 sorts to null, 1, 2.
        registros.sort(Comparator.comparing(t -> t.getOrdem() == null ? 0 : t.getOrdem()));
        for (TamanhoGestor tamanho : registros) {
            // The key joins codGrade and nomeGrade with a decoded separator, so the same code with
            // two names gives two entries, and a null code or name turns into the text "null".
            String chave = tamanho.getCodGrade() + XorStringDecoderB.decode("") + tamanho.getNomeGrade();
            // LinkedHashMap keeps grids in the order their first size appears after sorting, and
            // each list keeps the sorted size order.
            tamanhos.computeIfAbsent(chave, k -> new ArrayList<>()).add(tamanho.getTamanho());
        }
        return tamanhos;
    }
}
