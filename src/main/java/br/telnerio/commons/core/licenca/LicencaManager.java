/*
 * Works out which licensed products, user counts and branch (filial) limits are in effect, and
 * answers queries about them. carregarLicencas walks the installed licences once and fills a
 * DadosLicenca with a product-to-licence map, per-CNPJ maps, lists of increment licences and
 * counters, and it sets edition flags on a Sistema_2 as it goes. Every query method then reads
 * that data back through getDadosLicenca and getSistema. On the web those return per-context
 * objects; on the desktop they return this singleton's own fields. Queries reflect only the last
 * load, so carregarLicencas must run before their answers mean anything; verificaEAloca runs the
 * first load itself. Validation methods throw UnicoMensagemUsuarioException with user-facing text
 * when a demo exceeds record limits, when a licence may not be uninstalled, or when filiais lack a
 * per-CNPJ licence.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.incremento.IncrementoFilial;
import br.telnerio.commons.core.licenca.incremento.IncrementoTBPR;
import br.telnerio.commons.core.licenca.incremento.IncrementoUsuario;
import br.telnerio.commons.core.licenca.incremento.IncrementoUsuarioComanda;
import br.telnerio.commons.core.licenca.incremento.IncrementoUsuarioUniMobPdv;
import br.telnerio.commons.core.licenca.incremento.IncrementoUsuarioUnimob;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.Sistema_2;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ControleConexoes;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderB;

public class LicencaManager {

    /**
     * Six text lines from XorStringDecoderB, joined by Util.newLine(). The string is built once
     * when the class loads, and there is no newline after the last line.
     */
    public static final String MENSAGEM_LICENCA_UNICO_EXPIRADA = new StringBuilder()
	    .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine())
	    .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine())
	    .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine())
	    .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine())
	    .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine())
	    .append(XorStringDecoderB.decryptWithFixedKey(""))
	    .toString();

    /**
     * Built the same way as the message above, with two lines; the next constant follows the same
     * two-line pattern.
     */
    public static final String MENSAGEM_ATRASO_UNIPLUS = new StringBuilder()
	    .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine())
	    .append(XorStringDecoderB.decryptWithFixedKey(""))
	    .toString();

    public static final String MENSAGEM_VENCIDO_UNIPLUS = new StringBuilder()
	    .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine())
	    .append(XorStringDecoderB.decryptWithFixedKey(""))
	    .toString();

    /**
     * Limit of 10 used by the demo check for services, for each entity role except client, and for
     * entry and exit invoices.
     */
    public static final int NUMERO_REGISTROS_DEMOSTRACAO = 10;
    /**
     * The demo check fails above 150 products and, through verificaRegistrosCount, uses 30 as the
     * client limit.
     */
    public static final int NUMERO_REGISTROS_DEMOSTRACAO_PRODUTO = 150;
    public static final int NUMERO_REGISTROS_DEMOSTRACAO_CLIENTE = 30;

    /**
     * 25 × 60 = 1500 seconds, computed as a long because of the 60L operand.
     */
    public static final long QUANTIDADE_SEGUNDOS_EXPIRAR_CHAVE = 25 * 60L;

    /**
     * Starts true so that the first verificaEAloca call loads the licences. That method sets it to
     * false after loading, and nothing else in the class resets it.
     */
    private boolean carregarPrimeiroAcesso = true;

    /**
     * When true on the web, each getDadosLicenca call hands back a new empty DadosLicenca and
     * liberarMenu releases every menu; on the desktop, liberarMenu throws instead.
     */
    private boolean liberarTodosAsLicencas;

    /**
     * Desktop store of the loaded data. carregarLicencas replaces it with a new object on each run
     * rather than clearing it, so references taken earlier keep the old data.
     */
    private DadosLicenca dadosLicenca = new DadosLicenca();
    /**
     * Desktop edition flags. Unlike dadosLicenca, this object is never replaced, so flags set by a
     * previous load stay until a later load overwrites them.
     */
    private final Sistema_2 sistema = new Sistema_2();

    private static LicencaManager instance;

    /**
     * Only setSimulacao changes this, and it only sets it to true; no method here sets it back.
     */
    private boolean simulacao;

    /**
     * Creates the single instance on the first call and returns the same object afterwards; the
     * private constructor keeps other classes from creating more.
     */
    public static LicencaManager getInstance() {
	if (instance == null) {
	    instance = new LicencaManager();
	}
	return instance;
    }

    private LicencaManager() {

    }

    /**
     * Order matters throughout this loop. Several steps test entries placed by licences earlier in
     * the list, and some steps set values that later licences add to or overwrite, so the result
     * depends on the order getLicencasInstaladas returns.
     */
    public void carregarLicencas() {
	dadosLicenca = new DadosLicenca();
	// Starts at one filial. Each enterprise-type licence and each IncrementoFilial adds to it; for
	// example, two ENTERPRISE licences give 3.
	dadosLicenca.setQuantidadeFiliais(1);
	dadosLicenca.setLicencas(LicencaCommonRN.getInstance().getLicencasInstaladas());
	// The product map is still empty here, so getFamilia decides from the Sistema_2 flags, or from
	// the licence list on a web system not yet initialized. On the desktop those flags still hold
	// what the previous load set.
	dadosLicenca.setQuantidadeFiliaisPermitidas(getFamilia(dadosLicenca).getNumeroMaximoFiliais());

	// CNPJs of all registered filiais. The bundles below grant UNINFCEPLUS and UNISATPLUS to each
	// of them, using the bundle's own licence.
	List<String> cnpjs = FilialCommonRN.getInstance().buscarCNPJFiliais();

	for (Licenca licenca : dadosLicenca.getLicencas()) {

	    // A licence whose product cannot be resolved is skipped entirely and leaves nothing in the
	    // maps.
	    ProdutoLicenca produto = ProdutoLicencaRN.getInstance().getProduto(licenca);

	    if (produto == null) {
		continue;
	    }

	    // Produtos processados mesmo sem pertencer a familia atual
	    boolean dispensaValidacaoFamilia = produto.equals(ProdutoLicenca.START) && getFamilia(dadosLicenca).equals(Familia.MANAGER)
			    || (getFamilia(dadosLicenca).equals(Familia.PLUS)
					    && produto.in(ProdutoLicenca.UNIPLUS_START, ProdutoLicenca.SERVICE_START, ProdutoLicenca.STORE_START, ProdutoLicenca.MARKET_START))
					    || produto.equals(ProdutoLicenca.INCREMENTO_USUARIO_ANTIGO)
					    || produto.equals(ProdutoLicenca.GOURMET)
					    || produto.equals(ProdutoLicenca.GOURMET_START);

	    // Because && binds tighter than ||, the exemption above means: START under MANAGER, or one
	    // of the four start products under PLUS, or INCREMENTO_USUARIO_ANTIGO, GOURMET or
	    // GOURMET_START under any family. The family is read again for each licence, so flags set
	    // by earlier licences in the loop can change the outcome.
	    if (!dispensaValidacaoFamilia && !produto.isPertenceNaFamilia(getFamilia(dadosLicenca))) {
		// Um produto base de outra familia encerra o carregamento
		if (produto.isBase()) {
		    // break leaves the loop, so all remaining licences are ignored; the steps after the
		    // loop still run on what was gathered so far.
		    break;
		}
		continue;
	    }

	    // A trial end date before today (compareTo below zero) drops the licence. A null date, or
	    // one equal to today, keeps it.
	    if (licenca.getDataFimDegustacao() != null
			    && licenca.getDataFimDegustacao().compareTo(DataHoraFactory.getData()) < 0) {
		continue;
	    }

	    // Applies only when a UNIPLUS_START licence was mapped earlier in this load. The old user
	    // increment is then recorded under its key but never reaches the increment code, so it
	    // adds no users.
	    if (isNumeroUsuarioStartAlternativa(dadosLicenca, licenca)) {
		dadosLicenca.getMapLicencas().put(ProdutoLicenca.INCREMENTO_USUARIO_ANTIGO, licenca);
		continue;
	    }

	    if (produto.isBase()) {
		// The base licence sets the user count, rather than adding to it, using the first family
		// of its product. User increments from licences processed before it are therefore lost,
		// and only the first listed family is used here and below.
		dadosLicenca.setNumeroUsuariosLicenca(produto.getFamilia().get(0).getNumeroUsuariosDefault());

		if (produto.getFamilia().get(0).isUtilizarWSParaControlarNumeroUsuario()) {
		    // Counts sent by the server are stored separately, with null stored as 0. The getters
		    // for mobile, comanda and mobile PDV users, and getNumeroTotalUsuariosPermitidos, use
		    // a server value only when it is above 0.
		    dadosLicenca.setNumeroUsuariosServidor(licenca.getNumeroUsuariosPermitidos() == null ? 0 : licenca.getNumeroUsuariosPermitidos());
		    dadosLicenca.setNumeroUsuariosUnimobileServidor(licenca.getNumeroUsuariosMobile() == null ? 0 : licenca.getNumeroUsuariosMobile());
		    dadosLicenca.setNumeroUsuariosComandaServidor(licenca.getNumeroUsuariosComanda() == null ? 0 : licenca.getNumeroUsuariosComanda());
		    dadosLicenca.setNumeroUsuariosUnimobilePdvServidor(licenca.getNumeroUsuariosMobilePdv() == null ? 0 : licenca.getNumeroUsuariosMobilePdv());
		}

		// A PLUS_START base sets both flags; getFamilia checks the start flag first, so it reports
		// PLUS_START.
		if (Familia.PLUS_START.equals(produto.getFamilia().get(0))) {
		    getSistema().setPlusStart(true);
		    getSistema().setPlus(true);
		} else if (Familia.PLUS.equals(produto.getFamilia().get(0))) {
		    getSistema().setPlus(true);
		    if (!produto.equals(ProdutoLicenca.UNIPLUS)) {
			// PLUS base products other than UNIPLUS replace the family default: SUPER_MARKET gets
			// 5 users and any other gets 4.
			dadosLicenca.setNumeroUsuariosLicenca(produto.equals(ProdutoLicenca.SUPER_MARKET) ? 5 : 4);
		    }
		}
	    } else if (produto.isPerguntaFilial() || produto.isRequerCNPJ()) {
		// Per-filial products are keyed by the licence's own CNPJ. They also fall through to the
		// own-key put below, so contemLicenca sees them as well.
		addLicencaCNPJ(dadosLicenca, produto, licenca);
		if (produto.equals(ProdutoLicenca.MULTIEMPRESA)) {
		    // isPlus and isPlusStart read through getDadosLicenca. On the desktop that is the
		    // object being filled here, so they see UNIPLUS entries added by earlier licences; on
		    // the web they read the context's data instead.
		    ProdutoLicenca produtoLicenca = (UnicoSistema.isWeb() || isPlus() || isPlusStart()) ? ProdutoLicenca.ENTERPRISE_PLUS : ProdutoLicenca.ENTERPRISE_GNIO;
		    addLicencaCNPJ(dadosLicenca, produtoLicenca, licenca);
		    addLicencaCNPJ(dadosLicenca, ProdutoLicenca.MULTICNPJ, licenca);
		}

	    } else if (produto.equals(ProdutoLicenca.PMANAGER)) {
		// The MANAGER key mirrors PMANAGER. PMANAGER is also stored under its own key below, which
		// makes isStart return false.
		dadosLicenca.getMapLicencas().put(ProdutoLicenca.MANAGER, licenca);

	    } else if (produto.equals(ProdutoLicenca.PPLUS)) {
		// Once UNIPLUS is mapped and the plusStart flag is cleared, getFamilia resolves to PLUS,
		// so the permitted filiais become the PLUS maximum. This replaces the count, so filial
		// increments from licences processed earlier are dropped.
		dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
		getSistema().setPlus(true);
		getSistema().setPlusStart(false);
		dadosLicenca.setQuantidadeFiliaisPermitidas(getFamilia(dadosLicenca).getNumeroMaximoFiliais());
	    } else if (produto.equals(ProdutoLicenca.PGOURMET)) {
            // Upgrade bundle: one licence is recorded under many product keys, so every
            // contemLicenca check for those keys succeeds. The 9999 price-table users is set
            // outright, and IncrementoTBPR licences processed later add to it.
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.GOURMET, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
            getSistema().setGourmet(true);
            getSistema().setPlus(true);
            getSistema().setGourmetStarter(false);
            getSistema().setPlusStart(false);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.COMANDA, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.TABELA_PRECO, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.EXPEDICAO, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.DASHBOARD, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.CARTAO_FIDELIDADE, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
            dadosLicenca.setNumeroUsuariosTabelaPreco(9999);
            // The comanda count is set to 1, replacing any comanda increments recorded before this
            // licence.
            dadosLicenca.setNumeroUsuariosComanda(1);
            // Adds one user to the current count. For example, a PLUS base gave 4 and this makes
            // 5, but a base licence processed after this one would reset the count.
            dadosLicenca.setNumeroUsuariosLicenca(dadosLicenca.getNumeroUsuariosLicenca() + 1);
            dadosLicenca.setQuantidadeFiliaisPermitidas(getFamilia(dadosLicenca).getNumeroMaximoFiliais());
        } else if (produto.equals(ProdutoLicenca.PSERVICE)) {
	    // Follows the same pattern as the other upgrades: starter and start flags off, the full
	    // edition and PLUS flags on, bundle keys mapped, one extra user, and the filial maximum
	    // recomputed.
	    getSistema().setServiceStarter(false);
	    getSistema().setPlusStart(false);
	    getSistema().setService(true);
	    getSistema().setPlus(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SERVICE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.NF_SERVICO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CRM, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.ESTOQUE_TERCEIROS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.TABELA_PRECO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.DASHBOARD, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
	    dadosLicenca.setNumeroUsuariosTabelaPreco(9999);
	    dadosLicenca.setNumeroUsuariosLicenca(dadosLicenca.getNumeroUsuariosLicenca() + 1);
	    dadosLicenca.setQuantidadeFiliaisPermitidas(getFamilia(dadosLicenca).getNumeroMaximoFiliais());

	} else if (produto.equals(ProdutoLicenca.PSTORE)) {
	    // The store upgrade also maps lot control, loyalty card, dispatch and OS keys.
	    getSistema().setStoreStarter(false);
	    getSistema().setPlusStart(false);
	    getSistema().setStore(true);
	    getSistema().setPlus(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.STORE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CONTROLE_LOTE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CARTAO_FIDELIDADE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.TABELA_PRECO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.DASHBOARD, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.EXPEDICAO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.OS, licenca);
	    dadosLicenca.setNumeroUsuariosTabelaPreco(9999);
	    dadosLicenca.setNumeroUsuariosLicenca(dadosLicenca.getNumeroUsuariosLicenca() + 1);
	    dadosLicenca.setQuantidadeFiliaisPermitidas(getFamilia(dadosLicenca).getNumeroMaximoFiliais());

	} else if (produto.equals(ProdutoLicenca.PMARKET)) {
	    getSistema().setMarketStarter(false);
	    getSistema().setPlusStart(false);
	    getSistema().setMarket(true);
	    getSistema().setPlus(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.MARKET, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CONTROLE_LOTE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.FAMILIA_PRODUTO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.ATACAREJO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.PROG_REAJUSTE_PRECO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CARTAO_FIDELIDADE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.TABELA_PRECO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.DASHBOARD, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
	    dadosLicenca.setNumeroUsuariosTabelaPreco(9999);
	    dadosLicenca.setNumeroUsuariosLicenca(dadosLicenca.getNumeroUsuariosLicenca() + 1);
	    dadosLicenca.setQuantidadeFiliaisPermitidas(getFamilia(dadosLicenca).getNumeroMaximoFiliais());

	} else if (produto.equals(ProdutoLicenca.PSUPERMARKET)) {
	    // Switches the market flag off so that only the super market edition flag stays on. This
	    // bundle maps GOURMET and SUPER_MARKET but not UNIPLUS, and it sets no price-table count.
	    getSistema().setMarketStarter(false);
	    getSistema().setPlusStart(false);
	    getSistema().setMarket(false);
	    getSistema().setSuperMarket(true);
	    getSistema().setPlus(true);

	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.GOURMET, licenca);

	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SUPER_MARKET, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.EXPEDICAO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.LIMITE_FORMA_PGMTO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.PROMOCAO_QUOTA, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.PROMOCAO_COMBINACAO, licenca);
	    dadosLicenca.setNumeroUsuariosLicenca(dadosLicenca.getNumeroUsuariosLicenca() + 1);
	    dadosLicenca.setQuantidadeFiliaisPermitidas(getFamilia(dadosLicenca).getNumeroMaximoFiliais());
	}

	    // Every licence that reaches this point is also stored under its own product, including
	    // base and per-filial products. A later licence of the same product replaces the earlier
	    // one.
	    dadosLicenca.getMapLicencas().put(produto, licenca);

	    // This second chain works on the product itself, independently of the first. Start
	    // editions set their starter flag and map UNIPLUS_START, while full editions map UNIPLUS,
	    // which is how isPlusStart(dados) tells them apart.
	    if (ProdutoLicenca.GOURMET_START.equals(produto)) {
            getSistema().setGourmetStarter(true);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS_START, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.SMS3VTEL, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.BOLETO, licenca);
            // Each filial CNPJ gets NFC-e and SAT per-CNPJ entries pointing to this licence,
            // replacing any earlier entry for that CNPJ.
            cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNINFCEPLUS, licenca, cnpj));
            cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNISATPLUS, licenca, cnpj));

        } else if (ProdutoLicenca.GOURMET.equals(produto)) {
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
            getSistema().setGourmet(true);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.SMS3VTEL, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.BOLETO, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.COMANDA, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.TABELA_PRECO, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.EXPEDICAO, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.DASHBOARD, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.CARTAO_FIDELIDADE, licenca);
            dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
            cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNINFCEPLUS, licenca, cnpj));
            cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNISATPLUS, licenca, cnpj));
            dadosLicenca.setNumeroUsuariosTabelaPreco(9999);
            // As in the PGOURMET upgrade, comanda is set to 1 and price-table users to 9999,
            // replacing earlier increments rather than adding to them.
            dadosLicenca.setNumeroUsuariosComanda(1);

        } else if (ProdutoLicenca.SERVICE_START.equals(produto)) {
	    // A SERVICE licence processed after this one clears the starter flag again. If this one
	    // comes after SERVICE, the starter flag ends up true while the service flag stays on.
	    getSistema().setServiceStarter(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS_START, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SMS3VTEL, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.BOLETO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.OS, licenca);
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNINFCEPLUS, licenca, cnpj));
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNISATPLUS, licenca, cnpj));

	} else if (ProdutoLicenca.SERVICE.equals(produto)) {
	    // Clearing the starter flag lets a full SERVICE licence win over a SERVICE_START processed
	    // earlier.
	    getSistema().setServiceStarter(false);
	    getSistema().setService(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SMS3VTEL, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.BOLETO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.OS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.NF_SERVICO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CRM, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.ESTOQUE_TERCEIROS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.TABELA_PRECO, licenca);

	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.DASHBOARD, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNINFCEPLUS, licenca, cnpj));
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNISATPLUS, licenca, cnpj));
	    dadosLicenca.setNumeroUsuariosTabelaPreco(9999);

	} else if (ProdutoLicenca.STORE_START.equals(produto)) {
	    getSistema().setStoreStarter(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS_START, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SMS3VTEL, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.BOLETO, licenca);
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNINFCEPLUS, licenca, cnpj));
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNISATPLUS, licenca, cnpj));

	} else if (ProdutoLicenca.STORE.equals(produto)) {
	    getSistema().setStoreStarter(false);
	    getSistema().setStore(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.BOLETO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SMS3VTEL, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CONTROLE_LOTE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CARTAO_FIDELIDADE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.TABELA_PRECO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.DASHBOARD, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.EXPEDICAO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.OS, licenca);
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNINFCEPLUS, licenca, cnpj));
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNISATPLUS, licenca, cnpj));
	    dadosLicenca.setNumeroUsuariosTabelaPreco(9999);

	} else if (ProdutoLicenca.MARKET_START.equals(produto)) {
	    getSistema().setMarketStarter(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS_START, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.RECLASSIFICACAO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.BOLETO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SMS3VTEL, licenca);
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNINFCEPLUS, licenca, cnpj));
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNISATPLUS, licenca, cnpj));

	} else if (ProdutoLicenca.MARKET.equals(produto)) {
	    getSistema().setMarketStarter(false);
	    getSistema().setMarket(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.RECLASSIFICACAO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.BOLETO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CONTROLE_LOTE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.FAMILIA_PRODUTO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.ATACAREJO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.PROG_REAJUSTE_PRECO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CARTAO_FIDELIDADE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.TABELA_PRECO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.DASHBOARD, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SMS3VTEL, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNINFCEPLUS, licenca, cnpj));
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNISATPLUS, licenca, cnpj));
	    dadosLicenca.setNumeroUsuariosTabelaPreco(9999);

	} else if (ProdutoLicenca.SUPER_MARKET.equals(produto)) {
	    // Turns off the market flag that an earlier MARKET licence may have set, leaving only the
	    // super market flag.
	    getSistema().setMarket(false);
	    getSistema().setSuperMarket(true);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.RECLASSIFICACAO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.BOLETO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CONTROLE_LOTE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.FAMILIA_PRODUTO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.ATACAREJO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.PROG_REAJUSTE_PRECO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CARTAO_FIDELIDADE, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.TABELA_PRECO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.DASHBOARD, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.EXPEDICAO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.CENTRO_CUSTO_UNIPLUS, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.LIMITE_FORMA_PGMTO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.PROMOCAO_QUOTA, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.PROMOCAO_COMBINACAO, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SMS3VTEL, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.VASILHAME, licenca);
	    dadosLicenca.getMapLicencas().put(ProdutoLicenca.SELFCHECKOUT, licenca);
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNINFCEPLUS, licenca, cnpj));
	    cnpjs.forEach(cnpj -> addLicencaCNPJ(dadosLicenca, ProdutoLicenca.UNISATPLUS, licenca, cnpj));
	    dadosLicenca.setNumeroUsuariosTabelaPreco(9999);
	}

	    // Enterprise-type licences each add one filial and count themselves, then skip the
	    // increment and identifier steps. For example, MULTIEMPRESA plus ENTERPRISE_PLUS gives
	    // quantidadeFiliais 3 and quantidadeLicencasEnterprise 2.
	    if (produto.in(ProdutoLicenca.MULTIEMPRESA, ProdutoLicenca.ENTERPRISE, ProdutoLicenca.ENTERPRISE_GNIO, ProdutoLicenca.ENTERPRISE_PLUS)) {
		dadosLicenca.setQuantidadeFiliais(dadosLicenca.getQuantidadeFiliais() + 1);
		dadosLicenca.setQuantidadeLicencasEnterprise(dadosLicenca.getQuantidadeLicencasEnterprise() + 1);
		continue;
	    }

	// The type of the increment object picks which counter getIncremento(licenca) is added to, and
	// only the first matching branch runs. For example, an IncrementoUsuario returning 2 on a
	// count of 5 gives 7.
	if (produto.getInterfaceIncrementoLicenca() != null) {
	    if (produto.getInterfaceIncrementoLicenca() instanceof IncrementoUsuario) {
		dadosLicenca.setNumeroUsuariosLicenca(dadosLicenca.getNumeroUsuariosLicenca() + produto.getInterfaceIncrementoLicenca().getIncremento(licenca));
	    } else if (produto.getInterfaceIncrementoLicenca() instanceof IncrementoFilial) {
		int incremento = produto.getInterfaceIncrementoLicenca().getIncremento(licenca);
		// Filial increments raise the current count and the allowed count by the same amount, so
		// the gap between them does not change.
		dadosLicenca.setQuantidadeFiliais(dadosLicenca.getQuantidadeFiliais() + incremento);
		dadosLicenca.setQuantidadeFiliaisPermitidas(dadosLicenca.getQuantidadeFiliaisPermitidas() + incremento);

	    } else if (produto.getInterfaceIncrementoLicenca() instanceof IncrementoUsuarioUnimob) {
		dadosLicenca.setNumeroUsuariosUnimobile(dadosLicenca.getNumeroUsuariosUnimobile() + produto.getInterfaceIncrementoLicenca().getIncremento(licenca));
	    } else if (produto.getInterfaceIncrementoLicenca() instanceof IncrementoUsuarioComanda) {
		dadosLicenca.setNumeroUsuariosComanda(dadosLicenca.getNumeroUsuariosComanda() + produto.getInterfaceIncrementoLicenca().getIncremento(licenca));
	    } else if (produto.getInterfaceIncrementoLicenca() instanceof IncrementoUsuarioUniMobPdv) {
		dadosLicenca.setNumeroUsuariosUnimobilePdv(dadosLicenca.getNumeroUsuariosUnimobilePdv() + produto.getInterfaceIncrementoLicenca().getIncremento(licenca));
	    } else if (produto.getInterfaceIncrementoLicenca() instanceof IncrementoTBPR) {
		dadosLicenca.setNumeroUsuariosTabelaPreco(dadosLicenca.getNumeroUsuariosTabelaPreco() + produto.getInterfaceIncrementoLicenca().getIncremento(licenca));
	    }
	    // Every increment licence is kept in a list per product, duplicates included, for
	    // contemLicencaIncremento. continue skips the identifier step.
	    addLicencaIncremento(dadosLicenca, produto, licenca);
	    continue;
	}

	    // Only licences that are neither enterprise-type nor increments reach here. Those with an
	    // identifier are indexed by it for isIdentificadorPOSIntegradoLicenciado.
	    if(!Util.stringNullOrEmpty(licenca.getIdentificadorLicenca())){
            addIdentificadorLicenca(dadosLicenca, licenca);
        }

	}

	// After the loop, the first product key whose prefix starts with text from XorStringDecoderB
	// drives DadosLicencaUniplusShop. When several keys match, the map's iteration order decides
	// which one comes first.
	if (!Util.mapNullOrEmpty(dadosLicenca.getMapLicencas())) {
	    Optional<ProdutoLicenca> optionalProdutoUniplusShop = dadosLicenca.getMapLicencas().keySet().stream()
			.filter(produtoLicenca -> produtoLicenca.getPrefixo().startsWith(XorStringDecoderB.decryptWithFixedKey("")))
			.findFirst();
	    if (optionalProdutoUniplusShop.isPresent()) {
		DadosLicencaUniplusShop dadosLicencaUniplusShop = new DadosLicencaUniplusShop();
		// Element 1 of the property list is cast to Integer, so the list needs at least two
		// entries and an Integer at index 1.
		dadosLicencaUniplusShop.setQuantidadeProdutos(
				(Integer) optionalProdutoUniplusShop.get().getInterfacePropriedadeLicenca().getPropriedade().get(1));

		dadosLicencaUniplusShop.setPropriedades(optionalProdutoUniplusShop.get().getInterfacePropriedadeLicenca().getPropriedade());

		// The CNPJs come from every loaded licence whose activation key starts with either of two
		// prefixes, not only from the matched product. Each licence needs a non-null activation
		// key here.
		dadosLicencaUniplusShop.setCnpjsLiberados(dadosLicenca.getLicencas().stream()
							      .filter(licenca -> licenca.getChaveAtivacao().startsWith(XorStringDecoderB.decryptWithFixedKey(""))
									      || licenca.getChaveAtivacao().startsWith(XorStringDecoderB.decryptWithFixedKey("")))
							      .map(Licenca::getCnpj)
							      .collect(Collectors.toList()));
		dadosLicenca.setDadosLicencaUniplusShop(dadosLicencaUniplusShop);
	    }
	}

	// Demo mode is set when the user count is still 0 or the principal licence carries a demo
	// CNPJ. Demo then makes isOs and isMultiFilial return true and turns on
	// validarQuantidadeDeRegistrosEmDemostracao.
	if (dadosLicenca.getNumeroUsuariosLicenca() == 0 || LicencaCommonRN.getInstance().isLicencaComCNPJDemonstracao(getInstance().getLicencaPrincipal())) {
	    dadosLicenca.setDemonstracao(true);
	    if (UnicoSistema.isWeb()) {
		getSistema().setPlus(true);
	    }

	    String restaurante = ConfiguracaoPdvCommonRN.getInstance().buscarConfiguracaoRestaurante();
	    if (restaurante != null && restaurante.equals("")) {
		// GOURMET is mapped with a null licence. Since the checks here use containsKey, isGourmet
		// becomes true without any licence object, and callers that read the value get null.
		dadosLicenca.getMapLicencas().put(ProdutoLicenca.GOURMET, null);
	    }
	} else {
	    if (UnicoSistema.isWeb()) {
		// Outside demo mode on the web, the GNIO flag follows the principal licence's product, so
		// a principal licence must exist at this point.
		getSistema().setGnio(getLicencaPrincipal().getProdutoLicenca() == ProdutoLicenca.GNIO);
	    }
	}

	// Drops module results derived from the old data so that ModuloManager works from this load.
	ModuloManager.getInstance().limparCache();
    }

    /**
     * On the web each context has its own data, so licences loaded by one context do not show in
     * another. With liberarTodosAsLicencas set, every read returns a new empty object, so writes
     * through the setters below are discarded.
     */
    public DadosLicenca getDadosLicenca() {
	if (UnicoSistema.isWeb()) {
	    if (liberarTodosAsLicencas) {
		return new DadosLicenca();
	    }
	    return Contexto.getInstance().getDadosLicenca();
	} else {
	    return dadosLicenca;
	}
    }

    /**
     * Uses the same web/desktop split as getDadosLicenca, but without the liberarTodosAsLicencas
     * shortcut.
     */
    public Sistema_2 getSistema() {
	if (UnicoSistema.isWeb()) {
	    return Contexto.getInstance().getSistema();
	} else {
	    return sistema;
	}
    }

    /**
     * True only when UNIPLUS_START was mapped earlier in the current load and this licence is the
     * old user increment.
     */
    private boolean isNumeroUsuarioStartAlternativa(DadosLicenca dados, Licenca licenca) {
	if (dados.getMapLicencas().containsKey(ProdutoLicenca.UNIPLUS_START) &&
		ProdutoLicenca.INCREMENTO_USUARIO_ANTIGO.equals(licenca.getProdutoLicenca())) {
	    return true;
	}
	return false;
    }

    /**
     * Reads the value left by the last load: the 9999 set by bundles plus any IncrementoTBPR
     * additions made after it.
     */
    public int getNumeroUsuariosTabelaPreco() {

	return getDadosLicenca().getNumeroUsuariosTabelaPreco();

    }

    /**
     * Keys the entry by the licence's own CNPJ.
     */
    private void addLicencaCNPJ(DadosLicenca dados, ProdutoLicenca produtoLicenca, Licenca licenca) {
	addLicencaCNPJ(dados, produtoLicenca, licenca, licenca.getCnpj());
    }

    /**
     * A two-level map from product to CNPJ to licence, with the inner map created on first use. A
     * second licence for the same product and CNPJ replaces the first.
     */
    private void addLicencaCNPJ(DadosLicenca dados, ProdutoLicenca produtoLicenca, Licenca licenca, String cnpj) {
	if (!dados.getMapCNPJLicencas().containsKey(produtoLicenca)) {
	    dados.getMapCNPJLicencas().put(produtoLicenca, new HashMap<String, Licenca>());
	}
	dados.getMapCNPJLicencas().get(produtoLicenca).put(cnpj, licenca);
    }

    /**
     * Unlike the CNPJ map, this keeps every licence in insertion order, duplicates included.
     */
    private void addLicencaIncremento(DadosLicenca dados, ProdutoLicenca produtoLicenca, Licenca licenca) {
	if (!dados.getMapLicencasIncremento().containsKey(produtoLicenca)) {
	    dados.getMapLicencasIncremento().put(produtoLicenca, new ArrayList<>());
	}
	dados.getMapLicencasIncremento().get(produtoLicenca).add(licenca);
    }

    public Familia getFamilia() {
	return getFamilia(getDadosLicenca());
    }

    /**
     * On a web system whose Sistema_2 is not yet initialized, the family comes from the licences.
     * With no licences it is PLUS. Otherwise it is the family of the first licence with a base
     * product, replaced by PLUS_START if any licence is an upgrade. With no base licence it falls
     * through to the flag checks, and each licence's product must be non-null.
     */
    private Familia getFamilia(DadosLicenca dados) {
	if (UnicoSistema.isWeb() && !getSistema().isInicializado()) {
	    if (Util.listNullOrEmpty(dados.getLicencas())) {
		return Familia.PLUS;
	    }

	    Optional<Licenca> findFirst = dados.getLicencas().stream().filter(l -> l.getProdutoLicenca().isBase()).findFirst();
	    if (findFirst.isPresent()) {

		Familia familia = findFirst.get().getFamilia();
		if (dados.getLicencas().stream().anyMatch(l -> l.getProdutoLicenca().isUpgrade())) {
		    familia = Familia.PLUS_START;
		}

		return familia;
	    }
	}

	// The flags are checked in priority order. PLUS_START wins over PLUS because a start system
	// has both flags set.
	if (isPlusStart(dados) || getSistema().isPlusStart()) {
	    return Familia.PLUS_START;
	} else if (getSistema().isPlus()) {
	    return Familia.PLUS;
	} else if (getSistema().isGnio()) {
	    return Familia.GNIO;
	} else if (isStart(dados)) {
	    return Familia.START;
	}
	return Familia.MANAGER;
    }

    /**
     * Blocks removal only when more than one licence is installed and the key resolves to a
     * product; a sole licence or an unknown key passes.
     */
    public void verificaSePermiteDesinstalarLicenca(String uniqueKey) throws UnicoMensagemUsuarioException {
	ProdutoLicenca produto = ProdutoLicencaRN.getInstance().getProduto(uniqueKey);

	if ((getDadosLicenca().getLicencas().size() > 1) && produto != null) {
	    if (produto.isBase()) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(produto.getDescricao())
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.toString());
	    } else if (produto.equals(ProdutoLicenca.INCREMENTO_FILIAL)) {
		Licenca licencaPrincipal = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
		// The number of filiais to remove is the digits of the key before the first separator from
		// XorStringDecoderB. The key must contain that separator, or substring receives -1 and
		// throws.
		int filiaisParaSeremRemovidas = Util.string2int(Util.apenasNumeros(uniqueKey.substring(0, uniqueKey.indexOf(XorStringDecoderB.decryptWithFixedKey("")))));

		// Example: with 5 filiais permitted, removing 3 leaves 2, but a principal licence with 2
		// enterprises needs 3, so this throws and the message reports 5 − 3 − 1 = 1.
		if (getQuantidadeFiliaisPermitidas() - filiaisParaSeremRemovidas < licencaPrincipal.getEnterprises().size() + 1) {
		    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							    new StringBuilder()
									    .append(XorStringDecoderB.decryptWithFixedKey(""))
									    .append(getQuantidadeFiliaisPermitidas() - filiaisParaSeremRemovidas - 1)
									    .append(XorStringDecoderB.decryptWithFixedKey(""))
									    .toString());
		}
	    }
	}

    }

    /**
     * Runs only in demo mode and stops at the first limit exceeded. It checks, in order: filiais,
     * products, services, entity roles, entry invoices, exit invoices and financial records.
     */
    public void validarQuantidadeDeRegistrosEmDemostracao() throws UnicoMensagemUsuarioException {
	if (isDemonstracao()) {
	    int quantidadeFiliais = FilialCommonRN.getInstance().buscarLista().size();
	    // More than one filial fails. Exactly 150 products or 10 services still pass, and one more
	    // fails.
	    if (quantidadeFiliais > 1) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
	    }
	    int quantidadeProdutos = ProdutoCommonRN.getInstance().getQuantidadeProdutos();
	    if (quantidadeProdutos > NUMERO_REGISTROS_DEMOSTRACAO_PRODUTO) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
	    }
	    int quantidadeServicos = ProdutoCommonRN.getInstance().getQuantidadeServicos();
	    if (quantidadeServicos > NUMERO_REGISTROS_DEMOSTRACAO) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
	    }
	    // An entity counts once for each role whose Number field is above 0, so one record can
	    // count as both client and supplier. Each running count is handed to
	    // verificaRegistrosCount as it grows, and the role fields must be non-null because
	    // intValue is called on them.
	    List<Entidade> buscarLista = EntidadeCommonRN.getInstance().buscarLista();
	    if (buscarLista != null && buscarLista.size() > 0) {
		int qntPessoaCliente = 0;
		int qntPessoaFornecedor = 0;
		int qntPessoaFabricante = 0;
		int qntPessoaComprador = 0;
		int qntPessoaTecnico = 0;
		int qntPessoaTransportadora = 0;

		for (Entidade entidade : buscarLista) {
		    if (entidade.getCliente().intValue() > 0) {
			qntPessoaCliente += 1;
			verificaRegistrosCount(qntPessoaCliente, NUMERO_REGISTROS_DEMOSTRACAO_CLIENTE);
		    }
		    if (entidade.getFornecedor().intValue() > 0) {
			qntPessoaFornecedor += 1;
			verificaRegistrosCount(qntPessoaFornecedor, NUMERO_REGISTROS_DEMOSTRACAO);
		    }
		    if (entidade.getFabricante().intValue() > 0) {
			qntPessoaFabricante += 1;
			verificaRegistrosCount(qntPessoaFabricante, NUMERO_REGISTROS_DEMOSTRACAO);
		    }
		    if (entidade.getComprador().intValue() > 0) {
			qntPessoaComprador += 1;
			verificaRegistrosCount(qntPessoaComprador, NUMERO_REGISTROS_DEMOSTRACAO);
		    }
		    if (entidade.getTecnico().intValue() > 0) {
			qntPessoaTecnico += 1;
			verificaRegistrosCount(qntPessoaTecnico, NUMERO_REGISTROS_DEMOSTRACAO);
		    }
		    if (entidade.getTransportadora().intValue() > 0) {
			qntPessoaTransportadora += 1;
			verificaRegistrosCount(qntPessoaTransportadora, NUMERO_REGISTROS_DEMOSTRACAO);
		    }
		}
	    }
	    List<?> buscarListaNotaFiscalEntrada = NotaFiscalCommonRN.getInstance().buscarListaNotaFiscalEntrada();
	    if (buscarListaNotaFiscalEntrada.size() > NUMERO_REGISTROS_DEMOSTRACAO) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
	    }
	    List<?> buscarListaNotaFiscalSaida = NotaFiscalCommonRN.getInstance().buscarListaNotaFiscalSaida();
	    if (buscarListaNotaFiscalSaida.size() > NUMERO_REGISTROS_DEMOSTRACAO) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
	    }
	    List<?> buscarLista2 = FinanceiroDadoCommonRN.getInstance().buscarLista();
	    // Financial records are allowed up to 100, a literal not taken from the constants above.
	    if (buscarLista2.size() > 100) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
	    }
	}
    }

    /**
     * Checks only products present in the licence map, and reports each filial CNPJ missing from
     * the product's per-CNPJ map. A product mapped by key but never by CNPJ gives a null map here,
     * which the filter then dereferences.
     */
    public void validarTodasAsFiliaisPossuemLicenca(ProdutoLicenca produtoLicenca) throws UnicoMensagemUsuarioException {

	if (contemLicenca(produtoLicenca)) {

	    Map<String, Licenca> mapCnpjPorProdutoLicenca = getMapCnpjPorProdutoLicenca(produtoLicenca);
	    List<String> mensagem = FilialRN.getInstance().buscarLista().stream().map(f -> f.getCnpj()).filter(cnpj -> !mapCnpjPorProdutoLicenca.containsKey(cnpj)).collect(Collectors.toList());
	    if (!Util.listNullOrEmpty(mensagem)) {
		String qntDiferenca = "";
		// With more than 5 missing, only the first 5 are listed and extra text from
		// XorStringDecoderB is appended. Exactly one missing selects the single-filial wording.
		if (mensagem.size() > 5) {
		    mensagem = mensagem.subList(0, 5);
		    qntDiferenca = XorStringDecoderB.decryptWithFixedKey("");
		}

		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							mensagem.size() == 1 ?
										new StringBuilder()
												.append(XorStringDecoderB.decryptWithFixedKey(""))
												.append(mensagem.get(0))
												.append(XorStringDecoderB.decryptWithFixedKey(""))
												.append(produtoLicenca.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""))
												.toString()
										: new StringBuilder()
										.append(XorStringDecoderB.decryptWithFixedKey(""))
										.append(produtoLicenca.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""))
										.append(String.join("\n", mensagem)).append(qntDiferenca)
										.append(XorStringDecoderB.decryptWithFixedKey(""))
										.toString());
	    }
	}
    }

    /**
     * Same check as validarTodasAsFiliaisPossuemLicenca, but over the filiais passed in rather
     * than all stored ones.
     */
    public void validarLicencaPorFilial(ProdutoLicenca produtoLicenca, List<Filial> listaFiliais) throws UnicoMensagemUsuarioException {

	if (possuiLicenca(produtoLicenca)) {

	    Map<String, Licenca> mapCnpjPorProdutoLicenca = getMapCnpjPorProdutoLicenca(produtoLicenca);
	    List<String> mensagem = listaFiliais.stream().map(f -> f.getCnpj()).filter(cnpj -> !mapCnpjPorProdutoLicenca.containsKey(cnpj)).collect(Collectors.toList());
	    if (!Util.listNullOrEmpty(mensagem)) {
		String qntDiferenca = "";
		if (mensagem.size() > 5) {
		    mensagem = mensagem.subList(0, 5);
		    qntDiferenca = XorStringDecoderB.decryptWithFixedKey("");
		}

		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							mensagem.size() == 1 ?
										new StringBuilder()
												.append(XorStringDecoderB.decryptWithFixedKey(""))
												.append(mensagem.get(0))
												.append(XorStringDecoderB.decryptWithFixedKey(""))
												.append(produtoLicenca.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""))
												.toString()
										: new StringBuilder()
										.append(XorStringDecoderB.decryptWithFixedKey(""))
										.append(produtoLicenca.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""))
										.append(String.join("\n", mensagem)).append(qntDiferenca)
										.append(XorStringDecoderB.decryptWithFixedKey(""))
										.toString());
	    }
	}
    }

    /**
     * Releases a menu when any listed product passes its check; the first product that passes
     * returns true.
     */
    public boolean liberarMenu(Sessao sessao, List<ProdutoLicenca> listaProdutoLicenca) {

	// With this flag set, any menu check throws UnicoException on the desktop and releases every
	// menu on the web.
	if (liberarTodosAsLicencas) {
	    if (!UnicoSistema.isWeb()) {
		throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
	    }
	    return true;
	}

	Familia familia = getFamilia();
	if (getDadosLicenca().getMapLicencas().isEmpty()) {
	    for (ProdutoLicenca produtoLicenca : listaProdutoLicenca) {
		// Sem licencas carregadas: libera os menus da familia atual
		if (produtoLicenca.isPertenceNaFamilia(familia)) {
		    return true;
		}

		// Libera os menus de familias com id menor que o da familia atual
		for (Familia familiaProduto : produtoLicenca.getFamilia()) {
		    if (familiaProduto.getId() < familia.getId()) {
			return true;
		    }
		}
	    }
	}

	if (listaProdutoLicenca.size() == 1 && listaProdutoLicenca.get(0).equals(ProdutoLicenca.TODOS)) {
	    return true;
	}

	for (ProdutoLicenca produtoLicenca : listaProdutoLicenca) {

	    // Per-filial products are checked against the session's filial CNPJ, taken from the
	    // session's filial or looked up by its id. A null or zero id leaves no CNPJ, so the
	    // product does not release. Without a session, these products fall through to the plain
	    // key check.
	    if (sessao != null && produtoLicenca.isPerguntaFilial()) {
		String cnpjFilial = null;
		if (sessao.isContemFilial()) {
		    cnpjFilial = sessao.getFilial().getCnpj();
		} else {
		    if (!Util.longNullOuZero(sessao.getIdFilial())) {
			cnpjFilial = (String) FilialCommonRN.getInstance().buscarValorPorID(sessao.getIdFilial(), XorStringDecoderB.decryptWithFixedKey(""));
		    }
		}

		if (cnpjFilial != null && contemLicencaPorCNPJ(produtoLicenca, cnpjFilial)) {
		    return true;
		}
	    } else if (getDadosLicenca().getMapLicencas().containsKey(produtoLicenca)) {
		return true;
	    }
	}

	return false;
    }

    /**
     * Without a session, per-filial products are checked by key only.
     */
    public boolean liberarMenu(List<ProdutoLicenca> listaProdutoLicenca) {
	return liberarMenu(null, listaProdutoLicenca);
    }

    /**
     * Writes through getDadosLicenca, so on the web it changes the current context's data.
     */
    public void setDemonstracao(boolean demonstracao) {
	getDadosLicenca().setDemonstracao(demonstracao);
    }

    public void setNumeroUsuariosLicenca(int numeroUsuariosLicenca) {
	getDadosLicenca().setNumeroUsuariosLicenca(numeroUsuariosLicenca);
    }

    /**
     * Reads the principal licence from LicencaCommonRN on every call rather than from the loaded
     * data; callers in this class check the result for null.
     */
    public Licenca getLicencaPrincipal() {
	return LicencaCommonRN.getInstance().buscarLicencaPrincipal();
    }

    private void verificaRegistrosCount(int count, int valorDemostracao) throws UnicoMensagemUsuarioException {
	if (Util.verificaRegistrosCount(count, valorDemostracao)) {

	}
    }

    /**
     * Returns null when no licence of that product was keyed by CNPJ; contemLicencaPorCNPJ and the
     * Util.mapNullOrEmpty callers handle that case.
     */
    public Map<String, Licenca> getMapCnpjPorProdutoLicenca(ProdutoLicenca produtoLicenca) {
	return getDadosLicenca().getMapCNPJLicencas().get(produtoLicenca);
    }

    public boolean contemLicencaPorCNPJ(ProdutoLicenca produtoLicenca, String cnpj) {
	Map<String, Licenca> map = getMapCnpjPorProdutoLicenca(produtoLicenca);
	if (map != null) {
	    return map.containsKey(cnpj);
	}
	return false;
    }

    /**
     * A CNPJ matches when it starts with the part of an increment licence's activation key before
     * a separator from XorStringDecoderB. Every key in the list must contain the separator, and a
     * null cnpj throws.
     */
    public boolean contemLicencaIncremento(ProdutoLicenca produtoLicenca, String cnpj) {
	List<Licenca> lista = getDadosLicenca().getMapLicencasIncremento().get(produtoLicenca);

	if (lista != null) {
	    for (Licenca l : lista) {
		if (cnpj.startsWith(
			l.getChaveAtivacao().substring(0, l.getChaveAtivacao().indexOf(XorStringDecoderB.decryptWithFixedKey(""))))) {
		    return true;
		}

	    }
	}
	return false;
    }

    public boolean contemLicenca(ProdutoLicenca produtoLicenca) {
	return getDadosLicenca().getMapLicencas().containsKey(produtoLicenca);
    }

    public boolean isDemonstracao() {
	return getDadosLicenca().isDemonstracao();
    }

    public int getNumeroUsuariosLicenca() {
	return getDadosLicenca().getNumeroUsuariosLicenca();
    }

    /**
     * Example: if the server sends 3 mobile users, this returns 3 even when local increments
     * summed to 5; if the server sends 0, it returns 5.
     */
    public int getNumeroUsuariosUnimobile() {

	// Prioriza o valor informado pelo servidor
	if (getDadosLicenca().getNumeroUsuariosUnimobileServidor() > 0) {
	    return getDadosLicenca().getNumeroUsuariosUnimobileServidor();
	} else {
	    return getDadosLicenca().getNumeroUsuariosUnimobile();
	}
    }

    public int getNumeroUsuariosComanda() {

	// Prioriza o valor informado pelo servidor
	if (getDadosLicenca().getNumeroUsuariosComandaServidor() > 0) {
	    return getDadosLicenca().getNumeroUsuariosComandaServidor();
	} else {
	    return getDadosLicenca().getNumeroUsuariosComanda();
	}
    }

    public int getNumeroUsuariosUnimobilePdv() {

	// Prioriza o valor informado pelo servidor
	if (getDadosLicenca().getNumeroUsuariosUnimobilePdvServidor() > 0) {
	    return getDadosLicenca().getNumeroUsuariosUnimobilePdvServidor();
	} else {
	    return getDadosLicenca().getNumeroUsuariosUnimobilePdv();
	}
    }

    public int getQuantidadeFiliais() {
	return getDadosLicenca().getQuantidadeFiliais();
    }

    public int getQuantidadeFiliaisPermitidas() {
	return getDadosLicenca().getQuantidadeFiliaisPermitidas();
    }

    public boolean isStart() {
	return isStart(getDadosLicenca());
    }

    /**
     * True for START without PMANAGER. Since PMANAGER is stored under its own key, a manager
     * upgrade turns this off.
     */
    public boolean isStart(DadosLicenca dados) {
	return dados.getMapLicencas().containsKey(ProdutoLicenca.START)
			&& !dados.getMapLicencas().containsKey(ProdutoLicenca.PMANAGER);
    }

    /**
     * Demo mode counts as multi-filial whatever the filial count is.
     */
    public boolean isMultiFilial() {
	return (getDadosLicenca().getQuantidadeFiliais() > 1 || getDadosLicenca().isDemonstracao());
    }

    /**
     * Demo mode enables OS features without a licence.
     */
    public boolean isOs() {
	if (isDemonstracao()) {
	    return true;
	}

	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.OS);
    }

    /**
     * Multi-CNPJ needs at least one CNPJ entry, while the enterprise products need only a key.
     */
    public boolean isEnterprise() {
	if (!Util.mapNullOrEmpty(getMapCnpjPorProdutoLicenca(ProdutoLicenca.MULTICNPJ))
			|| getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.ENTERPRISE)
			|| getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.ENTERPRISE_PLUS)
			|| getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.ENTERPRISE_GNIO)) {
	    return true;
	}
	return false;
    }

    public List<Licenca> getLicencas() {
	return getDadosLicenca().getLicencas();
    }

    public boolean isPlusStart() {
	return isPlusStart(getDadosLicenca());
    }

    /**
     * True only for start editions, which map UNIPLUS_START but not UNIPLUS. GOURMET, SERVICE,
     * STORE, MARKET and SUPER_MARKET, and the PPLUS, PGOURMET, PSERVICE, PSTORE and PMARKET
     * upgrades, all map UNIPLUS and turn this off.
     */
    private boolean isPlusStart(DadosLicenca dados) {
	return !dados.getMapLicencas().containsKey(ProdutoLicenca.UNIPLUS) && dados.getMapLicencas().containsKey(ProdutoLicenca.UNIPLUS_START);
    }

    public boolean isPlus() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.UNIPLUS);
    }

    public boolean isGnio() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.GNIO);
    }

    public boolean isManager() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.MANAGER);
    }

    public boolean isGourmetOuStart() {
        return isGourmet() || isGourmetStart();
    }

    /**
     * Any one of four keys is enough, including the null-valued GOURMET entry that demo mode can
     * add.
     */
    public boolean isGourmet() {
        return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.GOURMET) ||
                        getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.EVLARIX) ||
                            getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.EVLARIX2) ||
                                getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.UNICHEFPLUS);
    }

    public boolean isGourmetStart() {
        return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.GOURMET_START);
    }

    public boolean isMEI(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.MEI, cnpj);
    }

    public int getQuantidadeLicencasEnterprise() {
	return getDadosLicenca().getQuantidadeLicencasEnterprise();
    }

    public void setQuantidadeFiliais(int quantidadeFiliais) {
	getDadosLicenca().setQuantidadeFiliais(quantidadeFiliais);
    }

    public boolean isMultiCNPJ() {
	if (!Util.mapNullOrEmpty(getMapCnpjPorProdutoLicenca(ProdutoLicenca.MULTICNPJ))) {
	    return true;
	}
	return false;
    }

    public boolean isUniMobileVendas() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.UNIMOB);
    }

    public boolean isUniMobileComanda() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.COMANDA);
    }

    public boolean isUniMobilePDV() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.MOBPDV);
    }

    /**
     * Either the boleto key or the online banking key enables it.
     */
    public boolean isBoleto() {
	return contemLicenca(ProdutoLicenca.BOLETO) || contemLicenca(ProdutoLicenca.BANCO_ONLINE);
    }

    public boolean isProgramacaoReajustePreco() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.PROG_REAJUSTE_PRECO);
    }

    public boolean isUnicoECommerce() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.ECOMMERCE);
    }

    public boolean isTefUnico() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.TEF_UNICO);
    }

    public boolean isTefOutros() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.TEF_OUTROS);
    }

    public boolean isTefDiscado() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.TEF_DISCADO);
    }

    public boolean isShipay(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.SHIPAY, cnpj);
    }

    public boolean isPinBank(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.PINBANK, cnpj);
    }

    public boolean isEvdeMex() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.EVDEMEX);
    }

    public boolean isEvdeMexPlus(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.UNIPAFPLUS, cnpj);
    }

    public boolean isIntegracaoDotz(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.INTEGRACAO_DOTZ, cnpj);
    }

    public boolean isIntegracaoGoomer(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.INTEGRACAO_GOOMER, cnpj);
    }

    public boolean isGourmetSelfService(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.GOURMET_SELF_SERVICE, cnpj);
    }

    public boolean isGourmetSelfCheckout(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.GOURMET_SELFCHECKOUT, cnpj);
    }

    public boolean isGourmetSelfCheckout() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.GOURMET_SELFCHECKOUT);
    }

    public boolean isIntegracaoAnotaAI(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.INTEGRACAO_ANOTA_AI, cnpj);
    }

    public boolean isNfeGestao(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.NFE_GESTAO, cnpj);
    }

    public boolean isNfeGestao() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.NFE_GESTAO);
    }

    public boolean possuiLicencaGestaoCustoPrecoPlus() {
	return contemLicenca(ProdutoLicenca.GESTAO_CUSTO_PRECO_PLUS);
    }

    public boolean possuiLicenca(ProdutoLicenca produtoLicenca) {
	return contemLicenca(produtoLicenca);
    }

    /**
     * Needs both per-CNPJ licences for the same CNPJ.
     */
    public boolean possuiLicencaCotacaoOnline(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.COTACAO_ONLINE, cnpj) && contemLicencaPorCNPJ(ProdutoLicenca.GESTAO_COMPRAS, cnpj);
    }

    public boolean possuiLicencaConciliacaoRecebimento(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.CONCIFLEX, cnpj);
    }

    public boolean temLicencaEvdeMexPlus() {
	if (!Util.mapNullOrEmpty(getMapCnpjPorProdutoLicenca(ProdutoLicenca.UNIPAFPLUS))) {
	    return true;
	}
	return false;
    }

    public boolean isUniPdv() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.UNIPDV);
    }

    public boolean isUniPdvPlus(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.UNIPDVPLUS, cnpj);
    }

    public boolean isCartaoFidelidade() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.CARTAO_FIDELIDADE);
    }

    /**
     * Either key is enough.
     */
    public boolean isCompras() {
	return (getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.GESTAO_COMPRAS)
			|| getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.COTACAO));
    }

    /** Esta instalação é o concentrador (base central) da sincronização: o módulo Concentrador está ativo pela licença. */
    public boolean isConcentrador() {
	return ModuloManager.getInstance().isAtivo(Modulo.CONCENTRADOR);
    }

    public boolean isFranquia() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.FRANQUIA);
    }

    public boolean isFranqueado() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.FRANQUEADO);
    }

    public boolean isSms() {
	return (getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.SMS3VTEL)
			|| getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.SMS));
    }

    public boolean isControleLote() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.CONTROLE_LOTE);
    }

    public boolean isOperacaoFiscal() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.OPFISCAL);
    }

    public boolean isReclassificacao() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.RECLASSIFICACAO);
    }

    public boolean isContrato() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.CONTRATO);
    }

    public boolean isEmuladorEcf() {
        return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.EMULADOR_ECF);
    }

    public boolean isSped() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.SPED);
    }

    /**
     * Checks the same key as isGnio.
     */
    public boolean isErp() {
        return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.GNIO);
    }

    public boolean isSpedPisCofins() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.SPED_PISCOFINS);
    }

    public boolean isRegistroProducao() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.PRODUCAO);
    }

    public boolean isOrdemProducao(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.ORDEMDEPRODUCAO, cnpj);
    }

    public boolean isSpedContribuicoes() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.SPED_CONTRIBUICOES);
    }

    public boolean isExpedicao() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.EXPEDICAO);
    }

    public boolean isNfse() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.NF_SERVICO);
    }

    public boolean isGestaoCompras() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.GESTAO_COMPRAS);
    }

    public boolean isCrm() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.CRM);
    }

    public boolean isCte() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.CTE);
    }

    public boolean isMdfe() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.MDFE);
    }

    public boolean isUninfce() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.UNINFCE);
    }

    public boolean isUniNfcePlus(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.UNINFCEPLUS, cnpj);
    }

    public boolean isUniSatPlus(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.UNISATPLUS, cnpj);
    }

    public boolean isImportacaoDI(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.IMPORTACAO_DI, cnpj);
    }

    public boolean temLicencaUniSatPlus() {
	if (!Util.mapNullOrEmpty(getMapCnpjPorProdutoLicenca(ProdutoLicenca.UNISATPLUS))) {
	    return true;
	}
	return false;
    }

    public boolean temLicencaUniNfcePlus() {
	if (!Util.mapNullOrEmpty(getMapCnpjPorProdutoLicenca(ProdutoLicenca.UNINFCEPLUS))) {
	    return true;
	}
	return false;
    }

    public boolean temLicencaCockpit() {
        return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.COCKPIT);
    }

    public int getNumeroUsuariosServidor() {
	return getDadosLicenca().getNumeroUsuariosServidor();
    }

    public void setNumeroUsuariosServidor(int numeroUsuariosServidor) {
	getDadosLicenca().setNumeroUsuariosServidor(numeroUsuariosServidor);
    }

    /**
     * Uses the server count if it is above 0, otherwise the licence count, then adds today's
     * temporary users. Example: server 0 and licence 5 with 2 temporary users today gives 7; with
     * server 8 it gives 10.
     */
    public int getNumeroTotalUsuariosPermitidos() {
	int numeroTotalUsuariosPermitidos = getDadosLicenca().getNumeroUsuariosServidor() > 0 ? getDadosLicenca().getNumeroUsuariosServidor() : getDadosLicenca().getNumeroUsuariosLicenca();
	Licenca licencaPrincipal = getLicencaPrincipal();
	if (licencaPrincipal != null) {
	    // Today's entry is found only by key equality with the value DataHoraFactory.getData()
	    // returns.
	    Integer integer = licencaPrincipal.getListaQuantidadeUsuarioTemporarios().get(DataHoraFactory.getData());
	    if (integer == null) {
		integer = 0;
	    }
	    numeroTotalUsuariosPermitidos += integer;
	}
	return numeroTotalUsuariosPermitidos;
    }

    /**
     * Subtracts today's rented PDVs unless the principal licence is local. Example: 7 permitted
     * minus 2 PDVs gives 5.
     */
    public int getNumeroUsuariosSistema() {
	int numeroTotalUsuariosPermitidos = getNumeroTotalUsuariosPermitidos();
	Licenca licenca = getLicencaPrincipal();

	if (licenca != null && !isLicencaLocal(licenca.getChaveAtivacao())) {
	    List<LocacaoPDV> locacaoPDVList = licenca.getListaLocacaoPDV().get(DataHoraFactory.getData());
	    if (locacaoPDVList != null) {
		numeroTotalUsuariosPermitidos -= locacaoPDVList.size();
	    }
	}
	return numeroTotalUsuariosPermitidos;
    }

    /**
     * Admits a PDV into today's rental list. It returns false only when the PDV is new for today
     * and no seat is free.
     */
    public boolean verificaEAloca(LocacaoPDV locacaoPDV, Sessao sessao) throws UnicoMensagemUsuarioException {
	// Loads once on the first call of this singleton, even if a load already happened elsewhere;
	// after that it uses whatever data is current.
	if (carregarPrimeiroAcesso) {
	    carregarLicencas();
	    carregarPrimeiroAcesso = false;
	}
	Licenca licenca = getLicencaPrincipal();
	if (licenca != null) {
	    if (isLicencaLocal(licenca.getChaveAtivacao())) {
		return true;
	    }

	    // getOrDefault gives a fresh empty list when today has no entry; that list is stored only
	    // if an allocation is made below.
	    List<LocacaoPDV> locacaoPDVList = licenca.getListaLocacaoPDV().getOrDefault(DataHoraFactory.getData(), new ArrayList<>());
	    boolean match;

	    // With a serial number, any rental today with the same serial counts as a match, falling
	    // back to equals; without a serial number, only equals is used.
	    if (!Util.stringNullOrEmpty(locacaoPDV.getNumeroSerie())) {
		match = locacaoPDVList.stream().anyMatch(item -> item.getNumeroSerie() != null && item.getNumeroSerie().equals(locacaoPDV.getNumeroSerie()));

		if (!match) {
		    match = locacaoPDVList.contains(locacaoPDV);
		}
	    } else {
		match = locacaoPDVList.contains(locacaoPDV);
	    }

	    if (!match) {
		// Free seats are the system users minus the active connections. For example, 5 − 4 = 1
		// allows the allocation, and 5 − 5 = 0 refuses it.
		int disponivel = getNumeroUsuariosSistema() - ControleConexoes.getInstance().getNumeroUsuariosAtivos(ConnectionSql.getConnection());
		if (disponivel > 0) {
		    // clear drops the rentals for every date. Today's list was fetched before the clear,
		    // so it is put back with the new entry, and only today's rentals are then persisted by
		    // gravar.
		    licenca.getListaLocacaoPDV().clear();
		    locacaoPDV.setInicio(DataHoraFactory.getDataHora());
		    locacaoPDVList.add(locacaoPDV);
		    licenca.getListaLocacaoPDV().put(DataHoraFactory.getData(), locacaoPDVList);
		    LicencaCommonRN.getInstance().gravar(1, licenca, sessao);
		} else {
		    return false;
		}
	    }
	}
	// No principal licence, a local licence, or an existing match all return true with nothing
	// written.
	return true;
    }

    /**
     * Splits the key on a separator from XorStringDecoderB, which split treats as a regex, and
     * counts the key as local when parts 1 and 2 both parse to 0. The key then needs at least
     * three parts, numeric in those positions, or it throws; keys without the separator are not
     * local.
     */
    public boolean isLicencaLocal(String chaveAtivacao) {
	if (!Util.stringNullOrEmpty(chaveAtivacao) && chaveAtivacao.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
	    String[] aux = chaveAtivacao.split(XorStringDecoderB.decryptWithFixedKey(""));
	    chaveAtivacao = aux[1];
	    String licencaLocal = aux[2];
	    return (Integer.parseInt(chaveAtivacao) == 0 && Integer.parseInt(licencaLocal) == 0);
	}
	return false;
    }

    /**
     * Always reloads and returns the instance field, not the per-context data that getDadosLicenca
     * reads on the web.
     */
    public DadosLicenca getDadosLicencaWEB() {
	carregarLicencas();
	return dadosLicenca;
    }

    public boolean temLicencaScanntech() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.SCANNTECH);
    }

    /**
     * Affects what getDadosLicenca returns on the web and how liberarMenu decides.
     */
    @Deprecated
    public void setLiberarTodosAsLicencas(boolean liberarTodosAsLicencas) {
	this.liberarTodosAsLicencas = liberarTodosAsLicencas;
    }

    @Deprecated
    public boolean isLiberarTodosAsLicencas() {
	return liberarTodosAsLicencas;
    }

    /**
     * True with a global NFC-e licence, or with a per-CNPJ NFC-e or SAT licence for the filial's
     * CNPJ.
     */
    public boolean isNfce(Filial filial) {
	return isUninfce() || isUniNfcePlus(filial.getCnpj()) || isUniSatPlus(filial.getCnpj());
    }

    public void setSimulacao() {
	this.simulacao = true;
    }

    public boolean isSimulacao() {
	return simulacao;
    }

    public boolean isPdvOffline() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.PDV_OFFLINE);
    }

    /**
     * Returns a boxed Boolean, autoboxed from the primitive result, so it is never null.
     */
    public Boolean isIntegracaoAbrahao(String cnpj) {
	return contemLicencaPorCNPJ(ProdutoLicenca.INTEGRACAO_ABRAHAO, cnpj);
    }

    public boolean isIntegracaoAbrahao() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.INTEGRACAO_ABRAHAO);
    }

    public boolean isMonitoramentoPdv() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.MONITORAMENTO_PDV);
    }

    public boolean isUniMobilePOSIntegrado() {
	return getDadosLicenca().getMapLicencas().containsKey(ProdutoLicenca.POS_INTEGRADO);
    }

    /**
     * Keys come from the licence identifiers indexed in carregarLicencas and must match the string
     * exactly.
     */
    public boolean isIdentificadorPOSIntegradoLicenciado(String identificador) {
	return getDadosLicenca().getMapIdentificadorLicencas().containsKey(identificador);
    }

    /**
     * Ignores a null licence or a blank identifier; a later licence with the same identifier
     * replaces the earlier one.
     */
    private void addIdentificadorLicenca(DadosLicenca dados, Licenca licenca) {
	if(licenca != null && !Util.stringNullOrEmpty(licenca.getIdentificadorLicenca())){
	    dados.getMapIdentificadorLicencas().put(licenca.getIdentificadorLicenca(),licenca);
	}
    }
}
