/*
 * Finds promotions configured directly for a product as one link in the detail-search chain.
 * getUSelect filters by product id, by a column contained in the system promotion list, and by two
 * columns equal to zero. isPromocaoValida adds a second query on top of the inherited check to
 * reject a promotion that is limited to variations the product does not have.
 */
package Sistema.RN.Promocoes;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.VerificaTrataCancelamentoInterrompido;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Promocao configurada para somente uma variacao de um produto deve ser aplicada apenas a essa variacao
 *
 */
public class BuscaPromocaoProduto extends BuscaPromocaoDetalhe {

	/**
	 * Hands the previous step to the superclass to link this step into the chain.
	 */
	public BuscaPromocaoProduto(final BuscaPromocaoDetalhe antecessor) {
		super(antecessor);
	}

	/**
	 * Always returns true, so the identifier check never stops this step; the product id is used
	 * directly in getUSelect.
	 */
	@Override
	protected boolean isIdentificadorNaoNulo(final BuscaPromocaoParam param) {
		return true;
	}

	/**
	 * The inherited check runs first, and the short-circuit return means the extra variation query
	 * is executed only for promotions that pass it.
	 */
	@Override
	protected boolean isPromocaoValida(final BuscaPromocaoParam param, final Sql sql) {
		if (super.isPromocaoValida(param, sql) == false) return false;
		if (isProdutoComVariacaoNaoContempladaPelaPromocao(param, sql)) return false;
		return true;
	}

	/**
	 * Builds the product-level query and returns it unexecuted; the reference entries and the four
	 * conditions are added to the same USelect and are combined there.
	 */
	@Override
	protected USelect getUSelect(final BuscaPromocaoParam param) {
		final USelect select = new USelect(VerificaTrataCancelamentoInterrompido.decodeString(""));

		select.add(new ColunaSQL(CargaBaseLocal.decodeText("")));
		select.add(new ColunaSQL(VerificaTrataCancelamentoInterrompido.decodeString("")));
		select.add(new ColunaSQL(CargaBaseLocal.decodeText("")));
		select.add(new ColunaSQL(VerificaTrataCancelamentoInterrompido.decodeString("")));
		select.add(new ColunaSQL(CargaBaseLocal.decodeText("")));
		select.add(new ColunaSQL(VerificaTrataCancelamentoInterrompido.decodeString("")));

		select.add(new Referencia(CargaBaseLocal.decodeText("")));
		select.add(new ColunaSQL(VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString("")));
		select.add(new ColunaSQL(CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText("")));
		select.add(new ColunaSQL(VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText(""), new String[] {VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText("")}));
		select.add(new ColunaSQL(VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString("")));

		select.add(new ColunaSQL(CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText("")));
		select.add(new ColunaSQL(VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString("")));
		select.add(new ColunaSQL(CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText("")));
		select.add(new ColunaSQL(VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString("")));

		select.add(new Referencia(new Coalesce(CargaBaseLocal.decodeText(""), ""), VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText("")));
		select.add(new Referencia(VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString("")));
		select.add(new Referencia(CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText("")));
		select.add(new Referencia(VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString("")));
		select.add(new Referencia(CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText("")));

		select.add(new Referencia(VerificaTrataCancelamentoInterrompido.decodeString(""), CargaBaseLocal.decodeText(""), VerificaTrataCancelamentoInterrompido.decodeString("")));

		select.add(new Condicao(CargaBaseLocal.decodeText(""), Operador.IGUAL, Long.valueOf(param.getProduto().getId())));
		// Limits the results to entries whose value appears in the list returned by
		// ResponsavelPromocao.getPromocoesSistema().
		select.add(new Condicao(VerificaTrataCancelamentoInterrompido.decodeString(""), Operador.CONTIDO_EM, ResponsavelPromocao.getPromocoesSistema()));
		select.add(new Condicao(CargaBaseLocal.decodeText(""), Operador.IGUAL, 0));
		select.add(new Condicao(VerificaTrataCancelamentoInterrompido.decodeString(""), Operador.IGUAL, 0));

		return select;
	}

	/**
	 * Returns true only when the promotion lists variations and none of them is among the
	 * product's variation keys. For example, product keys {3, 7} with promotion values {5} give
	 * true and the promotion is rejected, while values {7} give false. A product with no
	 * variations, or with a null map, returns false before any query runs.
	 */
	private boolean isProdutoComVariacaoNaoContempladaPelaPromocao(final BuscaPromocaoParam param, final Sql baseDados) {
		final ProdutoPdv produto;
		if (Util.mapNullOrEmpty((produto = param.getProduto()).getVariacoes())) return false;

		final USelect select = new USelect(CargaBaseLocal.decodeText(""));

		select.add(new ColunaSQL(VerificaTrataCancelamentoInterrompido.decodeString("")));
		select.add(new Referencia(CargaBaseLocal.decodeText("")));
		select.add(new Referencia(VerificaTrataCancelamentoInterrompido.decodeString("")));
		select.add(new Referencia(CargaBaseLocal.decodeText("")));

		// Two of the filter values are read from the current row of baseDados, so the caller must
		// pass the cursor positioned on the promotion being validated.
		select.add(new Condicao(VerificaTrataCancelamentoInterrompido.decodeString(""), Operador.IGUAL, baseDados.getLong(CargaBaseLocal.decodeText(""))));
		select.add(new Condicao(VerificaTrataCancelamentoInterrompido.decodeString(""), Operador.IGUAL, Long.valueOf(produto.getId())));
		select.add(new Condicao(CargaBaseLocal.decodeText(""), Operador.IGUAL, baseDados.getLong(VerificaTrataCancelamentoInterrompido.decodeString(""))));

		// A set is used because only membership matters, and repeated rows collapse into one
		// entry.
		final Set<Integer> values = new HashSet<Integer>();

		final Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			values.add(Integer.valueOf(sql.getInt(CargaBaseLocal.decodeText(""))));
		}
		sql.close();

		// No rows means the promotion is not limited to specific variations, so it applies to the
		// whole product.
		if (values.isEmpty()) return false;

		// One match between a product variation key and a promotion value is enough to keep the
		// promotion.
		for (final Integer id : produto.getVariacoes().keySet()) {
			if (values.contains(id)) return false;
		}

		return true;
	}
}
