/*
 * Runs the base-unification job from a form. grava reads the list of bases and the product and
 * entity field settings from UnificadorBaseView. It then calls UnificadorBaseRN.unificarBases on a
 * SwingWorker background thread while a JanelaProgresso dialog is shown. On the event thread, done
 * reports success or failure and hides the dialog.
 */
package br.telnerio.desktop.modulo.unificador.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.unificador.regranegocio.UnificadorBaseRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

public class UnificadorBaseTransacao extends JanelaTransacao<UnificadorBaseView> {

    public static final long serialVersionUID = -1500069584948210862L;

    public UnificadorBaseTransacao() {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new UnificadorBaseView());
        // Saving runs without the framework's transaction, because grava only starts the
        // background job.
        setUsarTransacaoAoGravar(false);
    }

    @Override
    protected void grava(Sessao sessao) {

        // Every value the worker needs is read here on the event thread and kept in final locals,
        // so the background thread never reads Swing components.
        final List listBases = getFormPanel().getTableBases().getFonteDados();

        // An empty or missing selection gives null. Otherwise a decoded prefix is followed by only
        // the first character of the selected item, so an item "Xyz" contributes just "X".
        final String campoExtraProduto = Util.stringNullOrEmpty((String) getFormPanel().getComboCampoExtraProduto().getSelectedItem()) ? null : new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(((String) getFormPanel().getComboCampoExtraProduto().getSelectedItem()).substring(0, 1)).toString();
        final String campoReferenciaProduto = getFormPanel().getEditCampoReferenciaProduto().getValorString();
        // The entity combo follows the same rule as the product combo above.
        final String campoExtraEntidade = Util.stringNullOrEmpty((String) getFormPanel().getComboCampoExtraEntidade().getSelectedItem()) ? null : new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(((String) getFormPanel().getComboCampoExtraEntidade().getSelectedItem()).substring(0, 1)).toString();
        final String campoReferenciaEntidade = getFormPanel().getEditCampoReferenciaEntidade().getValorString();

        final JanelaProgresso janelaProgresso = new JanelaProgresso();
        janelaProgresso.setTitle(XorStringDecoderA.decode(""));
        janelaProgresso.setFocusable(false);
        janelaProgresso.getProgressBar().setStringPainted(true);
        // A determinate bar with painted text shows progress as a percentage.
        janelaProgresso.getProgressBar().setIndeterminate(false);

        SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>() {

            @Override
            public Boolean doInBackground() {
                try {
                    // Takes the session from Contexto rather than from grava's sessao parameter,
                    // and passes the progress window to the rule along with the captured values.
                    UnificadorBaseRN.getInstance().unificarBases(Contexto.getInstance().getSessao(), janelaProgresso, listBases, campoExtraProduto, campoReferenciaProduto, campoExtraEntidade, campoReferenciaEntidade);
                } catch (UnicoMensagemUsuarioException excecao) {
                    UnicoTratamentoExcecao.tratarErro(excecao);
                    return false;
                }
                return true;
            }

            @Override
            public void done() {
                try {
                    if (get()) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        setCursor(Cursor.getDefaultCursor());
                    } else {
                        MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        setCursor(Cursor.getDefaultCursor());
                    }
                } catch (InterruptedException | ExecutionException excecao) {
                    // An interruption or a failure inside the worker is rethrown as
                    // UnicoException.
                    throw new UnicoException(XorStringDecoderA.decode(""), excecao);
                }
                janelaProgresso.setVisible(false);
            }
        };
        // The worker starts before the dialog is shown, and done hides the dialog when the job
        // ends.
        swingWorker.execute();

        janelaProgresso.setVisible(true);


    }

    /**
     * The empty body skips the inherited step that runs after saving.
     */
    @Override
    protected void sairDepoisGravar() {
    }


}
