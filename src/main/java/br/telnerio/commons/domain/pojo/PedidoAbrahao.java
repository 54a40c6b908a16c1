package br.telnerio.commons.domain.pojo;

public class PedidoAbrahao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeCliente;
    private boolean notificarUsuario;
    private String orderId;
    private boolean pendenteConfirmacao;
    private String status;
    private String json;
    private String mensagemExcecao;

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

    public boolean isPendenteConfirmacao() {
        return pendenteConfirmacao;
    }

    public String getStatus() {
        return status;
    }

    public String getJson() {
        return json;
    }

    public void setMensagemExcecao(String valor) {
        mensagemExcecao = valor;
    }
}
