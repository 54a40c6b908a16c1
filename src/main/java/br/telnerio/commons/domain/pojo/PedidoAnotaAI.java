package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import java.util.UUID;

public class PedidoAnotaAI extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String status;
    private String orderId;
    private boolean notificarUsuario;
    private boolean pendenteConfirmacao;
    private String json;
    private String mensagemExcecao;
    private LocalDate data;
    private UUID hashContaCliente;
    private String nomeCliente;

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

    public String getOrderId() {
        return orderId;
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

    public UUID getHashContaCliente() {
        return hashContaCliente;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }
}
