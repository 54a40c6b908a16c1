/*
 * Fetches CF-e receipts through two abstract lookups that subclasses supply. It then either prints
 * them on the PDV's non-fiscal printer or renders them as a PDF and emails them with the
 * authorized XML. The PdvControl captured per instance supplies configuration, session, log,
 * remote client and printer to every method. Print paths build an ExtratoCfeRequest from an
 * operation or an access key, call a lookup, and format the receipt for the current printer's
 * columns and type, appending any RPS receipt and custom message. Print paths show lookup and
 * printing exceptions to the user instead of throwing them; the email path throws them.
 */
package Sistema.SAT;

import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoKit;
import Sistema.Periferico.ImpressoraNaoFiscalPosIntegradoPDV;
import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.Operacao.OperacaoContexto;

import bemajava.BemaString;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalPDF;
import br.telnerio.commons.core.util.AnexoEmail;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;

import java.io.File;

import evdemex.AbstractComprovanteRps;
import evdemex.ComprovanteRpsPDF;
import evdemex.dto.doceletronico.ExtratoCfeRequest;
import evdemex.nfce.ImpressaoDanfePDF;
import evdemex.pojo.sat.ExtratoCfe;
import evdemex.pojo.sat.ExtratoCfeCancelamento;
import evdemex.servidor.sat.funcoes.ExtratoCfeFactory;
import evdemex.servidor.sat.funcoes.IImpressaoExtrato;
import evdemex.servidor.sat.funcoes.ImpressaoExtratoCfeMobile;

public abstract class SatExtratoUtil {

	/**
	 * Taken from the static PdvControl.getPdvControl() when the object is created; every
	 * configuration, printer, session and log read goes through it.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();

	/**
	 * Public so callers can fetch a sale receipt without printing it; the request carries number,
	 * branch and whether sensitive data is hidden.
	 */
	public abstract ExtratoCfe getExtratoCfe(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException;

	protected abstract ExtratoCfeCancelamento getExtratoCancelamento(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException;

	/**
	 * Returns the logo bytes from the file path held in configuration, or null when that setting
	 * is empty or the file does not exist, so the PDF is built without a logo.
	 */
	private byte[] getLogoTipo() throws UnicoMensagemUsuarioException {
		byte[] bRetorno = null;
		String arquivo = pdvControl.getConfiguracao().getString(PromocaoKit.decodeKitText(""), "");
		if (!Util.stringNullOrEmpty(arquivo)) {
			File file = new File(arquivo);
			if (file.exists()) {
				bRetorno = Util.file2ByteArray(file);
			}
		}
		return bRetorno;
	}

	/**
	 * Returns false without sending when the receipt is null or has no email address, logging the
	 * reason. Otherwise it renders the receipt to PDF bytes, sends them with the authorized XML
	 * through the remote client, and returns that client's result.
	 */
	public boolean enviarExtratoPorEmail(ExtratoCfe extrato, String mensagemComprovante, Filial filial) throws UnicoMensagemUsuarioException {
		if (extrato == null) {
			pdvControl.getLog().escreve(BemaString.IIiIiiiIIIII(""), PromocaoKit.decodeKitText(""));
			return false;
		} else if (Util.stringNullOrEmpty(extrato.getEmail())) {
			pdvControl.getLog().escreve(BemaString.IIiIiiiIIIII(""), PromocaoKit.decodeKitText(""));
			return false;
		}
		// A configuration integer defaulting to 0, passed to ExtratoCfeFactory as its position
		// argument.
		int pos = pdvControl.getConfiguracao().getInt(BemaString.IIiIiiiIIIII(""), 0);
		ImpressoraNaoFiscalPDF impressoraNaoFiscalPDF = new ImpressoraNaoFiscalPDF();
		impressoraNaoFiscalPDF.setCabecalho(ImpressaoDanfePDF.getCabecalhoPadrao(filial));
		impressoraNaoFiscalPDF.setLogoTipo(getLogoTipo());
		// true selects the PDF layout whatever printer is configured, and the columns come from
		// the PDF renderer, not from the PDV printer.
		StringBuilder sb = ExtratoCfeFactory.getImpressaoCfe(extrato, true, impressoraNaoFiscalPDF.getColunas(), pos).getComprovante();
		// An attached RPS is laid out by ComprovanteRpsPDF at the same columns and appended after
		// a fixed text.
		if (extrato.getRps() != null) {
			String equipamento = pdvControl.getConfiguracao().getString(PromocaoKit.decodeKitText(""));
			ComprovanteRpsPDF comprovante = new ComprovanteRpsPDF(impressoraNaoFiscalPDF.getColunas());
			String conteudo = comprovante.getComprovante(extrato.getRps(), equipamento);
			sb.append(BemaString.IIiIiiiIIIII("")).append(conteudo);
		}
		// The custom message always comes last, after any RPS section, and is skipped when null or
		// empty.
		if (!Util.stringNullOrEmpty(mensagemComprovante)) sb.append(PromocaoKit.decodeKitText("")).append(mensagemComprovante);
		byte[] arquivoConteudo = impressoraNaoFiscalPDF.getBytesImpressao(sb.toString());
		// The body combines access key, SAT serial number, receipt number, formatted emission time
		// and the branch's full corporate name; the subject also ends with that name.
		String mensagem = BemaString.IIiIiiiIIIII("") + extrato.getChaveAcesso() + PromocaoKit.decodeKitText("") + extrato.getNumeroSerieSat() + BemaString.IIiIiiiIIIII("") + extrato.getNumero() + PromocaoKit.decodeKitText("") + Util.formataDataHora(extrato.getHoraEmissao(), BemaString.IIiIiiiIIIII("")) + PromocaoKit.decodeKitText("") + filial.getRazaoSocialCompleta();
		String assunto = BemaString.IIiIiiiIIIII("") + filial.getRazaoSocialCompleta();
		AnexoEmail anexoPdf = new AnexoEmail();
		anexoPdf.conteudo = arquivoConteudo;
		anexoPdf.tipoMIME = "";
		anexoPdf.nome = extrato.getChaveAcesso() + PromocaoKit.decodeKitText("");
		AnexoEmail anexoXml = new AnexoEmail();
		anexoXml.conteudo = extrato.getXmlAutorizado();
		anexoXml.tipoMIME = "";
		anexoXml.nome = extrato.getChaveAcesso() + BemaString.IIiIiiiIIIII("");
		// PDF first, then XML; both file names start with the access key.
		AnexoEmail[] anexos = new AnexoEmail[] { anexoPdf, anexoXml };
		boolean enviado = pdvControl.getRemotoClient().enviarEmail(extrato.getEmail(), assunto, mensagem, anexos);
		// A failed send is only logged; the false result is left to the caller.
		if (!enviado) pdvControl.getLog().escreve(PromocaoKit.decodeKitText(""), BemaString.IIiIiiiIIIII(""));
		return enviado;
	}

	/**
	 * When a configuration integer is nonzero, the operator is asked whether to print. The receipt
	 * is fetched either way and returned; null is returned after the message is shown if the
	 * lookup fails.
	 */
	public ExtratoCfe imprimirExtratoAutorizacao(OperacaoContexto contexto, String mensagem) {
		boolean imprimir = true;
		if (pdvControl.getConfiguracao().getInt(PromocaoKit.decodeKitText("")) != 0) {
			imprimir = pdvControl.confirma(BemaString.IIiIiiiIIIII(""), PromocaoKit.decodeKitText(""), BemaString.IIiIiiiIIIII(""));
		}
		Operacao operacao = contexto.getOperacao();
		try {
			ExtratoCfeRequest request = new ExtratoCfeRequest();
			request.setNumero(operacao.getNumeroNfce());
			request.setFilial(operacao.getFilial());
			// Sensitive data is hidden only when the setting is exactly 1; 0, 2 or any other value
			// shows it.
			request.setOcultarDadosSensiveis(pdvControl.getConfiguracao().getInt(PromocaoKit.decodeKitText("")) == 1);
			ExtratoCfe extrato = getExtratoCfe(request);
			if (imprimir) imprimirExtrato(extrato, mensagem);
			return extrato;
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
		}
		return null;
	}

	/**
	 * Reprints by access key, taking the branch from the session instead of an operation, with no
	 * custom message.
	 */
	public void imprimirExtrato(String chaveAcesso) {
		try {
			ExtratoCfeRequest request = new ExtratoCfeRequest();
			request.setNumero(chaveAcesso);
			request.setFilial(pdvControl.getSessao().getCodigoFilial());
			request.setOcultarDadosSensiveis(pdvControl.getConfiguracao().getInt(BemaString.IIiIiiiIIIII("")) == 1);
			imprimirExtrato(getExtratoCfe(request), null);
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
		}
	}

	public void imprimirExtratoCancelamento(String chaveAcesso) {
		// Does nothing without a printer, before any lookup. Otherwise the cancellation receipt is
		// formatted for that printer's columns and PDF mode and printed without mobile text or a
		// custom message.
		if (pdvControl.getImpressoraNaoFiscal() == null) return;
		try {
			ExtratoCfeRequest request = new ExtratoCfeRequest();
			request.setNumero(chaveAcesso);
			request.setFilial(pdvControl.getSessao().getCodigoFilial());
			request.setOcultarDadosSensiveis(pdvControl.getConfiguracao().getInt(PromocaoKit.decodeKitText("")) == 1);
			IImpressaoExtrato impressaoExtrato = ExtratoCfeFactory.getImpressaoCancelamento(getExtratoCancelamento(request), isPDF(), getColunas());
			pdvControl.getImpressoraNaoFiscal().imprimir(impressaoExtrato.getComprovante().toString());
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
		}
	}

	/**
	 * Returns the main text once it is assembled, even if printing then fails. It returns an empty
	 * string when there is no printer or formatting throws first.
	 */
	private String imprimirExtrato(ExtratoCfe extrato, String mensagemComprovante) {
		if (pdvControl.getImpressoraNaoFiscal() == null) return "";
		int pos = pdvControl.getConfiguracao().getInt(BemaString.IIiIiiiIIIII(""), 0);
		String impressao = "", impressaoMobile = "";
		StringBuilder impressaoBuilder = null;
		// POS-integrated printers also get a parallel mobile layout with three widths of 48 that
		// receives the same RPS and message additions; for other printers the builder stays null.
		if (pdvControl.getImpressoraNaoFiscal() instanceof ImpressoraNaoFiscalPosIntegradoPDV) {
			ImpressaoExtratoCfeMobile mobile = new ImpressaoExtratoCfeMobile(extrato, new Integer[] { 48, 48, 48 });
			impressaoBuilder = mobile.getComprovante();
		}
		IImpressaoExtrato impressoraExtrato = ExtratoCfeFactory.getImpressaoCfe(extrato, isPDF(), getColunas(), pos);
		try {
			StringBuilder sb = impressoraExtrato.getComprovante();
			// The RPS layout comes from ComprovanteRpsFactory for the printer's columns and PDF
			// mode and hides sensitive data when its setting equals 1.
			if (extrato.getRps() != null) {
				String equipamento = pdvControl.getConfiguracao().getString(PromocaoKit.decodeKitText(""));
				AbstractComprovanteRps comprovante = ComprovanteRpsFactory.getImpressao(getColunas(), isPDF());
				comprovante.setOcultarDadosSensiveis(pdvControl.getConfiguracao().getInt(BemaString.IIiIiiiIIIII("")) == 1);
				sb.append(PromocaoKit.decodeKitText("")).append(comprovante.getComprovante(extrato.getRps(), equipamento));
				// The mobile text is only extended when the mobile layout produced content; an
				// empty builder stays empty.
				if (impressaoBuilder != null && impressaoBuilder.length() > 0) impressaoBuilder.append(BemaString.IIiIiiiIIIII("")).append(comprovante.getComprovante(extrato.getRps(), equipamento));
			}
			if (!Util.stringNullOrEmpty(mensagemComprovante)) {
				sb.append(PromocaoKit.decodeKitText("")).append(mensagemComprovante);
				if (impressaoBuilder != null && impressaoBuilder.length() > 0) impressaoBuilder.append(BemaString.IIiIiiiIIIII("")).append(mensagemComprovante);
			}
			impressao = sb.toString();
			if (impressaoBuilder != null && impressaoBuilder.length() > 0) impressaoMobile = impressaoBuilder.toString();
			// setImpressaoMobile runs before imprimir on every print, with an empty string when
			// there is no mobile content.
			pdvControl.getImpressoraNaoFiscal().setImpressaoMobile(impressaoMobile).imprimir(impressao);
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
		}
		return impressao;
	}

	/**
	 * The mode comes from the printer's class, not from configuration; a null printer gives false.
	 */
	private boolean isPDF() {
		return (pdvControl.getImpressoraNaoFiscal() instanceof ImpressoraNaoFiscalPDF);
	}

	/**
	 * Assumes a printer is present; both callers return early when it is null.
	 */
	private Integer[] getColunas() {
		return pdvControl.getImpressoraNaoFiscal().getColunas();
	}

}
