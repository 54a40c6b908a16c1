/*
 * Reads PromocaoKitBinCartao rows through the AbstractDAO helpers: each finder builds one equality
 * condition on the id it receives and returns every match sorted by one Ordem column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PromocaoKitBinCartao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoKitBinCartaoDAO extends AbstractDAO<PromocaoKitBinCartao> {

	/**
	 * Collects the condition in a list and converts it to an array, because buscarLista takes its
	 * conditions as varargs after the Ordem. More filters can be added to the list without
	 * changing the call.
	 */
	public List<PromocaoKitBinCartao> buscarListaPorPromocao(Long idPromocao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<PromocaoKitBinCartao> buscarListaPorPromocaoKit(Long idPromocaoKit) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocaoKit));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
