/*
 * Has the same three-block shape as the NCM grouping: entries, exits and ECF sales. Each block
 * here holds rows grouped by product or product group, which their accumulator sums. The blocks
 * start as null and are only filled through the setters.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

/**
 * Apuração de impostos agrupada, com os blocos de entradas, saídas e vendas ECF.
 */
public class ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio extends AbstractApuracaoImpostoRelatorio {

    /**
     * Stays null unless set. A block with no rows must still be set to be shown instead of null.
     */
    private ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio entradas;
    private ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio saidas;
    /**
     * Its property name is vendasECF in capitals, matching the NCM grouping but not the CFOP or
     * item reports.
     */
    private ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio vendasECF;

    public ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio getEntradas() {
        return entradas;
    }

    public void setEntradas(ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio entradas) {
        this.entradas = entradas;
    }

    public ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio getSaidas() {
        return saidas;
    }

    public void setSaidas(ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio saidas) {
        this.saidas = saidas;
    }

    public ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio getVendasECF() {
        return vendasECF;
    }

    public void setVendasECF(ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio vendasECF) {
        this.vendasECF = vendasECF;
    }
}
