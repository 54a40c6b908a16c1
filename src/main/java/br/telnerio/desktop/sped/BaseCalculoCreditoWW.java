/*
 * List window for BaseCalculoCredito records: it binds the BaseCalculoCreditoRN singleton, builds
 * the inherited layout with montaJanela, sets the description column, and opens a
 * BaseCalculoCreditoTransacao with its own id for each child transaction.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.BaseCalculoCreditoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class BaseCalculoCreditoWW extends JanelaTrabalharCom<BaseCalculoCreditoRN>{

	public static final long serialVersionUID = 3437791738360029948L;

	public BaseCalculoCreditoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(BaseCalculoCreditoRN.getInstance());
		montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
        return new BaseCalculoCreditoTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
