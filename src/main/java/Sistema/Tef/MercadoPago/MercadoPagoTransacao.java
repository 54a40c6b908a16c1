/*
 * Holds one Mercado Pago transaction's type, amount, installments and id; MercadoPagoTef reads the
 * type to pick the refund endpoint and sends the id with the refund request.
 */
package Sistema.Tef.MercadoPago;

import java.math.BigDecimal;

public class MercadoPagoTransacao {
    private TipoTransacaoMercadoPago tipo;
    private BigDecimal valor;
    private int parcelas;
    private String id;

    public TipoTransacaoMercadoPago getTipo() {
        return tipo;
    }

    public void setTipo(TipoTransacaoMercadoPago tipo) {
        this.tipo = tipo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public int getParcelas() {
        return parcelas;
    }

    public void setParcelas(int parcelas) {
        this.parcelas = parcelas;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
