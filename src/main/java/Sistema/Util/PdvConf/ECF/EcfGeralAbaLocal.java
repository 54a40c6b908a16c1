/*
 * Lays out a settings tab with a general form of combos, a number field, a check box and three
 * buttons, plus a payment table topped by a hidden warning label. Each control is created lazily
 * by its public getter and cached in a field. This way the constructor's layout and any outside
 * caller share the same instances. The tab only builds and exposes widgets and registers no
 * listeners, so code that reacts to the buttons or reads the values must reach them through the
 * getters.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.Model.ComponenteFichaTecnica;
import Sistema.Util.PdvConf.MeioPagamentoTableModel;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import evdemex.ModeloEcf;
import evdemex.view.pdvconf.PdvConfAba;

public class EcfGeralAbaLocal extends PdvConfAba{
    
    private UnicoEnumComboBox<ModeloEcf> cmbModelo;
    private UnicoComboBox cmbPortaSerial;
    private JTable table;
    private MeioPagamentoTableModel tableModel;
    private JComboBox cmbFinalizadorECF;
    private UnicoComboBox cmbPosicionaPapel;
    private UnicoNumberField textTamanhoBuffer;
    private UnicoButton btnConectar;
    private UnicoButton btnDesconectar;
    private UnicoButton btnAtualizar;
    private UnicoLabel lblMsgConfiguracao;
    private UnicoCheckBox chkInverterRetornoSinalGavetaAberta;
    private UnicoComboBox cmbDescontoServico;
    
    public EcfGeralAbaLocal() {
        super(MotivoCancelamentoHelper.IIiIiiiIIIII(""));
        add(ComponenteFichaTecnica.IIiIiiiIIIII(""), getFormGeral(), true);
        add(MotivoCancelamentoHelper.IIiIiiiIIIII(""), getPanelTable(), true);
    }
    
    /**
     * Each call builds a new UnicoForm around the cached controls. Calling it again elsewhere
     * would produce a second form that reuses, and so competes for, the same component instances.
     */
    public UnicoForm getFormGeral() {
        final UnicoForm form = new UnicoForm();
        form.addFormComponente(ComponenteFichaTecnica.IIiIiiiIIIII(""), MotivoCancelamentoHelper.IIiIiiiIIIII(""), getCmbModelo(), 35, true);
        form.addFormComponente(ComponenteFichaTecnica.IIiIiiiIIIII(""), MotivoCancelamentoHelper.IIiIiiiIIIII(""), getCmbPortaSerial(), 15, false, false);
        form.addFormComponente(ComponenteFichaTecnica.IIiIiiiIIIII(""), null, getBtnConectar(), 14, false, false);
        form.addFormComponente(MotivoCancelamentoHelper.IIiIiiiIIIII(""), null, getBtnDesconectar(), 15, false, false);
        form.addFormComponente(ComponenteFichaTecnica.IIiIiiiIIIII(""), null, getBtnAtualizar(), 15, false, true);
        form.addFormComponente(MotivoCancelamentoHelper.IIiIiiiIIIII(""), ComponenteFichaTecnica.IIiIiiiIIIII(""), getCmbPosicionaPapel(), 35, true);
        form.addFormComponente(MotivoCancelamentoHelper.IIiIiiiIIIII(""), ComponenteFichaTecnica.IIiIiiiIIIII(""), getCmbDescontoServico(), 60, false, true);
        form.addFormComponente(MotivoCancelamentoHelper.IIiIiiiIIIII(""), ComponenteFichaTecnica.IIiIiiiIIIII(""), getTextTamanhoBuffer(), 10, true);
        form.addFormComponente(MotivoCancelamentoHelper.IIiIiiiIIIII(""), null, getChkInverterRetornoSinalGavetaAberta(), 60, true);
        return form;
    }
    
    public UnicoEnumComboBox<ModeloEcf> getCmbModelo() {
        if(cmbModelo == null){
            // Starts disabled, so the selected model is shown but cannot be changed from this tab
            // unless other code enables it.
            cmbModelo = new UnicoEnumComboBox<ModeloEcf>(ModeloEcf.class, "");
            cmbModelo.setEnabled(false);
        }
        return cmbModelo;
    }
    
    /**
     * On first creation the combo gets 22 items. The first 20 are a common prefix with 1 to 20
     * appended, so item 0 ends in "1" and item 19 ends in "20". Two further fixed entries follow.
     */
    public UnicoComboBox getCmbPortaSerial() {
        if(cmbPortaSerial == null){
            cmbPortaSerial = new UnicoComboBox(ComponenteFichaTecnica.IIiIiiiIIIII(""));
            for (int i = 1; i <= 20; i++) {
                cmbPortaSerial.addItem(MotivoCancelamentoHelper.IIiIiiiIIIII("") + i);
            }
            cmbPortaSerial.addItem(ComponenteFichaTecnica.IIiIiiiIIIII(""));
            cmbPortaSerial.addItem(MotivoCancelamentoHelper.IIiIiiiIIIII(""));
        }
        return cmbPortaSerial;
    }
    
    public UnicoComboBox getCmbPosicionaPapel() {
        if(cmbPosicionaPapel == null){
            cmbPosicionaPapel = new UnicoComboBox(ComponenteFichaTecnica.IIiIiiiIIIII(""));
            // setModel replaces whatever model the constructor set up with four fixed entries, so
            // selection indexes 0 to 3 map to them in this order.
            cmbPosicionaPapel.setModel(new DefaultComboBoxModel<String>(new String[] {
                MotivoCancelamentoHelper.IIiIiiiIIIII(""), ComponenteFichaTecnica.IIiIiiiIIIII(""),
                MotivoCancelamentoHelper.IIiIiiiIIIII(""), ComponenteFichaTecnica.IIiIiiiIIIII("")
            }));
        }
        return cmbPosicionaPapel;
    }
    
    public UnicoNumberField getTextTamanhoBuffer() {
        if(textTamanhoBuffer == null){
            textTamanhoBuffer = new UnicoNumberField(MotivoCancelamentoHelper.IIiIiiiIIIII(""));
            textTamanhoBuffer.setTamanho(6);
        }
        return textTamanhoBuffer;
    }
    
    public UnicoCheckBox getChkInverterRetornoSinalGavetaAberta() {
        if(chkInverterRetornoSinalGavetaAberta == null){
            chkInverterRetornoSinalGavetaAberta = new UnicoCheckBox(ComponenteFichaTecnica.IIiIiiiIIIII(""), MotivoCancelamentoHelper.IIiIiiiIIIII(""));
        }
        return chkInverterRetornoSinalGavetaAberta;
    }
    
    public UnicoComboBox getCmbDescontoServico() {
        if(cmbDescontoServico == null){
            // The three entries are added only once because the null check guards the whole block.
            // Index 0 is the first entry added and is the default selection.
            cmbDescontoServico = new UnicoComboBox(ComponenteFichaTecnica.IIiIiiiIIIII(""));
            cmbDescontoServico.addItem(MotivoCancelamentoHelper.IIiIiiiIIIII(""));
            cmbDescontoServico.addItem(ComponenteFichaTecnica.IIiIiiiIIIII(""));
            cmbDescontoServico.addItem(MotivoCancelamentoHelper.IIiIiiiIIIII(""));
        }
        return cmbDescontoServico;
    }
    
    public UnicoButton getBtnConectar() {
        if(btnConectar == null){
            // Not focusable, so clicking it leaves keyboard focus on the field that had it. The
            // other two buttons are set up the same way.
            btnConectar = new UnicoButton(ComponenteFichaTecnica.IIiIiiiIIIII(""), "", IconesFactory.Botoes.CONECTAR);
            btnConectar.setFocusable(false);
        }
        return btnConectar;
    }
    
    public UnicoButton getBtnDesconectar() {
        if(btnDesconectar == null){
            btnDesconectar = new UnicoButton(MotivoCancelamentoHelper.IIiIiiiIIIII(""), ComponenteFichaTecnica.IIiIiiiIIIII(""), IconesFactory.Botoes.CANCELAR);
            btnDesconectar.setFocusable(false);
        }
        return btnDesconectar;
    }
    
    public UnicoButton getBtnAtualizar() {
        if(btnAtualizar == null){
            btnAtualizar = new UnicoButton(MotivoCancelamentoHelper.IIiIiiiIIIII(""), ComponenteFichaTecnica.IIiIiiiIIIII(""), IconesFactory.Botoes.REFRESH);
            btnAtualizar.setFocusable(false);
        }
        return btnAtualizar;
    }
    
    /**
     * Wraps the table in a 600x350 scroll pane inside a titled form panel. That panel and the
     * warning label then go into a BorderLayout container, where the string constraints passed to
     * add choose their regions.
     */
    private UnicoPanel getPanelTable() {
        final JScrollPane pane = new JScrollPane(getTable());
        pane.setPreferredSize(new Dimension(600, 350));
        final UnicoFormPanel panel = new UnicoFormPanel();
        panel.setTitulo(MotivoCancelamentoHelper.IIiIiiiIIIII(""));
        panel.add(ComponenteFichaTecnica.IIiIiiiIIIII(""), pane, true);
        final UnicoPanel panel2 = new UnicoPanel(new BorderLayout());
        panel2.add(getLblMsgConfiguracao(), MotivoCancelamentoHelper.IIiIiiiIIIII(""));
        panel2.add(panel, ComponenteFichaTecnica.IIiIiiiIIIII(""));
        return panel2;
    }
    
    /**
     * Selection mode 0 is ListSelectionModel.SINGLE_SELECTION, so only one row can be selected at
     * a time. The column indexes 0 to 3 require the model to have at least four columns, or
     * getColumn throws. Column 2 edits through the shared cmbFinalizadorECF, so that combo's items
     * are the choices offered in its cells.
     */
    public JTable getTable() {
        if(table == null){
            table = new JTable(getTableModel());
            table.setFocusable(false);
            table.getSelectionModel().setSelectionMode(0);
            table.getColumnModel().getColumn(0).setPreferredWidth(50);
            table.getColumnModel().getColumn(1).setPreferredWidth(250);
            table.getColumnModel().getColumn(2).setPreferredWidth(150);
            table.getColumnModel().getColumn(3).setPreferredWidth(70);
            table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(getCmbFinalizadorECF()));
        }
        return table;
    }
    
    /**
     * getTable builds the JTable on this same cached model, so rows changed through this getter
     * show up in the table.
     */
    public MeioPagamentoTableModel getTableModel() {
        if(tableModel == null){
            tableModel = new MeioPagamentoTableModel();
        }
        return tableModel;
    }
    
    /**
     * A raw JComboBox created with no items. Whatever code fills it decides the choices offered in
     * table column 2.
     */
    public JComboBox getCmbFinalizadorECF() {
        if(cmbFinalizadorECF == null){
            cmbFinalizadorECF = new JComboBox();
        }
        return cmbFinalizadorECF;
    }
    
    /**
     * The label starts hidden, so it takes no space in the layout until code calls
     * setVisible(true). When it is shown, its text is red, 24 points and centered.
     */
    public UnicoLabel getLblMsgConfiguracao() {
        if(lblMsgConfiguracao == null){
            lblMsgConfiguracao = new UnicoLabel(MotivoCancelamentoHelper.IIiIiiiIIIII(""));
            lblMsgConfiguracao.setForeground(Color.RED);
            lblMsgConfiguracao.setFont(lblMsgConfiguracao.getFont().deriveFont(24.0f));
            lblMsgConfiguracao.setHorizontalTextPosition(SwingConstants.CENTER);
            lblMsgConfiguracao.setHorizontalAlignment(SwingConstants.CENTER);
            lblMsgConfiguracao.setVisible(false);
        }
        return lblMsgConfiguracao;
    }
    
}
