/*
 * Lookup field for NaturezaOperacao records whose first constructor argument comes from
 * Dominio.CODIGOCFOP.getTamanho() instead of a literal, so it follows that domain's declared
 * length. Its controller comes from NaturezaOperacaoCommonRN.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldCfop extends UnicoPromptTextField<NaturezaOperacao, NaturezaOperacaoCommonRN> {

	public UnicoPromptTextFieldCfop() {
		super(Dominio.CODIGOCFOP.getTamanho(), XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(NaturezaOperacaoCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
