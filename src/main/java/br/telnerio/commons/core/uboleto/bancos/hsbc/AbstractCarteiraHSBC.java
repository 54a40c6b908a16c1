/*
 * Builds and reads the fixed-width remittance and return files, and the barcode free field, for a
 * family of boleto wallets on top of the Carteira base class. geraRemessa first reloads the
 * layout's code tables through populaDiferencasEntreArquivoRemessaEBoleto. It then writes a file
 * header, a batch header for CNAB240, the detail records of each boleto with running sequence
 * numbers, and trailers whose counts are derived from that running number. processaRetorno goes
 * the other way, turning return-file lines into OcorrenciaRetorno objects. The nosso número
 * helpers add a modulo 11 check digit that the barcode, the printed boleto and the remittance
 * records all reuse, while subclasses supply getTipoCobranca for both CNAB240 headers.
 */
package br.telnerio.commons.core.uboleto.bancos.hsbc;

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
import br.telnerio.commons.domain.pojo.financeiro.cobranca.CodificacaoArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoInstrucaoUBoleto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

/**
 * A subclass only has to supply getTipoCobranca; all formatting, file generation and return
 * parsing live here and in Carteira.
 */
public abstract class AbstractCarteiraHSBC extends Carteira {

	public AbstractCarteiraHSBC(String banco, String nome, String versao, boolean online) {
		super(banco, nome, versao, online);
	}

	@Override
	public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {

		// The free field is the concatenation, in this order, of the formatted nosso número with
		// its check digit, the agency plus padded account from getBeneficiarioVisivelBoleto, and
		// two fixed pieces. Its length therefore depends on getTamanhoNossoNumero and on
		// getTamanhoConta, and the builder is handed to GeradorDeCodigoDeBarras as is.
		StringBuilder campoLivreEstatico = new StringBuilder();

		campoLivreEstatico.append(this.getNossoNumeroFormatado(boleto));
		campoLivreEstatico.append(this.getBeneficiarioVisivelBoleto(boleto.getBeneficiario()));
		campoLivreEstatico.append(XorStringDecoderB.decryptWithFixedKey(""));
		campoLivreEstatico.append("");

		return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(campoLivreEstatico);

	}

	@Override
	public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		// The width comes from getTamanhoConvenio, which this class does not override.
		return UtilBoleto.zeroesq(beneficiario.getNumeroConvenio(), this.getTamanhoConvenio());
	}

	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		// An account longer than getTamanhoConta, which is 7 here, raises
		// UnicoMensagemUsuarioException instead of being cut. A shorter one is brought to exactly
		// 7 characters by zeroesq, so a 5-digit account gains two characters.
		if (beneficiario.getContaCorrente().length() > this.getTamanhoConta()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), this.getTamanhoConta());
	}

	@Override
	public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		// The boleto argument is not read here, nor in getDescricaoAceite or
		// getDescricaoEspecieBoleto: every boleto of this wallet gets the same fixed value.
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public String getDescricaoAceite(Boleto boleto) {
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public String getDescricaoEspecieBoleto(Boleto boleto) {
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		// getTamanhoVariacao returns 0 in this class, so that is the width requested unless a
		// subclass overrides it.
		return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), this.getTamanhoVariacao());
	}

	@Override
	public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		// The length check runs before any padding, so a number that does not fit is reported
		// rather than silently truncated.
		if (boleto.getNossoNumero().length() > this.getTamanhoNossoNumero()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		// A check digit already stored on the boleto wins. Only a null or blank digit triggers
		// calculaDigitoVerificadorNossoNumero.
		String digitoNossoNumero = boleto.getDigitoNossoNumero();
		if (digitoNossoNumero == null || digitoNossoNumero.trim().equals("")) {
			digitoNossoNumero = this.calculaDigitoVerificadorNossoNumero(boleto.getNossoNumero());
		}
		StringBuilder sbNossoNumero = new StringBuilder();
		// The result is the number padded to getTamanhoNossoNumero followed by the digit. With a
		// width of 10, "123" and a computed digit of 8 give eleven characters ending in "01238".
		sbNossoNumero.insert(0, UtilBoleto.zeroesq(boleto.getNossoNumero(), this.getTamanhoNossoNumero()));
		sbNossoNumero.append(digitoNossoNumero);

		return sbNossoNumero.toString();
	}

	@Override
	public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
		// Unlike getNossoNumeroFormatado, this always recomputes the digit and ignores any digit
		// stored on the boleto.
		return this.calculaDigitoVerificadorNossoNumero(boleto.getNossoNumero());
	}

	@Override
	public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
		// The printed nosso número is the same string placed in the barcode free field and in the
		// remittance detail records.
		return this.getNossoNumeroFormatado(boleto);
	}

	@Override
	public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		// The agency is formatted by Beneficiario itself and the account by
		// getContaCorrenteDoBeneficiarioFormatado. The same string feeds the barcode free field,
		// so an account that is too long fails both here and there.
		StringBuilder bRetorno = new StringBuilder();
		bRetorno.append(beneficiario.getAgenciaFormatado());
		bRetorno.append(this.getContaCorrenteDoBeneficiarioFormatado(beneficiario));
		return bRetorno.toString();
	}
	
	@Override
	public LayoutArquivo[] getLayoutsArquivo() throws UnicoMensagemUsuarioException {
		// Only CNAB240 is advertised, although geraRemessa and processaRetorno send every other
		// layout down their 400-position branch.
		return new LayoutArquivo[] { LayoutArquivo.CNAB240 };
	}
	
	@Override
	public ByteArrayOutputStream geraRemessa(LayoutArquivo layout, CodificacaoArquivoRemessa codificacaoArquivoRemessa, Beneficiario beneficiario,
			List<Boleto> boletos, int sequenciaArquivoRemessa) throws UnicoMensagemUsuarioException {
		// This must come first. The segment builders look up species, instruction and currency
		// codes in the tables this call clears and reloads for the given layout.
		this.populaDiferencasEntreArquivoRemessaEBoleto(layout);
		// A single timestamp is taken so the date and time in the file header and the date in the
		// batch header agree.
		LocalDateTime dataHoraAtual = DataHoraFactory.getDataHora();

		ArquivoRemessa arquivo = new ArquivoRemessa(codificacaoArquivoRemessa);
		arquivo.add(this.getHeaderArquivo(layout, beneficiario, sequenciaArquivoRemessa, dataHoraAtual));
		if (layout.equals(LayoutArquivo.CNAB240)) {
			arquivo.add(this.getHeaderLote(beneficiario, dataHoraAtual, sequenciaArquivoRemessa));
		}

		// The running number is the sequence within the file, traced here. For CNAB240 it starts
		// at 0, and each boleto pre-increments it and then hands P, Q, R and S four consecutive
		// values: 1–4 for the first boleto and 5–8 for the second, leaving 4n after n boletos. For
		// the 400 layout it starts at 1 for the header, so the first detail gets 2 and n boletos
		// leave n+1.
		int nextSequenceNumber = layout.equals(LayoutArquivo.CNAB240) ? 0 : 1;
		for (Boleto boleto : boletos) {
			nextSequenceNumber++;
			if (layout.equals(LayoutArquivo.CNAB240)) {
				// Post-increments: P takes the current value and Q and R each the next one. S
				// takes the last one without incrementing, because the loop's pre-increment
				// advances past it.
				arquivo.add(this.getSegmentoP(beneficiario, boleto, nextSequenceNumber++));
				arquivo.add(this.getSegmentoQ(boleto, nextSequenceNumber++));
				arquivo.add(this.getSegmentoR(boleto, nextSequenceNumber++));
				arquivo.add(this.getSegmentoS(boleto, nextSequenceNumber));
			} else {
				arquivo.add(this.getDetalheCnab400(beneficiario, boleto, nextSequenceNumber));
			}
		}

		if (layout.equals(LayoutArquivo.CNAB240)) {
			// With n boletos this passes 4n+2, the 4n segments plus the batch header and the batch
			// trailer. With no boletos it passes 2.
			arquivo.add(this.getTrailerLote(nextSequenceNumber + 2));
		}

		// CNAB240 adds 4 (file header, batch header, batch trailer, file trailer), giving 4n+4.
		// The 400 layout adds 1 to n+1 for its trailer, giving n+2. Empty lists give 4 and 2.
		arquivo.add(this.getTrailerArquivo(layout, nextSequenceNumber + (layout.equals(LayoutArquivo.CNAB240) ? 4 : 1)));

		return arquivo.getByteArrayOutputStream();
	}

	/**
	 * Any layout other than CNAB240 is written as a 400-position header. Each Registro.add takes a
	 * field name, a value and a width, and the widths of each branch must add up to the size
	 * passed to the Registro constructor.
	 */
	private Registro getHeaderArquivo(LayoutArquivo layout, Beneficiario beneficiario, int sequenciaArquivoRemessa,
			LocalDateTime dataHoraAtual) throws UnicoMensagemUsuarioException {
		if (layout.equals(LayoutArquivo.CNAB240)) {
			// 240 posicoes
			Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
			// In this branch the trailing position comments are 1-based and inclusive, so "1 a 3"
			// is a 3-position field.
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 1 a 3
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4); // 4 a 7
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1); // 8 a 8
			header.addBrancos(9); // 9 a 17
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1); // 18 a 18
			// addComoNumero is used for numeric fields such as the 14-digit CNPJ, and add for
			// literal and text values.
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14); // 19 a 32
			// The 3-position value comes from the subclass through getTipoCobranca, and the same
			// call fills the batch header.
			header.add(XorStringDecoderB.decryptWithFixedKey(""), this.getTipoCobranca(), 3); // 33 a 35
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4); // 36 a 39
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 13); // 40 a 52
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5); // 53 a 57
			header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1); // 58 a 58
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12); // 59 a 70
			header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1); // 71 a 71
			header.addBrancos(1); // 72 a 72
			header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30); // 73 a 102
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30); // 103 a 132
			header.addBrancos(10); // 133 a 142
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1); // 143 a 143
			// The date and time are both taken from the shared dataHoraAtual in the two formats, 8
			// positions for ddmmaaaa and 6 for hhmmss.
			header.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraAtual, TipoData.ddmmaaaa); // 144 a 151
			header.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraAtual, TipoData.hhmmss); // 152 a 157
			// The caller's remittance sequence fills 6 positions here, while the batch header
			// gives it 8.
			header.add(XorStringDecoderB.decryptWithFixedKey(""), sequenciaArquivoRemessa, 6); // 158 a 163
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 164 a 166
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 5); // 167 a 171
			// The three blank runs of 20, 20 and 29 cover 172 to 240 and close the record at
			// exactly 240 positions.
			header.addBrancos(20); // 172 a 191
			header.addBrancos(20); // 192 a 211
			header.addBrancos(29); // 212 a 240

			return header;
		} else {
			// 400 posicoes
			Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
			// In this branch the trailing position comments are 0-based, so "0 a 0" is the first
			// character and "394 a 399" the last six of 400.
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1); // 0 a 0
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1); // 1 a 1
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7); // 2 a 8
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 2); // 9 a 10
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15); // 11 a 25
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1); // 26 a 26
			// The agency is written on 4 positions, matching getTamanhoAgencia.
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 4); // 27 a 30
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 55, 2); // 31 a 32
			// The formatted agency is followed by the account brought to 7 characters, in an
			// 11-position field. With a 4-character agency the two parts fill it exactly.
			header.add(XorStringDecoderB.decryptWithFixedKey(""),
					new StringBuilder().insert(0, beneficiario.getAgenciaFormatado())
							.append(UtilBoleto.zeroesq(beneficiario.getContaCorrente(), 7)).toString(),
					11); // 33 a 43
			header.addBrancos(2); // 44 a 45
			header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30); // 46 a 75
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 76 a 78
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15); // 79 a 93
			// This date is read from DataHoraFactory.getData() at this point, not from
			// dataHoraAtual, and is written as 6-digit ddmmaa.
			header.add(XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData(), TipoData.ddmmaa); // 94 a 99
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5); // 100 a 104
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 105 a 107
			header.addBrancos(2); // 108 a 109
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7); // 110 a 116
			// 277 blanks span 117 to 393 and leave the last 6 positions for the fixed closing
			// field.
			header.addBrancos(277); // 117 a 393
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6); // 394 a 399

			return header;
		}
	}

	/**
	 * HeaderLote, gerado uma vez por arquivo no layout CNAB240
	 * 
	 * @return Registro
	 * @throws UnicoMensagemUsuarioException
	 *             Ao gerar a linha
	 */
	private Registro getHeaderLote(Beneficiario beneficiario, LocalDateTime dataHoraAtual, int sequenciaArquivoRemessa)
			throws UnicoMensagemUsuarioException {
		// The batch number in positions 4 to 7 is 1, matching the single batch header geraRemessa
		// adds per file.
		Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 1 a 3
		header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 4); // 4 a 7
		header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1); // 8 a 8
		header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1); // 9 a 9
		// getCodigo() is written as a 2-digit number here and as a 1-position value in segment P
		// and in the 400 detail.
		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getCodigo(), 2); // 10 a 11
		header.addBrancos(2); // 12 a 13
		header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 14 a 16
		header.addBrancos(1); // 17 a 17
		header.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1); // 18 a 18
		// Here the CNPJ is written as a 15-digit number, one wider than the 14 of the file header,
		// so the fields that follow shift by one position.
		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 15); // 19 a 33
		header.add(XorStringDecoderB.decryptWithFixedKey(""), getTipoCobranca(), 3); // 34 a 36
		header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4); // 37 a 40
		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 13); // 41 a 53
		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5); // 54 a 58
		header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1); // 59 a 59
		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12); // 60 a 71
		header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1); // 72 a 72
		// The text values are written with add and a width. The 40-position fields here and in
		// segments Q, R and S are filled from literals or boleto text rather than from computed
		// values.
		header.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1); // 73 a 73
		header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30); // 74 a 103
		header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40); // 104 a 143
		header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40); // 144 a 183
		// The remittance sequence goes in 8 positions, followed by the date part of dataHoraAtual.
		header.add(XorStringDecoderB.decryptWithFixedKey(""), sequenciaArquivoRemessa, 8); // 184 a 191
		header.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraAtual, TipoData.ddmmaaaa); // 192 a 199
		header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8); // 200 a 207
		header.addBrancos(33); // 208 a 240

		return header;
	}

	/**
	 * SegmentoP
	 * 
	 * @param sequenciaArquivoRemessa
	 *            Numero sequencial do registro no lote
	 * @return Registro
	 * @throws UnicoMensagemUsuarioException
	 *             Ao gerar a linha
	 */
	private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int sequenciaArquivoRemessa)
			throws UnicoMensagemUsuarioException {
		// Each boleto in a CNAB240 remittance produces a P, Q, R and S record in that order, and
		// each record's sequence number is assigned by geraRemessa.
		Registro segmento = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 1 a 3
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4); // 4 a 7
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1); // 8 a 8
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), sequenciaArquivoRemessa, 5); // 9 a 13
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1); // 14 a 14
		segmento.addBrancos(1); // 15 a 15
		// The boleto's movement code is written as stored, on 2 positions, and is repeated at the
		// same place in Q, R and S.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2); // 16 a 17
		segmento.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5); // 18 a 22
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1); // 23 a 23
		segmento.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12); // 24 a 35
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1); // 36 a 36
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1); // 37 a 37
		// When the document species maps to one particular code, the 20-position nosso número is
		// left empty and getNossoNumeroFormatado is not called. Otherwise the padded number with
		// its check digit is written.
		segmento.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),
				codigoEspecie(boleto.getEspecieDocumento()).equals(XorStringDecoderB.decryptWithFixedKey("")) ? "" : this.getNossoNumeroFormatado(boleto), 20); // 38 a 57
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), getCodigo(), 1); // 58 a 58
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1); // 59 a 59
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1); // 60 a 60
		// The issuing flag is 2 when the beneficiary is responsible for issuing and 1 otherwise.
		// The distribution flag below chooses between two literals.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelEmissao() ? 2 : 1, 1); // 61 a 61
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1); // 62 a 62
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 15, false); // 63 a 77
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaaaa); // 78 a 85
		// Amounts use 13 integer digits and 2 decimals, 15 positions in all, which is why this
		// field runs from 86 to 100.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 13, 2); // 86 a 100
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5); // 101 a 105
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1); // 106 a 106
		// codigoEspecie reads the species table loaded by
		// populaDiferencasEntreArquivoRemessaEBoleto, so its result depends on the layout passed
		// to geraRemessa.
		segmento.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2); // 107 a 108
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : "", 1); // 109 a 109
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaaaa); // 110 a 117
		// 118 a 141 - Juros
		if (boleto.temJuros()) {
			// 1 – Valor em reais 2 – Taxa mensal 3 – Isento
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1); // 118 a 118
			// When interest applies, the boleto's interest start date and daily value are written.
			// Both must be present on the boleto for the date and amount formatting.
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataJurosMora(), TipoData.ddmmaaaa); // 119 a 126
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 13, 2); // 127 a 141
		} else {
			// Without interest the code is 3 and the date and value are zero-filled, so the 24
			// positions still match the interest branch.
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1); // 118 a 118
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8); // 119 a 126
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15); // 127 a 141
		}
		// 142 a 165 - Desconto
		if (boleto.temDesconto()) {
			// Code 1 plus date and value for a discount, and code 0 with zero-filled date and
			// value otherwise. Both branches cover 142 to 165.
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1); // 142 a 142
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaaaa); // 143 a 150
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 13, 2); // 151 a 165
		} else {
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1); // 142 a 142
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8); // 143 a 150
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15); // 151 a 165
		}

		// These 15 positions are always zero.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15); // 166 a 180

		// getValorDescontoInformado supplies the value, with the same 13-plus-2 layout as the
		// other amounts.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 13, 2); // 181 a 195
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25); // 196 a 220
		// The 1-digit instruction code is resolved by codigoInstrucaoCobranca from the coded
		// instruction for the movement and the boleto's own instruction, using the table for the
		// current layout.
		segmento.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoInstrucaoCobranca(
				boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1); // 221 a 221
		// The number of days for the instruction fills 2 positions.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2); // 222 a 223
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1); // 224 a 224
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 225 a 227
		// The currency code comes from the table filled by putMoeda, which maps only Moeda.REAL.
		segmento.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(boleto.getMoeda()), 2); // 228 a 229
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10); // 230 a 239
		segmento.addBrancos(1); // 240 a 240

		return segmento;
	}

	/**
	 * SegmentoQ, segmento correspondente às pessoas vinculadas aos títulos
	 * @throws UnicoMensagemUsuarioException
	 */
	private Registro getSegmentoQ(Boleto boleto, int sequenciaArquivoRemessa) throws UnicoMensagemUsuarioException {
		// Segment Q carries the payer and the optional guarantor. It reuses the sequence value
		// geraRemessa passes, one above segment P's.
		Registro segmento = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 1 a 3
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4); // 4 a 7
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1); // 8 a 8
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), sequenciaArquivoRemessa, 5); // 9 a 13
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1); // 14 a 14
		segmento.addBrancos(1); // 15 a 15 Uso
								// FEBRABAN/CNAB(Reservado)
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2); // 16 a 17
		// The payer's inscription type is 2 for a legal entity and 1 otherwise. The CPF or CNPJ
		// follows as a 15-digit number.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1); // 18 a 18
		segmento.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15); // 19 a 33
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40); // 34 a 73
		// The payer's address and bairro get 38 and 15 positions here. The 400 detail gives bairro
		// only 12.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 38); // 74 a 111
		segmento.addBrancos(2); // 112 a 113
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 15); // 114 a 128
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8); // 129 a 136
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15); // 137 a 151
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2); // 152 a 153
		// Sacador/avalista

		SacadorAvalista sacadorAvalista = boleto.getSacadorAvalista();
		// Without a guarantor the type is 0 and the document and name fields are filled from empty
		// values. A boleto without one still yields a complete 240-position record.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""),
				sacadorAvalista == null ? 0 : (sacadorAvalista.isPessoaJuridica() ? 2 : 1), 1); // 154 a 154
		segmento.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),
				sacadorAvalista != null ? sacadorAvalista.getCpfCnpjSomenteNumeros() : "", 15); // 155 a 169
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), sacadorAvalista != null ? sacadorAvalista.getNome() : "", 40); // 170 a 209
		// The code of the corresponding bank is zero-filled, and the 20 characters after it take
		// an empty value.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 3); // 210 a 212
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 20); // 213 a 232
		segmento.addBrancos(8); // 233 a 240

		return segmento;
	}

	/**
	 * Segment R, campos de desconto zerados e multa
	 * @throws UnicoMensagemUsuarioException
	 */
	private Registro getSegmentoR(Boleto boleto, int sequenciaArquivoRemessa) throws UnicoMensagemUsuarioException {
		// In segment R both discount groups are written as zero. Discounts reach the file only
		// through segment P.
		Registro segmento = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 1 a 3
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4); // 4 a 7
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1); // 8 a 8
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), sequenciaArquivoRemessa, 5); // 9 a 13
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1); // 14 a 14
		segmento.addBrancos(1); // 15 a 15
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2); // 16 a 17

		// Desconto (nao informado)
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1); // 18 a 18
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8); // 19 a 26
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15); // 27 a 41
		// Desconto (nao informado)
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1); // 42 a 42
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8); // 43 a 50
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15); // 51 a 65
		// Multa
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1); // 66 a 66
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataMulta(), TipoData.ddmmaaaa); // 67 a 74
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorMulta(), 13, 2); // 75 a 89

		// After the fine come 10 blanks, two 40-position fields from empty values, and 61 blanks
		// up to position 240.
		segmento.addBrancos(10); // 90 a 99
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40); // 100 a 139
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40); // 140 a 179
		segmento.addBrancos(61); // 180 a 240

		return segmento;
	}

	private Registro getSegmentoS(Boleto boleto, int sequenciaArquivoRemessa) throws UnicoMensagemUsuarioException {
		// Segment S carries the messages in one of two shapes, chosen by where the instructions
		// are printed.
		Registro segmento = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 1 a 3
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4); // 4 a 7
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1); // 8 a 8
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), sequenciaArquivoRemessa, 5); // 9 a 13
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1); // 14 a 14
		segmento.addBrancos(1); // 15 a 15
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2); // 16 a 17

		// Mensagens

		if (boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE)
				|| boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)) {
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""),
					boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : "", 1); // 18 a 18
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2); // 19 a 20
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 140); // 21 a 160
			segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2); // 161 a 162
			segmento.addBrancos(78); // 163 a 240

			return segmento;
		}

		// In any other print mode, up to five of the boleto's instructions go into 40-position
		// fields. The first five are used, further ones are ignored, and missing ones fall back to
		// an empty value, so a list of two fills 19 to 98 and blanks the rest.
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1); // 18 a 18
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0) : "", 40); // 19 a 58
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1) : "", 40); // 59 a 98
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2) : "", 40); // 99 a 138
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3) : "", 40); // 139 a 178
		segmento.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 5 ? boleto.getInstrucoes().get(4) : "", 40); // 179 a 218
		segmento.addBrancos(22); // 219 a 240

		return segmento;
	}

	private Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int sequenciaArquivoRemessa)
			throws UnicoMensagemUsuarioException {
		// The 400-position detail record is written once per boleto. Its trailing position
		// comments are 0-based, like the 400 header's.
		Registro d = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
		d.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1); // 0 a 0
		d.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 2); // 1 a 2
		// The beneficiary's CNPJ is a 14-digit number here, and the agency that follows fills 4
		// positions.
		d.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14); // 3 a 16
		d.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1); // 17 a 17
		d.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 4); // 18 a 21
		d.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2); // 22 a 23
		// The formatted agency plus the account brought to 7 characters, in 11 positions, is the
		// same composite as the 400 header's.
		d.add(XorStringDecoderB.decryptWithFixedKey(""),
				new StringBuilder().insert(0, beneficiario.getAgenciaFormatado())
						.append(UtilBoleto.zeroesq(beneficiario.getContaCorrente(), 7)).toString(),
				11); // 24 a 34
		d.addBrancos(2); // 35 a 36
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25); // 37 a 61
		// Only 11 positions are given to the nosso número here, against 20 in segment P. The
		// species-based rule that leaves it empty is the same.
		d.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""),
				codigoEspecie(boleto.getEspecieDocumento()).equals(XorStringDecoderB.decryptWithFixedKey("")) ? "" : this.getNossoNumeroFormatado(boleto), 11); // 62 a 72
		d.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6); // 73 a 78
		d.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 11); // 79 a 89
		d.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6); // 90 a 95
		d.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 11); // 96 a 106
		d.add(XorStringDecoderB.decryptWithFixedKey(""), getCodigo(), 1); // 107 a 107
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2); // 108 a 109
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 10); // 110 a 119
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaa); // 120 a 125
		// 11 integer digits and 2 decimals make 13 positions, 126 to 138.
		d.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 11, 2); // 126 a 138
		d.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 139 a 141
		d.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 5); // 142 a 146
		// The species code from the 400-layout table is written as text with add, whereas segment
		// P uses addComoNumero.
		d.add(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2); // 147 a 148
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : "", 1); // 149 a 149
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaa); // 150 a 155
		// Instruction 1 comes from getInstrucaoCobranca1ParaArquivoRemessa. Instruction 2 chooses
		// between two fixed codes on temMulta.
		d.add(XorStringDecoderB.decryptWithFixedKey(""), getInstrucaoCobranca1ParaArquivoRemessa(boleto), 2); // Cód. Instrução 1 156 a 157
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.temMulta() ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""), 2); // Cód. Instrução 2 158 a 159
		// The daily interest value is written whether or not the boleto has interest. Segment P
		// uses temJuros instead.
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 11, 2); // 160 a 172
		// With a discount, its date and value are written. Without one, a fixed 6-position value
		// and 13 zeros keep the same 19 positions.
		if (boleto.temDesconto()) {
			d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaa); // 173 a 178
			d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 11, 2); // 179 a 191
		} else {
			d.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6); // 173 a 178
			d.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13); // 179 a 191
		}
		d.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13); // Valor IOF 192 a 204
		// 8 integer digits and 2 decimals plus 3 zeros give 13 positions, the same width as the
		// no-fine branch. The fields from 218 on therefore stay at fixed offsets either way.
		if (boleto.temMulta()) {
			d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorMulta(), 8, 2); // 205 a 214
			d.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 3); // 215 a 217
		} else {
			d.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13); // multa 205 a 217
		}
		// The payer's inscription type is chosen between two literals, and the payer's number
		// follows as a 14-digit field.
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? "" : "", 2); // Tipo de Inscrição Pagador 218 a 219
		d.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14); // 220 a 233
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40); // 234 a 273
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 38); // 274 a 311
		d.addBrancos(2); // 312 a 313
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 12); // 314 a 325
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8); // 326 a 333
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15); // 334 a 348
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2); // 349 a 350
		// The guarantor's name is read only when temSacadorAvalista is true, so a boleto without
		// one does not touch getSacadorAvalista here.
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.temSacadorAvalista() ? boleto.getSacadorAvalista().getNome() : "", 39); // Nome do Sacador 351 a 389
		d.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1); // 390 a 390
		d.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2); // 391 a 392
		d.add(XorStringDecoderB.decryptWithFixedKey(""), 9, 1); // 393 a 393
		// The last six positions hold the record's sequence in the file: 2 for the first boleto,
		// because the header is 1.
		d.add(XorStringDecoderB.decryptWithFixedKey(""), sequenciaArquivoRemessa, 6); // 394 a 399

		return d;
	}

	/**
	 * TrailerLote
	 * @throws UnicoMensagemUsuarioException
	 */
	private Registro getTrailerLote(int quantidadeTotalRegistros) throws UnicoMensagemUsuarioException {
		// The batch trailer's count comes from geraRemessa as 4n+2.
		Registro trailerLote = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 1 a 3
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4); // 4 a 7
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1); // 8 a 8
		trailerLote.addBrancos(9); // 9 a 17
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), quantidadeTotalRegistros, 6); // 18 a 23
		// The four count and total pairs after the record count are all zero-filled, 6 and 17
		// positions each.
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6); // 24 a 29
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17); // 30 a 46
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6); // 47 a 52
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17); // 53 a 69
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6); // 70 a 75
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17); // 76 a 92
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6); // 93 a 98
		trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17); // 99 a 115
		// 8 and 117 blanks together cover 116 to 240.
		trailerLote.addBrancos(8); // 116 a 123
		trailerLote.addBrancos(117); // 124 a 240

		return trailerLote;
	}

	/**
	 * TrailerArquivo
	 * @throws UnicoMensagemUsuarioException
	 */
	private Registro getTrailerArquivo(LayoutArquivo layout, int quantidadeTotalRegistros) throws UnicoMensagemUsuarioException {
		// The file trailer has the same two-way layout split as getHeaderArquivo.
		if (layout.equals(LayoutArquivo.CNAB240)) {
			Registro arquivo = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
			arquivo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3); // 1 a 3
			arquivo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4); // 4 a 7
			arquivo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1); // 8 a 8
			arquivo.addBrancos(9); // 9 a 17
			// The batch count is fixed at 1, consistent with the single batch header per CNAB240
			// file.
			arquivo.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 6); // 18 a 23
			// This is the 4n+4 record total computed by geraRemessa.
			arquivo.add(XorStringDecoderB.decryptWithFixedKey(""), quantidadeTotalRegistros, 6); // 24 a 29
			arquivo.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6); // 30 a 35
			arquivo.addBrancos(205); // 36 a 240

			return arquivo;
		} else {
			Registro trailer = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
			// The 400 trailer is a type 9 record with blanks and the total in the last six
			// positions, n+2 for n boletos.
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 9, 1); // 0 a 0
			trailer.addBrancos(393); // 1 a 393
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), quantidadeTotalRegistros, 6); // 394 a 399

			return trailer;
		}
	}

	/**
	 * 
	 * @param layout
	 *            - Layout do arquivo
	 * @param inputStream
	 *            Arquivo com as informações do retorno para leitura
	 * @return Ocorrências lidas do arquivo de retorno
	 */
	@Override
	public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario, ByteArrayInputStream inputStream)
			throws UnicoMensagemUsuarioException {

		// All lines are read up front, and then the file shape is checked before any record is
		// interpreted.
		List<String> linhas = UtilBoleto.leArquivo(inputStream);

		List<OcorrenciaRetorno> ocorrencias = new ArrayList<OcorrenciaRetorno>();
		LocalDate dataEfetiva = null;
		ResourceBundle ocorrenciasDeRetornoCNAB240 = null;
		ResourceBundle ocorrenciasDeRetornoCNAB400 = null;
		ResourceBundle motivosDeRejeicaoDeRetornoCNAB240 = null;
		ResourceBundle motivosDeRejeicaoDeRetornoCNAB400 = null;
		// Only the two bundles of the chosen layout are loaded. The other pair stays null and is
		// passed only to the motives helper of its own layout.
		if (layout.equals(LayoutArquivo.CNAB240)) {
			ocorrenciasDeRetornoCNAB240 = ResourceBundle
					.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			motivosDeRejeicaoDeRetornoCNAB240 = ResourceBundle
					.getBundle(XorStringDecoderB.decryptWithFixedKey(""));

			// validaArquivo receives the expected record size, 240 or 400, together with further
			// fixed arguments for each layout. Its checks run before the loop, so a file it
			// rejects produces no occurrences.
			UtilBoleto.validaArquivo(linhas, 240, XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 1, XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			ocorrenciasDeRetornoCNAB400 = ResourceBundle
					.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			motivosDeRejeicaoDeRetornoCNAB400 = ResourceBundle
					.getBundle(XorStringDecoderB.decryptWithFixedKey(""));

			UtilBoleto.validaArquivo(linhas, 400, XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 77, XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Análise dos registros
		OcorrenciaRetorno ocorrenciaRetorno;
		// numeroDeDetalhes counts every line taken from the iterator, headers included. In CNAB240
		// it is also how the first two lines are recognised as headers.
		int numeroDeDetalhes = 0;
		String codigoBeneficiario = null;
		BigDecimal valorPagoParcial;
		boolean ehDebitoCredito;

		for (Iterator<String> temp = linhas.iterator(); temp.hasNext();) {
			String linhaAtual = temp.next();
			numeroDeDetalhes++;
			if (layout.equals(LayoutArquivo.CNAB240)) {
				if (numeroDeDetalhes == 1) {
					// Header de arquivo
					codigoBeneficiario = UtilBoleto.getString(linhaAtual, 19, 14);
					continue;
				} else if (numeroDeDetalhes == 2) {
					// Header de lote
					continue;
				}

				// Encerra a leitura no primeiro registro de outro tipo
				String tipoRegistro = UtilBoleto.getString(linhaAtual, 14, 1);
				if (!tipoRegistro.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
					break;
				}

				ocorrenciaRetorno = new OcorrenciaRetorno();

				ocorrenciaRetorno.setAgencia(UtilBoleto.getString(linhaAtual, 18, 5));
				ocorrenciaRetorno.setBanco(UtilBoleto.getString(linhaAtual, 1, 3));
				ocorrenciaRetorno.setCarteira(UtilBoleto.getString(linhaAtual, 58, 1));
				ocorrenciaRetorno.setCodigoBeneficiario(codigoBeneficiario);
				ocorrenciaRetorno.setCodigoOcorrencia(UtilBoleto.getString(linhaAtual, 16, 2));
				ocorrenciaRetorno.setIdentificacaoEmpresa(UtilBoleto.getString(linhaAtual, 106, 25));
				ocorrenciaRetorno.setDataVencimento(UtilBoleto.getData(linhaAtual, 74, TipoData.ddmmaaaa));
				// The motives combine the occurrence code with the 10 characters at 214, resolved
				// through the two CNAB240 bundles.
				ocorrenciaRetorno.setMotivosOcorrencia(this.getMotivosOcorrenciaCnab240(ocorrenciasDeRetornoCNAB240,
						ocorrenciaRetorno.getCodigoOcorrencia(), motivosDeRejeicaoDeRetornoCNAB240,
						UtilBoleto.getString(linhaAtual, 214, 10)));
				ocorrenciaRetorno.setNomePagador(UtilBoleto.getString(linhaAtual, 149, 40));
				// The nosso número's start and length come from beneficiary-aware hooks, with
				// defaults of 38 and 20 matching segment P's 38-to-57 field.
				ocorrenciaRetorno.setNossoNumero(UtilBoleto.getString(linhaAtual,
						this.getPosicaoInicialNossoNumeroRetorno(beneficiario, 38),
						this.getTamanhoNossoNumeroRetorno(beneficiario, 20)));
				ocorrenciaRetorno.setNumeroContaCorrente(UtilBoleto.getString(linhaAtual, 24, 12));
				ocorrenciaRetorno.setNumeroDocumento(UtilBoleto.getString(linhaAtual, 59, 15));
				ocorrenciaRetorno.setValorDocumento(UtilBoleto.getValor(linhaAtual, 82, 13, 2));
				ocorrenciaRetorno.setValorTaxaCobranca(UtilBoleto.getValor(linhaAtual, 199, 13, 2));

				// Se a ocorrência for de 06 a 09 ou 31, associa o valor do
				// registro correspondente ao valor pago
				int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(linhaAtual, 16, 2));
				// lendo a próxima linha pra associar o movimento
				String linhac = temp.next();
				valorPagoParcial = BigDecimal.ZERO;
				// Codes 6 through 9 and 31 take the paid value from position 78 of the companion
				// line. Code 10 or any other code keeps zero, so "06" pays and "10" does not in
				// this layout.
				if ((codigoOcorrencia >= 6 && codigoOcorrencia <= 9) || codigoOcorrencia == 31) {
					valorPagoParcial = UtilBoleto.getValor(linhac, 78, 13, 2);
				}

				// The occurrence and credit dates and most of the amounts are read from the
				// companion line, not from the detail.
				ocorrenciaRetorno.setDataOcorrencia(UtilBoleto.getData(linhac, 138, TipoData.ddmmaaaa));
				ocorrenciaRetorno.setDataCredito(UtilBoleto.getData(linhac, 146, TipoData.ddmmaaaa));

				ocorrenciaRetorno.setValorDesconto(UtilBoleto.getValor(linhac, 33, 13, 2));
				ocorrenciaRetorno.setValorAbatimento(UtilBoleto.getValor(linhac, 48, 13, 2));
				ocorrenciaRetorno.setValorIOF(UtilBoleto.getValor(linhac, 63, 13, 2));
				ocorrenciaRetorno.setValorJurosPago(UtilBoleto.getValor(linhac, 18, 13, 2));
				// The fine paid is always zero in both layouts, whatever the line holds.
				ocorrenciaRetorno.setValorMultaPaga(BigDecimal.ZERO);
				ocorrenciaRetorno.setValorOutrasDespesas(UtilBoleto.getValor(linhac, 108, 13, 2));
				ocorrenciaRetorno.setValorOutrosAcrescimos(UtilBoleto.getValor(linhac, 123, 13, 2));

				ocorrenciaRetorno.setValorPago(valorPagoParcial);
				// Pagamento is true only for a positive paid value, so a code-31 line whose amount
				// is zero is not treated as a payment.
				ocorrenciaRetorno.setPagamento(ocorrenciaRetorno.getValorPago().compareTo(BigDecimal.ZERO) > 0);

				ocorrencias.add(ocorrenciaRetorno);

			}

			else { // Layout CNAB400
				// Data efetiva usada como data de crédito dos detalhes que não a trazem
				if (linhaAtual.startsWith("")) {
					try {
						dataEfetiva = UtilBoleto.getData(linhaAtual, 120, TipoData.ddmmaa);
					} catch (NumberFormatException e) {
						dataEfetiva = null;
					} catch (UnicoMensagemUsuarioException ied) {
						dataEfetiva = null;
					}
					continue;
				}

				if (linhaAtual.startsWith("")) {
					// Here the code sits at 109. The paid-value range is 6 through 10 or 31, one
					// code wider than in CNAB240, and the value is read from position 254.
					int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(linhaAtual, 109, 2));
					valorPagoParcial = BigDecimal.ZERO;
					if ((codigoOcorrencia >= 6 && codigoOcorrencia <= 10) || codigoOcorrencia == 31) {
						valorPagoParcial = UtilBoleto.getValor(linhaAtual, 254, 11, 2);
					}
					// The two characters at position 2 decide the detail's shape, and the later
					// fields branch on this flag.
					ehDebitoCredito = UtilBoleto.getString(linhaAtual, 2, 2).equals(XorStringDecoderB.decryptWithFixedKey(""));

					ocorrenciaRetorno = new OcorrenciaRetorno();

					ocorrenciaRetorno.setAgencia(UtilBoleto.getString(linhaAtual, 169, 5));
					ocorrenciaRetorno.setBanco(UtilBoleto.getString(linhaAtual, 166, 3));
					ocorrenciaRetorno.setCodigoBeneficiario(UtilBoleto.getString(linhaAtual, 4, 14));
					ocorrenciaRetorno.setCodigoOcorrencia(UtilBoleto.getString(linhaAtual, 109, 2));
					// A line matching the flag has its own credit date at 83. Others take
					// dataEfetiva from the last header line, which stays null if none was seen or
					// its date failed to parse.
					ocorrenciaRetorno.setDataCredito(ehDebitoCredito ? UtilBoleto.getData(linhaAtual, 83, TipoData.ddmmaa) : dataEfetiva);
					ocorrenciaRetorno.setDataOcorrencia(UtilBoleto.getData(linhaAtual, 111, TipoData.ddmmaa));
					ocorrenciaRetorno.setDataVencimento(UtilBoleto.getData(linhaAtual, 147, TipoData.ddmmaa));

					ocorrenciaRetorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(ocorrenciasDeRetornoCNAB400,
							UtilBoleto.getString(linhaAtual, 109, 2), motivosDeRejeicaoDeRetornoCNAB400,
							UtilBoleto.getString(linhaAtual, ehDebitoCredito ? 123 : 319, ehDebitoCredito ? 9 : 10), null, null));

					// The nosso número starts by default at 63, with a default length of 13 for
					// flagged lines and 11 for the rest, 11 being the width the 400 detail writes.
					ocorrenciaRetorno.setNossoNumero(UtilBoleto.getString(linhaAtual,
							this.getPosicaoInicialNossoNumeroRetorno(beneficiario, 63),
							this.getTamanhoNossoNumeroRetorno(beneficiario, ehDebitoCredito ? 13 : 11)));

					ocorrenciaRetorno.setNumeroDocumento(UtilBoleto.getString(linhaAtual, 117, 10));
					ocorrenciaRetorno.setValorAbatimento(UtilBoleto.getValor(linhaAtual, 228, 11, 2));
					ocorrenciaRetorno.setValorDesconto(UtilBoleto.getValor(linhaAtual, 241, 11, 2));
					ocorrenciaRetorno.setValorDocumento(UtilBoleto.getValor(linhaAtual, 153, 11, 2));
					ocorrenciaRetorno.setValorIOF(UtilBoleto.getValor(linhaAtual, 215, 11, 2));
					ocorrenciaRetorno.setValorMultaPaga(BigDecimal.ZERO);
					ocorrenciaRetorno.setValorJurosPago(UtilBoleto.getValor(linhaAtual, 267, 11, 2));
					// Other expenses and additions are fixed at zero for this layout, unlike
					// CNAB240, which reads them from the companion line.
					ocorrenciaRetorno.setValorOutrasDespesas(BigDecimal.ZERO);
					ocorrenciaRetorno.setValorOutrosAcrescimos(BigDecimal.ZERO);
					ocorrenciaRetorno.setValorPago(valorPagoParcial);
					ocorrenciaRetorno.setValorTaxaCobranca(UtilBoleto.getValor(linhaAtual, 176, 11, 2));
					ocorrenciaRetorno.setPagamento(valorPagoParcial.compareTo(BigDecimal.ZERO) > 0);
					ocorrenciaRetorno.setIdentificacaoEmpresa(UtilBoleto.getString(linhaAtual, 38, 25));

					ocorrencias.add(ocorrenciaRetorno);
				}
			}
		}
		return ocorrencias;
	}

	@Override
	public String[] getLocalPagamentoDefault() {
		// One fixed payment-place line is offered as the default.
		return new String[] { XorStringDecoderB.decryptWithFixedKey("") };
	}

	@Override
	public String[] getInstrucaoDefault() {
		// An empty array: the wallet proposes no default instructions.
		return new String[] {};
	}

	@Override
	public int getTamanhoAgencia() {
		// 4 positions for the agency, matching the 4-digit agency fields of the 400 header and
		// detail.
		return 4;
	}

	@Override
	public int getTamanhoConta() {
		// 7 is both the limit checked by getContaCorrenteDoBeneficiarioFormatado and the width of
		// the account in the 400 composite fields.
		return 7;
	}

	@Override
	public int getTamanhoCarteira() {
		return 2;
	}

	@Override
	public int getTamanhoVariacao() {
		return 0;
	}

	/**
	 * Modulo 11 check digit. The number is padded to 10 characters, and each digit up to the
	 * length of the weight string is multiplied by the matching weight digit and summed. Every
	 * character read must be a decimal digit, otherwise Integer.parseInt throws
	 * NumberFormatException.
	 */
	public String calculaDigitoVerificadorNossoNumero(String nossoNumero) throws UnicoMensagemUsuarioException {
		nossoNumero = UtilBoleto.zeroesq(nossoNumero, 10);
		String pesos = XorStringDecoderB.decryptWithFixedKey("");
		int posicao = 0;
		int multiplicador = 0;
		// i and posicao advance together from 0, so posicao indexes the padded number and the
		// weights alike. The weight string must not be longer than the padded number.
		for (int i = posicao; i < pesos.length(); i++, posicao++) {
			// Pega os valores dos campos, os pesos, faz a multiplicação e soma
			// os resultados
			multiplicador += Integer.parseInt(nossoNumero.substring(posicao, posicao + 1))
					* Integer.parseInt(pesos.substring(posicao, posicao + 1));
		}

		// A sum of 47 leaves 47 % 11 = 3 and yields digit 11 - 3 = 8. A sum of 45 leaves 1 and
		// takes the early return below.
		int modulo11 = multiplicador % 11;
		int digito = 0;
		// Remainders 0 and 1 would give 11 and 10, which are not single digits, so a fixed literal
		// is returned instead.
		if (modulo11 <= 1) {
			return "";
		} else {
			digito = 11 - modulo11;
		}
		return String.valueOf(digito);

	}

	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layout) {
		// A null layout leaves every table as it was.
		if (layout == null) {
			return;
		}

		// The three tables are cleared before refilling, so no code from a previously used layout
		// survives. They are instance state, so the last layout passed decides what codigoEspecie,
		// codigoInstrucaoCobranca and codigoMoeda return afterwards.
		this.clearEspecieDocumento();
		this.clearInstrucaoCobranca();
		this.clearMoeda();
		// The base movement codes are loaded first, so the four putCodigoMovimento calls that
		// follow override those entries.
		this.populaCodigosMovimentoRemessa();
		
		this.putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, "");
		this.putCodigoMovimento(CodigoMovimentoRemessa.PEDIDO_BAIXA, "");
		this.putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VENCIMENTO, XorStringDecoderB.decryptWithFixedKey(""));
		this.putCodigoMovimento(CodigoMovimentoRemessa.PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
		this.putMoeda(Moeda.REAL, XorStringDecoderB.decryptWithFixedKey(""));

		// The CNAB240 table maps thirteen species and the 400 table seven. A species missing from
		// the current table is resolved by codigoEspecie, which is outside this class.
		if (layout.equals(LayoutArquivo.CNAB240)) {
			this.putEspecieDocumento(EspecieDocumento.DM, "");
			this.putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.DR, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.NCC, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.NCI, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.NP, "");
			this.putEspecieDocumento(EspecieDocumento.NPR, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.ND, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.AP, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decryptWithFixedKey(""));

			// Instruções de cobrança
			this.putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
			// The three instruction mappings are repeated in each branch with layout-specific
			// codes.
			this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
			this.putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "");
		} else {
			this.putEspecieDocumento(EspecieDocumento.DM, "");
			this.putEspecieDocumento(EspecieDocumento.NP, "");
			this.putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.HSBC_CE, XorStringDecoderB.decryptWithFixedKey(""));
			this.putEspecieDocumento(EspecieDocumento.HSBC_PD, XorStringDecoderB.decryptWithFixedKey(""));

			// Instruções de cobrança
			this.putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decryptWithFixedKey(""));
			this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decryptWithFixedKey(""));
			this.putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	@Override
	public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String getNomeArquivoRemessa(Beneficiario beneficiario, int numSequencia, String idGeracao, int codGerarArquivoRemessa,
			LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException {
		// The file name is a fixed prefix, the account number as stored on the beneficiary without
		// padding, a separator, the sequence number and a fixed suffix.
		return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(beneficiario.getContaCorrente())
				.append(XorStringDecoderB.decryptWithFixedKey("")).append(numSequencia).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}

	/**
	 * The subclass's value fills the 3-position field in both the CNAB240 file header and the
	 * batch header.
	 */
	public abstract String getTipoCobranca();

}
