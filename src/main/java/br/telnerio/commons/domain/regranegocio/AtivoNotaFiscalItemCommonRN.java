/*
 * Business rule for the links between a fixed asset and the invoice items that make it up (entry)
 * or that wrote it off (exit). Queries and deletes go to AtivoNotaFiscalItemCommonDAO. The two
 * gravar methods stamp each item with the asset and the invoice type, clear its id, and insert it
 * through incluir.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.AtivoNotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;

import java.util.List;

public class AtivoNotaFiscalItemCommonRN extends AbstractRegraNegocio<AtivoNotaFiscalItem, AtivoNotaFiscalItemCommonDAO> {

	public AtivoNotaFiscalItemCommonRN() {
		super(new AtivoNotaFiscalItemCommonDAO());
	}

	public AtivoNotaFiscalItemCommonRN(AtivoNotaFiscalItemCommonDAO dao) {
		super(dao);
	}

	public static AtivoNotaFiscalItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AtivoNotaFiscalItemCommonRN.class);
	}

	public boolean verificaSeNotaFiscalPossuiAtivo(Long parIdNotaFiscalAtual) {
		return getDao().verificaSeNotaFiscalPossuiAtivo(parIdNotaFiscalAtual);
	}

	public List<AtivoNotaFiscalItem> buscarListaPorAtivo(Long id) {
		return getDao().buscarListaPorAtivo(id);
	}

	public void excluirPorAtivo(Sessao sessao, Long id) {
		getDao().excluirPorAtivo(sessao, id);
	}

	public boolean verificaAtivoPossuiSaida(Long id) {
		return getDao().verificaAtivoPossuiSaida(id);
	}

	/** Grava os itens das notas de saída que baixaram o ativo. */
	public void gravarListaAtivoNotaFiscalItemSaida(Sessao sessao, List<AtivoNotaFiscalItem> itens, Long idAtivo) throws UnicoMensagemUsuarioException {
		if (itens == null) {
			return;
		}
		for (AtivoNotaFiscalItem item : itens) {
			// The id is cleared so that every item is inserted as a new row, even when it came
			// from an existing record.
			item.setId(null);
			item.setIdAtivo(idAtivo);
			item.setTipoNotaFiscal(TipoNotaFiscal.SAIDA);
			incluir(item, sessao);
		}
	}

	/** Grava os itens das notas de entrada que compõem o ativo (0 = inclusão, 1 = alteração, 2 = exclusão). */
	public void gravarListaAtivoNotaFiscalItemEntrada(Sessao sessao, int tipoAcao, List<AtivoNotaFiscalItem> itens, Long idAtivo) throws UnicoMensagemUsuarioException {
		// Any action other than 0 first removes the asset's existing entry items. An update (1)
		// deletes and then reinserts the list, and a delete (2) stops after removing.
		if (tipoAcao != 0) {
			getDao().excluirPorAtivoTipoNota(sessao, idAtivo, TipoNotaFiscal.ENTRADA);
		}
		// A list of three items with tipoAcao 1 ends with exactly those three entry rows, while
		// tipoAcao 2 leaves none, whatever list is passed.
		if (tipoAcao == 2 || itens == null) {
			return;
		}
		for (AtivoNotaFiscalItem item : itens) {
			item.setId(null);
			item.setIdAtivo(idAtivo);
			item.setTipoNotaFiscal(TipoNotaFiscal.ENTRADA);
			incluir(item, sessao);
		}
	}
}
