/*
 * Finds the CFOP row for a given incentivo fiscal and CFOP pair.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import unnamed.XorStringDecoderB;

public class CfopIncentivoFiscalCommonDAO extends AbstractDAO<CfopIncentivoFiscal> {

	public CfopIncentivoFiscal buscarIcentivoFiscal(Long idIncentivoFiscal, Long idCfop) {
		// A null idIncentivoFiscal becomes an IS_NULL condition. It then selects the CFOP entry
		// that has no incentive, and the filter is not dropped.
		return buscarPor(idIncentivoFiscal == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idIncentivoFiscal), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCfop));
	}
}
