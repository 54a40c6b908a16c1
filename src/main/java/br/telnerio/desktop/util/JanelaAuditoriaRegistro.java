/*
 * Dialog that shows the audit history of one record. An upper table lists the audit entries for a
 * full table name and record id. A lower table lists the field-level changes of whichever entry is
 * selected. The constructor loads the entries and selects the first row. The selection listener
 * added in getTableRegistro then queries and shows that entry's fields. Both tables are created
 * lazily by their getters, so the constructor and criarContentPanel share the same instances
 * whichever runs first.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.domain.pojo.AuditoriaCampo;
import br.telnerio.commons.domain.pojo.AuditoriaRegistro;
import br.telnerio.commons.domain.regranegocio.AuditoriaCampoCommonRN;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;


public class JanelaAuditoriaRegistro extends UnicoDialog {

    /**
     * Upper table; created by getTableRegistro and wired there to refresh the field table.
     */
    private UnicoTable<AuditoriaRegistro> tableRegistro;
    /**
     * Lower table; its data is replaced each time the selection in tableRegistro changes.
     */
    private UnicoTable<AuditoriaCampo> tableCampo;

    
    public JanelaAuditoriaRegistro(String nomeCompletoTabela, Long id) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        
        
        // Entries are fetched by full table name and record id; an empty result leaves both tables
        // empty.
        this.getTableRegistro().setFonteDados(
                AuditoriaRegistroCommonRN.getInstance().buscarListaPorTabelaIdRegistro(nomeCompletoTabela, id));
        if (this.getTableRegistro().getRowCount() > 0) {
            // Selecting row 0 fires the selection listener, so the field table is filled for the
            // first entry without any user action.
            this.getTableRegistro().setRowSelectionInterval(0, 0);
        }
    }
    
    
    @Override
    protected JPanel criarContentPanel() {
    	
    	// Two titled panels, each holding a scrolling table, are placed in regions of one
    	// BorderLayout panel.
    	JPanel mainPanel = new UnicoPanel(new BorderLayout());
    	
    	UnicoPanel registro = new UnicoPanel(new BorderLayout());
    	registro.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
    	registro.add( new JScrollPane(this.getTableRegistro()), XorStringDecoderA.decryptWithFixedKey(""));
    	mainPanel.add(registro, XorStringDecoderA.decryptWithFixedKey(""));
    	
    	
    	
    	UnicoPanel auditoria = new UnicoPanel(new BorderLayout());
    	auditoria.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
    	auditoria.add( new JScrollPane(this.getTableCampo()), XorStringDecoderA.decryptWithFixedKey(""));
    	mainPanel.add(auditoria, XorStringDecoderA.decryptWithFixedKey(""));
    	
        
        return mainPanel;
    }

    
    private List<UnicoTableModelTwoColuna> getColunasTableCampo() {
        
        // Five columns, each given two text arguments and a width; the last two are twice as wide
        // as the first three (180 against 90).
        List<UnicoTableModelTwoColuna> listaColuna = new ArrayList<UnicoTableModelTwoColuna>();
        listaColuna.add(
            new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),  
                  XorStringDecoderA.decryptWithFixedKey(""), 90));
        
        listaColuna.add(
                new UnicoTableModelTwoColuna(
                      XorStringDecoderA.decryptWithFixedKey(""),  
                      XorStringDecoderA.decryptWithFixedKey(""), 90));
        
        listaColuna.add(
                new UnicoTableModelTwoColuna(
                      XorStringDecoderA.decryptWithFixedKey(""),  
                      XorStringDecoderA.decryptWithFixedKey(""), 90));
        
        listaColuna.add(
                new UnicoTableModelTwoColuna(
                      XorStringDecoderA.decryptWithFixedKey(""),  
                      XorStringDecoderA.decryptWithFixedKey(""), 180));
        listaColuna.add(
                new UnicoTableModelTwoColuna(
                      XorStringDecoderA.decryptWithFixedKey(""),  
                      XorStringDecoderA.decryptWithFixedKey(""), 180));
        
        return listaColuna;
    }
    
    private UnicoTable<AuditoriaCampo> getTableCampo() {
        
        // Built once on first use; later calls return the same table, so its data and settings
        // persist.
        if (this.tableCampo == null) {
            this.tableCampo = new UnicoTable<AuditoriaCampo>(this.getColunasTableCampo());
            // Both tables ask for an 800 by 150 viewport, so the dialog's preferred size comes
            // from two equal strips.
            this.tableCampo.setPreferredScrollableViewportSize(new Dimension(800, 150));
        }
        
        return this.tableCampo;
    }
    
    
    private List<UnicoTableModelTwoColuna> getColunasTableRegistro() {
        
        List<UnicoTableModelTwoColuna> listaColuna = new ArrayList<UnicoTableModelTwoColuna>();
        // Four columns; only the first is given a date renderer, and the others are built without
        // a renderer argument.
        listaColuna.add(
            new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),  
                  XorStringDecoderA.decryptWithFixedKey(""), 90, new UnicoDateTableCellRenderer("")));
        
        listaColuna.add(
                new UnicoTableModelTwoColuna(
                      XorStringDecoderA.decryptWithFixedKey(""),  
                      XorStringDecoderA.decryptWithFixedKey(""), 90));
        
        listaColuna.add(
                new UnicoTableModelTwoColuna(
                      XorStringDecoderA.decryptWithFixedKey(""),  
                      XorStringDecoderA.decryptWithFixedKey(""), 90));

        listaColuna.add(
                new UnicoTableModelTwoColuna(
                      XorStringDecoderA.decryptWithFixedKey(""),  
                      XorStringDecoderA.decryptWithFixedKey(""), 100));
        return listaColuna;
    }
    
    
    private UnicoTable<AuditoriaRegistro> getTableRegistro() {
        
        if (this.tableRegistro == null) {
            this.tableRegistro = new UnicoTable<AuditoriaRegistro>(this.getColunasTableRegistro());
            this.tableRegistro.setPreferredScrollableViewportSize(new Dimension(800, 150));
            // Each selection change reloads the field table using the selected entry's id; if no
            // entry is returned, the field table keeps whatever it last showed.
            this.tableRegistro.getSelectionModel().addListSelectionListener((event) -> {
                AuditoriaRegistro auditoriaRegistro = this.getTableRegistro().getObjetoSelecionado();
                if (auditoriaRegistro != null) {
                    this.getTableCampo().setFonteDados(
                            AuditoriaCampoCommonRN.getInstance().buscarListaPorIdAuditoriaRegistro(auditoriaRegistro.getId()));
                    // Called after the new list is set so the view is refreshed with it.
                    this.getTableCampo().fireTableDataChanged();
                }
            });
        }
        
        return this.tableRegistro;
    }
    

}
