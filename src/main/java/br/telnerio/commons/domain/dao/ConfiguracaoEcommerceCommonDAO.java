/*
 * Reads e-commerce configurations and builds the queries behind their selection boxes. Finders
 * build equality conditions on branch, integration type and yes/no flags taken from EnumSimNao,
 * and hand them with an ordering to the inherited buscarLista. Every list run through
 * executarLista is then filled with stock locations and with financial and carrier routers from
 * the rule classes. The getSelectCombo variants only assemble a three-column USelect with an
 * ordering and return it unrun, so the caller decides when to execute it.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceFilialEstoqueRN;
import br.telnerio.commons.domain.regranegocio.b2c.RoteadorTransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.RoteadorEcommerceRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoEcommerceCommonDAO extends AbstractDAO<ConfiguracaoEcommerce> {

	/** Cada configuração vem com as filiais/locais de estoque e os roteadores de transação financeira e de transportadora. */
	@Override
	protected List<ConfiguracaoEcommerce> executarLista(USelect select) {
		// The base query runs first; the loop then adds children to each returned object in place,
		// so an empty result makes no further lookups.
		List<ConfiguracaoEcommerce> lista = super.executarLista(select);
		for (ConfiguracaoEcommerce configuracao : lista) {
			// Each configuration costs separate lookups keyed by its id: with 10 configurations
			// the loop makes 10 stock-location, 10 financial-router and 10 carrier-router
			// searches, plus 10 carrier loading calls.
			configuracao.setListaConfiguracaoEcommerceFilialEstoque(ConfiguracaoEcommerceFilialEstoqueRN.getInstance().buscarListaPorIdConfiguracaoEcommerce(configuracao.getId()));
			configuracao.setListaRoteadorTransacaoFinanceira(RoteadorTransacaoFinanceiraRN.getInstance().buscarListaPorIdConfiguracaoEcommerce(configuracao.getId()));
			List<RoteadorEcommerce> transportadoras = RoteadorEcommerceRN.getInstance().buscarListaPorConfiguracaoEcommerceTipoRoteador(configuracao.getId(), TipoRoteadorEcommerce.TRANSPORTADORA);
			// The carrier routers go through carregaDadosRoteadorEcommerce before being stored, so
			// the list set on the configuration is the one that call worked on.
			RoteadorEcommerceRN.getInstance().carregaDadosRoteadorEcommerce(transportadoras);
			configuracao.setListaRoteadortransportadora(transportadoras);
		}
		return lista;
	}

	public List<ConfiguracaoEcommerce> buscarPorIdFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		// A single equality on the branch id; the results come back in the order given by the
		// Ordem.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConfiguracaoEcommerce> buscarPorTipoIntegracaoEcommerce(TipoIntegracaoEcommerce tipoIntegracao) {
		List<Condicao> condicoes = new ArrayList<>();
		// The enum's id, not the enum itself, is the compared value, so tipoIntegracao must not be
		// null or getId throws a NullPointerException before any query.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoIntegracao.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConfiguracaoEcommerce> getComboWeb(boolean incluirMarketPlace) {
		List<Condicao> condicoes = new ArrayList<>();
		// incluir os marketplaces: todas as configurações; sem eles, só as que não são marketplace
		if (!incluirMarketPlace) {
			// The flag is compared with NAO's id converted to an int.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConfiguracaoEcommerce> getComboPergutasRespostasWeb() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	// só as configurações não inativas
	public List<ConfiguracaoEcommerce> buscaListaAtivos() {
		List<Condicao> condicoes = new ArrayList<>();
		// The NAO comparison is unconditional here, so there is no way to widen this list.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Narrows buscaListaAtivos to one branch: both conditions must hold, so a configuration of
	 * another branch is left out even when active.
	 */
	public List<ConfiguracaoEcommerce> buscaListaAtivos(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public USelect getSelectCombo() {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public USelect getSelectCombo(boolean incluirMarketPlace) {
		List<Condicao> condicoes = new ArrayList<>();
		// incluir os marketplaces: todas as configurações; sem eles, só as que não são marketplace
		if (!incluirMarketPlace) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		// With incluirMarketPlace true no condition is added, and the select has only its columns
		// and ordering.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/**
	 * Each flag adds its own condition requiring the SIM id. valor1 true and valor2 false gives
	 * one condition, both true give two that must hold together, and both false give an unfiltered
	 * select.
	 */
	public USelect getSelectCombo(boolean valor1, boolean valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		if (valor2) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}
}
