/*
 * Browse window for closure reasons. It binds MotivoEncerramentoContratoRN as its rule object,
 * builds the window and sets the description column. When the base class asks for a child
 * transaction, it creates a MotivoEncerramentoContratoTransacao.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.modulo.contrato.regranegocio.MotivoEncerramentoContratoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MotivoEncerramentoContratoWW extends JanelaTrabalharCom<MotivoEncerramentoContratoRN>
{
	public static final long serialVersionUID = 1L;
	
	public MotivoEncerramentoContratoWW()
	{
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(MotivoEncerramentoContratoRN.getInstance());
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * The child transaction receives this window's getId() as its action argument, and a new
	 * instance is created on every call.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new MotivoEncerramentoContratoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
