/*
 * Sets up the markup bulk-price tab. It passes the origin, the tab name, a title derived from the
 * origin and the owning window to the base transaction. It then installs, as its form, a markup
 * view built from the same origin, ids and command.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;

import java.util.List;

public class PrecoProdutoEmLoteMarkupTransacao extends AbstractPrecoProdutoEmLoteTransacao {

	public PrecoProdutoEmLoteMarkupTransacao(OrigemPrecificacao origem, String nomeAba, List<Long> ids, GestaoCustoPrecoJanela gestaoCustoPrecoJanela, ComandoGestaoPreco comandoGestaoCusto) throws UnicoMensagemUsuarioException {
		super(origem, nomeAba, getTitulo(origem), gestaoCustoPrecoJanela);
		setFormPanel(new PrecoProdutoEmLoteMarkupView(origem, ids, comandoGestaoCusto));
	}

}
