/*
 * Sends a sale CF-e in two steps. setDadosOperacao reserves a session number and marks the
 * operation as a SAT CF-e in edition. autorizar then sends the stored XML, writes the equipment's
 * code and message into the operation, applies authorization or rejection and saves it. The
 * session number is kept in an instance field between the two calls, and autorizar reserves one
 * itself if none was set. The public static setDadosAutorizacao records a result obtained by a
 * later query the same way.
 */
package evdemex.servidor.sat.funcoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;

import java.nio.charset.StandardCharsets;

import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;
import evdemex.servidor.sat.ISAT;
import evdemex.servidor.sat.RetornoCFE;
import evdemex.servidor.sat.SatHelper;

import unnamed.XorStringDecoderB;

/**
 * Envio de um CF-e ao equipamento SAT e gravação do resultado na operação.
 */
public abstract class AbstractTransmitirCfe {

	// posições na chave do CF-e (44 dígitos, após o prefixo "CFe" da chave de consulta)
	private static final int INICIO_SERIE = 22;
	/**
	 * The series is characters 22 to 30 (nine) and the number is characters 31 to 36 (six) of the
	 * 44-digit key.
	 */
	private static final int INICIO_NUMERO = 31;
	private static final int FIM_NUMERO = 37;

	private int numeroSessao;

	protected PdvLog getLog() {
		return TrnNfceLog.TRN_NFCE;
	}

	protected static ISAT getEquipamento() throws UnicoMensagemUsuarioException {
		// Fails with a user message while no equipment instance is set up.
		if (ISAT.INSTANCE == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return ISAT.INSTANCE;
	}

	// prepara a operação para o envio: modelo 59, sessão do equipamento e situação em edição
	protected void setDadosOperacao(Operacao operacao, Sessao sessao) {
		numeroSessao = SatHelper.getInstance().gerarNumeroSessao(sessao);
		operacao.setNumeroSessao(numeroSessao);
		operacao.setModeloNfce(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId());
		operacao.setNfce(true);
		operacao.setStatusNfce(StatusNfce.EM_EDICAO);
		operacao.setVersaoEvdeMex(UnicoSistema.getVersaoParaSefaz());
	}

	// envia o XML gerado ao equipamento e grava a autorização ou a rejeição
	protected RetornoCFE autorizar(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (numeroSessao == 0) {
			numeroSessao = SatHelper.getInstance().gerarNumeroSessao(sessao);
			operacao.setNumeroSessao(numeroSessao);
		}
		String codigoAtivacao = sessao.getFilial().getParametroNfceSat().getCodigoAtivacaoSat();
		// The XML must already be in the operation; it is decoded as UTF-8.
		String dadosVenda = new String(operacao.getXmlNfceAutorizado(), StandardCharsets.UTF_8);

		long inicio = System.currentTimeMillis();
		RetornoCFE retorno = getEquipamento().enviarDadosVenda(numeroSessao, codigoAtivacao, dadosVenda);
		getLog().info(XorStringDecoderB.decode(""), retorno.getCodigoEEEEE(), retorno.getMensagem(), System.currentTimeMillis() - inicio);

		// Code and message are joined and cut to 200 characters.
		operacao.setMensagemRetornoNfce(Util.left(retorno.getCodigoEEEEE() + XorStringDecoderB.decode("") + retorno.getMensagem(), 200));
		operacao.setStatusRetornoNfce(retorno.getCodigo());
		if (retorno.isSucesso()) {
			setDadosAutorizacao(operacao, retorno);
		} else if (retorno.isRejeicao()) {
			operacao.setStatusNfce(StatusNfce.REJEITADA);
		}
		// A reply that is neither success nor rejection leaves the status untouched, but the
		// operation is still saved with its session so it can be queried later.
		SatHelper.getInstance().alterarDocumento(operacao, sessao);
		return retorno;
	}

	public static void setDadosAutorizacao(Operacao operacao, RetornoCFE retorno) {
		// Drops the first three characters of the query key; min makes a shorter key yield an
		// empty string instead of throwing.
		String chave = retorno.getChaveConsulta() == null ? "" : retorno.getChaveConsulta().substring(Math.min(3, retorno.getChaveConsulta().length()));
		operacao.setStatusNfce(StatusNfce.AUTORIZADA);
		operacao.setChaveAcessoNfce(chave);
		// Series and number are read only from a key of at least 37 characters.
		if (chave.length() >= FIM_NUMERO) {
			operacao.setSatSerie(chave.substring(INICIO_SERIE, INICIO_NUMERO));
			operacao.setNumeroNfce(chave.substring(INICIO_NUMERO, FIM_NUMERO));
		}
		operacao.setHoraTransmissao(retorno.getDataHoraEnvio());
		if (retorno.getDataHoraEnvio() != null) {
			operacao.setData(retorno.getDataHoraEnvio().toLocalDate());
		}
		if (retorno.getXml() != null) {
			operacao.setXmlNfceAutorizado(retorno.getXml().getBytes(StandardCharsets.UTF_8));
		}
		operacao.setStatusProcessamento(StatusProcessamento.PROCESSAR);
	}
}
