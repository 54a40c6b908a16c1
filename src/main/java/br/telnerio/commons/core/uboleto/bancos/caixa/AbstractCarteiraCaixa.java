/*
 * Builds boletos for a bank portfolio: the barcode free field, the nosso numero with its check
 * digit, and the texts printed on the slip. It also writes CNAB240 or CNAB400 remittance files and
 * reads the matching return files into OcorrenciaRetorno lists. isLayoutCaixaSicob switches sizes,
 * prefixes, digit weights and record layouts throughout; it returns false here, so a subclass must
 * override it to get the Sicob variants. geraRemessa first calls
 * populaDiferencasEntreArquivoRemessaEBoleto so the especie, instruction, currency and movement
 * codes for the chosen layout are registered before any record is built. It then chains the
 * header, per-boleto records and trailers into one ArquivoRemessa. processaRetorno validates the
 * lines through UtilBoleto and walks the detail lines, reading CNAB240 details as pairs of segment
 * lines.
 */
package br.telnerio.commons.core.uboleto.bancos.caixa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.arquivo.ArquivoRemessa;
import br.telnerio.commons.core.uboleto.arquivo.OcorrenciaRetorno;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.boleto.Carteira;
import br.telnerio.commons.core.uboleto.boleto.SacadorAvalista;
import br.telnerio.commons.core.uboleto.enums.CodigoMovimentoRemessa;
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

/**
 * Esta classe implementa as caracteristicas da cobranca no banco Caixa
 * economica federal.
 */
public abstract class AbstractCarteiraCaixa extends Carteira {

	/**
	 * Passes all four values straight to Carteira. The class declares no fields of its own, so
	 * every formatting choice below depends only on the beneficiario, the boleto and the result of
	 * isLayoutCaixaSicob.
	 */
	public AbstractCarteiraCaixa(String agencia, String conta, String carteira, boolean registro) {
		super(agencia, conta, carteira, registro);
	}
	
	/**
	 * Returning false sends every method to its non-Sicob branch. An override returning true
	 * changes several things at once: the free field, the nosso numero prefix and digit weights,
	 * getTamanhoConvenio (11 instead of 7) and getTamanhoNossoNumero (9 instead of 15). It also
	 * selects the Sicob versions of the CNAB240 file header, lote header and segment P, so those
	 * must stay consistent with each other.
	 */
	public boolean isLayoutCaixaSicob() {
		return false;
	}

	/**
	 * Gera o codigo de barras do boleto a partir do campo livre da Caixa.
	 */
	@Override
	public String geraCodigoDeBarrasPara(Boleto boleto)
			throws UnicoMensagemUsuarioException {

		// The beneficiario is read once, but its convenio number is read again below; the length
		// test on it decides both the padding width and whether a convenio digit is appended.
		Beneficiario beneficiario = boleto.getBeneficiario();
		StringBuilder campoLivre = new StringBuilder();

		// In the Sicob branch the free field has four parts in order. It starts with a fixed
		// prefix, then the nosso numero zero-padded to getTamanhoNossoNumero, then the agency
		// padded to 4 digits, then the convenio left-padded to 11. No free-field check digit is
		// added in this branch.
		if (isLayoutCaixaSicob()) {
			campoLivre.append(XorStringDecoderB.decryptWithFixedKey(""));
			campoLivre.append(getNossoNumeroFormatado(boleto));
			campoLivre.append(getAgenciaFormatadoCodBarras(boleto.getBeneficiario()));
			campoLivre.append(UtilBoleto.zeroesq(boleto
					.getBeneficiario().getNumeroConvenio(), 11));
		} 
		else {
			// Convenio numbers shorter than 7 characters are padded to 6 and then get their
			// separate check digit (below), so both paths fill 7 positions. For example, "1234"
			// becomes "001234" plus the digit, while "1234567" is used as is with no digit.
			try {
				if (beneficiario.getNumeroConvenio().length() < 7) {
					campoLivre.append(UtilBoleto.zeroesq(beneficiario.getNumeroConvenio(), 6));
				} 
				else {
					campoLivre.append(UtilBoleto.zeroesq(beneficiario.getNumeroConvenio(), 7));
				}
			} catch (UnicoMensagemUsuarioException e1) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e1);
			}
	
			// A short convenio cannot be completed without its check digit; a null or empty
			// getDigitoNumeroConvenio stops barcode generation with an exception instead of
			// producing a free field of the wrong length.
			if (beneficiario.getNumeroConvenio().length() < 7) {
				if (UtilBoleto.stringNullOrEmpty(beneficiario.getDigitoNumeroConvenio())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}
				campoLivre.append(beneficiario.getDigitoNumeroConvenio());
			}

			// The remittance nosso numero is interleaved, not copied. The five appends take
			// characters 2-4, then 0, then 5-7, then 1, then 8-16, so the string must be at least
			// 17 long or StringBuilder.append throws IndexOutOfBoundsException. With positions
			// labelled ABCDEFGHIJKLMNOPQ the result is CDE A FGH B IJKLMNOPQ, which is 17
			// characters added to the 7 convenio characters.
			campoLivre.append(getNossoNumeroBoletoRemessa(boleto), 2, 5);
			campoLivre.append(getNossoNumeroBoletoRemessa(boleto), 0, 1);
			campoLivre.append(getNossoNumeroBoletoRemessa(boleto), 5, 8);
			campoLivre.append(getNossoNumeroBoletoRemessa(boleto), 1, 2);
			campoLivre.append(getNossoNumeroBoletoRemessa(boleto), 8, 17);
			// The 24 characters built so far get one mod 11 digit from geraDigitoCampoLivre, which
			// brings the free field to 25 characters.
			campoLivre.append(geraDigitoCampoLivre(campoLivre.toString()));
		}

		// The finished free field is handed to GeradorDeCodigoDeBarras, which combines it with the
		// boleto's own data to produce the returned barcode text.
		return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(campoLivre);
	}

	/**
	 * Metodo que tem como finalidade gerar o Digito do Campo Livre usando o
	 * metodo Modulo11.
	 */
	private int geraDigitoCampoLivre(String campoLivre) {
		// The weight string fixes how many leading characters are weighed. For each position i
		// below its length, the digit of campoLivre at i is multiplied by the digit of the weight
		// string at i. campoLivre must therefore be at least as long and numeric at those
		// positions, or substring or parseInt will throw.
		String base = XorStringDecoderB.decryptWithFixedKey("");

		int soma = 0;
		int aux = 0;
		int num1 = 0;
		int num2 = 0;
		int baseInicial = 0;
		int resto = 0;
		int digito;
		// The products are summed with no carry or per-digit reduction; only the final sum goes
		// into the modulo step.
		while (baseInicial < base.length()) {
			num1 = Integer.parseInt(campoLivre.substring(baseInicial, baseInicial + 1));
			num2 = Integer.parseInt(base.substring(baseInicial, baseInicial + 1));
			baseInicial++;

			aux = num1 * num2;
			soma += aux;
		}

		// The digit is 11 minus the remainder of the sum divided by 11, except that remainders 0
		// and 1 give 0, so the result is always between 0 and 9. For example, a sum of 103 leaves
		// 4 and gives 7, while a sum of 100 leaves 1 and gives 0.
		resto = soma % 11;
		if (resto > 1) {
			digito = 11 - resto;
		} 
		else {
			digito = 0;
		}
		return digito;
	}
	
	/**
	 * Produces the 7-character convenio text for the CNAB400 header (leftAlignment true, value
	 * then space) and detail (false, space then value). When the stored layout version matches a
	 * fixed value, a numeric convenio from 1 to 999999 gets one space, so "123456" becomes "123456
	 * " or " 123456". Integer.parseInt throws NumberFormatException on a non-numeric convenio.
	 */
	private String getNumeroConvenioValidadoCnab400(Beneficiario beneficiario, boolean leftAlignment) throws UnicoMensagemUsuarioException {
		String numeroConvenioValidado;
		if (beneficiario.getNumeroVersaoLayoutArquivo() != null && beneficiario.getNumeroVersaoLayoutArquivo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			if (Integer.parseInt(beneficiario.getNumeroConvenio()) > 0 && Integer.parseInt(beneficiario.getNumeroConvenio()) <= 999999) {
				if (leftAlignment) 
					numeroConvenioValidado = new StringBuilder().insert(0, beneficiario.getNumeroConvenio()).append(" ").toString();
				else 
					numeroConvenioValidado = new StringBuilder().insert(0, " ").append(beneficiario.getNumeroConvenio()).toString();
			} 
			else {
				numeroConvenioValidado = beneficiario.getNumeroConvenio();
			}
		} 
		else {
			// When the convenio already has getTamanhoConvenio characters, this method also writes
			// a layout version onto the beneficiario. That side effect changes what later calls
			// and the header's version field see, so any change to the order of calls in
			// getHeaderArquivo changes its output.
			if (beneficiario.getNumeroConvenio().length() == getTamanhoConvenio()) {
				beneficiario.comNumeroVersaoLayoutArquivo(XorStringDecoderB.decryptWithFixedKey(""));
				numeroConvenioValidado = beneficiario.getNumeroConvenio();
			} else if(leftAlignment){
				numeroConvenioValidado = new StringBuilder().insert(0, beneficiario.getNumeroConvenio()).append(" ").toString();
			} else {
				numeroConvenioValidado = new StringBuilder().insert(0, " ").append(beneficiario.getNumeroConvenio()).toString();
			}
		}
		
		// Whatever branch ran, the caller never receives null from this method.
		if (numeroConvenioValidado == null)
			numeroConvenioValidado = "";
		
		return numeroConvenioValidado;
	}
	
	/**
	 * Produces the convenio text used in CNAB240 records and as the account shown on the boleto.
	 * When the layout version matches a fixed value, a convenio from 1 to 999999 is zero-padded on
	 * the left to getTamanhoConvenio, so "1234" becomes "0001234". A shorter convenio on the other
	 * path goes through zerodir instead, and one already at full length is returned unchanged.
	 */
	private String getNumeroConvenioValidadoCnab240(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		String numeroConvenioValidado;
		if (!UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutArquivo()) && beneficiario.getNumeroVersaoLayoutArquivo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			if (Integer.parseInt(beneficiario.getNumeroConvenio()) > 0 && Integer.parseInt(beneficiario.getNumeroConvenio()) <= 999999) {
				numeroConvenioValidado = UtilBoleto.zeroesq(beneficiario.getNumeroConvenio(), getTamanhoConvenio());
			} else {
				numeroConvenioValidado = beneficiario.getNumeroConvenio();
			}
		} else if (beneficiario.getNumeroConvenio().length() < getTamanhoConvenio()) {
			numeroConvenioValidado = UtilBoleto.zerodir(beneficiario.getNumeroConvenio(),getTamanhoConvenio());
		} else {
			numeroConvenioValidado = beneficiario.getNumeroConvenio();
		}
		
		if (numeroConvenioValidado == null)
			numeroConvenioValidado = "";
		
		return numeroConvenioValidado;
	}
	
	/**
	 * The CNAB240 convenio text is what this portfolio reports as the beneficiario's account.
	 * getBeneficiarioVisivelBoleto relies on it, and any failure is rewrapped with its own user
	 * message.
	 */
	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		try {
			return getNumeroConvenioValidadoCnab240(beneficiario);
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}
	
	/**
	 * Only isCobrancaRegistrada decides which of the two fixed carteira texts is returned; the
	 * boleto's own carteira code is not used here.
	 */
	@Override
	public String getCarteiraFormatado(Boleto boleto) {
		if (boleto.getCarteira().isCobrancaRegistrada()){
			return XorStringDecoderB.decryptWithFixedKey("");
		}
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * The variação is zero-padded to getTamanhoVariacao (2), and any padding error is rewrapped
	 * with the cause kept.
	 */
	@Override
	public String getVariacaoFormatado(Boleto boleto)
			throws UnicoMensagemUsuarioException {
		try {
			return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), this.getTamanhoVariacao());
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}
	
	/**
	 * This is the string the barcode free field slices. It joins a prefix (a fixed text for Sicob;
	 * otherwise a piece chosen by isCobrancaRegistrada followed by a fixed text), the padded nosso
	 * numero and its check digit. The prefix here must stay identical to the one built in
	 * getDigitoNossoNumero, or the digit will not match the number it follows.
	 */
	public String getNossoNumeroBoletoRemessa(Boleto boleto) throws UnicoMensagemUsuarioException {
		StringBuilder nossoNumero = new StringBuilder();
		
		if (isLayoutCaixaSicob()) {
			nossoNumero.append(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			nossoNumero.append(boleto.getCarteira().isCobrancaRegistrada() ? "" : "");
			nossoNumero.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		nossoNumero.append(getNossoNumeroFormatado(boleto));
		nossoNumero.append(getDigitoNossoNumero(boleto));

		return nossoNumero.toString();
	}

	/**
	 * A nosso numero longer than getTamanhoNossoNumero (15, or 9 for Sicob) is refused with a user
	 * exception instead of being cut. Shorter values are zero-padded on the left, so "4567"
	 * becomes eleven zeros followed by 4567.
	 */
	@Override
	public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		if (boleto.getNossoNumero().length() > this.getTamanhoNossoNumero())
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		return UtilBoleto.zeroesq(
				boleto.getNossoNumero(), getTamanhoNossoNumero());
	}

	/**
	 * Calcula o digito verificador do nosso numero.
	 */
	@Override
	public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
		// The digit is computed over the same prefix and padded number that
		// getNossoNumeroBoletoRemessa and getNossoNumeroVisivelBoleto print, minus the digit
		// itself. All three builders must change together.
		StringBuilder nossoNumero = new StringBuilder();

		if (isLayoutCaixaSicob()) {
			nossoNumero.append(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			nossoNumero.append(boleto.getCarteira().isCobrancaRegistrada() ? "" : "");
			nossoNumero.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		nossoNumero.append(getNossoNumeroFormatado(boleto));
		
		int digitoVerificadorNossoNumero = this.calculaDigitoVerificadorNossoNumero(nossoNumero.toString());
		return String.valueOf(digitoVerificadorNossoNumero);
	}
	
	/**
	 * Uses the same weighted mod 11 rule as geraDigitoCampoLivre; only the weight string differs,
	 * and it is chosen by layout. Only the first characters of nossoNumero, as many as the weights
	 * have, enter the sum, and they must be digits.
	 */
	private int calculaDigitoVerificadorNossoNumero(String nossoNumero) {
		String base;
		if (isLayoutCaixaSicob()) {
			base = XorStringDecoderB.decryptWithFixedKey("");
		} else {
			base = XorStringDecoderB.decryptWithFixedKey("");
		}

		int soma = 0;
		int aux = 0;
		int num1 = 0;
		int num2 = 0;
		int baseInicial = 0;
		int resto = 0;
		int digito;
		while (baseInicial < base.length()) {
			num1 = Integer.parseInt(nossoNumero.substring(baseInicial, baseInicial + 1));
			num2 = Integer.parseInt(base.substring(baseInicial, baseInicial + 1));
			baseInicial++;

			aux = num1 * num2;
			soma += aux;
		}

		// Remainders 0 and 1 both give digit 0 and any other remainder r gives 11 minus r, so a
		// weighted sum of 57 (remainder 2) yields 9.
		resto = soma % 11;
		if (resto > 1) {
			digito = 11 - resto;
		} 
		else {
			digito = 0;
		}
		return digito;		
	}
	
	/**
	 * Retorna o numero visivel para impressão no boleto em formato específico
	 * para cada banco. - Sobreescrito para o Banco Caixa.
	 * 
	 * @param boleto - Boleto a ser impresso.
	 * @return - String.
	 * @throws UnicoMensagemUsuarioException 
	 */
	@Override
	public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
		// The printed number uses the same prefix and padded number as the digit calculation, with
		// a separator before the check digit, so the text on the slip matches the digit in the
		// barcode.
		StringBuilder nossoNumero = new StringBuilder();
		
		if (isLayoutCaixaSicob()) {
			nossoNumero.append(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			nossoNumero.append(boleto.getCarteira().isCobrancaRegistrada() ? "" : "");
			nossoNumero.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		nossoNumero.append(getNossoNumeroFormatado(boleto));
		nossoNumero.append("");
		nossoNumero.append(getDigitoNossoNumero(boleto));

		return nossoNumero.toString();
	}

	/**
	 * Retorna o beneficiario para impressao no boleto. - Metodo criado porque
	 * no Banco Caixa o beneficiario se difere no boleto.
	 * 
	 * @return - String Beneficiario a ser impresso no Boleto.
	 * @throws UnicoMensagemUsuarioException 
	 */
	@Override
	public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		// The printed beneficiario text is the formatted agency, a separator, the CNAB240 convenio
		// text and then the convenio digit. conta.substring(0, 3) needs at least three characters,
		// which the 7-character convenio texts produced for normal input satisfy.
		String beneficiarioImp;
		
		String conta = this.getContaCorrenteDoBeneficiarioFormatado(beneficiario);
		beneficiarioImp = new StringBuilder().insert(0,beneficiario.getAgenciaFormatado()).append("").append(conta.substring(0, 3)).append(conta.substring(3)).append("").append(beneficiario.getDigitoNumeroConvenio()).toString();

		return beneficiarioImp;
	}

	/**
	 * Only these two layouts are offered; geraRemessa and processaRetorno treat every value other
	 * than CNAB240 as CNAB400.
	 */
	@Override
	public LayoutArquivo[] getLayoutsArquivo() {
		LayoutArquivo[] layouts = { LayoutArquivo.CNAB240, LayoutArquivo.CNAB400 };
		return layouts;
	}

	@Override
	public ByteArrayOutputStream geraRemessa(LayoutArquivo layoutArquivo,
			CodificacaoArquivoRemessa codificacaoArquivoRemessa, Beneficiario beneficiario, List<Boleto> boletos, int remessaNumero)
			throws UnicoMensagemUsuarioException {

		// Registers this layout's especie, instruction, currency and movement codes before any
		// record is built, since segment P and the CNAB400 detail look those codes up.
		populaDiferencasEntreArquivoRemessaEBoleto(layoutArquivo);
		
		// One timestamp is taken so that the file header and lote header carry the same date and
		// time.
		LocalDateTime dataGeracaoArquivo = DataHoraFactory.getDataHora();
		int numeroRegistro;
		
		ArquivoRemessa agenteArquivo = new ArquivoRemessa(codificacaoArquivoRemessa);
		agenteArquivo.add(this.getHeaderArquivo(layoutArquivo, beneficiario, remessaNumero, dataGeracaoArquivo));
		
		// Only CNAB240 has a lote header; CNAB400 goes straight from the file header to the detail
		// records.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240))
			agenteArquivo.add(this.getHeaderLote(beneficiario, dataGeracaoArquivo, remessaNumero));
		
		// CNAB240 numbers records within the lote starting after the lote header, while CNAB400
		// counts the file header as record 1. This starting value is what makes the trailer totals
		// below come out right.
		numeroRegistro = layoutArquivo.equals(LayoutArquivo.CNAB240) ? 0 : 1;
		BigDecimal valorTotalRegistros = BigDecimal.ZERO;
		int quantidadeBoletos = 0;
		
		// The running total and count feed the CNAB240 trailer lote. A null getValorBoleto makes
		// BigDecimal.add throw NullPointerException and stops the whole file.
		for (Boleto boleto : boletos) {
			quantidadeBoletos++;
			valorTotalRegistros = valorTotalRegistros.add(boleto.getValorBoleto());
			
			// Each boleto advances the counter once here, and CNAB240 advances it again for each
			// extra segment. After one boleto without a Pix key, P, Q, R and S are numbered 1 to 4
			// and the counter ends at 4. The next boleto starts at 5.
			numeroRegistro++;
			
			if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
				agenteArquivo.add(this.getSegmentoP(beneficiario, boleto, numeroRegistro++));
				agenteArquivo.add(this.getSegmentoQ(boleto, numeroRegistro++));
				agenteArquivo.add(this.getSegmentoR(boleto, numeroRegistro++));
				agenteArquivo.add(this.getSegmentoS(boleto, numeroRegistro));
				
				// Segment Y is added only when the beneficiario has a Pix key. It takes the next
				// number, so with a key the first boleto uses 1 to 5 and the second starts at 6.
				if(!Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix())) {
					agenteArquivo.add(this.getSegmentoY(boleto, ++numeroRegistro));
				}
			} 
			else {
				// CNAB400 writes one detail per boleto, numbered 2, 3 and so on after the header.
				agenteArquivo.add(this.getDetalheCnab400(beneficiario, boleto, numeroRegistro));
			}
		}
	
		// The trailer lote count is the last segment number plus 2, covering the lote header and
		// the trailer itself. One boleto without Pix gives 4 + 2 = 6, and an empty list gives 2.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240))
			agenteArquivo.add(this.getTrailerLote(numeroRegistro+2, valorTotalRegistros, Integer.valueOf(quantidadeBoletos)));
		// The file total adds the file header and file trailer for CNAB240 (4 + 4 = 8 for one
		// boleto) or only the trailer for CNAB400. Two CNAB400 boletos give 3 + 1 = 4: header, two
		// details and trailer.
		agenteArquivo.add(this.getTrailerArquivo(layoutArquivo, numeroRegistro + (layoutArquivo.equals(LayoutArquivo.CNAB240) ? 4 : 1)));

		return agenteArquivo.getByteArrayOutputStream();
	}

	/**
	 * Gera o Header de Arquivo, registro 0.
	 * 
	 * @param numeroSequenciaArquivo
	 *            Sequencial para identificar o arquivo de remessa.
	 * @param dataGeracaoArquivo
	 * 
	 * @return Registro
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private Registro getHeaderArquivo(LayoutArquivo layoutArquivo, Beneficiario beneficiario,
			int numeroSequenciaArquivo, LocalDateTime dataGeracaoArquivo) throws UnicoMensagemUsuarioException {

		// CNAB240 headers are 240 positions wide and CNAB400 headers 400. The field comments give
		// the positions each call fills, in order, so the calls must be appended in sequence.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
			Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
			
			// The Sicob header keeps only the last 8 characters of the convenio for positions
			// 059-070 and the digit at 072, so "1234567890" becomes "34567890". Positions 037-048
			// still receive the full convenio.
			if (isLayoutCaixaSicob()) {
				String numeroConvenio = beneficiario.getNumeroConvenio();
				if (!UtilBoleto.stringNullOrEmpty(numeroConvenio) && numeroConvenio.length() > 8) 
					numeroConvenio = numeroConvenio.substring(numeroConvenio.length()-8);
				
				
				/*001 a 003*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 104, 3);
				/*004 a 007*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
				/*008 a 008*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
				/*009 a 017*/header.addBrancos(9);
				/*018 a 018*/header.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.isCnpj(beneficiario.getCnpjSomenteNumeros()) ? 2 : 1, 1);
				/*019 a 032*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);
				/*033 a 036*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),beneficiario.getAgencia(), 4);
				/*037 a 048*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 12);
				/*049 a 052*/header.addBrancos(4);
				/*053 a 057*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
				/*058 a 058*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
				/*059 a 070*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), numeroConvenio, 12);
				/*071 a 071*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),beneficiario.getDigitoNumeroConvenio(), 1);
				/*072 a 072*/header.add(XorStringDecoderB.decryptWithFixedKey(""), getGeradorDeDigito().geraDigitoMod11(new StringBuilder().insert(0, UtilBoleto.zeroesq(beneficiario.getAgencia(), getTamanhoAgencia())).append(UtilBoleto.zeroesq(numeroConvenio, 8)).toString(), 0), 1);
				/*073 a 102*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
				/*103 a 132*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30);
				/*133 a 142*/header.addBrancos(10);
				/*143 a 143*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
				/*144 a 151*/header.add(XorStringDecoderB.decryptWithFixedKey(""), dataGeracaoArquivo, TipoData.ddmmaaaa);
				/*152 a 157*/header.add(XorStringDecoderB.decryptWithFixedKey(""), dataGeracaoArquivo, TipoData.hhmmss);
				/*158 a 163*/header.add(XorStringDecoderB.decryptWithFixedKey(""), numeroSequenciaArquivo, 6);
				/*164 a 166*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
				/*167 a 171*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
				/*172 a 191*/header.addBrancos(20);
				/*192 a 211*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, false);
				/*212 a 215*/header.addBrancos(4);
				/*216 a 240*/header.addBrancos(25);

				// The digit at 072 is geraDigitoMod11 over the 4-digit agency followed by the
				// 8-digit truncated convenio, a 12-digit input; the same construction appears in
				// the Sicob lote header and segment P.
				return header;
			}

			/*001 a 003*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 104, 3);
			/*004 a 007*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
			/*008 a 008*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
			/*009 a 017*/header.addBrancos(9);
			/*018 a 018*/header.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.isCnpj(beneficiario.getCnpjSomenteNumeros()) ? 2 : 1, 1);
			/*019 a 032*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);
			/*033 a 052*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 20);
			/*053 a 057*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),beneficiario.getAgencia(), 5);
			/*058 a 058*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
			/*059 a 065*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getNumeroConvenioValidadoCnab240(beneficiario), 7);
			/*066 a 071*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
			/*072 a 072*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
			/*073 a 102*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
			/*103 a 132*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30);
			/*133 a 142*/header.addBrancos(10);
			/*143 a 143*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
			/*144 a 151*/header.add(XorStringDecoderB.decryptWithFixedKey(""), dataGeracaoArquivo, TipoData.ddmmaaaa);
			/*152 a 157*/header.add(XorStringDecoderB.decryptWithFixedKey(""), dataGeracaoArquivo, TipoData.hhmmss);
			/*158 a 163*/header.add(XorStringDecoderB.decryptWithFixedKey(""), numeroSequenciaArquivo, 6);
			/*164 a 166*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutArquivo()) ? XorStringDecoderB.decryptWithFixedKey("") : beneficiario.getNumeroVersaoLayoutArquivo(), 3);
			/*167 a 171*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
			/*172 a 191*/header.addBrancos(20);
			/*192 a 211*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, false);
			/*212 a 215*/header.addBrancos(4);
			/*216 a 240*/header.addBrancos(25);
			// In the non-Sicob header the convenio comes from getNumeroConvenioValidadoCnab240 in
			// 7 positions. The layout version at 164-166 falls back to a fixed value when the
			// beneficiario has none.
			return header;
		}
		
		
		// CNAB400
		Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
		
		/*001 a 001*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
		/*002 a 002*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
		/*003 a 009*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7);
		/*010 a 011*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
		/*012 a 026*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15);
		/*027 a 030*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 4);
		/*031 a 037*/header.add(XorStringDecoderB.decryptWithFixedKey(""), this.getNumeroConvenioValidadoCnab400(beneficiario, true), 7);
		/*038 a 046*/header.addBrancos(9);
		/*047 a 076*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
		/*077 a 079*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		/*080 a 094*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15);
		/*095 a 100*/header.add(XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData(), TipoData.ddmmaa);
		/*101 a 103*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroVersaoLayoutArquivo(), 3);
		/*104 a 389*/header.addBrancos(286);
		/*390 a 394*/header.add(XorStringDecoderB.decryptWithFixedKey(""), numeroSequenciaArquivo, 5);
		/*395 a 400*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
		// The convenio call at 031-037 runs before 101-103 writes getNumeroVersaoLayoutArquivo, so
		// a version stored by getNumeroConvenioValidadoCnab400 in that call is the one written.
		// The date at 095-100 comes from DataHoraFactory.getData(), not from the timestamp taken
		// in geraRemessa.
		return header;
	}
	
	private Registro getHeaderLote(Beneficiario beneficiario, LocalDateTime dataGeracaoArquivo, int numeroSequenciaArquivo) throws UnicoMensagemUsuarioException {

		// The lote header reuses the file's sequence number at 184-191 and the shared timestamp at
		// 192-199. Both variants end with 33 blanks to reach 240 positions.
		Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		
		// As in the Sicob file header, the convenio is cut to its last 8 characters for 060-071
		// and for the mod 11 digit at 073, while 038-049 get it whole.
		if (isLayoutCaixaSicob()) {
			String numeroConvenio = beneficiario.getNumeroConvenio();
			if (!UtilBoleto.stringNullOrEmpty(numeroConvenio) && numeroConvenio.length() > 8) 
				numeroConvenio = numeroConvenio.substring(numeroConvenio.length()-8);
			
			/*001 a 003*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			/*004 a 007*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
			/*008 a 008*/header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
			/*009 a 009*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
			/*010 a 011*/header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
			/*012 a 013*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
			/*014 a 016*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			/*017 a 017*/header.addBrancos(1);
			/*018 a 018*/header.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.isCnpj(beneficiario.getCnpjSomenteNumeros()) ? 2 : 1, 1);
			/*019 a 033*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 15);
			/*034 a 037*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 4);
			/*038 a 049*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 12);
			/*050 a 053*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 4);
			/*054 a 058*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
			/*059 a 059*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
			/*060 a 071*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), numeroConvenio, 12);
			/*072 a 072*/header.add(XorStringDecoderB.decryptWithFixedKey(""),beneficiario.getDigitoNumeroConvenio(), 1);
			/*073 a 073*/header.add(XorStringDecoderB.decryptWithFixedKey(""), getGeradorDeDigito().geraDigitoMod11(new StringBuilder().insert(0, UtilBoleto.zeroesq(beneficiario.getAgencia(), getTamanhoAgencia())).append(UtilBoleto.zeroesq(numeroConvenio, 8)).toString(), 0), 1);
			/*074 a 103*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
			/*104 a 143*/header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
			/*144 a 183*/header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
			/*184 a 191*/header.add(XorStringDecoderB.decryptWithFixedKey(""), numeroSequenciaArquivo, 8);
			/*192 a 199*/header.add(XorStringDecoderB.decryptWithFixedKey(""), dataGeracaoArquivo, TipoData.ddmmaaaa);
			/*200 a 207*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);
			/*208 a 240*/header.addBrancos(33);		

			// The Sicob lote header writes the inscription number in 15 positions (019-033), one
			// more than the 14 used in the file header.
			return header;
		}

		/*001 a 003*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		/*004 a 007*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		/*008 a 008*/header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*009 a 009*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		/*010 a 011*/header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
		/*012 a 013*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		/*014 a 016*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutLote()) ? XorStringDecoderB.decryptWithFixedKey("") : beneficiario.getNumeroVersaoLayoutLote(), 3);
		/*017 a 017*/header.addBrancos(1);
		/*018 a 018*/header.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.isCnpj(beneficiario.getCnpjSomenteNumeros()) ? 2 : 1, 1);
		/*019 a 033*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 15);
		/*034 a 040*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getNumeroConvenioValidadoCnab240(beneficiario), 7);
		/*041 a 053*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13);
		/*054 a 058*/header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
		/*059 a 059*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
		/*060 a 065*/if (beneficiario.getNumeroConvenio().length() <= 6) {
			// A convenio of at most 6 characters fills 060-065 with the CNAB240 convenio text
			// passed through Util.substringSePossivel with 6. Longer ones get a fixed text in that
			// field instead.
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), Util.substringSePossivel(this.getNumeroConvenioValidadoCnab240(beneficiario), 6), 6);
		} else {
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
		}
		/*066 a 072*/header.add(XorStringDecoderB.decryptWithFixedKey(""),0, 7);
		/*073 a 073*/header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
		/*074 a 103*/header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
		/*104 a 143*/header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
		/*144 a 183*/header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
		/*184 a 191*/header.add(XorStringDecoderB.decryptWithFixedKey(""), numeroSequenciaArquivo, 8);
		/*192 a 199*/header.add(XorStringDecoderB.decryptWithFixedKey(""), dataGeracaoArquivo, TipoData.ddmmaaaa);
		/*200 a 207*/header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);
		/*208 a 240*/header.addBrancos(33);

		return header;
	}

	/**
	 * Metodo que gera o Segmento P.
	 * 
	 * @param beneficiario
	 *            Beneficiario da remessa.
	 * @param boleto
	 *            Boleto utilizado para compor o segmento.
	 * @param numeroRegistro
	 *            Numero sequencial do registro no lote.
	 * @return Registro - Segmento P.
	 * @throws UnicoMensagemUsuarioException
	 */
	private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
		// bloco is set only in the non-Sicob branch, where it fills the two positions 041-042
		// before the 15-digit nosso numero.
		String bloco;
		
		// Segment P carries the title itself: identification, due date, value, especie, interest,
		// discount and instruction. Its record number comes from geraRemessa.
		Registro segmentoP = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

		/*001 a 003*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		/*004 a 007*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		/*008 a 008*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*009 a 013*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 5);
		/*014 a 014*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*015 a 015*/segmentoP.addBrancos(1);
		/*016 a 017*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
		/*018 a 022*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
		/*023 a 023*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
		// The Sicob variant uses the convenio truncated to 8 characters and writes the nosso
		// numero in 047-057 only when the beneficiario issues the slips itself; otherwise that
		// field is filled from an empty value.
		if (isLayoutCaixaSicob()) {
			String numeroConvenio = beneficiario.getNumeroConvenio();
			if (!UtilBoleto.stringNullOrEmpty(numeroConvenio) && numeroConvenio.length() > 8) 
				numeroConvenio = numeroConvenio.substring(numeroConvenio.length()-8);
			
			/*024 a 035*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), numeroConvenio, 12);
			/*036 a 036*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoNumeroConvenio(), 1);
			/*037 a 037*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), getGeradorDeDigito().geraDigitoMod11(new StringBuilder().insert(0, UtilBoleto.zeroesq(beneficiario.getAgencia(), getTamanhoAgencia())).append(UtilBoleto.zeroesq(numeroConvenio, 8)).toString(), 0), 1);
			/*038 a 046*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 9);
			/*047 a 057*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelEmissao() ? this.getNossoNumeroFormatado(boleto) : "", 11);
		} else {
			/*024 a 030*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getNumeroConvenioValidadoCnab240(beneficiario), 7);
			/*031 a 037*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""),0, 7);
			/*038 a 039*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""),0, 2);
			/*040 a 040*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
			// Outside Sicob, a fixed two-character block at 041-042 is written only when the
			// beneficiario issues the slips, and the nosso numero always follows in 15 digits.
			bloco = beneficiario.isResponsavelEmissao() ? XorStringDecoderB.decryptWithFixedKey("") : "";
			/*041 a 042*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), bloco, 2);
			/*043 a 057*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getNossoNumeroFormatado(boleto), 15);
		}
		/*058 a 058*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCarteira().getCodigo(), 1);
		/*059 a 059*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCarteira().isCobrancaRegistrada() ? "" : "", 1);		
		/*060 a 060*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*061 a 061*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelEmissao() ? "" : "", 1);
		if (isLayoutCaixaSicob()) {
			/*062 a 062*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
			/*063 a 073*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 11, false);
			/*074 a 077*/segmentoP.addBrancos(4);
		} else {
			/*062 a 062*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
			/*063 a 073*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 11, false);
			/*074 a 077*/segmentoP.addBrancos(4);
		}
		/*078 a 085*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
		/*086 a 100*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), this.getValorBoletoRemessa(boleto), 13, 2);
		/*101 a 105*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		/*106 a 106*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*107 a 108*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2);		
		/*109 a 109*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? getSiglaAceite(boleto) : "", 1);
		/*110 a 117*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);		

		// Interest code 1 writes the interest date and the daily value. Without interest the code
		// is 3 and the date and value fields are filled with zeros of their exact widths (8 and
		// 15).
		if (boleto.temJuros()) {
			/*118 a 118*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
			/*119 a 126*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataJurosMora(), TipoData.ddmmaaaa);
			/*127 a 141*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 13, 2);
		} else {
			/*118 a 118*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
			/*119 a 126*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
			/*127 a 141*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		}
		// The discount fields follow the same pattern as interest, with code 1 and real values, or
		// code 0 and zeros of the same widths.
		if (boleto.temDesconto()) {
			/*142 a 142*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
			/*143 a 150*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
			/*151 a 165*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 13, 2);
		} else {
			/*142 a 142*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
			/*143 a 150*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
			/*151 a 165*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		}
		/*166 a 180*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		/*181 a 195*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 13, 2);
		/*196 a 206*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 11, false);
		/*207 a 220*/segmentoP.addBrancos(14);
		
		// The instruction code is looked up from the boleto's codified instruction and its
		// InstrucaoCobranca through codigoInstrucaoCobranca, which draws on the registrations made
		// in populaDiferencasEntreArquivoRemessaEBoleto.
		String codigoInstrucaoCobranca = this.codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca());
		/*221 a 221*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), codigoInstrucaoCobranca, 1);
		
		// The days go in different places depending on whether a code was found. With a non-empty
		// code, 222-223 are zeroed and the days go to 225-227 in three digits. With an empty code,
		// the days go to 222-223 in two digits and 225-227 get a fixed value.
		if (!codigoInstrucaoCobranca.equals("")) {
			/*222 a 223*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 2);
			/*224 a 224*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
			/*225 a 227*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 3);
		} else {
			/*222 a 223*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2);
			/*224 a 224*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
			/*225 a 227*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);		
		}
        /*228 a 229*/segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(boleto.getMoeda()), 2);
		/*230 a 239*/segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 10);
		/*240 a 240*/segmentoP.addBrancos(1);
		
		// Currency at 228-229 comes from codigoMoeda, which depends on the registration for
		// Moeda.REAL made earlier for this layout.
		return segmentoP;
	}

	/**
	 * Metodo que gera o Segmento Q.
	 * 
	 * @param boleto
	 *            Boleto utilizado para compor o segmento.
	 * @return Registro - Segmento Q.
	 * @throws UnicoMensagemUsuarioException
	 */
	private Registro getSegmentoQ(Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
		// Segment Q carries the payer and optional guarantor. The inscription type is 2 for a
		// legal entity and 1 otherwise.
		Registro segmentoQ = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		/*001 a 003*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		/*004 a 007*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		/*008 a 008*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*009 a 013*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 5);
		/*014 a 014*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*015 a 015*/segmentoQ.addBrancos(1);
		/*016 a 017*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
		/*018 a 018*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
		/*019 a 033*/segmentoQ.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
		/*034 a 073*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
		/*074 a 113*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
		/*114 a 128*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 15);
		/*129 a 136*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
		/*137 a 151*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);
		/*152 a 153*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);
		// With no SacadorAvalista the type is 0 and the number and name fields receive empty
		// values, so a missing guarantor is never dereferenced.
		SacadorAvalista sacadorAvalista = boleto.getSacadorAvalista();
		/*154 a 154*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), sacadorAvalista == null ? 0 : (sacadorAvalista.isPessoaJuridica() ? 2 : 1), 1);
		/*155 a 169*/segmentoQ.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), sacadorAvalista != null ? sacadorAvalista.getCpfCnpjSomenteNumeros() : "", 15);
		/*170 a 209*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), sacadorAvalista != null ? sacadorAvalista.getNome() : "", 40);
		/*210 a 212*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		/*213 a 232*/segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 20);
		/*233 a 240*/segmentoQ.addBrancos(8);
	
		return segmentoQ;
	}
	/**
	 * Metodo que gera o Segmento R.
	 * 
	 * @param boleto
	 *            Boleto utilizado para compor o segmento.
	 * @param numeroRegistro
	 *            Numero sequencial do registro no lote.
	 * @return Registro - Segmento R.
	 * @throws UnicoMensagemUsuarioException
	 */
	private Registro getSegmentoR(Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
		// Segment R always writes zeros for the two extra discounts and fine code 1 with
		// getDataMulta and getValorMulta, whether or not the boleto has a fine. The payer's e-mail
		// fills 180-229.
		Registro segmentoR = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		/*001 a 003*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		/*004 a 007*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		/*008 a 008*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*009 a 013*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 5);
		/*014 a 014*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		/*015 a 015*/segmentoR.addBrancos(1);
		/*016 a 017*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
		/*018 a 018*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""),0, 1);	
		/*019 a 026*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
		/*027 a 041*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		/*042 a 042*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);	
		/*043 a 050*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
		/*051 a 065*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		/*066 a 066*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);	
		/*067 a 074*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataMulta(), TipoData.ddmmaaaa);
		/*075 a 089*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorMulta(), 13, 2);
		/*090 a 099*/segmentoR.addBrancos(10);
		/*100 a 139*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
		/*140 a 179*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
		/*180 a 229*/segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEmail(), 50, false);
		/*230 a 240*/segmentoR.addBrancos(11);

		return segmentoR;
	}
	
	private Registro getSegmentoS(Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
		// Segment S has two layouts. When instructions are printed on the front or back, it writes
		// a print marker ("2" for FRENTE, "1" for VERSO), fixed codes and 140 positions of text,
		// then returns.
		Registro segmentoS = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		/*001 a 003*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		/*004 a 007*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		/*008 a 008*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*009 a 013*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 5);
		/*014 a 014*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*015 a 015*/segmentoS.addBrancos(1);
		/*016 a 017*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
		if(boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) || boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)){
			/*018 a 018*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "2" : "1" , 1);
			/*019 a 020*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
			/*021 a 160*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 140);
			/*161 a 162*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
			/*163 a 240*/segmentoS.addBrancos(78);
			// Stopping here keeps the free-text instruction layout below from also being written
			// into the same 240 positions.
			return segmentoS;
		}
		/*018 a 018*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*019 a 058*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0).toUpperCase() : "", 40, false);
		/*059 a 098*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1).toUpperCase() : "", 40, false);
		/*099 a 138*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2).toUpperCase() : "", 40, false);
		/*139 a 178*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3).toUpperCase() : "", 40, false);
		/*179 a 218*/segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 5 ? boleto.getInstrucoes().get(4).toUpperCase() : "", 40, false);
		/*219 a 240*/segmentoS.addBrancos(22);
		// Otherwise the first five instructions are uppercased, 40 positions each; missing ones
		// become empty fields and any beyond the fifth are dropped.
		return segmentoS;
	}

	private Registro getSegmentoY(Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
		// Segment Y places the beneficiario's Pix key in positions 082-158. processaRetorno reads
		// the same span, start 82 and length 77, from a returned Y line as the QR code URL.
		Registro segmentoY = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		/*001 a 003*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		/*004 a 007*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		/*008 a 008*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*009 a 013*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 5);
		/*014 a 014*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		/*015 a 015*/segmentoY.addBrancos(1);
		/*016 a 017*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
		/*018 a 019*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""), 2);
		/*020 a 069*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 50);
		/*070 a 071*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
		/*072 a 080*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 9);
		/*081 a 081*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*082 a 158*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getBeneficiario().getChavePix(), 77, false);
		/*159 a 193*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 35);
		/*194 a 240*/segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 47);
		return segmentoY;
	}

	/**
	 * Cria o Detalhe para arquivo CNAB400
	 * 
	 * @return Registro
	 * @throws UnicoMensagemUsuarioException
	 * 
	 */
	private Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
		// The CNAB400 detail puts the record number at 395-400, the value geraRemessa passes,
		// which starts at 2. The nosso numero at 059-073 is the raw boleto value, not
		// getNossoNumeroFormatado.
		Registro detalhe = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);

		/*001 a 001*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
		/*002 a 003*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 2);
		/*004 a 017*/detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);
		/*018 a 020*/detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 3);
		/*021 a 027*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), this.getNumeroConvenioValidadoCnab400(beneficiario, false), 7);
		/*028 a 028*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelEmissao() ? "" : "", 1);
		/*029 a 029*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelDistribuicao() ? 00 : 02, 1);
		/*030 a 031*/detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
		/*032 a 056*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25);
		/*057 a 058*/detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCarteira().getVariacao(), 2);
		/*059 a 073*/detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNossoNumero(), 15);
		/*074 a 075*/detalhe.addBrancos(2);
		/*076 a 076*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
		/*077 a 077*/detalhe.addBrancos(1);

		// Without interest the 6-position date field is zero-filled, while the daily interest
		// value at 161-173 is written in either case.
		if (boleto.temJuros()) {
			/*078 a 083*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataJurosMora(), TipoData.ddmmaa);
		}
		else{
			/*078 a 083*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		}
		
		if (boleto.temDesconto()) {
			/*084 a 084*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		} else {
			/*084 a 084*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""),"", 1);
		}
		/*085 a 106*/detalhe.addBrancos(22);
		/*107 a 108*/detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCarteira().getCodigo(), 2);
		/*109 a 110*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
		/*111 a 120*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getNumeroDocumentoParaArquivoRemessa(boleto), 10, false);
		/*121 a 126*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaa);
		/*127 a 139*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 11, 2);
		/*140 a 142*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 104, 3);
		/*143 a 147*/detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 5);
		/*148 a 149*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
		// O aceite e obtido via parametro.
		/*150 a 150*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? getSiglaAceite(boleto) : "", 1);		
		/*151 a 156*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaa);		
		/*157 a 158*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getInstrucaoCobranca1ParaArquivoRemessa(boleto), 2);
		/*159 a 160*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getInstrucaoCobranca2ParaArquivoRemessa(boleto), 2);
		/*161 a 173*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 11, 2);
		
		// Without a discount, the date becomes an empty numeric field and the value 13 zeros,
		// matching the 11 plus 2 widths used when a discount exists.
		if (boleto.temDesconto()) {
			/*174 a 179*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaa);
			/*180 a 192*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 11, 2);
		} else {
			/*174 a 179*/detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 6);
			/*180 a 192*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""),0, 13);
		}
		/*193 a 205*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13);
		/*206 a 218*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 11, 2);
		/*219 a 220*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? "02" : "01", 2);
		/*221 a 234*/detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);		
		/*235 a 274*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
		/*275 a 314*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
		/*315 a 326*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 12);
		/*327 a 334*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
		/*335 a 349*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);
		/*350 a 351*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);

		/*352 a 357*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataMulta(true), TipoData.ddmmaa);
		/*358 a 367*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorMulta(), 8, 2);
		/*368 a 389*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.temSacadorAvalista() ? boleto.getSacadorAvalista().getNome() : "", 22);
		/*390 a 391*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		/*392 a 393*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getQuantidadeDiasParaArquivoRemessa(boleto), 2);
		/*394 a 394*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(boleto.getMoeda()), 1);
		/*395 a 400*/detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);

		// The detail ends with the instruction days from getQuantidadeDiasParaArquivoRemessa and
		// the currency code from codigoMoeda.
		return detalhe;
	}

	/**
	 * Trailer de Lote.
	 * 
	 * @param numeroRegistro
	 *            Quantidade de registros no lote.
	 * @param valorTotalRegistros
	 *            Soma dos valores dos boletos da remessa.
	 * @param quantidadeBoletos
	 *            Quantidade de Boletos para a Remessa.
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 * 
	 */
	private Registro getTrailerLote(int numeroRegistro, BigDecimal valorTotalRegistros, Integer quantidadeBoletos)	throws UnicoMensagemUsuarioException {
		// numeroRegistro is the lote's record count as computed by geraRemessa, not a sequence
		// number. The total value is written in 15 integer and 2 decimal positions at 030-046.
		Registro trailerLote = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		/*001 a 003*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		/*004 a 007*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		/*008 a 008*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		/*009 a 017*/trailerLote.addBrancos(9);
		/*018 a 023*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);
		/*024 a 029*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), quantidadeBoletos.intValue(), 6);
		/*030 a 046*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), valorTotalRegistros, 15, 2);
		/*047 a 052*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		/*053 a 069*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		/*070 a 075*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		/*076 a 092*/trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		/*093 a 123*/trailerLote.addBrancos(31);
		/*124 a 240*/trailerLote.addBrancos(117);

		// The counters for the other collection types are fixed zeros, so this trailer describes
		// only the titles of this lote.
		return trailerLote;
	}

	/**
	 * Trailer de Arquivo : Numeros de lote no arquivo e registros no arquivo.
	 * 
	 * @param numeroRegistro
	 *            Quantidade de Registros para a Remessa
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 * 
	 */
	private Registro getTrailerArquivo(LayoutArquivo layoutArquivo, int numeroRegistro) throws UnicoMensagemUsuarioException {

		// The CNAB240 trailer always reports one lote, which matches geraRemessa writing exactly
		// one lote header.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
			Registro trailer = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

			/*001 a 003*/trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			/*004 a 007*/trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
			/*008 a 008*/trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
			/*009 a 017*/trailer.addBrancos(9);
			/*018 a 023*/trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 6);
			/*024 a 029*/trailer.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);
			/*030 a 035*/trailer.addBrancos(6);
			/*036 a 240*/trailer.addBrancos(205);

			return trailer;
		} else {
			// The CNAB400 trailer is type 9, blanks, and the final record number, which is the
			// total line count of the file.
			Registro trailer = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
			/*001 a 001*/trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 9, 1);
			/*002 a 394*/trailer.addBrancos(393);
			/*395 a 400*/trailer.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);

			return trailer;
		}
	}

	@Override
	public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layoutArquivo, Beneficiario beneficiario, ByteArrayInputStream arquivo) throws UnicoMensagemUsuarioException {
		
		// Lista a ser retornada com todas as ocorrencias do arquivo.
		List<OcorrenciaRetorno> ocorrenciasRetorno = new ArrayList<OcorrenciaRetorno>();
		// Transforma o arquivo em uma lista de strings
		List<String> linhasDoArquivo = UtilBoleto.leArquivo(arquivo);
		// The complement bundle is loaded only for CNAB400 and stays null for CNAB240, where
		// getMotivosOcorrenciaCnab240 is used without it.
		ResourceBundle bundleCodigoOcorrencia = null;
		ResourceBundle bundleCodigoMotivo = null;
		ResourceBundle bundleCodigoComplemento = null;

		// UtilBoleto.validaArquivo is given the expected line width (240 or 400) before any
		// parsing, so lines of the wrong layout are rejected up front.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
			bundleCodigoOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			bundleCodigoMotivo = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			UtilBoleto.validaArquivo(linhasDoArquivo, 240, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1, XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			bundleCodigoOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			bundleCodigoMotivo = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			bundleCodigoComplemento = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			UtilBoleto.validaArquivo(linhasDoArquivo, 400, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 77, XorStringDecoderB.decryptWithFixedKey(""));
		}

		String conteudoLinha;
		// Set from the first CNAB240 line and copied into every occurrence; CNAB400 reads it from
		// each detail line instead.
		String codigoBeneficiarioRemessa = null;
		int numeroLinha = 0;
		
		// The loop uses an explicit iterator because a CNAB240 detail consumes two or three lines
		// per pass through next().
		for (Iterator<String> iterator = linhasDoArquivo.iterator(); iterator.hasNext(); ) {
			conteudoLinha = iterator.next();
			
			numeroLinha++;

			// The first line is the file header and supplies the beneficiario code (start 19,
			// length 14). The second is the lote header and is skipped.
			if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
				if (numeroLinha == 1) {
					// Obtem o codigo do beneficiario para remessa de posicoes 19 ate 32
					codigoBeneficiarioRemessa = UtilBoleto.getString(conteudoLinha, 19, 14);
					continue;
				} 
				else if (numeroLinha == 2) {
					continue;
				}

				// Encerra a leitura ao encontrar uma linha que nao e do segmento esperado
				if (!UtilBoleto.getString(conteudoLinha, 14, 1).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
					// The first line that does not carry the expected segment marker ends parsing,
					// so the trailers and anything after them are never read.
					return ocorrenciasRetorno;
				}

				// The first segment line supplies identification, due date, title value, fees and
				// the rejection motives. The nosso numero position and length come from
				// getPosicaoInicialNossoNumeroRetorno and getTamanhoNossoNumeroRetorno with 42 and
				// 15 as defaults.
				OcorrenciaRetorno ocorrenciaRetorno = new OcorrenciaRetorno();
				ocorrenciaRetorno.setAgencia(UtilBoleto.getString(conteudoLinha, 18, 5));
				ocorrenciaRetorno.setBanco(UtilBoleto.getString(conteudoLinha, 1, 3));
				ocorrenciaRetorno.setCarteira(UtilBoleto.getString(conteudoLinha, 58, 1));
				ocorrenciaRetorno.setCodigoBeneficiario(codigoBeneficiarioRemessa);
				ocorrenciaRetorno.setCodigoOcorrencia(UtilBoleto.getString(conteudoLinha, 16, 2));
				ocorrenciaRetorno.setIdentificacaoEmpresa(UtilBoleto.getString(conteudoLinha, 106, 25));
				ocorrenciaRetorno.setDataVencimento(UtilBoleto.getData(conteudoLinha, 74, TipoData.ddmmaaaa));
				ocorrenciaRetorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(bundleCodigoOcorrencia, ocorrenciaRetorno.getCodigoOcorrencia(), bundleCodigoMotivo, UtilBoleto.getString(conteudoLinha, 214, 10)));
				ocorrenciaRetorno.setNomePagador(UtilBoleto.getString(conteudoLinha, 149, 40));
				ocorrenciaRetorno.setNossoNumero(UtilBoleto.getString(conteudoLinha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 42), getTamanhoNossoNumeroRetorno(beneficiario, 15)));
				ocorrenciaRetorno.setNumeroContaCorrente(UtilBoleto.getString(conteudoLinha, 24, 12));
				ocorrenciaRetorno.setNumeroDocumento(UtilBoleto.getString(conteudoLinha, 59, 15));
				ocorrenciaRetorno.setValorDocumento(UtilBoleto.getValor(conteudoLinha, 82, 13, 2));
				ocorrenciaRetorno.setValorTaxaCobranca(UtilBoleto.getValor(conteudoLinha, 199, 13, 2));
				
				// Obtem o valor do codigo de ocorrencia
				int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(conteudoLinha, 16, 2));
				
				// Obtem o valor do titulo
				BigDecimal valorTitulo = ocorrenciaRetorno.getValorDocumento();
				
				// Obtemos a proxima linha do arquivo.
				conteudoLinha = iterator.next();
				
				//se o codigo de ocorrência for 9 entao já obtemos o valor de valorTitulo
				BigDecimal valorPago = BigDecimal.ZERO; 
				// By now the second segment line has been read with iterator.next(), so a first
				// segment at the end of the file throws NoSuchElementException. Code 9 takes the
				// title value as paid, codes 6 to 8 read the paid value from the second line, and
				// any other code keeps zero. For example, "07" reads start 78, "09" copies the
				// title value and "02" pays nothing.
				if(codigoOcorrencia == 9) {
					valorPago = valorTitulo;
				} 
				// Se o codigo de ocorrencia for de 06 a 08, entao obtemos o valor pago
				else if (codigoOcorrencia >= 6 && codigoOcorrencia < 9) {
					valorPago = UtilBoleto.getValor(conteudoLinha, 78, 13, 2);
				}
				
				// All remaining dates and amounts come from the second segment line, not the
				// first.
				ocorrenciaRetorno.setDataOcorrencia(UtilBoleto.getData(conteudoLinha, 138, TipoData.ddmmaaaa));
				ocorrenciaRetorno.setDataCredito(UtilBoleto.getData(conteudoLinha, 146, TipoData.ddmmaaaa));
				ocorrenciaRetorno.setValorDesconto(UtilBoleto.getValor(conteudoLinha, 33, 13, 2)); 
				ocorrenciaRetorno.setValorAbatimento(UtilBoleto.getValor(conteudoLinha, 48, 13, 2));
				ocorrenciaRetorno.setValorIOF(UtilBoleto.getValor(conteudoLinha, 63, 13, 2));
				ocorrenciaRetorno.setValorJurosPago(UtilBoleto.getValor(conteudoLinha, 18, 13, 2));
				// The multa is not read from a CNAB240 return; it is always zero here.
				ocorrenciaRetorno.setValorMultaPaga(BigDecimal.ZERO); 
				ocorrenciaRetorno.setValorOutrasDespesas(UtilBoleto.getValor(conteudoLinha, 108, 13, 2));
				ocorrenciaRetorno.setValorOutrosAcrescimos(UtilBoleto.getValor(conteudoLinha, 123, 13, 2));				
				ocorrenciaRetorno.setValorPago(valorPago);
				// An occurrence counts as a payment only when the paid value is above zero, so
				// codes outside 6 to 9 never mark payment.
				ocorrenciaRetorno.setPagamento(ocorrenciaRetorno.getValorPago().compareTo(BigDecimal.ZERO) > 0);
				// isPossuiSegmentoYRetornoCnab240 is given the entry at index numeroLinha of
				// linhasDoArquivo. When it reports a Y segment, one more line is consumed and
				// counted, and the span where getSegmentoY writes the Pix key becomes the QR code
				// URL.
				if(isPossuiSegmentoYRetornoCnab240(linhasDoArquivo.get(numeroLinha))){
					conteudoLinha = iterator.next();
					numeroLinha++;
					ocorrenciaRetorno.setUrlQrCode(UtilBoleto.getString(conteudoLinha, 82, 77));
				}
				ocorrenciasRetorno.add(ocorrenciaRetorno);
			} 
			else {
				// Only lines starting with "7" are details; header, trailer and any other lines
				// are skipped without error.
				if (conteudoLinha.startsWith("7")) {
					// Obtem o valor do codigo de ocorrencia
					int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(conteudoLinha, 109, 2));
					
					// Paid value is read from 254 only for codes 6 to 9, 21, 22 and 35. For
					// example, "21" reads it and "10" leaves zero.
					BigDecimal valorPago = BigDecimal.ZERO; 			
					// Para as ocorrencias de 06 a 09, 21, 22 e 35 obtemos o valor pago
					if ((codigoOcorrencia >= 6 && codigoOcorrencia <= 9) || codigoOcorrencia == 21 || codigoOcorrencia == 22 || codigoOcorrencia == 35) {
						valorPago = UtilBoleto.getValor(conteudoLinha, 254, 11, 2);
					}
					
					// Each CNAB400 detail carries its own beneficiario code (start 4, length 14),
					// and the rejection and complement codes come from starts 80 and 189.
					OcorrenciaRetorno ocorrenciaRetorno = new OcorrenciaRetorno();
					ocorrenciaRetorno.setAgencia(UtilBoleto.getString(conteudoLinha, 18, 4));
					ocorrenciaRetorno.setBanco(UtilBoleto.getString(conteudoLinha, 166, 3));
					ocorrenciaRetorno.setCarteira(UtilBoleto.getString(conteudoLinha, 107, 2));
					ocorrenciaRetorno.setCodigoBeneficiario(UtilBoleto.getString(conteudoLinha, 4, 14));
					ocorrenciaRetorno.setCodigoOcorrencia(UtilBoleto.getString(conteudoLinha, 109, 2));
					ocorrenciaRetorno.setDataCredito(UtilBoleto.getData(conteudoLinha, 294, TipoData.ddmmaa));
					ocorrenciaRetorno.setDataOcorrencia(UtilBoleto.getData(conteudoLinha, 111, TipoData.ddmmaa));
					ocorrenciaRetorno.setDataVencimento(UtilBoleto.getData(conteudoLinha, 147, TipoData.ddmmaa));
					ocorrenciaRetorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(bundleCodigoOcorrencia, UtilBoleto.getString(conteudoLinha, 109, 2), bundleCodigoMotivo, UtilBoleto.getString(conteudoLinha, 80, 3), bundleCodigoComplemento, UtilBoleto.getString(conteudoLinha, 189, 3)));
					ocorrenciaRetorno.setNomePagador(UtilBoleto.getString(conteudoLinha, 325, 30));					
					ocorrenciaRetorno.setNossoNumero(UtilBoleto.getString(conteudoLinha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 59), getTamanhoNossoNumeroRetorno(beneficiario, 15)));
					ocorrenciaRetorno.setNumeroDocumento(UtilBoleto.getString(conteudoLinha, 117, 10));
					ocorrenciaRetorno.setValorAbatimento(UtilBoleto.getValor(conteudoLinha, 228, 11, 2));
					ocorrenciaRetorno.setValorDesconto(UtilBoleto.getValor(conteudoLinha, 241, 11, 2)); 	
					ocorrenciaRetorno.setValorDocumento(UtilBoleto.getValor(conteudoLinha, 153, 11, 2));
					ocorrenciaRetorno.setValorIOF(UtilBoleto.getValor(conteudoLinha, 215, 11, 2));
					ocorrenciaRetorno.setValorMultaPaga(UtilBoleto.getValor(conteudoLinha, 280, 11, 2));
					ocorrenciaRetorno.setValorJurosPago(UtilBoleto.getValor(conteudoLinha, 267, 11, 2));
					// CNAB400 returns carry no other-expense or other-addition values here; both
					// are set to zero.
					ocorrenciaRetorno.setValorOutrasDespesas(BigDecimal.ZERO);
					ocorrenciaRetorno.setValorOutrosAcrescimos(BigDecimal.ZERO);
					ocorrenciaRetorno.setValorPago(valorPago);
					ocorrenciaRetorno.setValorTaxaCobranca(UtilBoleto.getValor(conteudoLinha, 176, 11, 2));
					ocorrenciaRetorno.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);
					ocorrenciasRetorno.add(ocorrenciaRetorno);
				}
			}
		}

		return ocorrenciasRetorno;
	}
	
	@Override
	public String getMotivosOcorrenciaCnab400(ResourceBundle bundleCodigoOcorrencia, String codigoOcorrencia, ResourceBundle bundleMotivoRejeicao, String motivoRejeicao, ResourceBundle bundleMotivoBaixa, String motivoBaixa) {
		
		// The result always starts with the raw occurrence code. Each description is appended only
		// when its key exists in the bundle, so unknown codes yield just the code.
		// ResourceBundle.containsKey throws NullPointerException on a null key.
		StringBuilder motivosOcorrencia = new StringBuilder();
		// Codigo da ocorrencia
		motivosOcorrencia.append(codigoOcorrencia);
		
		// Verifica se existe o codigo da ocorrencia no bundle.
		if (bundleCodigoOcorrencia.containsKey(codigoOcorrencia))
			motivosOcorrencia.append(XorStringDecoderB.decryptWithFixedKey("")).append(bundleCodigoOcorrencia.getString(codigoOcorrencia)).append(XorStringDecoderB.decryptWithFixedKey(""));
		
		// Verifica se existe o codigo do motivo/rejeicao no bundle de motivos do retorno.
		if (bundleMotivoRejeicao.containsKey(motivoRejeicao))
			motivosOcorrencia.append(XorStringDecoderB.decryptWithFixedKey("")).append(bundleMotivoRejeicao.getString(motivoRejeicao));
		
		// The third bundle may be null, as for CNAB240, and is then skipped.
		if(bundleMotivoBaixa != null && bundleMotivoBaixa.containsKey(motivoBaixa))
			motivosOcorrencia.append(XorStringDecoderB.decryptWithFixedKey("")).append(bundleMotivoBaixa.getString(motivoBaixa));
		
		return motivosOcorrencia.toString();
	}
	
	/**
	 * Package-private so a subclass in the same package can change the document number used in the
	 * CNAB400 detail at 111-120.
	 */
	String getNumeroDocumentoParaArquivoRemessa(Boleto boleto) {
		return boleto.getNumeroDoDocumento();
	}
	
	/**
	 * Instruction days go to the CNAB400 detail only when the boleto has a collection instruction;
	 * otherwise 0 is written.
	 */
	int getQuantidadeDiasParaArquivoRemessa(Boleto boleto) {
		return boleto.temInstrucaoCobranca() ? boleto.getDiasInstrucaoCobranca() : 0;
	}

	@Override
	public String[] getLocalPagamentoDefault() {
		return new String[]{XorStringDecoderB.decryptWithFixedKey("")};
	}

	/**
	 * An empty array, not null, so callers can iterate without a check.
	 */
	@Override
	public String[] getInstrucaoDefault() {
		return new String[0];
	}

	/**
	 * The 4-digit agency width drives getAgenciaFormatadoCodBarras and the agency part of the
	 * Sicob mod 11 inputs.
	 */
	@Override
	public int getTamanhoAgencia() {
		return 4;
	}

	@Override
	public int getTamanhoConta() {
		return 6;
	}

	@Override
	public int getTamanhoCarteira() {
		return 3;
	}
	
	@Override
	public int getTamanhoVariacao() {
		return 2;
	}
	
	/**
	 * 7 matches the non-Sicob convenio fields and free-field part; 11 matches the Sicob free
	 * field's convenio.
	 */
	@Override
	public int getTamanhoConvenio() {
		return (isLayoutCaixaSicob() ? 11 : 7);
	}

	/**
	 * The Sicob free field takes the nosso numero padded to 9, and the other layout pads to 15.
	 * getNossoNumeroFormatado refuses anything longer.
	 */
	@Override
	public int getTamanhoNossoNumero() {
		return (isLayoutCaixaSicob() ? 9 : 15);
	}

	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layoutArquivo) {
		// A null layout returns before anything is cleared, so the registrations from an earlier
		// call stay in effect.
		if (layoutArquivo == null)
			return;
		
		// The clear calls run first, then the registrations for the chosen layout. Movement codes
		// are rebuilt through populaCodigosMovimentoRemessa before the two shared entries below.
		clearEspecieDocumento();
		clearInstrucaoCobranca();
		clearMoeda();
		populaCodigosMovimentoRemessa();
		
		// Entry and write-off use "01" and "02" in both layouts; the other movement codes depend
		// on the layout.
		putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, "01");
		putCodigoMovimento(CodigoMovimentoRemessa.PEDIDO_BAIXA, "02");

		// CNAB240 registers every especie listed, including CH as "01", DM as "02", NCR as "09",
		// NP as "12" and CPR as "26".
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
			putMoeda(Moeda.REAL, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.CH, "01");
			putEspecieDocumento(EspecieDocumento.DM, "02");
			putEspecieDocumento(EspecieDocumento.DMI, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.DSI, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.DR, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NCC, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NCE, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NCI, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NCR, "09");
			putEspecieDocumento(EspecieDocumento.NP, "12");
			putEspecieDocumento(EspecieDocumento.NPR, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.TM, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.TS, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.FAT, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.ND, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.AP, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.ME, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.PC, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NF, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.DD, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.CPR, "26");
			putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decryptWithFixedKey(""));

			// CNAB240 instruction codes: "00" no instruction, "06" protest after X calendar days,
			// "12" return, "18" do not protest.
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "00");
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "06");
			putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER, "12");
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "18");

			// Only CNAB240 registers movements for protest and for changes to interest ("19"),
			// fine and discount.
			putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VENCIMENTO, XorStringDecoderB.decryptWithFixedKey(""));
			putCodigoMovimento(CodigoMovimentoRemessa.PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
			putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_JUROS_MORA, "19");
			putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VALOR_PERCENTUAL_MULTA, XorStringDecoderB.decryptWithFixedKey(""));
			putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VALOR_DESCONTO, XorStringDecoderB.decryptWithFixedKey(""));

		} else {
			// CNAB400
			putMoeda(Moeda.REAL, "");
			// CNAB400 registers only six especies, so especies such as CH have no CNAB400
			// registration after a call with this layout.
			putEspecieDocumento(EspecieDocumento.DM, "");
			putEspecieDocumento(EspecieDocumento.NP, "");
			putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decryptWithFixedKey(""));

			// In CNAB400, protest maps to "01", return to "10" and do-not-protest to "00".
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decryptWithFixedKey(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "01");
			putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER, "10");
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "00");

			// CNAB400 adds only the due-date change to the two shared movement codes.
			putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VENCIMENTO, XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Returns null because geraCodigoDeBarrasPara builds the convenio part of the free field
	 * itself and never calls this.
	 */
	@Override
	public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) {
		return null;
	}

	/**
	 * Zero-pads the agency to 4 digits; the Sicob free field uses it between the nosso numero and
	 * the convenio.
	 */
	@Override
	public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return UtilBoleto.zeroesq(beneficiario.getAgencia(), getTamanhoAgencia());
	}

	/**
	 * Returns null; the free field built here contains no account part.
	 */
	@Override
	public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) {
		return null;
	}

	/**
	 * The file name joins a fixed prefix, the beneficiario's account, a fixed text, today's date
	 * formatted by Util.formataDataHora, then the suffix or the remittance number, and a final
	 * fixed text. The remittance number is used only when the suffix is null or empty.
	 */
	@Override
	public String getNomeArquivoRemessa(Beneficiario beneficiario, int numeroRemessa, String sufixoDoArquivoRemessa, int codigoEmpresaMAE, LayoutArquivo layoutArquivo) {
		return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(beneficiario.getContaCorrente()).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decryptWithFixedKey(""))).append(UtilBoleto.stringNullOrEmpty(sufixoDoArquivoRemessa) ? numeroRemessa : sufixoDoArquivoRemessa).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}
	
	
	
	/**
	 * Always the same four fixed demonstrative lines, whatever the boleto.
	 */
	@Override
	public String[] getInformacaoDemonstrativo() {
		return new String[] { XorStringDecoderB.decryptWithFixedKey(""), 
							  XorStringDecoderB.decryptWithFixedKey(""),
							  XorStringDecoderB.decryptWithFixedKey(""),
							  XorStringDecoderB.decryptWithFixedKey("")
		};
	}

	@Override
	public boolean isImprimirEnderecoBeneficiario() {
		return true;
	}
	
	/**
	 * Reads the aceite letter from the account parameters through the parent class and never
	 * returns null, since segment P and the CNAB400 detail write it directly into a 1-position
	 * field.
	 */
	private String getSiglaAceite(Boleto boleto) {
		String siglaAceite = super.getSiglaAceiteParametroContatCorrente(boleto);
		return Util.stringNullOrEmpty(siglaAceite) ? "" : siglaAceite;
	}
}
