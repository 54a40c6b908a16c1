/*
 * Table combo box that takes its value from column 0 and searches column 1, matching the id,
 * titulo, documentacao order of the SQL constant. Its renderer paints each row red when column 2
 * is missing and white otherwise.
 */
package br.telnerio.desktop;

import java.awt.Color;
import java.awt.Component;

import unnamed.XorStringDecoderA;

public class UnicoDocumentacaoAtributoTableComboBox extends UnicoTableComboBox {
    public static final long serialVersionUID = -5418725521800088838L;
    
    public static String SQL = "select id, titulo, documentacao from documentacaoatributo ";
    
    public UnicoDocumentacaoAtributoTableComboBox() {
        super(XorStringDecoderA.decode(""), null);
        setColunaValor(0);
        setColunaPesquisa(1);
        setSearchColumnIndices(1);
        
        setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer(){
			@Override
			public void configuraRenderer(Component render, int row, int column) {
                
                UnicoDocumentacaoAtributoTableComboBox com = UnicoDocumentacaoAtributoTableComboBox.this;
                String doc = (String) com.getTable().getValueAt(row, 2);
                // Whitespace-only text counts as missing, so a documentation value of "  " still
                // paints the row red.
                if (doc == null || doc.trim().equals("")){
                    render.setBackground(Color.RED);
                }else{
                    render.setBackground(Color.WHITE);
                }
			}
		}); 
    }

    public void setIdClasse(Long idClasse) {
    }
}
