/*
 * Builds the parts of a collection slip (boleto) for a family of carteiras. It assembles the
 * barcode free field and the formatted account, carteira and nosso número strings, using a mod-11
 * check digit. It writes remittance files in the CNAB240 or CNAB400 layout and parses return files
 * into OcorrenciaRetorno lists. geraRemessa first reloads the code tables inherited from Carteira
 * through populaDiferencasEntreArquivoRemessaEBoleto. It then appends headers, per-boleto detail
 * records and trailers to an ArquivoRemessa in file order, and one running counter supplies both
 * the record sequence numbers and the trailer totals. Field widths come from the getTamanho*
 * overrides: conta 10, nosso número 10, carteira 2, variação 3.
 */
package br.telnerio.commons.core.uboleto.bancos.unicred;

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
 * Abstract base: subclasses only supply the código, nome, sigla and remite flag passed up to
 * Carteira, and inherit all layout, formatting and check-digit logic here, so a change in this
 * class affects every subclass at once.
 */
public abstract class AbstractCarteiraUnicred extends Carteira {

	public AbstractCarteiraUnicred(String codigo, String nome, String sigla, boolean remite) {
		super(codigo, nome, sigla, remite);
	}

	/**
	 * Free field order is agency, account plus its digit, nosso número, then its check digit; the
	 * digit is empty when the mod-11 remainder is 0 or 1, so the free field can be one character
	 * shorter for those numbers before GeradorDeCodigoDeBarras completes the barcode.
	 */
	@Override
	public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {
		Beneficiario beneficiario = boleto.getBeneficiario();
		StringBuilder campoLivre = new StringBuilder();

		campoLivre.append(beneficiario.getAgenciaFormatado());
		// The account digit is concatenated before padding, so both fit inside the
		// getTamanhoConta() width of 10; account "12345" with digit "6" is padded as "123456".
		campoLivre.append(UtilBoleto.zeroesq(beneficiario.getContaCorrente() + beneficiario.getDigitoContaCorrente(), getTamanhoConta()));
		campoLivre.append(getNossoNumeroFormatado(boleto));
		// Recomputed from the nosso número each time; a digit stored on the boleto is not used
		// here, unlike getNossoNumeroBoletoRemessa.
		campoLivre.append(getDigitoNossoNumero(boleto));

		return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(campoLivre);
	}

	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		// A padding failure is replaced by a new exception with this class's own messages, so the
		// caller never sees the original exception or its message.
		try {
			return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	@Override
	public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		// usa a descrição da carteira do boleto, quando informada
		if (!Util.stringNullOrEmpty(boleto.getDescricaoCarteiraBoleto())) {
			return boleto.getDescricaoCarteiraBoleto();
		}
		try {
			// Used only when the boleto has no carteira description; the carteira código is padded
			// to getTamanhoCarteira() (2), and a padding failure is rethrown with this class's own
			// messages as in the account method.
			return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	@Override
	public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		// Variação is padded to getTamanhoVariacao(), which is 3.
		return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), getTamanhoVariacao());
	}

	/**
	 * Remittance form of nosso número plus its digit: a digit already stored on the boleto wins,
	 * otherwise it is computed. Segment P calls this with tamanhoMaximo 11, which holds 10 digits
	 * plus 1 check digit; when the computed digit is empty (remainder 0 or 1) only the number
	 * itself is padded to that width.
	 */
	public String getNossoNumeroBoletoRemessa(final Boleto boleto, int tamanhoMaximo) throws UnicoMensagemUsuarioException {
		final String nossoNumero = boleto.getNossoNumero();
		String dacNossoNumero = boleto.getDigitoNossoNumero();

		if (dacNossoNumero == null || dacNossoNumero.isEmpty()) {
			dacNossoNumero = calculaDigitoVerificadorNossoNumero(nossoNumero);
		}

		return UtilBoleto.zeroesq(nossoNumero + dacNossoNumero, tamanhoMaximo);
	}

	@Override
	public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		// Numbers longer than getTamanhoNossoNumero() (10) are rejected before padding, so padding
		// only ever widens; exactly 10 characters pass unchanged.
		if (boleto.getNossoNumero().length() > getTamanhoNossoNumero()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return UtilBoleto.zeroesq(boleto.getNossoNumero(), getTamanhoNossoNumero());
	}

	@Override
	public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
		// Ignores boleto.getDigitoNossoNumero() and always recalculates from the raw nosso número.
		return calculaDigitoVerificadorNossoNumero(boleto.getNossoNumero());
	}

	@Override
	public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
		// Parts are concatenated in the order carteira, nosso número, check digit; each part goes
		// through its own formatter, so a nosso número longer than 10 makes this throw.
		return new StringBuilder().insert(0, getCarteiraFormatado(boleto)).append("").append(getNossoNumeroFormatado(boleto)).append("").append(getDigitoNossoNumero(boleto)).toString();
	}

	/**
	 * Weighted mod-11 check digit. The number is padded to 10 first so that each position lines up
	 * with the weight string. Example: if the weighted sum is 57, then 57 % 11 = 2 and the digit
	 * is "9"; a sum of 55 (remainder 0) or 56 (remainder 1) gives "". For remainders 2 to 10 the
	 * result 11 - r is 9 down to 1, so the digit is always a single character or empty.
	 */
	private String calculaDigitoVerificadorNossoNumero(String nossoNumero) throws UnicoMensagemUsuarioException {
		nossoNumero = UtilBoleto.zeroesq(nossoNumero, getTamanhoNossoNumero());
		final String pesos = XorStringDecoderB.decryptWithFixedKey("");
		int total = 0;

		// multiplica cada digito pelo peso da mesma posicao
		for (int i = 0; i < pesos.length(); i++) {
			// Each step reads one digit and one weight, so the padded number must be at least as
			// long as the weight string, and any non-digit character makes Integer.parseInt throw
			// NumberFormatException.
			total = total + (Integer.parseInt(nossoNumero.substring(i, i + 1)) * Integer.parseInt(pesos.substring(i, i + 1)));
		}

		// calcula o digito verificador
		int mod11 = total % 11;

		// se o resto da divisão for 0 ou 1 deixa em branco
		if (mod11 == 0 || mod11 == 1) {
			// Remainders 0 and 1 leave no digit, and callers concatenate the result directly, so
			// the composed fields simply lose one character.
			return "";
		} else {
			return String.valueOf(11 - mod11);
		}
	}

	@Override
	public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		// Agency, agency digit, account padded to 10 without its digit, then the account digit,
		// concatenated in that order; a failure while padding the account comes back as the
		// exception thrown by getContaCorrenteDoBeneficiarioFormatado.
		return new StringBuilder().insert(0, beneficiario.getAgenciaFormatado()).append("").append(beneficiario.getDigitoAgencia()).append("").append(getContaCorrenteDoBeneficiarioFormatado(beneficiario)).append("").append(beneficiario.getDigitoContaCorrente()).toString();
	}

	@Override
	public LayoutArquivo[] getLayoutsArquivo() {
		// Both layouts are accepted by geraRemessa and processaRetorno; every check in this class
		// treats anything that is not CNAB240 as CNAB400.
		return new LayoutArquivo[] { LayoutArquivo.CNAB240, LayoutArquivo.CNAB400 };
	}

	@Override
	public ByteArrayOutputStream geraRemessa(LayoutArquivo layout, CodificacaoArquivoRemessa codigificacao, Beneficiario beneficiario, List<Boleto> boletos, int numeroSequencialArquivo) throws UnicoMensagemUsuarioException {
		// Must run before any record is built so that the inherited especie, instrução and moeda
		// maps, and the movement codes, match the chosen layout.
		populaDiferencasEntreArquivoRemessaEBoleto(layout);
		// One timestamp is taken and passed to both the file header and the lot header, so their
		// dates and times agree.
		LocalDateTime agora = DataHoraFactory.getDataHora();
		ArquivoRemessa ar = new ArquivoRemessa(codigificacao);

		// Adiciona header de arquivo
		ar.add(getHeaderArquivo(layout, beneficiario, numeroSequencialArquivo, agora));
		// Only CNAB240 has a lot header, which is the second record of the file.
		if (layout.equals(LayoutArquivo.CNAB240)) {
			ar.add(getHeaderLote(beneficiario, agora, numeroSequencialArquivo));
		}

		// Start value makes c the last written record number: CNAB240 detail numbering restarts
		// inside the lot at 0, while in CNAB400 the file header is record 1.
		int c = layout.equals(LayoutArquivo.CNAB240) ? 0 : 1;

		// Trace for CNAB240 with two boletos: the first gets P=1, Q=2, R=3 and the second P=4,
		// Q=5, R=6, so c ends at 3n = 6. For CNAB400 with two boletos c goes 2, 3. With an empty
		// list c stays 0 or 1.
		for (Boleto boleto : boletos) {
			c++;

			if (layout.equals(LayoutArquivo.CNAB240)) {
				// The post-increments hand P the current c and Q the next value, and leave c at
				// R's number for the next pass.
				ar.add(getSegmentoP(beneficiario, boleto, c++));
				ar.add(getSegmentoQ(boleto, c++));
				ar.add(getSegmentoR(boleto, c));
			} else {
				ar.add(getDetalheCnab400(beneficiario, boleto, c));
			}
		}

		if (layout.equals(LayoutArquivo.CNAB240)) {
			// The lot count adds the lot header and lot trailer to the details, so two boletos
			// give 6 + 2 = 8, and an empty list gives 2.
			ar.add(getTrailerLote(c + 2)); // mais dois pois devem ser contados
											// os registros do header e trailer
											// do lote.
		}
		if (layout.equals(LayoutArquivo.CNAB240)) {
			// The file count adds the two file records as well: two boletos give 6 + 4 = 10, and
			// an empty list gives 4.
			ar.add(getTrailerArquivo(layout, c + 4)); // mais quatro pois devem
														// ser contados os
														// registros do header e
														// trailer do lote e os
														// do arquivo.
		} else {
			// For CNAB400, c already counts the header, so c + 1 adds the trailer: two boletos
			// give 3 + 1 = 4.
			ar.add(getTrailerArquivo(layout, c + 1));
		}
		// Records are written in the order they were added, so the add sequence above is the file
		// order.
		return ar.getByteArrayOutputStream();
	}

	/**
	 * CNAB240 file header: its widths add up to 240 when the ddmmaaaa date takes 8 characters and
	 * the hhmmss time takes 6; changing any width means adjusting a blank filler to keep that
	 * total.
	 */
	private Registro getHeaderArquivo(LayoutArquivo layout, Beneficiario beneficiario, int sequencialRemessa, LocalDateTime agora) throws UnicoMensagemUsuarioException {

		if (layout.equals(LayoutArquivo.CNAB240)) {

			Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

			// Controle da operaçao
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 136, 3);

			// Lote de serviço
			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);

			// Tipo de registro
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);

			// Uso Exclusivo FEBRABAN/CNAB
			header.addBrancos(9);

			// Tipo de inscriçao da empresa
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);

			// Numero de inscriçao da empresa
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);

			// Complemento de registro
			header.addBrancos(20);

			// Agência
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);

			// Dígito
			header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);

			// Código do Convênio no Banco
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 13);

			// Dígito
			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoNumeroConvenio(), 1);

			// Nome da empresa
			header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);

			// Nome do banco
			header.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNomeBanco()) ? XorStringDecoderB.decryptWithFixedKey("") : beneficiario.getNomeBanco(), 30);

			// Complemento do registro
			header.addBrancos(10);

			// Arquivo remessa - 1 / retorno - 2
			header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);

			// Data de geraçao do arquivo
			header.add(XorStringDecoderB.decryptWithFixedKey(""), agora, TipoData.ddmmaaaa);

			// Hora de geraçao do arquivo
			header.add(XorStringDecoderB.decryptWithFixedKey(""), agora, TipoData.hhmmss);

			// Número sequêncial do arquivo
			header.add(XorStringDecoderB.decryptWithFixedKey(""), sequencialRemessa, 6);

			// Versão do Layout do Arquivo
			header.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutArquivo()) ? XorStringDecoderB.decryptWithFixedKey("") : beneficiario.getNumeroVersaoLayoutArquivo(), 3);

			header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);

			header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

			// Complemento do registro
			header.addBrancos(17);

			// Uso reservado do banco
			header.addBrancos(20);

			// Ocorrências
			header.addBrancos(29);

			return header;
		} else {
			// CNAB400 reads its own date from DataHoraFactory instead of using agora, so that
			// header's date is not shared with the rest of the run.
			return getHeaderCNAB400(beneficiario, sequencialRemessa);
		}
	}

	/**
	 * CNAB400 header whose field widths add up to exactly 400 with a six-character ddmmaa date. It
	 * is public so it can be used outside geraRemessa; sequencialRemessa fills a 7-wide field
	 * here, against 6 in the CNAB240 header.
	 */
	public Registro getHeaderCNAB400(Beneficiario beneficiario, int sequencialRemessa) throws UnicoMensagemUsuarioException {
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);

		// Controle do registro
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);

		// Identificação do arquivo remessa/retorno
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);

		// Literal de remessa
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7);
		// Código do Serviço
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 2);

		// Literal de servico
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15);

		// Código da empresa
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 20);
		// Nome da empresa
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
		// Número do banco
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		// Nome do banco
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15);
		// Data da gravação
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData(), TipoData.ddmmaa);
		// Complemento do registro
		registro.addBrancos(7);

		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

		// Número sequencial da remessa
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencialRemessa, 7);
		// Complemento do registro
		registro.addBrancos(277);

		// Número sequencial do registro
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);

		return registro;
	}

	/**
	 * CNAB240 lot header; its widths total 240. It repeats the file sequence number in an 8-wide
	 * field and writes the CNPJ 15 wide, against 14 in the file header, and the account 13 wide,
	 * against 12 in segment P.
	 */
	private Registro getHeaderLote(Beneficiario beneficiario, LocalDateTime agora, int numeroSequencialArquivo) throws UnicoMensagemUsuarioException {
		Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

		// Controle da operaçao
		header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

		// Lote de serviço
		header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);

		// Tipo de registro
		header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);

		// Tipo de operacao
		header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);

		// Tipo de servico
		header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);

		// Uso Exclusivo FEBRABAN/CNAB
		header.addBrancos(2);

		// Versao do Layout do Lote
		header.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutLote()) ? XorStringDecoderB.decryptWithFixedKey("") : beneficiario.getNumeroVersaoLayoutLote(), 3);

		// Uso Exclusivo FEBRABAN/CNAB
		header.addBrancos(1);

		// Tipo de inscrição da empresa
		header.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);

		// Número de inscrição da empresa
		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 15);

		// Complemento de registro
		header.addBrancos(20);

		// Agência
		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);

		// Dígito
		header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);

		// Conta corrente
		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 13);

		// Dígito
		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);

		// Nome da empresa
		header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);

		// Complemento do registro
		header.addBrancos(80);

		// Número sequencial do arquivo
		header.add(XorStringDecoderB.decryptWithFixedKey(""), numeroSequencialArquivo, 8);

		// Data de geraçao do arquivo
		header.add(XorStringDecoderB.decryptWithFixedKey(""), agora, TipoData.ddmmaaaa);

		// Data do Crédito do Lote
		header.addBrancos(8);

		header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);

		// Complemento do registro
		header.addBrancos(31);

		return header;
	}

	/**
	 * Segment P carries the title data. A decimal field added as (13, 2) takes 15 characters, as
	 * segment R's total confirms, and with that the record totals 240 on either discount branch.
	 */
	private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int numSequencial) throws UnicoMensagemUsuarioException {
		Registro segP = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

		// Controle da operaçao
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

		// Lote de serviço
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		// Tipo de registro
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		// Número sequêncial do registro
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), numSequencial, 5);
		// Código do segmento do registro detalhe
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		// Uso Exclusivo Febraban/Cnab
		segP.addBrancos(1);
		// Código de movimento remessa
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);

		// Agência
		segP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);

		// Dígito da agência
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);

		// Conta corrente
		segP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);

		// Dígito da conta corrente
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);

		// A single-character field that comes between the account digit and nosso número.
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);

		// Nosso número + dígito
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), getNossoNumeroBoletoRemessa(boleto, 11), 11);
		// Brancos
		segP.addBrancos(8);
		// The carteira código from Carteira goes into a 2-wide field, matching
		// getTamanhoCarteira().
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), getCodigo(), 2);
		// Uso exclusivo Febraban/Cnab/Brancos
		segP.addBrancos(4);
		// Complemento do registro
		segP.addBrancos(5);
		// Número do Documento de Cobrança
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), getNumeroDocumento(boleto), 10, false);
		// Data de Vencimento
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
		// Valor do Documento em R$
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 13, 2);
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		// Aceite do título
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : "", 1);
		// Data da Emissão
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
		// Brancos
		segP.addBrancos(8);
		// Juros diários
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 13, 2);
		// Both branches fill the same 24 characters: the code (1), a ddmmaaaa date (8) and a 13+2
		// value (15), or zero fills of 1, 8 and 15. Changing either branch alone shifts every
		// later field.
		if (boleto.temDesconto()) {
			// Código do desconto
			segP.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
			// Data do desconto
			segP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
			// Valor de desconto
			segP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 13, 2);
		} else {
			// sem desconto
			segP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
			segP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
			segP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);

		}
		// Brancos
		segP.addBrancos(15);
		// Valor Descontos informados
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 13, 2);
		// Identificação do título na empresa
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25);
		// Código da instrução de cobrança
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1);
		// Dias da instrução de cobrança
		segP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2);
		// Uso exclusivo Febraban/Cnab
		segP.addBrancos(4);
		// Código da moeda
		segP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getMoeda().getCodigo(), 2);
		// Número do contrato
		segP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 10);
		// Uso exclusivo Febraban/Cnab
		segP.addBrancos(1);
		return segP;
	}

	/**
	 * Segment Q carries the payer and optional guarantor data; its widths add up to 240.
	 * Inscription type is written as 2 for a pessoa jurídica and as 1 otherwise.
	 */
	private Registro getSegmentoQ(Boleto boleto, int numSequencial) throws UnicoMensagemUsuarioException {
		Registro segQ = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

		// Controle da operaçao
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

		// Lote de serviço
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		// Tipo de registro
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		// Número sequêncial do registro
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), numSequencial, 5);
		// Código do segmento do registro detalhe
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		// Uso Exclusivo Febraban/Cnab
		segQ.addBrancos(1);
		// Código de movimento remessa
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
		// Tipo de inscriçao
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
		// Número de inscriçao
		segQ.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
		// Nome do sacado
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
		// Endereço do sacado
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
		// Bairro
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 15);
		// Cep
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
		// Cidade
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);
		// Estado
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);

		// A null sacador avalista is allowed: its inscription type becomes 0 and its document and
		// name become empty values, so the fields still keep their widths.
		SacadorAvalista sa = boleto.getSacadorAvalista();

		// Tipo de inscriçao do sacador avalista
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), sa == null ? 0 : sa.isPessoaJuridica() ? 2 : 1, 1);
		// Número de inscriçao do sacador avalista
		segQ.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), sa == null ? "" : sa.getCpfCnpjSomenteNumeros(), 15);
		// Nome do sacador avalista
		segQ.add(XorStringDecoderB.decryptWithFixedKey(""), sa == null ? "" : sa.getNome(), 40);
		// Brancos
		segQ.addBrancos(23);
		// Brancos
		segQ.addBrancos(8);

		return segQ;
	}

	/**
	 * Segment R carries the fine. The multa code is always written as 1 and the value comes
	 * straight from boleto.getValorMulta(); widths, counting 15 for the (13, 2) value, add up to
	 * 240.
	 */
	private Registro getSegmentoR(Boleto boleto, int numSequencial) throws UnicoMensagemUsuarioException {
		Registro segR = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

		// Controle da operaçao
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

		// Lote de serviço
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		// Tipo de registro
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		// Número sequêncial do registro
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), numSequencial, 5);
		// Código do segmento do registro detalhe
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		// Uso Exclusivo Febraban/Cnab
		segR.addBrancos(1);
		// Código de movimento remessa
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
		// Brancos
		segR.addBrancos(48);
		// Código da Multa
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
		// Brancos
		segR.addBrancos(8);
		// Valor da Multa
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorMulta(), 13, 2);
		// Brancos
		segR.addBrancos(10);
		// Mensagem
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
		// Mensagem
		segR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
		// Brancos
		segR.addBrancos(20);
		// Brancos
		segR.addBrancos(32);
		// Brancos
		segR.addBrancos(9);
		return segR;
	}

	/**
	 * CNAB400 detail; the widths add up to 400 when ddmmaa dates take 6 characters, (11, 2) values
	 * take 13 and (8, 2) takes 10. numSequencial is the record's position in the file, starting at
	 * 2 after the header.
	 */
	public Registro getDetalheCnab400(Beneficiario beneficiario, Boleto b, int numSequencial) throws UnicoMensagemUsuarioException {
		Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);

		// Controle do registro
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);

		// Agência
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
		// Dígito verificador da agência
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
		// Conta corrente
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
		// Dígito da conta corrente
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);

		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getCodigo(), 3);

		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 13);

		// Identificação do título na empresa
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getIdentificacaoEmpresa(), 25);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		// Brancos
		registro.addBrancos(25);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);

		// Multa
		if (b.temMulta()) {
			// With multa the code is 2 followed by the percentage in 10 characters (8, 2); without
			// it, code 3 and ten zeros keep the same width.
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getPercentualMulta(), 8, 2);
		} else {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
			registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 10);
		}
		// Juros
		if (b.temJuros()) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		} else {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		}
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		registro.addBrancos(2);

		// Código de movimento remessa
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getCodigoMovimentoRemessa(), 2);

		// Número do documento
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getNumeroDocumento(), 10, false);

		// Data de vencimento
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getDataVencimento(), TipoData.ddmmaa);

		// Valor do título
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(b), 11, 2);

		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 10);

		// Desconto
		if (b.temDesconto()) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		} else {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		}
		// Data de Emissão da cobranca
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getDataDocumento(), TipoData.ddmmaa);

		registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);

		// Instrução de cobrança
		String instrucao = codigoInstrucaoCobranca(b.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), b.getInstrucaoCobranca());
		// The instrução code is looked up once and reused, because the next field depends on
		// whether it came back empty.
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), instrucao, 1);

		// Dias da instrução de cobrança
		if (!instrucao.equals("")) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getDiasInstrucaoCobranca(), 2);
		} else {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		}

		// Juros diários
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getValorJurosDiario(), 11, 2);
		// Data e valor do desconto
		if (b.temDesconto()) {
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getDataDesconto(), TipoData.ddmmaa);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getValorDesconto(), 11, 2);
		} else {
			// Zero fills of 6 and 13 match the ddmmaa date and the 11+2 value of the discount
			// branch.
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
			registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13);
		}

		// Nosso numero
		String nossoNumero = new StringBuilder().insert(0, b.getNossoNumero()).append(getDigitoNossoNumero(b)).toString();
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), nossoNumero, 11);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		// Valor Descontos informados
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(b), 11, 2);
		// Tipo de inscrição do pagador
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getPagador().isPessoaJuridica() ? "" : "", 2);
		// Payer document, name and address follow; bairro and cidade are 12 and 20 wide here,
		// against 15 and 15 in segment Q.
		registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), b.getPagador().getCpfCnpjSomenteNumeros(), 14);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getPagador().getNome(), 40);
		// Endereço do pagador
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getPagador().getEndereco(), 40);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getPagador().getBairro(), 12);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getPagador().getCep(), 8);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getPagador().getCidade(), 20);
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getPagador().getUf(), 2);
		// Mensagem
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 38);
		// Número sequencial do registro
		registro.add(XorStringDecoderB.decryptWithFixedKey(""), numSequencial, 6);

		return registro;
	}

	/**
	 * CNAB240 lot trailer. The sequencial argument is the lot record count worked out in
	 * geraRemessa; the four count and value totalizer pairs are written as zeros. Widths add up to
	 * 240.
	 */
	private Registro getTrailerLote(int sequencial) throws UnicoMensagemUsuarioException {
		Registro trailer = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
		// Controle da operaçao
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		// Lote de serviço
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		// Tipo de registro
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
		// Uso Exlusivo Febraban Cnab
		trailer.addBrancos(9);
		// Somatória de quantidade de registros do lote
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 6);
		// Totalizadores zerados
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
		trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
		// Número Aviso de débito - Deixar Zeros
		trailer.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), "", 8);
		// Brancos
		trailer.addBrancos(117);
		return trailer;
	}

	/**
	 * numLote is really the total record count of the file, not a lot number. CNAB240 always
	 * declares exactly one lot.
	 */
	private Registro getTrailerArquivo(LayoutArquivo layout, int numLote) throws UnicoMensagemUsuarioException {
		if (layout.equals(LayoutArquivo.CNAB240)) {
			Registro trailer = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
			// Controle da operaçao
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
			// Lote de serviço
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
			// Tipo de registro
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
			// Uso FEBRABAN/CNAB
			trailer.addBrancos(9);
			// Quantidade de lotes do arquivo
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 6);
			// Quantidade de registros do arquivo
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), numLote, 6);
			// Quantidade de contas para conciliação (lotes)
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
			// Uso FEBRABAN/CNAB
			trailer.addBrancos(205);
			return trailer;
		} else {
			// The CNAB400 trailer is only the record type 9, 393 blanks and the record count,
			// which together make 400 characters.
			Registro trailer = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 9, 1);
			trailer.addBrancos(393);
			// Número sequencial do registro
			trailer.add(XorStringDecoderB.decryptWithFixedKey(""), numLote, 6);
			return trailer;
		}
	}

	/**
	 * Walks the return lines with a record counter. In CNAB240 the first line gives the
	 * beneficiary code, the second is skipped, and detail lines are read in pairs until a
	 * non-detail line ends the scan; CNAB400 lines are parsed one by one.
	 */
	@Override
	public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario, ByteArrayInputStream inputStream) throws UnicoMensagemUsuarioException {

		@SuppressWarnings("unchecked")
		List<String> linhas = UtilBoleto.leArquivo(inputStream);

		// Occurrences are collected in file order; an input with no detail lines yields an empty
		// list instead of null.
		List<OcorrenciaRetorno> listaOcorrencia = new ArrayList<OcorrenciaRetorno>();
		ResourceBundle resourceBundleCnab240;
		ResourceBundle resourceBundleCnab400;

		// Both bundles are loaded for each layout, because the motive text is built from the
		// CNAB240 occurrence bundle combined with the CNAB400 motive bundle.
		if (layout.equals(LayoutArquivo.CNAB240)) {
			resourceBundleCnab240 = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			resourceBundleCnab400 = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			// Checks the lines against the 240 width before any parsing; the CNAB400 branch uses
			// 400.
			UtilBoleto.validaArquivo(linhas, 240, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1, XorStringDecoderB.decryptWithFixedKey(""));

		} else {
			resourceBundleCnab240 = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			resourceBundleCnab400 = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
			UtilBoleto.validaArquivo(linhas, 400, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 77, XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Set only by record 1 of a CNAB240 file and then copied into every following occurrence;
		// it stays null when CNAB240 has no lines and is unused for CNAB400.
		String codigoBeneficiario = null;
		int numeroRegistro = 0;

		Iterator<String> iterator = linhas.iterator();
		while (iterator.hasNext()) {
			String linha = iterator.next();
			// The counter starts at 1 on the first line, so the header checks below compare
			// against 1 and 2.
			numeroRegistro++; // Para contar o número de registros. Assim
								// comeca no primeiro registro (1) e assim por
								// diante.
			if (layout.equals(LayoutArquivo.CNAB240)) {
				// Only the first line sets the beneficiary code, from 14 characters at position
				// 59.
				if (numeroRegistro == 1) {
					// Pega número do convenio
					codigoBeneficiario = UtilBoleto.getString(linha, 59, 14);
				} else if (numeroRegistro == 2) {
					// 2 registro do arquivo (HEADER LOTE) Não precisa fazer
					// nada aqui
				} else if (UtilBoleto.getString(linha, 14, 1).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
					// Pegar os dados de cada ocorrencia
					OcorrenciaRetorno ocorrencia = new OcorrenciaRetorno();
					// Fields are cut from the first line of the pair at fixed offsets;
					// UtilBoleto.getString receives a start and a length, so any offset change has
					// to follow the layout exactly.
					ocorrencia.setAgencia(UtilBoleto.getString(linha, 100, 5));
					ocorrencia.setBanco(UtilBoleto.getString(linha, 1, 3));
					ocorrencia.setCarteira(UtilBoleto.getString(linha, 58, 1));
					ocorrencia.setCodigoBeneficiario(codigoBeneficiario);
					ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linha, 16, 2));
					ocorrencia.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 106, 93));
					ocorrencia.setDataVencimento(UtilBoleto.getData(linha, 74, TipoData.ddmmaaaa));
					ocorrencia.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(resourceBundleCnab240, ocorrencia.getCodigoOcorrencia(), resourceBundleCnab400, UtilBoleto.getString(linha, 214, 10)));
					// Start and length of nosso número come from inherited helpers that receive 38
					// and 19 as defaults, so the beneficiary can move this field without touching
					// this code.
					ocorrencia.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 38), getTamanhoNossoNumeroRetorno(beneficiario, 19)));
					ocorrencia.setNumeroContaCorrente(UtilBoleto.getString(linha, 24, 14));
					ocorrencia.setNumeroDocumento(UtilBoleto.getString(linha, 59, 15));
					ocorrencia.setValorDocumento(UtilBoleto.getValor(linha, 82, 13, 2));
					ocorrencia.setValorTaxaCobranca(UtilBoleto.getValor(linha, 199, 13, 2));
					// A non-numeric occurrence code makes Integer.parseInt throw. The following
					// line is then read as the companion record of the pair, so a detail line at
					// the very end of the file raises NoSuchElementException.
					Integer codigoV = Integer.parseInt(UtilBoleto.getString(linha, 16, 2));

					// a linha seguinte traz os valores da ocorrencia
					String linha2 = iterator.next();

					// The paid value stays zero unless the code is between 6 and 9, so every other
					// movement reports no payment.
					BigDecimal valorPago = BigDecimal.ZERO;

					// Valor pago somente quando há pagamento
					if (codigoV >= 6 && codigoV <= 9) {
						valorPago = UtilBoleto.getValor(linha2, 78, 13, 2);
					}

					// Occurrence and credit dates, discount, abatement, IOF and interest come from
					// the companion line; fine, other expenses and other additions are always
					// zero.
					ocorrencia.setDataOcorrencia(UtilBoleto.getData(linha2, 138, TipoData.ddmmaaaa));
					ocorrencia.setDataCredito(UtilBoleto.getData(linha2, 146, TipoData.ddmmaaaa));
					ocorrencia.setValorDesconto(UtilBoleto.getValor(linha2, 33, 13, 2));
					ocorrencia.setValorAbatimento(UtilBoleto.getValor(linha2, 48, 13, 2));
					ocorrencia.setValorIOF(UtilBoleto.getValor(linha2, 63, 13, 2));
					ocorrencia.setValorJurosPago(UtilBoleto.getValor(linha2, 18, 13, 2));
					ocorrencia.setValorMultaPaga(BigDecimal.ZERO);
					ocorrencia.setValorOutrasDespesas(BigDecimal.ZERO);
					ocorrencia.setValorOutrosAcrescimos(BigDecimal.ZERO);
					ocorrencia.setValorPago(valorPago);
					// The payment flag follows the paid value, so a payment code with a zero
					// amount still reports no payment.
					ocorrencia.setPagamento(ocorrencia.getValorPago().compareTo(BigDecimal.ZERO) > 0);

					listaOcorrencia.add(ocorrencia);
				} else {
					// fim dos registros de detalhe
					return listaOcorrencia;
				}
			} else if (linha.startsWith("")) { // [Cnab400]
				// Any non-numeric characters at this position make Integer.parseInt throw
				// NumberFormatException.
				Integer codigoV = Integer.parseInt(UtilBoleto.getString(linha, 109, 2));

				BigDecimal valorPago = BigDecimal.ZERO;
				// Valor pago somente quando há pagamento
				if ((codigoV >= 6 && codigoV <= 9) || (codigoV >= 15 && codigoV <= 17)) {
					// CNAB400 counts codes 6 to 9 and also 15 to 17 as payments; a code of 10
					// leaves the paid value zero.
					valorPago = UtilBoleto.getValor(linha, 254, 11, 2);
				}
				OcorrenciaRetorno ocorrencia = new OcorrenciaRetorno();
				ocorrencia.setAgencia(UtilBoleto.getString(linha, 18, 4));
				ocorrencia.setBanco(XorStringDecoderB.decryptWithFixedKey(""));
				ocorrencia.setCodigoBeneficiario(UtilBoleto.getString(linha, 4, 14));
				ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linha, 109, 2));
				ocorrencia.setDataCredito(UtilBoleto.getData(linha, 176, TipoData.ddmmaa));
				ocorrencia.setDataOcorrencia(UtilBoleto.getData(linha, 111, TipoData.ddmmaa));
				ocorrencia.setDataVencimento(UtilBoleto.getData(linha, 147, TipoData.ddmmaa));
				ocorrencia.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(resourceBundleCnab240, UtilBoleto.getString(linha, 109, 2), resourceBundleCnab400, UtilBoleto.getString(linha, 319, 2), null, null));
				// Same override mechanism as in CNAB240, with default start 46 and length 16.
				ocorrencia.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 46), getTamanhoNossoNumeroRetorno(beneficiario, 16)));
				ocorrencia.setNumeroContaCorrente(UtilBoleto.getString(linha, 23, 8));
				ocorrencia.setNumeroDocumento(UtilBoleto.getString(linha, 280, 26));
				ocorrencia.setValorAbatimento(UtilBoleto.getValor(linha, 228, 11, 2));
				ocorrencia.setValorDesconto(UtilBoleto.getValor(linha, 241, 11, 2));
				ocorrencia.setValorDocumento(UtilBoleto.getValor(linha, 153, 11, 2));
				ocorrencia.setValorIOF(BigDecimal.ZERO);
				ocorrencia.setValorMultaPaga(BigDecimal.ZERO);
				ocorrencia.setValorJurosPago(UtilBoleto.getValor(linha, 267, 11, 2));
				ocorrencia.setValorOutrasDespesas(BigDecimal.ZERO);
				ocorrencia.setValorOutrosAcrescimos(BigDecimal.ZERO);
				ocorrencia.setValorPago(valorPago);
				ocorrencia.setValorTaxaCobranca(UtilBoleto.getValor(linha, 182, 5, 2));
				// As in CNAB240, the payment flag is true only for a paid value above zero.
				ocorrencia.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);
				listaOcorrencia.add(ocorrencia);
			}
		}
		// Reached for CNAB400, or for CNAB240 files whose lines run out without a terminating
		// non-detail line.
		return listaOcorrencia;
	}

	/**
	 * The text starts with the occurrence code, adds its description from the CNAB240 bundle when
	 * the key exists, then adds the motive text found under a prefix chosen by the occurrence
	 * code. processaRetorno passes a null Registro bundle, so the last step is skipped there.
	 */
	@Override
	public String getMotivosOcorrenciaCnab400(ResourceBundle resourceBundleCnab240, String ocorrenciaCnab240, ResourceBundle resourceBundleCnab400, String codigoMotivoCnab400, ResourceBundle resourceBundleCnab400Registro, String posicaoMotivoCnab400Registro) {
		StringBuilder saida = new StringBuilder();
		saida.append(ocorrenciaCnab240);

		// Missing keys are checked with containsKey first, so an unknown code adds nothing instead
		// of making getString throw MissingResourceException.
		if (resourceBundleCnab240.containsKey(ocorrenciaCnab240)) {
			saida.append(XorStringDecoderB.decryptWithFixedKey("")).append(resourceBundleCnab240.getString(ocorrenciaCnab240)).append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		// When no branch below matches, chave stays null and string concatenation turns it into
		// the text "null" in the key, so the lookup finds only keys written that way.
		String chave = null;
		ResourceBundle resourceTmp = resourceBundleCnab400;

		if (ocorrenciaCnab240.equals("")) {
			chave = XorStringDecoderB.decryptWithFixedKey("");
			resourceTmp = resourceBundleCnab400;

		} else if (ocorrenciaCnab240.equals(XorStringDecoderB.decryptWithFixedKey("")) || ocorrenciaCnab240.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			chave = XorStringDecoderB.decryptWithFixedKey("");
			resourceTmp = resourceBundleCnab400;
		} else if (ocorrenciaCnab240.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			chave = XorStringDecoderB.decryptWithFixedKey("");
			resourceTmp = resourceBundleCnab400;
		}

		// Every branch selects resourceBundleCnab400, so only the key prefix varies; a motive code
		// of "03" is looked up as the chosen prefix followed by "03".
		if (resourceTmp.containsKey(chave + codigoMotivoCnab400)) {
			saida.append(XorStringDecoderB.decryptWithFixedKey("")).append(resourceTmp.getString(chave + codigoMotivoCnab400));
		}

		// Tratamento para os codigos do Registro
		if (resourceBundleCnab400Registro != null && resourceBundleCnab400Registro.containsKey(posicaoMotivoCnab400Registro)) {
			// The null check lets callers leave out the Registro bundle and its position.
			saida.append(XorStringDecoderB.decryptWithFixedKey("")).append(resourceBundleCnab400Registro.getString(posicaoMotivoCnab400Registro));
		}

		return saida.toString();
	}

	@Override
	public String[] getLocalPagamentoDefault() {
		// A one-element array with the default payment location.
		return new String[] { XorStringDecoderB.decryptWithFixedKey("") };
	}

	@Override
	public URL getImageRecibo() {
		// No receipt image is provided.
		return null;
	}

	@Override
	public String[] getInstrucaoDefault() {
		// An empty array means no default instructions are printed.
		return new String[] {};
	}

	@Override
	public int getTamanhoAgencia() {
		return 5;
	}

	@Override
	public int getTamanhoConta() {
		// Used when padding both the account with its digit (barcode) and the account alone
		// (formatted display); also the width that getNomeArquivoRemessa uses for the account.
		return 10;
	}

	@Override
	public int getTamanhoCarteira() {
		return 2;
	}

	@Override
	public int getTamanhoVariacao() {
		return 3;
	}

	@Override
	public int getTamanhoConvenio() {
		// Zero width: the convenio does not take part in any field built in this class.
		return 0;
	}

	@Override
	public int getTamanhoNossoNumero() {
		// The cap checked by getNossoNumeroFormatado and the width used when padding before the
		// check digit is calculated.
		return 10;
	}

	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layout) {
		if (layout == null) {
			return;
		}

		// The three tables are cleared before refilling, so entries from the other layout do not
		// survive a switch between CNAB240 and CNAB400.
		clearEspecieDocumento();
		clearInstrucaoCobranca();
		clearMoeda();

		// Movement codes are filled by the inherited routine on every call, whatever the layout.
		populaCodigosMovimentoRemessa();

		putMoeda(Moeda.REAL, XorStringDecoderB.decryptWithFixedKey(""));

		if (layout.equals(LayoutArquivo.CNAB240)) { /** CNAB240 **/

			// CNAB240 registers 26 especies and CNAB400 only 8, plus OUTROS in both; an especie
			// not registered for the chosen layout has no entry in the map.
			putEspecieDocumento(EspecieDocumento.CH, "");
			putEspecieDocumento(EspecieDocumento.DM, "");
			putEspecieDocumento(EspecieDocumento.DMI, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.DSI, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.DR, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NCC, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NCE, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NCI, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.NCR, "");
			putEspecieDocumento(EspecieDocumento.NP, "");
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
			putEspecieDocumento(EspecieDocumento.CPR, "");
			putEspecieDocumento(EspecieDocumento.WA, XorStringDecoderB.decryptWithFixedKey(""));
		} else { /** CNAB400 **/
			putEspecieDocumento(EspecieDocumento.DM, "");
			putEspecieDocumento(EspecieDocumento.DMI, "");
			putEspecieDocumento(EspecieDocumento.NP, "");
			putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decryptWithFixedKey(""));
			putEspecieDocumento(EspecieDocumento.ND, "");
			putEspecieDocumento(EspecieDocumento.DS, "");
		}

		putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decryptWithFixedKey(""));

		// These three instruções are the only ones registered, for either layout.
		putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
		putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
		putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "");
	}

	/**
	 * Used by segment P to enforce the 10-character field: exactly 10 characters pass, 11 throw,
	 * and a null number fails on length().
	 */
	protected String getNumeroDocumento(Boleto boleto) throws UnicoMensagemUsuarioException {
		if (boleto.getNumeroDocumento().length() > 10) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return boleto.getNumeroDocumento();
	}

	@Override
	public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) {
		// The three CodBarras formatters return null, because geraCodigoDeBarrasPara builds its
		// own free field.
		return null;
	}

	@Override
	public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) {
		return null;
	}

	@Override
	public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) {
		return null;
	}

	/**
	 * Monta o nome do arquivo remessa: prefixo, conta corrente, agência, data
	 * e os dois últimos dígitos do número informado.
	 */
	@Override
	public String getNomeArquivoRemessa(Beneficiario beneficiario, int quantidadeBoletos, String tipoArquivo, int numeroSequencialArquivo, LayoutArquivo layout) throws UnicoMensagemUsuarioException {
		// The tipoArquivo argument is always overwritten: it gets one value, which is replaced
		// when the layout is CNAB240.
		tipoArquivo = XorStringDecoderB.decryptWithFixedKey("");
		if (layout.equals(LayoutArquivo.CNAB240)) {
			tipoArquivo = XorStringDecoderB.decryptWithFixedKey("");
		}

		// The name is built step by step: prefix, account padded to 10, separator, agency padded
		// to 4, separator, current date in a fixed pattern, separator, then the count and a
		// suffix.
		String nome = new StringBuilder().insert(0, tipoArquivo).append(UtilBoleto.zeroesq(beneficiario.getContaCorrente(), 10)).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
		nome = new StringBuilder().insert(0, nome).append(UtilBoleto.zeroesq(beneficiario.getAgencia(), 4)).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
		nome = new StringBuilder().insert(0, nome).append(UtilBoleto.localDate2String(DataHoraFactory.getData(), XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).toString();

		String tmpQuantidadeCaracteres = "";
		// Only the last two digits of the boleto count are kept: 7 stays "7", 10 gives "10" and
		// 123 gives "23".
		String quantidadeSequencial = String.valueOf(quantidadeBoletos);

		// A one-digit count is used as is, without a leading zero, so names vary in length between
		// 1 and 9 boletos and 10 or more.
		if (quantidadeSequencial.length() == 1) {
			tmpQuantidadeCaracteres = new StringBuilder().insert(0, tmpQuantidadeCaracteres).append(quantidadeSequencial).toString();
		} else {
			tmpQuantidadeCaracteres = quantidadeSequencial.substring(quantidadeSequencial.length() - 2);
		}
		// Nome arquivo remessa
		return new StringBuilder().insert(0, nome).append(tmpQuantidadeCaracteres).append(XorStringDecoderB.decryptWithFixedKey("")).toString();

	}

	@Override
	public boolean isImprimirEnderecoBeneficiario() {
		// Tells the slip renderer to print the beneficiary's address.
		return true;
	}
}
