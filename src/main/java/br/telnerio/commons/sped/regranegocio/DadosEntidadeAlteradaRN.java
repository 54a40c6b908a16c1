package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.DadosEntidadeAlterada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.DadosEntidadeAlteradaDAO;

public class DadosEntidadeAlteradaRN extends AbstractRegraNegocio<DadosEntidadeAlterada, DadosEntidadeAlteradaDAO> {

	private static DadosEntidadeAlteradaRN instance;

	public DadosEntidadeAlteradaRN() {
		super(new DadosEntidadeAlteradaDAO());
	}

	public static DadosEntidadeAlteradaRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(DadosEntidadeAlteradaRN.class);
		}
		return instance;
	}
}
