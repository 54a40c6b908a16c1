package br.telnerio.commons.modulo.custo.relatorio;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class RMovimentosDia {

    private LocalDateTime dataHora;
    private String tipoDocumento;
    private BigDecimal baseCustoMedio;
    private BigDecimal quantidade;
    private BigDecimal precoCusto;
    private BigDecimal total;
    private BigDecimal custoMedioMovimento;

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public BigDecimal getBaseCustoMedio() {
        return baseCustoMedio;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public BigDecimal getCustoMedioMovimento() {
        return custoMedioMovimento;
    }
}
