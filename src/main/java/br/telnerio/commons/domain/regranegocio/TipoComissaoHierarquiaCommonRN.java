/*
 * Business rules for the hierarchy entries of a commission type. It removes every entry of a type
 * through the DAO and inserts a list of entries, each linked to the given type id.
 * TipoComissaoCommonRN.gravar calls the removal first and the insertion after the parent row is
 * saved.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoComissaoHierarquiaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoHierarquia;

import java.util.List;

public class TipoComissaoHierarquiaCommonRN extends
		AbstractRegraNegocio<TipoComissaoHierarquia, TipoComissaoHierarquiaCommonDAO> {

	public TipoComissaoHierarquiaCommonRN() {
		super(new TipoComissaoHierarquiaCommonDAO());
	}

	public TipoComissaoHierarquiaCommonRN(TipoComissaoHierarquiaCommonDAO dao) {
		super(dao);
	}
	    
	public void excluirHierarquiasPorTipoComissao(Sessao sessao, Long idTipoComissao) {
		getDao().excluirHierarquiasPorTipoComissao(sessao, idTipoComissao);
	}
		
	public void gravarHierarquias(Sessao sessao, Long idTipoComissao, List<TipoComissaoHierarquia> hierarquias) throws UnicoMensagemUsuarioException {
		// A null list inserts nothing. Each entry receives the type id before incluir, so a stale
		// parent id on an entry does not survive.
		if(hierarquias != null){
			for(TipoComissaoHierarquia hierarquia : hierarquias){
				hierarquia.setIdTipoComissao(idTipoComissao);
				incluir(hierarquia, sessao);
			}
		}
	}
	
	public static TipoComissaoHierarquiaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(br.telnerio.commons.domain.regranegocio.TipoComissaoHierarquiaCommonRN.class);
	}

}
