/*
 * Business-rule class for PerfilFilial, the link between a profile and a branch. Its finders pass
 * straight to PerfilFilialCommonDAO. buscaListaFilialPorIdPerfil turns a profile's links into the
 * Filial objects they point to.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.ArrayList;
import br.telnerio.commons.domain.pojo.Filial;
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

	public PerfilFilial buscarPorIdPerfilIdFilial(Long idPerfil, Long id) {
		return getDao().buscarPorIdPerfilIdFilial(idPerfil, id);
	}

	public List<Long> buscarListaLongPorIdPerfil(Long valor1) {
		return getDao().buscarListaLongPorIdPerfil(valor1);
	}

	public List<PerfilFilial> buscarListaPorIdPerfil(Long idPerfil) {
		return getDao().buscarListaPorIdPerfil(idPerfil);
	}

	/** Filiais em que o perfil de usuario pode trabalhar. */
	public List<Filial> buscaListaFilialPorIdPerfil(Long idPerfil) {
		// The result keeps the order in which the DAO returns the links.
		List<Filial> filiais = new ArrayList<>();
		for (PerfilFilial perfilFilial : buscarListaPorIdPerfil(idPerfil)) {
			// This is one lookup per link through the shared FilialCommonRN. A link whose branch
			// is not found is skipped, so three links with one missing branch give two Filial
			// objects.
			Filial filial = FilialCommonRN.getInstance().buscarPorId(perfilFilial.getIdFilial());
			if (filial != null) {
				filiais.add(filial);
			}
		}
		return filiais;
	}
}
