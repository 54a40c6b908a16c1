/*
 * Pulls card sales, payments and the reconciler's own operator, brand and product lists from its
 * web service, and stores each sale as a ConciliacaoRecebimento. The constructor loads the branch
 * configuration and proxy from the session. Every service call first passes through
 * getConfiguracaoValidada, which requires a session branch with the reconciliation license and a
 * token, and then through getLista, which performs the authenticated GET. sincronizar resolves the
 * date window, refreshes operators and brands, fetches payments before sales and pairs them by the
 * reconciler's receivable id. It hands each pair to processarJsonVendaPagamento, which fills the
 * record, links and may settle the system's financial document, and sets the status. Products live
 * only in a static cache that all instances share, keyed by token.
 */
package br.telnerio.commons.core.conciliacaorecebimento;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorLocal;
import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.core.documentosfiscais.common.pojo.Configuracao;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.JsonWrapped;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.BandeiraConciflex;
import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimento;
import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimentoTipoSincronizacao;
import br.telnerio.commons.domain.pojo.financeiro.OperadoraConciflex;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.enums.FormaPagamentoConciflex;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.enums.TipoBuscaInformacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.pojo.PagamentoConciflex;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.pojo.VendaConciflex;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusFinanceiroConciliacao;
import br.telnerio.commons.modulo.financeiro.regranegocio.BandeiraConciflexRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConciliacaoRecebimentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConfiguracaoConciliadoraRecebimentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.OperadoraConciflexRN;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

/**
 * Integração com o serviço web da conciliadora de recebimentos de cartão: busca as operadoras, as bandeiras e os
 * produtos cadastrados nela, e as vendas e os pagamentos do período, gravados em {@link ConciliacaoRecebimento}
 * junto com o JSON recebido (reprocessado quando o documento financeiro ligado a ele é gravado).
 */
public class IntegracaoConciliacaoRecebimento extends TransmissorLocal implements TransmissorUniRest {

	/**
	 * Applied to every request in getLista through UniRest.setTimeOut.
	 */
	public static final int TIMEOUT_HTTP_SEGUNDOS = 60;

	/** Produtos da conciliadora, pelo token da configuração: não são gravados na base, vêm do serviço. */
	private static final Map<String, List<ItemComboBox<Integer>>> PRODUTOS_CONCILIADORA = new HashMap<>();

	/**
	 * Null when the object is built with the no-argument constructor. getConfiguracaoValidada
	 * checks the license against this field only, never against the session passed to a public
	 * method, so an instance without a session can never reach the service.
	 */
	private final Sessao sessao;
	/**
	 * Loaded once from the session's branch. It is used whenever a method receives a null config,
	 * and it supplies the product cache key.
	 */
	private final ConfiguracaoConciliadoraRecebimento configuracaoConciliadora;

	public IntegracaoConciliacaoRecebimento() throws UnicoMensagemUsuarioException {
		this(null);
	}

	public IntegracaoConciliacaoRecebimento(Sessao sessao) throws UnicoMensagemUsuarioException {
		this.sessao = sessao;
		this.configuracaoConciliadora = sessao != null ? ConfiguracaoConciliadoraRecebimentoRN.getInstance().buscarConfiguracao(sessao) : null;
		// configuracao comes from TransmissorLocal. It always gets a fresh Configuracao, which has
		// a proxy only when a session exists, and getProxy returns that proxy.
		configuracao = new Configuracao();
		if (sessao != null) {
			configuracao.setProxy(Proxy.getProxyPorPropriedades(sessao.getFilial()));
		}
	}

	public Sessao getSessao() {
		return sessao;
	}

	public ConfiguracaoConciliadoraRecebimento getConfiguracaoConciliadora() {
		return configuracaoConciliadora;
	}

	@Override
	public Proxy getProxy() {
		if (getConfiguracao() != null) {
			return getConfiguracao().getProxy();
		}
		return null;
	}

	@Override
	public String getDiretorioLogXml() {
		return XorStringDecoderB.decode("");
	}

	@Override
	public URL getXSDResouce(String xsdPath) {
		return null;
	}

	// ------------------------------------------------------------------ combos

	/** Operadoras (adquirentes) da conciliadora gravadas na base: id do cadastro e descrição. */
	public UnicoComboboxControler<Object> getComboOperadora() throws UnicoMensagemUsuarioException {
		UnicoComboboxControler<Object> controler = new UnicoComboboxControler<>();
		// The leading item with a null id lets the user leave the choice blank; the other two
		// combos open the same way.
		controler.add(new ItemComboBox<Long>(null, ""));
		for (OperadoraConciflex operadora : OperadoraConciflexRN.getInstance().buscarLista()) {
			controler.add(new ItemComboBox<>(operadora.getId(), descricaoItem(operadora.getCodigo(), operadora.getDescricao())));
		}
		return controler;
	}

	/** Bandeiras da conciliadora gravadas na base: id do cadastro e descrição. */
	public UnicoComboboxControler<Object> getComboBandeira() throws UnicoMensagemUsuarioException {
		UnicoComboboxControler<Object> controler = new UnicoComboboxControler<>();
		controler.add(new ItemComboBox<Long>(null, ""));
		for (BandeiraConciflex bandeira : BandeiraConciflexRN.getInstance().buscarLista()) {
			controler.add(new ItemComboBox<>(bandeira.getId(), descricaoItem(bandeira.getCodigo(), bandeira.getDescricao())));
		}
		return controler;
	}

	/** Produtos da conciliadora (código e descrição), buscados no serviço na primeira vez. */
	public UnicoComboboxControler<Object> getComboProduto() throws UnicoMensagemUsuarioException {
		UnicoComboboxControler<Object> controler = new UnicoComboboxControler<>();
		controler.add(new ItemComboBox<Integer>(null, ""));
		List<ItemComboBox<Integer>> produtos;
		// The lock covers only map access, not the service call, so two first calls at the same
		// moment may both fetch and the later put wins. An empty list counts as fetched and is not
		// requested again. Without a token nothing is fetched and only the blank item is returned.
		synchronized (PRODUTOS_CONCILIADORA) {
			produtos = PRODUTOS_CONCILIADORA.get(getChaveCache());
		}
		if (produtos == null && isConfigurada()) {
			// Passing the instance's own configuration makes the stored key the same token that
			// getChaveCache reads back.
			atualizarProdutosConciliadora(sessao, configuracaoConciliadora, true);
			synchronized (PRODUTOS_CONCILIADORA) {
				produtos = PRODUTOS_CONCILIADORA.get(getChaveCache());
			}
		}
		if (produtos != null) {
			for (ItemComboBox<Integer> produto : produtos) {
				controler.add(produto);
			}
		}
		return controler;
	}

	/**
	 * Without a code the description is returned as it is, even when null. With a code, the
	 * description is appended after a fixed separator, or nothing is appended when it is null.
	 */
	private static String descricaoItem(Object codigo, String descricao) {
		if (codigo == null) {
			return descricao;
		}
		return codigo + XorStringDecoderB.decode("") + (descricao != null ? descricao : "");
	}

	// ------------------------------------------------------------------ cadastros da conciliadora

	/**
	 * Busca as operadoras no serviço e grava as novas e as alteradas. Sem forcar, só busca quando ainda não há
	 * nenhuma gravada.
	 */
	public void atualizarOperadoras(Sessao sessao, ConfiguracaoConciliadoraRecebimento config, boolean forcar) throws UnicoMensagemUsuarioException {
		// Without forcar, any stored row stops the call before the service is contacted. With
		// forcar, every remote item is compared by code with the stored rows indexed below.
		List<OperadoraConciflex> gravadas = OperadoraConciflexRN.getInstance().buscarLista();
		if (!forcar && !Util.listNullOrEmpty(gravadas)) {
			return;
		}
		Map<Integer, OperadoraConciflex> porCodigo = new HashMap<>();
		for (OperadoraConciflex operadora : gravadas) {
			if (operadora.getCodigo() != null) {
				porCodigo.put(operadora.getCodigo(), operadora);
			}
		}
		JSONArray itens = getLista(getConfiguracaoValidada(config), XorStringDecoderB.decode(""), null);
		for (int i = 0; i < itens.length(); i++) {
			JSONObject item = itens.optJSONObject(i);
			// Items that are not objects, or that carry no usable code, are skipped.
			Integer codigo = getCodigo(item);
			if (codigo == null) {
				continue;
			}
			String descricao = item.optString(XorStringDecoderB.decode(""), null);
			OperadoraConciflex operadora = porCodigo.get(codigo);
			if (operadora == null) {
				operadora = new OperadoraConciflex();
				operadora.setCodigo(codigo);
				operadora.setDescricao(descricao);
				// The first argument to gravar is 0 for a new row and 1 for an existing one.
				// Putting the new row into the index makes a code repeated in the same response
				// update that row instead of inserting it twice.
				OperadoraConciflexRN.getInstance().gravar(0, operadora, getSessao(sessao));
				porCodigo.put(codigo, operadora);
			} else if (descricao != null && !descricao.equals(operadora.getDescricao())) {
				operadora.setDescricao(descricao);
				OperadoraConciflexRN.getInstance().gravar(1, operadora, getSessao(sessao));
			}
		}
	}

	/**
	 * Busca as bandeiras no serviço e grava as novas e as alteradas. Sem forcar, só busca quando ainda não há
	 * nenhuma gravada.
	 */
	public void atualizarBandeiras(Sessao sessao, ConfiguracaoConciliadoraRecebimento config, boolean forcar) throws UnicoMensagemUsuarioException {
		// Mirrors atualizarOperadoras for brands, with the same skip, code index and
		// insert-or-update rules.
		List<BandeiraConciflex> gravadas = BandeiraConciflexRN.getInstance().buscarLista();
		if (!forcar && !Util.listNullOrEmpty(gravadas)) {
			return;
		}
		Map<Integer, BandeiraConciflex> porCodigo = new HashMap<>();
		for (BandeiraConciflex bandeira : gravadas) {
			if (bandeira.getCodigo() != null) {
				porCodigo.put(bandeira.getCodigo(), bandeira);
			}
		}
		JSONArray itens = getLista(getConfiguracaoValidada(config), XorStringDecoderB.decode(""), null);
		for (int i = 0; i < itens.length(); i++) {
			JSONObject item = itens.optJSONObject(i);
			Integer codigo = getCodigo(item);
			if (codigo == null) {
				continue;
			}
			String descricao = item.optString(XorStringDecoderB.decode(""), null);
			BandeiraConciflex bandeira = porCodigo.get(codigo);
			if (bandeira == null) {
				bandeira = new BandeiraConciflex();
				bandeira.setCodigo(codigo);
				bandeira.setDescricao(descricao);
				BandeiraConciflexRN.getInstance().gravar(0, bandeira, getSessao(sessao));
				porCodigo.put(codigo, bandeira);
			} else if (descricao != null && !descricao.equals(bandeira.getDescricao())) {
				bandeira.setDescricao(descricao);
				BandeiraConciflexRN.getInstance().gravar(1, bandeira, getSessao(sessao));
			}
		}
	}

	/**
	 * Busca os produtos da conciliadora no serviço e guarda-os para as caixas de seleção. Sem forcar, só busca
	 * quando ainda não foram buscados.
	 */
	public void atualizarProdutosConciliadora(Sessao sessao, ConfiguracaoConciliadoraRecebimento config, boolean forcar) throws UnicoMensagemUsuarioException {
		// Validation runs before the cache check, so even a cached token throws when the session
		// branch lacks the license.
		ConfiguracaoConciliadoraRecebimento configValidada = getConfiguracaoValidada(config);
		synchronized (PRODUTOS_CONCILIADORA) {
			if (!forcar && PRODUTOS_CONCILIADORA.containsKey(configValidada.getToken())) {
				return;
			}
		}
		JSONArray itens = getLista(configValidada, XorStringDecoderB.decode(""), null);
		List<ItemComboBox<Integer>> produtos = new ArrayList<>();
		for (int i = 0; i < itens.length(); i++) {
			JSONObject item = itens.optJSONObject(i);
			Integer codigo = getCodigo(item);
			if (codigo != null) {
				produtos.add(new ItemComboBox<>(codigo, descricaoItem(codigo, item.optString(XorStringDecoderB.decode(""), null))));
			}
		}
		// Each fetch replaces the whole list for that token. Codes are kept in the service's order
		// with no de-duplication.
		synchronized (PRODUTOS_CONCILIADORA) {
			PRODUTOS_CONCILIADORA.put(configValidada.getToken(), produtos);
		}
	}

	/**
	 * Numbers are truncated to int, e.g. 12.9 gives 12. Any other value keeps only its digits,
	 * e.g. a code written with letters around 015 gives 15. A value with no digits, or a missing
	 * key, gives null.
	 */
	private static Integer getCodigo(JSONObject item) {
		if (item == null) {
			return null;
		}
		Object codigo = item.opt(XorStringDecoderB.decode(""));
		if (codigo instanceof Number) {
			return ((Number) codigo).intValue();
		}
		if (codigo != null && !Util.stringNullOrEmpty(Util.apenasNumeros(codigo.toString()))) {
			return Integer.valueOf(Util.apenasNumeros(codigo.toString()));
		}
		return null;
	}

	// ------------------------------------------------------------------ vendas e pagamentos

	/**
	 * Busca na conciliadora as vendas e os pagamentos do período (as datas em branco vêm do que já foi gravado e do
	 * início da integração) e grava cada venda, com o seu pagamento, em uma conciliação de recebimento.
	 */
	public void sincronizar(Sessao sessao, ConfiguracaoConciliadoraRecebimento config, LocalDate dataInicial, LocalDate dataFinal,
			ConciliacaoRecebimentoTipoSincronizacao tipoSincronizacao) throws UnicoMensagemUsuarioException {
		ConfiguracaoConciliadoraRecebimento configValidada = getConfiguracaoValidada(config);
		Sessao sessaoUso = getSessao(sessao);

		// The sales window starts at the given date, else at the earliest date the stored records
		// call for, else at the integration start. Payments fall back to their own stored date and
		// then to the sales start, so an explicit dataInicial overrides both.
		LocalDate inicioVendas = dataInicial;
		if (inicioVendas == null) {
			inicioVendas = ConciliacaoRecebimentoRN.getInstance().buscarMenorDataParaBuscarRecebimentos(configValidada);
		}
		if (inicioVendas == null) {
			inicioVendas = configValidada.getDataInicioIntegracao();
		}
		LocalDate inicioPagamentos = dataInicial;
		if (inicioPagamentos == null) {
			inicioPagamentos = ConciliacaoRecebimentoRN.getInstance().buscarDataInicialParaBuscarPagamentos(configValidada);
		}
		if (inicioPagamentos == null) {
			inicioPagamentos = inicioVendas;
		}
		LocalDate fim = dataFinal != null ? dataFinal : LocalDate.now();
		// A start that is still null or later than the end collapses to the end. For example, a
		// start one week after today with no dataFinal becomes today, giving a one-day query. Both
		// starts are therefore non-null when periodo formats them.
		if (inicioVendas == null || inicioVendas.isAfter(fim)) {
			inicioVendas = fim;
		}
		if (inicioPagamentos == null || inicioPagamentos.isAfter(fim)) {
			inicioPagamentos = fim;
		}

		// A null type runs the full sync; any other type does nothing in this method.
		if (tipoSincronizacao == null || ConciliacaoRecebimentoTipoSincronizacao.BUSCAR_VENDAS_PAGAMENTOS.equals(tipoSincronizacao)) {
			// With forcar false, these fetch only when no operators or brands are stored yet.
			atualizarOperadoras(sessaoUso, configValidada, false);
			atualizarBandeiras(sessaoUso, configValidada, false);

			// Pagamentos pela venda da conciliadora a que se referem
			Map<Long, JsonWrapped> pagamentos = new HashMap<>();
			// Payments are fetched first and indexed by the sale they settle, so each sale below
			// can take its payment. A later payment for the same sale in the response replaces an
			// earlier one, and items without that id are dropped.
			JSONArray listaPagamentos = getLista(configValidada, XorStringDecoderB.decode(""), periodo(inicioPagamentos, fim));
			for (int i = 0; i < listaPagamentos.length(); i++) {
				JSONObject item = listaPagamentos.optJSONObject(i);
				if (item != null) {
					PagamentoConciflex pagamento = JSONUtil.getObject(item.toString(), PagamentoConciflex.class);
					if (pagamento != null && pagamento.getIdRecebimentoConciliadora() != null) {
						pagamentos.put(pagamento.getIdRecebimentoConciliadora(), new JsonWrapped(item.toString()));
					}
				}
			}

			JSONArray listaVendas = getLista(configValidada, XorStringDecoderB.decode(""), periodo(inicioVendas, fim));
			for (int i = 0; i < listaVendas.length(); i++) {
				JSONObject item = listaVendas.optJSONObject(i);
				if (item == null) {
					continue;
				}
				VendaConciflex venda = JSONUtil.getObject(item.toString(), VendaConciflex.class);
				// The remove leaves in the map only payments whose sale was not in this response.
				JsonWrapped jsonPagamento = venda != null && venda.getId() != null ? pagamentos.remove(venda.getId().longValue()) : null;
				processarJsonVendaPagamento(sessaoUso, new JsonWrapped(item.toString()), jsonPagamento, configValidada);
			}

			// Pagamentos de vendas já gravadas em sincronizações anteriores
			for (JsonWrapped jsonPagamento : pagamentos.values()) {
				// Passed with no sale, these update an existing record and are skipped when none
				// exists.
				processarJsonVendaPagamento(sessaoUso, null, jsonPagamento, configValidada);
			}

			// Duplicates are removed only over the sales window, even when the payment window
			// started earlier.
			ConciliacaoRecebimentoRN.getInstance().excluirRegistrosDuplicados(inicioVendas, fim);
		}
	}

	/**
	 * LocalDate.toString gives ISO yyyy-MM-dd text. The first key carries dataInicial and the
	 * second dataFinal.
	 */
	private Map<String, String> periodo(LocalDate dataInicial, LocalDate dataFinal) {
		Map<String, String> parametros = new HashMap<>();
		parametros.put(XorStringDecoderB.decode(""), dataInicial.toString());
		parametros.put(XorStringDecoderB.decode(""), dataFinal.toString());
		return parametros;
	}

	/**
	 * Grava (inclui ou altera) a conciliação de recebimento da venda da conciliadora a partir do JSON da venda e/ou do
	 * seu pagamento: valores, datas e códigos da conciliadora, o documento financeiro do sistema a que a venda se
	 * refere, a baixa desse documento quando a venda já foi paga e o status da conciliação.
	 */
	public void processarJsonVendaPagamento(Sessao sessao, JsonWrapped jsonVenda, JsonWrapped jsonPagamento,
			ConfiguracaoConciliadoraRecebimento config) throws UnicoMensagemUsuarioException {
		// The receivable id comes from the sale, else from the payment. With neither, or with both
		// JSON texts empty, nothing is written.
		VendaConciflex venda = jsonVenda != null && !Util.stringNullOrEmpty(jsonVenda.getJson()) ? JSONUtil.getObject(jsonVenda.getJson(), VendaConciflex.class) : null;
		PagamentoConciflex pagamento = jsonPagamento != null && !Util.stringNullOrEmpty(jsonPagamento.getJson()) ? JSONUtil.getObject(jsonPagamento.getJson(), PagamentoConciflex.class) : null;

		Long idRecebimentoConciliadora = null;
		if (venda != null && venda.getId() != null) {
			idRecebimentoConciliadora = venda.getId().longValue();
		} else if (pagamento != null) {
			idRecebimentoConciliadora = pagamento.getIdRecebimentoConciliadora();
		}
		if (idRecebimentoConciliadora == null) {
			return;
		}

		Sessao sessaoUso = getSessao(sessao);
		ConfiguracaoConciliadoraRecebimento configUso = config != null ? config : configuracaoConciliadora;
		ConciliacaoRecebimento conciliacao = ConciliacaoRecebimentoRN.getInstance().buscarPorIdRecebimentoConciliadora(idRecebimentoConciliadora);
		boolean nova = conciliacao == null;
		if (nova) {
			if (venda == null) {
				// pagamento de uma venda que ainda não veio da conciliadora
				return;
			}
			conciliacao = new ConciliacaoRecebimento();
			conciliacao.setIdRecebimentoConciliadora(idRecebimentoConciliadora);
			// New records start as PENDENTE, which atualizarStatus turns into NAO_LOCALIZADO when
			// no document or bank entry is found. A payment alone never creates a record.
			conciliacao.setStatusConciliacaoRecebimento(StatusConciliacaoRecebimento.PENDENTE);
		}

		// Sale data is applied before payment data, so the payment's bank code, agency, account
		// and payment date override the sale's whenever they are present. The raw JSON of each is
		// kept on the record.
		if (venda != null) {
			preencherVenda(conciliacao, venda);
			conciliacao.setJsonRecebimento(jsonVenda);
		}
		if (pagamento != null) {
			preencherPagamento(conciliacao, pagamento);
			conciliacao.setJsonPagamento(jsonPagamento);
		}

		FinanceiroDado documento = buscarDocumento(conciliacao, venda);
		if (documento != null) {
			conciliacao.setIdFinanceiro(documento.getId());
			conciliacao.setDocumento(documento.getDocumento());
			conciliacao.setIdFilial(documento.getIdFilial());
			conciliacao.setVencimentoSistema(documento.getVencimento());
			conciliacao.setValorBrutoSistema(documento.getValor());
			// Saldo plus the amount already received keeps the total stable across settlement. For
			// example, saldo 60.00 with 40.00 received gives 100.00, and the sum stays 100.00
			// after the settlement moves the saldo into received.
			conciliacao.setValorLiquidoSistema(documento.getSaldo().add(documento.getValorPagoRecebido())); // o liquido recebido, tambem depois da baixa
			conciliacao.setTaxaPercentualSistema(ConciliacaoRecebimentoRN.getInstance().buscarTaxaPorDocumento(documento));
			conciliacao.setValorTaxaSistema((BigDecimal) ConciliacaoRecebimentoRN.getInstance().buscarInfoDocumentoOuLancamento(documento, null,
					TipoBuscaInformacaoRecebimento.VALOR_PERCENTUAL, null));
			// The system side carries no per-transaction tariff or anticipation fee, so both are
			// set to zero on every pass.
			conciliacao.setTarifaTransacaoSistema(BigDecimal.ZERO);
			conciliacao.setValorTaxaAntecipacaoSistema(BigDecimal.ZERO);
		} else if (Util.longNullOuZero(conciliacao.getIdFilial())) {
			conciliacao.setIdFilial(buscarIdFilial(venda, pagamento, sessaoUso));
		}

		if (nova) {
			// A new record is inserted first because the settlement below needs its id. Every
			// record, new or not, is then written again by alterar at the end.
			Long id = ConciliacaoRecebimentoRN.getInstance().incluir(conciliacao, sessaoUso);
			conciliacao.setId(id);
		}

		// Baixa o documento do sistema quando a conciliadora já informou o pagamento
		if (documento != null && pagamento != null && StatusDocumentoFinanceiro.ABERTO.getId().equals(documento.getStatus())
				&& configUso != null && !conciliacao.getStatusConciliacaoRecebimento().in(StatusConciliacaoRecebimento.DESCONSIDERADO)) {
			// Only the part before the first hyphen is passed as the account, e.g. 12345-6 becomes
			// 12345. A hyphen in the first position leaves the text whole.
			String conta = conciliacao.getConta();
			if (conta != null && conta.indexOf('-') > 0) {
				conta = conta.substring(0, conta.indexOf('-'));
			}
			try {
				// The settlement uses the record's bank data and payment date plus the
				// configuration's document type. The document is then reloaded so that
				// atualizarStatus sees its new status.
				ConciliacaoRecebimentoRN.getInstance().baixarDocumentoPorPagamento(sessaoUso, documento.getId(), conciliacao.getCodigoBanco(),
						conciliacao.getAgencia(), conta, conciliacao.getDataPagamento(), configUso.getIdTipoDocumentoBaixa(), conciliacao.getId(),
						new HashMap<>(), Collections.singletonMap(documento.getId(), documento));
				FinanceiroDado baixado = FinanceiroDadoRN.getInstance().buscarPorId(documento.getId());
				if (baixado != null) {
					documento = baixado;
				}
			} catch (UnicoMensagemUsuarioException e) {
				// A failed settlement does not stop the record from being saved. The message is
				// stored as the system critique and documento stays as loaded, and atualizarStatus
				// clears this critique again if the record turns out reconciled.
				conciliacao.setCriticaSistema(XorStringDecoderB.decode("") + e.getMensagemSemCodigoDeErro());
			}
		}

		atualizarStatus(conciliacao, venda, documento);
		ConciliacaoRecebimentoRN.getInstance().alterar(conciliacao, sessaoUso);
	}

	private void preencherVenda(ConciliacaoRecebimento conciliacao, VendaConciflex venda) {
		// Sale and emission dates get the same value. Every date that fails to parse becomes null
		// instead of failing the sync.
		conciliacao.setDataVenda(data(venda.getDataVenda()));
		conciliacao.setEmissao(data(venda.getDataVenda()));
		conciliacao.setDataPrevisao(data(venda.getDataPrevisao()));
		conciliacao.setValorBruto(venda.getValorBruto());
		conciliacao.setTaxaPercentual(venda.getTaxaPercentual());
		conciliacao.setValorTaxa(venda.getValorTaxa());
		conciliacao.setTarifaTransacao(venda.getTarifaTransacao());
		conciliacao.setValorLiquido(venda.getValorLiquido());
		conciliacao.setObservacoes(venda.getObservacoes());
		conciliacao.setIdOperadoraConciflex(venda.getCodigoAdquirente() != null ? venda.getCodigoAdquirente().longValue() : null);
		conciliacao.setIdBandeiraConciflex(venda.getCodigoBandeira() != null ? venda.getCodigoBandeira().longValue() : null);
		conciliacao.setFormaPagamentoConciflex(venda.getCodigoFormaPagamento() != null ? FormaPagamentoConciflex.getById(venda.getCodigoFormaPagamento()) : null);
		if (venda.getCodigoBanco() != null) {
			conciliacao.setCodigoBanco(Util.zeroEsquerda(String.valueOf(venda.getCodigoBanco()), 3));
		}
		// Blank agency or account values are ignored, so one source never erases what the other
		// filled in.
		if (!Util.stringNullOrEmpty(venda.getAgencia())) {
			conciliacao.setAgencia(venda.getAgencia());
		}
		if (!Util.stringNullOrEmpty(venda.getConta())) {
			conciliacao.setConta(venda.getConta());
		}
		// The sale's payment date is used only while the record has none, so a date set from a
		// payment is never replaced by it.
		if (!Util.stringNullOrEmpty(venda.getDataPagamento()) && conciliacao.getDataPagamento() == null) {
			conciliacao.setDataPagamento(data(venda.getDataPagamento()));
		}
	}

	private void preencherPagamento(ConciliacaoRecebimento conciliacao, PagamentoConciflex pagamento) {
		// Any payment marks the record as paid and always overwrites the payment date, with null
		// if the date does not parse.
		conciliacao.setStatusFinanceiroConciliacao(StatusFinanceiroConciliacao.PAGO);
		conciliacao.setDataPagamento(data(pagamento.getDataPagamento()));
		if (pagamento.getCodigoBanco() != null) {
			conciliacao.setCodigoBanco(Util.zeroEsquerda(String.valueOf(pagamento.getCodigoBanco()), 3));
		}
		if (!Util.stringNullOrEmpty(pagamento.getAgencia())) {
			conciliacao.setAgencia(pagamento.getAgencia());
		}
		if (!Util.stringNullOrEmpty(pagamento.getConta())) {
			conciliacao.setConta(pagamento.getConta());
		}
		if (pagamento.getValorTaxaAntecipacao() != null) {
			conciliacao.setValorTaxaAntecipacao(pagamento.getValorTaxaAntecipacao());
		}
		// débito lançado pela operadora no pagamento (ajuste, aluguel, cancelamento)
		conciliacao.setLancamentoDebito(pagamento.getValorLiquido() != null && pagamento.getValorLiquido().signum() < 0 ? EnumSimNao.SIM : EnumSimNao.NAO);
		// The payment's forecast date is used only when the sale gave none.
		if (conciliacao.getDataPrevisao() == null) {
			conciliacao.setDataPrevisao(data(pagamento.getDataPrevisao()));
		}
	}

	/** O documento financeiro do sistema da venda: o já ligado à conciliação ou o informado à conciliadora (id ERP). */
	private FinanceiroDado buscarDocumento(ConciliacaoRecebimento conciliacao, VendaConciflex venda) {
		// A stored link always wins. Otherwise the ERP id is used only when the trimmed text is
		// all digits and fewer than 19 of them, which keeps Long.valueOf in range. For example,
		// 12345 with surrounding spaces is accepted and NF12345 is not.
		Long idFinanceiro = conciliacao.getIdFinanceiro();
		if (Util.longNullOuZero(idFinanceiro) && venda != null && !Util.stringNullOrEmpty(venda.getIdErp())) {
			String numeros = Util.apenasNumeros(venda.getIdErp());
			if (!Util.stringNullOrEmpty(numeros) && numeros.equals(venda.getIdErp().trim()) && numeros.length() < 19) {
				idFinanceiro = Long.valueOf(numeros);
			}
		}
		if (Util.longNullOuZero(idFinanceiro)) {
			return null;
		}
		return FinanceiroDadoRN.getInstance().buscarPorId(idFinanceiro);
	}

	/** A filial do estabelecimento da venda, pelo CNPJ informado pela conciliadora; a da sessão quando não achada. */
	private Long buscarIdFilial(VendaConciflex venda, PagamentoConciflex pagamento, Sessao sessao) {
		// When a sale is given, its CNPJ is used even if blank and the payment's is not consulted.
		// Every branch is scanned, and the first one whose CNPJ has the same digits wins.
		String cnpj = venda != null ? venda.getCnpj() : (pagamento != null ? pagamento.getCnpj() : null);
		if (!Util.stringNullOrEmpty(cnpj)) {
			String numeros = Util.apenasNumeros(cnpj);
			for (Filial filial : FilialRN.getInstance().buscarLista()) {
				if (filial.getCnpj() != null && numeros.equals(Util.apenasNumeros(filial.getCnpj()))) {
					return filial.getId();
				}
			}
		}
		return sessao != null ? sessao.getIdFilial() : null;
	}

	private void atualizarStatus(ConciliacaoRecebimento conciliacao, VendaConciflex venda, FinanceiroDado documento) {
		StatusConciliacaoRecebimento status = conciliacao.getStatusConciliacaoRecebimento();
		// DESCONSIDERADO is final: no later sync changes it.
		if (status != null && status.in(StatusConciliacaoRecebimento.DESCONSIDERADO)) {
			return;
		}
		// A cancelled sale goes to CANCELAMENTO_PENDENTE when it is linked to a document, and
		// otherwise straight to DESCONSIDERADO.
		if (venda != null && !Util.stringNullOrEmpty(venda.getDataCancelamento())) {
			conciliacao.setStatusConciliacaoRecebimento(documento != null ? StatusConciliacaoRecebimento.CANCELAMENTO_PENDENTE : StatusConciliacaoRecebimento.DESCONSIDERADO);
		} else if (documento != null) {
			conciliacao.setStatusConciliacaoRecebimento(ConciliacaoRecebimentoRN.getInstance().getStatusConciliacaoRecebimento(conciliacao, documento.getStatus(), false));
			if (conciliacao.getStatusConciliacaoRecebimento().in(StatusConciliacaoRecebimento.CONCILIADO, StatusConciliacaoRecebimento.CONCILIADO_COM_DIVERGENCIAS)) {
				conciliacao.setCriticaSistema("");
			}
		} else if (!Util.longNullOuZero(conciliacao.getIdContaCorrenteLancamento())) {
			conciliacao.setStatusConciliacaoRecebimento(ConciliacaoRecebimentoRN.getInstance().getStatusConciliacaoRecebimento(conciliacao, null, true));
		} else if (status == null || status.in(StatusConciliacaoRecebimento.PENDENTE)) {
			conciliacao.setStatusConciliacaoRecebimento(StatusConciliacaoRecebimento.NAO_LOCALIZADO);
		}
	}

	private static LocalDate data(String valor) {
		if (Util.stringNullOrEmpty(valor)) {
			return null;
		}
		try {
			// Parse errors are swallowed, so one malformed date empties that field instead of
			// aborting the whole sync.
			return Util.stringISO2LocalDateWeb(valor.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ serviço

	private Sessao getSessao(Sessao sessao) {
		return sessao != null ? sessao : this.sessao;
	}

	private boolean isConfigurada() {
		return configuracaoConciliadora != null && !Util.stringNullOrEmpty(configuracaoConciliadora.getToken());
	}

	private String getChaveCache() {
		// Keys the product cache by the instance's token, matching what
		// atualizarProdutosConciliadora stores when it is given this configuration.
		return configuracaoConciliadora != null && configuracaoConciliadora.getToken() != null ? configuracaoConciliadora.getToken() : "";
	}

	/**
	 * A configuração a usar (a informada ou a da filial) com o token do serviço, para uma filial com a licença da
	 * conciliação de recebimentos.
	 */
	private ConfiguracaoConciliadoraRecebimento getConfiguracaoValidada(ConfiguracaoConciliadoraRecebimento config) throws UnicoMensagemUsuarioException {
		// The license is checked on the CNPJ of the instance's own session branch, so the config
		// argument can change the token but not the branch that is checked.
		Sessao sessaoUso = getSessao(null);
		if (sessaoUso == null || sessaoUso.getFilial() == null
				|| !LicencaManager.getInstance().possuiLicencaConciliacaoRecebimento(sessaoUso.getFilial().getCnpj())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		ConfiguracaoConciliadoraRecebimento configUso = config != null ? config : configuracaoConciliadora;
		if (configUso == null || Util.stringNullOrEmpty(configUso.getToken())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return configUso;
	}

	/** GET de um recurso do serviço que responde com uma lista (ou com um objeto que traz a lista). */
	private JSONArray getLista(ConfiguracaoConciliadoraRecebimento config, String recurso, Map<String, String> parametros) throws UnicoMensagemUsuarioException {
		String url;
		try {
			// The resource is appended to a fixed base. The client code is added as a query
			// parameter only when set, followed by the period parameters, and a malformed result
			// becomes a user-message exception.
			URIBuilder builder = new URIBuilder(XorStringDecoderB.decode("") + recurso);
			if (!Util.stringNullOrEmpty(config.getCodigoCliente())) {
				builder.addParameter(XorStringDecoderB.decode(""), config.getCodigoCliente());
			}
			if (parametros != null) {
				for (Map.Entry<String, String> parametro : parametros.entrySet()) {
					builder.addParameter(parametro.getKey(), parametro.getValue());
				}
			}
			url = builder.build().toString();
		} catch (URISyntaxException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
		}

		UniRest<UniRestResponse> uniRest = new UniRest<>(url, this);
		uniRest.setTimeOut(TIMEOUT_HTTP_SEGUNDOS);
		// The token follows a fixed prefix in the Authorization value.
		uniRest.setAuthorization(XorStringDecoderB.decode("") + config.getToken());
		String resposta = uniRest.getString();

		// An empty response is treated as an empty list, not as an error.
		if (Util.stringNullOrEmpty(resposta)) {
			return new JSONArray();
		}
		String texto = resposta.trim();
		JSONObject objeto;
		try {
			// A top-level array is returned whole. An object must hold its list under one fixed
			// key; failing that, the first array-valued key in the object's iteration order is
			// used, and failing that, an empty list is returned. Text that is not JSON throws.
			if (texto.startsWith("[")) {
				return new JSONArray(texto);
			}
			objeto = new JSONObject(texto);
		} catch (JSONException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
		}
		JSONArray lista = objeto.optJSONArray(XorStringDecoderB.decode(""));
		if (lista == null) {
			for (String chave : objeto.keySet()) {
				if (objeto.optJSONArray(chave) != null) {
					return objeto.getJSONArray(chave);
				}
			}
			return new JSONArray();
		}
		return lista;
	}
}
