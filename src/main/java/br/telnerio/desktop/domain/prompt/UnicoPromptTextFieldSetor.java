/*
 * The constructor passes 14 and a fixed label to the base lookup field, then installs
 * SetorCommonRN's prompt controller for the current session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.crm.Setor;
import br.telnerio.commons.domain.regranegocio.SetorCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

/**
 * Representa o campo Texto e o prompt conjuntamente de Setor.
 */
public class UnicoPromptTextFieldSetor extends UnicoPromptTextField<Setor, SetorCommonRN> {

	/**
	 * Fixed serialization version, so serialized instances stay compatible while this value is
	 * unchanged.
	 */
	public static final long serialVersionUID = 8044787833191245644L;

	public UnicoPromptTextFieldSetor() {
		super(14, XorStringDecoderA.decode(""));
		this.setPromptControler(SetorCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
