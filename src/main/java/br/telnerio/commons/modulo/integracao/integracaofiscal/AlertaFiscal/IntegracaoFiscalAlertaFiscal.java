/*
 * Connects local products to an external fiscal-rules SOAP service. It supports single-product
 * queries by EAN or internal code, product registration requests, polling for updated codes,
 * IBS/CBS classification lookups, XML file import and XLS export. Each query response becomes an
 * AlertaFiscalTributacoes, and each AlertaFiscalProduto in it is passed to populaRetornoProduto,
 * which maps ICMS, PIS/COFINS, CEST, fiscal benefit and classification data into a
 * RetornoIntegracaoFiscalProduto. The instance field produto is shared state: if it is already
 * set, the result is linked to it; if not, it is looked up from the returned code or EAN and kept
 * for later calls. The XLS export uses workbook, sheet and cursor fields inherited from the
 * superclass.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.pojo.integracao.IntegracaoFiscalConsultaProdutoCadastro;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.integracaofiscal.AbstractIntegracaoFiscal;
import br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream.AlertaFiscalProduto;
import br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream.AlertaFiscalTributacoes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream.ConsultarClassificacaoTributariaResult;
import br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream.ConsultarCodigosInternosAtualizadosResult;
import br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream.SolicitarCadastroProdutoResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.Integrador;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;

import unnamed.XorStringDecoderB;

public class IntegracaoFiscalAlertaFiscal extends AbstractIntegracaoFiscal implements Integrador {
	/**
	 * Base endpoint for queries. efetuarConsulta appends the branch state to it; the
	 * classification and updated-codes calls use it unchanged.
	 */
	private static final String URL = "";

	/**
	 * Endpoint used only by efetuarCadastroItemInexistente.
	 */
	private static final String URL_CADASTRO = "";

	/**
	 * SOAP action for the single-product query built in efetuarConsulta.
	 */
	private static final String SOAP_ACTION_CONSULTA = "";

	/**
	 * SOAP action used only by consultarClassificacaoTributaria.
	 */
	private static final String SOAP_ACTION_CONSULTA_CLASSIFICACAO_TRIBUTARIA = "";

	/**
	 * SOAP action used only by consultarProdutosAtualizados.
	 */
	private static final String SOAP_ACTION_CONSULTA_CODIGOS_ATUALIZADOS = "";

	/**
	 * SOAP action used only by efetuarCadastroItemInexistente.
	 */
	private static final String SOAP_ACTION_CADASTRO = "";

	/**
	 * Local product that the next populaRetornoProduto result is linked to. When null,
	 * populaRetornoProduto looks it up by the returned code (or EAN) and stores the match here, so
	 * the value persists across calls until setProduto or the import loop replaces it.
	 */
	private Produto produto;

	/**
	 * Only registers the progress listener on the superclass; endpoints and actions are constants,
	 * so nothing else needs setting up.
	 */
	public IntegracaoFiscalAlertaFiscal(ListenerProgresso pListenerProgresso) {
		setProgresso(pListenerProgresso);
	}

	/**
	 * Consulta múltipla de ean ou código, não implementada neste caso
	 */
	@Override
	public boolean isPossuiConsultaMultipla() {
		return false;
	}

	/**
	 * Possui arquivo para exportação em formato xls
	 */
	@Override
	public boolean isPossuiExportacaoXls() {
		return true;
	}

	/**
	 * False because consultarTodosProdutos always throws a user message.
	 */
	@Override
	public boolean isPossuiConsultaTodosProdutos() {
		return false;
	}

	/**
	 * True because consultarProdutosAtualizados is implemented below.
	 */
	@Override
	public boolean isPossuiConsultaProdutosAtualizados() {
		return true;
	}

	/**
	 * No XML export of missing products is offered by this integration.
	 */
	@Override
	public boolean isPossuiExportacaoXmlProdutosInexistentes() {
		return false;
	}

	/**
	 * All complement arguments are ignored; the EAN goes in the pEan slot, and the internal code
	 * and client code are passed as null.
	 */
	@Override
	public RetornoIntegracaoFiscalProduto consultarViaEan(final Sessao sessao, final String pUsuarioConsulta, final String pSenhaConsulta, final String pEan, final String pComplemento, final String pComplemento2, final String pCompl3) throws UnicoMensagemUsuarioException {
		return efetuarConsulta(sessao, pUsuarioConsulta, pSenhaConsulta, pEan, null, null);
	}

	/**
	 * The code is sent in the client-code slot, the last identifier argument of efetuarConsulta,
	 * not in pCodigo. When pCodigoClienteHabilitado is false, a user message is thrown before any
	 * request is made.
	 */
	@Override
	public RetornoIntegracaoFiscalProduto consultarViaCodigoProdutoCliente(final Sessao sessao, final String pUsuarioConsulta, final String pSenhaConsulta, final String pCodigo, final boolean pCodigoClienteHabilitado, final String pComplemento, final String pComplemento2, final String pCompl3) throws UnicoMensagemUsuarioException {
		if (!pCodigoClienteHabilitado) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		return efetuarConsulta(sessao, pUsuarioConsulta, pSenhaConsulta, null, null, pCodigo);
	}

	/**
	 * Sends a registration request for a product the service does not know. produtoCadastrado is
	 * always set true to mark that a request was made, while produtoCadastradoSucesso reflects the
	 * service's answer. The complement arguments are ignored.
	 */
	@Override
	public RetornoIntegracaoFiscalProduto efetuarCadastroItemInexistente(final Sessao sessao, final String usuario, final String senha, final String pCodigo, final String pComplemento, final String pDescricao, final String pComplemento2, final String pComplemento3) throws UnicoMensagemUsuarioException {
		// A null or empty code is rejected before any network call.
		if (Util.stringNullOrEmpty(pCodigo)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		String urlMontada = URL_CADASTRO;
		UniSoapAlertaFiscalCadastro uniSoap = new UniSoapAlertaFiscalCadastro(
				urlMontada,
				SOAP_ACTION_CADASTRO,
				usuario,
				senha,
				pCodigo,
				pDescricao,
				false);
		SolicitarCadastroProdutoResponse cadastro = uniSoap.consumir(null, SolicitarCadastroProdutoResponse.class);
		RetornoIntegracaoFiscalProduto retornoProduto = new RetornoIntegracaoFiscalProduto();
		retornoProduto.setProdutoCadastrado(true);
		// A null response counts as an unsuccessful registration rather than an error. For
		// example, if cadastro is null, produtoCadastradoSucesso is false.
		retornoProduto.setProdutoCadastradoSucesso(cadastro != null && cadastro.isCadastrado());
		return retornoProduto;
	}

	/**
	 * Builds the query URL from the base endpoint and the branch state, sends the SOAP query and
	 * maps only the first returned product. The result is null when the response has no products.
	 * Only one of pEan, pCodigo and pCodigoCliente is filled by the callers in this class.
	 */
	public RetornoIntegracaoFiscalProduto efetuarConsulta(final Sessao sessao, final String pUsuarioConsulta, final String pSenhaConsulta, String pEan, String pCodigo, String pCodigoCliente) throws UnicoMensagemUsuarioException {
		StringBuilder urlMontada = new StringBuilder(URL);
		String uf = sessao.getFilial().getEstado();
		// An extra suffix is appended only when the branch state matches one specific state code;
		// for every other state, nothing is added after the state.
		urlMontada.append(uf).append(sessao.getFilial().getEstado().equalsIgnoreCase(
				XorStringDecoderB.decryptWithFixedKey("")) ? XorStringDecoderB.decryptWithFixedKey("") : "");
		UniSoapAlertaFiscalConsulta uniSoap = new UniSoapAlertaFiscalConsulta(
				SOAP_ACTION_CONSULTA,
				urlMontada.toString(),
				pUsuarioConsulta,
				pSenhaConsulta,
				sessao.getFilial().getEstado(),
				pEan,
				pCodigo,
				pCodigoCliente,
				null);
		AlertaFiscalTributacoes tributacoes = uniSoap.consumir(null, AlertaFiscalTributacoes.class);
		return retornoAlertaFiscalIntegracao(sessao, pUsuarioConsulta, pSenhaConsulta, tributacoes);
	}

	/**
	 * Best-effort lookup of the IBS/CBS classification code by EAN and NCM. Any Throwable is
	 * swallowed and null is returned, so product mapping continues without a classification.
	 * populaRetornoProduto calls it only when the response lacks a classification and credentials
	 * are present.
	 */
	public String consultarClassificacaoTributaria(final String pUsuarioConsulta, final String pSenhaConsulta, final String pEan, String pNcm) {
		String codigoClassificacao = null;
		try {
			String urlMontada = URL;
			UniSoapAlertaFiscalClassificacaoTributaria uniSoap = new UniSoapAlertaFiscalClassificacaoTributaria(
					urlMontada,
					SOAP_ACTION_CONSULTA_CLASSIFICACAO_TRIBUTARIA,
					pUsuarioConsulta,
					pSenhaConsulta,
					pEan,
					pNcm);
			ConsultarClassificacaoTributariaResult classificacaoTributaria = uniSoap.consumir(null, ConsultarClassificacaoTributariaResult.class);
			if (classificacaoTributaria != null) {
				codigoClassificacao = classificacaoTributaria.getCodigo();
			}
		} catch (Throwable ignored) {
			codigoClassificacao = null;
		}
		return codigoClassificacao;
	}

	@Override
	public RetornoIntegracaoFiscal consultarTodosProdutos(final Sessao sessao, final String pUsuarioConsulta, final String pSenhaConsulta) throws UnicoMensagemUsuarioException {
		throw new UnicoMensagemUsuarioException(
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""));
	}

	/**
	 * Asks the service for internal codes updated since pDataAtualizacao, then runs a separate
	 * SOAP query per code through consultarViaCodigoProdutoCliente and collects the results. The
	 * complement arguments are ignored. If a code returns no products, its null result is still
	 * passed to addProduto.
	 */
	@Override
	public RetornoIntegracaoFiscal consultarProdutosAtualizados(final Sessao sessao, String pUsuarioConsulta, final String pSenhaConsulta, final LocalDate pDataAtualizacao, String pCompl1, String pCompl2, String pCompl3, final Logger pLog) throws UnicoMensagemUsuarioException {
		escreveLog(pLog, XorStringDecoderB.decryptWithFixedKey(""));
		RetornoIntegracaoFiscal retornoAtualizados = new RetornoIntegracaoFiscal();
		retornoAtualizados.setDataHora(DataHoraFactory.getDataHora());
		retornoAtualizados.setIdFilial(sessao.getIdFilial());
		retornoAtualizados.setIdUsuario(sessao.getIdUsuario());
		retornoAtualizados.setTipoIntegracaoFiscal(TipoIntegracaoFiscal.ALERTA_FISCAL);
		// These two flags mark this as an updated-products run rather than a general file import,
		// which sets consultaGeral to true.
		retornoAtualizados.setConsultaGeral(false);
		retornoAtualizados.setConsultaProdutosAtualizados(true);
		String urlMontada = URL;
		UniSoapAlertaFiscalConsulta uniSoap = new UniSoapAlertaFiscalConsulta(
				urlMontada,
				SOAP_ACTION_CONSULTA_CODIGOS_ATUALIZADOS,
				pUsuarioConsulta,
				pSenhaConsulta,
				sessao.getFilial().getEstado(),
				null,
				null,
				null,
				pDataAtualizacao);
		ConsultarCodigosInternosAtualizadosResult resultado = uniSoap.consumir(null, ConsultarCodigosInternosAtualizadosResult.class);
		// A null result or an empty code string leaves the return with only its header data and no
		// products.
		if (resultado != null && !Util.stringNullOrEmpty(resultado.getCodigos())) {
			String[] codigoInternos = resultado.getCodigos().split("");
			escreveLog(pLog, XorStringDecoderB.decryptWithFixedKey("") + codigoInternos.length + XorStringDecoderB.decryptWithFixedKey(""));
			for (String codigoInterno : codigoInternos) {
				// produto is set before each query so the mapped result links to this local
				// product without a second lookup. If buscarPorCodigo finds nothing, the field
				// becomes null and populaRetornoProduto then searches by the returned code or EAN.
				setProduto(ProdutoRN.getInstance().buscarPorCodigo(codigoInterno));
				RetornoIntegracaoFiscalProduto retornoProduto;
				// Passing true for the enabled flag means consultarViaCodigoProdutoCliente never
				// throws its disabled-code message here.
				retornoProduto = consultarViaCodigoProdutoCliente(sessao, pUsuarioConsulta, pSenhaConsulta, codigoInterno, true, null, null, null);
				retornoAtualizados.addProduto(retornoProduto);
			}
		}
		escreveLog(pLog, XorStringDecoderB.decryptWithFixedKey(""));
		return retornoAtualizados;
	}

	/**
	 * Maps only element 0 of the product list, and any further entries are ignored. A null or
	 * empty list yields null. The Simples Nacional check is computed once, before mapping.
	 */
	private RetornoIntegracaoFiscalProduto retornoAlertaFiscalIntegracao(final Sessao sessao, final String pUsuarioConsulta, final String pSenhaConsulta, AlertaFiscalTributacoes tributacoes) throws UnicoMensagemUsuarioException {
		RetornoIntegracaoFiscalProduto retorno = null;
		if (!Util.listNullOrEmpty(tributacoes.getProdutos())) {
			boolean possuiSimplesNacional = FilialRN.getInstance().isPossuiFilialSimplesNacional();
			AlertaFiscalProduto alertaFiscalProduto = tributacoes.getProdutos().get(0);
			retorno = populaRetornoProduto(sessao, pUsuarioConsulta, pSenhaConsulta, alertaFiscalProduto, possuiSimplesNacional);
		}
		return retorno;
	}

	/**
	 * Parses the XML text, stores its UTF-8 bytes as the return file and maps every product.
	 * Credentials are null here, so populaRetornoProduto never makes the classification web call
	 * during an import.
	 */
	private RetornoIntegracaoFiscal stringToRetornoIntegracaoGeral(final Sessao sessao, final String pUsuarioConsulta, final String pSenhaConsulta, final String pDados) throws UnicoMensagemUsuarioException {
		AlertaFiscalTributacoes tributacoes = (AlertaFiscalTributacoes) XStreamUtil.toObject(pDados, AlertaFiscalTributacoes.class);
		RetornoIntegracaoFiscal retornoIntegracao = new RetornoIntegracaoFiscal();
		retornoIntegracao.setArquivo(pDados.getBytes(StandardCharsets.UTF_8));
		retornoIntegracao.setDataHora(DataHoraFactory.getDataHora());
		retornoIntegracao.setIdFilial(sessao.getIdFilial());
		retornoIntegracao.setIdUsuario(sessao.getIdUsuario());
		retornoIntegracao.setTipoIntegracaoFiscal(TipoIntegracaoFiscal.ALERTA_FISCAL);
		retornoIntegracao.setConsultaGeral(true);
		if (!Util.listNullOrEmpty(tributacoes.getProdutos())) {
			boolean possuiSimplesNacional = FilialRN.getInstance().isPossuiFilialSimplesNacional();
			for (AlertaFiscalProduto alertaFiscalProduto : tributacoes.getProdutos()) {
				// Clears produto before each item so every entry is looked up by its own code or
				// EAN. Without this, all items after the first would link to the first product
				// found.
				produto = null;
				retornoIntegracao.addProduto(populaRetornoProduto(sessao, pUsuarioConsulta, pSenhaConsulta, alertaFiscalProduto, possuiSimplesNacional));
			}
		}
		return retornoIntegracao;
	}

	/**
	 * Converts one service entry into the local return. It resolves the local product, derives
	 * CSTs through the buscar* helpers, picks rates by the branch regime, moves PIS/COFINS rates
	 * for zero-rate or exempt CSTs, and resolves CEST, revenue nature and IBS/CBS classification
	 * to local ids. CEST resolution may insert a new Cest row.
	 */
	private RetornoIntegracaoFiscalProduto populaRetornoProduto(final Sessao sessao, String usuario, String senha, AlertaFiscalProduto alertaFiscalProduto, boolean possuiSimplesNacional) throws UnicoMensagemUsuarioException {
		// A missing dadosProduto gives empty strings, so the lookup below falls back to the EAN
		// path.
		String codigoProduto = alertaFiscalProduto.getDadosProduto() != null ? alertaFiscalProduto.getDadosProduto().getCodigo() : "";
		String eanProduto = alertaFiscalProduto.getDadosProduto() != null ? alertaFiscalProduto.getDadosProduto().getEan() : "";
		String descricaoProduto = alertaFiscalProduto.getDadosProduto() != null ? alertaFiscalProduto.getDadosProduto().getDescricaoProduto() : "";
		// A product set beforehand by setProduto or an earlier call is kept and not looked up
		// again.
		if (produto == null) {
			if (!Util.stringNullOrEmpty(codigoProduto)) {
				produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
			} else {
				produto = ProdutoRN.getInstance().buscarPorEan(eanProduto);
			}
		}

		// The source entry is serialized back to XML and stored in tagXmlProduto as UTF-8 bytes.
		String xmlRetorno = XStreamUtil.toXml(alertaFiscalProduto, true, AlertaFiscalProduto.class);

		TributacaoProduto tributacaoPaf = buscarTributacaoPafAlertaFiscal(sessao.getFilial(), alertaFiscalProduto);
		CstICMS cstIcmsNfce = buscarTributacaoNfceSat(sessao.getFilial(), alertaFiscalProduto);
		CstSNICMS csosnNfce = buscarTributacaoNfceSatSimplesNacional(alertaFiscalProduto);
		CstICMS cstIcmsNfe = buscarTributacaoNFe(sessao.getFilial(), alertaFiscalProduto);
		CstPisCofins cstCofinsSaida = buscarCstPisCofinsSaida(alertaFiscalProduto);
		CstPisCofins cstCofinsEntrada = buscarCstPisCofinsEntrada(alertaFiscalProduto);

		RetornoIntegracaoFiscalProduto retorno = new RetornoIntegracaoFiscalProduto();

		retorno.setAliquotaCofins(alertaFiscalProduto.getFederal().getCofinsSaida());
		retorno.setAliquotaCofinsEntrada(alertaFiscalProduto.getFederal().getCofinsEntrada());
		// Benefit codes are mapped only when possuiSimplesNacional is false; otherwise both
		// benefit ids stay unset.
		if (!possuiSimplesNacional) {
			retorno.setIdBeneficioFiscalNfe(RetornoIntegracaoFiscalProdutoRN.getInstance()
					.buscarIdBeneficioFiscal(alertaFiscalProduto.getSaida().getCodigoBeneficioRevenda(), sessao));
			retorno.setIdBeneficioFiscalNfce(RetornoIntegracaoFiscalProdutoRN.getInstance()
					.buscarIdBeneficioFiscal(alertaFiscalProduto.getSaida().getCodigoBeneficioConsumidorFinal(), sessao));
		}

		// For a Simples Nacional branch that does not apply PAF-ECF rules, the NFC-e FCP, base
		// reduction and internal ICMS rate are all zero. A Simples Nacional branch that does apply
		// PAF-ECF rules, and any other regime, takes the consumer-final values from the response.
		if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento()) && !FilialCommonRN.getInstance().aplicaRegrasDoPafEcf(sessao)) {
			retorno.setAliquotaFcpPafNfce(BigDecimal.ZERO);
			retorno.setReducaoBasePafNfce(BigDecimal.ZERO);
			retorno.setAliquotaIcmsInterna(BigDecimal.ZERO);
		} else {
			retorno.setAliquotaFcpPafNfce(alertaFiscalProduto.getSaida().getFecpConsumidorFinal());
			retorno.setReducaoBasePafNfce(alertaFiscalProduto.getSaida().getReducaoBaseConsumidorFinal());
			retorno.setAliquotaIcmsInterna(alertaFiscalProduto.getSaida().getIcmsSaidaConsFinalSemFecp());
		}
		// NF-e rates come from the resale fields only for branches outside Simples Nacional.
		// Simples Nacional branches get zeros whatever their PAF setting.
		if (!TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento())) {
			retorno.setAliquotaFcpNfe(alertaFiscalProduto.getSaida().getFecpRevenda());
			retorno.setAliquotaNfe(alertaFiscalProduto.getSaida().getIcmsSaidaRevenda());
			retorno.setReducaoBaseNfe(alertaFiscalProduto.getSaida().getReducaoBaseRevenda());
		} else {
			retorno.setAliquotaFcpNfe(BigDecimal.ZERO);
			retorno.setAliquotaNfe(BigDecimal.ZERO);
			retorno.setReducaoBaseNfe(BigDecimal.ZERO);
		}
		// Only the digits of the CFOP are kept.
		retorno.setCodigoCfopSaida(Util.apenasNumeros(alertaFiscalProduto.getSaida().getCodigoCfopSaida()));
		retorno.setAliquotaPis(alertaFiscalProduto.getFederal().getPisSaida());
		retorno.setAliquotaPisEntrada(alertaFiscalProduto.getFederal().getPisEntrada());
		retorno.setCsosnNfce(csosnNfce);
		retorno.setCstIcmsNfce(cstIcmsNfce);
		retorno.setCstIcmsNfe(cstIcmsNfe);
		retorno.setCstPisCofins(cstCofinsSaida);
		retorno.setCstPisEntrada(cstCofinsEntrada);
		retorno.setMotivoDesoneracaoIcmsNfce(alertaFiscalProduto.getSaida().getMotivoDesoneracaoIcmsConsu());
		retorno.setMotivoDesoneracaoIcmsNfe(alertaFiscalProduto.getSaida().getMotivoDesoneracaoIcmsRevenda());
		retorno.setIdProduto(produto != null ? produto.getId() : null);
		retorno.setIdReceitaSemContribuicao(buscarReceitaSemContribuicaoAlertaFiscal(alertaFiscalProduto));
		retorno.setIdCest(buscarCestAlertaFiscal(sessao, alertaFiscalProduto));
		retorno.setNcm(alertaFiscalProduto.getDetalhamento().getNcm());
		retorno.setNcmExcecao(alertaFiscalProduto.getDetalhamento().getNcmEx());
		retorno.setOrigem(alertaFiscalProduto.getDetalhamento().getTipoProduto());
		// True when the consumer-final FECP is neither null nor zero.
		retorno.setPossuiFcpNfe(!Util.bigDecimalNullOrZero(alertaFiscalProduto.getSaida().getFecpConsumidorFinal()));
		retorno.setTagXmlProduto(xmlRetorno.getBytes(StandardCharsets.UTF_8));
		// The NFC-e/SAT special taxation reuses the same CST derived for cstIcmsNfce.
		retorno.setTributacaoEspecialNfceSat(cstIcmsNfce);
		retorno.setTributacaoPaf(tributacaoPaf);
		retorno.setCodigoProdutoIntegrador(codigoProduto);
		retorno.setEanProdutoIntegrador(eanProduto);
		retorno.setNomeProdutoIntegrador(descricaoProduto);

		// For zero-rate or exempt output CSTs, the nominal rates move to the RedBeneficio fields
		// and the main rates become zero. For example, with pisSaida 1.65, aliquotaPis becomes 0
		// and aliquotaPisRedBeneficio becomes 1.65.
		if (cstCofinsSaida != null && cstCofinsSaida.in(CstPisCofins.TRIBUTAVEL_ALIQUOTA_ZERO, CstPisCofins.ISENTA_CONTRIBUICAO)) {
			retorno.setAliquotaPis(BigDecimal.ZERO);
			retorno.setAliquotaCofins(BigDecimal.ZERO);
			retorno.setAliquotaPisRedBeneficio(alertaFiscalProduto.getFederal().getPisSaida());
			retorno.setAliquotaCofinsRedBeneficio(alertaFiscalProduto.getFederal().getCofinsSaida());
		}

		// A classification sent in the response is preferred. Otherwise a web lookup by EAN and
		// NCM is made, but only when both user and password are non-empty.
		String classificacao = null;
		if (!Util.stringNullOrEmpty(alertaFiscalProduto.getSaida().getClassificacaoTributariaIbsCbs())) {
			classificacao = alertaFiscalProduto.getSaida().getClassificacaoTributariaIbsCbs();
		} else {
			if (!Util.stringNullOrEmpty(usuario) && !Util.stringNullOrEmpty(senha)) {
				classificacao = consultarClassificacaoTributaria(usuario, senha, retorno.getEanProdutoIntegrador(), retorno.getNcm());
			}
		}

		// A code with no matching local ClassificacaoTributariaIbsCbs leaves
		// idClassificacaoTributaria unset.
		if (!Util.stringNullOrEmpty(classificacao)) {
			ClassificacaoTributariaIbsCbs classificacaoTributaria = ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorCodigo(classificacao);
			if (classificacaoTributaria != null) {
				retorno.setIdClassificacaoTributaria(classificacaoTributaria.getId());
			}
		}
		return retorno;
	}

	/**
	 * Builds an XLS file with one header row of 21 columns, then one row per product. Each product
	 * row has code, EAN, two blanks, the name in the fifth column, and 16 blanks, so rows and
	 * header line up at 21 cells. The data comes from buscaDadosProdutoExportacaoAlertaFiscal;
	 * pIdsProdutos and the complements are ignored.
	 */
	@Override
	public ArquivoRemessaIntegracao geraRemessaProdutos(final Sessao sessao, List<Long> pIdsProdutos, String pCompl1, String pCompl2, String pCompl3, String pCompl4, final Logger pLog) throws UnicoMensagemUsuarioException {
		// The workbook, sheet and row/column cursors are inherited instance fields. They are reset
		// here so every export starts a fresh sheet at row 0, before inicioLinha is first called.
		wb = new HSSFWorkbook();
		sheet = wb.createSheet();
		linha = 0;
		coluna = 0;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		List<?> produtos = ProdutoRN.getInstance().buscaDadosProdutoExportacaoAlertaFiscal();
		// An empty product list throws a user message before any cell is written.
		if (Util.listNullOrEmpty(produtos)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		inicioLinha();
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		fimLinha();
		for (Object produto : produtos) {
			// The list is untyped, so each element is cast to Produto; any other element type
			// raises ClassCastException.
			Produto prod = (Produto) produto;
			inicioLinha();
			escreveColuna(prod.getCodigo());
			escreveColuna(prod.getEan());

			escreveCelula("");
			escreveCelula("");
			escreveCelula(prod.getNome());
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			fimLinha();
		}
		// Column widths are adjusted once, after all rows exist.
		ajustarColunas();
		try {
			wb.write(bs);
		} catch (IOException e) {
			return null;
		}

		return new ArquivoRemessaIntegracao(bs);
	}

	@Override
	public RetornoIntegracaoFiscal importarArquivo(final Sessao sessao, final byte[] pArquivo) throws UnicoMensagemUsuarioException {
		//Pega o arquivo e transforma em uma string e depois transforma em objeto
		return stringToRetornoIntegracaoGeral(sessao, null, null, Util.byteArrayToString(pArquivo));
	}

	/**
	 * Not supported by this integration; it always returns null.
	 */
	@Override
	public RetornoIntegracaoFiscal geraRemessaProdutosJson(Sessao sessao, String complemento1, String complemento2, String complemento3, String complemento4, List<Produto> produtos, Logger logger) {
		return null;
	}

	/**
	 * Intentionally empty, in line with isPossuiConsultaMultipla returning false.
	 */
	@Override
	public void efetuaConsultaMultipla(Sessao sessao, RetornoIntegracaoFiscal retornoIntegracao, List<Produto> idProdutoFiscais) throws UnicoMensagemUsuarioException {

	}

	/**
	 * Description queries are not supported; it returns null.
	 */
	@Override
	public IntegracaoFiscalConsultaProdutoCadastro consultarViaDescricao(Sessao sessao, String complemento1, String complemento2) throws UnicoMensagemUsuarioException {
		return null;
	}

	/**
	 * Not supported; it returns null.
	 */
	@Override
	public RetornoIntegracaoFiscalProduto consultarViaIdDescricao(Sessao sessao, String pComplemento1, String pComplemento2) throws UnicoMensagemUsuarioException {
		return null;
	}

	/**
	 * Sets the product the next populaRetornoProduto result links to. Passing null forces a lookup
	 * by code or EAN.
	 */
	@Override
	public void setProduto(Produto pProduto) {
		this.produto = pProduto;
	}

	/**
	 * Derives the PAF taxation from the consumer-final CST through the CstICMS mapping. When the
	 * base reduction equals Util.CEM and the mapped taxation is TRIBUTADO, the result becomes
	 * ISENTO unless the licence is UniNFC-e or UniNFC-e Plus. The reduction is compared whatever
	 * the CST, so it must be present.
	 */
	public TributacaoProduto buscarTributacaoPafAlertaFiscal(Filial filial, AlertaFiscalProduto alertaFiscalProduto) {
		TributacaoProduto tributacaoPaf = null;
		String cstAjustado = alertaFiscalProduto.getSaida().getCstIcmsSaidaConsumidorFinal();
		// A CST of three or more characters keeps only the characters at index 1 and 2. For
		// example, "060" becomes "60" before the enum lookup.
		if (cstAjustado != null && cstAjustado.length() > 2) {
			cstAjustado = cstAjustado.substring(1, 3);
		}
		CstICMS cst = EnumUtils.getPorId(CstICMS.class, cstAjustado);
		boolean simulaIsento = false;
		if (cst != null && cst.getTributacaoProduto() != null) {
			tributacaoPaf = cst.getTributacaoProduto();
		}

		boolean isFilialUninfce = LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(filial.getCnpj());
		simulaIsento = Util.CEM.compareTo(alertaFiscalProduto.getSaida().getReducaoBaseConsumidorFinal()) == 0 && TributacaoProduto.TRIBUTADO.equals(tributacaoPaf);

		if (!isFilialUninfce && simulaIsento) {
			tributacaoPaf = TributacaoProduto.ISENTO;
		}
		return tributacaoPaf;
	}

	/**
	 * Resolves the CEST code after removing a fixed substring from it. If no local Cest matches,
	 * one is created with the response description and persisted through CestRN.incluir before its
	 * id is returned. An empty code returns null and creates nothing.
	 */
	public Long buscarCestAlertaFiscal(Sessao sessao, AlertaFiscalProduto alertaFiscalProduto) throws UnicoMensagemUsuarioException {
		Cest cest = null;
		if (!Util.stringNullOrEmpty(alertaFiscalProduto.getSaida().getCodigoCest())) {
			cest = CestRN.getInstance().buscarPorCodigo(alertaFiscalProduto.getSaida().getCodigoCest().replace(
					XorStringDecoderB.decryptWithFixedKey(""), ""));
			if (cest == null) {
				cest = new Cest();
				cest.setCodigo(alertaFiscalProduto.getSaida().getCodigoCest().replace(
						XorStringDecoderB.decryptWithFixedKey(""), ""));
				cest.setDescricao(alertaFiscalProduto.getSaida().getDescricaoCest());
				CestRN.getInstance().incluir(cest, sessao);
			}
			return cest.getId();
		}
		return null;
	}

	/**
	 * Only the last two characters of the output PIS/COFINS CST are used for the enum lookup. For
	 * example, "001" becomes "01"; a null value stays null.
	 */
	public CstPisCofins buscarCstPisCofinsSaida(AlertaFiscalProduto alertaFiscalProduto) {
		String cstCofins = alertaFiscalProduto.getFederal().getCstPisCofinsSaida();
		return EnumUtils.getPorId(CstPisCofins.class, StringUtils.right(cstCofins, 2));
	}

	/**
	 * Same two-character rule as the output CST, applied to the input CST.
	 */
	public CstPisCofins buscarCstPisCofinsEntrada(AlertaFiscalProduto alertaFiscalProduto) {
		String cstCofins = alertaFiscalProduto.getFederal().getCstPisCofinsEntrada();
		return EnumUtils.getPorId(CstPisCofins.class, StringUtils.right(cstCofins, 2));
	}

	/**
	 * Finds the revenue-without-contribution record by the response's nature-of-revenue code and
	 * the output CST. It returns null when the CST is unknown or no record matches.
	 */
	public Long buscarReceitaSemContribuicaoAlertaFiscal(AlertaFiscalProduto alertaFiscalProduto) {
		CstPisCofins cstCofins = buscarCstPisCofinsSaida(alertaFiscalProduto);

		if (cstCofins != null) {
			ReceitaSemContribuicao receita = ReceitaSemContribuicaoRN.getInstance().buscarReceita(alertaFiscalProduto.getFederal().getPisCofinsNaturezaReceita(), cstCofins);
			if (receita != null) {
				return receita.getId();
			}
		}
		return null;
	}

	/**
	 * Trims the consumer-final CST to two characters only for branches outside Simples Nacional.
	 * It returns the CST only if it appears in getListaCstNfceSat; otherwise it returns null.
	 */
	public CstICMS buscarTributacaoNfceSat(Filial filial, AlertaFiscalProduto alertaFiscalProduto) {
		String cstAjustado = alertaFiscalProduto.getSaida().getCstIcmsSaidaConsumidorFinal();
		if (!filial.isSimplesNacional() && cstAjustado != null && cstAjustado.length() > 2) {
			cstAjustado = cstAjustado.substring(1, 3);
		}
		CstICMS cstTabela = EnumUtils.getPorId(CstICMS.class, cstAjustado);
		if (cstTabela != null && CstICMS.getListaCstNfceSat().contains(cstTabela))
			return cstTabela;
		else
			return null;
	}

	/**
	 * Uses the same trimming rule as buscarTributacaoNfceSat but on the resale CST, with no
	 * filtering list applied.
	 */
	public CstICMS buscarTributacaoNFe(Filial filial, AlertaFiscalProduto alertaFiscalProduto) {
		String cstAjustado = alertaFiscalProduto.getSaida().getCstIcmsSaidaRevenda();
		if (!filial.isSimplesNacional() && cstAjustado != null && cstAjustado.length() > 2) {
			cstAjustado = cstAjustado.substring(1, 3);
		}
		return EnumUtils.getPorId(CstICMS.class, cstAjustado);
	}

	/**
	 * Prefers the CSOSN and falls back to the untrimmed consumer-final CST when the CSOSN is
	 * empty. Only values in getListaTributacaoPaf are returned; anything else gives null.
	 */
	public CstSNICMS buscarTributacaoNfceSatSimplesNacional(AlertaFiscalProduto alertaFiscalProduto) {
		String cst = alertaFiscalProduto.getSaida().getCodigoCsosn();
		if (Util.stringNullOrEmpty(cst)) {
			cst = alertaFiscalProduto.getSaida().getCstIcmsSaidaConsumidorFinal();
		}
		CstSNICMS cstTabela = EnumUtils.getPorId(CstSNICMS.class, cst);
		if (cstTabela != null && CstSNICMS.getListaTributacaoPaf().contains(cstTabela))
			return cstTabela;
		else
			return null;
	}
}
