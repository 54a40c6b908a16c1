package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import java.math.BigDecimal;

public class DetalheFormaPagamentoNFE {

    private IndicadorPagamentoNFE indicadorFormaPagamento;
    private FormaPagamentoNFE formaPagamentoNFE;
    private String descricaoMeioPagamento;
    private BigDecimal valor;
    private GrupoCartoesNFE grupoCartoes;
    private boolean pixDinamico;
    private String txId;
    private String documento;

    public IndicadorPagamentoNFE getIndicadorFormaPagamento() {
        return indicadorFormaPagamento;
    }

    public void setIndicadorFormaPagamento(IndicadorPagamentoNFE value) {
        this.indicadorFormaPagamento = value;
    }

    public FormaPagamentoNFE getFormaPagamentoNFE() {
        return formaPagamentoNFE;
    }

    public void setFormaPagamentoNFE(FormaPagamentoNFE value) {
        this.formaPagamentoNFE = value;
    }

    public String getDescricaoMeioPagamento() {
        return descricaoMeioPagamento;
    }

    public void setDescricaoMeioPagamento(String value) {
        this.descricaoMeioPagamento = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public GrupoCartoesNFE getGrupoCartoes() {
        return grupoCartoes;
    }

    public void setGrupoCartoes(GrupoCartoesNFE value) {
        this.grupoCartoes = value;
    }

    public boolean isPixDinamico() {
        return pixDinamico;
    }

    public void setPixDinamico(boolean value) {
        this.pixDinamico = value;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String value) {
        this.txId = value;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String value) {
        this.documento = value;
    }

    /**
     * Adds an amount to the value paid in this form; a null amount adds nothing.
     */
    public void somaValor(BigDecimal valor) {
        if (valor == null)
            return;
        this.valor = this.valor == null ? valor : this.valor.add(valor);
    }
}
