/*
 * A mutable view of a lookup row, with the same fields as ConsultaConta except dadosDelivery. It
 * can be built empty and filled through setters, or built from a ConsultaConta, which copies each
 * remaining field once at construction. Later setter calls on the source row do not reach it.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

// Resultado da consulta de contas como vai aos aplicativos (sem os dados completos da conta de delivery)
public class ConsultaContaRest {

    /**
     * Primitive, so an empty instance holds 0 here.
     */
    private long numero;
    private String nomeCliente;
    private String telefoneCliente;
    private BigDecimal valor;
    private UUID hash;
    private LocalDateTime dataAbertura;
    private LocalDateTime inicioAgendamento;
    private TipoPedidoEvlarix tipo;
    private TipoIntegracaoEvlarix tipoIntegracao;
    private SituacaoEvlarix situacao;
    private StatusContaCliente status;

    /**
     * All fields keep their defaults: numero is 0 and the rest are null.
     */
    public ConsultaContaRest() {
    }

    /**
     * Needs a non-null row; a null one throws NullPointerException at the first getter. References
     * are shared rather than cloned, and dadosDelivery is left behind.
     */
    public ConsultaContaRest(ConsultaConta conta) {
        this.numero = conta.getNumero();
        this.nomeCliente = conta.getNomeCliente();
        this.telefoneCliente = conta.getTelefoneCliente();
        this.valor = conta.getValor();
        this.hash = conta.getHash();
        this.dataAbertura = conta.getDataAbertura();
        this.inicioAgendamento = conta.getInicioAgendamento();
        this.tipo = conta.getTipo();
        this.tipoIntegracao = conta.getTipoIntegracao();
        this.situacao = conta.getSituacao();
        this.status = conta.getStatus();
    }

    public long getNumero() {
        return numero;
    }

    public void setNumero(long numero) {
        this.numero = numero;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getTelefoneCliente() {
        return telefoneCliente;
    }

    public void setTelefoneCliente(String telefoneCliente) {
        this.telefoneCliente = telefoneCliente;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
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

    public LocalDateTime getInicioAgendamento() {
        return inicioAgendamento;
    }

    public void setInicioAgendamento(LocalDateTime inicioAgendamento) {
        this.inicioAgendamento = inicioAgendamento;
    }

    public TipoPedidoEvlarix getTipo() {
        return tipo;
    }

    public void setTipo(TipoPedidoEvlarix tipo) {
        this.tipo = tipo;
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
}
