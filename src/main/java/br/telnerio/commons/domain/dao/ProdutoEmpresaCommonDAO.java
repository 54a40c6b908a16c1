/*
 * Answers whether a product is linked to a company, and deletes every link row of a product. Both
 * methods turn their arguments into equality conditions and pass them to the inherited count and
 * delete helpers.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ProdutoEmpresa;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEmpresaCommonDAO extends AbstractDAO<ProdutoEmpresa> {

	// na ordem em que o unico chamador (ProdutoDAO.addRegistroFilial, pela RN) os passa: o produto, depois a empresa
	public boolean isPermiteVenderProdutoEmpresa(Long idProduto, Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// Any count above zero gives true, so duplicate link rows still mean allowed. No matching
		// row gives false.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// Every row matching the product id is removed in one call, through the caller's Sessao.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
