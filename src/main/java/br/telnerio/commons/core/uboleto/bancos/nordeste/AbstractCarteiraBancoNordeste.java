/*
 * Builds a bank-specific boleto carteira. It produces the barcode free field, the nosso número
 * with its mod-11 check digit, and CNAB240 or CNAB400 remessa files, and it parses CNAB240 or
 * CNAB400 retorno files into OcorrenciaRetorno objects. geraRemessa first rebuilds the code maps
 * through populaDiferencasEntreArquivoRemessaEBoleto, then chains the private record builders
 * (file header, lot header, segments P, Q, R, S and optional Y or the 400-wide detail, then
 * trailers) while one running counter numbers the records. processaRetorno validates the line
 * widths, then walks the lines with a single iterator that can consume two or three lines per
 * title. Field widths come from the getTamanho* methods, so barcode, printed numbers and file
 * fields all depend on them, and subclasses must supply getCodigoTipoOperacao.
 */
package br.telnerio.commons.core.uboleto.bancos.nordeste;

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
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

public abstract class AbstractCarteiraBancoNordeste extends Carteira {

    /**
     * Only passes code, name and active flag to Carteira; all layout behaviour comes from the
     * overrides below.
     */
    public AbstractCarteiraBancoNordeste(final String codigo, final String nome, final boolean ativo) {
        super(codigo, nome, ativo);
    }

    /**
     * Concatenates the free field in a fixed order and hands it to GeradorDeCodigoDeBarras: agency
     * padded to getTamanhoAgencia (4), account padded to getTamanhoConta (7), the account check
     * digit, nosso número padded to 7, its check digit, the subclass operation code and a trailing
     * decoded constant. Any change to a width or to this order changes the barcode and its
     * digitable line.
     */
    @Override
    public String geraCodigoDeBarrasPara(Boleto boleto)
            throws UnicoMensagemUsuarioException {

        Beneficiario beneficiario = boleto.getBeneficiario();
        StringBuilder sb = new StringBuilder();
        // getAgenciaFormatadoCodBarras left-pads with zeros, so agency "12" becomes "0012".
        sb.append(getAgenciaFormatadoCodBarras(beneficiario));
        sb.append(getContaCorrenteDoBeneficiarioFormatado(beneficiario));
        sb.append(beneficiario.getDigitoContaCorrente());
        // getNossoNumeroFormatado can throw if the nosso número is longer than 7 digits after
        // trimming, which stops barcode generation with a user message.
        sb.append(getNossoNumeroFormatado(boleto));
        sb.append(getDigitoNossoNumero(boleto));
        sb.append(getCodigoTipoOperacao());
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));

        // The StringBuilder itself is passed, so the generator reads the free field exactly as
        // assembled above.
        return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(sb);
    }

    /**
     * Pads the account to 7 digits; a failure from zeroesq is rethrown as a new user exception
     * that keeps the original as its cause.
     */
    @Override
    public String getContaCorrenteDoBeneficiarioFormatado(
            Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        try {
            return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
        } catch (UnicoMensagemUsuarioException erro) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                                    XorStringDecoderB.decryptWithFixedKey(""),
                                                    erro);
        }
    }

    /**
     * The carteira has no variação field, which matches getTamanhoVariacao returning 0.
     */
    @Override
    public String getVariacaoFormatado(Boleto boleto)
            throws UnicoMensagemUsuarioException {
        return "";
    }

    /**
     * Trims through getNossoNumeroBoleto, rejects values still longer than 7 characters, then
     * zero-pads to 7. Example: "123" gives "0000123"; "12345678" is cut to "1234567" and passes; a
     * 9-character value raises the exception.
     */
    @Override
    public String getNossoNumeroFormatado(Boleto boleto)
            throws UnicoMensagemUsuarioException {
        // getNossoNumeroBoleto is called twice here, once for the length check and once for
        // padding; both calls return the same value for the same boleto.
        if (getNossoNumeroBoleto(boleto).length() > getTamanhoNossoNumero())
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                                    XorStringDecoderB.decryptWithFixedKey(""));

        return UtilBoleto.zeroesq(getNossoNumeroBoleto(boleto), getTamanhoNossoNumero());
    }

    /**
     * An 8-character nosso número (getTamanhoNossoNumero + 1) keeps only its first 7 characters;
     * any other length is returned unchanged and left to the caller's checks. Segment P uses this
     * value directly.
     */
    private String getNossoNumeroBoleto(Boleto boleto) {
        String nossoNumero = boleto.getNossoNumero();
        if (boleto.getNossoNumero().length() == getTamanhoNossoNumero() + 1)
            nossoNumero = boleto.getNossoNumero().substring(0,
                                                            getTamanhoNossoNumero());
        return nossoNumero;
    }

    /**
     * The stored nosso número is passed on as is; calculaDigitoVerificadorNossoNumero pads it to 7
     * digits before weighting.
     */
    @Override
    public String getDigitoNossoNumero(Boleto boleto)
            throws UnicoMensagemUsuarioException {
        String nossoNumero = boleto.getNossoNumero();

        return Integer.toString(calculaDigitoVerificadorNossoNumero(nossoNumero));
    }

    /**
     * Computes a mod-11 check digit. Each digit of the 7-digit padded number is multiplied by the
     * matching digit of a decoded multiplier string, and the products are summed.
     */
    private int calculaDigitoVerificadorNossoNumero(String nossoNumero)
            throws UnicoMensagemUsuarioException {
        // Left-padding aligns short numbers to the right, so "45" is weighted as "0000045" and its
        // leading zeros add nothing to the sum.
        nossoNumero = UtilBoleto.zeroesq(nossoNumero, 7);
        String multiplicador = XorStringDecoderB.decryptWithFixedKey("");
        int somador = 0;

        // i and y advance together, so digit n of the number pairs with digit n of the multiplier.
        // The number of terms is the multiplier's length, which therefore must not exceed the 7
        // padded digits.
        for (int i = 0, y = 0; i < multiplicador.length(); i++, y++) {
            int numero = Integer.parseInt(nossoNumero.substring(y, y + 1));
            int constante = Integer.parseInt(multiplicador.substring(i, i + 1));
            somador = somador + (numero * constante);
        }
        // Example: a weighted sum of 105 gives 105 % 11 = 6, so the digit is 11 - 6 = 5. A sum of
        // 100 leaves remainder 1, and 99 leaves remainder 0.
        int resto = somador % 11;
        // Remainders 0 and 1 would give 11 or 10, which are not single digits, so both map to 0;
        // every other remainder yields a digit from 2 to 9.
        return resto <= 1 ? 0 : (11 - resto);
    }

    /**
     * The printed nosso número is the 7-digit padded value followed by its check digit.
     */
    @Override
    public String getNossoNumeroVisivelBoleto(Boleto boleto)
            throws UnicoMensagemUsuarioException {

        StringBuilder sb = new StringBuilder();
        sb.append(getNossoNumeroFormatado(boleto));
        sb.append("");
        sb.append(getDigitoNossoNumero(boleto));
        return sb.toString();
    }

    /**
     * Combines the beneficiary's own agency formatting with the 7-digit padded account and the
     * account check digit to form the code printed on the boleto.
     */
    @Override
    public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario)
            throws UnicoMensagemUsuarioException {
        StringBuilder sb = new StringBuilder();
        sb.append(beneficiario.getAgenciaFormatado());
        sb.append("");
        sb.append(getContaCorrenteDoBeneficiarioFormatado(beneficiario));
        sb.append("");
        sb.append(beneficiario.getDigitoContaCorrente());

        return sb.toString();
    }

    /**
     * Mod-10 digit over a 19-digit string: agency (4), account (7), carteira (1) and nosso número
     * (7), each zero-padded to its getTamanho* width.
     */
    @SuppressWarnings("unused")
    private int calculeDigitoDaPosicao31(String agencia, String conta,
                                         String carteira, String nossoNumero)
            throws UnicoMensagemUsuarioException {
        StringBuilder sb = new StringBuilder();
        sb.append(UtilBoleto.zeroesq(agencia, getTamanhoAgencia()));
        sb.append(UtilBoleto.zeroesq(conta, getTamanhoConta()));
        sb.append(UtilBoleto.zeroesq(carteira, getTamanhoCarteira()));
        sb.append(UtilBoleto.zeroesq(nossoNumero, getTamanhoNossoNumero()));
        return getGeradorDeDigito().geraDigitoMod10(sb.toString());

    }

    /**
     * Mod-10 digit over the 11-digit string formed by the 4-digit agency followed by the 7-digit
     * account.
     */
    @SuppressWarnings("unused")
    private int calculeDigitoDaPosicao41(String agencia, String conta)
            throws UnicoMensagemUsuarioException {
        StringBuilder sb = new StringBuilder();
        sb.append(UtilBoleto.zeroesq(agencia, getTamanhoAgencia()));
        sb.append(UtilBoleto.zeroesq(conta, getTamanhoConta()));
        return getGeradorDeDigito().geraDigitoMod10(sb.toString());
    }

    /**
     * Only these two layouts are handled by geraRemessa, processaRetorno and the header and
     * trailer builders; anything not CNAB240 falls into the CNAB400 branches.
     */
    @Override
    public LayoutArquivo[] getLayoutsArquivo() {
        return new LayoutArquivo[]{LayoutArquivo.CNAB240, LayoutArquivo.CNAB400};
    }

    /**
     * Builds the whole remessa in memory and returns its bytes in the given encoding. The order of
     * the arquivo.add calls is the record order in the file.
     */
    @SuppressWarnings("nls")
    @Override
    public ByteArrayOutputStream geraRemessa(final LayoutArquivo layout, CodificacaoArquivoRemessa codificacao, Beneficiario beneficiario,
            final List<Boleto> boletos, final int sequencial)
            throws UnicoMensagemUsuarioException {

        // Must run before any record is built, because codigoEspecie, codigoMoeda and
        // codigoInstrucaoCobranca read the maps filled here.
        populaDiferencasEntreArquivoRemessaEBoleto(layout);

        // A single timestamp is shared by the file header and the lot header, so their date and
        // time fields always agree.
        LocalDateTime dataDeGeracao = DataHoraFactory.getDataHora();

        ArquivoRemessa arquivo = new ArquivoRemessa(codificacao);
        arquivo.add(getHeaderArquivo(layout, beneficiario, sequencial, dataDeGeracao));
        // Only CNAB240 has a lot header; CNAB400 has the single file header.
        if (layout.equals(LayoutArquivo.CNAB240))
            arquivo.add(getHeaderLote(beneficiario, dataDeGeracao, sequencial));

        // The counter holds the last record number used. CNAB240 starts at 0 because detail
        // numbering restarts inside the lot. CNAB400 starts at 1 because the file header takes
        // sequence 1.
        int sequencialRegistroArquivo = layout.equals(LayoutArquivo.CNAB240) ? 0 : 1;
        for (Boleto boleto : boletos) {
            // Each title first advances the counter to its first record number. Example in CNAB240
            // without pix: the first title gets P=1, Q=2, R=3, S=4; the second gets 5 to 8.
            sequencialRegistroArquivo++;
            if (layout.equals(LayoutArquivo.CNAB240)) {
                // The postfix increments give P, Q and R consecutive numbers, and S takes the next
                // one without incrementing, so the counter ends on the last record written.
                arquivo.add(getSegmentoP(beneficiario, boleto, sequencialRegistroArquivo++));
                arquivo.add(getSegmentoQ(boleto, sequencialRegistroArquivo++));
                arquivo.add(getSegmentoR(boleto, sequencialRegistroArquivo++));
                arquivo.add(getSegmentoS(boleto, sequencialRegistroArquivo));
                // The key is read from the boleto's own beneficiary, the same object getSegmentoY
                // reads from. With a key, the counter advances once more so segment Y takes the
                // next number; the next title's leading increment then continues from there.
                if (!Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix())) {
                    ++sequencialRegistroArquivo;
                    arquivo.add(getSegmentoY(boleto, sequencialRegistroArquivo));
                }
            } else {
                // Example: with three titles the details are numbered 2, 3 and 4, after header 1.
                arquivo.add(getDetalheCnab400(beneficiario, boleto, sequencialRegistroArquivo));
            }
        }
        if (layout.equals(LayoutArquivo.CNAB240)) {
            // Adding 2 counts the lot header and the lot trailer. Example: two titles without pix
            // end the counter at 8, so the lot total is 10.
            arquivo.add(getTrailerLote(sequencialRegistroArquivo + 2));
        }
        // In CNAB240 the file total adds file header, lot header, lot trailer and file trailer to
        // the detail count. In CNAB400 it adds only the trailer, because the header is already in
        // the starting 1.
        int quantidadeRegistros = layout.equals(LayoutArquivo.CNAB240) ? 4 : 1;

        // Example: two CNAB240 titles without pix give 8 + 4 = 12 records; three CNAB400 titles
        // give 4 + 1 = 5, matching the trailer's own sequence.
        arquivo.add(getTrailerArquivo(layout, sequencialRegistroArquivo + quantidadeRegistros));
        return arquivo.getByteArrayOutputStream();
    }

    /**
     * Reads the retorno file line by line and returns one OcorrenciaRetorno per title record.
     * Layout-specific positions are passed to UtilBoleto.getString, getValor and getData as
     * position and length.
     */
    @SuppressWarnings("nls")
    @Override
    public List<OcorrenciaRetorno> processaRetorno(final LayoutArquivo layout, Beneficiario beneficiario, final ByteArrayInputStream arquivoRetorno)
            throws UnicoMensagemUsuarioException {
        final List<OcorrenciaRetorno> listaRetorno = new ArrayList<OcorrenciaRetorno>();

        // Three bundles supply the texts for occurrence reasons. ResourceBundle.getBundle throws
        // MissingResourceException when a name built here has no bundle.
        ResourceBundle rbOcorrencias = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
        // The bundle name suffix depends on the layout, so the same variable loads different texts
        // for CNAB240 and CNAB400.
        ResourceBundle rbRejeicoesCNAB240 = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey("")
                                                                     + (layout.equals(LayoutArquivo.CNAB240) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")));
        ResourceBundle rbRejeicoesCNAB400 = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey("")
                                                                     + (layout.equals(LayoutArquivo.CNAB400) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")));

        // The whole file is read into a list first, because the CNAB240 branch needs random access
        // to peek at the next line.
        List<String> linhas = UtilBoleto.leArquivo(arquivoRetorno);
        // Validation uses the record width of the layout, 240 or 400, plus layout-specific
        // constants; it runs before any field is read.
        if (layout.equals(LayoutArquivo.CNAB240)) {
            UtilBoleto.validaArquivo(linhas, 240, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1, XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            UtilBoleto.validaArquivo(linhas, 400, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 77, XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Filled from the file header and carried into every CNAB240 detail, since detail lines do
        // not repeat it.
        String codigoBeneficiario = null;

        // Counts every line consumed so far, including those taken inside the loop body by
        // iterator.next(), so it stays equal to the 1-based number of the last line read.
        int sequencial = 0;
        Iterator<String> iterator = linhas.iterator();
        while (iterator.hasNext()) {
            String linha = iterator.next();
            sequencial++;
            String registro = linha;

            if (layout.equals(LayoutArquivo.CNAB240)) {
                if (sequencial == 1) {
                    // Takes 14 characters from position 19, the span where the file header carries
                    // the beneficiary's registration number.
                    codigoBeneficiario = UtilBoleto.getString(registro, 19, 14);
                } else if (sequencial == 2) {
                    // Registro com informacoes da empresa
                } else if (!UtilBoleto.getString(registro, 14, 1).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                    // Fim dos registros de detalhe
                    return listaRetorno;
                } else {
                    OcorrenciaRetorno retorno = new OcorrenciaRetorno();
                    retorno.setAgencia(UtilBoleto.getString(registro, 18, 5));
                    retorno.setBanco(UtilBoleto.getString(registro, 1, 3));
                    retorno.setCarteira(UtilBoleto.getString(registro, 58, 1));
                    retorno.setCodigoBeneficiario(codigoBeneficiario);
                    retorno.setCodigoOcorrencia(UtilBoleto.getString(registro, 16, 2));
                    retorno.setIdentificacaoEmpresa(UtilBoleto.getString(registro, 106, 25));
                    retorno.setDataVencimento(UtilBoleto.getData(registro, 74, TipoData.ddmmaaaa));
                    // The reasons are resolved from the occurrence code and the 10-character code
                    // at position 214, using both rejection bundles.
                    retorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(rbRejeicoesCNAB240, retorno.getCodigoOcorrencia(), rbRejeicoesCNAB400, UtilBoleto.getString(registro, 214, 10)));
                    retorno.setNomePagador(UtilBoleto.getString(registro, 149, 40));
                    // 38 and 20 are the default start and length given to the beneficiary-aware
                    // helpers that return the nosso número position.
                    retorno.setNossoNumero(UtilBoleto.getString(registro, getPosicaoInicialNossoNumeroRetorno(beneficiario, 38), getTamanhoNossoNumeroRetorno(beneficiario, 20)));
                    retorno.setNumeroContaCorrente(UtilBoleto.getString(registro, 24, 12));
                    retorno.setNumeroDocumento(UtilBoleto.getString(registro, 59, 15));
                    retorno.setValorDocumento(UtilBoleto.getValor(registro, 82, 13, 2));
                    retorno.setValorTaxaCobranca(UtilBoleto.getValor(registro, 199, 13, 2));

                    // Integer.parseInt throws NumberFormatException if the two characters are not
                    // digits.
                    int ocorrencia = Integer.parseInt(UtilBoleto.getString(registro, 16, 2));
                    // Every detail line must be followed by its companion line; it is consumed
                    // unconditionally and the line counter is kept in step.
                    String registroD = iterator.next();
                    sequencial++;
                    BigDecimal valorPago = BigDecimal.ZERO;
                    // Only occurrence codes 6 to 9 carry a paid amount. Example: "06" reads the
                    // value at position 78; "02" leaves zero, so setPagamento below becomes false.
                    if (ocorrencia >= 6 && ocorrencia <= 9)
                        valorPago = UtilBoleto.getValor(registroD, 78, 13, 2);

                    retorno.setDataOcorrencia(UtilBoleto.getData(registroD, 138, TipoData.ddmmaaaa));
                    retorno.setDataCredito(UtilBoleto.getData(registroD, 146, TipoData.ddmmaaaa));
                    retorno.setValorDesconto(UtilBoleto.getValor(registroD, 33, 13, 2));
                    retorno.setValorAbatimento(UtilBoleto.getValor(registroD, 48, 13, 2));
                    retorno.setValorIOF(UtilBoleto.getValor(registroD, 63, 13, 2));
                    retorno.setValorJurosPago(UtilBoleto.getValor(registroD, 18, 13, 2));
                    // The CNAB240 branch never reads a fine amount, while the CNAB400 branch does.
                    retorno.setValorMultaPaga(BigDecimal.ZERO);
                    retorno.setValorOutrasDespesas(UtilBoleto.getValor(registroD, 108, 13, 2));
                    retorno.setValorOutrosAcrescimos(UtilBoleto.getValor(registroD, 123, 13, 2));
                    retorno.setValorPago(valorPago);
                    // A title counts as paid only when the paid value is strictly positive.
                    retorno.setPagamento(retorno.getValorPago().compareTo(BigDecimal.ZERO) > 0);

                    // linhas.get(sequencial) peeks without consuming. After header, lot header,
                    // detail and companion, sequencial is 4 and index 4 is the fifth line, the
                    // next unread one. At least one more line must exist, normally the trailer.
                    if (isPossuiSegmentoYRetornoCnab240(linhas.get(sequencial))) {
                        String registroY = iterator.next();
                        sequencial++;
                        // Reads 77 characters from position 82, the same width and start (after 81
                        // characters) that getSegmentoY uses for the pix key.
                        retorno.setUrlQrCode(UtilBoleto.getString(registroY, 82, 77));
                    }
                    listaRetorno.add(retorno);
                }
            } else {
                // CNAB400 lines that pass this prefix check are treated as details; the others are
                // skipped, and the loop then runs to the end of the file.
                if (registro.startsWith("")) {
                    // Same paid-value rule as CNAB240: only occurrence codes 6 to 9 read the
                    // amount at position 254.
                    int ocorrencia = Integer.parseInt(UtilBoleto.getString(registro, 109, 2));
                    BigDecimal valorDocumento = UtilBoleto.getValor(registro, 153, 11, 2);
                    BigDecimal valorTaxa = UtilBoleto.getValor(registro, 176, 11, 2);
                    BigDecimal valorPago = BigDecimal.ZERO;
                    BigDecimal valorMultaPaga = UtilBoleto.getValor(registro, 267, 11, 2);

                    if (ocorrencia >= 6 && ocorrencia <= 9)
                        valorPago = UtilBoleto.getValor(registro, 254, 11, 2);

                    OcorrenciaRetorno retorno = new OcorrenciaRetorno();
                    retorno.setAgencia(UtilBoleto.getString(registro, 18, 4));
                    retorno.setBanco(UtilBoleto.getString(registro, 166, 3));
                    retorno.setCarteira(UtilBoleto.getString(registro, 83, 3));
                    retorno.setCodigoBeneficiario(UtilBoleto.getString(registro, 4, 14));
                    retorno.setCodigoOcorrencia(UtilBoleto.getString(registro, 109, 2));
                    // CNAB400 dates are six digits (ddmmaa), unlike the eight-digit dates of
                    // CNAB240.
                    retorno.setDataCredito(UtilBoleto.getData(registro, 296, TipoData.ddmmaa));
                    retorno.setDataOcorrencia(UtilBoleto.getData(registro, 111, TipoData.ddmmaa));
                    retorno.setDataVencimento(UtilBoleto.getData(registro, 147, TipoData.ddmmaa));
                    // The 7-character rejection code has every match of a decoded pattern removed
                    // before lookup; the 2-character code at 393 is looked up in the occurrence
                    // bundle.
                    retorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(rbRejeicoesCNAB240, UtilBoleto.getString(registro, 109, 2), rbRejeicoesCNAB400, UtilBoleto.getString(registro, 378, 7).replaceAll(XorStringDecoderB.decryptWithFixedKey(""), ""), rbOcorrencias, UtilBoleto.getString(registro, 393, 2)));
                    retorno.setNomePagador(UtilBoleto.getString(registro, 325, 30));
                    // 127 and 8 are the defaults for the nosso número position and length in
                    // CNAB400.
                    retorno.setNossoNumero(UtilBoleto.getString(registro, getPosicaoInicialNossoNumeroRetorno(beneficiario, 127), getTamanhoNossoNumeroRetorno(beneficiario, 8)));
                    retorno.setNumeroContaCorrente(UtilBoleto.getString(registro, 24, 5));
                    retorno.setNumeroDocumento(UtilBoleto.getString(registro, 117, 10));
                    retorno.setValorAbatimento(UtilBoleto.getValor(registro, 228, 11, 2));
                    retorno.setValorDesconto(UtilBoleto.getValor(registro, 241, 11, 2));
                    retorno.setValorDocumento(valorDocumento);
                    retorno.setValorIOF(UtilBoleto.getValor(registro, 215, 11, 2));
                    // The CNAB400 branch reads the fine and sets other expenses to zero; the
                    // CNAB240 branch does the opposite.
                    retorno.setValorMultaPaga(valorMultaPaga);
                    retorno.setValorJurosPago(UtilBoleto.getValor(registro, 202, 11, 2));
                    retorno.setValorOutrasDespesas(BigDecimal.ZERO);
                    retorno.setValorOutrosAcrescimos(UtilBoleto.getValor(registro, 280, 11, 2));
                    retorno.setValorPago(valorPago);
                    retorno.setValorTaxaCobranca(valorTaxa);
                    retorno.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);
                    retorno.setIdentificacaoEmpresa(UtilBoleto.getString(registro, 38, 25));
                    listaRetorno.add(retorno);
                }
            }
        }
        // Reached for CNAB400, and for a CNAB240 file that has no line after the last detail.
        return listaRetorno;
    }

    /**
     * Package-private hook returning a decoded carteira code for remessa use.
     */
    String getCodigoCarteiraParaArquivoRemessa() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Each concrete carteira supplies the operation code that geraCodigoDeBarrasPara appends to
     * the free field.
     */
    public abstract String getCodigoTipoOperacao();

    /**
     * Package-private hook giving the remessa document number; getDetalheCnab400 writes it in 10
     * positions.
     */
    String getNumeroDocumentoParaArquivoRemessa(Boleto boleto) {
        return boleto.getNumeroDoDocumento();
    }

    /**
     * Example: a boleto with a collection instruction of 5 days gives 5; a boleto without an
     * instruction gives 0. The value fills the 2-digit days field of the CNAB400 detail.
     */
    int getQuantidadeDiasParaArquivoRemessa(Boleto boleto) {
        return boleto.temInstrucaoCobranca() ? boleto.getDiasInstrucaoCobranca() : 0;
    }

    @Override
    public boolean isImprimirEnderecoBeneficiario() {

        return true;
    }

    @Override
    public String[] getLocalPagamentoDefault() {
        return new String[] { XorStringDecoderB.decryptWithFixedKey("") };
    }

    @Override
    public String[] getInstrucaoDefault() {

        return new String[0];
    }

    /**
     * Agency width used by every zero-padding call in this class; the barcode and the mod-10
     * helpers depend on it.
     */
    @Override
    public int getTamanhoAgencia() {
        return 4;
    }

    @Override
    public int getTamanhoConta() {
        // Account width: 7 digits in the barcode, in the printed beneficiary code and in the
        // CNAB400 header and detail.
        return 7;
    }

    @Override
    public int getTamanhoCarteira() {

        return 1;
    }

    @Override
    public int getTamanhoVariacao() {

        return 0;
    }

    @Override
    public int getTamanhoConvenio() {

        return 0;
    }

    /**
     * Nosso número width. It sets the padding, the maximum length accepted and the 8-character
     * length that getNossoNumeroBoleto trims back to 7.
     */
    @Override
    public int getTamanhoNossoNumero() {

        return 7;
    }

    /**
     * No convênio goes into the barcode, consistent with getTamanhoConvenio returning 0.
     */
    @Override
    public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario)
            throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario)
            throws UnicoMensagemUsuarioException {

        return UtilBoleto.zeroesq(beneficiario.getAgencia(), getTamanhoAgencia());

    }

    /**
     * Rebuilds the maps that translate species, currency, collection instructions and movement
     * codes into file codes. A null layout returns without touching the maps.
     */
    @Override
    public void populaDiferencasEntreArquivoRemessaEBoleto(
            LayoutArquivo layout) {
        if (layout == null)
            return;
        // Limpa as diferencas
        clearEspecieDocumento();
        // Each map is cleared before the puts, so repeated calls from geraRemessa rebuild them
        // instead of accumulating entries.
        clearInstrucaoCobranca();
        clearMoeda();
        // The movement codes are repopulated by the inherited method before the overrides below
        // replace specific entries.
        populaCodigosMovimentoRemessa();

        // Insere as diferencas
        putMoeda(Moeda.REAL, "");
        putEspecieDocumento(EspecieDocumento.DM, "");
        putEspecieDocumento(EspecieDocumento.NP, "");
        putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
        putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decryptWithFixedKey(""));
        putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decryptWithFixedKey(""));
        putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decryptWithFixedKey(""));
        putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_UTEIS, XorStringDecoderB.decryptWithFixedKey(""));
        putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER, XorStringDecoderB.decryptWithFixedKey(""));
        putInstrucaoCobranca(InstrucaoCobranca.NAO_RECEBER, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, "");
        putCodigoMovimento(CodigoMovimentoRemessa.PEDIDO_BAIXA, "");
        putCodigoMovimento(CodigoMovimentoRemessa.PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.NAO_PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Same 7-digit padding as getContaCorrenteDoBeneficiarioFormatado, but a zeroesq failure
     * propagates unchanged instead of being wrapped.
     */
    @Override
    public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario)
            throws UnicoMensagemUsuarioException {

        return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
    }

    /**
     * Builds the 240- or 400-wide file header; any layout other than CNAB240 gets the 400-wide
     * form.
     */
    @SuppressWarnings("nls")
    private Registro getHeaderArquivo(final LayoutArquivo layout, final Beneficiario beneficiario, final int sequencial, final LocalDateTime dataDeGeracao)
            throws UnicoMensagemUsuarioException {
        if (layout.equals(LayoutArquivo.CNAB240)) {
            Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

            // numero do banco(bacen)
            header.add(XorStringDecoderB.decryptWithFixedKey(""), 4, 3);
            // Lote de operacao
            header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);// 4-7
            // tipo de registro
            header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);// 8
            // brancos
            header.addBrancos(9);// 9-17
            // Tipo de inscricao do cedente
            header.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);// 18
            // numero cpf ou cnpj
            header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);// 19-32
            // Codigo do convenio(licenca) no banco
            header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 20);// 33-52
            // Agencia
            header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);// 53-57
            // Agencia - Digito verificador
            header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);// 58
            // numero da conta
            header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);// 59-70
            // numero da conta do cedente - Digito
            header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);// 71
            // Digito da agencia conta
            header.addBrancos(1);// 72
            // Nome do cedente
            header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);// 73-102
            // A decoded constant fills the 30 positions 103-132.
            header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30);// 103-132

            header.addBrancos(10);// 133-142
            // Codigo de remessa (1) /retorno(2)
            header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);

            // Date and time come from the same dataDeGeracao that geraRemessa passes to the lot
            // header.
            header.add(XorStringDecoderB.decryptWithFixedKey(""), dataDeGeracao, TipoData.ddmmaaaa);// 144-151

            header.add(XorStringDecoderB.decryptWithFixedKey(""), dataDeGeracao, TipoData.hhmmss);// 152-157

            // The caller's file sequence number, 6 digits, at positions 158-163.
            header.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 6);// 158-163

            // Numero da versao do arquivo
            header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);// 164-166

            // Zero written in 5 positions, 167-171.
            header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 5);// 167-171

            header.addBrancos(20);// 172-191

            header.addBrancos(20);// 192-211

            // The blank runs bring the record to exactly 240 positions; a change in any field
            // width above must be offset here.
            header.addBrancos(29);// 212-240

            return header;
        } else {
            // Layout 400
            Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
            // 01 - Identificacao do registro
            header.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);

            // 02 - Operacao:
            header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);

            // 03-09 - Identificacao por extenso do tipo de operacao
            header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7);

            // 10-11 - Codigo do servico:
            header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 2);

            // 12-26 - Identificacao por extenso do servico:
            header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15);

            // 27-30 - Agencia mantenedora da conta
            header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgenciaFormatado(), 4);

            // 31-32
            header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);

            // 33-39 - Conta mantenedora do contrato
            header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 7);

            // 40 - Dac da conta mantenedora
            header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);

            // 41-46 - brancos
            header.addBrancos(6);

            // 47-76 - Nome da empresa
            header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);

            // 77-79 - Numero do banco
            header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

            // 80-94 - Nome do banco
            header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15);

            // 95-100 - Data de gravacao do arquivo
            header.add(XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData(), TipoData.ddmmaa);

            // 101-394 - Brancos
            header.addBrancos(294);

            // 395-400 - NumeroSequencial do registro
            header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 6);

            // The CNAB400 header writes sequence 1 at 395-400 and takes its date from
            // DataHoraFactory.getData at the time of writing; geraRemessa starts its CNAB400
            // counter at 1 to match.
            return header;
        }

    }

    /**
     * Builds the single CNAB240 lot header; lot number 1 here matches the lot count of 1 in the
     * file trailer.
     */
    @SuppressWarnings("nls")
    private Registro getHeaderLote(final Beneficiario beneficiario, final LocalDateTime dataDeGeracao, int sequencial)
            throws UnicoMensagemUsuarioException {
        Registro header = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        // numero do banco(bacen)
        header.add(XorStringDecoderB.decryptWithFixedKey(""), 4, 3);// 1-3

        // Lote de servico
        header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 4);// 4-7
        // Tipo de registro
        header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);// 8
        // Tipo de operacao
        header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);// 9
        // Tipo de servico

        header.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 2);// 10-11
        // Brancos
        header.addBrancos(2);// 12-13
        // versao do layout
        header.add(XorStringDecoderB.decryptWithFixedKey(""), 34, 3);// 14-16
        // brancos
        header.addBrancos(1);// 17
        // Tipo de inscricao
        header.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1); // 18
        // numero cnpj do cedente
        header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 15); // 19-33
        // Codigo do convenio
        header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 20);// 34-53
        // agencia
        header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);// 54-58
        // Digito da agencia
        header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);// 59
        // Numero da conta do cedente
        header.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);// 60-71
        // Digito da conta
        header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);// 72
        // Preenchimento do campo digito verificador agencia/conta
        header.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);// 73
        // nome do cedente
        header.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);// 74-103
        // Mensagem 1
        header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);// 104-143
        // Mensagem 2
        header.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);// 144-183
        // Numero remessa/retorno
        header.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 8);// 184-191

        // Data da gravacao do arquivo
        header.add(XorStringDecoderB.decryptWithFixedKey(""), dataDeGeracao, TipoData.ddmmaaaa);// 192-199
        // Data do credito
        header.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);// 200-207

        // brancos
        header.addBrancos(33);// 208-240

        return header;
    }

    @SuppressWarnings("nls")
    private Registro getSegmentoP(final Beneficiario beneficiario, final Boleto boleto, final int sequencial) throws UnicoMensagemUsuarioException {
        Registro segmentoP = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);

        // Numero do banco
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 4, 3);

        // Lote
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 4);
        // Tipo de registro
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
        // Numero sequencial do registro no lote
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 5);
        // cod segmento
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);

        // brancos
        segmentoP.addBrancos(1);
        // cod de movimento
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);

        // Agencia com DV
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);

        // Agency check digit at the position that follows the 5-digit agency.
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);

        // Conta e DV
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);

        // Account check digit after the 12-digit account.
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);

        // DV
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);

        // Nosso numero
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getNossoNumeroBoleto(boleto), 20);

        // cod da carteira
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), getCodigo(), 1);

        // Forma de cadastro do titulo no banco
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);

        // tipo de documento
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);

        // Emissao do boleto
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelEmissao() ? 2 : 1, 1);

        // Distribuicao do boleto
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);

        // numero do docmento
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 15);
        // Data de vencimento
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
        // Valor do boleto
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 13, 2);
        // banco encarregado da cobranca (camara de compesacao)
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);

        // Agencia depositaria
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);

        // especie de titulo
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2);

        // identificacao
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : "", 1);

        // data emissao
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);

        // cod do juros de mora
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);

        // Data juros de mora
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataJurosMora(), TipoData.ddmmaaaa);

        // juros de mora
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 13, 2);

        // Both branches fill 24 positions (code 1, date 8, value 13+2), so the fields after the
        // discount stay at fixed positions whether or not a discount exists.
        if (boleto.temDesconto()) {

            // cod do desconto
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            // Data do desconto
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
            // Valor do desconto
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 13, 2);
        } else {
            // cod do desconto
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            // Data do desconto
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
            // Valor do desconto
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        }

        // Valor do IOF
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);

        // valor do abatimento
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 13, 2);
        // identificacao do titulo na empresa
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25);

        // cod para protesto
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1);
        // dias para protesto
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2);

        // Cod para a baixa/devolucao
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);

        // A decoded constant in 3 positions after the write-off code.
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

        // codigo da moeda
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(boleto.getMoeda()), 2);

        // numero do contrato
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10);

        // The final blank completes the 240 positions of segment P.
        segmentoP.addBrancos(1);

        // The nosso número above comes from getNossoNumeroBoleto, trimmed but not checked against
        // getTamanhoNossoNumero, and addComoNumero places it in 20 positions.
        return segmentoP;
    }

    /**
     * Builds segment Q with the payer's registration, name and address and the optional guarantor,
     * all in fixed widths.
     */
    @SuppressWarnings("nls")
    private Registro getSegmentoQ(final Boleto boleto, final int sequencial) throws UnicoMensagemUsuarioException {
        Registro segmentoQ = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        // Numero da operacao no banco
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        // Lote
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);

        // Tipo de registro
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        // Numero do registro sequencial
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 5);
        // cod do segmento do registro
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        // brancos
        segmentoQ.addBrancos(1);
        // cod de movimento
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        // Tipo de inscricao do pagador
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
        // numero da inscricao do pagador
        segmentoQ.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
        // nome do pagador
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);

        // Endereco
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
        // bairro
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 15);
        // CEP
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
        // cidade
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);

        // UF
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);

        // Identificacao pagador/avalista

        SacadorAvalista sacadorAvalista = boleto.getSacadorAvalista();
        // A missing guarantor gives type 0 with an empty number and name; otherwise 2 marks a
        // legal entity and 1 a person.
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), sacadorAvalista == null ? 0 : (sacadorAvalista.isPessoaJuridica() ? 2 : 1), 1);
        // Numero de inscricao do sacador/avalista
        segmentoQ.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), sacadorAvalista != null ? sacadorAvalista.getCpfCnpjSomenteNumeros() : "", 15);
        // nome do sacador avalista
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), sacadorAvalista != null ? sacadorAvalista.getNome() : "", 40);

        // codigo do banco correspondente
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 3);

        // Nosso numero do banco correspondente
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 20);

        // Brancos
        segmentoQ.addBrancos(8);

        // The trailing 8 blanks close the record at 240 positions.
        return segmentoQ;
    }

    /**
     * Builds segment R; discounts 2 and 3 are always zero, and the fine is always sent with code 1
     * and the boleto's date and value.
     */
    @SuppressWarnings("nls")
    private Registro getSegmentoR(final Boleto boleto, final int sequencial) throws UnicoMensagemUsuarioException {
        Registro segmentoR = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        // Numero da operacao no banco
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        // Lote
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);

        // Tipo de registro
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        // Numero do registro sequencial
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 5);
        // cod do segmento do registro
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        // brancos
        segmentoR.addBrancos(1);
        // cod de movimento
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        // Cod desconto 2
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        // Data de desconto 2
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        // Valor/percentual a ser concedido
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);

        // Cod desconto 3
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        // Data de desconto 3
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        // Valor/percentual a ser concedido
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);

        // Codigo de multa
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
        // Data da multa
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataMulta(), TipoData.ddmmaaaa);
        // Valor/percentual a ser aplicado
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorMulta(), 13, 2);

        // brancos
        segmentoR.addBrancos(10);
        // mensagem da nota 3
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        // mensagem da nota 4
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);

        // brancos
        segmentoR.addBrancos(20);
        // codigo do banco na camara de compensacao
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);

        // A decoded constant in 3 positions, followed by other fixed constants for the
        // correspondent-bank fields.
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

        // NosoNumero do banco correspondente
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);

        // Brancos
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        // sequencial correspondente
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12);

        // Brancos
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        // Brancos
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        // A one-character field before the final 9 blanks, which complete the 240 positions.
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        // Brancos
        segmentoR.addBrancos(9);

        return segmentoR;
    }

    /**
     * Builds segment S in one of two shapes, chosen by where instructions are printed.
     * getTipoImpressaoInstrucoes must be set, since equals is called on it.
     */
    @SuppressWarnings("nls")
    private Registro getSegmentoS(final Boleto boleto, final int sequencial) throws UnicoMensagemUsuarioException {
        Registro segmentoS = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        // Numero da operacao no banco
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        // Lote
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);

        // Tipo de registro
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        // Numero do registro sequencial
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 5);
        // cod do segmento do registro
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        // brancos
        segmentoS.addBrancos(1);
        // cod de movimento
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        // Both branches write 223 characters after the common 17-character prefix: 1+2+140+2+78
        // here and 1+5x40+22 in the other, so the record is always 240 wide.
        if (boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE)
                || boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)) {
            // identificacao da informacao impressao
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : "", 1);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 140);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
            segmentoS.addBrancos(78);
        } else {
            // In the other branch the first five instructions go into 40-position slots; missing
            // ones stay blank and any beyond the fifth are not sent.
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0) : "", 40);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1) : "", 40);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2) : "", 40);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3) : "", 40);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 5 ? boleto.getInstrucoes().get(4) : "", 40);
            segmentoS.addBrancos(22);// 219-240
        }

        return segmentoS;
    }

    /**
     * Informações do segmento Y do layout 240, responsável pelo envio da chave PIX para registro no arquivo
     *
     * @param boleto   - Boleto a ser adicionado no arquivo
     * @param sequencial - Número sequencial do registro no arquivo
     * @return Registro montado
     * @throws UnicoMensagemUsuarioException - Erro que é mostrado para o usuário
     */
    @SuppressWarnings("nls")
    private Registro getSegmentoY(final Boleto boleto, final int sequencial) throws UnicoMensagemUsuarioException {
        // Written only when the boleto's beneficiary has a pix key. The fields total 240: 17
        // common, then 2, 50, 2, 9 and 1, the 77-position key, then 35 and 47.
        Registro segmentoY = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        // Numero da operacao no banco
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        // Lote
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);

        // Tipo de registro
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        // Numero do registro sequencial
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 5);
        // cod do segmento do registro
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        // brancos
        segmentoY.addBrancos(1);
        // cod de movimento
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);

        // A decoded 2-character constant follows the movement code.
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);

        // brancos
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 50);

        // A 2-position field between the blank runs.
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);

        // brancos
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 9);

        // Brancos
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);

        // Chave PIX do beneficiario
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getBeneficiario().getChavePix(), 77, false);

        // Brancos
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 35);

        // The final 47 positions complete the record.
        segmentoY.add(XorStringDecoderB.decryptWithFixedKey(""), "", 47);

        return segmentoY;
    }

    /**
     * Builds one 400-wide CNAB400 detail. sequencial is the record number that geraRemessa
     * assigns, from 2 upwards.
     */
    @SuppressWarnings("nls")
    private Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {

        Registro detalhe = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
        detalhe.addBrancos(16);
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgenciaFormatado(), 4);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 7);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
        // The fine percentage is rounded to an integer with HALF_EVEN: 2.5 becomes 2, 3.5 becomes
        // 4 and 2.6 becomes 3. The result is written in 2 digits.
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(boleto.getPercentualMulta().setScale(0, RoundingMode.HALF_EVEN)), 2);
        // Uso do banco
        detalhe.addBrancos(4);
        // The company identification uses the four-argument add with false, as do the document
        // number and the pix key.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25, false);
        // The raw nosso número is written in 7 digits and followed by the check digit from
        // getDigitoNossoNumero.
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNossoNumero(), 7);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getDigitoNossoNumero(boleto), 1);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 10);
        // Bonificacao
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO, 11, 2);
        detalhe.addBrancos(8);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCarteira().getCodigo(), 1);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getNumeroDocumentoParaArquivoRemessa(boleto), 10, false);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaa);
        // The boleto value uses 11 integer and 2 decimal positions here, narrower than the 13+2 of
        // CNAB240.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 11, 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 3);
        // Especia Cobranca
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 4);
        // Uso do Banco
        detalhe.addBrancos(1);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
        // The acceptance flag picks between two one-character codes.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : XorStringDecoderB.decryptWithFixedKey(""), 1);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaa);
        // Primeira instrução
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 4);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 11, 2);
        // Both branches fill 17 positions, a 6-digit date or 6 zeros plus 11+2 for the value, so
        // later fields keep their positions.
        if (boleto.temDesconto()) {
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaa);
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 11, 2);
        } else {
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO, 11, 2);
        }
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO, 11, 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 11, 2);
        // The payer type code is 2 characters here, unlike the single digit in CNAB240.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? "" : "", 2);
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 12);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);
        // temSacadorAvalista guards the getName call, so a boleto without a guarantor gets blanks.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.temSacadorAvalista() ? boleto.getSacadorAvalista().getNome() : "", 40);
        // Days come from getQuantidadeDiasParaArquivoRemessa, so this field is zero when there is
        // no collection instruction.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getQuantidadeDiasParaArquivoRemessa(boleto), 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(boleto.getMoeda()), 1);
        // The detail ends with its 6-digit record number at the end of the line, as the header and
        // trailer do.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 6);
        return detalhe;
    }

    /**
     * Writes the lot trailer. sequencial is the record count that geraRemessa computes (details
     * plus 2), and all totals by collection type are sent as zeros.
     */
    @SuppressWarnings("nls")
    private Registro getTrailerLote(final int sequencial) throws UnicoMensagemUsuarioException {
        Registro trailerLote = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        // cod do banco
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

        // Lote
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);

        // Tipo de registro
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);

        // uso reservado do banco
        trailerLote.addBrancos(9);
        // Quantidade de registros do lote
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 6);// 18-23

        // Quantidade de titulos em cobranca simples
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);// 24-29
        // somatoria valores
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);// 30-46
        // quantidade de titulos em cobranca vinculada
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);// 47-52
        // somatoria de valores
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);// 53-69
        // quantidade de titulos em cobranca caucionada
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);// 70-75
        // somatoria de valores
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);// 76-92
        // cobranca descontada
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);// 93-98
        // somatoria valores
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);// 99-115

        // numero do aviso do lancamento
        trailerLote.addBrancos(8);
        // brancos
        trailerLote.addBrancos(117);

        // 8 and 117 blanks bring the lot trailer to 240 positions after the zeroed totals ending
        // at 115.
        return trailerLote;
    }

    /**
     * Writes the file trailer. totalRegistros already includes every header and trailer, as
     * computed by geraRemessa.
     */
    @SuppressWarnings("nls")
    private Registro getTrailerArquivo(final LayoutArquivo layout, final int totalRegistros) throws UnicoMensagemUsuarioException {
        if (layout.equals(LayoutArquivo.CNAB240)) {
            Registro trailer = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
            // Cod do banco
            trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);

            // lote de servico
            trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);

            // tipo de registro
            trailer.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);

            // Brancos
            trailer.addBrancos(9);

            // Quantidade de lotes
            trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 6);
            // quantidade de registros do arquivo
            trailer.add(XorStringDecoderB.decryptWithFixedKey(""), totalRegistros, 6);
            // uso reservado do banco
            trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
            // brancos
            trailer.addBrancos(205);

            // Lot count is fixed at 1 because geraRemessa always writes exactly one lot in
            // CNAB240.
            return trailer;
        } else {
            Registro trailer = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);

            // 01 - Identificacao do registro
            trailer.add(XorStringDecoderB.decryptWithFixedKey(""), 9, 1);

            // 02-394 - brancos
            trailer.addBrancos(393);

            // 395-400 - Numero sequencial
            trailer.add(XorStringDecoderB.decryptWithFixedKey(""), totalRegistros, 6);

            // CNAB400 trailer: type 9, 393 blanks and the 6-digit total, 1+393+6 = 400 positions.
            return trailer;

        }

    }

    /**
     * File name: a decoded prefix, the raw account number, a decoded separator, the remessa number
     * zero-padded to 6 digits and a decoded suffix. Example: number 42 becomes "000042". The bank,
     * days and layout arguments are not used.
     */
    @Override
    public String getNomeArquivoRemessa(Beneficiario beneficiario, int numeroArquivoRemessa, String banco, int diasInstrucao, LayoutArquivo layout) throws UnicoMensagemUsuarioException {
        return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(beneficiario.getContaCorrente()).append(XorStringDecoderB.decryptWithFixedKey("")).append(UtilBoleto.zeroesq(String.valueOf(numeroArquivoRemessa), 6)).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
    }
}
