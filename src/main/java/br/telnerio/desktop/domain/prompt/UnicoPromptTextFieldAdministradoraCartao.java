/*
 * Lookup field for AdministradoraCartao records whose label and controller both depend on the
 * isCarteiraDigital flag, which is fixed at construction. Each setSomenteAtivo call replaces the
 * controller with one built for that flag and the given active-only filter.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldAdministradoraCartao extends UnicoPromptTextField<AdministradoraCartao, AdministradoraCartaoRN> {

	private boolean isCarteiraDigital;

	public UnicoPromptTextFieldAdministradoraCartao(boolean isCarteiraDigital) {
		super(20, new StringBuilder()
				.append(XorStringDecoderA.decryptWithFixedKey(""))
				.append(isCarteiraDigital ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""))
				.toString());

		this.isCarteiraDigital = isCarteiraDigital;

		// This call must follow the field assignment, because called earlier getPrompt would
		// receive the default false instead of the constructor argument.
		this.setSomenteAtivo(false);
	}

	public void setSomenteAtivo(boolean somenteAtivo) {
		setPromptControler(AdministradoraCartaoRN.getInstance().getPrompt(Contexto.getInstance().getSessao(), isCarteiraDigital, somenteAtivo));
	}

}
