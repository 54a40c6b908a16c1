/*
 * Rebuilds the related-products rows of one shop configuration with native SQL. One command first
 * clears that configuration's rows, then an insert command runs for each summarized product that
 * has an id, with QUANTIDADE_RELACIONADOS as its last parameter.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoRelacionadoTB;
import br.telnerio.commons.domain.pojo.b2c.ConfiguracaoShop;
import br.telnerio.commons.domain.pojo.b2c.ProdutoResumido;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Produtos relacionados ("quem viu este tambem viu") da loja virtual: para cada produto resumido, outros produtos
 * resumidos do mesmo grupo.
 */
public class ProdutoRelacionadoRN {

	/** Quantos produtos relacionados cada produto mostra. */
	private static final int QUANTIDADE_RELACIONADOS = 8;

	private static final ProdutoRelacionadoRN instance = new ProdutoRelacionadoRN();

	private final String tabela = new ProdutoRelacionadoTB().getNome();

	public static ProdutoRelacionadoRN getInstance() {
		return instance;
	}

	public String getTabela() {
		return tabela;
	}

	/** Refaz os relacionamentos da configuracao da loja a partir dos produtos resumidos gerados. */
	public void gravarProdutosRelacionados(Sessao sessao, ConfiguracaoShop configuracao, List<ProdutoResumido> produtos) {
		// The clear runs before the empty-list check, so a null or empty list leaves the
		// configuration with no related products. configuracao itself must not be null.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), configuracao.getId());
		if (Util.listNullOrEmpty(produtos)) {
			return;
		}
		for (ProdutoResumido produto : produtos) {
			// Products without an id are skipped. The parameters go in the order configuration id,
			// product id, configuration id, product id, 8, and this order must match the command's
			// placeholders.
			if (produto.getId() != null) {
				SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), configuracao.getId(), produto.getId(), configuracao.getId(),
						produto.getId(), QUANTIDADE_RELACIONADOS);
			}
		}
	}
}
