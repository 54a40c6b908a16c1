/*
 * Builds the bank-specific parts of boleto handling: the barcode free field with its mod-11 check
 * digit, the nosso número and beneficiary strings, remittance files in the CNAB240 or CNAB400
 * layout, and the parsing of return files into OcorrenciaRetorno objects. The nosso número chain
 * runs from getNossoNumeroFormatado (length check) through getDigitoNossoNumero (check digit) to
 * getNossoNumeroBoletoRemessa (date prefix). That result feeds the barcode, segment P, the CNAB400
 * detail and the CNAB400 type 8 record. geraRemessa calls
 * populaDiferencasEntreArquivoRemessaEBoleto with the requested layout before it builds any
 * record, so the inherited code conversions match the file being written. processaRetorno reads
 * fixed offsets line by line, and a CNAB240 T line pulls its U line (and an optional Y line)
 * through the same iterator.
 */
package br.telnerio.commons.core.uboleto.bancos.sicredi;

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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

/**
 * Abstract base whose subclasses supply only the carteira code, description and registered flag.
 * Formatting, check digits, remittance writing and return parsing are all implemented here on top
 * of Carteira.
 */
public abstract class AbstractCarteiraSicredi extends Carteira {

    public AbstractCarteiraSicredi(String codigo, String descricao, boolean cobrancaRegistrada) {
        super(codigo, descricao, cobrancaRegistrada);
    }

    @Override
    public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {
        // Campo livre order is carteira code, nosso número for remittance at width 9, formatted
        // agency, formatted posto and the beneficiary value from
        // getContaCorrenteDoBeneficiarioFormatado. A check digit over everything before it is then
        // appended.
        final Beneficiario beneficiario = boleto.getBeneficiario();

        StringBuilder campoLivre = new StringBuilder();
        campoLivre.append(boleto.getCarteira().isCobrancaRegistrada() ? "" : "").append(boleto.getCarteira().getCodigo());
        campoLivre.append(UtilBoleto.zeroesq(getNossoNumeroBoletoRemessa(boleto), 9));
        campoLivre.append(beneficiario.getAgenciaFormatado());
        campoLivre.append(beneficiario.getPostoFormatado());
        campoLivre.append(getContaCorrenteDoBeneficiarioFormatado(beneficiario));
        campoLivre.append("");
        campoLivre.append("");
        // The digit covers only what has been appended so far, so any new field must be added
        // above this line to be covered. Each character must be a decimal digit, or
        // Integer.parseInt inside geraDigitoMod11 throws NumberFormatException.
        campoLivre.append(geraDigitoMod11(campoLivre.toString(), 2, 9));
        return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(campoLivre);
    }

    /**
     * Mod-11 over the digits read right to left, with weights cycling from baseInicial to
     * baseFinal. Here they run 2..9 and then restart at 2, so the 9th digit from the right weighs
     * 2 again. Example "1234": 4*2 + 3*3 + 2*4 + 1*5 = 30, 30 % 11 = 8, and the result is 11 - 8 =
     * 3.
     */
    private int geraDigitoMod11(String num, int baseInicial, int baseFinal) {
        int soma = 0;
        int peso = baseInicial;
        int baseAux = baseFinal;
        for (int i = num.length() - 1; i >= 0; i--) {
            // The weight is reset before it is used, so it never reaches baseFinal + 1. The
            // sequence is 2,3,...,9,2,3,...
            if (peso == baseAux + 1) {
                peso = baseInicial;
            }
            int num1 = Integer.parseInt(String.valueOf(num.charAt(i)));
            soma += num1 * peso;
            peso++;
        }

        // Remainders 0 and 1 both give 0, and remainders 2..10 give 9..1, so the result is always
        // a single digit from 0 to 9.
        int resto = soma % 11;
        if (resto <= 1) {
            return 0;
        } else {
            return 11 - resto;
        }
    }

    /**
     * Despite its name, this formats the beneficiary's numeroConvenio, not the conta corrente, at
     * getTamanhoConvenio() (5) positions. The barcode, getBeneficiarioVisivelBoleto and
     * getNomeArquivoRemessa all take their beneficiary code from here.
     */
    @Override
    public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        try {
            return UtilBoleto.zeroesq(beneficiario.getNumeroConvenio(), getTamanhoConvenio());
        } catch (UnicoMensagemUsuarioException e) {
            // The failure from UtilBoleto.zeroesq is rethrown as a new user-message exception that
            // keeps the original as its cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * A non-empty descricaoCarteiraBoleto on the boleto takes precedence. Only when it is null or
     * empty is the carteira code formatted at getTamanhoCarteira() (1) positions.
     */
    @Override
    public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        if (!Util.stringNullOrEmpty(boleto.getDescricaoCarteiraBoleto())) {
            return boleto.getDescricaoCarteiraBoleto();
        }
        try {
            return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    @Override
    public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        // The variation is formatted at getTamanhoVariacao(), which is 2 positions.
        return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), getTamanhoVariacao());
    }

    /**
     * Result is the generation date rendered with a fixed pattern, then the formatted nosso
     * número, then its check digit, with nothing in between. getNossoNumeroFormatado runs first,
     * so a nosso número longer than 6 characters throws before the digit is computed.
     */
    public String getNossoNumeroBoletoRemessa(Boleto boleto) throws UnicoMensagemUsuarioException {
        String nossoNumeroFormatado = getNossoNumeroFormatado(boleto);
        String digito = getDigitoNossoNumero(boleto);
        return new StringBuilder().insert(0, UtilBoleto.localDate2String(boleto.getDataGeracaoNossoNumero(), XorStringDecoderB.decode(""))).append(nossoNumeroFormatado).append(digito).toString();
    }

    /**
     * Rejects any nosso número longer than getTamanhoNossoNumero() (6). This keeps the 6-position
     * slot used here and in calculaDigitoVerificadorNossoNumero from being exceeded. A null nosso
     * número fails on length() with a NullPointerException.
     */
    @Override
    public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        if (boleto.getNossoNumero().length() > getTamanhoNossoNumero()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return UtilBoleto.zeroesq(boleto.getNossoNumero(), getTamanhoNossoNumero());
    }

    @Override
    public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
        // Feeds the raw agency, posto, numeroConvenio and nosso número, plus the generation date
        // rendered with a fixed pattern, into the mod-11 routine. The result is 0..9, so
        // String.valueOf yields exactly one character.
        return String.valueOf(calculaDigitoVerificadorNossoNumero(boleto.getBeneficiario().getAgencia(), boleto.getBeneficiario().getPosto(),
                boleto.getBeneficiario().getNumeroConvenio(), boleto.getNossoNumero(),
                UtilBoleto.localDate2String(boleto.getDataGeracaoNossoNumero(), XorStringDecoderB.decode(""))));
    }

    @Override
    public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
        // Same three parts as getNossoNumeroBoletoRemessa, in the same order, with extra appends
        // between them for display. As in the remittance form, the length check in
        // getNossoNumeroFormatado runs before the digit is computed.
        return new StringBuilder()
                .insert(0, UtilBoleto.localDate2String(boleto.getDataGeracaoNossoNumero(), XorStringDecoderB.decode("")))
                .append("")
                .append(getNossoNumeroFormatado(boleto))
                .append("")
                .append(getDigitoNossoNumero(boleto)).toString();
    }

    // digito verificador modulo 11 sobre agencia, posto, beneficiario, data e nosso numero
    private int calculaDigitoVerificadorNossoNumero(String agencia, String posto, String beneficiario, String nossoNumero, String dataFatorCobranca) throws
            UnicoMensagemUsuarioException {
        // Digit source string: agency at 4, posto at 2, convênio at 5, the date string, then nosso
        // número at 6. Its layout must line up position by position with the weight string below.
        StringBuilder str = new StringBuilder();
        str.insert(0, UtilBoleto.zeroesq(agencia, 4))
                .append(UtilBoleto.zeroesq(posto, 2))
                .append(UtilBoleto.zeroesq(beneficiario, 5))
                .append(dataFatorCobranca)
                .append(UtilBoleto.zeroesq(nossoNumero, 6));

        // The loop length comes from the weight string, so only that many leading characters of
        // str are weighted. Any characters past that length are ignored. If str is shorter,
        // substring throws StringIndexOutOfBoundsException. Every weighted character of str must
        // be a digit.
        String multadores = XorStringDecoderB.decode("");
        int magicNumber = 0;
        for (int i = 0; i < multadores.length(); i++) {
            int u = Integer.parseInt(str.substring(i, i + 1));
            int l = Integer.parseInt(multadores.substring(i, i + 1));
            magicNumber += u * l;
        }

        // Same reduction as geraDigitoMod11. For example, a sum of 57 gives 57 % 11 = 2, and the
        // digit is 11 - 2 = 9. A remainder of 0 or 1 yields 0.
        int saida = magicNumber % 11;
        if (saida <= 1) {
            return 0;
        }

        return 11 - saida;
    }

    @Override
    public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        // Joins the formatted agency, the formatted posto and the 5-position convênio value, with
        // fixed text appended between them, for the beneficiary code printed on the boleto.
        return new StringBuilder()
                .insert(0, beneficiario.getAgenciaFormatado())
                .append(XorStringDecoderB.decode(""))
                .append(beneficiario.getPostoFormatado())
                .append(XorStringDecoderB.decode(""))
                .append(getContaCorrenteDoBeneficiarioFormatado(beneficiario)).toString();
    }

    @Override
    public LayoutArquivo[] getLayoutsArquivo() {
        // Both layouts are offered. geraRemessa and processaRetorno test only for CNAB240 and
        // treat any other value as CNAB400.
        return new LayoutArquivo[]{LayoutArquivo.CNAB240, LayoutArquivo.CNAB400};
    }

    @Override
    public ByteArrayOutputStream geraRemessa(LayoutArquivo layout, CodificacaoArquivoRemessa codificacao, Beneficiario beneficiario, List<Boleto> boletos,
                                             int sequencialArquivo) throws UnicoMensagemUsuarioException {
        // Must run before any record is built, because the segment and detail builders translate
        // espécie, instrução, moeda and movement codes through the mappings this call reloads for
        // the chosen layout.
        populaDiferencasEntreArquivoRemessaEBoleto(layout);
        ArquivoRemessa arquivoRemessa = new ArquivoRemessa(codificacao);
        // One timestamp is taken and shared by the CNAB240 file header and lote header, so both
        // carry the same date and time.
        LocalDateTime dataHora = DataHoraFactory.getDataHora();

        arquivoRemessa.add(getHeaderArquivo(layout, beneficiario, sequencialArquivo, dataHora));
        // CNAB240 files hold a single lote, so its header is written once here and its trailer
        // once after the loop.
        if (layout.equals(LayoutArquivo.CNAB240)) {
            arquivoRemessa.add(getHeaderLote(beneficiario, dataHora, sequencialArquivo));
        }

        int sequencial = layout.equals(LayoutArquivo.CNAB240) ? 0 : 1;
        for (Boleto boleto : boletos) {
            sequencial++;
            if (layout.equals(LayoutArquivo.CNAB240)) {
                arquivoRemessa.add(getSegmentoP(beneficiario, boleto, sequencial++));
                arquivoRemessa.add(getSegmentoQ(boleto, sequencial++));
                arquivoRemessa.add(getSegmentoR(boleto, sequencial++));
                arquivoRemessa.add(getSegmentoS(boleto, sequencial));
                // The Pix test reads the beneficiary attached to each boleto, not the beneficiario
                // parameter. Only boletos whose beneficiary has a non-empty chave Pix get a
                // segment Y, numbered right after S.
                if (!Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix())) {
                    sequencial++;
                    arquivoRemessa.add(getSegmentoY(boleto, sequencial));
                }
            } else {
                // In CNAB400 each boleto's detail takes the next line number, and a type 8 record
                // follows on the next number when a chave Pix exists. Two boletos with the Pix
                // only on the first are numbered 2, 3 (type 8), 4.
                arquivoRemessa.add(getDetalheCnab400(beneficiario, boleto, sequencial));
                if (!Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix())) {
                    sequencial++;
                    arquivoRemessa.add(getDetalheTipo8Cnab400(boleto, sequencial));
                }
            }
        }

        if (layout.equals(LayoutArquivo.CNAB240)) {
            // The lote trailer counts detail records plus the lote header and trailer. With 8
            // details that is 10, and with no boletos it is 2.
            arquivoRemessa.add(getTrailerLote(sequencial + 2));
        }
        // The file total for CNAB240 adds the file header, lote header, lote trailer and file
        // trailer to the details: 8 details give 12, and an empty list gives 4. For CNAB400 the
        // trailer takes the next line number: 4 + 1 = 5 in the example above, or 2 when the list
        // is empty.
        arquivoRemessa.add(getTrailerArquivo(layout, beneficiario, sequencial + (layout.equals(LayoutArquivo.CNAB240) ? 4 : 1)));

        // The records are added in file order; the result is the stream that ArquivoRemessa
        // accumulated.
        return arquivoRemessa.getByteArrayOutputStream();
    }

    private Registro getHeaderArquivo(LayoutArquivo layout, Beneficiario beneficiario, int numeroArquivo, LocalDateTime dataHora) throws UnicoMensagemUsuarioException {
        Registro registro;
        // Each branch writes fields left to right, and the widths must add up to the record size
        // given to Registro (240 or 400). Adding a field therefore means shrinking one of the
        // blank runs.
        if (layout.equals(LayoutArquivo.CNAB240)) {
            registro = new Registro(XorStringDecoderB.decode(""), 240);
            registro.add(XorStringDecoderB.decode(""), 748, 3);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
            registro.add(XorStringDecoderB.decode(""), 0, 1);
            registro.addBrancos(9);
            // Inscription type is 2 when UtilBoleto.isCnpj accepts the digits-only document,
            // otherwise 1. The lote header applies the same rule.
            registro.add(XorStringDecoderB.decode(""), (UtilBoleto.isCnpj(beneficiario.getCnpjSomenteNumeros()) ? 2 : 1), 1);
            registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros(), 14);
            registro.addBrancos(20);
            registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
            registro.add(XorStringDecoderB.decode(""), beneficiario.getDigitoAgencia(), 1);
            registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
            registro.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
            registro.add(XorStringDecoderB.decode(""), " ", 1);
            registro.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30);
            registro.addBrancos(10);
            registro.add(XorStringDecoderB.decode(""), 1, 1);
            registro.add(XorStringDecoderB.decode(""), dataHora, TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decode(""), dataHora, TipoData.hhmmss);
            // The remittance file number passed to geraRemessa is written at 6 positions here, 7
            // positions in the CNAB400 header and 8 positions in the lote header.
            registro.add(XorStringDecoderB.decode(""), numeroArquivo, 6);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5);
            registro.addBrancos(20);
            registro.addBrancos(20);
            registro.addBrancos(29);
        } else {
            // The CNAB400 header takes its date from a fresh DataHoraFactory.getData() call rather
            // than from the dataHora that geraRemessa read. It identifies the beneficiary by
            // convênio and CNPJ instead of agency and account.
            registro = new Registro(XorStringDecoderB.decode(""), 400);
            registro.add(XorStringDecoderB.decode(""), 0, 1);
            registro.add(XorStringDecoderB.decode(""), 1, 1);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 7);
            registro.add(XorStringDecoderB.decode(""), 1, 2);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
            registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getNumeroConvenio(), 5);
            // Unlike the CNAB240 headers, which use getCnpjSomenteNumeros, this takes getCnpj()
            // and relies on addComoNumero to fit it into 14 positions.
            registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpj(), 14);
            registro.addBrancos(31);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
            registro.add(XorStringDecoderB.decode(""), DataHoraFactory.getData(), TipoData.aaaammdd);
            registro.addBrancos(8);
            registro.add(XorStringDecoderB.decode(""), numeroArquivo, 7);
            registro.addBrancos(273);
            registro.add(XorStringDecoderB.decode(""), "", 4, false);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 6);
        }
        return registro;
    }

    /**
     * Lote header for CNAB240. The document number goes in 15 positions here, against 14 in the
     * file header, and numeroArquivo is the same sequencialArquivo value written in the file
     * header.
     */
    private Registro getHeaderLote(Beneficiario beneficiario, LocalDateTime dataHora, int numeroArquivo) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decode(""), 240);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
        registro.add(XorStringDecoderB.decode(""), "", 2);
        registro.addBrancos(2);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.addBrancos(1);
        // Same CNPJ test as the file header, so the file header and lote header never disagree on
        // the inscription type.
        registro.add(XorStringDecoderB.decode(""), (UtilBoleto.isCnpj(beneficiario.getCnpjSomenteNumeros()) ? 2 : 1), 1);
        registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros(), 15);
        registro.addBrancos(20);
        registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
        registro.add(XorStringDecoderB.decode(""), beneficiario.getDigitoAgencia(), 1);
        registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
        registro.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
        registro.add(XorStringDecoderB.decode(""), " ", 1);
        registro.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
        registro.add(XorStringDecoderB.decode(""), "", 40);
        registro.add(XorStringDecoderB.decode(""), "", 40);
        registro.add(XorStringDecoderB.decode(""), numeroArquivo, 8);
        registro.add(XorStringDecoderB.decode(""), dataHora, TipoData.ddmmaaaa);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 8);
        registro.addBrancos(33);
        return registro;
    }

    /**
     * Segment P carries the title data. The sequencial argument is the record number inside the
     * lote (5 positions), and the movement, espécie, instruction and currency codes come from the
     * mappings loaded by populaDiferencasEntreArquivoRemessaEBoleto.
     */
    private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decode(""), 240);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), sequencial, 5);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
        registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
        registro.add(XorStringDecoderB.decode(""), beneficiario.getDigitoAgencia(), 1);
        registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
        registro.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
        registro.add(XorStringDecoderB.decode(""), " ", 1);
        // Remittance nosso número (date + 6 digits + check digit) placed in a 20-position field.
        registro.add(XorStringDecoderB.decode(""), getNossoNumeroBoletoRemessa(boleto), 20);
        registro.add(XorStringDecoderB.decode(""), boleto.getCarteira().getCodigo(), 1);
        registro.add(XorStringDecoderB.decode(""), (isCobrancaRegistrada() ? "" : ""), 1);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), (beneficiario.isResponsavelEmissao() ? "" : ""), 1);
        registro.add(XorStringDecoderB.decode(""), (beneficiario.isResponsavelDistribuicao() ? "" : ""), 1);
        registro.add(XorStringDecoderB.decode(""), boleto.getNumeroDocumento(), 15, false);
        registro.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
        registro.add(XorStringDecoderB.decode(""), getValorBoletoRemessa(boleto), 13, 2);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5);
        registro.add(XorStringDecoderB.decode(""), " ", 1);
        registro.add(XorStringDecoderB.decode(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
        registro.add(XorStringDecoderB.decode(""), (boleto.getAceite() ? "" : ""), 1);
        registro.add(XorStringDecoderB.decode(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
        // With interest, the type is 1 and the record carries the interest start date and daily
        // amount. Without it, the type is 3 and both the date and the value slots are filled with
        // zeros.
        if (boleto.temJuros()) {
            registro.add(XorStringDecoderB.decode(""), 1, 1);
            registro.add(XorStringDecoderB.decode(""), boleto.getDataJurosMora(false), TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decode(""), boleto.getValorJurosDiario(), 13, 2);
        } else {
            registro.add(XorStringDecoderB.decode(""), 3, 1);
            registro.add(XorStringDecoderB.decode(""), 0, 8);
            registro.add(XorStringDecoderB.decode(""), 0, 15);
        }

        // Discount precedence: a fixed discount (temDesconto) wins. A non-zero per-day
        // anticipation amount is used only when there is no fixed discount. With neither, the
        // type, date and value are all zero.
        if (boleto.temDesconto()) {
            registro.add(XorStringDecoderB.decode(""), 1, 1);
            registro.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decode(""), boleto.getValorDesconto(), 13, 2);
        } else if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoPorDiaAntecipacao())) {
            registro.add(XorStringDecoderB.decode(""), 3, 1);
            registro.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decode(""), boleto.getValorDescontoPorDiaAntecipacao(), 13, 2);
        } else {
            registro.add(XorStringDecoderB.decode(""), 0, 1);
            registro.add(XorStringDecoderB.decode(""), 0, 8);
            registro.add(XorStringDecoderB.decode(""), 0, 15);
        }

        registro.add(XorStringDecoderB.decode(""), 0, 15);
        registro.add(XorStringDecoderB.decode(""), getValorDescontoInformado(boleto), 13, 2);
        registro.add(XorStringDecoderB.decode(""), boleto.getIdentificacaoEmpresa(), 25);
        // The instruction code is resolved from the boleto's coded instruction and its
        // InstrucaoCobranca, at 1 position. The day count follows at 2 positions.
        registro.add(XorStringDecoderB.decode(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1);
        registro.add(XorStringDecoderB.decode(""), boleto.getDiasInstrucaoCobranca(), 2);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.addComoNumero(XorStringDecoderB.decode(""), codigoMoeda(boleto.getMoeda()), 2);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10);
        registro.addBrancos(1);
        return registro;
    }

    /**
     * Segment Q carries the payer and the optional sacador avalista. Payer type is 2 for pessoa
     * jurídica and 1 otherwise.
     */
    private Registro getSegmentoQ(Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decode(""), 240);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), sequencial, 5);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
        registro.add(XorStringDecoderB.decode(""), (boleto.getPagador().isPessoaJuridica() ? 2 : 1), 1);
        registro.addComoNumero(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
        registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 40);
        registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getEndereco(), 40);
        registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getBairro(), 15);
        registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
        registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getCidade(), 15);
        registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getUf(), 2);
        SacadorAvalista sacadorAvalista = boleto.getSacadorAvalista();
        // A null sacador avalista gives type 0 with a blank document and name. Otherwise the type
        // is 2 or 1 by the same pessoa jurídica test as the payer.
        registro.add(XorStringDecoderB.decode(""), sacadorAvalista == null ? 0 : (sacadorAvalista.isPessoaJuridica() ? 2 : 1), 1);
        registro.addComoNumero(XorStringDecoderB.decode(""), sacadorAvalista != null ? sacadorAvalista.getCpfCnpjSomenteNumeros() : "", 15);
        registro.add(XorStringDecoderB.decode(""), sacadorAvalista != null ? sacadorAvalista.getNome() : "", 40);
        registro.add(XorStringDecoderB.decode(""), 0, 3);
        registro.add(XorStringDecoderB.decode(""), "", 20);
        registro.addBrancos(8);
        return registro;
    }

    /**
     * Segment R leaves the two extra discount groups zeroed and writes the fine as type 2 with a
     * zero date and the boleto's percentual de multa.
     */
    private Registro getSegmentoR(Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decode(""), 240);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), sequencial, 5);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
        registro.add(XorStringDecoderB.decode(""), 0, 1);
        registro.add(XorStringDecoderB.decode(""), 0, 8);
        registro.add(XorStringDecoderB.decode(""), 0, 15);
        registro.add(XorStringDecoderB.decode(""), 0, 1);
        registro.add(XorStringDecoderB.decode(""), 0, 8);
        registro.add(XorStringDecoderB.decode(""), 0, 15);
        registro.add(XorStringDecoderB.decode(""), 2, 1);
        registro.add(XorStringDecoderB.decode(""), 0, 8);
        registro.add(XorStringDecoderB.decode(""), boleto.getPercentualMulta(), 13, 2);
        registro.addBrancos(10);
        registro.add(XorStringDecoderB.decode(""), "", 40);
        registro.add(XorStringDecoderB.decode(""), "", 40);
        registro.addBrancos(20);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 8);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5);
        registro.add(XorStringDecoderB.decode(""), " ", 1);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12);
        registro.add(XorStringDecoderB.decode(""), " ", 1);
        registro.add(XorStringDecoderB.decode(""), " ", 1);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.addBrancos(9);
        return registro;
    }

    private Registro getSegmentoS(Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decode(""), 240);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), sequencial, 5);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
        // getTipoImpressaoInstrucoes() must not be null, because equals is called on it. For
        // FRENTE or VERSO only a print-side flag is written and the 140-position message area
        // stays blank.
        if (boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) || boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)) {
            registro.add(XorStringDecoderB.decode(""), (boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : ""), 1);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2);
            registro.add(XorStringDecoderB.decode(""), "", 140);
            registro.add(XorStringDecoderB.decode(""), "", 2);
            registro.addBrancos(78);
        } else {
            // Any other print mode sends up to four instruction lines at widths 40, 40, 40 and 20,
            // taken by list index. Missing lines are blank and a fifth or later line is not
            // written. Both branches fill the same 223 positions after the common 17-position
            // prefix.
            registro.add(XorStringDecoderB.decode(""), "", 1);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2);
            registro.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0) : "", 40, false);
            registro.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1) : "", 40, false);
            registro.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2) : "", 40, false);
            registro.add(XorStringDecoderB.decode(""), boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3) : "", 20, false);
            registro.addBrancos(80);
        }
        return registro;
    }

    /**
     * Segment Y carries the beneficiary's chave Pix in a 77-position field. geraRemessa writes it
     * only when that key is non-empty.
     */
    private Registro getSegmentoY(Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decode(""), 240);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), sequencial, 5);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2);
        registro.add(XorStringDecoderB.decode(""), "", 50);
        registro.add(XorStringDecoderB.decode(""), "", 2);
        registro.add(XorStringDecoderB.decode(""), "", 9);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), boleto.getBeneficiario().getChavePix(), 77, false);
        registro.add(XorStringDecoderB.decode(""), "", 35);
        registro.add(XorStringDecoderB.decode(""), "", 47);
        return registro;
    }

    /**
     * CNAB400 detail line. The sequencial argument is this line's number in the file and is
     * written in the last 6 positions.
     */
    public Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decode(""), 400);
        registro.add(XorStringDecoderB.decode(""), 1, 1);
        registro.add(XorStringDecoderB.decode(""), (boleto.getCarteira().isCobrancaRegistrada() ? "" : ""), 1);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decode(""), !Util.stringNullOrEmpty(beneficiario.getChavePix()) ? XorStringDecoderB.decode("") : " ", 1);
        registro.addBrancos(10);
        registro.add(XorStringDecoderB.decode(""), codigoMoeda(boleto.getMoeda()), 1);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.addBrancos(28);
        // The nosso número is sent only when the beneficiary is responsible for emission,
        // otherwise blank. It goes into 9 positions.
        registro.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelEmissao() ? getNossoNumeroBoletoRemessa(boleto) : "", 9);
        registro.addBrancos(6);
        registro.add(XorStringDecoderB.decode(""), DataHoraFactory.getData(), TipoData.aaaammdd);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelEmissao() ? XorStringDecoderB.decode("") : "", 1);
        registro.add(XorStringDecoderB.decode(""), 0, 2);
        registro.add(XorStringDecoderB.decode(""), 0, 2);
        registro.addBrancos(4);
        // The per-day anticipation discount and the fine percentage are written here
        // unconditionally, separately from the fixed-discount fields further on.
        registro.add(XorStringDecoderB.decode(""), boleto.getValorDescontoPorDiaAntecipacao(), 8, 2);
        registro.add(XorStringDecoderB.decode(""), boleto.getPercentualMulta(), 2, 2);
        registro.addBrancos(12);
        registro.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
        registro.add(XorStringDecoderB.decode(""), boleto.getNumeroDocumento(), 10, false);
        registro.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaa);
        registro.add(XorStringDecoderB.decode(""), getValorBoletoRemessa(boleto), 11, 2);
        registro.addBrancos(9);
        registro.add(XorStringDecoderB.decode(""), codigoEspecie(boleto.getEspecieDocumento()), 1);
        registro.add(XorStringDecoderB.decode(""), (boleto.getAceite() ? "" : ""), 1);
        registro.add(XorStringDecoderB.decode(""), boleto.getDataDocumento(), TipoData.ddmmaa);
        // For NEGATIVACAO_AUTOMATICA the regular instruction code and days are zeroed, and the
        // request moves to the later pair of fields.
        if (boleto.getInstrucaoCobranca().equals(InstrucaoCobranca.NEGATIVACAO_AUTOMATICA)) {
            registro.add(XorStringDecoderB.decode(""), 0, 2);
            registro.add(XorStringDecoderB.decode(""), 0, 2);
        } else {
            registro.add(XorStringDecoderB.decode(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 2);
            registro.add(XorStringDecoderB.decode(""), boleto.getDiasInstrucaoCobranca(), 2);
        }
        registro.add(XorStringDecoderB.decode(""), boleto.getValorJurosDiario(), 11, 2);
        // Without a fixed discount, the discount date is 6 zeros and the value is BigDecimal.ZERO.
        if (boleto.temDesconto()) {
            registro.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaa);
            registro.add(XorStringDecoderB.decode(""), boleto.getValorDesconto(), 11, 2);
        } else {
            registro.add(XorStringDecoderB.decode(""), 0, 6);
            registro.add(XorStringDecoderB.decode(""), BigDecimal.ZERO, 11, 2);
        }

        if (boleto.getInstrucaoCobranca().equals(InstrucaoCobranca.NEGATIVACAO_AUTOMATICA)) {
            registro.add(XorStringDecoderB.decode(""), 6, 2);
            // The negativation day count is never below 3: 1 becomes 3, while 10 stays 10. The
            // code is written as the fixed value 6.
            int dias = Math.max(boleto.getDiasInstrucaoCobranca(), 3);
            registro.add(XorStringDecoderB.decode(""), dias, 2);
        } else {
            registro.add(XorStringDecoderB.decode(""), 0, 2);
            registro.add(XorStringDecoderB.decode(""), 0, 2);
        }
        registro.add(XorStringDecoderB.decode(""), 0, 9);
        registro.add(XorStringDecoderB.decode(""), getValorDescontoInformado(boleto), 11, 2);
        registro.add(XorStringDecoderB.decode(""), (boleto.getPagador().isPessoaJuridica() ? 2 : 1), 1);
        registro.add(XorStringDecoderB.decode(""), 0, 1);
        registro.addComoNumero(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
        registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 40);
        registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getEndereco(), 40);
        registro.add(XorStringDecoderB.decode(""), 0, 5);
        registro.add(XorStringDecoderB.decode(""), 0, 6);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
        registro.add(XorStringDecoderB.decode(""), 0, 5);
        // The sacador avalista document and name are written only when temSacadorAvalista() is
        // true, otherwise 14 and 41 blank positions.
        if (boleto.temSacadorAvalista()) {
            registro.addComoNumero(XorStringDecoderB.decode(""), boleto.getSacadorAvalista().getCpfCnpjSomenteNumeros(), 14);
            registro.add(XorStringDecoderB.decode(""), boleto.getSacadorAvalista().getNome(), 41);
        } else {
            registro.add(XorStringDecoderB.decode(""), "", 14);
            registro.add(XorStringDecoderB.decode(""), "", 41);
        }
        registro.add(XorStringDecoderB.decode(""), sequencial, 6);
        return registro;
    }

    /**
     * The type 8 line follows its boleto's detail line, repeats the remittance nosso número at 15
     * positions and the document number at 10, and ends with its own line number. Its widths also
     * add up to 400.
     */
    private Registro getDetalheTipo8Cnab400(Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decode(""), 400);
        registro.add(XorStringDecoderB.decode(""), 8, 1);
        registro.add(XorStringDecoderB.decode(""), getNossoNumeroBoletoRemessa(boleto), 15);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
        registro.addBrancos(12);
        registro.add(XorStringDecoderB.decode(""), boleto.getNumeroDocumento(), 10);
        registro.addBrancos(35);
        registro.addBrancos(319);
        registro.add(XorStringDecoderB.decode(""), sequencial, 6);
        return registro;
    }

    /**
     * The parameter receives sequencial + 2 from geraRemessa, so it counts the lote header and
     * trailer as well as the detail segments. All value totals are sent as zeros.
     */
    private Registro getTrailerLote(int quantidadeRegistroDetalhe) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decode(""), 240);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
        registro.add(XorStringDecoderB.decode(""), "", 1);
        registro.addBrancos(9);
        registro.add(XorStringDecoderB.decode(""), quantidadeRegistroDetalhe, 6);
        registro.add(XorStringDecoderB.decode(""), 0, 6);
        registro.add(XorStringDecoderB.decode(""), 0, 17);
        registro.add(XorStringDecoderB.decode(""), 0, 6);
        registro.add(XorStringDecoderB.decode(""), 0, 17);
        registro.add(XorStringDecoderB.decode(""), 0, 6);
        registro.add(XorStringDecoderB.decode(""), 0, 17);
        registro.add(XorStringDecoderB.decode(""), 0, 6);
        registro.add(XorStringDecoderB.decode(""), 0, 17);
        registro.addBrancos(8);
        registro.addBrancos(117);
        return registro;
    }

    private Registro getTrailerArquivo(LayoutArquivo layout, Beneficiario beneficiario, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;
        if (layout.equals(LayoutArquivo.CNAB240)) {
            registro = new Registro(XorStringDecoderB.decode(""), 240);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
            registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
            registro.addBrancos(9);
            // The lote count is fixed at 1, matching the single lote that geraRemessa writes. The
            // next field carries the total record count it computed.
            registro.add(XorStringDecoderB.decode(""), 1, 6);
            registro.add(XorStringDecoderB.decode(""), sequencial, 6);
            registro.add(XorStringDecoderB.decode(""), 0, 6);
            registro.addBrancos(205);
        } else {
            registro = new Registro(XorStringDecoderB.decode(""), 400);
            registro.add(XorStringDecoderB.decode(""), 9, 1);
            registro.add(XorStringDecoderB.decode(""), 1, 1);
            registro.add(XorStringDecoderB.decode(""), 748, 3);
            // The CNAB400 trailer repeats the beneficiary account in 5 positions and ends with the
            // trailer's own line number.
            registro.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 5);
            registro.addBrancos(384);
            registro.add(XorStringDecoderB.decode(""), sequencial, 6);
        }
        return registro;
    }

    @Override
    public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario, ByteArrayInputStream conteudo) throws
            UnicoMensagemUsuarioException {
        // ocorrenciaRetorno, codigoBeneficiario and numeroContaCorrente live across loop
        // iterations. The header values read once are copied into every later occurrence.
        List<OcorrenciaRetorno> result = new ArrayList<>();
        OcorrenciaRetorno ocorrenciaRetorno = null;
        String codigoBeneficiario = null;
        String numeroContaCorrente = null;
        int linha = 0;
        List<String> arquivo = UtilBoleto.leArquivo(conteudo);
        ResourceBundle bundleMessagemOcorrencia;
        ResourceBundle bundleMensagemOcorrenciaComplementares;
        // The layout picks the two message bundles and the record length checked by
        // UtilBoleto.validaArquivo: 240 or 400 per line.
        if (layout.equals(LayoutArquivo.CNAB240)) {
            bundleMessagemOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
            bundleMensagemOcorrenciaComplementares = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
            UtilBoleto.validaArquivo(arquivo, 240, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1, XorStringDecoderB.decode(""));
        } else {
            bundleMessagemOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
            bundleMensagemOcorrenciaComplementares = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
            UtilBoleto.validaArquivo(arquivo, 400, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 77, XorStringDecoderB.decode(""));
        }

        Iterator<String> iterator = arquivo.iterator();
        while (iterator.hasNext()) {
            String ocorrencia = iterator.next();
            if (layout.equals(LayoutArquivo.CNAB240)) {
                linha++;
                if (linha == 1) {
                    codigoBeneficiario = UtilBoleto.getString(ocorrencia, 19, 14);
                    continue;
                } else if (linha == 2) {
                    continue;
                } else if (!UtilBoleto.getString(ocorrencia, 14, 1).equals(XorStringDecoderB.decode(""))) {
                    return result;
                }

                ocorrenciaRetorno = new OcorrenciaRetorno();
                ocorrenciaRetorno.setAgencia(UtilBoleto.getString(ocorrencia, 18, 5));
                ocorrenciaRetorno.setBanco(UtilBoleto.getString(ocorrencia, 1, 3));
                ocorrenciaRetorno.setCarteira(UtilBoleto.getString(ocorrencia, 58, 1));
                ocorrenciaRetorno.setCodigoBeneficiario(codigoBeneficiario);
                ocorrenciaRetorno.setCodigoOcorrencia(UtilBoleto.getString(ocorrencia, 16, 2));
                ocorrenciaRetorno.setIdentificacaoEmpresa(UtilBoleto.getString(ocorrencia, 106, 25));
                ocorrenciaRetorno.setDataVencimento(UtilBoleto.getData(ocorrencia, 74, TipoData.ddmmaaaa));
                ocorrenciaRetorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(bundleMessagemOcorrencia, ocorrenciaRetorno.getCodigoOcorrencia(),
                        bundleMensagemOcorrenciaComplementares, UtilBoleto.getString(ocorrencia, 214, 10)));
                ocorrenciaRetorno.setNomePagador(UtilBoleto.getString(ocorrencia, 149, 40));
                // Both choices end at the same place: 40 + 6 = 46 and 41 + 5 = 46. A short account
                // number therefore reads the rightmost 5 characters. The inherited
                // getPosicaoInicialNossoNumeroRetorno and getTamanhoNossoNumeroRetorno can still
                // adjust both values.
                int posicaoNossoNumero = beneficiario.getTamanhoNossoNumeroContaCorrente() > 5 ? 40 : 41;
                int tamanhoNossoNumero = beneficiario.getTamanhoNossoNumeroContaCorrente() > 5 ? 6 : 5;
                ocorrenciaRetorno.setNossoNumero(UtilBoleto.getString(ocorrencia, getPosicaoInicialNossoNumeroRetorno(beneficiario, posicaoNossoNumero),
                        getTamanhoNossoNumeroRetorno(beneficiario, tamanhoNossoNumero)));
                ocorrenciaRetorno.setNumeroContaCorrente(UtilBoleto.getString(ocorrencia, 24, 12));
                ocorrenciaRetorno.setNumeroDocumento(UtilBoleto.getString(ocorrencia, 59, 15));
                ocorrenciaRetorno.setValorDocumento(UtilBoleto.getValor(ocorrencia, 82, 13, 2));
                ocorrenciaRetorno.setValorTaxaCobranca(UtilBoleto.getValor(ocorrencia, 199, 13, 2));

                linha++;
                // The occurrence code must be numeric, or parseInt throws NumberFormatException.
                // The next line is then consumed unconditionally as the companion segment, so a
                // file ending right after this line makes iterator.next() throw
                // NoSuchElementException.
                int codigoOcorrenciaRetorno = Integer.parseInt(UtilBoleto.getString(ocorrencia, 16, 2));
                ocorrencia = iterator.next();
                BigDecimal valorPago = BigDecimal.ZERO;
                // Only codes 6 to 9 read a paid amount. Code 06 reads it from offset 78, while
                // code 02 keeps zero, and pagamento is set false for it.
                if (codigoOcorrenciaRetorno >= 6 && codigoOcorrenciaRetorno <= 9) {
                    valorPago = UtilBoleto.getValor(ocorrencia, 78, 13, 2);
                }

                ocorrenciaRetorno.setDataOcorrencia(UtilBoleto.getData(ocorrencia, 138, TipoData.ddmmaaaa));
                ocorrenciaRetorno.setDataCredito(UtilBoleto.getData(ocorrencia, 146, TipoData.ddmmaaaa));
                ocorrenciaRetorno.setValorDesconto(UtilBoleto.getValor(ocorrencia, 33, 13, 2));
                ocorrenciaRetorno.setValorAbatimento(UtilBoleto.getValor(ocorrencia, 48, 13, 2));
                ocorrenciaRetorno.setValorIOF(UtilBoleto.getValor(ocorrencia, 63, 13, 2));
                ocorrenciaRetorno.setValorJurosPago(UtilBoleto.getValor(ocorrencia, 18, 13, 2));
                // The CNAB240 path always records the fine paid as zero. Interest, discount,
                // rebate, IOF and other charges are taken from the companion line.
                ocorrenciaRetorno.setValorMultaPaga(BigDecimal.ZERO);
                ocorrenciaRetorno.setValorOutrasDespesas(UtilBoleto.getValor(ocorrencia, 108, 13, 2));
                ocorrenciaRetorno.setValorOutrosAcrescimos(UtilBoleto.getValor(ocorrencia, 123, 13, 2));
                ocorrenciaRetorno.setValorPago(valorPago);
                ocorrenciaRetorno.setPagamento(ocorrenciaRetorno.getValorPago().compareTo(BigDecimal.ZERO) > 0);

                // linha is 1-based while the list is 0-based, so get(linha) is the next unread
                // line. With T at linha 3 and its companion at linha 4, get(4) is the fifth line.
                // A trailer following the last pair keeps this index in range.
                if (isPossuiSegmentoYRetornoCnab240(arquivo.get(linha))) {
                    linha++;
                    ocorrencia = iterator.next();
                    ocorrenciaRetorno.setUrlQrCode(UtilBoleto.getString(ocorrencia, 81, 77));
                }
                result.add(ocorrenciaRetorno);
            } else { //CNAB 400
                // CNAB400 branch: linha equals the current line's 0-based index, because it is
                // incremented once at the end of each iteration. The header's offsets 32/14 and
                // 27/5 supply the beneficiary code and account carried into each later occurrence.
                if (ocorrencia.startsWith("")) {
                    codigoBeneficiario = UtilBoleto.getString(ocorrencia, 32, 14);
                    numeroContaCorrente = UtilBoleto.getString(ocorrencia, 27, 5);
                } else if (ocorrencia.startsWith("")) {
                    int codigoOcorrenciaRetorno = Integer.parseInt(UtilBoleto.getString(ocorrencia, 109, 2));
                    BigDecimal valorPago = BigDecimal.ZERO;
                    // Same rule as CNAB240: only occurrence codes 6 to 9 yield a paid amount
                    // (offset 254, 11 digits, 2 decimals), and pagamento follows from it.
                    if (codigoOcorrenciaRetorno >= 6 && codigoOcorrenciaRetorno <= 9) {
                        valorPago = UtilBoleto.getValor(ocorrencia, 254, 11, 2);
                    }
                    ocorrenciaRetorno = new OcorrenciaRetorno();
                    ocorrenciaRetorno.setBanco(XorStringDecoderB.decode(""));
                    ocorrenciaRetorno.setAgencia("");
                    ocorrenciaRetorno.setNumeroContaCorrente(numeroContaCorrente);
                    ocorrenciaRetorno.setCarteira("");
                    ocorrenciaRetorno.setCodigoBeneficiario(codigoBeneficiario);
                    ocorrenciaRetorno.setDataCredito(UtilBoleto.getData(ocorrencia, 329, TipoData.aaaammdd));
                    ocorrenciaRetorno.setCodigoOcorrencia(UtilBoleto.getString(ocorrencia, 109, 2));
                    ocorrenciaRetorno.setDataOcorrencia(UtilBoleto.getData(ocorrencia, 111, TipoData.ddmmaa));
                    ocorrenciaRetorno.setDataVencimento(UtilBoleto.getData(ocorrencia, 147, TipoData.ddmmaa));
                    ocorrenciaRetorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(bundleMessagemOcorrencia, UtilBoleto.getString(ocorrencia, 109, 2),
                            bundleMensagemOcorrenciaComplementares, UtilBoleto.getString(ocorrencia, 319, 2), null, null));
                    // Again end-aligned: 50 + 6 and 51 + 5 both end at 56, so the short form keeps
                    // the rightmost 5 characters.
                    int posicaoNossoNumero = beneficiario.getTamanhoNossoNumeroContaCorrente() > 5 ? 50 : 51;
                    int tamanhoNossoNumero = beneficiario.getTamanhoNossoNumeroContaCorrente() > 5 ? 6 : 5;
                    ocorrenciaRetorno.setNossoNumero(UtilBoleto.getString(ocorrencia, getPosicaoInicialNossoNumeroRetorno(beneficiario, posicaoNossoNumero),
                            getTamanhoNossoNumeroRetorno(beneficiario, tamanhoNossoNumero)));
                    ocorrenciaRetorno.setNumeroDocumento(UtilBoleto.getString(ocorrencia, 117, 10));
                    ocorrenciaRetorno.setValorAbatimento(UtilBoleto.getValor(ocorrencia, 228, 11, 2));
                    ocorrenciaRetorno.setValorDesconto(UtilBoleto.getValor(ocorrencia, 241, 11, 2));
                    ocorrenciaRetorno.setValorDocumento(UtilBoleto.getValor(ocorrencia, 153, 11, 2));
                    ocorrenciaRetorno.setValorIOF(BigDecimal.ZERO);
                    ocorrenciaRetorno.setValorMultaPaga(UtilBoleto.getValor(ocorrencia, 280, 11, 2));
                    ocorrenciaRetorno.setValorJurosPago(UtilBoleto.getValor(ocorrencia, 267, 11, 2));
                    ocorrenciaRetorno.setValorOutrasDespesas(BigDecimal.ZERO);
                    ocorrenciaRetorno.setValorOutrosAcrescimos(BigDecimal.ZERO);
                    ocorrenciaRetorno.setValorPago(valorPago);
                    ocorrenciaRetorno.setValorTaxaCobranca(UtilBoleto.getValor(ocorrencia, 176, 11, 2));
                    ocorrenciaRetorno.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);
                    // linha + 1 is the line after the current detail. When it holds the Pix block,
                    // both linha and the iterator advance here, and the increment at the bottom
                    // keeps them aligned. The QR URL is read at 256 positions and flagged as
                    // complete only on this path.
                    if (arquivo.size() > linha && isPossuiBlocoPixRetornoCnab400(arquivo.get(linha + 1), XorStringDecoderB.decode(""))) {
                        linha++;
                        ocorrencia = iterator.next();
                        ocorrenciaRetorno.setUrlQrCode(UtilBoleto.getString(ocorrencia, 135, 256));
                        ocorrenciaRetorno.setUrlQrCodeCompleta(true);
                    }
                    result.add(ocorrenciaRetorno);
                }
                // Advances once per CNAB400 line, consumed Pix lines included, to keep linha equal
                // to the iterator's position.
                linha++;
            }
        }
        return result;
    }

    /**
     * Package-level hook that returns a fixed carteira code for remittance use.
     */
    String getCodigoCarteiraParaArquivoRemessa() {
        return XorStringDecoderB.decode("");
    }

    String getNumeroDocumentoParaArquivoRemessa(Boleto boleto) {
        // Reads getNumeroDoDocumento, a different getter from the getNumeroDocumento that the
        // record builders write.
        return boleto.getNumeroDoDocumento();
    }

    /**
     * Days are returned only when the boleto has a collection instruction, otherwise 0.
     */
    int getQuantidadeDiasParaArquivoRemessa(Boleto boleto) {
        if (boleto.temInstrucaoCobranca()) {
            return boleto.getDiasInstrucaoCobranca();
        }
        return 0;
    }

    @Override
    public String[] getLocalPagamentoDefault() {
        // A single default payment-location line.
        return new String[]{XorStringDecoderB.decode("")};
    }

    @Override
    public String[] getInstrucaoDefault() {
        // No default instructions are supplied, so the result is an empty array, not null.
        return new String[]{};
    }

    @Override
    public int getTamanhoAgencia() {
        // Agency width of 4, matching the 4-position agency in the nosso número check digit
        // source.
        return 4;
    }

    @Override
    public int getTamanhoConta() {
        // Conta width of 5 for this bank's account numbers.
        return 5;
    }

    @Override
    public int getTamanhoCarteira() {
        // Carteira width used by getCarteiraFormatado when no description overrides it.
        return 1;
    }

    @Override
    public int getTamanhoVariacao() {
        // Variation width used by getVariacaoFormatado.
        return 2;
    }

    @Override
    public int getTamanhoConvenio() {
        // Convênio width used by getContaCorrenteDoBeneficiarioFormatado, and therefore by the
        // barcode and the remittance file name.
        return 5;
    }

    @Override
    public int getTamanhoNossoNumero() {
        // Maximum nosso número length; longer values are rejected by getNossoNumeroFormatado.
        return 6;
    }

    @Override
    public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layoutArquivo) {
        // A null layout returns before any clearing, so the mappings from an earlier call stay as
        // they were.
        if (layoutArquivo == null) {
            return;
        }
        // Espécie, instruction and currency mappings are cleared before being refilled for the
        // layout. Movement codes are not cleared, only put again.
        clearEspecieDocumento();
        clearInstrucaoCobranca();
        clearMoeda();
        putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, "");
        putCodigoMovimento(CodigoMovimentoRemessa.PEDIDO_BAIXA, "");
        putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VENCIMENTO, XorStringDecoderB.decode(""));
        putCodigoMovimento(CodigoMovimentoRemessa.PROTESTAR, XorStringDecoderB.decode(""));
        putCodigoMovimento(CodigoMovimentoRemessa.EXCLUIR_NEGATIVACAO_E_BAIXA, XorStringDecoderB.decode(""));
        // For CNAB240, populaCodigosMovimentoRemessa runs before the two alteration codes, so
        // those two puts are the last ones written for their keys.
        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            putMoeda(Moeda.REAL, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.DMI, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.DR, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.NP, "");
            putEspecieDocumento(EspecieDocumento.NPR, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.BP, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.ND, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.DSI, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decode(""));
            putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
            putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
            populaCodigosMovimentoRemessa();
            putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_JUROS_MORA, "");
            putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VALOR_DESCONTO, XorStringDecoderB.decode(""));
        } else { // CNAB 400
            // CNAB400 adds a mapping for NEGATIVACAO_AUTOMATICA, which getDetalheCnab400
            // special-cases, and has no entry for EspecieDocumento.BP.
            putMoeda(Moeda.REAL, "");
            putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decode(""));
            putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decode(""));
            putInstrucaoCobranca(InstrucaoCobranca.NEGATIVACAO_AUTOMATICA, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.DMI, "");
            putEspecieDocumento(EspecieDocumento.DR, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.NP, "");
            putEspecieDocumento(EspecieDocumento.NPR, "");
            putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.ND, XorStringDecoderB.decode(""));
            putEspecieDocumento(EspecieDocumento.DSI, "");
            putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decode(""));
        }
    }

    @Override
    public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        // Returns null. geraCodigoDeBarrasPara builds its free field from other getters and does
        // not call this method.
        return null;
    }

    @Override
    public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        // Returns null; the barcode takes the agency from getAgenciaFormatado instead.
        return null;
    }

    @Override
    public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        // Returns null; the barcode takes the beneficiary code from
        // getContaCorrenteDoBeneficiarioFormatado instead.
        return null;
    }

    @Override
    public String getNomeArquivoRemessa(Beneficiario beneficiario, int cedente, String giroCedente, int sequencialPorData, LayoutArquivo layoutArquivo) throws
            UnicoMensagemUsuarioException {
        LocalDate data = DataHoraFactory.getData();
        // The giroCedente argument is overwritten from the current month. October, November and
        // December get fixed tokens, and months 1 to 9 become one digit, so March gives "3".
        if (data.getMonth().getValue() == 10) {
            giroCedente = XorStringDecoderB.decode("");
        } else if (data.getMonth().getValue() == 11) {
            giroCedente = "";
        } else if (data.getMonth().getValue() == 12) {
            giroCedente = "";
        } else {
            giroCedente = String.valueOf(data.getMonth().getValue());
        }
        StringBuilder sequencialString = new StringBuilder().insert(0, XorStringDecoderB.decode(""));
        // The per-day sequence number is padded to 3 positions after a fixed prefix.
        sequencialString.append(Util.zeroEsquerda(String.valueOf(sequencialPorData), 3));
        // File name order: 5-position convênio, month token, current date in a fixed pattern, then
        // the prefixed sequence number.
        return new StringBuilder()
                .insert(0, getContaCorrenteDoBeneficiarioFormatado(beneficiario))
                .append(giroCedente)
                .append(UtilBoleto.localDate2String(data, XorStringDecoderB.decode("")))
                .append(sequencialString)
                .toString();
    }

    @Override
    public String getMotivosOcorrenciaCnab400(ResourceBundle bundleMessagemOcorrencia, String codigoOcorrencia, ResourceBundle bundleMensagemOcorrenciaComplementares,
                                              String codigosOcorrencia, ResourceBundle bundleMensagemOcorrenciaComplementares1, String codigosOcorrencia1) {
        // The message starts with the occurrence code itself. The bundle description is added only
        // when the key exists, so an unknown code still returns just the code. Neither
        // bundleMessagemOcorrencia nor codigoOcorrencia may be null, because both are
        // dereferenced.
        StringBuilder messageFinal = new StringBuilder();
        messageFinal.append(codigoOcorrencia);
        if (bundleMessagemOcorrencia.containsKey(codigoOcorrencia)) {
            messageFinal.append(XorStringDecoderB.decode("")).append(bundleMessagemOcorrencia.getString(codigoOcorrencia)).append(XorStringDecoderB.decode(""));
        }
        String prefixoCodigoSicredi = "";

        // For one specific occurrence code, the complementary lookup key gets a prefix. For all
        // other codes the motive code is looked up as it stands.
        if (codigoOcorrencia.equals(XorStringDecoderB.decode(""))) {
            prefixoCodigoSicredi = XorStringDecoderB.decode("");
        }
        if (bundleMensagemOcorrenciaComplementares != null && bundleMensagemOcorrenciaComplementares.containsKey(prefixoCodigoSicredi + codigosOcorrencia)) {
            messageFinal.append(XorStringDecoderB.decode(""))
                    .append(bundleMensagemOcorrenciaComplementares.getString(prefixoCodigoSicredi + codigosOcorrencia));
        }
        // The second complementary bundle is optional. processaRetorno passes null for it and its
        // code, so that lookup is skipped on the return path.
        if (bundleMensagemOcorrenciaComplementares1 != null && bundleMensagemOcorrenciaComplementares1.containsKey(codigosOcorrencia1)) {
            messageFinal.append(XorStringDecoderB.decode("")).append(bundleMensagemOcorrenciaComplementares1.getString(codigosOcorrencia1));
        }
        return messageFinal.toString();
    }

}
