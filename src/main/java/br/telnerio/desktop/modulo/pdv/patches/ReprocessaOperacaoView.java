/*
 * A dialog that collects a date period, defaulting to the current month, and on save reprocesses
 * the operations in that period with ReprocessaOperacao inside UnicoTransacao.persistir on a
 * SwingWorker. While the work runs, a progress window shows the messages that the reprocessing
 * sends back through mandarMensagem. When the work finishes, any returned Remessa opens in a
 * report window, followed by an information message.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.pdv.regranegocio.ReprocessaOperacao;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class ReprocessaOperacaoView extends UnicoDialog implements ListenerProcesso {

    private UnicoPeriodoComponente textPeriodo;

    private JanelaProgresso progresso;

    /**
     * The dialog is shown as soon as it is constructed.
     */
    public ReprocessaOperacaoView() {
        super(XorStringDecoderA.decode(""));

        setVisible(true);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel p = new UnicoFormPanel();
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTextPeriodo(), 20, 0, false, false);
        p.add(XorStringDecoderA.decode(""), form, true);

        return p;
    }

    /**
     * Lazy creation lets criarContentPanel and gravarObjeto share the same component and its
     * default month range.
     */
    public UnicoPeriodoComponente getTextPeriodo() {
        if (textPeriodo == null) {
            textPeriodo = new UnicoPeriodoComponente();
            textPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            textPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }

        return textPeriodo;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {

        // The dates are read on the event thread and captured as finals before the worker starts.
        final LocalDate dataInicial = getTextPeriodo().getDataInicial();
        final LocalDate dataFinal = getTextPeriodo().getDataFinal();

        progresso = new JanelaProgresso(true);
        // The user cannot close the progress window; done() hides it.
        progresso.setDefaultCloseOperation(JanelaProgresso.DO_NOTHING_ON_CLOSE);
        progresso.setTitle(XorStringDecoderA.decode(""));

        SwingWorker<Remessa, Void> swingWorker = new SwingWorker<Remessa, Void>() {
            @Override
            protected Remessa doInBackground() throws UnicoMensagemUsuarioException {
                var objetoReprocessar = new ReprocessaOperacao(dataInicial, dataFinal);
                objetoReprocessar.setListener(ReprocessaOperacaoView.this);
                // The whole reprocessing runs in one persistir call, and this dialog is registered
                // as the listener that receives its progress messages.
                return UnicoTransacao.persistir(objetoReprocessar::reprocessar);
            }

            @Override
            protected void done() {
                try {
                    progresso.setVisible(false);
                    Remessa remessa = get();
                    if (remessa != null) {
                        JanelaRelatorio2.visualizar(remessa);
                    }
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));

                } catch (InterruptedException | ExecutionException | UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErroSwingWorker(e);
                }
            }
        };
        // The worker is started before the progress window is shown.
        swingWorker.execute();
        progresso.setVisible(true);
    }

    @Override
    public void mandarMensagem(final String mensagem, int tipo) {
        // Progress messages come from the background thread, so the label is updated later on the
        // event thread.
        SwingUtilities.invokeLater(() -> progresso.atualizaLabelAcao(mensagem));
    }

}
