/*
 * Holds one payment line of the DANFE, a description and an amount. The two-argument constructor
 * fills both at once, and the no-argument one leaves both null for filling by setters.
 */
package evdemex.pojo.nfce;

import java.math.BigDecimal;

// Forma de pagamento no DANFE de uma NFC-e
public class DanfeNfcePagamento {

    private String descricao;
    private BigDecimal valor;

    public DanfeNfcePagamento() {
    }

    public DanfeNfcePagamento(String descricao, BigDecimal valor) {
        this.descricao = descricao;
        this.valor = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
