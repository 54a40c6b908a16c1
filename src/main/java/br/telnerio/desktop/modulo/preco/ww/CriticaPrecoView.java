/*
 * Report dialog that collects the price-check criterion and the inactive-product option, then runs
 * CriticaPrecoRelatorio with the current session and output. The combo box and check box are
 * created lazily, so getFormPanelParametros and executar work on the same instances.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class CriticaPrecoView extends JanelaRelatorio2{

	public static final long serialVersionUID = -3219577562958563381L;
	private UnicoComboBox cbxCritica;
	private UnicoCheckBox checkProdutoInativo;

	public CriticaPrecoView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	/**
	 * The two entries are positional: index 0 and index 1 become tipoCritica 0 and 1 in the
	 * report.
	 */
	private UnicoComboBox getCbxCritica() {
		if(cbxCritica == null) {
			cbxCritica = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			cbxCritica.setModel(new DefaultComboBoxModel<String>(
					new String[] { XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") }));
		}
		return cbxCritica;
	}
	
	private UnicoCheckBox getCheckProdutoInativo() {
		if(checkProdutoInativo == null) {
			checkProdutoInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkProdutoInativo.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkProdutoInativo;
	}
	
	
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The selected index is passed unchanged. If nothing is selected it is -1, which matches
		// neither skip test in the report, so every fetched row is listed.
		int critica = getCbxCritica().getSelectedIndex();
		return new CriticaPrecoRelatorio()
				.getRelatorio(Contexto.getInstance().getSessao(),
							getSaidaRelatorio(), critica, getCheckProdutoInativo().isSelected());
	}

	
	/**
	 * Both components share one form at width 50, with the combo box placed before the check box.
	 */
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel formParametro = new UnicoFormPanel();
		UnicoForm formDadosCritica = new UnicoForm(
				XorStringDecoderA.decryptWithFixedKey(""));
		formDadosCritica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getCbxCritica(), 50, false, true);
		formDadosCritica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				"", getCheckProdutoInativo(), 50, false, true);
		formParametro.add(XorStringDecoderA.decryptWithFixedKey(""), formDadosCritica, true);	
		

		return formParametro;
	}

}
