/*
 * Keeps per-branch, per-product stock balances, one row per variation, and changes them by signed
 * additions. atualizarSaldo and alterarQuantidade look the row up with buscarSaldoEstoque, change
 * the quantity and save through gravar, which stamps the last-change time before handing off to
 * the base class. On insertion, and on alteration when the PAF rules apply to the session,
 * gerarHash copies branch and product data onto the row and recomputes its HashPafEcf hash. Shared
 * instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.dao.SaldoEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.estoque.InterfaceSaldoEstoque;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

/**
 * Regra de negócio da entidade ${SaldoEstoque}
 * 
 */
public class SaldoEstoqueCommonRN extends AbstractRegraNegocio<SaldoEstoque, SaldoEstoqueCommonDAO> {

	public SaldoEstoqueCommonRN() {
		super(new SaldoEstoqueCommonDAO());
	}

	public SaldoEstoqueCommonRN(SaldoEstoqueCommonDAO dao) {
		super(dao);
	}

	/**
	 * Verifica a quantidade do produto da filial solicitada
	 * 
	 * @param parametros
	 *            id da filial e id do produto e variacao
	 * @return quantidade do produto
	 */
	public BigDecimal getQuantidade(Long idProduto, Long idFilial, Integer variacao) {
		// The DAO receives the branch id first, while this method takes the product id first.
		return this.getDao().getQuantidade(idFilial, idProduto, variacao);
	}

	public SaldoEstoque buscarSaldoEstoque(Long idFilial, Long idProduto, int variacao) {
		return getDao().buscarSaldoEstoque(idFilial, idProduto, variacao);
	}

	public void alterarQuantidade(Sessao sessao, Long idFilial, Long idProduto, int variacao, BigDecimal quantidade)
			throws UnicoMensagemUsuarioException {
		// Adds quantidade to an existing row only, so a negative value subtracts; when no row
		// exists for the branch, product and variation, nothing is saved, and unlike
		// atualizarSaldo the variation-0 row is not touched.
		SaldoEstoque saldoEstoque = buscarSaldoEstoque(idFilial, idProduto, variacao);
		if (saldoEstoque != null) {
			saldoEstoque.setQuantidade(saldoEstoque.getQuantidade().add(quantidade));
			// Operation code 1 is used here and elsewhere for rows that already exist, and 0 for
			// new ones.
			this.gravar(1, saldoEstoque, sessao);
		}
	}

	public List<SaldoEstoque> getSaldoPorProduto(Long idFilial, Long idProduto) {
		return this.getDao().getSaldoPorProduto(idFilial, idProduto);
	}

	public void atualizarSaldo(Sessao sessao, Long idFilial, Long idProduto, int variacao, BigDecimal quantidade,
			boolean subtrai) throws UnicoMensagemUsuarioException {
		// Applies one movement to the variation's row and, for a variation above 0, the same
		// amount to the variation-0 row. Missing rows are created with the signed amount, so
		// balances can go negative. Example: variacao 3, quantidade 5, subtrai true, an existing
		// row of 12 and no variation-0 row give 7 on variation 3 and a new variation-0 row of -5.
		SaldoEstoque saldoEstoque = buscarSaldoEstoque(idFilial, idProduto, variacao);

		if (saldoEstoque == null) {
			saldoEstoque = new SaldoEstoque();
			saldoEstoque.setIdfilial(idFilial);
			saldoEstoque.setIdProduto(idProduto);
			saldoEstoque.setVariacao(variacao);
			saldoEstoque.setQuantidade(subtrai ? quantidade.negate() : quantidade);
			this.gravar(0, saldoEstoque, sessao);
		} else {
			saldoEstoque.setQuantidade(saldoEstoque.getQuantidade().add(subtrai ? quantidade.negate() : quantidade));
			this.gravar(1, saldoEstoque, sessao);
		}

		// Alterar saldo estoque sem variacao
		if (variacao > 0) {
			// The outer check skips this block when variacao is 0, so the variation-0 row is not
			// changed twice by one call.
			saldoEstoque = buscarSaldoEstoque(idFilial, idProduto, 0);

			if (saldoEstoque == null) {
				saldoEstoque = new SaldoEstoque();
				saldoEstoque.setIdfilial(idFilial);
				saldoEstoque.setIdProduto(idProduto);
				saldoEstoque.setVariacao(0);
				saldoEstoque.setQuantidade(subtrai ? quantidade.negate() : quantidade);
				this.gravar(0, saldoEstoque, sessao);
			} else {
				saldoEstoque
						.setQuantidade(saldoEstoque.getQuantidade().add(subtrai ? quantidade.negate() : quantidade));
				this.gravar(1, saldoEstoque, sessao);
			}
		}
	}

	@Override
	public Long incluir(SaldoEstoque saldoEstoque, Sessao sessao) throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		// On insertion the hash is always generated, whatever the PAF rules, before the base
		// insert stores the row.
		gerarHash(saldoEstoque, true);
		return super.incluir(saldoEstoque, sessao);
	}

	@Override
	public void alterar(SaldoEstoque saldo, Sessao sessao) throws UnicoMensagemUsuarioException {
		// On alteration the hash is refreshed only when the branch applies PAF-ECF or PAF-NFC-e
		// rules for this session.
		if (FilialCommonRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
			gerarHash(saldo, false);
		}
		super.alterar(saldo, sessao);
	}

	private void gerarHash(SaldoEstoque saldoEstoque, boolean inclusao) {
		// For an alteration the refresh happens only if the stored hash still checks as valid for
		// the row id; otherwise the row keeps its hash and copied fields. Branch CNPJ and product
		// name, code, unit, CEST and NCM are copied before hashing so the hash covers them, and a
		// missing branch or product leaves those fields unchanged.
		if (inclusao || HashPafEcf.getInstance().isHashValido(XorStringDecoderB.decryptWithFixedKey(""),
				saldoEstoque.getId())) {
			Filial filial = FilialCommonRN.getInstance().buscarPorId(saldoEstoque.getIdfilial());
			if (filial != null) {
				saldoEstoque.setCnpjFilial(filial.getCnpj());
			}
			Produto produto = ProdutoCommonRN.getInstance().buscarPorId(saldoEstoque.getIdProduto());
			if (produto != null) {
				saldoEstoque.setNomeProduto(produto.getNome());
				saldoEstoque.setCodigoProduto(produto.getCodigo());
				saldoEstoque.setUnidadeMedida(produto.getUnidadeMedida());
				saldoEstoque.setCest(produto.getCest());
				saldoEstoque.setNcm(produto.getNcm());
			}
			saldoEstoque
					.setHash(HashPafEcf.getInstance().gerarHash(saldoEstoque, XorStringDecoderB.decryptWithFixedKey("")));
		}
	}

	public List<SaldoEstoque> getQuantidadePorFilial(List<Filial> filiais, Long idProduto, int variacao) {
		return getDao().getQuantidadePorFilial(filiais, idProduto, variacao);
	}

	@Override
	public Long gravar(int tipoOperacao, SaldoEstoque pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Every save made through this method, including those from atualizarSaldo and
		// alterarQuantidade, gets the current date-time from DataHoraFactory.
		pojo.setUltimaAlteracao(DataHoraFactory.getData());
		return super.gravar(tipoOperacao, pojo, sessao);
	}

	public static SaldoEstoqueCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoEstoqueCommonRN.class);
	}

	public Map<Long, BigDecimal> getQuantidadeMobile(List<Long> idsProdutos, Integer variacao, Long... filiais) {
		return getDao().getQuantidadeMobile(idsProdutos, variacao, filiais);
	}

	public Map<Long, Map<Long, BigDecimal>> getQuantidadeMobileFilial(List<Long> idsProdutos, Integer variacao,
			Long... filiais) {
		return getDao().getQuantidadeMobileFilial(idsProdutos, variacao, filiais);
	}

	public List<SaldoEstoque> buscaListaPorFilial(Long idFilial) {
		return getDao().buscaListaPorFilial(idFilial);
	}

	public List<Long> getProdutosAtualizados(Long parameter, Long idUltimaSincronizacao) {
		return getDao().getProdutosAtualizados(parameter, idUltimaSincronizacao);
	}

	public List<SaldoEstoque> buscarListaPorIdsProdutos(List<Long> idsProdutos) {
		return getDao().buscarListaPorIdsProdutos(idsProdutos);
	}

	public List<InterfaceSaldoEstoque> buscarSaldoEstoqueFilial(Long idProduto, List<Long> idsFiliais) {
		return getDao().buscarSaldoEstoqueFilial(idProduto, idsFiliais);
	}
}
