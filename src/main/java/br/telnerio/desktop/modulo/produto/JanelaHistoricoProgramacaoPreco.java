/*
 * Shows the price-programming history panel of one product for the given idFilial, in a fixed-size
 * dialog whose only button is cancel. The constructor builds and pads the
 * PanelHistoricoProgramacoes and sets its idFilial. configuraTela then lays it out, sizes the
 * window and centres it. criarContentPanel returns that same panel as the content.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.desktop.UnicoDialog;

import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaHistoricoProgramacaoPreco extends UnicoDialog {

    public static final long serialVersionUID = 1L;
    private final PanelHistoricoProgramacoes panelHistoricoProgramacoes;

    public JanelaHistoricoProgramacaoPreco(final Long idProduto, final Long idFilial) {
        super();
        setTitle(XorStringDecoderA.decryptWithFixedKey(""));
        panelHistoricoProgramacoes = new PanelHistoricoProgramacoes(idProduto);
        // Adds a 5-pixel empty margin on every side of the panel.
        panelHistoricoProgramacoes.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelHistoricoProgramacoes.setIdFilial(idFilial);
        configuraTela();
    }

    @Override
    protected JPanel criarContentPanel() {
        panelHistoricoProgramacoes.packAllForms();
        return panelHistoricoProgramacoes;
    }

    private void configuraTela() {
        this.getPanelBotoes().removeAll();
        this.getPanelBotoes().add(getBotaoCancelar());
        atribuiFontesParaForms(panelHistoricoProgramacoes);
        montaComponentesNaTela(null, true);
        // Sets the actual bounds, where HistoricoProdutoDialog sets only the preferred size. The
        // 0,0 position is replaced by centring on the next line.
        setBounds(0, 0, getLarguraPadrao(), getAlturaPadrao());
        setLocationRelativeTo(null);
        setResizable(false);
    }

    /**
     * Keeps the current height, or uses 90% of the screen height when the current height is
     * larger: 1080 becomes 972.
     */
    private int getAlturaPadrao() {
        int altJanela = this.getBounds().height;
        final double heightScreen = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        if (altJanela > heightScreen) {
            altJanela = (int) heightScreen - (int) (heightScreen * 0.1d);
        }
        return altJanela;
    }

    private int getLarguraPadrao() {
        // The width loses 10 pixels even when it fits, and is capped at 90% of the screen width
        // when it is larger.
        int largJanela = this.getBounds().width - 10;
        final double widthScreen = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        if (largJanela > widthScreen) {
            largJanela = (int) widthScreen - (int) (widthScreen * 0.1d);
        }
        return largJanela;
    }
}
