/*
 * Work-with list window for service-order event types. It binds TipoOrdemServicoEventoCommonRN,
 * sets the description column and builds the window. criaTransacaoFilha opens a
 * TipoOrdemServicoEventoTransacao carrying this window's id.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.domain.regranegocio.TipoOrdemServicoEventoCommonRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoOrdemServicoEventoWW extends JanelaTrabalharCom<TipoOrdemServicoEventoCommonRN> {

	public TipoOrdemServicoEventoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(TipoOrdemServicoEventoCommonRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao<TipoOrdemServicoeventoView> criaTransacaoFilha() {
		return new TipoOrdemServicoEventoTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
