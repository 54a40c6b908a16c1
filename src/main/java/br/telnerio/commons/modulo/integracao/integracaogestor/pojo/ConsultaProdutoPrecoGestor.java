/*
 * Reply holding prices as a list of pages, with getRegistros to flatten them and getPorProduto to
 * pick one product's entries.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.ArrayList;
import java.util.List;

/** Retorno da consulta dos preços dos produtos (por cor). */
public class ConsultaProdutoPrecoGestor extends UniRestResponse {

    private List<List<ProdutoPrecoGestor>> result = new ArrayList<>();

    public List<List<ProdutoPrecoGestor>> getResult() {
        return result;
    }

    public void setResult(List<List<ProdutoPrecoGestor>> valor) {
        result = valor;
    }

    /** Todos os registros retornados (o serviço devolve as páginas em listas). */
    public List<ProdutoPrecoGestor> getRegistros() {
        List<ProdutoPrecoGestor> registros = new ArrayList<>();
        // A null result yields an empty list, and null pages are skipped.
        if (result != null) {
            for (List<ProdutoPrecoGestor> pagina : result) {
                if (pagina != null) {
                    registros.addAll(pagina);
                }
            }
        }
        return registros;
    }

    /**
     * Filters by exact, case-sensitive equality of the product code, and a null code returns an
     * empty list. For example, entries for P1, P2, P1 give two matches for "P1". Each call
     * flattens all pages again through getRegistros.
     */
    public List<ProdutoPrecoGestor> getPorProduto(String produto) {
        List<ProdutoPrecoGestor> lista = new ArrayList<>();
        for (ProdutoPrecoGestor preco : getRegistros()) {
            if (produto != null && produto.equals(preco.getProduto())) {
                lista.add(preco);
            }
        }
        return lista;
    }
}
