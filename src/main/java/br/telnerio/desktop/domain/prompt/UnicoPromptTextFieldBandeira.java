/*
 * Lookup field for BandeiraCartao records that starts with the active-only filter off. Each
 * setSomenteAtivo call discards the current controller and installs a new one from
 * BandeiraCartaoRN for the session and that flag.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldBandeira extends UnicoPromptTextField<BandeiraCartao, BandeiraCartaoRN> {

	public UnicoPromptTextFieldBandeira() {
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		this.setSomenteAtivo(false);
	}

	public void setSomenteAtivo(boolean somenteAtivo) {
		setPromptControler(BandeiraCartaoRN.getInstance().getPrompt(Contexto.getInstance().getSessao(), somenteAtivo));
	}
}
