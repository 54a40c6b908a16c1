/*
 * Reads and deletes the model types linked to a printer configuration, and collects the ids of
 * configurations that use a given model type. That last query runs by hand: a one-column select is
 * executed and the first column of each row is read as a long.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.ConfImpressoraTipoModelo;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfImpressoraTipoModeloDAO extends AbstractDAO<ConfImpressoraTipoModelo> {

	public List<ConfImpressoraTipoModelo> buscarPorIdConfImpressora(Long idConfImpressora) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfImpressora));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdConfImpressora(Sessao sessao_atual, Long id_conf_impressora) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id_conf_impressora));
		// Removes every model-type link of that configuration, within the caller's sessao.
		excluir(sessao_atual, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<Long> buscarListIdConfImpressoraPorTipoModelo(TipoModelo tipo) {
		List<Condicao> condicoes = new ArrayList<>();
		// tipo must not be null, because its getId is read to build the condition.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		List<Long> lista = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Adds one Long per row, in the select's order, keeping repeated ids as they come. No rows
		// gives an empty list, never null.
		while (sql.next()) {
			lista.add(sql.getLong(1));
		}
		sql.close();
		return lista;
	}
}
