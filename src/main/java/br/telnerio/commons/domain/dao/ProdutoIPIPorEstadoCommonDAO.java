/*
 * Finds one IPI-by-state row for a product and an origin/destination combination, and deletes all
 * rows of a product. The lookup builds its filter only from the arguments that are not null, so
 * each null argument leaves its column open.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ProdutoIPIPorEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoIPIPorEstadoCommonDAO extends AbstractDAO<ProdutoIPIPorEstado> {

	public ProdutoIPIPorEstado buscarPorOrigemDestino(Long idProduto, Long incentivoOrigem, Long estadoOrigem, Long incentivoDestino, Long estadoDestino, TipoNotaFiscal tipoNotaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		// Each argument adds its equality condition only when present. With all six null, the
		// array is empty and buscarPor runs with no filter.
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (incentivoOrigem != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, incentivoOrigem));
		}
		if (estadoOrigem != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, estadoOrigem));
		}
		if (incentivoDestino != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, incentivoDestino));
		}
		if (estadoDestino != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, estadoDestino));
		}
		if (tipoNotaFiscal != null) {
			// The note type is compared by its numeric id, not by the enum itself.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoNotaFiscal.getId()));
		}
		// buscarPor yields a single object even when open columns let several rows match; which
		// one comes back is left to buscarPor.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// Unlike the lookup, the product id here is added without a null check.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
