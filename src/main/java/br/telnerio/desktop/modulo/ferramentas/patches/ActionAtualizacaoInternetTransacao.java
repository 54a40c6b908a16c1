/*
 * Responds to a menu action by creating an AtualizacaoInternetTransacao and opening it as a
 * document through TrabalharComFrame. A UnicoMensagemUsuarioException raised while creating or
 * adding it is passed to UnicoTratamentoExcecao instead of propagating.
 */
package br.telnerio.desktop.modulo.ferramentas.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.AtualizacaoInternetTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action que possibilita instalar a atualização da instalação das tabelas "Internet Transação"
 *
 */
public class ActionAtualizacaoInternetTransacao implements ActionListener {

    public ActionAtualizacaoInternetTransacao() {
        super();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Both the construction and addDocument sit inside the try, so a failure in either one
            // is shown to the user.
            AtualizacaoInternetTransacao act = new AtualizacaoInternetTransacao();
            TrabalharComFrame.addDocument(act);
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }
}
