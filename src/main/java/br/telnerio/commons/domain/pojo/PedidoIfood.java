/*
 * Holds an order from an external integration linked to an internal order. Unlike its sibling
 * classes, it has no separate criticized flag: setStatusCriticado writes CRITICADO into status.
 * Because of this, criticism feeds directly into isPendenteConfirmacao, which treats both
 * CRITICADO and AGUARDANDO_CONFIRMACAO_USUARIO as waiting for the user. The class also carries
 * scheduling data (agendado, dataInicioPreparo) and a flag telling whether another app already
 * confirmed the order. These are stored as given, with no cross-checks between them.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.chrono.ChronoLocalDateTime;
import java.util.UUID;
import evlarix.pojo.StatusPedidoIfood;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

public class PedidoIfood extends IEvlarixIntegracaoPedido {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusPedidoIfood status;
    /**
     * Plain flag set by callers; no method here reads it when working out status or pending state.
     */
    private boolean confirmadoPorOutroApp;
    private String orderId;
    private boolean agendado;
    /**
     * Preparation start time; not checked against agendado or data.
     */
    private LocalDateTime dataInicioPreparo;
    private String json;
    private String mensagemExcecao;
    private UUID hashContaCliente;
    private SituacaoEvlarix situacaoPedidoInterno;
    private String orderNumber;
    private boolean notificarUsuario;
    private String obs;
    private String obsRastreio;
    private Long pedidoInterno;
    private TipoPedidoEvlarix tipoPedidoInterno;
    private LocalDateTime data;
    private String nomeCliente;
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusPedidoIfood getStatus() {
        return status;
    }

    public boolean isConfirmadoPorOutroApp() {
        return confirmadoPorOutroApp;
    }

    public void setConfirmadoPorOutroApp(boolean valor) {
        confirmadoPorOutroApp = valor;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String valor) {
        orderId = valor;
    }

    public boolean isAgendado() {
        return agendado;
    }

    public LocalDateTime getDataInicioPreparo() {
        return dataInicioPreparo;
    }

    /** Aguarda o aceite do usuario: pedido novo ou criticado na integracao da conta. */
    public boolean isPendenteConfirmacao() {
        // Two statuses count as pending, e.g. an order just criticized through setStatusCriticado
        // becomes CRITICADO and so returns true here; null or any other status returns false.
        return status == StatusPedidoIfood.AGUARDANDO_CONFIRMACAO_USUARIO || status == StatusPedidoIfood.CRITICADO;
    }

    public String getJson() {
        return json;
    }

    public void setMensagemExcecao(String valor) {
        mensagemExcecao = valor;
    }

    public UUID getHashContaCliente() {
        return hashContaCliente;
    }

    public SituacaoEvlarix getSituacaoPedidoInterno() {
        return situacaoPedidoInterno;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setNotificarUsuario(boolean valor) {
        notificarUsuario = valor;
    }

    /**
     * Overwrites whatever status was there, including CRITICADO; setting a non-pending value after
     * a criticism makes the order stop being pending.
     */
    public void setStatus(StatusPedidoIfood valor) {
        status = valor;
    }

    @Override
    public void setHashContaCliente(UUID valor) {
        hashContaCliente = valor;
    }

    @Override
    public String getObs() {
        return obs;
    }

    @Override
    public String getObsRastreio() {
        return obsRastreio;
    }

    @Override
    public void setObsRastreio(String valor) {
        obsRastreio = valor;
    }

    @Override
    public String getMensagemExcecao() {
        return mensagemExcecao;
    }

    @Override
    public Long getPedidoInterno() {
        return pedidoInterno;
    }

    @Override
    public void setPedidoInterno(Long valor) {
        pedidoInterno = valor;
    }

    @Override
    public TipoPedidoEvlarix getTipoPedidoInterno() {
        return tipoPedidoInterno;
    }

    @Override
    public void setTipoPedidoInterno(TipoPedidoEvlarix valor) {
        tipoPedidoInterno = valor;
    }

    @Override
    public void setSituacaoPedidoInterno(SituacaoEvlarix valor) {
        situacaoPedidoInterno = valor;
    }

    @Override
    public void setStatusCriticado() {
        // Criticism replaces the current status, so an order in any state, even one the user
        // already accepted, becomes pending again.
        status = StatusPedidoIfood.CRITICADO;
    }

    public void setOrderNumber(String valor) {
        orderNumber = valor;
    }

    public LocalDateTime getData() {
        return data;
    }

    public void setData(LocalDateTime valor) {
        data = valor;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setJson(String valor) {
        json = valor;
    }

    public void setDataInicioPreparo(LocalDateTime valor) {
        dataInicioPreparo = valor;
    }

    public void setAgendado(boolean valor) {
        agendado = valor;
    }
}
