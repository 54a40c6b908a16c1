/*
 * Client the back office uses to reach the NFC-e service of the PDV server. Each method builds a
 * request that carries the current session and calls one endpoint through the ClientSpring
 * helpers, which either return a typed object or only consume the call. The server address and
 * credentials are chosen once, at construction, from the PDV global settings of the session's
 * filial, so an instance targets one server for its whole life. The pending-operation calls all
 * share one request shape that holds only the operation id and the session.
 */
package evdemex.nfce;

import Sistema.Remoto.ClientSpring;
import Sistema.Remoto.ConfiguracaoServidorPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import java.util.List;

import evdemex.pojo.ParametrosServidorPdv;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoStatusServico;
import evdemex.servidor.nfce.StatusPdvFilial;
import evdemex.dto.doceletronico.AutorizaNfceRetaguardaRequest;
import evdemex.dto.doceletronico.AutorizacaoPendenciaRequest;
import evdemex.dto.doceletronico.CancelaNfceRetaguardaRequest;
import evdemex.pojo.nfce.RetornoCancelamento;

import unnamed.XorStringDecoderB;

/**
 * Acesso da retaguarda ao serviço de NFC-e do servidor dos PDVs (local ou Yoda): situação das filiais, status da
 * SEFAZ, forma de emissão e consulta de uma NFC-e.
 */
public class ClientNfceRetaguarda extends ClientSpring {

	public ClientNfceRetaguarda() {
		// The no-argument constructor passes false, so it targets the regular server rather than
		// the alternate one.
		this(false);
	}

	public ClientNfceRetaguarda(boolean servidorYoda) {
		// The server configuration has to exist before super runs, which is why getParametros is
		// static and reads the session from the context itself.
		super(XorStringDecoderB.decode(""), new ConfiguracaoServidorPdv(getParametros(Contexto.getInstance().getSessao(), servidorYoda)));
	}

	// endereço do servidor dos PDVs configurado para a filial da sessão
	private static ParametrosServidorPdv getParametros(Sessao sessao, boolean servidorYoda) {
		// Without a session the filial id is null, and every setting below is then read with a
		// null filial id.
		Long idFilial = sessao == null ? null : sessao.getIdFilial();
		PdvConfGlobalRN conf = PdvConfGlobalRN.getInstance();
		ParametrosServidorPdv parametros = new ParametrosServidorPdv();
		// The operation mode is always 1. The server type is 1 when servidorYoda is true and 0
		// otherwise.
		parametros.setModoOperacao(1);
		parametros.setTipoServidor(servidorYoda ? 1 : 0);
		// Both URLs, the port, the web account and the access key are all read, each with an empty
		// default, whichever server type was chosen.
		parametros.setUrl(conf.getString(XorStringDecoderB.decode(""), "", idFilial));
		parametros.setUrlYoda(conf.getString(XorStringDecoderB.decode(""), "", idFilial));
		parametros.setPortaServidor(conf.getString(XorStringDecoderB.decode(""), "", idFilial));
		parametros.setContaWeb(conf.getString(XorStringDecoderB.decode(""), "", idFilial));
		parametros.setChaveAcessoWeb(conf.getString(XorStringDecoderB.decode(""), "", idFilial));
		return parametros;
	}

	public List<StatusPdvFilial> getListaStatus() throws UnicoMensagemUsuarioException {
		// The request carries only the session; the server answers with one status entry per
		// filial.
		return getListEx(XorStringDecoderB.decode(""), new RequestNfce(), StatusPdvFilial.class);
	}

	public RetornoStatusServico consultarStatus(StatusPdvFilial status) throws UnicoMensagemUsuarioException {
		RequestNfce request = new RequestNfce();
		// Only the filial of the given status goes into the request, so the SEFAZ status is asked
		// for that filial alone.
		request.setFilial(status.getFilial());
		return getObjetoEx(XorStringDecoderB.decode(""), request, RetornoStatusServico.class);
	}

	public void alterarFormaEmissao(String filial, FormaEmissaoNfe formaEmissao) throws UnicoMensagemUsuarioException {
		RequestNfce request = new RequestNfce();
		request.setFilial(filial);
		request.setFormaEmissao(formaEmissao);
		// Nothing comes back; a refusal from the server surfaces as UnicoMensagemUsuarioException.
		consumirEx(XorStringDecoderB.decode(""), request);
	}

	// consulta na SEFAZ a NFC-e da operação e grava o resultado no servidor
	public RetornoAutorizacao consultar(Long idOperacao) throws UnicoMensagemUsuarioException {
		// Uses the same pending-operation request as the four methods below; only the endpoint
		// differs, and this one returns the authorization result.
		AutorizacaoPendenciaRequest request = getRequestPendencia(idOperacao);
		return getObjetoEx(XorStringDecoderB.decode(""), request, RetornoAutorizacao.class);
	}

	// inutiliza na SEFAZ o número da NFC-e pendente da operação
	public void inutilizarNumeracao(Long idOperacao) throws UnicoMensagemUsuarioException {
		AutorizacaoPendenciaRequest request = getRequestPendencia(idOperacao);
		consumirEx(XorStringDecoderB.decode(""), request);
	}

	// transmite o cancelamento pendente da NFC-e da operação
	public void autorizarCancelamentoPendente(Long idOperacao) throws UnicoMensagemUsuarioException {
		AutorizacaoPendenciaRequest request = getRequestPendencia(idOperacao);
		consumirEx(XorStringDecoderB.decode(""), request);
	}

	// consulta na SEFAZ a NFC-e da operação com problema de autorização e grava o resultado
	public void consultarProblemaAutorizacao(Long idOperacao) throws UnicoMensagemUsuarioException {
		AutorizacaoPendenciaRequest request = getRequestPendencia(idOperacao);
		consumirEx(XorStringDecoderB.decode(""), request);
	}

	// transmite a NFC-e da operação emitida em contingência
	public void autorizarContigencia(Long idOperacao) throws UnicoMensagemUsuarioException {
		AutorizacaoPendenciaRequest request = getRequestPendencia(idOperacao);
		consumirEx(XorStringDecoderB.decode(""), request);
	}

	// autoriza no servidor a NFC-e da venda da retaguarda
	public RetornoAutorizacao transmitir(AutorizaNfceRetaguardaRequest request) throws UnicoMensagemUsuarioException {
		// The request is sent as the caller built it, so the caller must fill in the sale and the
		// session.
		return getObjetoEx(XorStringDecoderB.decode(""), request, RetornoAutorizacao.class);
	}

	// cancela no servidor a NFC-e da venda da retaguarda
	public RetornoCancelamento cancelar(CancelaNfceRetaguardaRequest request) throws UnicoMensagemUsuarioException {
		return getObjetoEx(XorStringDecoderB.decode(""), request, RetornoCancelamento.class);
	}

	// o serviço de NFC-e lê a operação das pendências (consulta, inutilização, cancelamento, contingência) no
	// pedido de pendência, pelo id
	private static AutorizacaoPendenciaRequest getRequestPendencia(Long idOperacao) {
		// The operation id goes into the constructor, and the session is taken from the current
		// context at the moment of the call.
		AutorizacaoPendenciaRequest request = new AutorizacaoPendenciaRequest(idOperacao);
		request.setSessao(Contexto.getInstance().getSessao());
		return request;
	}

	// parâmetros das chamadas ao serviço de NFC-e
	public static class RequestNfce extends StatelessRequest {

		/**
		 * The filial is identified by a String code here, not by the numeric id that getParametros
		 * uses.
		 */
		private String filial;
		private FormaEmissaoNfe formaEmissao;
		private Long idOperacao;

		public RequestNfce() {
			// The session is captured when the request is created, so a request built before a
			// session change carries the old session.
			super(Contexto.getInstance().getSessao());
		}

		public String getFilial() {
			return filial;
		}

		public void setFilial(String filial) {
			this.filial = filial;
		}

		public FormaEmissaoNfe getFormaEmissao() {
			return formaEmissao;
		}

		public void setFormaEmissao(FormaEmissaoNfe formaEmissao) {
			this.formaEmissao = formaEmissao;
		}

		public Long getIdOperacao() {
			return idOperacao;
		}

		public void setIdOperacao(Long idOperacao) {
			this.idOperacao = idOperacao;
		}
	}
}
