/*
 * Reads the freight-payment events of a manifest and works out the sequence number for the next
 * event. buscarSequencia runs an aggregate query directly on the table with a hand-driven cursor.
 * The list lookup goes through the inherited buscarLista sorted by the Ordem column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoEventoPagFrete;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ManifestoEventoPagFreteCommonDAO extends AbstractDAO<ManifestoEventoPagFrete> {

	/** Proxima sequencia de evento de pagamento do frete do manifesto (a maior gravada mais um). */
	public int buscarSequencia(Long idManifesto) {
		USelect select = new USelect(getTabela());
		// MAX of the sequence column. The condition below limits it to the given manifest.
		select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idManifesto));
		Sql sql = new Sql(select);
		sql.executaQuery();
		// When no row comes back, the count starts from 0, so the first event gets 1. A highest
		// stored sequence of 3 yields 4.
		int sequencia = sql.next() ? sql.getInt(1) : 0;
		// Closed here because executaQuery and next were driven directly on this Sql, rather than
		// through executaValorQuery.
		sql.close();
		return sequencia + 1;
	}

	public List<ManifestoEventoPagFrete> buscarListaPorIdManifesto(Long idManifesto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idManifesto));
		// All payment events of the manifest are returned, ordered by the Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
