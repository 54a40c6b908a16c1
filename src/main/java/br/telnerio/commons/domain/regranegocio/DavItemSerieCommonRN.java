package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.DavItemSerieCommonDAO;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;

import java.util.List;

public class DavItemSerieCommonRN extends AbstractRegraNegocio<DavItemSerie, DavItemSerieCommonDAO> {

	public DavItemSerieCommonRN() {
		super(new DavItemSerieCommonDAO());
	}

	public DavItemSerieCommonRN(DavItemSerieCommonDAO dao) {
		super(dao);
	}

	public static DavItemSerieCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemSerieCommonRN.class);
	}

	public DavItemSerie buscarNumerosSerieParaImpressao(Long valor1, String valor2) {
		return getDao().buscarNumerosSerieParaImpressao(valor1, valor2);
	}

	public List<DavItemSerie> buscarListaPorIdDavItem(Long id) {
		return getDao().buscarListaPorIdDavItem(id);
	}

	public void excluirListaPorIdDavItem(Sessao sessao, Long id) {
		getDao().excluirListaPorIdDavItem(sessao, id);
	}
}
