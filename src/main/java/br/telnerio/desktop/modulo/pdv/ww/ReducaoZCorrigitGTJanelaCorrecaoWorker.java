/*
 * Runs a GT correction for ReducaoZCorrigitGTJanela in the background while a progress window is
 * shown. doInBackground disables the window's fields and calls corrigir; a user-message failure is
 * reported there and turned into false. done then closes the window after a success message, or
 * re-enables the fields for another attempt, and hides the progress window in every case.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

class ReducaoZCorrigitGTJanelaCorrecaoWorker extends SwingWorker<Boolean, Void> {
    final JanelaProgresso janelaProgresso;
    final ReducaoZCorrigitGTJanela janela;

    ReducaoZCorrigitGTJanelaCorrecaoWorker(ReducaoZCorrigitGTJanela janela, JanelaProgresso janelaProgresso) {
        super();
        this.janela = janela;
        this.janelaProgresso = janelaProgresso;
    }

    @Override
    public Boolean doInBackground() {
        this.janela.enableCampos(false);
        try {
            return this.janela.corrigir(this.janelaProgresso);
        }
        catch (UnicoMensagemUsuarioException e) {
            // Reported right away, so done treats false as already explained and only restores the
            // fields.
            UnicoTratamentoExcecao.tratarErro(e);
            return false;
        }
    }

    @Override
    public void done() {
        try {
            Boolean corrigiu = this.get();
            this.janela.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
            if (corrigiu.booleanValue()) {
                this.janela.setCursor(Cursor.getDefaultCursor());
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                this.janela.dispose();
            } else {
                this.janela.enableCampos(true);
                this.janela.setCursor(Cursor.getDefaultCursor());
            }
        }
        catch (InterruptedException | ExecutionException e) {
            // A user-message cause gets the normal error dialog; anything else is rethrown wrapped
            // in UnicoException.
            if (e.getCause() instanceof UnicoMensagemUsuarioException) {
                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
            } else {
                throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
            }
        }
        finally {
            // In the finally block, so the progress window closes even when done throws.
            this.janelaProgresso.setVisible(false);
        }
    }
}
