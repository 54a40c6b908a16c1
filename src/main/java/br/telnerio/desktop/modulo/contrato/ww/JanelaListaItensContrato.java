/*
 * Shows a read-only list of contract sale items in a dialog whose title and last two columns
 * depend on whether it was opened for billing. While building the title, the constructor stores
 * the billing flag in a static field. It then fills in each item's service code and description
 * from the product lookup and hands the list to a lazily created table. The columns are read when
 * the table is first built, so the flag must be set by then. Because the flag is static, each new
 * dialog overwrites it for every instance.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaListaItensContrato extends UnicoDialog {

    public final static long serialVersionUID = 1L;

    private UnicoTable<ContratoVendaItem> table;
    /**
     * Static because getTituloJanela runs inside the super(...) argument, where no instance field
     * can be assigned yet; this is the only place it is written.
     */
    private static boolean faturamento;

    public JanelaListaItensContrato(List<ContratoVendaItem> listaItens, boolean isFaturamento) {
        super(getTituloJanela(isFaturamento));
        // Runs after super returns, by which point getTituloJanela has already set the billing
        // flag that getColunasTableModel reads when getTable first builds the table.
        carregaDados(listaItens);
    }

    private static String getTituloJanela(boolean emFaturamento) {
        faturamento = emFaturamento;
        return XorStringDecoderA.decryptWithFixedKey("") + (faturamento ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Enriches each item in place: an item whose service id finds a product takes that product's
     * code and description, while an item with no match keeps whatever values it already had. The
     * item objects themselves are changed, so the caller's items carry the looked-up values
     * afterwards.
     */
    private void carregaDados(List<ContratoVendaItem> listaItens) {
        for (ContratoVendaItem item : listaItens) {
            // One lookup per item, so a list of n items makes n calls to buscarPorId before
            // anything is shown.
            Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdServico());
            if (produto != null) {
                item.setCodigoServico(produto.getCodigo());
                item.setDescricaoServico(produto.getDescricao());
            }
        }

        getTable().setFonteDados(listaItens);
        // Signals the table that its whole data set changed, so the new rows are drawn.
        getTable().fireTableDataChanged();
    }

    /**
     * Hides OK and relabels Cancel, so the dialog offers no confirm action; the table sits in a
     * 1024x300 panel.
     */
    @Override
    protected JPanel criarContentPanel() {
        getBotaoOk().setVisible(false);
        getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
        UnicoFormPanel panel = new UnicoFormPanel();

        UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
        tablePanel.setPreferredSize(new Dimension(1024, 300));
        tablePanel.setTable(getTable());
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), tablePanel, true);

        return panel;
    }

    /**
     * Built only on the first call and reused afterwards, so the column set is fixed at that
     * moment; a later change to the billing flag does not alter an existing table.
     */
    public UnicoTable<ContratoVendaItem> getTable() {
        if (table == null) {
            table = new UnicoTable<ContratoVendaItem>(getColunasTableModel());
        }

        return table;
    }

    /**
     * Builds seven common columns plus two chosen by the billing flag, nine in all. The capacity
     * of 2 is only a starting size, since the list grows as columns are added. One two-decimal
     * BigDecimal renderer instance is shared by every numeric column.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(2);
        BigDecimalCellRenderer bigDecimalRenderer = new BigDecimalCellRenderer();

        bigDecimalRenderer.setEscalaFixa(2);

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new DateCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 284));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalRenderer));
        // Each branch adds two columns of width 75 with the shared renderer, so the column count
        // is nine either way; only the names and labels differ.
        if (faturamento) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, bigDecimalRenderer));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, bigDecimalRenderer));
        } else {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, bigDecimalRenderer));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, bigDecimalRenderer));
        }

        return colunas;
    }

}
