/*
 * Business rule for pending e-commerce identifiers. It is a thin layer that forwards lookups by
 * configuration and router type, and deletion by identifier, to IdentificadorPendenteEcommerceDAO.
 */
package br.telnerio.commons.domain.regranegocio.ecommerce;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ecommerce.IdentificadorPendenteEcommerceDAO;
import br.telnerio.commons.domain.pojo.ecommerce.IdentificadorPendenteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class IdentificadorPendenteEcommerceRN extends AbstractRegraNegocio<IdentificadorPendenteEcommerce, IdentificadorPendenteEcommerceDAO> {

	public IdentificadorPendenteEcommerceRN() {
		super(new IdentificadorPendenteEcommerceDAO());
	}

	public IdentificadorPendenteEcommerceRN(IdentificadorPendenteEcommerceDAO dao) {
		super(dao);
	}

	public static IdentificadorPendenteEcommerceRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(IdentificadorPendenteEcommerceRN.class);
	}

	/**
	 * The parameter is named idConfiguraoEcommerce, and its value goes unchanged to the DAO.
	 */
	public List<IdentificadorPendenteEcommerce> buscarConfiguracaoEcommerceTipoRoteador(Long idConfiguraoEcommerce, TipoRoteadorEcommerce tipoRoteador) {
		return getDao().buscarConfiguracaoEcommerceTipoRoteador(idConfiguraoEcommerce, tipoRoteador);
	}

	/**
	 * The DAO performs the deletion with the session, rather than the inherited excluir, matching
	 * on configuration, identifier and router type.
	 */
	public void excluirPorIdentificador(Sessao sessao, Long idConfiguracaoEcommerce, String identificador, TipoRoteadorEcommerce tipoRoteador) {
		getDao().excluirPorIdentificador(sessao, idConfiguracaoEcommerce, identificador, tipoRoteador);
	}
}
