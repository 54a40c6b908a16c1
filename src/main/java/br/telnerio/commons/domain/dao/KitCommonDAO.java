/*
 * Lists kit composition rows either by the component product or by the kit product. The component
 * lookup passes no Ordem, while the kit lookup sorts its rows.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Kit;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class KitCommonDAO extends AbstractDAO<Kit> {

	public List<Kit> buscarListaPorIdProdutoComponente(Long idProdutoComponente) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoComponente));
	}

	public List<Kit> buscarListaPorIdProdutoKit(Sessao sessao, Long idKitPai) {
		List<Condicao> condicoes = new ArrayList<>();
		// idKitPai is the only filter, matched by equality.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idKitPai));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
