/*
 * Transaction window for MotivoBloqueioCliente records that adds two required-field checks before
 * the inherited save checks run.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.MotivoBloqueioClienteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MotivoBloqueioClienteTransacao extends JanelaTransacao<MotivoBloqueioClienteView>{

	public MotivoBloqueioClienteTransacao(final String id){
		super(id, XorStringDecoderA.decode(""));
		setTransacaoImprimivel(true);
		setFormPanel(new MotivoBloqueioClienteView());
		setRegraNegocio(MotivoBloqueioClienteRN.getInstance());
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		if (getFormPanel().getTipoMotivoBloqueio().getValor() == null){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		if (Util.stringNullOrEmpty(getFormPanel().getTxtDescricao().getValorString())){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		super.verificaGravar();
	}
}
