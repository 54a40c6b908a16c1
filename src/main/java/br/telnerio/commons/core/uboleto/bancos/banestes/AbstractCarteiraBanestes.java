/*
 * Supplies the bank-specific rules a Carteira needs for boletos: the barcode free field with its
 * mod-10/mod-11 check pair, the two nosso número check characters, the display formats, a remessa
 * file in the CNAB240 layout or a 400-column layout, and the parsing of the matching retorno file.
 * geraRemessa first rebuilds the espécie, instrução and moeda code tables through
 * populaDiferencasEntreArquivoRemessaEBoleto. It then writes the header records, the detail
 * records for each boleto and the trailers, and the trailer counts come from one running sequence
 * number. processaRetorno reads a whole retorno file into OcorrenciaRetorno objects and pairs two
 * lines per title in the 240-column layout. Subclasses must supply getTipoCobranca.
 */
package br.telnerio.commons.core.uboleto.bancos.banestes;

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
 * Abstract only because of getTipoCobranca. Subclasses share the overrides below unless they
 * replace them.
 */
public abstract class AbstractCarteiraBanestes extends Carteira
{
    /**
     * The cobrancaRegistrada flag goes to Carteira. isCobrancaRegistrada(), used below, decides
     * whether the barcode gets its extra segment and which value the registration field of segment
     * P carries.
     */
    public AbstractCarteiraBanestes(String codigoBanco, String nome, String codigo, boolean cobrancaRegistrada)
    {
        super(codigoBanco, nome, codigo, cobrancaRegistrada);
    }

    /**
     * Each concrete subclass supplies its own value.
     */
    public abstract String getTipoCobranca();

    /**
     * Método responsável por gerar o código de barras.
     */
    @Override
    public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {
        // The free field is built left to right in a fixed order. The check pair from getDVAsbace
        // covers exactly what has been appended before that call, so a segment appended after it
        // would not be covered by the check digits.
        StringBuilder codigoDeBarras = new StringBuilder();

        // The raw nosso número is padded to 8 positions and the account to 11, so each later
        // segment starts at a fixed offset.
        codigoDeBarras.append(UtilBoleto.zeroesq(boleto.getNossoNumero(), 8));
        codigoDeBarras.append(UtilBoleto.zeroesq(boleto.getBeneficiario().getContaCorrente(), 11));
        // Only registered collection adds this segment. The free field of an unregistered carteira
        // is shorter by its length, and the check pair then covers fewer characters.
        codigoDeBarras.append (isCobrancaRegistrada() ? XorStringDecoderB.decryptWithFixedKey("") : "");
        codigoDeBarras.append(XorStringDecoderB.decryptWithFixedKey(""));
        // Appends two check characters: a mod-10 digit followed by a mod-11 digit.
        codigoDeBarras.append(getDVAsbace(codigoDeBarras.toString()));

        // GeradorDeCodigoDeBarras builds the rest of the barcode from the boleto and this finished
        // free field.
        return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(codigoDeBarras);
    }

    /**
     * Returns null. geraCodigoDeBarrasPara pads the account itself and does not call this hook.
     */
    @Override
    public String getContaCorrenteFormatadoCodBarras(Beneficiario cedente) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Computes the two check characters of the free field. In the mod-10 pass, each of the first
     * m10.length() digits is multiplied by the weight at the same index, and a product above 9
     * loses 9. A total of 37 gives 10 - 7 = 3, and a total ending in 0 gives 0. A mod-11 pass over
     * the free field plus that digit then decides the second character. campoLivre must hold at
     * least as many digits as each weight string, or substring throws.
     */
    private String getDVAsbace(String campoLivre) {
        // faz multiplicacao do campo livre em modulo 10
        String m10 = XorStringDecoderB.decryptWithFixedKey("");
        int m10total = 0;
        int digito = 0;
        int c = 0;
        int timesm10 = 0;
        // Index c moves in step with i, so positions are read from the start of campoLivre. A
        // non-digit at any of them makes parseInt throw NumberFormatException.
        for (int i = 0; i < m10.length(); i++)
        {
            timesm10 =
                            Integer.parseInt(campoLivre.substring(c, c + 1))
                                            * Integer.parseInt(m10.substring(c, c + 1));
            // For products from 10 to 18, subtracting 9 gives the sum of the product's two digits.
            // For example, 8 x 2 = 16 becomes 7.
            if (timesm10 > 9)
            {
                timesm10 = timesm10 - 9;
            }
            m10total = m10total + timesm10;
            c++;
        }

        // A zero remainder maps to 0 rather than 10, so the digit stays a single character.
        if ((m10total % 10) == 0)
        {
            digito = 0;
        } else
        {
            digito = 10 - (m10total % 10);
        }

        // faz multiplicacao do campo livre em modulo 11
        String m11 = XorStringDecoderB.decryptWithFixedKey("");
        int timesm11 = 0;
        int digitoModulo11 = 0;
        boolean digitoAdicionado = false;

        // Repeats while the mod-11 remainder is 1, a case with no one-digit answer here. In that
        // case the mod-10 digit is bumped and the mod-11 sum is computed again with the new digit.
        while (!digitoAdicionado) {
            timesm11 = 0;
            // Rebuilt each round so the weighted sum sees the current value of digito.
            String campoLivreComDigito = campoLivre + digito;
            for (int c11 = 0; c11 < m11.length(); c11++)
            {
                timesm11 =
                                timesm11 + (Integer.parseInt(campoLivreComDigito.substring(c11, c11 + 1)) * Integer.parseInt(m11.substring(c11, c11 + 1)));
            }

            // A sum under 11 is kept as it is, which equals sum % 11. Either way timesm11 ends in
            // the range 0 to 10.
            if (timesm11 < 11)
            {
                timesm11 = (timesm11);
            } else
            {
                timesm11 = (timesm11 % 11);
            }

            // resto 1: incrementa o digito do modulo 10 e recalcula
            if (timesm11 == 1)
            {
                // Wraps 9 around to 0 so the digit stays one character. The next round tries the
                // free field with this new digit.
                digito++;
                if (digito == 10)
                {
                    digito = 0;
                }
            } else
            {
                // Remainder 0 gives 0. Any other remainder r from 2 to 10 gives 11 - r, so 4 gives
                // 7 and 10 gives 1.
                if (timesm11 == 0)
                {
                    digitoModulo11 = 0;
                } else
                {
                    digitoModulo11 = 11 - timesm11;
                }
                digitoAdicionado = true;
            }
        }

        // The leading "" forces string concatenation instead of integer addition. A mod-10 digit
        // of 3 and a mod-11 digit of 7 give "37".
        return "" + digito + digitoModulo11;
    }


    @Override
    public String getCodigoConvenioFormatadoCodBarras(Beneficiario cedente) throws UnicoMensagemUsuarioException
    {
        // Pads the convênio to the width reported by getTamanhoConvenio(), which Carteira
        // provides.
        return UtilBoleto.zeroesq(
                        cedente.getNumeroConvenio(),
                        getTamanhoConvenio());
    }

    /**
     * Método responsável por formatar o campo conta do beneficiário.
     *
     * @throws UnicoMensagemUsuarioException
     */
    @Override
    public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
    {
        // An account longer than getTamanhoConta() (11) is rejected with a user message instead of
        // being cut. A shorter one is padded by zeroesq, so "12345" becomes 11 characters.
        if (beneficiario.getContaCorrente().length() > getTamanhoConta())
        {
            throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
        }
        return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
    }

    /**
     * Método responsável por formatar o campo variacao do boleto.
     *
     * @throws UnicoMensagemUsuarioException
     */
    @Override
    public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        // getTamanhoVariacao() returns 0 in this class, so the variação is padded to a width of
        // zero.
        return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), getTamanhoVariacao());
    }

    /**
     * Método responsável por formatar o campo nosso numero do boleto.
     *
     * @throws UnicoMensagemUsuarioException
     */
    @Override
    public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        // The length check runs on the raw nosso número, before the two check characters are
        // added.
        if (boleto.getNossoNumero().length() > getTamanhoNossoNumero())
        {
            throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
        }

        // getDigitoNossoNumero yields two characters. A raw "123" with a check pair of "45"
        // becomes "12345" before zeroesq pads it to 10.
        String nossoNumeroComDigito = boleto.getNossoNumero() + getDigitoNossoNumero(boleto);
        return UtilBoleto.zeroesq(nossoNumeroComDigito, getTamanhoNossoNumero());
    }

    @Override
    public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        // Delegates to calculaDigitoVerificadorNossoNumero, which returns both check characters
        // rather than a single digit.
        return calculaDigitoVerificadorNossoNumero(boleto.getNossoNumero());
    }

    /**
     * Método responsável por formatar o campo nosso numero do boleto Campo que é exibido na tela.
     *
     * @throws UnicoMensagemUsuarioException
     */
    @Override
    public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        if (boleto.getNossoNumero().length() > getTamanhoNossoNumero())
        {
            throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Pads the raw value to getTamanhoNossoNumero() - 1 = 9 positions and then appends the two
        // check characters. A raw "123" therefore shows as nine padded characters followed by the
        // pair.
        String nossoNumeroComDigito = UtilBoleto.zeroesq(boleto.getNossoNumero(), (getTamanhoNossoNumero() - 1));
        return nossoNumeroComDigito + "" + getDigitoNossoNumero(boleto);
    }

    /**
     * Campo Cedente do boleto. Exibido no campo do Beneficiário.
     *
     * @throws UnicoMensagemUsuarioException
     */
    @Override
    public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
    {
        // Builds the display text in this order: the agency padded to getTamanhoAgencia() (5), the
        // agency digit, a fixed string from XorStringDecoderB, the unpadded account and the
        // account digit.
        StringBuilder beneficiarioVisivel = new StringBuilder();
        beneficiarioVisivel.append(beneficiario.getAgenciaFormatado(getTamanhoAgencia()));
        beneficiarioVisivel.append("");
        beneficiarioVisivel.append(beneficiario.getDigitoAgencia());
        beneficiarioVisivel.append(XorStringDecoderB.decryptWithFixedKey(""));
        beneficiarioVisivel.append(beneficiario.getContaCorrente());
        beneficiarioVisivel.append("");
        beneficiarioVisivel.append(beneficiario.getDigitoContaCorrente());

        return beneficiarioVisivel.toString();
    }

    @Override
    public LayoutArquivo[] getLayoutsArquivo() throws UnicoMensagemUsuarioException
    {
        // Only CNAB240 is offered here. geraRemessa and processaRetorno still take their
        // 400-column branch for any other layout passed to them.
        return new LayoutArquivo[] { LayoutArquivo.CNAB240 };
    }

    @Override
    public ByteArrayOutputStream geraRemessa(
                    LayoutArquivo layout, CodificacaoArquivoRemessa codigoArquivoRemessa, Beneficiario beneficiario, List<Boleto> boletos, int versao)
                    throws UnicoMensagemUsuarioException
    {
        // Must run first. It clears and refills the espécie, instrução and moeda tables, and the
        // detail records look codes up in them through codigoEspecie, codigoInstrucaoCobranca and
        // codigoMoeda.
        populaDiferencasEntreArquivoRemessaEBoleto(layout);

        // One timestamp is shared by both CNAB240 headers so that their date fields agree.
        LocalDateTime dataHoraArquivo = DataHoraFactory.getDataHora();
        ArquivoRemessa arquivo = new ArquivoRemessa(codigoArquivoRemessa);
        arquivo.add(getHeaderArquivo(layout, beneficiario, versao, dataHoraArquivo));
        if (layout.equals(LayoutArquivo.CNAB240))
        {
            // The 240-column layout wraps all details in a single lote. It gets a lote header here
            // and a lote trailer after the loop.
            arquivo.add(getHeaderLote(beneficiario, dataHoraArquivo, versao));
        }

        // Detalhes do arquivo
        int i = 0;
        // Running sequence number for the detail records. CNAB240 starts at 0 and each boleto
        // takes four numbers, for segments P, Q, R and S, so after n boletos it holds 4n: the
        // first boleto gets 1 to 4 and the second 5 to 8. The other layout starts at 1 because its
        // file header counts as record 1, so its details are numbered 2 to n + 1.
        int numeracao = layout.equals(LayoutArquivo.CNAB240) ? 0 : 1;
        BigDecimal valorTotalRemessa = BigDecimal.ZERO;
        for (Boleto boleto : boletos)
        {
            // i counts boletos only. It becomes the title count in the lote trailer.
            i++;
            numeracao++;
            // The total uses getValorBoletoRemessa, the same value written into each detail
            // record, so the trailer sum matches the records.
            valorTotalRemessa = valorTotalRemessa.add(getValorBoletoRemessa(boleto));
            if (layout.equals(LayoutArquivo.CNAB240))
            {
                // The post-increments give P, Q and R consecutive numbers. S takes the current
                // value without an increment, and the next numeracao++ of the loop moves past it.
                arquivo.add(getSegmentoP(beneficiario, boleto, numeracao++));
                arquivo.add(getSegmentoQ(boleto, numeracao++));
                arquivo.add(getSegmentoR(boleto, numeracao++));
                arquivo.add(getSegmentoS(boleto, numeracao));
            }else{
                arquivo.add(getDetalheCnab400(beneficiario, boleto, numeracao));
            }
        }

        // Trailer do arquivo
        if (layout.equals(LayoutArquivo.CNAB240))
        {
            // The lote record count is 4n + 2: the 4n segments plus the lote header and the lote
            // trailer. One boleto gives 6, and an empty list still gives 2.
            arquivo.add(getTrailerLote(numeracao + 2, i, valorTotalRemessa));
        }
        // The CNAB240 file count is 4n + 4, adding the file header and trailer to the lote's
        // records, so one boleto gives 8. The other layout counts the header, n details and the
        // trailer as n + 2, which is numeracao + 1.
        arquivo.add(getTrailerArquivo(layout, (layout.equals(LayoutArquivo.CNAB240)) ? numeracao + 4 : numeracao + 1, valorTotalRemessa));
        return arquivo.getByteArrayOutputStream();
    }

    /**
     * Builds the file header as a Registro created with the record width, 240 or 400 columns, and
     * filled field by field.
     */
    private Registro getHeaderArquivo(
                    LayoutArquivo layout, Beneficiario beneficiario, int versao, LocalDateTime dataHoraArquivo) throws UnicoMensagemUsuarioException
    {
        if (layout.equals(LayoutArquivo.CNAB240))
        {
            // With the ddmmaaaa date (8) and the hhmmss time (6), the widths here add up to the
            // 240 declared. A width changed anywhere needs an equal change elsewhere to keep the
            // later fields in place.
            Registro headerArquvo = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
            // Record type 0 marks the file header; the lote header below uses 1 and the segments
            // use 3.
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            headerArquvo.addBrancos(9);
            // Inscription type 2 goes before the beneficiary's 14-digit CNPJ. Segment Q uses the
            // same code 2 for a legal-entity pagador.
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
            headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);
            headerArquvo.addBrancos(20);
            headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
            headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
            headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30);
            headerArquvo.addBrancos(10);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraArquivo, TipoData.ddmmaaaa);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraArquivo, TipoData.hhmmss);
            // versao fills six digits here but eight in the lote header.
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), versao, 6);
            headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 5);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7);
            // This six-column field gets a fixed string from XorStringDecoderB only when the
            // beneficiary is not responsible for emission. Otherwise it gets the literal empty
            // value.
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), !beneficiario.isResponsavelEmissao() ? XorStringDecoderB.decryptWithFixedKey("") : "", 6);
            headerArquvo.addBrancos(30);
            headerArquvo.addBrancos(26);
            return headerArquvo;
        }else{
            // 400-column header. Its widths, counting the 6-column ddmmaa date, total 400.
            Registro headerArquvo = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 2);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15);
            headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 11);
            headerArquvo.addBrancos(9);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);
            headerArquvo.addBrancos(7);
            // The date comes from a new DataHoraFactory.getData() call rather than from
            // dataHoraArquivo, and it uses the short ddmmaa form.
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData(), TipoData.ddmmaa);
            headerArquvo.addBrancos(294);
            // The last six columns hold a fixed value. The detail and trailer records of this
            // layout put their sequence number in the same place.
            headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
            return headerArquvo;
        }
    }

    /**
     * Lote header for the single lote, numbered 1 in its four-digit lote field. The widths total
     * 240, counting the 8-column date.
     */
    private Registro getHeaderLote(Beneficiario beneficiario, LocalDateTime dataHoraArquivo, int versao) throws UnicoMensagemUsuarioException
    {
        Registro headerArquvo = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 4);
        // Record type 1. The segments that follow use 3.
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
        headerArquvo.addBrancos(2);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        headerArquvo.addBrancos(1);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
        // The CNPJ takes 15 columns here, against 14 in the file header.
        headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 15);
        headerArquvo.addBrancos(20);
        headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
        headerArquvo.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
        // Two 40-column fields are left empty.
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), versao, 8);
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraArquivo, TipoData.ddmmaaaa);
        // An eight-column zero field closes the data, and 33 blanks follow it.
        headerArquvo.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        headerArquvo.addBrancos(33);
        return headerArquvo;
    }

    /**
     * Segment P carries the title itself: sequence number, nosso número, due date, amount,
     * espécie, interest, discount and protest instruction. Each either/or branch below writes the
     * same number of columns, 24 for juros and 24 for desconto, so the fields after it keep their
     * offsets. The total is 240.
     */
    private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int numeracao) throws UnicoMensagemUsuarioException
    {
        Registro segmentoP = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
        // numeracao is the running number from geraRemessa, written in five digits.
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), numeracao, 5);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        segmentoP.addBrancos(1);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        // getNossoNumeroFormatado throws for an over-long nosso número. The exception passes up
        // through geraRemessa and aborts the whole remessa.
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), getNossoNumeroFormatado(boleto), 10);
        segmentoP.addBrancos(10);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), getCodigo(), 1);
        // 1 for registered collection, 2 otherwise.
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), isCobrancaRegistrada() ? 1 : 2, 1);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelEmissao() ? "" : "", 1);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 15, false);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
        // The amount goes into a 13,2 numeric field. It is the same getValorBoletoRemessa value
        // that is summed into the lote trailer.
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 13, 2);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        // Espécie code from the table that populaDiferencasEntreArquivoRemessaEBoleto filled for
        // CNAB240.
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : "", 1);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
        // With juros, writes code 1, a mora date and the daily interest value. Without juros,
        // writes code 3 and zero-fills the date and the value.
        if (boleto.temJuros())
        {
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            // A beneficiary parameter decides which getDataJurosMora overload supplies the mora
            // date. Both dates are written as ddmmaaaa.
            if (beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("") || beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
            {
                segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataJurosMora(false), TipoData.ddmmaaaa);
            }else{
                segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataJurosMora(), TipoData.ddmmaaaa);
            }

            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 13, 2);
        }else{
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        }
        // Discount: code 1 with its date and value, or code 0 followed by zeros.
        if (boleto.temDesconto())
        {
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 13, 2);
        }else{
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
            segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        }
        // A zero-filled 15-column field, then the informed discount from
        // getValorDescontoInformado.
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 13, 2);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25);
        // The instruction code combines the coded instruction for the movement code with the
        // boleto's InstrucaoCobranca, looked up in the table filled for this layout. The number of
        // days follows in two digits.
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        // Currency code from the moeda table, in which only Moeda.REAL is registered.
        segmentoP.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(boleto.getMoeda()), 2);
        segmentoP.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 10);
        segmentoP.addBrancos(1);
        return segmentoP;
    }

    /**
     * Segment Q holds the pagador data and the optional sacador avalista data. Its widths total
     * 240.
     */
    private Registro getSegmentoQ(Boleto boleto, int numeracao) throws UnicoMensagemUsuarioException
    {
        Registro segmentoQ = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), numeracao, 5);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        segmentoQ.addBrancos(1);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        // 2 for a legal-entity pagador, 1 otherwise.
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
        segmentoQ.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 15);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);
        SacadorAvalista avalista = boleto.getSacadorAvalista();
        // The avalista type is 0 when there is no avalista, else 2 or 1 as for the pagador. Its
        // document and name fall back to empty values, so a missing avalista is never dereferenced
        // in these fields.
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), avalista == null ? 0 : avalista.isPessoaJuridica() ? 2 : 1, 1);
        segmentoQ.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), avalista != null ? avalista.getCpfCnpjSomenteNumeros() : "", 15);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), avalista != null ? avalista.getNome() : "", 40);
        // The remaining fields are zero or empty, and 18 blanks pad the record to 240.
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 3);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), "", 6);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 2);
        segmentoQ.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 2);
        segmentoQ.addBrancos(18);
        return segmentoQ;
    }

    /**
     * In segment R, two discount groups are always zero-filled, at 1 + 8 + 15 columns each, and
     * the multa fields follow. The widths total 240.
     */
    private Registro getSegmentoR(Boleto boleto, int numeracao) throws UnicoMensagemUsuarioException
    {
        Registro segmentoR = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), numeracao, 5);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        segmentoR.addBrancos(1);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        // The multa code 1 and its date are written only when temMulta() is true. getValorMulta()
        // is written in both cases.
        if (boleto.temMulta())
        {
            segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataMulta(), TipoData.ddmmaaaa);
        }else{
            segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        }
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorMulta(), 13, 2);
        segmentoR.addBrancos(10);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        segmentoR.addBrancos(20);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 3);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 5);
        segmentoR.addBrancos(1);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 12);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        segmentoR.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        segmentoR.addBrancos(9);
        return segmentoR;
    }

    /**
     * Segment S carries the printing instructions. After the common 17-column start, both branches
     * fill the same 223 columns, for 240 in total.
     */
    private Registro getSegmentoS(Boleto boleto, int numeracao) throws UnicoMensagemUsuarioException
    {
        Registro segmentoS = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), numeracao, 5);
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        segmentoS.addBrancos(1);
        segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        // FRENTE or VERSO selects the fixed-form branch: a one-column flag that tells the two
        // apart, a constant two-column field and empty text. Any other print type sends the
        // boleto's own instruction lines instead.
        if (boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) || boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO))
        {
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : "", 1);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 140);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
            segmentoS.addBrancos(78);
        }else{
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
            // The first five entries of getInstrucoes() go into 40-column slots. Missing entries
            // stay empty, and any entry after the fifth is dropped.
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0) : "", 40, false);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1) : "", 40, false);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2) : "", 40, false);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3) : "", 40, false);
            segmentoS.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 5 ? boleto.getInstrucoes().get(4) : "", 40, false);
            segmentoS.addBrancos(22);
        }
        return segmentoS;
    }

    /**
     * One 400-column detail record per boleto, with beneficiary, title, multa, discount and
     * pagador fields. The widths total 400, and the either/or branches keep equal widths: 10
     * columns for multa and 19 for discount.
     */
    private Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int numeracao) throws UnicoMensagemUsuarioException
    {
        Registro detalhe = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 2);
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);
        // Here the beneficiary is identified by its convênio, in 11 digits, not by its account.
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 11);
        detalhe.addBrancos(9);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25);
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getNossoNumeroFormatado(boleto), 10);
        if (boleto.temMulta())
        {
            // Multa code 4 with the percentage in a 7,2 field, or code 0 followed by nine zeros.
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 4, 1);
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPercentualMulta(), 7, 2);
        }else{
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 9);
        }
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), "", 6);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
        // The avalista type and document are filled only when temSacadorAvalista() is true.
        // Otherwise both fall back to empty values.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.temSacadorAvalista() ? boleto.getSacadorAvalista().isPessoaJuridica() ? "" : "" : "", 1);
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.temSacadorAvalista() ? boleto.getSacadorAvalista().getCpfCnpjSomenteNumeros() : "", 14);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getCodigo(), 1);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 10);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaa);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        // The amount uses an 8,2 field here, narrower than the 13,2 field of segment P.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 8, 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelDistribuicao() ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""), 5);
        // The espécie code is raised by 20 when the beneficiary is not responsible for emission;
        // see codigoEspecieCnab400.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecieCnab400(boleto.getEspecieDocumento(), beneficiario.isResponsavelEmissao()), 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : "", 1);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaa);
        // getInstrucaoCobranca1ParaArquivoRemessa is called twice: once to fill this field and
        // once more to decide the content of the next field.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getInstrucaoCobranca1ParaArquivoRemessa(boleto), 2);
        // When the first instruction equals a fixed code, the second field carries the
        // instruction's day count. Otherwise it carries the second instruction code. Both are
        // written as two digits.
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getInstrucaoCobranca1ParaArquivoRemessa(boleto).equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) ? String.valueOf(boleto.getDiasInstrucaoCobranca()) : getInstrucaoCobranca2ParaArquivoRemessa(boleto), 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 10, 2);
        // Writes the discount date and value when a discount exists. Otherwise writes a fixed
        // six-column value and 13 zeros, the same 19 columns.
        if (boleto.temDesconto())
        {
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaa);
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 11, 2);
        }else{
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
            detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13);
        }
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 11, 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? "" : "", 2);
        detalhe.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 12);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 2);
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(boleto.getMoeda()), 1);
        // Sequence number from geraRemessa. The first boleto gets 2, because the header counts as
        // 1.
        detalhe.add(XorStringDecoderB.decryptWithFixedKey(""), numeracao, 6);
        return detalhe;
    }

    /**
     * numeracao is the lote's record count (4n + 2) and qtdBoletos is the number of titles. The
     * total uses a 15,2 field, and the widths add up to 240.
     */
    private Registro getTrailerLote(int numeracao, int qtdBoletos, BigDecimal valortotal) throws UnicoMensagemUsuarioException
    {
        Registro trailerLote = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        trailerLote.addBrancos(9);
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), numeracao, 6);
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), qtdBoletos, 6);
        trailerLote.add(XorStringDecoderB.decryptWithFixedKey(""), valortotal, 15, 2);
        trailerLote.addBrancos(194);
        return trailerLote;
    }

    /**
     * The CNAB240 trailer reports one lote and the file's record count. The 400-column trailer is
     * record type 9, with only the sequence number at its end.
     */
    private Registro getTrailerArquivo(LayoutArquivo layout, int numeracao, BigDecimal valorTotal) throws UnicoMensagemUsuarioException
    {
        if (layout.equals(LayoutArquivo.CNAB240))
        {
            Registro trailerArquivo = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
            trailerArquivo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
            trailerArquivo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
            trailerArquivo.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
            trailerArquivo.addBrancos(9);
            // The lote count is fixed at 1, matching the single lote that geraRemessa writes.
            trailerArquivo.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 6);
            trailerArquivo.add(XorStringDecoderB.decryptWithFixedKey(""), numeracao, 6);
            trailerArquivo.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
            trailerArquivo.addBrancos(205);
            return trailerArquivo;
        }else{
            Registro trailerArquivo = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
            trailerArquivo.add(XorStringDecoderB.decryptWithFixedKey(""), 9, 1);
            trailerArquivo.addBrancos(393);
            trailerArquivo.add(XorStringDecoderB.decryptWithFixedKey(""), numeracao, 6);
            return trailerArquivo;
        }

    }

    /**
     * Turns the table code into a number and adds 20 when the beneficiary is not responsible for
     * emission, so code "02" gives 2 or 22. A null or non-numeric code makes parseInt throw
     * NumberFormatException.
     */
    private int codigoEspecieCnab400(EspecieDocumento especie, boolean responsavelEmissao) throws UnicoMensagemUsuarioException
    {
        int codigoEspecie = Integer.parseInt(codigoEspecie(especie));
        if (responsavelEmissao)
        {
            return codigoEspecie;
        }else{
            return codigoEspecie + 20;
        }
    }

    /**
     * Parses a retorno file into one OcorrenciaRetorno per title. The 240-column branch reads the
     * beneficiary code from the first line and skips the second. Then, for each title, it reads a
     * T line and the U line right after it. The other branch parses each qualifying line on its
     * own.
     */
    @Override
    public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario, ByteArrayInputStream arquivo) throws UnicoMensagemUsuarioException
    {


        List<String> arquivoEmLinhas = UtilBoleto.leArquivo(arquivo);
        List<OcorrenciaRetorno> listOcorrenciaRetorno = new ArrayList<OcorrenciaRetorno>();
        OcorrenciaRetorno ocorrenciaRetorno = null;
        // The bundles map occurrence and motive codes to texts. The 400-column branch loads no
        // motive bundle, so bundleMotivos stays null there.
        ResourceBundle bundleOcorrencias = null;
        ResourceBundle bundleMotivos = null;
        if (layout.equals(LayoutArquivo.CNAB240))
        {
            bundleOcorrencias = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
            bundleMotivos = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
            // The whole file goes through UtilBoleto.validaArquivo before any line is parsed.
            UtilBoleto.validaArquivo(arquivoEmLinhas, 240 ,
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""),
                            1 ,
                            XorStringDecoderB.decryptWithFixedKey(""));
        }else{
            bundleOcorrencias = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
            UtilBoleto.validaArquivo(arquivoEmLinhas, 400 ,
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""),
                            77 ,
                            XorStringDecoderB.decryptWithFixedKey(""));
        }


        int numeroLinha = 0;
        String codigoBeneficiario = null;
        Iterator<String> linhas = arquivoEmLinhas.iterator();
        while (linhas.hasNext())
        {
            String linha = linhas.next();
            numeroLinha++;
            if (layout.equals(LayoutArquivo.CNAB240))
            {
                if (numeroLinha == 1)
                {
                    // codigoBeneficiario is read once from the file header and copied into every
                    // occurrence.
                    codigoBeneficiario = UtilBoleto.getString(linha, 19, 14);
                    continue;
                }
                if (numeroLinha == 2)
                {
                    continue;
                }
                // The first line whose segment column differs from the expected value ends the
                // parse and returns the occurrences collected so far.
                if (!UtilBoleto.getString(linha, 14, 1).equals(XorStringDecoderB.decryptWithFixedKey("")))
                {
                    return listOcorrenciaRetorno;
                }
                ocorrenciaRetorno = new OcorrenciaRetorno();
                ocorrenciaRetorno.setAgencia(UtilBoleto.getString(linha, 18, 5));
                ocorrenciaRetorno.setBanco(UtilBoleto.getString(linha, 1, 3));
                ocorrenciaRetorno.setCarteira(UtilBoleto.getString(linha, 58, 1));
                ocorrenciaRetorno.setCodigoBeneficiario(codigoBeneficiario);
                ocorrenciaRetorno.setCodigoOcorrencia(UtilBoleto.getString(linha, 16, 2));
                ocorrenciaRetorno.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 106, 25));
                ocorrenciaRetorno.setDataVencimento(UtilBoleto.getData(linha, 74, TipoData.ddmmaaaa));
                // The motive texts come from the occurrence code together with the 10-column
                // motive field at 214.
                ocorrenciaRetorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(bundleOcorrencias, ocorrenciaRetorno.getCodigoOcorrencia(), bundleMotivos, UtilBoleto.getString(linha, 214, 10)));
                ocorrenciaRetorno.setNomePagador(UtilBoleto.getString(linha, 149, 40));
                // The nosso número position and length come from
                // getPosicaoInicialNossoNumeroRetorno and getTamanhoNossoNumeroRetorno, with 38
                // and 10 passed in.
                ocorrenciaRetorno.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 38), getTamanhoNossoNumeroRetorno(beneficiario, 10)));
                ocorrenciaRetorno.setNumeroContaCorrente(UtilBoleto.getString(linha, 24, 12));
                ocorrenciaRetorno.setNumeroDocumento(UtilBoleto.getString(linha, 59, 15));
                ocorrenciaRetorno.setValorDocumento(UtilBoleto.getValor(linha, 82, 13, 2));
                ocorrenciaRetorno.setValorTaxaCobranca(UtilBoleto.getValor(linha, 199, 13, 2));
                // segmento T

                int codigoOcorrenciaSegmentoT = Integer.parseInt(UtilBoleto.getString(linha, 16, 2));
                // Advances to the U line that belongs to this T line. If the file ends right after
                // a T line, next() throws NoSuchElementException.
                linha = linhas.next();
                BigDecimal valorRecebido = BigDecimal.ZERO;
                // Only occurrence codes 6 to 9 count as money received. Any other code leaves
                // valorRecebido at zero, so pagamento ends up false.
                if (codigoOcorrenciaSegmentoT >= 6 && codigoOcorrenciaSegmentoT <= 9)
                {
                    valorRecebido = UtilBoleto.getValor(linha, 78, 13, 2);
                }
                // segmento U
                ocorrenciaRetorno.setDataOcorrencia(UtilBoleto.getData(linha, 138, TipoData.ddmmaaaa));
                ocorrenciaRetorno.setDataCredito(UtilBoleto.getData(linha, 146, TipoData.ddmmaaaa));
                ocorrenciaRetorno.setValorDesconto(UtilBoleto.getValor(linha, 33, 13, 2));
                ocorrenciaRetorno.setValorAbatimento(UtilBoleto.getValor(linha, 48, 13, 2));
                ocorrenciaRetorno.setValorIOF(UtilBoleto.getValor(linha, 63, 13, 2));
                ocorrenciaRetorno.setValorJurosPago(UtilBoleto.getValor(linha, 18, 13, 2));
                // The multa paid is not read from the file; it is always zero.
                ocorrenciaRetorno.setValorMultaPaga(BigDecimal.ZERO);
                ocorrenciaRetorno.setValorOutrasDespesas(UtilBoleto.getValor(linha, 108, 13, 2));
                ocorrenciaRetorno.setValorOutrosAcrescimos(UtilBoleto.getValor(linha, 123, 13, 2));
                ocorrenciaRetorno.setValorPago(valorRecebido);
                // pagamento is true exactly when the received amount is positive.
                ocorrenciaRetorno.setPagamento(ocorrenciaRetorno.getValorPago().compareTo(BigDecimal.ZERO) > 0);
                listOcorrenciaRetorno.add(ocorrenciaRetorno);
            }else{
                // A line that passes this prefix test is parsed as a self-contained detail record.
                // Other lines are skipped.
                if (linha.startsWith(""))
                {
                    // The occurrence code at 109 decides the received amount (codes 6 to 9) and
                    // drives the motive lookup. That lookup gets no motive bundle or extra codes
                    // here.
                    int codigoOcorrenciaSegmentoT = Integer.parseInt(UtilBoleto.getString(linha, 109, 2));
                    BigDecimal valorRecebido = BigDecimal.ZERO;
                    if (codigoOcorrenciaSegmentoT >= 6 && codigoOcorrenciaSegmentoT <= 9)
                    {
                        valorRecebido = UtilBoleto.getValor(linha, 254, 11, 2);
                    }
                    ocorrenciaRetorno = new OcorrenciaRetorno();
                    ocorrenciaRetorno.setAgencia(UtilBoleto.getString(linha, 169, 5));
                    ocorrenciaRetorno.setBanco(UtilBoleto.getString(linha, 166, 3));
                    ocorrenciaRetorno.setCodigoBeneficiario(UtilBoleto.getString(linha, 4, 14));
                    ocorrenciaRetorno.setCodigoOcorrencia(UtilBoleto.getString(linha, 109, 2));
                    ocorrenciaRetorno.setDataCredito(UtilBoleto.getData(linha, 296, TipoData.ddmmaa));
                    ocorrenciaRetorno.setDataOcorrencia(UtilBoleto.getData(linha, 111, TipoData.ddmmaa));
                    ocorrenciaRetorno.setDataVencimento(UtilBoleto.getData(linha, 147, TipoData.ddmmaa));
                    ocorrenciaRetorno.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(bundleOcorrencias, UtilBoleto.getString(linha, 109, 2), bundleMotivos, null, null, null));
                    ocorrenciaRetorno.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 63), getTamanhoNossoNumeroRetorno(beneficiario, 8)));
                    ocorrenciaRetorno.setNumeroDocumento(UtilBoleto.getString(linha, 117, 10));
                    ocorrenciaRetorno.setValorAbatimento(UtilBoleto.getValor(linha, 228, 11, 2));
                    ocorrenciaRetorno.setValorDesconto(UtilBoleto.getValor(linha, 241, 11, 2));
                    ocorrenciaRetorno.setValorDocumento(UtilBoleto.getValor(linha, 153, 11, 2));
                    ocorrenciaRetorno.setValorIOF(UtilBoleto.getValor(linha, 215, 11, 2));
                    ocorrenciaRetorno.setValorMultaPaga(BigDecimal.ZERO);
                    ocorrenciaRetorno.setValorJurosPago(UtilBoleto.getValor(linha, 267, 11, 2));
                    // Other expenses and multa paid are fixed at zero for this layout.
                    ocorrenciaRetorno.setValorOutrasDespesas(BigDecimal.ZERO);
                    ocorrenciaRetorno.setValorOutrosAcrescimos(UtilBoleto.getValor(linha, 280, 11, 2));
                    ocorrenciaRetorno.setValorPago(valorRecebido);
                    ocorrenciaRetorno.setValorTaxaCobranca(UtilBoleto.getValor(linha, 176, 11, 2));
                    ocorrenciaRetorno.setPagamento(valorRecebido.compareTo(BigDecimal.ZERO) > 0);
                    listOcorrenciaRetorno.add(ocorrenciaRetorno);
                }
            }
        }
        return listOcorrenciaRetorno;
    }

    @Override
    public String[] getLocalPagamentoDefault()
    {
        // A single fixed payment-place line.
        return new String[] { XorStringDecoderB.decryptWithFixedKey("") };
    }

    @Override
    public String[] getInstrucaoDefault()
    {
        // No default instructions.
        return new String[] {};
    }

    /**
     * Método responsável por configurar o tamanho do campo agencia.
     */
    @Override
    public int getTamanhoAgencia()
    {
        // Agency width used by getBeneficiarioVisivelBoleto.
        return 5;
    }

    /**
     * Método responsável por configurar o tamanho do campo conta.
     */
    @Override
    public int getTamanhoConta()
    {
        // Length limit and pad width in getContaCorrenteDoBeneficiarioFormatado. The barcode pads
        // the account to 11 on its own.
        return 11;
    }

    /**
     * Método responsável por capturar a quantidade de caracteres para o campo carteira.
     */
    @Override
    public int getTamanhoCarteira()
    {
        return 2;
    }

    /**
     * Método responsável por capturar a quantidade de caracteres para o campo variacao do boleto.
     */
    @Override
    public int getTamanhoVariacao()
    {
        // A width of zero, which getVariacaoFormatado uses as its pad size.
        return 0;
    }


    /**
     * Returns the two check characters of the nosso número. The value is padded to 8, then each
     * position is multiplied by the weight at the same index of m11 and the products are summed. A
     * remainder of 0 or 1 gives 0, and any other remainder gives 11 minus it: a sum of 101 leaves
     * 2 and gives 9. That digit is appended, and a second weighted pass over m112 yields the
     * second character by the same rule.
     */
    public String calculaDigitoVerificadorNossoNumero(String campoLivre) throws UnicoMensagemUsuarioException {
        campoLivre = UtilBoleto.zeroesq(campoLivre, 8);

        String m11 = XorStringDecoderB.decryptWithFixedKey("");
        int sum = 0;
        // z and t advance together, so z always equals t. m11 must not be longer than the padded
        // value, or substring throws.
        for (int z = 0, t = 0;t < m11.length(); t++){

            int m = Integer.parseInt(campoLivre.substring(z,z+1));
            int m11t = Integer.parseInt(m11.substring(z,z+1));
            sum = sum + (m * m11t);
            z++;

        }
        int resto = (sum % 11);
        // Remainders 0 and 1 both map to 0. Every other remainder gives a digit from 1 to 9.
        Integer digitoMod11 = (resto <=1) ? 0 : (11- resto);

        //Segundo m11
        campoLivre += digitoMod11;

        // Weights for the second pass. The loop reads one character of campoLivre per weight,
        // starting at the first position.
        Integer [] m112 = {};
        Integer digitoFinal = null;

        int sum2 = 0;
        for (int t = 0;t < m112.length; t++){

            int m = Integer.parseInt(campoLivre.substring(t,t+1));
            int m11t = m112[t];
            sum2 = sum2 + (m * m11t);

        }

        int resto2 = sum2 % 11;
        digitoFinal = (resto2 <=1) ? 0 : (11- resto2);

        // The leading "" makes this string concatenation, so digits 9 and 3 give "93".
        return "" + digitoMod11 + digitoFinal;
    }

    /**
     * Rebuilds the code tables for one layout. A null layout returns at once and leaves the tables
     * as they were. Otherwise all three tables are cleared before refilling, so codes from an
     * earlier layout do not survive a layout switch.
     */
    @Override
    public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layout)
    {
        if (layout == null)
        {
            return;
        }
        clearEspecieDocumento();
        clearInstrucaoCobranca();
        clearMoeda();
        // The movement codes come from populaCodigosMovimentoRemessa. Only Moeda.REAL gets a
        // currency code.
        populaCodigosMovimentoRemessa();
        putMoeda(Moeda.REAL, XorStringDecoderB.decryptWithFixedKey(""));
        if (layout.equals(LayoutArquivo.CNAB240))
        {
            // CNAB240 registers 25 espécies and 4 instructions. PROTESTAR_X_DIAS_UTEIS has an
            // entry only in this branch.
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
            putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decryptWithFixedKey(""));
            putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
            putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_UTEIS, "");
            putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "");
            putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
        }else{

            // The 400-column layout gets only these six espécies and three instructions.
            putEspecieDocumento(EspecieDocumento.DM, "");
            putEspecieDocumento(EspecieDocumento.NP, "");
            putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decryptWithFixedKey(""));
            putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
            putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));
            putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decryptWithFixedKey(""));
            putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decryptWithFixedKey(""));
            putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
            putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Returns null. geraCodigoDeBarrasPara does not call this hook.
     */
    @Override
    public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        return null;
    }
    @Override
    public int getTamanhoNossoNumero()
    {
        // Length limit and pad width of the formatted nosso número. The visible form pads to one
        // less than this.
        return 10;
    }

    @Override
    public String getNomeArquivoRemessa(Beneficiario beneficiario, int versao, String identificacaoEmProducao,
                                        int numeroSequencialNaData,
                                        LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException
    {
        // The file name is built from a fixed prefix, the raw account, a fixed string, versao and
        // a fixed suffix, in that order.
        return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                        .append(beneficiario.getContaCorrente())
                        .append(XorStringDecoderB.decryptWithFixedKey("")).append(versao)
                        .append(XorStringDecoderB.decryptWithFixedKey(""))
        .toString();
    }
}
