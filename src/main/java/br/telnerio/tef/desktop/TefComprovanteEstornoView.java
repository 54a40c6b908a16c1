/*
 * A modal dialog listing reversed (estornado) ADM payments in a table with NSU, NSU host,
 * cancelled NSU host, authorization and amount. setResponses swaps in the list and refreshes the
 * table. Visualizar opens a TefAdmComprovanteView for the selected row, and the other button
 * disposes the dialog. The table, model and buttons are built lazily by their getters, so every
 * caller shares one instance.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefTableModel;
import br.telnerio.tef.domain.model.TefAdmResponse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TefComprovanteEstornoView extends JDialog {

    private JTable table;
    private TefTableModel<TefAdmResponse> model;
    private JButton btnOk;
    private JButton btnVisualizar;

    public TefComprovanteEstornoView(Window owner) {
        super(owner);
        this.setModal(true);
        this.setTitle("Pagamentos estornados");
        this.setContentPane(getPanelPrincipal());
        this.setSize(800, 300);
        // A null argument centers the dialog on the screen rather than on the owner.
        this.setLocationRelativeTo(null);
    }

    private JPanel getPanelPrincipal() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(getTable()), BorderLayout.CENTER);
        p.add(getPanelBotoes(), BorderLayout.SOUTH);
        return p;
    }

    private JPanel getPanelBotoes() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p.add(getBtnVisualizar());
        p.add(getBtnOk());
        return p;
    }

    private JTable getTable() {
        if (table == null) {
            table = new JTable(getModel());
            // Percentage sizing is switched on before the widths are applied to the table.
            getModel().setAjusteColunaPercentual(true);
            getModel().ajustarTamanhoColunas(table);
        }
        return table;
    }

    private TefTableModel<TefAdmResponse> getModel() {
        if (model == null) {
            model = new TefTableModel<>();
            // Five columns at 20 each, summing to 100.
            model.add(TefAdmResponse::getNsu, "", String.class, 20);
            model.add(TefAdmResponse::getNsuHost, "", String.class, 20);
            model.add(TefAdmResponse::getNsuHostCancelado, "NSU Host cancelamento", String.class, 20);
            model.add(TefAdmResponse::getAutorizacao, "Autorização", String.class, 20);
            model.add(TefAdmResponse::getValor, "Valor", BigDecimal.class, 20);
        }

        return model;
    }

    private JButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new JButton("");
            btnOk.addActionListener(e -> dispose());
        }

        return btnOk;
    }

    private JButton getBtnVisualizar() {
        if (btnVisualizar == null) {
            btnVisualizar = new JButton("Visualizar");
            btnVisualizar.addActionListener(e -> visualizar());
        }
        return btnVisualizar;
    }

    private void visualizar() {
        // getSelectedRow returns -1 when no row is selected, so nothing opens then.
        int linha = getTable().getSelectedRow();
        if (linha > -1) {
            TefAdmComprovanteView view = new TefAdmComprovanteView(getOwner());
            // The view row is used as the list index; no sorter is set on this table, so the two
            // match.
            view.setResponse(getModel().getLista().get(linha));
            view.setVisible(true);
        }
    }

    /**
     * Replaces the table contents; fireTableDataChanged makes the JTable redraw all rows.
     */
    public void setResponses(List<TefAdmResponse> responses) {
        getModel().setLista(responses);
        getModel().fireTableDataChanged();
    }

}
