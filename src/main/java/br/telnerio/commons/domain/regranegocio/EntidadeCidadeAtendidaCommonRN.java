/*
 * Business rules for the cities an entidade serves, stored as EntidadeCidadeAtendida rows keyed by
 * idEntidade. Lookup and delete pass straight to the DAO, and gravarLista replaces an entidade's
 * whole set of cities.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.EntidadeCidadeAtendidaCommonDAO;
import br.telnerio.commons.domain.pojo.EntidadeCidadeAtendida;

import java.util.List;

public class EntidadeCidadeAtendidaCommonRN extends AbstractRegraNegocio<EntidadeCidadeAtendida, EntidadeCidadeAtendidaCommonDAO> {

	public EntidadeCidadeAtendidaCommonRN() {
		super(new EntidadeCidadeAtendidaCommonDAO());
	}

	public EntidadeCidadeAtendidaCommonRN(EntidadeCidadeAtendidaCommonDAO dao) {
		super(dao);
	}

	public void excluirPorIdEntidade(Sessao sessao, Long idEntidade) throws UnicoMensagemUsuarioException {
		getDao().excluirPorIdEntidade(sessao, idEntidade);
	}

	public List<EntidadeCidadeAtendida> buscarPorIdEntidade(Long idEntidade) {
		return getDao().buscarPorIdEntidade(idEntidade);
	}

	/**
	 * Full replace: every existing row of the entidade is deleted first. Each given item is then
	 * saved with idEntidade set to the parameter, whatever it held before. A null list only clears
	 * the entidade's cities.
	 */
	public void gravarLista(Sessao sessao, Long idEntidade, List<EntidadeCidadeAtendida> listaCidadesAtendidas) throws UnicoMensagemUsuarioException {
		excluirPorIdEntidade(sessao, idEntidade);

		if (listaCidadesAtendidas != null) {
			for (EntidadeCidadeAtendida obj : listaCidadesAtendidas) {
				obj.setIdEntidade(idEntidade);
				gravar(0, obj, sessao);
			}
		}
	}

	public static EntidadeCidadeAtendidaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeCidadeAtendidaCommonRN.class);
	}
}
