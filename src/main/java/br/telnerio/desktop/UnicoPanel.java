package br.telnerio.desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

public class UnicoPanel extends JPanel implements UnicoComponent{

	public static final long serialVersionUID = -961449953014633144L;

	public UnicoPanel() {
		super();
	}
	
	public UnicoPanel(LayoutManager layout) {
		super(layout);
	}
	
	public void setTitulo(String titulo) {
		if (titulo != null) {
			TitledBorder titledBorder = BorderFactory.createTitledBorder(titulo);
			final Font fonteOriginal = (Font) UIManager.get(XorStringDecoderA.decryptWithFixedKey(""));
			titledBorder.setTitleFont(new Font(fonteOriginal.getName(),Font.BOLD, fonteOriginal.getSize()));
			setBorder(titledBorder);
		} else {
			setBorder(null);
		}
	}
	
	public String getTitulo(){
		if(getBorder() instanceof TitledBorder){
			return ((TitledBorder) getBorder()).getTitle();
		}
		return null;
	}
	
	/**
	 * Metodo que aplica o state passado para este panel e seus componentes descendentes.
	 */
	@Override
	public void setEnabled(boolean state) {
		super.setEnabled(state);
		setEnabledFilhos(this,state);
	}
	
	/**
	 * Percorre os componentes do panel passado, estejam habilitados ou nao, e aplica o state aos mesmos.
	 * @param container Panel que contem os componentes.
	 * @param state Estado que deseja aplicar
	 */
	private void setEnabledFilhos(Container container, boolean state){
		if(container == null){
			return ;
		}
		for(int i = 0; i < container.getComponentCount(); i++){
			Component component = null;
			if((component = container.getComponent(i)) != null){
				component.setEnabled(state);
				if(component instanceof Container){
					setEnabledFilhos((Container) component,state);
				}
			}
		}
	}
	
	public void setVisivel(boolean state) {
		setVisible(state);
		setVisibleFilhos(this, state);
	}
	
	/**
	 * percorre todos os componentes visuais dentro de um container e seta a visibilidade.
	 * 
	 * @param container - container com a lista de componentes a ser percorrido
	 * @param state - valor booleano para seta como visibilidade.
	 */
	protected void setVisibleFilhos(Container container, boolean state) {
		if (container == null) {
			return;
		}
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component component = null;
			if ((component = container.getComponent(i)) != null) {
				component.setVisible(state);
				if (component instanceof Container) {
					this.setVisibleFilhos((Container) component, state);
				}
			}
		}
	}
	
	/**
	 * Limpa os formCompenents inclusos no panel.
	 */
	public void limparFormComponents(){
		limparFormComponents(this);
	}
	
	/**
	 * Chama o metodo aplicaValorDefault() em todo os UnicoFormComponent contidos no panel
	 * e limpa os dados das UnicoTable encontradas.
	 * @param container container a ser percorrido
	 */
	private void limparFormComponents(Container container){
		if(container == null){
			return ;
		}
		for(int i = 0; i < container.getComponentCount(); i++){
			Component component = null;
			if((component = container.getComponent(i)) != null){
				if(component instanceof UnicoFormComponent){
					((UnicoFormComponent)component).aplicaValorDefault();
				}else if(component instanceof UnicoTable) {
					((UnicoTable)component).setFonteDados(null);
					((UnicoTable)component).fireTableDataChanged();
				}else if(component instanceof Container){
					limparFormComponents((Container) component);
				}
			}
		}
	}
}
