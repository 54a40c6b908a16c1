/*
 * Form panel for a TributacaoNacionalISS, with a required digits-only code and a required
 * three-row description. The code's validator passes the typed text and the parent record to
 * TributacaoNacionalISSRN.validarCodigo, so the check depends on which parent the view was built
 * for.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.TributacaoNacionalISS;
import br.telnerio.commons.modulo.produto.regranegocio.TributacaoNacionalISSRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TributacaoNacionalISSView extends UnicoFormPanel<TributacaoNacionalISS> {

	private UnicoTextArea txtDescricao;
	private UnicoTextField txtCodigo;
	private final TributacaoNacionalISS tributacaoPai;

	public TributacaoNacionalISSView(final TributacaoNacionalISS tributacaoPai) {
		// initComponents runs before the parent is assigned. This still works because the
		// validator lambda reads the field when it fires, not when it is created.
		initComponents();
		this.tributacaoPai = tributacaoPai;
	}

	private void initComponents() {
		final UnicoForm formGeral = new UnicoForm("");
		formGeral.addFormComponente(XorStringDecoderA.decode(""), "Código", getTxtCodigo(), 10, true);
		formGeral.addFormComponente("descricao", XorStringDecoderA.decode(""), getTxtDescricao(), 57, 3, true);

		add(XorStringDecoderA.decode(""), formGeral, true);
	}

	// código
	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField("Código");
			txtCodigo.setObrigatorio(true);
			txtCodigo.setApenasNumeros(true);

			// The code field is registered as the sequencer component the first time it is built.
			setComponenteSequenciador(txtCodigo);

			txtCodigo.addValidador((c, t) -> {
				TributacaoNacionalISSRN.getInstance().validarCodigo(t, tributacaoPai);
			});
		}
		return txtCodigo;
	}
	// ###-###-### código

	// descrição
	public UnicoTextArea getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextArea(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}
	// ###-###-### descrição
}
