/*
 * A mutable lookup row whose plain accessors neither check nor copy. Besides its customer, value,
 * timing and classification fields, it holds a whole ContaCliente in dadosDelivery.
 * ConsultaContaRest is built from it and copies every field except dadosDelivery, so a field added
 * here reaches that view only if its constructor copies it as well.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

// Linha da consulta de contas do gourmet
public class ConsultaConta {

    private String nomeCliente;
    /**
     * Null until set; no scale or rounding is applied here.
     */
    private BigDecimal valor;
    private String telefoneCliente;
    /**
     * A UUID identifier held separately from the numeric numero.
     */
    private UUID hash;
    private LocalDateTime dataAbertura;
    /**
     * Primitive, so it is 0 when never set and never null.
     */
    private long numero;
    /**
     * A LocalDateTime, which carries no zone; null until set.
     */
    private LocalDateTime inicioAgendamento;
    private TipoIntegracaoEvlarix tipoIntegracao;
    private SituacaoEvlarix situacao;
    private StatusContaCliente status;
    /**
     * The whole account object, held by reference and not copied.
     */
    private ContaCliente dadosDelivery;
    private TipoPedidoEvlarix tipo;

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getTelefoneCliente() {
        return telefoneCliente;
    }

    public void setTelefoneCliente(String telefoneCliente) {
        this.telefoneCliente = telefoneCliente;
    }

    public UUID getHash() {
        return hash;
    }

    public void setHash(UUID hash) {
        this.hash = hash;
    }

    public LocalDateTime getDataAbertura() {
        return dataAbertura;
    }

    public void setDataAbertura(LocalDateTime dataAbertura) {
        this.dataAbertura = dataAbertura;
    }

    public long getNumero() {
        return numero;
    }

    public void setNumero(long numero) {
        this.numero = numero;
    }

    public LocalDateTime getInicioAgendamento() {
        return inicioAgendamento;
    }

    public void setInicioAgendamento(LocalDateTime inicioAgendamento) {
        this.inicioAgendamento = inicioAgendamento;
    }

    public TipoIntegracaoEvlarix getTipoIntegracao() {
        return tipoIntegracao;
    }

    public void setTipoIntegracao(TipoIntegracaoEvlarix tipoIntegracao) {
        this.tipoIntegracao = tipoIntegracao;
    }

    public SituacaoEvlarix getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoEvlarix situacao) {
        this.situacao = situacao;
    }

    public StatusContaCliente getStatus() {
        return status;
    }

    public void setStatus(StatusContaCliente status) {
        this.status = status;
    }

    public ContaCliente getDadosDelivery() {
        return dadosDelivery;
    }

    public void setDadosDelivery(ContaCliente dadosDelivery) {
        this.dadosDelivery = dadosDelivery;
    }

    public TipoPedidoEvlarix getTipo() {
        return tipo;
    }

    public void setTipo(TipoPedidoEvlarix tipo) {
        this.tipo = tipo;
    }
}
