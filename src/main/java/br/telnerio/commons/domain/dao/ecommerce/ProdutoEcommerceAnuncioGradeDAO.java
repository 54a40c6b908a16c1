/*
 * Looks up ProdutoEcommerceAnuncioGrade rows. Two list queries filter by listing id or by
 * configuration id and sort by an Ordem column. One single-row lookup matches the product's
 * e-commerce code.
 */
package br.telnerio.commons.domain.dao.ecommerce;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEcommerceAnuncioGradeDAO extends AbstractDAO<ProdutoEcommerceAnuncioGrade> {

	public List<ProdutoEcommerceAnuncioGrade> buscarListaPorIdAnuncio(Long idProdutoEcommerceAnuncio) {
		List<Condicao> condicoes = new ArrayList<>();
		// A single equality on the listing id is the whole filter; the result is sorted before it
		// is returned.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoEcommerceAnuncio));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ProdutoEcommerceAnuncioGrade> buscarPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public ProdutoEcommerceAnuncioGrade buscarPorCodigoProdutoEcommerce(String codigoProdutoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		// Unlike the two list queries above, this goes through buscarPor and returns one entity,
		// with no sort order applied.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoProdutoEcommerce));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
