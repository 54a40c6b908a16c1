/*
 * Abstract base for carteiras that writes CNAB240 and CNAB400 remittance files, reads return files
 * into OcorrenciaRetorno objects, and formats the nosso número, barcode free field and beneficiary
 * fields. geraRemessa first rebuilds this carteira's inherited especie, instrução and moeda tables
 * through populaDiferencasEntreArquivoRemessaEBoleto. It then writes header, per-boleto detail and
 * trailer records, each built by a private method as a fixed-width Registro, and threads one
 * running sequence counter through them. getNossoNumeroRemessa is the one source of the nosso
 * número used on the barcode, the printed boleto and both remittance layouts. processaRetorno
 * consumes two lines per occurrence in CNAB240 and one line in CNAB400.
 */
package br.telnerio.commons.core.uboleto.bancos.credisis;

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

import unnamed.XorStringDecoderB;

/**
 * Declares no abstract methods of its own. Subclasses pass the carteira code, name, description
 * and registered flag through the constructor, and getCodigo() later fills the one-character
 * carteira field of segment P.
 */
public abstract class AbstractCarteiraCredisis extends Carteira {

    public AbstractCarteiraCredisis(String codigo, String nome, String descricao, boolean registrada) {
        super(codigo, nome, descricao, registrada);
    }

    /**
     * The free field is a fixed literal followed by the whole getNossoNumeroRemessa string.
     * GeradorDeCodigoDeBarras, built from the same boleto, turns that free field into the barcode,
     * so any change to the nosso número composition changes the barcode as well.
     */
    @Override
    public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(this.getNossoNumeroRemessa(boleto));
        GeradorDeCodigoDeBarras gerador = new GeradorDeCodigoDeBarras(boleto);
        return gerador.comCampoLivre(sb);
    }

    /**
     * Fits the conta corrente to getTamanhoConta (7) with zeroesq. A failure from zeroesq is
     * rethrown as a new UnicoMensagemUsuarioException that carries fixed message texts and keeps
     * the original exception as its cause.
     */
    @Override
    public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        try {
            return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), this.getTamanhoConta());
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * A non-empty descricaoCarteiraBoleto on the boleto wins and is returned unchanged, even when
     * it is longer than getTamanhoCarteira. Otherwise the carteira code is first cut to
     * getTamanhoCarteira (2) characters, so code "123" becomes "12", and only then goes through
     * zeroesq; shorter codes go straight to zeroesq.
     */
    @Override
    public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        if (!Util.stringNullOrEmpty(boleto.getDescricaoCarteiraBoleto())) {
            return boleto.getDescricaoCarteiraBoleto();
        } else {
            String carteiraFormatado = boleto.getCarteira().getCodigo();
            if (carteiraFormatado.length() > this.getTamanhoCarteira()) {
                carteiraFormatado = carteiraFormatado.substring(0, this.getTamanhoCarteira());
            }
            return UtilBoleto.zeroesq(carteiraFormatado, this.getTamanhoCarteira());
        }
    }

    /**
     * Uses the variation of the boleto's own carteira, fitted to getTamanhoVariacao (2) with
     * zeroesq.
     */
    @Override
    public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), this.getTamanhoVariacao());
    }

    /**
     * Composes the nosso número from five parts in order: a fixed literal; a mod-11 digit from
     * getGeradorDeDigito over the beneficiary CNPJ digits; the agency fitted to 4; the convênio
     * fitted to 6; and the boleto's nosso número fitted to 6 with zeroesq. These widths are
     * literals here, independent of getTamanhoAgencia, getTamanhoConvenio and
     * getTamanhoNossoNumero. The same string feeds the barcode, the printed boleto, segment P and
     * the CNAB400 detail, so all of them change together.
     */
    public String getNossoNumeroRemessa(Boleto boleto) throws UnicoMensagemUsuarioException {
        StringBuilder sb = new StringBuilder();
        sb.insert(0, XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(this.getGeradorDeDigito().geraDigitoMod11(boleto.getBeneficiario().getCnpjSomenteNumeros(), 0));
        sb.append(UtilBoleto.zeroesq(boleto.getBeneficiario().getAgencia(), 4));
        sb.append(UtilBoleto.zeroesq(boleto.getBeneficiario().getNumeroConvenio(), 6));
        sb.append(UtilBoleto.zeroesq(boleto.getNossoNumero(), 6));
        return sb.toString();
    }

    /**
     * Returns exactly the remittance form, so the formatted nosso número and the one written to
     * files are always the same string.
     */
    @Override
    public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        return getNossoNumeroRemessa(boleto);
    }

    /**
     * getNossoNumeroRemessa ends with the padded nosso número and appends no check digit after it,
     * so callers receive an empty digit.
     */
    @Override
    public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
        return "";
    }

    /**
     * Goes through getNossoNumeroFormatado, which in turn returns getNossoNumeroRemessa, so the
     * printed value equals the file value.
     */
    @Override
    public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
        return this.getNossoNumeroFormatado(boleto);
    }

    /**
     * Appends the convênio digit only when it is present, then fits the combined text to
     * getTamanhoConvenio (7) with zeroesq. The result is the formatted agency, then every
     * character but the last, then the last character alone, with literal separators between the
     * parts. For convênio "123456" and digit "7", the combined "1234567" splits into "123456" and
     * "7".
     */
    @Override
    public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        String numeroConvenioSegundaParte = UtilBoleto.zeroesq(beneficiario.getNumeroConvenio() + (UtilBoleto.stringNullOrEmpty(beneficiario.getDigitoNumeroConvenio()) ? "" : beneficiario.getDigitoNumeroConvenio()), this.getTamanhoConvenio());
        StringBuilder sb = new StringBuilder();
        sb.append(beneficiario.getAgenciaFormatado());
        sb.append("");

        sb.append(numeroConvenioSegundaParte.substring(0, numeroConvenioSegundaParte.length() - 1));
        sb.append("");
        sb.append(numeroConvenioSegundaParte.substring(numeroConvenioSegundaParte.length() - 1));
        String primeiraParte = sb.toString();

        return primeiraParte;
    }

    /**
     * These two layouts match the two branches used in geraRemessa, processaRetorno and
     * populaDiferencasEntreArquivoRemessaEBoleto. Each of those methods treats any layout other
     * than CNAB240 as CNAB400.
     */
    @Override
    public LayoutArquivo[] getLayoutsArquivo() {
        return new LayoutArquivo[]{LayoutArquivo.CNAB240, LayoutArquivo.CNAB400};
    }

    /**
     * Rebuilds the code tables for this layout before any record is built. For CNAB240 the file is
     * one header, one lot header, segments P, Q, R and S for each boleto, a lot trailer and a file
     * trailer. For CNAB400 it is one header, two detail records per boleto and one trailer.
     * contaTitulos counts the boletos, and valorTotalRegistros sums getValorBoletoRemessa over
     * them for the lot trailer.
     */
    @Override
    public ByteArrayOutputStream geraRemessa(LayoutArquivo layoutArquivo, CodificacaoArquivoRemessa codificacaoRemessa, Beneficiario beneficiario, List<Boleto> boletos, int sequencialRemessa) throws UnicoMensagemUsuarioException {
        populaDiferencasEntreArquivoRemessaEBoleto(layoutArquivo);
        // One timestamp is shared by the CNAB240 file header (date and time) and the lot header
        // (date), so both records carry the same moment.
        LocalDateTime dataHoraAtual = DataHoraFactory.getDataHora();
        ArquivoRemessa arquivoRemessa = new ArquivoRemessa(codificacaoRemessa);

        arquivoRemessa.add(this.getHeaderArquivo(layoutArquivo, beneficiario, sequencialRemessa, dataHoraAtual));
        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            // Only CNAB240 has a lot header. It is not counted by numeroRegistro here; the
            // trailers add it back later.
            arquivoRemessa.add(this.getHeaderLote(beneficiario, dataHoraAtual, sequencialRemessa));
        }
        // CNAB400 counts the file header as record 1 in its sequence fields, so the counter starts
        // at 1. CNAB240 numbers the segments from 1 within the lot, so the counter starts at 0.
        final int QUANTIDADE_REGISTROS_INICIAL = layoutArquivo.equals(LayoutArquivo.CNAB240) ? 0 : 1;
        BigDecimal valorTotalRegistros = BigDecimal.ZERO;
        int contaTitulos = 0;
        int numeroRegistro = QUANTIDADE_REGISTROS_INICIAL;

        // In CNAB240 each boleto advances the counter by four. Starting from 0, the first boleto's
        // P, Q, R and S get 1, 2, 3 and 4, the second's get 5 to 8, and after n boletos the
        // counter is 4n. In CNAB400 it advances by two from 1: the first boleto's records get 2
        // and 3, and after n boletos it is 2n+1.
        for (Boleto boleto : boletos) {
            contaTitulos += 1;
            numeroRegistro += 1;
            valorTotalRegistros = valorTotalRegistros.add(this.getValorBoletoRemessa(boleto));
            if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
                // The post-increments give each segment its own number. Segment S takes the
                // current value without incrementing, and the next iteration's += 1 moves past it.
                arquivoRemessa.add(this.getSegmentoP(beneficiario, boleto, numeroRegistro++));
                arquivoRemessa.add(this.getSegmentoQ(boleto, numeroRegistro++));
                arquivoRemessa.add(this.getSegmentoR(boleto, numeroRegistro++));
                arquivoRemessa.add(this.getSegmentoS(boleto, numeroRegistro));
            } else { // CNAB400
                // registro tipo 1
                arquivoRemessa.add(this.getDetalheCnab400(beneficiario, boleto, numeroRegistro++));
                // registro tipo 2
                arquivoRemessa.add(this.getDetalhe2Cnab400(beneficiario, boleto, numeroRegistro));
            }
        }
        // The lot trailer count 4n+2 covers the lot header, the 4n segments and the trailer
        // itself. With two boletos it is 10, and with an empty list it is 2.
        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            arquivoRemessa.add(this.getTrailerLote(numeroRegistro + 2, contaTitulos, valorTotalRegistros));
        }
        // In CNAB240 the file total adds the file header, lot header, lot trailer and file trailer
        // to 4n, giving 4n+4 (12 for two boletos). In CNAB400 only the trailer is added, because
        // the header is already counted, giving 2n+2 (6 for two boletos). With an empty list the
        // totals are 4 and 2.
        arquivoRemessa.add(this.getTrailerArquivo(layoutArquivo, numeroRegistro + (layoutArquivo.equals(LayoutArquivo.CNAB240) ? 4 : 1)));
        return arquivoRemessa.getByteArrayOutputStream();
    }

    /**
     * Builds the first record of the file. In the CNAB240 branch the widths, counting the ddmmaaaa
     * date as 8 and the hhmmss time as 6, add up to 240. In the CNAB400 branch, counting ddmmaa as
     * 6, they add up to 400. A change to one width must be offset elsewhere in the same record to
     * keep that total.
     */
    private Registro getHeaderArquivo(LayoutArquivo layoutArquivo, Beneficiario beneficiario,
                                      int sequencialRemessa, LocalDateTime dataHoraAtual) throws UnicoMensagemUsuarioException {
        Registro registro;
        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 756, 3);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            registro.addBrancos(9);
            // Long.parseLong drops leading zeros and throws NumberFormatException for an empty or
            // non-digit value. The inscription type is 1 when the parsed number has at most 11
            // digits and 2 otherwise, so "00012345678901" parses to 12345678901 and yields 1.
            Long numeroCnpj = Long.parseLong(beneficiario.getCnpjSomenteNumeros());
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroCnpj.toString().length() <= 11 ? 1 : 2, 1);
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), numeroCnpj.toString(), 14);
            // This 20-wide field comes from a beneficiary parameter looked up by a fixed key, not
            // from a fixed beneficiary property.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")), 20);
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")), 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30);
            registro.addBrancos(10);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            // Both the date and the time come from the single dataHoraAtual taken in geraRemessa.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraAtual, TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraAtual, TipoData.hhmmss);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencialRemessa, 6);
            // When the beneficiary has no file layout version, a fixed literal is written in its
            // place, so the 3-wide numeric field always receives a value.
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutArquivo()) ? XorStringDecoderB.decryptWithFixedKey("") : beneficiario.getNumeroVersaoLayoutArquivo(), 3);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
            registro.addBrancos(20);
            registro.addBrancos(20);
            registro.addBrancos(29);
        } else {
            // The CNAB400 header uses a 4-wide agency and an 8-wide account. Its date comes from
            // DataHoraFactory.getData() in ddmmaa form rather than from dataHoraAtual.
            registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 2);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8, false, false);
            registro.addBrancos(7);
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 4);
            registro.addBrancos(1);
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 8);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
            registro.addBrancos(6);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 18);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData(), TipoData.ddmmaa);
            // sequencialRemessa occupies 7 positions here, against 6 in the CNAB240 file header
            // and 8 in the lot header.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencialRemessa, 7);
            registro.addBrancos(284);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 3);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
        }
        return registro;
    }

    /**
     * Built only for CNAB240 and written once per file, between the file header and the first
     * segment P. With the ddmmaaaa date counted as 8, the widths add up to 240.
     */
    private Registro getHeaderLote(Beneficiario beneficiario, LocalDateTime dataHoraAtual, int sequencialRemessa) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
        registro.addBrancos(2);
        // Falls back to a fixed literal when the beneficiary has no lot layout version, mirroring
        // the file header's fallback.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutLote()) ? XorStringDecoderB.decryptWithFixedKey("") : beneficiario.getNumeroVersaoLayoutLote(), 3);
        registro.addBrancos(1);
        Long numeroCnpj = Long.parseLong(beneficiario.getCnpjSomenteNumeros());
        // Unlike the file header's at-most-11 test, this picks 1 only for exactly 11 digits. So
        // 12345678901 gives 1 here, while 1234567890 gives 2 here but 1 in the file header. The
        // number goes into a 15-wide field here, not the 14-wide field of the file header.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroCnpj.toString().length() == 11 ? 1 : 2, 1);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), numeroCnpj.toString(), 15);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")), 20);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencialRemessa, 8);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraAtual, TipoData.ddmmaaaa);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);
        registro.addBrancos(33);
        return registro;
    }

    /**
     * Writes the first segment of each boleto. numeroServico is the running sequence from
     * geraRemessa. Interest, discount and the informed discount value come from the boleto; when
     * interest or discount is absent, its code, date and value positions are filled with zeros
     * instead.
     */
    private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int numeroServico) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroServico, 5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        // The whole getNossoNumeroRemessa string is written into a 15-wide numeric field, while
        // the CNAB400 detail uses a 20-wide field for it.
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getNossoNumeroRemessa(boleto), 15);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 5);
        // The one-character carteira field takes this carteira's own code, as given to the
        // constructor.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getCodigo(), 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        // Emission responsibility and distribution responsibility each choose between two fixed
        // one-character values based on the beneficiary flag.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelEmissao() ? "" : "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
        // The document number comes straight from boleto.getNumeroDocumento, unlike CNAB400, which
        // goes through getNumeroDocumentoParaArquivoRemessa.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 15, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getValorBoletoRemessa(boleto), 13, 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
        // With interest, code 1 is written, the date is the due date itself and the value is the
        // daily interest. The else branch writes zeros over the same 1, 8 and 15 positions.
        if (boleto.temJuros()) {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 13, 2);
        } else {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        }
        // With a discount, the date comes from getDataDesconto rather than the due date. The else
        // branch zero-fills the same 1, 8 and 15 positions.
        if (boleto.temDesconto()) {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 13, 2);
        } else {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        }
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 13, 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25);
        // The instruction code is derived from two inputs: the instruction encoded for the
        // movement code and the boleto's cobrança instruction. The number of days for that
        // instruction goes in the following 2-wide field.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 3);
        // REAL is the only moeda placed in the table by
        // populaDiferencasEntreArquivoRemessaEBoleto.
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(boleto.getMoeda()), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10);
        registro.addBrancos(1);
        return registro;
    }

    /**
     * Writes the payer and the optional sacador avalista; the widths add up to 240. The payer type
     * is 2 for a legal entity and 1 otherwise.
     */
    private Registro getSegmentoQ(Boleto boleto, int numeroServico) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroServico, 5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 15);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);
        SacadorAvalista sacadorAvalista = boleto.getSacadorAvalista();
        // Without a sacador avalista the type is 0, the 15-wide numeric document receives an empty
        // string, and the name is empty. The null checks keep this segment from calling any method
        // on a missing sacador avalista.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), (sacadorAvalista == null) ? 0 : (sacadorAvalista.isPessoaJuridica() ? 2 : 1), 1);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), (sacadorAvalista != null) ? sacadorAvalista.getCpfCnpjSomenteNumeros() : "", 15);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), (sacadorAvalista != null) ? sacadorAvalista.getNome() : "", 40);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 20);
        registro.addBrancos(8);
        return registro;
    }

    /**
     * The first two groups of 1, 8 and 15 positions are always zero; only the fine group depends
     * on the boleto. The widths add up to 240.
     */
    private Registro getSegmentoR(Boleto boleto, int numeroServico) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroServico, 5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        // With a fine, code 1 is written, the date is the due date and the value is getValorMulta.
        // Without one, the same 24 positions are zeros.
        if (boleto.temMulta()) {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorMulta(), 13, 2);
        } else {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        }
        registro.addBrancos(10);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        registro.addBrancos(20);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.addBrancos(9);
        return registro;
    }

    /**
     * Two layouts share the 223 positions that follow the 17-position common prefix. When
     * instructions print on the front or back, a one-character choice between those two is written
     * and the message space is left empty. Otherwise the boleto's own instructions are written.
     */
    private Registro getSegmentoS(Boleto boleto, int numeroServico) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroServico, 5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        if (boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) || boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)) {

            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : "", 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 140);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
            registro.addBrancos(78);
        } else {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
            // Up to five instructions, 40 characters each, are written. With three instructions,
            // the last two slots are empty, and a sixth or later instruction is not written.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 1 ? boleto.getInstrucoes().get(0) : "", 40, false);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 2 ? boleto.getInstrucoes().get(1) : "", 40, false);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 3 ? boleto.getInstrucoes().get(2) : "", 40, false);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 4 ? boleto.getInstrucoes().get(3) : "", 40, false);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getInstrucoes().size() >= 5 ? boleto.getInstrucoes().get(4) : "", 40, false);
            registro.addBrancos(22);
        }
        return registro;
    }

    /**
     * Type-1 CNAB400 detail for one boleto. The nosso número goes into a 20-wide field, and the
     * document number comes from getNumeroDocumentoParaArquivoRemessa, which subclasses in this
     * package may override. The last 6-wide field carries numeroRegistro from geraRemessa.
     */
    private Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 2);
        // The beneficiary CNPJ is written as digits in 14 positions without the parse step the
        // CNAB240 headers use.
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 4);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 8);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
        registro.addBrancos(26);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getNossoNumeroRemessa(boleto), 20);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        // This date is today's date from DataHoraFactory.getData(), not a date taken from the
        // boleto.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData(), TipoData.ddmmaa);
        registro.addBrancos(6);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroParcela(), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 2);
        registro.addBrancos(9);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getNumeroDocumentoParaArquivoRemessa(boleto), 10);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaa);
        // The value here is 11 wide with 2 decimals, narrower than the 13-wide value of segment P.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getValorBoletoRemessa(boleto), 11, 2);
        // This second date is always the due date plus 30 days, computed with LocalDate-style
        // plusDays, so it rolls correctly across month and year ends.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento().plusDays(30), TipoData.ddmmaa);
        registro.addBrancos(5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaa);
        registro.addBrancos(1);
        // Chooses between two fixed two-character values depending on whether the payer is a legal
        // entity.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? "" : "", 2);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNomeFantasia(), 25);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 35);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNumeroEndereco(), 6);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 25);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 25);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCelular(), 11);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEmail(), 43);
        registro.addBrancos(1);
        // The record's own sequence number closes the 400 positions, so the two records of a
        // boleto carry consecutive numbers.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);
        return registro;
    }

    /**
     * Type-2 CNAB400 detail for one boleto. With a sacador avalista, its type (2 for a legal
     * entity, 1 otherwise), document and address are written; without one, the same fields are
     * zeros or empty. Interest and fine values use 4 decimal places. Of the three discount slots,
     * only the first can come from the boleto; the other two are always zero.
     */
    private Registro getDetalhe2Cnab400(Beneficiario beneficiario, Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
        StringBuilder sb = new StringBuilder();
        for (String ins : boleto.getInstrucoes()) {
            // A space is added only between entries, so ["A", "B", "C"] becomes "A B C" with no
            // leading space. An empty list gives an empty string.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(ins);
        }
        Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
        if (boleto.temSacadorAvalista()) {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), (boleto.getSacadorAvalista().isPessoaJuridica() ? 2 : 1), 2);
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getSacadorAvalista().getCpfCnpjSomenteNumeros(), 14);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getSacadorAvalista().getNome(), 40);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getSacadorAvalista().getEndereco(), 35);
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getSacadorAvalista().getNumeroEndereco(), 6);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getSacadorAvalista().getComplemento(), 25);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getSacadorAvalista().getBairro(), 25);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getSacadorAvalista().getCidade(), 25);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getSacadorAvalista().getUf(), 2);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getSacadorAvalista().getCep(), 8);
        } else {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 2);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 14);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 35);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 25);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 25);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 25);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        }
        registro.addBrancos(1);
        // All instructions share this single 99-wide field.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), sb.toString(), 99);
        registro.addBrancos(1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 11, 4);
        // The flag next to the interest value chooses between two fixed literals depending on
        // temJuros; the fine flag below works the same way with temMulta.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.temJuros() ? "" : XorStringDecoderB.decryptWithFixedKey(""), 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasCarenciaJuros(), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorMulta(), 11, 4);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.temMulta() ? "" : XorStringDecoderB.decryptWithFixedKey(""), 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasCarenciaMulta(), 2);
        // With a discount, the discount date and value come from the boleto. Without one, the date
        // and value are zeros and a fixed literal fills the flag.
        if (boleto.temDesconto()) {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 9, 4);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        } else {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO, 9, 4);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        }
        // The second and third discount slots are always written as zero date, zero value and a
        // fixed flag.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO, 9, 4);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO, 9, 4);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        registro.addBrancos(12);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);
        return registro;
    }

    /**
     * numeroRegistro arrives already computed as 4n+2 by geraRemessa. quantidadeBoletos is n, and
     * valorTotalBoletos is the sum of getValorBoletoRemessa, written with 2 decimals in a 15-wide
     * field. The three count and value pairs after it are always zero.
     */
    private Registro getTrailerLote(int numeroRegistro, int quantidadeBoletos, BigDecimal valorTotalBoletos) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        registro.addBrancos(9);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), quantidadeBoletos, 6);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), valorTotalBoletos, 15, 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
        registro.addBrancos(8);
        registro.addBrancos(117);
        return registro;
    }

    /**
     * Builds the last record of the file. numeroRegistro is the total computed by geraRemessa:
     * 4n+4 in CNAB240 and 2n+2 in CNAB400.
     */
    private Registro getTrailerArquivo(LayoutArquivo layoutArquivo, int numeroRegistro) throws UnicoMensagemUsuarioException {
        Registro registro;
        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
            registro.addBrancos(9);
            // The lot count is fixed at 1, matching the single lot header that geraRemessa writes.
            // The widths of this branch add up to 240.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 6);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
            registro.addBrancos(205);
        } else {
            registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
            // Type digit 9, 393 blanks and the 6-digit sequence make up the 400 positions.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 9, 1);
            registro.addBrancos(393);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);
        }
        return registro;
    }

    /**
     * Loads two resource bundles named by a fixed prefix plus a layout-specific suffix;
     * ResourceBundle.getBundle throws MissingResourceException when one is absent. The whole file
     * is read into lines and validated for the layout before any line is mapped. The beneficiary
     * is used only to locate the nosso número within a line.
     */
    @Override
    public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layoutArquivo, Beneficiario beneficiario, ByteArrayInputStream arquivoRetorno) throws UnicoMensagemUsuarioException {
        List<OcorrenciaRetorno> ocorrencias = new ArrayList<>();
        ResourceBundle bundleMotivosBoleto, bundleMotivosBaixa;
        bundleMotivosBoleto = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey("") + (layoutArquivo.equals(LayoutArquivo.CNAB240) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")));
        bundleMotivosBaixa = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey("") + (layoutArquivo.equals(LayoutArquivo.CNAB240) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")));
        int numerolinha = 0;
        String codigoBeneficiario = null;
        List<String> linhas = UtilBoleto.leArquivo(arquivoRetorno);
        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            // Validation runs on the full list of lines before the loop, using width 240 for
            // CNAB240 and 400 for CNAB400, each with its own set of arguments.
            UtilBoleto.validaArquivo(linhas, 240, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1, XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            UtilBoleto.validaArquivo(linhas, 400, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 77, XorStringDecoderB.decryptWithFixedKey(""));
        }

        Iterator<String> iterator = linhas.iterator();
        while (iterator.hasNext()) {
            String linha = iterator.next();

            if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
                numerolinha += 1;
                switch (numerolinha) {
                    case 1:
                        codigoBeneficiario = UtilBoleto.getString(linha, 19, 14);
                        continue;
                    case 2:
                        continue;
                }
                // The first line whose one-character field at position 14 differs from the
                // expected segment value ends parsing and returns what has been collected so far.
                // Later lines, including the trailers, are not read.
                if (!UtilBoleto.getString(linha, 14, 1).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                    return ocorrencias;
                }
                OcorrenciaRetorno oc = new OcorrenciaRetorno();
                oc.setAgencia(UtilBoleto.getString(linha, 18, 5));
                oc.setBanco(UtilBoleto.getString(linha, 1, 3));
                oc.setCarteira(UtilBoleto.getString(linha, 58, 1));
                oc.setCodigoBeneficiario(codigoBeneficiario);
                oc.setCodigoOcorrencia(UtilBoleto.getString(linha, 16, 2));
                oc.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 106, 25));
                oc.setDataVencimento(UtilBoleto.getData(linha, 74, TipoData.ddmmaaaa));
                // Motive texts are resolved from both bundles, using the occurrence code and the
                // 10 characters at position 214.
                oc.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(bundleMotivosBoleto, oc.getCodigoOcorrencia(), bundleMotivosBaixa, UtilBoleto.getString(linha, 214, 10)));
                oc.setNomePagador(UtilBoleto.getString(linha, 149, 40));
                // The start and length of the nosso número come from inherited lookups that
                // receive the beneficiary together with 38 and 20 for this layout.
                oc.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 38), getTamanhoNossoNumeroRetorno(beneficiario, 20)));
                oc.setNumeroContaCorrente(UtilBoleto.getString(linha, 24, 12));
                oc.setNumeroDocumento(UtilBoleto.getString(linha, 59, 15));
                oc.setValorDocumento(UtilBoleto.getValor(linha, 82, 13, 2));
                oc.setValorTaxaCobranca(UtilBoleto.getValor(linha, 199, 13, 2));

                // The occurrence code is parsed before the second line is consumed; a non-numeric
                // code throws NumberFormatException.
                int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(linha, 16, 2));
                // segunda linha do par de segmentos
                String detalhe = iterator.next();

                // The iterator.next() just above reads the pair's second line, so each occurrence
                // consumes two lines. Only occurrence codes 5 to 9 read a paid value from that
                // line. Every other code, such as 2, keeps zero, which later makes pagamento
                // false.
                BigDecimal valorPago = BigDecimal.ZERO;
                switch (codigoOcorrencia) {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        valorPago = UtilBoleto.getValor(detalhe, 78, 13, 2);
                        break;
                }
                // The dates and the value fields below are read from the second line of the pair,
                // not from the first.
                oc.setDataOcorrencia(UtilBoleto.getData(detalhe, 138, TipoData.ddmmaaaa));
                oc.setDataCredito(UtilBoleto.getData(detalhe, 146, TipoData.ddmmaaaa));
                // When the credit date field yields null, the occurrence date is used instead.
                oc.setDataCredito(oc.getDataCredito() == null ? oc.getDataOcorrencia() : oc.getDataCredito());
                oc.setValorDesconto(UtilBoleto.getValor(detalhe, 33, 13, 2));
                oc.setValorAbatimento(UtilBoleto.getValor(detalhe, 48, 13, 2));
                oc.setValorIOF(UtilBoleto.getValor(detalhe, 63, 13, 2));
                // Interest paid is the sum of two separate value fields of the second line.
                oc.setValorJurosPago(UtilBoleto.getValor(detalhe, 123, 13, 2).add(UtilBoleto.getValor(detalhe, 108, 13, 2)));
                oc.setValorMultaPaga(UtilBoleto.getValor(detalhe, 18, 13, 2));
                oc.setValorOutrosAcrescimos(BigDecimal.ZERO);
                oc.setValorPago(valorPago);
                // pagamento is true only when the paid value is greater than zero.
                oc.setPagamento(oc.getValorPago().compareTo(BigDecimal.ZERO) > 0);
                ocorrencias.add(oc);

            } else { // CNAB400

                if (linha.startsWith("")) {
                    // In CNAB400 each matching line is one occurrence. Only codes 2 to 5 read the
                    // paid value at position 254; for code 6, for example, the paid value stays
                    // zero and pagamento is false.
                    int codOcorrencia = Integer.parseInt(UtilBoleto.getString(linha, 77, 2));
                    BigDecimal valorPago = BigDecimal.ZERO;
                    switch (codOcorrencia) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            valorPago = UtilBoleto.getValor(linha, 254, 11, 2);
                            break;
                    }
                    OcorrenciaRetorno oc = new OcorrenciaRetorno();
                    oc.setAgencia(UtilBoleto.getString(linha, 18, 4));
                    oc.setCodigoOcorrencia(UtilBoleto.getString(linha, 77, 2));
                    oc.setDataCredito(UtilBoleto.getData(linha, 176, TipoData.ddmmaa));
                    oc.setDataOcorrencia(UtilBoleto.getData(linha, 79, TipoData.ddmmaa));
                    oc.setDataVencimento(UtilBoleto.getData(linha, 147, TipoData.ddmmaa));
                    // Only the occurrence code and the two bundles are passed; the last three
                    // arguments are null.
                    oc.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(bundleMotivosBoleto, UtilBoleto.getString(linha, 77, 2), bundleMotivosBaixa, null, null, null));
                    oc.setNomePagador(UtilBoleto.getString(linha, 354, 40));
                    // Same inherited lookups as in CNAB240, here given 57 and 20.
                    oc.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 57), getTamanhoNossoNumeroRetorno(beneficiario, 20)));
                    oc.setNumeroContaCorrente(UtilBoleto.getString(linha, 22, 8));
                    oc.setNumeroDocumento(UtilBoleto.getString(linha, 85, 10));
                    oc.setValorDesconto(UtilBoleto.getValor(linha, 241, 11, 2));
                    oc.setValorDocumento(UtilBoleto.getValor(linha, 153, 11, 2));
                    oc.setValorMultaPaga(UtilBoleto.getValor(linha, 267, 11, 2));
                    // Interest paid and other expenses are set to zero rather than read from the
                    // line.
                    oc.setValorJurosPago(BigDecimal.ZERO);
                    oc.setValorOutrasDespesas(BigDecimal.ZERO);
                    oc.setValorPago(valorPago);
                    oc.setValorTaxaCobranca(UtilBoleto.getValor(linha, 166, 8, 2));
                    oc.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);
                    ocorrencias.add(oc);
                }
            }
        }
        // Reached when the iterator runs out of lines. The CNAB240 branch can also return earlier,
        // when it meets its first non-matching line.
        return ocorrencias;
    }

    /**
     * Returns a fixed literal; package-private, so subclasses in this package may override it.
     */
    String getCodigoCarteiraParaArquivoRemessa() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Supplies the 10-wide document number in the CNAB400 detail, by default the boleto's
     * getNumeroDoDocumento.
     */
    String getNumeroDocumentoParaArquivoRemessa(Boleto boleto) {
        return boleto.getNumeroDoDocumento();
    }

    /**
     * Gives the instruction's day count only when the boleto has a cobrança instruction, and 0
     * otherwise.
     */
    int getQuantidadeDiasParaArquivoRemessa(Boleto boleto) {
        if (boleto.temInstrucaoCobranca()) {
            return boleto.getDiasInstrucaoCobranca();
        }
        return 0;
    }

    /**
     * A single-entry array holding one fixed literal.
     */
    @Override
    public String[] getLocalPagamentoDefault() {
        return new String[]{XorStringDecoderB.decryptWithFixedKey("")};
    }

    /**
     * No default instructions: the array is empty.
     */
    @Override
    public String[] getInstrucaoDefault() {
        return new String[]{
        };
    }

    /**
     * Agency width 4. getNossoNumeroRemessa also fits the agency to 4, but through its own
     * literal.
     */
    @Override
    public int getTamanhoAgencia() {
        return 4;
    }

    /**
     * Conta width 7, used by getContaCorrenteDoBeneficiarioFormatado.
     */
    @Override
    public int getTamanhoConta() {
        return 7;
    }

    /**
     * Carteira width 2, used by getCarteiraFormatado both to cut and to fit the code.
     */
    @Override
    public int getTamanhoCarteira() {
        return 2;
    }

    /**
     * Variation width 2, used by getVariacaoFormatado.
     */
    @Override
    public int getTamanhoVariacao() {
        return 2;
    }

    /**
     * Convênio width 7, used by getBeneficiarioVisivelBoleto before it splits off the last
     * character.
     */
    @Override
    public int getTamanhoConvenio() {
        return 7;
    }

    /**
     * Reported width 8. getNossoNumeroRemessa fits the boleto nosso número to its own literal 6
     * instead.
     */
    @Override
    public int getTamanhoNossoNumero() {
        return 8;
    }

    /**
     * Rebuilds, from scratch, the especie, instrução and moeda tables held by this carteira object
     * for the given layout. A null layout returns early and leaves the previous tables as they
     * were. The clears come first so that codes from the other layout do not remain.
     * populaCodigosMovimentoRemessa then refills the movement codes, and REAL is the only currency
     * added.
     */
    @Override
    public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layoutArquivo) {
        if (layoutArquivo == null) {
            return;
        }
        this.clearEspecieDocumento();
        this.clearInstrucaoCobranca();
        this.clearMoeda();
        this.populaCodigosMovimentoRemessa();
        this.putMoeda(Moeda.REAL, XorStringDecoderB.decryptWithFixedKey(""));
        // CNAB240 maps 27 especies and 5 instructions, while CNAB400 maps 7 especies and 10
        // instructions. So an especie such as CH, or an instruction such as DEVOLVER_30_DIAS, has
        // an entry under only one of the layouts.
        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            this.putEspecieDocumento(EspecieDocumento.CH, "");
            this.putEspecieDocumento(EspecieDocumento.DM, "");
            this.putEspecieDocumento(EspecieDocumento.DMI, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.DSI, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.DR, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.NCC, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.NCE, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.NCI, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.NCR, "");
            this.putEspecieDocumento(EspecieDocumento.NP, "");
            this.putEspecieDocumento(EspecieDocumento.NPR, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.TM, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.TS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.FAT, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.ND, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.AP, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.ME, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.PC, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.NF, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.DD, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.CPR, "");
            this.putEspecieDocumento(EspecieDocumento.WA, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
            this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_UTEIS, "");
            this.putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "");
            this.putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR_SEM_INSTRUCAO, "");
            this.putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
        } else { // CNAB400
            this.putEspecieDocumento(EspecieDocumento.DM, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.DMI, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.NP, "");
            this.putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.ME, XorStringDecoderB.decryptWithFixedKey(""));
            this.putEspecieDocumento(EspecieDocumento.NF, XorStringDecoderB.decryptWithFixedKey(""));
            // Instrucoes
            this.putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_3_DIAS_UTEIS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_4_DIAS_UTEIS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_5_DIAS_UTEIS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_10_DIAS_UTEIS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_15_DIAS_UTEIS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_20_DIAS_UTEIS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER_15_DIAS, XorStringDecoderB.decryptWithFixedKey(""));
            this.putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER_30_DIAS, XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Returns null. geraCodigoDeBarrasPara builds the barcode from the free field and calls none
     * of the three CodBarras methods.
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
     * The name is a fixed literal, the conta corrente as stored (not fitted to a width), another
     * literal, idGrupo and a closing literal. tipoMovimentacao, diasVencimento and layoutArquivo
     * do not affect the result, so both layouts for the same group get the same name.
     */
    @Override
    public String getNomeArquivoRemessa(Beneficiario beneficiario, int idGrupo, String tipoMovimentacao, int diasVencimento, LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException {
        StringBuilder nomeArquivo = new StringBuilder();
        nomeArquivo.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(beneficiario.getContaCorrente()).append(XorStringDecoderB.decryptWithFixedKey("")).append(idGrupo).append(XorStringDecoderB.decryptWithFixedKey(""));
        return nomeArquivo.toString();
    }
}
