package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MensagemUsuarioItemCommonDAO;
import br.telnerio.commons.domain.pojo.MensagemUsuarioItem;

public class MensagemUsuarioItemCommonRN extends AbstractRegraNegocio<MensagemUsuarioItem, MensagemUsuarioItemCommonDAO> {

	public MensagemUsuarioItemCommonRN() {
		super(new MensagemUsuarioItemCommonDAO());
	}

	public MensagemUsuarioItemCommonRN(MensagemUsuarioItemCommonDAO dao) {
		super(dao);
	}

	public static MensagemUsuarioItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MensagemUsuarioItemCommonRN.class);
	}

	public MensagemUsuarioItem getGridPorIdMensagemUsuario(Sessao sessao, long mensagemId) {
		return getDao().getGridPorIdMensagemUsuario(sessao, mensagemId);
	}
}
