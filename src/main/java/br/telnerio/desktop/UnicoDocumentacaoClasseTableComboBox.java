/*
 * A table combo box of documentation rows that paints a row red when its column 2 text is null or
 * blank, or when DocumentacaoClasseCommonRN reports an attribute without documentation for the id
 * in column 0; otherwise the row is white.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.domain.regranegocio.DocumentacaoClasseCommonRN;

import java.awt.Color;
import java.awt.Component;

import unnamed.XorStringDecoderA;

public class UnicoDocumentacaoClasseTableComboBox extends UnicoTableComboBox {

	public static final long serialVersionUID = -4843214483654574943L;
	/**
	 * Built once, when the class loads, by joining three text pieces with the concatenation text
	 * that SGBDManager supplies for the current database manager.
	 */
	public static String SQL = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(
			SGBDManager.getInstance().concatenar()).append(XorStringDecoderA.decryptWithFixedKey("")).append(
					SGBDManager.getInstance().concatenar()).append(XorStringDecoderA.decryptWithFixedKey("")).toString();

	public static String ORDER_BY = "";
	public static String WHERE = "";

	public UnicoDocumentacaoClasseTableComboBox() {
		super(XorStringDecoderA.decryptWithFixedKey(""), null);
		// Column 0 holds the value, and the renderer also reads it as a Long id; column 1 is the
		// search column, and both columns 1 and 2 are searched.
		setColunaValor(0);
		setColunaPesquisa(1);
		setSearchColumnIndices(1,2);
		setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer(){
			
			@Override
			public void configuraRenderer(Component component, int row, int column) {
				String documentado;
				if((documentado = (String)getTable().getValueAt(row, 2)) != null && !documentado.trim().equals("") ){
					// Runs on every cell render, so each repaint asks the rule again for that row.
					if(DocumentacaoClasseCommonRN.getInstance().possuiAtributoSemDocumentacao((Long)getTable().getValueAt(row, 0))){
						component.setBackground(Color.RED);
					}else{	
						component.setBackground(Color.WHITE);
					}
				}else{
					component.setBackground(Color.RED);
				}
			}
		});
	}
	
	public void buscaDocumentadas(boolean documentadas){
		
	}
	
}
