/*
 * Dialog that asks for a new PDV number and its description. The number field's validator rejects
 * a number that already has a local PDV configuration for the current session's branch. When the
 * number field loses focus, it fills in a default description built from the number. getPdv and
 * getDescricao let the caller read both values.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfLocalRN;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class NumeroPdvDialog extends UnicoDialog {

	private UnicoNumberField txtPdv;
	private UnicoTextField txtDescricao;
	
	public NumeroPdvDialog() {
		super(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JPanel criarContentPanel() {
		final UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPdv(), 15, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 50, false, true);
		
		final UnicoFormPanel panel = new UnicoFormPanel<>();
		panel.add(XorStringDecoderA.decode(""), form, true);
		panel.packAllForms();
		return panel;
	}
	
	private UnicoNumberField getTxtPdv() {
		if (txtPdv == null) {
			txtPdv = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPdv.setComportamentoAtual(1);
			txtPdv.addValidador((campo, valor) -> {
				validarNumeroPdv();
			});
			txtPdv.addFocusListener((FocusLostListener) ev -> {
				ajustarDescricao();
			});
		}
		return txtPdv;
	}

	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(60, XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}
	
	private void validarNumeroPdv() throws UnicoMensagemUsuarioException {
		int valor = getTxtPdv().getValor().intValue();
		// Finding a configuration for this branch and number means the number is taken, and the
		// exception message ends with that number.
		if (PdvConfLocalRN.getInstance().buscarPorFilialPdv(Contexto.getInstance().getSessao().getIdFilial(), valor) != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + valor);
		}
	}
	
	private void ajustarDescricao() {
		int valor = getTxtPdv().getValor().intValue();
		final String descricao = getTxtDescricao().getText();
		// Overwrites only for a positive number when the description is empty or starts with the
		// same decoded prefix that setText writes before the number. Typed text therefore
		// survives, while an earlier auto-filled value is refreshed: changing the number from 3 to
		// 4 replaces the old default with one ending in 4.
		if (valor > 0 && (descricao.isEmpty() || descricao.startsWith(XorStringDecoderA.decode("")))) {
			getTxtDescricao().setText(XorStringDecoderA.decode("") + valor);
		}
	}
	
	public Integer getPdv() {
		return getTxtPdv().getValor().intValue();
	}
	
	public String getDescricao() {
		return getTxtDescricao().getText();
	}
}
