/*
 * Looks up packagings by barcode, by product and by packaging type, and counts rows to answer
 * yes/no questions.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EmbalagemCommonDAO extends AbstractDAO<Embalagem> {

	public Embalagem buscarPorCodigoBarras(String valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		// Filters on the barcode alone, whatever the packaging type.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Embalagem buscarPorCodigoBarras(String text, TipoEmbalagem valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, text));
		// A null type drops the type filter and behaves like the one-argument overload.
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean isEmbalagemAtivaSistema() {
		List<Condicao> condicoes = new ArrayList<>();
		// Counts every packaging row with no filter. The answer is true once any row exists.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public List<Embalagem> buscarPorIdProduto(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// Returns the product's packagings sorted on one fixed column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean isProdutoPossuiEmbalagem(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// Counts the product's packagings; one or more gives true.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/** Embalagens do produto usadas na venda (de venda e de compra e venda). */
	public List<Embalagem> buscarEmbalagensVendaPorIdProduto(Long idProduto) {
		// Matches the product id and a type that is either VENDA or COMPRAVENDA through
		// CONTIDO_EM, sorted on one fixed column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoEmbalagem.VENDA.getId(), TipoEmbalagem.COMPRAVENDA.getId()));
	}
}
