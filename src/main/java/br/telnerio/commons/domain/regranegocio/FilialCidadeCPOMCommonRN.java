package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.FilialCidadeCPOMCommonDAO;
import br.telnerio.commons.domain.pojo.FilialCidadeCPOM;

import java.util.List;

public class FilialCidadeCPOMCommonRN extends AbstractRegraNegocio<FilialCidadeCPOM, FilialCidadeCPOMCommonDAO> {

	public FilialCidadeCPOMCommonRN() {
		super(new FilialCidadeCPOMCommonDAO());
	}

	public FilialCidadeCPOMCommonRN(FilialCidadeCPOMCommonDAO dao) {
		super(dao);
	}

	public static FilialCidadeCPOMCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FilialCidadeCPOMCommonRN.class);
	}

	public void excluirListaPorIdFilial(Sessao sessao, Long id) {
		getDao().excluirListaPorIdFilial(sessao, id);
	}

	public List<FilialCidadeCPOM> buscarListaCidadesPorFilial(Long id) {
		return getDao().buscarListaCidadesPorFilial(id);
	}
}
