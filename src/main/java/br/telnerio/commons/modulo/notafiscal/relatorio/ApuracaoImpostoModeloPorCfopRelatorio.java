/*
 * Splits the per-CFOP tax calculation into five blocks: entries and exits, each inside and outside
 * the state, plus ECF sales. Every block is a header whose rows are CFOP details. The blocks are
 * plain references that start as null, and only the setters fill them. Nothing here assigns a CFOP
 * to a block or checks that a CFOP appears in only one.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

/**
 * Apuração de impostos com os blocos de entradas e saídas, dentro e fora do estado, e das vendas ECF.
 */
public class ApuracaoImpostoModeloPorCfopRelatorio extends AbstractApuracaoImpostoRelatorio {

    /**
     * Entries are split by whether they are inside or outside the state. A block left unset reads
     * as null.
     */
    private ApuracaoImpostoModeloPorCfopCabecalhoRelatorio entradasDentroEstado;
    private ApuracaoImpostoModeloPorCfopCabecalhoRelatorio entradasForaEstado;
    private ApuracaoImpostoModeloPorCfopCabecalhoRelatorio saidasDentroEstado;
    private ApuracaoImpostoModeloPorCfopCabecalhoRelatorio saidasForaEstado;
    /**
     * The getter is spelled getVendasEcf, in mixed case. Code that reads the property by name must
     * use vendasEcf here but vendasECF in the grouped reports.
     */
    private ApuracaoImpostoModeloPorCfopCabecalhoRelatorio vendasEcf;

    public ApuracaoImpostoModeloPorCfopCabecalhoRelatorio getEntradasDentroEstado() {
        return entradasDentroEstado;
    }

    public void setEntradasDentroEstado(ApuracaoImpostoModeloPorCfopCabecalhoRelatorio entradasDentroEstado) {
        this.entradasDentroEstado = entradasDentroEstado;
    }

    public ApuracaoImpostoModeloPorCfopCabecalhoRelatorio getEntradasForaEstado() {
        return entradasForaEstado;
    }

    public void setEntradasForaEstado(ApuracaoImpostoModeloPorCfopCabecalhoRelatorio entradasForaEstado) {
        this.entradasForaEstado = entradasForaEstado;
    }

    public ApuracaoImpostoModeloPorCfopCabecalhoRelatorio getSaidasDentroEstado() {
        return saidasDentroEstado;
    }

    public void setSaidasDentroEstado(ApuracaoImpostoModeloPorCfopCabecalhoRelatorio saidasDentroEstado) {
        this.saidasDentroEstado = saidasDentroEstado;
    }

    public ApuracaoImpostoModeloPorCfopCabecalhoRelatorio getSaidasForaEstado() {
        return saidasForaEstado;
    }

    public void setSaidasForaEstado(ApuracaoImpostoModeloPorCfopCabecalhoRelatorio saidasForaEstado) {
        this.saidasForaEstado = saidasForaEstado;
    }

    public ApuracaoImpostoModeloPorCfopCabecalhoRelatorio getVendasEcf() {
        return vendasEcf;
    }

    public void setVendasEcf(ApuracaoImpostoModeloPorCfopCabecalhoRelatorio vendasEcf) {
        this.vendasEcf = vendasEcf;
    }
}
