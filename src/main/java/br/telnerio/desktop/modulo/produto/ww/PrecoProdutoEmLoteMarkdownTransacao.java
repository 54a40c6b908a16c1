/*
 * Opens the batch markdown pricing transaction: the superclass gets the origin, removal id, an
 * origin-based title and the parent window, then a markdown view for the given ids and process
 * becomes the form panel.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;

import java.util.List;

public class PrecoProdutoEmLoteMarkdownTransacao 
extends AbstractPrecoProdutoEmLoteTransacao {

	public PrecoProdutoEmLoteMarkdownTransacao(OrigemPrecificacao origem,	String removerId,
			List<Long> ids, GestaoCustoPrecoJanela janelaPai, ComandoGestaoPreco processo) throws UnicoMensagemUsuarioException {
		super(origem,removerId, getTitulo(origem), janelaPai);
		this.setFormPanel(new PrecoProdutoEmLoteMarkdownView(origem, ids, processo));	
	}
}
