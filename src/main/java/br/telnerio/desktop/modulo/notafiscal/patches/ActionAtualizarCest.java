/*
 * Runs the CEST update chosen in JanelaAtualizarCest on a background SwingWorker while a
 * JanelaProgresso window is shown. The worker opens a transaction, passes the dialog's options to
 * AtualizarCestRN.atualizarProdutos, commits, and opens the returned list as an error report.
 * done() then shows the outcome and hides the progress window. The worker is built before the
 * dialog result is checked, but it is started only when isOk is true.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AtualizarCestRN;
import br.telnerio.desktop.modulo.produto.ww.JanelaAtualizarCest;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "UC_USELESS_OBJECT", justification = ""
        + "Melhor não corrigir este bug para evitar problemas posteriores")
public class ActionAtualizarCest implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent event) {
        final JanelaAtualizarCest cest = new JanelaAtualizarCest();
        cest.setVisible(true);

        final JanelaProgresso progresso = new JanelaProgresso();
        SwingWorker<Boolean, Void> sw = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                // The dialog's two checkboxes, combo index and text field are read here, on the
                // worker thread, and passed to atualizarProdutos.
                ConnectionSql.inicioTransacao();
                AtualizarCestRN atualizarCestRN = new AtualizarCestRN();
                List<String> lista = atualizarCestRN.atualizarProdutos(cest.getCheckAtualizarProdutosComCest()
                        .isSelected(), cest.getComboCestDuplicado().getSelectedIndex(), cest
                        .getEditPalavrasNaoPermitidas().getValorString(), cest.getCheckApenasVisualizar().isSelected());
                ConnectionSql.commit();
                // The report is opened whatever the view-only checkbox holds; only the success
                // message in done() depends on it.
                JanelaRelatorio2.visualizar(atualizarCestRN.imprimirRelatorioErros(lista));
                return true;
            }

            @Override
            protected void done() {
                try {
                    // get() returns the worker's result or rethrows its failure. The success
                    // message is skipped when getCheckApenasVisualizar is selected.
                    if (get() && !cest.getCheckApenasVisualizar().isSelected()) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("")
                        );
                    }
                } catch (InterruptedException | ExecutionException e) {
                    // A UnicoMensagemUsuarioException thrown in doInBackground arrives as the
                    // cause of an ExecutionException and is shown to the user. Any other cause,
                    // including the null cause of an InterruptedException, is rethrown wrapped in
                    // UnicoException.
                    if (!(e.getCause() instanceof UnicoMensagemUsuarioException)) {
                        throw new UnicoException(XorStringDecoderA.decode("")
                                , e);
                    }
                    UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
                }
                progresso.setVisible(false);
            }
        };

        if (cest.isOk()) {
            progresso.setTitle(!cest.getCheckApenasVisualizar().isSelected()
                    ? XorStringDecoderA.decode("")
                            : XorStringDecoderA.decode(""));
            // The worker is started before the progress window is shown, so the work is already
            // running even if showing that window blocks. done() hides the window again.
            sw.execute();
            progresso.setVisible(true);
        }

    }
}
