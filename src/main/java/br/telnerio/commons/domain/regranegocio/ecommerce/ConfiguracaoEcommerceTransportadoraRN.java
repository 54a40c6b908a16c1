/*
 * Business rule for the e-commerce carrier settings. It looks up the active entry for a branch
 * through the DAO and defines the three-column grid used by screens.
 */
package br.telnerio.commons.domain.regranegocio.ecommerce;

import br.telnerio.commons.domain.dao.ecommerce.ConfiguracaoEcommerceTransportadoraDAO;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTransportadora;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ConfiguracaoEcommerceTransportadoraRN extends AbstractRegraNegocio<ConfiguracaoEcommerceTransportadora, ConfiguracaoEcommerceTransportadoraDAO> {

	/**
	 * Builds its own DAO; the other constructor accepts one, and getInstance returns the pooled
	 * instance.
	 */
	public ConfiguracaoEcommerceTransportadoraRN() {
		super(new ConfiguracaoEcommerceTransportadoraDAO());
	}

	public ConfiguracaoEcommerceTransportadoraRN(ConfiguracaoEcommerceTransportadoraDAO dao) {
		super(dao);
	}

	public static ConfiguracaoEcommerceTransportadoraRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoEcommerceTransportadoraRN.class);
	}

	/**
	 * The argument goes unchanged to the DAO's branch lookup, which decides what counts as active.
	 */
	public ConfiguracaoEcommerceTransportadora buscarPorIdFilialAtiva(Long valor1) {
		return getDao().buscarPorIdFilialAtiva(valor1);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The first column has an empty first argument, width 0 and the false flag; the next two
		// are 50 and 200 wide.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
