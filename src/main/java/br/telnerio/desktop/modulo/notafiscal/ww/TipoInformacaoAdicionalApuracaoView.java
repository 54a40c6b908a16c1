/*
 * Form for an additional-information type with a code field and a description field, both
 * mandatory, laid out in one form bound to a single table. The code field is registered as the
 * panel's sequencer component. It also carries a validator that rejects any value whose length is
 * not exactly eight.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.TipoInformacaoAdicionalApuracao;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import unnamed.XorStringDecoderA;

public class TipoInformacaoAdicionalApuracaoView extends UnicoFormPanel<TipoInformacaoAdicionalApuracao> {
	private UnicoTextField editCodigo;
	private UnicoTextField editDescricao;

	public TipoInformacaoAdicionalApuracaoView() {
		initComponent();
	}

	private void initComponent() {
		UnicoForm form = new UnicoForm();

		form.setTabela(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 20, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 80, true);

		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField(XorStringDecoderA.decode(""));

			// Reached only when the field is first created, so the panel registers this one
			// instance as its sequencer component.
			setComponenteSequenciador(editCodigo);

			editCodigo.setObrigatorio(true);
			editCodigo.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent componente, String value) throws UnicoMensagemUsuarioException {
					// Only the length is checked, not the characters: "1234567" has length 7 and
					// throws a user-message exception, while "12345678" passes.
					if (value.length() != 8) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return editCodigo;
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));

			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}

}
