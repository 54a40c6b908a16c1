/*
 * Checks that a non-fiscal printer with a driver and no path returns its driver as toString, the
 * text the combo displays.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.impressao.TipoImpressao;

import org.junit.jupiter.api.Test;

/**
 * The print dialogs (SelecaoImpressoraDialog, JanelaSelecionarModeloImpressao, FinanceiroFiltroReimpressaoRecibo) list
 * only non-fiscal printers, whose form asks for the system printer (driver) and hides the path: the combo shows that
 * printer, and a required combo needs a text to accept the choice.
 */
class ConfiguracaoImpressoraTest {

    @Test
    void impressoraNaoFiscalSemCaminhoApareceNoComboPelaImpressoraDoSistema() {
        ConfiguracaoImpressora impressora = new ConfiguracaoImpressora();
        impressora.setTipoImpressao(TipoImpressao.IMPRESSORA_NAO_FISCAL);
        // No path is set, so toString has only the driver to show; that text is what the combo
        // displays and what a required combo needs before it accepts the choice.
        impressora.setDriver("EPSON TM-T20");
        assertEquals("EPSON TM-T20", impressora.toString());
    }
}
