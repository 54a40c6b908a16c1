/*
 * Opens a new UnificadorBaseTransacao as a document in TrabalharComFrame each time the action
 * fires. If building the window or adding it throws a UnicoMensagemUsuarioException, the exception
 * goes to UnicoTratamentoExcecao and does not reach the caller.
 */
package br.telnerio.desktop.modulo.unificador.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.modulo.unificador.ww.UnificadorBaseTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionUnificadorBaseTransacao
        implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent evento) {
        try {
            TrabalharComFrame.addDocument(new UnificadorBaseTransacao());
        } catch (UnicoMensagemUsuarioException excecao) {
            UnicoTratamentoExcecao.tratarErro(excecao);
        }
    }
}
