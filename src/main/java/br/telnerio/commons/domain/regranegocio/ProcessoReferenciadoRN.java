package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ProcessoReferenciadoDAO;
import br.telnerio.commons.domain.pojo.fiscal.ProcessoReferenciado;

public class ProcessoReferenciadoRN extends AbstractRegraNegocio<ProcessoReferenciado, ProcessoReferenciadoDAO> {

	public ProcessoReferenciadoRN() {
		super(new ProcessoReferenciadoDAO());
	}

	public ProcessoReferenciadoRN(ProcessoReferenciadoDAO dao) {
		super(dao);
	}

	public static ProcessoReferenciadoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProcessoReferenciadoRN.class);
	}
}
