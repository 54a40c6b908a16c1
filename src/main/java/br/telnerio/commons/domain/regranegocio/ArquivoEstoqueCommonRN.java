/*
 * Finds the stock-file record for a branch on a given date by passing the query straight to the
 * DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ArquivoEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.ArquivoEstoque;

import java.time.LocalDate;

public class ArquivoEstoqueCommonRN extends AbstractRegraNegocio<ArquivoEstoque, ArquivoEstoqueCommonDAO> {

	public ArquivoEstoqueCommonRN() {
		super(new ArquivoEstoqueCommonDAO());
	}
	
	public ArquivoEstoque buscarPorFilial(Long idFilial, LocalDate data) {
		return getDao().buscarPorFilial(idFilial, data);
	}

}
