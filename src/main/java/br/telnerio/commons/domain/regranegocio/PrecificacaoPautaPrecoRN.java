/*
 * Business-rule class for PrecificacaoPautaPreco rows belonging to a pricing record. Its finders
 * work by pricing id, or by a pricing id and pauta id pair. gravarLista saves a whole list under
 * one pricing id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PrecificacaoPautaPrecoDAO;
import br.telnerio.commons.domain.pojo.PrecificacaoPautaPreco;

import java.util.List;

public class PrecificacaoPautaPrecoRN extends AbstractRegraNegocio<PrecificacaoPautaPreco, PrecificacaoPautaPrecoDAO> {

	public PrecificacaoPautaPrecoRN() {
		super(new PrecificacaoPautaPrecoDAO());
	}

	public PrecificacaoPautaPrecoRN(PrecificacaoPautaPrecoDAO dao) {
		super(dao);
	}

	public static PrecificacaoPautaPrecoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PrecificacaoPautaPrecoRN.class);
	}

	public List<PrecificacaoPautaPreco> buscarListaPorIdPrecificacao(Long id) {
		return getDao().buscarListaPorIdPrecificacao(id);
	}

	public PrecificacaoPautaPreco buscarPorIdPrecificacaoPauta(Long idPrecificacao, Long idPauta) {
		return getDao().buscarPorIdPrecificacaoPauta(idPrecificacao, idPauta);
	}

	/** Grava as pautas da precificacao: liga cada uma a precificacao e inclui as novas ou altera as existentes. */
	public void gravarLista(Sessao sessao, Long idPrecificacao, List<PrecificacaoPautaPreco> lista) throws UnicoMensagemUsuarioException {
		// A null list is ignored, while an empty list simply writes nothing.
		if (lista == null) {
			return;
		}
		for (PrecificacaoPautaPreco pauta : lista) {
			// Every row is reassigned to idPrecificacao before it is saved, whatever pricing id it
			// carried before.
			pauta.setIdPrecificacao(idPrecificacao);
			// A null or zero id means a new row. The key from incluir is written back into the
			// list element, so saving the same list again updates it instead of inserting it
			// twice. Only the rows in the list are touched.
			if (Util.longNullOuZero(pauta.getId())) {
				pauta.setId(incluir(pauta, sessao));
			} else {
				alterar(pauta, sessao);
			}
		}
	}
}
