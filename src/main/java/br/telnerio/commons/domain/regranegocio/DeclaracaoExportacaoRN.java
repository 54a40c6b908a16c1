package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DeclaracaoExportacaoDAO;
import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacao;

public class DeclaracaoExportacaoRN extends AbstractRegraNegocio<DeclaracaoExportacao, DeclaracaoExportacaoDAO> {

	public DeclaracaoExportacaoRN() {
		super(new DeclaracaoExportacaoDAO());
	}

	public DeclaracaoExportacaoRN(DeclaracaoExportacaoDAO dao) {
		super(dao);
	}

	public static DeclaracaoExportacaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DeclaracaoExportacaoRN.class);
	}
}
