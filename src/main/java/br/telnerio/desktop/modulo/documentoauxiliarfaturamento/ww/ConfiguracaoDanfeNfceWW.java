/*
 * Work-with window for DANFE NFC-e configurations, backed by the shared ConfiguracaoDanfeNfceRN
 * instance. The business rule is set before montaJanela runs, and the description column is set
 * afterwards.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.domain.regranegocio.ConfiguracaoDanfeNfceRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class ConfiguracaoDanfeNfceWW extends JanelaTrabalharCom<ConfiguracaoDanfeNfceRN> {
	
	public ConfiguracaoDanfeNfceWW() {
		
		super(null, XorStringDecoderA.decode(""));
		this.setRegraNegocio(ConfiguracaoDanfeNfceRN.getInstance());
		this.montaJanela();
		this.setColunaDescricao("");
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		
		// Each call creates a new transaction window, using this window's id as its menu name.
		return new ConfiguracaoDanfeNfceTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
