package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.TipoSincronizacaoIntegracaoEcommerce;
import br.telnerio.commons.domain.dao.ControleEcommerceCommonDAO;
import br.telnerio.commons.domain.pojo.ControleEcommerce;

public class ControleEcommerceCommonRN extends AbstractRegraNegocio<ControleEcommerce, ControleEcommerceCommonDAO> {

	public ControleEcommerceCommonRN() {
		super(new ControleEcommerceCommonDAO());
	}

	public ControleEcommerceCommonRN(ControleEcommerceCommonDAO dao) {
		super(dao);
	}

	public static ControleEcommerceCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ControleEcommerceCommonRN.class);
	}

	public ControleEcommerce buscar(Sessao sessaoUsuario, Long id, TipoSincronizacaoIntegracaoEcommerce valor3) {
		return getDao().buscar(sessaoUsuario, id, valor3);
	}
}
