/*
 * Removes every sales-channel link of a product in one delete. A single equality on the product id
 * is passed to the inherited excluir together with the caller's session, so the removal runs
 * inside that session.
 */
package br.telnerio.commons.domain.dao.scanntech;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ProdutoCanalVendaScanntech;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoCanalVendaScanntechDAO extends AbstractDAO<ProdutoCanalVendaScanntech> {

	public void excluirPorIdProduto(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
