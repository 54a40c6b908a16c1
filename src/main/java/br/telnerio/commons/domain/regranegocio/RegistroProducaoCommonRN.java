/*
 * Business rules for production records, shared by the specialised RegistroProducaoRN. It resolves
 * the lot of a produced item through LoteCommonRN: it reuses a lot already registered for the
 * product under the same code, or registers a new one. It returns a fresh RegistroProducaoItemLote
 * that carries the resolved lot id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.RegistroProducaoDAO;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;

public class RegistroProducaoCommonRN extends AbstractRegraNegocio<RegistroProducao, RegistroProducaoDAO> {

	public RegistroProducaoCommonRN() {
		super(new RegistroProducaoDAO());
	}

	public RegistroProducaoCommonRN(RegistroProducaoDAO dao) {
		super(dao);
	}

	public static RegistroProducaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroProducaoCommonRN.class);
	}

	/**
	 * Lote do item produzido: o lote ja cadastrado do produto com o codigo informado (datas acertadas) ou um lote novo,
	 * com a quantidade informada no lote do item.
	 */
	public RegistroProducaoItemLote buscaLoteRegistroProducaoItem(Sessao sessao, Produto produto, RegistroProducaoItemLote loteItem,
			RegistroProducaoItem registroProducaoItem) throws UnicoMensagemUsuarioException {
		Long idLote = loteItem.getIdLote();
		// A null or zero lot id means no lot was chosen yet; a non-zero id is used as it is, with
		// no lookup and no date update.
		if (idLote == null || idLote.equals(0L)) {
			// The lookup uses the registration item's product id, while a new lot below is
			// registered for the produto argument.
			Lote lote = LoteCommonRN.getInstance().buscarLotePorCodigoIdProduto(sessao, loteItem.getCodigoLote(), registroProducaoItem.getIdProduto());
			if (lote != null) {
				idLote = lote.getId();
				LoteCommonRN.getInstance().verificarAtualizarData(sessao, lote, loteItem.getEmissao(), loteItem.getVencimento());
			} else {
				// The id of the newly registered lot becomes the lot of the returned record.
				idLote = LoteCommonRN.getInstance().cadastrarLote(sessao, produto, loteItem.getCodigoLote(), loteItem.getEmissao(),
						loteItem.getVencimento(), loteItem.getQuantidade());
			}
		}
		// The incoming loteItem is left unchanged; callers must use the returned object to get the
		// resolved lot id.
		RegistroProducaoItemLote registroItemLote = new RegistroProducaoItemLote();
		registroItemLote.setIdLote(idLote);
		registroItemLote.setCodigoLote(loteItem.getCodigoLote());
		registroItemLote.setQuantidade(loteItem.getQuantidade());
		registroItemLote.setEmissao(loteItem.getEmissao());
		registroItemLote.setVencimento(loteItem.getVencimento());
		return registroItemLote;
	}
}
