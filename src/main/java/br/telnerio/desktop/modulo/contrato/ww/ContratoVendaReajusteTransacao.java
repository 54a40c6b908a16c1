/*
 * Opens the adjustment screen for a list of sales contracts and applies one percentage to the rows
 * the user has marked. verificaGravar blocks the save when the percentage is empty or zero. grava
 * collects the selected contracts and runs ContratoVendaRN.reajustarContratos on a SwingWorker
 * while an indeterminate progress window is shown. A failure is kept in the shared exception
 * field. depoisGravar later reloads the list and raises that failure as a user message.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

public class ContratoVendaReajusteTransacao
extends JanelaTransacao<ContratoVendaReajusteView> {
    public static final long serialVersionUID = 1088662320853866389L;
    /**
     * Written by the background worker when reajustarContratos fails and read by depoisGravar.
     * grava clears it first, so a failure from an earlier save is not reported again.
     */
    Exception exception;

    public ContratoVendaReajusteTransacao(List<ContratoVenda> contratos) {
        super(null, XorStringDecoderA.decode(""));
        this.setFormPanel(new ContratoVendaReajusteView(contratos));
        this.getBtnGravar().setText(XorStringDecoderA.decode(""));
        // Turns off the base class's save transaction flag; grava hands the session straight to
        // reajustarContratos instead.
        this.setUsarTransacaoAoGravar(false);
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // A null or zero percentage, such as 0.00, shows a warning and returns without calling
        // super.verificaGravar, so the base checks are skipped. A value such as 5 goes on to them.
        if (Util.bigDecimalNullOrZero(this.getFormPanel().getEditPercentual().getValor())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        super.verificaGravar();
    }

    @Override
    protected void grava(final Sessao sessao) throws UnicoMensagemUsuarioException {
        this.exception = null;
        final BigDecimal bigDecimal = this.getFormPanel().getEditPercentual().getValor();
        final List<ContratoVenda> arrayList = new ArrayList<ContratoVenda>();
        // Only rows marked as selected are adjusted. A null table source leaves the list empty,
        // and the background call still runs with it.
        List<ContratoVenda> list = ((ContratoVendaReajusteView)this.getFormPanel()).getTableContratos().getFonteDados();
        if (list != null) {
            for (ContratoVenda contratoVenda : list) {
                if (!contratoVenda.isSelecionado()) continue;
                arrayList.add(contratoVenda);
            }
        }
        final JanelaProgresso janelaProgresso = new JanelaProgresso();
        janelaProgresso.setTitle(XorStringDecoderA.decode(""));
        janelaProgresso.getProgressBar().setIndeterminate(true);
        // reajustarContratos runs off the event thread. Only UnicoMensagemUsuarioException is
        // caught and stored there; anything else surfaces through get() in done.
        new SwingWorker<Boolean, Void>(){

            @Override
            public Boolean doInBackground() {
                try {
                    ContratoVendaRN.getInstance().reajustarContratos(sessao, arrayList, bigDecimal);
                    return true;
                }
                catch (UnicoMensagemUsuarioException unicoMensagemUsuarioException) {
                    ContratoVendaReajusteTransacao.this.exception = unicoMensagemUsuarioException;
                    return false;
                }
            }

            @Override
            public void done() {
                try {
                    // get() rethrows what doInBackground did not catch, wrapped in
                    // ExecutionException. Such errors are only logged, and the cursor reset is
                    // then skipped.
                    this.get();
                    ContratoVendaReajusteTransacao.this.setCursor(Cursor.getDefaultCursor());
                }
                catch (ExecutionException | InterruptedException exception) {
                    UnicoTratamentoExcecao.logar(exception);
                }
                // Runs after both the normal path and the logged-error path, so the progress
                // window is closed once the worker finishes.
                janelaProgresso.setVisible(false);
            }
        }.execute();
        janelaProgresso.setVisible(true);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        // A stored failure first reloads the contract list through the form's load button. It is
        // then rethrown with the message stripped of its error code when the cause is a
        // UnicoMensagemUsuarioException, or with the plain message otherwise.
        if (this.exception != null) {
            this.getFormPanel().getBotaoCarregar().doClick();
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), this.exception instanceof UnicoMensagemUsuarioException ? ((UnicoMensagemUsuarioException)this.exception).getMensagemSemCodigoDeErro() : this.exception.getMessage());
        }
    }
}
