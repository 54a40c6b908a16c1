/*
 * Lays out the edit form for a ProducaoMaoDeObra. The constructor runs iniComponents once, which
 * gets each field through its lazy getter and adds it to a single UnicoForm. Each getter builds
 * its component on the first call and keeps it in a field, so later calls return the same
 * instance. The code field is registered as the sequencing component. Salário, encargo and custo
 * hora share one number setup, while horas úteis is set up differently.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMaoDeObra;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.StringCodec;

public class ProducaoMaoDeObraView extends UnicoFormPanel<ProducaoMaoDeObra> {

	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoNumberField txtSalario;
	private UnicoNumberField txtEncargo;
	private UnicoNumberField txtCustohora;
	private UnicoNumberField txtHorasUteis;
	private UnicoCheckBox chkInativo;


	public ProducaoMaoDeObraView(){

		iniComponents();
	}


	private void iniComponents(){

		UnicoForm form = new UnicoForm();

		// The call order sets the order in which fields are added: code, inactive flag,
		// description, salário, encargo, horas úteis, then custo hora, even though the custo hora
		// getter is declared earlier. The code field is the only one passed false as the last
		// argument.
		form.addFormComponente(StringCodec.decode(""), "", getTxtCodigo(), 16, false);
		form.addFormComponente(StringCodec.decode(""), StringCodec.decode(""), getChkInativo(), 30, true);
		form.addFormComponente("", StringCodec.decode(""), getTxtDescricao(), 50, true);
		form.addFormComponente(StringCodec.decode(""), StringCodec.decode(""),getTxtSalario(), 30, true);
		form.addFormComponente(StringCodec.decode(""), StringCodec.decode(""),getTxtEncargo(), 30, true);
		form.addFormComponente(StringCodec.decode(""), StringCodec.decode(""),getTxtHorasUteis(), 30, true);
		form.addFormComponente(StringCodec.decode(""), StringCodec.decode(""),getTxtCustohora(), 30, true);

		this.add(form);

	}

	private UnicoTextField getTxtCodigo(){

		if(txtCodigo==null){

			txtCodigo = new UnicoTextField(StringCodec.decode(""));
			// Registered with setComponenteSequenciador inside the null check, so registration
			// happens once however often the getter runs.
			setComponenteSequenciador(txtCodigo);
		}

		return txtCodigo;
	}

	private UnicoTextField getTxtDescricao(){

		if(txtDescricao == null){

			txtDescricao = new UnicoTextField(StringCodec.decode(""));
		}

		return txtDescricao;
	}

	private UnicoNumberField getTxtSalario(){

		if(txtSalario ==null){

			txtSalario = new UnicoNumberField(StringCodec.decode(""));
			// Encargo and custo hora use this same pair of calls, mode 2 and setCasasDecimais(2),
			// so the three fields are alike.
			txtSalario.setComportamentoAtual(2);
			txtSalario.setCasasDecimais(2);
		}

		return txtSalario;
	}

	private UnicoNumberField getTxtEncargo(){

		if(txtEncargo ==null){
			txtEncargo = new UnicoNumberField(StringCodec.decode(""));
			txtEncargo.setComportamentoAtual(2);
			txtEncargo.setCasasDecimais(2);
		}

		return txtEncargo;
	}

	private UnicoNumberField getTxtCustohora(){

		if(txtCustohora ==null){
			txtCustohora = new UnicoNumberField(StringCodec.decode(""));
			txtCustohora.setComportamentoAtual(2);
			txtCustohora.setCasasDecimais(2);
		}

		return txtCustohora;
	}


	private UnicoNumberField getTxtHorasUteis(){

		if(txtHorasUteis ==null){
			// Unlike the other number fields, it is built with the (7, 0, ...) constructor and
			// gets only setComportamentoAtual(2), with no setCasasDecimais call.
			txtHorasUteis = new UnicoNumberField(7, 0,StringCodec.decode(""));
			txtHorasUteis.setComportamentoAtual(2);
		}

		return txtHorasUteis;
	}

	private UnicoCheckBox getChkInativo(){

		if(chkInativo == null){

			chkInativo = new UnicoCheckBox(StringCodec.decode(""));

		}

		return chkInativo;
	}



}
