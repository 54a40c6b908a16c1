/*
 * Regenerates and stores the NFC-e XML of saved operations. reconstruir walks the ids and calls
 * recontruir for each one. recontruir loads the full operation, builds a session from it,
 * assembles the DocumentoEletronicoRequest through inicializarDocumentoEletronico, generates the
 * XML with GeraXmlNfce, and saves the operation with the new XML and access key. getFinalizadores
 * supplies the payment finalizers the document needs.
 */
package br.telnerio.commons.modulo.pdv.patches;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evdemex.CriarSessao;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.nfce.GeraXmlNfce;
import evdemex.servidor.ServidorPdvHelper;

/**
 * Reconstrói o XML da NFC-e de uma operação gravada: remonta os dados do documento eletrônico (operação com itens e
 * pagamentos, filial, consumidor, finalizadores), refaz a tributação dos itens e gera o XML de novo.
 */
public class ReconstroiXmlNfce {

	/** Reconstrói o XML das NFC-e das operações informadas. */
	public void reconstruir(List<Long> idsOperacao) throws UnicoMensagemUsuarioException {
		// A null list does nothing. Ids are processed in order, and an exception on one id stops
		// the ones after it.
		if (idsOperacao == null) {
			return;
		}
		for (Long idOperacao : idsOperacao) {
			recontruir(idOperacao);
		}
	}

	/** Reconstrói o XML da NFC-e da operação e grava a operação. */
	public void recontruir(Long idOperacao) throws UnicoMensagemUsuarioException {
		// operação completa, como nos demais geradores: os descontos dos itens (incentivo fiscal) entram no XML
		Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(idOperacao);
		// An id with no operation is skipped silently.
		if (operacao == null) {
			return;
		}
		// The session built from the operation is the one used both for the document and for
		// alterar below.
		Sessao sessao = CriarSessao.get(operacao);
		DocumentoEletronicoRequest documento = inicializarDocumentoEletronico(sessao, operacao);
		// o XML é gerado no leiaute 4.00: a versão da operação vai no XML (uma NFC-e 3.10 é refeita como 4.00)
		operacao.setVersaoNfce(VersaoLayoutNfe.V4);
		NfeXML xml = new GeraXmlNfce(documento).gerar();
		// The generated XML is stored as UTF-8 bytes in the authorized-XML field, replacing what
		// was there.
		operacao.setXmlNfceAutorizado(XStreamUtil.toXml(xml, false, NfeXML.class).getBytes(StandardCharsets.UTF_8));
		// The access key is written only when the XML has information with a non-empty key,
		// reduced by Util.apenasNumeros; otherwise the operation keeps its previous key.
		if (xml.getInformacao() != null && !Util.stringNullOrEmpty(xml.getInformacao().getChave())) {
			String chave = Util.apenasNumeros(xml.getInformacao().getChave());
			operacao.setChaveAcessoNfce(chave);
		}
		// Saving comes last, so a failure during generation leaves the stored operation unchanged.
		OperacaoRN.getInstance().alterar(operacao, sessao);
	}

	/**
	 * Dados do documento eletrônico da operação completa, como o PDV os monta na emissão: itens e pagamentos, filial
	 * (com estado, cidade e país) e CFOPs da NFC-e, consumidor, finalizadores usados e os produtos com a tributação
	 * refeita.
	 */
	public DocumentoEletronicoRequest inicializarDocumentoEletronico(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException {
		// filial (com estado, cidade e país) e os CFOPs da NFC-e, como nos demais documentos do servidor
		DocumentoEletronicoRequest documento = ServidorPdvHelper.getInstance().novoDocE(sessao, true);
		documento.setOperacao(operacao);
		// The complete RPS operation is loaded only when idRps is neither null nor zero.
		if (!Util.longNullOuZero(operacao.getIdRps())) {
			documento.setRps(OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getIdRps()));
		}
		documento.setConsumidorCidade(CidadeRN.getInstance().buscarPorId(operacao.getConsumidorIdCidade()));
		documento.setConsumidorEstado(EstadoRN.getInstance().buscarPorId(operacao.getConsumidorIdEstado()));
		documento.setConsumidorPais(PaisRN.getInstance().buscarPorId(operacao.getConsumidorIdPais()));
		documento.setFinalizadores(getFinalizadores(operacao.getPagamentos()));
		documento.setMensagem(operacao.getMsgAdicional());

		// ReconstroiItensXml is constructed only for its work on documento; the instance itself is
		// discarded.
		new ReconstroiItensXml(documento, sessao);
		return documento;
	}

	/**
	 * Maps each finalizer code to its Finalizador and looks up each distinct code once: payments
	 * with codes 1, 1 and 3 cause two lookups and give keys 1 and 3. Null pagamentos or null codes
	 * add nothing, and a code with no Finalizador found is left out.
	 */
	private static Map<Integer, Finalizador> getFinalizadores(List<Pagamento> pagamentos) {
		Map<Integer, Finalizador> finalizadores = new HashMap<>();
		if (pagamentos != null) {
			for (Pagamento pagamento : pagamentos) {
				Integer codigo = pagamento.getFinalizador();
				if (codigo != null && !finalizadores.containsKey(codigo)) {
					Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(codigo);
					if (finalizador != null) {
						finalizadores.put(codigo, finalizador);
					}
				}
			}
		}
		return finalizadores;
	}
}
