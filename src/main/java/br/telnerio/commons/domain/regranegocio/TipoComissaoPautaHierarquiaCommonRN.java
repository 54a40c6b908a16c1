/*
 * Business rules for the hierarchy entries attached to a single pauta of a commission type. It
 * removes every entry of a pauta through the DAO and inserts a list of entries stamped with the
 * pauta id. TipoComissaoPautaCommonRN calls the removal before it deletes a pauta and the
 * insertion right after it inserts one.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoComissaoPautaHierarquiaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPautaHierarquia;

import java.util.List;

public class TipoComissaoPautaHierarquiaCommonRN extends
		AbstractRegraNegocio<TipoComissaoPautaHierarquia, TipoComissaoPautaHierarquiaCommonDAO> {

	public TipoComissaoPautaHierarquiaCommonRN() {
		super(new TipoComissaoPautaHierarquiaCommonDAO());
	}

	public TipoComissaoPautaHierarquiaCommonRN(TipoComissaoPautaHierarquiaCommonDAO dao) {
		super(dao);
	}
	
	public void excluirHierarquiasPorTipoComissaoPauta(Sessao sessao, Long idPauta){
		getDao().excluirHierarquiasPorTipoComissaoPauta(sessao, idPauta);
	}
	
	public void gravarHierarquiasPauta(Sessao sessao, Long idPauta, List<TipoComissaoPautaHierarquia> hierarquias) throws UnicoMensagemUsuarioException {
		// A null list is skipped. Each entry gets the pauta id before incluir, overriding any id
		// it already held.
		if(hierarquias != null){
			for(TipoComissaoPautaHierarquia hierarquiaPauta : hierarquias){
				hierarquiaPauta.setIdTipoComissaoPauta(idPauta);
				incluir(hierarquiaPauta, sessao);
			}
		}
	}

	public static TipoComissaoPautaHierarquiaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(br.telnerio.commons.domain.regranegocio.TipoComissaoPautaHierarquiaCommonRN.class);
	}

}
