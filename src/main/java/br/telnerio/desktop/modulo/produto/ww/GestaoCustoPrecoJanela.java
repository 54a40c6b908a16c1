/*
 * Cost and price management window with a cost list and a price list on two tabs, plus a
 * configuration button. Both lists get the same optional filter on an entry invoice. The
 * constructor first runs the licence check for GESTAO_CUSTO_PRECO_PLUS, builds the tabs, and
 * before returning copies prices to the branches returned by FilialRN. That copy runs in a
 * background worker behind a progress dialog. Closing is refused while either list has an open
 * child window. alterarProduto opens a product edit window over a given list and reselects that
 * list's row once the edit window closes.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GestaoCustoPrecoFiltroGrid;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.SenhaMagicaDialog;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import unnamed.XorStringDecoderA;

public class GestaoCustoPrecoJanela extends Janela {

    public static final String ID_JANELA = "";

    private CustoProdutoWW custoProdutoWW;
    private PrecoProdutoWW precoProdutoWW;
    private UnicoButton botaoConfiguracao;
    /**
     * Optional entry invoice id. When it is non-null and non-zero, both lists receive a filter
     * built from it (see getFiltroGrid).
     */
    private final Long idNotaFiscalEntradaPrecificar;

    public GestaoCustoPrecoJanela(final Long idNotaFiscalEntradaPrecificar) throws UnicoMensagemUsuarioException {
        super(null, ID_JANELA);
        // Runs before any component is built, so if it throws, the window is never constructed.
        LicencaManager.getInstance().validarTodasAsFiliaisPossuemLicenca(ProdutoLicenca.GESTAO_CUSTO_PRECO_PLUS);
        this.idNotaFiscalEntradaPrecificar = idNotaFiscalEntradaPrecificar;
        final JPanel painelCustos = new JPanel(new BorderLayout());
        painelCustos.add(this.getCustoProdutoWW(), XorStringDecoderA.decode(""));
        final JPanel painelPrecos = new JPanel(new BorderLayout());
        painelPrecos.add(this.getPrecoProdutoWW(), XorStringDecoderA.decode(""));
        final JTabbedPane abas = new JTabbedPane();
        abas.addTab(XorStringDecoderA.decode(""), painelCustos);
        abas.addTab(XorStringDecoderA.decode(""), painelPrecos);
        final JPanel painelPrincipal = new JPanel(new BorderLayout());
        painelPrincipal.add(abas, XorStringDecoderA.decode(""));
        this.addPainelTrabalho(painelPrincipal);
        this.addButtonDefault(this.getBotaoConfiguracao());
        // Runs last, once the tabs exist. Its exceptions propagate out of the constructor.
        this.atualizarPrecoFilialNova();
    }

    /**
     * Returns at once when no branch needs updating. If prices are kept per branch, the user must
     * choose a source branch, and cancelling throws. Otherwise the source id stays null. The
     * update itself runs in a worker while a progress dialog is shown. On success an information
     * message appears. A business error from the worker is shown to the user and the method
     * returns normally.
     */
    private void atualizarPrecoFilialNova() throws UnicoMensagemUsuarioException {
        final List<MapResultSet> mapFiliais = FilialRN.getInstance().buscarFiliaisParaAtualizarPreco();
        //Verifica se existe filiais para atualizar o preço
        if (mapFiliais.size() > 0) {
            Long idFilialParaCopiarPreco = null;
            //Verifica se busca o preço exclusivo por filial dependendo da opção de configuração
            if (PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
                final JanelaSelecionarFilial janelaFilialSelecionada = new JanelaSelecionarFilial(mapFiliais);
                // isOk and the combo are read right after setVisible returns, so the selection
                // dialog must block until the user closes it.
                janelaFilialSelecionada.setVisible(true);
                //Verifica se foi selecionado alguma filial para copiar os preços para as outras
                if(!janelaFilialSelecionada.isOk()) {
                    // Reaches the constructor, so cancelling the branch choice aborts opening the
                    // whole window.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                idFilialParaCopiarPreco = janelaFilialSelecionada.getComboFilial().getValorLong();
            }
            final JanelaProgresso progresso = new JanelaProgresso();
            //Coloca a opção nothing on close
            progresso.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            // Effectively final copy so the anonymous worker can capture the id.
            final Long idFilialParaCopiarPrecoFinal = idFilialParaCopiarPreco;
            final SwingWorker<Boolean, Void> async = new SwingWorker<Boolean, Void>() {

                @Override
                protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                    // The copy runs in its own transaction, which is committed only if
                    // atualizarPrecoFilialNova returns normally. If it throws, no commit is made
                    // here and the exception reaches the caller through async.get().
                    ConnectionSql.inicioTransacao();
                    PrecoProdutoRN.getInstance().atualizarPrecoFilialNova(Contexto.getInstance().getSessao(), mapFiliais, idFilialParaCopiarPrecoFinal);
                    ConnectionSql.commit();
                    // If the logged-in branch is among those updated and a launcher exists, the
                    // main window's branch is reloaded from FilialRN.
                    if (mapFiliais.stream().anyMatch(map -> map.get("").equals(Contexto.getInstance().getFilial().getId())) && Launcher.getLauncher() != null) {
                        Launcher.getLauncher().getJanelaPrincipal().setFilial(FilialRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getId()));
                    }
                    return true;
                }

                @Override
                protected void done() {
                    // Runs on the event thread after doInBackground ends, whether normally or with
                    // an exception, so the progress dialog is always released.
                    progresso.setVisible(false);
                }
            };
            progresso.setTitle(XorStringDecoderA.decode(""));
            // The worker starts before the dialog is shown, so the work is already under way if
            // setVisible(true) blocks.
            async.execute();
            progresso.setVisible(true);
            boolean atualizacaoFinalizada;
            try {
                // A normal finish always yields true and leads to the success message. Failures
                // arrive here as ExecutionException instead.
                if (!(atualizacaoFinalizada = async.get())) {
                    return;
                }
            } catch (final InterruptedException | ExecutionException ex) {
                // A UnicoMensagemUsuarioException thrown inside the worker is unwrapped and shown,
                // and construction continues. Any other failure, or an interruption, is wrapped in
                // UnicoException and rethrown.
                if (ex.getCause() instanceof UnicoMensagemUsuarioException) {
                    UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) ex.getCause());
                    return;
                }
                throw new UnicoException(XorStringDecoderA.decode(""), ex);
            }
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    public CustoProdutoWW getCustoProdutoWW() {
        if (this.custoProdutoWW == null) {
            // Built lazily with its own filter object; the price list gets a separate filter
            // carrying the same invoice id.
            this.custoProdutoWW = new CustoProdutoWW(this, this.getFiltroGrid());
        }
        return this.custoProdutoWW;
    }

    public PrecoProdutoWW getPrecoProdutoWW() {
        if (this.precoProdutoWW == null) {
            this.precoProdutoWW = new PrecoProdutoWW(this, this.getFiltroGrid());
        }
        return this.precoProdutoWW;
    }

    private GestaoCustoPrecoFiltroGrid getFiltroGrid() {
        // Gives a filter of type 1 with the invoice id only when the id is non-null and non-zero.
        // Otherwise the lists receive null.
        if (!Util.longNullOuZero(this.idNotaFiscalEntradaPrecificar)) {
            return new GestaoCustoPrecoFiltroGrid(1, this.idNotaFiscalEntradaPrecificar);
        }
        return null;
    }

    public UnicoButton getBotaoConfiguracao() {
        if (this.botaoConfiguracao == null) {
            this.botaoConfiguracao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            this.configuraTeclaAtalho(113, 128, this.botaoConfiguracao.getActionPerformed());
            this.botaoConfiguracao.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoConfiguracao.addActionListener(evento -> {
                // A new configuration dialog for the current session is opened on each click, but
                // only when SenhaMagicaDialog.isSenhaOK() returns true.
                if (SenhaMagicaDialog.isSenhaOK()) {
                    new JanelaConfiguracaoGestaoCustoPreco(Contexto.getInstance().getSessao()).setVisible(true);
                }
            });
        }
        return this.botaoConfiguracao;
    }

    @Override
    public void fechar() throws UnicoMensagemUsuarioException {
        // While either list has an open child window, only a warning is shown and nothing is
        // closed.
        if (TrabalharComFrame.temJanelaFilhaAberta(this.getPrecoProdutoWW().getId()) || TrabalharComFrame.temJanelaFilhaAberta(this.getCustoProdutoWW().getId())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        // The child lists are closed before super.fechar(). If either throws, super.fechar() is
        // not reached.
        this.getPrecoProdutoWW().fechar();
        this.getCustoProdutoWW().fechar();
        super.fechar();
    }

    public void atualizarTableCustos() {
        this.getCustoProdutoWW().atualizaTabela();
    }

    /**
     * Opens the product edit transaction as a document that is a child of janelaPai. When that
     * document closes, janelaPai's table is refreshed and the row that was selected when the edit
     * window opened is selected again.
     */
    public void alterarProduto(final Long idProduto, final JanelaTrabalharCom janelaPai) {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            final Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
            // For an unknown id the method resets the cursor and returns without a message.
            if (produto == null) {
                setCursor(Cursor.getDefaultCursor());
                return;
            }

            // Captured now so the same row index can be selected again after the refresh in
            // documentComponentClosed.
            final int linhaSelecionada = janelaPai.getTablePanel().getTable().getSelectedRow();
            final ProdutoTransacao janela = new ProdutoTransacao(this.getId(), XorStringDecoderA.decode("") + produto.getCodigo());
            janelaPai.setTransacaoFilha(janela);
            janela.setIdJanelaPai(janelaPai.getId());
            janela.setModo(1);
            janela.eventoExibirTransacao();
            janela.getFormPanel().eventoMostraFormPanel(janelaPai.getTransacaoFilha());
            janela.setIdBinding(produto.getId());
            TrabalharComFrame.addDocument(janela).addDocumentComponentListener(new DocumentComponentAdapter() {
                @Override
                public void documentComponentClosed(final DocumentComponentEvent evento) {
                    janelaPai.atualizaTabela();
                    janelaPai.getTablePanel().getTable().setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
                }
            });
            setCursor(Cursor.getDefaultCursor());
        } catch (final UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
}
