/*
 * Business rules for the discount bands of a commission type. One method removes all bands of a
 * type through the DAO, and the other inserts a list of bands, each linked to the given type id.
 * TipoComissaoCommonRN.gravar calls the removal before it saves the parent and the insertion
 * after.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoComissaoFaixaDescontoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFaixaDesconto;

import java.util.List;

public class TipoComissaoFaixaDescontoCommonRN extends
		AbstractRegraNegocio<TipoComissaoFaixaDesconto, TipoComissaoFaixaDescontoCommonDAO> {

	public TipoComissaoFaixaDescontoCommonRN() {
		super(new TipoComissaoFaixaDescontoCommonDAO());
	}

	public TipoComissaoFaixaDescontoCommonRN(TipoComissaoFaixaDescontoCommonDAO dao) {
		super(dao);
	}
	
	public void excluirFaixasDescontoPorTipoComissao(Sessao sessao, Long idTipoComissao){
		getDao().excluirFaixasDescontoPorTipoComissao(sessao, idTipoComissao);
	}
	
	public void gravarFaixasDesconto(Sessao sessao, Long idTipoComissao, List<TipoComissaoFaixaDesconto> faixasDesconto) throws UnicoMensagemUsuarioException {
		// A null list inserts nothing. Each band's parent id is overwritten before the inherited
		// incluir, so any type id already set on an item is replaced.
		if(faixasDesconto!= null){
			for(TipoComissaoFaixaDesconto faixa : faixasDesconto){
				faixa.setIdTipoComissao(idTipoComissao);
				incluir(faixa, sessao);
			}
		}
	}

	public static TipoComissaoFaixaDescontoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(br.telnerio.commons.domain.regranegocio.TipoComissaoFaixaDescontoCommonRN.class);
	}

}
