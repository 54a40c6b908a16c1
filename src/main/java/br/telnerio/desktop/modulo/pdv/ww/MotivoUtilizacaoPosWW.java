/*
 * List window for POS-usage reasons, bound to the shared MotivoUtilizacaoPosRN and built by
 * montaJanela once the rule and description column are set. Each child transaction it creates is a
 * MotivoUtilizacaoPosTransacao with this window's id.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.MotivoUtilizacaoPosRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MotivoUtilizacaoPosWW extends JanelaTrabalharCom<MotivoUtilizacaoPosRN>{

	public MotivoUtilizacaoPosWW() {
		super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(MotivoUtilizacaoPosRN.getInstance());
        this.setColunaDescricao( "" );
        montaJanela();
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new MotivoUtilizacaoPosTransacao(getId(), XorStringDecoderA.decode(""));
	}
	
}
