/*
 * Holds one eager static instance and the table name, read once from ProdutoOpiniaoTB.
 * excluirPorProdutoResumido runs a single native SQL command bound to the summarized product id.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoOpiniaoTB;

import unnamed.XorStringDecoderB;

/**
 * Opinioes (avaliacoes) dos clientes da loja virtual sobre os produtos.
 */
public class ProdutoOpiniaoRN {

	private static final ProdutoOpiniaoRN instance = new ProdutoOpiniaoRN();

	private final String tabela = new ProdutoOpiniaoTB().getNome();

	public static ProdutoOpiniaoRN getInstance() {
		return instance;
	}

	public String getTabela() {
		return tabela;
	}

	/** Remove as opinioes do produto resumido (ao tirar o produto da loja). */
	public void excluirPorProdutoResumido(Long idProdutoResumido) {
		// The id is the only bind parameter and is passed on unchecked, so null reaches the
		// command as given.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idProdutoResumido);
	}
}
