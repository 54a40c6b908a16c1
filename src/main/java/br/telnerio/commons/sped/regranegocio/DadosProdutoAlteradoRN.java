package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.DadosProdutoAlterado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.DadosProdutoAlteradoDAO;

public class DadosProdutoAlteradoRN extends AbstractRegraNegocio<DadosProdutoAlterado, DadosProdutoAlteradoDAO> {

	private static DadosProdutoAlteradoRN instance;

	public DadosProdutoAlteradoRN() {
		super(new DadosProdutoAlteradoDAO());
	}

	public static DadosProdutoAlteradoRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(DadosProdutoAlteradoRN.class);
		}
		return instance;
	}
}
