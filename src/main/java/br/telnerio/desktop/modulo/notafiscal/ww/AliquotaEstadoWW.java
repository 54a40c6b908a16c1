/*
 * Browse window for AliquotaEstado records, backed by AliquotaEstadoCommonRN; it opens an
 * AliquotaEstadoTransacao as the child window for a single record.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.AliquotaEstadoCommonRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringDecoder;

public class AliquotaEstadoWW extends JanelaTrabalharCom<AliquotaEstadoCommonRN> {

	public static final long serialVersionUID = 1L;

	public AliquotaEstadoWW() {
		super(null, StringDecoder.decode(""));
		setRegraNegocio(AliquotaEstadoCommonRN.getInstance());
		montaJanela();
		setColunaDescricao(StringDecoder.decode(""));
	}

	/**
	 * The child receives this window's getId(), which ties it to this window.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new AliquotaEstadoTransacao(getId(), StringDecoder.decode(""));
	}

}
