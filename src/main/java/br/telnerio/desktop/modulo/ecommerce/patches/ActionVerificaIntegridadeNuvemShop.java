/*
 * Runs a product inconsistency check for the store integration on a Swing background worker, after
 * the user confirms an output choice in a print-output dialog. The chosen output goes into a
 * report output model, which is passed to the check along with the current session. Any shipment
 * the check returns is opened in a report window. The progress window stays up until the worker
 * finishes.
 */
package br.telnerio.desktop.modulo.ecommerce.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.modulo.ecommerce.patchs.VerificaInconsistenciaProdutoNuvemShop;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaSaidaImpressao;
import br.telnerio.desktop.util.JanelaProgresso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class ActionVerificaIntegridadeNuvemShop implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ev) {
        final JanelaSaidaImpressao janelaSaidaImpressao = new JanelaSaidaImpressao(null, true);

        // Work starts only if the dialog reports confirmation; otherwise no worker runs and no
        // progress window appears.
        if (janelaSaidaImpressao.isOk()) {
            final JanelaProgresso janelaProgresso = new JanelaProgresso();
            janelaProgresso.setTitle(XorStringDecoderA.decode(""));

            final SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

                @Override // javax.swing.SwingWorker
                public Boolean doInBackground() throws UnicoMensagemUsuarioException {
                    VerificaInconsistenciaProdutoNuvemShop svc = new VerificaInconsistenciaProdutoNuvemShop();

                    Remessa remessa;
                    SaidaRelatorio saidaModelo = new SaidaRelatorio(janelaSaidaImpressao.getSaidaImpressao().getSaida(), null);
                    // A null result means there is no report to show, so nothing is opened, but
                    // the worker still returns true.
                    if ((remessa = svc.verificaInconsistencia(Contexto.getInstance().getSessao(), saidaModelo)) != null) {
                        JanelaRelatorio.visualizar(remessa);
                    }
                    return true;
                }

                @Override // javax.swing.SwingWorker
                protected void done() {
                    // SwingWorker calls this on the event dispatch thread after doInBackground
                    // ends, whether it returns or throws, so the progress window is hidden in both
                    // cases.
                    janelaProgresso.setVisible(false);
                }
            };
            // The worker is started before the window is shown because, if setVisible blocks as a
            // modal window does, only the running worker's done() can hide it again.
            worker.execute();

            janelaProgresso.setVisible(true);
        }
    }
}
