/*
 * Checks that a complement added through the table model ends up in the new observation's own
 * complements list. This works only if a new observation already owns a list.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;
import br.telnerio.desktop.UnicoTableModelTwo;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * NotaFiscalObsLancamentoFiscalView creates a new ledger note (C195) with {@code new NotaFiscalObsLancamentoFiscal()}
 * and hands its own list to the complements table; NotaFiscalObsLancamentoFiscalRN.atualizarObservacoesPorNotaFiscal
 * saves the complements (C197) from that list.
 */
class NotaFiscalObsLancamentoFiscalTest {

    @Test
    void complementoDigitadoNaObservacaoNovaFicaNaObservacao() {
        NotaFiscalObsLancamentoFiscal observacao = new NotaFiscalObsLancamentoFiscal();
        UnicoTableModelTwo<ObsLancamentoFiscalComplementar> complementos = new UnicoTableModelTwo<>(new ArrayList<>());
        // The table starts on a throwaway list and is then pointed at the observation's list. The
        // add must reach that same object, so getComplementos must answer the stored list each
        // time, not a copy.
        complementos.setFonteDados(observacao.getComplementos());
        complementos.add(new ObsLancamentoFiscalComplementar());
        assertEquals(1, observacao.getComplementos().size());
    }
}
