/*
 * Sets up the JanelaTrabalharCom for TipoOcorrencia. TipoOcorrenciaRN.getInstance() is attached
 * before montaJanela runs, and each criaTransacaoFilha call returns a new TipoOcorrenciaTransacao
 * under this window's getId().
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.TipoOcorrenciaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoOcorrenciaWW  extends JanelaTrabalharCom<TipoOcorrenciaRN> {
	public static final long serialVersionUID = -7541626742563227056L;

	public TipoOcorrenciaWW(){
		super(null, XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
		setRegraNegocio(TipoOcorrenciaRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TipoOcorrenciaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
	}

}
