/*
 * Opens a new RecuperarAssinaturaXMLCancelamentoNfeView as a document through
 * TrabalharComFrame.addDocument when the action fires. A UnicoMensagemUsuarioException from
 * building or adding the view is handed to UnicoTratamentoExcecao rather than leaving the
 * listener.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionRecuperarAssinaturaXMLCancelamentoNotaFiscal implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent e) {
        try {
            TrabalharComFrame.addDocument(new RecuperarAssinaturaXMLCancelamentoNfeView());
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }

    }
}
