/*
 * Edits the list of agricultural defensive entries of an invoice, each holding a prescription text
 * and a responsible person's CPF. An input form with a save button sits above a table that has
 * include, alter and delete buttons. The field index links the two parts: at -1, save creates a
 * new entry and appends it to the table's data source. After alterar, index holds the selected
 * row, and save overwrites that row's object in place. limparCampos puts index back to -1 after
 * every save and when include is pressed.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDefensivoAgricola;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewDefensivosAgricolas
    extends UnicoFormPanel<AbstractPojo> {
    private UnicoTextField editReceita;
    private UnicoMaskField editCpf;
    private UnicoTable<NotaFiscalDefensivoAgricola> table;
    private UnicoTableBotoesPanel panelTable;
    private UnicoButton botaoGravar;
    private UnicoButton botaoExcluir;
    private UnicoButton botaoIncluir;
    private UnicoButton botaoAlterar;
    
    /**
     * -1 means no row is being edited. Any other value is the table row whose object the next save
     * will modify.
     */
    private int index = -1;
    
    public NotaFiscalViewDefensivosAgricolas() {
        super();
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanel(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTable(), true);
    }

    /**
     * Not cached: each call builds a new panel and form. The fields and save button come from
     * cached getters, so a second call would place the same instances into another form.
     */
    public UnicoFormPanel<NotaFiscalDefensivoAgricola> getPanel(){
        UnicoFormPanel<NotaFiscalDefensivoAgricola> panel = new UnicoFormPanel<NotaFiscalDefensivoAgricola>();
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditReceita(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCpf(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravar(), 15, false, false);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return panel;
    }

    public UnicoTextField getEditReceita() {
        if (this.editReceita == null) {
            this.editReceita = new UnicoTextField(20, "");
        }
        return this.editReceita;
    }

    public UnicoMaskField getEditCpf() {
        if (this.editCpf == null) {
            this.editCpf = new UnicoMaskField(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return this.editCpf;
    }

    public UnicoTable<NotaFiscalDefensivoAgricola> getTable() {
        if (table == null) {
            table = new UnicoTable<NotaFiscalDefensivoAgricola>();
            table.setModelo(new UnicoTableModelTwo<NotaFiscalDefensivoAgricola>(getColunasTable()));
            // Single selection guarantees that getSelectedRow in alterar refers to exactly one
            // entry.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return table;
    }

    private List<UnicoTableModelTwoColuna> getColunasTable(){
        List<UnicoTableModelTwoColuna> lst = new ArrayList<UnicoTableModelTwoColuna>();
        lst.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 95));
        lst.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 5));
        return lst;
    }

    public UnicoTableBotoesPanel getPanelTable() {
        if (this.panelTable == null) {
            this.panelTable = new UnicoTableBotoesPanel();
            // The table area asks for a preferred size of 250 by 250 pixels.
            this.panelTable.setPreferredSize(new Dimension(250, 250));
            this.panelTable.setTable(getTable());
            this.panelTable.addBotao(getBotaoIncluir());
            this.panelTable.addBotao(getBotaoAlterar());
            this.panelTable.addBotao(getBotaoExcluir());
        }
        return this.panelTable;
    }

    public UnicoButton getBotaoGravar() {
        if (this.botaoGravar == null) {
            this.botaoGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            this.botaoGravar.addActionListener(e -> gravar());
        }
        return this.botaoGravar;
    }

    private void gravar() {
        // Validation runs in order, prescription first and then CPF. The first failing field gets
        // focus, and nothing is saved or cleared.
        if (Util.stringNullOrEmpty(getEditReceita().getValorString())) {
        	UtilDesktop.setFocoNoComponente(getEditReceita());
        	return;
        }
        // The CPF is rejected when Util.apenasNumeros leaves an empty or null string, or when the
        // mask field itself reports the value as invalid.
        if (Util.stringNullOrEmpty(Util.apenasNumeros(getEditCpf().getValorString())) || !getEditCpf().isValido()) {
        	UtilDesktop.setFocoNoComponente(getEditCpf());
        	return;
        }
        
        // For example, after alterar on row 2, index is 2 and getObjeto(2) is modified directly.
        // With index -1, a fresh object is created instead.
        NotaFiscalDefensivoAgricola defensivosAgricolas = index == -1 ? new NotaFiscalDefensivoAgricola() : getTable().getObjeto(index);
        defensivosAgricolas.setReceita(getEditReceita().getValorString());
        // The CPF is stored exactly as the field's getValorString returns it. alterar later writes
        // that same string back into the field.
        defensivosAgricolas.setCpfResponsavel(getEditCpf().getValorString());
        
        // Only new objects are appended. An edited object is already in the data source, so adding
        // it again would duplicate the row.
        if (index == -1) getTable().getFonteDados().add(defensivosAgricolas);
        
        // Refreshes the table so an edited row shows its new values. Clearing comes last, so the
        // fields are read before they are emptied.
        getTable().fireTableDataChanged();
        limparCampos();
    }
    
    private void limparCampos() {
    	// Ends edit mode, so the next save creates a new entry instead of overwriting the last
    	// edited row.
    	index = -1;
    	
        getEditReceita().setValor("");
        getEditCpf().setValor("");
        UtilDesktop.setFocoNoComponente(getEditReceita());
    }
    
    public UnicoButton getBotaoExcluir() {
        if (this.botaoExcluir == null) {
            this.botaoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoExcluir.addActionListener(e -> excluir());
        }
        return this.botaoExcluir;
    }

    private void excluir() {
    	// Removal of the selected row is handled entirely by the table.
    	getTable().excluirItemSelecionado();
    }
    
    public UnicoButton getBotaoIncluir() {
        if (this.botaoIncluir == null) {
            this.botaoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            // Include adds nothing by itself. It clears the fields and leaves edit mode, and the
            // entry is only created when save is pressed.
            this.botaoIncluir.addActionListener(e -> limparCampos());
        }
        return this.botaoIncluir;
    }

    public UnicoButton getBotaoAlterar() {
        if (this.botaoAlterar == null) {
            this.botaoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoAlterar.addActionListener(e -> alterar());
        }
        return this.botaoAlterar;
    }
    
    private void alterar() {
    	// With no selection, getSelectedRow returns -1 and nothing happens. Otherwise the row is
    	// remembered and its values are copied into the fields for editing.
    	if (getTable().getSelectedRow() > -1) {
    		index = getTable().getSelectedRow();
    		
    		NotaFiscalDefensivoAgricola defensivosAgricolas = getTable().getObjeto(getTable().getSelectedRow());
    		
    		getEditReceita().setValor(defensivosAgricolas.getReceita());
    		getEditCpf().setValor(defensivosAgricolas.getCpfResponsavel());
    		
    		UtilDesktop.setFocoNoComponente(getEditReceita());
    	}
    }
    
}
