/*
 * Business rules for the profit bands of a commission type. It deletes every band of a type
 * through the DAO and inserts a list of bands, each linked to the given type id.
 * TipoComissaoCommonRN.gravar runs the delete before it saves the parent and the insert after.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoComissaoFaixaLucroCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFaixaLucro;

import java.util.List;

public class TipoComissaoFaixaLucroCommonRN extends
		AbstractRegraNegocio<TipoComissaoFaixaLucro, TipoComissaoFaixaLucroCommonDAO> {

	public TipoComissaoFaixaLucroCommonRN() {
		super(new TipoComissaoFaixaLucroCommonDAO());
	}

	public TipoComissaoFaixaLucroCommonRN(TipoComissaoFaixaLucroCommonDAO dao) {
		super(dao);
	}
	
	public void excluirFaixasLucroPorTipoComissao(Sessao sessao, Long idTipoComissao){
		getDao().excluirFaixasLucroPorTipoComissao(sessao, idTipoComissao);
	}
	
	public void gravarFaixasLucro(Sessao sessao, Long idTipoComissao, List<TipoComissaoFaixaLucro> faixasLucro) throws UnicoMensagemUsuarioException {
		// A null list is skipped. Each item gets the parent id set before incluir, which overrides
		// whatever id the item carried.
		if(faixasLucro != null ){
			for(TipoComissaoFaixaLucro faixa : faixasLucro){
				faixa.setIdTipoComissao(idTipoComissao);
				incluir(faixa, sessao);
			}
		}
	}

	public static TipoComissaoFaixaLucroCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(br.telnerio.commons.domain.regranegocio.TipoComissaoFaixaLucroCommonRN.class);
	}

}
