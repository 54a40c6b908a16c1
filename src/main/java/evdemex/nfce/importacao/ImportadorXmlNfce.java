/*
 * Turns NFC-e XML documents into stored records: an authorized note becomes a new Operacao with
 * its Items, saved through OperacaoRN. A cancellation event marks an existing Operacao as
 * cancelled, and a number-voiding return is passed to OperacaoNfceRN. For authorized notes, each
 * item's product, unit and CFOP are looked up first in the ValidadorItensXmlNfce catalogs and then
 * in the database, and a miss on any of them aborts the import with a
 * UnicoMensagemUsuarioException. The validator is the shared state: resolverCriticas fills its
 * catalogs from the user's chosen action for each reported problem, and gravarAcoesDasCriticas
 * inserts the catalog entries that have no id yet. The item's tax groups (ICMS or ISS, PIS,
 * COFINS, IBS/CBS) are copied onto the Item, and a lot is attached when lot tracking applies.
 */
package evdemex.nfce.importacao;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnderecoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoTransporteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InutilizacaoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProtocoloRecebimentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RastreabilidadeProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins.DetalheImpostoCofinsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms00NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms20NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms40NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms60NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms90NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsFcpInterno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn500NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn900NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.pis.DetalheImpostoPisNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCadastroUnidadeMedidaProdutoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoTributacaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CfopPadraoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ImportadorIbsCbsXml;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import com.thoughtworks.xstream.XStreamException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ImportadorXmlNfce {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ImportadorXmlNfce() {
	}

	/**
	 * Dispatches on the XML kind. The result is the saved Operacao for authorized and cancelled
	 * notes and null for a voiding, which creates no operation; any other kind raises a
	 * user-facing exception.
	 */
	public static Operacao importar(ImportadorXmlNfceCommon.TipoXML tipo, String xml, ValidadorItensXmlNfce validador,
			Sessao sessao) throws UnicoMensagemUsuarioException {
		if (tipo.equals(ImportadorXmlNfceCommon.TipoXML.AUTORIZADO)) {
			return autorizado(xml, validador, sessao);
		} else if (tipo.equals(ImportadorXmlNfceCommon.TipoXML.CANCELADO)) {
			return cancelado(xml, sessao);
		} else if (tipo.equals(ImportadorXmlNfceCommon.TipoXML.INUTILIZADO)) {
			return inutilizado(xml, sessao);
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	//
	// XML INUTILIZAÇÃO
	//

	private static Operacao inutilizado(String xml, Sessao sessao) throws UnicoMensagemUsuarioException {
		InutilizacaoNfeDistribuicao nfeInutilizado = null;

		// XStream parse errors go to the shared malformed-XML handler. If that handler returns
		// instead of throwing, the null check below still rejects the document.
		try {
			nfeInutilizado = (InutilizacaoNfeDistribuicao) XStreamUtil.toObject(xml,
					InutilizacaoNfeDistribuicao.class);
		} catch (final XStreamException e) {
			ImportadorXmlNfceCommon.throwExXmlMalFormado(e);
		}
		// Each wrapper level is checked on its own so the long getter chains read below cannot
		// fail on a missing request or return block.
		if (nfeInutilizado == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (nfeInutilizado.getEnvioInutilizacaoNFE() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (nfeInutilizado.getRetornoInutilizacaoNFE() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (nfeInutilizado.getEnvioInutilizacaoNFE().getInutilizacaoNfe() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (nfeInutilizado.getRetornoInutilizacaoNFE().getInformacaoInutilizacao() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		Integer infRetornoInutilizacaoCodigoStatus = nfeInutilizado.getRetornoInutilizacaoNFE()
				.getInformacaoInutilizacao().getCodigoStatus();
		// Only a return status of exactly 102 is accepted; any other code stops the method before
		// any numbering is touched.
		if (infRetornoInutilizacaoCodigoStatus != 102) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		String serie = nfeInutilizado.getEnvioInutilizacaoNFE().getInutilizacaoNfe().getSerie();
		Integer numeroInicial = Integer
				.valueOf(nfeInutilizado.getEnvioInutilizacaoNFE().getInutilizacaoNfe().getNumeroInicial());
		Integer numeroFinal = Integer
				.valueOf(nfeInutilizado.getEnvioInutilizacaoNFE().getInutilizacaoNfe().getNumeroFinal());
		String justificativa = nfeInutilizado.getEnvioInutilizacaoNFE().getInutilizacaoNfe().getJustificativa();
		// The full original XML text is kept as bytes alongside the parsed object.
		byte[] xmlOriginal = string2BytesXML(xml);

		// The series, the range from numeroInicial to numeroFinal and the justification, together
		// with the parsed and raw XML, are handed over in one call.
		OperacaoNfceRN.getInstance().inutilizarNumeracoes(sessao, serie, numeroInicial, numeroFinal, justificativa,
				nfeInutilizado, xmlOriginal);
		// A voiding has no operation to return, so importar yields null for this kind.
		return null;
	}

	//
	// XML CANCELAMENTO
	//

	private static Operacao cancelado(String xml, Sessao sessao) throws UnicoMensagemUsuarioException {
		EventoNfeDistribuicao nfeEvento = null;

		try {
			nfeEvento = (EventoNfeDistribuicao) XStreamUtil.toObject(xml, EventoNfeDistribuicao.class);
		} catch (final XStreamException e) {
			ImportadorXmlNfceCommon.throwExXmlMalFormado(e);
		}
		// Missing event blocks are rejected, and so is any return whose event status differs from
		// 135. Integer.equals is used, so a null status is rejected rather than unboxed.
		if (nfeEvento == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (nfeEvento.getEvento() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (nfeEvento.getEvento().getInformacaoEvento() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (nfeEvento.getEvento().getInformacaoEvento().getDetalheEventoNFE() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (nfeEvento.getRetornoEvento().getInformacaoRetornoEvento() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (!Integer.valueOf(135).equals(nfeEvento.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		String infEventoChaveAcesso = nfeEvento.getEvento().getInformacaoEvento().getChaveAcessoNfe();
		// The cancelled note must already exist here, and it is found only by the access key
		// carried in the event.
		Operacao operacao = OperacaoRN.getInstance().buscarPorChaveAcesso(infEventoChaveAcesso);
		if (operacao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// The cancelling user is taken from the session, not from anything in the XML.
		String cancelamentoUsuarioCodigo = sessao.getUsuario().getCodigo();
		String infEventoDetalheJustficicativa = nfeEvento.getEvento().getInformacaoEvento().getDetalheEventoNFE()
				.getJustificativa();
		LocalDateTime infRetornoEventoDataHora = nfeEvento.getRetornoEvento().getInformacaoRetornoEvento()
				.getDataHoraEvento();
		String infRetornoEventoProtocolo = nfeEvento.getRetornoEvento().getInformacaoRetornoEvento().getProtocolo();
		byte[] xmlCancelado = string2BytesXML(xml);

		// All cancellation fields are set on the loaded operation before a single alterar call
		// persists them. The event's return timestamp is stored both as a LocalDateTime and as its
		// ISO-8601 text from toString().
		operacao.setCancelado(true);
		operacao.setNumeroProtocoloCancelamento(infRetornoEventoProtocolo);
		operacao.setDataHoraCancelamentoNfce(infRetornoEventoDataHora.toString());
		operacao.setXmlNfceCancelamento(xmlCancelado);
		operacao.setCanceladoData(infRetornoEventoDataHora);
		operacao.setCanceladoUsuario(cancelamentoUsuarioCodigo);
		operacao.setHistorico(infEventoDetalheJustficicativa);
		operacao.setStatusNfce(StatusNfce.CANCELADA);
		operacao.setStatusProcessamento(StatusProcessamento.CANCELAMENTO_PROCESSADO);
		OperacaoRN.getInstance().alterar(operacao, sessao);
		return operacao;
	}

	//
	// NF-e
	//

	private static Operacao autorizado(String xmlAutizado, ValidadorItensXmlNfce validador, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		NfeXML nfeXml = null;
		NfeDistribuicao nfeDistribuicao = null;

		// The raw text is normalised by the shared helper first, and this normalised text is also
		// what gets stored as the authorized XML further down.
		xmlAutizado = ImportadorXmlNfceCommon.tratarXmlAutorizado(xmlAutizado);
		// The document may be the distribution wrapper (note plus protocol) or a bare note.
		// Anything else leaves nfeXml null and is rejected.
		Object objetoXml = ImportadorXmlNfceCommon.xmlToObject(xmlAutizado);
		if (objetoXml instanceof NfeDistribuicao) {
			nfeDistribuicao = (NfeDistribuicao) objetoXml;
			nfeXml = nfeDistribuicao.getNfeXML();
		} else if (objetoXml instanceof NfeXML) {
			nfeXml = (NfeXML) objetoXml;
		}
		if (nfeXml == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// These defaults stay in place when there is no protocol. With a bare NfeXML the status
		// stays 0 and the check below always rejects it, so only wrapped documents can be
		// imported.
		int infProtCstat = 0;
		String infProtXmotivo = "";
		Long infProtNprot = 0L;
		LocalDateTime infProtDhrecbto = null;
		if (nfeDistribuicao != null) {
			ProtocoloRecebimentoNFE protocolo = nfeDistribuicao.getProtocoloRecebimentoNFE();
			if (protocolo == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			infProtCstat = protocolo.getInformacaoProtocoloNFE().getCodigoStatus();
			infProtXmotivo = protocolo.getInformacaoProtocoloNFE().getDescricaoStatus();
			infProtNprot = protocolo.getInformacaoProtocoloNFE().getProtocolo();
			infProtDhrecbto = protocolo.getInformacaoProtocoloNFE().getDataRecebimento();
		}
		// Only protocol status 100 or 150 is accepted, and the rejected code is appended to the
		// message.
		if (infProtCstat != 100 && infProtCstat != 150) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + infProtCstat);
		}
		String infNFeEmitCNPJ = nfeXml.getInformacao().getEmitente().getCnpj();
		// The CNPJ is passed through Util.formataCpfCnpj before the lookup, so the Filial is
		// searched with that formatted value.
		infNFeEmitCNPJ = Util.formataCpfCnpj(infNFeEmitCNPJ);
		Filial emitente = FilialRN.getInstance().buscarFilialPorCnpj(infNFeEmitCNPJ, null);
		if (emitente == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + infNFeEmitCNPJ + XorStringDecoderB.decode(""));
		}
		// Two duplicate checks run: first by the digits-only access key, then by emitter, series,
		// padded number and environment. A note stored under another key but with the same number
		// is therefore refused too.
		String infNFeNumeroChaveAcesso = Util.apenasNumeros(nfeXml.getInformacao().getChave());
		Operacao operacao = OperacaoRN.getInstance().buscarPorChaveAcesso(infNFeNumeroChaveAcesso);
		if (operacao != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + operacao.getNumeroNfce());
		}

		// Util.zeroEsquerda with width 8 gives the form used both for the duplicate lookup and for
		// the numeroNfce stored on the new operation.
		String identificacaoNFENumero = Util.zeroEsquerda(nfeXml.getInformacao().getIdentificacaoNFE().getNumero(), 8);
		String identificacaoNFESerie = nfeXml.getInformacao().getIdentificacaoNFE().getSerie();
		TipoAmbienteNfe identificacaoNFETipoAmbiente = nfeXml.getInformacao().getIdentificacaoNFE().getTipoAmbiente();
		operacao = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(emitente.getCodigo(), identificacaoNFESerie,
				identificacaoNFENumero, identificacaoNFETipoAmbiente);
		if (operacao != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + identificacaoNFENumero + XorStringDecoderB.decode("") + identificacaoNFESerie + XorStringDecoderB.decode(""));
		}
		// The layout version and the model must each equal a fixed expected value. These checks
		// run after the duplicate lookups, so a duplicate is reported even for an unsupported
		// version.
		String infNFeVersao = nfeXml.getInformacao().getVersao();
		if (!XorStringDecoderB.decode("").equals(infNFeVersao)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + infNFeVersao);
		}
		String identificacaoNFEModelo = nfeXml.getInformacao().getIdentificacaoNFE().getModelo();
		if (!XorStringDecoderB.decode("").equals(identificacaoNFEModelo)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// A fresh Operacao is built from here on; this method saves nothing until
		// incluirOperacaoCompleta at the end.
		operacao = new Operacao();

		operacao.setHoraTransmissao(infProtDhrecbto);
		operacao.setNumeroProtocoloNfce(String.valueOf(infProtNprot));
		operacao.setStatusProtocoloNfce(infProtCstat);
		operacao.setMensagemProtocoloNfce(infProtXmotivo);
		// The stored XML is the normalised text, encoded by string2BytesXML.
		operacao.setXmlNfceAutorizado(string2BytesXML(xmlAutizado));

		LocalDateTime identificacaoNFEDataHoraEmissao = nfeXml.getInformacao().getIdentificacaoNFE().getDataHoraEmissao();
		// The operation's date is the date part of the emission timestamp.
		LocalDate identificacaoNFEData = identificacaoNFEDataHoraEmissao.toLocalDate();
		BigDecimal totalIcmsValorOutrasDespesas = nfeXml.getInformacao().getTotal().getTotalIcms().getOutrasDespesas();
		BigDecimal totalIcmsValorDesconto = nfeXml.getInformacao().getTotal().getTotalIcms().getDescontos();
		BigDecimal totalIcmsvalorTotalProdutoServico = nfeXml.getInformacao().getTotal().getTotalIcms().getProdutos();
		BigDecimal totalIcmsValorFrete = nfeXml.getInformacao().getTotal().getTotalIcms().getFrete();
		BigDecimal totalIcmsValorTotalServicos = BigDecimal.ZERO;
		// The ISS total block is optional; without it the service total stays zero.
		if (nfeXml.getInformacao().getTotal().getTotalIss() != null) {
			totalIcmsValorTotalServicos = nfeXml.getInformacao().getTotal().getTotalIss().getServicos();
		}
		// The gross value adds products and services, skipping either one when it is null.
		BigDecimal totalIcmsValorBruto = BigDecimal.ZERO;
		if (totalIcmsvalorTotalProdutoServico != null) {
			totalIcmsValorBruto = totalIcmsValorBruto.add(totalIcmsvalorTotalProdutoServico);
		}
		if (totalIcmsValorTotalServicos != null) {
			totalIcmsValorBruto = totalIcmsValorBruto.add(totalIcmsValorTotalServicos);
		}
		// For example, products 100.00, services 20.00, other expenses 2.00, freight 5.00 and
		// discount 10.00 give a gross of 120.00 and a net of 120.00 + 2.00 + 5.00 − 10.00 =
		// 117.00.
		BigDecimal totalIcmsValorLiquido = totalIcmsValorBruto.add(totalIcmsValorOutrasDespesas).add(totalIcmsValorFrete)
				.subtract(totalIcmsValorDesconto);

		// destinatário
		String destinatarioCliente = "";
		// Consumer fields default to empty strings, so a note without a recipient still fills
		// every consumer field with a non-null value.
		String destinatarioConsumidorNome = "";
		String destinatarioConsumidorCpfCnpj = "";
		String destinatarioConsumidorEndereco = "";
		String destinatarioConsumidorComplemento = "";
		String destinatarioConsumidorNumero = "";
		String destinatarioConsumidorBairro = "";
		String destinatarioConsumidorCep = "";
		String destinatarioConsumidorTelefone = "";
		Long destinatarioConsumidorIdCidade = 0L; // NAO TEM
		Long destinatarioConsumidorIdEstado = 0L; // NAO TEM
		DestinatarioNFE destinatario = nfeXml.getInformacao().getDestinatario();
		if (destinatario != null) {
			destinatarioConsumidorNome = destinatario.getNome();
			// A CNPJ takes priority over a CPF when both are present; if neither is filled, the
			// field stays empty.
			if (!Util.stringNullOrEmpty(destinatario.getCnpj())) {
				destinatarioConsumidorCpfCnpj = destinatario.getCnpj();
			} else if (!Util.stringNullOrEmpty(destinatario.getCpf())) {
				destinatarioConsumidorCpfCnpj = destinatario.getCpf();
			}
			// Without an address block, the street, number, district, postal code and phone all
			// stay empty.
			if (destinatario.getEndereco() != null) {
				EnderecoNFE endereco = destinatario.getEndereco();
				destinatarioConsumidorEndereco = endereco.getLogradouro();
				destinatarioConsumidorComplemento = endereco.getComplemento();
				destinatarioConsumidorNumero = endereco.getNumero();
				destinatarioConsumidorBairro = endereco.getBairro();
				destinatarioConsumidorCep = endereco.getCep();
				destinatarioConsumidorTelefone = endereco.getFone();
			}
		}

		// These are fixed values for every imported note: authorized status, a constant return
		// status, PDV 1, no RPS, and atualizacao starting at 1.
		int operacaoPdv = 1;
		String operacaoMensagemRetornoNfce = XorStringDecoderB.decode("");
		int operacaoStatusRetornoNfce = 104;
		StatusNfce operacaoStatusNfce = StatusNfce.AUTORIZADA;
		boolean operacaoRpsAvulso = false;
		Long operacaoIdRps = null;
		int operacaoAtualizacao = 1;
		// Integer.parseInt requires the access-key numeric code to be a plain decimal string
		// within int range; otherwise a NumberFormatException escapes.
		int operacaoNumeroChaveAcessoNfce = Integer
				.parseInt(nfeXml.getInformacao().getIdentificacaoNFE().getNumeroChaveAcesso());
		FormaEmissaoNfe operacaoFormaEmissaoNfce = nfeXml.getInformacao().getIdentificacaoNFE().getFormaEmissao();
		String operacaoMsgAdicional = "";
		// The additional-information block is optional; without it msgAdicional stays empty.
		if (nfeXml.getInformacao().getInformacoesAdicionais() != null) {
			operacaoMsgAdicional = nfeXml.getInformacao().getInformacoesAdicionais().getInformacoesComplementares();
		}
		String operacaoUsuario = sessao.getUsuario().getCodigo();
		TipoFrete operacaoTipoFrete = null;
		// Without a transport block the freight type stays null.
		InformacaoTransporteNFE transporte = nfeXml.getInformacao().getInformacaoTransporte();
		if (transporte != null) {
			operacaoTipoFrete = transporte.getTipoFrete();
		}
		// Operação

		operacao.setMensagemRetornoNfce(operacaoMensagemRetornoNfce);
		operacao.setStatusRetornoNfce(operacaoStatusRetornoNfce);
		// The stored emitter CNPJ comes from the registered Filial, reduced to digits, not from
		// the XML text.
		operacao.setCnpjEmissor(Util.apenasNumeros(emitente.getCnpj()));
		operacao.setMsgAdicional(operacaoMsgAdicional);
		operacao.setTipoAmbienteNfce(identificacaoNFETipoAmbiente);
		operacao.setFormaEmissaoNfce(operacaoFormaEmissaoNfce);
		operacao.setSerieNfce(identificacaoNFESerie);
		operacao.setModeloNfce(identificacaoNFEModelo);
		// operacaoLocal false, replicacao OPERACAO_REPLICADA and registroImportado true together
		// mark the record as brought in from XML.
		operacao.setOperacaoLocal(false);
		operacao.setVersaoEvdeMex(UnicoSistema.getVersaoParaSefaz());
		operacao.setStatusNfce(operacaoStatusNfce);
		operacao.setChaveAcessoNfce(infNFeNumeroChaveAcesso);
		operacao.setNumeroChaveAcessoNfce(operacaoNumeroChaveAcessoNfce);
		operacao.setNumeroNfce(identificacaoNFENumero);
		operacao.setVersaoNfce(VersaoLayoutNfe.V4);
		operacao.setMd5(""); // NAO TEM
		operacao.setEcfTipo(XorStringDecoderB.decode(""));
		operacao.setBuild(0L); // NAO TEM
		operacao.setNfce(true);
		operacao.setTipoDocumento(3);
		operacao.setIdRps(operacaoIdRps);
		operacao.setRpsAvulso(operacaoRpsAvulso);
		operacao.setIdDependente(0L); // NAO TEM
		operacao.setIdRota(0L); // NAO TEM
		operacao.setEntregaIdCidade(0L); // NAO TEM
		operacao.setEntregaIdEstado(0L); // NAO TEM
		operacao.setCliente(destinatarioCliente);
		operacao.setConsumidorCpfCnpj(destinatarioConsumidorCpfCnpj);
		operacao.setConsumidorNome(destinatarioConsumidorNome);
		operacao.setConsumidorEndereco(destinatarioConsumidorEndereco);
		operacao.setConsumidorComplemento(destinatarioConsumidorComplemento);
		// The street number is limited to 6 characters through Util.substringSePossivel.
		operacao.setConsumidorNumero(Util.substringSePossivel(destinatarioConsumidorNumero, 6));
		operacao.setConsumidorBairro(destinatarioConsumidorBairro);
		operacao.setConsumidorCep(destinatarioConsumidorCep);
		operacao.setConsumidorIdCidade(destinatarioConsumidorIdCidade);
		operacao.setConsumidorIdEstado(destinatarioConsumidorIdEstado);
		operacao.setConsumidorTelefone(destinatarioConsumidorTelefone);
		operacao.setUsuario(operacaoUsuario);
		operacao.setLocalhost(XorStringDecoderB.decode(""));
		// Company and branch both take the emitter Filial's code.
		operacao.setEmpresa(emitente.getCodigo());
		operacao.setFilial(emitente.getCodigo());
		operacao.setTipo(TipoOperacao.VENDA);
		operacao.setData(identificacaoNFEData);
		// The start time and the end time are both set to the emission timestamp.
		operacao.setHoraInicial(identificacaoNFEDataHoraEmissao);
		operacao.setHoraFinal(identificacaoNFEDataHoraEmissao);
		operacao.setAtualizacao(operacaoAtualizacao);
		operacao.setValorBruto(totalIcmsValorBruto);
		operacao.setCancelado(false);
		// Other expenses are stored as arredondamento and the note-level discount as
		// descontoSubtotal; the operation-level item discount is zero.
		operacao.setArredondamento(totalIcmsValorOutrasDespesas);
		operacao.setDescontoItem(BigDecimal.ZERO);
		operacao.setDescontoSubtotal(totalIcmsValorDesconto);
		operacao.setValorLiquido(totalIcmsValorLiquido);
		operacao.setTotalProdutos(totalIcmsvalorTotalProdutoServico);
		operacao.setTotalServicos(totalIcmsValorTotalServicos);
		operacao.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
		operacao.setPdv(operacaoPdv);
		operacao.setRegistroImportado(true);
		operacao.setHistorico(XorStringDecoderB.decode(""));
		// The effective ICMS totals start at zero and are added up item by item in the loop below.
		operacao.setBaseIcmsEfetivo(BigDecimal.ZERO);
		operacao.setValorIcmsEfetivo(BigDecimal.ZERO);
		operacao.setFrete(totalIcmsValorFrete);
		operacao.setTipoFrete(operacaoTipoFrete);

		List<Item> itens = new ArrayList<>();
		// zero indexes the XML item list while operacaoItemEcf stays one ahead, giving 1-based
		// sequence numbers: the third XML item (zero = 2) gets itemEcf and contador 3.
		for (int zero = 0, operacaoItemEcf = 1; zero < nfeXml.getInformacao().getItens().size(); zero++, operacaoItemEcf++) {
			DetalheNFE detalheNFE = nfeXml.getInformacao().getItens().get(zero);
			ProdutoNFE produto = detalheNFE.getProduto();
			
			// The product key from the shared helper is used for this item's product, CFOP and
			// packaging catalog lookups.
			String chave = ImportadorXmlNfceCommon.getChaveProduto(detalheNFE, validador);
			// The unit code is upper-cased before the lookup, so a catalog hit needs the key in
			// upper case.
			String unidadeMedidaCodigo = produto.getUnidadeMedida().toUpperCase();

			BigDecimal quantidade = produto.getQuantidade();

			// The quantity's decimal places come from the BigDecimal scale as parsed: 1.500 gives
			// 3 and 2 gives 0.
			int itemDecimaisQuantidade = quantidade.scale();

			Unidademedida unidadeMedida = getUnidadeMedida(unidadeMedidaCodigo, validador);
			String produtoEan = Util.apenasNumeros(produto.getEan());
			String produtoNome = produto.getDescricao();
			String produtoCodigo = produto.getCodigo();

			Produto produtoCadastrado = null;
			// An item with a service-list code is resolved as a service by its own code; any other
			// item is resolved as a product by key, EAN or code.
			if (!Util.stringNullOrEmpty(ImportadorXmlNfceCommon.getCodigoListaServico(detalheNFE))) {
				produtoCadastrado = getServicoItem(produtoCodigo, produtoNome, validador);
			} else {
				produtoCadastrado = getProdutoItem(chave, produtoEan, produtoCodigo, produtoNome, validador);
			}

			NaturezaOperacao cfop = getNaturezaOperacao(chave, produto.getCfop(), validador);

			// Packaging is optional; a null result makes the conversion factor 1 further down.
			Embalagem embalagem = getEmbalagem(chave, produtoCadastrado.getId(), unidadeMedida, validador);

			// A missing discount counts as zero, while acrescimo is taken as it is and may be
			// null.
			BigDecimal desconto = produto.getDesconto() == null ? BigDecimal.ZERO : produto.getDesconto();
			BigDecimal acrescimo = produto.getValorDespesaAcessorios();

			BigDecimal valorUnitario = ImportadorXmlNfceCommon.getValorUnitarioItem(quantidade, desconto, produto);
			BigDecimal itemValorBruto = produto.getValorBruto();

			BigDecimal precoLiquido = detalheNFE.getValorLiquido();

			// The unit price comes from the shared helper and is rounded half-even to the
			// registered product's cost-price decimals. At 2 places, 3.14159 gives 3.14, and 2.345
			// gives 2.34 because the dropped 5 rounds to the even digit.
			BigDecimal precoUnitario = valorUnitario.setScale(produtoCadastrado.getCasasDecimaisPrecoCusto(),BigDecimal.ROUND_HALF_EVEN);
			
			String itemNomeProduto = produtoCadastrado.getNome();
			// The item name is taken from the product registration, not from the XML description,
			// and is cut to its first 50 characters.
			if(itemNomeProduto.length()>50) {
				itemNomeProduto = itemNomeProduto.substring(0,50);
			}
			
			Item item = new Item();
			item.setChaveAcesso(infNFeNumeroChaveAcesso);
			item.setTipo(produtoCadastrado.getTipo());
			item.setProduto(produtoCadastrado.getCodigo());
			item.setQuantidade(quantidade);
			item.setDecimaisQuantidade(itemDecimaisQuantidade);
			item.setDescontoItem(desconto);
			item.setDescontoSubtotal(BigDecimal.ZERO); // nao tem
			item.setAcrescimoItem(acrescimo);
			item.setPrecoUnitario(precoUnitario);
			item.setPrecoBruto(itemValorBruto);
			item.setPrecoLiquido(precoLiquido);
			item.setNomeProduto(itemNomeProduto);
			item.setDecimaisPreco(produtoCadastrado.getCasasDecimais());
			item.setFatorConversao(produtoCadastrado.getFatorConversao());
			item.setTributacao(produtoCadastrado.getTributacao());
			item.setOrigem(produtoCadastrado.getOrigem());
			// A registered kit becomes KIT_PAI on the item; every other product becomes SEM_KIT.
			item.setKit(produtoCadastrado.isKit() ? TipoKit.KIT_PAI : TipoKit.SEM_KIT);
			item.setHierarquia(produtoCadastrado.getHierarquia());
			item.setIat(produtoCadastrado.getIat());
			item.setIppt(produtoCadastrado.getIppt());
			item.setCodigoBeneficioFiscal(produto.getCodigoBeneficio());
			
			// This overrides the factor copied from the product above. The packaging's factor and
			// id win when there is a packaging; otherwise the factor is always 1.
			if (embalagem != null) {
				item.setFatorConversao(embalagem.getFatorConversao());
				item.setIdEmbalagem(embalagem.getId());
			} else {
				item.setFatorConversao(BigDecimal.ONE);
			}
			item.setUnidadeMedida(unidadeMedida.getCodigo());

			// Service items take ISS and every other type takes ICMS, whose cases may also replace
			// the origin copied from the product.
			if (item.getTipo() == TipoRegistroProduto.SERVICO) {
				setIssItem(item, detalheNFE, produtoCadastrado);
			} else {
				setIcmsItem(item, detalheNFE, emitente);
			}

			// PIS runs before COFINS. Both write the shared cstPisCofins and basePisCofins fields,
			// so when both groups exist the COFINS values remain.
			setImpostoPisItem(item, detalheNFE);
			setImpostoCofinsItem(item, detalheNFE);
			ImportadorIbsCbsXml.getInstance().importar(item, detalheNFE);

			// The CFOP id and code come from the resolved NaturezaOperacao, whether it is a
			// catalog entry or a database hit.
			item.setIdCfop(cfop.getId());
			item.setCfop(cfop.getCodigo());
			item.setPauta(-1L);
			item.setImpressaoCupom(Util.left(itemNomeProduto, 120));

			// The XML product code is kept as sinonimo, so the supplier's code stays on the item
			// even when the product was found by EAN or through the catalog.
			item.setSinonimo(produtoCodigo);
			item.setItemEcf(operacaoItemEcf);
			item.setContador(operacaoItemEcf);
			item.setCancelado(false);
			// These document fields are copied from the operation header, which is why the header
			// is filled before this loop.
			item.setHash2(operacao.getHash2());
			item.setTipoDocumento(3);
			item.setCnpjEmissor(operacao.getCnpjEmissor());
			item.setData(operacao.getData());
			item.setNumeroNotaFiscal(operacao.getNumeroNfce());
			item.setSerieNotaFiscal(operacao.getSerieNfce());
			item.setFrete(produto.getValorFrete());

			// Lot assignment runs after the quantity is set because it compares the traced lot
			// quantity with item.getQuantidade().
			setLoteItem(item, produtoCadastrado, produto);

			// Only non-null item values are added. setIcmsEfetivo fills them only for the
			// substitution and Simples 500 groups, and only when their base is non-zero.
			if (item.getBaseIcmsEfetivo() != null) {
				operacao.setBaseIcmsEfetivo(operacao.getBaseIcmsEfetivo().add(item.getBaseIcmsEfetivo()));
			}

			if (item.getValorIcmsEfetivo() != null) {
				operacao.setValorIcmsEfetivo(operacao.getValorIcmsEfetivo().add(item.getValorIcmsEfetivo()));
			}

			itens.add(item);
		}

		// Items are attached and the IBS/CBS/IS totals are accumulated before the single call that
		// persists the operation and its items together.
		operacao.setItens(itens);
		operacao.accumulateAllIbsCbsIs(itens);

		OperacaoRN.getInstance().incluirOperacaoCompleta(operacao, sessao);
		return operacao;
	}

	/**
	 * A lot is attached only when the XML item has traceability data, the system controls lots,
	 * and the registered product has both lot and traceability enabled. If any of these fails, the
	 * item is left without a lot and no error is raised.
	 */
	private static void setLoteItem(Item item, Produto produtoCadastrado, ProdutoNFE produtoNfe)
			throws UnicoMensagemUsuarioException {

		List<RastreabilidadeProdutoNFE> rastreabilidades = produtoNfe.getRastreabilidades();
		if (Util.listNullOrEmpty(rastreabilidades)) {
			return;
		}
		if (!LoteRN.getInstance().isSistemaControlaLote()) {
			return;
		}
		if (!produtoCadastrado.isPossuiLote()) {
			return;
		}
		if (!produtoCadastrado.isRastreabilidade()) {
			return;
		}

		// Only the first traceability entry is used; any further lots on the same item are
		// ignored.
		RastreabilidadeProdutoNFE rastreabilidade = rastreabilidades.get(0);

		// The lot quantity must equal the item quantity numerically. compareTo ignores scale, so
		// 2.0 and 2.000 match, but 2 and 1.999 do not and abort the import.
		if ((rastreabilidade.getQuantidadeLote().compareTo(item.getQuantidade())) != 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + produtoNfe.getCodigo() + XorStringDecoderB.decode(""));
		}

		// The lot is looked up by its number alone and must already exist; a missing lot aborts
		// the whole import.
		Lote lote = LoteRN.getInstance().buscarPorCodigo(rastreabilidade.getNumeroLote());
		if (lote == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + rastreabilidade.getNumeroLote() + XorStringDecoderB.decode("") + produtoNfe.getCodigo() + XorStringDecoderB.decode(""));
		}
		item.setIdLote(lote.getId());

	}

	/**
	 * A catalog entry for the code wins; otherwise the registered unit with that code is used. A
	 * unit found in neither place aborts the import with the code in the message.
	 */
	private static Unidademedida getUnidadeMedida(String unidadeMedidaCodigo, ValidadorItensXmlNfce validador)
			throws UnicoMensagemUsuarioException {
		if (validador.getUnidadesCatalogo().containsKey(unidadeMedidaCodigo)) {
			return validador.getUnidadesCatalogo().get(unidadeMedidaCodigo);
		} else {
			Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorCodigo(unidadeMedidaCodigo);
			if (unidadeMedida != null) {
				return unidadeMedida;
			}
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + unidadeMedidaCodigo + XorStringDecoderB.decode(""));
		}
	}

	private static NaturezaOperacao getNaturezaOperacao(String chave, String cfopCodigo,
			ValidadorItensXmlNfce validador) throws UnicoMensagemUsuarioException {
		// CFOP overrides are keyed per product, as the product key and CFOP code joined by a fixed
		// separator, so one CFOP code can map differently for different products. Without an
		// override the CFOP is looked up by code alone, and a miss aborts.
		String chaveCfop = chave + XorStringDecoderB.decode("") + cfopCodigo;
		if (validador.getCfopCatalogo().containsKey(chaveCfop)) {
			return validador.getCfopCatalogo().get(chaveCfop);
		} else {
			NaturezaOperacao cfop = NaturezaOperacaoRN.getInstance().buscarPorCodigo(cfopCodigo);
			if (cfop != null) {
				return cfop;
			}
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + cfopCodigo + XorStringDecoderB.decode(""));
		}
	}

	private static Embalagem getEmbalagem(String chaveProduto, Long idProduto, Unidademedida unidadeMedida,
			ValidadorItensXmlNfce validador) {
		// A catalog packaging for the product key wins; otherwise the purchase-type packaging for
		// this product and unit is used, and it may be null.
		if (validador.getEmbalagemCatalogo().containsKey(chaveProduto)) {
			return validador.getEmbalagemCatalogo().get(chaveProduto);
		} else {
			return EmbalagemRN.getInstance().buscarPorIdProdutoIdUnidadeTipo(idProduto, unidadeMedida.getId(),
					TipoEmbalagem.COMPRA);
		}
	}

	private static Produto getServicoItem(String codigo, String descricao, ValidadorItensXmlNfce validador)
			throws UnicoMensagemUsuarioException {
		// Services are matched by the XML item code only, both in the catalog and as a SERVICO
		// record. If neither has it, the import aborts with the description in the message.
		if (validador.getProdutosCatalogo().containsKey(codigo)) {
			return validador.getProdutosCatalogo().get(codigo);
		} else {
			Produto produto = ProdutoRN.getInstance().buscarPorCodigoTipo(codigo, TipoRegistroProduto.SERVICO);
			if (produto == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode(""));
			}
			return produto;
		}
	}

	private static Produto getProdutoItem(String chave, String produtoEan, String produtoCodigo, String produtoNome,
			ValidadorItensXmlNfce validador) throws UnicoMensagemUsuarioException {
		// The lookup order is: the catalog by product key, then the registered product by EAN if
		// ProdutoRN accepts it as a valid barcode, then by item code. If nothing is found, the
		// import aborts with the product name.
		if (validador.getProdutosCatalogo().containsKey(chave)) {
			return validador.getProdutosCatalogo().get(chave);
		} else {
			Produto produto = null;

			if (ProdutoRN.getInstance().isCodigoBarrasValido(produtoEan)) {
				produto = ProdutoRN.getInstance().buscarPorEan(produtoEan);
			}
			if (produto == null) {
				produto = ProdutoRN.getInstance().buscarPorCodigo(produtoCodigo);
			}

			if (produto == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + produtoNome + XorStringDecoderB.decode(""));
			}
			return produto;
		}
	}

	private static void setIssItem(Item item, DetalheNFE detalheNFE, Produto produto) {
		// The ISS base, rate and amount are copied from the ISS group; without that group the item
		// gets no ISS values.
		ImpostoIssNFE iss = detalheNFE.getImposto().getIss();
		if (iss != null) {
			item.setBaseIss(iss.getValorBase());
			item.setPercentualIss(iss.getAliquota());
			item.setIss(iss.getValor());
		}
	}

	private static void setImpostoCofinsItem(Item item, DetalheNFE detalheNFE) {
		// COFINS values are read according to how the CST is taxed. The rate and OUTROS cases read
		// the value base, and the quantity case reads the quantity base; a CST of any other kind
		// sets only the CST.
		if (detalheNFE.getImposto().getCofins() == null) {
			return;
		}
		DetalheImpostoCofinsNFE tagCofinsNFE = detalheNFE.getImposto().getCofins().getImpostocoCofinsNFE();
		CstPisCofins cstCofins = tagCofinsNFE.getCstCofins();
		item.setCstPisCofins(cstCofins);
		if (cstCofins.getTipoTributacao().equals(TipoTributacaoPisCofins.ALIQUOTA)) {
			item.setBasePisCofins(tagCofinsNFE.getValorBase());
			item.setPercentualCofins(tagCofinsNFE.getValorAliquota());
			item.setCofins(tagCofinsNFE.getValor());
		} else if (cstCofins.getTipoTributacao().equals(TipoTributacaoPisCofins.QUANTIDADE)) {
			item.setBasePisCofins(tagCofinsNFE.getQuantidadeBase());
			item.setPercentualCofins(tagCofinsNFE.getValorAliquota());
			item.setCofins(tagCofinsNFE.getValor());
		} else if (cstCofins.getTipoTributacao().equals(TipoTributacaoPisCofins.OUTROS)) {
			item.setBasePisCofins(tagCofinsNFE.getValorBase());
			item.setPercentualCofins(tagCofinsNFE.getAliquota());
			item.setCofins(tagCofinsNFE.getValor());
		}
	}

	private static void setImpostoPisItem(Item item, DetalheNFE detalheNFE) {
		// PIS follows the same pattern. The rate and OUTROS cases read getAliquota, and the
		// quantity case reads getValorAliquota with the quantity base.
		if (detalheNFE.getImposto().getPis() == null) {
			return;
		}
		DetalheImpostoPisNFE tagPisNFE = detalheNFE.getImposto().getPis().getImpostoPisNFE();
		CstPisCofins cstPis = tagPisNFE.getCstPis();
		item.setCstPisCofins(cstPis);
		if (cstPis.getTipoTributacao().equals(TipoTributacaoPisCofins.ALIQUOTA)) {
			item.setBasePisCofins(tagPisNFE.getValorBase());
			item.setPercentualPis(tagPisNFE.getAliquota());
			item.setPis(tagPisNFE.getValor());
		} else if (cstPis.getTipoTributacao().equals(TipoTributacaoPisCofins.QUANTIDADE)) {
			item.setBasePisCofins(tagPisNFE.getQuantidadeBase());
			item.setPercentualPis(tagPisNFE.getValorAliquota());
			item.setPis(tagPisNFE.getValor());
		} else if (cstPis.getTipoTributacao().equals(TipoTributacaoPisCofins.OUTROS)) {
			item.setBasePisCofins(tagPisNFE.getValorBase());
			item.setPercentualPis(tagPisNFE.getAliquota());
			item.setPis(tagPisNFE.getValor());
		}
	}

	private static void setIcmsItem(Item item, DetalheNFE detalheNFE, Filial filial) {

		// Both CSTs are stored on the item first, and either may be null. Simples Nacional is
		// chosen whenever a Simples CST exists, even if a regular CST is also present.
		CstICMS cstIcms = null;

		if (detalheNFE.getImposto().getIcms().getiIcmsNFE() != null) {
			cstIcms = detalheNFE.getImposto().getIcms().getiIcmsNFE().getSituacaoTributaria();
		}

		CstSNICMS cstsnicms = null;
		if (detalheNFE.getImposto().getIcms().getIcmsSnNFE() != null) {
			cstsnicms = detalheNFE.getImposto().getIcms().getIcmsSnNFE().getSituacaoTributariaSN();
		}

		item.setCstIcms(cstIcms);
		item.setCstSNIcms(cstsnicms);

		boolean simples = cstsnicms != null;

		ImpostoIcmsNFE tagImpostoNFE = detalheNFE.getImposto().getIcms();

		if (simples) {
			// The four Simples cases without credit or taxation read only the origin, from the
			// shared Sn102 group. The substitution case adds effective ICMS, and OUTROS copies the
			// rate, base, amount and base reduction.
			switch (item.getCstSNIcms()) {
			case TRIBUTADO_SEM_PERMISSAO_CREDITO:
			case ISENTO_ICMS_SIMPLES_FAIXA_RECEITA_BRUTA:
			case IMUNE:
			case NAO_TRIBUTADO_SIMPLES:
				item.setOrigem(tagImpostoNFE.getIcmsSn102().getOrigem());
				break;
			case ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA:
				IcmsSn500NFE icmsSn500 = tagImpostoNFE.getIcmsSn500();
				item.setOrigem(icmsSn500.getOrigem());
				setIcmsEfetivo(item, icmsSn500);
				break;
			case OUTROS:
				IcmsSn900NFE icmsSn900 = tagImpostoNFE.getIcmsSn900();
				item.setOrigem(icmsSn900.getOrigem());
				item.setPercentualIcms(icmsSn900.getAliquota());
				item.setBaseIcms(icmsSn900.getValorBase());
				item.setIcms(icmsSn900.getValor());
				item.setAliquotaReducaoIcmsNfceSat(icmsSn900.getPercentualReducaoBase());
				break;
			default:
				break;
			}
		} else {
			// For regular CSTs, the fully taxed, reduced-base and OUTROS cases copy the base,
			// rate, amount and internal FCP values. The exempt and non-taxed cases replace the CST
			// with the one written in the 40 group, and substitution brings only the origin and
			// effective ICMS.
			switch (item.getCstIcms()) {
			case TRIBUTADO_INTEGRALMENTE:
				Icms00NFE icms00 = tagImpostoNFE.getIcms00();
				item.setOrigem(icms00.getOrigem());
				item.setBaseIcms(icms00.getValorBase());
				item.setPercentualIcms(icms00.getAliquota());
				item.setIcms(icms00.getValor());
				setFundoCombateProbrezaItem(icms00, item);
				break;
			case REDUCAO_BASE_CALCULO:
				Icms20NFE icms20 = tagImpostoNFE.getIcms20();
				item.setOrigem(icms20.getOrigem());
				item.setBaseIcms(icms20.getValorBase());
				item.setAliquotaReducaoIcmsNfceSat(icms20.getPercentualReducaoBase());
				item.setPercentualIcms(icms20.getAliquota());
				item.setIcms(icms20.getValor());
				setFundoCombateProbrezaItem(icms20, item);
				break;
			case ISENTA:
			case NAO_TRIBUTADO:
				Icms40NFE icms40 = tagImpostoNFE.getIcms40();
				item.setOrigem(icms40.getOrigem());
				item.setCstIcms(icms40.getSituacaoTributaria());
				break;
			case SUBSTITUICAO_TRIBUTARIA:
				Icms60NFE icms60 = tagImpostoNFE.getIcms60();
				item.setOrigem(icms60.getOrigem());
				setIcmsEfetivo(item, icms60);
				break;
			case OUTROS:
				Icms90NFE icms90 = tagImpostoNFE.getIcms90();
				item.setOrigem(icms90.getOrigem());
				item.setBaseIcms(icms90.getValorBase());
				item.setAliquotaReducaoIcmsNfceSat(icms90.getPercentualReducaoBase());
				item.setPercentualIcms(icms90.getAliquota());
				item.setIcms(icms90.getValor());
				setFundoCombateProbrezaItem(icms90, item);
				break;
			default:
				break;
			}
		}

	}

	private static void setFundoCombateProbrezaItem(IcmsFcpInterno icmsFcpInterno, Item item) {
		// Copies the internal FCP base, rate and value from any ICMS group that implements
		// IcmsFcpInterno.
		item.setBaseFcpInterno(icmsFcpInterno.getBaseFCPInterno());
		item.setAliquotaFcpInterno(icmsFcpInterno.getAliquotaFCPInterno());
		item.setValorFcpInterno(icmsFcpInterno.getValorFCPInterno());
	}

	private static void setIcmsEfetivo(Item item, IcmsSn500NFE icmsSn500) {
		// Effective ICMS is copied only when the group exists and its base is non-null and
		// non-zero; otherwise the item keeps its current values.
		if (icmsSn500 == null || Util.bigDecimalNullOrZero(icmsSn500.getBaseIcmsEfetivo())) {
			return;
		}
		item.setBaseIcmsEfetivo(icmsSn500.getBaseIcmsEfetivo());
		item.setAliquotaIcmsEfetivo(icmsSn500.getAliquotaIcmsEfetivo());
		item.setValorIcmsEfetivo(icmsSn500.getValorIcmsEfetivo());
		item.setPercentualRedBaseIcmsEfetivo(icmsSn500.getPercentualRedBaseIcmsEfetivo());
	}

	private static void setIcmsEfetivo(Item item, Icms60NFE icms60) {
		// The same rule applies to the substitution group: it is skipped when the group is missing
		// or its effective base is null or zero.
		if (icms60 == null || Util.bigDecimalNullOrZero(icms60.getBaseIcmsEfetivo())) {
			return;
		}
		item.setBaseIcmsEfetivo(icms60.getBaseIcmsEfetivo());
		item.setAliquotaIcmsEfetivo(icms60.getAliquotaIcmsEfetivo());
		item.setValorIcmsEfetivo(icms60.getValorIcmsEfetivo());
		item.setPercentualRedBaseIcmsEfetivo(icms60.getPercentualRedBaseIcmsEfetivo());
	}

	private static byte[] string2BytesXML(String s) {
		// Encodes with the named charset and falls back to the platform default charset when Java
		// reports that name as unsupported.
		try {
			return s.getBytes("");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes(Charset.defaultCharset());
		}
	}

	//
	// RESOLVER CRITÍCAS
	//

	public static void resolverCriticas(Sessao sessao, ValidadorItensXmlNfce validador)
			throws UnicoMensagemUsuarioException {
		// Applies the user's chosen action to each reported problem, product and unit problems
		// first and then CFOP problems, by filling the validator catalogs in memory; nothing is
		// saved here. A problem left as SEM_ACAO aborts the loop, but entries added by earlier
		// problems stay in the validator.
		for (ItemCriticaImportacaoXmlNfe critica : validador.getCriticas()) {
			switch (critica.getAcaoEscolhida()) {
			case ASSOCIAR:
				associar(validador, critica);
				break;
			case CADASTRAR:
				cadastrar(sessao, validador, critica);
				break;
			case SEM_ACAO:
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			default:
				break;
			}
		}

		// CFOP problems are resolved only after every product and unit problem has passed.
		for (ItemCriticaImportacaoCfopXmlNfe critica : validador.getCriticasCfop()) {
			switch (critica.getAcaoEscolhida()) {
			case ASSOCIAR:
				associar(validador, critica);
				break;
			case CADASTRAR:
				cadastrar(validador, critica);
				break;
			case SEM_ACAO:
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			default:
				break;
			}
		}
	}

	private static void associar(ValidadorItensXmlNfce validador, ItemCriticaImportacaoCfopXmlNfe critica) {
		// Associating a CFOP problem maps the key to the chosen existing NaturezaOperacao.
		// getNaturezaOperacao finds it only if getChaveProduto holds the same product-key,
		// separator and code composite it builds.
		switch (critica.getTipoCritica()) {
		case CFOP_NAO_CADASTRADA:
			NaturezaOperacao cfop = NaturezaOperacaoRN.getInstance().buscarPorId(critica.getIdCfopSelecionado());
			validador.getCfopCatalogo().put(critica.getChaveProduto(), cfop);
			break;
		default:
			break;
		}
	}

	private static void cadastrar(ValidadorItensXmlNfce validador, ItemCriticaImportacaoCfopXmlNfe critica) {
		// Builds an unsaved NaturezaOperacao for the missing code, with its description from the
		// default CFOP table. It counts for both products and services and uses average cost and
		// receivable integration. gravarAcoesDasCriticas inserts it because no id is set.
		switch (critica.getTipoCritica()) {
		case CFOP_NAO_CADASTRADA:
			NaturezaOperacao cfop = new NaturezaOperacao();
			cfop.setConsideracustomedio(true);
			cfop.setIntegracao(TipoIntegracaoFinanceiro.RECEBER);
			cfop.setCodigo(critica.getCodigoCfop());
			cfop.setDescricao(CfopPadraoRN.getInstance().buscarDescricao(critica.getCodigoCfop()));
			cfop.setConsiderarProduto(true);
			cfop.setConsiderarServico(true);
			validador.getCfopCatalogo().put(critica.getChaveProduto(), cfop);
			break;
		default:
			break;
		}
	}

	private static void associar(ValidadorItensXmlNfce validador, ItemCriticaImportacaoXmlNfe critica) {
		// Links an unregistered product, service or unit to the existing record the user picked,
		// by id, under the problem's key.
		switch (critica.getTipoCriticaImportacaoXmlNfe()) {
		case PRODUTO_NAO_CADASTRADO:
		case SERVICO_NAO_CADASTRADO:
			Produto produto = ProdutoRN.getInstance().buscarPorId(critica.getIdAssociado());
			validador.getProdutosCatalogo().put(critica.getChave(), produto);
			break;
		case UNIDADEMEDIDA_NAO_CADASTRADA:
			Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(critica.getIdAssociado());
			validador.getUnidadesCatalogo().put(critica.getChave(), unidadeMedida);
			break;
		default:
			break;
		}
	}

	private static void cadastrar(Sessao sessao, ValidadorItensXmlNfce validador,
			ItemCriticaImportacaoXmlNfe critica) throws UnicoMensagemUsuarioException {
		// Creates unsaved catalog entries by problem type: a product, a service, a unit, or a
		// packaging for a unit mismatch. Problem types not listed are ignored.
		switch (critica.getTipoCriticaImportacaoXmlNfe()) {
		case PRODUTO_NAO_CADASTRADO:
			ProdutoNFE produtoNfe = critica.getProduto();
			String ean = Util.apenasNumeros(produtoNfe.getEan());
			Unidademedida unidadeMedida = UnidademedidaRN.getInstance()
					.buscarPorCodigo(critica.getDescricaoUnidadeMedida());
			
			// The tributável EAN is passed only when it differs from the commercial EAN; otherwise
			// it is passed as empty.
			String produtoEanTrib = "";
			if(!produtoNfe.getEan().equals(produtoNfe.getEanTrib())) {
				produtoEanTrib = produtoNfe.getEanTrib();
			}
			
			Produto produto = montarProdutoParaCadastrar(sessao, critica, ean, unidadeMedida, produtoNfe.getDescricao(),
					produtoNfe.getCodigo(), produtoNfe.getCest(), produtoNfe.getEscalaRelevante(),
					produtoNfe.getCnpjFabricante(), produtoNfe.getCodigoBeneficio(), produtoEanTrib,critica.getDetalheNFE());
			validador.getProdutosCatalogo().put(critica.getChave(), produto);
			break;
		case SERVICO_NAO_CADASTRADO:
			produtoNfe = critica.getProduto();
			DetalheNFE detalheNFE = critica.getDetalheNFE();

			// The service unit uses the XML unit code as written, and its price is the same unit
			// value that the import computes for the item.
			unidadeMedida = UnidademedidaRN.getInstance().buscarPorCodigo(produtoNfe.getUnidadeMedida());
			BigDecimal desconto = produtoNfe.getDesconto() == null ? BigDecimal.ZERO : produtoNfe.getDesconto();
			BigDecimal preco = ImportadorXmlNfceCommon.getValorUnitarioItem(produtoNfe.getQuantidade(), desconto,
					produtoNfe);
			produto = montarServicoParaCadastrar(sessao, produtoNfe.getDescricao(),
					ImportadorXmlNfceCommon.getCodigoListaServico(detalheNFE), unidadeMedida, preco,
					ImportadorXmlNfceCommon.getSituacaoTributariaServico(detalheNFE));
			validador.getProdutosCatalogo().put(critica.getChave(), produto);
			break;
		case UNIDADEMEDIDA_NAO_CADASTRADA:
			// The new unit uses the reported description as both code and name, with the number of
			// decimals the user chose.
			unidadeMedida = new Unidademedida();
			unidadeMedida.setCodigo(critica.getDescricaoUnidadeMedida());
			unidadeMedida.setNome(critica.getDescricaoUnidadeMedida());
			unidadeMedida.setCasasdecimais(critica.getCasasDecimaisUnidadeMedida());
			validador.getUnidadesCatalogo().put(critica.getChave(), unidadeMedida);
			break;
		case UNIDADE_MEDIDA_DIFERENTE:

			// The packaging belongs to the original product when that id is set and non-zero,
			// otherwise to the associated one. For example, original 0 and associated 42 gives 42.
			Long idProduto = !Util.longNullOuZero(critica.getIdOriginal()) ? critica.getIdOriginal() : critica.getIdAssociado();
			Produto produtoExistente = ProdutoRN.getInstance().buscarPorId(idProduto);
			
			Embalagem embalagem = new Embalagem();
			embalagem.setIdProduto(idProduto);
			embalagem.setCodigoProduto(produtoExistente.getCodigo());
			embalagem.setCodigoBarras("");
			embalagem.setFatorConversao(critica.getFatorConversaoUnidadeMedida());
			embalagem.setIdUnidadeMedida(critica.getUnidadeMedidaAlterada().getId());
			// Stored as COMPRAVENDA with the user's conversion factor and altered unit.
			// getEmbalagem returns it from the catalog for this key whatever its type.
			embalagem.setTipoEmbalagem(TipoEmbalagem.COMPRAVENDA);

			validador.getEmbalagemCatalogo().put(critica.getChave(), embalagem);
			break;
		default:
			break;
		}
	}

	private static Produto montarServicoParaCadastrar(Sessao sessao, String descricao, String codigoListaServico,
			Unidademedida unidadeMedida, BigDecimal preco, String situacaoTributaria) {
		Produto produto = new Produto();
		produto.setTipo(TipoRegistroProduto.SERVICO);
		produto.setCodigo(null);
		int tamanhoNomeNome = Dominio.NOME_PRODUTO.getTamanho();
		// The description is cut to the column size defined for product names.
		produto.setNome(descricao.length() > tamanhoNomeNome ? descricao.substring(0, tamanhoNomeNome) : descricao);
		produto.setIdUnidadeMedida(unidadeMedida.getId());
		produto.setUnidadeMedida(unidadeMedida.getCodigo());
		// Cost and sale price are taken from the XML only while the cost and price management
		// feature is off.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			produto.setPrecoCusto(preco);
			produto.setPreco(preco);
		}
		// The service-list code is tried as the NCM lookup key as written and then as digits only;
		// a hit is stored as idLeiComplementar.
		Ncm ncm = NcmRN.getInstance().buscarNcm(codigoListaServico, "");
		if (ncm == null) {
			ncm = NcmRN.getInstance().buscarNcm(Util.apenasNumeros(codigoListaServico), "");
		}
		if (ncm != null) {
			produto.setIdLeiComplementar(ncm.getId());
		}
		// The tax situation defaults to NAO_TRIBUTADO and changes only when the text matches one
		// of the fixed codes, compared case-insensitively.
		TributacaoServico servico = TributacaoServico.NAO_TRIBUTADO;
		if (!Util.stringNullOrEmpty(situacaoTributaria)) {
			if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
				servico = TributacaoServico.ISENTO;
			} else if (situacaoTributaria.equalsIgnoreCase("")) {
				servico = TributacaoServico.SUBSTITUICAO_TRIBUTARIA;
			} else if (situacaoTributaria.equalsIgnoreCase("")) {
				servico = TributacaoServico.TRIBUTADO;
			}
		}
		produto.setTributacao(servico.getId());

		// Two decimals for both price and cost; this also sets how precoUnitario is rounded for
		// this service in autorizado.
		produto.setCasasDecimais(2);
		produto.setCasasDecimaisPrecoCusto(2);

		return produto;
	}

	/**
	 * Builds the product through ProdutoRN.produtoNMLNFE2Produto from the problem's choices and
	 * the XML item. The item's DetalheNFE is changed in place first, so the builder sees the
	 * altered name and EAN.
	 */
	private static Produto montarProdutoParaCadastrar(Sessao sessao, ItemCriticaImportacaoXmlNfe critica, String ean,
			Unidademedida unidadeMedida, String produtoNome, String produtoCodigo, String cest,
			IndicadorEscalaRelevante produtoEscalaRelevante, String produtoCnpjFabricante, String produtoCodigoBeneficio,
			String produtoEanTributavel, DetalheNFE detalheNFE) throws UnicoMensagemUsuarioException {

		// The incoming code is discarded, and the code is cleared again after building, so
		// gravarAcoesDasCriticas always assigns a fresh unique code.
		produtoCodigo = null;

		boolean temNumerosSerie = !Util.listNullOrEmpty(critica.getNumerosSerie());
		boolean temVariacoes = !Util.listNullOrEmpty(critica.getVariacoes());
		// An altered description replaces the XML one, with every '|' turned into a space.
		if (!Util.stringNullOrEmpty(critica.getDescricaoProdutoAlterada())) {
			produtoNome = critica.getDescricaoProdutoAlterada();
			produtoNome = produtoNome.replace('|', ' ');
			detalheNFE.getProduto().setDescricao(produtoNome);
		}
		// The EAN passed in is always replaced by the problem's altered EAN, and that value is
		// written into the XML item.
		ean = critica.getEanAlterado();
		detalheNFE.getProduto().setEan(ean);

		// When the feature is active and an altered unit was chosen, the item's EAN is cleared if
		// the user asked to register the EAN for the altered unit.
		boolean usarUnidadeMedidaAlterada = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ALTERAR_DADOS_PRODUTO_IMPORTADO)
				&& critica.getUnidadeMedidaAlterada() != null;
		if (usarUnidadeMedidaAlterada && critica.isCadastrarEANUnidadeMedidaAlterada()) {
			detalheNFE.getProduto().setEan(null);
		}

		// The altered unit becomes the product's unit only for the choice to register the unit and
		// create a packaging.
		Unidademedida unidadeUS = unidadeMedida;
		if (critica.getUnidadeMedidaAlterada() != null && TipoCadastroUnidadeMedidaProdutoXML.CADASTRAR_UNIDADE_E_CRIAR_EMBALAGEM.equals(critica.getTipoCadastroUnidadeMedidaProdutoXML())) {
			unidadeUS = critica.getUnidadeMedidaAlterada();
		}

		// IPI is calculated per unit when the taxed IPI group has a non-zero per-unit value;
		// otherwise it is calculated by rate.
		ModoCalculoIPI modoCalculo = ModoCalculoIPI.ALIQUOTA;
		if (detalheNFE.getImposto().getIpi() != null && detalheNFE.getImposto().getIpi().getDetalheIpiTributado() != null) {
			if (!Util.bigDecimalNullOrZero(detalheNFE.getImposto().getIpi().getDetalheIpiTributado().getValorUnidade())) {
				modoCalculo = ModoCalculoIPI.UNIDADE;
			}
		}

		Produto produto = ProdutoRN.getInstance().produtoNMLNFE2Produto(sessao, null, critica.getIdGrupo(), detalheNFE, unidadeUS,
				critica.getPrecoAlterado(), temNumerosSerie, modoCalculo, critica.getCstIPIEntradaProduto(), critica.getCasasDecimaisPreco(),
				critica.getCstPisCofinsEntrada(), critica.getAliquotaPisEntrada(), critica.getAliquotaCofinsEntrada(), critica.getIdTipoCredito(),
				critica.getIdReceitaSemContribuicao(), critica.getIdGradeColuna(), critica.getIdGradeLinha(), temVariacoes,
				critica.getIdFamilia(), cest, critica.getIdCest(), critica.getIdFabricante(), critica.getIdNCM(),
				critica.getTributacao(), critica.getTributacaoSN(), critica.getAliquotaIcmsInterna(), critica.getTributacaoEspecialNfceSat(),
				critica.getSituacaoTributaria(), critica.getSituacaoTributariaSN(), critica.getCstIPISaidaProduto(),
				critica.getCstPisCofinsSaida(), critica.getAliquotaPisSaida(), critica.getAliquotaCofinSaida(), critica.isPesavel(),
				critica.getDiasVencimento(), critica.getDepartamento(), critica.getPorcao(), critica.getTipoPorcao(),
				critica.isImprimeDataValidade(), critica.isImprimeDataValidade(), critica.getLucroBruto(), critica.isEnviaMobile(),
				critica.getPrecoPauta1(), critica.getPrecoPauta2(), critica.getPrecoPauta3(), critica.getPrecoPauta4(),
				produtoEscalaRelevante, produtoCnpjFabricante, produtoCodigoBeneficio, produtoEanTributavel, critica.getAliquotaFcp(),
				critica.getAliquotaReducaoIcmsNfceSat(), critica.isPossuiLote(), critica.getPrazoVencimentoLote(),
				critica.getTipoDataControleLote(), critica.getIdBeneficioFiscalNf(), critica.getIdBeneficioFiscalOperacao(), null, null, null, null, null, false);
		produto.setCodigo(null);

		return produto;
	}

	public static void gravarAcoesDasCriticas(Sessao sessao, ValidadorItensXmlNfce validador)
			throws UnicoMensagemUsuarioException {
		// Persists every catalog entry whose id is null or zero, in this order: CFOPs, packagings,
		// products, units. Entries that point to existing records are left alone.
		for (NaturezaOperacao cfop : validador.getCfopCatalogo().values()) {
			if (Util.longNullOuZero(cfop.getId())) {
				NaturezaOperacaoRN.getInstance().incluir(cfop, sessao);
			}
		}

		for (Embalagem embalagem : validador.getEmbalagemCatalogo().values()) {
			if (Util.longNullOuZero(embalagem.getId())) {
				EmbalagemRN.getInstance().incluir(embalagem, sessao);
			}
		}

		for (Produto produto : validador.getProdutosCatalogo().values()) {
			if (Util.longNullOuZero(produto.getId())) {
				// Products without a code get one from ProdutoRN.getCodigoUnico just before they
				// are inserted.
				if (Util.stringNullOrEmpty(produto.getCodigo())) {
					produto.setCodigo(ProdutoRN.getInstance().getCodigoUnico(sessao));
				}
				ProdutoRN.getInstance().incluir(produto, sessao);
			}
		}

		for (Unidademedida unidadeMedida : validador.getUnidadesCatalogo().values()) {
			if (Util.longNullOuZero(unidadeMedida.getId())) {
				UnidademedidaRN.getInstance().incluir(unidadeMedida, sessao);
			}
		}
	}

}
