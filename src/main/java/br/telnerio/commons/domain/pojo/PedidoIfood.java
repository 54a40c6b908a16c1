package br.telnerio.commons.domain.pojo;

import java.time.chrono.ChronoLocalDateTime;
import java.util.UUID;

public class PedidoIfood extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String status;
    private boolean confirmadoPorOutroApp;
    private String orderId;
    private boolean agendado;
    private ChronoLocalDateTime<?> dataInicioPreparo;
    private boolean pendenteConfirmacao;
    private String json;
    private String mensagemExcecao;
    private UUID hashContaCliente;
    private String situacaoPedidoInterno;
    private String orderNumber;
    private boolean notificarUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getStatus() {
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

    public ChronoLocalDateTime<?> getDataInicioPreparo() {
        return dataInicioPreparo;
    }

    public boolean isPendenteConfirmacao() {
        return pendenteConfirmacao;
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

    public String getSituacaoPedidoInterno() {
        return situacaoPedidoInterno;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setNotificarUsuario(boolean valor) {
        notificarUsuario = valor;
    }
}
