/*
 * Builds the NFC-e document model for one point-of-sale operation. The request constructor takes
 * the operation, branch, product map, CFOPs and payment finalizers, and may first pull card and
 * PIX payments from a linked non-fiscal operation. gerar then composes the 44-digit access key
 * into instance fields. It assembles identification, issuer, recipient, items with their ICMS,
 * ISS, PIS and COFINS groups, totals, transport, additional information, payments and
 * intermediary. Each item detail and the finished document pass through validators that can abort
 * generation. Totals and payment details are derived from the items and payment lists already
 * built, so the assembly order in getInformacaoNFE matters.
 */
package evdemex.nfce;

import br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.BeneficioFiscalCreditoPresumidoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CombustivelNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheFormaPagamentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnderecoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.GrupoCartoesNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoAdicionalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoIntermediadorTransacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoTransporteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.MedicamentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ObservacaoContribuinte;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.PagamentoNFE4;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RastreabilidadeProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoCofinsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoPisNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins.DetalheImpostoCofinsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms00NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms20NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms40NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms60NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms61NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms90NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsDesoneradoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsFcpInterno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn102NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn500NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn900NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.pis.DetalheImpostoPisNFE;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoTributacaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormatoImpressaoDANFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorIntermediadorMarketplaceNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.ProcessoEmissaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoIntegracaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoOperacaoNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoItemDescontoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelIbsCbsIs;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.notafiscal.nfe.GeradorXMLIbsCbsIs;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.DefineFormaPagamentoNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.helper.CnpjAdmHelper;
import evdemex.pojo.CfopDocFiscal;

import unnamed.XorStringDecoderB;

/**
 * Extends the IBS/CBS generator, which receives the operation through getDocumento and supplies
 * the per-item IBS/CBS group and the IBS/CBS total group used below.
 */
public class GeraXmlNfce extends GeradorXMLIbsCbsIs {

	/**
	 * Starting value of every running sum and the default the null-safe helpers return for an
	 * absent group; built from a decoded constant, while getValorIcmsDesonerado and the
	 * positive-value checks use BigDecimal.ZERO instead.
	 */
	private final BigDecimal zero = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
	/**
	 * Separator placed between the fisco text and the PIS/COFINS reduction text when both are
	 * present.
	 */
	private final static String OUTRAS_MERCADORIAS = "";
	/**
	 * Bare 44-digit key produced by gerarChaveAcesso and exposed through getIdChaveAcesso; null
	 * until gerar has run.
	 */
	private String idChaveAcesso;
	/**
	 * Same key with a fixed decoded prefix in front; passed to the InformacaoNFE constructor and,
	 * reduced to digits, to the technical-responsible group.
	 */
	private String chaveAcesso;

	/**
	 * Last key digit, kept separately because the identification group carries it as its own
	 * field.
	 */
	private String digitoChaveAcesso;
	/**
	 * Operation being issued; its item list is sorted in place by getItens and, for non-fiscal
	 * operations, its payment list may be replaced in the constructor.
	 */
	private Operacao operacao;

	/**
	 * Request holding the branch, its resolved city, state and country, the product map by code,
	 * the CFOPs and the finalizer map that every payment method reads.
	 */
	private DocumentoEletronicoRequest docE;

	/**
	 * Leaves docE and operacao unset, so gerar can only run on an instance created with the
	 * request constructor.
	 */
	public GeraXmlNfce() {
	}

	/**
	 * Payment loading has to happen here, before gerar, because the payment list and the finalizer
	 * map it may replace are read throughout document assembly.
	 */
	public GeraXmlNfce(DocumentoEletronicoRequest docEletronicoRequest) {
		docE = docEletronicoRequest;
		operacao = docEletronicoRequest.getOperacao();
		carregarPagamentosOperacaoNaoFiscal();

	}

	/**
	 * The key must be generated first because getInformacaoNFE reads chaveAcesso and
	 * digitoChaveAcesso; each call regenerates the key from the current operation and rebuilds the
	 * whole model.
	 */
	public NfeXML gerar() throws UnicoMensagemUsuarioException {
		gerarChaveAcesso();
		NfeXML nfeXml = new NfeXML(getInformacaoNFE());
		return nfeXml;

	}

	/**
	 * Applies only to a non-fiscal-operation NFC-e that has no payments of its own; in every other
	 * case the operation keeps its payments and the request keeps its finalizer map.
	 */
	private void carregarPagamentosOperacaoNaoFiscal() {
		if (!Util.collectionNullOrEmpty(operacao.getPagamentos()) || operacao.getTipo() != TipoOperacao.NFCE_OPERACAO_NAO_FISCAL) {
			return;
		}

		// If the linked operation can't be found, the operation stays without payments and the
		// finalizer map is left untouched.
		Operacao operacaoNaoFiscal = OperacaoRN.getInstance().buscarPorUUID(operacao.getUuidOperacaoNaoFiscal());
		if (operacaoNaoFiscal == null) {
			return;
		}
		// Caches one finalizer lookup per code, so two payments sharing a code hit FinalizadorRN
		// once; a lookup that returns null stores no entry and is repeated for the next payment
		// with that code.
		Map<Integer, Finalizador> finalizadores = new HashMap<>();
		List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(operacaoNaoFiscal.getId());
		List<Pagamento> pagamentos_finalizadores = new ArrayList<>(pagamentos.size());
		for (Pagamento pagamento : pagamentos) {
			Finalizador finalizador = finalizadores.computeIfAbsent(pagamento.getFinalizador(),
					finalizadorId -> FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador()));

			// Only the electronic forms are carried over: with a 30.00 card payment and a 20.00
			// cash payment on the linked operation, only the 30.00 card payment remains.
			FormaPagamentoNFE formaPagto = new DefineFormaPagamentoNfce(finalizador, pagamento).getIt(isNt2023004Pgto());
			if (formaPagto == FormaPagamentoNFE.CARTAO_CREDITO || formaPagto == FormaPagamentoNFE.CARTAO_DEBITO || formaPagto == FormaPagamentoNFE.PIX
					|| formaPagto == FormaPagamentoNFE.PIX_ESTATICO || formaPagto == FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL) {
				pagamentos_finalizadores.add(pagamento);
			}
		}
		// The finalizer map keeps entries for every loaded payment, including the dropped ones;
		// later code looks up only the kept payments.
		operacao.setPagamentos(pagamentos_finalizadores);
		docE.setFinalizadores(finalizadores);
	}

	/**
	 * Builds in dependency order: items need issuer and recipient for the fuel consumption state,
	 * totals need the items and the partly filled InformacaoNFE for the IBS/CBS total, and one
	 * payment list feeds both the additional texts and the payment group.
	 */
	private InformacaoNFE getInformacaoNFE() throws UnicoMensagemUsuarioException {
		EmitenteNFE emitente = getEmitente();
		DestinatarioNFE destinatario = getDestinatario();
		List<DetalheNFE> itens = getItens(emitente, destinatario);
		List<DetalheFormaPagamentoNFE> listaPagamentos = getListaPagamentos();

		InformacaoNFE informacaoNFE = new InformacaoNFE(chaveAcesso, operacao.getVersaoNfce().getVersaoXml());
		informacaoNFE.setIdentificacaoNFE(getIdentificacao());
		informacaoNFE.setEmitente(emitente);
		informacaoNFE.setDestinatario(destinatario);
		informacaoNFE.setItens(itens);
		informacaoNFE.setTotal(getTotais(itens, informacaoNFE));
		informacaoNFE.setInformacaoTransporte(getInformacaoTransporte());
		informacaoNFE.setInformacoesAdicionais(getInformacoesAdicional(listaPagamentos));
		informacaoNFE.setPagamento(getMeiosPagamentos(listaPagamentos));
		informacaoNFE.setIntermediadorTransacaoNFE(getIntermediadorTransacao());

		// The technical-responsible group is added only when the branch parameter exists and
		// enables the tag; it reads the environment from the identification, so that group must
		// already be set.
		if (docE.getFilial().getParametroNfceSat().getEnviaTagResponsavelTecnicoNfce() != null
				&& docE.getFilial().getParametroNfceSat().getEnviaTagResponsavelTecnicoNfce().isEnviarTag()) {
			informacaoNFE.setInformacaoResponsavelTecnicoSEFAZ(new InformacaoResponsavelTecnicoSEFAZ(
					docE.getFilial().getParametroNfceSat().getEnviaTagResponsavelTecnicoNfce(),
					informacaoNFE.getIdentificacaoNFE().getTipoAmbiente(), Util.apenasNumeros(chaveAcesso)));
		}

		// Total validation runs last on the complete model; if it throws, gerar returns nothing.
		ValidarTotalNfce validar = new ValidarTotalNfce(informacaoNFE);
		validar.validar();
		return informacaoNFE;
	}

	/**
	 * Most values come straight from the operation; the numeric key part and check digit must
	 * match those used when building the key, which is why both come from the same sources.
	 */
	private IdentificacaoNFE getIdentificacao() throws UnicoMensagemUsuarioException {
		IdentificacaoNFE identificacao = new IdentificacaoNFE();
		identificacao.setDataHoraEmissao(operacao.getHoraFinal());
		// Nature of operation is the header CFOP chosen by getCfopCabecalho, cut to 60 characters;
		// a missing sale CFOP aborts here with a user message.
		identificacao.setDescricaoNaturezaOperacao(Util.stringLeft(getCfopCabecalho().getDescricao(), 60));
		identificacao.setEstado(docE.getEstadoFilial().getCodigoIbge());
		identificacao.setFinalidadeEmissao(FinalidadeEmissaoNfe.NORMAL);
		identificacao.setFormaEmissao(operacao.getFormaEmissaoNfce());
		identificacao.setNumeroChaveAcesso(formataNumeroChaveAcesso());
		identificacao.setDigitoVerificadorChaveAcesso(digitoChaveAcesso);
		identificacao.setLocalDestinoOperacao(LocalDestinoOperacaoNFE.INTERNA);
		identificacao.setFormatoImpressaoDANFE(FormatoImpressaoDANFE.NFCE);
		// Any freight type other than SEMFRETE marks the sale as home delivery rather than
		// in-person.
		identificacao.setIndicacaoPresencaConsumidor(operacao.getTipoFrete() == TipoFrete.SEMFRETE ? PresencaConsumidorNFE.PRESENCIAL
				: PresencaConsumidorNFE.NFCE_ENTREGA_DOMICILIO);
		identificacao.setMunicipioOcorrenciaFatoGerador(docE.getCidadeFilial().getCodigoIBGE());
		identificacao.setModelo(operacao.getModeloNfce());
		// The stored number goes through an integer conversion, so a padded value such as 000123
		// is written as 123, while the access key keeps the nine-character padded form.
		identificacao.setNumero(String.valueOf(Util.string2Integer(operacao.getNumeroNfce())));
		identificacao.setSerie(operacao.getSerieNfce());
		identificacao.setOperacaoConsumidorFinal(true);
		identificacao.setProcessoEmissao(ProcessoEmissaoNFE.APLICATIVO_CONTRIBUINTE);
		identificacao.setTipoAmbiente(operacao.getTipoAmbienteNfce());
		identificacao.setTipoOperacao(TipoOperacaoNFE.SAIDA);
		identificacao.setVersaoProcessoEmissaoNFE(operacao.getVersaoEvdeMex());
		// Any emission form other than NORMAL counts as contingency: the entry time is set five
		// minutes after emission and the justification is a fixed decoded text.
		if (operacao.getFormaEmissaoNfce() != FormaEmissaoNfe.NORMAL) {
			identificacao.setDataHoraEntradaContigencia(identificacao.getDataHoraEmissao().plusMinutes(5));
			identificacao.setJustificativaEntradaContigencia(XorStringDecoderB.decryptWithFixedKey(""));
		}
		// An integration partner on the operation marks the sale as made through an intermediary;
		// without one it is treated as the seller's own channel.
		if (operacao.getParceiroIntegracao() != null) {
			identificacao.setIndicadorIntermediadorMarketplace(IndicadorIntermediadorMarketplaceNFE.INTERMEDIADOR);
		} else {
			identificacao.setIndicadorIntermediadorMarketplace(IndicadorIntermediadorMarketplaceNFE.SITE_PROPRIO);
		}
		return identificacao;
	}

	/**
	 * Prefers the CNPJ sent with the external request and falls back to the partner's registered
	 * CNPJ when the request one has no digits; callers must already have checked that a partner is
	 * set.
	 */
	private String getCnpjParceiro(Operacao operacao) {
		String cnpjParceiro = Util.apenasNumeros(operacao.getCnpjRequisicaoExterna());
		if (cnpjParceiro.isEmpty()) {
			cnpjParceiro = Util.apenasNumeros(operacao.getParceiroIntegracao().getCnpj());
		}

		return cnpjParceiro;
	}

	/**
	 * Returns null, so no intermediary group is written, when there is no partner or neither CNPJ
	 * source yields digits. The registered identifier is the partner user on the operation, or a
	 * branch integration parameter when that user is empty.
	 */
	private InformacaoIntermediadorTransacaoNFE getIntermediadorTransacao() {
		if (operacao.getParceiroIntegracao() == null) {
			return null;
		}
		String cnpjParceiro = getCnpjParceiro(operacao);
		if (cnpjParceiro.isEmpty()) {
			return null;
		}

		InformacaoIntermediadorTransacaoNFE intermediador = new InformacaoIntermediadorTransacaoNFE();
		intermediador.setCnpj(cnpjParceiro);
		if (Util.stringNullOrEmpty(operacao.getUsuarioParceiroIntegracao())) {
			intermediador.setIdentificadorCadastrado(docE.getFilial().getParametroIntegracaoIfood().getMerchantIdIfood());
		} else {
			intermediador.setIdentificadorCadastrado(operacao.getUsuarioParceiroIntegracao());
		}
		return intermediador;
	}

	/**
	 * Builds the issuer only from the branch and the city, state and country already resolved in
	 * the request.
	 */
	private EmitenteNFE getEmitente() {
		EmitenteNFE emitente = new EmitenteNFE();

		emitente.setRazaoSocial(docE.getFilial().getRazaoSocialCompleta());
		emitente.setNomeFantasia(docE.getFilial().getNome());
		emitente.setCnpj(docE.getFilial().getCnpj());
		emitente.setInscricaoEstadual(docE.getFilial().getInscricaoEstadual());
		// Municipal registration and CNAE are written together, and only when a municipal
		// registration exists.
		if (!Util.stringNullOrEmpty(docE.getFilial().getInscricaoMunicipal())) {
			emitente.setInscricaoMunicipal(docE.getFilial().getInscricaoMunicipal());
			emitente.setCnae(docE.getFilial().getCnae());
		}

		// The tax regime code is resolved per branch and per document model, the model being found
		// by the operation's model id.
		emitente.setCodigoRegimeTributario(
				FilialRN.getInstance().buscarRegimeTributarioNFE(docE.getFilial(), EnumUtils.getPorId(ModeloNotaFiscal.class, operacao.getModeloNfce())));

		EnderecoNFE endereco = new EnderecoNFE();
		endereco.setLogradouro(docE.getFilial().getEndereco());
		if (!Util.stringNullOrEmpty(docE.getFilial().getComplemento())) {
			endereco.setComplemento(docE.getFilial().getComplemento());
		}
		endereco.setNumero(docE.getFilial().getNumero());
		endereco.setCep(docE.getFilial().getCep());
		endereco.setBairro(docE.getFilial().getBairro());
		endereco.setCidade(docE.getCidadeFilial().getNome());
		endereco.setCodigoCidade(docE.getCidadeFilial().getCodigoIBGE());
		endereco.setEstado(docE.getEstadoFilial().getCodigo());
		// Only the phone is reduced to digits here; CEP and CNPJ are passed as stored.
		endereco.setFone(Util.apenasNumeros(docE.getFilial().getTelefone()));
		endereco.setPais(docE.getPaisFilial().getNome());
		endereco.setCodigoPais(docE.getPaisFilial().getCodigoIbge());

		emitente.setEndereco(endereco);

		return emitente;
	}

	/**
	 * Returns null, producing a document without recipient, when the operation asks to omit the
	 * customer or carries no CPF/CNPJ.
	 */
	private DestinatarioNFE getDestinatario() {
		if (operacao.isOmitirClienteDocFiscal()) {
			return null;
		}
		if (Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj())) {
			return null;
		}
		Estado consumidorEstado = docE.getConsumidorEstado();

		DestinatarioNFE destinatario = new DestinatarioNFE();
		// When the consumer state matches a fixed decoded code the document is sent as a foreign
		// id exactly as typed; otherwise only digits are kept, and 14 digits make a CNPJ while any
		// other length, including 11, makes a CPF.
		if (consumidorEstado != null && consumidorEstado.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			destinatario.setIdEstrangeiro(operacao.getConsumidorCpfCnpj());
		} else {
			String cnpjCpf = Util.apenasNumeros(operacao.getConsumidorCpfCnpj());
			if (cnpjCpf.length() == 14) {
				destinatario.setCnpj(cnpjCpf);
			} else {
				destinatario.setCpf(cnpjCpf);
			}
		}

		destinatario.setIndicadorIEDestinatario(TipoContribuinte.NAO_CONTRIBUINTE);

		// A name of at least two non-blank characters is needed before name and address are
		// written; with a shorter name the recipient carries only the document and the
		// non-contributor indicator.
		boolean informouNome = !Util.stringNullOrEmpty(operacao.getConsumidorNome()) && operacao.getConsumidorNome().trim().length() >= 2;
		if (!informouNome) {
			return destinatario;
		}

		// In the homologation environment the real name is replaced by a fixed decoded text.
		if (operacao.getTipoAmbienteNfce() == TipoAmbienteNfe.HOMOLOGACAO) {
			destinatario.setNome(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			destinatario.setNome(operacao.getConsumidorNome());
		}

		Cidade consumidorCidade = docE.getConsumidorCidade();
		Pais consumidorPais = docE.getConsumidorPais();

		// The address group needs street, number, district and CEP on the operation plus a
		// resolved consumer city and state; if any is missing the recipient goes without an
		// address.
		boolean informouEndereco = !Util.stringNullOrEmpty(operacao.getConsumidorEndereco()) && !Util.stringNullOrEmpty(operacao.getConsumidorNumero())
				&& !Util.stringNullOrEmpty(operacao.getConsumidorBairro()) && !Util.stringNullOrEmpty(operacao.getConsumidorCep());

		if (informouEndereco && consumidorCidade != null && consumidorEstado != null) {
			EnderecoNFE endereco = new EnderecoNFE();
			endereco.setBairro(operacao.getConsumidorBairro());
			endereco.setCep(operacao.getConsumidorCep());
			endereco.setCidade(consumidorCidade.getNome());
			endereco.setCodigoCidade(consumidorCidade.getCodigoIBGE());
			endereco.setEstado(consumidorEstado.getCodigo());
			endereco.setLogradouro(operacao.getConsumidorEndereco());
			endereco.setNumero(operacao.getConsumidorNumero());
			if (!Util.stringNullOrEmpty(operacao.getConsumidorTelefone())) {
				endereco.setFone(operacao.getConsumidorTelefone());
			}
			if (!Util.stringNullOrEmpty(operacao.getConsumidorComplemento())) {
				endereco.setComplemento(operacao.getConsumidorComplemento());
			}
			if (consumidorPais != null) {
				endereco.setCodigoPais(consumidorPais.getCodigoIbge());
				endereco.setPais(consumidorPais.getNome());
			}
			// For the same fixed state code used for foreign recipients, the CEP entered is
			// overwritten with a fixed decoded value.
			if (consumidorEstado.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
				endereco.setCep(XorStringDecoderB.decryptWithFixedKey(""));
			}
			destinatario.setEndereco(endereco);
		}

		return destinatario;
	}

	/**
	 * Sums discounts, accessory expenses, approximate taxes and net item values over all items,
	 * goods and services alike, then merges them into the ICMS total group built by getTotalIcms.
	 */
	private TotalNFE getTotais(List<DetalheNFE> itens, InformacaoNFE informacao) {
		BigDecimal descontos = zero;
		BigDecimal outrasDespesas = zero;
		BigDecimal total = zero;
		BigDecimal valorAproximadoTributos = zero;

		for (DetalheNFE item : itens) {

			ImpostoNFE impostoItem = item.getImposto();
			ProdutoNFE produtoImposto = item.getProduto();

			if (impostoItem.getValorAproximadoImpostos() != null) {
				valorAproximadoTributos = valorAproximadoTributos.add(impostoItem.getValorAproximadoImpostos());
			}

			if (produtoImposto.getDesconto() != null) {
				descontos = descontos.add(produtoImposto.getDesconto());
			}

			if (item.getProduto().getValorDespesaAcessorios() != null) {
				outrasDespesas = outrasDespesas.add(produtoImposto.getValorDespesaAcessorios());
			}

			// The running total is rounded to two decimals after every addition: a running total
			// of 10.00 plus a net value of 0.005 stays 10.00 under HALF_EVEN, and later items add
			// to that rounded sum.
			total = total.add(item.getValorLiquido()).setScale(2, RoundingMode.HALF_EVEN);

		}

		TotalIcmsNFE icms = getTotalIcms(itens);
		icms.setDescontos(descontos);
		icms.setOutrasDespesas(outrasDespesas);
		icms.setValorAproximadoTributos(valorAproximadoTributos);
		icms.setTotal(total);
		// Monophasic retained-ICMS totals are copied from the operation only when non-zero,
		// otherwise those fields stay unset.
		if (!Util.bigDecimalNullOrZero(operacao.getTotalQtdIcmsMonoRetAnterior())) {
			icms.setTotalQtdIcmsMonoRetAnterior(operacao.getTotalQtdIcmsMonoRetAnterior());
		}
		if (!Util.bigDecimalNullOrZero(operacao.getTotalIcmsMonoRetAnterior())) {
			icms.setTotalIcmsMonoRetAnterior(operacao.getTotalIcmsMonoRetAnterior());
		}

		// The third argument is passed as null, and the ISS total is null too when the sale has no
		// service items.
		TotalNFE totalNfe = new TotalNFE(icms, getTotalIss(itens), null,
				getGrupoTotalIbsCbs(informacao));

		return totalNfe;

	}

	/**
	 * Accumulates only items carrying an ICMS group, which excludes services; an item whose CST
	 * matched no case still has an empty ICMS group and counts here for products and freight.
	 */
	private TotalIcmsNFE getTotalIcms(List<DetalheNFE> itens) {
		BigDecimal baseIcms = zero;
		BigDecimal valorIcms = zero;
		BigDecimal valorPis = zero;
		BigDecimal valorCofins = zero;
		BigDecimal valorFcp = zero;
		BigDecimal valorIcmsDesonerado = zero;
		BigDecimal valorFrete = zero;
		BigDecimal valorProdutos = zero;

		for (DetalheNFE item : itens) {

			ImpostoIcmsNFE icms = item.getImposto().getIcms();

			if (icms == null) {
				continue;
			}

			ImpostoPisNFE pis = item.getImposto().getPis();
			ImpostoCofinsNFE cofis = item.getImposto().getCofins();

			ProdutoNFE produto = item.getProduto();
			valorProdutos = valorProdutos.add(produto.getValorBruto());
			// Gross value and freight are summed here, so the products total leaves out service
			// items, which getTotalIss sums as services instead.
			valorFrete = valorFrete.add(getFrete(produto));

			// Each helper returns the zero field for an absent group, so only the group an item
			// actually has contributes; a present group must carry non-null base and value since
			// they are added directly. Groups 40, 60, 61, SN102 and SN500 add no base or value.
			baseIcms = baseIcms.add(getBaseIcms(icms.getIcms00())).
					add(getBaseIcms(icms.getIcms20())).
					add(getBaseIcms(icms.getIcms90())).
					add(getBaseIcms(icms.getIcmsSn900()));

			valorIcms = valorIcms.add(getValorIcms(icms.getIcms00())).
					add(getValorIcms(icms.getIcms20())).
					add(getValorIcms(icms.getIcms90())).
					add(getValorIcms(icms.getIcmsSn900()));

			// FCP comes only from groups 00, 20 and 90, and exempted ICMS from 20, 40 and 90,
			// matching where setFundoCombateProbreza and setIcmsDesonerado fill them.
			valorFcp = valorFcp.add(getValorFcp(icms.getIcms00())).
					add(getValorFcp(icms.getIcms20())).
					add(getValorFcp(icms.getIcms90()));

			valorIcmsDesonerado = valorIcmsDesonerado.add(getValorIcmsDesonerado(icms.getIcms20()))
					.add(getValorIcmsDesonerado(icms.getIcms40()))
					.add(getValorIcmsDesonerado(icms.getIcms90()));

			// PIS and COFINS here cover only ICMS items; those of service items go into the ISS
			// total.
			valorPis = valorPis.add(getValorPis(pis));

			valorCofins = valorCofins.add(getValorCofins(cofis));

		}

		TotalIcmsNFE totalIcms = new TotalIcmsNFE();
		totalIcms.setBaseIcms(baseIcms);
		totalIcms.setIcms(valorIcms);
		totalIcms.setProdutos(valorProdutos); // valor bruto do produto
		// ST, insurance, import, IPI and the FCP ST fields are always written with the zero field,
		// since no item group in this generator fills them.
		totalIcms.setBaseIcmsST(zero);
		totalIcms.setIcmsST(zero);
		totalIcms.setFrete(valorFrete);
		totalIcms.setSeguro(zero);
		totalIcms.setImportacao(zero);
		totalIcms.setIpi(zero);
		totalIcms.setPis(valorPis);
		totalIcms.setCofins(valorCofins);
		totalIcms.setIcmsDesonerado(valorIcmsDesonerado);
		totalIcms.setValorFCP(valorFcp);
		totalIcms.setIpiDevolvido(zero);

		totalIcms.setValorFCPRetidoAnteriormenteST(zero);

		totalIcms.setValorFCPRetidoST(zero);
		return totalIcms;
	}

	/**
	 * Mirrors getTotalIcms for items carrying an ISS group, returning null when the service gross
	 * total equals zero so the group is left out.
	 */
	private TotalIssNFE getTotalIss(List<DetalheNFE> itens) {
		BigDecimal baseIss = zero;
		BigDecimal valorIss = zero;
		BigDecimal valorPis = zero;
		BigDecimal valorCofins = zero;
		BigDecimal servicos = zero;
		for (DetalheNFE item : itens) {
			ImpostoIssNFE iss = item.getImposto().getIss();
			if (iss == null) {
				continue;
			}
			ImpostoPisNFE pis = item.getImposto().getPis();
			ImpostoCofinsNFE cofins = item.getImposto().getCofins();

			// Base and value must be non-null on each ISS group since they are added directly.
			baseIss = baseIss.add(iss.getValorBase());
			valorIss = valorIss.add(iss.getValor());
			servicos = servicos.add(item.getProduto().getValorBruto());

			valorPis = valorPis.add(getValorPis(pis));
			valorCofins = valorCofins.add(getValorCofins(cofins));
		}

		if (servicos.compareTo(BigDecimal.ZERO) == 0) {
			return null;
		}

		TotalIssNFE totalIss = new TotalIssNFE();
		totalIss.setServicos(servicos);
		// The service date is the operation date.
		totalIss.setDataPrestacaoServico(operacao.getData());
		// Optional totals are written only when positive, so a service sale with no ISS still
		// reports its services value but no base or tax.
		if (baseIss.compareTo(BigDecimal.ZERO) > 0) {
			totalIss.setBaseIss(baseIss);
		}
		if (valorIss.compareTo(BigDecimal.ZERO) > 0) {
			totalIss.setIss(valorIss);
		}
		if (valorPis.compareTo(BigDecimal.ZERO) > 0) {
			totalIss.setPis(valorPis);
		}
		if (valorCofins.compareTo(BigDecimal.ZERO) > 0) {
			totalIss.setCofins(valorCofins);
		}
		return totalIss;
	}

	/**
	 * Without delivery the freight mode is forced to SEMFRETE whatever the operation's freight
	 * type, and no carrier is sent.
	 */
	private InformacaoTransporteNFE getInformacaoTransporte() {
		if (!operacao.possuiEntrega()) {
			return new InformacaoTransporteNFE(TipoFrete.SEMFRETE, null);
		}

		return new InformacaoTransporteNFE(operacao.getTipoFrete(), getTransportadora(operacao.getTipoFrete()));
	}

	/**
	 * Carrier precedence: a registered carrier entity, then the branch itself for own-freight
	 * modes, then fixed data for one integration partner; otherwise no carrier.
	 */
	private TransportadoraNFE getTransportadora(TipoFrete tipoFrete) {
		Entidade transportadoraEntidade = EntidadeRN.getInstance().buscarPorId(operacao.getIdTransportadora());
		if (transportadoraEntidade != null) {
			return getTransportadoraEntidade(transportadoraEntidade);
		} else if (tipoFrete == TipoFrete.PROPRIO_DESTINATARIO || tipoFrete == TipoFrete.PROPRIO_REMETENTE) {
			return getTransportadoraFilial();
		} else if (operacao.getParceiroIntegracao() == ParceiroIntegracao.IFOOD) {
			return getTransportadoraIFood();
		}
		return null;
	}

	/**
	 * Name falls back to the trade name when the legal name is empty; an 11-digit document is a
	 * CPF and any other length a CNPJ. City and state are set only when their lookups succeed.
	 */
	private TransportadoraNFE getTransportadoraEntidade(Entidade entidade) {
		String cnpjCpf = Util.apenasNumeros(entidade.getCnpjCpf());
		Cidade cidade = CidadeRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade());
		Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());

		TransportadoraNFE transportadoraNfce = new TransportadoraNFE();
		transportadoraNfce.setNome(Util.stringNullOrEmpty(entidade.getRazaoSocial()) ? entidade.getNome() : entidade.getRazaoSocial());
		// Street and number are joined by a fixed decoded separator; the entity must have an
		// address, since it is read without a null check.
		transportadoraNfce.setEndereco(entidade.getEndereco().getEndereco() + XorStringDecoderB.decryptWithFixedKey("") + entidade.getEndereco().getNumero());
		if (cnpjCpf.length() == 11) {
			transportadoraNfce.setCpf(cnpjCpf);
		} else {
			transportadoraNfce.setCnpj(cnpjCpf);
		}
		if (!Util.stringNullOrEmpty(entidade.getInscricaoEstadual())) {
			transportadoraNfce.setInscricaoEstadual(entidade.getInscricaoEstadual());
		}
		if (cidade != null) {
			transportadoraNfce.setCidade(cidade.getNome());
		}
		if (estado != null) {
			transportadoraNfce.setEstado(estado.getCodigo());
		}

		return transportadoraNfce;
	}

	/**
	 * Fills carrier fields with fixed decoded values for that partner; no state registration is
	 * set.
	 */
	private TransportadoraNFE getTransportadoraIFood() {
		TransportadoraNFE trp = new TransportadoraNFE();
		trp.setNome(XorStringDecoderB.decryptWithFixedKey(""));
		trp.setEndereco(XorStringDecoderB.decryptWithFixedKey(""));
		trp.setCnpj(XorStringDecoderB.decryptWithFixedKey(""));
		trp.setCidade(XorStringDecoderB.decryptWithFixedKey(""));
		trp.setEstado(XorStringDecoderB.decryptWithFixedKey(""));
		return trp;
	}

	/**
	 * Used when seller or buyer carries the goods; the CNPJ is reduced to digits and the address
	 * is the street alone, without number.
	 */
	private TransportadoraNFE getTransportadoraFilial() {
		TransportadoraNFE transportadoraNfce = new TransportadoraNFE();
		transportadoraNfce.setNome(docE.getFilial().getRazaoSocialCompleta());
		transportadoraNfce.setCnpj(Util.apenasNumeros(docE.getFilial().getCnpj()));
		transportadoraNfce.setEndereco(docE.getFilial().getEndereco());
		transportadoraNfce.setCidade(docE.getCidadeFilial().getNome());
		transportadoraNfce.setEstado(docE.getEstadoFilial().getCodigo());
		transportadoraNfce.setInscricaoEstadual(docE.getFilial().getInscricaoEstadual());
		return transportadoraNfce;
	}

	/**
	 * Combines payment receipts with the request message for the complementary text, appends the
	 * PIS/COFINS reduction text to the fisco text and collects contributor observations; returns
	 * null only when every part is absent.
	 */
	private InformacaoAdicionalNFE getInformacoesAdicional(List<DetalheFormaPagamentoNFE> pagamentos) {
		List<ObservacaoContribuinte> observacoesContribuinte = new ArrayList<>();
		String informacoesComplementaras = getInformacoesComplementaras(pagamentos);
		String informacoesFisco = getInformacoesFisco();

		// When both fisco texts exist they are joined with OUTRAS_MERCADORIAS between them; with
		// only the reduction text it stands alone.
		String textoRedBeneficios = gerarInformacaoAdicionalFiscoRedBeneficiosPisCofins();
		if (!Util.stringNullOrEmpty(textoRedBeneficios)) {
			informacoesFisco = Util.stringNullOrEmpty(informacoesFisco) ? textoRedBeneficios : informacoesFisco + OUTRAS_MERCADORIAS + textoRedBeneficios;
		}

		addObservacoesContribuintePagamento(observacoesContribuinte, pagamentos);

		addObservacoesContribuinteDav(observacoesContribuinte);

		// The two text builders return null rather than empty text when they have nothing, which
		// lets this test drop the whole group.
		if (informacoesComplementaras == null && informacoesFisco == null && observacoesContribuinte.isEmpty()) {
			return null;
		}
		InformacaoAdicionalNFE info = new InformacaoAdicionalNFE();
		info.setInformacoesComplementares(informacoesComplementaras);
		info.setInformacoesFisco(informacoesFisco);
		info.setObservacoesContribuinte(observacoesContribuinte);
		return info;
	}

	/**
	 * Adds one observation only for a branch in the state matching a fixed decoded code whose
	 * operation carries both an external request code and CNPJ; its text is the CNPJ directly
	 * followed by the code, with no separator.
	 */
	private void addObservacoesContribuinteDav(List<ObservacaoContribuinte> observacoesContribuinte) {
		boolean pedidoOnline = docE.getFilial().getEstado().equals(XorStringDecoderB.decryptWithFixedKey(""))
				&& !Util.stringNullOrEmpty(operacao.getCodigoRequisicaoExterna()) && !Util.stringNullOrEmpty(operacao.getCnpjRequisicaoExterna());

		if (!pedidoOnline) {
			return;
		}

		ObservacaoContribuinte observacaoContribuinte = new ObservacaoContribuinte();
		observacaoContribuinte.setCampo(XorStringDecoderB.decryptWithFixedKey(""));
		observacaoContribuinte.setTexto(operacao.getCnpjRequisicaoExterna() + operacao.getCodigoRequisicaoExterna());
		observacoesContribuinte.add(observacaoContribuinte);
	}

	/**
	 * Adds observations per qualifying payment: PIX when the branch is in the state matching a
	 * fixed decoded code, or static PIX in any state. Two such payments yield two observations,
	 * plus one more for each that has a transaction id.
	 */
	private void addObservacoesContribuintePagamento(List<ObservacaoContribuinte> observacoesContribuinte, List<DetalheFormaPagamentoNFE> pagamentos) {
		boolean isNfceSP = docE.getFilial().getEstado().equals(XorStringDecoderB.decryptWithFixedKey(""));
		for (DetalheFormaPagamentoNFE detalheFormaPagamentoNFE : pagamentos) {
			boolean incluirObsContribuinteQrCode = (isNfceSP && detalheFormaPagamentoNFE.getFormaPagamentoNFE() == FormaPagamentoNFE.PIX)
					|| detalheFormaPagamentoNFE.getFormaPagamentoNFE() == FormaPagamentoNFE.PIX_ESTATICO;
			if (!incluirObsContribuinteQrCode) {
				continue;
			}

			ObservacaoContribuinte obs = new ObservacaoContribuinte();
			obs.setCampo(XorStringDecoderB.decryptWithFixedKey(""));
			// The text depends on whether the payment was flagged as dynamic PIX, which
			// getListaCarteirasDigitais sets when a wallet integrator is present.
			String valor = detalheFormaPagamentoNFE.isPixDinamico() ? "" : "";
			obs.setTexto(valor);
			observacoesContribuinte.add(obs);
			if (!Util.stringNullOrEmpty(detalheFormaPagamentoNFE.getTxId())) {
				ObservacaoContribuinte obsTxId = new ObservacaoContribuinte();
				obsTxId.setCampo(XorStringDecoderB.decryptWithFixedKey(""));
				obsTxId.setTexto(detalheFormaPagamentoNFE.getTxId());
				observacoesContribuinte.add(obsTxId);
			}
		}
	}

	/**
	 * Joins the request message and the receipt text directly, with no separator; either alone is
	 * returned as is, and null when both are empty.
	 */
	private String getInformacoesComplementaras(List<DetalheFormaPagamentoNFE> pagamentos) {
		String comprovantePagamentoEletronico = getComprovantePagamentoEletronico(pagamentos);

		if (!Util.stringNullOrEmpty(docE.getMensagem()) && !Util.stringNullOrEmpty(comprovantePagamentoEletronico)) {
			return docE.getMensagem() + comprovantePagamentoEletronico;
		} else if (!Util.stringNullOrEmpty(docE.getMensagem())) {
			return docE.getMensagem();
		} else if (!Util.stringNullOrEmpty(comprovantePagamentoEletronico)) {
			return comprovantePagamentoEletronico;
		} else {
			return null;
		}
	}

	/**
	 * Only operations from one integration partner get fisco text, built from fixed decoded labels
	 * with the partner's description, its CNPJ and a branch integration parameter; all others
	 * return null.
	 */
	private String getInformacoesFisco() {
		ParceiroIntegracao parceiroIntegracao = operacao.getParceiroIntegracao();
		if (parceiroIntegracao == ParceiroIntegracao.IFOOD) {
			StringBuilder informacoes = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
			informacoes.append(XorStringDecoderB.decryptWithFixedKey("")).append(parceiroIntegracao.getDescricao())
					.append(XorStringDecoderB.decryptWithFixedKey("")).append(parceiroIntegracao.getCnpj()).append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(docE.getFilial().getParametroIntegracaoIfood().getMerchantIdIfood());

			return informacoes.toString();
		}
		return null;
	}

	/**
	 * Returns null only when the receipt parameter is off and the branch is outside the state
	 * matching a fixed decoded code, so either condition enables receipts. With no qualifying
	 * payment it returns an empty string, which the caller treats like null.
	 */
	private String getComprovantePagamentoEletronico(List<DetalheFormaPagamentoNFE> pagamentos) {
		Filial filialPdv = docE.getFilial();
		if (!filialPdv.getParametroNfceSat().isHabilitarComprovantePagNfce() && !filialPdv.getEstado().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			return null;
		}

		StringBuilder informacoes = new StringBuilder(128);
		String horaFinalOperacao = Util.formataDataHora(operacao.getHoraFinal(), "");

		// Appends one receipt block per card, digital-wallet or PIX payment, in the sorted payment
		// order; static PIX and all other forms are skipped.
		for (DetalheFormaPagamentoNFE pagamento : pagamentos) {
			FormaPagamentoNFE tipo = pagamento.getFormaPagamentoNFE();
			String comprovante = null;
			if (tipo == FormaPagamentoNFE.CARTAO_CREDITO || tipo == FormaPagamentoNFE.CARTAO_DEBITO
					|| tipo == FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL) {
				comprovante = pagamento.getDocumento();
			} else if (tipo == FormaPagamentoNFE.PIX) {
				// For PIX the transaction id is preferred and the document is used only when there
				// is no id; a block with neither shows a fixed decoded placeholder.
				comprovante = !Util.stringNullOrEmpty(pagamento.getTxId()) ? pagamento.getTxId() : pagamento.getDocumento();
			} else {
				continue;
			}

			informacoes.append(XorStringDecoderB.decryptWithFixedKey(""));
			informacoes.append(XorStringDecoderB.decryptWithFixedKey(""));
			informacoes.append(XorStringDecoderB.decryptWithFixedKey(""));
			informacoes.append(XorStringDecoderB.decryptWithFixedKey("")).append(filialPdv.getCnpj());
			informacoes.append("");
			informacoes.append(XorStringDecoderB.decryptWithFixedKey("")).append(filialPdv.getNome());
			informacoes.append("");
			informacoes.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(!Util.stringNullOrEmpty(comprovante) ? comprovante : XorStringDecoderB.decryptWithFixedKey(""));
			informacoes.append("");
			informacoes.append(XorStringDecoderB.decryptWithFixedKey("")).append(operacao.getPdv());
			informacoes.append("");
			informacoes.append(XorStringDecoderB.decryptWithFixedKey("")).append(horaFinalOperacao);
			informacoes.append("");
			informacoes.append(tipo.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(pagamento.getValor(), ""));

		}
		return informacoes.toString();
	}

	/**
	 * Change is summed over all operation payments, not only those in the detail list, and written
	 * only when positive; every payment must have a non-null change value.
	 */
	private PagamentoNFE4 getMeiosPagamentos(List<DetalheFormaPagamentoNFE> pagamentos) {
		PagamentoNFE4 pagamento = new PagamentoNFE4();
		pagamento.setDetalhes(pagamentos);
		BigDecimal troco = zero;
		for (Pagamento pagamentoOperacao : operacao.getPagamentos()) {
			troco = troco.add(pagamentoOperacao.getTroco());
		}
		if (troco.compareTo(BigDecimal.ZERO) > 0) {
			pagamento.setValorTroco(troco);
		}
		return pagamento;
	}

	/**
	 * Cards, wallets and grouped other forms are concatenated, then sorted by payment form id;
	 * List.sort is stable, so payments with the same form keep their relative order.
	 */
	private List<DetalheFormaPagamentoNFE> getListaPagamentos() {
		List<DetalheFormaPagamentoNFE> listaPagamentos = new ArrayList<>(operacao.getPagamentos().size());

		listaPagamentos.addAll(getListaCartoes());
		listaPagamentos.addAll(getListaCarteirasDigitais());
		listaPagamentos.addAll(getListaOutrosPagamentos());
		listaPagamentos.sort((first, second) -> first.getFormaPagamentoNFE().getId().compareTo(second.getFormaPagamentoNFE().getId()));
		return listaPagamentos;
	}

	/**
	 * Groups non-electronic payments by form, one detail per form: two cash payments of 10.00 and
	 * 15.00 become one detail of 25.00. Static PIX isn't excluded here, so it lands in this
	 * grouped list.
	 */
	private List<DetalheFormaPagamentoNFE> getListaOutrosPagamentos() {
		Map<FormaPagamentoNFE, DetalheFormaPagamentoNFE> outrosPagamentos = new EnumMap<>(FormaPagamentoNFE.class);

		for (Pagamento pagamento : operacao.getPagamentos()) {
			// Every payment's finalizer code must be in the request's map, since its document type
			// is read below without a null check.
			Finalizador finalizador = docE.getFinalizadores().get(pagamento.getFinalizador());
			FormaPagamentoNFE forma = new DefineFormaPagamentoNfce(finalizador, pagamento).getIt(isNt2023004Pgto());
			if (forma == FormaPagamentoNFE.CARTAO_CREDITO || forma == FormaPagamentoNFE.CARTAO_DEBITO || forma == FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL
					|| forma == FormaPagamentoNFE.PIX) {
				continue;
			}

			// The first payment of each form decides indicator, document and, for OUTROS, the
			// description taken from its finalizer name; later payments of that form only add
			// their values.
			DetalheFormaPagamentoNFE detalhePagamento = outrosPagamentos.computeIfAbsent(forma, formaKey -> {
				DetalheFormaPagamentoNFE novo = new DetalheFormaPagamentoNFE();
				novo.setFormaPagamentoNFE(forma);
				novo.setIndicadorFormaPagamento(getIndicadorPagamento(pagamento, null));
				novo.setDocumento(pagamento.getDocumento());
				novo.setDescricaoMeioPagamento(forma == FormaPagamentoNFE.OUTROS ? pagamento.getNomeFinalizador() : null);
				return novo;
			});

			detalhePagamento.somaValor(pagamento.getValorParcela());
			// For finalizers other than cheque, ticket or voucher the change is added back, so a
			// parcel of 47.50 with 2.50 change is reported as 50.00; the total change is reported
			// separately by getMeiosPagamentos.
			if (!Finalizador.isChequeOuTicketOuVale(finalizador.getTipoDocumento())) {
				detalhePagamento.somaValor(pagamento.getTroco());
			}
		}

		return new ArrayList<>(outrosPagamentos.values());
	}

	/**
	 * Emits one detail per credit or debit payment, without grouping, each with its own card data
	 * and indicator.
	 */
	private List<DetalheFormaPagamentoNFE> getListaCartoes() {
		List<DetalheFormaPagamentoNFE> listaCartao = new ArrayList<>();

		for (Pagamento pagamento : operacao.getPagamentos()) {
			Finalizador finalizador = docE.getFinalizadores().get(pagamento.getFinalizador());
			FormaPagamentoNFE forma = new DefineFormaPagamentoNfce(finalizador, pagamento).getIt(isNt2023004Pgto());
			if (forma != FormaPagamentoNFE.CARTAO_CREDITO && forma != FormaPagamentoNFE.CARTAO_DEBITO) {
				continue;
			}

			TipoFormaPagamentoTef tipoTef = EnumUtils.getPorId(TipoFormaPagamentoTef.class, pagamento.getTefFormaPagamento());
			DetalheFormaPagamentoNFE detalhePagamento = new DetalheFormaPagamentoNFE();

			// A POS reason with the payment property off reports the card as OUTROS with a fixed
			// decoded description and no card group or document; with the property on, the card is
			// reported normally.
			if (!Util.stringNullOrEmpty(pagamento.getMotivoPagamentoPOS()) && !isNt2023004Pgto()) {
				detalhePagamento.setFormaPagamentoNFE(FormaPagamentoNFE.OUTROS);
				detalhePagamento.setDescricaoMeioPagamento(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				detalhePagamento.setGrupoCartoes(getGrupoCartao(pagamento, finalizador, forma));
				detalhePagamento.setFormaPagamentoNFE(forma);
				detalhePagamento.setDocumento(pagamento.getDocumento());
			}

			// The TEF form enters the cash-or-term decision here, while the other payment kinds
			// pass null.
			detalhePagamento.setIndicadorFormaPagamento(getIndicadorPagamento(pagamento, tipoTef));
			detalhePagamento.somaValor(pagamento.getValorParcela());
			listaCartao.add(detalhePagamento);
		}

		return listaCartao;
	}

	/**
	 * Emits one detail per PIX or wallet payment; a payment counts as dynamic PIX when it has a
	 * digital wallet integrator.
	 */
	private List<DetalheFormaPagamentoNFE> getListaCarteirasDigitais() {
		List<DetalheFormaPagamentoNFE> listaCarteirasDigitais = new ArrayList<>();

		for (Pagamento pagamento : operacao.getPagamentos()) {
			Finalizador finalizador = docE.getFinalizadores().get(pagamento.getFinalizador());
			FormaPagamentoNFE forma = new DefineFormaPagamentoNfce(finalizador, pagamento).getIt(isNt2023004Pgto());
			if (forma != FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL && forma != FormaPagamentoNFE.PIX) {
				continue;
			}
			DetalheFormaPagamentoNFE detalhePagamento = new DetalheFormaPagamentoNFE();
			detalhePagamento.setFormaPagamentoNFE(forma);
			detalhePagamento.setIndicadorFormaPagamento(getIndicadorPagamento(pagamento, null));
			detalhePagamento.setDocumento(pagamento.getDocumento());
			detalhePagamento.setTxId(pagamento.getTxId());
			detalhePagamento.setPixDinamico(pagamento.getIntegradorCarteiraDigital() != null);
			detalhePagamento.somaValor(pagamento.getValorParcela());
			// The card group is added only for PIX and only under the newer layout checked by
			// isVersaoNT2023004OuSuperior.
			if (isVersaoNT2023004OuSuperior() && forma == FormaPagamentoNFE.PIX) {
				detalhePagamento.setGrupoCartoes(getGrupoCartaoPix(pagamento));
			}
			listaCarteirasDigitais.add(detalhePagamento);
		}

		return listaCarteirasDigitais;
	}

	/**
	 * Integrated when the payment has a wallet integrator, and only then is an institution CNPJ
	 * looked up; the beneficiary is always the branch CNPJ.
	 */
	private GrupoCartoesNFE getGrupoCartaoPix(Pagamento pagamento) {
		GrupoCartoesNFE grupo = new GrupoCartoesNFE();
		TipoIntegracaoNFE tipoIntegracao = pagamento.getIntegradorCarteiraDigital() != null ? TipoIntegracaoNFE.INTEGRADO_COM_AC
				: TipoIntegracaoNFE.NAO_INTEGRADO_COM_AC;
		if (!Util.stringNullOrEmpty(pagamento.getTxId())) {
			grupo.setAutorizacao(pagamento.getTxId());
		}
		if (tipoIntegracao == TipoIntegracaoNFE.INTEGRADO_COM_AC) {
			grupo.setCnpj(getCnpjPix(pagamento));
		}
		grupo.setTipoIntegracao(tipoIntegracao);
		grupo.setCnpjBeneficiarioPagamento(Util.apenasNumeros(docE.getFilial().getCnpj()));

		return grupo;
	}

	/**
	 * Resolves the CNPJ through the payment's bank account to its holder entity, falling back to
	 * the branch CNPJ when the account, the entity or the digits are missing.
	 */
	private String getCnpjPix(Pagamento pagamento) {
		String cnpjAC = null;
		ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(pagamento.getIdContaCorrente());
		if (contaCorrente != null) {
			Entidade entidadePix = EntidadeRN.getInstance().buscarPorId(contaCorrente.getIdEntidade());
			if (entidadePix != null) {
				cnpjAC = Util.apenasNumeros(entidadePix.getCnpjCpf());
			}
		}
		if (Util.stringNullOrEmpty(cnpjAC)) {
			cnpjAC = Util.apenasNumeros(docE.getFilial().getCnpj());
		}
		return cnpjAC;
	}

	/**
	 * Delegates the cash-or-term choice to OperacaoRN with branch, operation date, due date, TEF
	 * form and instalment count; the instalment total must be non-null.
	 */
	private IndicadorPagamentoNFE getIndicadorPagamento(Pagamento pagamento, TipoFormaPagamentoTef tipoFormaPagamentoTef) {
		if (OperacaoRN.getInstance().isPagamentoAVista(operacao.getFilial(), operacao.getData(), pagamento.getDataVencimento(), tipoFormaPagamentoTef, pagamento.getTotalParcelas().intValue())) {
			return IndicadorPagamentoNFE.AVISTA;
		}
		return IndicadorPagamentoNFE.PRAZO;
	}

	/**
	 * The integration type is always set; the other card data is filled only when the payment has
	 * an authorization document, so a card without one sends a group holding just that type.
	 */
	private GrupoCartoesNFE getGrupoCartao(Pagamento pagamento, Finalizador finalizador, FormaPagamentoNFE forma) {
		GrupoCartoesNFE grupo = new GrupoCartoesNFE();
		grupo.setTipoIntegracao(getIntegracaoTef(finalizador));
		if (!Util.stringNullOrEmpty(pagamento.getDocumento())) {
			AdministradoraCartao administradoraCartao = AdministradoraCartaoRN.getInstance().getAdministradoraCartao(pagamento.getRede(), pagamento.getNomeRede(),
					pagamento.getCodigoBandeira(), pagamento.getNomeBandeira());

			String cpfCnpjRede = Util.apenasNumeros(pagamento.getCnpjRede());
			String nomeRede = null;
			BandeiraCartao bandeira = null;

			// CNPJ resolution order: the network CNPJ on the payment, then CnpjAdmHelper by TEF
			// integration and network, then the matched card administrator's CNPJ.
			if (Util.stringNullOrEmpty(cpfCnpjRede) && pagamento.getIntegracaoTef() != null) {
				CnpjAdmHelper cnpjAdmHelper = CnpjAdmHelper.getInstance();
				String cnpj = cnpjAdmHelper.getCnpj(pagamento.getIntegracaoTef(), pagamento.getRede());
				cpfCnpjRede = Util.apenasNumeros(cnpj);
			}

			if (administradoraCartao != null) {
				nomeRede = administradoraCartao.getNome();
				if (Util.stringNullOrEmpty(cpfCnpjRede)) {
					cpfCnpjRede = Util.apenasNumeros(administradoraCartao.getCnpj());
				}

				// The brand is found by matching the payment's brand name and code to this
				// administrator; without an administrator or a match the brand is OUTROS, and
				// without an administrator the network name stays null.
				RelacionaBandeira relacionaBandeira = RelacionaBandeiraRN.getInstance().getRelacionaPorNomeBandeiraIdAdm(pagamento.getNomeBandeira(),
						pagamento.getCodigoBandeira(), administradoraCartao.getId());
				if (relacionaBandeira != null) {
					bandeira = BandeiraCartaoRN.getInstance().buscarPorId(relacionaBandeira.getIdBandeira());
				}
			}

			TipoBandeiraNFE tipoBandeira = bandeira != null ? bandeira.getTipoBandeira() : TipoBandeiraNFE.OUTROS;

			grupo.setNome(nomeRede);
			if (!Util.stringNullOrEmpty(cpfCnpjRede)) {
				grupo.setCnpj(cpfCnpjRede);
			}
			// The authorization is cut to its first 20 characters.
			grupo.setAutorizacao(Util.left(pagamento.getDocumento(), 20));
			grupo.setBandeira(tipoBandeira);
			grupo.setCnpjBeneficiarioPagamento(Util.apenasNumeros(docE.getFilial().getCnpj()));
		}

		return grupo;
	}

	/**
	 * Only TEF finalizers count as integrated with the acquirer; the finalizer must be non-null.
	 */
	private TipoIntegracaoNFE getIntegracaoTef(Finalizador finalizador) {
		if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.TEF) {
			return TipoIntegracaoNFE.INTEGRADO_COM_AC;
		}
		return TipoIntegracaoNFE.NAO_INTEGRADO_COM_AC;
	}

	/**
	 * Sorts the operation's own item list in place by counter, then numbers emitted items from 1
	 * without gaps: with item 1 cancelled and items 2 and 3 kept, the document carries them as
	 * items 1 and 2. Cancelled items and kit parents are skipped.
	 */
	private List<DetalheNFE> getItens(EmitenteNFE emitente, DestinatarioNFE destinatario) throws UnicoMensagemUsuarioException {

		int contador = 1;
		operacao.getItens().sort(Comparator.comparing(Item::getContador));
		List<DetalheNFE> listaItens = new ArrayList<>(operacao.getItens().size());
		for (Item item : operacao.getItens()) {
			if (item.isCancelado() || item.getKit() == TipoKit.KIT_PAI) {
				continue;
			}
			// A product code missing from the request map aborts generation with a user message
			// naming the code and item name.
			Produto produto = docE.getProdutos().get(item.getProduto());
			if (produto == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("") + item.getProduto() + "" + item.getNomeProduto()
								+ XorStringDecoderB.decryptWithFixedKey(""));
			}

			ProdutoNFE produtoImposto = getProdutoNfe(item, produto, contador);
			// Fuel data needs issuer and recipient to pick the consumption state.
			produtoImposto.setCombustivelNFE(getCombustivel(emitente, destinatario, produto));

			ImpostoNFE impostoItem = getImpostoItem(item, produto);
			String descricaoAdicional = Util.stringNullOrEmpty(item.getDescricaoAdicional()) ? null : item.getDescricaoAdicional().trim();
			// The counter advances only for emitted items, so the homologation description swap in
			// getProdutoNfe hits the first emitted item.
			DetalheNFE itemImposto = new DetalheNFE(contador++, produtoImposto, impostoItem, descricaoAdicional);
			// Each item is validated as soon as it is built, so the first invalid item stops the
			// loop.
			ValidarDetalheNfce validandoDetalheNfce = new ValidarDetalheNfce(itemImposto, emitente);
			validandoDetalheNfce.validar();
			listaItens.add(itemImposto);

		}

		return listaItens;

	}

	/**
	 * Rounds price and quantity to the scales from the decimal helpers and gross value to two
	 * places, all HALF_EVEN, then fills codes, taxable units, EAN, benefits, traceability,
	 * medicine and scale data.
	 */
	private ProdutoNFE getProdutoNfe(Item item, Produto produto, int sequencia) {
		BigDecimal desconto = getDescontosItem(item);
		BigDecimal acrescimo = getAcrescimoItem(item);

		// A price of 1.2345 with two decimals becomes 1.23, and 1.225 becomes 1.22 because
		// HALF_EVEN rounds a tie to the even neighbour.
		BigDecimal preco = item.getPrecoUnitario().setScale(getDecimaisPrecoUnitario(item), RoundingMode.HALF_EVEN);

		BigDecimal quantidade = item.getQuantidade().setScale(getDecimaisQuantidade(item), RoundingMode.HALF_EVEN);
		BigDecimal valorBruto = item.getPrecoBruto().setScale(2, RoundingMode.HALF_EVEN);

		ProdutoNFE produtoImposto = new ProdutoNFE();
		produtoImposto.setCodigo(item.getCfop().equals("") ? "" : produto.getCodigo());

		produtoImposto.setDescricao(Util.stringNullOrEmpty(produto.getNomeEcf()) ? produto.getNome() : produto.getNomeEcf());
		// Service items get a fixed decoded NCM instead of the product's.
		produtoImposto.setNcm(item.getTipo() == TipoRegistroProduto.SERVICO ? XorStringDecoderB.decryptWithFixedKey("") : produto.getNcm());
		produtoImposto.setUnidadeMedida(item.getUnidadeMedida());
		produtoImposto.setPreco(preco);
		produtoImposto.setQuantidade(quantidade);
		produtoImposto.setValorBruto(valorBruto);
		produtoImposto.setDesconto(desconto);
		produtoImposto.setValorDespesaAcessorios(acrescimo);

		produtoImposto.setValorFrete(item.getFrete().setScale(2, RoundingMode.HALF_EVEN));
		produtoImposto.setCfop(item.getCfop());

		// With a distinct taxable unit, its code is looked up (empty if not found), the taxable
		// quantity is rounded to four decimals and the taxable price is used unrounded; otherwise
		// the taxable fields repeat the commercial ones.
		if (!Util.longNullOuZero(item.getIdUnidadeMedidaTributavel())) {
			Unidademedida unidademedida = UnidademedidaCommonRN.getInstance().buscarPorId(item.getIdUnidadeMedidaTributavel());
			produtoImposto.setUnidadeMedidaTributavel(unidademedida != null ? unidademedida.getCodigo() : "");
			produtoImposto.setQuantidadeTributavel(item.getQuantidadeTributavel().setScale(4, RoundingMode.HALF_EVEN));
			produtoImposto.setPrecoTributavel(item.getPrecoUnitarioTributavel());
		} else {

			produtoImposto.setPrecoTributavel(preco);
			produtoImposto.setQuantidadeTributavel(quantidade);
			produtoImposto.setUnidadeMedidaTributavel(item.getUnidadeMedida());
		}

		if (!Util.stringNullOrEmpty(item.getCodigoBeneficioFiscal())) {
			produtoImposto.setCodigoBeneficio(item.getCodigoBeneficioFiscal());
		}

		produtoImposto.addBeneficioFiscalCreditoPresumidoNFE(getBeneficioFiscalCreditoPresumido(item));

		// The taxable EAN is derived from the commercial EAN just computed, so the two calls must
		// stay in this order.
		String ean = ProdutoRN.getInstance().getEANComercial(produto, item.getIdEmbalagem(), true, item.getSinonimo(), true, null, docE.getFilial().getId());
		String eat = ProdutoRN.getInstance().getEANTributavel(produto, ean, true);

		produtoImposto.setEan(ean);
		produtoImposto.setEanTrib(eat);

		if (!Util.stringNullOrEmpty(produto.getCest())) {
			produtoImposto.setCest(produto.getCest());
		}
		// In homologation only the first emitted item gets a fixed decoded description,
		// overwriting the ECF or product name chosen above.
		if (sequencia == 1 && operacao.getTipoAmbienteNfce() == TipoAmbienteNfe.HOMOLOGACAO) {
			produtoImposto.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
		}

		RastreabilidadeProdutoNFE rastreabilidadeProdutoNFE = getRastreabilidade(produto, item);
		if (rastreabilidadeProdutoNFE != null) {
			produtoImposto.addRastreabilidade(rastreabilidadeProdutoNFE);
		}

		MedicamentoNFE medicamentonfe = getMedicamento(produto, item);
		produtoImposto.setMedicamento(medicamentonfe);

		setEscalaRelevante(produto, produtoImposto);
		return produtoImposto;
	}

	/**
	 * Created only when the item has a presumed-credit code and either a non-zero presumed ICMS
	 * value or the branch is in the state matching a fixed decoded code; otherwise null is passed
	 * on.
	 */
	private BeneficioFiscalCreditoPresumidoNFE getBeneficioFiscalCreditoPresumido(Item item) {
		BeneficioFiscalCreditoPresumidoNFE beneficioFiscalCreditoPresumidoNFE = null;
		if ((!Util.bigDecimalNullOrZero(item.getValorIcmsPresumido()) || XorStringDecoderB.decryptWithFixedKey("").equals(docE.getFilial().getEstado()))
				&& !Util.stringNullOrEmpty(item.getCodigoBeneficioFiscalCredPresu())) {
			beneficioFiscalCreditoPresumidoNFE = new BeneficioFiscalCreditoPresumidoNFE();
			beneficioFiscalCreditoPresumidoNFE.setCodigoBeneficioCreditoPresumido(item.getCodigoBeneficioFiscalCredPresu());
			beneficioFiscalCreditoPresumidoNFE.setAliquotaCreditoPresumido(item.getAliquotaIcmsPresumido());
			beneficioFiscalCreditoPresumidoNFE.setValorCreditoPresumido(item.getValorIcmsPresumido());
		}

		return beneficioFiscalCreditoPresumidoNFE;
	}

	/**
	 * Scale data needs a CEST and a scale indicator. For a non-relevant scale the manufacturer
	 * CNPJ comes from the product or else from the manufacturer entity's digits; if neither has
	 * digits no CNPJ is set.
	 */
	private void setEscalaRelevante(Produto produto, ProdutoNFE produtoImposto) {
		if (!Util.stringNullOrEmpty(produto.getCest()) && produto.getEscalaRelevante() != null) {
			produtoImposto.setEscalaRelevante(produto.getEscalaRelevante());
			if (produto.getEscalaRelevante() == IndicadorEscalaRelevante.NAO_RELEVANTE) {
				String cnpj = Util.apenasNumeros(produto.getCnpjFabricante());
				if (!Util.stringNullOrEmpty(cnpj)) {
					produtoImposto.setCnpjFabricante(Util.apenasNumeros(produto.getCnpjFabricante()));
				} else {
					Entidade entidade = EntidadeRN.getInstance().buscarPorId(produto.getIdFabricante());
					if (entidade != null && !Util.stringNullOrEmpty(cnpj = Util.apenasNumeros(entidade.getCnpjCpf()))) {
						produtoImposto.setCnpjFabricante(cnpj);
					}
				}
			}
		}
	}

	/**
	 * Pharmaceutical on either the item or the product qualifies. The item's ANVISA code wins over
	 * the product's, the exemption reason is written only when the item has one, and the maximum
	 * consumer price always comes from the product.
	 */
	private MedicamentoNFE getMedicamento(Produto produto, Item item) {
		// atribui a tag medicamento se produto é farmaceutico
		if (item.getProdutoEspecifico() == TipoProdutoEspecifico.FARMACEUTICO || produto.getProdutoEspecifico() == TipoProdutoEspecifico.FARMACEUTICO) {
			MedicamentoNFE medicamentoNFE = new MedicamentoNFE();
			if (!Util.stringNullOrEmpty(item.getCodigoAnvisa())) {
				medicamentoNFE.setCodigoAnvisa(item.getCodigoAnvisa());
			} else {
				medicamentoNFE.setCodigoAnvisa(produto.getCodigoAnvisa());
			}
			if (!Util.stringNullOrEmpty(item.getMotivoIsencaoCodigoAnvisa())) {
				medicamentoNFE.setMotivoIsencao(item.getMotivoIsencaoCodigoAnvisa());
			}
			medicamentoNFE.setPrecoMaximoConsumidor(produto.getPrecoMaximoConsumidor());
			return medicamentoNFE;
		}
		return null;
	}

	/**
	 * An item marked pharmaceutical uses the lot fields stored on the item; otherwise a traceable
	 * product reads its lot by id and yields null if missing. Quantity is rounded to three
	 * decimals, so 2.0005 becomes 2.000 under HALF_EVEN.
	 */
	private RastreabilidadeProdutoNFE getRastreabilidade(Produto produto, Item item) {
		if (item.getProdutoEspecifico() == TipoProdutoEspecifico.FARMACEUTICO) {

			RastreabilidadeProdutoNFE rastreabilidadeProdutoNFE = new RastreabilidadeProdutoNFE();
			rastreabilidadeProdutoNFE.setNumeroLote(item.getNumeroLote());
			rastreabilidadeProdutoNFE.setDataFabricacao(item.getFabricacaoLote());
			rastreabilidadeProdutoNFE.setDataValidade(item.getVencimentoLote());
			rastreabilidadeProdutoNFE.setQuantidadeLote(item.getQuantidade().setScale(3, RoundingMode.HALF_EVEN));
			return rastreabilidadeProdutoNFE;
		} else if (produto.isRastreabilidade()) {
			Lote loteEntidade = LoteRN.getInstance().buscarPorId(item.getIdLote());
			if (loteEntidade != null) {
				RastreabilidadeProdutoNFE rastreabilidadeProdutoNFE = new RastreabilidadeProdutoNFE();
				rastreabilidadeProdutoNFE.setDataFabricacao(loteEntidade.getFabricacao());
				rastreabilidadeProdutoNFE.setDataValidade(loteEntidade.getVencimento());
				rastreabilidadeProdutoNFE.setNumeroLote(loteEntidade.getCodigo());
				rastreabilidadeProdutoNFE.setQuantidadeLote(item.getQuantidade().setScale(3, RoundingMode.HALF_EVEN));
				return rastreabilidadeProdutoNFE;
			}
		}
		return null;

	}

	/**
	 * Returns null unless the product has an ANP code and the branch enables the fuel tag.
	 */
	private CombustivelNFE getCombustivel(EmitenteNFE emitenteNFE, DestinatarioNFE destinatario, Produto produto) {
		boolean enviarTag = docE.getFilial().getParametroNfceSat().isAdicionarTagCombustivelNfce();
		if (Util.stringNullOrEmpty(produto.getCodigoAnp()) || !enviarTag) {
			return null;
		}
		CombustivelNFE combustivel = new CombustivelNFE();
		combustivel.setCodigoProdutoANP(produto.getCodigoAnp());
		combustivel.setDescricaoANP(produto.getDescricaoAnp());

		// The three GLP percentages are written together when any is non-zero, so a zero or null
		// one still travels with the others.
		if (!Util.bigDecimalNullOrZero(produto.getPercentualGLPGasImportado()) || !Util.bigDecimalNullOrZero(produto.getPercentualGLPGasNacional())
				|| !Util.bigDecimalNullOrZero(produto.getPercentualGLPPetroleo())) {

			combustivel.setPercentualGLPGasImportado(produto.getPercentualGLPGasImportado());

			combustivel.setPercentualGLPGasNacional(produto.getPercentualGLPGasNacional());

			combustivel.setPercentualGLPPetroleo(produto.getPercentualGLPPetroleo());
		}

		if (!Util.bigDecimalNullOrZero(produto.getValorPartida())) {
			combustivel.setValorPartida(produto.getValorPartida());
		}

		if (!Util.stringNullOrEmpty(produto.getCodigoCodif())) {
			combustivel.setCodif(produto.getCodigoCodif());
		}

		// Consumption state is the recipient's address state when present, otherwise the issuer's.
		if (destinatario != null && destinatario.getEndereco() != null && !Util.stringNullOrEmpty(destinatario.getEndereco().getEstado())) {
			combustivel.setEstadoConsumo(destinatario.getEndereco().getEstado());
		} else {
			combustivel.setEstadoConsumo(emitenteNFE.getEndereco().getEstado());
		}

		return combustivel;
	}

	/**
	 * Services get an ISS group and never ICMS; goods get ICMS. PIS and COFINS are added only when
	 * the item has a PIS/COFINS CST, and the IBS/CBS group comes from the superclass for every
	 * item.
	 */
	private ImpostoNFE getImpostoItem(Item item, Produto produto) {
		ImpostoNFE imposto = new ImpostoNFE();
		imposto.setValorAproximadoImpostos(item.getImpostoAproximado());
		if (item.getTipo() == TipoRegistroProduto.SERVICO) {
			imposto.setIss(getImpostIss(item, produto));
		} else {
			imposto.setIcms(getImpostoIcms(item));
		}

		if (item.getCstPisCofins() != null) {
			imposto.setPis(getImpostoPis(item));
			imposto.setCofins(getImpostoCofins(item));
		}
		imposto.setIbsCbs(getImpostoIbsCbsNFE(item));
		return imposto;
	}

	/**
	 * The taxation type of the CST picks the group: rate-based, quantity-based, other, or
	 * non-taxed carrying only the CST.
	 */
	private ImpostoPisNFE getImpostoPis(Item item) {
		ImpostoPisNFE impostoPis = new ImpostoPisNFE();
		DetalheImpostoPisNFE detalhePis = new DetalheImpostoPisNFE();
		detalhePis.setCstPis(item.getCstPisCofins());
		if (item.getCstPisCofins().getTipoTributacao().equals(TipoTributacaoPisCofins.ALIQUOTA)) {
			detalhePis.setValorBase(item.getBasePisCofins());
			detalhePis.setAliquota(item.getPercentualPis());
			detalhePis.setValor(item.getPis());
			impostoPis.setPisTributadoPorAliquota(detalhePis);
		} else if (item.getCstPisCofins().getTipoTributacao().equals(TipoTributacaoPisCofins.QUANTIDADE)) {
			// For quantity taxation the PIS/COFINS base holds the quantity and the PIS percentage
			// field holds the amount per unit.
			detalhePis.setQuantidadeBase(item.getBasePisCofins());
			detalhePis.setValorAliquota(item.getPercentualPis());
			detalhePis.setValor(item.getPis());
			impostoPis.setPisTributadoPorQuantidade(detalhePis);
		} else if (item.getCstPisCofins().getTipoTributacao().equals(TipoTributacaoPisCofins.OUTROS)) {
			detalhePis.setValorBase(item.getBasePisCofins());
			detalhePis.setAliquota(item.getPercentualPis());
			detalhePis.setValor(item.getPis());
			impostoPis.setPisOutros(detalhePis);
		} else {
			impostoPis.setPisNaoTributado(detalhePis);
		}
		return impostoPis;
	}

	/**
	 * Same branching as getImpostoPis, using the COFINS rate and value with the shared PIS/COFINS
	 * base.
	 */
	private ImpostoCofinsNFE getImpostoCofins(Item item) {
		ImpostoCofinsNFE impostoCofins = new ImpostoCofinsNFE();

		DetalheImpostoCofinsNFE detalheCofins = new DetalheImpostoCofinsNFE();
		detalheCofins.setCstCofins(item.getCstPisCofins());
		if (item.getCstPisCofins().getTipoTributacao().equals(TipoTributacaoPisCofins.ALIQUOTA)) {
			detalheCofins.setValorBase(item.getBasePisCofins());
			detalheCofins.setAliquota(item.getPercentualCofins());
			detalheCofins.setValor(item.getCofins());
			impostoCofins.setCofinsTributadoPorAliquota(detalheCofins);
		} else if (item.getCstPisCofins().getTipoTributacao().equals(TipoTributacaoPisCofins.QUANTIDADE)) {
			detalheCofins.setQuantidadeBase(item.getBasePisCofins());
			detalheCofins.setValorAliquota(item.getPercentualCofins());
			detalheCofins.setValor(item.getCofins());
			impostoCofins.setCofinsTributadoPorQuantidade(detalheCofins);
		} else if (item.getCstPisCofins().getTipoTributacao().equals(TipoTributacaoPisCofins.OUTROS)) {
			detalheCofins.setValorBase(item.getBasePisCofins());
			detalheCofins.setAliquota(item.getPercentualCofins());
			detalheCofins.setValor(item.getCofins());
			impostoCofins.setCofinsOutros(detalheCofins);
		} else {
			impostoCofins.setCofinsNaoTributado(detalheCofins);
		}

		return impostoCofins;
	}

	/**
	 * Values come from the item; the municipality is always the branch city, and service code,
	 * municipality and country codes are written only when the product has a service code.
	 */
	private ImpostoIssNFE getImpostIss(Item item, Produto produto) {
		ImpostoIssNFE iss = new ImpostoIssNFE();
		iss.setValorBase(item.getBaseIss());
		iss.setAliquota(item.getPercentualIss());
		iss.setValor(item.getIss());
		iss.setMunicipioOcorrenciaFatorGerador(docE.getCidadeFilial().getCodigoIBGE());
		iss.setIncentivoFiscal(false);
		iss.setIndicadorExibilidadeIss(produto.getExigibilidadeIss());
		if (!Util.stringNullOrEmpty(produto.getCodigoServico())) {
			iss.setCodigoServico(produto.getCodigoServico());
			iss.setCodigoMunicipio(docE.getCidadeFilial().getCodigoIBGE());
			iss.setCodigoPais(docE.getPaisFilial().getCodigoIbge());
		}

		// The service list item comes from the NCM record referenced by the product's
		// complementary-law id, with a fixed character removed and a fixed mask applied; without
		// that record the field stays unset.
		Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdLeiComplementar());
		if (ncm != null) {
			String codigoNcm = ncm.getCodigo().replace(XorStringDecoderB.decryptWithFixedKey(""), "");
			codigoNcm = Util.formatarString(codigoNcm, XorStringDecoderB.decryptWithFixedKey(""));
			iss.setItemListaServico(codigoNcm);
		}
		return iss;
	}

	/**
	 * Simples Nacional branches map the item's CSOSN, others its CST; a code matching no case
	 * leaves the returned ICMS group empty but non-null.
	 */
	private ImpostoIcmsNFE getImpostoIcms(Item item) {
		ImpostoIcmsNFE icms = new ImpostoIcmsNFE();
		if (docE.getFilial().isSimplesNacional()) {
			switch (item.getCstSNIcms()) {
			case TRIBUTADO_SEM_PERMISSAO_CREDITO:
			case ISENTO_ICMS_SIMPLES_FAIXA_RECEITA_BRUTA:
			case IMUNE:
			// These CSOSNs share one group carrying only origin and the code itself.
			case NAO_TRIBUTADO_SIMPLES: {
				IcmsSn102NFE sn102 = new IcmsSn102NFE(item.getCstSNIcms());
				sn102.setOrigem(item.getOrigem());
				icms.setIcmsSn102(sn102);
				break;
			}
			// Only origin plus optional effective-ICMS data; no base or value.
			case ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA: {
				IcmsSn500NFE sn500 = new IcmsSn500NFE();
				sn500.setOrigem(item.getOrigem());

				icms.setIcmsSn500(sn500);
				setIcmsEfetivo(sn500, item);
				break;
			}
			case OUTROS: {
				IcmsSn900NFE sn900 = new IcmsSn900NFE();
				sn900.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
				sn900.setOrigem(item.getOrigem());
				sn900.setAliquota(item.getPercentualIcms());

				sn900.setValorBase(item.getBaseIcms());
				sn900.setValor(item.getIcms());
				if (item.getPercentualIcms().compareTo(BigDecimal.ZERO) > 0 && item.getAliquotaReducaoIcmsNfceSat().compareTo(BigDecimal.ZERO) > 0) { // NAO obrigado a enviar a tag se o percentual for 0%
					sn900.setPercentualReducaoBase(item.getAliquotaReducaoIcmsNfceSat());
				}
				icms.setIcmsSn900(sn900);
				break;
			}
			case TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS:
				adicionarIcms61(item, icms);
				break;
			default:
				break;

			}
		} else {
			switch (item.getCstIcms()) {
			// Full taxation: base, rate and value from the item plus optional internal FCP.
			case TRIBUTADO_INTEGRALMENTE: {
				Icms00NFE icms00 = new Icms00NFE();
				icms00.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
				icms00.setOrigem(item.getOrigem());
				icms00.setValorBase(item.getBaseIcms());
				icms00.setAliquota(item.getPercentualIcms());
				icms00.setValor(item.getIcms());
				setFundoCombateProbreza(icms00, item);

				icms.setIcms00(icms00);
				break;
			}
			// Reduced base: the reduction percent is always written, even when zero, unlike groups
			// 90 and SN900; FCP and exempted ICMS are optional.
			case REDUCAO_BASE_CALCULO: {
				Icms20NFE icms20 = new Icms20NFE();
				icms20.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
				icms20.setOrigem(item.getOrigem());
				icms20.setValorBase(item.getBaseIcms());
				icms20.setPercentualReducaoBase(item.getAliquotaReducaoIcmsNfceSat()); // %RBC
				icms20.setAliquota(item.getPercentualIcms());
				icms20.setValor(item.getIcms());
				setFundoCombateProbreza(icms20, item);
				setIcmsDesonerado(icms20, item);
				icms.setIcms20(icms20);
				break;
			}
			// Exempt and non-taxed share one group that records which of the two CSTs applied.
			case ISENTA:
			case NAO_TRIBUTADO: {
				Icms40NFE icms40 = new Icms40NFE();
				icms40.setOrigem(item.getOrigem());

				icms40.setSituacaoTributaria(item.getCstIcms());
				icms.setIcms40(icms40);
				setIcmsDesonerado(icms40, item);
				break;
			}
			// ST charged earlier: origin plus optional effective ICMS only.
			case SUBSTITUICAO_TRIBUTARIA: {
				Icms60NFE icms60 = new Icms60NFE();
				icms60.setOrigem(item.getOrigem());
				icms.setIcms60(icms60);
				setIcmsEfetivo(icms60, item);
				break;
			}
			case OUTROS: {
				Icms90NFE icms90 = new Icms90NFE();
				icms90.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
				icms90.setOrigem(item.getOrigem());
				icms90.setValorBase(item.getBaseIcms());

				if (item.getPercentualIcms().compareTo(BigDecimal.ZERO) > 0 && item.getAliquotaReducaoIcmsNfceSat().compareTo(BigDecimal.ZERO) > 0) { // NAO obrigado a enviar a tag se o percentual for 0%
					icms90.setPercentualReducaoBase(item.getAliquotaReducaoIcmsNfceSat());
				}
				icms90.setAliquota(item.getPercentualIcms());
				icms90.setValor(item.getIcms());
				setFundoCombateProbreza(icms90, item);
				setIcmsDesonerado(icms90, item);
				icms.setIcms90(icms90);
				break;
			}
			case TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS:
				adicionarIcms61(item, icms);
				break;
			default:
				break;

			}
		}

		return icms;
	}

	/**
	 * Monophasic fuel ICMS retained earlier: quantity, rate and value come from the item's
	 * retained-monophasic fields.
	 */
	private void adicionarIcms61(Item item, ImpostoIcmsNFE icms) {
		Icms61NFE icms61 = new Icms61NFE();
		icms61.setOrigem(item.getOrigem());
		icms61.setQuantidadeRetida(item.getBaseIcmsMonoRetAnterior());
		icms61.setAliquotaRetida(item.getAliquotaIcmsMonoRetAnterior());
		icms61.setValorRetido(item.getValorIcmsMonoRetAnterior());
		icms.setIcms61(icms61);
	}

	/**
	 * Internal FCP is written only with a non-zero base; rate and value are then copied as given.
	 */
	private void setFundoCombateProbreza(IcmsFcpInterno fcp, Item item) {

		if (!Util.bigDecimalNullOrZero(item.getBaseFcpInterno())) {
			fcp.setBaseFCPInterno(item.getBaseFcpInterno());
			fcp.setAliquotaFCPInterno(item.getAliquotaFcpInterno());
			fcp.setValorFCPInterno(item.getValorFcpInterno());
		}

	}

	/**
	 * Exempted ICMS needs the branch parameter present and enabled and a non-zero item value; the
	 * deduction flag is added only under the newer layout.
	 */
	private void setIcmsDesonerado(IcmsDesoneradoNFE icmsDesoneradoNFE, Item item) {
		if (docE.getFilial().getParametroNfceSat().getAdicionarTagIcmsDesoneradoNfce() != null
				&& docE.getFilial().getParametroNfceSat().getAdicionarTagIcmsDesoneradoNfce().isEnviarTag()
				&& !Util.bigDecimalNullOrZero(item.getValorIcmsDesonerado())) {

			icmsDesoneradoNFE.setValorIcmsDesonerado(item.getValorIcmsDesonerado());
			icmsDesoneradoNFE.setMotivoDesoneracao(item.getMotivoDesoneracaoIcms());
			if (isVersaoNT2023004OuSuperior()) {
				icmsDesoneradoNFE.setDesoneracaoDeduzida(EnumSimNao.booleanToEnum(item.isDeduzIcmsDesonerado()));
			}
		}
	}

	/**
	 * Effective ICMS is written only with a non-zero base; the reduction percent must then be
	 * non-null and is rounded to four decimals, so 33.33335 becomes 33.3334.
	 */
	private void setIcmsEfetivo(IcmsSn500NFE icmsSn500, Item item) {

		if (!Util.bigDecimalNullOrZero(item.getBaseIcmsEfetivo())) {

			icmsSn500.setBaseIcmsEfetivo(item.getBaseIcmsEfetivo());
			icmsSn500.setAliquotaIcmsEfetivo(item.getAliquotaIcmsEfetivo());
			icmsSn500.setValorIcmsEfetivo(item.getValorIcmsEfetivo());
			icmsSn500.setPercentualRedBaseIcmsEfetivo(item.getPercentualRedBaseIcmsEfetivo().setScale(4, RoundingMode.HALF_EVEN));
		}
	}

	/**
	 * Same rule as the Simples overload, applied to group 60.
	 */
	private void setIcmsEfetivo(Icms60NFE icms60NFE, Item item) {
		if (!Util.bigDecimalNullOrZero(item.getBaseIcmsEfetivo())) {
			icms60NFE.setBaseIcmsEfetivo(item.getBaseIcmsEfetivo());
			icms60NFE.setAliquotaIcmsEfetivo(item.getAliquotaIcmsEfetivo());
			icms60NFE.setValorIcmsEfetivo(item.getValorIcmsEfetivo());
			icms60NFE.setPercentualRedBaseIcmsEfetivo(item.getPercentualRedBaseIcmsEfetivo().setScale(4, RoundingMode.HALF_EVEN));
		}
	}

	/**
	 * Concatenates state, year, month, branch CNPJ digits, model, series, number, emission form,
	 * numeric key part and check digit; a part of the wrong width is caught only by the final
	 * length check.
	 */
	private void gerarChaveAcesso() {
		// Keeps everything after the first two characters of the formatted year, so with a
		// four-digit year 2024 becomes 24.
		String ano = String.format(XorStringDecoderB.decryptWithFixedKey(""), operacao.getHoraFinal().getYear()).substring(2);
		String mes = String.format(XorStringDecoderB.decryptWithFixedKey(""), operacao.getHoraFinal().getMonthValue());
		// Series and number are left-padded to 3 and 9 characters.
		String serie = Util.zeroEsquerda(operacao.getSerieNfce(), 3);
		String numero = Util.zeroEsquerda(operacao.getNumeroNfce(), 9);
		String estado = String.format(XorStringDecoderB.decryptWithFixedKey(""), docE.getEstadoFilial().getCodigoIbge());

		StringBuilder chaveAcesso = new StringBuilder(44);
		chaveAcesso.append(estado); // 2
		chaveAcesso.append(ano); // 2
		chaveAcesso.append(mes); // 2
		chaveAcesso.append(Util.apenasNumeros(docE.getFilial().getCnpj())); // 14
		chaveAcesso.append(operacao.getModeloNfce()); // 2
		chaveAcesso.append(serie); // 3
		chaveAcesso.append(numero); // 9
		chaveAcesso.append(operacao.getFormaEmissaoNfce().getId()); // 1
		chaveAcesso.append(formataNumeroChaveAcesso()); // 8

		// The check digit is computed over the characters built so far and then appended.
		digitoChaveAcesso = Util.digitoVerificador(chaveAcesso.toString(), 1);
		chaveAcesso.append(digitoChaveAcesso); // 1

		// A CNPJ with only 13 digits, for example, gives a 43-character key and aborts with
		// UnicoException before any key field is assigned.
		if (chaveAcesso.length() != 44) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + chaveAcesso);
		}

		// The bare key is stored before the prefix is inserted into the same builder.
		idChaveAcesso = chaveAcesso.toString();

		chaveAcesso.insert(0, XorStringDecoderB.decryptWithFixedKey(""));
		this.chaveAcesso = chaveAcesso.toString();

	}

	/**
	 * Starts from the sale CFOP and returns the first special CFOP triggered while scanning items
	 * in order: ST taxation prefix, own manufacture or service, each only if configured. Unlike
	 * getItens, cancelled items and kit parents are scanned too, so every item's product must be
	 * in the request map.
	 */
	private NaturezaOperacao getCfopCabecalho() throws UnicoMensagemUsuarioException {
		CfopDocFiscal cfops = docE.getCfops();
		// Without a sale CFOP the document can't be built and a user message is raised.
		if (cfops.getVenda() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		NaturezaOperacao cfopRetorno = cfops.getVenda();
		for (Item item : operacao.getItens()) {
			Produto produto = docE.getProdutos().get(item.getProduto());
			if (produto.getTributacao().startsWith("") && cfops.getVendaSt() != null) {
				cfopRetorno = cfops.getVendaSt();
				break;
			} else if (produto.getIppt() == IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE && cfops.getFabricacaoPropria() != null) {
				cfopRetorno = cfops.getFabricacaoPropria();
				break;
			} else if (produto.getTipo() == TipoRegistroProduto.SERVICO && cfops.getServico() != null) {
				cfopRetorno = cfops.getServico();
				break;
			}
		}

		return cfopRetorno;
	}

	/**
	 * Net discount: item, subtotal and both promotion discounts minus the fiscal-incentive
	 * portion, two decimals; 1.00 + 0.50 + 0 + 0 − 0.25 gives 1.25.
	 */
	private BigDecimal getDescontosItem(Item item) {
		return item.getDescontoItem().add(item.getDescontoSubtotal())
				.add(item.getDescontoPromocao())
				.add(item.getDescontoPromocaoSubtotal())
				.subtract(item.getValorDesconto(TipoItemDescontoPdv.INCENTIVO_FISCAL)).setScale(2, RoundingMode.HALF_EVEN);
	}

	/**
	 * Accessory expenses are the item surcharge plus the rounding adjustment, two decimals.
	 */
	private BigDecimal getAcrescimoItem(Item item) {
		return item.getAcrescimoItem().add(item.getArredondamento()).setScale(2, RoundingMode.HALF_EVEN);
	}

	/**
	 * Null until gerar has built the key.
	 */
	public String getIdChaveAcesso() {
		return idChaveAcesso;
	}

	/**
	 * Formats the operation's numeric key part with a decoded format; used both in the key and in
	 * the identification group, so the two always match.
	 */
	private String formataNumeroChaveAcesso() {
		String numeroChaveAcesso = String.format(XorStringDecoderB.decryptWithFixedKey(""), operacao.getNumeroChaveAcessoNfce());
		return numeroChaveAcesso;
	}

	/////////////////
	// QUANTIDADE //
	////////////////

	private int getDecimaisQuantidade(Item item) {
		// qualquer numero maior que 0 será considerado 4 decimais = casas padrão nfce
		int retorno = item.getDecimaisQuantidade();
		// Zero and negative settings pass through unchanged, so 0 keeps the quantity at integer
		// scale.
		if (retorno > 0 && retorno != 4)
			retorno = 4;
		return retorno;
	}

	//////////////
	// PRECO //
	/////////////

	private int getDecimaisPrecoUnitario(Item item) {
		// Prices keep at least two decimals: 0 or 1 becomes 2, while 3 or more stays as
		// configured.
		int retorno = item.getDecimaisPreco();
		if (retorno < 2)
			retorno = 2;
		return retorno;
	}

	/**
	 * Falls back to the zero field when the item has no freight, keeping the freight total
	 * null-safe.
	 */
	private BigDecimal getFrete(ProdutoNFE dadosProduto) {
		if (dadosProduto.getValorFrete() != null) {
			return dadosProduto.getValorFrete();
		}
		return zero;
	}

	/**
	 * A null group contributes the zero field; used for groups 00, 20, 90 and SN900.
	 */
	private BigDecimal getBaseIcms(IcmsTributadoNFE icms) {
		if (icms != null) {
			return icms.getValorBase();
		}
		return zero;
	}

	private BigDecimal getValorIcms(IcmsTributadoNFE icms) {
		if (icms != null) {
			return icms.getValor();
		}
		return zero;
	}

	/**
	 * Returns the zero field for a missing group or an unset FCP value.
	 */
	private BigDecimal getValorFcp(IcmsFcpInterno icms) {
		if (icms != null && icms.getValorFCPInterno() != null) {
			return icms.getValorFCPInterno();
		}
		return zero;
	}

	/**
	 * A present PIS group must hold a detail; only a null value falls back to the zero field.
	 */
	private BigDecimal getValorPis(ImpostoPisNFE impostoPis) {
		if (impostoPis != null && impostoPis.getImpostoPisNFE().getValor() != null) {
			return impostoPis.getImpostoPisNFE().getValor();
		}
		return zero;
	}

	/**
	 * A present COFINS group must hold a detail; only a null value falls back to the zero field.
	 */
	private BigDecimal getValorCofins(ImpostoCofinsNFE impostoCofins) {
		if (impostoCofins == null) {
			return zero;
		}

		BigDecimal valor = impostoCofins.getImpostocoCofinsNFE().getValor();

		if (valor != null) {
			return valor;
		} else {
			return zero;
		}
	}

	/**
	 * Returns BigDecimal.ZERO, not the zero field, for a missing group or unset value.
	 */
	private BigDecimal getValorIcmsDesonerado(IcmsDesoneradoNFE icms) {
		if (icms != null && icms.getValorIcmsDesonerado() != null) {
			return icms.getValorIcmsDesonerado();
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Newer-layout check on branch property 991, effective in production only from the fixed limit
	 * date.
	 */
	private boolean isVersaoNT2023004OuSuperior() {

		return isVersaoOuSuperior(DataHoraFactory.of(2024, 7, 1), 991, docE.getFilial());
	}

	/**
	 * Reads branch property 1014 directly, with no environment or date condition, and feeds it to
	 * payment form mapping.
	 */
	private boolean isNt2023004Pgto() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(docE.getFilial(), 1014);
	}

	/**
	 * Homologation always consults the property, production only on or after dataLimite, and any
	 * other environment returns false. True only when the property text equals a fixed decoded
	 * value; the environment comes from the branch parameters, not the operation.
	 */
	private boolean isVersaoOuSuperior(LocalDate dataLimite, int idPropriedade, Filial filial) {

		LocalDate dataAtual = DataHoraFactory.getData();

		boolean ambienteDeHomologacao = filial.getParametroNfceSat().getTipoAmbienteNfce() == TipoAmbienteNfe.HOMOLOGACAO;
		boolean ambienteDeProducao = filial.getParametroNfceSat().getTipoAmbienteNfce() == TipoAmbienteNfe.PRODUCAO && dataAtual.compareTo(dataLimite) >= 0;

		if (ambienteDeHomologacao || ambienteDeProducao) {
			String versaoLeiaute = PropriedadeRN.getInstance().getPropriedade(filial, idPropriedade);
			return versaoLeiaute.equals(XorStringDecoderB.decryptWithFixedKey(""));
		}
		return false;
	}

	/**
	 * Hands the operation to the superclass so its IBS/CBS item and total groups are built from
	 * the same data.
	 */
	@Override
	protected DocumentoTributavelIbsCbsIs getDocumento() {
		return operacao;
	}
	
	/**
	 * Collects products of emitted items (not cancelled, not kit parents), skipping codes missing
	 * from the map; a product sold on two items appears twice. The reduction-benefit text comes
	 * from NotaFiscalRN for the branch and operation date.
	 */
	private String gerarInformacaoAdicionalFiscoRedBeneficiosPisCofins() {

		 List<Produto> produtos = operacao.getItens()
			        .stream()
			        .filter(item -> !item.isCancelado())
			        .filter(item -> item.getKit() != TipoKit.KIT_PAI)
			        .map(item -> docE.getProdutos().get(item.getProduto()))
			        .filter(Objects::nonNull)
			        .collect(Collectors.toList());
		
		return NotaFiscalRN.getInstance().buscarInformacaoAdicionalReducaoBeneficioPisCofins(docE.getFilial(), operacao.getData(), produtos);
		
	}

}
