/*
 * Models one order received through an external integration. It keeps the external side of the
 * order (orderId, orderNumber, status, the json text, customer name, value and date) next to its
 * link to an internal order (pedidoInterno, with its type and situation). The overridden accessors
 * implement IEvlarixIntegracaoPedido, so code typed against that base can read and link any
 * integration order without knowing this class. Pending confirmation is worked out from status
 * alone. setStatusCriticado only raises a separate flag and leaves status as it was.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import java.util.UUID;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import evlarix.pojo.StatusPedidoAbrahao;

public class PedidoAbrahao extends IEvlarixIntegracaoPedido {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeCliente;
    private boolean notificarUsuario;
    private String orderId;
    private StatusPedidoAbrahao status;
    /**
     * Payload text stored exactly as given; nothing in this class parses or validates it.
     */
    private String json;
    private String mensagemExcecao;
    private UUID hashContaCliente;
    private String orderNumber;
    private String obs;
    private String obsRastreio;
    /**
     * Id of the linked internal order; it stays null until setPedidoInterno is called.
     */
    private Long pedidoInterno;
    private TipoPedidoEvlarix tipoPedidoInterno;
    private SituacaoEvlarix situacaoPedidoInterno;
    /**
     * Only ever set to true, by setStatusCriticado; no method here sets it back to false.
     */
    private boolean criticado;
    private LocalDateTime data;
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }

    public void setNotificarUsuario(boolean valor) {
        notificarUsuario = valor;
    }

    public String getOrderId() {
        return orderId;
    }

    /** Pedido ainda a confirmar (aceitar) pelo usuario, pela situacao do pedido. */
    public boolean isPendenteConfirmacao() {
        // Enum identity comparison; a null status gives false, so a newly built order is not
        // pending until setStatus(PENDENTE) is called.
        return status == StatusPedidoAbrahao.PENDENTE;
    }

    public StatusPedidoAbrahao getStatus() {
        return status;
    }

    public String getJson() {
        return json;
    }

    public void setMensagemExcecao(String valor) {
        mensagemExcecao = valor;
    }

    @Override
    public UUID getHashContaCliente() {
        return hashContaCliente;
    }

    @Override
    public void setHashContaCliente(UUID valor) {
        hashContaCliente = valor;
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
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
    public SituacaoEvlarix getSituacaoPedidoInterno() {
        return situacaoPedidoInterno;
    }

    @Override
    public void setSituacaoPedidoInterno(SituacaoEvlarix valor) {
        situacaoPedidoInterno = valor;
    }

    /**
     * Marks the order through the criticado flag only, so this call changes neither status nor
     * isPendenteConfirmacao.
     */
    @Override
    public void setStatusCriticado() {
        criticado = true;
    }

    /**
     * Drives isPendenteConfirmacao: PENDENTE makes it return true, and any other value or null
     * makes it return false.
     */
    public void setStatus(StatusPedidoAbrahao valor) {
        status = valor;
    }

    public void setOrderId(String valor) {
        orderId = valor;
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

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setJson(String valor) {
        json = valor;
    }
}
