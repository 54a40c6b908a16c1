/*
 * Saves and reads the price-tier rows that belong to a price formation log, passing each query to
 * FormacaoPrecoLogPautaPrecoDAO. FormacaoPrecoLogCommonRN calls gravarLista right after saving a
 * log, and buscarListaPorIdFormacaoPrecoLog when comparing tiers against the last log.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FormacaoPrecoLogPautaPrecoDAO;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLogPautaPreco;

import java.util.List;

public class FormacaoPrecoLogPautaPrecoRN extends AbstractRegraNegocio<FormacaoPrecoLogPautaPreco, FormacaoPrecoLogPautaPrecoDAO> {
    
    public static FormacaoPrecoLogPautaPrecoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FormacaoPrecoLogPautaPrecoRN.class);
	}


	/**
	 *  Construtor Normal. 
	 */
	public FormacaoPrecoLogPautaPrecoRN() {
		super(new FormacaoPrecoLogPautaPrecoDAO());
	}	
	
	/**
	 *  Construtor Injetor de Dependencias. 
	 *  
	 *  @param dao
	 */
	public FormacaoPrecoLogPautaPrecoRN(FormacaoPrecoLogPautaPrecoDAO dao) {
		super(dao);
	}
	
	

	public void excluirPorIdFormacaoPrecoLog(Sessao sessao, Long idFormacaoPrecoLog) throws UnicoMensagemUsuarioException {		
		getDao().excluirPorIdFormacaoPrecoLog(sessao, idFormacaoPrecoLog);
	}


	public List<FormacaoPrecoLogPautaPreco> buscarListaPorIdFormacaoPrecoLog(Long idFormacaoPreco) {
		return getDao().buscarListaPorIdFormacaoPrecoLog(idFormacaoPreco);
	}


	/**
	 * Looks up the single tier of one log identified by the pair of log id and idPauta.
	 */
	public FormacaoPrecoLogPautaPreco buscarPorIdFormacaoPrecoLogPauta(Long idFormacaoPrecoLog, Long idPauta) {
		return getDao().buscarPorIdFormacaoPrecoLogPauta(idFormacaoPrecoLog, idPauta);
	}


    /**
     * Sets the parent log id on each row before saving it with gravar(0, ...), so the caller must
     * pass the id of a log that is already saved. A null or empty list saves nothing.
     */
    public void gravarLista(Sessao sessao, Long idFormacaoPrecoLog, List<FormacaoPrecoLogPautaPreco> pautasPreco) throws UnicoMensagemUsuarioException{
        if(!Util.listNullOrEmpty(pautasPreco)){
            for (FormacaoPrecoLogPautaPreco pauta : pautasPreco) {
                pauta.setIdFormacaoPrecoLog(idFormacaoPrecoLog);
                gravar(0, pauta, sessao);
            }
        }
	}
}
