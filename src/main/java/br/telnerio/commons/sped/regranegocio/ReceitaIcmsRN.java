/*
 * Business rule for ICMS revenue codes tied to a state. validarObjeto asks the DAO, through
 * buscarReceitaIcms, for a record matching the state and code, and a hit stops the operation with
 * a user message. The grid, the per-state combo and the web list each come straight from
 * ReceitaIcmsDAO queries. getInstance keeps the pooled object in a static field on first use.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.fiscal.ReceitaIcms;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ReceitaIcmsDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ReceitaIcmsRN extends AbstractRegraNegocio<ReceitaIcms, ReceitaIcmsDAO> {
	
	private static ReceitaIcmsRN instance;

	public ReceitaIcmsRN() {
		super(new ReceitaIcmsDAO());
	}

	public static ReceitaIcmsRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(ReceitaIcmsRN.class);
		}
		return instance;
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		
		List<ColunaSQL> listaColunas = new ArrayList<ColunaSQL>();
		listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		
		return new GridControler<ReceitaIcmsRN>(sessao, this, listaColunas);
	}
	
	public ReceitaIcms buscarReceitaIcms(Long idEstado, String receita, Long id) {
		return getDao().buscarReceitaIcms(idEstado, receita, id);
	}
	
	@Override
	public void validarObjeto(int op, ReceitaIcms objetoNegocio, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The object's own id goes to the lookup along with state and code, and the check runs the
		// same way for every op value.
		if (buscarReceitaIcms(objetoNegocio.getIdEstado(), objetoNegocio.getCodigo(), objetoNegocio.getId()) != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}
	
	/**
	 * The combo's query is built for a single state id, so a new controller is needed whenever the
	 * selected state changes.
	 */
	public UnicoComboboxControler getComboPorEstado(Long idEstado) {
		UnicoComboboxControler combo = new UnicoComboboxControler(getDao().getSelectPorIDEstado(idEstado));
		return combo;
	}

	public List<ReceitaIcms> buscarListPorEstadoWeb(Long estado) {
		return getDao().buscarListPorEstadoWeb(estado);
	}

}
