/*
 * A Swing transaction window for stock closings, using a FechamentoEstoqueView form and
 * FechamentoEstoqueRN rules. Binding in mode 0 sets today's date. In other modes the closing's
 * products load on a SwingWorker while an indeterminate progress dialog is shown. Saving runs
 * FechamentoEstoqueRN.gravar under a progress helper and reports based on whether an id came back.
 * Printing opens an inventory report built from the form's current table, date, cost method and
 * product types, while getObjeto fills the branch on new records for non-enterprise licences.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoque;
import br.telnerio.commons.domain.regranegocio.FechamentoEstoqueProdutoRN;
import br.telnerio.commons.domain.regranegocio.FechamentoEstoqueRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilJanelaProgresso;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class FechamentoEstoqueTransacao extends JanelaTransacao<FechamentoEstoqueView> {

    public static final long serialVersionUID = 1L;

    public FechamentoEstoqueTransacao(String nomeJanelaCadastro, String titulo) {
        super(nomeJanelaCadastro, titulo);
        setTransacaoImprimivel(true);

        setRegraNegocio(FechamentoEstoqueRN.getInstance());
        setFormPanel(new FechamentoEstoqueView());
        // The base class is told not to use a transaction when saving; grava instead passes the
        // session straight to FechamentoEstoqueRN.gravar.
        setUsarTransacaoAoGravar(false);
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        super.setIdBinding(idBinding);
        if (getModo() == 0) {
            // The date is set later on the event thread, after the current call has finished.
            SwingUtilities.invokeLater(() -> getFormPanel().getEditDataFechamento().setValor(DataHoraFactory.getData()));
        } else {

            JanelaProgresso janelaProgresso = new JanelaProgresso();
            janelaProgresso.setTitle(XorStringDecoderA.decode(""));
            janelaProgresso.getProgressBar().setIndeterminate(true);

            // Carrega os produtos do fechamento em segundo plano enquanto a janela de progresso fica aberta
            new SwingWorker<Boolean, Void>() {

                @Override
                public Boolean doInBackground() {
                    // idBinding must be a Long closing id; the remaining arguments are passed as
                    // fixed values.
                    List produtos = FechamentoEstoqueProdutoRN.getInstance()
                        .buscaProdutosPorFechamento((Long) idBinding, true, true, null, null);

                    // The product list and table refresh run inside doInBackground, off the event
                    // thread.
                    getFormPanel().setListaProdutos(produtos);
                    getFormPanel().atualizaTableProdutos();
                    return true;
                }

                @Override
                public void done() {
                    // get() rethrows any background failure, which is only logged. The cursor is
                    // reset only on success, but the dialog is hidden either way.
                    try {
                        get();
                        setCursor(Cursor.getDefaultCursor());

                    } catch (ExecutionException | InterruptedException e) {
                        UnicoTratamentoExcecao.logar(e);
                    }
                    janelaProgresso.setVisible(false);
                }
            }.execute();
            // The worker is started before the dialog is shown, so it runs while the dialog is up
            // and done() closes it.
            janelaProgresso.setVisible(true);
        }
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        UtilJanelaProgresso<Long> progresso = new UtilJanelaProgresso<>(() ->
            FechamentoEstoqueRN.getInstance().gravar(getModo(), getObjeto(), sessao),
            XorStringDecoderA.decode(""), null, true);

        // The message appears only when iniciar returns true. Its text depends on whether the
        // returned id is neither null nor 0.
        if (progresso.iniciar()) {
            Long idInventarioEstoque = progresso.getResult();
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                                   !Util.longNullOuZero(idInventarioEstoque) ?
                                                       XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
    }

    @Override
    protected void eventoDepoisDeAbrirJanela() {
        super.eventoDepoisDeAbrirJanela();
        // In any mode but 0, the table, filter, cost-method combo and product-type list are
        // enabled so an existing closing can be browsed and filtered.
        if (getModo() != 0) {
            getFormPanel().getTableProdutos().setEnabled(true);
            getFormPanel().getTxtFiltro().setEnabled(true);
            getFormPanel().getComboTipoCalculoCusto().setEnabled(true);
            getFormPanel().getCheckListTipoProduto().setEnabled(true);
        }
    }

    @Override
    protected void imprimir() throws UnicoMensagemUsuarioException {
        // The report takes the branch from getObjeto, the rows from the product table, the closing
        // date, the selected cost method and the checked product types.
        JanelaImpressaoInventarioFechamento janelaImpressaoInventarioFechamento = new JanelaImpressaoInventarioFechamento(getObjeto().getIdFilial(),
                                                                                                                           getFormPanel().getTableProdutos()
                                                                                                                               .getFonteDados(), getFormPanel().getEditDataFechamento().getLocalDate(), (TipoCalculoCusto) getFormPanel()
                                                                                                                               .getComboTipoCalculoCusto().getValor(),
                                                                                                                           getFormPanel().getCheckListTipoProduto()
                                                                                                                               .getValor());
        janelaImpressaoInventarioFechamento.setVisible(true);
    }

    @Override
    public FechamentoEstoque getObjeto() throws UnicoMensagemUsuarioException {
        FechamentoEstoque objeto = (FechamentoEstoque) super.getObjeto();
        // Only new records under a non-enterprise licence get the current branch forced; otherwise
        // the branch set on the object is kept.
        if (!LicencaManager.getInstance().isEnterprise() && getModo() == 0) {
            objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
        }
        return objeto;
    }
}
