/*
 * Loads the price tables for a price panel, caches each table's products and images in memory, and
 * hands the tables out one at a time in a repeating cycle. carregarTabelas must run first, because
 * it fills the table list and both caches that getTabela and recalcularPrecos read; without it
 * those methods throw NullPointerException. Every database call goes through executarConsultaSQL.
 * That method makes sure the current thread has a working connection, then runs the query. A
 * failure is logged and turned into a null result, so callers treat null as "query failed".
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConectaBanco;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoPainelPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainel;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainelImagem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.TabelaPrecoPainelImagemRN;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.TabelaPrecoPainelRN;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.XorStringDecoderA;

public class CatalogoTabelaPrecos {

	/**
	 * Holder returned by getTabela. The list getters create an empty list when the field is null,
	 * so a table whose query failed still yields an empty list rather than null.
	 */
	public static final class TabelaProdutos {
		private Long idTabela;
		private String nomeTabela;
		private List<ProdutoPainelPreco> produtos;
		private List<TabelaPrecoPainelImagem> imagens;

		public Long getIdTabela() {
			return idTabela;
		}

		public void setIdTabela(Long idTabela) {
			this.idTabela = idTabela;
		}

		public String getNomeTabela() {
			return nomeTabela;
		}

		public void setNomeTabela(String nomeTabela) {
			this.nomeTabela = nomeTabela;
		}

		public List<ProdutoPainelPreco> getProdutos() {
			if (produtos == null) {
				produtos = new ArrayList<>();
			}
			return produtos;
		}

		public void setProdutos(List<ProdutoPainelPreco> produtos) {
			this.produtos = produtos;
		}

		public List<TabelaPrecoPainelImagem> getImagens() {
			if (imagens == null) {
				imagens = new ArrayList<>();
			}
			return imagens;
		}

		public void setImagens(List<TabelaPrecoPainelImagem> imagens) {
			this.imagens = imagens;
		}
	}

	/**
	 * One connection per thread, shared by all instances on that thread. conectarBaseDados sets
	 * it, and garantirConexaoBD clears it after a failed probe.
	 */
	private static ThreadLocal<Connection> conexaoPorThread = new ThreadLocal<Connection>();

	private Sessao sessao;
	private ParametroConexao parametroConexao;
	private Long idTabelaPreco;

	/**
	 * Tables cycled by getTabela. When the configured table has child hierarchies this holds only
	 * the children, otherwise only the table itself.
	 */
	private List<TabelaPrecoPainel> tabelas;

	/**
	 * Position of the table that getTabela builds next. It wraps to zero after the last table.
	 */
	private int indiceTabelaAtual;

	/**
	 * Last holder built. getTabela(false) returns it again without moving the index.
	 */
	private TabelaProdutos tabelaProdutos;

	/**
	 * Keyed by table id. A table whose product query returned null has no entry here.
	 */
	private Map<Long, List<ProdutoPainelPreco>> cacheProdutos;

	private Map<Long, List<TabelaPrecoPainelImagem>> cacheImagens;

	public CatalogoTabelaPrecos(final Sessao sessao, final ParametroConexao parametroConexao, final Long idTabelaPreco) {
		this.sessao = sessao;
		this.parametroConexao = parametroConexao;
		this.idTabelaPreco = idTabelaPreco;
	}

	public void carregarTabelas() {
		tabelas = new ArrayList<TabelaPrecoPainel>();
		TabelaPrecoPainel tabela = TabelaPrecoPainelRN.getInstance().buscarPorId(idTabelaPreco);
		if (tabela == null) {
			// An unknown id leaves tabelas empty, so getTabela later returns a holder with no id
			// and empty lists.
			PainelDePrecoLogger.erro(XorStringDecoderA.decryptWithFixedKey(""));
		} else {
			if (TabelaPrecoPainelRN.getInstance().isHierarquiaPossuiFilhos(tabela.getCodigo())) {
				List<TabelaPrecoPainel> tabelasFilhas = TabelaPrecoPainelRN.getInstance().buscarHierarquiasFilhas(idTabelaPreco);
				for (TabelaPrecoPainel tabelaFilha : tabelasFilhas) {
					// The child lookup may include the parent itself, so it is skipped and only
					// the children rotate.
					if (!tabelaFilha.getId().equals(idTabelaPreco)) {
						tabelas.add(tabelaFilha);
					}
				}
			} else {
				tabelas.add(tabela);
			}
		}

		cacheProdutos = new HashMap<Long, List<ProdutoPainelPreco>>();
		cacheImagens = new HashMap<Long, List<TabelaPrecoPainelImagem>>();
		for (TabelaPrecoPainel tabelaAntiga : tabelas) {
			Long idTabelaAntiga = tabelaAntiga.getId();
			List<ProdutoPainelPreco> produtos = buscarProdutos(idTabelaAntiga, sessao.getFilial());
			// Null means the query failed inside executarConsultaSQL. The table gets no entry, and
			// getTabela then stores null, which the holder getter turns into an empty list.
			if (produtos != null) {
				cacheProdutos.put(idTabelaAntiga, produtos);
			}

			List<TabelaPrecoPainelImagem> imagens = buscarImagens(idTabelaAntiga);
			if (imagens != null) {
				cacheImagens.put(idTabelaAntiga, imagens);
			}
		}
	}

	/**
	 * Runs one price query per cached product and updates the cached objects in place, so holders
	 * already returned see the new prices. A positive promotion price wins: for price 10.00 and
	 * promotion 8.50 the product shows 8.50 with promocao true, while a promotion of 0 gives 10.00
	 * and false. A null price result leaves the product untouched.
	 */
	public void recalcularPrecos() {
		Collection<List<ProdutoPainelPreco>> listas = cacheProdutos.values();
		for (List<ProdutoPainelPreco> produtos : listas) {
			for (ProdutoPainelPreco produto : produtos) {
				ProdutoPreco precoProduto = getProdutoPreco(produto.getId());
				if (precoProduto != null) {
					if (precoProduto.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
						produto.setPreco(precoProduto.getPrecoPromocao());
						produto.setPromocao(true);
					} else {
						produto.setPreco(precoProduto.getPreco());
						produto.setPromocao(false);
					}
				}
			}
		}
	}

	/**
	 * Example with three tables and the index at 2: getTabela(true) returns table 2 and resets the
	 * index to 0. An empty table list skips the fill and returns a holder with no id and empty
	 * lists.
	 */
	public synchronized TabelaProdutos getTabela(boolean avancando) {
		if (avancando || tabelaProdutos == null) {
			tabelaProdutos = new TabelaProdutos();
			if (indiceTabelaAtual < tabelas.size()) {
				TabelaPrecoPainel tabelaPainel = tabelas.get(indiceTabelaAtual);
				tabelaProdutos.setIdTabela(tabelaPainel.getId());
				tabelaProdutos.setNomeTabela(tabelaPainel.getNome());
				tabelaProdutos.setProdutos(cacheProdutos.get(tabelaPainel.getId()));
				tabelaProdutos.setImagens(cacheImagens.get(tabelaPainel.getId()));
				// Only a forward call moves the cycle. A first call with false builds the current
				// table without advancing.
				if (avancando) {
					if (indiceTabelaAtual + 1 < tabelas.size()) {
						indiceTabelaAtual++;
					} else {
						indiceTabelaAtual = 0;
					}
				}
			}
		}
		return tabelaProdutos;
	}

	/**
	 * Fills the image's lazily loaded attributes on this thread's connection. Failures are only
	 * logged.
	 */
	public void carregarImagem(final TabelaPrecoPainelImagem imagem) {
		executarConsultaSQL(new Callable<Void>() {
			@Override
			public Void call() {
				TabelaPrecoPainelImagemRN.getInstance().carregarAtributosLazy(imagem);
				return null;
			}
		});
	}

	private List<TabelaPrecoPainelImagem> buscarImagens(final Long idTabela) {
		List<TabelaPrecoPainelImagem> imagens;
		imagens = executarConsultaSQL(new Callable<List<TabelaPrecoPainelImagem>>() {
			@Override
			public List<TabelaPrecoPainelImagem> call() {
				// Images are looked up by both the configured table id and the table being loaded.
				return TabelaPrecoPainelImagemRN.getInstance().buscarListaPorIds(idTabelaPreco, idTabela);
			}
		});
		return imagens;
	}

	private List<ProdutoPainelPreco> buscarProdutos(final Long idTabela, final Filial filial) {
		List<ProdutoPainelPreco> produtos;
		produtos = executarConsultaSQL(new Callable<List<ProdutoPainelPreco>>() {
			@Override
			public List<ProdutoPainelPreco> call() {
				return ProdutoRN.getInstance().buscarListaPorTabelaPreco(idTabela, filial);
			}
		});
		return produtos;
	}

	private ProdutoPreco getProdutoPreco(final Long idProduto) {
		ProdutoPreco preco;
		preco = executarConsultaSQL(new Callable<ProdutoPreco>() {
			@Override
			public ProdutoPreco call() {
				return ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(sessao.getFilial(), idProduto, 0L));
			}
		});
		return preco;
	}

	/**
	 * Logs the connection details before connecting. Any exception recorded by ConectaBanco is
	 * only logged, and whatever conectar() returned is passed back anyway.
	 */
	private Connection conectar(ParametroConexao parametroConexao) throws UnicoMensagemUsuarioException {
		ConectaBanco conectaBanco = new ConectaBanco(parametroConexao);
		PainelDePrecoLogger.info(XorStringDecoderA.decryptWithFixedKey(""));
		PainelDePrecoLogger.info(XorStringDecoderA.decryptWithFixedKey(""), conectaBanco.getUrl());
		PainelDePrecoLogger.info(XorStringDecoderA.decryptWithFixedKey(""), parametroConexao.getUsuario());
		Connection conexao = conectaBanco.conectar();
		if (conectaBanco.getException() != null) {
			PainelDePrecoLogger.erro(conectaBanco.getException());
		}
		return conexao;
	}

	private void conectarBaseDados() throws UnicoMensagemUsuarioException {
		// The connection is reused when this thread already has one. A new one is registered with
		// ConnectionSql and then cached for the thread.
		Connection conexao = conexaoPorThread.get();
		if (conexao == null) {
			conexao = conectar(parametroConexao);
			ConnectionSql.addThread(conexao);
			conexaoPorThread.set(conexao);
		}
	}

	// Testa a conexao da thread com uma consulta; se falhar, fecha e reconecta.
	private void garantirConexaoBD() throws UnicoMensagemUsuarioException {
		conectarBaseDados();
		try (SqlNativo sql = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""))) {
			sql.executaQuery();
		} catch (Throwable e) {
			PainelDePrecoLogger.erro(XorStringDecoderA.decryptWithFixedKey(""));
			PainelDePrecoLogger.erro(e);
			// The thread-local is cleared before closing so that the following conectarBaseDados
			// opens a new connection instead of reusing the broken one. A failure on that second
			// attempt propagates to executarConsultaSQL.
			conexaoPorThread.set(null);
			ConnectionSql.closeConnection();
			conectarBaseDados();
		}
	}

	/**
	 * Catches every Throwable from connecting or from the callable, logs it and returns null. A
	 * query failure never reaches the caller as an exception.
	 */
	private <T> T executarConsultaSQL(Callable<T> callable) {
		T retorno = null;
		try {
			garantirConexaoBD();
			retorno = callable.call();
		} catch (final Throwable e) {
			PainelDePrecoLogger.erro(XorStringDecoderA.decryptWithFixedKey(""));
			PainelDePrecoLogger.erro(e);
		}
		return retorno;
	}

}
