/*
 * Reply holding barcodes as a list of pages, with helpers that flatten the pages and filter them
 * by product and then by color. getRegistros builds a new flat list on every call, and both
 * filters go through it, so each filter call walks all pages again.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.ArrayList;
import java.util.List;

/** Retorno da consulta dos códigos de barras dos produtos. */
public class ConsultaProdutoCodigoBarraGestor extends UniRestResponse {

    /**
     * Starts as an empty list, but setResult may replace it with null, which getRegistros guards
     * against.
     */
    private List<List<ProdutoCodigoBarraGestor>> result = new ArrayList<>();

    public List<List<ProdutoCodigoBarraGestor>> getResult() {
        return result;
    }

    public void setResult(List<List<ProdutoCodigoBarraGestor>> valor) {
        result = valor;
    }

    /** Todos os registros retornados (o serviço devolve as páginas em listas). */
    public List<ProdutoCodigoBarraGestor> getRegistros() {
        List<ProdutoCodigoBarraGestor> registros = new ArrayList<>();
        if (result != null) {
            for (List<ProdutoCodigoBarraGestor> pagina : result) {
                // Null pages are skipped rather than causing a failure. For example, pages
                // [[a,b],null,[c]] flatten to [a,b,c].
                if (pagina != null) {
                    registros.addAll(pagina);
                }
            }
        }
        return registros;
    }

    public List<ProdutoCodigoBarraGestor> getPorProduto(String produto) {
        List<ProdutoCodigoBarraGestor> lista = new ArrayList<>();
        for (ProdutoCodigoBarraGestor codigo : getRegistros()) {
            // Tests produto for null first, so a null argument yields an empty list instead of
            // matching records whose product is null. Matching is exact and case-sensitive.
            if (produto != null && produto.equals(codigo.getProduto())) {
                lista.add(codigo);
            }
        }
        return lista;
    }

    /** Códigos de barras do produto na cor (sem cor informada, os do produto sem cor). */
    public List<ProdutoCodigoBarraGestor> getPorProdutoCor(String produto, String cor) {
        List<ProdutoCodigoBarraGestor> lista = new ArrayList<>();
        for (ProdutoCodigoBarraGestor codigo : getPorProduto(produto)) {
            // Null and empty colors are treated as equal. For example, cor null or "" both select
            // the barcodes whose getCor is null or "", and cor "AZ" selects only those equal to
            // "AZ".
            String corCodigo = codigo.getCor() == null ? "" : codigo.getCor();
            if (corCodigo.equals(cor == null ? "" : cor)) {
                lista.add(codigo);
            }
        }
        return lista;
    }
}
