/*
 * Lookup field for MetaVendas records. It passes 14 and a decoded label to the superclass, then
 * installs the controller MetaVendasCommonRN builds for the session current at construction.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.domain.regranegocio.MetaVendasCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldMetaVendas extends UnicoPromptTextField<MetaVendas, MetaVendasCommonRN> {

	public UnicoPromptTextFieldMetaVendas() {
		super(14, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(MetaVendasCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
