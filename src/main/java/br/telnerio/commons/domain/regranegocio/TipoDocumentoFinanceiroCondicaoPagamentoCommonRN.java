/*
 * Rule class for the payment conditions linked to a financial document type: it reads and deletes
 * them by document type id through the DAO, and inserts a list of them under a given type id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoDocumentoFinanceiroCondicaoPagamentoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoDocumentoFinanceiroCondicaoPagamento;

import java.util.List;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import unnamed.XorStringDecoderB;

public class TipoDocumentoFinanceiroCondicaoPagamentoCommonRN extends AbstractRegraNegocio<TipoDocumentoFinanceiroCondicaoPagamento, TipoDocumentoFinanceiroCondicaoPagamentoCommonDAO> {

	public TipoDocumentoFinanceiroCondicaoPagamentoCommonRN() {
		super(new TipoDocumentoFinanceiroCondicaoPagamentoCommonDAO());
	}

	public TipoDocumentoFinanceiroCondicaoPagamentoCommonRN(TipoDocumentoFinanceiroCondicaoPagamentoCommonDAO dao) {
		super(dao);
	}

	public static TipoDocumentoFinanceiroCondicaoPagamentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoDocumentoFinanceiroCondicaoPagamentoCommonRN.class);
	}

	public List<TipoDocumentoFinanceiroCondicaoPagamento> buscarListaPorTipoDocumento(Long id) {
		return getDao().buscarListaPorTipoDocumento(id);
	}

	public void excluirPorIdTipoDocumento(Sessao sessao, Long id) {
		getDao().excluirPorIdTipoDocumento(sessao, id);
	}

	public void incluirCondicoesPorTipoDocumento(Sessao sessao, Long idTipoDocumento, List<TipoDocumentoFinanceiroCondicaoPagamento> lista) throws UnicoMensagemUsuarioException {
		// A null list does nothing; an empty one loops zero times.
		if (lista == null) {
			return;
		}
		for (TipoDocumentoFinanceiroCondicaoPagamento objeto : lista) {
			objeto.setIdTipoDocumento(idTipoDocumento);
			// The id is cleared before incluir, so an entry read earlier, even from another
			// document type, goes in without its old key.
			objeto.setId(null);
			// Each insert is separate; if one throws, the ones before it are not undone here.
			incluir(objeto, sessao);
		}
	}
}
