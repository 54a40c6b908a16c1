/*
 * Implements the boleto rules for one bank's carteiras. It formats agency, account, carteira and
 * nosso número to fixed widths, builds the bar-code free field, computes a modulo-11 check digit,
 * writes remittance files and turns return files into OcorrenciaRetorno objects. geraRemessa first
 * refills the inherited code tables through populaDiferencasEntreArquivoRemessaEBoleto. It then
 * chains the header, per-boleto detail and trailer builders, keeping one running record counter
 * that the trailers depend on. processaRetorno picks resource bundles and a field map by layout
 * and walks the lines in order. The size getters near the end drive every padding and length check
 * in the formatters.
 */
package br.telnerio.commons.core.uboleto.bancos.safra;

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
 * Abstract base for the concrete carteiras of this bank. Subclasses only pass their identity
 * through the constructor, while every width, layout and parsing rule is fixed here and shared by
 * all of them.
 */
public abstract class AbstractCarteiraSafra extends Carteira {

    /**
     * The codigo and variacao passed here are read back through getCodigo and getVariacao and
     * written into the CNAB240 file and lote headers, segment P and the CNAB400 detail record.
     */
    public AbstractCarteiraSafra(String codigo, String variacao, String descricao, boolean cobrancaRegistrada) {
        super(codigo, variacao, descricao, cobrancaRegistrada);
    }

    /**
     * Builds the free field from a constant prefix, the 5-wide agency, the 8-wide zero-padded
     * account, the account digit, the nosso número padded to 9 and a closing constant, then hands
     * it to GeradorDeCodigoDeBarras. Example: account "12345" and nosso número "123" contribute
     * "00012345" and "000000123". The length checks inside the account and nosso número formatters
     * run before the generator is called, so an oversized value aborts with
     * UnicoMensagemUsuarioException and no bar code is produced.
     */
    @Override
    public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {

        Beneficiario beneficiario = boleto.getBeneficiario();

        StringBuilder campoLivre = new StringBuilder();
        campoLivre.append(XorStringDecoderB.decryptWithFixedKey(""));
        //Agência mantenedora da conta
        campoLivre.append(beneficiario.getAgenciaFormatado(this.getTamanhoAgencia()));
        //Identificação da conta
        campoLivre.append(this.getContaCorrenteDoBeneficiarioFormatado(beneficiario));
        //Dígito verificador da conta
        campoLivre.append(beneficiario.getDigitoContaCorrente());
        //Nosso número
        campoLivre.append(UtilBoleto.zeroesq(this.getNossoNumeroFormatado(boleto), 9));
        campoLivre.append("");
        // The generator receives the whole boleto as well, so the parts of the bar code outside
        // the free field come from the boleto itself, not from this method.
        return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(campoLivre);
    }

    /**
     * Left-pads the beneficiary account with zeros to getTamanhoConta (8). The account must not be
     * null, since length() is called on it first.
     */
    @Override
    public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        // Accounts longer than 8 characters are rejected, not truncated. Example: "123456789" (9
        // chars) throws, while "12345678" passes unchanged.
        if (beneficiario.getContaCorrente().length() > getTamanhoConta()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // Example: "4321" becomes "00004321".
        return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
    }

    /**
     * Returns the boleto's free-text carteira description when one is set. Only otherwise does it
     * format the carteira code to getTamanhoCarteira (2) characters.
     */
    @Override
    public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        // A non-empty description wins even if it is longer than 2 characters, because the length
        // check below is skipped on this path.
        if (!Util.stringNullOrEmpty(boleto.getDescricaoCarteiraBoleto()))
        {
            return boleto.getDescricaoCarteiraBoleto();
        }

        // A code longer than 2 characters raises UnicoMensagemUsuarioException. Example: "1"
        // becomes "01", and "123" throws.
        if (boleto.getCarteira().getCodigo().length() > getTamanhoCarteira()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
    }

    /**
     * Same padding and length rule as getCarteiraFormatado, but it always uses the carteira code
     * and ignores any description set on the boleto.
     */
    public String getCarteiraFormatadoApenasCodigo(Boleto boleto) throws UnicoMensagemUsuarioException {
        if (boleto.getCarteira().getCodigo().length() > getTamanhoCarteira()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
    }

    /**
     * Pads to getTamanhoVariacao, which returns 0 for this carteira.
     */
    @Override
    public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), getTamanhoVariacao());
    }

    /**
     * Left-pads the nosso número with zeros to getTamanhoNossoNumero (9). Values longer than 9
     * characters throw instead of being cut, so callers may pass the raw number.
     */
    @Override
    public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        //valida nosso numero
        if (boleto.getNossoNumero().length() > getTamanhoNossoNumero()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // Example: "123" becomes "000000123". Both the bar code and the CNAB400 detail record rely
        // on this 9-wide result.
        return UtilBoleto.zeroesq(boleto.getNossoNumero(), this.getTamanhoNossoNumero());
    }

    /**
     * Uses the raw, unpadded nosso número. Leading zeros add 0 × weight to the sum, so "123" and
     * "000000123" yield the same digit.
     */
    @Override
    public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
        return calculaDigitoVerificador(boleto.getNossoNumero());
    }

    /**
     * The number printed on the boleto is the 9-wide padded value, without the check digit.
     */
    @Override
    public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
        return this.getNossoNumeroFormatado(boleto);
    }

    /**
     * Concatenates the 5-wide agency, a constant separator, the 8-wide account and the account
     * digit. The account length check applies here too, so an oversized account also breaks the
     * printed beneficiary field.
     */
    @Override
    public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        StringBuilder campoLivre = new StringBuilder();
        campoLivre.append(beneficiario.getAgenciaFormatado(this.getTamanhoAgencia()));
        campoLivre.append("");
        campoLivre.append(this.getContaCorrenteDoBeneficiarioFormatado(beneficiario));
        campoLivre.append(beneficiario.getDigitoContaCorrente());
        return campoLivre.toString();
    }

    /**
     * Only CNAB240 is offered to callers. The non-CNAB240 branches in geraRemessa and
     * processaRetorno are still taken whenever another layout value is passed in.
     */
    @Override
    public LayoutArquivo[] getLayoutsArquivo() throws UnicoMensagemUsuarioException {
        return new LayoutArquivo[]{LayoutArquivo.CNAB240};
    }

    /**
     * Writes the remittance in a strict order: file header, then the lote header (CNAB240 only),
     * then per-boleto records, then the lote trailer (CNAB240 only), then the file trailer. The
     * trailer counts are derived from numeroRegistro as it stands after the loop, so records must
     * not be added or removed without adjusting those offsets.
     */
    @Override
    public ByteArrayOutputStream geraRemessa(LayoutArquivo layoutArquivo, CodificacaoArquivoRemessa codificacao, Beneficiario beneficiario, List<Boleto> boletos, int sequencial) throws UnicoMensagemUsuarioException {
        // Must run before any record is built. It clears and refills the species, instruction,
        // currency and movement-code tables for this layout, and the segment builders look their
        // codes up in those tables.
        populaDiferencasEntreArquivoRemessaEBoleto(layoutArquivo);

        Registro registro;
        ArquivoRemessa arquivo;
        // Read once so the CNAB240 file and lote headers carry the same date and time.
        LocalDateTime dataHoraRemessa = DataHoraFactory.getDataHora();

        arquivo = new ArquivoRemessa(codificacao);

        //header
        registro = getHeaderArquivo(layoutArquivo, beneficiario, sequencial, dataHoraRemessa);
        arquivo.add(registro);

        // CNAB240 wraps all details in a single lote. CNAB400 has no lote records.
        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            registro = getHeaderLote(beneficiario, dataHoraRemessa, sequencial);
            arquivo.add(registro);
        }

        // CNAB240 numbers records inside the lote starting at 1, so the counter starts at 0.
        // CNAB400 counts the file header as record 1, so its first detail becomes 2.
        int numeroRegistro = layoutArquivo.equals(LayoutArquivo.CNAB240) ? 0 : 1;
        BigDecimal somatoriaValorBoletos = BigDecimal.ZERO;

        // An empty list still yields headers and trailers. For CNAB240 the counter stays 0, the
        // lote trailer gets 2 and the file trailer gets 4.
        for (Boleto b : boletos) {
            numeroRegistro = numeroRegistro + 1;
            somatoriaValorBoletos = somatoriaValorBoletos.add(b.getValorBoleto());
            //integra cada boleto
            if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
                // Post-increments hand P, Q and R consecutive numbers. For the first boleto, +1
                // gives 1, P gets 1, Q gets 2 and R gets 3. The optional S is pre-incremented to
                // 4. The next boleto's +1 then continues at 4, or at 5 after an S.
                registro = getSegmentoP(beneficiario, b, numeroRegistro++);
                arquivo.add(registro);

                registro = getSegmentoQ(b, numeroRegistro++);
                arquivo.add(registro);

                registro = getSegmentoR(b, numeroRegistro);
                arquivo.add(registro);

                // Segment S is written only when the beneficiary parameter matches, ignoring case,
                // one of the two accepted values. Otherwise each boleto has three segments and the
                // numbering advances by 3 per boleto instead of 4.
                if (beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("")
                        || beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                    registro = getSegmentoS(b, ++numeroRegistro);
                    arquivo.add(registro);
                }

            } else {
                // The CNAB400 detail gets its position in the file and the remessa number, which
                // it writes at the end of its record.
                registro = getDetalheCnab400(beneficiario, b, numeroRegistro, sequencial);
                arquivo.add(registro);
            }
        }

        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            // After the loop, numeroRegistro equals the number of the last detail. Adding 2 counts
            // the lote header and lote trailer. Example: two boletos without S end at 6, so the
            // lote trailer reports 8.
            registro = getTrailerLote(numeroRegistro + 2);
            arquivo.add(registro);
        }

        // CNAB240 adds 4 for the file header, lote header, lote trailer and file trailer. Example:
        // 6 details give 10. CNAB400 adds only the trailer itself. Example: two boletos numbered 2
        // and 3 give 4.
        registro = getTrailerArquivo(layoutArquivo, layoutArquivo.equals(LayoutArquivo.CNAB240) ? numeroRegistro + 4 : numeroRegistro + 1, boletos.size(), BigDecimal.ZERO, sequencial);
        arquivo.add(registro);
        return arquivo.getByteArrayOutputStream();
    }

    /**
     * Builds the first record of the file for either layout. Only the beneficiary data, the
     * carteira's codigo and variacao, the date and time, and the sequence number vary between
     * calls.
     */
    private Registro getHeaderArquivo(LayoutArquivo layout, Beneficiario beneficiario, int sequencial, LocalDateTime dataHoraRemessa) throws UnicoMensagemUsuarioException {
        Registro registro;
        if (layout.equals(LayoutArquivo.CNAB240)) {
            // With ddmmaaaa taking 8 characters and hhmmss taking 6, the widths below add up to
            // exactly 240. Any width change must be offset elsewhere in the record.
            registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
            /* 1 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 422, 3);
            /* 2 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
            /* 3 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            /* 4 */
            registro.addBrancos(9);
            /* 5 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
            /* 6 */
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);
            /* 7 */
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 9);
            /* 8 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
            /* 9i */
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getCodigo(), 2);
            /* 9ii */
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getVariacao(), 3);
            /* 9iii */
            registro.addBrancos(2);
            /* 10a */
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
            /* 10b */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
            /* 11a */
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
            /* 11b */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
            /* 11c */
            registro.addBrancos(1);
            /* 12 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
            /* 13 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30);
            /* 14 */
            registro.addBrancos(10);
            /* 15 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            /* 16 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraRemessa, TipoData.ddmmaaaa);
            /* 17 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraRemessa, TipoData.hhmmss);
            /* 18 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 6);
            /* 19 */
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
            /* 20 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 5);
            /* 21a */
            registro.addBrancos(20);
            /* 21b */
            registro.addBrancos(20); //esp
            /* 21c */
            registro.addBrancos(29); //esp

        } else {
            // The widths in this branch sum to 400. The date here comes from
            // DataHoraFactory.getData, not from the dataHoraRemessa captured by geraRemessa, so it
            // is taken at a separate moment.
            registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
            /* 1 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            /* 2 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            /* 3 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7);
            /* 4 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 2);
            /* 5 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);
            /* 6 */
            registro.addBrancos(7);
            /* 7 */
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
            /* 8 */
            registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 8);
            /* 9 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
            /* 10a */
            registro.addBrancos(6);
            /* 10b */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
            /* 11 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
            /* 12 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 11);
            /* 13a */
            registro.addBrancos(4);
            /* 13b */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData(), TipoData.ddmmaa);
            /* 13c */
            registro.addBrancos(291);
            /* 13d */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 3);
            /* 13e */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
        }
        return registro;
    }

    /**
     * Lote header for CNAB240. The lote number is fixed at 1, which matches the single lote
     * written by geraRemessa and the lote count of 1 in the file trailer.
     */
    private Registro getHeaderLote(Beneficiario beneficiario, LocalDateTime dataHoraRemessa, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;
        // The widths below sum to 240, counting the ddmmaaaa date as 8 characters.
        registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        /* 1 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 422, 3);
        /* 2 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 4);
        /* 3 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
        /* 4 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        /* 5 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 2);
        /* 6a */
        registro.addBrancos(2);
        /* 6b versão layout lote */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), Util.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutLote()) ? XorStringDecoderB.decryptWithFixedKey("") : beneficiario.getNumeroVersaoLayoutLote(), 3);
        /* 6c */
        registro.addBrancos(1);
        /* 7a */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
        /* 7b */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 15);
        /* 7c */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNumeroConvenio(), 9);
        /* 7.2 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        /* 8i */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getCodigo(), 2);
        /* 8ii */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), this.getVariacao(), 3);
        /* 8iii */
        registro.addBrancos(2);
        /* 9a */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
        /* 9b */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
        /* 10a */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
        /* 10b */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
        /* 11 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        /* 12 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getNome(), 30);
        /* 13 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40); //mensagem
        /* 14 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        /* 15 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 8);
        /* 16 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), dataHoraRemessa, TipoData.ddmmaaaa);
        /* 18 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);
        /* 19a */
        registro.addBrancos(33);
        return registro;
    }

    /**
     * Segment P carries the title itself: the account, the nosso número with its check digit, the
     * document number and due date, the value, the species, the acceptance flag, interest,
     * discount, the instruction code and the currency. The sequencial argument is this record's
     * number within the lote.
     */
    private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        /* 1 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 422, 3);
        /* 2 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 4);
        /* 3 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
        /* 4 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 5);
        /* 5 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        /* 6a */
        registro.addBrancos(1);
        /* 6b */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        /* 7 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
        /* 8 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoAgencia(), 1);
        /* 9 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 12);
        /* 10 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
        /* 11 */
        /* 11a */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        /* 11b */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), getNossoNumeroBoletoRemessa(boleto, beneficiario), 20);
        /* 12 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getCodigo(), 1);
        /* 13 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCarteira().isCobrancaRegistrada() ? "" : "", 1);
        /* 14 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        /* 15 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelEmissao() ? 2 : 1, 1);
        /* 16 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
        /* 17 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 15, false);
        /* 18 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
        /* 19 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 13, 2);
        /* 20 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
        /* 21 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        /* 22 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
        /* 23 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : "", 1);
        /* 24 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
        /* 25 */
        /* 26 */
        if (boleto.temJuros()) {
            // With interest, writes type 1, the interest start date and the daily value. The three
            // fields keep the same widths as in the no-interest branch so the record stays
            // aligned.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataJurosMora(), TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 13, 2);
        } else {
            // Without interest, writes type 3 followed by 8 and 15 zero-filled positions, which
            // stand in place of the date and the value.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 3, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        }
        /* 27 */
        /* 28 */
        if (boleto.temDesconto()) {
            // With a discount, writes type 1, the discount deadline and the discount value.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 13, 2);
        } else {
            // Without a discount, writes type 0 and zero-filled date and value fields of the same
            // widths.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        }
        /* 29 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        /* 30 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorDescontoInformado(boleto), 13, 2);
        /* 31 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getIdentificacaoEmpresa(), 25);
        /* 32 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1);
        /* 33 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca(), 2);
        /* 34 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")), 1);
        /* 35 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getValorParametro(XorStringDecoderB.decryptWithFixedKey("")), 3);
        /* 36 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), codigoMoeda(boleto.getMoeda()), 2);
        /* 37 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10);
        /* 38 */
        registro.addBrancos(1);

        return registro;
    }

    /**
     * Segment Q carries the payer's and the guarantor's identification and address. Its widths sum
     * to 240.
     */
    private Registro getSegmentoQ(Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;

        registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        /* 1 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        /* 2 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        /* 3 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        /* 4 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 5);
        /* 5 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        /* 6a */
        registro.addBrancos(1);
        /* 6b */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        /* 7 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
        /* 8 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
        /* 9 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
        /* 10 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
        /* 11 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 15);
        /* 12 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
        /* 13 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);
        /* 14 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);
        /* 15 */
        SacadorAvalista sac = boleto.getSacadorAvalista();
        // Writes 0 when there is no guarantor, 2 for a legal entity and 1 otherwise. The document
        // and name fields that follow are left empty when sac is null.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), sac == null ? 0 : sac.isPessoaJuridica() ? 2 : 1, 1);
        /* 16 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), sac != null ? sac.getCpfCnpjSomenteNumeros() : "", 15);
        /* 17 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), sac != null ? sac.getNome() : "", 40);
        /* 18 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 3);
        /* 19 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 20);
        /* 20 */
        registro.addBrancos(8);

        return registro;
    }

    /**
     * Segment R zero-fills the second and third discount groups and carries only the fine and
     * constant trailing fields.
     */
    private Registro getSegmentoR(Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;

        registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        /* 1 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        /* 2 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        /* 3 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        /* 4 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 5);
        /* 5 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
        /* 6a */
        registro.addBrancos(1);
        /* 6b */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        /* 7 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        /* 8 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        /* 9 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        /* 10 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        /* 11 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
        /* 12 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 15);
        /* 13 */
        /* 14 */
        if (boleto.temMulta()) {
            // A fine writes type 2, the fine date and the fine percentage, within the same widths
            // as the zero-filled branch below.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 2, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataMulta(), TipoData.ddmmaaaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPercentualMulta(), 13, 2);
        } else {
            // Without a fine, all three fields are written as zero.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 8);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO, 13, 2);
        }
        /* 15a */
        registro.addBrancos(10);
        /* 15c */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        /* 15d */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 40);
        /* 15f */
        registro.addBrancos(20);
        /* 15g */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8);
        /* 15h */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        /* 15i */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
        /* 15j */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        /* 15k */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12);
        /* 15l */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        /* 15m */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), " ", 1);
        /* 15n */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        /* 15o */
        registro.addBrancos(9);
        return registro;
    }

    /**
     * Segment S carries the printed instructions. The instruction print location must not be null,
     * because equals is called on it directly. Both branches fill 223 characters after the
     * 17-character prefix, giving 240.
     */
    private Registro getSegmentoS(Boleto b, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;

        registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        /* 1 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        /* 2 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        /* 3 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        /* 4 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 5);
        /* 5 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        /* 6a */
        registro.addBrancos(1);
        /* 6b */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getCodigoMovimentoRemessa(), 2);
        /*7 */
        if (b.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE)
                || b.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)) {
            // For FRENTE or VERSO, writes a location flag chosen by the side, a constant, 140
            // empty characters, 2 empty characters and 78 blanks, which total 223.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : "", 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 140);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 2);
            registro.addBrancos(78);
        } else {
            // For any other location, writes up to five 40-character instruction lines. Missing
            // lines are left empty, and 22 blanks finish the record.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getInstrucoes().size() >= 1 ? b.getInstrucoes().get(0) : "", 40);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getInstrucoes().size() >= 2 ? b.getInstrucoes().get(1) : "", 40);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getInstrucoes().size() >= 3 ? b.getInstrucoes().get(2) : "", 40);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getInstrucoes().size() >= 4 ? b.getInstrucoes().get(3) : "", 40);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), b.getInstrucoes().size() >= 5 ? b.getInstrucoes().get(4) : "", 40);
            registro.addBrancos(22);
        }
        return registro;
    }

    /**
     * Builds the single CNAB400 detail line per boleto. numeroRegistro is its position in the file
     * and numeroRemessa is the file sequence, and both are written into the closing fields.
     */
    private Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int numeroRegistro, int numeroRemessa) throws UnicoMensagemUsuarioException {
        Registro registro;

        registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 1);
        // A 14-digit beneficiary document is written as type 2, and any other length as type 1.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros().length() == 14 ? 2 : 1, 2);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getCnpjSomenteNumeros(), 14);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getAgencia(), 5);
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getContaCorrente(), 8);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), beneficiario.getDigitoContaCorrente(), 1);
        registro.addBrancos(6);
        registro.addBrancos(25); //esp
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getNossoNumeroFormatado(boleto), 9);
        registro.addBrancos(30); //esp
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 2);
        registro.addBrancos(1);
        // Zero days becomes an empty value. Otherwise the count is written as text. Example: 5
        // becomes "5".
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDiasInstrucaoCobranca() == 0 ? "" : "" + boleto.getDiasInstrucaoCobranca(), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), this.getCodigo(), 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getCodigoMovimentoRemessa(), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getNumeroDocumento(), 10);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataVencimento(), TipoData.ddmmaa);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), getValorBoletoRemessa(boleto), 11, 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 422, 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 5);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getAceite() ? "" : "", 1);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDocumento(), TipoData.ddmmaa);
        /* 13a */
        if (boleto.temMulta()) {
            // With a fine, a constant instruction code is written in this position. Otherwise the
            // boleto's first instruction code is written here.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
        } else {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), getInstrucaoCobranca1ParaArquivoRemessa(boleto), 2);
        }

        // The first instruction code is written again here, in both cases.
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), getInstrucaoCobranca1ParaArquivoRemessa(boleto), 2);
        /* 14 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorJurosDiario(), 11, 2);
        /* 15 */
        if (boleto.temDesconto()) {
            // With a discount, writes the discount date and value. Otherwise a constant date
            // placeholder and 13 zeros are written.
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getDataDesconto(), TipoData.ddmmaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getValorDesconto(), 11, 2);
        } else {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13);
        }
        /* 16 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13);

        /* 17i */
        if (boleto.temMulta()) {
            // The date is fetched through the overload taking false, and the percentage gets a
            // width of 2 with 2 decimals.
            registro.add("", boleto.getDataMulta(false), TipoData.ddmmaa);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPercentualMulta(), 2, 2);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        } else {
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 13);
        }
        /* 17ii a A1 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().isPessoaJuridica() ? "" : "", 2);
        /* 17.2 */
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
        /* 17.3 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getNome(), 40);
        /* 17.4 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getEndereco(), 40);
        /* 17.5 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getBairro(), 10);
        /* 17.5i */
        registro.addBrancos(2);
        /* 17.6 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCep(), 8);
        /* 17.7 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getCidade(), 15);
        /* 17.8 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.getPagador().getUf(), 2);
        /* A2 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), boleto.temSacadorAvalista() ? boleto.getSacadorAvalista().getNome() : "", 30);
        registro.addBrancos(7);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 422, 3);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRemessa, 3);
        // The record's own number closes the line. geraRemessa supplies the values 2, 3 and so on,
        // so that the header is number 1.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistro, 6);
        return registro;
    }

    /**
     * CNAB240 lote trailer. It carries the record count, with all totals zero-filled. The widths
     * below sum to 240.
     */
    private Registro getTrailerLote(int numeroRegistros) throws UnicoMensagemUsuarioException {
        Registro registro;
        registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
        /* 1 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
        /* 2 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
        /* 3 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), "", 1);
        /* 4 */
        registro.addBrancos(9);
        /* 5 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistros, 6);
        /* 6 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        /* 7a */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
        /* 7b */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        /* 7c */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
        /* 8a */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        /* 8b */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
        /* 9a */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
        /* 9.2 */
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 17);
        /* 10a */
        registro.addBrancos(8);
        /* 10b */
        registro.addBrancos(117); //esp
        return registro;
    }

    /**
     * Writes the last record of the file. numeroRegistros already includes this trailer, since
     * geraRemessa adds it before the call.
     */
    private Registro getTrailerArquivo(LayoutArquivo layout, int numeroRegistros, int numeroBoletos, BigDecimal somatoriaValorBoletos, int sequencial) throws UnicoMensagemUsuarioException {
        Registro registro;

        if (layout.equals(LayoutArquivo.CNAB240)) {
            // The widths in this branch sum to 240. The lote count is fixed at 1 because
            // geraRemessa writes exactly one lote.
            registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 240);
            /* 1 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
            /* 2 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
            /* 3 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
            /* 4 */
            registro.addBrancos(9);
            /* 5 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 1, 6);
            /* 6 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistros, 6);
            /* 7 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 6);
            /* 8 */
            registro.addBrancos(205);
        } else {
            // CNAB400 trailer, with the boleto count, the amount total, the file sequence and this
            // record's position at the end.
            registro = new Registro(XorStringDecoderB.decryptWithFixedKey(""), 400);
            /* 1 */
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 9, 1);
            registro.addBrancos(367); //esp
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroBoletos, 8);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), somatoriaValorBoletos, 13, 2);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), sequencial, 3);
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), numeroRegistros, 6);
        }
        return registro;
    }

    /**
     * Parses a return file into one OcorrenciaRetorno per detail. In CNAB240 each title spans two
     * consecutive lines. In CNAB400 each title is one line.
     */
    @Override
    public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario, ByteArrayInputStream retorno) throws UnicoMensagemUsuarioException {
        List<String> arquivo;
        List<OcorrenciaRetorno> ocorrencias;
        ResourceBundle rbOcorrencia = null;
        ResourceBundle rbEntrada = null;
        int numeroLinha = 0;

        // The whole file is read into memory before validation, so a malformed file fails here or
        // in validaArquivo before any occurrence is built.
        arquivo = UtilBoleto.leArquivo(retorno);
        ocorrencias = new ArrayList<>();

        String codigoEmpresaBeneficiario = null;

        // Ocorrência and entrada bundles are chosen per layout and later passed to the motive
        // helpers that describe each occurrence.
        if (layout.equals(LayoutArquivo.CNAB240)) {
            rbOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
            rbEntrada = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
            UtilBoleto.validaArquivo(arquivo, 240, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1, XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            rbOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
            rbEntrada = ResourceBundle.getBundle(XorStringDecoderB.decryptWithFixedKey(""));
            UtilBoleto.validaArquivo(arquivo, 400, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 77, XorStringDecoderB.decryptWithFixedKey(""));
        }

        Iterator<String> linhas = arquivo.iterator();
        while (linhas.hasNext()) {
            String linha = linhas.next();

            numeroLinha++;

            if (layout.equals(LayoutArquivo.CNAB240)) {
                if (numeroLinha == 1) {
                    codigoEmpresaBeneficiario = (UtilBoleto.getString(linha, 19, 14));
                    continue;
                }

                /* File Header Lote */
                if (numeroLinha == 2) {
                    continue;
                }
                /* Detalhe */
                if (!UtilBoleto.getString(linha, 14, 1).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                    // The first line whose segment marker does not match ends the parse. Anything
                    // after it, including later lotes, is ignored.
                    break;
                }

                OcorrenciaRetorno ocorrencia = new OcorrenciaRetorno();

                ocorrencia.setAgencia(UtilBoleto.getString(linha, 18, 5));
                ocorrencia.setBanco(UtilBoleto.getString(linha, 1, 3));
                ocorrencia.setCarteira(UtilBoleto.getString(linha, 58, 1));
                ocorrencia.setCodigoBeneficiario(codigoEmpresaBeneficiario);
                ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linha, 16, 2));
                ocorrencia.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 106, 25));
                ocorrencia.setDataVencimento(UtilBoleto.getData(linha, 74, TipoData.ddmmaaaa));
                // Motives are looked up from the occurrence code and the 10 characters at position
                // 214, using both bundles.
                ocorrencia.setMotivosOcorrencia(getMotivosOcorrenciaCnab240(rbOcorrencia, ocorrencia.getCodigoOcorrencia(), rbEntrada, UtilBoleto.getString(linha, 214, 10)));
                ocorrencia.setNomePagador(UtilBoleto.getString(linha, 149, 40));

                // The start and length of the nosso número are resolved by inherited helpers, with
                // 45 and 10 passed as their defaults, so the beneficiary's configuration can shift
                // the field.
                ocorrencia.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 45), getTamanhoNossoNumeroRetorno(beneficiario, 10)));
                ocorrencia.setNumeroContaCorrente(UtilBoleto.getString(linha, 24, 12));
                ocorrencia.setNumeroDocumento(UtilBoleto.getString(linha, 59, 15));

                ocorrencia.setValorDocumento(UtilBoleto.getValor(linha, 82, 13, 2));
                ocorrencia.setValorTaxaCobranca(UtilBoleto.getValor(linha, 199, 13, 2));
                //nesses casos o campo valor pago vem preenchido com ZERO quando deveria vir da linha debaixo
                int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(linha, 16, 2));
                //linha segunte (consumida aqui, sem contar no número da linha)
                linha = linhas.next();
                // processa o valor baixado
                BigDecimal valorPago = BigDecimal.ZERO;
                // Only occurrence codes 6 to 9 read the paid value, taken from position 78 of the
                // companion line. Example: "06" parses to 6 and the value is read, while "02"
                // leaves it at zero. A non-numeric code throws NumberFormatException. If a detail
                // line is the last line of the file, linhas.next() throws NoSuchElementException.
                if (codigoOcorrencia >= 6 && codigoOcorrencia <= 9) {
                    valorPago = UtilBoleto.getValor(linha, 78, 13, 2);
                }

                // The occurrence date, the credit date and all the amounts below come from the
                // companion line, not from the detail line.
                ocorrencia.setDataOcorrencia(UtilBoleto.getData(linha, 138, TipoData.ddmmaaaa));
                ocorrencia.setDataCredito(UtilBoleto.getData(linha, 146, TipoData.ddmmaaaa));

                ocorrencia.setValorDesconto(UtilBoleto.getValor(linha, 33, 13, 2));
                ocorrencia.setValorAbatimento(UtilBoleto.getValor(linha, 48, 13, 2));
                ocorrencia.setValorIOF(UtilBoleto.getValor(linha, 63, 13, 2));

                ocorrencia.setValorJurosPago(UtilBoleto.getValor(linha, 18, 13, 2));
                ocorrencia.setValorMultaPaga(BigDecimal.ZERO);
                ocorrencia.setValorOutrasDespesas(UtilBoleto.getValor(linha, 108, 13, 2));
                ocorrencia.setValorOutrosAcrescimos(UtilBoleto.getValor(linha, 123, 13, 2));
                ocorrencia.setValorPago(valorPago);
                // An occurrence counts as a payment only when the paid value is above zero, so
                // codes outside 6 to 9 are never payments.
                ocorrencia.setPagamento(ocorrencia.getValorPago().compareTo(BigDecimal.ZERO) > 0);
                ocorrencias.add(ocorrencia);
                
            } else {
                // CNAB400 uses one line per title. Lines that fail the prefix test are skipped
                // without stopping the loop.
                if (linha.startsWith("")) {

                    OcorrenciaRetorno ocorrencia = new OcorrenciaRetorno();
                    BigDecimal vlBaixa = BigDecimal.ZERO;
                    // A non-numeric code at position 109 throws NumberFormatException and aborts
                    // the whole parse.
                    int codOcorrencia = Integer.parseInt(UtilBoleto.getString(linha, 109, 2));
                    // Codes 5 to 9 read the settled value at position 254.
                    if (codOcorrencia >= 5 && codOcorrencia <= 9) {
                        vlBaixa = UtilBoleto.getValor(linha, 254, 11, 2);
                        if (vlBaixa.compareTo(BigDecimal.ZERO) <= 0) {
                            // If the settled value is zero or less, the title value at 153 is used
                            // instead. Example: code 06 with zeros at 254 and 150,00 at 153 gives
                            // a payment of 150,00.
                            vlBaixa = UtilBoleto.getValor(linha, 153, 11, 2);
                        }
                    }

                    ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linha, 109, 2));
                    ocorrencia.setAgencia(UtilBoleto.getString(linha, 169, 5));
                    ocorrencia.setBanco(UtilBoleto.getString(linha, 166, 3));

                    ocorrencia.setCodigoBeneficiario(UtilBoleto.getString(linha, 4, 14));
                    ocorrencia.setDataCredito(UtilBoleto.getData(linha, 296, TipoData.ddmmaa));
                    ocorrencia.setDataOcorrencia(UtilBoleto.getData(linha, 111, TipoData.ddmmaa));
                    ocorrencia.setDataVencimento(UtilBoleto.getData(linha, 147, TipoData.ddmmaa));

                    // Same inherited helpers as CNAB240, but with 63 and 9 as defaults.
                    ocorrencia.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 63), getTamanhoNossoNumeroRetorno(beneficiario, 9)));
                    ocorrencia.setNumeroDocumento(UtilBoleto.getString(linha, 117, 10));

                    ocorrencia.setValorAbatimento(UtilBoleto.getValor(linha, 228, 11, 2));
                    ocorrencia.setValorDesconto(UtilBoleto.getValor(linha, 241, 11, 2));
                    ocorrencia.setValorDocumento(UtilBoleto.getValor(linha, 153, 11, 2));
                    ocorrencia.setValorIOF(UtilBoleto.getValor(linha, 215, 11, 2));
                    ocorrencia.setValorMultaPaga(BigDecimal.ZERO);
                    ocorrencia.setValorJurosPago(UtilBoleto.getValor(linha, 267, 11, 2));
                    ocorrencia.setValorOutrasDespesas(BigDecimal.ZERO);
                    ocorrencia.setValorOutrosAcrescimos(UtilBoleto.getValor(linha, 280, 11, 2));
                    ocorrencia.setValorPago(vlBaixa);
                    ocorrencia.setValorTaxaCobranca(UtilBoleto.getValor(linha, 176, 11, 2));
                    ocorrencia.setPagamento(vlBaixa.compareTo(BigDecimal.ZERO) > 0);

                    // The two null arguments leave the extra motive inputs unset for this layout.
                    ocorrencia.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(rbOcorrencia, UtilBoleto.getString(linha, 109, 2), rbEntrada, UtilBoleto.getString(linha, 105, 3), null, null));
                    ocorrencias.add(ocorrencia);
                }
            }
        }
        return ocorrencias;
    }

    //=======================================================================================================================
    //= ABAIXO IMPLEMENTACOES LOCAIS DAS CLASSES ABASTRATAS
    //=======================================================================================================================
    @Override
    public String[] getLocalPagamentoDefault() {
        // A single default payment-place line.
        return new String[]{XorStringDecoderB.decryptWithFixedKey("")};
    }

    @Override
    public String[] getInstrucaoDefault() {
        // No default instructions, so segment S prints only what the boleto itself supplies.
        return new String[]{};
    }

    @Override
    public int getTamanhoAgencia() {
        // Agency width, used for the bar code and the printed beneficiary field.
        return 5;
    }

    @Override
    public int getTamanhoConta() {
        // Account width. Both the padding and the over-length rejection use it.
        return 8;
    }

    @Override
    public int getTamanhoCarteira() {
        // Carteira width used by the carteira formatters.
        return 2;
    }

    @Override
    public int getTamanhoNossoNumero() {
        // Nosso número width. Its padding and check make the 9-wide value used in the bar code and
        // the CNAB400 detail.
        return 9;
    }

    @Override
    public int getTamanhoVariacao() {
        // Zero-width variation.
        return 0;
    }

    @Override
    public int getTamanhoConvenio() {
        // Zero-width convênio.
        return 0;
    }

    //=======================================================================================================================
    //= ABAIXO IMPLEMENTACOES ESPECIFICAS DA CARTEIRA
    //=======================================================================================================================
    public String getNossoNumeroBoletoRemessa(Boleto boleto, Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        // Appends the check digit to the 9-wide number, giving 10 characters for the 20-wide field
        // in segment P. Example: "123" gives "000000123" + "5" = "0000001235".
        return this.getNossoNumeroFormatado(boleto) + getDigitoNossoNumero(boleto);
    }

    /**
     * Modulo-11 digit. Digits are weighted from the right with 9, 8 and so on down to 2, after
     * which the weight restarts at 9. Example: "123" gives 3×9 + 2×8 + 1×7 = 50, and 50 % 11 = 6,
     * so 11 − 6 = 5. An empty string gives a sum of 0 and a digit of 1.
     */
    public String calculaDigitoVerificador(String numero) throws UnicoMensagemUsuarioException {

        Integer soma = 0;
        Integer fator = 9;
        // Percorre o código da direita para esquerda.
        // A base de cálculo deve variar de 2 a 9.
        for (int i = numero.length() - 1; i >= 0; i--) {
            // Efetua a multiplicação do dígito pelo "peso"
            if (fator < 2) {
                // After eight digits the weight drops below 2 and wraps back to 9. The ninth digit
                // from the right therefore gets weight 9 again.
                fator = 9;
            }
            // Any non-digit character throws NumberFormatException.
            int parcial = Integer.parseInt(String.valueOf(numero.charAt(i)));
            soma += (parcial * fator);
            fator--;
        }
        // Calcula o resto da divisão por 11
        // E deduz o número de base 11 por esse resto
        Integer resto = soma % 11;
        // For remainders 2 to 10 this gives 9 down to 1, so the result is always a single digit.
        Integer dv = 11 - resto;

        // Remainder 0 would give 11 and remainder 1 would give 10, so they are mapped to 1 and 0.
        if (resto == 0) {
            dv = 1;
        } else if (resto == 1) {
            dv = 0;
        }
        return dv.toString();
    }

    @Override
    public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layoutArquivo) {
        // A null layout returns without clearing, so whatever tables were filled before stay in
        // place.
        if (layoutArquivo == null) {
            return;
        }

        // Clearing first ensures that codes from a previously used layout do not survive into this
        // one.
        clearEspecieDocumento();
        clearInstrucaoCobranca();
        clearMoeda();
        // The default movement codes are loaded first, so the CNAB240 putCodigoMovimento calls
        // below can replace individual entries.
        populaCodigosMovimentoRemessa();
        putMoeda(Moeda.REAL, XorStringDecoderB.decryptWithFixedKey(""));

        // CNAB240 maps six species, three instruction codes and two movement codes.
        if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
            putEspecieDocumento(EspecieDocumento.DM, "");
            putEspecieDocumento(EspecieDocumento.NP, "");
            putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decryptWithFixedKey(""));
            putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
            putEspecieDocumento(EspecieDocumento.NF, XorStringDecoderB.decryptWithFixedKey(""));
            putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));

            putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
            putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "");
            putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");

            putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, "");
            putCodigoMovimento(CodigoMovimentoRemessa.PEDIDO_BAIXA, "");
        } else {
            // CNAB400 maps five species, with no NF entry, and five instruction codes. It adds
            // nothing to the default movement codes.
            putEspecieDocumento(EspecieDocumento.DM, "");
            putEspecieDocumento(EspecieDocumento.NP, "");
            putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decryptWithFixedKey(""));
            putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decryptWithFixedKey(""));
            putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decryptWithFixedKey(""));

            putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER_15_DIAS, "");
            putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER_30_DIAS, XorStringDecoderB.decryptWithFixedKey(""));
            putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
            putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decryptWithFixedKey(""));
            putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Returns null. geraCodigoDeBarrasPara builds the agency part of the free field itself and
     * never calls this.
     */
    @Override
    public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Returns null, like the other bar-code component getters of this carteira.
     */
    @Override
    public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Returns null. The account in the free field comes from
     * getContaCorrenteDoBeneficiarioFormatado instead.
     */
    @Override
    public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public String getNomeArquivoRemessa(Beneficiario beneficiario, int numeroRemessa, String codigoUF, int anoMesDia, LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException {
        // Only numeroRemessa varies the name. The beneficiary, UF, date and layout arguments are
        // ignored. The number is concatenated without padding, so 7 appears as "7" between the
        // fixed prefix and suffix.
        return XorStringDecoderB.decryptWithFixedKey("") + numeroRemessa + XorStringDecoderB.decryptWithFixedKey("");
    }
}
