package br.telnerio.commons.modulo.vendas.regranegocio;

import unnamed.XorStringDecoderB;

import java.util.List;

import br.telnerio.commons.domain.pojo.vendas.TipoVinculoMetaVendaItem;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemFaixa;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasItem;

import br.telnerio.commons.domain.pojo.vendas.MetaVendas;

import br.telnerio.commons.core.util.EnumSimNao;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.sistema.Sessao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import br.telnerio.commons.domain.dao.MetaVendasItemCommonDAO;
import br.telnerio.commons.domain.regranegocio.MetaVendasItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

/**
 * Business rules for sales target items, backed by MetaVendasItemCommonDAO.
 */
public class MetaVendasItemRN extends MetaVendasItemCommonRN {

	public MetaVendasItemRN() {
		super(new MetaVendasItemCommonDAO());
	}

	/**
	 * Returns the pooled instance rather than a new one.
	 */
	public static MetaVendasItemRN getInstance() {
		return (MetaVendasItemRN) PoolRegraNegocio.getInstance()
				.getRegraNegocio(MetaVendasItemRN.class);
	}

	/**
	 * The cast matches the DAO passed to super in the constructor.
	 */
	@Override
	public MetaVendasItemCommonDAO getDao() {
		return (MetaVendasItemCommonDAO) super.getDao();
	}

	/** Itens (metas) da meta de vendas, de todos os tipos. */
	public List<MetaVendasItem> buscaListaPorMetaVendas(Long idMetaVendas) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendas));
	}

	/** Metas gerais (sem grupo, subgrupo, familia nem produto) da meta de vendas, por filial ou por vendedor. */
	public List<MetaVendasItem> buscaListaPorMetaVendasGeral(Long idMetaVendas, TipoVinculoMetaVendaItem tipoVinculo) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendas),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVinculo.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL),
				new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL),
				new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL),
				new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
	}

	/** Metas por grupo de produtos. */
	public List<MetaVendasItem> buscaListaPorMetaVendasGrupo(Long idMetaVendas, TipoVinculoMetaVendaItem tipoVinculo) {
		return buscaListaPorComponente(idMetaVendas, tipoVinculo, XorStringDecoderB.decode(""));
	}

	/** Metas por subgrupo de produtos. */
	public List<MetaVendasItem> buscaListaPorMetaVendasSubGrupo(Long idMetaVendas, TipoVinculoMetaVendaItem tipoVinculo) {
		return buscaListaPorComponente(idMetaVendas, tipoVinculo, XorStringDecoderB.decode(""));
	}

	/** Metas por familia de produtos. */
	public List<MetaVendasItem> buscaListaPorMetaVendasFamilia(Long idMetaVendas, TipoVinculoMetaVendaItem tipoVinculo) {
		return buscaListaPorComponente(idMetaVendas, tipoVinculo, XorStringDecoderB.decode(""));
	}

	/** Metas por produto. */
	public List<MetaVendasItem> buscaListaPorMetaVendasProduto(Long idMetaVendas, TipoVinculoMetaVendaItem tipoVinculo) {
		return buscaListaPorComponente(idMetaVendas, tipoVinculo, XorStringDecoderB.decode(""));
	}

	private List<MetaVendasItem> buscaListaPorComponente(Long idMetaVendas, TipoVinculoMetaVendaItem tipoVinculo, String colunaComponente) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendas),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVinculo.getId()),
				new Condicao(colunaComponente, Operador.IS_NOT_NULL));
	}

	/** Apaga os itens da meta de vendas (as faixas e os meses de cada item saem antes, em MetaVendasRN). */
	public void excluirPorMetaVenda(Sessao sessao, Long idMetaVendas) {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendas));
	}

	/**
	 * Grava os itens na meta de vendas ja gravada: por filial (SIM) ou por vendedor (NAO), com as faixas de
	 * atingimento (as informadas, que valem para todos os itens, ou as de cada item) e os valores de cada mes.
	 */
	public void incluirLista(Sessao sessao, MetaVendas metaVendas, List<MetaVendasItem> itens, EnumSimNao porFilial,
			List<MetaVendasItemFaixa> faixasGerais) throws UnicoMensagemUsuarioException {
		if (itens == null) {
			return;
		}
		boolean filial = EnumSimNao.SIM.equals(porFilial);
		for (MetaVendasItem item : itens) {
			item.setIdMetaVendas(metaVendas.getId());
			item.setTipoVinculoMetaVendaItem(filial ? TipoVinculoMetaVendaItem.F : TipoVinculoMetaVendaItem.V);
			Long idItem = incluir(item, sessao);

			List<MetaVendasItemFaixa> faixas = faixasGerais != null ? faixasGerais : item.getListMetaVendasItemFaixa();
			if (faixas != null) {
				for (MetaVendasItemFaixa faixa : faixas) {
					MetaVendasItemFaixa faixaItem = (MetaVendasItemFaixa) faixa.clonar();
					faixaItem.setId(null);
					faixaItem.setIdMetaVendasItem(idItem);
					MetaVendasItemFaixaRN.getInstance().incluir(faixaItem, sessao);
				}
			}
			MetaVendasItemMesRN.getInstance().incluirMeses(sessao, idItem, item.getListMetaVendasItemMes(), filial);
		}
	}

}
