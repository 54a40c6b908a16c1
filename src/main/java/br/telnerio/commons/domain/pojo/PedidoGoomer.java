package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import java.util.UUID;

public class PedidoGoomer extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private UUID hashContaCliente;
    private String orderId;
    private String status;
    private boolean notificarUsuario;
    private boolean pendenteConfirmacao;
    private String json;
    private String mensagemExcecao;
    private LocalDate data;
    private String situacaoPedidoInterno;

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

    public String getStatus() {
        return status;
    }

    public void setNotificarUsuario(boolean valor) {
        notificarUsuario = valor;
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

    public LocalDate getData() {
        return data;
    }

    public String getSituacaoPedidoInterno() {
        return situacaoPedidoInterno;
    }
}
