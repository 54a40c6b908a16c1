package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PerfilFilialCommonDAO;
import br.telnerio.commons.domain.pojo.PerfilFilial;

import java.util.List;

public class PerfilFilialCommonRN extends AbstractRegraNegocio<PerfilFilial, PerfilFilialCommonDAO> {

	public PerfilFilialCommonRN() {
		super(new PerfilFilialCommonDAO());
	}

	public PerfilFilialCommonRN(PerfilFilialCommonDAO dao) {
		super(dao);
	}

	public static PerfilFilialCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilFilialCommonRN.class);
	}

	public PerfilFilial buscarPorIdPerfilIdFilial(long idPerfil, Long id) {
		return getDao().buscarPorIdPerfilIdFilial(idPerfil, id);
	}

	public List<Long> buscarListaLongPorIdPerfil(long valor1) {
		return getDao().buscarListaLongPorIdPerfil(valor1);
	}

	public List<PerfilFilial> buscarListaPorIdPerfil(long idPerfil) {
		return getDao().buscarListaPorIdPerfil(idPerfil);
	}
}
