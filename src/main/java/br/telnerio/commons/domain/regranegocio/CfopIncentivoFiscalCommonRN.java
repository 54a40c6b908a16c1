/*
 * Business rules for CfopIncentivoFiscal on top of CfopTributacaoRN: lookups go to
 * CfopIncentivoFiscalCommonDAO, and the inherited list per natureza de operação is reordered by
 * incentive name.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CfopIncentivoFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;

import java.util.List;

public class CfopIncentivoFiscalCommonRN extends CfopTributacaoRN<CfopIncentivoFiscal, CfopIncentivoFiscalCommonDAO> {

	public CfopIncentivoFiscalCommonRN() {
		super(new CfopIncentivoFiscalCommonDAO());
	}

	public CfopIncentivoFiscalCommonRN(CfopIncentivoFiscalCommonDAO dao) {
		super(dao);
	}

	public static CfopIncentivoFiscalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CfopIncentivoFiscalCommonRN.class);
	}

	public CfopIncentivoFiscal buscarIcentivoFiscal(Long id, Long idIncentivoFiscal) { 
		return getDao().buscarIcentivoFiscal(id, idIncentivoFiscal);
	}

	@Override
	public List<CfopIncentivoFiscal> buscarPorIdNaturezaOperacao(Long id) {
		List<CfopIncentivoFiscal> lst = super.buscarPorIdNaturezaOperacao(id);
		// Sorts the parent's list in place with Util.compararObjetos on getNomeIncentivoFiscal, so
		// that list must be modifiable; the same list object is returned.
		lst.sort((o1, o2) -> Util.compararObjetos(o1.getNomeIncentivoFiscal(), o2.getNomeIncentivoFiscal()));
		return lst;
	}

}
