/*
 * Request to remove returned products for one branch. It carries the branch identifier and the
 * list of items whose ids are to be removed.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.util.List;

public class RemoverDevolvidosIMendesRequest extends UniRestRequest {

    private String filial;
    /**
     * Each item carries only an id. An empty or null list still forms a request object, since
     * nothing here checks it.
     */
    private List<ProdutoRemoverDevolvidoIMendes> listaProdutoRemoverDevolvidos;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public List<ProdutoRemoverDevolvidoIMendes> getListaProdutoRemoverDevolvidos() {
        return listaProdutoRemoverDevolvidos;
    }

    public void setListaProdutoRemoverDevolvidos(List<ProdutoRemoverDevolvidoIMendes> listaProdutoRemoverDevolvidos) {
        this.listaProdutoRemoverDevolvidos = listaProdutoRemoverDevolvidos;
    }

    public RemoverDevolvidosIMendesRequest() {
    }

    /**
     * Stores the branch and the list reference unchanged, so edits made to the list after
     * construction appear in the request.
     */
    public RemoverDevolvidosIMendesRequest(String filial, List<ProdutoRemoverDevolvidoIMendes> listaProdutoRemoverDevolvidos) {
        this.filial = filial;
        this.listaProdutoRemoverDevolvidos = listaProdutoRemoverDevolvidos;
    }
}
