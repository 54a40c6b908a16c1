/*
 * Mutable values only: the flags default to false and the four times to null until set, and
 * nothing here checks that a warning time stays below its maximum.
 */
package evlarix.pojo;

import java.math.BigDecimal;

// Configuração da tela do terminal de entrega: situações exibidas e os tempos (minutos) de alerta e máximo de cada uma
public class ConfiguracaoTelaEntregaTO {

    /**
     * Both flags are primitive, so an unset flag reads as false.
     */
    private boolean filtroPronto;
    private boolean filtroEmEntrega;
    /**
     * The warning and maximum times for the ready situation; null means unset.
     */
    private BigDecimal criticoPronto;
    private BigDecimal maximoPronto;
    /**
     * The same pair of times for the in-delivery situation.
     */
    private BigDecimal criticoEmEntrega;
    private BigDecimal maximoEmEntrega;

    public boolean isFiltroPronto() {
        return filtroPronto;
    }

    public void setFiltroPronto(boolean filtroPronto) {
        this.filtroPronto = filtroPronto;
    }

    public boolean isFiltroEmEntrega() {
        return filtroEmEntrega;
    }

    public void setFiltroEmEntrega(boolean filtroEmEntrega) {
        this.filtroEmEntrega = filtroEmEntrega;
    }

    public BigDecimal getCriticoPronto() {
        return criticoPronto;
    }

    public void setCriticoPronto(BigDecimal criticoPronto) {
        this.criticoPronto = criticoPronto;
    }

    public BigDecimal getMaximoPronto() {
        return maximoPronto;
    }

    public void setMaximoPronto(BigDecimal maximoPronto) {
        this.maximoPronto = maximoPronto;
    }

    public BigDecimal getCriticoEmEntrega() {
        return criticoEmEntrega;
    }

    public void setCriticoEmEntrega(BigDecimal criticoEmEntrega) {
        this.criticoEmEntrega = criticoEmEntrega;
    }

    public BigDecimal getMaximoEmEntrega() {
        return maximoEmEntrega;
    }

    public void setMaximoEmEntrega(BigDecimal maximoEmEntrega) {
        this.maximoEmEntrega = maximoEmEntrega;
    }
}
