/*
 * Lookup field for Carga records that installs the grid variant of the controller, from
 * getGridPrompt, rather than the plain prompt.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.regranegocio.CargaCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldCarga extends UnicoPromptTextField<Carga, CargaCommonRN> {

	public UnicoPromptTextFieldCarga() {
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(CargaCommonRN.getInstance().getGridPrompt(Contexto.getInstance().getSessao()));
	}

	@Override
	protected void chamaPrompt(String sql) throws UnicoMensagemUsuarioException {
		super.chamaPrompt(sql);
		setAtualizarGrid(true);
	}
}
