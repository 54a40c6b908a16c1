/*
 * Carries one status change of an order: a SituacaoEvlarix value, an optional observacao and a
 * StatusContaCliente. It has no id and does not extend AbstractPojo, unlike the other records in
 * this package.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

// Mudança de situação de um pedido do gourmet
public class RastreioPedidoEvlarix {

    private SituacaoEvlarix situacao;
    private String observacao;
    /**
     * Stays null unless the caller also sets the account status alongside situacao.
     */
    private StatusContaCliente statusContaCliente;

    public SituacaoEvlarix getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoEvlarix situacao) {
        this.situacao = situacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public StatusContaCliente getStatusContaCliente() {
        return statusContaCliente;
    }

    public void setStatusContaCliente(StatusContaCliente statusContaCliente) {
        this.statusContaCliente = statusContaCliente;
    }
}
