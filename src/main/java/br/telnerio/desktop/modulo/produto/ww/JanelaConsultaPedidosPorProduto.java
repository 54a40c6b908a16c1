/*
 * Shows the orders for one product and query type through PanelConsultaPedidosPorProduto inside a
 * dialog. The layout is built directly in initComponents: criarContentPanel returns null and both
 * montaComponentesNaTela overrides do nothing. A details button is added only for an active
 * variation, or for a manual-lot product outside purchase queries. Its label is set according to
 * the case and passed to the panel's carregaDetalhes. F10 and Escape are bound to the OK and
 * cancel actions.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoConsultaPedido;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConsultaPedidosPorProduto extends UnicoDialog {

    private Long idProduto;

    private TipoConsultaPedido tipo;

    private PanelConsultaPedidosPorProduto panel;

    private UnicoButton btnDetalhes;

    public JanelaConsultaPedidosPorProduto(Long idProduto, TipoConsultaPedido tipo) {
        super(XorStringDecoderA.decode(""));

        // Both fields are stored before initComponents, because the panel and the details-button
        // decision read them.
        this.idProduto = idProduto;
        this.tipo = tipo;
        initComponents();

    }

    protected void initComponents() {

        panel = new PanelConsultaPedidosPorProduto(idProduto, tipo);
        
        UnicoFormPanel principal = new UnicoFormPanel();
        principal.setLayout(new BorderLayout());
        principal.add(panel, XorStringDecoderA.decode(""));
        principal.add(getPanelBotoes(), XorStringDecoderA.decode(""));

        this.setContentPane(principal);

        // The bar is cleared so it holds only the optional details button followed by cancel.
        getPanelBotoes().removeAll();

        
        
        if (isHabilitaBotaoDetalhes()) {
            getPanelBotoes().add(getBtnDetalhes());
        }
        
        getBotaoCancelar().setText(XorStringDecoderA.decode(""));
        getPanelBotoes().add(getBotaoCancelar());

        if (getPanelBotoes() != null) {
            // F10 is bound to the OK action even though the OK button itself was not put back in
            // the bar.
            Janela.configuraTeclaAtalho(principal, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());

            Janela.configuraTeclaAtalho(principal, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
        }

        pack();
        this.setLocationRelativeTo(null);

    }

    
    /**
     * The button is created lazily; isHabilitaBotaoDetalhes calls this to set its label before the
     * button is added to the bar.
     */
    public UnicoButton getBtnDetalhes() {
        if (btnDetalhes == null) {
            btnDetalhes = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);

            btnDetalhes.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    // The label chosen in isHabilitaBotaoDetalhes is the value the panel receives.
                    panel.carregaDetalhes(getBtnDetalhes().getText());
                }
            });

        }
        return btnDetalhes;
    }
    
    private boolean isHabilitaBotaoDetalhes() {

        boolean habilita = false;
        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);

        // Variation is checked first, so a product that is both an active variation and manual-lot
        // gets the variation label.
        if (VariacaoRN.getInstance().isVariacao(idProduto) && VariacaoRN.getInstance().isVariacaoAtiva(idProduto)) {
            getBtnDetalhes().setText(XorStringDecoderA.decode(""));
            habilita = true;
        } else if (isUtilizaLote(produto)) {
            getBtnDetalhes().setText(XorStringDecoderA.decode(""));
            habilita = true;

        }

        return habilita;

    }

    private boolean isUtilizaLote(Produto produto) {

        // True only for manual-lot products at the current branch in a non-purchase query; a
        // manual-lot product under TIPO_COMPRA gets no button.
        if (LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto)
                && !TipoConsultaPedido.TIPO_COMPRA.equals(tipo)) {

            return true;
        }
        return false;
    }

    @Override
    public void montaComponentesNaTela(JFrame paraJanela) {

    }

    @Override
    public void montaComponentesNaTela(JFrame paraJanela, boolean button) {

    }

    @Override
    protected JPanel criarContentPanel() {
        return null;
    }

}
