/*
 * Business-rule object for fiscal-entry observations: it hands persistence to an
 * ObservacaoLancamentoFiscalDAO created in the constructor and builds screen controllers over it.
 * getPrompt reuses the grid built by getGrid and adds two key columns, while getCombo takes its
 * query straight from the DAO. Callers get the shared object through getInstance, which asks
 * PoolRegraNegocio on every call instead of keeping it in a field here.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.sped.ObservacaoLancamentoFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ObservacaoLancamentoFiscalDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ObservacaoLancamentoFiscalRN extends AbstractRegraNegocio<ObservacaoLancamentoFiscal, ObservacaoLancamentoFiscalDAO> {
	
	public ObservacaoLancamentoFiscalRN() {
		super(new ObservacaoLancamentoFiscalDAO());
	}
	
	@Override
	public GridControler<ObservacaoLancamentoFiscalRN> getGrid(Sessao sessao) {
		// Three columns in display order: the first gets width 0 and a false flag, and the other
		// two get widths 30 and 60 with true.
		List<ColunaSQL> listaColunas = new ArrayList<ColunaSQL>();
		listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 30, true));
		listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 60, true));
		return new GridControler<ObservacaoLancamentoFiscalRN>(sessao, this, listaColunas);
	}
	
	public PromptControler<ObservacaoLancamentoFiscal, ObservacaoLancamentoFiscalRN> getPrompt(Sessao sessao) {
		// getGrid runs again here, so each prompt gets its own grid controller bound to the given
		// session.
		return new PromptControler<ObservacaoLancamentoFiscal, ObservacaoLancamentoFiscalRN>(getGrid(sessao), new ColunaSQL(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
	}
	
	public static ObservacaoLancamentoFiscalRN getInstance() {

		return PoolRegraNegocio.getInstance().getRegraNegocio(ObservacaoLancamentoFiscalRN.class);
	}
	
	public boolean codigoExisteNaBase(String codigo, ObservacaoLancamentoFiscal observacaoLancamentoFiscal) {

		return getDao().codigoExisteNoSistema(codigo, observacaoLancamentoFiscal);
 	}
	
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		UnicoComboboxControler combo = new UnicoComboboxControler(getDao().getSelectCombo());
		return combo;
	}
}
