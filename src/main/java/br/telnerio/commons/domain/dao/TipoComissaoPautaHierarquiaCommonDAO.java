/*
 * Deletes the hierarchy rows of one TipoComissaoPauta.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPautaHierarquia;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TipoComissaoPautaHierarquiaCommonDAO extends AbstractDAO<TipoComissaoPautaHierarquia> {

	public void excluirHierarquiasPorTipoComissaoPauta(Sessao sessao, Long idPauta) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
		// Matches every row whose pauta id equals idPauta. The Sessao is forwarded to the
		// inherited excluir with that condition.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
