/*
 * Business rules for stock-adjustment reasons, run through AbstractRegraNegocio with a
 * MotivoAjusteEstoqueCommonDAO doing the queries. validarObjeto stops a reason that asks for K280
 * while moving only value. Two maintenance routines change stored data. One gives each reason the
 * DAO reports as incorrect a new code of at least 51, then updates the matching stock movements
 * through MovimentoEstoqueCommonRN. The other inserts the reserved code -1 reason for
 * opening-balance average cost when that reason is missing. The remaining methods feed list, grid
 * and combo screens from DAO queries.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.MotivoAjusteEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.ValorizacaoMotivoAjusteEstoque;
import br.telnerio.commons.modulo.estoque.dao.MotivoAjusteEstoqueDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MotivoAjusteEstoqueCommonRN extends AbstractRegraNegocio<MotivoAjusteEstoque, MotivoAjusteEstoqueCommonDAO> {
	
	public MotivoAjusteEstoqueCommonRN() {
		super(new MotivoAjusteEstoqueCommonDAO());
	}

	@Override
	public void validarObjeto(int acao, MotivoAjusteEstoque object, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The check runs for every action code except 2.
		if (acao != 2) {
			// A reason with gerarK280 set cannot use the SOMENTE_VALOR movement, so validation
			// ends in a user-message exception.
			if (object.isGerarK280() && MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR.equals(object.getMovimentacao())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
		}
	}
	
	public MotivoAjusteEstoqueCommonRN(MotivoAjusteEstoqueCommonDAO dao) {
		super(dao);
	}

	/**
	 * Looks the reason up by its business code, not by the id that buscarPorId uses.
	 */
	public MotivoAjusteEstoque buscarPorCodigo(int codigo) {
		return getDao().buscarPorCodigo(codigo);
	}
	
	public void alterarMotivoAjusteBaseDemo(Sessao sessao) throws UnicoMensagemUsuarioException {
		LogSistema.escreve(Log.INFO, XorStringDecoderB.decode(""), false, true);
		List<Long> motivos = getDao().getIdsMotivosIncorretos();
		MotivoAjusteEstoque motivo = null;
		// Each id is loaded and renumbered in turn. The new code is set before alterar, so the
		// saved row and the movement update after it use the same number.
		for (Long id : motivos) {
			motivo = buscarPorId(id);
			// An id whose record no longer loads is skipped.
			if (motivo != null) {
				// The code is read again from the DAO on every pass rather than incremented
				// locally.
				motivo.setCodigo(getUltimoCodigo());
				alterar(motivo, sessao);
				MovimentoEstoqueCommonRN.getInstance().alterarMovimentoMotivoDemo(motivo.getCodigo());
			}
		}
	}
	
	/**
	 * Returns one more than the DAO's highest code, but never less than 51. For example, 12 gives
	 * 51, 50 gives 51 and 73 gives 74.
	 */
	private int getUltimoCodigo() {
		int codigo = getDao().getUltimoCodigo();
		if (codigo < 50) {
			return 51;
		} else {
			return (codigo + 1);
		}
	}
	
	public void criaMotivoAjusteSaldoInicialCustoMedio(Sessao sessao) throws UnicoMensagemUsuarioException {
		// The list holds at most the single reason built below. gravarLista therefore runs only
		// when code -1 was missing, and a second call finds that reason and does nothing.
		List<MotivoAjusteEstoque> motivos = new ArrayList<>();
		MotivoAjusteEstoque motivo = buscarPorCodigo(-1);
		if (motivo == null) {
			LogSistema.escreve(Log.INFO, XorStringDecoderB.decode(""), false, true);
			motivo = new MotivoAjusteEstoque();
			// The reserved reason is fixed as an inbound entry that moves quantity and value at
			// typed cost and counts toward the average-cost base.
			motivo.setCodigo(-1);
			motivo.setDescricao(XorStringDecoderB.decode(""));
			motivo.setOperacao(OperacaoMotivoAjusteEstoque.ENTRADA);
			motivo.setMovimentacao(MovimentacaoMotivoAjusteEstoque.QUANTIDADE_E_VALOR);
			motivo.setValorizacao(ValorizacaoMotivoAjusteEstoque.CUSTO_DIGITADO);
			motivo.setBaseCalculoCustoMedio(true);
			motivos.add(motivo);
		}
		
		if (!Util.listNullOrEmpty(motivos)) {
			gravarLista(0, motivos, sessao);
		}
	}
    
	@Override
    public List<MotivoAjusteEstoque> buscarLista() {
        // Overrides the inherited list so the results come sorted by code.
        return getDao().buscarListaOrdenadaPorCodigo();
    }
    
    @Override
    public GridControler getGrid(Sessao sessao) {
        // The first column is built with 0 and false, and the five after it with 50 and true.
        List<ColunaSQL> cols = new ArrayList<ColunaSQL>();
        cols.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        
        cols.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        return new GridControler<>(sessao, this, cols);
    }
    
    /**
     * Filters the combo by operation, using the DAO query that takes both the session and the
     * operation.
     */
    public UnicoComboboxControler getSelectCombo(Sessao sessao, OperacaoMotivoAjusteEstoque operacao) {
        return new UnicoComboboxControler(getDao().getSelectCombo(sessao, operacao));
    }
    
    public List<MotivoAjusteEstoque> getDadosAsyncSelectWeb(Sessao sessao, OperacaoMotivoAjusteEstoque operacaoMotivoAjusteEstoque) {
        return getDao().getDadosAsyncSelectWeb(sessao, operacaoMotivoAjusteEstoque);
    }
	/**
	 * Casts the DAO to MotivoAjusteEstoqueDAO to reach its no-argument getSelectCombo.
	 */
	@Override public UnicoComboboxControler getCombo(Sessao sessao) { return new UnicoComboboxControler(((MotivoAjusteEstoqueDAO)getDao()).getSelectCombo()); }

	/**
	 * Returns the instance kept by PoolRegraNegocio instead of building a new one.
	 */
	public static MotivoAjusteEstoqueCommonRN getInstance() { return (MotivoAjusteEstoqueCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(MotivoAjusteEstoqueCommonRN.class);	};
}
