/*
 * Runs NotaFiscalItemRN.recalculaItemZeradoNotaFiscalEntrada for the current session when the
 * action fires, then shows an information message. Unlike the date-range action, no dialog is
 * shown and no transaction is opened or committed in this class. If the call throws
 * UnicoMensagemUsuarioException, the message is skipped and the error goes to
 * UnicoTratamentoExcecao.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActionRecalculaTotalNotaFiscalItemZerado implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent event) {
        try {
            NotaFiscalItemRN.getInstance().recalculaItemZeradoNotaFiscalEntrada(
                Contexto.getInstance().getSessao());

            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("")
            );
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
}
