/*
 * Answer to the query by codes: a list of ProdutoESSRetorno under retorno, each carrying its own
 * status and message.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaPorIdESSResponse extends UniRestResponse {

    private List<ProdutoESSRetorno> retorno;

    public List<ProdutoESSRetorno> getRetorno() {
        return retorno;
    }

    public void setRetorno(List<ProdutoESSRetorno> retorno) {
        this.retorno = retorno;
    }
}
