/*
 * Groups the tax calculation into three blocks: entries, exits and ECF sales. Each block is a
 * header whose rows are per-NCM details. Nothing here creates the blocks, so each one is null
 * until a caller sets it.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

/**
 * Apuração de impostos agrupada, com os blocos de entradas, saídas e vendas ECF.
 */
public class ApuracaoImpostoModeloAgrupadoPorNcmRelatorio extends AbstractApuracaoImpostoRelatorio {

    /**
     * Any block that was never set reads as null, so readers must handle a missing block.
     */
    private ApuracaoImpostoModeloPorNcmCabecalhoRelatorio entradas;
    private ApuracaoImpostoModeloPorNcmCabecalhoRelatorio saidas;
    /**
     * This getter is spelled getVendasECF, in capitals. Code that reads the property by name must
     * use vendasECF, not vendasEcf as in the CFOP and item reports.
     */
    private ApuracaoImpostoModeloPorNcmCabecalhoRelatorio vendasECF;

    public ApuracaoImpostoModeloPorNcmCabecalhoRelatorio getEntradas() {
        return entradas;
    }

    public void setEntradas(ApuracaoImpostoModeloPorNcmCabecalhoRelatorio entradas) {
        this.entradas = entradas;
    }

    public ApuracaoImpostoModeloPorNcmCabecalhoRelatorio getSaidas() {
        return saidas;
    }

    public void setSaidas(ApuracaoImpostoModeloPorNcmCabecalhoRelatorio saidas) {
        this.saidas = saidas;
    }

    public ApuracaoImpostoModeloPorNcmCabecalhoRelatorio getVendasECF() {
        return vendasECF;
    }

    public void setVendasECF(ApuracaoImpostoModeloPorNcmCabecalhoRelatorio vendasECF) {
        this.vendasECF = vendasECF;
    }
}
