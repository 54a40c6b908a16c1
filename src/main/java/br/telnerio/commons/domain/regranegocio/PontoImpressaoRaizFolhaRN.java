/*
 * Business-rule class for PontoImpressaoRaizFolha, the links between a root print point and its
 * leaf points. buscarPorCodigoRaiz returns every link of one root code. PontoImpressaoRaizRN uses
 * it to delete those links before it deletes the root itself.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PontoImpressaoRaizFolhaDAO;
import br.telnerio.commons.domain.pojo.PontoImpressaoRaizFolha;

import java.util.List;

public class PontoImpressaoRaizFolhaRN extends AbstractRegraNegocio<PontoImpressaoRaizFolha, PontoImpressaoRaizFolhaDAO> {

	public PontoImpressaoRaizFolhaRN() {
		super(new PontoImpressaoRaizFolhaDAO());
	}

	public PontoImpressaoRaizFolhaRN(PontoImpressaoRaizFolhaDAO dao) {
		super(dao);
	}

	public static PontoImpressaoRaizFolhaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PontoImpressaoRaizFolhaRN.class);
	}

	public List<PontoImpressaoRaizFolha> buscarPorCodigoRaiz(Long codigo) {
		return getDao().buscarPorCodigoRaiz(codigo);
	}
}
