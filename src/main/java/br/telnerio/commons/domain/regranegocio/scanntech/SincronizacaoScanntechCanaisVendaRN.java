/*
 * Reads and saves the SincronizacaoScanntechCanaisVenda record. buscar lets the DAO pick the
 * record without any filter. gravar chooses between the inherited incluir and alterar by looking
 * at the record's id, so callers can pass either a fresh or a loaded object.
 */
package br.telnerio.commons.domain.regranegocio.scanntech;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.scanntech.SincronizacaoScanntechCanaisVendaDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoScanntechCanaisVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class SincronizacaoScanntechCanaisVendaRN extends AbstractRegraNegocio<SincronizacaoScanntechCanaisVenda, SincronizacaoScanntechCanaisVendaDAO> {

	public SincronizacaoScanntechCanaisVendaRN() {
		super(new SincronizacaoScanntechCanaisVendaDAO());
	}

	public SincronizacaoScanntechCanaisVendaRN(SincronizacaoScanntechCanaisVendaDAO dao) {
		super(dao);
	}

	public static SincronizacaoScanntechCanaisVendaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SincronizacaoScanntechCanaisVendaRN.class);
	}

	public SincronizacaoScanntechCanaisVenda buscar() {
		// No filter is passed, so the DAO alone decides which single record is returned.
		return getDao().buscar();
	}

	/**
	 * Grava a sincronizacao: inclui quando ainda nao possui id, senao altera.
	 */
	public Long gravar(SincronizacaoScanntechCanaisVenda sincronizacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		// An id that Util.longNullOuZero accepts is sent to incluir, and that method's return
		// value is handed back. Any other id, say 15, is altered in place, and 15 itself is
		// returned.
		if (Util.longNullOuZero(sincronizacao.getId())) {
			return incluir(sincronizacao, sessao);
		}
		alterar(sincronizacao, sessao);
		return sincronizacao.getId();
	}
}
