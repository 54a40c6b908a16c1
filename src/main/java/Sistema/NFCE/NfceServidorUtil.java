/*
 * Issues NFC-e in network mode by handing every operation to the PDV control's NFC-e client, so
 * the remote server transmits, cancels and builds the DANFE rather than this terminal. Each method
 * only converts its input into what the client expects: transmission data built from an operation
 * context, the operation UUID for cancellations, or a DANFE request.
 */
package Sistema.NFCE;

import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.OperacaoNaoFiscalServidorUtil;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.RN.ValidaLimiteCredito;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;

import evdemex.dto.doceletronico.DanfeNfceRequest;
import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoCancelamento;

public class NfceServidorUtil extends NfceUtil implements OperacaoNaoFiscalServidorUtil {

	public NfceServidorUtil(ImpressoraDocumentoEletronico impressora) {
		super(impressora);
	}

	@Override
	public RetornoAutorizacao transmitir(OperacaoContexto contexto) throws UnicoMensagemUsuarioException {
		try {
			getPdvControl().getLog().escreve("", LogoutSelfCheckout.decodeXorString(""));
			return getPdvControl().getClientNfce().transmitir(gerarDadosTransmissao(contexto));
		} catch (UnicoMensagemUsuarioException e) {
			if (trataFaltaConexaoComServidor(e)) {
				return transmitir(contexto);
			}

			throw e;
		}
	}

	@Override
	public RetornoAutorizacao tratarTransmissaoInterrompida() throws UnicoMensagemUsuarioException {
		return getPdvControl().getClientNfce().tratarTransmissaoInterrompida(gerarDadosTransmissao(getPdvControl().getOperacaoContexto()));
	}

	@Override
	public RetornoAutorizacao tratarCancelamentoInterrompido(Operacao operacao) throws UnicoMensagemUsuarioException {
		return getPdvControl().getClientNfce().tratarCancelametoInterrompido(operacao.getUuid());
	}

	@Override
	public RetornoCancelamento cancelarNfce(Operacao operacao, String motivo, String protocolo) throws UnicoMensagemUsuarioException {
		return getPdvControl().getClientNfce().cancelarNfce(operacao.getUuid(), motivo, protocolo);
	}

	@Override
	public DanfeNfce getDanfe(String serie, String numero) throws UnicoMensagemUsuarioException {
		// The branch code comes from the session, and sensitive data is hidden only when the
		// terminal setting is exactly 1.
		DanfeNfceRequest dto = new DanfeNfceRequest();
		dto.setFilial(getPdvControl().getSessao().getCodigoFilial());
		dto.setSerie(serie);
		dto.setNumero(numero);
		dto.setOcultarDadosSensiveis(getPdvControl().getConfiguracao().getInt(ValidaLimiteCredito.decodeString("")) == 1);
		return getPdvControl().getClientNfce().getDanfeNfce(dto);
	}
}
