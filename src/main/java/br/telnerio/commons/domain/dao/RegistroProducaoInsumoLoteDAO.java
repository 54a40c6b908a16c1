/*
 * Lists the RegistroProducaoInsumoLote rows of one insumo id. A single Condicao and an Ordem are
 * passed straight to buscarLista, with no condition list.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumoLote;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RegistroProducaoInsumoLoteDAO extends AbstractDAO<RegistroProducaoInsumoLote> {

	public List<RegistroProducaoInsumoLote> buscarListaPorIdInsumo(Long idRegistroProducaoInsumo) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducaoInsumo));
	}
}
