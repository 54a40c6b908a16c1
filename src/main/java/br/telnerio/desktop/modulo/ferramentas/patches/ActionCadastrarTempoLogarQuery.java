/*
 * Lets the user edit system property 341. The action reads the current value for the current
 * filial, shows it as the default in an input dialog and saves the typed value as an Integer.
 */
package br.telnerio.desktop.modulo.ferramentas.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.IIiIIiiiiiiII;

/**
 * Funcionalidade que altera o tempo para logar uma query, definido na propriedade ID = 341.
 *
 */
public class ActionCadastrarTempoLogarQuery implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // The value is read through the filial but written below through the session, and both
        // calls use property ID 341.
        String valorAntigo = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 341);
        // The dialog text is converted with Util.string2int, so the value saved is whatever
        // integer that conversion yields.
        int valor = Util.string2int(MensagemSistema.showInputDialog(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), valorAntigo));

        try {
            // Only a UnicoMensagemUsuarioException from the save is caught, and it is handed to
            // the shared error handler.
            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 341, Integer.valueOf(valor));
        } catch (UnicoMensagemUsuarioException err) {
            UnicoTratamentoExcecao.tratarErro(err);
        }
    }
}
