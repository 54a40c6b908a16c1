/*
 * Reply holding the pending products as a list of pages. getRegistros joins the pages into one new
 * list in page order, skipping null pages and returning an empty list when result is null.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.ArrayList;
import java.util.List;

/** Retorno da consulta dos produtos ainda não integrados. */
public class ConsultaProdutoGestor extends UniRestResponse {

    /**
     * Starts empty, so a reply that never sets result still flattens to nothing. setResult can
     * still make it null.
     */
    private List<List<ProdutoGestor>> result = new ArrayList<>();

    public List<List<ProdutoGestor>> getResult() {
        return result;
    }

    public void setResult(List<List<ProdutoGestor>> valor) {
        result = valor;
    }

    /** Todos os registros retornados (o serviço devolve as páginas em listas). */
    public List<ProdutoGestor> getRegistros() {
        List<ProdutoGestor> registros = new ArrayList<>();
        if (result != null) {
            for (List<ProdutoGestor> pagina : result) {
                if (pagina != null) {
                    registros.addAll(pagina);
                }
            }
        }
        return registros;
    }
}
