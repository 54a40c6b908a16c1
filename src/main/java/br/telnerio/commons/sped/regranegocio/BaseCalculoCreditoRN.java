/*
 * Keeps the stored credit calculation base records in step with the TabelaCodigoBaseCalculoCredito
 * enum, and supplies the grid and prompt used to browse them. atualizaTabela upserts one record
 * per enum constant through the inherited lookup, insert and update methods, and getPrompt reuses
 * getGrid's columns.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.contribuicoes.TabelaCodigoBaseCalculoCredito;
import br.telnerio.commons.sped.dao.BaseCalculoCreditoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class BaseCalculoCreditoRN extends AbstractRegraNegocio<BaseCalculoCredito,BaseCalculoCreditoDAO> {

	public BaseCalculoCreditoRN() {
		super(new BaseCalculoCreditoDAO());
	}
	
	public static BaseCalculoCreditoRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(BaseCalculoCreditoRN.class);
	}
	
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""),  50 , true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") , 100 , true)); 
		
		return new GridControler<BaseCalculoCreditoRN>(sessao, this, colunas);
	}	
	
	public PromptControler<BaseCalculoCredito,BaseCalculoCreditoRN> getPrompt(Sessao sessao){
		// The prompt is built on a fresh grid from getGrid, so a column change there also changes
		// what the prompt lists.
		PromptControler<BaseCalculoCredito, BaseCalculoCreditoRN> promptControler = new PromptControler<BaseCalculoCredito, BaseCalculoCreditoRN>(this.getGrid(sessao), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")));
		return promptControler;
	}

	/**
	 * Upserts by code. A missing code gets a new record carrying that code, while an existing
	 * record keeps its id and only has its description overwritten with the enum's. Records whose
	 * code is not in the enum are left alone. An exception from incluir or alterar stops the loop,
	 * and codes handled before it stay written.
	 */
	public void atualizaTabela(Sessao sessao) throws UnicoMensagemUsuarioException {
		for (TabelaCodigoBaseCalculoCredito tabelaCodigoBaseCalculoCredito : TabelaCodigoBaseCalculoCredito.values()) {
			BaseCalculoCredito baseCalculoCredito = this.buscarPorCodigo(tabelaCodigoBaseCalculoCredito.getId());
			
			if (baseCalculoCredito == null) {
				baseCalculoCredito = new BaseCalculoCredito();
				baseCalculoCredito.setCodigo(tabelaCodigoBaseCalculoCredito.getId());
			}
			baseCalculoCredito.setDescricao(tabelaCodigoBaseCalculoCredito.getDescricao());
			// A record returned by buscarPorCodigo carries an id and is updated, so only a newly
			// built record reaches incluir.
			if (baseCalculoCredito.getId() == null) {
				this.incluir(baseCalculoCredito, sessao);
			} else {
				this.alterar(baseCalculoCredito, sessao);
			}
		}
	}
}
