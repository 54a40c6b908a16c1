/*
 * Rule object for MetaVendas records that also defines how they are listed and searched. getGrid
 * builds a three-column grid over this rule, and getPrompt wraps that grid as the source of a
 * search field that matches on two columns.
 */
package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MetaVendasCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;

public class MetaVendasCommonRN extends AbstractRegraNegocio<MetaVendas, MetaVendasCommonDAO> {

	public MetaVendasCommonRN() {
		super(new MetaVendasCommonDAO());
	}

	public MetaVendasCommonRN(MetaVendasCommonDAO dao) {
		super(dao);
	}

	public static MetaVendasCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendasCommonRN.class);
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The first column has no header text, width 0 and the false flag; the two columns after
		// it are 50 and 200 wide with the flag true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}

	/**
	 * Controle do campo de pesquisa (prompt): a grade do cadastro, pesquisada pelo codigo e pela descricao.
	 */
	public PromptControler<MetaVendas, MetaVendasCommonRN> getPrompt(Sessao sessao) {
		// getGrid is called again on every request, so each prompt gets its own GridControler and
		// column list.
		return new PromptControler<>(getGrid(sessao), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
	}
}
