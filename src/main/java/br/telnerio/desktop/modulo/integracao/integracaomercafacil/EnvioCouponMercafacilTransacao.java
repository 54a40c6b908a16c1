/*
 * Sends coupon data for a chosen date period in the background while a progress window shows
 * status text. grava validates both period dates and asks for confirmation. It then hands
 * swingWorker a task that builds CargaCouponsMercafacil, with this class as its listener, and
 * sends inside UnicoTransacao.persistir. Progress text arrives through mandarMensagem and is moved
 * onto the Swing thread.
 */
package br.telnerio.desktop.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaomercafacil.CargaCouponsMercafacil;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import unnamed.StringDecoder;

public class EnvioCouponMercafacilTransacao extends JanelaTransacao<EnvioCouponMercafacilView> implements ListenerProcesso {

    /**
     * A new instance is created on every swingWorker call; done() and mandarMensagem act on the
     * instance from the latest run.
     */
    private JanelaProgresso progresso;


    public EnvioCouponMercafacilTransacao() {
        super(null, StringDecoder.decode(""));
        setFormPanel(new EnvioCouponMercafacilView());
        setFecharAoGravar(false);
        setUsarTransacaoAoGravar(false);
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        UnicoPeriodoModel periodoData;

        // The start date is checked first, so a period with both dates empty reports only the
        // missing start date.
        if ((periodoData = getFormPanel().getTextPeriodo().getPeriodoData()).getDataInicial() == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (periodoData.getDataFinal() == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""), StringDecoder.decode(""), 1) == JOptionPane.YES_OPTION) {

            // Declining the confirmation returns without sending anything.
            swingWorker(() -> {
                CargaCouponsMercafacil mercafacil = new CargaCouponsMercafacil(periodoData);
                mercafacil.setListener(this);

                UnicoTransacao.persistir(() -> mercafacil.enviar());
            });
        }
    }

    private void swingWorker(UnicoConsumerInterface tarefa) {
        progresso = new JanelaProgresso(true);
        progresso.setDefaultCloseOperation(JanelaProgresso.DO_NOTHING_ON_CLOSE);
        progresso.setTitle(StringDecoder.decode(""));

        // execute() is called before setVisible(true), so the task is already running if showing
        // the progress window blocks the caller.
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws UnicoMensagemUsuarioException {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                tarefa.consumir();
                return null;
            }

            @Override
            protected void done() {
                try {
                    // The progress window is hidden before the success or error dialog appears.
                    // get() rethrows any failure from doInBackground as an ExecutionException, so
                    // the success message follows only a normal finish.
                    progresso.setVisible(false);
                    get();

                    MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
                } catch (InterruptedException | ExecutionException e) {
                    UnicoTratamentoExcecao.tratarErroSwingWorker(e);
                } finally {
                    setCursor(Cursor.getDefaultCursor());
                }
            }
        }.execute();

        progresso.setVisible(true);
    }

    @Override
    public void mandarMensagem(String mensagem, int i) {

        // Because this may be called from the background task, the label update is queued on the
        // event dispatch thread. The int argument is not used.
        SwingUtilities.invokeLater(() -> {
            progresso.atualizaLabelAcao(mensagem);
        });
    }
}
