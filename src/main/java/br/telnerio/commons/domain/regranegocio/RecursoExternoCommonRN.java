package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.RecursoExternoCommonDAO;
import br.telnerio.commons.domain.pojo.RecursoExterno;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;

public class RecursoExternoCommonRN extends AbstractRegraNegocio<RecursoExterno, RecursoExternoCommonDAO> {

	public RecursoExternoCommonRN() {
		super(new RecursoExternoCommonDAO());
	}

	public RecursoExternoCommonRN(RecursoExternoCommonDAO dao) {
		super(dao);
	}

	public static RecursoExternoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RecursoExternoCommonRN.class);
	}

	public RecursoExterno buscarMaiorVersaoPorTipo(TipoArquivoRecursoExterno valor1, boolean valor2) {
		return getDao().buscarMaiorVersaoPorTipo(valor1, valor2);
	}
}
