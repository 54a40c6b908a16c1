/*
 * Keeps a per-filial history of product code and name changes. verificaAlteracoesProduto reloads
 * the stored product and, for each changed field, inserts a record with the old value and the
 * period it held. Each period's start is chained to the end of the previous record for the same
 * product, filial and column. buscarListaPorProduto reads these records by product, filial and
 * date range.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.DadosProdutoAlterado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.DadosProdutoAlteradoDAO;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.sped.fiscal.TipoColunaProduto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class DadosProdutoAlteradoRN extends AbstractRegraNegocio<DadosProdutoAlterado, DadosProdutoAlteradoDAO> {

	private static DadosProdutoAlteradoRN instance;

	public DadosProdutoAlteradoRN() {
		super(new DadosProdutoAlteradoDAO());
	}

	public static DadosProdutoAlteradoRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(DadosProdutoAlteradoRN.class);
		}
		return instance;
	}

	/** Alteracoes de codigo ou descricao do produto cujo periodo de validade terminou dentro do periodo informado (registro 0205). */
	public List<DadosProdutoAlterado> buscarListaPorProduto(Long idProduto, LocalDate dataInicial, LocalDate dataFinal, Filial filial) {
		// filial must not be null, since its id is read while the query is built.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
	}

	/**
	 * Compara o produto com o gravado e guarda o codigo ou a descricao anterior, com o periodo em que valeram (registro 0205).
	 */
	public void verificaAlteracoesProduto(Produto produto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Without a session filial no record could be tied to a filial, so nothing is checked.
		if (produto == null || produto.getId() == null || sessao == null || sessao.getFilial() == null) {
			return;
		}
		Produto anterior = ProdutoCommonRN.getInstance().buscarPorId(produto.getId());
		if (anterior == null) {
			return;
		}
		registraAlteracao(produto, TipoColunaProduto.CODIGO_ANTERIOR, anterior.getCodigo(), produto.getCodigo(), sessao);
		registraAlteracao(produto, TipoColunaProduto.NOME_ANTERIOR, anterior.getNome(), produto.getNome(), sessao);
	}

	private void registraAlteracao(Produto produto, TipoColunaProduto coluna, String valorAnterior, String valorNovo, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		String anterior = valorAnterior == null ? "" : valorAnterior.trim();
		String novo = valorNovo == null ? "" : valorNovo.trim();
		if (anterior.equals(novo)) {
			return;
		}
		LocalDate hoje = DataHoraFactory.getData();
		// Looks up one earlier record of the same product, filial and column; its end date sets
		// the new start.
		DadosProdutoAlterado ultima = getDao().buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coluna.getId()));
		DadosProdutoAlterado alteracao = new DadosProdutoAlterado();
		alteracao.setIdProduto(produto.getId());
		alteracao.setIdFilial(sessao.getFilial().getId());
		alteracao.setTipoColunaProduto(coluna);
		alteracao.setValorAnterior(anterior);
		// Start is the day after the previous end, or the product's registration date when there
		// is no previous record. It is capped at today.
		LocalDate dataInicial = ultima != null && ultima.getDataFinal() != null ? ultima.getDataFinal().plusDays(1) : produto.getDataCadastro();
		if (dataInicial != null && dataInicial.isAfter(hoje)) {
			dataInicial = hoje;
		}
		alteracao.setDataInicial(dataInicial);
		// End is yesterday unless the start is today, in which case end equals start, so end is
		// never before a non-null start. If the previous period ended five days ago, the new one
		// runs from four days ago to yesterday. If it ended yesterday or today, start and end are
		// both today.
		alteracao.setDataFinal(dataInicial != null && dataInicial.isAfter(hoje.minusDays(1)) ? dataInicial : hoje.minusDays(1));
		incluir(alteracao, sessao);
	}
}
