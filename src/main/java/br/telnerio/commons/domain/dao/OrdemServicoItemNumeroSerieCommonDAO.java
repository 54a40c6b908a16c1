/*
 * Reads and deletes the serial-number rows of service-order items, either through the generic
 * buscarLista and excluir inherited from AbstractDAO or through single-column selects run directly
 * with Sql. buscarOSPorNumeroSerieEmAberto takes each row that matches a serial number, looks up
 * its item and then its order through the business-rule singletons, and keeps the codes of orders
 * in one of three statuses. buscarNumeroSerieEmAbertoPorIdProduto uses that method as a filter, so
 * it runs one lookup chain for each serial number it finds. No state is kept between calls.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.OrdemServicoItemNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.regranegocio.OrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderB;

public class OrdemServicoItemNumeroSerieCommonDAO extends AbstractDAO<OrdemServicoItemNumeroSerie> {

	/**
	 * Filters on one column equal to idOSItem and returns every matching row, sorted by the given
	 * order.
	 */
	public List<OrdemServicoItemNumeroSerie> buscarListaPorIdOSItem(Long idOSItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOSItem));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes, under the caller's Sessao, every row whose column equals idOSItem; with no match
	 * nothing is removed.
	 */
	public void excluirListaPorIdOSItem(Sessao sessao, Long idOSItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOSItem));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Reads one column of the item's rows, drops null values, trims the rest and joins them with a
	 * separator; rows " A1", null and "B2 " give the two values "A1" and "B2" joined.
	 */
	public String buscarNumerosSerieParaImpressao(Long idItemOrdem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemOrdem));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		// todos os números de série do item, numa só linha; vazio quando o item não tem (o chamador testa isEmpty())
		List<String> numeros = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			if (sql.getString(1) != null) {
				numeros.add(sql.getString(1).trim());
			}
		}
		sql.close();
		return String.join(XorStringDecoderB.decode(""), numeros);
	}

	/**
	 * Only the serial number goes into the query; the product is checked in Java for each row, so
	 * a serial shared by several products still loads every row before filtering. Two rows
	 * pointing to the same order add its code twice.
	 */
	public List<String> buscarOSPorNumeroSerieEmAberto(Long idProduto, String numeroSerie) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
		// a OS em aberto é a que ainda reserva o produto, como em OrdemServicoItemCommonDAO.buscaOSEmAbertoPorProduto
		List<String> lista = new ArrayList<>();
		for (OrdemServicoItemNumeroSerie serie : buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]))) {
			OrdemServicoItem item = OrdemServicoItemCommonRN.getInstance().buscarPorId(serie.getIdOrdemServicoItem());
			// A missing item or an item of another product sets ordem to null without loading the
			// order.
			OrdemServico ordem = item == null || !Objects.equals(idProduto, item.getIdProduto()) ? null : OrdemServicoCommonRN.getInstance().buscarPorId(item.getIdOrdemServico());
			// An unmapped status id also yields null, so such orders are dropped like missing
			// ones.
			StatusOrdemServico status = ordem == null ? null : EnumUtils.getPorId(StatusOrdemServico.class, ordem.getStatus());
			if (status != null && status.in(StatusOrdemServico.ABERTA, StatusOrdemServico.FINALIZADA, StatusOrdemServico.EM_EXECUCAO)) {
				lista.add(String.valueOf(ordem.getCodigo()));
			}
		}
		return lista;
	}

	public List<OrdemServicoItemNumeroSerie> buscarIdProdutoNumeroSerie(Long idProduto, String numeroSerie) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Collects the product's serial numbers from one column and then keeps only those that some
	 * order in an accepted status still uses; the values are not trimmed here, unlike the print
	 * string.
	 */
	public List<String> buscarNumeroSerieEmAbertoPorIdProduto(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		List<String> lista = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			lista.add(sql.getString(1));
		}
		sql.close();
		// Runs after the cursor is closed, and each removal triggers a full
		// buscarOSPorNumeroSerieEmAberto, so the cost grows with serials times matching rows.
		lista.removeIf(numero -> buscarOSPorNumeroSerieEmAberto(idProduto, numero).isEmpty());
		return lista;
	}
}
