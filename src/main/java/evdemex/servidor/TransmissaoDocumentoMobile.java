/*
 * Takes an Operacao sent by a mobile terminal and gets it authorized on the server. transmitir
 * picks CF-e SAT or NFC-e from the filial's integration setting, while transmitirNfe is a separate
 * entry for model 55 notes. The SAT and NFC-e paths first call gerarDadosTransmissao, which loads
 * products, NCM, CEST, payment finalizers, consumer location and CFOPs into one
 * DocumentoEletronicoRequest. That request then goes to TransmitirCfeLocal or TransmissaoNfce.
 * Every path returns a RetornoAutorizacao, and setup problems such as a missing product or sale
 * CFOP are thrown as UnicoMensagemUsuarioException.
 */
package evdemex.servidor;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;
import br.telnerio.commons.domain.pojo.enuns.nfe.StatusNfePDV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.HashMap;
import java.util.Map;

import Sistema.SAT.TransmitirCfeLocal;

import evdemex.CriarSessao;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.dto.pdv.TransmissaoNFeResponse;
import evdemex.pojo.CfopDocFiscal;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.servidor.nfce.TransmissorNfceUtil;
import evdemex.servidor.nfce.funcoes.TransmissaoNfce;
import evdemex.servidor.sat.RetornoCFE;

import unnamed.XorStringDecoderB;

/**
 * Transmissão no servidor dos documentos fiscais emitidos pelos terminais móveis (NFC-e, CF-e SAT ou NF-e), conforme a
 * integração configurada na filial.
 */
public class TransmissaoDocumentoMobile {

	/**
	 * Static so other classes can ask for a filial's integration. A null filial, missing NFC-e/SAT
	 * parameters or an unset integration all count as NFCE, so only an explicit SAT setting leads
	 * to the SAT path.
	 */
	public static IntegracaoSatNfce getTipoIntegracao(Filial filial) {
		IntegracaoSatNfce integracao = filial == null || filial.getParametroNfceSat() == null ? null
				: filial.getParametroNfceSat().getIntegracaoNfceSat();
		return integracao == null ? IntegracaoSatNfce.NFCE : integracao;
	}

	public RetornoAutorizacao transmitir(Operacao operacao) throws UnicoMensagemUsuarioException {
		// Looks the filial up by the operation's code. Any integration other than SAT, including
		// the NFCE default, goes to transmitirNfce.
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
		if (getTipoIntegracao(filial) == IntegracaoSatNfce.SAT) {
			// The SAT path receives a session built from the operation; transmitirNfce builds its
			// own the same way.
			return transmitirSat(CriarSessao.get(operacao), operacao);
		}
		return transmitirNfce(operacao);
	}

	public RetornoAutorizacao transmitirNfce(Operacao operacao) throws UnicoMensagemUsuarioException {
		// Looked up again because this public method can also be called on its own. It expects the
		// filial to have NFC-e/SAT parameters, which are read directly below.
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
		DocumentoEletronicoRequest dados = gerarDadosTransmissao(operacao, filial, CriarSessao.get(operacao));
		// Copies the filial's current emission form and environment onto the operation before it
		// is stored or sent, so the operation records the settings it was issued under.
		operacao.setFormaEmissaoNfce(filial.getParametroNfceSat().getFormaEmissaoNfce());
		operacao.setTipoAmbienteNfce(filial.getParametroNfceSat().getTipoAmbienteNfce());
		// Only a locally authorized operation without an id is stored here; one that already has
		// an id is sent as it is.
		if (operacao.isAutorizacaoLocal() && operacao.getId() == null) {
			// operação nova: gravada antes da numeração e do envio
			OperacaoRN.getInstance().incluirOperacaoCompleta(operacao, dados.getSessao());
		}
		// The transmitter is obtained from the filial and passed with the request to
		// TransmissaoNfce, which returns the result directly.
		TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(filial);
		return new TransmissaoNfce().transmitir(dados, transmissor);
	}

	public RetornoAutorizacao transmitirSat(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
		DocumentoEletronicoRequest dados = gerarDadosTransmissao(operacao, filial, sessao);
		// The CF-e is sent with the caller's session. The result code, message and XML come from
		// RetornoCFE; the id is taken from the operation.
		RetornoCFE retornoCfe = new TransmitirCfeLocal().transmitir(dados, sessao);

		RetornoAutorizacao retorno = new RetornoAutorizacao();
		retorno.setIdOperacao(operacao.getId());
		// no CF-e a série é a do equipamento SAT, gravada na autorização
		retorno.setSerie(operacao.getSatSerie());
		// Number and access key are read from the operation after the call, so they hold whatever
		// the SAT transmission left there.
		retorno.setNumero(operacao.getNumeroNfce());
		retorno.setChaveAcesso(operacao.getChaveAcessoNfce());
		// The SAT result code is text and is converted to an int for the common return type.
		retorno.setStatusRetorno(Util.string2int(retornoCfe.getCodigoEEEEE()));
		retorno.setMensagemRetorno(retornoCfe.getMensagem());
		retorno.setXmlAutorizado(retornoCfe.getXml());
		retorno.setTipoAmbiente(operacao.getTipoAmbienteNfce());
		// Success alone decides the status: any unsuccessful SAT result is reported as REJEITADA,
		// never as a contingency status.
		retorno.setStatusNfce(retornoCfe.isSucesso() ? StatusNfce.AUTORIZADA : StatusNfce.REJEITADA);
		return retorno;
	}

	/**
	 * NF-e (modelo 55) pedida pelo terminal: a nota é gerada e transmitida pelo módulo de notas fiscais.
	 */
	public RetornoAutorizacao transmitirNfe(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException {
		// The notes module generates and sends the NF-e. This method only checks the response and
		// copies it onto the operation and the return.
		TransmissaoNFeResponse response = NotaFiscalRN.getInstance().transmitirNfePDV(sessao, operacao);
		// A null response or an ERRO status stops here, before the operation is touched. The
		// message uses the complement when present, else the main message, and a null response
		// gets a fixed message.
		if (response == null || response.getStatus() == StatusNfePDV.ERRO) {
			String mensagem = response == null ? XorStringDecoderB.decode("")
					: Util.stringNullOrEmpty(response.getComplemento()) ? response.getMensagem() : response.getComplemento();
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem);
		}
		// The operation is marked as model 55 and gets the note's series, number and key in its
		// NFC-e fields.
		operacao.setModeloNfce(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId());
		operacao.setSerieNfce(response.getSerieNotaFiscal());
		operacao.setNumeroNfce(response.getNumeroNotaFiscal());
		operacao.setChaveAcessoNfce(response.getChaveAcesso());

		RetornoAutorizacao retorno = new RetornoAutorizacao();
		retorno.setIdOperacao(operacao.getId());
		retorno.setSerie(response.getSerieNotaFiscal());
		retorno.setNumero(response.getNumeroNotaFiscal());
		retorno.setChaveAcesso(response.getChaveAcesso());
		retorno.setXmlAutorizado(response.getXmlAutorizada());
		retorno.setMensagemRetorno(response.getMensagem());
		// The environment comes from the operation, not from the response.
		retorno.setTipoAmbiente(operacao.getTipoAmbienteNfce());
		// a nota gravada e não autorizada volta com aviso e sem o xml autorizado
		retorno.setStatusNfce(response.getXmlAutorizada() != null ? StatusNfce.AUTORIZADA : StatusNfce.REJEITADA);
		return retorno;
	}

	/**
	 * Gathers everything the SAT and NFC-e emitters need into one request, looking up each
	 * distinct product and finalizer code once.
	 */
	private DocumentoEletronicoRequest gerarDadosTransmissao(Operacao operacao, Filial filial, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		// Products are cached by code so repeated items don't query again. A code with no product
		// fails the whole transmission, with that code in the message.
		Map<String, Produto> produtos = new HashMap<>();
		for (Item item : operacao.getItens()) {
			if (!produtos.containsKey(item.getProduto())) {
				Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
				if (produto == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getProduto());
				}
				// The product's NCM and CEST ids are resolved to their codes and written onto the
				// product object. When a record isn't found, the product keeps what it had.
				Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
				if (ncm != null) {
					produto.setNcm(ncm.getCodigo());
				}
				Cest cest = CestRN.getInstance().buscarPorId(produto.getIdCest());
				if (cest != null) {
					produto.setCest(cest.getCodigo());
				}
				produtos.put(produto.getCodigo(), produto);
			}
		}

		// A payment whose finalizer code finds nothing is skipped without error, so the map can
		// hold fewer finalizers than the payments name.
		Map<Object, Finalizador> finalizadores = new HashMap<>();
		for (Pagamento pagamento : operacao.getPagamentos()) {
			if (!finalizadores.containsKey(pagamento.getFinalizador())) {
				Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
				if (finalizador != null) {
					finalizadores.put(finalizador.getCodigo(), finalizador);
				}
			}
		}

		Estado estadoFilial = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
		DocumentoEletronicoRequest dados = new DocumentoEletronicoRequest();
		dados.setOperacao(operacao);
		// Consumer city, state and country are looked up from the operation's own ids, separately
		// from the filial's location further down.
		dados.setConsumidorCidade(CidadeRN.getInstance().buscarPorId(operacao.getConsumidorIdCidade()));
		dados.setConsumidorEstado(EstadoRN.getInstance().buscarPorId(operacao.getConsumidorIdEstado()));
		dados.setConsumidorPais(PaisRN.getInstance().buscarPorId(operacao.getConsumidorIdPais()));
		// Here the sale CFOPs are always required, unlike ServidorPdvHelper, where the caller
		// chooses.
		dados.setCfops(getCfopDocFiscal(filial.getParametroNfceSat()));
		dados.setProdutos(produtos);
		dados.setFinalizadores(finalizadores);
		dados.setMensagem(operacao.getMsgAdicional());
		dados.setFilial(filial);
		dados.setEstadoFilial(estadoFilial);
		dados.setCidadeFilial(CidadeRN.getInstance().buscarPorId(filial.getIdCidade()));
		dados.setSessao(sessao);
		// Same country fallback as ServidorPdvHelper.novoDocE: IBGE code 1058 when the state or
		// its country isn't found.
		Pais paisFilial = estadoFilial == null ? null : PaisRN.getInstance().buscarPorId(estadoFilial.getIdPais());
		if (paisFilial == null) {
			paisFilial = new Pais();
			paisFilial.setNome(XorStringDecoderB.decode(""));
			paisFilial.setCodigoIbge(1058);
		}
		dados.setPaisFilial(paisFilial);
		return dados;
	}

	/**
	 * Sale and sale ST CFOPs are mandatory. Own-manufacture, own-manufacture ST and service CFOPs
	 * may be missing and then stay null.
	 */
	private CfopDocFiscal getCfopDocFiscal(ParametroNfceSat parametros) throws UnicoMensagemUsuarioException {
		CfopDocFiscal cfops = new CfopDocFiscal();
		cfops.setVenda(buscarNatureza(parametros.getCfopVendaNfce(), true));
		cfops.setVendaSt(buscarNatureza(parametros.getCfopVendaStNfce(), true));
		cfops.setFabricacaoPropria(buscarNatureza(parametros.getCfopFabricacaoPropriaNfce(), false));
		cfops.setFabricacaoPropriaSt(buscarNatureza(parametros.getCfopFabricacaoPropriaStNfce(), false));
		cfops.setServico(buscarNatureza(parametros.getCfopServico(), false));
		return cfops;
	}

	private NaturezaOperacao buscarNatureza(Long id, boolean obrigatoria) throws UnicoMensagemUsuarioException {
		// A null or zero id skips the lookup. A required CFOP that ends up null fails with its id
		// appended to the message.
		NaturezaOperacao natureza = Util.longNullOuZero(id) ? null : NaturezaOperacaoRN.getInstance().buscarPorId(id);
		if (natureza == null && obrigatoria) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + id);
		}
		return natureza;
	}
}
