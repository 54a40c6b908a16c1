/*
 * Lookup text field for TipoPedido records that uses TipoPedidoRN's grid prompt for the current
 * session. Each call to the prompt also sets setAtualizarGrid(true).
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.commons.domain.regranegocio.TipoPedidoCommonRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

/**
 * Campo de pesquisa - prompt - de Tipos de Pedido
 */
public class UnicoPromptTextFieldTipoPedido extends UnicoPromptTextField<TipoPedido, TipoPedidoCommonRN> {

	public UnicoPromptTextFieldTipoPedido() {
		super(20, XorStringDecoderA.decode(""));
		this.setPromptControler(TipoPedidoRN.getInstance().getGridPrompt(Contexto.getInstance().getSessao()));
	}

	@Override
	protected void chamaPrompt(String textoExpressao) throws UnicoMensagemUsuarioException {
		// setAtualizarGrid(true) runs only after super.chamaPrompt returns normally. If the call
		// throws UnicoMensagemUsuarioException, the flag is left unchanged.
		super.chamaPrompt(textoExpressao);
		setAtualizarGrid(true);
	}
}
