package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CaixaEmailDAO;
import br.telnerio.commons.domain.pojo.CaixaEmail;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;

public class CaixaEmailRN extends AbstractRegraNegocio<CaixaEmail, CaixaEmailDAO> {

	public CaixaEmailRN() {
		super(new CaixaEmailDAO());
	}

	public CaixaEmailRN(CaixaEmailDAO dao) {
		super(dao);
	}

	public static CaixaEmailRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CaixaEmailRN.class);
	}

	public String getEmailPadrao(Usuario usuario, Filial filial) {
		return getDao().getEmailPadrao(usuario, filial);
	}
}
