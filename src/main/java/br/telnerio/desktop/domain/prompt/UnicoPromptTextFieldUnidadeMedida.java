/*
 * The constructor passes 14 and a fixed label to the base lookup field, then installs
 * UnidademedidaCommonRN's prompt controller bound to the current session, which supplies the
 * search grid.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

/**
 * Representa o campo Texto e o prompt conjuntamente de Unidade de Medida.
 */
public class UnicoPromptTextFieldUnidadeMedida extends UnicoPromptTextField<Unidademedida, UnidademedidaCommonRN> {

	public UnicoPromptTextFieldUnidadeMedida() {
		super(14, XorStringDecoderA.decode(""));
		this.setPromptControler(UnidademedidaCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
