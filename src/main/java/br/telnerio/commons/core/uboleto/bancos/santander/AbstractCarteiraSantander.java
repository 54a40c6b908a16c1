/*
 * Builds Santander boleto data for the CNAB 240 and CNAB 400 layouts: the barcode free field, the
 * nosso número and beneficiário text shown on the boleto, remessa files and parsed retorno files.
 * geraRemessa first reloads the inherited code tables for the chosen layout through
 * populaDiferencasEntreArquivoRemessaEBoleto. It then writes the file header, a lot header for
 * 240, the detail records of each boleto under one running sequence number, and trailers whose
 * counts are derived from that number. Each record is a fixed-width Registro whose field widths
 * add up to its declared length, so changing one width shifts every later column. processaRetorno
 * walks the returned lines with an iterator and a line counter that must stay in step, because PIX
 * lines are found by peeking ahead in the list.
 */
package br.telnerio.commons.core.uboleto.bancos.santander;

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
 * The inherited code tables, reloaded at the start of geraRemessa, tie its steps together. The
 * private record builders otherwise take the boleto and beneficiário as arguments and return a new
 * Registro on each call.
 */
public abstract class AbstractCarteiraSantander extends Carteira {

	/**
	 * Passes all four values to the Carteira constructor unchanged; concrete subclasses choose
	 * them.
	 */
	public AbstractCarteiraSantander(String codigo, String variacao, String descricao, boolean cobrancaRegistrada) {
		super(codigo, variacao, descricao, cobrancaRegistrada);
	}

	/**
	 * Left to each concrete carteira; nothing in this class calls it.
	 */
	public abstract String getTipoCobranca();

	/**
	 * The free field is a fixed prefix, then the convênio formatted to 7 positions (9 - 2), then
	 * the 13-position nosso número with its check digit from getNossoNumeroFormatado, then a
	 * suffix chosen below. GeradorDeCodigoDeBarras assembles the full barcode around it. The
	 * UnicoMensagemUsuarioException that getNossoNumeroFormatado throws for an over-long nosso
	 * número propagates unchanged.
	 */
	@Override
	public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {

		// Campo livre: convênio, nosso número e modalidade da carteira
		StringBuilder campoLivre = new StringBuilder();
		campoLivre.append(XorStringDecoderB.decryptWithFixedKey(""));
		campoLivre.append(UtilBoleto.zeroesq(boleto.getBeneficiario().getNumeroConvenio(), 9 - 2));
		campoLivre.append(getNossoNumeroFormatado(boleto));

		campoLivre.append("");

		// The suffix depends first on the formatted carteira. One carteira value gets its own
		// literal, and every other carteira picks one of two literals by isCobrancaRegistrada.
		if (getCarteiraFormatado(boleto).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			campoLivre.append(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			campoLivre.append(isCobrancaRegistrada() ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
		}

		return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(campoLivre);

	}

	/**
	 * Takes its width from getTamanhoConvenio, while geraCodigoDeBarrasPara formats the convênio
	 * at a fixed 7 positions.
	 */
	@Override
	public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return UtilBoleto.zeroesq(beneficiario.getNumeroConvenio(), getTamanhoConvenio());
	}

	/**
	 * Rejects an account longer than getTamanhoConta (9 in this class unless a subclass overrides
	 * it) with a user-facing exception. A shorter account goes through zeroesq at that width, so a
	 * 6-character account comes out in 9 positions.
	 */
	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {

		if (beneficiario.getContaCorrente().length() > getTamanhoConta()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
	}

	/**
	 * getTamanhoVariacao returns 0 in this class, so unless a subclass overrides the size the
	 * variation is passed to zeroesq with width 0.
	 */
	@Override
	public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), getTamanhoVariacao());
	}

	/**
	 * The check digit is appended before formatting, so the 13 positions hold the nosso número and
	 * its digit together. For example, nosso número 1234 with digit 5 becomes 12345 and is then
	 * formatted to width 13. The length check runs on the bare number.
	 */
	@Override
	public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		if (boleto.getNossoNumero().length() > getTamanhoNossoNumero()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		return UtilBoleto.zeroesq(new StringBuilder().insert(0, boleto.getNossoNumero()).append(getDigitoNossoNumero(boleto)).toString(),
				getTamanhoNossoNumero());
	}

	/**
	 * Delegates to calculaDigitoVerificadorNossoNumero with the raw nosso número.
	 * getNossoNumeroFormatado, getNossoNumeroVisivelBoleto and getDetalheCnab400 all get their
	 * digit through this call, so overriding it changes the barcode, the boleto text and the
	 * remessa records together.
	 */
	@Override
	public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
		return calculaDigitoVerificadorNossoNumero(boleto.getNossoNumero());
	}

	/**
	 * The same 13-character limit as getNossoNumeroFormatado is checked first. The number is then
	 * formatted to 12 positions, one fewer than getTamanhoNossoNumero to leave room for the check
	 * digit appended after it.
	 */
	@Override
	public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
		if (boleto.getNossoNumero().length() > this.getTamanhoNossoNumero()) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

		}
		return new StringBuilder().insert(0, UtilBoleto.zeroesq(boleto.getNossoNumero(), this.getTamanhoNossoNumero() - 1)).append("")
				.append(getDigitoNossoNumero(boleto)).toString();

	}

	/**
	 * Concatenates the formatted agency, the agency digit, a literal and the convênio as stored.
	 * The convênio gets no zeroesq padding, so the visible length follows the beneficiário data.
	 */
	@Override
	public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		StringBuilder codigoBeneficiario = new StringBuilder();

		codigoBeneficiario.append(beneficiario.getAgenciaFormatado());
		codigoBeneficiario.append("");
		codigoBeneficiario.append(beneficiario.getDigitoAgencia());
		codigoBeneficiario.append(XorStringDecoderB.decryptWithFixedKey(""));
		codigoBeneficiario.append(beneficiario.getNumeroConvenio());

		return codigoBeneficiario.toString();
	}
	
	/**
	 * Advertises CNAB240 only. Every layout test in this class compares with CNAB240, so any other
	 * layout value passed to geraRemessa or processaRetorno takes the 400-column branches.
	 */
	@Override
	public LayoutArquivo[] getLayoutsArquivo() throws UnicoMensagemUsuarioException {
		
		return new LayoutArquivo[] {LayoutArquivo.CNAB240};
		
	}
	
	/**
	 * Produces a whole remessa in memory. The steps are: code tables, file header, lot header (240
	 * only), then per boleto either P, Q, R, S and an optional Y segment or a 400 detail with an
	 * optional tipo 8 line, then the trailers. An exception from any builder aborts the file, and
	 * nothing partial is returned.
	 */
	@Override
	public ByteArrayOutputStream geraRemessa(LayoutArquivo layout, CodificacaoArquivoRemessa  encoding, Beneficiario beneficiario, List<Boleto> boletos,
			int numeroSequencial) throws UnicoMensagemUsuarioException {
		
		
		// Runs first so the inherited especie, moeda, instrução and movement tables hold this
		// layout's values before any record is built.
		populaDiferencasEntreArquivoRemessaEBoleto(layout);
		
		// Captured once so the 240 file header and the lot header carry the same timestamp.
		LocalDateTime dataGeracaoArquivo = DataHoraFactory.getDataHora();
		
		ArquivoRemessa arquivoRemessa = new ArquivoRemessa(encoding);
		
		arquivoRemessa.add(getHeaderArquivo(layout,  beneficiario, numeroSequencial, dataGeracaoArquivo));
		
		if (layout.equals(LayoutArquivo.CNAB240))
			arquivoRemessa.add(getHeaderLote(beneficiario, dataGeracaoArquivo, numeroSequencial  ));
		
		
		
		// Sums getValorBoletoRemessa over all boletos. Only the 400 trailer writes this total; the
		// 240 trailer ignores the argument.
		BigDecimal totalValores = BigDecimal.ZERO;
		
		// No CNAB400 o header ocupa o registro 1
		int numeroRegistro0 = layout.equals(LayoutArquivo.CNAB240) ? 0 : 1;
		

		// Numbering trace for CNAB240. The counter is incremented before each boleto; P takes that
		// number, Q and R the next two, S the fourth without a further increment, and an optional
		// Y the fifth. Two boletos without PIX get 1 to 4 and 5 to 8, leaving the counter at 8,
		// which equals the number of detail records. For CNAB400 the counter starts at 1, so the
		// first detail is 2 and a following tipo 8 line is 3.
		for (Boleto boleto :  boletos) {
			 
			numeroRegistro0++;
			totalValores = totalValores.add(getValorBoletoRemessa(boleto));
			if (layout.equals(LayoutArquivo.CNAB240)) {

				
				arquivoRemessa.add(getSegmentoP(beneficiario, boleto,numeroRegistro0++));
				arquivoRemessa.add(getSegmentoQ(boleto, numeroRegistro0++));
				arquivoRemessa.add(getSegmentoR(boleto, numeroRegistro0++));
				arquivoRemessa.add(getSegmentoS(boleto, numeroRegistro0));
				 
				 // PIX presence is decided from the boleto's own beneficiário, not the
				 // beneficiario argument, and getSegmentoY also reads the chave from there. A
				 // non-empty chave whose tipo is null makes getSegmentoY throw, which stops the
				 // whole file.
				 if (!Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix())) {
					 numeroRegistro0++;
					 arquivoRemessa.add(getSegmentoY(boleto, numeroRegistro0));
				 }
				 
			} else {
				
				arquivoRemessa.add(getDetalheCnab400(beneficiario, boleto,numeroRegistro0));
				
				// Same PIX rule as in 240. The tipo 8 line takes the next sequence number, so the
				// next boleto's detail skips past it.
				if (!Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix())) {
					numeroRegistro0++;
					arquivoRemessa.add(getDetalheTipo8Cnab400(boleto,numeroRegistro0));
				}
				
			}
			 
			
		}
		
		// The lot count adds the lot header and lot trailer to the detail count, so 8 details give
		// 10.
		if (layout.equals(LayoutArquivo.CNAB240) ) {
			arquivoRemessa.add(getTrailerLote(numeroRegistro0+2));
		}
		
		// The file count adds 4 for CNAB240 (file header, lot header, lot trailer, file trailer).
		// For CNAB400 it adds 1 for the trailer itself, since the header is already counted by the
		// counter's starting value of 1. With an empty boleto list, 240 gives a lot count of 2 and
		// a file count of 4, and 400 gives 2.
		arquivoRemessa.add(getTrailerArquivo(layout, numeroRegistro0+(layout.equals(LayoutArquivo.CNAB240) ? 4 : 1),   totalValores));
		
		 
		// The bytes come from ArquivoRemessa, which received the chosen encoding when it was
		// constructed.
		return arquivoRemessa.getByteArrayOutputStream();
	}
	
	/**
	 * Both branches return a complete header record. geraRemessa supplies its remessa sequence
	 * number and the timestamp it captured.
	 */
	private Registro getHeaderArquivo(LayoutArquivo layout, Beneficiario beneficiario, int sequencialRemessa, LocalDateTime data) throws UnicoMensagemUsuarioException {
		
		
		
		if (layout.equals(LayoutArquivo.CNAB240)) {
			
			// Counting the ddmmaaaa date as 8 characters, the widths
			// 3+4+1+8+1+15+15+25+30+30+10+1+8+6+6+3+74 add up to exactly 240.
			Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),240);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0,    1);
			registro.addBrancos(8);
			// Inscription type 2 when the beneficiário document is a CNPJ, otherwise 1. The lot
			// header repeats the same rule.
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.isCnpj( beneficiario.getCnpjSomenteNumeros()) ? 2 : 1, 1);
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 15);
			// getCodigoTransmissao builds the agency plus an 11-position convênio here, which
			// fills this 15-position field when the formatted agency has four characters.
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getCodigoTransmissao(layout, beneficiario), 15);
			registro.addBrancos(25);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30);
			
			registro.addBrancos(10);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), data, TipoData.ddmmaaaa);
			registro.addBrancos(6);
			// The remessa sequence from geraRemessa's numeroSequencial fills this 6-position
			// field.
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencialRemessa, 6);
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			registro.addBrancos(74);
			
			return registro;
			
		} else {
	
		
			// Counting the ddmmaa date as 6 characters, the widths 1+1+7+2+15+20+30+3+15+6+16,
			// then 275 blanks, then 3+6 add up to exactly 400.
			Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),400);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0, 1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  1, 1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 7);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  1, 2);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 15);
			// For 400 the transmission code is the agency, an 8-position convênio and an
			// 8-position account, which is 20 characters for a four-character agency.
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  getCodigoTransmissao(layout, beneficiario), 20);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  beneficiario.getNome(), 30);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),		  XorStringDecoderB.decryptWithFixedKey(""),  3);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),	  XorStringDecoderB.decryptWithFixedKey(""), 15);
			// The 400 header takes today's date from DataHoraFactory.getData instead of the data
			// argument. Only the 240 header uses the timestamp captured in geraRemessa.
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),	  DataHoraFactory.getData(), TipoData.ddmmaa);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),	   0, 16);
			
			// Five 47-position runs and one 40-position run give 275 blank columns between the
			// 16-position zero field and the two trailing fields.
			registro.addBrancos(47);
			registro.addBrancos(47);
			registro.addBrancos(47);
			registro.addBrancos(47);
			registro.addBrancos(47);
			registro.addBrancos(40);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),	  0, 3);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),	  XorStringDecoderB.decryptWithFixedKey(""), 6);
			
			return registro;
			
			
		}
		
		 
		
	}
	
	/**
	 * The result is the agency followed by the convênio: 11 positions for CNAB240. For 400 it is
	 * an 8-position convênio plus the account, cut to its first 8 characters when longer and
	 * otherwise passed through zeroesq at 8. For example, in 400 the account 1234567890
	 * contributes 12345678.
	 */
	private String getCodigoTransmissao(LayoutArquivo layout, Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		StringBuilder codigoTransmissao = new StringBuilder();
		codigoTransmissao.append(beneficiario.getAgenciaFormatado());
		
		if (layout.equals(LayoutArquivo.CNAB240)) {
			codigoTransmissao.append(UtilBoleto.zeroesq(beneficiario.getNumeroConvenio(), 11));
		} else {
			
			codigoTransmissao.append(UtilBoleto.zeroesq(beneficiario.getNumeroConvenio(), 8));
			
			if (beneficiario.getContaCorrente().length() > 8) {
				codigoTransmissao.append( beneficiario.getContaCorrente().substring(0,8));
			} else {
				codigoTransmissao.append(UtilBoleto.zeroesq(beneficiario.getContaCorrente(),8));
			}
		}
		
		
		return codigoTransmissao.toString();
		
		
		
	}
	
	/**
	 * sequencialLote receives geraRemessa's numeroSequencial, so the lot header repeats the file
	 * header's remessa number, here in 8 digits.
	 */
	private Registro getHeaderLote(Beneficiario beneficiario, LocalDateTime data, int sequencialLote) throws UnicoMensagemUsuarioException {
		
			// Counting the ddmmaaaa date as 8, the widths
			// 3+4+1+1+2+2+3+1+1+15+20+15+5+30+40+40+8+8+41 add up to exactly 240.
			Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),240);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			
		
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   1, 4);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  1, 1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
			
			registro.addBrancos(2);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 3);
			registro.addBrancos(1);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.isCnpj( beneficiario.getCnpjSomenteNumeros()) ? 2 : 1, 1);
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 15);
			registro.addBrancos(20);
			// Always asks for the CNAB240 transmission code, since this header exists only in that
			// layout.
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getCodigoTransmissao(LayoutArquivo.CNAB240, beneficiario), 15);
			registro.addBrancos(5);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencialLote, 8);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), data, TipoData.ddmmaaaa);
			
			registro.addBrancos(41);
			
		
		
		return registro;
		
		
		 
		
		
	}
	
	/**
	 * Segment P carries the title itself: account data, nosso número, due date, value, juros,
	 * desconto and the return or protest instruction. sequencialRegistro is the running number
	 * handed over by geraRemessa.
	 */
	private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int sequencialRegistro) throws UnicoMensagemUsuarioException {
	
		// The widths add up to 240 when dates count as 8 and (13,2) values as 15, the sizes the
		// zero-filled else branches use. Every alternative branch below writes the same widths, so
		// later columns never shift.
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),240);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  3,    1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  sequencialRegistro,   5);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), "",    1);
		registro.addBrancos(1);
		
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa()    , 2);
		
		// The agency uses 4 positions, matching getTamanhoAgencia. The account is written twice at
		// 9 positions, each copy followed by the account digit.
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia()    , 4);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia() , 1);
		
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 9);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente()   , 1);
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 9);
		
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(),1);
		
		registro.addBrancos(2);
		
		// getNossoNumeroFormatado already includes the check digit. It throws for a nosso número
		// longer than 13 characters, which aborts the remessa.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  getNossoNumeroFormatado(boleto)                , 13);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  getCodigo(), 1);
		// Writes 1 for registered collection and 2 otherwise. The same flag also takes part in the
		// barcode suffix choice in geraCodigoDeBarrasPara.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  isCobrancaRegistrada() ? 1 : 2          ,   1);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "",         1);
		
		registro.addBrancos(1);
		
		registro.addBrancos(1);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getNumeroDocumento()                          ,  15, false);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getDataVencimento(), TipoData.ddmmaaaa);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  getValorBoletoRemessa(boleto)              , 13, 2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),   "", 1);
		registro.addBrancos(1);
		
		
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()),    2);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),   boleto.getAceite() ? "" : "",    1);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),   boleto.getDataDocumento(), TipoData.ddmmaaaa);
		
		

		
		// With juros the record gets code 1, the juros date and the daily value. Without juros it
		// gets code 3 and zeros in the 8-position date slot and the 15-position value slot.
		if (boleto.temJuros()) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   1,    1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   boleto.getDataJurosMora(), TipoData.ddmmaaaa);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   boleto.getValorJurosDiario(), 13,2);
		} else {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   3,    1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,    8);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,    15);
		}
		
			
		// Desconto gets code 1 with its date and value, or 0 with both slots zeroed.
		if (boleto.temDesconto()) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   1,    1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   boleto.getDataDesconto(), TipoData.ddmmaaaa);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   boleto.getValorDesconto(), 13,2);
		} else {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,     1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,     8);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,     15);
		}
			
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,                  15);
		   
		// The 15 zeros written just before fill a value slot that is always zero here. The
		// informed discount comes from the inherited getValorDescontoInformado.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  getValorDescontoInformado(boleto),  13,2);
		  
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25);
		
		
		// Every instruction branch writes widths 1, 2, 1, 1, 2. DEVOLVER puts the boleto's days in
		// the last 2-digit field, after code 1. PROTESTAR_X_DIAS_CORRIDOS puts its code and the
		// days in the first two fields. NAO_DEVOLVER and every other instruction write zeros, code
		// 2 and a literal. getInstrucaoCobranca must not return null, since equals is called on
		// it.
		if (boleto.getInstrucaoCobranca().equals(InstrucaoCobranca.DEVOLVER)) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,     2);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2);	
		} else if (boleto.getInstrucaoCobranca().equals(InstrucaoCobranca.NAO_DEVOLVER)) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,     1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,     2);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   XorStringDecoderB.decryptWithFixedKey(""),     2);	
		} else if (boleto.getInstrucaoCobranca().equals(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS)) {
			// codigoInstrucaoCobranca is given the boleto's movement-coded instruction together
			// with its InstrucaoCobranca, and its result is written as a 1-position number.
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2);	
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 			1);
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  "",        1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);	
			
		} else {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,     1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   0,     2);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  "",        1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		}
		
		// populaDiferencasEntreArquivoRemessaEBoleto registers Moeda.REAL as the only currency.
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  codigoMoeda(boleto.getMoeda()) , 2);
		
		registro.addBrancos(11);
		
		
		
		return registro;
	
	
	
	
}
	
	
	/**
	 * Segment Q carries the identification and address of the pagador and of the sacador avalista.
	 * It shares the 17-column prefix layout of the other segments.
	 */
	private Registro getSegmentoQ(Boleto boleto, int sequencialRegistro) throws UnicoMensagemUsuarioException {
		
		// The widths 3+4+1+5+1+1+2+1+15+40+40+15+8+15+2+1+15+40, then four 3-digit fields, then 19
		// blanks add up to exactly 240.
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),240);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 3);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 4);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "",  1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  sequencialRegistro,  5);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), "",  1);
		registro.addBrancos(1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
		// Inscription type 2 for a pessoa jurídica, otherwise 1.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getPagador().isPessoaJuridica() ? 2 : 1          , 1);
	
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
	
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getPagador().getNome()   , 40);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getPagador().getEndereco(), 40);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getPagador().getBairro()  , 15);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getPagador().getCep()     ,  8);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getPagador().getCidade()  , 15);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getPagador().getUf()      ,  2);
		
	
		SacadorAvalista sacadorAvalista = boleto.getSacadorAvalista();
		
		
		
		// A null sacador avalista is written as type 0 with an empty document and an empty name,
		// so a boleto without one still yields a full 240-column line.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  sacadorAvalista == null ? 0 : sacadorAvalista.isPessoaJuridica() ? 2 : 1,     1);
	
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), sacadorAvalista != null ? sacadorAvalista.getCpfCnpjSomenteNumeros() : "", 15);
	
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  sacadorAvalista != null ? sacadorAvalista.getNome() : ""   , 40);
		
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0, 3);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0, 3);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0, 3);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0, 3);
		
		registro.addBrancos(19);
		
		
		return registro;
		
		
		
	}
	
	/**
	 * Segment R carries the multa. On every call the multa is written with code 1 and the boleto's
	 * date and value, and the block before it (code, date, value) is always zero.
	 */
	private Registro getSegmentoR(Boleto boleto, int sequencialRegistro) throws UnicoMensagemUsuarioException {
		
		// The widths 17+1+8+15+24+1+8+15+10+40+40+61 add up to exactly 240.
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),240);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 3);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 4);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "",  1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  sequencialRegistro,  5);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		registro.addBrancos(1);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getCodigoMovimentoRemessa()           , 2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0    , 1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,                8);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,               15);
	
		registro.addBrancos(24);
	
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  1,  1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getDataMulta(), TipoData.ddmmaaaa);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),   boleto.getValorMulta(),13 , 2);
		
		registro.addBrancos(10);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),   "",  40);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),   "",  40);
		registro.addBrancos(61);
		
		return registro;
	}
	
	
	
	/**
	 * Segment S carries the printing choice or the free-text instructions.
	 */
	private Registro getSegmentoS(Boleto boleto, int sequencialRegistro) throws UnicoMensagemUsuarioException {
		
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),240);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 3);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 4);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "",  1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  sequencialRegistro,  5);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		registro.addBrancos(1);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getCodigoMovimentoRemessa()           , 2);
		
		// Impressão na frente ou no verso: informa apenas o local de impressão; caso contrário, envia até 5 instruções
		if (boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) || boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)) {
			
			// FRENTE and VERSO pick between two one-character values and leave the 140-position
			// message area empty. This branch returns early, so the instruction list is ignored.
			// The widths 1+2+140+2+78 complete the 240 columns after the 17 common ones.
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" :"", 1);
			
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 2);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "", 140);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "", 2);
			registro.addBrancos(78);
			return registro;
		}
		
		
		// Otherwise up to five instructions of 40 positions each are written. A shorter list
		// leaves the remaining slots empty, and entries after the fifth are not sent. The widths
		// 17+1+200+22 add up to 240. getTipoImpressaoInstrucoes and getInstrucoes must not return
		// null.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "", 1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0) : "", 40, false);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1) : "", 40, false);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2) : "", 40, false);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3) : "", 40, false);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getInstrucoes().size() >= 5 ? boleto.getInstrucoes().get(4) : "", 40, false);
		
		
		registro.addBrancos(22);
		
		
		return registro;
		
	}
	
	
	/**
	 * Segment Y carries the PIX key. geraRemessa adds it only when the boleto's beneficiário has a
	 * non-empty chave. A null tipo de chave is rejected with a user-facing exception before
	 * anything is built.
	 */
	private Registro getSegmentoY(Boleto boleto, int sequencialRegistro) throws UnicoMensagemUsuarioException {
		
		if (boleto.getBeneficiario().getTipoChavePIX() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		// The first 80 columns (3+4+1+5+1+1+2+2+50+2+9) precede the key type at column 81. The
		// 77-position key takes columns 82 to 158, and 35 + 47 positions fill the rest.
		// processaRetorno reads the QR URL from that same span (82, 77) of a returned Y line.
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),240);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 3);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 4);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "",  1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  sequencialRegistro,  5);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		
		registro.addBrancos(1);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getCodigoMovimentoRemessa()           , 2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "", 50);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "", 2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "", 9);
		
		// The field is one position wide, so the tipo id is expected to be a single digit.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getBeneficiario().getTipoChavePIX().getId().intValue(), 1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getBeneficiario().getChavePix(), 77, false);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "", 35);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  "", 47);
		
		return registro;
		
	}
	
	/**
	 * The CNAB400 detail puts the title, pagador and instruction data in one 400-column line.
	 * sequencial is its position in the file, starting at 2 right after the header.
	 */
	private Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto,int sequencial) throws UnicoMensagemUsuarioException {
		
		// The widths add up to 400 when ddmmaa dates count as 6, (11,2) values as 13 and the (2,2)
		// percentage as 4, matching the zero widths of the else branches.
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),400);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  1,                    1); // fixo
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  2,                     2); // Pessoa Juridica
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  beneficiario.getCnpjSomenteNumeros(),                       14); // cnpj
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  beneficiario.getAgencia(),     4); // Agencia
		
		// registroPartial is assigned the same Registro in every branch, so writes through it or
		// through registro append to one record in call order.
		String conta = "";
		Registro registroPartial = null;
		
		// The account is cut to its first 8 characters when longer, and otherwise passed through
		// zeroesq at 8. For example, 123456789 is written as 12345678.
		if (beneficiario.getContaCorrente().length() > 8) {
			conta = beneficiario.getContaCorrente().substring(0,8);
			registroPartial = registro;
		} else {
			conta = UtilBoleto.zeroesq(beneficiario.getContaCorrente(),8);
			registroPartial = registro;
		}
		
		registroPartial.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  beneficiario.getNumeroConvenio(),       8);
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), conta,                                8);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getIdentificacaoEmpresa() ,25);
		// The nosso número and its check digit take 8 positions starting at column 63, the default
		// position processaRetorno passes for a 400 retorno.
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  new StringBuilder().insert(0,  boleto.getNossoNumero()).append(getDigitoNossoNumero(boleto)).toString(),8);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""),                                6);
		registro.addBrancos(1);
		
		
		// With multa the record gets code 4 and the percentage as a (2,2) value of 4 positions.
		// Without it, it gets 0 and four zeros, so both branches take 5 positions.
		if (boleto.temMulta()) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  4,    1);
			registroPartial = registro;
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getPercentualMulta(), 2, 2);
		} else {
			
			registroPartial = registro;
			registroPartial.add(XorStringDecoderB.decryptWithFixedKey(""),    0, 1);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,             4);
		}
		
		registroPartial.add(XorStringDecoderB.decryptWithFixedKey(""),  0,           2 );
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,          13 );
		
		
		registro.addBrancos(4);
		// The multa date is written whether or not temMulta holds.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getDataMulta(), TipoData.ddmmaa);
		
		
		// The 1-position carteira code lands at column 108. The movement code follows at 109-110,
		// the columns processaRetorno reads the occurrence code from in a 400 retorno.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  getCodigo(), 1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getCodigoMovimentoRemessa(), 2);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getNumeroDocumento(),          10); // seu numero
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(),TipoData.ddmmaa);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  getValorBoletoRemessa(boleto),          11, 2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 3);  // fixo
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  (getCodigo().equals("") ? beneficiario.getAgencia() : XorStringDecoderB.decryptWithFixedKey("")), 5);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()),2);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getAceite() ? "" : "",   1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaa);
		// The two 2-position instruction codes come from inherited methods. The number of days for
		// them is written near the end of the record, at columns 392-393.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), getInstrucaoCobranca1ParaArquivoRemessa(boleto),2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), getInstrucaoCobranca2ParaArquivoRemessa(boleto),2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(),11, 2);
		
	
		// Without desconto, a 6-position literal date and 13 zero positions take the same 19
		// columns as a date plus an (11,2) value.
		if (boleto.temDesconto()) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getDataDesconto(), TipoData.ddmmaa);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getValorDesconto(), 11, 2);
		} else {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 6); //data de desconto
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,                                           13); //valor do desconto
		}
		
		// A 13-position zero field precedes the informed discount, and both are written in every
		// case.
		registroPartial = registro;
		registroPartial.add(XorStringDecoderB.decryptWithFixedKey(""),0,13);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto),     11, 2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),      boleto.getPagador().isPessoaJuridica() ? "" : "",                    2);
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getPagador().getCpfCnpjSomenteNumeros(),   14); //cpf/cnpj do pagador
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(),   40); //nome do pagador
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(),40); //endereco do pagador
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(),  12); //bairro do pagador
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(),      8); //cep do pagador
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(),  15); //cidade do pagador
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(),       2); //uf do pagador
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.temSacadorAvalista() ?  boleto.getSacadorAvalista().getNome() : "", 30); //nome do avalista
		registro.addBrancos(1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),       1);
		// An empty account string makes substring throw StringIndexOutOfBoundsException here.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, beneficiario.getContaCorrente().substring(beneficiario.getContaCorrente().length()-1)).append(beneficiario.getDigitoContaCorrente()).toString(), 2); // último caractere da conta + digito
		registro.addBrancos(6);
		// The days go in columns 392-393, followed by one blank and the 6-position sequence in
		// columns 395-400.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getDiasInstrucaoCobranca() , 2);
		registro.addBrancos(1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  sequencial, 6);
		
		
		return registro;
		
		
		
	}
	
	
	
	/**
	 * The PIX line that follows a 400 detail when the boleto's beneficiário has a chave. It
	 * applies the same null tipo-de-chave check as getSegmentoY.
	 */
	private Registro getDetalheTipo8Cnab400(Boleto boleto,int sequencial) throws UnicoMensagemUsuarioException {
		
		if (boleto.getBeneficiario().getTipoChavePIX() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		// The first 42 columns (1+2+2+1+13+5+13+5) hold fixed values. The key type sits at column
		// 43, the 77-position key at 44-120, then 35 + 239 blanks, and the sequence at 395-400.
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),400);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  8,                1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,               2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,               2);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  2,               1);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,               13);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,               5);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,               13);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  0,               5);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getBeneficiario().getTipoChavePIX().getId().intValue(),               1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  boleto.getBeneficiario().getChavePix(),               77);
		registro.addBrancos(35);
		registro.addBrancos(239);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""),  sequencial,               6);
		
		return registro;
		
	}

	/**
	 * geraRemessa passes the detail count plus 2. The widths 3+4+1+9+6+217 add up to 240.
	 */
	private Registro getTrailerLote(int quantidadeRegistrosLote) throws UnicoMensagemUsuarioException {
		
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),240);
		
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		registro.addBrancos(9);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), quantidadeRegistrosLote,   6      );
		registro.addBrancos(217);
		return registro;
		
	}
	
	private Registro getTrailerArquivo(LayoutArquivo layout, int quantidadeRegistros, BigDecimal valorTotal) throws UnicoMensagemUsuarioException {
		
		if (layout.equals(LayoutArquivo.CNAB240)) {
			
			Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),240);
			
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 3);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey(""), 4);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   XorStringDecoderB.decryptWithFixedKey(""),      1);
			registro.addBrancos(9);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),    1,       6);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   quantidadeRegistros,        6);
			registro.addBrancos(211);
			
			return registro;
			
		} else {
			
			
			Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""),400);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  9,      1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  quantidadeRegistros,      6);
			// The (11,2) total takes 13 positions, so 1+6+13+374+6 add up to exactly 400.
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),  valorTotal,      11,2);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),    0,    374);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""),   quantidadeRegistros,     6);
			
			return registro;
		}
		
	}
	
	/**
	 * Reads every line, validates the lines against the layout width, then builds one
	 * OcorrenciaRetorno per title. In 240 a title spans two lines: the first gives identification
	 * and amounts, and the second gives dates, discounts and the paid value. An optional QR line
	 * may follow. In 400 a title is one line plus an optional PIX line.
	 */
	@Override
	public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario,ByteArrayInputStream byteArrayInputStream) throws UnicoMensagemUsuarioException {
		
		List<String> linhas = UtilBoleto.leArquivo(byteArrayInputStream);


		List<OcorrenciaRetorno> ocorrencias = new ArrayList<OcorrenciaRetorno>();

		// In 240 this is filled once from the file header and copied into every occurrence.
		String codigoBeneficiario = null;
		int linhaAtual = 0;
		ResourceBundle bundleMotivoOcorrencia = null;
		ResourceBundle bundleFormatoOcorrencia = null;
		// Only the 240 branch loads the formato bundle. In 400 it stays null and is passed as null
		// to getMotivosOcorrenciaCnab400.
		if (layout.equals(LayoutArquivo.CNAB240)) {
			bundleMotivoOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			bundleFormatoOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			UtilBoleto.validaArquivo(linhas, 240, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1,XorStringDecoderB.decryptWithFixedKey(""));

		
		} else {
			bundleMotivoOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			
			UtilBoleto.validaArquivo(linhas, 400, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 77,XorStringDecoderB.decryptWithFixedKey(""));
			
		}
		
		
		// linhaAtual moves alongside the iterator. In 240, after its increment it is the 1-based
		// number of the current line; in 400 it is the 0-based index of the current line. Every
		// extra it1.next() inside the loop is paired with an increment, so the linhas.get peeks
		// land on the right line.
		Iterator<String> it1 = linhas.iterator();

		OcorrenciaRetorno ocorrenciaRetorno = null;

		while (it1.hasNext()) {
			String linha = it1.next();
			
			if (layout.equals(LayoutArquivo.CNAB240)) {

				
				++linhaAtual;
				if (linhaAtual == 1) {
					codigoBeneficiario = UtilBoleto.getString(linha, 19, 14);	
					continue;
				} else if (linhaAtual == 2) {
					continue;
				}
				
				// Column 14 is the one-character field after 3+4+1+5 columns, where the segment
				// builders above place the segment identifier.
				if (!UtilBoleto.getString(linha, 14, 1).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
					// Encerra no primeiro registro que não pertence ao segmento de detalhe esperado
					return ocorrencias;
				}
			
				
				ocorrenciaRetorno = new OcorrenciaRetorno();
				ocorrencias.add(ocorrenciaRetorno);
					
				ocorrenciaRetorno.setAgencia(			UtilBoleto.getString(linha, 18, 4));
				ocorrenciaRetorno.setBanco(				UtilBoleto.getString(linha, 1, 3));
				ocorrenciaRetorno.setCarteira(			UtilBoleto.getString(linha, 54, 1));
				ocorrenciaRetorno.setCodigoBeneficiario(codigoBeneficiario);
				ocorrenciaRetorno.setCodigoOcorrencia(	UtilBoleto.getString(linha, 16,  2));
				ocorrenciaRetorno.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 101, 25));
				ocorrenciaRetorno.setDataVencimento(	UtilBoleto.getData(linha, 70,  TipoData.ddmmaaaa));
				
				
				// The reasons are derived from the occurrence code and the 10 characters starting
				// at column 209, using both bundles loaded for 240.
				ocorrenciaRetorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(bundleMotivoOcorrencia, ocorrenciaRetorno.getCodigoOcorrencia(), bundleFormatoOcorrencia,UtilBoleto.getString(linha, 209, 10)));
				
				ocorrenciaRetorno.setNomePagador(		UtilBoleto.getString(linha, 144, 40	));
				
				ocorrenciaRetorno.setNossoNumero(		UtilBoleto.getString(linha, this.getPosicaoInicialNossoNumeroRetorno(beneficiario, 41), this.getTamanhoNossoNumeroRetorno(beneficiario, 12)));
				ocorrenciaRetorno.setNumeroContaCorrente(UtilBoleto.getString(linha, 23,  9));
				ocorrenciaRetorno.setNumeroDocumento(	UtilBoleto.getString(linha, 55, 15));
				ocorrenciaRetorno.setValorDocumento(	UtilBoleto.getValor(linha, 78, 13, 2));
				ocorrenciaRetorno.setValorTaxaCobranca(	UtilBoleto.getValor(linha, 194, 13, 2));
				
				// A non-numeric occurrence code raises NumberFormatException. Codes 06 to 09 and
				// 17 take the paid value from the second line; every other code leaves it at zero.
				int ocorrencia = Integer.parseInt(UtilBoleto.getString(linha,16,2));
				linhaAtual++;
				// Each first line must be followed by its second line. A file that ends right
				// after one makes it1.next() throw NoSuchElementException.
				String linha2 = it1.next();
				BigDecimal valorPagamento =   BigDecimal.ZERO;
				
				if ((ocorrencia >= 6 && ocorrencia <= 9) || ocorrencia == 17) {
					valorPagamento= UtilBoleto.getValor(linha2, 78, 13, 2);
				}
				
				ocorrenciaRetorno.setDataOcorrencia(	UtilBoleto.getData(linha2, 138, TipoData.ddmmaaaa));
				ocorrenciaRetorno.setDataCredito(		UtilBoleto.getData(linha2, 146, TipoData.ddmmaaaa));
				ocorrenciaRetorno.setValorDesconto(		UtilBoleto.getValor(linha2, 33, 13, 2));
				ocorrenciaRetorno.setValorAbatimento(	UtilBoleto.getValor(linha2, 48, 13, 2));
				ocorrenciaRetorno.setValorIOF(			UtilBoleto.getValor(linha2, 63, 13, 2));
				ocorrenciaRetorno.setValorJurosPago(	UtilBoleto.getValor(linha2, 18, 13, 2));
				// The multa paid is always set to zero. The other second-line amounts are read at
				// fixed columns as 13+2 positions.
				ocorrenciaRetorno.setValorMultaPaga(BigDecimal.ZERO);
				ocorrenciaRetorno.setValorOutrasDespesas(UtilBoleto.getValor(linha2, 108, 13, 2));
				ocorrenciaRetorno.setValorOutrosAcrescimos(UtilBoleto.getValor(linha2, 123, 13, 2));
				ocorrenciaRetorno.setValorPago(			valorPagamento);
				
				// pagamento is true only for a positive paid value, so code 06 with a zero amount
				// is not counted as a payment.
				ocorrenciaRetorno.setPagamento(ocorrenciaRetorno.getValorPago().compareTo(BigDecimal.ZERO) > 0);
				// Caso o título tenha o segmento com o QR code
				
				if (isPossuiSegmentoYRetornoCnab240(linhas.get(linhaAtual))) {
					// The condition peeked at linhas.get(linhaAtual), which after the increment
					// above is the 0-based index of the line after linha2. This next() consumes
					// that same line, and the increment keeps the counter aligned for the next
					// iteration.
					String linhaQR = it1.next();
					
					linhaAtual++;
					
					// Reads columns 82-158, the span where getSegmentoY writes the PIX key.
					ocorrenciaRetorno.setUrlQrCode(UtilBoleto.getString(linhaQR, 82, 77));	
					
				}
				
				
				
			} else {
			
				if (linha.startsWith("")) {
				
				
				// Lines that fail the prefix test are skipped, but they still advance linhaAtual
				// at the end of the iteration.
				int ocorrencia = Integer.parseInt(UtilBoleto.getString(linha, 109, 2));
				
				BigDecimal valorPagamento =   BigDecimal.ZERO;
			
				
				// Same paid-code rule as in 240, reading columns 254-266 of the same line.
				if ((ocorrencia >= 6 && ocorrencia <= 9) || ocorrencia == 17) {
					valorPagamento= UtilBoleto.getValor(linha, 254, 11, 2);
				}
				
				ocorrenciaRetorno = new OcorrenciaRetorno();
				ocorrencias.add(ocorrenciaRetorno);
					
				ocorrenciaRetorno.setAgencia(UtilBoleto.getString(linha,169,5));
				ocorrenciaRetorno.setBanco(UtilBoleto.getString(linha, 166,3));
				// In 400 the beneficiário code comes from each detail line (columns 4-17), not
				// from the header.
				ocorrenciaRetorno.setCodigoBeneficiario(UtilBoleto.getString(linha, 4, 14));
				ocorrenciaRetorno.setCodigoOcorrencia(UtilBoleto.getString(linha, 109, 2));
				ocorrenciaRetorno.setDataCredito(UtilBoleto.getData(linha, 296, TipoData.ddmmaa));
				ocorrenciaRetorno.setDataOcorrencia(UtilBoleto.getData(linha, 111, TipoData.ddmmaa));
				ocorrenciaRetorno.setDataVencimento(UtilBoleto.getData(linha, 147, TipoData.ddmmaa));
				// Only the motivo bundle and the occurrence code carry data. The formato bundle
				// and the last three arguments are null.
				ocorrenciaRetorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(bundleMotivoOcorrencia, UtilBoleto.getString(linha, 109, 2),bundleFormatoOcorrencia, null, null,null));
				ocorrenciaRetorno.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 38, 25));
				
				// The default position 63 and length 8 match where getDetalheCnab400 writes the
				// nosso número in the remessa.
				ocorrenciaRetorno.setNossoNumero(UtilBoleto.getString(linha, this.getPosicaoInicialNossoNumeroRetorno(beneficiario, 63), this.getTamanhoNossoNumeroRetorno(beneficiario, 8)));
				ocorrenciaRetorno.setNumeroDocumento(UtilBoleto.getString(linha, 117, 10));
				
				ocorrenciaRetorno.setValorAbatimento(UtilBoleto.getValor(linha, 228, 11, 2));
				ocorrenciaRetorno.setValorDesconto(UtilBoleto.getValor(linha, 241, 11,2));
				ocorrenciaRetorno.setValorDocumento(UtilBoleto.getValor(linha, 153, 11,2));
		
				ocorrenciaRetorno.setValorIOF(UtilBoleto.getValor(linha, 215, 11, 2));
		
				ocorrenciaRetorno.setValorMultaPaga(BigDecimal.ZERO);
				ocorrenciaRetorno.setValorJurosPago(UtilBoleto.getValor(linha, 267, 11, 2));
				
				ocorrenciaRetorno.setValorOutrasDespesas(BigDecimal.ZERO);
				
				ocorrenciaRetorno.setValorOutrosAcrescimos(UtilBoleto.getValor(linha, 280, 11,2 ));
			
				ocorrenciaRetorno.setValorPago(valorPagamento);
				
				ocorrenciaRetorno.setValorTaxaCobranca(UtilBoleto.getValor(linha, 176, 11, 2));
				
				ocorrenciaRetorno.setPagamento(valorPagamento.compareTo(BigDecimal.ZERO) > 0);
				
				
				// linhas.get(linhaAtual + 1) peeks at the line after the current one. When it is a
				// PIX line, it is consumed with it1.next() and counted.
				if (linhas.size() > linhaAtual && isPossuiBlocoPixRetornoCnab400(linhas.get(linhaAtual+1), "")) {
					++linhaAtual;
					String linhaQR = it1.next();
					// The QR URL is read from columns 3-79 of the PIX line.
					ocorrenciaRetorno.setUrlQrCode(UtilBoleto.getString(linhaQR, 3, 77));	
					
				}
				
			}
			// Runs for every 400 line, matched or not, so linhaAtual equals the index of the
			// current line at the top of the next iteration.
			++linhaAtual;
		}
		
		}
		// Reached when the lines run out. The 240 branch returns earlier once column 14 stops
		// matching the detail segment.
		return ocorrencias;
		
	}
	

	@Override
	public String[] getLocalPagamentoDefault() {
		return new String[] { XorStringDecoderB.decryptWithFixedKey("") };
	}

	/**
	 * No default instructions are supplied.
	 */
	@Override
	public String[] getInstrucaoDefault() {
		return new String[] {};
	}

	/**
	 * Width 4 matches the 4-position agency fields in segment P and in the 400 detail.
	 */
	@Override
	public int getTamanhoAgencia() {
		return 4;
	}

	/**
	 * Width 9 bounds getContaCorrenteDoBeneficiarioFormatado and matches the 9-position account
	 * fields in segment P.
	 */
	@Override
	public int getTamanhoConta() {
		return 9;
	}

	@Override
	public int getTamanhoCarteira() {
		return 2;
	}

	/**
	 * getVariacaoFormatado formats with this width of zero.
	 */
	@Override
	public int getTamanhoVariacao() {
		return 0;
	}

	/**
	 * The number is formatted to 12 positions first. The i = j update walks j from 0 to the
	 * multiplier's length, so the multiplier must not be longer than the formatted number. Any
	 * non-digit character makes Integer.parseInt throw NumberFormatException.
	 */
	public String calculaDigitoVerificadorNossoNumero(String valor) throws UnicoMensagemUsuarioException {
		
		valor = UtilBoleto.zeroesq(valor, 12);
		
		// Módulo 11 sobre o nosso número com 12 posições, ponderado pelo multiplicador
		String multiplicador = XorStringDecoderB.decryptWithFixedKey("");
		int soma = 0, j = 0;
		for (int i = j; i < multiplicador.length(); i = j) {
			int vlr = Integer.parseInt(valor.substring(j, j + 1));
			int mlt = Integer.parseInt(multiplicador.substring(j, j + 1));
			soma += (vlr * mlt);
			++j;
		}
		// A remainder of 0 or 1 yields the fixed return value. Any other remainder r gives 11 - r,
		// always one digit from 1 to 9. Examples: a sum of 97 gives 97 % 11 = 9 and digit 2; 120
		// gives 10 and digit 1; 99 gives 0 and the fixed value.
		int resto = soma % 11;

		if (resto <= 1)
			return "";

		return String.valueOf(11 - resto);

	}
	
	/**
	 * Rebuilds the inherited code tables for one layout. The especie, instrução and moeda tables
	 * are cleared and refilled, and the movement codes are populated and then overridden for four
	 * movements. A null layout returns before clearing, which leaves the earlier tables in place.
	 */
	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layoutArquivo) {
		
		if (layoutArquivo == null) { 
			return;
		}
		
		
		clearEspecieDocumento();
		clearInstrucaoCobranca();
		clearMoeda();
		 
		populaCodigosMovimentoRemessa();
		
		putMoeda(Moeda.REAL,							"");

		putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS,	""); 
		putCodigoMovimento(CodigoMovimentoRemessa.PEDIDO_BAIXA,		""); 
		putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VENCIMENTO, XorStringDecoderB.decryptWithFixedKey("")); 
		putCodigoMovimento(CodigoMovimentoRemessa.PROTESTAR,			XorStringDecoderB.decryptWithFixedKey("")); 
		
		// CNAB240 registers the AP, CH, ND and NPR especies that 400 lacks, while 400 adds NS.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
			
			putEspecieDocumento(EspecieDocumento.DM,   ""); 
			putEspecieDocumento(EspecieDocumento.DS,   XorStringDecoderB.decryptWithFixedKey("")); 
			putEspecieDocumento(EspecieDocumento.LC,   XorStringDecoderB.decryptWithFixedKey("")); 
			putEspecieDocumento(EspecieDocumento.NP,   ""); 
			putEspecieDocumento(EspecieDocumento.NPR,  XorStringDecoderB.decryptWithFixedKey("")); 
			putEspecieDocumento(EspecieDocumento.RC,   XorStringDecoderB.decryptWithFixedKey("")); 
			putEspecieDocumento(EspecieDocumento.AP,   XorStringDecoderB.decryptWithFixedKey("")); 
			putEspecieDocumento(EspecieDocumento.CH,   XorStringDecoderB.decryptWithFixedKey("")); 
			putEspecieDocumento(EspecieDocumento.ND,   XorStringDecoderB.decryptWithFixedKey("")); 

		} else {
			
		
				putEspecieDocumento(EspecieDocumento.DM,   ""); 
		
				putEspecieDocumento(EspecieDocumento.NP,   ""); 
				putEspecieDocumento(EspecieDocumento.NS,   XorStringDecoderB.decryptWithFixedKey("")); 
				putEspecieDocumento(EspecieDocumento.RC,   XorStringDecoderB.decryptWithFixedKey("")); 
			
				putEspecieDocumento(EspecieDocumento.DS,  XorStringDecoderB.decryptWithFixedKey("")); 
				putEspecieDocumento(EspecieDocumento.LC,  XorStringDecoderB.decryptWithFixedKey("")); 
		}
		
		
		// Only CNAB240 maps DEVOLVER and NAO_DEVOLVER and overrides the NAO_PROTESTAR movement.
		// For 400 only the protest entries and the no-instruction entry are registered.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
			
			putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER,  "");
			putInstrucaoCobranca(InstrucaoCobranca.NAO_DEVOLVER,  "");
			
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS,  "");
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR,  "");
			
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO,  ""); // sem instrução
			
			putCodigoMovimento(CodigoMovimentoRemessa.NAO_PROTESTAR,  XorStringDecoderB.decryptWithFixedKey("")); // Não protestar
			
			
			
		} else {
			
			
			 
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS,  XorStringDecoderB.decryptWithFixedKey(""));
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR,  XorStringDecoderB.decryptWithFixedKey(""));
			
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO,  XorStringDecoderB.decryptWithFixedKey("")); // sem instrução
			
		}
		
	}
	
	/**
	 * Returns null for every beneficiário.
	 */
	@Override
	public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	/**
	 * Returns null for every beneficiário.
	 */
	@Override
	public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}
	
	/**
	 * The 13 positions hold the nosso número plus its check digit, as built by
	 * getNossoNumeroFormatado and written in segment P.
	 */
	@Override
	public int getTamanhoNossoNumero	() {
		
		return 13;
		
	}

	/**
	 * The name depends only on the beneficiário's conta corrente and the empresa number, placed
	 * between fixed literals.
	 */
	@Override
	public String getNomeArquivoRemessa(Beneficiario beneficiario, int empresa,String modelo, int sequencialRemessa, LayoutArquivo layout) throws UnicoMensagemUsuarioException {
		
		 return new StringBuilder().insert(0,
		 XorStringDecoderB.decryptWithFixedKey("")).append(beneficiario.getContaCorrente())
				.append(XorStringDecoderB.decryptWithFixedKey("")).append(empresa).append(XorStringDecoderB.decryptWithFixedKey(""))
				.toString();
		
		
	}

}
