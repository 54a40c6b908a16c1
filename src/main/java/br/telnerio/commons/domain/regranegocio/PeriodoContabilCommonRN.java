/*
 * Accounting-period rules: decides whether a dated operation of a system module may proceed. It
 * looks up the period recorded for that module and the date's year and month, and rejects the
 * operation when no period exists or the period is closed. The check applies only when the
 * PERIODO_CONTABIL feature is active, and a few origin/module pairs are exempt. The class also
 * defines the grid used to list periods.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.PeriodoContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.PeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.contabil.SituacaoPeridoContabil;
import br.telnerio.commons.domain.pojo.financeiro.PeriodoContabilInterface;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PeriodoContabilCommonRN extends AbstractRegraNegocio<PeriodoContabil, PeriodoContabilCommonDAO> {

	public PeriodoContabilCommonRN() {
		super(new PeriodoContabilCommonDAO());
	}

	public PeriodoContabilCommonRN(PeriodoContabilCommonDAO dao) {
		super(dao);
	}


	public void validaPeriodoContabil(Sessao sessao, PeriodoContabilInterface obj) throws UnicoMensagemUsuarioException {
		// Unpacks origin, module and date from the object and applies the same rules as the
		// explicit overload.
		this.validaPeriodoContabil(sessao, obj.getOrigem(), obj.getSistema(), obj.getDataPeriodoContabil());
	}

	public void validaPeriodoContabil(Sessao sessao, int origem, ModuloSistemaPeriodoContabil sistema, LocalDate dataObj) throws UnicoMensagemUsuarioException {
		// The check is skipped when the feature is off, or when origin is 1 and the module is
		// ESTOQUE, CONTAS_A_PAGAR or CONTAS_A_RECEBER. For example, origin 1 with CONTAS_A_PAGAR
		// passes unchecked, while origin 2 with CONTAS_A_PAGAR is checked.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PERIODO_CONTABIL) 
			    && !(origem == 1 && ( sistema == ModuloSistemaPeriodoContabil.ESTOQUE 
				                   || sistema == ModuloSistemaPeriodoContabil.CONTAS_A_PAGAR 
								   || sistema == ModuloSistemaPeriodoContabil.CONTAS_A_RECEBER))) {
			PeriodoContabil periodoContabil = this.buscarPeriodoContabil(sistema, dataObj);
			// Both rejections put the module description in lower case inside the message. A
			// period in any situation other than FECHADO lets the operation through.
			if(periodoContabil == null){
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + sistema.getDescricao().toLowerCase() + XorStringDecoderB.decode(""));
			} else if(periodoContabil.getSituacao() == SituacaoPeridoContabil.FECHADO) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + sistema.getDescricao().toLowerCase() + XorStringDecoderB.decode(""));
			}
		}
	}

	/**
	 * Only year and month matter; the day is ignored. Both go to the DAO as unpadded strings, so a
	 * March date gives month "3", not "03".
	 */
	public PeriodoContabil buscarPeriodoContabil(ModuloSistemaPeriodoContabil sistema, LocalDate dataObj) {
		String ano = String.valueOf(dataObj.getYear());
		String mes = String.valueOf(dataObj.getMonthValue());
		return this.getDao().buscaPorSistemaAnoMes(sistema, ano, mes);
		
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		// Defines five columns; the grid allows selection by checkbox and has a default sort
		// order.
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", "" , 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, true));

		GridControler<PeriodoContabilCommonRN> grid = new GridControler<PeriodoContabilCommonRN>(sessao, this, colunas, false);
		grid.setUsarCheckbox(true);
		grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		return grid;

	}

	public static PeriodoContabilCommonRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(PeriodoContabilCommonRN.class);
	}

}
