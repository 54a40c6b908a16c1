/*
 * Business rule for per-branch product complements: besides the pooled instance and the
 * constructors, it rewrites the stock configuration of one product as a whole.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.ComplementoProdutoFilialCommonDAO;
import br.telnerio.commons.domain.pojo.ComplementoProdutoFilial;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ComplementoProdutoFilialCommonRN extends AbstractRegraNegocio<ComplementoProdutoFilial, ComplementoProdutoFilialCommonDAO> {

	public ComplementoProdutoFilialCommonRN() {
		super(new ComplementoProdutoFilialCommonDAO());
	}

	public ComplementoProdutoFilialCommonRN(ComplementoProdutoFilialCommonDAO dao) {
		super(dao);
	}

	public static ComplementoProdutoFilialCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComplementoProdutoFilialCommonRN.class);
	}

	/**
	 * Regrava as configurações de estoque por filial do produto.
	 */
	public void gravarConfiguracaoEstoqueProduto(Sessao sessao, List<ComplementoProdutoFilial> configuracoes, Long idProduto) throws UnicoMensagemUsuarioException {
		// A null list keeps the stored configuration untouched, whereas an empty list deletes it
		// all and adds nothing.
		if (configuracoes == null) {
			return;
		}
		// Old rows go first; then each configuration is bound to the product and its id cleared,
		// so incluir adds it as a new row in place of the deleted ones.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		for (ComplementoProdutoFilial configuracao : configuracoes) {
			configuracao.setIdProduto(idProduto);
			configuracao.setId(null);
			incluir(configuracao, sessao);
		}
	}
}
