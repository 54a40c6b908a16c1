/*
 * Business rules for the pautas of a commission type; each pauta carries its own products and
 * hierarchies. Removal loads the type's pautas and deletes, for each pauta, its products and
 * hierarchies before the pauta itself. Insertion works top down: it inserts the pauta first and
 * uses the id returned by incluir to link that pauta's products and hierarchies.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoComissaoPautaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPauta;

import java.util.List;

public class TipoComissaoPautaCommonRN extends
		AbstractRegraNegocio<TipoComissaoPauta, TipoComissaoPautaCommonDAO> {

	public TipoComissaoPautaCommonRN() {
		super(new TipoComissaoPautaCommonDAO());
	}

	public TipoComissaoPautaCommonRN(TipoComissaoPautaCommonDAO dao) {
		super(dao);
	}
	
	public void excluirPautasPorTipoComissao(Sessao sessao, Long idTipoComissao) throws UnicoMensagemUsuarioException{
		// Pautas are loaded one by one instead of deleted in bulk because each pauta's children
		// must be removed before the pauta. A null result means there is nothing to remove.
		List<TipoComissaoPauta> tiposPauta = getDao().buscarPautasPorTipoComissao(idTipoComissao);
		if(tiposPauta != null){
			for(TipoComissaoPauta pauta : tiposPauta){
				TipoComissaoPautaProdutoCommonRN.getInstance().excluirProdutosPorTipoComissaoPauta(sessao, pauta.getId());
				TipoComissaoPautaHierarquiaCommonRN.getInstance().excluirHierarquiasPorTipoComissaoPauta(sessao, pauta.getId());
				excluir(pauta, sessao);
			}
		}
	}
	
	public void gravarPautas(Sessao sessao, Long idTipoComissao, List<TipoComissaoPauta> pautas) throws UnicoMensagemUsuarioException {
		if(pautas != null){
			for(TipoComissaoPauta pauta : pautas){
				pauta.setIdTipoComissao(idTipoComissao);
				// The id comes from incluir and not from the bean, so the nested rows link to the
				// row just inserted.
				Long idPauta = incluir(pauta, sessao);
				TipoComissaoPautaProdutoCommonRN.getInstance().gravarProdutosPauta(sessao, idPauta, pauta.getProdutos());
				TipoComissaoPautaHierarquiaCommonRN.getInstance().gravarHierarquiasPauta(sessao, idPauta, pauta.getHierarquias());
			}
		}
	}

	public static TipoComissaoPautaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(br.telnerio.commons.domain.regranegocio.TipoComissaoPautaCommonRN.class);
	}

}
