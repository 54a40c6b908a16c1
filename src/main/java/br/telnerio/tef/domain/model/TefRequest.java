/*
 * Mutable request handed to a TEF provider, with no checks. The TEF code shown reads only
 * formaPagamento, valor and parcelas. identificador, dataHora, codigoFilial and usuario mirror the
 * fields of TefOperacao.
 */
package br.telnerio.tef.domain.model;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;

import java.math.BigDecimal;
import java.time.LocalDateTime;

// Pedido de uma transação TEF (pagamento, recarga, administrativa)
public class TefRequest {

    private String operacao;
    /**
     * ElginTefPagamento turns this into an ElginTefFormaPagamento; a null value, or one with no
     * mapping, makes pagar throw before anything is sent.
     */
    private UniTefFormaPagamento formaPagamento;
    /**
     * Sent as is under the key "transacao_valor" and copied back into the payment response.
     */
    private BigDecimal valor;
    /**
     * Starts at 0. ElginTefPagamento sends it only when it is greater than 1 and reports 0 as 1 in
     * the response.
     */
    private int parcelas;
    private String identificador;
    private LocalDateTime dataHora;
    private String codigoFilial;
    private String usuario;
    /**
     * Provider-specific payloads that stay null unless set.
     */
    private TefPOSRequest posRequest;
    private TefMPRequest mercadoPagoRequest;

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    public UniTefFormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(UniTefFormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public int getParcelas() {
        return parcelas;
    }

    public void setParcelas(int parcelas) {
        this.parcelas = parcelas;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public TefPOSRequest getPosRequest() {
        return posRequest;
    }

    public void setPosRequest(TefPOSRequest posRequest) {
        this.posRequest = posRequest;
    }

    public TefMPRequest getMercadoPagoRequest() {
        return mercadoPagoRequest;
    }

    public void setMercadoPagoRequest(TefMPRequest mercadoPagoRequest) {
        this.mercadoPagoRequest = mercadoPagoRequest;
    }
}
