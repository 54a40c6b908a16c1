/*
 * Signals that a report has more rows than a spreadsheet can hold, carrying a message identifier
 * and a message.
 */
package br.telnerio.commons.core.uviewer;

import br.telnerio.commons.core.execoes.AbstractUnicoException;

/**
 * O relatório passou do número de linhas que a planilha comporta.
 */
public class UViewerLimiteLinhasExcelException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public UViewerLimiteLinhasExcelException(String identificadorMensagem, String mensagem) {
        // Both values go unchanged to AbstractUnicoException.
        super(identificadorMensagem, mensagem);
    }
}
