/*
 * Keeps per-state outgoing ICMS tax data for products, each record tagged with the pointer of the
 * consultation it came from. incluirTributacao always builds and inserts a new record and never
 * looks for an existing one with the same product and state. Removing data from earlier
 * consultations is left to excluirPorPonteirosAnteriores, and buscarDadosParaTributacao reads
 * product data by id as MapResultSet rows.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.dao.SystaxProdutoEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.systax.SystaxProdutoEstado;

import java.math.BigDecimal;
import java.util.List;

public class SystaxProdutoEstadoCommonRN extends AbstractRegraNegocio<SystaxProdutoEstado, SystaxProdutoEstadoCommonDAO> {

	public SystaxProdutoEstadoCommonRN() {
		super(new SystaxProdutoEstadoCommonDAO());
	}

	public SystaxProdutoEstadoCommonRN(SystaxProdutoEstadoCommonDAO dao) {
		super(dao);
	}

	public static SystaxProdutoEstadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SystaxProdutoEstadoCommonRN.class);
	}

	/**
	 * Remove as tributacoes por estado do produto que vieram de consultas anteriores a do ponteiro atual.
	 */
	public void excluirPorPonteirosAnteriores(Sessao sessao, String codigoProduto, String ponteiroAtual) {
		// The deletion criteria live in the DAO; this method only passes on the session, product
		// code and current pointer.
		getDao().excluirPorPonteirosAnteriores(sessao, codigoProduto, ponteiroAtual);
	}

	public List<MapResultSet> buscarDadosParaTributacao(Long idProduto) {
		return getDao().buscarDadosParaTributacao(idProduto);
	}

	/**
	 * Grava a tributacao de ICMS de saida do produto no estado, recebida na consulta do ponteiro informado.
	 */
	public void incluirTributacao(Sessao sessao, String codigoProduto, String uf, BigDecimal aliquota, String cst,
			BigDecimal percentualReducaoBase, String ponteiro) throws UnicoMensagemUsuarioException {
		SystaxProdutoEstado tributacao = new SystaxProdutoEstado();
		tributacao.setCodigoProduto(codigoProduto);
		tributacao.setUf(uf);
		tributacao.setAliquota(aliquota);
		tributacao.setCst(cst);
		tributacao.setPercentualReducaoBase(percentualReducaoBase);
		tributacao.setPonteiro(ponteiro);
		// The record is inserted in the caller's session, and every field comes straight from the
		// arguments with none checked here.
		incluir(tributacao, sessao);
	}
}
