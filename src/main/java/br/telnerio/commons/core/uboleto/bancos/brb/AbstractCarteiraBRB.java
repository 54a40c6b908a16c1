/*
 * Adapts the generic Carteira contract to one bank's rules. It fixes the field widths, builds the
 * barcode free field and the nosso número with a two-digit check pair, formats the labels printed
 * on the boleto, writes CNAB400 remessa files and reads CNAB400 retorno files. On the barcode
 * path, geraCodigoDeBarrasPara calls getNossoNumeroBoleto, which calls getDigitoNossoNumero, which
 * in turn calls getDuploDigitoVerificadorCampoLivre. On the remessa path, geraRemessa must refill
 * the inherited code mappings through populaDiferencasEntreArquivoRemessaEBoleto before
 * getDetalheCnab400 translates especie, moeda and instrução values for each boleto.
 */
package br.telnerio.commons.core.uboleto.bancos.brb;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.arquivo.ArquivoRemessa;
import br.telnerio.commons.core.uboleto.arquivo.OcorrenciaRetorno;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.boleto.Carteira;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

/**
 * Abstract base: concrete carteiras pass their code, name, description and registration flag to
 * the constructor and inherit every rule below.
 */
public abstract class AbstractCarteiraBRB extends Carteira
{
    public AbstractCarteiraBRB(String codigo, String nome, String descricao, boolean aceitaRegistro)
    {
        super(codigo, nome, descricao, aceitaRegistro);

    }

    @Override
    public int getTamanhoAgencia()
    {
        // Agency labels are zero-padded to 5 characters in getBeneficiarioVisivelBoleto.
        return 5;
    }

    @Override
    public int getTamanhoConta()
    {
        // Width used by getContaCorrenteDoBeneficiarioFormatado, so the account enters the free
        // field and the check-digit sequence with exactly 10 characters.
        return 10;
    }

    @Override
    public int getTamanhoCarteira()
    {
        // getCarteiraFormatado pads the carteira code to this width.
        return 3;
    }

    @Override
    public int getTamanhoVariacao()
    {
        // Zero width, matching getVariacaoFormatado, which returns an empty string.
        return 0;
    }

    @Override
    public int getTamanhoConvenio()
    {
        return 0;
    }

    @Override
    public int getTamanhoNossoNumero()
    {
        // getNossoNumeroFormatado throws when the composed nosso número is longer than this.
        return 12;
    }

    @Override
    public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        Beneficiario beneficiario = boleto.getBeneficiario();
        // Campo livre: prefixo fixo, conta corrente do beneficiário e nosso número
        StringBuilder campoLivre = new StringBuilder();
        // The free field is a decoded constant, then the 10-character account, then the full nosso
        // número including its two check digits; GeradorDeCodigoDeBarras builds the complete code
        // around it.
        campoLivre.append(XorStringDecoderB.decode(""));
        campoLivre.append(getContaCorrenteDoBeneficiarioFormatado(beneficiario));
        campoLivre.append(getNossoNumeroBoleto(boleto));
        return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(campoLivre);
    }

    @Override
    public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
    {
        try
        {
            // Any formatting failure is caught below and replaced with a fixed message pair, so
            // the caller never sees the original exception's message.
            return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
        }
        catch (UnicoMensagemUsuarioException e)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    @Override
    public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
    {
        // geraCodigoDeBarrasPara here builds its free field without these three formatters; they
        // all return null, so any other caller must handle null.
        return null;
    }

    @Override
    public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
    {
        return null;
    }

    @Override
    public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
    {
        return null;
    }

    @Override
    public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        try
        {
            // The code is taken from the boleto's own carteira, not from this instance, and padded
            // to 3 characters.
            return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
        }
        catch (UnicoMensagemUsuarioException e)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    @Override
    public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        return "";
    }

    @Override
    public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        // The composed value is built twice, once for this length check and once for padding, and
        // each build recomputes the check digits.
        if (getNossoNumeroBoleto(boleto).length() > getTamanhoNossoNumero())
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return UtilBoleto.zeroesq(getNossoNumeroBoleto(boleto), getTamanhoNossoNumero());
    }

    private String getNossoNumeroBoleto(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        // Composition order: carteira variação, the boleto's number padded to 6, a decoded
        // constant, then the two-digit pair from getDigitoNossoNumero; the remessa detail writes
        // this same string, so the file and the barcode agree.
        StringBuilder nossoNumero = new StringBuilder();
        nossoNumero.append(boleto.getCarteira().getVariacao());
        nossoNumero.append(UtilBoleto.zeroesq(boleto.getNossoNumero(), 6));
        nossoNumero.append(XorStringDecoderB.decode(""));
        nossoNumero.append(getDigitoNossoNumero(boleto));
        return nossoNumero.toString();
    }

    @Override
    public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        // The sequence is a decoded constant, the 10-character account, the variação, the 6-digit
        // number and another decoded constant; every character must be a digit, because the
        // checksum parses them one at a time with Integer.parseInt and throws
        // NumberFormatException on anything else.
        StringBuilder sequencia = new StringBuilder();
        sequencia.append(XorStringDecoderB.decode(""));
        sequencia.append(getContaCorrenteDoBeneficiarioFormatado(boleto.getBeneficiario()));
        sequencia.append(boleto.getCarteira().getVariacao());
        sequencia.append(UtilBoleto.zeroesq(boleto.getNossoNumero(), 6));
        sequencia.append(XorStringDecoderB.decode(""));
        // Both weight strings are decoded constants; the first check digit uses the first weight
        // string and the second check digit uses the second.
        return getDuploDigitoVerificadorCampoLivre(sequencia.toString(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    @Override
    public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException
    {
        StringBuilder nossoNumeroVisivel = new StringBuilder();
        nossoNumeroVisivel.append(getNossoNumeroFormatado(boleto));
        nossoNumeroVisivel.append("");
        nossoNumeroVisivel.append(getDigitoNossoNumero(boleto));
        return nossoNumeroVisivel.toString();
    }

    @Override
    public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
    {
        StringBuilder beneficiarioVisivel = new StringBuilder();
        // The label is the agency padded to 5, then the padded account, then the account check
        // digit exactly as stored on the beneficiário.
        beneficiarioVisivel.append(UtilBoleto.zeroesq(beneficiario.getAgencia(), getTamanhoAgencia()));
        beneficiarioVisivel.append("");
        beneficiarioVisivel.append(getContaCorrenteDoBeneficiarioFormatado(beneficiario));
        beneficiarioVisivel.append("");
        beneficiarioVisivel.append(beneficiario.getDigitoContaCorrente());
        return beneficiarioVisivel.toString();
    }

    /**
     * Returns two digits. The first is a weighted sum with products over 9 reduced by 9, taken mod
     * 10 and complemented. The second is a mod-11 check over the sequence with the first digit
     * appended; seq must be at least as long as peso, and seq plus one digit at least as long as
     * peso2, or substring throws.
     */
    private String getDuploDigitoVerificadorCampoLivre(String seq, String peso, String peso2)
    {
        int mult = 0;
        int result = 0;
        int val = 0;
        int soma = 0;
        int dig0 = 0;

        for (int i = 0; i < peso.length(); i++)
        {
            // Example: a digit 7 with weight 2 gives 14, which is reduced to 5; a digit 4 with
            // weight 2 gives 8, which is kept.
            mult = Integer.parseInt(seq.substring(i, i + 1)) * Integer.parseInt(peso.substring(i, i + 1));
            if (mult > 9)
                mult -= 9;
            soma += mult;
        }

        result = soma % 10;
        // A sum of 37 leaves 7, so the digit is 3; a sum of 40 leaves 0, giving 10, which is
        // mapped to 0.
        dig0 = 10 - result;
        if (dig0 == 10)
        {
            dig0 = 0;
        }
        soma = 0;
        result = 0;
        boolean achouDig2 = false;
        // Recalcula o segundo dígito enquanto o resto for 1, incrementando o primeiro dígito
        do
        {
            String seqComDigito = seq + dig0;
            soma = 0;
            for (int i = 0; i < peso2.length(); i++)
            {
                val = Integer.parseInt(seqComDigito.substring(i, i + 1));
                mult = Integer.parseInt(peso2.substring(i, i + 1));
                soma += val * mult;
            }

            // For non-negative sums this equals soma % 11. For example, 23 gives 1, which triggers
            // a retry, and 30 gives 8, which gives the digit 3.
            result = soma >= 11 ? soma % 11 : soma;
            // A remainder of 1 would make the second digit 10, which does not fit. So the first
            // digit is bumped, wrapping 9 to 0, and the second digit is recomputed with the new
            // first digit.
            if (result == 1)
            {
                dig0++;
                if (dig0 == 10)
                {
                    dig0 = 0;
                }
                continue;
            }
            if (result != 0)
            {
                // Remainders 2 to 10 map to digits 9 down to 1, and a remainder of 0 stays 0, so
                // the second digit is always a single character.
                result = 11 - result;
            }
            achouDig2 = true;
        } while (!achouDig2);

        StringBuilder codigo = new StringBuilder();
        codigo.append("");
        codigo.append(dig0);
        codigo.append(result);
        return codigo.toString();
    }

    /**
     * Layouts disponíveis para geração do arquivo
     *
     * @return Array de LayoutArquivo
     */
    @Override
    public LayoutArquivo[] getLayoutsArquivo()
    {
        return new LayoutArquivo[]{LayoutArquivo.CNAB240, LayoutArquivo.CNAB400};
    }

    /**
     * Gera o arquivo de remessa
     *
     * @param layout                  Layout que será gerado
     * @return Arquivo de remessa no formato especificado
     */
    @Override
    public ByteArrayOutputStream geraRemessa(LayoutArquivo layout, CodificacaoArquivoRemessa codificacaoArquivoRemessa, Beneficiario beneficiario, List<Boleto> listaBoletos, int sequencial) throws UnicoMensagemUsuarioException
    {
        // Only CNAB400 gets past this point; CNAB240 is rejected with a user message, and a null
        // layout fails on the equals call.
        if (layout.equals(LayoutArquivo.CNAB240))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Must run before any detail record is built, so the especie, moeda, instrução and
        // movimento mappings match this layout.
        populaDiferencasEntreArquivoRemessaEBoleto(layout);

        // A single timestamp feeds both the date field and the time field of the header, so the
        // two cannot drift apart.
        LocalDateTime dataAtual = DataHoraFactory.getDataHora();
        ArquivoRemessa arquivoRemessa = new ArquivoRemessa(codificacaoArquivoRemessa);
        //Cria o header do arquivo
        Registro header = getHeaderArquivo(layout, beneficiario, (listaBoletos.size() + 1), dataAtual);
        arquivoRemessa.add(header);

        // The header counts as record 1, so the first boleto is given 2, the second 3, and so on.
        int sequencia = 1;
        for (Boleto boleto : listaBoletos)
        {
            sequencia++;
            Registro detalhe = getDetalheCnab400(beneficiario, boleto, sequencia);
            arquivoRemessa.add(detalhe);
        }

        return arquivoRemessa.getByteArrayOutputStream();
    }

    /**
     * Processa o arquivo de retorno
     *
     * @param layout      Layout do arquivo a ser processado
     * @param arquivo     Arquivo de retorno
     * @return Lista de ocorrências do retorno
     */
    @Override
    public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario, ByteArrayInputStream arquivo) throws UnicoMensagemUsuarioException
    {
        List<OcorrenciaRetorno> ocorrencias = new ArrayList<>();

        // Both bundles are looked up by decoded names; ResourceBundle.getBundle throws
        // MissingResourceException if either cannot be found.
        ResourceBundle bundleMotivo = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
        ResourceBundle bundleCodigoOcorrencia = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
        List<String> linhas = UtilBoleto.leArquivo(arquivo);

        // Checks the line list against decoded expectations and the value 77 before any line is
        // parsed; a failing file never reaches the loop.
        UtilBoleto.validaArquivo(linhas, 0, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 77, XorStringDecoderB.decode(""));

        for (String linha : linhas)
        {
            if (linha.startsWith(""))
            {
                // The two-character occurrence code is parsed as an integer only to choose whether
                // the paid amount is read; a non-numeric code throws NumberFormatException.
                int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(linha, 109, 2));
                BigDecimal valorDocumento = UtilBoleto.getValor(linha, 157, 11, 2);
                BigDecimal valorPago = BigDecimal.ZERO;

                // Somente lê o valor pago para as ocorrências de 06 a 09
                if ((codigoOcorrencia >= 6) && (codigoOcorrencia <= 9))
                {
                    valorPago = UtilBoleto.getValor(linha, 258, 11, 2);
                }

                OcorrenciaRetorno ocorrencia = new OcorrenciaRetorno();
                ocorrencia.setAgencia(UtilBoleto.getString(linha, 173, 5));
                ocorrencia.setCarteira(UtilBoleto.getString(linha, 129, 1));
                ocorrencia.setCodigoBeneficiario(UtilBoleto.getString(linha, 28, 10));
                ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linha, 109, 2));
                ocorrencia.setDataCredito(UtilBoleto.getData(linha, 119, TipoData.ddmmaa));
                ocorrencia.setDataOcorrencia(UtilBoleto.getData(linha, 111, TipoData.ddmmaa));
                ocorrencia.setDataVencimento(UtilBoleto.getData(linha, 149, TipoData.ddmmaa));
                // The reason text combines the occurrence code, its bundle description, the motive
                // description found under the code at 127, and then 30 raw characters read from
                // 365.
                ocorrencia.setMotivosOcorrencia(getMotivosOcorrenciaCnab400(bundleCodigoOcorrencia, UtilBoleto.getString(linha, 109, 2), bundleMotivo, UtilBoleto.getString(linha, 127, 2), null, null) + UtilBoleto.getString(linha, 365, 30));
                // Position and length come from overridable hooks, with 130 and 6 passed as
                // defaults, so subclasses can read nosso número values of a different shape.
                ocorrencia.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 130), getTamanhoNossoNumeroRetorno(beneficiario, 6)));
                ocorrencia.setNumeroDocumento(UtilBoleto.getString(linha, 93, 13));
                ocorrencia.setValorDesconto(UtilBoleto.getValor(linha, 245, 11, 2));
                ocorrencia.setValorDocumento(valorDocumento);
                ocorrencia.setValorIOF(UtilBoleto.getValor(linha, 219, 11, 2));
                // The line is not read for other expenses; this value is always zero.
                ocorrencia.setValorOutrasDespesas(BigDecimal.ZERO);
                ocorrencia.setValorOutrosAcrescimos(UtilBoleto.getValor(linha, 284, 11, 2));
                ocorrencia.setValorPago(valorPago);
                // A payment is flagged only when the amount read for codes 6 to 9 is greater than
                // zero.
                ocorrencia.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);
                ocorrencias.add(ocorrencia);
            }
        }

        return ocorrencias;
    }

    int getQuantidadeDiasParaArquivoRemessa(Boleto boleto)
    {
        // A boleto without a collection instruction reports 0 days.
        return boleto.temInstrucaoCobranca() ? boleto.getDiasInstrucaoCobranca() : 0;
    }

    @Override
    public String[] getLocalPagamentoDefault()
    {
        String[] instrucao = new String[1];
        // A single default payment-location line, taken from a decoded constant.
        instrucao[0] = XorStringDecoderB.decode("");
        return instrucao;
    }

    @Override
    public String[] getInstrucaoDefault()
    {
        return new String[0];
    }

    @Override
    public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layout)
    {
        // A null layout returns early and leaves the current mappings untouched.
        if (layout == null)
            return;

        // The tables are cleared first so that each call starts from the same entries, whatever
        // was registered before.
        clearEspecieDocumento();
        clearInstrucaoCobranca();
        clearMoeda();
        // The inherited movement codes are loaded first; the four putCodigoMovimento calls at the
        // end then set values for those movements.
        populaCodigosMovimentoRemessa();

        // CNAB400
        putMoeda(Moeda.REAL, "");

        putEspecieDocumento(EspecieDocumento.DM, XorStringDecoderB.decode(""));
        putEspecieDocumento(EspecieDocumento.NP, XorStringDecoderB.decode(""));
        putEspecieDocumento(EspecieDocumento.RC, "");
        putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decode(""));
        putEspecieDocumento(EspecieDocumento.BP, XorStringDecoderB.decode(""));
        putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decode(""));

        putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decode(""));
        putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decode(""));
        putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, XorStringDecoderB.decode(""));
        putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR_SEM_INSTRUCAO, XorStringDecoderB.decode(""));
        putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER, XorStringDecoderB.decode(""));

        putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, "");
        putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VENCIMENTO, XorStringDecoderB.decode(""));
        putCodigoMovimento(CodigoMovimentoRemessa.PROTESTAR, XorStringDecoderB.decode(""));
        putCodigoMovimento(CodigoMovimentoRemessa.NAO_PROTESTAR, XorStringDecoderB.decode(""));
    }

    private Registro getHeaderArquivo(LayoutArquivo layout, Beneficiario beneficiario, int listaBoletos, LocalDateTime dataAtual) throws UnicoMensagemUsuarioException
    {
        // Header fields: three fixed three-character constants, the account written as a 10-digit
        // number, the generation date as yyyymmdd, the time as hhmmss, and the record count in 6
        // digits.
        Registro headerArq = new Registro(XorStringDecoderB.decode(""), 39);
        headerArq.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        headerArq.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        headerArq.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        headerArq.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 10);
        headerArq.add(XorStringDecoderB.decode(""), dataAtual, TipoData.aaaammdd); //Data
        headerArq.add(XorStringDecoderB.decode(""), dataAtual, TipoData.hhmmss);
        headerArq.add(XorStringDecoderB.decode(""), listaBoletos, 6);

        return headerArq;
    }

    private Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int sequencial) throws UnicoMensagemUsuarioException
    {
        Registro registroDetalhe = new Registro(XorStringDecoderB.decode(""), 400);

        // The movement code is written as the boleto already holds it; the account is written as a
        // number padded to 10.
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
        registroDetalhe.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 10);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 35);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getPagador().getEndereco(), 35);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getPagador().getCidade(), 15);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getPagador().getUf(), 2);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
        // A single character chosen by the pagador's person type.
        registroDetalhe.add(XorStringDecoderB.decode(""), (boleto.getPagador().isPessoaJuridica()) ? "" : "", 1);

        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getNumeroDocumento(), 13, false, false);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getCarteira().getVariacao(), 1);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
        // These three lookups translate boleto enums through the mappings filled in by
        // populaDiferencasEntreArquivoRemessaEBoleto.
        registroDetalhe.add(XorStringDecoderB.decode(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
        registroDetalhe.add(XorStringDecoderB.decode(""), 0, 1);
        registroDetalhe.add(XorStringDecoderB.decode(""), 0, 1);
        registroDetalhe.add(XorStringDecoderB.decode(""), codigoMoeda(boleto.getMoeda()), 2);
        registroDetalhe.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
        registroDetalhe.add(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 4);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getPagador().getCidade(), 30);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
        registroDetalhe.add(XorStringDecoderB.decode(""), getValorBoletoRemessa(boleto), 12, 2);
        // This is the same composed string used in the barcode, check digits included, written
        // into a 12-character field.
        registroDetalhe.add(XorStringDecoderB.decode(""), getNossoNumeroBoleto(boleto), 12);
        // With interest, the fixed code 50 and the daily interest value are written; without it,
        // the else branch writes zeros in both places.
        if (boleto.temJuros())
        {
            registroDetalhe.add(XorStringDecoderB.decode(""), 50, 2);
            registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getValorJurosDiario(), 12, 2);
        }
        else
        {
            registroDetalhe.add(XorStringDecoderB.decode(""), 0, 2);
            registroDetalhe.add(XorStringDecoderB.decode(""), 0, 14);
        }
        registroDetalhe.add(XorStringDecoderB.decode(""), getValorDescontoInformado(boleto), 12, 2);
        registroDetalhe.add(XorStringDecoderB.decode(""), 0, 2);
        registroDetalhe.add(XorStringDecoderB.decode(""), 0, 8);
        registroDetalhe.add(XorStringDecoderB.decode(""), 0, 14);
        // When the boleto has a fine, a decoded constant is written; otherwise zero.
        if (boleto.temMulta())
            registroDetalhe.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2);
        else
            registroDetalhe.add(XorStringDecoderB.decode(""), 0, 2);
        registroDetalhe.add(XorStringDecoderB.decode(""), 0, 2);
        // The instruction code is resolved from both the coded instruction for the movement and
        // the boleto's instrução; the day count and fine percentage follow it.
        registroDetalhe.add(XorStringDecoderB.decode(""), codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 2);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getDiasInstrucaoCobranca(), 2);
        registroDetalhe.add(XorStringDecoderB.decode(""), boleto.getPercentualMulta(), 3, 2);

        // The beneficiário name is followed by empty text fields padded to 40, 40, 29 and 3
        // characters.
        registroDetalhe.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 40);
        registroDetalhe.add(XorStringDecoderB.decode(""), "", 40);
        registroDetalhe.add(XorStringDecoderB.decode(""), "", 29);
        registroDetalhe.add(XorStringDecoderB.decode(""), "", 3);

        return registroDetalhe;
    }

    @Override
    public String getNomeArquivoRemessa(Beneficiario beneficiario, int sequencial, String idProcessamento, int numeroRemessa, LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException
    {
        // The file name uses the account exactly as stored, without padding, and the sequence
        // number zero-padded to 6, so 7 becomes 000007; the surrounding parts are decoded
        // constants.
        return new StringBuilder().append(XorStringDecoderB.decode(""))
                .append(beneficiario.getContaCorrente())
                .append(XorStringDecoderB.decode(""))
                .append(UtilBoleto.zeroesq(String.valueOf(sequencial), 6))
                .append(XorStringDecoderB.decode(""))
                .toString();
    }

    @Override
    public String getMotivosOcorrenciaCnab400(ResourceBundle codigoOcorrencia, String codigoOcorrenciaValue, ResourceBundle messageMotivoOcorrencia, String motivosOcorrenciaValue, ResourceBundle mensagemMotivoOcorrenciaOcorrencia, String paramMotivosOcorrenciaValue2)
    {
        StringBuilder sb = new StringBuilder();
        // The raw code is always written first. Its description is appended only when the bundle
        // has that key, and the motive is appended only when its bundle is non-null and contains
        // the motive code.
        sb.append(codigoOcorrenciaValue);
        if (codigoOcorrencia.containsKey(codigoOcorrenciaValue))
        {
            sb.append(XorStringDecoderB.decode("")).append(codigoOcorrencia.getString(codigoOcorrenciaValue)).append(XorStringDecoderB.decode(""));
        }
        if (messageMotivoOcorrencia != null)
        {
            if (messageMotivoOcorrencia.containsKey(motivosOcorrenciaValue))
            {
                sb.append(XorStringDecoderB.decode("")).append(messageMotivoOcorrencia.getString(motivosOcorrenciaValue));
            }
        }
        return sb.toString();
    }
}
