/*
 * Reads promotion kit items by promotion, by kit, or by promotion, kit and product. It also finds
 * which other promotions already hold a product in a kit. That search first pulls distinct
 * promotion ids from the item rows. It then loads each one through PromocaoCommonRN and drops
 * those that are inactive, differ in the loyalty flag, or whose period does not overlap the given
 * promotion.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoItemKit;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoKitCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoItemKitCommonDAO extends AbstractDAO<PromocaoItemKit> {

	public List<PromocaoItemKit> buscarListaPorPromocao(Long idPromocao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		// The items come back sorted by a fixed Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<PromocaoItemKit> buscarListaPorPromocaoKit(Long idPromocaoKit) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocaoKit));
		// Same sorted shape as buscarListaPorPromocao, but filtered by kit.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public PromocaoItemKit buscarPorPromocaoPromocaoKitProduto(Long idPromocao, Long idPromocaoKit, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		// Each argument adds its equality condition only when present. With all three null,
		// buscarPor runs with no filter.
		if (idPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		}
		if (idPromocaoKit != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocaoKit));
		}
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Ids das outras promoções ativas que têm o produto em um kit. */
	public List<Long> buscarProdutoEmOutrasPromocoesAtiva(Long idProduto, Promocao promocao) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		if (promocao != null && promocao.getId() != null) {
			// The given promotion's own id is excluded only once it has one. An unsaved promotion
			// excludes nothing here.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, promocao.getId()));
		}
		// Distinct, so a promotion holding the product in several kits appears once.
		select.setDistinct(true);
		List<Long> lista = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			lista.add(sql.getLong(1));
		}
		// The Sql is closed before the per-id lookups start.
		sql.close();
		// With a null promocao, no further filter runs, and inactive or non-overlapping promotions
		// stay in the list.
		if (promocao != null) {
			// Each id costs one buscarPorId call. Periods overlap unless one ends before the other
			// starts. With a base running days 1 to 10, another running days 11 to 20 is dropped,
			// while one running days 10 to 20 is kept because both include day 10.
			lista.removeIf(id -> {
				Promocao outra = PromocaoCommonRN.getInstance().buscarPorId(id, false);
				return outra == null || outra.isInativo() || outra.isClienteFidelidade() != promocao.isClienteFidelidade()
						|| outra.getDataInicial().isAfter(promocao.getDataFinal()) || outra.getDataFinal().isBefore(promocao.getDataInicial());
			});
		}
		return lista;
	}
}
