/*
 * Deletes the discount ranges of one commission type.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFaixaDesconto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TipoComissaoFaixaDescontoCommonDAO extends AbstractDAO<TipoComissaoFaixaDesconto> {

	public void excluirFaixasDescontoPorTipoComissao(Sessao sessao, Long idTipoComissao) {
		List<Condicao> condicoes = new ArrayList<>();
		// Matches every range whose commission type id equals the argument. The Sessao goes to the
		// inherited excluir along with that single condition.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoComissao));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
