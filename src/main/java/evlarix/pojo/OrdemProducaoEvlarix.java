package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import java.util.UUID;

// Ordem de produção de um pedido do gourmet
public class OrdemProducaoEvlarix {

    private String numeroDoPedido;
    private SituacaoEvlarix situacao;
    private UUID hashContaCliente;
    private UUID hash;
    private Integer codigoTipoImpressao;

    public String getNumeroDoPedido() {
        return numeroDoPedido;
    }

    public void setNumeroDoPedido(String numeroDoPedido) {
        this.numeroDoPedido = numeroDoPedido;
    }

    public SituacaoEvlarix getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoEvlarix situacao) {
        this.situacao = situacao;
    }

    public UUID getHashContaCliente() {
        return hashContaCliente;
    }

    public void setHashContaCliente(UUID hashContaCliente) {
        this.hashContaCliente = hashContaCliente;
    }

    public UUID getHash() {
        return hash;
    }

    public void setHash(UUID hash) {
        this.hash = hash;
    }

    public Integer getCodigoTipoImpressao() {
        return codigoTipoImpressao;
    }

    public void setCodigoTipoImpressao(Integer codigoTipoImpressao) {
        this.codigoTipoImpressao = codigoTipoImpressao;
    }
}
