/*
 * Business rules for the reasons a customer can be blocked, run over MotivoBloqueioClienteDAO. A
 * single DAO query, filtered by situation, feeds both a combo controller and a web list of
 * MotivoBloqueioCliente objects. excluir is overridden to consult HistoricoBloqueioClienteRN
 * first, so a reason already recorded in block history cannot be removed.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.MotivoBloqueioCliente;
import br.telnerio.commons.modulo.entidade.regranegocio.HistoricoBloqueioClienteRN;
import br.telnerio.commons.modulo.financeiro.dao.MotivoBloqueioClienteDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MotivoBloqueioClienteRN extends AbstractRegraNegocio<MotivoBloqueioCliente, MotivoBloqueioClienteDAO> {
    
    public static MotivoBloqueioClienteRN getInstance() {
        return (MotivoBloqueioClienteRN) PoolRegraNegocio.getInstance().getRegraNegocio(MotivoBloqueioClienteRN.class);
    }
    
    public MotivoBloqueioClienteRN() {
        super(new MotivoBloqueioClienteDAO());
    }

    public MotivoBloqueioClienteRN(MotivoBloqueioClienteDAO dao) {
        super(dao);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List cols = new ArrayList<ColunaSQL>();
        // The first column is built with 0 and false, and the two after it with 50 and true.
        cols.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        
        return new GridControler<>(sessao, this, cols);
    }


    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }
    /**
     * The situation flag goes straight to the DAO query that filters the combo.
     */
    public UnicoComboboxControler getSelectComboPorSituacao(boolean situacao) {
		return new UnicoComboboxControler(getDao().getSelectComboPorSituacao(situacao));
	}

	public List<MotivoBloqueioCliente> getComboPorTipoWeb(boolean situacao) {
		List<MotivoBloqueioCliente> retorno = null;
		// Runs the same SQL the situation combo uses and maps each row with the
		// MotivoBloqueioCliente constructor reference, so the web list and the combo show the same
		// rows.
		Sql sql = new Sql(getDao().getSelectComboPorSituacao(situacao));
		retorno = sql.executaQueryToObject(MotivoBloqueioCliente::new);
		return retorno;
	}

	/**
	 * Passes the last code straight to the DAO query used to sync reasons with the e-commerce
	 * side.
	 */
	public List<MotivoBloqueioCliente> buscarMotivoBloqueioClienteSincronizarEcommerce(Long ultimoCodigo) {
		return getDao().buscarMotivoBloqueioClienteSincronizarEcommerce(ultimoCodigo);		
	}
	
	@Override
	public void excluir(MotivoBloqueioCliente object, Sessao sessao) throws UnicoMensagemUsuarioException {
		// A null object, or one whose id is null or zero, skips the history lookup and goes
		// straight to the inherited delete.
		if (object != null && !Util.longNullOuZero(object.getId())) {
			List<?> histBloqueioClientes = HistoricoBloqueioClienteRN.getInstance().buscarListaPorIdMotivoBloqueio(object.getId());
			// Any history entry for this reason raises a user-message exception before
			// super.excluir is reached.
			if (!Util.listNullOrEmpty(histBloqueioClientes)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
		}
		super.excluir(object, sessao);
	}

}
