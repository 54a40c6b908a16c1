package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.EstadoCommonDAO;
import br.telnerio.commons.domain.pojo.Estado;

public class EstadoCommonRN extends AbstractRegraNegocio<Estado, EstadoCommonDAO> {

	public EstadoCommonRN() {
		super(new EstadoCommonDAO());
	}

	public EstadoCommonRN(EstadoCommonDAO dao) {
		super(dao);
	}

	public static EstadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EstadoCommonRN.class);
	}

	public Estado getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}

	/** Corrige a descrição cadastrada de Roraima nas bases antigas. */
	public void ajustarDescricaoEstadoRoraima(Sessao sessao) {
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}
}
