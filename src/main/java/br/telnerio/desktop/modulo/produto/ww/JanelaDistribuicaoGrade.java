/*
 * Modal dialog for distributing a product quantity across its grade variations. It wraps a
 * ViewDistribuicaoGrade that holds the actual editing, and most setters and getters pass straight
 * through to that view. criarContentPanel, called from each constructor, builds the button bar and
 * key shortcuts. It also adds a balance-lookup button when the session's preferences allow it.
 * Saving only checks that the distributed total matches the expected quantity when one was given.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

public class JanelaDistribuicaoGrade extends AbstractJanelaGrade {

    /**
     * Expected total to distribute; zero or less turns off the total check in validar.
     */
    private int distribuicao;
    private Long idProduto = null;
    private Long idFilial = null;
    private Long idLocalEstoque = null;
    private boolean exibirUnidade = false;
    private UnicoButton btnSaldoGrade;
    private UnicoFormPanel panelPrincipal;
    private ViewDistribuicaoGrade view;

    public JanelaDistribuicaoGrade(Long idProduto, int distribuicao) {
        // Fields are assigned before criarContentPanel because getView builds the view from
        // idProduto and distribuicao on its first call.
        super(XorStringDecoderA.decode("")); //$NON-NLS-1$
        this.idProduto = idProduto;
        this.distribuicao = distribuicao;
        criarContentPanel();
        setModal(true);
        // Closing the window frame does nothing by itself; the dialog ends through its buttons or
        // the shortcut keys below.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setLocationRelativeTo(this.getFramePai());
    }

    public JanelaDistribuicaoGrade(Long idProduto, int distribuicao, boolean exibirUnidade) {
        // Same as the other constructor, but exibirUnidade is also passed on when the view is
        // first built.
        super(XorStringDecoderA.decode("")); //$NON-NLS-1$
        this.idProduto = idProduto;
        this.distribuicao = distribuicao;
        this.exibirUnidade = exibirUnidade;
        criarContentPanel();
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setLocationRelativeTo(this.getFramePai());
    }

    @Override
    public void montaComponentesNaTela(JFrame framePai) {
    }

    @Override
    public void montaComponentesNaTela(JFrame framePai, boolean ocultarDataGravacao) {
    }

    @Override
    protected JPanel criarContentPanel() {
        this.panelPrincipal = new UnicoFormPanel();

        this.panelPrincipal.add(XorStringDecoderA.decode(""), this.getView(), true); //$NON-NLS-1$

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setLayout(new BorderLayout());
        panel.add(this.panelPrincipal, XorStringDecoderA.decode(""));

        // The bar is emptied and refilled so the buttons come in this order: optional balance
        // button, then OK, then cancel.
        this.getPanelBotoes().removeAll();

        int origem = this.getView().getOrigem();
        // Origins 5, 6, 8 and 18 make up the special case passed to the preference lookup that
        // decides which balance kinds are enabled.
        boolean ehOrigemEspecial = origem == 5
                || origem == 8
                || origem == 18
                || origem == 6;
        ComponenteSaldoPreferencias componenteSaldoPreferencias = ProdutoRN.getInstance().verificaTipoSaldoComponente(
                Contexto.getInstance().getSessao(), ehOrigemEspecial);
        // The balance button needs a product id, and at least one of the current or forecast
        // balance preferences on.
        if (this.idProduto != null && (componenteSaldoPreferencias.isAtual() || componenteSaldoPreferencias.isPrevisto())) {
            this.getPanelBotoes().add(this.getBtnSaldoGrade());
        }
        this.getPanelBotoes().add(this.getBotaoOk());
        this.getPanelBotoes().add(this.getBotaoCancelar());

        panel.add(this.getPanelBotoes(), XorStringDecoderA.decode(""));
        setContentPane(panel);

        // F10 and Escape trigger OK and cancel, and F2, F3 and F4 trigger the view's insert, edit
        // and delete buttons, all bound on the main panel.
        Janela.configuraTeclaAtalho(this.panelPrincipal, KeyEvent.VK_F10, 0, this.getBotaoOk()
                .getActionPerformed());

        Janela.configuraTeclaAtalho(this.panelPrincipal, KeyEvent.VK_ESCAPE, 0, this.getBotaoCancelar()
                .getActionPerformed());

        Janela.configuraTeclaAtalho(this.panelPrincipal, KeyEvent.VK_F2, 0, this.getView().getBtnInserir()
                .getActionPerformed());

        Janela.configuraTeclaAtalho(this.panelPrincipal, KeyEvent.VK_F3, 0, this.getView().getBtnAlterar()
                .getActionPerformed());

        Janela.configuraTeclaAtalho(this.panelPrincipal, KeyEvent.VK_F4, 0, this.getView().getBtnExcluir()
                .getActionPerformed());

        this.panelPrincipal.packAllForms();
        // Forms are packed before the dialog so the window size fits the laid-out content.
        pack();

        return this.panelPrincipal;
    }

    protected ViewDistribuicaoGrade getView() {
        if (view == null) {
            // Built once; later changes to idProduto, distribuicao or exibirUnidade do not reach
            // an existing view.
            this.view = new ViewDistribuicaoGrade(this.idProduto, this.distribuicao, this.exibirUnidade);
        }

        return this.view;
    }

    protected UnicoButton getBtnSaldoGrade() {
        if (this.btnSaldoGrade == null) {
            this.btnSaldoGrade = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR); //$NON-NLS-1$ //$NON-NLS-2$
            this.btnSaldoGrade.addActionListener(e -> {
                // Opens the balance dialog with the positive-only filter on, using the branch from
                // getIdFilial and the current local stock, which may be null.
                new JanelaConsultaSaldoVariacao(this.idProduto, this.getIdFilial(),
                        this.idLocalEstoque, true, this.getSaldoEstoqueVariacao());
            });
        }
        return this.btnSaldoGrade;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Saving here only runs the total check; a mismatch surfaces as a
        // UnicoMensagemUsuarioException.
        this.validar();
    }

    private void validar() throws UnicoMensagemUsuarioException {
        Integer totalDistribuido = this.getQuantidadeDistribuida();
        // With distribuicao 12 and 10 units spread across variations, this throws with a message
        // built from 10 and 12; with distribuicao 0 any total passes.
        if (this.distribuicao > 0 && this.distribuicao != totalDistribuido.intValue()) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(totalDistribuido) //$NON-NLS-1$ //$NON-NLS-2$
                            .append(XorStringDecoderA.decode("")).append(this.distribuicao).append(XorStringDecoderA.decode("")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public void setVerificarEstoque(boolean verificarEstoque, int lancarNegativo) {
        this.getView().setVerificarEstoque(verificarEstoque, lancarNegativo);
    }

    @Override
    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
        this.getView().setIdFilial(idFilial);
    }

    public Long getIdFilial() {
        if (this.idFilial == null) {
            // With no branch set, the session's branch is used and cached in the field for later
            // calls.
            this.idFilial = Contexto.getInstance().getSessao().getIdFilial();
        }
        return this.idFilial;
    }

    @Override
    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
        this.getView().setIdLocalEstoque(idLocalEstoque);
    }

    @Override
    public void setExibirSaldo(boolean exibirSaldo) {
        // Only hides the button; passing true leaves its current visibility as it is. Calling this
        // also creates the button if it did not exist yet.
        if (!exibirSaldo) {
            this.getBtnSaldoGrade().setVisible(false);
            pack();
        }
    }

    @Override
    public void setVariacoes(Map<Integer, Integer> mapVariacoes) {
        this.getView().setVariacoes(mapVariacoes);
    }

    @Override
    public void setValidador(ValidadorQtdVenda validador) {
        this.getView().setValidador(validador);
    }

    @Override
    public boolean isVariacaoAlterada() {
        return this.getView().isVariacaoAlterada();
    }

    @Override
    public Integer getQuantidadeDistribuida() {

        return this.getView().getQuantidadeDistribuida();
    }

    @Override
    public String getStringVariacoes() {
        return this.getView().getStringVariacoes();
    }

    @Override
    public Map<Integer, Integer> getMapVariacoes() {
        return this.getView().getMapVariacoes();
    }

    public Map<Integer, Integer> getSaldoEstoqueVariacao() {
        // Returns null here, so the balance dialog gets no preset map from this class.
        return null;
    }

    public int getDistribuicao() {
        return this.distribuicao;
    }

    public Long getIdProduto() {
        return this.idProduto;
    }

    @Override
    public void addValidadorDistribuicao(ValidadorDistribuicaoGrade val) {
        this.getView().addValidadorDistribuicao(val);
    }
    
    @Override
    public Long getEmbalagemSelecionada(){
        // The chosen packaging is read as a Long from the view's unit-of-measure combo.
        return this.getView().getComboUnidadeMedidaProduto().getValorLong();
    }
    
    @Override
    public void setEmbalagens(List<Embalagem> embalagens, Long idEmbalagem, boolean isDistribuicao){
        this.getView().setListaEmbalagens(embalagens, idEmbalagem, isDistribuicao);
    }

}
