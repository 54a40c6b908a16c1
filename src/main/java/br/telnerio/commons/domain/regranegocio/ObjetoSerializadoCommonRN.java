/*
 * Business rules for ObjetoSerializado records. The single query forwards the session and a
 * TipoObjetoSerializado to the DAO chosen in the constructor, without checks of its own.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ObjetoSerializadoCommonDAO;
import br.telnerio.commons.domain.pojo.compras.ObjetoSerializado;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;

import java.util.List;

public class ObjetoSerializadoCommonRN extends AbstractRegraNegocio<ObjetoSerializado, ObjetoSerializadoCommonDAO> {

	public ObjetoSerializadoCommonRN() {
		super(new ObjetoSerializadoCommonDAO());
	}

	public ObjetoSerializadoCommonRN(ObjetoSerializadoCommonDAO dao) {
		super(dao);
	}

	public static ObjetoSerializadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoSerializadoCommonRN.class);
	}

	/**
	 * The whole Sessao goes to the DAO unchanged. Which session values select the records, and how
	 * valor2 narrows them, is decided there.
	 */
	public List<ObjetoSerializado> buscaListaPorUsuarioTipo(Sessao sessao, TipoObjetoSerializado valor2) {
		return getDao().buscaListaPorUsuarioTipo(sessao, valor2);
	}
}
