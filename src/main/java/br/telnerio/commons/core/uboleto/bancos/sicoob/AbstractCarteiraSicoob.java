/*
 * Builds the bar-code free field, the formatted nosso número with its check digit (DV), and the
 * remittance and return files for a family of boleto wallets in the CNAB240 and CNAB400 layouts.
 * Every nosso número formatter ends in calculaDigitoVerificadorNossoNumero, which takes the
 * agency, the agreement number with its optional digit, and the raw nosso número. geraRemessa
 * first calls populaDiferencasEntreArquivoRemessaEBoleto so that the species, instruction and
 * currency code tables inherited from Carteira fit the chosen layout. It then appends a header,
 * one detail group per boleto and the trailers to an ArquivoRemessa. processaRetorno reads a
 * return file line by line into OcorrenciaRetorno objects, using resource bundles chosen by layout
 * to resolve the occurrence reasons. The fixed widths from the getTamanho methods set the size of
 * each formatted piece.
 */
package br.telnerio.commons.core.uboleto.bancos.sicoob;

import static unnamed.XorStringDecoderB.decode;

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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Subclasses pass their wallet code, variation, description and registration flag straight to
 * Carteira. getCarteiraFormatado and getVariacaoFormatado read the code and variation back through
 * boleto.getCarteira(), not through this instance.
 */
public abstract class AbstractCarteiraSicoob extends Carteira {

	public AbstractCarteiraSicoob(String codigo, String variacao, String descricao, boolean aceitaRegistro) {
		super(codigo, variacao, descricao, aceitaRegistro);
	}

	/**
	 * Concatenates the free field in a fixed order: wallet (1 place), formatted agency, variation
	 * (2), agreement plus digit sized to 7, the 8-place nosso número with DV, and the installment
	 * sized to 3. GeradorDeCodigoDeBarras then builds the bar code from this field and the boleto.
	 * Any formatter exception propagates unchanged.
	 */
	@Override
	public String geraCodigoDeBarrasPara(final Boleto boleto) throws UnicoMensagemUsuarioException {

		final Beneficiario beneficiario = boleto.getBeneficiario();

		final StringBuilder campoLivre = new StringBuilder();

		campoLivre.append(getCarteiraFormatado(boleto));
		campoLivre.append(beneficiario.getAgenciaFormatado());
		campoLivre.append(getVariacaoFormatado(boleto));

		// The agreement digit is appended only when it is non-empty. For example, agreement 12345
		// with digit 6 gives 123456, and a null or empty digit leaves 12345; zeroesq then sizes
		// the value to getTamanhoConvenio (7).
		campoLivre.append(UtilBoleto
				.zeroesq(beneficiario.getNumeroConvenio() + (!UtilBoleto.stringNullOrEmpty(beneficiario.getDigitoNumeroConvenio()) ? beneficiario.getDigitoNumeroConvenio() : "") , getTamanhoConvenio()));
		
		campoLivre.append(getNossoNumeroFormatado(boleto));
		// With the default installment 1, zeroesq sizes the text 1 to 3 places.
		campoLivre.append(UtilBoleto.zeroesq(String.valueOf(getNumeroParcela(boleto)), 3));
		
		return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(campoLivre);
	}
	
	/**
	 * Sizes the account to getTamanhoConta (7) places. When zeroesq throws, its
	 * UnicoMensagemUsuarioException is rewrapped in a new user message that keeps the original as
	 * cause.
	 */
	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(final Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		try {
			return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
		} catch (final UnicoMensagemUsuarioException e) {
			throw new UnicoMensagemUsuarioException(decode(""), decode(""), e);
		}
	}

	@Override
	public String getCarteiraFormatado(final Boleto boleto) throws UnicoMensagemUsuarioException {

		// A non-empty per-boleto wallet description wins and is returned exactly as stored,
		// without truncation or sizing. The wallet code is used only when that description is null
		// or empty.
		if (!Util.stringNullOrEmpty(boleto.getDescricaoCarteiraBoleto())) {
			return boleto.getDescricaoCarteiraBoleto();
		}

		String _carteira = boleto.getCarteira().getCodigo();

		// The code is cut to getTamanhoCarteira (1) before zeroesq, so a code such as 12 becomes 1
		// instead of reaching zeroesq at full length.
		if (_carteira.length() > getTamanhoCarteira()) {
			_carteira = _carteira.substring(0, getTamanhoCarteira());
		}

		return UtilBoleto.zeroesq(_carteira, getTamanhoCarteira());
	}
	
	
	/**
	 * The variation comes from the boleto's own Carteira and is sized by zeroesq to 2 places.
	 */
	@Override
	public String getVariacaoFormatado(final Boleto boleto) throws UnicoMensagemUsuarioException {
		return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), getTamanhoVariacao());
	}

	
	/**
	 * Builds the nosso número written in remittance details. Unlike getNossoNumeroFormatado, it
	 * always recomputes the DV and ignores any digit stored on the boleto. getSegmentoP asks for
	 * the CNAB240 form and getDetalheCnab400 for the CNAB400 form.
	 */
	public String getNossoNumeroBoletoRemessa(Boleto boleto, LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException {
		String _parcela = Util.zeroEsquerda(getNumeroParcela(boleto), 2);
		String _freeNN = boleto.getNossoNumero();
		String _dv = String.valueOf(this.calculaDigitoVerificadorNossoNumero(boleto.getBeneficiario().getAgencia(),
				new StringBuilder().append(boleto.getBeneficiario().getNumeroConvenio())
						.append(!UtilBoleto.stringNullOrEmpty(boleto.getBeneficiario().getDigitoNumeroConvenio()) ? boleto.getBeneficiario().getDigitoNumeroConvenio() : "").toString(),
				_freeNN));

		// CNAB240 form: nosso número plus DV sized to 10, then the 2-place installment,
		// getVariacao() and a fixed suffix. Example: nosso número 123 with DV 4 gives 1234 sized
		// to 10, followed by installment 01; getSegmentoP then writes the whole string with
		// addComoNumero in 15 positions.
		if (LayoutArquivo.CNAB240.equals(layoutArquivo)) {
			String _oNumero = UtilBoleto.zeroesq(new StringBuilder().append(_freeNN).append(_dv).toString(), 10);
			return _oNumero + _parcela + getVariacao() + decode("");
		}
		
		// Every layout other than CNAB240 takes this form: nosso número plus DV sized to 12, which
		// fills the 12-position field in getDetalheCnab400.
		return UtilBoleto.zeroesq(new StringBuilder().append(_freeNN).append(_dv).toString(), 12);
	}
	
	/**
	 * Used for the bar code and the visible nosso número. A digit already stored on the boleto
	 * takes precedence, and the DV is computed only when that digit is null or empty.
	 */
	@Override
	public String getNossoNumeroFormatado(final Boleto boleto) throws UnicoMensagemUsuarioException {
		final String _freeNN = boleto.getNossoNumero();
		String _dv = boleto.getDigitoNossoNumero();

		// A bare nosso número longer than getTamanhoNossoNumero (8) is rejected with a user
		// message before it reaches zeroesq.
		if (boleto.getNossoNumero().length() > getTamanhoNossoNumero()) {
			throw new UnicoMensagemUsuarioException(decode(""), decode(""));
		}

		
		if (_dv == null || _dv.isEmpty()) {
			_dv = String.valueOf(calculaDigitoVerificadorNossoNumero(boleto.getBeneficiario().getAgencia(),
					new StringBuilder().append(boleto.getBeneficiario().getNumeroConvenio())
							.append(!UtilBoleto.stringNullOrEmpty(boleto.getBeneficiario().getDigitoNumeroConvenio()) ? boleto.getBeneficiario().getDigitoNumeroConvenio() : "").toString(),
					_freeNN));
		}

		// The result is the nosso número followed by its DV, sized to 8. When the DV is one
		// character it sits in the last position, and getNossoNumeroVisivelBoleto relies on that.
		return UtilBoleto.zeroesq(new StringBuilder().append(boleto.getNossoNumero()).append(_dv).toString(), getTamanhoNossoNumero());
	}
	
	@Override
	public String getDigitoNossoNumero(final Boleto boleto) throws UnicoMensagemUsuarioException {
		// Always recomputes the DV from the current agency, the agreement (with its digit when
		// present) and the nosso número, ignoring any stored digit. The int result is returned as
		// text, so a DV of 0 comes back as the string 0.
		return String.valueOf(calculaDigitoVerificadorNossoNumero(boleto.getBeneficiario().getAgencia(),
				new StringBuilder().append(boleto.getBeneficiario().getNumeroConvenio())
						.append(!UtilBoleto.stringNullOrEmpty(boleto.getBeneficiario().getDigitoNumeroConvenio()) ? boleto.getBeneficiario().getDigitoNumeroConvenio() : "").toString(),
				boleto.getNossoNumero()));
	}
	
	@Override
	public String getNossoNumeroVisivelBoleto(final Boleto boleto) throws UnicoMensagemUsuarioException {
		final String _noasso = getNossoNumeroFormatado(boleto); // valor com zeros a esquerda; o ultimo digito e o DV

		// Splits the formatted value at getTamanhoNossoNumero() - 1 = 7. The first seven
		// characters and the final DV character are joined with the literal between them as a
		// separator.
		return _noasso.substring(0, getTamanhoNossoNumero() - 1) + "" + _noasso.substring(getTamanhoNossoNumero() - 1);
	}

	// modulo 11 sobre agencia + convenio + nosso numero, com os pesos posicao a posicao
	private int calculaDigitoVerificadorNossoNumero(final String agencia, final String contaCorrente, final String nossoNumero) throws UnicoMensagemUsuarioException {

		// Concatenates the agency sized to 4, the agreement argument sized to 10 and the nosso
		// número sized to 7, giving 21 characters. The argument is named contaCorrente, but every
		// caller in this class passes the agreement plus its optional digit.
		final String parte = UtilBoleto.zeroesq(agencia, 4) + UtilBoleto.zeroesq(contaCorrente, 10) + UtilBoleto.zeroesq(nossoNumero, 7);

		// The weights hold one digit per position, and the loop walks peso's full length. So parte
		// must have at least that many characters, and every character read from either string
		// must be a digit, or Integer.parseInt throws NumberFormatException.
		final String peso = decode("");
		int soma = 0;
		int i, j;

		// i and j advance together: j is incremented and copied back into i, so the loop is a
		// plain position scan from 0 to peso.length() - 1.
		for (i = j = 0; i < peso.length(); j = i) {

			final int _p = Integer.parseInt(parte.substring(i, i + 1));
			final int _w = Integer.parseInt(peso.substring(i, i + 1));

			soma += (_p * _w);

			j++;
			i = j;

		}
		// Remainders 0 and 1 both map to DV 0; any other remainder maps to 11 minus it. Example: a
		// sum of 95 gives 95 % 11 = 7 and DV 4, while a sum of 100 gives remainder 1 and DV 0.
		final int dv = soma % 11;
		if (dv <= 1) {
			return 0;
		} else {
			return 11 - dv;
		}
	}

	
	@Override
	public String getBeneficiarioVisivelBoleto(final Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		// The agreement with its optional digit is sized to getTamanhoConvenio (7). It is then
		// shown as the formatted agency, the first six characters and the last character, with
		// literal separators between the parts.
		final String _c = UtilBoleto.zeroesq(beneficiario.getNumeroConvenio() + (!UtilBoleto.stringNullOrEmpty(beneficiario.getDigitoNumeroConvenio()) ? beneficiario.getDigitoNumeroConvenio() : ""), getTamanhoConvenio())
				; // valor zero a esquerda, com o ultimo digito separado

		final StringBuilder _aux = new StringBuilder();

		_aux.append(beneficiario.getAgenciaFormatado())
				.append("")
				.append(_c.substring(0, _c.length() - 1))
				.append("")
				.append(_c.substring(_c.length() - 1));

		return _aux.toString();
	}

	/**
	 * Only these two layouts are offered. geraRemessa, the header and trailer builders and
	 * processaRetorno test for CNAB240 and handle every other layout the CNAB400 way.
	 */
	@Override
	public LayoutArquivo[] getLayoutsArquivo() {
		return new LayoutArquivo[] { LayoutArquivo.CNAB240, LayoutArquivo.CNAB400 };
	}

	@Override
	public ByteArrayOutputStream geraRemessa(final LayoutArquivo layout, final CodificacaoArquivoRemessa codigoArquivoRem, final Beneficiario beneficiario, final List<Boleto> boletos,
			final int sequencia) throws UnicoMensagemUsuarioException {

		// Clears and refills the code tables for this layout before any record is built, so they
		// are current when the detail records call codigoEspecie, codigoInstrucaoCobranca and
		// codigoMoeda.
		populaDiferencasEntreArquivoRemessaEBoleto(layout);

		// One timestamp is taken and shared by the CNAB240 file header and lot header, so both
		// carry the same moment; the CNAB400 header reads its own date.
		final LocalDateTime _data = DataHoraFactory.getDataHora();

		final ArquivoRemessa remessa = new ArquivoRemessa(codigoArquivoRem);
		remessa.add(getHeaderArquivo(layout, beneficiario, sequencia, _data));

		if (layout.equals(LayoutArquivo.CNAB240)) {
			// CNAB240 only: a single lot wraps all details, opened here and closed by
			// getTrailerLote.
			remessa.add(getHeaderLote(beneficiario, _data, sequencia));
		}

		// Record counter. CNAB400 starts at 1 to count its header, so its first detail gets
		// sequence 2. CNAB240 starts at 0 because the P, Q, R and S segments are numbered within
		// the lot starting from 1.
		int _numeroRegistros = layout.equals(LayoutArquivo.CNAB240) ? 0 : 1;
		BigDecimal _valorTotalRegistros = BigDecimal.ZERO;

		// q counts boletos only, for the lot trailer; _numeroRegistros counts records.
		int q = 0;

		for (final Boleto boleto : boletos) {

			q++;

			// Incremented once per boleto before the segments. For CNAB240 the post-increments
			// below add three more, so each boleto uses four numbers. Trace: the first boleto gets
			// P=1, Q=2, R=3, S=4, and the second gets P=5 through S=8.
			_numeroRegistros += 1;
			// Sums getValorBoletoRemessa over all boletos, the same value each detail writes; only
			// the CNAB240 lot trailer uses this total.
			_valorTotalRegistros = _valorTotalRegistros.add(getValorBoletoRemessa(boleto));

			if (layout.equals(LayoutArquivo.CNAB240)) {
				remessa.add(getSegmentoP(beneficiario, boleto, _numeroRegistros++));
				remessa.add(getSegmentoQ(boleto, _numeroRegistros++));
				remessa.add(getSegmentoR(boleto, _numeroRegistros++));
				// Segment S gets the counter without a post-increment, so the next boleto's += 1
				// moves past it.
				remessa.add(getSegmentoS(boleto, _numeroRegistros));
			} else {
				remessa.add(getDetalheCnab400(beneficiario, boleto, _numeroRegistros));
			}
		}

		if (layout.equals(LayoutArquivo.CNAB240)) {
			// After k boletos the counter is 4k, and adding 2 counts the lot header and lot
			// trailer. An empty list gives 2.
			remessa.add(getTrailerLote((_numeroRegistros + 2), q, _valorTotalRegistros));
		}
		// File trailer count: CNAB240 writes 4k + 4, adding the file header and trailer. For
		// CNAB400 the counter is k + 1 (header plus details), and adding 1 for the trailer gives k
		// + 2. With no boletos these are 4 and 2.
		remessa.add(getTrailerArquivo(layout, _numeroRegistros + (layout.equals(LayoutArquivo.CNAB240) ? 4 : 1)));

		return remessa.getByteArrayOutputStream();
	}

	private Registro getHeaderArquivo(final LayoutArquivo layout, final Beneficiario beneficiario, final int sequencia, final LocalDateTime data) throws UnicoMensagemUsuarioException {

		// CNAB240 file header. Counting each date as its pattern length, the field widths total
		// 240 exactly, so any width change must be balanced elsewhere in the record.
		if (layout.equals(LayoutArquivo.CNAB240)) {

			final Registro registro = new Registro(decode(""), 240);
			registro.add(decode(""), 756, 3);
			registro.add(decode(""), decode(""), 4);
			registro.add(decode(""), 0, 1);
			registro.addBrancos(9);
			// Registrant type is 1 when the CNPJ digits number 11 or fewer, otherwise 2. The lot
			// header applies the same rule.
			registro.add(decode(""), beneficiario.getCnpjSomenteNumeros().length() <= 11 ? 1 : 2, 1);
			registro.addComoNumero(decode(""), beneficiario.getCnpjSomenteNumeros(), 14);
			registro.add(decode(""), beneficiario.getValorParametro(decode("")), 20);
			registro.addComoNumero(decode(""), beneficiario.getAgencia(), 5);
			registro.add(decode(""), beneficiario.getDigitoAgencia(), 1);
			registro.addComoNumero(decode(""), beneficiario.getContaCorrente(), 12);
			registro.add(decode(""), beneficiario.getDigitoContaCorrente(), 1);
			registro.add(decode(""), beneficiario.getValorParametro(decode("")), 1);
			registro.add(decode(""), beneficiario.getNome(), 30);
			registro.add(decode(""), decode(""), 30);
			registro.addBrancos(10);
			registro.add(decode(""), 1, 1);
			registro.add(decode(""), data, TipoData.ddmmaaaa);
			registro.add(decode(""), data, TipoData.hhmmss);
			registro.add(decode(""), sequencia, 6);
			// Falls back to a fixed layout version when the beneficiary has none configured.
			registro.addComoNumero(decode(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutArquivo()) ? decode("") : beneficiario.getNumeroVersaoLayoutArquivo(), 3);
			registro.add(decode(""), decode(""), 5);
			registro.addBrancos(20);
			registro.addBrancos(20);
			registro.addBrancos(29);

			return registro;

		} else {

			// CNAB400 file header, with widths totalling 400. This branch reads
			// DataHoraFactory.getData() itself instead of using the data argument.
			final Registro registro = new Registro(decode(""), 400);

			registro.add(decode(""), 0, 1);
			registro.add(decode(""), 1, 1);
			registro.add(decode(""), decode(""), 7);
			registro.add(decode(""), 1, 2);
			registro.add(decode(""), decode(""), 8, false, false);
			registro.addBrancos(7);
			registro.addComoNumero(decode(""), beneficiario.getAgencia(), 4);
			registro.add(decode(""), beneficiario.getDigitoAgencia(), 1);
			registro.addComoNumero(decode(""), beneficiario.getNumeroConvenio(), 8);
			registro.add(decode(""), beneficiario.getDigitoNumeroConvenio(), 1);
			registro.add(decode(""), beneficiario.getContaCorrente(), 6);
			registro.add(decode(""), beneficiario.getNome(), 30);
			registro.add(decode(""), decode(""), 18);
			registro.add(decode(""), DataHoraFactory.getData(), TipoData.ddmmaa);
			registro.add(decode(""), sequencia, 7);
			registro.addBrancos(287);
			registro.add(decode(""), decode(""), 6);

			return registro;
		}

	}

	private Registro getHeaderLote(final Beneficiario beneficiario, final LocalDateTime data, final int sequencia) throws UnicoMensagemUsuarioException {

		// CNAB240 lot header, with widths totalling 240. The same sequencia written in the file
		// header goes into an 8-place field here, and the lot version falls back to a fixed value
		// when unset.
		final Registro registro = new Registro(decode(""), 240);
		registro.add(decode(""), decode(""), 3);
		registro.add(decode(""), decode(""), 4);
		registro.add(decode(""), "", 1);
		registro.add(decode(""), decode(""), 1);
		registro.add(decode(""), "", 2);
		registro.addBrancos(2);
		registro.add(decode(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutLote()) ? decode("") : beneficiario.getNumeroVersaoLayoutLote(), 3);
		registro.addBrancos(1);
		registro.add(decode(""), beneficiario.getCnpjSomenteNumeros().length() <= 11 ? 1 : 2, 1);
		registro.addComoNumero(decode(""), beneficiario.getCnpjSomenteNumeros(), 15);
		registro.add(decode(""), beneficiario.getValorParametro(decode("")), 20);
		registro.addComoNumero(decode(""), beneficiario.getAgencia(), 5);
		registro.add(decode(""), beneficiario.getDigitoAgencia(), 1);
		registro.addComoNumero(decode(""), beneficiario.getContaCorrente(), 12);
		registro.add(decode(""), beneficiario.getDigitoContaCorrente(), 1);
		registro.add(decode(""), " ", 1);
		registro.add(decode(""), beneficiario.getNome(), 30);
		registro.add(decode(""), "", 40);
		registro.add(decode(""), "", 40);
		registro.add(decode(""), sequencia, 8);
		registro.add(decode(""), data, TipoData.ddmmaaaa);
		registro.add(decode(""), decode(""), 8);
		registro.addBrancos(33);

		return registro;
	}

	private Registro getSegmentoP(final Beneficiario beneficiario, final Boleto boleto, final int sequencia) throws UnicoMensagemUsuarioException {

		// Segment P is the CNAB240 title record, carrying the nosso número, due date, value,
		// interest, discount and instruction. Its widths total 240 on every branch, because each
		// optional group writes 1 + 8 + 15 positions whether or not it applies.
		final Registro registro = new Registro(decode(""), 240);
		registro.add(decode(""), decode(""), 3);
		registro.add(decode(""), decode(""), 4);
		registro.add(decode(""), "", 1);
		registro.add(decode(""), sequencia, 5);
		registro.add(decode(""), "", 1);
		registro.addBrancos(1);
		registro.add(decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		registro.addComoNumero(decode(""), beneficiario.getAgencia(), 5);
		registro.add(decode(""), beneficiario.getDigitoAgencia(), 1);
		registro.addComoNumero(decode(""), beneficiario.getContaCorrente(), 12);
		registro.add(decode(""), beneficiario.getDigitoContaCorrente(), 1);
		registro.add(decode(""), " ", 1);
		// This 15-position field holds the CNAB240 nosso número composed by
		// getNossoNumeroBoletoRemessa.
		registro.addComoNumero(decode(""), getNossoNumeroBoletoRemessa(boleto, LayoutArquivo.CNAB240), 15);
		registro.add(decode(""), "", 5);
		registro.add(decode(""), getCodigo(), 1);
		registro.add(decode(""), "", 1);
		registro.add(decode(""), " ", 1);
		registro.add(decode(""), beneficiario.isResponsavelEmissao() ? "" : "", 1);
		registro.add(decode(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
		registro.add(decode(""), boleto.getNumeroDocumento(), 15, false);
		registro.add(decode(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
		registro.add(decode(""), getValorBoletoRemessa(boleto), 13, 2);
		registro.add(decode(""), decode(""), 5);
		registro.add(decode(""), " ", 1);
		registro.add(decode(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
		registro.add(decode(""), boleto.getAceite() ? "" : "", 1);
		registro.add(decode(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
		if (boleto.temJuros()) {
			registro.add(decode(""), 1, 1);
			// The interest date comes from getDataJurosMora(false) when the beneficiary parameter
			// matches either tested value, ignoring case. Otherwise it comes from the no-argument
			// getDataJurosMora.
			if (beneficiario.getValorParametro(decode("")).equalsIgnoreCase("") || beneficiario.getValorParametro(decode("")).equalsIgnoreCase(decode(""))) {
				registro.add(decode(""), boleto.getDataJurosMora(false), TipoData.ddmmaaaa);
			} else {
				registro.add(decode(""), boleto.getDataJurosMora(), TipoData.ddmmaaaa);
			}
			registro.add(decode(""), boleto.getValorJurosDiario(), 13, 2);

		} else {
			// With no interest, the code, date and value are zero-filled so the record keeps its
			// width.
			registro.add(decode(""), 0, 1);
			registro.add(decode(""), 0, 8);
			registro.add(decode(""), 0, 15);
		}

		if (boleto.temDesconto()) {
			registro.add(decode(""), 1, 1);
			registro.add(decode(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
			registro.add(decode(""), boleto.getValorDesconto(), 13, 2);
		} else {
			registro.add(decode(""), 0, 1);
			registro.add(decode(""), 0, 8);
			registro.add(decode(""), 0, 15);
		}

		registro.add(decode(""), 0, 15);
		// The informed discount from getValorDescontoInformado follows a zero-filled 15-position
		// field.
		registro.add(decode(""), getValorDescontoInformado(boleto), 13, 2);
		registro.add(decode(""), boleto.getIdentificacaoEmpresa(), 25);
		// The instruction code is built from the coded movement instruction and the boleto's
		// instruction, with the day count in the next 2 positions.
		registro.add(decode(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1);
		registro.add(decode(""), boleto.getDiasInstrucaoCobranca(), 2);
		registro.add(decode(""), "", 1);
		registro.add(decode(""), "", 3);
		registro.addComoNumero(decode(""), codigoMoeda(boleto.getMoeda()), 2);
		registro.add(decode(""), decode(""), 10);
		registro.addBrancos(1);

		return registro;
	}

	private Registro getSegmentoQ(final Boleto boleto, final int sequencia) throws UnicoMensagemUsuarioException {

		// Segment Q holds the payer and guarantor data, with widths totalling 240. Registrant type
		// is 2 for a legal-entity payer, otherwise 1.
		final Registro registro = new Registro(decode(""), 240);
		registro.add(decode(""), decode(""), 3);
		registro.add(decode(""), decode(""), 4);
		registro.add(decode(""), "", 1);
		registro.add(decode(""), sequencia, 5);
		registro.add(decode(""), "", 1);
		registro.addBrancos(1);
		registro.add(decode(""), boleto.getCodigoMovimentoRemessa(), 2);

		if (boleto.getPagador().isPessoaJuridica()) {
			registro.add(decode(""), 2, 1);
		} else {
			registro.add(decode(""), 1, 1);
		}

		registro.addComoNumero(decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
		registro.add(decode(""), boleto.getPagador().getNome(), 40);
		registro.add(decode(""), boleto.getPagador().getEndereco(), 40);
		registro.add(decode(""), boleto.getPagador().getBairro(), 15);
		registro.add(decode(""), boleto.getPagador().getCep(), 8);
		registro.add(decode(""), boleto.getPagador().getCidade(), 15);
		registro.add(decode(""), boleto.getPagador().getUf(), 2);
		final SacadorAvalista sacador = boleto.getSacadorAvalista();
		// Without a guarantor the type is 0 and the document and name fields receive empty values,
		// so the record keeps its length.
		registro.add(decode(""), sacador == null ? 0 : (sacador.isPessoaJuridica() ? 2 : 1), 1);
		registro.addComoNumero(decode(""), sacador != null ? sacador.getCpfCnpjSomenteNumeros() : "", 15);
		registro.add(decode(""), sacador != null ? sacador.getNome() : "", 40);
		registro.add(decode(""), 0, 3);
		registro.add(decode(""), "", 20);
		registro.addBrancos(8);

		return registro;
	}

	private Registro getSegmentoR(final Boleto boleto, final int sequencia) throws UnicoMensagemUsuarioException {

		// Segment R has three code/date/value groups of 24 positions each, and widths total 240.
		// The first two groups are always zero-filled. The third carries the fine date and value
		// only when temMulta is true.
		final Registro registro = new Registro(decode(""), 240);
		registro.add(decode(""), decode(""), 3);
		registro.add(decode(""), decode(""), 4);
		registro.add(decode(""), "", 1);
		registro.add(decode(""), sequencia, 5);
		registro.add(decode(""), decode(""), 1);
		registro.addBrancos(1);
		registro.add(decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		registro.add(decode(""), 0, 1);
		registro.add(decode(""), 0, 8);
		registro.add(decode(""), 0, 15);
		registro.add(decode(""), 0, 1);
		registro.add(decode(""), 0, 8);
		registro.add(decode(""), 0, 15);
		if (boleto.temMulta()) {
			registro.add(decode(""), 1, 1);
			registro.add(decode(""), boleto.getDataMulta(), TipoData.ddmmaaaa);
			registro.add(decode(""), boleto.getValorMulta(), 13, 2);
		} else {
			registro.add(decode(""), 0, 1);
			registro.add(decode(""), 0, 8);
			registro.add(decode(""), 0, 15);
		}
		registro.addBrancos(10);
		registro.add(decode(""), "", 40);
		registro.add(decode(""), "", 40);
		registro.addBrancos(20);
		registro.add(decode(""), decode(""), 8);
		registro.add(decode(""), decode(""), 3);
		registro.add(decode(""), decode(""), 5);
		registro.add(decode(""), " ", 1);
		registro.add(decode(""), decode(""), 12);
		registro.add(decode(""), " ", 1);
		registro.add(decode(""), " ", 1);
		registro.add(decode(""), "", 1);
		registro.addBrancos(9);

		return registro;
	}

	private Registro getSegmentoS(final Boleto boleto, final int sequencia) throws UnicoMensagemUsuarioException {

		// Segment S takes one of two shapes depending on where instructions are printed; both
		// total 240.
		final Registro registro = new Registro(decode(""), 240);
		registro.add(decode(""), decode(""), 3);
		registro.add(decode(""), decode(""), 4);
		registro.add(decode(""), "", 1);
		registro.add(decode(""), sequencia, 5);
		registro.add(decode(""), "", 1);
		registro.addBrancos(1);
		registro.add(decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		// instrucoes impressas na frente ou no verso: mensagem livre unica
		if (boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) || boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)) {
			// Front or back printing writes one flag, a 140-position message field and 78 blanks,
			// then returns early.
			registro.add(decode(""), boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : "", 1);
			registro.add(decode(""), decode(""), 2);
			registro.add(decode(""), "", 140);
			registro.add(decode(""), "", 2);
			registro.addBrancos(78);
			return registro;
		}
		// demais casos: ate cinco linhas de instrucao do boleto
		registro.add(decode(""), "", 1);
		// Otherwise the first five instruction lines go in, 40 positions each, and missing lines
		// are left empty. Lines past the fifth are not written.
		registro.add(decode(""), boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0) : "", 40, false);
		registro.add(decode(""), boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1) : "", 40, false);
		registro.add(decode(""), boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2) : "", 40, false);
		registro.add(decode(""), boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3) : "", 40, false);
		registro.add(decode(""), boleto.getInstrucoes().size() >= 5 ? boleto.getInstrucoes().get(4) : "", 40, false);
		registro.addBrancos(22);

		return registro;
	}

	private Registro getDetalheCnab400(final Beneficiario beneficiario, final Boleto boleto, final int sequencia) throws UnicoMensagemUsuarioException {

		// CNAB400 detail record, with widths totalling 400 and sequencia in the last 6 positions.
		// The optional discount writes 6 + 13 positions on both branches.
		final Registro registro = new Registro(decode(""), 400);

		registro.add(decode(""), 1, 1);
		registro.add(decode(""), 2, 2);
		registro.addComoNumero(decode(""), beneficiario.getCnpjSomenteNumeros(), 14);
		registro.addComoNumero(decode(""), beneficiario.getAgencia(), 4);
		registro.add(decode(""), beneficiario.getDigitoAgencia(), 1);
		registro.addComoNumero(decode(""), beneficiario.getContaCorrente(), 8);
		registro.add(decode(""), beneficiario.getDigitoContaCorrente(), 1);
		registro.add(decode(""), decode(""), 6);
		registro.add(decode(""), boleto.getIdentificacaoEmpresa(), 25);
		// The 12-position nosso número with DV, followed by the installment in 2 places.
		registro.add(decode(""), getNossoNumeroBoletoRemessa(boleto, LayoutArquivo.CNAB400), 12);
		registro.add(decode(""), getNumeroParcela(boleto), 2);
		registro.add(decode(""), decode(""), 2);
		registro.addBrancos(3);
		registro.add(decode(""), boleto.temSacadorAvalista() ? "" : "", 1);
		registro.addBrancos(3);
		registro.add(decode(""), decode(""), 3);
		registro.add(decode(""), 0, 1);
		registro.add(decode(""), decode(""), 5);
		registro.add(decode(""), "", 1);
		registro.add(decode(""), "", 6);
		registro.addBrancos(4);
		registro.add(decode(""), beneficiario.isResponsavelEmissao() ? "" : "", 1);
		// The wallet is written as a number in 2 positions, unless a per-boleto description
		// replaces the code in getCarteiraFormatado.
		registro.addComoNumero(decode(""), getCarteiraFormatado(boleto), 2);
		registro.add(decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		registro.add(decode(""), getNumeroDocumentoParaArquivoRemessa(boleto), 10);
		registro.add(decode(""), boleto.getDataVencimento(), TipoData.ddmmaa);
		registro.add(decode(""), getValorBoletoRemessa(boleto), 11, 2);
		registro.add(decode(""), 756, 3);
		registro.add(decode(""), beneficiario.getAgencia(), 4);
		registro.add(decode(""), beneficiario.getDigitoAgencia(), 1);
		registro.add(decode(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
		registro.add(decode(""), boleto.getAceite() ? 1 : 0, 1);
		registro.add(decode(""), boleto.getDataDocumento(), TipoData.ddmmaa);
		registro.add(decode(""), getInstrucaoCobranca1ParaArquivoRemessa(boleto), 2);
		registro.add(decode(""), getInstrucaoCobranca2ParaArquivoRemessa(boleto), 2);
		// Monthly interest and fine percentages are written with 2 integer and 4 decimal places.
		registro.add(decode(""), boleto.getPercentualJurosMensal(), 2, 4);
		registro.add(decode(""), boleto.getPercentualMulta(), 2, 4);
		// Written as 2 when the beneficiary distributes the boleto, otherwise 1.
		registro.add(decode(""), beneficiario.isResponsavelDistribuicao() ? 2 : 1, 1);
		if (boleto.temDesconto()) {
			registro.add(decode(""), boleto.getDataDesconto(), TipoData.ddmmaa);
			registro.add(decode(""), boleto.getValorDesconto(), 11, 2);
		} else {
			registro.add(decode(""), decode(""), 6);
			registro.add(decode(""), 0, 13);
		}
		registro.add(decode(""), codigoMoeda(boleto.getMoeda()), 1);
		registro.add(decode(""), 0, 12);
		registro.add(decode(""), getValorDescontoInformado(boleto), 11, 2);
		registro.add(decode(""), boleto.getPagador().isPessoaJuridica() ? "" : "", 2);
		registro.addComoNumero(decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
		registro.add(decode(""), boleto.getPagador().getNome(), 40);
		registro.add(decode(""), boleto.getPagador().getEndereco(), 37);
		registro.add(decode(""), boleto.getPagador().getBairro(), 15);
		registro.add(decode(""), boleto.getPagador().getCep(), 8);
		registro.add(decode(""), boleto.getPagador().getCidade(), 15);
		registro.add(decode(""), boleto.getPagador().getUf(), 2);
		// The guarantor's name and CPF/CNPJ share one 40-position field, joined by a literal; the
		// field is empty when there is no guarantor.
		registro.add(decode(""), boleto.temSacadorAvalista() ? (boleto.getSacadorAvalista().getNome() + "" + boleto.getSacadorAvalista().getCpfCnpj()) : "", 40);
		registro.add(decode(""), getQuantidadeDiasParaArquivoRemessa(boleto), 2);
		registro.add(decode(""), "", 1);
		registro.add(decode(""), sequencia, 6);

		return registro;
	}

	/**
	 * CNAB240 lot trailer: the records in the lot (4 per boleto plus 2), the boleto count, and the
	 * summed value in 15 + 2 places. The remaining count/value pairs are zero-filled, and widths
	 * total 240.
	 */
	private Registro getTrailerLote(final int totalRegistros, final int totalBoletos, final BigDecimal valorTotal) throws UnicoMensagemUsuarioException {

		final Registro registro = new Registro(decode(""), 240);
		registro.add(decode(""), decode(""), 3);
		registro.add(decode(""), decode(""), 4);
		registro.add(decode(""), "", 1);
		registro.addBrancos(9);
		registro.add(decode(""), totalRegistros, 6);
		registro.add(decode(""), totalBoletos, 6);
		registro.add(decode(""), valorTotal, 15, 2);
		registro.add(decode(""), 0, 6);
		registro.add(decode(""), 0, 17);
		registro.add(decode(""), 0, 6);
		registro.add(decode(""), 0, 17);
		registro.add(decode(""), 0, 6);
		registro.add(decode(""), 0, 17);
		registro.addBrancos(8);
		registro.addBrancos(117);
		return registro;
	}

	private Registro getTrailerArquivo(final LayoutArquivo layout, final int totalRegistros) throws UnicoMensagemUsuarioException {

		// The CNAB240 file trailer states one lot and the record total from geraRemessa. The
		// CNAB400 trailer writes type 9, blanks, and the total in its last 6 positions; both fill
		// their full width.
		if (layout.equals(LayoutArquivo.CNAB240)) {
			final Registro registro = new Registro(decode(""), 240);
			registro.add(decode(""), decode(""), 3);
			registro.add(decode(""), decode(""), 4);
			registro.add(decode(""), decode(""), 1);
			registro.addBrancos(9);
			registro.add(decode(""), 1, 6);
			registro.add(decode(""), totalRegistros, 6);
			registro.add(decode(""), 0, 6);
			registro.addBrancos(205);
			return registro;

		} else {
			final Registro registro = new Registro(decode(""), 400);
			registro.add(decode(""), 9, 1);
			registro.addBrancos(393);
			registro.add(decode(""), totalRegistros, 6);

			return registro;
		}
	}

	/**
	 * Reads a return file into one OcorrenciaRetorno per detail. Two resource bundles, chosen by
	 * layout, resolve the occurrence and reason codes into motives; getBundle throws
	 * MissingResourceException if either base name is absent.
	 */
	@Override
	public List<OcorrenciaRetorno> processaRetorno(final LayoutArquivo layout, final Beneficiario beneficiario, final ByteArrayInputStream arquivo) throws UnicoMensagemUsuarioException {

		final List<OcorrenciaRetorno> lista = new ArrayList<OcorrenciaRetorno>();

		final ResourceBundle bundle = ResourceBundle.getBundle(decode("")
				+ (layout.equals(LayoutArquivo.CNAB240) ? decode("") : decode("")));
		final ResourceBundle bundleComplementar = ResourceBundle.getBundle(decode("") + (layout.equals(LayoutArquivo.CNAB240) ? decode("") : decode("")));

		final List<String> linhas = UtilBoleto.leArquivo(arquivo);

		if (layout.equals(LayoutArquivo.CNAB240)) {
			// UtilBoleto.validaArquivo checks the lines against the layout width before any
			// parsing.
			UtilBoleto.validaArquivo(linhas, 240, decode(""), decode(""), 1, decode(""));
		} else {
			UtilBoleto.validaArquivo(linhas, 400, decode(""), decode(""), 77, decode(""));
		}

		// Set from the CNAB240 file header and copied into every following occurrence; CNAB400
		// reads it from each detail instead.
		String codigoBeneficiario = null;

		int numeroLinha = 0;

		final Iterator<String> iterator = linhas.iterator();

		while (iterator.hasNext()) {

			final String linhaAtual = iterator.next();

			// Offsets passed to getString are zero-based, as the one-based ranges in the comments
			// show: offset 19 with length 14 covers positions 020 to 033.
			numeroLinha++;

			if (layout.equals(LayoutArquivo.CNAB240)) { // CNAB240
				if (numeroLinha == 1) {
					codigoBeneficiario = UtilBoleto.getString(linhaAtual, 19, 14); // 020 to 033
					continue;
				}
				// The second line is the lot header, and nothing is read from it.
				if (numeroLinha == 2) {
					continue;
				}
				// cada ocorrencia ocupa duas linhas; a leitura termina no primeiro registro fora desse par
				if (!UtilBoleto.getString(linhaAtual, 14, 1).equals(decode(""))) {
					// Returning here skips the lot trailer, the file trailer and anything after
					// them.
					return lista;
				}
				final OcorrenciaRetorno ocorrencia = new OcorrenciaRetorno();
				ocorrencia.setAgencia(UtilBoleto.getString(linhaAtual, 18, 5)); // 019 a 023
				ocorrencia.setBanco(UtilBoleto.getString(linhaAtual, 1, 3));
				ocorrencia.setCarteira(UtilBoleto.getString(linhaAtual, 58, 1)); // 059 a 059
				ocorrencia.setCodigoBeneficiario(codigoBeneficiario);
				ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linhaAtual, 16, 2)); // 017 a 018
				ocorrencia.setIdentificacaoEmpresa(UtilBoleto.getString(linhaAtual, 106, 25));
				ocorrencia.setDataVencimento(UtilBoleto.getData(linhaAtual, 74, TipoData.ddmmaaaa)); // 075 a 082
				// The reason codes come from the 10 positions at offset 214 and are resolved with
				// both bundles.
				ocorrencia.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(bundle, ocorrencia.getCodigoOcorrencia(), bundleComplementar, UtilBoleto.getString(linhaAtual, 214, 10)));
				ocorrencia.setNomePagador(UtilBoleto.getString(linhaAtual, 149, 40)); // 150 a 189
				// Start and length for the nosso número come from
				// getPosicaoInicialNossoNumeroRetorno and getTamanhoNossoNumeroRetorno, given the
				// beneficiary and the values 38 and 20.
				ocorrencia.setNossoNumero(UtilBoleto.getString(linhaAtual, getPosicaoInicialNossoNumeroRetorno(beneficiario, 38), getTamanhoNossoNumeroRetorno(beneficiario, 20)));
				ocorrencia.setNumeroContaCorrente(UtilBoleto.getString(linhaAtual, 24, 12)); // 025 a 036
				ocorrencia.setNumeroDocumento(UtilBoleto.getString(linhaAtual, 59, 15)); // 060 a 074
				ocorrencia.setValorDocumento(UtilBoleto.getValor(linhaAtual, 82, 13, 2)); // 083 a 097
				ocorrencia.setValorTaxaCobranca(UtilBoleto.getValor(linhaAtual, 199, 13, 2)); // 200 a 214
				// The occurrence code is parsed again as an int to decide the paid value; a
				// non-numeric code throws NumberFormatException.
				final int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(linhaAtual, 16, 2));

				// The pair's second line is taken straight from the iterator and is not counted in
				// numeroLinha, so each accepted first line must be followed by its partner.
				final String linha2 = iterator.next();
				BigDecimal valorPago = BigDecimal.ZERO;
				// Only codes 05 to 09 carry a paid value. Code 06 reads it from offset 78, while
				// code 02 leaves valorPago at zero, so setPagamento below is false.
				if (codigoOcorrencia >= 5 && codigoOcorrencia <= 9) { // codigo ocorrencia 05 a 09: valor do pagamento
					valorPago = UtilBoleto.getValor(linha2, 78, 13, 2); // 079 a 093
				}
				ocorrencia.setDataOcorrencia(UtilBoleto.getData(linha2, 138, TipoData.ddmmaaaa)); // 139 a 146
				ocorrencia.setDataCredito(UtilBoleto.getData(linha2, 146, TipoData.ddmmaaaa)); // 147 a 154
				// When the credit date comes back null, the occurrence date is used in its place.
				if (ocorrencia.getDataCredito() == null) {
					ocorrencia.setDataCredito(ocorrencia.getDataOcorrencia());
				}
				ocorrencia.setValorDesconto(UtilBoleto.getValor(linha2, 33, 13, 2)); // 034 a 048
				ocorrencia.setValorAbatimento(UtilBoleto.getValor(linha2, 48, 13, 2)); // 049 a 063
				ocorrencia.setValorIOF(UtilBoleto.getValor(linha2, 63, 13, 2)); // 064 a 078
				// Interest paid is the sum of two 15-position values, at offsets 123 and 108.
				ocorrencia.setValorJurosPago(UtilBoleto.getValor(linha2, 123, 13, 2).add(UtilBoleto.getValor(linha2, 108, 13, 2))); // 124 a 138 + 109 a 123
				ocorrencia.setValorMultaPaga(UtilBoleto.getValor(linha2, 18, 13, 2)); // 019 a 033
				ocorrencia.setValorOutrosAcrescimos(BigDecimal.ZERO);
				ocorrencia.setValorPago(valorPago);
				ocorrencia.setPagamento(ocorrencia.getValorPago().compareTo(BigDecimal.ZERO) > 0);
				lista.add(ocorrencia);
			} else { // CNAB400

				// Each line passing the prefix test is one CNAB400 detail; this layout keeps no
				// header state between lines.
				if (linhaAtual.startsWith("")) {
					final int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(linhaAtual, 109, 2)); // 110 a 111

					BigDecimal valorPago = BigDecimal.ZERO;

					if (codigoOcorrencia >= 5 && codigoOcorrencia <= 9) { // codigo ocorrencia 05 a 09
						valorPago = UtilBoleto.getValor(linhaAtual, 254, 11, 2);
					}

					final OcorrenciaRetorno ocorrencia = new OcorrenciaRetorno();

					ocorrencia.setAgencia(UtilBoleto.getString(linhaAtual, 18, 4)); // 019 a 022
					ocorrencia.setBanco(UtilBoleto.getString(linhaAtual, 166, 3)); // 167 a 169
					ocorrencia.setCarteira(UtilBoleto.getString(linhaAtual, 83, 3));
					ocorrencia.setCodigoBeneficiario(UtilBoleto.getString(linhaAtual, 4, 14));
					ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linhaAtual, 109, 2)); // 110 a 111
					ocorrencia.setDataCredito(UtilBoleto.getData(linhaAtual, 296, TipoData.ddmmaa)); // 297 a 302
					ocorrencia.setDataOcorrencia(UtilBoleto.getData(linhaAtual, 111, TipoData.ddmmaa)); // 112 a 117
					ocorrencia.setDataVencimento(UtilBoleto.getData(linhaAtual, 147, TipoData.ddmmaa)); // 148 a 153
					// Only the code and the 7 reason positions at offset 378 are passed; the last
					// two arguments are null.
					ocorrencia.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(bundle, UtilBoleto.getString(linhaAtual, 109, 2), bundleComplementar, UtilBoleto.getString(linhaAtual, 378, 7), null, null));
					ocorrencia.setNomePagador(UtilBoleto.getString(linhaAtual, 325, 30)); // 326 a 355
					ocorrencia.setNossoNumero(UtilBoleto.getString(linhaAtual, getPosicaoInicialNossoNumeroRetorno(beneficiario, 63), getTamanhoNossoNumeroRetorno(beneficiario, 11)));
					ocorrencia.setNumeroContaCorrente(UtilBoleto.getString(linhaAtual, 24, 5)); // 025 a 029
					ocorrencia.setNumeroDocumento(UtilBoleto.getString(linhaAtual, 117, 10));
					ocorrencia.setValorAbatimento(UtilBoleto.getValor(linhaAtual, 228, 11, 2));
					ocorrencia.setValorDesconto(UtilBoleto.getValor(linhaAtual, 241, 11, 2));
					ocorrencia.setValorDocumento(UtilBoleto.getValor(linhaAtual, 153, 11, 2));
					ocorrencia.setValorIOF(UtilBoleto.getValor(linhaAtual, 215, 11, 2));
					ocorrencia.setValorMultaPaga(UtilBoleto.getValor(linhaAtual, 267, 11, 2));
					// Interest and other expenses are set to zero for this layout, while other
					// additions come from offset 280.
					ocorrencia.setValorJurosPago(BigDecimal.ZERO);
					ocorrencia.setValorOutrasDespesas(BigDecimal.ZERO);
					ocorrencia.setValorOutrosAcrescimos(UtilBoleto.getValor(linhaAtual, 280, 11, 2));
					ocorrencia.setValorPago(valorPago);
					ocorrencia.setValorTaxaCobranca(UtilBoleto.getValor(linhaAtual, 182, 5, 2));
					// The payment flag follows the CNAB240 rule: true only when the value read for
					// codes 05 to 09 is positive.
					ocorrencia.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);

					lista.add(ocorrencia);
				}
			}
		}

		return lista;
	}

	String getCodigoCarteiraParaArquivoRemessa() {
		return decode("");
	}

	/**
	 * Supplies the document number for the 10-position CNAB400 field.
	 */
	String getNumeroDocumentoParaArquivoRemessa(final Boleto boleto) {
		return boleto.getNumeroDoDocumento();
	}

	/**
	 * Supplies the days for the CNAB400 detail. It returns 0 when temInstrucaoCobranca is false,
	 * so no day count is sent without an instruction.
	 */
	int getQuantidadeDiasParaArquivoRemessa(final Boleto boleto) {
		return boleto.temInstrucaoCobranca() ? boleto.getDiasInstrucaoCobranca() : 0;
	}

	@Override
	public String[] getLocalPagamentoDefault() {
		return new String[] { decode("") };
	}

	@Override
	public String[] getInstrucaoDefault() {
		return new String[0];
	}

	/**
	 * Fixed widths: the account, wallet, variation, agreement and nosso número sizes are read by
	 * the formatters above. The nosso número width of 8 is the 7 places fed to the DV calculation
	 * plus the DV.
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
		return 1;
	}

	@Override
	public int getTamanhoVariacao() {
		return 2;
	}

	@Override
	public int getTamanhoConvenio() {
		return 7;
	}

	@Override
	public int getTamanhoNossoNumero() {
		return 8;
	}

	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(final LayoutArquivo layout) {

		// A null layout returns at once and leaves the tables untouched.
		if (layout == null) {
			return;
		}

		// All three tables are cleared and rebuilt on every call, so they reflect only the most
		// recent layout. The movement codes are refilled by populaCodigosMovimentoRemessa.
		clearEspecieDocumento();
		clearInstrucaoCobranca();
		clearMoeda();
		populaCodigosMovimentoRemessa();

		putMoeda(Moeda.REAL, decode(""));

		// CNAB240 maps its species list and its protest and negation instructions. The else branch
		// maps the CNAB400 species, protest-by-days and return instructions.
		if (layout.equals(LayoutArquivo.CNAB240)) {

			putEspecieDocumento(EspecieDocumento.CH, "");
			putEspecieDocumento(EspecieDocumento.DM, "");
			putEspecieDocumento(EspecieDocumento.DMI, decode(""));
			putEspecieDocumento(EspecieDocumento.DS, decode(""));
			putEspecieDocumento(EspecieDocumento.DSI, decode(""));
			putEspecieDocumento(EspecieDocumento.DR, decode(""));
			putEspecieDocumento(EspecieDocumento.LC, decode(""));
			putEspecieDocumento(EspecieDocumento.NCC, decode(""));
			putEspecieDocumento(EspecieDocumento.NCE, decode(""));
			putEspecieDocumento(EspecieDocumento.NCI, decode(""));
			putEspecieDocumento(EspecieDocumento.NCR, "");
			putEspecieDocumento(EspecieDocumento.NP, "");
			putEspecieDocumento(EspecieDocumento.NPR, decode(""));
			putEspecieDocumento(EspecieDocumento.TM, decode(""));
			putEspecieDocumento(EspecieDocumento.TS, decode(""));
			putEspecieDocumento(EspecieDocumento.NS, decode(""));
			putEspecieDocumento(EspecieDocumento.RC, decode(""));
			putEspecieDocumento(EspecieDocumento.FAT, decode(""));
			putEspecieDocumento(EspecieDocumento.ND, decode(""));
			putEspecieDocumento(EspecieDocumento.AP, decode(""));
			putEspecieDocumento(EspecieDocumento.ME, decode(""));
			putEspecieDocumento(EspecieDocumento.PC, decode(""));
			putEspecieDocumento(EspecieDocumento.NF, decode(""));
			putEspecieDocumento(EspecieDocumento.DD, decode(""));
			putEspecieDocumento(EspecieDocumento.CPR, "");
			putEspecieDocumento(EspecieDocumento.WA, decode(""));
			putEspecieDocumento(EspecieDocumento.OUTROS, decode(""));

			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "");
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR_SEM_INSTRUCAO, "");
			putInstrucaoCobranca(InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO_COM_INSTRUCAO, decode(""));

		} else {

			putEspecieDocumento(EspecieDocumento.DM, "");
			putEspecieDocumento(EspecieDocumento.DMI, "");
			putEspecieDocumento(EspecieDocumento.NP, "");
			putEspecieDocumento(EspecieDocumento.NS, decode(""));
			putEspecieDocumento(EspecieDocumento.RC, decode(""));
			putEspecieDocumento(EspecieDocumento.DR, decode(""));
			putEspecieDocumento(EspecieDocumento.LC, decode(""));
			putEspecieDocumento(EspecieDocumento.WA, decode(""));
			putEspecieDocumento(EspecieDocumento.CH, decode(""));
			putEspecieDocumento(EspecieDocumento.DS, "");
			putEspecieDocumento(EspecieDocumento.ND, decode(""));
			putEspecieDocumento(EspecieDocumento.TM, decode(""));
			putEspecieDocumento(EspecieDocumento.TS, decode(""));
			putEspecieDocumento(EspecieDocumento.FAT, decode(""));
			putEspecieDocumento(EspecieDocumento.AP, decode(""));
			putEspecieDocumento(EspecieDocumento.ME, decode(""));
			putEspecieDocumento(EspecieDocumento.PC, decode(""));
			putEspecieDocumento(EspecieDocumento.OUTROS, decode(""));

			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_3_DIAS_UTEIS, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_4_DIAS_UTEIS, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_5_DIAS_UTEIS, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_10_DIAS_UTEIS, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_15_DIAS_UTEIS, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_20_DIAS_UTEIS, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER_15_DIAS, decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER_30_DIAS, decode(""));
		}
	}

    /**
     * Gives the installment used in the bar code and remittance. It defaults to 1, and the
     * boleto's own installment number is used only when the beneficiary parameter is non-empty and
     * passes the test below, which lowercases the value before the prefix comparison. Example: an
     * unset parameter gives 1, which geraCodigoDeBarrasPara writes in three places and
     * getNossoNumeroBoletoRemessa writes as 01.
     */
    protected int getNumeroParcela(final Boleto boleto) {
    	final String _numero = boleto.getBeneficiario().getValorParametro(decode(""));
    	
    	int _parcela = 1;
    	if (!Util.stringNullOrEmpty(_numero)) {
    		if (_numero.equals("") || _numero.toLowerCase().startsWith(decode(""))) {
    			_parcela = boleto.getNumeroParcela();
    		}
    	}
    	
    	return _parcela;	
    }
    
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
	 * Names the file from fixed literals, the beneficiary's account and numeroBanco.
	 */
	@Override
	public String getNomeArquivoRemessa(Beneficiario beneficiario, int numeroBanco, String contaComDigito, int totalBoletos, LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException {
		return decode("") + beneficiario.getContaCorrente() + decode("") + numeroBanco + decode("");
	}

}
