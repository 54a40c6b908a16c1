/*
 * Opens a new RecalculoNotaFiscalSaidaView as a document through TrabalharComFrame.addDocument
 * when the action fires. A UnicoMensagemUsuarioException from building or adding the view is
 * handed to UnicoTratamentoExcecao rather than propagating out of the listener.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionRecalcularPisCofinsNotaSaida implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            TrabalharComFrame.addDocument(new RecalculoNotaFiscalSaidaView());
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
}
