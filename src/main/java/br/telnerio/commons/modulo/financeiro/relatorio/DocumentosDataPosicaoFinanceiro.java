/*
 * Holds one day's documents for the date-grouped financial position report in the order they were
 * added; add appends to the list and getLista returns that same list, not a copy.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.modulo.financeiro.relatorio.PosicaoFinanceiroRelatorio.RDocumento;

import java.util.ArrayList;
import java.util.List;

/**
 * Documentos de um dia no relatório de posição financeira agrupado por data.
 */
class DocumentosDataPosicaoFinanceiro {

    private final List<RDocumento> lista = new ArrayList<>();

    void add(RDocumento documento) {
        lista.add(documento);
    }

    List<RDocumento> getLista() {
        return lista;
    }
}
