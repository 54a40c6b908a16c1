/*
 * Cancels the last CF-e in two steps on one instance. First gravarCancelamento checks for an
 * access key, reserves a new session number, saves it in the operation and remembers the user.
 * Then autorizarCancelamento builds the cancellation XML, sends it under that session and, on
 * success, records the cancellation through the static gravarCancelamento. The two instance fields
 * carry state between the steps, so the reservation must come first. The public static overload
 * records a cancellation the same way when it is confirmed elsewhere.
 */
package evdemex.servidor.sat.funcoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;
import evdemex.servidor.sat.RetornoCFE;
import evdemex.servidor.sat.SatHelper;

import unnamed.XorStringDecoderB;

/**
 * Cancelamento do último CF-e emitido pelo equipamento SAT.
 */
public abstract class AbstractCancelaCfe {

	/**
	 * Set by gravarCancelamento; 0 until then.
	 */
	private int numeroSessao;
	private String usuarioCancelamento;

	protected PdvLog getLog() {
		return TrnNfceLog.TRN_NFCE;
	}

	// reserva a sessão do cancelamento na operação; devolve a chave do CF-e a cancelar
	protected String gravarCancelamento(Operacao operacao, Sessao sessao, String usuario, String justificativa) throws UnicoMensagemUsuarioException {
		// Without an access key there is no authorized CF-e to cancel; the message carries the
		// operation's CF-e number.
		if (Util.stringNullOrEmpty(operacao.getChaveAcessoNfce())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + operacao.getNumeroNfce());
		}
		getLog().info(XorStringDecoderB.decode(""), usuario, justificativa);
		// The session is saved with the operation before anything is sent, so after a failed or
		// timed-out call ConsultaCancelamentoCfe can still ask the equipment about it.
		numeroSessao = SatHelper.getInstance().gerarNumeroSessao(sessao);
		operacao.setNumeroSessao(numeroSessao);
		usuarioCancelamento = usuario;
		SatHelper.getInstance().alterarDocumento(operacao, sessao);
		// A fixed prefix joined to the stored key; autorizarCancelamento sends it both as the key
		// argument and as the attribute in the XML.
		return XorStringDecoderB.decode("") + operacao.getChaveAcessoNfce();
	}

	// envia o CF-e de cancelamento ao equipamento e grava o resultado na operação
	protected RetornoCFE autorizarCancelamento(String chaveCancelamento, Operacao operacao, String assinaturaAC, Sessao sessao) throws UnicoMensagemUsuarioException {
		// When the branch has no code, UnicoSAT uses the one given at its construction.
		String codigoAtivacao = sessao.getFilial().getParametroNfceSat().getCodigoAtivacaoSat();
		String dadosCancelamento = gerarXmlCancelamento(chaveCancelamento, operacao, assinaturaAC);

		RetornoCFE retorno = AbstractTransmitirCfe.getEquipamento().cancelarUltimaVenda(numeroSessao, codigoAtivacao, chaveCancelamento, dadosCancelamento);
		getLog().info(XorStringDecoderB.decode(""), retorno.getCodigoEEEEE(), retorno.getMensagem());

		// On failure the operation keeps only the reserved session from the first step.
		if (retorno.isSucesso()) {
			gravarCancelamento(operacao, retorno, usuarioCancelamento, sessao);
		}
		return retorno;
	}

	// operação cancelada pelo equipamento: grava o cancelamento e a deixa para o processador estornar
	public static void gravarCancelamento(Operacao operacao, RetornoCFE retorno, String usuario, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Uses the reply's send time as the cancellation date. The XML is stored only when the
		// reply carries one, and the operation is saved at once.
		operacao.setCancelado(true);
		operacao.setCanceladoUsuario(usuario);
		operacao.setStatusNfce(StatusNfce.CANCELADA);
		operacao.setCanceladoData(retorno.getDataHoraEnvio());
		if (retorno.getXml() != null) {
			operacao.setXmlNfceCancelamento(retorno.getXml().getBytes(StandardCharsets.UTF_8));
		}
		operacao.setStatusProcessamento(StatusProcessamento.PROCESSAR_CANCELAMENTO);
		SatHelper.getInstance().alterarDocumento(operacao, sessao);
	}

	// CFeCanc: chave do CF-e cancelado, software house, assinatura do aplicativo comercial, caixa e consumidor
	private String gerarXmlCancelamento(String chaveCancelamento, Operacao operacao, String assinaturaAC) throws UnicoMensagemUsuarioException {
		StringBuilder ide = new StringBuilder(512);
		tag(ide, XorStringDecoderB.decode(""), getCnpjDesenvolvedor());
		tag(ide, XorStringDecoderB.decode(""), assinaturaAC);
		// The PDV number is padded with zeros to three digits, so 7 becomes 007.
		tag(ide, XorStringDecoderB.decode(""), Util.zeroEsquerda(operacao.getPdv(), 3));

		StringBuilder dest = new StringBuilder(64);
		String documento = Util.apenasNumeros(operacao.getConsumidorCpfCnpj());
		// Only digits count: 11 digits go in one tag and 14 in another, while any other length
		// leaves the consumer element empty.
		if (documento.length() == 11) {
			tag(dest, XorStringDecoderB.decode(""), documento);
		} else if (documento.length() == 14) {
			tag(dest, XorStringDecoderB.decode(""), documento);
		}

		StringBuilder infCFe = new StringBuilder(1024);
		// tag writes empty values as elements without content, so the layout stays fixed even when
		// ide or dest is empty.
		tag(infCFe, XorStringDecoderB.decode(""), ide.toString());
		tag(infCFe, XorStringDecoderB.decode(""), "");
		tag(infCFe, XorStringDecoderB.decode(""), dest.toString());
		tag(infCFe, XorStringDecoderB.decode(""), "");
		tag(infCFe, XorStringDecoderB.decode(""), "");

		StringBuilder xml = new StringBuilder(1024);
		xml.append('<').append(XorStringDecoderB.decode("")).append('>');
		// The second opening element carries the cancelled key as its only attribute.
		xml.append('<').append(XorStringDecoderB.decode("")).append(' ').append(XorStringDecoderB.decode(""))
				.append('=').append('"').append(chaveCancelamento).append('"').append('>');
		xml.append(infCFe);
		xml.append('<').append('/').append(XorStringDecoderB.decode("")).append('>');
		xml.append('<').append('/').append(XorStringDecoderB.decode("")).append('>');
		return xml.toString();
	}

	private static void tag(StringBuilder sb, String nome, String valor) {
		// A null value and an empty value both give an element with no content.
		if (valor == null || valor.isEmpty()) {
			sb.append('<').append(nome).append('/').append('>');
		} else {
			sb.append('<').append(nome).append('>').append(valor).append('<').append('/').append(nome).append('>');
		}
	}

	// CNPJ da software house: o mesmo arquivo de propriedades lido na geração do CF-e de venda
	private String getCnpjDesenvolvedor() throws UnicoMensagemUsuarioException {
		File arquivo = new File(XorStringDecoderB.decryptWithFixedKey(""));
		// Without the file the CNPJ is empty, and tag writes its element with no content.
		if (!arquivo.exists()) {
			return "";
		}
		Properties propriedades = new Properties();
		try (FileInputStream in = new FileInputStream(arquivo)) {
			propriedades.load(in);
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
		// A missing key also yields an empty string.
		return propriedades.getProperty(XorStringDecoderB.decryptWithFixedKey(""), "");
	}
}
