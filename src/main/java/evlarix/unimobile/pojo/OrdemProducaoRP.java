/*
 * Snapshot of a production order together with the account items it covers, filled in one
 * constructor call. Hash, account hash, order number, situation and print type are copied from
 * OrdemProducaoEvlarix at construction, so later changes to that object are not seen. Only
 * destinoProducao can be set afterwards.
 */
package evlarix.unimobile.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.OrdemProducaoEvlarix;

// Ordem de produção enviada aos aplicativos móveis (POS e garçom), com os itens da conta que ela produz
public class OrdemProducaoRP {

    private UUID hash;
    private UUID hashContaCliente;
    private Long numeroDoPedido;
    private SituacaoEvlarix situacao;
    private Integer codigoTipoImpressao;
    /**
     * Not taken from the order: it stays null unless setDestinoProducao is called.
     */
    private String destinoProducao;
    /**
     * Starts empty, so getItens never returns null, even when the constructor receives null.
     */
    private List<ContaClienteItem> itens = new ArrayList<>();

    public OrdemProducaoRP(OrdemProducaoEvlarix ordem, List<ContaClienteItem> itens) {
        // ordem must not be null, since its getters are called without a check.
        this.hash = ordem.getHash();
        this.hashContaCliente = ordem.getHashContaCliente();
        this.numeroDoPedido = ordem.getNumeroDoPedido();
        this.situacao = ordem.getSituacao();
        this.codigoTipoImpressao = ordem.getCodigoTipoImpressao();
        if (itens != null) {
            // The list is copied, so the caller's later adds or removes do not reach it. The
            // ContaClienteItem objects themselves are shared.
            this.itens = new ArrayList<>(itens);
        }
    }

    public UUID getHash() {
        return hash;
    }

    public UUID getHashContaCliente() {
        return hashContaCliente;
    }

    public Long getNumeroDoPedido() {
        return numeroDoPedido;
    }

    public SituacaoEvlarix getSituacao() {
        return situacao;
    }

    public Integer getCodigoTipoImpressao() {
        return codigoTipoImpressao;
    }

    public String getDestinoProducao() {
        return destinoProducao;
    }

    public void setDestinoProducao(String destinoProducao) {
        this.destinoProducao = destinoProducao;
    }

    public List<ContaClienteItem> getItens() {
        return itens;
    }
}
