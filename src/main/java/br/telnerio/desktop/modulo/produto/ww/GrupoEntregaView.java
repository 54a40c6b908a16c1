/*
 * Builds the GrupoEntrega form: a numeric code field and a required name field in one section,
 * both created lazily by public getters so every caller gets the same instances. The code field is
 * registered as default focus and sequencer component before the section is added.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.GrupoEntrega;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Descrição: Form
 */

public class GrupoEntregaView extends UnicoFormPanel<GrupoEntrega> {

	private UnicoNumberField txtCodigo;
	private UnicoTextField txtNome;

	/**
	 * Construtor padrão da Classe.
	 * 
	 */
	public GrupoEntregaView() {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		initComponents();
	}

	/**
	 * Inicializar componentes do formulário.
	 */
	private void initComponents() {
		setComponentDefault(getTxtCodigo());
		setComponenteSequenciador(getTxtCodigo());

		UnicoForm formPrincipal = new UnicoForm("");
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 10, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtNome(), 50, true);

		add(XorStringDecoderA.decode(""), formPrincipal, true);
	}

	/**
	 * Retorna o campo do código.
	 * 
	 * @return UnicoNumberField
	 */
	public UnicoNumberField getTxtCodigo() {
		if (txtCodigo == null) {
			// Unlike the name field, the code field is not marked required.
			txtCodigo = new UnicoNumberField("");
		}
		return txtCodigo;
	}

	/**
	 * Retorna o campo do nome.
	 * 
	 * @return UnicoTextField
	 */
	public UnicoTextField getTxtNome() {
		if (txtNome == null) {
			txtNome = new UnicoTextField("");
			txtNome.setObrigatorio(true);
		}
		return txtNome;
	}

}
