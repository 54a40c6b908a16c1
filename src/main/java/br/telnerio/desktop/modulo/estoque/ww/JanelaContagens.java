/*
 * Read-only dialog listing the counts recorded for one stock adjustment item. The rows are loaded
 * once in the constructor from the AjusteEstoqueContagemRealizadaRN singleton by the given id. The
 * table is created lazily with eight columns, and its two quantity columns render with the
 * caller's number of decimal places. The table sits in a scrolling panel above the button row. The
 * OK button is hidden and the cancel button relabelled, so the dialog only shows data and never
 * saves anything.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.domain.pojo.AjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.pojo.enuns.estoque.OrigemAjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoAjusteEstoqueContagemRealizada;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueContagemRealizadaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class JanelaContagens extends UnicoDialog {


    private UnicoTable<AjusteEstoqueContagemRealizada> table;
    private final int casasDecimaisQuantidade;

    protected JanelaContagens(Long id, int casasDecimaisQuantidade) {
        super(XorStringDecoderA.decode(""));
        // The field must be set before the next line first calls getTable, because the quantity
        // renderers read it when the columns are built. Read earlier, this final int would still
        // be 0.
        this.casasDecimaisQuantidade = casasDecimaisQuantidade;
        this.getTable().setFonteDados(AjusteEstoqueContagemRealizadaRN.getInstance().buscarListaPorAjusteItem(id));
        // This call sets the content pane, packs the dialog and centres it on screen. The size set
        // afterwards replaces the packed size with 800 by 500.
        this.criarContentPanel();
        this.setSize(new Dimension(800, 500));
    }

    @Override
    public void montaComponentesNaTela(JFrame fr) {
    }

    @Override
    public void montaComponentesNaTela(JFrame fr, boolean buscarCombos) {
    }

    @Override
    protected JPanel criarContentPanel() {
        this.getBotaoOk().setVisible(false);
        this.getBotaoCancelar().setText(XorStringDecoderA.decode(""));

        UnicoFormPanel uformPanel = new UnicoFormPanel();
        uformPanel.setLayout(new BorderLayout());
        uformPanel.add(new JScrollPane(getTable()), XorStringDecoderA.decode(""));
        uformPanel.add(getPanelBotoes(), XorStringDecoderA.decode(""));
        this.setContentPane(uformPanel);
        this.pack();
        this.setLocationRelativeTo(null);

        // F10 is still bound to the OK action even though that button is hidden, and Escape
        // triggers the cancel action.
        Janela.configuraTeclaAtalho(uformPanel, KeyEvent.VK_F10, 0, this.getBotaoOk().getActionPerformed());
        Janela.configuraTeclaAtalho(uformPanel, KeyEvent.VK_ESCAPE, 0, this.getBotaoCancelar().getActionPerformed());
        return uformPanel;
    }

    private UnicoTable<AjusteEstoqueContagemRealizada> getTable() {
        if (table == null) {
            // The columns are built once, here, so the decimal places fixed at construction apply
            // for the dialog's whole life.
            table = new UnicoTable<>(getColunas());
        }
        return table;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new UnicoDateTableCellRenderer("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new EnumCellRenderer(OrigemAjusteEstoqueContagemRealizada.class)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new EnumCellRenderer(TipoAjusteEstoqueContagemRealizada.class)));
        // Both quantity columns pass casasDecimaisQuantidade for both renderer arguments, so the
        // two columns format their numbers identically.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(casasDecimaisQuantidade, casasDecimaisQuantidade), null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(casasDecimaisQuantidade, casasDecimaisQuantidade), null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, null, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, null, null, XorStringDecoderA.decode("")));
        return colunas;
    }

}
