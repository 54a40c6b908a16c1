/*
 * Form for MotivoBloqueioCliente with a description text field, an inactive check box and a
 * TipoMotivo combo box whose default is BLOQUEIO. The fields sit in a header UnicoForm, which is
 * wrapped in an inner UnicoFormPanel added to this panel. MotivoBloqueioClienteTransacao reads the
 * combo box and the description through the public getters before saving.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.MotivoBloqueioCliente;
import br.telnerio.commons.modulo.financeiro.enums.TipoMotivo;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class MotivoBloqueioClienteView extends UnicoFormPanel<MotivoBloqueioCliente>{
	private UnicoEnumComboBox<TipoMotivo> tipoMotivoBloqueio;
	private UnicoTextField txtDescricao;
	private UnicoCheckBox chkInativo;
	
	public MotivoBloqueioClienteView(){
		super();
		initComponents();
	}
	
	private void initComponents(){
		UnicoFormPanel formPanel = new UnicoFormPanel();
		formPanel.add(XorStringDecoderA.decode(""), getFormCabecalho(), true);
		add(XorStringDecoderA.decode(""), formPanel, true);
	}
	
	private UnicoForm getFormCabecalho() {
		UnicoForm cabecalho = new UnicoForm("");
		
		// The description field is registered under the key "descricao", and the check box has a
		// null second argument, unlike the other two fields.
		cabecalho.addFormComponente("descricao", XorStringDecoderA.decode(""), getTxtDescricao(), 50, false);
		cabecalho.addFormComponente(XorStringDecoderA.decode(""), null, getInativo(), 20, true);
		cabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTipoMotivoBloqueio(), 20, false);
		
		return cabecalho;
	}

	/**
	 * Each getter creates its component once and then reuses it, so the values
	 * MotivoBloqueioClienteTransacao checks come from the same components shown on screen.
	 */
	public UnicoEnumComboBox<TipoMotivo> getTipoMotivoBloqueio() {
		if (tipoMotivoBloqueio == null){
			tipoMotivoBloqueio = new UnicoEnumComboBox<TipoMotivo>(TipoMotivo.class,XorStringDecoderA.decode(""));
            // The default is set only once, when the combo box is first created.
            tipoMotivoBloqueio.setValorDefault(TipoMotivo.BLOQUEIO);
		}
		return tipoMotivoBloqueio;
	}
	
	public UnicoTextField getTxtDescricao(){
		if (txtDescricao == null){
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		
		return txtDescricao;
	}
	
	public UnicoCheckBox getInativo(){
		if (chkInativo == null){
			chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		return chkInativo;
	}
}
