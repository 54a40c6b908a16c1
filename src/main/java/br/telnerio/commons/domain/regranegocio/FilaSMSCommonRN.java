package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.FilaSMSCommonDAO;
import br.telnerio.commons.domain.pojo.FilaSMS;

public class FilaSMSCommonRN extends AbstractRegraNegocio<FilaSMS, FilaSMSCommonDAO> {

	public FilaSMSCommonRN() {
		super(new FilaSMSCommonDAO());
	}

	public FilaSMSCommonRN(FilaSMSCommonDAO dao) {
		super(dao);
	}

	public static FilaSMSCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FilaSMSCommonRN.class);
	}

	public FilaSMS getMensagemSMSAgendado() {
		return getDao().getMensagemSMSAgendado();
	}
}
