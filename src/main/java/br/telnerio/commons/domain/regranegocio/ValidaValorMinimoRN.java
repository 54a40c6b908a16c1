/*
 * Checks a billing document's items against the minimum selling price before it goes on, leaving
 * the price decision for each item to ProdutoRN. The method never returns false: either every
 * checked item passes and it returns true, or the first failing item stops the loop with a
 * UnicoMensagemUsuarioException whose message ends with that item's product.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import unnamed.XorStringDecoderB;

public class ValidaValorMinimoRN extends AbstractRegraNegocioSimplificada {

	public static ValidaValorMinimoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ValidaValorMinimoRN.class);
	}

	/**
	 * Confere se nenhum item do documento está abaixo do preço mínimo de venda sem a liberação de um supervisor,
	 * com a funcionalidade de preço mínimo ativa e pelo mesmo juízo das telas (ProdutoRN.isPrecoMinimoValido).
	 */
	public boolean isValorMinimoAtingido(int tipo, AbstractFaturamento<?> documento) throws UnicoMensagemUsuarioException {
		// Type 2, a missing document or item list, or the feature being off all pass without
		// checking any item.
		if (tipo == 2 || documento == null || documento.getItens() == null
				|| !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA)) {
			return true;
		}
		for (Object objeto : documento.getItens()) {
			AbstractFaturamentoItem item = (AbstractFaturamentoItem) objeto;
			// Items with no price, or already released by a supervisor, are skipped.
			if (item.getPreco() == null || item.getIdSupervisorVenda() != null) {
				continue;
			}
			// The branch comes from the document, the second argument is null, the gift flag is
			// brinde == 1, and the discount is the item's own plus its subtotal share; for
			// example, 5.00 and 1.50 give 6.50.
			if (!ProdutoRN.getInstance().isPrecoMinimoValido(documento.getIdFilial(), null, item.getPreco(),
					item.getPrecoMinimoVenda(), item.getPautaPreco(), item.getIdPromocao(),
					item.getIdEntidadeDesconto(), item.getBrinde() == 1,
					item.getDesconto().add(item.getDescontoSubTotal()), item.getQuantidade())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getProduto());
			}
		}
		return true;
	}
}
