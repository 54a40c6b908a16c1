/*
 * Loads, deletes and inserts the seal rows of a manifesto by manifesto id, passing each call on to
 * its DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoLacreCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoLacre;

import java.util.List;

public class ManifestoLacreCommonRN extends AbstractRegraNegocio<ManifestoLacre, ManifestoLacreCommonDAO> {

	public ManifestoLacreCommonRN() {
		super(new ManifestoLacreCommonDAO());
	}

	/**
	 * Lets a caller supply the DAO instead of building a new one.
	 */
	public ManifestoLacreCommonRN(ManifestoLacreCommonDAO dao) {
		super(dao);
	}

	public List<ManifestoLacre> buscarListaPorIdManifesto(Long idManifesto) {
		return getDao().buscarListaPorIdManifesto(idManifesto);
	}

	public void excluirPorIdManifesto(Sessao sessao, Long idManifesto) {
		getDao().excluirPorIdManifesto(sessao, idManifesto);
	}

	/**
	 * Appends without removing existing seals, so callers who want a replacement must call
	 * excluirPorIdManifesto first. A null list does nothing. Each seal goes through incluir, not
	 * gravar.
	 */
	public void incluirLista(Sessao sessao, Long idManifesto, List<ManifestoLacre> listaLacre) throws UnicoMensagemUsuarioException {
		if (listaLacre != null) {
			for (ManifestoLacre lacre : listaLacre) {
				lacre.setIdManifesto(idManifesto);
				incluir(lacre, sessao);
			}
		}
	}

	public static ManifestoLacreCommonRN getInstance() {
    	return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoLacreCommonRN.class);
	}
}
