/*
 * A dialog in which the operator collects pre-sales (DavPdv) by number and then either merges them
 * on the server or cancels them. Each number is fetched through the PdvControl's DAV client. A
 * criticized pre-sale shows its message, and a number already listed is refused. The list inside
 * TableModel is the state that every handler reads and changes in place, and each change is
 * followed by fireTableDataChanged. Merging needs at least two rows. Cancelling needs at least one
 * row, and its button is shown only on an ECF PDV. Both actions unload pre-sales through
 * CancelaPreVenda (a merge does so only on an ECF PDV) and empty the list when they succeed.
 */
package Requisitos.View;

import Requisitos.RN.CancelaPreVenda;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;

import evdemex.pojo.DavPdv;

public class JanelaManutencaoPreVenda extends Dialog {

    private PdvControl pdvControl;
    private TableModel tableModel;
    private JButton btnAdiciona;
    private JButton btnCancelar;
    private JButton btnFechar;
    private JButton btnMesclar;
    private JButton btnRemover;
    private JLabel jLabel3;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JTable tablePreVenda;
    private JTextField textPreVenda;

    /**
     * The model must exist before initComponents, because the Tabela is built with it. The column
     * settings must follow initComponents, because tablePreVenda only exists after it. The column
     * indexes 0 to 3 follow the colunas order in TableModel: number, date shown as dd/MM/yyyy,
     * BigDecimal value, and client, which gets the widest column.
     */
    public JanelaManutencaoPreVenda(PdvControl pdvControl) {
        super(pdvControl.getFrame(), "Manutenção de Pré-Venda");
        this.pdvControl = pdvControl;
        tableModel = new TableModel();
        initComponents();
        UIUtil.setCorRotulos(this);
        setLocationRelativeTo(pdvControl.getFrame());
        tablePreVenda.getColumnModel().getColumn(0).setPreferredWidth(75);
        tablePreVenda.getColumnModel().getColumn(1).setPreferredWidth(75);
        tablePreVenda.getColumnModel().getColumn(1).setCellRenderer(new LocalDateCellRenderer("dd/MM/yyyy"));
        tablePreVenda.getColumnModel().getColumn(2).setPreferredWidth(75);
        tablePreVenda.getColumnModel().getColumn(2).setCellRenderer(new BigDecimalCellRenderer());
        tablePreVenda.getColumnModel().getColumn(3).setPreferredWidth(200);
        // Outside an ECF PDV the cancel action cannot be reached from the screen.
        btnCancelar.setVisible(pdvControl.isPdvEcf());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        btnFechar = new Button();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();
        textPreVenda = new TextInput(40);
        btnAdiciona = new Button();
        jScrollPane1 = new Scroll();
        tablePreVenda = new Tabela(tableModel);
        btnRemover = new Button();
        btnMesclar = new Button();
        btnCancelar = new Button();

        // Closing the window disposes it, just as the Fechar button does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        btnFechar.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(this::btnFecharActionPerformed);

        jPanel3.setOpaque(false);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel3.setText("Pré-venda");

        textPreVenda.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        textPreVenda.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                textPreVendaFocusLost(evt);
            }
        });
        btnAdiciona.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        btnAdiciona.setText("Adiciona");
        btnAdiciona.addActionListener(this::btnAdicionaActionPerformed);

        tablePreVenda.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jScrollPane1.setViewportView(tablePreVenda);

        btnRemover.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        btnRemover.setText("Remover");
        btnRemover.addActionListener(this::btnRemoverActionPerformed);

        btnMesclar.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        btnMesclar.setText("Mesclar");
        btnMesclar.addActionListener(this::btnMesclarActionPerformed);

        btnCancelar.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(this::btnCancelarActionPerformed);

        // The inner panel puts the table on the left and stacks the buttons on its right. A
        // 53-pixel vertical gap separates Adiciona and Remover from Mesclar and Cancelar.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 593, 32767)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(btnRemover, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                                        .addComponent(btnAdiciona, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                                        .addComponent(btnMesclar, -2, 89, -2))
                                .addComponent(btnCancelar, GroupLayout.Alignment.TRAILING, -2, 89, -2))
                        .addContainerGap())
                .addGroup(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(textPreVenda, -2, 111, -2)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, 32767)));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel3)
                                .addComponent(textPreVenda, -2, GroupLayout.DEFAULT_SIZE, -2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPane1, -2, 238, -2)
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addComponent(btnAdiciona)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnRemover)
                                        .addGap(53, 53, 53)
                                        .addComponent(btnMesclar)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnCancelar)))
                        .addContainerGap()));

        // The outer layout places the panel above the Fechar button, which is right-aligned with a
        // 17-pixel gap on its right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(0, 0, 32767)
                                        .addComponent(btnFechar, -2, 84, -2)
                                        .addGap(17, 17, 17)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnFechar)
                        .addContainerGap()));

        pack();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * An empty number shows COM1836, and the server is not queried. Any
     * UnicoMensagemUsuarioException from the DAV client is shown to the user, and the table stays
     * unchanged.
     */
    private void btnAdicionaActionPerformed(ActionEvent evt) {
        String codigo = textPreVenda.getText();
        if (Util.stringNullOrEmpty(codigo)) {
            pdvControl.exibeMensagem("COM1836", "Informe o numero da pré-venda");
            return;
        }
        try {
            // The flag passed last is taken from whether the fiscal printer has the item surcharge
            // function.
            DavPdv dav = pdvControl.getClientDav().getDav(1,
                    codigo, false,
                    pdvControl.getImpressoraFiscal().isTemFuncaoAcrescimoItem());
            // A criticized pre-sale keeps the typed number in the field so it can be corrected.
            // Any other result clears the field and refocuses it, whether the row was added or
            // refused as a duplicate.
            if (dav.isCriticado()) {
                pdvControl.exibeMensagem("COM1838", dav.getCritica());
            } else {
                if (isAdicionada(dav)) {
                    pdvControl.exibeMensagem("COM1839", "Pré-venda já foi adicionada");
                } else {
                    tableModel.getDavs().add(dav);
                    tableModel.fireTableDataChanged();
                }
                textPreVenda.setText("");
                textPreVenda.grabFocus();
            }
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.exibeMensagem(e);
        }
    }

    /**
     * Scans the rows linearly and matches on getNumeroDav with equals, not on the id. For example,
     * fetching number 15 again while 15 is listed returns true.
     */
    private boolean isAdicionada(DavPdv davPesquisa) {
        for (DavPdv dav : tableModel.getDavs()) {
            if (davPesquisa.getNumeroDav().equals(dav.getNumeroDav())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selected row index is used directly as the list index. getValueAt reads
     * davs.get(rowIndex), so row order and list order are the same. When no row is selected,
     * getSelectedRow gives -1 and nothing is removed.
     */
    private void btnRemoverActionPerformed(ActionEvent evt) {
        int row = tablePreVenda.getSelectedRow();
        if (row > -1) {
            tableModel.getDavs().remove(row);
            tableModel.fireTableDataChanged();
        }
    }

    /**
     * Each time the number field loses focus, focus is requested for the Adiciona button.
     */
    private void textPreVendaFocusLost(FocusEvent evt) {
        btnAdiciona.grabFocus();
    }

    /**
     * With zero or one listed pre-sale the server is never called, and COM1840 is shown instead.
     * Errors raised during the merge are shown to the user, and the rows stay in the table.
     */
    private void btnMesclarActionPerformed(ActionEvent evt) {
        if (tableModel.getDavs().size() < 2) {
            pdvControl.exibeMensagem("COM1840", "Adicione no mínimo duas Pré-vendas");
        } else {
            try {
                mesclar();
            } catch (UnicoMensagemUsuarioException e) {
                pdvControl.exibeMensagem(e);
            }
        }
    }

    /**
     * The server merges the listed pre-sales first. Only when it returns the new code is each
     * pre-sale unloaded locally (on an ECF PDV) and the table emptied; otherwise the table keeps
     * its rows and nothing is unloaded. If an unload throws, the loop stops and the table keeps
     * its rows.
     */
    private void mesclar() throws UnicoMensagemUsuarioException {
        // The ids are collected in table order, and the list is presized to the row count.
        List<Long> ids = new ArrayList<>(tableModel.getDavs().size());
        String msg = null;
        for (DavPdv dav : tableModel.getDavs()) {
            ids.add(dav.getId());
        }
        if (!Util.stringNullOrEmpty(msg)) {
            pdvControl.exibeMensagem("COM1841", msg);
        } else {
            // A null code from the server call is reported as the server being offline, and no
            // pre-sale is unloaded.
            Long codigo = pdvControl.getClientDav().mesclarPreVenda(ids);
            if (codigo == null) {
                pdvControl.exibeMensagem("COM1842", "Servidor Off-line");
            } else {
                // On a PDV that is not ECF this loop unloads nothing, but the list is still
                // cleared below.
                for (DavPdv dav : tableModel.getDavs()) {
                    if (pdvControl.isPdvEcf()) {
                        new CancelaPreVenda().descarregaPreVenda(dav);
                    }
                }
                tableModel.getDavs().clear();
                tableModel.fireTableDataChanged();
                // The new code is padded to ten characters by zeroEsquerda before it is displayed.
                pdvControl.exibeMensagem("COM1843", "Pré-venda código " + Util.zeroEsquerda(codigo.toString(), 10) + " gerada com sucesso");
            }
        }
    }

    /**
     * An empty table shows COM1844 instead of cancelling. Errors thrown while unloading are shown
     * to the user.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        if (tableModel.getDavs().size() == 0) {
            pdvControl.exibeMensagem("COM1844", "Adicione uma Pré-venda");
        } else {
            try {
                cancelar();
            } catch (UnicoMensagemUsuarioException e) {
                pdvControl.exibeMensagem(e);
            }
        }
    }

    /**
     * Unlike the merge, this unloads every listed pre-sale regardless of PDV type. If an unload
     * throws, the loop stops. Pre-sales already unloaded stay unloaded, and every row remains
     * listed, since the clear below is never reached.
     */
    private void cancelar() throws UnicoMensagemUsuarioException {
        for (DavPdv dav : tableModel.getDavs()) {
            new CancelaPreVenda().descarregaPreVenda(dav);
        }
        tableModel.getDavs().clear();
        tableModel.fireTableDataChanged();
    }

    /**
     * Backs the table with one mutable list. getDavs hands out that same list, so callers change
     * it directly and must fire a data-change event afterwards for the table to repaint.
     */
    private static class TableModel extends AbstractTableModel {

        private List<DavPdv> davs = new ArrayList<>();
        private String[] colunas = {"Código", "Data", "Valor", "Cliente"};

        @Override
        public int getRowCount() {
            return davs.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        public List<DavPdv> getDavs() {
            return davs;
        }

        /**
         * Column 3 yields null, shown as a blank cell, when the pre-sale has no client. Any column
         * index outside 0 to 3 also yields null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object valor = null;
            DavPdv dav = davs.get(rowIndex);
            if (columnIndex == 0) {
                valor = dav.getNumeroDav();
            } else if (columnIndex == 1) {
                valor = dav.getDataDav();
            } else if (columnIndex == 2) {
                valor = dav.getValor();
            } else if (columnIndex == 3 && dav.getCliente() != null) {
                valor = dav.getCliente().getNome();
            }
            return valor;
        }
    }

}
