/*
 * Creates at most one layout batch per date and, after inserting it, passes its new id to
 * EnvioDotzRN so the day's submission records are tied to it. It also fetches the batch that is
 * still pending.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.pafecf.EnvioLayoutDotz;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.EnvioLayoutDotzDAO;

import java.time.LocalDate;

public class EnvioLayoutDotzRN extends AbstractRegraNegocio<EnvioLayoutDotz, EnvioLayoutDotzDAO> {
	private static final EnvioLayoutDotzRN instance = new EnvioLayoutDotzRN();

	public static EnvioLayoutDotzRN getInstance() {
		return instance;
	}

	public EnvioLayoutDotzRN() {
		super(new EnvioLayoutDotzDAO());
	}

	/**
	 * Returns false and changes nothing when a batch already exists for the date. Otherwise it
	 * inserts a pending batch and uses the id returned by incluir to register the records for that
	 * date.
	 */
	public boolean registrarMalote(Sessao sessao, LocalDate data) throws UnicoMensagemUsuarioException {
		if (getDao().buscarPorData(data) != null) {
			return false;
		}

		EnvioLayoutDotz envio = new EnvioLayoutDotz();
		envio.setData(data);
		envio.setPendente(true);

		Long idMalote = incluir(envio, sessao);

		EnvioDotzRN.getInstance().registrarEnvioLayout(idMalote, data);

		return true;
	}

	public EnvioLayoutDotz buscarLayoutPendenteDeEnvio() {
		return getDao().buscarLayoutPendenteDeEnvio();
	}
}
