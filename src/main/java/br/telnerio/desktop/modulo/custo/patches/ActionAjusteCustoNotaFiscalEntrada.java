/*
 * Swing action listener that, when fired, opens a new AjusteCustoNotaFiscalEntrada window as a
 * document through TrabalharComFrame. Any user-message exception raised while opening it goes to
 * the shared error handler.
 */
package br.telnerio.desktop.modulo.custo.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionAjusteCustoNotaFiscalEntrada implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            TrabalharComFrame.addDocument(new AjusteCustoNotaFiscalEntrada());
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }
}
