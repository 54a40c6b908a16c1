/*
 * Shows a given list of purchase orders in a read-only two-column table, with the cancel button
 * relabelled and OK hidden so the dialog can only be closed. The table is built lazily by
 * getTable, and both criarContentPanel and carregarDados go through it, so they work on the same
 * instance.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaPedidoCompraDetalheNotificacao extends UnicoDialog {

    private UnicoTable<PedidoCompra> table;

    public JanelaPedidoCompraDetalheNotificacao(final List<PedidoCompra> planos) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        // Fixed 280x330 size; passing null to setLocationRelativeTo centers the dialog on the
        // screen.
        setBounds(0, 0, 280, 330);
        setLocationRelativeTo(null);
        carregarDados(planos);
        getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
        getBotaoOk().setVisible(false);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel formulario = new UnicoFormPanel();
        formulario.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        
        UnicoTableBotoesPanel painel = new UnicoTableBotoesPanel();
        painel.setTable(getTable());
        painel.setPreferredSize(new Dimension(250, 250));
        
        formulario.add(XorStringDecoderA.decryptWithFixedKey(""), painel, true);
        
        return formulario;
    }
    
    /**
     * Lazy creation keeps a single table, so rows loaded by carregarDados land in the table that
     * criarContentPanel places in the layout.
     */
    public UnicoTable<PedidoCompra> getTable() {
        if (table == null) {
            table = new UnicoTable<PedidoCompra>(getColunas());
        }
        return table;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {
        BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer();
        
        List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
        // The second, narrower column (100 wide against 150) formats its value with a
        // BigDecimalCellRenderer.
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
        
        return lista;
    }

    private void carregarDados(final List<PedidoCompra> planos) {
        // Existing rows are always cleared first, so a null or empty list leaves the table empty
        // and fires no change event.
        getTable().getFonteDados().clear();
        if (!Util.listNullOrEmpty(planos)) {
            getTable().setFonteDados(planos);
            getTable().fireTableDataChanged();
        }
    }

}
