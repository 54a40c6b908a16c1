/*
 * Reads promotion-branch rows. It returns a single promotion id matching a product, branch and
 * price list on a date, lists branch rows by promotion code or id, and returns the rows valid
 * today for the mobile app. Every row built through getObjeto gets its Filial filled from
 * FilialCommonRN, so each row that has a branch id costs one extra lookup. The native queries pass
 * this::getObjeto so their rows go through that step.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFilialCommonDAO extends AbstractDAO<PromocaoFilial> {

	// a filial da promoção, que PromocaoCommonRN compara com a filial da venda
	@Override
	protected PromocaoFilial getObjeto(Sql sql) {
		// The base class builds the row first. The branch lookup runs only when both the row and
		// its branch id exist, and the filial stays unset otherwise.
		PromocaoFilial promocaoFilial = super.getObjeto(sql);
		if (promocaoFilial != null && promocaoFilial.getIdFilial() != null) {
			promocaoFilial.setFilial(FilialCommonRN.getInstance().buscarPorId(promocaoFilial.getIdFilial()));
		}
		return promocaoFilial;
	}

	public Long getPromocaoPorProdutoPeriodoPauta(Long oidProduto, Long oidFilial, Long oidPauta, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao, boolean validarPautaTerceiros) {
		List<Condicao> condicoes = new ArrayList<>();
		// Each optional id adds its equality condition only when present. A null date falls back
		// to today below.
		if (oidProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidProduto));
		}
		if (oidFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidFilial));
		}
		if (oidPauta != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidPauta));
		}
		if (dtPesquisa == null) {
			dtPesquisa = DataHoraFactory.getData();
		}
		// The date must sit inside an inclusive window: one column is on or before it and another
		// is on or after it.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtPesquisa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtPesquisa));
		if (tipoPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPromocao.getId()));
		}
		if (oidPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidPromocao));
		}
		if (validarPautaTerceiros) {
			// When validarPautaTerceiros is set, a column must equal the SIM id as an int. When it
			// is false, that column is left unfiltered, not forced to the other value.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// The limit is 1 and no Ordem is given, so when several rows match, the database picks
		// which id comes back.
		select.setLimit(1);
		Sql sql = new Sql(select);
		// The first column of the single row is mapped to a Long. The result for no match is
		// decided by executaValorQuery.
		return sql.executaValorQuery(rs -> rs.getLong(1));
	}

	/** Filiais da promoção de código informado. */
	public List<PromocaoFilial> buscaFiliaisPromocao(String codigoPromocao) {
		// The query text comes from gerarSelect plus a fixed clause, with one placeholder for the
		// promotion code.
		SqlNativo sql = new SqlNativo(gerarSelect(XorStringDecoderB.decode("")));
		sql.setString(1, codigoPromocao);
		// this::getObjeto sends each row through the override above, so the returned rows carry
		// their Filial.
		return sql.executaQuery(this::getObjeto);
	}

	/** Filiais da promoção recebida da Scanntech com o código informado. */
	public List<PromocaoFilial> buscaFiliaisPromocaoScanntech(String codigoPromocao) {
		// Same shape as buscaFiliaisPromocao(String), but with its own query text.
		SqlNativo sql = new SqlNativo(gerarSelect(XorStringDecoderB.decode("")));
		sql.setString(1, codigoPromocao);
		return sql.executaQuery(this::getObjeto);
	}

	public List<PromocaoFilial> buscaFiliaisPromocao(Long idPromocao) {
		// This overload takes the promotion id and sorts by a fixed Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
	}

	/** Registros das promoções vigentes hoje, enviados ao aplicativo móvel. */
	public List<PromocaoFilial> buscaPromocaoPorFilialMobile() {
		SqlNativo sql = new SqlNativo(gerarSelect(XorStringDecoderB.decode("")));
		// Both placeholders receive today's date from DataHoraFactory.
		sql.setDate(1, DataHoraFactory.getData());
		sql.setDate(2, DataHoraFactory.getData());
		return sql.executaQuery(this::getObjeto);
	}
}
