/*
 * One payment-method line of a receipt. Its value starts at zero and grows through addValor, so
 * several destinations paid with the same method add up into one line.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

/**
 * Uma forma de pagamento no recibo: descricao, valor somado dos destinos, documento e vencimento.
 */
public class ImpressaoReciboPagamentoFormaPagamento {

    private String formaPagamento;
    private BigDecimal valor = BigDecimal.ZERO;
    private String documento;
    private String vencimento;

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * Null amounts are ignored, which keeps the total non-null; there is no setter, so the value
     * changes only by addition.
     */
    public void addValor(BigDecimal valor) {
        if (valor != null) {
            this.valor = this.valor.add(valor);
        }
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getVencimento() {
        return vencimento;
    }

    public void setVencimento(String vencimento) {
        this.vencimento = vencimento;
    }
}
