/*
 * List window for AjusteApuracaoIcms records: it binds the AjusteApuracaoIcmsRN singleton, builds
 * the inherited layout with montaJanela, picks the column shown as description, and opens an
 * AjusteApuracaoIcmsTransacao with its own id as each child transaction.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.AjusteApuracaoIcmsRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class AjusteApuracaoIcmsWW extends JanelaTrabalharCom<AjusteApuracaoIcmsRN>{
	 
	public AjusteApuracaoIcmsWW(){
		super(null,XorStringDecoderA.decode(""));
		setRegraNegocio(AjusteApuracaoIcmsRN.getInstance());
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
        return new AjusteApuracaoIcmsTransacao(getId(),XorStringDecoderA.decode(""));
	}

}
