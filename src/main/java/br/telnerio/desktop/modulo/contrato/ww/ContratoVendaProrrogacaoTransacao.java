/*
 * Extends the term of the sales contracts picked in a form. On save, verificaGravar warns and
 * returns if the quantity is null or zero. grava turns the quantity into months, gathers the
 * checked contract rows and calls ContratoVendaRN.prorrogarContratos on a SwingWorker while an
 * indeterminate progress window is shown. A business error from the worker is kept in the shared
 * exception field, and depoisGravar reloads the list and rethrows it as a user message.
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

public class ContratoVendaProrrogacaoTransacao extends
        JanelaTransacao<ContratoVendaProrrogacaoView> {
    public static final long serialVersionUID = 1L;
    /**
     * The worker thread writes this field and depoisGravar reads it, and grava clears it at the
     * start of each save.
     */
    Exception exception;

    public ContratoVendaProrrogacaoTransacao(List<ContratoVenda> listaContratoVenda) {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new ContratoVendaProrrogacaoView(listaContratoVenda));
        getBtnGravar().setText(XorStringDecoderA.decode(""));
        // Turns off the base window's transaction on save, since the work runs in the background
        // worker instead.
        setUsarTransacaoAoGravar(false);
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        if (Util.bigDecimalNullOrZero(getFormPanel().getEditQuantidade().getValor())) {

            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            // Returns after the warning without running the base checks.
            return;
        }
        super.verificaGravar();
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        exception = null;
        // period index 0 means years, converted to months
        int qtd = getFormPanel().getEditQuantidade().getValor() != null
                ? getFormPanel().getEditQuantidade().getValor().intValue()
                * (getFormPanel().getComboTipoPeriodo().getSelectedIndex() == 0 ? 12 : 1) : 0;

        // A null table source leaves this list empty, and the empty list is still passed to the
        // service.
        List<ContratoVenda> listaSelecionados = new ArrayList();
        List<ContratoVenda> lista = (List<ContratoVenda>) getFormPanel().getTableContratos().getFonteDados();
        if (lista != null) {
            for (ContratoVenda contratoVenda : lista) {
                if (contratoVenda.isSelecionado()) {
                    listaSelecionados.add(contratoVenda);
                }
            }
        }

        // A final copy lets the worker capture the value; for example, quantity 2 with index 0
        // gives 24 months, any other index gives 2, and 1.5 becomes 1 through intValue.
        final int qtdMeses = qtd;

        JanelaProgresso jProgress = new JanelaProgresso();
        JanelaProgresso janelaProgresso = jProgress;
        jProgress.setTitle(XorStringDecoderA.decode(""));
        jProgress.getProgressBar().setIndeterminate(true);

        SwingWorker<Boolean, Void> task = new SwingWorker<Boolean, Void>() {

            @Override
            public Boolean doInBackground() {
                try {
                    ContratoVendaRN.getInstance().prorrogarContratos(sessao, listaSelecionados, qtdMeses);
                    return true;
                } catch (UnicoMensagemUsuarioException e) {
                    // Only this exception type is kept for depoisGravar, while any other failure
                    // comes out of get() in done and is logged.
                    exception = e;
                    return false;
                }
            }

            @Override
            public void done() {
                try {
                    this.get();
                    // Since doInBackground catches the business exception, get() returns normally
                    // after it too, so the cursor is reset in that case as well.
                    ContratoVendaProrrogacaoTransacao.this.setCursor(Cursor.getDefaultCursor());
                } catch (ExecutionException | InterruptedException e) {
                    UnicoTratamentoExcecao.logar(e);
                }
                // Hides the progress window whether or not the task failed.
                janelaProgresso.setVisible(false);
            }
        };
        task.execute();
        // Shown after the worker has started, and done hides it on the event thread.
        jProgress.setVisible(true);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        if (exception != null) {
            // Reloads the contract list through the load button before the error is thrown.
            getFormPanel().getBotaoCarregar().doClick();
            // For a business exception the text comes from getMensagemSemCodigoDeErro, and for any
            // other exception from getMessage.
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    exception instanceof UnicoMensagemUsuarioException ? ((UnicoMensagemUsuarioException) exception).getMensagemSemCodigoDeErro() : exception.getMessage());
        }
    }
}
