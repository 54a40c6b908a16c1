/*
 * Produces the DANFE of a mobile terminal's NFC-e in two forms: a PrintRequest laid out for the
 * terminal's printer model, or an e-mail to the consumer with the PDF and XML attached. Both forms
 * build the DanfeNfce with GeraDanfeNfce and share getLogoTipo. getLogoTipo prefers a logo file
 * configured for the branch PDVs over the logo stored on the branch record. The two public enviar
 * overloads only find the branch, the DANFE and a session, then hand off to the private enviar,
 * which validates recipient and session before sending.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.AnexoEmail;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.EmailData;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;

import evdemex.CriarSessao;
import evdemex.nfce.AbstractImpressaoDanfeNfce;
import evdemex.nfce.EnviaEmailDanfeNfce;
import evdemex.nfce.GeraDanfeNfce;
import evdemex.nfce.ImpressaoDanfe;
import evdemex.nfce.ImpressaoDanfe32Colunas;
import evdemex.nfce.ImpressaoDanfeSmartPos;
import evdemex.pojo.nfce.DanfeNfce;

import unnamed.XorStringDecoderB;

/**
 * DANFE da NFC-e emitida por um terminal móvel, montado no servidor e devolvido ao terminal para impressão.
 */
public class EmissaoDanfeNfceMobile {

	public PrintRequest getImpressaoDanfeMobile(Sessao sessao, Operacao operacao, ModeloImpressoraNaoFiscal modelo)
			throws UnicoMensagemUsuarioException {
		Filial filial = sessao.getFilial();
		// With no model given, the layout falls back to 48-column ESC/POS.
		if (modelo == null) {
			modelo = ModeloImpressoraNaoFiscal.ESCPOS_48;
		}
		DanfeNfce danfe = new GeraDanfeNfce().getDanfe(operacao, filial);
		AbstractImpressaoDanfeNfce impressao = getImpressao(modelo, danfe);

		PrintRequest printRequest = new PrintRequest();
		printRequest.setCabecalho(impressao.getCabecalhoNfce(filial));
		printRequest.setLogoTipo(getLogoTipo(filial.getId()));
		// The rendered DANFE text goes to the terminal as UTF-8 bytes.
		printRequest.setData(impressao.getDanfe().toString().getBytes(StandardCharsets.UTF_8));
		printRequest.setDescription(XorStringDecoderB.decode("") + operacao.getSerieNfce() + XorStringDecoderB.decode("")
				+ operacao.getNumeroNfce());
		// Whether the logo prints before the DANFE comes from a global PDV setting read through
		// the session.
		printRequest.setImprimirLogoInicio(PdvConfGlobalRN.getInstance().isHabilitado(XorStringDecoderB.decode(""), sessao));
		printRequest.setDataHora(DataHoraFactory.getDataHora());
		return printRequest;
	}

	private AbstractImpressaoDanfeNfce getImpressao(ModeloImpressoraNaoFiscal modelo, DanfeNfce danfe)
			throws UnicoMensagemUsuarioException {
		// SMART_POS is tested before the printer factory is called, so no ImpressoraNaoFiscal is
		// created for it and its layout receives no column count.
		if (ModeloImpressoraNaoFiscal.SMART_POS.equals(modelo)) {
			return new ImpressaoDanfeSmartPos(danfe);
		}
		ImpressoraNaoFiscal impressora = ImpressoraNaoFiscalFactory.getImpressora(modelo);
		// ESCPOS_32 gets the narrow layout; every other model, including the ESCPOS_48 default,
		// uses ImpressaoDanfe with the printer's own column count.
		if (ModeloImpressoraNaoFiscal.ESCPOS_32.equals(modelo)) {
			return new ImpressaoDanfe32Colunas(danfe, impressora.getColunas());
		}
		return new ImpressaoDanfe(danfe, impressora.getColunas());
	}

	/**
	 * Envia por e-mail ao consumidor o DANFE (PDF) e o XML da NFC-e do terminal móvel, achada pelo código da
	 * filial do terminal, série e número.
	 */
	public void enviar(String codigoFilial, String serie, String numero) throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
		if (filial == null) {
			// An unknown branch code stops here, before any DANFE is generated.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigoFilial);
		}
		// The DANFE is found by branch code, series and number; the operation behind it, when
		// there is one, only supplies the session used for sending.
		DanfeNfce danfe = new GeraDanfeNfce().getDanfe(codigoFilial, serie, numero);
		Operacao operacao = danfe.getIdOperacao() == null ? null : OperacaoRN.getInstance().buscarPorId(danfe.getIdOperacao());
		// A DANFE without a stored operation leaves the session null, which makes the private
		// enviar throw before anything is sent.
		enviar(operacao != null ? CriarSessao.get(operacao) : null, filial, danfe);
	}

	/** Envia por e-mail ao consumidor o DANFE (PDF) e o XML da NFC-e da operação emitida pelo terminal móvel. */
	public void enviar(Operacao operacao) throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
		if (filial == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + operacao.getFilial());
		}
		DanfeNfce danfe = new GeraDanfeNfce().getDanfe(operacao, filial);
		// The operation's e-mail is used only when the generated DANFE carries none.
		if (Util.stringNullOrEmpty(danfe.getEmail())) {
			danfe.setEmail(operacao.getEmail());
		}
		enviar(CriarSessao.get(operacao), filial, danfe);
	}

	private void enviar(Sessao sessao, Filial filial, DanfeNfce danfe) throws UnicoMensagemUsuarioException {
		// The recipient is checked before the session, so a note with neither reports the missing
		// e-mail.
		if (Util.stringNullOrEmpty(danfe.getEmail())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + danfe.getNumero());
		}
		if (sessao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + danfe.getNumero());
		}
		// Subject, body and attachments come from EnviaEmailDanfeNfce, with the same logo the
		// printed DANFE uses.
		EmailData email = new EnviaEmailDanfeNfce().getEmailData(danfe, filial, getLogoTipo(filial.getId()), null, null);
		boolean enviado = Email.enviar(sessao, danfe.getEmail(), null, email.getAssunto(), email.getMsg(),
				AnexoEmail.criarDataSourceArray(email.getAnexos()), null, false);
		// A false return from Email.enviar becomes a user-facing exception that includes the
		// recipient address.
		if (!enviado) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + danfe.getEmail());
		}
	}

	/**
	 * Logotipo impresso no DANFE: o arquivo configurado para os PDVs da filial ou, sem ele, o logotipo da filial.
	 */
	public static byte[] getLogoTipo(Long idFilial) {
		// Both the configured file and the branch record are keyed by this id, so without it there
		// is no logo.
		if (idFilial == null) {
			return null;
		}
		String caminhoLogo = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", idFilial);
		if (!Util.stringNullOrEmpty(caminhoLogo)) {
			File arquivo = new File(caminhoLogo);
			// No configured path or a missing file falls through to the branch logo; the result is
			// null when the branch itself is not found.
			if (arquivo.exists()) {
				try {
					return Util.file2ByteArray(arquivo);
				} catch (UnicoMensagemUsuarioException e) {
					// arquivo ilegível: fica o logotipo da filial
				}
			}
		}
		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
		return filial != null ? filial.getLogoFilial() : null;
	}
}
