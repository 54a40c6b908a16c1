/*
 * Shows a product's history panel, for one product and date range, in a fixed-size dialog whose
 * only button is cancel. The constructor builds the PanelHistoricoProduto first, then
 * configuraTela lays it out and sizes the window, and only after that links the panel back to the
 * dialog. criarContentPanel hands that same panel over as the content.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class HistoricoProdutoDialog extends UnicoDialog {

    public static final long serialVersionUID = 1L;
    private final PanelHistoricoProduto panelHistoricoProduto;

    public HistoricoProdutoDialog(Long idProduto,LocalDate dataInicial,LocalDate dataFinal) throws UnicoMensagemUsuarioException{
        super();
        setTitle(XorStringDecoderA.decryptWithFixedKey(""));
        // Mode 1 equals HistoricoProdutoJanelaFactory.DIALOG. The panel must exist before
        // configuraTela runs, because configuraTela reads this field.
        panelHistoricoProduto = new PanelHistoricoProduto(1, idProduto,dataInicial,dataFinal);
        configuraTela();
        panelHistoricoProduto.setDialogPai(this);
    }

    @Override
    protected JPanel criarContentPanel() {
        panelHistoricoProduto.packAllForms();
        return panelHistoricoProduto;
    }

    private void configuraTela() {
        // Emptying the button panel drops the default buttons, so cancel is the only one left.
        this.getPanelBotoes().removeAll();
        this.getPanelBotoes().add(getBotaoCancelar());
        atribuiFontesParaForms(panelHistoricoProduto);
        montaComponentesNaTela(null, true);
        setPreferredSize(new Dimension(getLarguraPadrao(), getAlturaPadrao()));
        setLocationRelativeTo(null);
        setResizable(false);
    }

    /**
     * Keeps the current height unless it exceeds the screen, and then uses 90% of the screen: on a
     * 1080-pixel screen, 1080 - 108 = 972.
     */
    private int getAlturaPadrao() {
        int altDialog = this.getBounds().height;
        final double heightScreen = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        if (altDialog > heightScreen) {
            altDialog = (int) heightScreen - (int) (heightScreen * 0.1d);
        }
        return altDialog;
    }

    private int getLarguraPadrao() {
        // Ten pixels are taken off the current width even when it fits. A width wider than the
        // screen falls back to 90% of it, e.g. 1920 - 192 = 1728.
        int largDialog = this.getBounds().width - 10;
        final double widthScreen = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        if (largDialog > widthScreen) {
            largDialog = (int) widthScreen - (int) (widthScreen * 0.1d);
        }

        return largDialog;
    }

}
