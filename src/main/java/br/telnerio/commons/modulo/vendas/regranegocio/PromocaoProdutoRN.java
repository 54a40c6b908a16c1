/*
 * Business rules for the products attached to a promotion. It builds a paged grid query over a
 * promotion's products and validates products before they join a promotion's list. Queries go
 * through a PromocaoProdutoDAO handed to the parent class. Instances come from the shared rule
 * pool via getInstance. validaProdutoParaAdicionar changes the promotion it receives and returns
 * that same object.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoProduto;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoProdutoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoProdutoDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class PromocaoProdutoRN extends PromocaoProdutoCommonRN {
	
	public PromocaoProdutoRN() {
		// Passing this DAO type to the parent is what lets getDao cast back to PromocaoProdutoDAO.
		super(new PromocaoProdutoDAO());
	}
	
	/**
	 * Builds the grid column list, then ties the grid to one promotion through a default reference
	 * and an equality condition on idPromocao. A gift-flag filter is added only when the
	 * PRODUTO_BRINDE feature is active.
	 */
	public GridControler getGrid(final Sessao sessao, final Long idPromocao, final TipoPromocaoProduto tipoPromocaoProduto) {
		final List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 40, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		
		final GridControler gridRef = new GridControler<>(sessao, this, colunas);
		
		gridRef.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridRef.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		
		// Filtra pelo indicador de brinde conforme o tipo de promocao
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE)) {
			// For BRINDE the flag must equal the SIM id. Any other type, including null, gets AND
			// (flag = NAO OR flag IS NULL), so rows with no flag set are listed as ordinary
			// products.
			if(tipoPromocaoProduto == TipoPromocaoProduto.BRINDE) {
				gridRef.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			} else {
				gridRef.addCodicaoDefault(new Condicao(OperadorLogico.E));
				gridRef.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				gridRef.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
				gridRef.addCodicaoDefault(new Condicao(OperadorLogico.OU));
				gridRef.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
				gridRef.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}
		}

		return gridRef;
	}

	/**
	 * Returns the instance held by PoolRegraNegocio rather than creating a new one.
	 */
	public static PromocaoProdutoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoProdutoRN.class);
	}

	@Override
	public PromocaoProdutoDAO getDao() {
		return (PromocaoProdutoDAO) super.getDao();
	}
	
	public PromocaoProduto buscaPorProdutoPromocao(final Long idProduto, final Long idPromocao, final boolean idComposicao) {
		return getDao().buscaPorProdutoPromocao(idProduto, idPromocao, idComposicao);
	}

	public List<PromocaoProduto> buscaProdutoBrindePorIdPromocao(Long idPromocao) {
		return getDao().buscaProdutoBrindePorIdPromocao(idPromocao);
	}

	public Promocao validaProdutoParaAdicionar(Sessao sessao,
											   Promocao promocao,
											   PromocaoProduto promocaoProduto,
											   List<Produto> produtos,
											   List<PromocaoVariacao> promocaoVariacoes) throws UnicoMensagemUsuarioException {
		// Product ids already in the promotion are captured before anything is added, and both
		// later filters compare against this snapshot.
		List<Long> produtosPromocao = promocao.getProdutosPromocao().stream().map(PromocaoProduto::getIdProduto).collect(Collectors.toList());
		if (!Util.listNullOrEmpty(produtos)) {
			// Removes matches from the caller's own list, so products already in the promotion are
			// skipped and the caller sees the shortened list.
			produtos.removeIf(p -> produtosPromocao.contains(p.getId()));
			for (Produto produto : produtos) {
				// Each selected product gets a copy of the template entry. Every copy holds the
				// same promocaoVariacoes list reference.
				PromocaoProduto pp = (PromocaoProduto) promocaoProduto.clonar();
				pp.setIdProduto(produto.getId());
				pp.setCodigoproduto(produto.getCodigo());
				pp.setNomeproduto(produto.getNome());
				// The current value is the product's base registration price, looked up through
				// ProdutoRN with this session.
				pp.setValorAtual(ProdutoRN.getInstance().getPrecoBaseCadastroProduto(sessao, produto));
				pp.setVariacoes(promocaoVariacoes);
				promocao.getProdutosPromocao().add(pp);
			}
		} else {
			// With no product list, the template itself is added, but only if its product id is
			// not already in the snapshot.
			if (!produtosPromocao.contains(promocaoProduto.getIdProduto())) {
				promocaoProduto.setVariacoes(promocaoVariacoes);
				promocao.getProdutosPromocao().add(promocaoProduto);
			}
		}

		// Drops every entry whose id was in the snapshot. For example, if the promotion held
		// product 5 and product 7 was just added, only 7 is left.
		promocao.getProdutosPromocao().removeIf(pp -> produtosPromocao.contains(pp.getIdProduto()));
		List<Long> idsRemover = new ArrayList<>();
		if (!promocao.getProdutosPromocao().isEmpty()) {
			// Returns a map from product id to an error message. Any non-empty map stops the
			// method with an exception.
			Map<Long, String> listaProdutosMsgErroValidacao = PromocaoProdutoCommonRN.getInstance().validaProdutosPromocaoRetornaMap(promocao);
			if (!listaProdutosMsgErroValidacao.isEmpty()) {
				StringBuilder msgs = new StringBuilder();
				for (String m : listaProdutosMsgErroValidacao.values()) {
					msgs.append(m).append("\n");
				}
				// More than one message uses the three-argument exception form. A single message
				// is joined with extra text into one string.
				if (listaProdutosMsgErroValidacao.values().size() > 1) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), msgs.toString());
				}
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msgs + XorStringDecoderB.decode(""));
			}
			idsRemover.addAll(new ArrayList<>(listaProdutosMsgErroValidacao.keySet()));
		}
		if (!Util.listNullOrEmpty(idsRemover)) {
			for (PromocaoProduto pp : promocao.getProdutosPromocao().stream().filter(pp -> idsRemover.contains(pp.getIdProduto())).collect(Collectors.toList())) {
				promocao.getProdutosPromocao().remove(pp);
			}
		}
		return promocao;
	}
}
