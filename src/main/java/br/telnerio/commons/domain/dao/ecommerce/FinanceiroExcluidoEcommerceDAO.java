/*
 * Queries deleted financial rows for e-commerce. One method lists the rows of an id that carry 0
 * in a second column. The other looks up a single row by code and configuration id.
 */
package br.telnerio.commons.domain.dao.ecommerce;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ecommerce.FinanceiroExcluidoEcommerce;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroExcluidoEcommerceDAO extends AbstractDAO<FinanceiroExcluidoEcommerce> {

	public List<FinanceiroExcluidoEcommerce> buscarListaFinanceiroExcluidoEcommerceParaSincronizar(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// The literal 0 is compared as an integer alongside the id equality, and the matching rows
		// are sorted by the Ordem column.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public FinanceiroExcluidoEcommerce buscarPorCodigoTituloEcommerceDocumentoFinanceiroIdConfiguracaoEcommerce(String codigoEcommerce, Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEcommerce));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		// buscarPor returns one entity, so the pair of code and configuration id is treated as
		// identifying a single row.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
