/*
 * Reads and deletes CargaItem rows, either as pojos through buscarLista and excluir, or as raw
 * rows through a USelect turned into MapResultSet maps. The two map queries share the column set
 * from addColunas, filtered by carga or by pedido item. Deletes run in the caller's Sessao.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CargaItemCommonDAO extends AbstractDAO<CargaItem> {

	public List<CargaItem> buscarListaPorIdCargaDocumento(Long idCargaDocumento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCargaDocumento));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirListaPorIdCargaDocumento(Sessao sessao, Long idCargaDocumento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCargaDocumento));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<CargaItem> buscarListaPorIdCarga(Long idCarga) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCarga));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<MapResultSet> buscarItensParaFaturamentoPedido(Long idCarga) {
		// addColunas sets the selected columns on this select before the condition is added;
		// transformarSqlParaListaMap then runs it and maps each row.
		USelect select = new USelect(getTabela());
		addColunas(select);
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCarga));
		return transformarSqlParaListaMap(select);
	}

	public List<MapResultSet> buscarDadosItemPedidoJaIncluido(Long idPedidoItem, Long id) {
		USelect select = new USelect(getTabela());
		addColunas(select);
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoItem));
		// A null id adds no exclusion, so every row of the pedido item comes back; a non-null id
		// leaves out the row with that id through the DIFERENTE condition.
		if (id != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, id));
		}
		return transformarSqlParaListaMap(select);
	}
}
