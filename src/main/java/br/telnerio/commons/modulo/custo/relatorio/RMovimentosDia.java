/*
 * Carries one movement of a day that stays outside the average cost. It has the same fields as
 * RComposicaoCustoMedio: time, document type, quantity, cost price, total and the movement's
 * average cost. RDadosProduto keeps these in outrosMovimentos, separate from the compositions.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import br.telnerio.commons.core.util.EnumSimNao;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/** Outro movimento do dia (que não compõe o custo médio). */
public class RMovimentosDia {

    private LocalDateTime dataHora;
    private String tipoDocumento;
    /**
     * Defaults to the description of EnumSimNao.NAO, so the row reads as not part of the average.
     * setBaseCustoMedio can change it, and nothing ties this value to the list the row is in.
     */
    private String baseCustoMedio = EnumSimNao.NAO.getDescricao();
    private BigDecimal quantidade;
    private BigDecimal precoCusto;
    private BigDecimal total;
    private BigDecimal custoMedioMovimento;

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String valor) {
        tipoDocumento = valor;
    }

    public String getBaseCustoMedio() {
        return baseCustoMedio;
    }

    public void setBaseCustoMedio(String valor) {
        baseCustoMedio = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal valor) {
        precoCusto = valor;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public BigDecimal getCustoMedioMovimento() {
        return custoMedioMovimento;
    }

    public void setCustoMedioMovimento(BigDecimal valor) {
        custoMedioMovimento = valor;
    }
}
