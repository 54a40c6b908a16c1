/*
 * Voids a single NFC-e number at the Sefaz through a TransmissorNfeLocal, then stores the outcome
 * on the InutilizacaoNfce record and moves the linked operations to a matching status. The public
 * entry points route into one private method that fills the request fields, calls the transmitter,
 * and branches on the returned status code. Both the success and the error branch persist the
 * record and the operations before a single commit. Only the unavailable-service codes raise an
 * exception; every other outcome is reported through the record's state.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InutilizacaoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;

import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;
import evdemex.servidor.WebServiceNfeIndisponivelException;
import evdemex.servidor.nfce.TransmissorNfceUtil;

import unnamed.XorStringDecoderB;

/**
 * Inutiliza um número de NFC-e junto à Sefaz, grava o resultado da inutilização
 * e atualiza o status das operações afetadas.
 */
public class InutilizarNumeracaoNfce {
	/**
	 * Shared logger for every call; all trace and info output of this class goes to it.
	 */
	private static final PdvLog log = TrnNfceLog.TRN_NFCE;

	/**
	 * Error-logging wrapper: a UnicoMensagemUsuarioException is logged here and rethrown
	 * unchanged, so callers still get the failure.
	 */
	public void inutilizaNumeracao( InutilizacaoNfce inutilizacao, List<Operacao> operacoes, Sessao sessao, TransmissorNfeLocal transmissor )
		throws UnicoMensagemUsuarioException {
		try {
			inutilizaNumeracao00( inutilizacao, operacoes, sessao, transmissor );
		} catch ( UnicoMensagemUsuarioException e ) {
			log.erro( e );
			throw e;
		}
	}

	public void inutilizaNumeracao( InutilizacaoNfce inutilizacao, List<Operacao> operacoes, Sessao sessao )
		throws UnicoMensagemUsuarioException {
		// Convenience overload that builds the transmitter for the record's branch with layout V4,
		// then delegates to the logging wrapper.
		inutilizaNumeracao( inutilizacao, operacoes, sessao, TransmissorNfceUtil.get( inutilizacao.getFilial(), VersaoLayoutNfe.V4 ) );
	}

	private void inutilizaNumeracao00( InutilizacaoNfce inutilizacao, List<Operacao> operacoes, Sessao sessao, TransmissorNfeLocal transmissor )
		throws UnicoMensagemUsuarioException {
		log.traco();
		log.info( XorStringDecoderB.decode( "" ) );
		log.info( XorStringDecoderB.decode( "" ), inutilizacao.getFilial(), XorStringDecoderB.decode( "" ), inutilizacao.getData() );
		log.info( XorStringDecoderB.decode( "" ), inutilizacao.getTipoAmbiente() );
		log.info( XorStringDecoderB.decode( "" ), inutilizacao.getSerie(), XorStringDecoderB.decode( "" ), inutilizacao.getNumero() );
		log.info( XorStringDecoderB.decode( "" ), inutilizacao.getJustificativa() );

		// The branch's CNPJ and state IBGE code, plus the current year, are written back onto the
		// record. They feed the transmitter call, and the local-completion branch copies ano and
		// CNPJ from the record again.
		Filial filial = FilialRN.getInstance().buscarPorCodigo( inutilizacao.getFilial() );
		Estado estado = EstadoRN.getInstance().buscarPorCodigo( filial.getEstado() );
		// Keeps only the text after the first two characters of the year, so a four-digit year
		// becomes its last two digits.
		String ano = String.valueOf( DataHoraFactory.getData().getYear() ).substring( 2 );
		String cnpj = Util.apenasNumeros( filial.getCnpj() );
		inutilizacao.setAno( ano );
		inutilizacao.setCnpj( cnpj );
		inutilizacao.setCodigoIBGEEstado( estado.getCodigoIbge() );

		// inutiliza um único número: inicial e final iguais
		String numeroString = String.valueOf( Util.string2int( inutilizacao.getNumero() ) );

		log.info( XorStringDecoderB.decode( "" ) );
		long inicio = System.currentTimeMillis();

		// Sends the same number as both the initial and the final value, so the request covers a
		// range of exactly one number.
		RetornoInutilizacaoNFE retorno = transmissor.inutilizaNfe( estado.getCodigoIbge().toString(), ano, cnpj, inutilizacao.getModelo(),
			inutilizacao.getSerie(), numeroString, numeroString, inutilizacao.getJustificativa(), false );
		log.info( XorStringDecoderB.decode( "" ), (System.currentTimeMillis() - inicio) );

		int codigoStatus = retorno.getInformacaoInutilizacao().getCodigoStatus();
		String descricaoMotivo = retorno.getInformacaoInutilizacao().getDescricaoMotivo();
		log.info( XorStringDecoderB.decode( "" ), codigoStatus );
		log.info( XorStringDecoderB.decode( "" ), descricaoMotivo );

		// 108 e 109: serviço da Sefaz indisponível
		if ( codigoStatus == 108 || codigoStatus == 109 ) {
			throw new WebServiceNfeIndisponivelException( XorStringDecoderB.decode( "" ), codigoStatus + XorStringDecoderB.decode( "" ) + descricaoMotivo );

		} else if ( codigoStatus == 563 || codigoStatus == 206 || codigoStatus == 256 ) {
			// estes retornos são tratados como inutilização concluída, com os dados preenchidos localmente
			codigoStatus = 102;
			descricaoMotivo = XorStringDecoderB.decode( "" );
			InformacaoInutilizacaoNFE informacaoInutilizacao = retorno.getInformacaoInutilizacao();
			informacaoInutilizacao.setCodigoStatus( codigoStatus );
			informacaoInutilizacao.setDescricaoMotivo( descricaoMotivo );
			informacaoInutilizacao.setAno( Util.string2Integer( inutilizacao.getAno() ) );
			informacaoInutilizacao.setCnpj( inutilizacao.getCnpj() );
			informacaoInutilizacao.setModelo( Util.string2Integer( inutilizacao.getModelo() ) );
			informacaoInutilizacao.setSerie( Util.string2Integer( inutilizacao.getSerie() ) );
			informacaoInutilizacao.setNumeroInicial( Util.string2Integer( inutilizacao.getNumero() ) );
			informacaoInutilizacao.setNumeroFinal( Util.string2Integer( inutilizacao.getNumero() ) );
		}

		// Success path: the signed request and the response are wrapped in one distribution object
		// and serialised to XML, which is stored on the record as UTF-8 bytes.
		if ( codigoStatus == 102 ) {
			InutilizacaoNfeDistribuicao distribuicao = new InutilizacaoNfeDistribuicao();
			distribuicao.setVersao( retorno.getVersao() );
			distribuicao.setEnvioInutilizacaoNFE( retorno.getEnvioInutilizacaoNFEAssinado() );
			distribuicao.setRetornoInutilizacaoNFE( retorno );

			String xml = XStreamUtil.toXml( distribuicao, false, InutilizacaoNfeDistribuicao.class );

			LocalDateTime dataRecebimento = retorno.getInformacaoInutilizacao().getDataRecebimento();
			String protocolo = retorno.getInformacaoInutilizacao().getProtocolo();

			inutilizacao.setStatusRetorno( codigoStatus );
			inutilizacao.setMensagemRetorno( descricaoMotivo );
			inutilizacao.setNumeroProtocolo( protocolo );
			// The chave field receives the protocol number, the same value as numeroProtocolo.
			inutilizacao.setChave( protocolo );
			inutilizacao.setXmlAutorizado( xml.getBytes( StandardCharsets.UTF_8 ) );
			inutilizacao.setSituacaoInutilizacao( SituacaoInutilizacaoNfce.CONCLUIDA );
			inutilizacao.setReplicacao( 0 );

			// The record's date is replaced only when the response carries a receipt date;
			// otherwise the existing date is kept.
			if ( dataRecebimento != null ) {
				inutilizacao.setData( dataRecebimento.toLocalDate() );
				inutilizacao.setDataRecebimento( dataRecebimento.toLocalDate().toString() );
			}

			InutilizacaoNfceRN.getInstance().alterar( inutilizacao, sessao );
			alterarOperacoes( StatusNfce.NUMERACAO_INUTILIZADA, operacoes, sessao );
			// Commits the record update and the operation updates together, after both have been
			// applied.
			ConnectionSql.commitAndContinue();
			log.info( XorStringDecoderB.decode( "" ) );
			return;

		} else {

			inutilizacao.setStatusRetorno( codigoStatus );
			inutilizacao.setMensagemRetorno( descricaoMotivo );
			inutilizacao.setSituacaoInutilizacao( SituacaoInutilizacaoNfce.ERRO_NA_INUTILIZACAO );
			inutilizacao.setReplicacao( 10 );
			InutilizacaoNfceRN.getInstance().alterar( inutilizacao, sessao );

			alterarOperacoes( StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO, operacoes, sessao );

			// The commit happens before the signed request is serialised for the log, so a failure
			// while building that XML does not undo the saved error state.
			ConnectionSql.commitAndContinue();

			retorno.getEnvioInutilizacaoNFEAssinado().setXmlns( "" );
			String xml = XStreamUtil.toXml( retorno.getEnvioInutilizacaoNFEAssinado(), true, EnvioInutilizacaoNFE.class );

			log.info( XorStringDecoderB.decode( "" ) );
			log.info( XorStringDecoderB.decode( "" ), xml );
		}
	}

	/**
	 * Only operations whose current status is one of the four states tested below are updated; all
	 * others are left untouched, and an empty list changes nothing.
	 */
	private void alterarOperacoes( StatusNfce statusNfce, List<Operacao> operacoes, Sessao sessao ) throws UnicoMensagemUsuarioException {
		for ( Operacao operacao : operacoes ) {
			if ( operacao.getStatusNfce() == StatusNfce.REJEITADA ||
				operacao.getStatusNfce() == StatusNfce.NUMERACAO_INUTILIZADA ||
				operacao.getStatusNfce() == StatusNfce.INUTILIZAR_NUMERACAO ||
				operacao.getStatusNfce() == StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO ) {

				operacao.setStatusNfce( statusNfce );
				// Each matched operation is saved and then has its substitute NFC-e updated, in
				// that order, within the caller's open transaction.
				OperacaoRN.getInstance().alterar( operacao, sessao );
				OperacaoNfceRN.getInstance().alteraNfceSubstituta( operacao, sessao );
			}
		}
	}
}
