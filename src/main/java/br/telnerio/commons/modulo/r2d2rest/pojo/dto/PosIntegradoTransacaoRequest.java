/*
 * Describes one payment transaction asked of an integrated POS: three UUID strings naming the POS,
 * the operation and the transaction, the payment form, the instalment count, the amount, the user
 * code and the PDV number. A plain mutable bean; the UUIDs are plain Strings, so their format is
 * never checked here.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import br.telnerio.commons.domain.pojo.enuns.TipoTransacaoPosIntegrado;
import java.math.BigDecimal;

public class PosIntegradoTransacaoRequest {

    private String uuidPos;
    private String uuidOperacao;
    private String uuidTransacao;
    private TipoTransacaoPosIntegrado formaPagamentoTef;
    /**
     * A primitive int, so an absent count reads as 0, not null; nothing here rejects 0 or negative
     * counts.
     */
    private int numParcelas;
    /**
     * Starts null; nothing here checks that the amount is positive or limits its scale.
     */
    private BigDecimal valor;
    private String codigoUsuario;
    /**
     * The PDV number is a primitive int too and defaults to 0 when never set.
     */
    private int pdv;

    public String getUuidPos() {
        return uuidPos;
    }

    public void setUuidPos(String uuidPos) {
        this.uuidPos = uuidPos;
    }

    public String getUuidOperacao() {
        return uuidOperacao;
    }

    public void setUuidOperacao(String uuidOperacao) {
        this.uuidOperacao = uuidOperacao;
    }

    public String getUuidTransacao() {
        return uuidTransacao;
    }

    public void setUuidTransacao(String uuidTransacao) {
        this.uuidTransacao = uuidTransacao;
    }

    public TipoTransacaoPosIntegrado getFormaPagamentoTef() {
        return formaPagamentoTef;
    }

    public void setFormaPagamentoTef(TipoTransacaoPosIntegrado formaPagamentoTef) {
        this.formaPagamentoTef = formaPagamentoTef;
    }

    public int getNumParcelas() {
        return numParcelas;
    }

    public void setNumParcelas(int numParcelas) {
        this.numParcelas = numParcelas;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(String codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }
}
