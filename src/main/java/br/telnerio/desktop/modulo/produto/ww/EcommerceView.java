/*
 * Form panel holding one PanelEcommerceView. The view is created lazily and, when it is created,
 * two table bindings are registered for its product-freight list table and its e-commerce product
 * table.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class EcommerceView extends UnicoFormPanel<AbstractPojo>{
	
	private PanelEcommerceView panelEcommerce;
	
	public EcommerceView(){
		initComponents();
	}

	private void initComponents(){
	
		this.add(XorStringDecoderA.decode(""), getPanelEcommerce(), false);
		
	}
	public PanelEcommerceView getPanelEcommerce() {
		// Because of the null check, the bindings are registered once; the first call comes from
		// initComponents in the constructor.
		if(panelEcommerce == null){
			panelEcommerce = new PanelEcommerceView();			
			this.addTableBinding(XorStringDecoderA.decode(""), panelEcommerce.getCadastroListaProdutoFrete().getTable());
			this.addTableBinding(XorStringDecoderA.decode(""), panelEcommerce.getCadastroProdutoEcommerce().getTable());
		}
		return panelEcommerce;
	}
	
}
