/*
 * Business rules for the product families attached to a commission type. It deletes all family
 * links of a type through the DAO and inserts a list of links stamped with the type id.
 * TipoComissaoCommonRN.gravar uses the two methods in that order around the parent save.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoComissaoFamiliaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFamilia;

import java.util.List;

public class TipoComissaoFamiliaCommonRN extends
		AbstractRegraNegocio<TipoComissaoFamilia, TipoComissaoFamiliaCommonDAO> {

	public TipoComissaoFamiliaCommonRN() {
		super(new TipoComissaoFamiliaCommonDAO());
	}

	public TipoComissaoFamiliaCommonRN(TipoComissaoFamiliaCommonDAO dao) {
		super(dao);
	}
	
	public void excluirFamiliasPorTipoComissao(Sessao sessao, Long idTipoComissao){
		getDao().excluirFamiliasPorTipoComissao(sessao, idTipoComissao);
	}
	
	public void gravarFamilias(Sessao sessao, Long idTipoComissao, List<TipoComissaoFamilia> familias) throws UnicoMensagemUsuarioException {
		// A null list does nothing. The type id is set on every link before it is inserted,
		// replacing any id the link already had.
		if(familias != null){
			for(TipoComissaoFamilia tcFamilia : familias){
				tcFamilia.setIdTipoComissao(idTipoComissao);
				incluir(tcFamilia, sessao);
			}
		}
	}

	public static TipoComissaoFamiliaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(br.telnerio.commons.domain.regranegocio.TipoComissaoFamiliaCommonRN.class);
	}

}
