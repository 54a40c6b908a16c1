/*
 * Carries the filters and output target of the unreported electronic payment report: one period,
 * an output and branch codes.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.util.UnicoPeriodoModel;

public class PagamentoEletronicoNaoInformadoParam {

    private UnicoPeriodoModel periodo;
    private SaidaRelatorio saida;
    /**
     * Null or empty means the report adds no branch condition; the array is kept by reference, not
     * copied.
     */
    private String[] filiais;

    public UnicoPeriodoModel getPeriodo() {
        return periodo;
    }

    public void setPeriodo(UnicoPeriodoModel periodo) {
        this.periodo = periodo;
    }

    public SaidaRelatorio getSaida() {
        return saida;
    }

    public void setSaida(SaidaRelatorio saida) {
        this.saida = saida;
    }

    /** Codigos das filiais do relatorio. */
    public String[] getFiliais() {
        return filiais;
    }

    public void setFiliais(String[] filiais) {
        this.filiais = filiais;
    }
}
