/*
 * Business rule for imported NF-e XML records. Beyond the inherited behaviour, it offers one
 * lookup by access key that the DAO performs without a user filter.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ImportacaoXmlNotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;

public class ImportacaoXmlNotaFiscalCommonRN extends AbstractRegraNegocio<ImportacaoXmlNotaFiscal, ImportacaoXmlNotaFiscalCommonDAO> {

	public ImportacaoXmlNotaFiscalCommonRN() {
		super(new ImportacaoXmlNotaFiscalCommonDAO());
	}

	public ImportacaoXmlNotaFiscalCommonRN(ImportacaoXmlNotaFiscalCommonDAO dao) {
		super(dao);
	}

	public static ImportacaoXmlNotaFiscalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ImportacaoXmlNotaFiscalCommonRN.class);
	}

	/**
	 * The key is passed through unchanged, with no trimming or validation here.
	 */
	public ImportacaoXmlNotaFiscal buscarPorChaveAcessoSemUsuario(String chave) {
		return getDao().buscarPorChaveAcessoSemUsuario(chave);
	}
}
