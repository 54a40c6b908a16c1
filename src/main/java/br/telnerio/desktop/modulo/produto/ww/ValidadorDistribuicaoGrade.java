/*
 * Callback that checks a new sale quantity for a product grade, signalling rejection by exception.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

@FunctionalInterface
public interface ValidadorDistribuicaoGrade {
	void validarDistribuicao(Long idProduto, Integer idGrade, int novaQuantidadeVenda) throws UnicoMensagemUsuarioException;
}
