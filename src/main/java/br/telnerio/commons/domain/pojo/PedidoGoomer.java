package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalDate;
import java.util.UUID;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import evlarix.pojo.StatusPedidoGoomer;

/**
 * Represents an order taken from an external integration and the internal order it maps to. The
 * status type is StatusPedidoGoomer; the rest of the fields (ids, json text, customer, value,
 * date, internal type and situation) match the sibling integration order classes. Overridden
 * members satisfy IEvlarixIntegracaoPedido for shared handling. isPendenteConfirmacao depends only
 * on status. setStatusCriticado records the criticism in its own flag without touching status.
 */
public class PedidoGoomer extends IEvlarixIntegracaoPedido {

    private static final long serialVersionUID = 1L;

    private Long id;
    private UUID hashContaCliente;
    private String orderId;
    private StatusPedidoGoomer status;
    private boolean notificarUsuario;
    /**
     * Raw text kept verbatim; not parsed or checked by this class.
     */
    private String json;
    private String mensagemExcecao;
    private LocalDateTime data;
    private SituacaoEvlarix situacaoPedidoInterno;
    private String orderNumber;
    private String obs;
    private String obsRastreio;
    /**
     * Linked internal order id; stays null while no internal order is attached.
     */
    private Long pedidoInterno;
    private TipoPedidoEvlarix tipoPedidoInterno;
    /**
     * Set to true by setStatusCriticado and never set back to false in this class.
     */
    private boolean criticado;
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

    public UUID getHashContaCliente() {
        return hashContaCliente;
    }

    public String getOrderId() {
        return orderId;
    }

    public StatusPedidoGoomer getStatus() {
        return status;
    }

    public void setNotificarUsuario(boolean valor) {
        notificarUsuario = valor;
    }

    /** Pedido ainda a confirmar (aceitar) pelo usuario, pela situacao do pedido. */
    public boolean isPendenteConfirmacao() {
        // Only PENDENTE counts; e.g. after setStatus(null) or any non-PENDENTE constant this
        // returns false.
        return status == StatusPedidoGoomer.PENDENTE;
    }

    public String getJson() {
        return json;
    }

    public void setMensagemExcecao(String valor) {
        mensagemExcecao = valor;
    }

    public LocalDateTime getData() {
        return data;
    }

    public SituacaoEvlarix getSituacaoPedidoInterno() {
        return situacaoPedidoInterno;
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
    public void setSituacaoPedidoInterno(SituacaoEvlarix valor) {
        situacaoPedidoInterno = valor;
    }

    @Override
    public void setStatusCriticado() {
        // Status is kept, so a PENDENTE order remains pending after being criticized.
        criticado = true;
    }

    /**
     * The value set here is the sole input of isPendenteConfirmacao.
     */
    public void setStatus(StatusPedidoGoomer valor) {
        status = valor;
    }

    public void setOrderId(String valor) {
        orderId = valor;
    }

    public void setOrderNumber(String valor) {
        orderNumber = valor;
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
}
