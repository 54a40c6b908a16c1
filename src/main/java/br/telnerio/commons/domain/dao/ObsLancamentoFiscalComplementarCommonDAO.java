/*
 * Lists the complementary fiscal-entry observations of one NotaFiscalObsLancamentoFiscal.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ObsLancamentoFiscalComplementarCommonDAO extends AbstractDAO<ObsLancamentoFiscalComplementar> {

	public List<ObsLancamentoFiscalComplementar> buscarPorIdNotaFiscalObsLancamentoFiscal(Long idNotaFiscalObsLancFiscal) {
		// The Condicao goes straight to buscarLista, with no list and no Ordem, so results come in
		// whatever order that call gives.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalObsLancFiscal));
	}
}
