/*
 * Lists the parameters of one Relatorio, filtering by its id with an equality Condicao and sorting
 * by the configured Ordem column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.relatorio.RelatorioParametro;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RelatorioParametroCommonDAO extends AbstractDAO<RelatorioParametro> {

	public List<RelatorioParametro> buscarListaPorIdRelatorio(Long idRelatorio) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRelatorio));
		// The single condition is copied into an array because buscarLista takes Condicao varargs.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
