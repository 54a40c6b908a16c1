/*
 * Renders list cells: a BlocoSimples value is returned as its own component, a ContaStruct is
 * drawn through one shared BlocoSimples filled with its number, image and top text and dimmed when
 * not occupied, and any other value gets a new label.
 */
package Sistema.evlarix;

import Sistema.Tef.Destaxa.DestaxaTransacao;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ImageListCellRenderer implements ListCellRenderer {

	/**
	 * Shared by all instances and refilled for every cell, so each property is set on every call,
	 * even a null image, so values left over from the previous cell are never shown.
	 */
	private static final BlocoSimples bloco = new BlocoSimples();
	
	@Override
	public Component getListCellRendererComponent(JList lst, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		if (value instanceof BlocoSimples){
			BlocoSimples b = (BlocoSimples)value;		
			return b;
		}
		
		if (value instanceof ContaStruct){			
			
			ContaStruct cs = (ContaStruct)value;
			bloco.setTextoBase(String.valueOf(cs.num));
			
			if (cs.img == null){
				bloco.setImagem(null);
			} else {
				bloco.setImagem(cs.img.getIcon());				
			}
			
			bloco.setTextoTopo(cs.textoTopo);
			bloco.setApagado(!cs.ocupada);			

			return bloco;
		}
		
		return new JLabel(DestaxaTransacao.decodeString(""));
		
		
	}

	

}
