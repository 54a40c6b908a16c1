package evlarix.pojo;

import java.math.BigDecimal;

// Pagamento informado num pedido recebido de uma integração
public class PagamentoPedidoEvlarix {

    private BigDecimal valor;
    private boolean prepago;
    private String orderIdIntegracao;
    private String nomeMetodo;

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public boolean isPrepago() {
        return prepago;
    }

    public void setPrepago(boolean prepago) {
        this.prepago = prepago;
    }

    public String getOrderIdIntegracao() {
        return orderIdIntegracao;
    }

    public void setOrderIdIntegracao(String orderIdIntegracao) {
        this.orderIdIntegracao = orderIdIntegracao;
    }

    public String getNomeMetodo() {
        return nomeMetodo;
    }

    public void setNomeMetodo(String nomeMetodo) {
        this.nomeMetodo = nomeMetodo;
    }
}
