/*
 * Builds and reads collection-slip data for a family of bank wallets. It formats the fields
 * printed on a slip and in its bar code, computes the nosso número check digit, writes remittance
 * files in the CNAB 240 or CNAB 400 layout, and parses return files in the same two layouts into
 * OcorrenciaRetorno objects. geraRemessa drives the output path: it first refills the inherited
 * code tables for the chosen layout, then appends header, per-slip and trailer Registro objects to
 * an ArquivoRemessa, numbering them so the trailers can carry the totals. processaRetorno drives
 * the input path with a single line iterator that sometimes consumes the following line as part of
 * the same occurrence. The fixed widths returned near the end (agency 4, account 7, wallet 2,
 * nosso número 11) feed both the formatting methods and the check-digit routine.
 */
package br.telnerio.commons.core.uboleto.bancos.bradesco;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.arquivo.ArquivoRemessa;
import br.telnerio.commons.core.uboleto.arquivo.OcorrenciaRetorno;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.boleto.Carteira;
import br.telnerio.commons.core.uboleto.boleto.SacadorAvalista;
import br.telnerio.commons.core.uboleto.enums.EspecieDocumento;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.uboleto.enums.Moeda;
import br.telnerio.commons.core.uboleto.util.GeradorDeCodigoDeBarras;
import br.telnerio.commons.core.uboleto.util.Registro;
import br.telnerio.commons.core.uboleto.util.TipoData;
import br.telnerio.commons.core.uboleto.util.UtilBoleto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.CodificacaoArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoInstrucaoUBoleto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

/**
 * Shared base for the concrete wallets. Subclasses supply code, variation, description and the
 * registration flag through the constructor, and can change output through the overridable hooks
 * getNumeroDocumento, isGeraCnab240 and isGeraCnab400Tipo2.
 */
public abstract class AbstractCarteiraBradesco extends Carteira {

	/**
	 * Passes all four values straight to Carteira and declares no fields of its own, so every
	 * piece of per-instance state read here lives in the superclass. That state covers the wallet
	 * code, the variation, the registration flag and the layout code tables.
	 */
	public AbstractCarteiraBradesco(String codigo, String variacao, String descricao, boolean cobrancaRegistrada) {
		super(codigo, variacao, descricao, cobrancaRegistrada);
	}

	/**
	 * Assembles the free field from the agency, the formatted wallet, the 11-position nosso número
	 * and the 7-position account, in that order, then lets GeradorDeCodigoDeBarras build the full
	 * code around it. Any formatter that throws UnicoMensagemUsuarioException aborts the bar code
	 * before generation, for example a nosso número longer than 11 characters. A wallet
	 * description set on the boleto replaces the fitted wallet code, which changes the length of
	 * the free field.
	 */
	@Override
	public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {

		Beneficiario beneficiario = boleto.getBeneficiario();
		StringBuilder campoLivre = new StringBuilder();

		campoLivre.append(beneficiario.getAgenciaFormatado());
		campoLivre.append(getCarteiraFormatado(boleto));
		campoLivre.append(getNossoNumeroFormatado(boleto));
		campoLivre.append(getContaCorrenteDoBeneficiarioFormatado(beneficiario));
		campoLivre.append("");

		return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(campoLivre);
	}

	/**
	 * Fits the account number to getTamanhoConta, which is 7, through UtilBoleto.zeroesq. If that
	 * call rejects the value, the caught exception is replaced by a new one carrying this method's
	 * own message pair, so callers see an account-specific error rather than the generic one.
	 */
	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		try {
			return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), this.getTamanhoConta());
		} catch (UnicoMensagemUsuarioException erro) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
	}

	/**
	 * A non-empty wallet description stored on the boleto wins and is returned untouched, with no
	 * width fitting. Only when it is null or empty is the wallet code fitted to 2 positions. The
	 * result feeds the bar code, the visible nosso número and the check digit, so a description of
	 * another length shifts all three. A fitting failure is rethrown with a wallet-specific
	 * message.
	 */
	@Override
	public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {

		if (!Util.stringNullOrEmpty(boleto.getDescricaoCarteiraBoleto())) {
			return boleto.getDescricaoCarteiraBoleto();
		}
		try {
			return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
		} catch (UnicoMensagemUsuarioException erro) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
	}

	/**
	 * The variation is fitted to 2 positions. Unlike the wallet and account formatters, a failure
	 * here propagates unchanged, without a field-specific message.
	 */
	@Override
	public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
	  return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), getTamanhoVariacao());
	}

	/**
	 * Uses the digit already stored on the boleto when there is one, and computes it only when the
	 * stored digit is null or empty, so a stored digit is written even if the calculation would
	 * differ. Number and digit are concatenated before fitting to tamanhoNN. For example, nosso
	 * número 123 with digit 4 becomes the text 1234, which is then fitted to the requested width.
	 */
	public String getNossoNumeroBoletoRemessa(Boleto boleto, int tamanhoNN) throws UnicoMensagemUsuarioException {
		String numeroNossoNumero = boleto.getNossoNumero();
		String digitoVerificador = boleto.getDigitoNossoNumero();

		if (digitoVerificador == null || digitoVerificador.isEmpty()) {
			// The digit is computed from the same inputs getDigitoNossoNumero uses, the formatted
			// wallet plus the nosso número, so both paths agree when no digit was stored.
			String digito = calculaDigitoVerificadorNossoNumero(getCarteiraFormatado(boleto), numeroNossoNumero);
			digitoVerificador = String.valueOf(digito);
		}

		return UtilBoleto.zeroesq(numeroNossoNumero + digitoVerificador, tamanhoNN);
	}

	/**
	 * Rejects a nosso número longer than 11 characters instead of letting it be cut, then fits
	 * shorter ones to exactly 11 positions. length() is called on the value directly, so the
	 * boleto must have a nosso número set before any formatting, bar code or remittance call.
	 */
	@Override
	public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		if (boleto.getNossoNumero().length() > getTamanhoNossoNumero()) {
			throw new UnicoMensagemUsuarioException(
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""));
		}
		return UtilBoleto.zeroesq(boleto.getNossoNumero(), getTamanhoNossoNumero());
	}

	/**
	 * Always recomputes the digit from the boleto's wallet and nosso número and never reads a
	 * digit stored on the boleto. Segment P, both CNAB 400 detail records and the visible number
	 * all take their digit from here.
	 */
	@Override
	public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
	  String digito = calculaDigitoVerificadorNossoNumero(getCarteiraFormatado(boleto), boleto.getNossoNumero());
	  return String.valueOf(digito);
	}

	/**
	 * Joins the formatted wallet, the 11-position nosso número and the recomputed digit, with a
	 * fixed separator text between each part, in the order they appear on the printed slip.
	 */
	@Override
	public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
		return new StringBuilder(getCarteiraFormatado(boleto)).append("")
				.append(getNossoNumeroFormatado(boleto)).append("")
				.append(getDigitoNossoNumero(boleto)).toString();
	}

	// módulo 11: soma dos dígitos de carteira + nosso número multiplicados pelos pesos de cada posição
	private String calculaDigitoVerificadorNossoNumero(String carteira, String nossoNumero) throws UnicoMensagemUsuarioException {
		// The nosso número is fitted to 11 positions before being appended, so each weight always
		// meets the same position whatever the original length. With the usual 2-position wallet
		// the weighted string has 13 characters.
		carteira += UtilBoleto.zeroesq(nossoNumero, getTamanhoNossoNumero());

		// Each character of this weight string is the multiplier for the character at the same
		// index. The loop runs over the weights' length, so the wallet-plus-number string must be
		// at least that long and hold only digits in those positions, or substring or parseInt
		// throws.
		String multiplicadores = XorStringDecoderB.decode("");
		int total = 0;
		for (int i = 0, p; i < multiplicadores.length(); i++) {
			p = Integer.parseInt(carteira.substring(i, i + 1)) * Integer.parseInt(multiplicadores.substring(i, i + 1));
			total += p;
		}
		// Remainder examples: a total of 112 gives 112 % 11 = 2 and the digit 11 - 2 = 9. A total
		// of 110 gives remainder 0, which takes the first special case below.
		int digito = total % 11;

		// Remainders 0 and 1 would yield 11 and 10, which are not single digits, so each maps to
		// its own fixed text instead of going through 11 - digit.
		if (digito == 0) {
			return "";
		} else if (digito == 1) {
			return "";
		} else {
			return String.valueOf(11 - digito);
		}
	}

	/**
	 * Renders the agency, agency digit, 7-position account and account digit with fixed separators
	 * between them. Only the account is width-fitted here. The agency comes already formatted from
	 * Beneficiario, and both check digits are appended as stored.
	 */
	@Override
	public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		StringBuilder sb = new StringBuilder();
		sb.append(beneficiario.getAgenciaFormatado()).append("")
				.append(beneficiario.getDigitoAgencia()).append("");
		sb.append(getContaCorrenteDoBeneficiarioFormatado(beneficiario));
		sb.append("").append(beneficiario.getDigitoContaCorrente());

		return sb.toString();
	}

	/**
	 * Lists both supported layouts. A new array is built on each call, so a caller that changes it
	 * does not affect later calls.
	 */
	@Override
	public LayoutArquivo[] getLayoutsArquivo() {
		LayoutArquivo[] layouts = { LayoutArquivo.CNAB240, LayoutArquivo.CNAB400 };
		return layouts;
	}

	/**
	 * Record numbering differs by layout. For CNAB 240 the counter starts at 0 and counts only the
	 * segments inside the single lot. For CNAB 400 it starts at 1 because the file header is
	 * record 1. In a CNAB 240 file with one slip producing P, Q, R and S, the counter ends at 4.
	 * The lot trailer then gets 4 + 2 = 6, and the file trailer gets 4 + 4 = 8, the total number
	 * of records written.
	 */
	@Override
	public ByteArrayOutputStream geraRemessa(LayoutArquivo layout
						, CodificacaoArquivoRemessa codificacaoArquivo
						, Beneficiario beneficiario
						, List<Boleto> boletos
						, int numeroRegistroInformadoPeloUsuario) throws UnicoMensagemUsuarioException {
		// Must run first. It clears and refills the inherited species, instruction and currency
		// tables for this layout, so entries left by an earlier call with the other layout do not
		// carry over into this file.
		populaDiferencasEntreArquivoRemessaEBoleto(layout);
		// One timestamp is taken up front, so the CNAB 240 file header and lot header carry the
		// same date and time.
		LocalDateTime dataHora = DataHoraFactory.getDataHora();
		ArquivoRemessa arquivoRemessa = new ArquivoRemessa(codificacaoArquivo);
		int numeroSequencia = 0;

		// The user-supplied number goes into the file header and, for CNAB 240, also into the lot
		// header.
		arquivoRemessa.add(getHeaderArquivo(layout, beneficiario, numeroRegistroInformadoPeloUsuario, dataHora));

		if (layout.equals(LayoutArquivo.CNAB240)) {
			arquivoRemessa.add(getHeaderLote(beneficiario, dataHora, numeroRegistroInformadoPeloUsuario));
		}

		// An empty slip list leaves the counter at this value, so the trailers receive 2 and 4 for
		// CNAB 240 and 2 for CNAB 400.
		numeroSequencia = layout.equals(LayoutArquivo.CNAB240) ? 0 : 1;

		Iterator<Boleto> iterator = boletos.iterator();
		while (iterator.hasNext()) {
			// The increment at the top of the loop moves the counter past the last number used by
			// the previous slip. Each slip's records therefore continue the sequence without gaps
			// or repeats.
			numeroSequencia++;
			Boleto boleto = iterator.next();
			if (layout.equals(LayoutArquivo.CNAB240)) {
				if (isGeraCnab240()) {
					// The post-increments give P and Q consecutive numbers and leave the counter
					// on R's number. For example, entering with 1, P gets 1, Q gets 2 and R gets
					// 3.
					arquivoRemessa.add(getSegmentoP(beneficiario, boleto, numeroSequencia++));
					arquivoRemessa.add(getSegmentoQ(boleto, numeroSequencia++));
					arquivoRemessa.add(getSegmentoR(boleto, numeroSequencia));
					
					// Segment S is written when the beneficiary's print-type parameter is missing
					// or empty, or when its lower-cased value starts with a fixed prefix. Any
					// other value omits the segment and does not consume a number.
					String tipoImpressao = boleto.getBeneficiario().getValorParametro(XorStringDecoderB.decode(""));
					if(Util.stringNullOrEmpty(tipoImpressao) || tipoImpressao.toLowerCase().startsWith(XorStringDecoderB.decode(""))) {
						numeroSequencia++;
						arquivoRemessa.add(getSegmentoS(boleto, numeroSequencia));							
					}
					
					// Segment Y is added only when the beneficiary has a non-empty Pix key, and it
					// takes the next number in the sequence.
					if(!Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix())) {
						numeroSequencia++;
						arquivoRemessa.add(getSegmentoY(boleto, numeroSequencia));
					}
				}
			} else {
				// Example with two slips and the type 2 record enabled: the main details get 2 and
				// 4, the type 2 records get 3 and 5, and the trailer gets 5 + 1 = 6. That is the
				// count of all records, header and trailer included.
				arquivoRemessa.add(getDetalheCnab400(beneficiario, boleto, numeroSequencia));
				if(isGeraCnab400Tipo2()) {
					numeroSequencia++;
					arquivoRemessa.add(getDetalheCnab400Tipo2(beneficiario, boleto, numeroSequencia));
				}
			}
		}

		if (layout.equals(LayoutArquivo.CNAB240)) {
			// Adding 2 accounts for the lot header and the lot trailer itself, on top of the
			// segments counted so far.
			arquivoRemessa.add(getTrailerLote(numeroSequencia + 2));
		}
		// For CNAB 240 the 4 extra records are the file header, lot header, lot trailer and file
		// trailer. For CNAB 400 the 1 extra is the trailer, because the header is already in the
		// count.
		arquivoRemessa.add(getTrailerArquivo(layout, numeroSequencia + (layout.equals(LayoutArquivo.CNAB240) ? 4 : 1)));

		return arquivoRemessa.getByteArrayOutputStream();
	}

	/**
	 * The CNAB 240 header is built inline with 240 positions. CNAB 400 delegates to
	 * getHeaderCNAB400, which does not receive dataHora and reads the date itself.
	 */
	private Registro getHeaderArquivo(LayoutArquivo layout
							   , Beneficiario beneficiario
							   , int numeroRegistro
							   , LocalDateTime dataHora) throws UnicoMensagemUsuarioException {
		if (layout.equals(LayoutArquivo.CNAB240)) {
			Registro r = new Registro(XorStringDecoderB.decode(""), 240);
			r.add(XorStringDecoderB.decode(""), 237, 3);
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
			r.add(XorStringDecoderB.decode(""), 0, 1);
			r.addBrancos(9);
			// Registration type is 2 when the beneficiary's digits form a CNPJ and 1 otherwise.
			r.add(XorStringDecoderB.decode(""),
					UtilBoleto.isCnpj(beneficiario.getCnpjSomenteNumeros()) ? 2 : 1, 1);
			r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros(), 14);
			r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getNumeroConvenio(), 20);
			r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
			r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoAgencia(), 1);
			r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
			r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
			r.add(XorStringDecoderB.decode(""), " ", 1);
			r.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
			// Falls back to a fixed bank name when the beneficiary has none. The layout version
			// field further down uses the same fallback pattern.
			r.add(XorStringDecoderB.decode(""),
					UtilBoleto.stringNullOrEmpty(beneficiario.getNomeBanco()) ? XorStringDecoderB.decode("") : beneficiario.getNomeBanco(), 30);
			r.addBrancos(10);
			r.add(XorStringDecoderB.decode(""), 1, 1);
			r.add(XorStringDecoderB.decode(""), dataHora, TipoData.ddmmaaaa);
			r.add(XorStringDecoderB.decode(""), dataHora, TipoData.hhmmss);
			// The user-supplied sequence number, in 6 positions.
			r.add(XorStringDecoderB.decode(""), numeroRegistro, 6);
			r.add(XorStringDecoderB.decode(""),
					UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutArquivo()) ? XorStringDecoderB.decode("") : beneficiario.getNumeroVersaoLayoutArquivo(), 3);
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5);
			r.addBrancos(20);
			r.addBrancos(20);
			r.addBrancos(29);
			return r;
		} else {
			return getHeaderCNAB400(beneficiario, numeroRegistro);
		}
	}

	/**
	 * Builds the 400-position header. It is public and takes its date from DataHoraFactory.getData
	 * at call time rather than from the timestamp geraRemessa took, so it can be called on its
	 * own.
	 */
	public Registro getHeaderCNAB400(Beneficiario beneficiario, int numeroRegistro) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 400);
		r.add(XorStringDecoderB.decode(""), 0, 1);
		r.add(XorStringDecoderB.decode(""), 1, 1);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 7);
		r.add(XorStringDecoderB.decode(""), 1, 2);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getNumeroConvenio(), 20);
		r.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
		r.add(XorStringDecoderB.decode(""), DataHoraFactory.getData(), TipoData.ddmmaa);
		r.addBrancos(8);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2);
		// Here numeroRegistro takes 7 positions, unlike the 6 used in the CNAB 240 file header.
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 7);
		r.addBrancos(277);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 6);
		return r;
	}

	/**
	 * loteArquivo receives the same user-supplied number as the file header and is written in 8
	 * positions. The registration type uses the same CNPJ test as the file header, but the
	 * document number is written in 15 positions here rather than 14.
	 */
	private Registro getHeaderLote(Beneficiario beneficiario, LocalDateTime dataHora, int loteArquivo) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
		r.add(XorStringDecoderB.decode(""), "", 2);
		r.addBrancos(2);
		// The layout version falls back to a fixed value when the beneficiary has none set.
		r.add(XorStringDecoderB.decode(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutLote()) ? XorStringDecoderB.decode("") : beneficiario.getNumeroVersaoLayoutLote(), 3);
		r.addBrancos(1);
		r.add(XorStringDecoderB.decode(""),
				UtilBoleto.isCnpj(beneficiario.getCnpjSomenteNumeros()) ? 2 : 1, 1);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros(), 15);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getNumeroConvenio(), 20);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
		r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoAgencia(), 1);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
		r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
		r.add(XorStringDecoderB.decode(""), " ", 1);
		r.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
		r.add(XorStringDecoderB.decode(""), "", 40);
		r.add(XorStringDecoderB.decode(""), "", 40);
		r.add(XorStringDecoderB.decode(""), loteArquivo, 8);
		r.add(XorStringDecoderB.decode(""), dataHora, TipoData.ddmmaaaa);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 8);
		r.addBrancos(33);
		return r;
	}

	/**
	 * First segment for each slip. It carries the movement code, account data, nosso número with
	 * its recomputed digit, due date, value, interest, discount and collection instruction. The
	 * movement code is repeated in segments Q, R, S and Y.
	 */
	private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int numeroSequencia) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.add(XorStringDecoderB.decode(""), numeroSequencia, 5);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.addBrancos(1);
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
		r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoAgencia(), 1);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
		r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
		r.add(XorStringDecoderB.decode(""), " ", 1);
		r.addComoNumero(XorStringDecoderB.decode(""), getCodigo(), 3);
		r.addComoNumero(XorStringDecoderB.decode(""), "", 5);
		r.addComoNumero(XorStringDecoderB.decode(""), boleto.getNossoNumero(), 11);
		r.add(XorStringDecoderB.decode(""), getDigitoNossoNumero(boleto), 1);
		r.add(XorStringDecoderB.decode(""), boleto.getCarteira().getVariacao(), 1);
		// Registered and unregistered wallets get different fixed codes. The emission and
		// distribution flags below follow the same two-way pattern based on the beneficiary.
		r.add(XorStringDecoderB.decode(""), boleto.getCarteira().isCobrancaRegistrada() ? "" : "", 1);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelEmissao() ? "" : "", 1);
		r.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
		// getNumeroDocumento is the override point for the document number. The base version
		// returns it unchanged and ignores the width argument.
		r.add(XorStringDecoderB.decode(""), getNumeroDocumento(boleto, 15), 15, false);
		r.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
		r.add(XorStringDecoderB.decode(""), getValorBoletoRemessa(boleto), 13, 2);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5);
		r.add(XorStringDecoderB.decode(""), " ", 1);
		r.add(XorStringDecoderB.decode(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
		r.add(XorStringDecoderB.decode(""), boleto.getAceite() ? "" : "", 1);
		r.add(XorStringDecoderB.decode(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
		r.add(XorStringDecoderB.decode(""), 1, 1);
		r.add(XorStringDecoderB.decode(""), boleto.getDataJurosMora(), TipoData.ddmmaaaa);
		r.add(XorStringDecoderB.decode(""), boleto.getValorJurosDiario(), 13, 2);
		// The discount block has three cases, checked in order. A fixed discount writes code 1
		// with its date and value. Otherwise a nonzero per-day early-payment discount writes code
		// 3 with the discount date and daily value. Otherwise code 0 is written with date and
		// value zero-filled. A slip that has both kinds writes only the fixed discount.
		if (boleto.temDesconto()) {
			r.add(XorStringDecoderB.decode(""), 1, 1);
			r.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
			r.add(XorStringDecoderB.decode(""), boleto.getValorDesconto(), 13, 2);
		} else if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoPorDiaAntecipacao())) {
			r.add(XorStringDecoderB.decode(""), 3, 1);
			r.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
			r.add(XorStringDecoderB.decode(""), boleto.getValorDescontoPorDiaAntecipacao(), 13, 2);			
		} else {
			r.add(XorStringDecoderB.decode(""), 0, 1);
			r.add(XorStringDecoderB.decode(""), 0, 8);
			r.add(XorStringDecoderB.decode(""), 0, 15);
		}
		// This 15-position field is always zero.
		r.add(XorStringDecoderB.decode(""), 0, 15);
		r.add(XorStringDecoderB.decode(""), getValorDescontoInformado(boleto), 13, 2);
		r.add(XorStringDecoderB.decode(""), boleto.getIdentificacaoEmpresa(), 25);
		// The same instruction code is computed again for the test below. When it equals one
		// specific code, the days go into the 2-position field and fixed text into the 3-position
		// field. Otherwise the fixed text takes the 2-position field and the days move to the
		// 3-position field.
		r.add(XorStringDecoderB.decode(""), codigoInstrucaoCobranca(
				boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), 
				boleto.getInstrucaoCobranca()), 1);
		if (codigoInstrucaoCobranca(
				boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), 
				boleto.getInstrucaoCobranca()).equals("")) {
			r.add(XorStringDecoderB.decode(""), boleto.getDiasInstrucaoCobranca(), 2);
			r.add(XorStringDecoderB.decode(""), "", 1);
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		} else {
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2);
			r.add(XorStringDecoderB.decode(""), "", 1);
			r.add(XorStringDecoderB.decode(""), boleto.getDiasInstrucaoCobranca(), 3);
		}
		// The currency code comes from the boleto's Moeda.
		r.add(XorStringDecoderB.decode(""), boleto.getMoeda().getCodigo(), 2);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10);
		r.addBrancos(1);

		return r;
	}

  /**
   * Hook for subclasses that need to reshape the document number in CNAB 240 segment P. The base
   * version ignores tamanho and returns the stored value.
   */
  protected String getNumeroDocumento(Boleto boleto, int tamanho) {
	return boleto.getNumeroDocumento();
  }

	/**
	 * Payer and guarantor data for the slip, numbered right after P. The payer is read without a
	 * null check, so every boleto needs one. The guarantor may be absent, in which case its type
	 * is written as 0 and its document and name as empty text.
	 */
	private Registro getSegmentoQ(Boleto boleto, int numeroSequencia) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.add(XorStringDecoderB.decode(""), numeroSequencia, 5);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.addBrancos(1);
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		// Payer type is 2 for a legal entity and 1 otherwise.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
		r.addComoNumero(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 40);
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getEndereco(), 40);
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getBairro(), 15);
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getCidade(), 15);
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getUf(), 2);
		SacadorAvalista sacAval = boleto.getSacadorAvalista();
		r.add(XorStringDecoderB.decode(""), sacAval == null ? 0 : sacAval.isPessoaJuridica() ? 2 : 1, 1);
		r.addComoNumero(XorStringDecoderB.decode(""), sacAval != null ? sacAval.getCpfCnpjSomenteNumeros() : "", 15);
		r.add(XorStringDecoderB.decode(""), sacAval != null ? sacAval.getNome() : "", 40);
		r.add(XorStringDecoderB.decode(""), 0, 3);
		r.add(XorStringDecoderB.decode(""), "", 20);
		r.addBrancos(8);

		return r;
	}

	/**
	 * Only the fine is filled in. Both extra discount slots are zeroed, and the fine always uses
	 * code 1 with the boleto's fine date and value. The remaining fields are blanks, empty text or
	 * fixed values.
	 */
	private Registro getSegmentoR(Boleto boleto, int numeroSequencia) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.add(XorStringDecoderB.decode(""), numeroSequencia, 5);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
		r.addBrancos(1);
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		r.add(XorStringDecoderB.decode(""), 0, 1);
		r.add(XorStringDecoderB.decode(""), 0, 8);
		r.add(XorStringDecoderB.decode(""), 0, 15);
		r.add(XorStringDecoderB.decode(""), 0, 1);
		r.add(XorStringDecoderB.decode(""), 0, 8);
		r.add(XorStringDecoderB.decode(""), 0, 15);
		r.add(XorStringDecoderB.decode(""), 1, 1);
		r.add(XorStringDecoderB.decode(""), boleto.getDataMulta(), TipoData.ddmmaaaa);
		r.add(XorStringDecoderB.decode(""), boleto.getValorMulta(), 13, 2);
		r.addBrancos(10);
		r.add(XorStringDecoderB.decode(""), "", 40);
		r.add(XorStringDecoderB.decode(""), "", 40);
		r.addBrancos(20);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 8);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5);
		r.add(XorStringDecoderB.decode(""), " ", 1);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12);
		r.add(XorStringDecoderB.decode(""), " ", 1);
		r.add(XorStringDecoderB.decode(""), " ", 1);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.addBrancos(9);

		return r;
	}

	/**
	 * Produces one of two 240-position shapes. When instructions are to be printed on the front or
	 * back, it writes a fixed-form record with an empty 140-position message. Otherwise it writes
	 * up to five free instruction lines of 40 positions each. getTipoImpressaoInstrucoes must not
	 * be null, because equals is called on it.
	 */
	private Registro getSegmentoS(Boleto boleto, int numeroSequencia) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.add(XorStringDecoderB.decode(""), numeroSequencia, 5);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.addBrancos(1);
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		
		if(boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ||
				boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)){
			// Front and back select different fixed codes in the same 1-position field.
			r.add(XorStringDecoderB.decode(""), boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : "", 1);
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2);
			r.add(XorStringDecoderB.decode(""), "", 140);
			r.add(XorStringDecoderB.decode(""), "", 2);
			r.addBrancos(78);
		} else{
			r.add(XorStringDecoderB.decode(""), "", 1);
			// Each size test guards its get, so a list with fewer than five lines fills the rest
			// with empty text. Lines beyond the fifth are not written.
			r.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0) : "", 40, false);
			r.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1) : "", 40, false);
			r.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2) : "", 40, false);
			r.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3) : "", 40, false);
			r.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 5 ? boleto.getInstrucoes().get(4) : "", 40, false);
			r.addBrancos(22);
		}
		
		return r;
	}
	
	/**
	 * Optional segment carrying the beneficiary's Pix key in 77 positions; every other data field
	 * is zero, empty or fixed. geraRemessa calls it only when the key is non-empty.
	 */
	private Registro getSegmentoY(Boleto boleto, int numeroSequencia) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.add(XorStringDecoderB.decode(""), numeroSequencia, 5);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
		r.addBrancos(1);
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2);
		r.add(XorStringDecoderB.decode(""), "", 50);
		r.add(XorStringDecoderB.decode(""), "", 2);
		r.add(XorStringDecoderB.decode(""), "", 9);
		r.add(XorStringDecoderB.decode(""), 0, 1);
		r.add(XorStringDecoderB.decode(""), boleto.getBeneficiario().getChavePix(), 77, false);
		r.add(XorStringDecoderB.decode(""), "", 35);
		r.add(XorStringDecoderB.decode(""), "", 47);
		
		return r;
	}	
	
	/**
	 * Builds the main CNAB 400 detail, with numeroRegistro being the sequence number geraRemessa
	 * assigned. The record length comes from getTamanhoCnab400. When that length is 444, a
	 * 44-position invoice access key is appended after the sequence number, or 44 blanks when the
	 * key is empty.
	 */
	public Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int numeroRegistro)
			throws UnicoMensagemUsuarioException {

		Registro r = new Registro(XorStringDecoderB.decode(""), getTamanhoCnab400());

		r.add(XorStringDecoderB.decode(""), 1, 1);
		r.add(XorStringDecoderB.decode(""), 0, 5);
		r.add(XorStringDecoderB.decode(""), " ", 1);
		r.add(XorStringDecoderB.decode(""), 0, 5);
		r.add(XorStringDecoderB.decode(""), 0, 7);
		r.add(XorStringDecoderB.decode(""), " ", 1);
		r.add(XorStringDecoderB.decode(""), 0, 1);

		r.addComoNumero(XorStringDecoderB.decode(""), getCodigo(), 3);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 7);
		r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);

		r.add(XorStringDecoderB.decode(""), boleto.getIdentificacaoEmpresa(), 25);

		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		
		// The fine flag is 2 when the boleto has a fine and 0 otherwise. The percentage follows
		// either way, with 2 integer and 2 decimal positions.
		if (boleto.temMulta()) {
			r.add(XorStringDecoderB.decode(""), 2, 1);
		} else {
			r.add(XorStringDecoderB.decode(""), 0, 1);
		}
		r.add(XorStringDecoderB.decode(""), boleto.getPercentualMulta(), 2, 2);
		r.addComoNumero(XorStringDecoderB.decode(""), boleto.getNossoNumero(), 11);
		r.add(XorStringDecoderB.decode(""), getDigitoNossoNumero(boleto), 1);
		// The per-day early-payment discount is written in 8 integer and 2 decimal positions.
		r.add(XorStringDecoderB.decode(""), boleto.getValorDescontoPorDiaAntecipacao(), 8, 2);
		// Writes 2 when the beneficiary is responsible for emission and 1 otherwise.
		r.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelEmissao() ? 2 : 1, 1);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.addBrancos(10);
		r.add(XorStringDecoderB.decode(""), " ", 1);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.addBrancos(2);
	  
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		// Uses the stored document number directly rather than getNumeroDocumento, so overriding
		// that hook does not change CNAB 400 output.
		r.add(XorStringDecoderB.decode(""), boleto.getNumeroDocumento(), 10, false);
		r.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaa);
		r.add(XorStringDecoderB.decode(""), getValorBoletoRemessa(boleto), 11, 2);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5);
		r.add(XorStringDecoderB.decode(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
		r.add(XorStringDecoderB.decode(""), boleto.getAceite() ? "" : "", 1);
		r.add(XorStringDecoderB.decode(""), boleto.getDataDocumento(), TipoData.ddmmaa);
		r.add(XorStringDecoderB.decode(""), getInstrucaoCobranca1ParaArquivoRemessa(boleto), 2);
		r.add(XorStringDecoderB.decode(""), boleto.getDiasInstrucaoCobranca(), 2);
		r.add(XorStringDecoderB.decode(""), boleto.getValorJurosDiario(), 11, 2);
		
		// Writes the fixed discount date and value when present. Otherwise it writes 6 zero date
		// positions and 13 zero value positions, the same total width as the 11 + 2 value.
		if (boleto.temDesconto()) {
			r.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaa);
			r.add(XorStringDecoderB.decode(""), boleto.getValorDesconto(), 11, 2);
		} else {
			r.add(XorStringDecoderB.decode(""), 0, 6);
			r.add(XorStringDecoderB.decode(""), 0, 13);
		}
		r.add(XorStringDecoderB.decode(""), 0, 13);

		r.add(XorStringDecoderB.decode(""), getValorDescontoInformado(boleto), 11, 2);

		// The payer type code differs for legal entities and individuals.
		r.add(XorStringDecoderB.decode(""), 
				boleto.getPagador().isPessoaJuridica() ? "" : "", 2);
		r.addComoNumero(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 40);
		// Street and district are joined with a fixed separator and written together into a single
		// 40-position field.
		String enderecoCompleto = new StringBuilder()
			.append(boleto.getPagador().getEndereco()).append(XorStringDecoderB.decode("")).append(boleto.getPagador().getBairro()).toString();
		r.add(XorStringDecoderB.decode(""), enderecoCompleto, 40);
		r.addBrancos(12);
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
		// The guarantor's CPF or CNPJ goes in 60 positions, or empty text when the slip has no
		// guarantor.
		r.add(XorStringDecoderB.decode(""), 
				boleto.temSacadorAvalista() ? boleto.getSacadorAvalista().getCpfCnpj() : "", 60); 
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 6);
		// The 444-position variant is the only one that gets the trailing access-key field.
		if(getTamanhoCnab400() == 444) {
			if(Util.stringNullOrEmpty(boleto.getChaveAcessoNota())) {
				r.addBrancos(44);
			}
			else {
				r.add(XorStringDecoderB.decode(""),boleto.getChaveAcessoNota(),44);
			}
		}
		return r;
	}

	/**
	 * Second CNAB 400 record for a slip. It holds up to four 80-position instruction lines and
	 * four zeroed fields. It then repeats the bank code, agency, account, account digit, nosso
	 * número and digit from the main detail, followed by its own sequence number. Missing
	 * instruction lines are filled with empty text.
	 */
	private Registro getDetalheCnab400Tipo2(Beneficiario beneficiario, Boleto boleto, int numeroRegistro)
			throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 400);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0) : "", 80, false);
		r.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1) : "", 80, false);
		r.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2) : "", 80, false);
		r.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3) : "", 80, false);
		r.add(XorStringDecoderB.decode(""), 0, 6);
		r.add(XorStringDecoderB.decode(""), 0, 13);
		r.add(XorStringDecoderB.decode(""), 0, 6);
		r.add(XorStringDecoderB.decode(""), 0, 13);

		r.addBrancos(7);
		r.addComoNumero(XorStringDecoderB.decode(""), getCodigo(), 3);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 7);
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
		r.addComoNumero(XorStringDecoderB.decode(""), boleto.getNossoNumero(), 11);
	    r.add(XorStringDecoderB.decode(""), getDigitoNossoNumero(boleto), 1);
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 6);

		return r;
	}

	/**
	 * somatoria is the lot record count computed by geraRemessa. The four count-and-total pairs
	 * after it are always zero.
	 */
	private Registro getTrailerLote(int somatoria) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		r.add(XorStringDecoderB.decode(""), "", 1);
		r.addBrancos(9);
		r.add(XorStringDecoderB.decode(""), somatoria, 6);
		r.add(XorStringDecoderB.decode(""), 0, 6);
		r.add(XorStringDecoderB.decode(""), 0, 17);
		r.add(XorStringDecoderB.decode(""), 0, 6);
		r.add(XorStringDecoderB.decode(""), 0, 17);
		r.add(XorStringDecoderB.decode(""), 0, 6);
		r.add(XorStringDecoderB.decode(""), 0, 17);
		r.add(XorStringDecoderB.decode(""), 0, 6);
		r.add(XorStringDecoderB.decode(""), 0, 17);
		r.addBrancos(8);
		r.addBrancos(117);

		return r;
	}

	/**
	 * The CNAB 240 trailer reports exactly one lot, matching the single lot geraRemessa writes,
	 * plus the total record count. The CNAB 400 trailer is a type 9 marker, blanks and the count:
	 * 1 + 393 + 6 = 400 positions.
	 */
	private Registro getTrailerArquivo(LayoutArquivo layout, int somatoria) throws UnicoMensagemUsuarioException {
		if (layout.equals(LayoutArquivo.CNAB240)) {
			Registro r = new Registro(XorStringDecoderB.decode(""), 240);
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
			r.addBrancos(9);
			r.add(XorStringDecoderB.decode(""), 1, 6);
			r.add(XorStringDecoderB.decode(""), somatoria, 6);
			r.add(XorStringDecoderB.decode(""), 0, 6);
			r.addBrancos(205);

			return r;
		} else {
			Registro r = new Registro(XorStringDecoderB.decode(""), 400);
			r.add(XorStringDecoderB.decode(""), 9, 1);
			r.addBrancos(393);
			r.add(XorStringDecoderB.decode(""), somatoria, 6);
			return r;
		}
	}

	/**
	 * The layout chooses the two ResourceBundles used for reason texts, plus the width and header
	 * values passed to UtilBoleto.validaArquivo. numeroLinha counts the lines consumed so far, so
	 * linhas.get(numeroLinha) is always the next unread line. The segment Y and Pix block checks
	 * rely on this to peek before calling it.next().
	 */
	@Override
	public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario, ByteArrayInputStream arquivo)
			throws UnicoMensagemUsuarioException {
		List<String> linhas = UtilBoleto.leArquivo(arquivo);
		List<OcorrenciaRetorno> ocorrencias = new ArrayList<OcorrenciaRetorno>();
		ResourceBundle ocorrenciaCodigos, ocorrenciaCnab400ManutencaoTitulos;

		if (layout.equals(LayoutArquivo.CNAB240)) {
			ocorrenciaCodigos = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			ocorrenciaCnab400ManutencaoTitulos = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			UtilBoleto.validaArquivo(linhas, 240, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1, XorStringDecoderB.decode(""));
		} else {
			ocorrenciaCodigos = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			ocorrenciaCnab400ManutencaoTitulos = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			UtilBoleto.validaArquivo(linhas, 400, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 77, XorStringDecoderB.decode(""));
		}

		OcorrenciaRetorno ocorrencia;
		BigDecimal valorPago;
		String codigoBeneficiario = null;
		String linha = null;

		int codigo;
		Iterator<String> it = linhas.iterator();
		int numeroLinha = 0;

		String linhaDetalhe430Posicoes, linhaQrCode;
		int ocorrencia_log;
		while (it.hasNext()) {
			linha = it.next();
			numeroLinha++;
			if (layout.equals(LayoutArquivo.CNAB240)) {
				// The first CNAB 240 line is read only for the beneficiary code, 14 characters
				// from position 19. The second line is skipped.
				if(numeroLinha == 1 ) {
					codigoBeneficiario = UtilBoleto.getString(linha, 19, 14);
					continue;
				} else if(numeroLinha == 2) {
					continue;
				}

				// A line whose position 14 holds the expected segment code starts an occurrence.
				// Any other line ends parsing and returns what has been collected so far, so
				// nothing after it is read.
				if (UtilBoleto.getString(linha, 14, 1).equals(XorStringDecoderB.decode(""))) {
					ocorrencia = new OcorrenciaRetorno();
	
					ocorrencia.setAgencia(UtilBoleto.getString(linha, 18, 5));
					ocorrencia.setBanco(UtilBoleto.getString(linha, 1, 3));
					ocorrencia.setCarteira(UtilBoleto.getString(linha, 58, 1));
					ocorrencia.setCodigoBeneficiario(codigoBeneficiario);
					ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linha, 16, 2));
					ocorrencia.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 106, 25));
					ocorrencia.setDataVencimento(UtilBoleto.getData(linha, 74, TipoData.ddmmaaaa));
					ocorrencia.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(
						ocorrenciaCodigos, ocorrencia.getCodigoOcorrencia(), 
						ocorrenciaCnab400ManutencaoTitulos, UtilBoleto.getString(linha, 214, 10)));

					ocorrencia.setNomePagador(UtilBoleto.getString(linha, 149, 40));
					
					// Position and length come from inherited helpers, which are given 38 and 19
					// for this layout.
					ocorrencia.setNossoNumero(UtilBoleto.getString(linha,
							getPosicaoInicialNossoNumeroRetorno(beneficiario, 38),
							getTamanhoNossoNumeroRetorno(beneficiario, 19)));
					ocorrencia.setNumeroContaCorrente(UtilBoleto.getString(linha, 24, 12));
					ocorrencia.setNumeroDocumento(UtilBoleto.getString(linha, 59, 15));
					ocorrencia.setValorDocumento(UtilBoleto.getValor(linha, 82, 13, 2));
					ocorrencia.setValorTaxaCobranca(UtilBoleto.getValor(linha, 199, 13, 2));

					// The occurrence code must be numeric, or parseInt throws
					// NumberFormatException.
					codigo = Integer.parseInt(UtilBoleto.getString(linha, 16, 2));
					
					// The line after each such segment is consumed unconditionally as its
					// companion, carrying dates and amounts, so the file must contain it.
					String linhaPagamento = it.next();
					numeroLinha++;
					valorPago = BigDecimal.ZERO;
					
					// Only occurrence codes 6 to 9 carry a paid amount. For example, code 06 reads
					// the value at position 78, while code 02 leaves it zero and the occurrence is
					// not flagged as a payment.
					if (codigo >= 6 && codigo <= 9) {
						valorPago = UtilBoleto.getValor(linhaPagamento, 78, 13, 2);
					}	

					ocorrencia.setDataOcorrencia(UtilBoleto.getData(linhaPagamento,  138, TipoData.ddmmaaaa));
					ocorrencia.setDataCredito(UtilBoleto.getData(linhaPagamento, 146, TipoData.ddmmaaaa));
					ocorrencia.setValorDesconto(UtilBoleto.getValor(linhaPagamento, 33, 13, 2));
					ocorrencia.setValorAbatimento(UtilBoleto.getValor(linhaPagamento, 48, 13, 2));
					ocorrencia.setValorIOF(UtilBoleto.getValor(linhaPagamento, 63, 13, 2));
					ocorrencia.setValorJurosPago(UtilBoleto.getValor(linhaPagamento, 18, 13, 2));
					// The fine paid is always recorded as zero for this layout.
					ocorrencia.setValorMultaPaga(BigDecimal.ZERO);
					ocorrencia.setValorOutrasDespesas(UtilBoleto.getValor(linhaPagamento, 108, 13, 2));
					ocorrencia.setValorOutrosAcrescimos(UtilBoleto.getValor(linhaPagamento, 123, 13, 2));
					ocorrencia.setValorPago(valorPago);
					ocorrencia.setPagamento(ocorrencia.getValorPago().compareTo(BigDecimal.ZERO) > 0);
					// Peeks at the next unread line and consumes it only when it is a segment Y.
					// The QR code URL is then taken from position 82, 77 characters long.
					if(linhas.size() > numeroLinha && isPossuiSegmentoYRetornoCnab240(linhas.get(numeroLinha))) {
						linhaQrCode = it.next();
						numeroLinha++;
						ocorrencia.setUrlQrCode(UtilBoleto.getString(linhaQrCode, 82, 77));
					}
	
					ocorrencias.add(ocorrencia);
				} else {
					return ocorrencias;
				}
			} else {
				// CNAB 400 lines are handled only when they start with the fixed prefix tested
				// here. Unlike CNAB 240, other lines are passed over and parsing continues to the
				// end of the file.
				if (linha.startsWith("")) {
					ocorrencia_log = Integer.parseInt(UtilBoleto.getString(linha, 109, 2));
					
					valorPago = BigDecimal.ZERO;
					// A paid amount is read for codes 6 to 9 and 15 to 17. For example, code 16
					// reads the value at position 254, while code 10 leaves it zero.
					if ((ocorrencia_log >= 6 && ocorrencia_log <= 9)
							|| (ocorrencia_log >= 15 && ocorrencia_log <= 17)) {
						valorPago = UtilBoleto.getValor(linha, 254, 11, 2);
					}

					ocorrencia = new OcorrenciaRetorno();

					ocorrencia.setAgencia(UtilBoleto.getString(linha, 169, 5));
					ocorrencia.setBanco(UtilBoleto.getString(linha, 166, 3));
					ocorrencia.setCodigoBeneficiario(UtilBoleto.getString(linha, 4, 14));
					ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linha, 109, 2));
					ocorrencia.setDataCredito(UtilBoleto.getData(linha, 296, TipoData.ddmmaa));
					ocorrencia.setDataOcorrencia(UtilBoleto.getData(linha, 111, TipoData.ddmmaa));
					ocorrencia.setDataVencimento(UtilBoleto.getData(linha, 147, TipoData.ddmmaa));
					// No tariff bundle is passed, so the tariff step in
					// getMotivosOcorrenciaCnab400 is skipped. The maintenance reason code is read
					// from position 319.
					ocorrencia.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(
							ocorrenciaCodigos, UtilBoleto.getString(linha, 109, 2), 
							ocorrenciaCnab400ManutencaoTitulos, UtilBoleto.getString(linha, 319, 2), null, null));
					ocorrencia.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 71),
							getTamanhoNossoNumeroRetorno(beneficiario, 11)));
					ocorrencia.setNumeroDocumento(UtilBoleto.getString(linha, 117, 10));
					ocorrencia.setValorAbatimento(UtilBoleto.getValor(linha, 228, 11, 2));
					ocorrencia.setValorDesconto(UtilBoleto.getValor(linha, 241, 11, 2));
					ocorrencia.setValorDocumento(UtilBoleto.getValor(linha, 153, 11, 2));
					ocorrencia.setValorIOF(UtilBoleto.getValor(linha, 215, 11, 2));
					ocorrencia.setValorMultaPaga(BigDecimal.ZERO);
					ocorrencia.setValorJurosPago(UtilBoleto.getValor(linha, 267, 11, 2));
					ocorrencia.setValorOutrasDespesas(BigDecimal.ZERO);
					ocorrencia.setValorOutrosAcrescimos(UtilBoleto.getValor(linha, 280, 11, 2));
					ocorrencia.setValorPago(valorPago);
					ocorrencia.setValorTaxaCobranca(UtilBoleto.getValor(linha, 176, 11, 2));
					ocorrencia.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);
					
					// Peeks at the following line and consumes it only when it holds the Pix
					// block. The QR code URL is then taken from position 29, 77 characters long.
					if(linhas.size() > numeroLinha) {
						linhaDetalhe430Posicoes = linhas.get(numeroLinha);
						if(isPossuiBlocoPixRetornoCnab400(linhaDetalhe430Posicoes, XorStringDecoderB.decode(""))){
							String detalhe430Posicoes = it.next();
							numeroLinha++;
							ocorrencia.setUrlQrCode(UtilBoleto.getString(detalhe430Posicoes, 29, 77));
						}
					}
	
					ocorrencias.add(ocorrencia);
				}
			}
		}

		return ocorrencias;
	}

	/**
	 * The reason text always begins with the occurrence code, followed by that code's bundle
	 * description when one exists. All three branches look up the same maintenance bundle and
	 * differ only in the prefix joined to manutencaoTitulosOcorrencia to form the key. The tariff
	 * bundle is optional, and when it is null that step is skipped.
	 */
	@Override
	public String getMotivosOcorrenciaCnab400(ResourceBundle ocorrenciaCnab400, String codigoOcorrencia,
			ResourceBundle ocorrenciaCnab400ManutencaoTitulos, String manutencaoTitulosOcorrencia,
			ResourceBundle ocorrenciaCnab400Tarifas, String tarifasOcorrencia) {
		StringBuilder motivo = new StringBuilder();
		motivo.append(codigoOcorrencia);
		if (ocorrenciaCnab400.containsKey(codigoOcorrencia)) {
			motivo.append(XorStringDecoderB.decode("")).append(ocorrenciaCnab400.getString(codigoOcorrencia)).append(XorStringDecoderB.decode(""));
		}

		String prefixo = null;

		ResourceBundle r;
		if (codigoOcorrencia.equals("")) {
			prefixo = XorStringDecoderB.decode("");
			r = ocorrenciaCnab400ManutencaoTitulos;
		} else if (codigoOcorrencia.equals(XorStringDecoderB.decode("")) || codigoOcorrencia.equals(XorStringDecoderB.decode(""))) {
			prefixo = XorStringDecoderB.decode("");
			r = ocorrenciaCnab400ManutencaoTitulos;
		} else {
			if(codigoOcorrencia.equals(XorStringDecoderB.decode(""))) {
				prefixo = XorStringDecoderB.decode("");
			}
			r = ocorrenciaCnab400ManutencaoTitulos;
		}

		// containsKey is checked first, so a missing key adds nothing instead of getString
		// throwing MissingResourceException.
		if (r.containsKey(prefixo + manutencaoTitulosOcorrencia)) {
			motivo.append(XorStringDecoderB.decode("")).append(ocorrenciaCnab400ManutencaoTitulos.getString(prefixo + manutencaoTitulosOcorrencia));
		}
		
		if(ocorrenciaCnab400Tarifas != null) {
			if(ocorrenciaCnab400Tarifas.containsKey(tarifasOcorrencia)) {
				motivo.append(XorStringDecoderB.decode("")).append(ocorrenciaCnab400Tarifas.getString(tarifasOcorrencia));
			}
		}

		return motivo.toString();
	}

	/**
	 * Returns the fixed wallet code for remittance use; the value is the same for every instance.
	 */
	String getCodigoCarteiraParaArquivoRemessa() {
		return XorStringDecoderB.decode("");
	}

	/**
	 * Returns the boleto's instruction days only when it has a collection instruction, and 0
	 * otherwise, so days set without an instruction are not used.
	 */
	int getQuantidadeDiasParaArquivoRemessa(Boleto boleto) {
		return boleto.temInstrucaoCobranca() ? boleto.getDiasInstrucaoCobranca() : 0;
	}

	/**
	 * A single fixed payment-location line.
	 */
	@Override
	public String[] getLocalPagamentoDefault() {
		return new String[] {XorStringDecoderB.decode("")};
	}

	/**
	 * No default instructions, returned as an empty array.
	 */
	@Override
	public String[] getInstrucaoDefault() {
		return new String[] {};
	}

	/**
	 * These widths drive the zeroesq fitting in the formatting methods. The agency width here is
	 * 4, while the remittance records write the agency in 5 positions through addComoNumero.
	 */
	@Override
	public int getTamanhoAgencia() {
		return 4;
	}

	@Override
	public int getTamanhoConta() {
		return 7;
	}

	@Override
	public int getTamanhoCarteira() {
		return 2;
	}

  @Override
  public int getTamanhoVariacao() {
    return 2;
  }

	/**
	 * The agreement code has zero width for these wallets.
	 */
	@Override
	public int getTamanhoConvenio() {
		return 0;
	}

	/**
	 * Changing this moves both the overflow limit in getNossoNumeroFormatado and the fitting in
	 * the check-digit calculation.
	 */
	@Override
	public int getTamanhoNossoNumero() {
		return 11;
	}

	/**
	 * A null layout returns before anything is cleared, leaving the previous tables in place.
	 * Otherwise the currency, species and instruction tables are cleared, the movement codes
	 * refilled and the real mapped. Each layout then gets its own set: CNAB 240 maps 27 species
	 * and CNAB 400 maps 9, so a species not listed for the chosen layout has no entry after this
	 * call.
	 */
	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layout) {
		if (layout == null) return;
		
		clearEspecieDocumento();
		clearInstrucaoCobranca();
		clearMoeda();
		populaCodigosMovimentoRemessa();
		
		putMoeda(Moeda.REAL, XorStringDecoderB.decode(""));
		if (layout.equals(LayoutArquivo.CNAB240)) {
			putEspecieDocumento(EspecieDocumento.CH, "");
			putEspecieDocumento(EspecieDocumento.DM, "");
			putEspecieDocumento(EspecieDocumento.DMI, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DSI, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DR, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.NCC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.NCE, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.NCI, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.NCR, "");
			putEspecieDocumento(EspecieDocumento.NP, "");
			putEspecieDocumento(EspecieDocumento.NPR, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.TM, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.TS, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.FAT, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.ND, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.AP, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.ME, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.PC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.NF, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DD, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.CPR, "");
			putEspecieDocumento(EspecieDocumento.WA, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decode(""));
			
			// NAO_PROTESTAR appears only in the CNAB 240 set, and
			// COBRAR_MULTA_APOS_4_DIA_VENCIMENTO only in the CNAB 400 set. Each layout maps four
			// instructions.
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "");
			putInstrucaoCobranca(InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO, XorStringDecoderB.decode(""));
		} else {
			putEspecieDocumento(EspecieDocumento.DM, "");
			putEspecieDocumento(EspecieDocumento.DMI, "");
			putEspecieDocumento(EspecieDocumento.NP, "");
			putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.ND, "");
			putEspecieDocumento(EspecieDocumento.DS, "");
			putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decode(""));
			
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.COBRAR_MULTA_APOS_4_DIA_VENCIMENTO, XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Returns null. geraCodigoDeBarrasPara builds the free field from the agency, wallet, nosso
	 * número and account formatters and does not call this method or the next two.
	 */
	@Override
	public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	/**
	 * Only the last two digits of sequencial reach the name: 123 gives 23, and 45 stays 45. A
	 * one-digit value takes the first branch. The name is built from a fixed prefix, the current
	 * date in a fixed pattern, those digits and a fixed suffix.
	 */
	@Override
	public String getNomeArquivoRemessa(Beneficiario beneficiario, int sequencial, String tipoServico, int tamanhoNumeroSequencial, LayoutArquivo layout) throws UnicoMensagemUsuarioException{
		String seq = String.valueOf(sequencial);
		String seqStr = "";
		if (seq.length() == 1) {
			seqStr = "" + seq;
		} else {
			 seqStr = seq.substring(seq.length() - 2);
		}
		return XorStringDecoderB.decode("") + UtilBoleto.localDate2String(DataHoraFactory.getData(), XorStringDecoderB.decode("")) + seqStr + XorStringDecoderB.decode("");
	}

	/**
	 * The beneficiary's address is always printed for these wallets.
	 */
	@Override
	public boolean isImprimirEnderecoBeneficiario() {
		return true;
	}
	
	/**
	 * Subclasses can return false so that geraRemessa writes only the main detail for each slip in
	 * CNAB 400. This also reduces the record numbers and the trailer count.
	 */
	public boolean isGeraCnab400Tipo2() {
		return true;
	}
	
	/**
	 * Subclasses can return false so that geraRemessa writes no segments for any slip in a CNAB
	 * 240 file.
	 */
	public boolean isGeraCnab240() throws UnicoMensagemUsuarioException {
		return true;
	}

	/**
	 * These wallets supply no receipt image.
	 */
	@Override
	public URL getImageRecibo() {
		return null;
	}
}
