/*
 * Picks the spreadsheet writer for a requested extension. XLSX gets VisualizadorExcel_XLSX, and
 * any other value, null included, falls back to VisualizadorExcel.
 */
package br.telnerio.commons.core.uviewer;

import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;

/**
 * Gerador de planilha pela extensão pedida: xlsx ou, sem extensão ou xls, o formato antigo.
 */
public final class VisualizadorExcelFactory {

    private VisualizadorExcelFactory() {
    }

    public static Visualizador getVisualizador(TipoExtensaoPlanilha extensao) {
        // Calling equals on the constant means a null extension is never dereferenced and simply
        // takes the fallback.
        if (TipoExtensaoPlanilha.XLSX.equals(extensao)) {
            return new VisualizadorExcel_XLSX();
        }
        return new VisualizadorExcel();
    }
}
