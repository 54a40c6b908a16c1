/*
 * Implements the Banrisul rules shared by concrete carteiras: the barcode free field and the nosso
 * número with a two-digit check (a modulo 10 digit, then a modulo 11 digit that can push the first
 * one forward), fixed-width formatting of beneficiary and account values, writing remittance files
 * and reading return files. geraRemessa first refills the code tables through
 * populaDiferencasEntreArquivoRemessaEBoleto. It then adds the file header, the lot header for
 * CNAB240, one group of segments (or one CNAB400 detail) per boleto and the trailers, threading
 * one running record counter through every builder. processaRetorno walks the return lines in
 * order and turns each detail line, or each CNAB240 pair of lines, into an OcorrenciaRetorno.
 */
package br.telnerio.commons.core.uboleto.bancos.banrisul;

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
 * Concrete subclasses give getTipoCobranca and may override the public hooks below (service code,
 * processing type, office banking code, the fixed CNAB400 values, contract number) to change
 * remittance fields without touching the record builders.
 */
public abstract class AbstractCarteiraBanrisul extends Carteira

{
	public AbstractCarteiraBanrisul(String codigo, String descricao, String variacao, boolean aceitarAutomatico)
	{
		super(codigo, descricao, variacao, aceitarAutomatico);
	}

	// Implementação específica para cada carteira
	public abstract String getTipoCobranca();

	/*
	 * (non-Javadoc)
	 * @see br.telnerio.commons.core.uboleto.boleto.Carteira#geraCodigoDeBarrasPara(br.telnerio.commons.core.uboleto.boleto.Boleto)
	 */
	@Override
	public String geraCodigoDeBarrasPara(Boleto f_boleto) throws UnicoMensagemUsuarioException
	{
		// The free field is built left to right: two prefix pieces, the agency in
		// getTamanhoAgencia (4) positions, the convênio cut from the account, the 8-position nosso
		// número and a constant. The order matters because the two check digits appended last are
		// computed over exactly the text built up to that point.
		StringBuilder v_campoLivre = new StringBuilder();
		v_campoLivre.append(f_boleto.getBeneficiario().isResponsavelEmissao() ? "" : "");
		v_campoLivre.append("");
		// Goes through getAgenciaFormatadoCodBarras so the agency part has the fixed width of
		// getTamanhoAgencia.
		v_campoLivre.append(this.getAgenciaFormatadoCodBarras(f_boleto.getBeneficiario()));
		// The convênio is not read from getNumeroConvenio here but cut from the account: an
		// account "123456789" gives "1234567".
		v_campoLivre.append(this.getCodigoConvenioFormatadoCodBarras(f_boleto.getBeneficiario()));
		// Throws UnicoMensagemUsuarioException before any digit is computed if the nosso número is
		// longer than 8.
		v_campoLivre.append(this.getNossoNumeroFormatado(f_boleto));
		v_campoLivre.append(XorStringDecoderB.decryptWithFixedKey(""));
		// Every character of the text passed in is read with Integer.parseInt up to the length of
		// the constant sequences, so each piece appended above must be made of digits in those
		// positions.
		v_campoLivre.append(getDuploDigitoVerificadorCampoLivre(v_campoLivre.toString(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// GeradorDeCodigoDeBarras receives the finished free field; it is built from the boleto,
		// so the value, due date and bank data come from f_boleto itself.
		return new GeradorDeCodigoDeBarras(f_boleto).comCampoLivre(v_campoLivre);
	}

	/**
	 * Returns two digits as text: a modulo 10 digit over the first parv_multiplicadores.length()
	 * digits of parv_campoLivre, then a modulo 11 digit over the field followed by that first
	 * digit. The same routine serves the barcode, getDigitoNossoNumero and the agency digits in
	 * getBeneficiarioVisivelBoleto, each with its own constant multipliers and weights. A
	 * non-digit character in the read span makes Integer.parseInt throw NumberFormatException, and
	 * a field shorter than the sequence makes substring throw.
	 */
	private String getDuploDigitoVerificadorCampoLivre(String parv_campoLivre, String parv_multiplicadores, String parv_pesosModulo11)
	{
		// primeiro dígito: módulo 10
		int v_soma = 0;
		// The loop length follows the multipliers, not the field, so characters past the last
		// multiplier do not count toward the first digit.
		for (int i = 0; i < parv_multiplicadores.length(); i++)
		{
			int v_parcial = Integer.parseInt(parv_campoLivre.substring(i, i + 1)) * Integer.parseInt(parv_multiplicadores.substring(i, i + 1));
			// A product of two digits is at most 81, so subtracting 9 gives the same result as
			// adding its two digits: 8 times 2 is 16, which counts as 7.
			if (v_parcial > 9) v_parcial = v_parcial - 9;
			v_soma += v_parcial;
		}
		// A sum of 23 gives 10 minus 3, that is 7; a sum of 30 gives 10, which is turned into 0 on
		// the next line so the result stays one digit.
		int v_dv = 10 - (v_soma % 10);
		if (v_dv == 10) v_dv = 0;

		// segundo dígito: módulo 11 sobre o campo acrescido do primeiro dígito
		int v_acumulador = 0;
		// Acts as the loop flag: it stays 0 while the modulo 11 remainder is 1 and the first digit
		// has to be retried, and becomes 1 once a valid second digit is found.
		int v_variasVezes = 0;
		do
		{
			// Only case 0 exists; since the loop ends as soon as the flag becomes 1, every pass
			// runs this case.
			switch (v_variasVezes)
			{
				case 0:
					// Rebuilt on each pass because v_dv may have been incremented by the previous
					// pass.
					String v_nossoNumeroConvenio = parv_campoLivre + v_dv;
					// Reuses the sum variable of the first digit, so it must be cleared before the
					// weighted sum starts.
					v_soma = 0;
					// The weights decide how many characters count; the field plus the first digit
					// must be at least that long.
					for (int i = 0; i < parv_pesosModulo11.length(); i++)
					{
						int v_valor = Integer.parseInt(v_nossoNumeroConvenio.substring(i, i + 1));
						int v_peso = Integer.parseInt(parv_pesosModulo11.substring(i, i + 1));
						v_soma += v_valor * v_peso;
					}
					// For any non-negative sum this equals v_soma % 11, since sums below 11 are
					// their own remainder.
					int v_resto = v_soma < 11 ? v_soma : v_soma % 11;
					// A remainder of 1 would give 11 minus 1, that is 10, which does not fit one
					// digit, so the first digit is moved forward and the whole modulo 11 sum is
					// redone.
					if (v_resto == 1)
					{
						// resto 1: incrementa o primeiro dígito e recalcula
						v_dv++;
						// Wraps 9 to 0 so the first digit stays one character: a first digit of 9
						// with remainder 1 is retried as 0.
						if (v_dv == 10)
						{
							v_dv = 0;
						}
						// Keeps the do-while running so the sum is recomputed with the new first
						// digit.
						v_variasVezes = 0;
					}
					else
					{
						// A remainder of 0 gives a second digit of 0 instead of 11.
						if (v_resto == 0)
						{
							(v_acumulador) = 0;
							v_variasVezes = 1;
						}
						else
						{
							// A remainder of 4 gives 7; remainders from 2 to 10 give digits from 9
							// down to 1.
							v_acumulador = 11 - v_resto;
							v_variasVezes = 1;
						}
					}
			}
		}
		while (v_variasVezes != 1);
		// The leading empty text makes Java join the two ints as characters instead of adding
		// them: 3 and 7 give "37", not 10.
		return ("" + v_dv + v_acumulador);
	}

	/**
	 * The convênio is the leading getTamanhoConvenio (7) characters of the 9-position account, so
	 * getTamanhoConvenio must not exceed getTamanhoConta or substring throws.
	 */
	@Override
	public String getCodigoConvenioFormatadoCodBarras(Beneficiario f_beneficiario) throws UnicoMensagemUsuarioException
	{
		// Runs the account length check of getContaCorrenteDoBeneficiarioFormatado first, so an
		// account longer than 9 fails here before being cut.
		String v_base = this.getContaCorrenteDoBeneficiarioFormatado(f_beneficiario);
		return v_base.substring(0, this.getTamanhoConvenio());
	}

	/**
	 * Refuses accounts longer than getTamanhoConta (9) with a user message and hands shorter ones
	 * to UtilBoleto.zeroesq with that width, so every caller gets a value of one known length.
	 */
	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario f_beneficiario) throws UnicoMensagemUsuarioException
	{
		if (f_beneficiario.getContaCorrente().length() > this.getTamanhoConta()) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		return UtilBoleto.zeroesq(f_beneficiario.getContaCorrente(), this.getTamanhoConta());
	}

	/**
	 * getTamanhoVariacao is 0 in this class, so the width asked of UtilBoleto.zeroesq is 0 unless
	 * a subclass overrides it.
	 */
	@Override
	public String getVariacaoFormatado(Boleto f_boleto) throws UnicoMensagemUsuarioException
	{
		return UtilBoleto.zeroesq(f_boleto.getCarteira().getVariacao(), this.getTamanhoVariacao());
	}

	/**
	 * Same length rule as the account: more than getTamanhoNossoNumero (8) characters throws,
	 * otherwise UtilBoleto.zeroesq is called with width 8.
	 */
	@Override
	public String getNossoNumeroFormatado(Boleto f_boleto) throws UnicoMensagemUsuarioException
	{
		if (f_boleto.getNossoNumero().length() > this.getTamanhoNossoNumero()) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		return UtilBoleto.zeroesq(f_boleto.getNossoNumero(), this.getTamanhoNossoNumero());
	}

	/**
	 * Runs the two-digit routine over the 8-position nosso número with its own constant
	 * multipliers and weights, so the result is always two characters and can throw on non-digit
	 * input.
	 */
	@Override
	public String getDigitoNossoNumero(Boleto f_boleto) throws UnicoMensagemUsuarioException
	{
		return getDuploDigitoVerificadorCampoLivre(this.getNossoNumeroFormatado(f_boleto), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
	}

	/**
	 * Printed form: the formatted nosso número, a literal separator and the two check digits.
	 */
	@Override
	public String getNossoNumeroVisivelBoleto(Boleto f_boleto) throws UnicoMensagemUsuarioException
	{
		StringBuilder v_visivel = new StringBuilder();
		// Calls getNossoNumeroFormatado again inside getDigitoNossoNumero, so the length check
		// runs twice but the text is the same both times.
		v_visivel.append(this.getNossoNumeroFormatado(f_boleto)).append("").append(this.getDigitoNossoNumero(f_boleto));
		return v_visivel.toString();
	}

	/**
	 * Same as getNossoNumeroVisivelBoleto without the separator: 8 digits plus 2 check digits, 10
	 * characters, which exactly fills the 10-position numeric field of the CNAB400 detail and goes
	 * into a 20-position field of segment P.
	 */
	public String getNossoNumeroComNC(Boleto f_boleto) throws UnicoMensagemUsuarioException
	{
		StringBuilder v_visivel = new StringBuilder();
		v_visivel.append(this.getNossoNumeroFormatado(f_boleto)).append(this.getDigitoNossoNumero(f_boleto));
		return v_visivel.toString();
	}

	/**
	 * Printed beneficiary code: the agency, a constant, two check digits computed over the agency,
	 * a literal, and the convênio padded to 9 and split into 6, 1 and 2 characters with constants
	 * between the pieces.
	 */
	@Override
	public String getBeneficiarioVisivelBoleto(Beneficiario f_beneficiario) throws UnicoMensagemUsuarioException
	{
		StringBuilder v_visivel = new StringBuilder();
		v_visivel.append(f_beneficiario.getAgenciaFormatado());
		v_visivel.append(XorStringDecoderB.decryptWithFixedKey(""));
		// getAgenciaFormatado is passed twice; the check digits use the same text that was printed
		// just before, so it must be numeric over the length of the constant multipliers.
		v_visivel.append(getDuploDigitoVerificadorCampoLivre(f_beneficiario.getAgenciaFormatado(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		v_visivel.append("");
		// With a convênio "123456789" the three pieces below are "123456", "7" and "89";
		// substring(7) takes everything after position 7, so a longer convênio puts all its extra
		// characters into the last piece.
		String v_codigoFormatado = UtilBoleto.zeroesq(f_beneficiario.getNumeroConvenio(), 9);
		v_visivel.append(v_codigoFormatado.substring(0, 6));
		v_visivel.append(XorStringDecoderB.decryptWithFixedKey(""));
		v_visivel.append(v_codigoFormatado.substring(6, 7));
		v_visivel.append(XorStringDecoderB.decryptWithFixedKey(""));
		v_visivel.append(v_codigoFormatado.substring(7));
		return v_visivel.toString();
	}

	/**
	 * Only CNAB240 is offered, although geraRemessa, getHeaderArquivo, getTrailerArquivo and
	 * processaRetorno also hold CNAB400 branches chosen by the layout argument.
	 */
	@Override
	public LayoutArquivo[] getLayoutsArquivo() throws UnicoMensagemUsuarioException
	{
		return new LayoutArquivo[] { LayoutArquivo.CNAB240 };
	}

	/**
	 * Builds the remittance by adding records to ArquivoRemessa in file order and returns its
	 * bytes. f_boletos may be empty: the file then holds only the headers and trailers, with
	 * counts built from the starting counter. parv_sequencial is the file sequence number written
	 * in the headers, separate from the record counter used inside the loop.
	 */
	@Override
	public ByteArrayOutputStream geraRemessa(LayoutArquivo f_arquivo, CodificacaoArquivoRemessa f_codificacao, Beneficiario f_beneficiario, List<Boleto> f_boletos, int parv_sequencial) throws UnicoMensagemUsuarioException
	{
		// Must run before any record is built, because the segment and detail builders read the
		// species, instruction, currency and movement codes it puts into the carteira's tables for
		// this layout.
		populaDiferencasEntreArquivoRemessaEBoleto(f_arquivo);
		// Taken once so the file header and the lot header carry the same date and time.
		LocalDateTime v_agora = DataHoraFactory.getDataHora();
		// Sum of getValorBoletoRemessa over all boletos; only the CNAB400 file trailer writes it.
		BigDecimal v_totalRegistro = BigDecimal.ZERO;
		ArquivoRemessa v_remessa = new ArquivoRemessa(f_codificacao);
		v_remessa.add(getHeaderArquivo(f_arquivo, f_beneficiario, parv_sequencial, v_agora));
		if (f_arquivo.equals(LayoutArquivo.CNAB240))
		{
			v_remessa.add(getHeaderLote(f_beneficiario, v_agora, parv_sequencial));
		}
		// CNAB240 numbers records inside the lot starting at 1, so the counter starts at 0 and is
		// raised before the first segment; CNAB400 counts the file header as record 1, so the
		// first detail becomes 2.
		int v_numeroSequencial = f_arquivo.equals(LayoutArquivo.CNAB240) ? 0 : 1;
		for (Boleto v_boleto : f_boletos)
		{
			// After this increment the counter holds the number of the boleto's first record.
			v_numeroSequencial++;
			BigDecimal v_valorBoleto = getValorBoletoRemessa(v_boleto);
			v_totalRegistro = v_totalRegistro.add(v_valorBoleto);
			if (f_arquivo.equals(LayoutArquivo.CNAB240))
			{
				// Post-increments give P, Q, R and S consecutive numbers: for the first boleto P
				// is 1, Q 2, R 3 and S 4.
				v_remessa.add(getSegmentoP(f_beneficiario, v_boleto, v_numeroSequencial++));
				v_remessa.add(getSegmentoQ(v_boleto, v_numeroSequencial++));
				v_remessa.add(getSegmentoR(v_boleto, v_numeroSequencial++, f_beneficiario));
				// S takes the current value without moving the counter, so after each boleto the
				// counter equals the number of its last record, which the next boleto's increment
				// then moves past.
				v_remessa.add(getSegmentoS(v_boleto, v_numeroSequencial));
				// The Pix key is read from the boleto's own beneficiary, not from f_beneficiario;
				// when present, segment Y takes the next number, so that boleto uses five records
				// instead of four.
				if (!Util.stringNullOrEmpty(v_boleto.getBeneficiario().getChavePix()))
				{
					// Adds 1 to the counter before segment Y, so after this boleto the counter
					// holds the number given to Y.
					v_numeroSequencial = v_numeroSequencial + 1;
					v_remessa.add(getSegmentoY(v_boleto, v_numeroSequencial));
				}
			}
			else
			{
				v_remessa.add(getDetalheCnab400(f_beneficiario, v_boleto, v_numeroSequencial));
			}
		}
		if (f_arquivo.equals(LayoutArquivo.CNAB240))
		{
			// The lot count adds the lot header and the lot trailer to the segments: two boletos
			// without Pix end with the counter at 8, so the lot trailer gets 10.
			v_remessa.add(getTrailerLote(v_numeroSequencial + 2));
		}
		// CNAB240 adds 4 (file header, lot header, lot trailer, file trailer), so two boletos
		// without Pix give 12; CNAB400 adds 1 for the trailer to a counter that already counts the
		// header, so two details give 4.
		v_remessa.add(getTrailerArquivo(f_arquivo, v_numeroSequencial + (f_arquivo.equals(LayoutArquivo.CNAB240) ? 4 : 1), v_totalRegistro));
		// All records have been added at this point; the stream from ArquivoRemessa is returned as
		// it is.
		return v_remessa.getByteArrayOutputStream();
	}

	/**
	 * The CNAB240 field widths below add up to 240 and the CNAB400 ones to 400, the sizes given to
	 * Registro; changing one width needs a matching change elsewhere in the same record.
	 */
	private Registro getHeaderArquivo(LayoutArquivo f_arquivo, Beneficiario f_beneficiario, int parv_sequencial, LocalDateTime parv_agora) throws UnicoMensagemUsuarioException
	{
		Registro v_registro;
		if (f_arquivo.equals(LayoutArquivo.CNAB240))
		{
			v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 4);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
			v_registro.addBrancos(9);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
			// The beneficiary CNPJ goes in 14 numeric positions here, while the lot header uses 15
			// positions for the same value.
			v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getCnpjSomenteNumeros(), 14);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getNumeroConvenio(), 20);
			v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getAgencia(), 5);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getDigitoAgencia(), 1);
			v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getContaCorrente(), 12);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getDigitoContaCorrente(), 1);
			// A check digit of more than one character has its second part written in a separate
			// one-position field; otherwise that field is a blank.
			if (f_beneficiario.getDigitoContaCorrente().length() > 1)
			{
				v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), Util.subString(f_beneficiario.getDigitoContaCorrente(), 2, 1), 1);
			}
			else
			{
				v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
			}
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getNome(), 30);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30);
			v_registro.addBrancos(10);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
			// Date and time come from the same parv_agora, written with the ddmmaaaa and hhmmss
			// formats.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_agora, TipoData.ddmmaaaa);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_agora, TipoData.hhmmss);
			// The file sequence number from the caller, in 6 positions.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_sequencial, 6);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			// A beneficiary parameter decides the 5-digit value below: missing or empty gives a
			// constant, two specific values are mapped to a constant, and any other value is
			// written as it is.
			String v_numero = f_beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey(""));
			String v_valor = "";
			if (!Util.stringNullOrEmpty(v_numero))
			{
				if (v_numero.equals(XorStringDecoderB.decryptWithFixedKey("")) || v_numero.equals(XorStringDecoderB.decryptWithFixedKey(""))) v_valor = XorStringDecoderB.decryptWithFixedKey("");
				else v_valor = v_numero;
			}
			else v_valor = XorStringDecoderB.decryptWithFixedKey("");
			v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), v_valor, 5);
			// Three runs of blanks complete the record to 240 positions.
			v_registro.addBrancos(20);
			v_registro.addBrancos(20);
			v_registro.addBrancos(29);
		}
		else
		{ /* CNAB400 */
			v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 9);
			v_registro.addBrancos(17);
			v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getAgencia(), 4);
			v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getContaCorrente(), 9);
			v_registro.addBrancos(7);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getNome(), 30);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 11);
			v_registro.addBrancos(7);
			// This branch writes DataHoraFactory.getData() instead of parv_agora, so the CNAB400
			// header date is read separately from the timestamp taken in geraRemessa.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData(), TipoData.ddmmaa);
			v_registro.addBrancos(9);
			// The next three fields come from overridable hooks, so subclasses change the service
			// code, processing type and office banking code without rewriting this header.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getCodigoServico(), 4);
			v_registro.addBrancos(1);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getTipoProcessamento(), 1);
			v_registro.addBrancos(1);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), getCodigoClienteOfficeBanking(f_beneficiario), 10);
			// A run of 268 blanks fills the space between the client code and the final constant.
			v_registro.addBrancos(268);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
		}
		return v_registro;
	}

	/**
	 * Hook for the 4-position service field of the CNAB400 file header.
	 */
	public String getCodigoServico()
	{
		return "";
	}

	/**
	 * Hook for the 1-position processing type of the CNAB400 file header.
	 */
	public String getTipoProcessamento()
	{
		return "";
	}

	/**
	 * Hook for the 10-position office banking client code of the CNAB400 file header; it receives
	 * the beneficiary so subclasses can derive the code from it.
	 */
	public String getCodigoClienteOfficeBanking(Beneficiario f_beneficiario) throws UnicoMensagemUsuarioException
	{
		return "";
	}

	/**
	 * The lot number is written as 1, matching the single lot geraRemessa creates and the lot
	 * count of 1 in the file trailer.
	 */
	private Registro getHeaderLote(Beneficiario f_beneficiario, LocalDateTime parv_agora, int parv_sequencial) throws UnicoMensagemUsuarioException
	{
		Registro v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 4);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		// The carteira code is written as a 2-digit number.
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getCodigo(), 2);
		v_registro.addBrancos(2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		v_registro.addBrancos(1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getCnpjSomenteNumeros(), 15);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getNumeroConvenio(), 20);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getAgencia(), 5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getDigitoAgencia(), 1);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getContaCorrente(), 12);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getDigitoContaCorrente(), 1);
		// Same rule as the file header for a check digit longer than one character.
		if (f_beneficiario.getDigitoContaCorrente().length() > 1)
		{
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), Util.subString(f_beneficiario.getDigitoContaCorrente(), 2, 1), 1);
		}
		else
		{
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
		}
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getNome(), 30);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
		// The file sequence number from geraRemessa, in 8 positions here against 6 in the file
		// header.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_sequencial, 8);
		// Uses the same parv_agora as the file header, so both carry the same date.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_agora, TipoData.ddmmaaaa);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);
		v_registro.addBrancos(33);
		return v_registro;
	}

	/**
	 * Every segment of a boleto repeats the lot number 1, the detail record type 3 and the
	 * movement code, and carries the running number from geraRemessa in 5 positions.
	 */
	private Registro getSegmentoP(Beneficiario f_beneficiario, Boleto f_boleto, int parv_sequencial) throws UnicoMensagemUsuarioException
	{
		Registro v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_sequencial, 5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		v_registro.addBrancos(1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getCodigoMovimentoRemessa(), 2);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getAgencia(), 5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getDigitoAgencia(), 1);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getContaCorrente(), 12);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getDigitoContaCorrente(), 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
		// The 10-character nosso número with its two check digits, in a 20-position field.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getNossoNumeroComNC(f_boleto), 20);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getCodigo(), 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		// Writes 2 when the beneficiary is responsible for emission, otherwise 1.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.isResponsavelEmissao() ? 2 : 1, 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
		// The false flag is passed to Registro.add for the 13-position document number field.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getNumeroDocumento(), 13, false);
		v_registro.addBrancos(2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getDataVencimento(), TipoData.ddmmaaaa);
		// getValorBoletoRemessa is called again here, the same call geraRemessa made for the
		// running total.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(f_boleto), 13, 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.codigoEspecie(f_boleto.getEspecieDocumento()), 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getAceite() ? "" : "", 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getDataDocumento(), TipoData.ddmmaaaa);
		// With juros, code 1, the juros date and the daily amount are written; without, code 3 and
		// zeros take 8 and 15 positions in place of the date and the amount.
		if (f_boleto.temJuros())
		{ // se houver juros
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getDataJurosMora(), TipoData.ddmmaaaa);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getValorJurosDiario(), 13, 2);
		}
		else
		{
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		}
		// With a discount, code 1, its date and amount; without, code 0 and zeros in the same 8
		// and 15 positions.
		if (f_boleto.temDesconto())
		{ // se houver desconto
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getDataDesconto(), TipoData.ddmmaaaa);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getValorDesconto(), 13, 2);
		}
		else
		{
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		}
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		// getValorDescontoInformado fills this amount; getValorAbatimento reads the same value for
		// the CNAB400 detail.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(f_boleto), 13, 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getIdentificacaoEmpresa(), 25);
		// The instruction code is looked up from the tables filled by
		// populaDiferencasEntreArquivoRemessaEBoleto, using both the instruction tied to the
		// movement code and the boleto's own instruction.
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.codigoInstrucaoCobranca(f_boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), f_boleto.getInstrucaoCobranca()), 1);
		// The number of days that goes with the instruction, in 2 positions.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getDiasInstrucaoCobranca(), 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		// codigoMoeda reads the currency table, where this class puts only Moeda.REAL.
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(f_boleto.getMoeda()), 2);
		// Contract number from the getNumeroContratoOpCredito hook, in 10 numeric positions.
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getNumeroContratoOpCredito(), 10);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		return v_registro;
	}

	/**
	 * Segment Q carries the payer and the optional sacador avalista; its field widths add up to
	 * 240.
	 */
	private Registro getSegmentoQ(Boleto f_boleto, int parv_sequencial) throws UnicoMensagemUsuarioException
	{
		Registro v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_sequencial, 5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		v_registro.addBrancos(1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getCodigoMovimentoRemessa(), 2);
		// Payer type: 2 for a legal entity, 1 otherwise.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getNome(), 40);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getEndereco(), 40);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getBairro(), 15);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getCep(), 8);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getCidade(), 15);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getUf(), 2);
		SacadorAvalista v_sacador = f_boleto.getSacadorAvalista();
		// Without a sacador the type is 0 and the document and name fields below get empty values,
		// so a null sacador is allowed here.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), v_sacador == null ? 0 : (v_sacador.isPessoaJuridica() ? 2 : 1), 1);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), v_sacador != null ? v_sacador.getCpfCnpjSomenteNumeros() : "", 15);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), v_sacador != null ? v_sacador.getNome() : "", 40);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 3);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 20);
		v_registro.addBrancos(8);
		return v_registro;
	}

	/**
	 * Segment R holds two indicator codes chosen from beneficiary parameters, the multa data and
	 * the account data written again.
	 */
	private Registro getSegmentoR(Boleto f_boleto, int parv_sequencial, Beneficiario f_beneficiario) throws UnicoMensagemUsuarioException
	{
		Registro v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_sequencial, 5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		v_registro.addBrancos(1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getCodigoMovimentoRemessa(), 2);
		String v_indicador = "";
		// The first indicator depends on a beneficiary parameter matching one of two values;
		// either way zeros follow in the 8 and 15 positions.
		if (f_beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")).equals("") || f_beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")).equals(XorStringDecoderB.decryptWithFixedKey("")))
		{
			v_indicador = "";
		}
		else
		{
			v_indicador = "";
		}
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), v_indicador, 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		v_indicador = "";
		// Same choice for the second indicator, made from a beneficiary parameter; zeros again
		// fill the 8 and 15 positions after it.
		if (f_beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")).equals("") || f_beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")).equals(XorStringDecoderB.decryptWithFixedKey("")))
		{
			v_indicador = "";
		}
		else
		{
			v_indicador = "";
		}
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), v_indicador, 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
		// The multa is written with code 1, getDataMulta and getValorMulta without testing
		// temMulta, while the CNAB400 detail writes its multa fields only when temMulta holds.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getDataMulta(), TipoData.ddmmaaaa);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getValorMulta(), 13, 2);
		v_registro.addBrancos(10);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40); // mensagem
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40); // mensagem
		v_registro.addBrancos(20);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 33, 3);
		// Agency, account and their check digits are written again after the fixed value 33, with
		// a blank in place of a second account digit.
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getAgencia(), 5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getDigitoAgencia(), 1);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getContaCorrente(), 12);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getDigitoContaCorrente(), 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		v_registro.addBrancos(9);
		return v_registro;
	}

	/**
	 * Segment S carries the instructions; both branches fill 240 positions.
	 */
	private Registro getSegmentoS(Boleto f_boleto, int parv_sequencial) throws UnicoMensagemUsuarioException
	{
		Registro v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_sequencial, 5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		v_registro.addBrancos(1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getCodigoMovimentoRemessa(), 2);
		// Calls equals on getTipoImpressaoInstrucoes, so the boleto must have a print location
		// set; anything other than FRENTE or VERSO takes the five-line branch.
		if (!f_boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) && !f_boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO))
		{
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
			// Up to five instruction lines of 40 positions each; missing lines are written as
			// empty text and lines after the fifth are not written.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getInstrucoes().size() >= 1 ? f_boleto.getInstrucoes().get(0) : "", 40);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getInstrucoes().size() >= 2 ? f_boleto.getInstrucoes().get(1) : "", 40);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getInstrucoes().size() >= 3 ? f_boleto.getInstrucoes().get(2) : "", 40);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getInstrucoes().size() >= 4 ? f_boleto.getInstrucoes().get(3) : "", 40);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getInstrucoes().size() >= 5 ? f_boleto.getInstrucoes().get(4) : "", 40);
			v_registro.addBrancos(22);
		}
		else
		{
			// FRENTE and VERSO pick different one-character values, followed by a constant and a
			// 140-position field.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : "", 1);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 140);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
			v_registro.addBrancos(78);
		}
		return v_registro;
	}

	/**
	 * Segment Y is only added by geraRemessa when the beneficiary has a Pix key; its widths add up
	 * to 240.
	 */
	private Registro getSegmentoY(Boleto f_boleto, int parv_sequencial) throws UnicoMensagemUsuarioException
	{
		Registro v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_sequencial, 5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		v_registro.addBrancos(1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getCodigoMovimentoRemessa(), 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 50);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 9);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		// The Pix key is written in 77 positions with the false flag of Registro.add.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getBeneficiario().getChavePix(), 77, false);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 35);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 47);
		return v_registro;
	}

	/**
	 * One 400-position record per boleto; its running number from geraRemessa goes in the last 6
	 * positions.
	 */
	private Registro getDetalheCnab400(Beneficiario f_beneficiario, Boleto f_boleto, int parv_sequencial) throws UnicoMensagemUsuarioException
	{
		Registro v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
		v_registro.addBrancos(16);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getAgencia(), 4);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_beneficiario.getContaCorrente(), 9);
		v_registro.addBrancos(7);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getIdentificacaoEmpresa(), 25);
		// The 10-character nosso número with check digits exactly fills the 10 numeric positions.
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getNossoNumeroComNC(f_boleto), 10);
		v_registro.addBrancos(32);
		v_registro.addBrancos(3);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getCodigo(), 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getCodigoMovimentoRemessa(), 2);
		// Document number in 10 positions, with both flags of Registro.add set to false.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getNumeroDocumento(), 10, false, false);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getDataVencimento(), TipoData.ddmmaa);
		// Same amount as in the running total of geraRemessa, here with 11 and 2 as the size
		// arguments.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(f_boleto), 11, 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		v_registro.addBrancos(5);
		// getTipoDocumento picks the 2-position value from the beneficiary's emission and
		// distribution flags.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), getTipoDocumento(f_beneficiario), 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getAceite() ? "" : "", 1);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getDataDocumento(), TipoData.ddmmaa);
		// The two instruction codes come from getInstrucaoCobranca1ParaArquivoRemessa and
		// getInstrucaoCobranca2ParaArquivoRemessa; the second depends on the boleto's percentual
		// de multa.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getInstrucaoCobranca1ParaArquivoRemessa(f_boleto), 2);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getInstrucaoCobranca2ParaArquivoRemessa(f_boleto), 2);
		// With juros, a 0 followed by the daily amount; without, a blank followed by the
		// 12-position getValorSemJuros hook.
		if (f_boleto.temJuros())
		{ // se houver juros
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getValorJurosDiario(), 10, 2);
		}
		else
		{
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorSemJuros(), 12);
		}
		// With a discount, its date and amount; without, the getDataSemDesconto and
		// getValorSemDesconto hooks in 6 and 13 positions.
		if (f_boleto.temDesconto())
		{ // se houver desconto
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getDataDesconto(), TipoData.ddmmaa);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getValorDesconto(), 11, 2);
		}
		else
		{
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), getDataSemDesconto(), 6);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorSemDesconto(), 13);
		}
		// IOF and abatimento come from hooks, each in 13 positions.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorIof(), 13);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getValorAbatimento(f_boleto), 13);
		// A 2-position payer type chosen by isPessoaJuridica, followed by the CPF or CNPJ digits
		// in 14 positions.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().isPessoaJuridica() ? "" : "", 2);
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getNome(), 35);
		v_registro.addBrancos(5);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getEndereco(), 40);
		v_registro.addBrancos(7);
		// With multa, the percentage with one decimal and the days from the due date to the multa
		// date; without, empty text in 3 and 2 positions.
		if (f_boleto.temMulta())
		{
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPercentualMulta(), 2, 1);
			// The day count is taken from getDataVencimento to getDataMulta(false) by
			// UtilBoleto.getDiferencaEmDias.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.getDiferencaEmDias(f_boleto.getDataVencimento(), f_boleto.getDataMulta(false)), 2);
		}
		else
		{
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 3);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
		}
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getCep(), 8);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getCidade(), 15);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), f_boleto.getPagador().getUf(), 2);
		v_registro.addBrancos(18);
		// The protesto days come from getQuantidadeDiasProtesto, written as a 2-digit number.
		v_registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getQuantidadeDiasProtesto(f_boleto), 2);
		v_registro.addBrancos(23);
		// The running number ties this detail to its place in the file, after the header as record
		// 1.
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_sequencial, 6);
		return v_registro;
	}

	/**
	 * Fixed value written in the 12 positions of the juros amount when the boleto has no juros.
	 */
	public String getValorSemJuros()
	{
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Fixed value for the 6-position discount date when the boleto has no discount.
	 */
	public String getDataSemDesconto()
	{
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Fixed value for the 13-position discount amount when the boleto has no discount.
	 */
	public String getValorSemDesconto()
	{
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Fixed value for the 13-position IOF field of the CNAB400 detail.
	 */
	public String getValorIof()
	{
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Takes getValorDescontoInformado as text, removes every occurrence of a fixed text from it
	 * and passes the rest to Util.zeroEsquerda with width 13.
	 */
	public String getValorAbatimento(Boleto f_boleto)
	{
		return Util.zeroEsquerda(this.getValorDescontoInformado(f_boleto).toString().replace(XorStringDecoderB.decryptWithFixedKey(""), ""), 13);
	}

	/**
	 * Hook that returns a constant value.
	 */
	public String getTaxaDescontoAntecipacao()
	{
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Hook that returns a constant value.
	 */
	public String getValorCalculoDesconto()
	{
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Joins the int from getDiasInstrucaoCobranca to an empty text to get it as a String, for
	 * example 5 becomes "5".
	 */
	public String getQuantidadeDiasProtesto(Boleto f_boleto)
	{
		return "" + f_boleto.getDiasInstrucaoCobranca();
	}

	/**
	 * Three of the four combinations of the emission and distribution flags get a constant;
	 * emission true with distribution false matches no branch and returns the initial value.
	 */
	public String getTipoDocumento(Beneficiario f_beneficiario)
	{
		String v_tipoDocumento = "";
		if (f_beneficiario.isResponsavelEmissao() && f_beneficiario.isResponsavelDistribuicao())
		{
			v_tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");
		}
		else if (!f_beneficiario.isResponsavelEmissao() && f_beneficiario.isResponsavelDistribuicao())
		{
			v_tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");
		}
		else if (!f_beneficiario.isResponsavelEmissao() && !f_beneficiario.isResponsavelDistribuicao())
		{
			v_tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");
		}
		return v_tipoDocumento;
	}

	/**
	 * parv_quantidade counts the lot's records including its header and trailer; the four pairs of
	 * zero count (6 positions) and zero total (17 positions) are written as fixed zeros.
	 */
	private Registro getTrailerLote(int parv_quantidade) throws UnicoMensagemUsuarioException
	{
		Registro v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		v_registro.addBrancos(9);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_quantidade, 6);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		v_registro.addBrancos(8);
		v_registro.addBrancos(117);
		return v_registro;
	}

	/**
	 * The CNAB240 trailer writes a lot count of 1 and the record count from geraRemessa; the
	 * CNAB400 trailer writes the summed boleto values and the record count.
	 */
	private Registro getTrailerArquivo(LayoutArquivo f_arquivo, int parv_quantidade, BigDecimal parv_totalRegistro) throws UnicoMensagemUsuarioException
	{
		Registro v_registro;
		if (f_arquivo.equals(LayoutArquivo.CNAB240))
		{
			v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
			v_registro.addBrancos(9);
			// Always 1, matching the single lot header written by geraRemessa.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 6);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_quantidade, 6);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
			v_registro.addBrancos(205);
		}
		else
		{ /* CNAB400 */
			v_registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), 9, 1);
			v_registro.addBrancos(26);
			// parv_totalRegistro is the sum geraRemessa built from getValorBoletoRemessa, with 11
			// and 2 as the size arguments.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_totalRegistro, 11, 2);
			v_registro.addBrancos(354);
			// Record count in the last 6 positions, like the running number of each detail.
			v_registro.add(XorStringDecoderB.decryptWithFixedKey(""), parv_quantidade, 6);
		}
		return v_registro;
	}

	/**
	 * BigDecimal.compareTo returns 1 only for a value strictly above zero, so any positive
	 * percentual de multa selects the first constant and zero or a negative value selects the
	 * second; getPercentualMulta must not be null.
	 */
	@Override
	public String getInstrucaoCobranca2ParaArquivoRemessa(Boleto f_boleto) throws UnicoMensagemUsuarioException
	{ // Instruções cobrança
		if (f_boleto.getPercentualMulta().compareTo(BigDecimal.ZERO) == 1) return XorStringDecoderB.decryptWithFixedKey("");
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo f_arquivo, Beneficiario f_beneficiario, ByteArrayInputStream f_arquivoRetorno) throws UnicoMensagemUsuarioException
	{
		// v_linha holds the line being read and is moved to the companion line inside the CNAB240
		// branch.
		String v_linha = null;
		String v_codigoBeneficiario = null;
		BigDecimal v_valorPago;
		// All lines are read into a list before processing starts.
		List<String> v_linhas = UtilBoleto.leArquivo(f_arquivoRetorno);
		List<OcorrenciaRetorno> v_ocorrencias = new ArrayList<OcorrenciaRetorno>();
		int v_numeroLinha = 0;
		String v_codigoSegmento = null;
		// Two bundles per layout supply the texts for occurrence and motive codes used in
		// getMotivosOcorrencia.
		ResourceBundle v_bundleOcorrencias = null;
		ResourceBundle v_bundleMotivosP = null;
		if (f_arquivo.equals(LayoutArquivo.CNAB240))
		{
			v_bundleOcorrencias = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			v_bundleMotivosP = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			// The file is checked against the 240 line size before any line is read, so a wrong
			// layout stops here with UtilBoleto's error.
			UtilBoleto.validaArquivo(v_linhas, 240, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1, XorStringDecoderB.decryptWithFixedKey(""));
		}
		else
		{ /* CNAB400 */
			v_bundleOcorrencias = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			v_bundleMotivosP = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			// Same check for the 400 line size of CNAB400.
			UtilBoleto.validaArquivo(v_linhas, 400, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 77, XorStringDecoderB.decryptWithFixedKey(""));
		}
		Iterator<String> v_iterador = v_linhas.iterator();
		while (v_iterador.hasNext())
		{
			String v_lin = v_iterador.next();
			v_numeroLinha++;
			v_linha = v_lin;
			if (f_arquivo.equals(LayoutArquivo.CNAB240))
			{
				if (v_numeroLinha == 1)
				{
					// The beneficiary code is taken once from positions 19 to 32 of the file
					// header and copied into every occurrence that follows.
					v_codigoBeneficiario = UtilBoleto.getString(v_linha, 19, 14);
					continue; // Registro header arquivo
				}
				// The second line is the lot header and holds nothing per title.
				if (v_numeroLinha == 2) continue; // Registro header lote
				// Position 14 holds the segment letter; the first line that does not match the
				// expected segment ends the whole loop, so anything after it, trailers included,
				// is not read.
				v_codigoSegmento = UtilBoleto.getString(v_linha, 14, 1);
				if (!v_codigoSegmento.equals(XorStringDecoderB.decryptWithFixedKey(""))) break; // fim registro detalhe
				OcorrenciaRetorno v_retorno = new OcorrenciaRetorno();
				v_retorno.setAgencia(UtilBoleto.getString(v_linha, 18, 5));
				v_retorno.setBanco(UtilBoleto.getString(v_linha, 1, 3));
				v_retorno.setCarteira(UtilBoleto.getString(v_linha, 58, 1));
				v_retorno.setCodigoBeneficiario(v_codigoBeneficiario);
				v_retorno.setCodigoOcorrencia(UtilBoleto.getString(v_linha, 16, 2));
				v_retorno.setIdentificacaoEmpresa(UtilBoleto.getString(v_linha, 106, 25));
				v_retorno.setDataVencimento(UtilBoleto.getData(v_linha, 74, TipoData.ddmmaaaa));
				String v_motivosOcorrencia = UtilBoleto.getString(v_linha, 214, 10);
				// The motive text is built from the occurrence code and the 10 characters of
				// motives at position 214 through getMotivosOcorrenciaCnab240.
				String v_motivos = this.getMotivosOcorrenciaCnab240(v_bundleOcorrencias, v_retorno.getCodigoOcorrencia(), v_bundleMotivosP, v_motivosOcorrencia);
				v_retorno.setMotivosOcorrencia(v_motivos);
				v_retorno.setNomePagador(UtilBoleto.getString(v_linha, 149, 40));
				// The nosso número position and length come from overridable methods given the
				// beneficiary, with 38 and 20 passed to them.
				v_retorno.setNossoNumero(UtilBoleto.getString(v_linha, this.getPosicaoInicialNossoNumeroRetorno(f_beneficiario, 38), this.getTamanhoNossoNumeroRetorno(f_beneficiario, 20)));
				v_retorno.setNumeroContaCorrente(UtilBoleto.getString(v_linha, 24, 12));
				v_retorno.setNumeroDocumento(UtilBoleto.getString(v_linha, 59, 15));
				v_retorno.setValorDocumento(UtilBoleto.getValor(v_linha, 82, 13, 2));
				v_retorno.setValorTaxaCobranca(UtilBoleto.getValor(v_linha, 199, 13, 2));

				// The code read here is the same two characters already stored by
				// setCodigoOcorrencia; it is parsed only when it has digits, otherwise it stays 0
				// and the title counts as not paid.
				String v_codigoOcorrencia = UtilBoleto.getString(v_linha, 16, 2);
				int v_codigoOcorrenciaInt = 0;
				if (!UtilBoleto.stringNullOrEmpty(UtilBoleto.apenasNumeros(v_codigoOcorrencia))) v_codigoOcorrenciaInt = Integer.parseInt(v_codigoOcorrencia);
				// linha seguinte do mesmo título
				v_linha = v_iterador.next();
				// Paid value is read only for occurrence codes 6 to 10 and 15: code "06" reads the
				// amount at position 78 of the companion line, code "02" leaves zero.
				v_valorPago = BigDecimal.ZERO;
				// Desconsiderar valor final pago quando não for quitado
				if ((v_codigoOcorrenciaInt >= 6 && v_codigoOcorrenciaInt <= 10) || v_codigoOcorrenciaInt == 15)
				{
					v_valorPago = UtilBoleto.getValor(v_linha, 78, 13, 2);
				}
				// The remaining dates and amounts below come from the companion line, not from the
				// first line of the pair.
				v_retorno.setDataOcorrencia(UtilBoleto.getData(v_linha, 138, TipoData.ddmmaaaa));
				v_retorno.setDataCredito(UtilBoleto.getData(v_linha, 146, TipoData.ddmmaaaa));
				v_retorno.setValorDesconto(UtilBoleto.getValor(v_linha, 33, 13, 2));
				v_retorno.setValorAbatimento(UtilBoleto.getValor(v_linha, 48, 13, 2));
				v_retorno.setValorIOF(UtilBoleto.getValor(v_linha, 63, 13, 2));
				v_retorno.setValorJurosPago(UtilBoleto.getValor(v_linha, 18, 13, 2));
				// The multa amount is always set to zero in this branch.
				v_retorno.setValorMultaPaga(BigDecimal.ZERO);
				v_retorno.setValorOutrasDespesas(UtilBoleto.getValor(v_linha, 108, 13, 2));
				v_retorno.setValorOutrosAcrescimos(UtilBoleto.getValor(v_linha, 123, 13, 2));
				v_retorno.setValorPago(v_valorPago);
				// An occurrence counts as a payment only when the paid value is above zero.
				v_retorno.setPagamento(v_retorno.getValorPago().compareTo(BigDecimal.ZERO) > 0);
				// When isPossuiSegmentoYRetornoCnab240 accepts the list line at index
				// v_numeroLinha, one more line is consumed and its 77 characters at position 82
				// become the QR code URL.
				if (isPossuiSegmentoYRetornoCnab240(v_linhas.get(v_numeroLinha)))
				{
					v_linha = v_iterador.next();
					v_numeroLinha++;
					v_retorno.setUrlQrCode(UtilBoleto.getString(v_linha, 82, 77));
				}
				// Each title adds one occurrence, whether or not it was paid.
				v_ocorrencias.add(v_retorno);
			}
			else if (v_linha.startsWith(""))
			{ /* CNAB400 */
				// Positions 109 and 110 are parsed directly, so a non-numeric occurrence code
				// throws NumberFormatException here.
				int v_codigoOcorrenciaInt = Integer.parseInt(UtilBoleto.getString(v_linha, 109, 2));
				v_valorPago = BigDecimal.ZERO;
				// Desconsiderar valor final pago quando não for quitado
				if ((v_codigoOcorrenciaInt >= 6 && v_codigoOcorrenciaInt <= 10) || v_codigoOcorrenciaInt == 15)
				{
					// Same rule as CNAB240: only codes 6 to 10 and 15 read the paid amount, from
					// position 254.
					v_valorPago = UtilBoleto.getValor(v_linha, 254, 11, 2);
				}
				OcorrenciaRetorno v_retorno = new OcorrenciaRetorno();
				v_retorno.setAgencia(UtilBoleto.getString(v_linha, 169, 5));
				v_retorno.setBanco(UtilBoleto.getString(v_linha, 166, 3));
				v_retorno.setCodigoBeneficiario(UtilBoleto.getString(v_linha, 4, 14));
				v_retorno.setCodigoOcorrencia(UtilBoleto.getString(v_linha, 109, 2));
				v_retorno.setDataCredito(UtilBoleto.getData(v_linha, 296, TipoData.ddmmaa));
				v_retorno.setDataOcorrencia(UtilBoleto.getData(v_linha, 111, TipoData.ddmmaa));
				v_retorno.setDataVencimento(UtilBoleto.getData(v_linha, 147, TipoData.ddmmaa));
				// The motives are the 10 characters at position 383; the CNAB400 call passes no
				// complement bundle.
				String v_motivos = this.getMotivosOcorrenciaCnab400(v_bundleOcorrencias, UtilBoleto.getString(v_linha, 109, 2), v_bundleMotivosP, UtilBoleto.getString(v_linha, 383, 10), null, null);
				v_retorno.setMotivosOcorrencia(v_motivos);
				v_retorno.setNossoNumero(UtilBoleto.getString(v_linha, this.getPosicaoInicialNossoNumeroRetorno(f_beneficiario, 127), this.getTamanhoNossoNumeroRetorno(f_beneficiario, 8)));
				v_retorno.setNumeroDocumento(UtilBoleto.getString(v_linha, 117, 10));
				// The abatimento stored is the sum of the amounts at positions 228 and 189.
				v_retorno.setValorAbatimento(UtilBoleto.getValor(v_linha, 228, 11, 2).add(UtilBoleto.getValor(v_linha, 189, 11, 2)));
				v_retorno.setValorDesconto(UtilBoleto.getValor(v_linha, 241, 11, 2));
				v_retorno.setValorDocumento(UtilBoleto.getValor(v_linha, 153, 11, 2));
				v_retorno.setValorIOF(UtilBoleto.getValor(v_linha, 215, 11, 2));
				v_retorno.setValorMultaPaga(BigDecimal.ZERO);
				v_retorno.setValorJurosPago(UtilBoleto.getValor(v_linha, 267, 11, 2));
				v_retorno.setValorOutrasDespesas(BigDecimal.ZERO);
				v_retorno.setValorOutrosAcrescimos(UtilBoleto.getValor(v_linha, 280, 11, 2));
				v_retorno.setValorPago(v_valorPago);
				v_retorno.setValorTaxaCobranca(UtilBoleto.getValor(v_linha, 176, 11, 2));
				v_retorno.setPagamento(v_retorno.getValorPago().compareTo(BigDecimal.ZERO) > 0);
				// When a payment's value differs from the document value, it is rebuilt as
				// document plus juros, multa and other additions minus abatimento and discount:
				// 100.00 with 2.00 juros and 5.00 abatimento gives 97.00 whatever amount the bank
				// line held.
				if (v_retorno.isPagamento() && v_retorno.getValorPago().compareTo(v_retorno.getValorDocumento()) != 0)
				{ // recalcula o valor pago a partir dos valores do título
					BigDecimal v_pago = v_retorno.getValorDocumento().add(v_retorno.getValorJurosPago()).add(v_retorno.getValorMultaPaga()).add(v_retorno.getValorOutrosAcrescimos()).subtract(v_retorno.getValorAbatimento()).subtract(v_retorno.getValorDesconto());
					v_retorno.setValorPago(v_pago);
				}
				v_ocorrencias.add(v_retorno);
			}
		}
		return v_ocorrencias;
	}

	/**
	 * Builds one text: the occurrence code, its description when the occurrence bundle has it,
	 * then up to five two-character motive descriptions and an optional complement.
	 * parv_bundleOcorrencias is used without a null check, while the motive and complement bundles
	 * may be null.
	 */
	@Override
	public String getMotivosOcorrenciaCnab400(ResourceBundle parv_bundleOcorrencias, String parv_codigoOcorrencia, ResourceBundle parv_bundleMotivos, String parv_motivos, ResourceBundle parv_bundleComplemento, String parv_codigocomplemento)
	{
		StringBuilder v_descricao = new StringBuilder();
		v_descricao.append(parv_codigoOcorrencia);
		// An unknown occurrence code leaves just the code itself at the start of the text.
		if (parv_bundleOcorrencias.containsKey(parv_codigoOcorrencia))
		{
			v_descricao.append(XorStringDecoderB.decryptWithFixedKey("")).append(parv_bundleOcorrencias.getString(parv_codigoOcorrencia)).append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		String v_codigo = "";
		// foi informado 5 motivos no retorno, cada um com 2 chars
		for (int i = 1; i < 10; i = i + 2)
		{
			// Skips a step whose two characters would go past the end of the motives text, so a
			// short motives text is accepted.
			if (parv_motivos.length() >= i + 1)
			{
				v_codigo = Util.subString(parv_motivos, i, 2);
				if (parv_bundleMotivos != null && parv_bundleMotivos.containsKey(v_codigo))
				{
					v_descricao.append(XorStringDecoderB.decryptWithFixedKey("")).append(parv_bundleMotivos.getString(v_codigo));
				}
			}
		}
		// Added only when the complement bundle is given and holds the code; the CNAB400 call in
		// processaRetorno passes null, so it adds nothing there.
		if (parv_bundleComplemento != null && parv_bundleComplemento.containsKey(parv_codigocomplemento))
		{
			v_descricao.append(XorStringDecoderB.decryptWithFixedKey("")).append(parv_bundleComplemento.getString(parv_codigocomplemento));
		}
		return v_descricao.toString();
	}

	/**
	 * A single fixed line for the place of payment.
	 */
	@Override
	public String[] getLocalPagamentoDefault()
	{
		return new String[] { XorStringDecoderB.decryptWithFixedKey("") };
	}

	/**
	 * No default instruction lines.
	 */
	@Override
	public String[] getInstrucaoDefault()
	{
		return new String[] { };
	}

	/**
	 * Width of the agency in the barcode, used by getAgenciaFormatadoCodBarras.
	 */
	@Override
	public int getTamanhoAgencia()
	{
		return 4;
	}

	/**
	 * Maximum and padded width of the account; getTamanhoConvenio must stay at or below it because
	 * the convênio is cut from this padded value.
	 */
	@Override
	public int getTamanhoConta()
	{
		return 9;
	}

	/**
	 * Width given for the carteira code.
	 */
	@Override
	public int getTamanhoCarteira()
	{
		return 2;
	}

	/**
	 * Width of the variação, so getVariacaoFormatado is asked for 0 positions.
	 */
	@Override
	public int getTamanhoVariacao()
	{
		return 0;
	}

	/**
	 * Refills the code tables each time it is called, so they hold the values of the layout last
	 * asked for; a null layout returns before any table is touched and leaves the previous values
	 * in place.
	 */
	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo f_arquivo)
	{
		if (f_arquivo == null) return;
		// The species, instruction and currency tables are cleared first so no entry from the
		// other layout remains.
		this.clearEspecieDocumento();
		this.clearInstrucaoCobranca();
		this.clearMoeda();
		// The base movement codes are loaded before the five putCodigoMovimento calls, so those
		// five codes keep the values set here.
		this.populaCodigosMovimentoRemessa();
		this.putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, ""); // código de movimento
		this.putCodigoMovimento(CodigoMovimentoRemessa.PEDIDO_BAIXA, ""); // código de movimento
		this.putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VENCIMENTO, XorStringDecoderB.decryptWithFixedKey("")); // código de movimento
		this.putCodigoMovimento(CodigoMovimentoRemessa.PROTESTAR, XorStringDecoderB.decryptWithFixedKey("")); // código de movimento
		this.putCodigoMovimento(CodigoMovimentoRemessa.CANCELAR_PROTESTO, XorStringDecoderB.decryptWithFixedKey("")); // código de movimento
		// Real is the only currency put in the table.
		this.putMoeda(Moeda.REAL, XorStringDecoderB.decryptWithFixedKey("")); // código da moeda
		// CNAB240 gets seven species, including three Banrisul ones, and three collection
		// instructions; CNAB400 gets only DM and the same three instructions with different
		// values.
		if (f_arquivo.equals(LayoutArquivo.CNAB240))
		{
			this.putEspecieDocumento(EspecieDocumento.DM, ""); // duplicata mercantil
			this.putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey("")); // duplicata de serviço
			this.putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decryptWithFixedKey("")); // letra de câmbio
			this.putEspecieDocumento(EspecieDocumento.NP, ""); // nota promissória
			this.putEspecieDocumento(EspecieDocumento.BANRISUL_CCB, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.BANRISUL_DIRETA, XorStringDecoderB.decryptWithFixedKey("")); // cobrança direta
			this.putEspecieDocumento(EspecieDocumento.BANRISUL_ESCRITURAL, XorStringDecoderB.decryptWithFixedKey("")); // título escritural
			this.putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, ""); // instrução de cobrança
			this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, ""); // instrução de cobrança
			this.putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, ""); // instrução de cobrança
		}
		else
		{ /* CNAB400 */
			this.putEspecieDocumento(EspecieDocumento.DM, ""); // duplicata mercantil
			this.putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decryptWithFixedKey("")); // instrução de cobrança
			this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decryptWithFixedKey("")); // instrução de cobrança
			this.putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, XorStringDecoderB.decryptWithFixedKey("")); // instrução de cobrança
		}
	}

	/**
	 * Returns null; geraCodigoDeBarrasPara takes the account part of the barcode from
	 * getCodigoConvenioFormatadoCodBarras, not from this method.
	 */
	@Override
	public String getContaCorrenteFormatadoCodBarras(Beneficiario f_beneficiario) throws UnicoMensagemUsuarioException
	{
		return null;
	}

	/**
	 * Passes the agency to UtilBoleto.zeroesq with getTamanhoAgencia (4) as the width.
	 */
	@Override
	public String getAgenciaFormatadoCodBarras(Beneficiario f_beneficiario) throws UnicoMensagemUsuarioException
	{
		return UtilBoleto.zeroesq(f_beneficiario.getAgencia(), this.getTamanhoAgencia());
	}

	/**
	 * Number of leading characters of the 9-position account used as the convênio.
	 */
	@Override
	public int getTamanhoConvenio()
	{
		return 7;
	}

	/**
	 * Maximum and padded width of the nosso número; with the two check digits it gives the
	 * 10-character form of getNossoNumeroComNC.
	 */
	@Override
	public int getTamanhoNossoNumero()
	{
		return 8;
	}
	
	/**
	 * A description set on the boleto wins; only when it is null or empty is the carteira code
	 * used.
	 */
	@Override
	public String getCarteiraFormatado(Boleto parv_boleto) throws UnicoMensagemUsuarioException
	{
		if (!Util.stringNullOrEmpty(parv_boleto.getDescricaoCarteiraBoleto())) return parv_boleto.getDescricaoCarteiraBoleto();
		return parv_boleto.getCarteira().getCodigo();
	}

	/**
	 * Only the account number and the year vary in the name, placed between fixed parts.
	 */
	@Override
	public String getNomeArquivoRemessa(Beneficiario f_beneficiario, int parv_anoASerConsiderado, String parv_descripitorRessalva, int parv_proximaRemessa, LayoutArquivo f_arquivo) throws UnicoMensagemUsuarioException
	{
		return XorStringDecoderB.decryptWithFixedKey("") + f_beneficiario.getContaCorrente() + XorStringDecoderB.decryptWithFixedKey("") + parv_anoASerConsiderado + XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Two fixed lines for the statement area.
	 */
	@Override
	public String[] getInformacaoDemonstrativo()
	{
		return new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") };
	}

	/**
	 * Contract number written in 10 numeric positions of segment P.
	 */
	public String getNumeroContratoOpCredito()
	{
		return XorStringDecoderB.decryptWithFixedKey("");
	}
}
