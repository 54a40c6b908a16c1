/*
 * Returns the single sales-channel synchronization record and never null. When no row exists, it
 * builds an unsaved one with currentTimeMillis set to 0, so callers can always read a timestamp.
 */
package br.telnerio.commons.domain.dao.scanntech;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoScanntechCanaisVenda;

import java.util.ArrayList;
import java.util.List;

public class SincronizacaoScanntechCanaisVendaDAO extends AbstractDAO<SincronizacaoScanntechCanaisVenda> {

	public SincronizacaoScanntechCanaisVenda buscar() {
		List<Condicao> condicoes = new ArrayList<>();
		// The lookup has no conditions, so whichever single record buscarPor yields is used.
		SincronizacaoScanntechCanaisVenda sincronizacao = buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
		if (sincronizacao == null) {
			// primeira sincronizacao: tudo desde o inicio; o registro e incluido ao gravar
			sincronizacao = new SincronizacaoScanntechCanaisVenda();
			sincronizacao.setCurrentTimeMillis(0L);
		}
		return sincronizacao;
	}
}
