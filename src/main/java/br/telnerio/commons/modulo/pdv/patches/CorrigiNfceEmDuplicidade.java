/*
 * Reassigns fresh NFC-e numbers from a series to contingency operations that were rejected as
 * duplicates, and cancels operations left behind by number-range voids that overlap numbers
 * already in use. corrigirContigencias looks up the series, then rewrites each operation's access
 * key, XML and NFC-e fields using the series' running sequence, saving the operation and the
 * advanced series each time. corrigirInutilizacoes walks the voids, cancels the matching
 * operations through cancelarOperacao and deletes each void. Both public methods put all their
 * work inside a single UnicoTransacao.persistir call and use the branch and session captured when
 * the object is built.
 */
package br.telnerio.commons.modulo.pdv.patches;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.domain.pojo.pafecf.XmlNfceOriginal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.XmlNfceOriginalRN;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CorrigiNfceEmDuplicidade {

	/**
	 * Read from Contexto once, when the object is constructed, so an instance keeps working with
	 * that branch and session even if the context changes later.
	 */
	private Filial filial = Contexto.getInstance().getFilial();
	private Sessao sessao = Contexto.getInstance().getSessao();

	public void corrigirContigencias(String serieNfce) throws UnicoMensagemUsuarioException {
		UnicoTransacao.persistir(() -> {
			corrigirContigencias00(serieNfce);
		});
	}

	/**
	 * Every operation found draws the next value of the same series sequence, which is incremented
	 * after each one, so each operation gets a different number in query order.
	 */
	private void corrigirContigencias00(String serieNfce) throws UnicoMensagemUsuarioException {
		Serie serie = SerieRN.getInstance().buscarPorCodigoIdFilial(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(), serieNfce, this.filial.getId());
		
		if (serie == null) {
			// Without a series there is no sequence to number from, so the method stops before
			// touching any operation.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		List<Operacao> operacoes = OperacaoNfceRN.getInstance().buscarContigenciasRejeitadasComNumeroDuplicado(this.filial.getCodigo());
		for (Operacao operacao : operacoes) {

			// The series' current sequence is formatted to eight places by Util.zeroEsquerda; this
			// string is what gets stored as the operation's NFC-e number.
			String numeroNfceCorrigir = Util.zeroEsquerda(Integer.valueOf(serie.getSequencialnotafiscal().intValue()), 8);
			
			/*
			 * Validando se o sequencial ainda está ocupado
			 */
			Operacao nfceOcupada = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(this.filial.getCodigo(), 
																							  serieNfce, 
																							  numeroNfceCorrigir, 
																							  operacao.getTipoAmbienteNfce());
			
			// If the target number already belongs to another document in the same environment,
			// the method throws and the remaining operations are not processed.
			if (nfceOcupada != null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
														XorStringDecoderB.decode("") + 
														serieNfce + XorStringDecoderB.decode("") + numeroNfceCorrigir + XorStringDecoderB.decode("") +
														this.filial);
			}
			
			NfeXML xml = (NfeXML) XStreamUtil.toObject(new String(operacao.getXmlNfceAutorizado(), StandardCharsets.UTF_8), NfeXML.class);

			/*
			 * Gerando chave de acesso novamente
			 */
			String chaveAcesso = xml.getInformacao().getChave();
			// The stored key carries a three-character prefix before its digits. Characters at
			// indexes 3–24 (22 characters) and 37–45 (9 characters) are kept, while the series and
			// number in between are replaced.
			String parteInicial = chaveAcesso.substring(3, 25);
			String parteFinal = chaveAcesso.substring(37, 46);
			
			StringBuilder novaChaveAcesso = new StringBuilder(48);
			novaChaveAcesso.append(parteInicial);
			novaChaveAcesso.append(Util.zeroEsquerda(serie.getModelo(), 3));
			novaChaveAcesso.append(numeroNfceCorrigir);
			novaChaveAcesso.append(parteFinal);
			// The check digit is computed over the rebuilt digits before the prefix is added back
			// at the front.
			novaChaveAcesso.append(Util.digitoVerificador(novaChaveAcesso.toString(), 1));
			novaChaveAcesso.insert(0, XorStringDecoderB.decode(""));
			
			/*
			 * Corrigindo dados no XML
			 */
			xml.setXmlns("");
			xml.getInformacao().setChave(novaChaveAcesso.toString());
			// The XML's series field receives serie.getModelo(), the same value used in the key.
			// The number field gets the plain integer, while the operation keeps the eight-place
			// padded form.
			xml.getInformacao().getIdentificacaoNFE().setSerie(serie.getModelo());
			xml.getInformacao().getIdentificacaoNFE().setNumero(String.valueOf(serie.getSequencialnotafiscal().intValue()));
			// The last character of the new key is its check digit.
			xml.getInformacao().getIdentificacaoNFE().setDigitoVerificadorChaveAcesso(novaChaveAcesso.substring(novaChaveAcesso.length()-1, novaChaveAcesso.length()));

			/*
			 * Transformando em String novamente
			 */
			String xmlCorrigido = XStreamUtil.toXml(xml, false, NfeXML.class);
			
			/*
			 * Definindo dados na operaçao
			 */
			operacao.setNumeroNfce(numeroNfceCorrigir);
			operacao.setSerieNfce(serieNfce);
			operacao.setXmlNfceAutorizado(xmlCorrigido.getBytes(StandardCharsets.UTF_8));
			operacao.setStatusNfce(StatusNfce.EMITIDA_EM_CONTIGENCIA);
			// Drops the three-character prefix so the operation stores only the key's digits.
			operacao.setChaveAcessoNfce(novaChaveAcesso.substring(3));
			// Return and protocol fields are reset so the operation again looks like a contingency
			// NFC-e that has not been transmitted yet.
			operacao.setStatusRetornoNfce(0);
			operacao.setStatusProtocoloNfce(0);
			operacao.setMensagemProtocoloNfce("");
			operacao.setMensagemRetornoNfce("");
			operacao.setNumeroProtocoloNfce("");
			
			/*
			 * Atualizando o sequencial da serie
			 */
			serie.setSequencialnotafiscal(serie.getSequencialnotafiscal().add(BigDecimal.ONE));

			// The operation and the series are saved in every pass, so a later failure in the loop
			// does not lose the sequence already handed out.
			OperacaoRN.getInstance().alterar(operacao, this.sessao);

			/*
			 * Atualizando série
			 */
			SerieRN.getInstance().alterar(serie, this.sessao);
			
			/*
			 * Verificar se o mesmo gravou o mesmo XML no banco XmlNfceOriginal
			 */
			XmlNfceOriginal xmlOriginal = XmlNfceOriginalRN.getInstance().buscarPorIdOperacaoNfce(operacao.getId());
			 
			// A stored original XML is only created when none exists. An existing record is left
			// unchanged, and a new one receives the corrected XML.
			if (xmlOriginal == null) {
				xmlOriginal = new XmlNfceOriginal();
				xmlOriginal.setIdOperacaoNfce(operacao.getId());
				xmlOriginal.setXml(operacao.getXmlNfceAutorizado());
				XmlNfceOriginalRN.getInstance().incluir(xmlOriginal, this.sessao);
			}
		}
	}

	/**
	 * For each void whose number range is flagged as used, every operation with the same branch,
	 * series, number and environment is passed to cancelarOperacao. The void record is then
	 * deleted, whether or not any operation was cancelled.
	 */
	public void corrigirInutilizacoes() throws UnicoMensagemUsuarioException {
		UnicoTransacao.persistir(() -> {
			List<InutilizacaoNfce> inutilizacoes = InutilizacaoNfceRN.getInstance().buscarInutilizacoesFaixaNumeroUtilizada();
			for (InutilizacaoNfce inutilizacao : inutilizacoes) {
				List<Operacao> operacoes = OperacaoNfceRN.getInstance().buscarListaPorNumeroDocumento(inutilizacao.getFilial(), 
																										   inutilizacao.getSerie(), 
																										   inutilizacao.getNumero(), 
																										   inutilizacao.getTipoAmbiente());
				for (Operacao operacao : operacoes) {
					cancelarOperacao(operacao);
				}

				InutilizacaoNfceRN.getInstance().excluir(inutilizacao, this.sessao);
			}
		});
	}

	/**
	 * Only operations in PROBLEMAS_INUTILIZAR_NUMERACAO are changed; all others are returned
	 * untouched. A cancellation record already linked to the operation is deleted before the
	 * operation itself is marked cancelled.
	 */
	private void cancelarOperacao(Operacao operacao) throws UnicoMensagemUsuarioException {
		
		if (operacao.getStatusNfce() != StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO) {
			return;
		}
		
		CancelamentoOperacao cancelamento = CancelamentoOperacaoRN.getInstance().buscarPorIdOperacao(operacao.getId());
		
		if (cancelamento != null) {
			CancelamentoOperacaoRN.getInstance().excluir(cancelamento, this.sessao);
		}
		
		operacao.setCancelado(true);
		operacao.setTipo(TipoOperacao.VENDA_NAO_CONCLUIDA);
		operacao.setStatusNfce(StatusNfce.CANCELADA);
		operacao.setCanceladoUsuario(this.sessao.getUsuario().getCodigo());
		operacao.setCanceladoData(DataHoraFactory.getDataHora());
		operacao.setHistorico(XorStringDecoderB.decode(""));
		
		OperacaoRN.getInstance().alterar(operacao, this.sessao);
		
		// When a substitute NFC-e id is set and non-zero, that operation's pending number, series,
		// key and status are cleared so it no longer points at the cancelled one. The local
		// variable is reused to hold the substitute.
		if (!Util.longNullOuZero(operacao.getIdNfceSubstituta())) {
			operacao = OperacaoNfceRN.getInstance().buscarPorId(operacao.getIdNfceSubstituta());

			if (operacao != null) {
				operacao.setNumeroNfcePendente("");
				operacao.setSerieNfcePendente("");
				operacao.setChaveAcessoNfcePendente("");
				operacao.setStatusNfcePendente(null);
				
				OperacaoRN.getInstance().alterar(operacao, this.sessao);
			}
		}
	}
}
