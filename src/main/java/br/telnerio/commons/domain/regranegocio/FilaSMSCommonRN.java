/*
 * Business rule for the SMS queue; beyond the pooled instance, it only builds a short status text
 * from the DAO's count of queued messages.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.FilaSMSCommonDAO;
import br.telnerio.commons.domain.pojo.FilaSMS;

import unnamed.XorStringDecoderB;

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

	/**
	 * Texto sobre a fila de SMS mostrado sob a situacao do agendamento: quantos SMS aguardam envio (vazio sem fila).
	 */
	public String getMensagemSMSAgendado() {
		int quantidade = getDao().contarSmsNaFila();
		// A count of zero returns the empty string rather than a message.
		if (quantidade == 0) {
			return "";
		}
		// Otherwise the count sits between two fixed texts; for 3 queued messages the result is
		// the prefix, then 3, then the suffix.
		return XorStringDecoderB.decode("") + quantidade + XorStringDecoderB.decode("");
	}
}
