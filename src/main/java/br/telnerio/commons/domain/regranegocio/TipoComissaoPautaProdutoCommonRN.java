/*
 * Business rules for the products attached to a single pauta of a commission type. It deletes all
 * product rows of a pauta through the DAO and inserts a list of rows, each linked to the given
 * pauta id. TipoComissaoPautaCommonRN calls these around its own delete and insert of the pauta.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoComissaoPautaProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPautaProduto;

import java.util.List;

public class TipoComissaoPautaProdutoCommonRN extends
		AbstractRegraNegocio<TipoComissaoPautaProduto, TipoComissaoPautaProdutoCommonDAO> {

	public TipoComissaoPautaProdutoCommonRN() {
		super(new TipoComissaoPautaProdutoCommonDAO());
	}

	public TipoComissaoPautaProdutoCommonRN(TipoComissaoPautaProdutoCommonDAO dao) {
		super(dao);
	}	
		
	public void excluirProdutosPorTipoComissaoPauta(Sessao sessao, Long idPauta) {
		getDao().excluirProdutosPorTipoComissaoPauta(sessao, idPauta);
	}
	
	public void gravarProdutosPauta(Sessao sessao, Long idPauta, List<TipoComissaoPautaProduto> produtos) throws UnicoMensagemUsuarioException {
		// A null list inserts nothing. The pauta id is written onto each row before it is
		// inserted, replacing any id the row carried.
		if(produtos != null){
			for(TipoComissaoPautaProduto produtoPauta : produtos){
				produtoPauta.setIdTipoComissaoPauta(idPauta);
				incluir(produtoPauta, sessao);
			}
		}
	}

	public static TipoComissaoPautaProdutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(br.telnerio.commons.domain.regranegocio.TipoComissaoPautaProdutoCommonRN.class);
	}

}
