/*
 * Records a field-by-field change history for cost centers and works out when a cost center last
 * changed. gravarAlteracoes loads the stored cost center by id and compares each field listed in
 * CampoCentroCustoAlteracao against the incoming object. It inserts one CentroCustoAlteracao row
 * for each field that differs. It must run before the new values are persisted, which is how
 * CentroCustoCommonRN.alterar calls it. Shared instances come from PoolRegraNegocio through
 * getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.dao.CentroCustoAlteracaoCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.CampoCentroCustoAlteracao;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoAlteracao;

import java.time.LocalDate;

public class CentroCustoAlteracaoCommonRN extends AbstractRegraNegocio<CentroCustoAlteracao, CentroCustoAlteracaoCommonDAO>{
	
	public CentroCustoAlteracaoCommonRN() {
		super(new CentroCustoAlteracaoCommonDAO());
	}
	
	public CentroCustoAlteracaoCommonRN(CentroCustoAlteracaoCommonDAO dao) {
		super(dao);
	}
	
	public static CentroCustoAlteracaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CentroCustoAlteracaoCommonRN.class);
	}
	
	public void excluirPorCentroCusto(Sessao sessao, Long idCentroCusto) {
		getDao().excluirPorCentroCusto(sessao, idCentroCusto);
	}
	
	public void gravarAlteracoes(Sessao sessao, CentroCusto centroCusto) throws UnicoMensagemUsuarioException {
		
		// The stored version is the baseline for comparison; if no row exists for this id, nothing
		// is recorded.
		CentroCusto bd = CentroCustoCommonRN.getInstance().buscarPorId(centroCusto.getId());
		
		if (bd != null) {
			
			for (CampoCentroCustoAlteracao a : CampoCentroCustoAlteracao.values()) {
				
				Object valorNovo = BeanUtil.get(centroCusto, a.getCampo());
				Object valorAntigo = BeanUtil.get(bd, a.getCampo());
				
				// A field counts as changed when exactly one side is null, or both are non-null
				// and not equal; two nulls are no change.
				if ((valorAntigo == null && valorNovo != null) 
						|| (valorAntigo != null && valorNovo == null) 
						|| (valorAntigo != null && !valorAntigo.equals(valorNovo))) {
					
					CentroCustoAlteracao nova = new CentroCustoAlteracao();
					nova.setCampo(a);
					nova.setData(DataHoraFactory.getData());
					nova.setIdCentroCusto(centroCusto.getId());
					
					// Enum values are stored as their id text and other values as toString; a null
					// side leaves that column unset on the history row.
					if (valorAntigo != null) {
						if (valorAntigo instanceof AbstractEnum) {
							nova.setValorAnterior(((AbstractEnum) valorAntigo).getId().toString());
						} else {
							nova.setValorAnterior(valorAntigo.toString());
						}
					}
					
					if (valorNovo != null) {
						if (valorNovo instanceof AbstractEnum) {
							nova.setValorNovo(((AbstractEnum) valorNovo).getId().toString());
						} else {
							nova.setValorNovo(valorNovo.toString());
						}
					}
					
					incluir(nova, sessao);
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Starts from the DAO result, falls back to the registration date, and never returns a date
	 * later than data; if both are null, data itself is returned.
	 */
	public LocalDate buscarDataUltimaAlteracao(LocalDate data, CentroCusto centroCusto) {
		
		LocalDate resultado = getDao().buscarDataUltimaAlteracao(data, centroCusto);
		
		if (resultado == null) resultado = centroCusto.getDataCadastro();
		// For example, a registration date after data with no DAO result yields data, not the
		// registration date.
		if (resultado == null || resultado.compareTo(data) > 0) resultado = data;
		
		return resultado;
	}
	
}
