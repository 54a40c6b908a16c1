/*
 * Business rules for e-commerce integration configurations: it wraps the
 * ConfiguracaoEcommerceCommonDAO queries, builds the grid and combo controls, and saves or deletes
 * a configuration together with its dependent router, branch-stock and association records. Saving
 * with operation 0 or 1 first normalizes and validates the record, checks for a duplicate account
 * key built by getChaveConfiguracao, encodes the password and may reset product sync. It then
 * delegates to the base class and writes the child lists. The same key feeds
 * buscarListaSincronizacaoUnica, which keeps one active configuration per key for synchronization.
 * getConfiguracao and getConfiguracaoCamposPorTipo tell the form which fields apply to each
 * integration type.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfiguracaoEcommerceCommonDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.regranegocio.b2c.RoteadorTransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.RoteadorEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre.ProcessarEcommerceMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop.ProcessarEcommerceNuvemShop;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;

import com.google.api.client.util.ArrayMap;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Bound to ConfiguracaoEcommerce and its DAO, so the base class supplies getDao(), buscarPorId,
 * buscarLista, gravar, excluir and validarObjeto, which several methods here override or call.
 */
public class ConfiguracaoEcommerceCommonRN extends AbstractRegraNegocio<ConfiguracaoEcommerce, ConfiguracaoEcommerceCommonDAO> {

	/**
	 * Each new instance gets its own DAO; normal callers should go through getInstance instead.
	 */
	public ConfiguracaoEcommerceCommonRN() {
		super(new ConfiguracaoEcommerceCommonDAO());
	}

	/**
	 * Returns the instance held by PoolRegraNegocio. gravar, existeConfiguracaoPorTipo and
	 * isUtilizaProdutoPorFamilia call through this pooled instance rather than through this.
	 */
	public static ConfiguracaoEcommerceCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoEcommerceCommonRN.class);
	}

	/**
	 * The grid columns are collected in a raw list because ColunaSQL is handed to GridControler
	 * untyped.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public GridControler<?> getGrid(Sessao sessao) {
		List lista = new ArrayList();

		// The first column has width 0 and its flag set to false, unlike every later column; the
		// last one narrows to 20.
		lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		// The six-argument ColunaSQL form adds a string array; the last column passes an empty
		// one.
		lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true, new String[] {}));

		// The grid keeps this rule object, so its queries are made through this class.
		GridControler<?> grid = new GridControler<ConfiguracaoEcommerce>(sessao, this, lista);
		return grid;

	}

	/**
	 * Plain pass-through to the DAO, filtered by branch id.
	 */
	public List<ConfiguracaoEcommerce> buscarPorIdFilial(Long idFilial) {
		return getDao().buscarPorIdFilial(idFilial);
	}

	/**
	 * Also feeds existeConfiguracaoPorTipo and the duplicate-key check in
	 * verificaChaveConfiguracao.
	 */
	public List<ConfiguracaoEcommerce> buscarPorTipoIntegracaoEcommerce(TipoIntegracaoEcommerce tipoIntegracao) {
		return getDao().buscarPorTipoIntegracaoEcommerce(tipoIntegracao);
	}

	/**
	 * The marketplace flag is passed unchanged to the DAO query.
	 */
	public List<ConfiguracaoEcommerce> getComboWeb(boolean incluirMarketPlace) {
		return getDao().getComboWeb(incluirMarketPlace);
	}

	public List<ConfiguracaoEcommerce> getComboPergutasRespostasWeb() {
		return getDao().getComboPergutasRespostasWeb();
	}

	/**
	 * Branch-filtered variant used by buscaListaSincronizarPorIdFilial.
	 */
	public List<ConfiguracaoEcommerce> buscarListaAtivos(Long idFilial) {
		return getDao().buscaListaAtivos(idFilial);
	}

	/**
	 * Unfiltered variant used by buscarListaSincronizar.
	 */
	public List<ConfiguracaoEcommerce> buscarListaAtivos() {
		return getDao().buscaListaAtivos();
	}

	/**
	 * The session argument is not used; the combo comes from the DAO's default select.
	 */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return new UnicoComboboxControler(this.getDao().getSelectCombo());
	}

	public UnicoComboboxControler getCombo(boolean incluirMarketPlace) {
		return new UnicoComboboxControler(this.getDao().getSelectCombo(incluirMarketPlace));
	}

	public UnicoComboboxControler getComboPergutasRespostas() {
		// Uses the two-flag form of getSelectCombo with both flags true, unlike getCombo(boolean),
		// which passes a single flag.
		return new UnicoComboboxControler(this.getDao().getSelectCombo(true, true));
	}

	@Override
	@SuppressFBWarnings("DM_DEFAULT_ENCODING")
	public Long gravar(int operacao, ConfiguracaoEcommerce configuracaoEcommerce, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Operations 0 and 1 get the pre-save rules. Any other operation skips them and also skips
		// the child-record writes after super.gravar.
		if ((0 == operacao) || (1 == operacao)) {
			// A Mercado Livre configuration is always stored with the production environment,
			// whatever was selected.
			if ((configuracaoEcommerce.getTipoIntegracao() != null) && TipoIntegracaoEcommerce.MERCADO_LIVRE.equals(configuracaoEcommerce.getTipoIntegracao())) {
				configuracaoEcommerce.setAmbiente(AmbienteEcommerce.PRODUCAO);
			}

			// The ownership check runs only when both ids are non-null and non-zero. For example,
			// branch 3 with stock location 0 skips it, and so does a missing branch.
			if (!Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) && !Util.longNullOuZero(configuracaoEcommerce.getIdLocalEstoque()) && !LocalEstoqueRN.getInstance().isLocalEstoquePertenceFilial(configuracaoEcommerce.getIdLocalEstoque(), configuracaoEcommerce.getIdFilial())) {
				throw new UnicoInformacaoUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
			// The duplicate-account check runs before anything is written. On a clash it throws
			// UnicoMensagemUsuarioException and nothing is saved.
			ConfiguracaoEcommerceCommonRN.getInstance().verificaChaveConfiguracao(configuracaoEcommerce);

			// The password is stored only as Base64 of its default-charset bytes, which is why the
			// encoding warning is suppressed. For example, "abc" becomes "YWJj". The plain field
			// is then set to null.
			if (!Util.stringNullOrEmpty(configuracaoEcommerce.getSenha())) {
				configuracaoEcommerce.setSenhaCriptografada(Base64.getEncoder().encodeToString(configuracaoEcommerce.getSenha().getBytes()));
				configuracaoEcommerce.setSenha(null);
			}
			// This must run before super.gravar, because verificaResetarProdutoEcommerce compares
			// against the row still stored in the database.
			if (verificaResetarProdutoEcommerce(configuracaoEcommerce)) {
				ProdutoEcommerceCommonRN.getInstance().resetarSincronizacaoProdutoEcommerce(sessao, configuracaoEcommerce.getId());
			}

		}
		// The base save runs for every operation and its returned id is what this method returns.
		Long id = super.gravar(operacao, configuracaoEcommerce, sessao);

		// Child lists are written after the parent. For each router kind, the rows marked for
		// removal are deleted before the current list is saved.
		if ((0 == operacao) || (1 == operacao)) {
			ConfiguracaoEcommerceFilialEstoqueRN.getInstance().gravarConfiguracaoEcommerce(configuracaoEcommerce, sessao);
			RoteadorTransacaoFinanceiraRN.getInstance().excluirLista(sessao, configuracaoEcommerce.getListaRoteadorTransacaoFinanceiraExcluir());
			RoteadorTransacaoFinanceiraRN.getInstance().gravaLista(sessao, configuracaoEcommerce);
			RoteadorEcommerceRN.getInstance().excluirLista(sessao, configuracaoEcommerce.getListaRoteadortransportadoraExcluir());
			RoteadorEcommerceRN.getInstance().gravaLista(sessao, configuracaoEcommerce);
		}
		return id;
	}

	@Override
	public void excluir(ConfiguracaoEcommerce obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		RoteadorEcommerceRN.getInstance().excluir(sessao, obj);
		RoteadorTransacaoFinanceiraRN.getInstance().excluir(sessao, obj);
		ConfiguracaoEcommerceFilialEstoqueRN.getInstance().excluirLista(sessao, obj.getListaConfiguracaoEcommerceFilialEstoque());
		AssociacaoEcommerceRN.getInstance().excluirAssociacaoEcommerce(sessao, obj.getId());
		super.excluir(obj, sessao);
	}

	/**
	 * True only if at least one configuration of the type is not inactive. A null or empty result
	 * gives false.
	 */
	public boolean existeConfiguracaoPorTipo(TipoIntegracaoEcommerce tipoIntegracao) {
		List<ConfiguracaoEcommerce> listaConfiguracaoEcommerce = null;

		if (!Util.listNullOrEmpty(listaConfiguracaoEcommerce = getInstance().buscarPorTipoIntegracaoEcommerce(tipoIntegracao))) {
			if (listaConfiguracaoEcommerce.stream().anyMatch(ecommerce -> !ecommerce.isInativo())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gera os dados de autenticação da integração sobre uma cópia da configuração
	 */
	public ConfiguracaoEcommerce gerarDadosAutenticacao(ConfiguracaoEcommerce obj) throws UnicoMensagemUsuarioException {
		// A null object or a missing integration type returns null instead of a copy.
		if ((obj == null) || (obj.getTipoIntegracao() == null)) {
			return null;
		}
		// All authentication data is written to this clone, so the caller's object is left as
		// passed.
		ConfiguracaoEcommerce novoObj = (ConfiguracaoEcommerce) obj.clonar();

		TipoIntegracaoEcommerce tipo = obj.getTipoIntegracao();

		// Only NuvemShop fills any data, with authentication turned off beforehand. Every other
		// type gets back an unchanged copy.
		if (TipoIntegracaoEcommerce.NUVEMSHOP.equals(tipo)) {
			ProcessarEcommerceNuvemShop nuvemShop = new ProcessarEcommerceNuvemShop();
			nuvemShop.setAutenticar(false);
			nuvemShop.gerarDadosAutenticacao(novoObj);
		}

		return novoObj;

	}

	/**
	 * Turns the field table into a field-to-boolean map for one type. For example, a field
	 * registered with TRAY and NUVEMSHOP maps to true for NUVEMSHOP and to false for MERCOS. A
	 * fresh table is built on every call.
	 */
	public Map<String, Boolean> getConfiguracaoCamposPorTipo(TipoIntegracaoEcommerce tipo) {
		ConfiguracaoCamposEcommerce configuracao = getConfiguracao();
		// Função para verificar se o tipo atual está na lista de tipos permitidos
		return configuracao.getConfiguracaoCampos().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, // Pega a chave
				entry -> entry.getValue().contains(tipo) // Verifica se o tipo está na lista de tipos permitidos
		));
	}

	/**
	 * Each call registers every field from scratch with a list of integration types.
	 * getConfiguracaoCamposPorTipo later tests that list with contains, so a change to the feature
	 * flag below shows up on the next call.
	 */
	public ConfiguracaoCamposEcommerce getConfiguracao() {
		ConfiguracaoCamposEcommerce conf = new ConfiguracaoCamposEcommerce();

		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""));
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""));
		// Entries come in two forms: addCampo is given the types it lists, and addCampoExceto is
		// given the types to leave out.
		conf.addCampoExceto("", TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.OUTROS);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.NUVEMSHOP);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.NUVEMSHOP);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.HUB2B);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS,TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.WOOCOMERCE, TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.CLIMBA);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.WOOCOMERCE, TipoIntegracaoEcommerce.MAGENTO, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.MERCADO_LIVRE);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.WOOCOMERCE, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.WOOCOMERCE, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.UNIPLUS_SHOP);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.TRAY);
		conf.addCampoExceto("", TipoIntegracaoEcommerce.UNIPLUS_SHOP);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.UNIPLUS_SHOP);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.UNIPLUS_SHOP);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.WOOCOMERCE, TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.CLIMBA);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.MAGENTO, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.UNIPLUS_SHOP);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.UNIPLUS_SHOP);

		// With the stock-location feature active, only MADEIRAMADEIRA and UNIPLUS_SHOP are passed
		// for this field. Otherwise every value of the enum is passed.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MADEIRAMADEIRA, TipoIntegracaoEcommerce.UNIPLUS_SHOP);
		} else {
			conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.values());
		}
		
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.TRAY);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.CONECTAVENDA);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGAZORD);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.CONECTAVENDA);
		conf.addCampoExceto(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.UNIPLUS_SHOP);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.HUB2B);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.HUB2B);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.HUB2B);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCOS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.WOOCOMERCE, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.TRAY);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.WOOCOMERCE, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.MERCOS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCOS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCOS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCOS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MAGENTO);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCOS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCOS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCOS);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.NUVEMSHOP);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE);
		conf.addCampo(XorStringDecoderB.decryptWithFixedKey(""), TipoIntegracaoEcommerce.MERCADO_LIVRE);
		
		return conf;
	}

	public void verificaChaveConfiguracao(ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
		// A null configuration is accepted silently. The rest of the method expects the
		// integration type to be set.
		if (configuracaoEcommerce == null) {
			return;
		}

		// Estes tipos de integração não validam chave de configuração duplicada
		if (configuracaoEcommerce.getTipoIntegracao().in(TipoIntegracaoEcommerce.MADEIRAMADEIRA, TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.MERCADO_LIVRE)) {
			return;
		} else {
			// Only configurations of the same type compete, since every key starts with the type
			// id.
			List<ConfiguracaoEcommerce> listaConfiguracao = buscarPorTipoIntegracaoEcommerce(configuracaoEcommerce.getTipoIntegracao());
			if (Util.listNullOrEmpty(listaConfiguracao)) {
				return;
			}

			// ajustar a lista configuracao realizando a remoção caso exista o id da configuracao em alteração
			if (!Util.longNullOuZero(configuracaoEcommerce.getId())) {
				// Long ids are compared with compareTo, so the record being edited is dropped and
				// does not collide with its own stored key.
				listaConfiguracao.removeIf(outraConfiguracao -> {
					return configuracaoEcommerce.getId().compareTo(outraConfiguracao.getId()) == 0;
				});
			}
			if (!Util.listNullOrEmpty(listaConfiguracao)) {
				// Keys are compared ignoring case. Two configurations whose keys differ only in
				// URL letter case therefore count as duplicates.
				String novaChaveConfiguracao = getChaveConfiguracao(configuracaoEcommerce);
				for (ConfiguracaoEcommerce configuracaoPersistida : listaConfiguracao) {
					if (novaChaveConfiguracao.equalsIgnoreCase(getChaveConfiguracao(configuracaoPersistida))) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
			}
		}

	}

	public String getChaveConfiguracao(ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
		// The checks below run in order, and the first missing required field throws
		// UnicoInformacaoUsuarioException before any key is built.
		String chaveEspecifica = null;
		TipoIntegracaoEcommerce tipo = configuracaoEcommerce.getTipoIntegracao();

		// A URL is required except for the listed types. For example, WOOCOMERCE, TRAY, MAGENTO
		// and CLIMBA must have one.
		if (Util.stringNullOrEmpty(configuracaoEcommerce.getUrl()) && !tipo.in(TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.HUB2B, TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.CONECTAVENDA, TipoIntegracaoEcommerce.OUTROS)) {
			throw new UnicoInformacaoUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// The app key is required for the listed types. The key built below for CLIMBA, MERCOS,
		// NUVEMSHOP, CONECTAVENDA, UNIPLUS_SHOP, MERCADO_LIVRE and MADEIRAMADEIRA reads it.
		if (Util.stringNullOrEmpty(configuracaoEcommerce.getAppKey()) && tipo.in(TipoIntegracaoEcommerce.CLIMBA, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.MADEIRAMADEIRA, TipoIntegracaoEcommerce.CONECTAVENDA)) {
			throw new UnicoInformacaoUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// The user is required where the key below concatenates it: MAGAZORD, MAGENTO,
		// MERCADO_LIVRE and MADEIRAMADEIRA.
		if (Util.stringNullOrEmpty(configuracaoEcommerce.getUsuario()) && tipo.in(TipoIntegracaoEcommerce.MAGAZORD, TipoIntegracaoEcommerce.MAGENTO, TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.MADEIRAMADEIRA)) {
			throw new UnicoInformacaoUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Only TRAY needs the code, which becomes part of its key.
		if (Util.stringNullOrEmpty(configuracaoEcommerce.getCode()) && tipo.in(TipoIntegracaoEcommerce.TRAY)) {
			throw new UnicoInformacaoUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// The tenant id anchors the HUB2B and NUVEMSHOP keys.
		if (Util.stringNullOrEmpty(configuracaoEcommerce.getIdTenant()) && tipo.in(TipoIntegracaoEcommerce.NUVEMSHOP, TipoIntegracaoEcommerce.HUB2B)) {
			throw new UnicoInformacaoUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// The app secret is appended to the key for UNIPLUS_SHOP, MERCADO_LIVRE and
		// MADEIRAMADEIRA.
		if (Util.stringNullOrEmpty(configuracaoEcommerce.getAppSecret()) && tipo.in(TipoIntegracaoEcommerce.UNIPLUS_SHOP, TipoIntegracaoEcommerce.MERCADO_LIVRE, TipoIntegracaoEcommerce.MADEIRAMADEIRA)) {
			throw new UnicoInformacaoUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Each type picks the fields that identify one account. Multi-part keys join their fields
		// with a separator, so a MAGENTO key is the URL, the separator and then the user.
		if (TipoIntegracaoEcommerce.WOOCOMERCE.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getUrl();
		} else if (TipoIntegracaoEcommerce.MAGENTO.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getUrl().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(configuracaoEcommerce.getUsuario());
		} else if (TipoIntegracaoEcommerce.TRAY.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getUrl().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(configuracaoEcommerce.getCode());
		} else if (TipoIntegracaoEcommerce.HUB2B.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getIdTenant();
		} else if (TipoIntegracaoEcommerce.NUVEMSHOP.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getIdTenant().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(configuracaoEcommerce.getAppKey());
		} else if (TipoIntegracaoEcommerce.MERCOS.equals(tipo) || TipoIntegracaoEcommerce.CONECTAVENDA.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getAppKey();
		} else if (TipoIntegracaoEcommerce.MAGAZORD.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getUrl().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(configuracaoEcommerce.getUsuario());
		} else if (TipoIntegracaoEcommerce.CLIMBA.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getUrl().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(configuracaoEcommerce.getAppKey());
		} else if (TipoIntegracaoEcommerce.MERCADO_LIVRE.equals(tipo) || TipoIntegracaoEcommerce.MADEIRAMADEIRA.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getUsuario().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(configuracaoEcommerce.getAppKey()).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(configuracaoEcommerce.getAppSecret());
		} else if (TipoIntegracaoEcommerce.UNIPLUS_SHOP.equals(tipo)) {
			chaveEspecifica = configuracaoEcommerce.getAppKey().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(configuracaoEcommerce.getAppSecret());
		} else if (TipoIntegracaoEcommerce.OUTROS.equals(tipo)) {
			// OUTROS is keyed on the name, upper-cased, trimmed and stripped of accents. So " Loja
			// " and "LOJA" give the same key.
			chaveEspecifica = Util.removerAcentos(configuracaoEcommerce.getNome().toUpperCase().trim());
		}

		// A type matched by no branch, or an OUTROS name that is blank after trimming, leaves the
		// key empty. The error message then includes the type's description.
		if (Util.stringNullOrEmpty(chaveEspecifica)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + configuracaoEcommerce.getTipoIntegracao().getDescricao());
		}
		// The type id is prefixed, so identical account data under two different types never
		// produces equal keys.
		return tipo.getId().toString().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(chaveEspecifica);
	}

	public List<ConfiguracaoEcommerce> buscarListaSincronizar() throws UnicoMensagemUsuarioException {
		return buscarListaSincronizacaoUnica(buscarListaAtivos());
	}

	public List<ConfiguracaoEcommerce> buscaListaSincronizarPorIdFilial(Long idFilial) throws UnicoMensagemUsuarioException {
		return buscarListaSincronizacaoUnica(buscarListaAtivos(idFilial));
	}

	/**
	 * Inactive configurations are already excluded by buscarListaAtivos. This step also drops
	 * types that do not synchronize and keeps the first configuration found for each key.
	 */
	private List<ConfiguracaoEcommerce> buscarListaSincronizacaoUnica(List<ConfiguracaoEcommerce> lista) throws UnicoMensagemUsuarioException {
		// Garantir a sincronizacão somente dos itens unicos EX: dois identificadores utilizando a mesma conta
		ArrayMap<String, ConfiguracaoEcommerce> mapaChaveConfiguracao = new ArrayMap<>();
		if (!Util.listNullOrEmpty(lista)) {
			for (ConfiguracaoEcommerce ecommerce : lista) {
				if (!ecommerce.getTipoIntegracao().isSincroniza()) {
					continue;
				}
				// An exception from getChaveConfiguracao for any one configuration aborts the
				// whole list, not just that entry.
				String chaveEspecifica = getChaveConfiguracao(ecommerce);
				mapaChaveConfiguracao.putIfAbsent(chaveEspecifica, ecommerce);
			}
		}

		// A null or empty input yields an empty list, not null.
		return new ArrayList<>(mapaChaveConfiguracao.values());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void validarObjeto(int operacao, ConfiguracaoEcommerce obj, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		List<RoteadorTransacaoFinanceira> listaRoteadorTransacaoFinanceira = null;
		RoteadorTransacaoFinanceira financeira = null;

		// For the PEDIDO document type, every financial router must belong to the PROPRIO entity.
		// The first one that does not throws, with its identifier in the message.
		if (TipoDocumentoDAV.PEDIDO.equals(obj.getTipoDocumentoDav())) {
			if (!Util.listNullOrEmpty(listaRoteadorTransacaoFinanceira = obj.getListaRoteadorTransacaoFinanceira())) {
				for (RoteadorTransacaoFinanceira fin : listaRoteadorTransacaoFinanceira) {
					if (!(financeira = fin).getEntidade().equals(TransacaoFinanceiraEntidade.PROPRIO)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + financeira.getIdentificador() + XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
			}
		}

		// Choosing no freight always clears the carrier, so a previously chosen one does not
		// linger.
		if ((obj.getTipoFrete() != null) && obj.getTipoFrete().equals(TipoFrete.SEMFRETE)) {
			obj.setIdTransportadora(null);
		}

		// The base validation runs after these adjustments and sees the cleared carrier.
		super.validarObjeto(operacao, obj, sessao);
	}
	
	/**
	 * Decides whether saving must reset product synchronization by comparing the incoming object
	 * with the stored row fetched by its id.
	 */
	private boolean verificaResetarProdutoEcommerce(ConfiguracaoEcommerce configuracao) {
		if (configuracao == null) {
			return false;
		}

		// For a new record the lookup finds nothing, so the result stays false.
		ConfiguracaoEcommerce configuracaoBanco = buscarPorId(configuracao.getId());

		boolean resetarProdutoEcommerce = false;

		if (configuracaoBanco != null) {
			// Reset when any of the five send or variation flags differ, or when the price list
			// differs.
			resetarProdutoEcommerce = configuracaoBanco.isEnviarImagem() != configuracao.isEnviarImagem() || configuracaoBanco.isEnviarNome() != configuracao.isEnviarNome() || configuracaoBanco.isCadastraVariacaoEcommerce() != configuracao.isCadastraVariacaoEcommerce() || configuracaoBanco.isEnviarSaldoPrevisto() != configuracao.isEnviarSaldoPrevisto() || configuracaoBanco.isEnviarCategoria() != configuracao.isEnviarCategoria() || !configuracaoBanco.getPautaPreco().equals(configuracao.getPautaPreco());

			// Going from no branch-stock links to some, or the reverse, also forces a reset.
			if (Util.listNullOrEmpty(configuracaoBanco.getListaConfiguracaoEcommerceFilialEstoque()) && !Util.listNullOrEmpty(configuracao.getListaConfiguracaoEcommerceFilialEstoque())) {
				resetarProdutoEcommerce = true;
			} else if (!Util.listNullOrEmpty(configuracaoBanco.getListaConfiguracaoEcommerceFilialEstoque()) && Util.listNullOrEmpty(configuracao.getListaConfiguracaoEcommerceFilialEstoque())) {
				resetarProdutoEcommerce = true;
			}

			// When both sides have links, only the sizes are compared. For example, 2 stored and 3
			// incoming gives true, while 2 and 2 with different entries gives false.
			if (!resetarProdutoEcommerce && !Util.listNullOrEmpty(configuracaoBanco.getListaConfiguracaoEcommerceFilialEstoque()) && !Util.listNullOrEmpty(configuracao.getListaConfiguracaoEcommerceFilialEstoque())) {
				resetarProdutoEcommerce = configuracao.getListaConfiguracaoEcommerceFilialEstoque().size() != configuracaoBanco.getListaConfiguracaoEcommerceFilialEstoque().size();
			}
		}

		return resetarProdutoEcommerce;
	}

	/**
	 * Scans every stored configuration through the base buscarLista, not only active ones, and is
	 * true if any active one uses a packaging-syncing type.
	 */
	public boolean isSincronizarEmbalagem() {
		List<ConfiguracaoEcommerce> lista = null;
		boolean resultado = false;

		if (!Util.listNullOrEmpty(lista = buscarLista())) {
			resultado = lista.stream().anyMatch(ecommerce -> (isSincronizaEmbalagem(ecommerce.getTipoIntegracao()) && !ecommerce.isInativo()));
		}
		return resultado;
	}

	public boolean isSincronizaEmbalagem(TipoIntegracaoEcommerce tipoIntegracao) {
		// Only TRAY, MERCOS and CONECTAVENDA sync packaging. A null type gives false.
		return tipoIntegracao != null && tipoIntegracao.in(TipoIntegracaoEcommerce.TRAY, TipoIntegracaoEcommerce.MERCOS, TipoIntegracaoEcommerce.CONECTAVENDA);
	}

	public boolean isSincronizaEmbalagem(ConfiguracaoEcommerce configuracaoEcommerce) {
		// Adds the inactive check on top of the type test. A null configuration gives false.
		return configuracaoEcommerce != null && !configuracaoEcommerce.isInativo() && isSincronizaEmbalagem(configuracaoEcommerce.getTipoIntegracao());
	}

	public boolean isUtilizaProdutoPorFamilia(Sessao sessao, Long idConfiguracao) throws UnicoMensagemUsuarioException {
		ConfiguracaoEcommerce configuracaoEcommerce;
		boolean resultado = false;

		// A null or zero id is rejected with a user message before any lookup is made.
		if (Util.longNullOuZero(idConfiguracao)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Only a stored Mercado Livre configuration asks ProcessarEcommerceMercadoLivre for the
		// answer. Any other type, or a missing record, yields false.
		if ((configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracao)) != null) {
			if (configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.MERCADO_LIVRE)) {
				resultado = new ProcessarEcommerceMercadoLivre().isUtilizaProdutoPorFamilia(sessao, configuracaoEcommerce);
			}
		}
		return resultado;
	}
	
}
