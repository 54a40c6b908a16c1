/*
 * Builds bank payment slips (boletos) from charge documents or financial records for four uses:
 * remittance files, merged PDF printing, web email or WhatsApp sending, and standalone slips with
 * no financial record; it also turns generated attachments into notifications. Each public entry
 * point creates a UBoleto for the bank and wallet, picks the CNAB layout, builds a Beneficiario
 * from the checking account, and passes the documents through gerarBoletos. That method assigns
 * the nosso número, resolves interest, fine and discounts, writes them back into each
 * DocumentoCobranca and groups the slips by a payer contact key. GeraRemessaRN or GeraBoletoRN
 * then turn those slips into remittance bytes or PDFs. gerarBoletos and buscaNossoNumero change
 * the ContaCorrente they receive and save it, so callers share that account state. The
 * notification builders split each map key into a name and a contact.
 */
package br.telnerio.commons.domain.regranegocio.financeiro.cobranca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.boleto.BoletoSemFinanceiro;
import br.telnerio.commons.core.uboleto.boleto.Pagador;
import br.telnerio.commons.core.uboleto.boleto.SacadorAvalista;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.EspecieDocumento;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.uboleto.util.GeradorDeLinhaDigitavel;
import br.telnerio.commons.core.uboleto.util.UtilBoleto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.UnicoStringBuilder;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.adicional.CobrancaEmailWeb;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoGeracaoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoEmissaoDistribuicaoBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoIdentificacaoBeneficiarioClienteUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoSaidaBoleto;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ArquivoRemessaCommonRN;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.wrapper.NotificacaoCompartilhamento;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.DocumentoCobrancaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ParametroCobrancaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.util.ByteArrayDataSource;

import unnamed.XorStringDecoderB;

/**
 * Business rules for escritural billing, reached through a lazily created shared instance; the
 * class keeps no fields other than that instance, so every call works only on its arguments and
 * the services it looks up.
 */
@SuppressWarnings({"Duplicates", "DanglingMetaComment"})
public class CobrancaEscrituralRN extends AbstractRegraNegocioSimplificada {

    // Shared instance; it is null until the first getInstance call and is reused after that.
    private static CobrancaEscrituralRN instance = null;

    //region Instância
    public static CobrancaEscrituralRN getInstance() {
        // Creates the instance on the first call only. Later calls return the same object.
        if (instance == null)
            instance = new CobrancaEscrituralRN();
        return instance;
    }
    //endregion

    public RemessaCobrancaEscritural gerarRemessaWeb(Sessao sessao, List<?> documentosRemessa, final ContaCorrente contaCorrente,
                                                     final ContaCorrenteCarteira contaCorrenteCarteira, final Banco banco, final boolean novaNumeracao,
                                                     TipoSaidaBoleto saidaBoleto, ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa, final TipoImpressaoUBoleto tipoImpressao,
                                                     final BigDecimal desconto, final InstrucaoCobranca instrucaoCobranca, final Integer diasProtesto, String observacao) throws UnicoMensagemUsuarioException {
        // Converts the mixed input into DocumentoCobranca objects first because the same list goes
        // to gerarBoletos and then to the remittance. gerarBoletos writes the nosso número, check
        // digit, rates and installment into these objects, and getRemessa reads them afterwards,
        // so the two calls must stay in this order.
        List<DocumentoCobranca> documentos = getDocumentosCobranca(documentosRemessa, contaCorrente, contaCorrenteCarteira, instrucaoCobranca, diasProtesto);

        Beneficiario beneficiario = getBeneficiario(sessao, contaCorrente);
        UBoleto uBoleto = new UBoleto(banco.getCodigo(), contaCorrenteCarteira.getCarteira());
        // When the account's remittance layout equals a fixed code, the slip rules follow CNAB400;
        // any other value selects CNAB240. This must run before any slip is created so that slips
        // and file agree.
        uBoleto.populaDiferencasEntreArquivoRemessaEBoleto(contaCorrente.getLayoutArquivoRemessa().equals(XorStringDecoderB.decode("")) ? LayoutArquivo.CNAB400 : LayoutArquivo.CNAB240);

        // isWeb is false, so no payer email or phone is required here. The grouped map is
        // flattened into one list, and the order across groups follows HashMap iteration rather
        // than the input order.
        List<Boleto> boletos = gerarBoletos(sessao, documentos, contaCorrente, contaCorrenteCarteira, uBoleto, beneficiario, false, novaNumeracao,
                saidaBoleto, acaoGeracaoRemessa, tipoImpressao, desconto, instrucaoCobranca, diasProtesto, observacao).values().stream().flatMap(Collection::stream).collect(Collectors.toList());

        // A new GeraRemessaRN is used per call because the generated file id and name are read
        // back from it after getRemessa. Both getters are only meaningful once getRemessa has run.
        GeraRemessaRN geraRemessaRN = new GeraRemessaRN();
        ByteArrayOutputStream remessa = geraRemessaRN.getRemessa(sessao, documentos, uBoleto, beneficiario, boletos, contaCorrente,
                banco.getCodigo(), contaCorrenteCarteira.getCarteira(), contaCorrenteCarteira.getId(), desconto, instrucaoCobranca,
                diasProtesto, acaoGeracaoRemessa);
        Long idArquivoGerado = geraRemessaRN.getIdArquivoGerado();
        String nomeArquivo = geraRemessaRN.getNomeArquivo();
        // A null stream from the generator gives a remittance with null content instead of
        // failing.
        byte[] content = remessa != null ? remessa.toByteArray() : null;
        RemessaCobrancaEscritural arquivoRemessa = new RemessaCobrancaEscritural(idArquivoGerado, nomeArquivo, content, documentos);
        arquivoRemessa.setBoletos(boletos);

        return arquivoRemessa;

    }

    /**
     * Documentos de cobranca da remessa: os informados como tal, ou montados a partir dos documentos financeiros (contas a
     * receber) quando a remessa e gerada diretamente do financeiro.
     */
    private List<DocumentoCobranca> getDocumentosCobranca(List<?> documentosRemessa, ContaCorrente contaCorrente,
            ContaCorrenteCarteira contaCorrenteCarteira, InstrucaoCobranca instrucaoCobranca, Integer diasProtesto) {
        List<DocumentoCobranca> documentos = new ArrayList<>();
        if (documentosRemessa == null) {
            return documentos;
        }
        for (Object documento : documentosRemessa) {
            if (documento instanceof DocumentoCobranca) {
                documentos.add((DocumentoCobranca) documento);
            } else if (documento instanceof FinanceiroDado) {
                FinanceiroDado financeiro = (FinanceiroDado) documento;
                DocumentoCobranca cobranca = new DocumentoCobranca();
                cobranca.setIdFinanceiroDado(financeiro.getId());
                cobranca.setIdEntidade(financeiro.getIdEntidade());
                cobranca.setDocumento(financeiro.getDocumento());
                cobranca.setNossoNumero(financeiro.getNossoNumero());
                cobranca.setNomeSacado(financeiro.getNomeEntidade());
                cobranca.setEmissao(financeiro.getEmissao());
                cobranca.setVencimento(financeiro.getVencimento());
                cobranca.setValorDocumento(financeiro.getValor());
                // A missing installment number becomes 0 here. gerarBoletos later replaces it with
                // the installment number from FinanceiroDadoRN.
                cobranca.setNumeroParcela(financeiro.getParcela() != null ? financeiro.getParcela() : 0);
                cobranca.setIdContaCorrente(contaCorrente.getId());
                // A null wallet leaves the wallet id empty here. gerarBoletos sets it again from
                // the wallet it receives.
                cobranca.setIdContaCorrenteCarteira(contaCorrenteCarteira != null ? contaCorrenteCarteira.getId() : null);
                cobranca.setInstrucaoCobranca(instrucaoCobranca);
                cobranca.setDiasProtesto(diasProtesto);
                cobranca.setReferenciaExterna(financeiro.getReferenciaParceiro());
                documentos.add(cobranca);
            }
        }
        return documentos;
    }

    // Builds the slips and renders them into one merged PDF without writing a remittance file. The
    // result carries a null file id and a time-based name.
    public RemessaCobrancaEscritural imprimirBoletosWeb(Sessao sessao, List<DocumentoCobranca> documentos, final ContaCorrente contaCorrente,
                                                        final ContaCorrenteCarteira contaCorrenteCarteira, final Banco banco, final boolean novaNumeracao, TipoSaidaBoleto saidaBoleto,
                                                        ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa, final TipoImpressaoUBoleto tipoImpressao, final BigDecimal desconto,
                                                        final InstrucaoCobranca instrucaoCobranca, final Integer diasProtesto, String observacao) throws UnicoMensagemUsuarioException {
        Beneficiario beneficiario = getBeneficiario(sessao, contaCorrente);

        UBoleto uBoleto = new UBoleto(banco.getCodigo(), contaCorrenteCarteira.getCarteira());
        uBoleto.populaDiferencasEntreArquivoRemessaEBoleto(contaCorrente.getLayoutArquivoRemessa().equals(XorStringDecoderB.decode("")) ? LayoutArquivo.CNAB400 : LayoutArquivo.CNAB240);

        // isWeb is true, so gerarBoletos rejects payers with no email or phone when the output
        // type is email or WhatsApp.
        HashMap<String, List<Boleto>> boletos = gerarBoletos(sessao, documentos, contaCorrente, contaCorrenteCarteira, uBoleto,
                beneficiario, true, novaNumeracao, saidaBoleto, acaoGeracaoRemessa, tipoImpressao, desconto, instrucaoCobranca, diasProtesto, observacao);

        HashMap<String, List<Object>> mapaBoletoEmail = GeraBoletoRN.getInstance()
                .geraBoleto(sessao, documentos, uBoleto, boletos, contaCorrente, saidaBoleto, contaCorrenteCarteira.getId(), tipoImpressao, observacao);

        // Only ByteArrayOutputStream entries produced by the generator are merged. Other values in
        // the map, such as files or text, are left out of the PDF.
        List<byte[]> boletosFinais = new ArrayList<>();
        Iterator<List<Object>> iterator = mapaBoletoEmail.values().iterator();
        while (iterator.hasNext()) {
            List<Object> value = iterator.next();
            for (Object o : value) {
                if (o instanceof ByteArrayOutputStream) {
                    boletosFinais.add(((ByteArrayOutputStream) o).toByteArray());
                }
            }
        }
        // The file name is a fixed prefix followed by the current epoch milliseconds, which makes
        // names from separate calls differ.
        String nomeArquivo = XorStringDecoderB.decode("") + System.currentTimeMillis();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Util.concatPDFs(boletosFinais, bos, false);
        return new RemessaCobrancaEscritural(null, nomeArquivo, bos.toByteArray(), documentos);
    }

    // Builds slips grouped by payer contact, optionally writes a remittance file, and renders the
    // PDFs. Both the slip map and the PDF map are returned, and the two use the same grouping
    // keys.
    public CobrancaEmailWeb gerarBoletoWeb(Sessao sessao, List<DocumentoCobranca> documentos, final ContaCorrente contaCorrente,
                                           final ContaCorrenteCarteira contaCorrenteCarteira, final Banco banco, final boolean novaNumeracao,
                                           TipoSaidaBoleto saidaBoleto, ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa, final TipoImpressaoUBoleto tipoImpressao,
                                           final BigDecimal desconto, final InstrucaoCobranca instrucaoCobranca, final Integer diasProtesto, String observacao,
                                           TipoEmailEntidade tipoEmailEntidade, boolean gerarRemessa) throws UnicoMensagemUsuarioException {

        CobrancaEmailWeb cobrancaEmailWeb = new CobrancaEmailWeb();

        Beneficiario beneficiario = getBeneficiario(sessao, contaCorrente);

        UBoleto uBoleto = new UBoleto(banco.getCodigo(), contaCorrenteCarteira.getCarteira());
        uBoleto.populaDiferencasEntreArquivoRemessaEBoleto(contaCorrente.getLayoutArquivoRemessa().equals(XorStringDecoderB.decode("")) ? LayoutArquivo.CNAB400 : LayoutArquivo.CNAB240);

        // tipoEmailEntidade chooses which of the payer's emails goes on the slip and into the
        // grouping key. The principal email is used when that type is empty.
        HashMap<String, List<Boleto>> boletos = gerarBoletos(sessao, documentos, contaCorrente, contaCorrenteCarteira, uBoleto,
                beneficiario, true, novaNumeracao, saidaBoleto, acaoGeracaoRemessa, tipoImpressao, desconto, instrucaoCobranca, diasProtesto,
                observacao, tipoEmailEntidade);

        if (gerarRemessa) {
            // The next remittance number is the stored sequence plus one. The increment applies
            // only to the local copy, so any change to the account's sequence happens inside
            // criaArquivoRemessa.
            int sequencia = contaCorrente.getSequenciaRemessa();
            new GeraRemessaRN(banco.getCodigo(), contaCorrenteCarteira.getCarteira(), documentos)
                    .criaArquivoRemessa(sessao, contaCorrente, ++sequencia, contaCorrenteCarteira.getId(), desconto, instrucaoCobranca, diasProtesto, acaoGeracaoRemessa);
        }
        cobrancaEmailWeb.setMapBoleto(boletos);

        HashMap<String, List<Object>> mapaBoletoEmail = GeraBoletoRN.getInstance()
                .geraBoleto(sessao, documentos, uBoleto, boletos, contaCorrente, saidaBoleto, contaCorrenteCarteira.getId(), tipoImpressao, observacao);
        cobrancaEmailWeb.setMapPdf(mapaBoletoEmail);

        return cobrancaEmailWeb;
    }

    // Same pipeline as the web methods but returns the grouped slips directly.
    @SuppressWarnings("unchecked")
    public HashMap<String, List<Boleto>> geraUboleto(Sessao sessao, List<DocumentoCobranca> documentos, ContaCorrente contaCorrente,
                                                     Banco banco, ContaCorrenteCarteira contaCorrenteCarteira,
                                                     boolean isWeb, boolean novaNumeracao,
                                                     TipoSaidaBoleto saidaBoleto, String observacao,
                                                     ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa, TipoImpressaoUBoleto tipoImpressao, BigDecimal desconto,
                                                     InstrucaoCobranca instrucaoCobranca, Integer diasProtesto)
            throws UnicoMensagemUsuarioException {

        try {
            Beneficiario beneficiario = getBeneficiario(sessao, contaCorrente);
            UBoleto uBoleto = new UBoleto(banco.getCodigo(), contaCorrenteCarteira.getCarteira());
            uBoleto.populaDiferencasEntreArquivoRemessaEBoleto(contaCorrente.getLayoutArquivoRemessa().equals(XorStringDecoderB.decode("")) ? LayoutArquivo.CNAB400 : LayoutArquivo.CNAB240);

            return gerarBoletos(sessao, documentos, contaCorrente, contaCorrenteCarteira, uBoleto, beneficiario, isWeb, novaNumeracao,
                    saidaBoleto, acaoGeracaoRemessa, tipoImpressao, desconto, instrucaoCobranca, diasProtesto, observacao);
        } catch (UnicoMensagemUsuarioException e) {
            // Wraps a business exception from slip generation in a new one that has a fixed prefix
            // and keeps the original as its cause. Other exception types pass through unchanged.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + e.getMensagemSemCodigoDeErro(), e);
        }
    }

    // Builds the beneficiary without a financial record, so the branch comes from the account or
    // from the session.
    public Beneficiario getBeneficiario(Sessao sessao, ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
        return getBeneficiario(sessao, contaCorrente, null);
    }

    // Fills the beneficiary's name, tax id and address either from the account's conveniado entity
    // or from a branch. Bank details, PIX key, image and layout settings come from the account.
    // Billing parameters for the account are attached, and two flags are derived from them at the
    // end.
    public Beneficiario getBeneficiario(Sessao sessao, ContaCorrente contaCorrente, FinanceiroDado financeiroDado) throws UnicoMensagemUsuarioException {
        List parametros = ParametroCobrancaRN.getInstance().buscarListaPorContaCorrente(contaCorrente.getId());

        Filial filial;
        String endereco = null;
        String complemento = null;
        String cidade = null;
        String nome = null;
        String cnpjCpf = null;

        // With a conveniado set, the entity's data is used. If the entity or its address is
        // missing, name, address, city and tax id all stay null and are passed to the builder as
        // null.
        if (!Util.longNullOuZero(contaCorrente.getIdConveniado())) {
            Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(contaCorrente.getIdConveniado());
            if (entidade != null) {
                Endereco enderecoEntidade = entidade.getEndereco();
                if (enderecoEntidade != null) {
                    Cidade cdd = CidadeCommonRN.getInstance().buscarPorId(enderecoEntidade.getIdCidade());
                    Estado est = EstadoCommonRN.getInstance().buscarPorId(enderecoEntidade.getIdEstado());
                    // City and state are both required for the conveniado's address. The message
                    // names whichever one is missing, checking the city first.
                    if (cdd == null || est == null) {
                        String mensagemFaltando = cdd == null ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), String.format(XorStringDecoderB.decode(""), mensagemFaltando, entidade.getNome()));
                    }

                    endereco = enderecoEntidade.getEndereco() + " " + enderecoEntidade.getNumero() + (Util.stringNullOrEmpty(enderecoEntidade.getComplemento()) ? "" : (XorStringDecoderB.decode("") + enderecoEntidade.getComplemento()));
                    complemento = enderecoEntidade.getBairro() + " " + enderecoEntidade.getCep() + " " + cdd.getNome() + " " + est.getCodigo();
                    nome = contaCorrente.getTipoIdentificacaoBeneficiario().equals(TipoIdentificacaoBeneficiarioClienteUBoleto.RAZAO_SOCIAL) ? entidade.getRazaoSocial() : entidade.getNome();
                    cidade = cdd.getNome();
                    cnpjCpf = entidade.getCnpjCpf();
                }

            }
        } else {
            // Branch priority: first the financial record's branch, then the account's branch,
            // then the session's branch. For example, a record with no branch on an account with a
            // branch uses the account's branch.
            if (financeiroDado != null && !Util.longNullOuZero(financeiroDado.getIdFilial())) {
                filial = FilialCommonRN.getInstance().buscarPorId(financeiroDado.getIdFilial());
            } else {
                if (!Util.longNullOuZero(contaCorrente.getIdFilial())) {
                    filial = FilialCommonRN.getInstance().buscarPorId(contaCorrente.getIdFilial());
                } else {
                    filial = sessao.getFilial();
                }
            }

            endereco = filial.getEndereco() + " " + filial.getNumero() +
                    (Util.stringNullOrEmpty(filial.getComplemento()) ? "" : XorStringDecoderB.decode("") + filial.getComplemento());

            complemento = filial.getBairro() + " " + filial.getCep() + " " + filial.getCidade() + " " + filial.getEstado();

            cidade = filial.getCidade();

            // Name rule: razão social mode uses the branch's full legal name. Titular mode uses
            // the holder's name only when one is filled in. Every other case falls back to the
            // branch name.
            if (contaCorrente.getTipoIdentificacaoBeneficiario().equals(TipoIdentificacaoBeneficiarioClienteUBoleto.RAZAO_SOCIAL)) {
                nome = filial.getRazaoSocialCompleta();
            } else if (contaCorrente.getTipoIdentificacaoBeneficiario().equals(TipoIdentificacaoBeneficiarioClienteUBoleto.TITULAR_CONTA) &&
                    !Util.stringNullOrEmpty(contaCorrente.getNomeTitular())) {
                nome = contaCorrente.getNomeTitular();
            } else {
                nome = filial.getNome();
            }

            // The account holder's CNPJ/CPF is used when it is filled in; otherwise the branch's
            // CNPJ is used.
            cnpjCpf = Util.stringNullOrEmpty(contaCorrente.getCnpjCpfTitular()) ? filial.getCnpj() : contaCorrente.getCnpjCpfTitular();
        }

        // The nosso número size is the digit count of the current sequence: a sequence of 4512
        // gives 4, and a null sequence gives 0.
        Beneficiario beneficiario = Beneficiario.novoBeneficiario()
                .comNome(nome)
                .comNomeBanco(contaCorrente.getDescricao())
                .comCnpj(cnpjCpf)
                .comAgencia(contaCorrente.getAgencia())
                .comDigitoAgencia(contaCorrente.getAgenciaDV())
                .comPosto(contaCorrente.getPostoBeneficiario())
                .comContaCorrente(contaCorrente.getNumeroConta())
                .comDigitoContaCorrente(contaCorrente.getContaDV())
                .comNumeroConvenio(contaCorrente.getCodigoCedente())
                .comDigitoNumeroConvenio(contaCorrente.getCodigoCedenteDV())
                .comChavePix(contaCorrente.getChavePIX())
                .setTipoChavePIX(contaCorrente.getTipoChavePIX())
                .comCodigoOperacao(contaCorrente.getCodigoOperacao())
                .comEndereco(endereco)
                .comComplemento(complemento)
                .comCidade(cidade)
                .comCaminhoImagemBoleto(contaCorrente.getCaminhoImagemBoleto())
                .comImagemBoleto(contaCorrente.getImagemBoleto())
                .setRedimensionarImagem(contaCorrente.isRedimensionarImagemBoleto())
                .setResponsavelDistribuicao(contaCorrente.getDistribuicaoBoleto().equals(TipoEmissaoDistribuicaoBoleto.CLIENTE))
                .setResponsavelEmissao(contaCorrente.getEmissaoBoleto().equals(TipoEmissaoDistribuicaoBoleto.CLIENTE))
                .comNumeroBeneficiarioBoleto(contaCorrente.getNumeroBeneficiarioBoleto())
                .comNumeroVersaoLayoutArquivo(contaCorrente.getNumeroVersaoLayoutArquivo())
                .comNumeroVersaoLayoutLote(contaCorrente.getNumeroVersaoLayoutLote())
                .comParametrosCobranca(parametros)
                .comTamanhoNossoNumeroContaCorrente(contaCorrente.getNossonumeroseq() != null ? contaCorrente.getNossonumeroseq().toString().length() : 0)
                .comDiasLimitePagamento(contaCorrente.getDiasLimitePagamento());

        // Two billing parameters are read by fixed keys and turn into boolean flags that
        // gerarBoletos later uses for the instruction receipt and for a percentage-based fine.
        String valorImprimirInstrucao = beneficiario.getValorParametro(XorStringDecoderB.decode(""));
        String valorMulta = beneficiario.getValorParametro(XorStringDecoderB.decode(""));

        // An empty parameter value turns the flag on. Otherwise the value must start,
        // case-insensitively, with a fixed prefix.
        beneficiario.comImprimirInstrucaoReciboPagador(valorImprimirInstrucao.equals("") ||
                valorImprimirInstrucao.toLowerCase().startsWith(XorStringDecoderB.decode("")));

        beneficiario.comMultaEmPercentual(valorMulta.equals("") ||
                valorMulta.toLowerCase().startsWith(XorStringDecoderB.decode("")));

        return beneficiario;
    }

    // Builds the payer from the entity. City, state and the entity itself are mandatory, and each
    // missing one raises its own user message before any slip is built.
    private Pagador getPagador(Sessao sessao, Long idEntidade, TipoIdentificacaoBeneficiarioClienteUBoleto tipoIdentificacaoCliente,
                               TipoEmailEntidade tipoEmailEntidade) throws UnicoMensagemUsuarioException {
        Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(idEntidade);
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        Endereco enderecoEntidade = entidade.getEndereco();
        // When branch property 130 is enabled and the entity has a billing address with a street,
        // that address is used instead of the main one.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 130)) {
            if ((entidade.getEnderecoCobranca() != null) && (!Util.stringNullOrEmpty(entidade.getEnderecoCobranca().getEndereco()))) {
                enderecoEntidade = entidade.getEnderecoCobranca();
            }
        }

        Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(enderecoEntidade.getIdCidade());
        if (cidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        Estado estado = EstadoCommonRN.getInstance().buscarPorId(enderecoEntidade.getIdEstado());
        if (estado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Looks up the requested email type first and falls back to the principal email, then to
        // empty text. For example, a payer with only a principal email gets that address even when
        // FINANCEIRO was requested.
        Map<TipoEmailEntidade, String> mapEmailEntidade = carregaDadosCliente(entidade);
        String email = mapEmailEntidade.get(tipoEmailEntidade);
        if (Util.stringNullOrEmpty(email)) {
            email = mapEmailEntidade.getOrDefault(TipoEmailEntidade.PRINCIPAL, "");
        }

        // The legal name is used only in razão social mode, for a legal entity (JURIDICA) with a
        // non-empty razão social. Every other case uses the entity's name.
        String nomePagador = TipoIdentificacaoBeneficiarioClienteUBoleto.RAZAO_SOCIAL.equals(tipoIdentificacaoCliente)
                && TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())
                && !Util.stringNullOrEmpty(entidade.getRazaoSocial()) ? entidade.getRazaoSocial() : entidade.getNome();

        // A trade name is set only for legal entities, where the entity name serves as the trade
        // name; individuals get empty text.
        String nomeFantasiaPagador = TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa()) ? entidade.getNome() : "";

        return Pagador.novoPagador()
                .comNome(nomePagador)
                .comNomeFantasia(nomeFantasiaPagador)
                .comCpfCnpj(entidade.getCnpjCpf())
                .comEndereco(enderecoEntidade.getEndereco()
                        + (!UtilBoleto.stringNullOrEmpty(enderecoEntidade.getNumero()) ? (XorStringDecoderB.decode("") + enderecoEntidade.getNumero()) : "")
                        + (!UtilBoleto.stringNullOrEmpty(enderecoEntidade.getComplemento()) ? (XorStringDecoderB.decode("") + enderecoEntidade.getComplemento()) : ""))

                .comEnderecoSemNumero(enderecoEntidade.getEndereco() + (UtilBoleto.stringNullOrEmpty(enderecoEntidade.getComplemento()) ? "" : XorStringDecoderB.decode("") + enderecoEntidade.getComplemento()))
                .comNumeroEndereco(enderecoEntidade.getNumero())
                .comBairro(enderecoEntidade.getBairro())
                .comCep(enderecoEntidade.getCep())
                .comCidade(cidade.getNome())
                .comUf(estado.getCodigo())
                .comEmail(email)
                .comCelular(entidade.getNumeroEnvioWhatsapp());

    }

    // Builds the guarantor from the session branch. gerarBoletos and gerarBoletoSemFinanceiro use
    // it only when the account has a conveniado, which makes the conveniado the beneficiary and
    // the branch the guarantor.
    private SacadorAvalista getSacadorAvalista(Sessao sessao) {
        Filial filial = sessao.getFilial();
        // The combined address starts with the street and adds number, complement, CEP, district,
        // city and state, each behind a fixed separator and only when filled.
        StringBuilder stringBuilder = new StringBuilder()
                .append(filial.getEndereco());
        if (!Util.stringNullOrEmpty(filial.getNumero())) {
            stringBuilder.append(XorStringDecoderB.decode(""));
            stringBuilder.append(filial.getNumero());
        }
        if (!Util.stringNullOrEmpty(filial.getComplemento())) {
            stringBuilder.append(XorStringDecoderB.decode(""));
            stringBuilder.append(filial.getComplemento());
        }
        if (!Util.stringNullOrEmpty(filial.getCep())) {
            stringBuilder.append(XorStringDecoderB.decode(""));
            stringBuilder.append(filial.getCep());
        }
        if (!Util.stringNullOrEmpty(filial.getBairro())) {
            stringBuilder.append(XorStringDecoderB.decode(""));
            stringBuilder.append(filial.getBairro());
        }
        if (!Util.stringNullOrEmpty(filial.getCidade())) {
            stringBuilder.append(XorStringDecoderB.decode(""));
            stringBuilder.append(filial.getCidade());
        }
        if (!Util.stringNullOrEmpty(filial.getEstado())) {
            stringBuilder.append(XorStringDecoderB.decode(""));
            stringBuilder.append(filial.getEstado());
        }

        return SacadorAvalista.novoSacadorAvalista()
                .comNome(filial.getRazaoSocialCompleta())
                .comCpfCnpj(filial.getCnpj())
                .comEnderecoCompleto(stringBuilder.toString())
                .comEndereco(filial.getEndereco())
                .comNumeroEndereco(filial.getNumero())
                .comComplemento(filial.getComplemento())
                .comBairro(filial.getBairro())
                .comCidade(filial.getCidade())
                .comUf(filial.getEstado())
                .comCep(filial.getCep());
    }

    // Finds the document kind whose toString equals the wallet's configured kind. It returns null
    // when none matches, and that null is passed on to the slip.
    private EspecieDocumento getEspecieDocumento(ContaCorrenteCarteira carteira) {
        for (final EspecieDocumento documento : EspecieDocumento.values()) {
            if (documento.toString().equals(carteira.getEspecie())) {
                return documento;
            }
        }
        return null;
    }

    // The account's own payment place text takes priority when it is filled; otherwise the UBoleto
    // default lines are used.
    private String[] getLocalPagamento(String localPagamentoContaCorrente, String[] localPagamentoUBoleto) {
        if (!Util.stringNullOrEmpty(localPagamentoContaCorrente)) {
            return localPagamentoContaCorrente.split("");
        }

        return localPagamentoUBoleto;
    }

    private HashMap<String, List<Boleto>> gerarBoletos(Sessao sessao, List<DocumentoCobranca> documentos, ContaCorrente contaCorrente,
                                                       ContaCorrenteCarteira contaCorrenteCarteira, UBoleto uBoleto,
                                                       Beneficiario beneficiario, boolean isWeb, boolean novaNumeracao,
                                                       TipoSaidaBoleto saidaBoleto, ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa,
                                                       TipoImpressaoUBoleto tipoImpressao, BigDecimal desconto, InstrucaoCobranca instrucaoCobranca,
                                                       Integer diasProtesto, String observacao) throws UnicoMensagemUsuarioException {
        // Uses the payer's FINANCEIRO email by default.
        return gerarBoletos(sessao, documentos, contaCorrente, contaCorrenteCarteira, uBoleto, beneficiario, isWeb, novaNumeracao, saidaBoleto, acaoGeracaoRemessa, tipoImpressao, desconto, instrucaoCobranca, diasProtesto, observacao, TipoEmailEntidade.FINANCEIRO);
    }

    // Core slip builder. First it reconciles the instruction, protest days and print type with the
    // account. Then, for each document, it resolves the beneficiary, the nosso número, the payer,
    // discounts and charges, builds the slip, stores the derived values back into the document,
    // checks the contact for web output and groups the slip under a name-and-contact key.
    private HashMap<String, List<Boleto>> gerarBoletos(Sessao sessao, List<DocumentoCobranca> documentos, ContaCorrente contaCorrente,
                                                       ContaCorrenteCarteira contaCorrenteCarteira, UBoleto uBoleto,
                                                       Beneficiario beneficiario, boolean isWeb, boolean novaNumeracao,
                                                       TipoSaidaBoleto saidaBoleto, ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa,
                                                       TipoImpressaoUBoleto tipoImpressao, BigDecimal desconto, InstrucaoCobranca instrucaoCobranca,
                                                       Integer diasProtesto, String observacao, TipoEmailEntidade tipoEmailEntidade) throws UnicoMensagemUsuarioException {

        boolean atualizar = false;
        // With no instruction given, the account's protest type is used. A different instruction
        // overwrites the account's protest type, and the account is saved once below.
        if (instrucaoCobranca == null) {
            instrucaoCobranca = InstrucaoCobranca.getPorId(contaCorrente.getTipoProtesto());
        } else {
            if (!instrucaoCobranca.getId().equals(contaCorrente.getTipoProtesto())) {
                contaCorrente.setTipoProtesto(instrucaoCobranca.getId());
                atualizar = true;
            }
        }

        // A missing protest day count falls back to the account value. The account is not saved
        // for this, unlike the instruction and print type.
        if (diasProtesto == null) {
            diasProtesto = contaCorrente.getDiasProtesto();
        }

        if (tipoImpressao == null) {
            tipoImpressao = contaCorrente.getTipoImpressaoUBoleto();
        }

        // A print type that differs from the account's, compared by id, replaces it on the account
        // and triggers the save below.
        if (!tipoImpressao.getId().equals(contaCorrente.getTipoImpressaoUBoleto().getId())) {
            contaCorrente.setTipoImpressaoUBoleto(tipoImpressao);
            atualizar = true;
        }

        if (atualizar) {
            ContaCorrenteCommonRN.getInstance().alterar(contaCorrente, sessao);
        }

        // The document kind, the payment place lines and the encargo maps do not depend on the
        // document. The first two are resolved once here, before the loop.
        EspecieDocumento especie = getEspecieDocumento(contaCorrenteCarteira);

        String[] localPagamento = getLocalPagamento(contaCorrente.getLocalPagamentoBoleto(),
                uBoleto.getLocalPagamentoDefault());
        // The first payment line is the first element when there is one. The second line is filled
        // only when there are exactly two elements, so three or more lines leave the second blank.
        String localPagamento1 = localPagamento.length >= 1 ? localPagamento[0] : "";
        String localPagamento2 = localPagamento.length == 2 ? localPagamento[1] : "";

        HashMap<String, List<Boleto>> mapBoletos = new HashMap<>();

        Long nossoNumero = 0L;
        for (final DocumentoCobranca cobranca : documentos) {
            // Each document may carry its own financial record, and that record's branch can
            // differ, so the beneficiary printed on the slip is rebuilt per document. The
            // beneficiary passed in still supplies the discount and fine flags used further down.
            FinanceiroDado financeiroDado = FinanceiroDadoCommonRN.getInstance().buscarPorId(cobranca.getIdFinanceiroDado());

            Beneficiario beneficiarioDadoFinanceiro = getBeneficiario(sessao, contaCorrente, financeiroDado);

            // A document that already has a nosso número whose financial record is tied to a
            // different slip account is rejected, so numbers are never reused across accounts.
            if (financeiroDado != null && !Util.stringNullOrEmpty(cobranca.getNossoNumero()) && !contaCorrente.getId().equals(financeiroDado.getIdContaGeraBoleto())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cobranca.getDocumento() + XorStringDecoderB.decode(""));
            }

            String documentosOrigem = null;
            // When branch property 981 is enabled, the record's origin documents are described on
            // the slip behind a fixed prefix; an empty description is left as it is.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 981)) {
                documentosOrigem = FinanceiroDadoRN.getInstance().buscaDescricaoOrigemDocumentos(financeiroDado);
                if (!Util.stringNullOrEmpty(documentosOrigem)) {
                    documentosOrigem = XorStringDecoderB.decode("") + documentosOrigem;
                }
            }

            boolean atualizarContaCorrente = true;

            LocalDate dataGeracaoRemessaWebNossoNumero = DataHoraFactory.getData();
            if (ContaCorrenteRN.getInstance().isContaCorrenteImprimeBoleto(contaCorrente.getId())) {
                // A new number is drawn when the document has none or when renumbering is
                // requested. Sequence 100 gives 101. If this account already has records with 101
                // and 102, the loop stops at 103, and that value becomes the new sequence, so the
                // next document starts from 104.
                if (Util.stringNullOrEmpty(cobranca.getNossoNumero()) || novaNumeracao) {

                    Long sequencia = contaCorrente.getNossonumeroseq();
                    nossoNumero = sequencia + 1;

                    Banco bancoDoDocumento = BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco());

                    // For one specific bank code the candidate number goes through UtilBoleto's
                    // Sicredi treatment before the collision check.
                    if (bancoDoDocumento.getCodigo().equals(XorStringDecoderB.decode(""))) {
                        nossoNumero = UtilBoleto.getTratamentoNossoNumeroSicredi(nossoNumero);
                    }

                    FinanceiroDado financeiroDadoExistente = FinanceiroDadoRN.getInstance()
                            .buscarPorNossoNumero(contaCorrente.getId(), nossoNumero.toString());

                    while (financeiroDadoExistente != null) {
                        nossoNumero = nossoNumero + 1;
                        financeiroDadoExistente = FinanceiroDadoRN.getInstance()
                                .buscarPorNossoNumero(contaCorrente.getId(), nossoNumero.toString());
                    }
                } else {
                    // An existing number is reused, and it must be numeric text or parseLong
                    // throws. Its generation date comes from the remittance history and falls back
                    // to today. The account sequence is not advanced in this case.
                    nossoNumero = Long.parseLong(cobranca.getNossoNumero());
                    dataGeracaoRemessaWebNossoNumero = ArquivoRemessaCommonRN.getInstance()
                            .buscaDataGeracaoRemessaDocumento(cobranca.getIdFinanceiroDado(), nossoNumero);
                    if (dataGeracaoRemessaWebNossoNumero == null) {
                        dataGeracaoRemessaWebNossoNumero = DataHoraFactory.getData();
                    }
                    atualizarContaCorrente = false;
                }
            }

            cobranca.setNossoNumero(nossoNumero.toString());


            cobranca.setDescricaoContaCorrente(contaCorrente.getDescricao());
            cobranca.setIdContaCorrenteCarteira(contaCorrenteCarteira.getId());
            // When a remittance action with a billing action is given, its return processing
            // action and coded instruction are copied onto the document.
            if (acaoGeracaoRemessa != null && acaoGeracaoRemessa.getAcaoCobranca() != null) {
                cobranca.setAcaoProcessamentoRetorno(acaoGeracaoRemessa.getAcaoCobranca().getAcaoProcessamentoRetorno());
                cobranca.setInstrucaoCodificada(acaoGeracaoRemessa.getAcaoCobranca().getInstrucaoCodificada());
            }

            if (financeiroDado != null) {
                cobranca.setUrlQrCode(financeiroDado.getUrlQrCode());
            }

            Pagador pagador = getPagador(sessao, cobranca.getIdEntidade(), contaCorrente.getTipoIdentificacaoCliente(), tipoEmailEntidade);
            SacadorAvalista sacadorAvalista = null;

            if (!Util.longNullOuZero(contaCorrente.getIdConveniado())) {
                sacadorAvalista = getSacadorAvalista(sessao);
            }

            // An explicit discount wins. When it is null or zero, a discount stored on the
            // record's entity under a fixed column is used if present.
            BigDecimal valorDesconto = desconto;
            if (Util.bigDecimalNullOrZero(desconto) && financeiroDado != null
                    && financeiroDado.getIdEntidade() != null) {
                BigDecimal desc = (BigDecimal) EntidadeRN.getInstance().buscarValorPorID(financeiroDado.getIdEntidade(), XorStringDecoderB.decode(""));
                if (desc != null) {
                    valorDesconto = desc;
                }
            }

            // The rebate written on the slip comes from Util.valorDesconto applied to the document
            // value and the chosen discount, at two decimal places.
            BigDecimal abatimento = Util.valorDesconto(cobranca.getValorDocumento(), valorDesconto, 2);

            BigDecimal desincentivoAntecipacao = BigDecimal.ZERO;


            BigDecimal descontoInformado = BigDecimal.ZERO;
            int numeroParcela = 1;
            // Three encargo parameter maps (by account, by document type, by branch) are reloaded
            // for every document. They are consulted below in that priority order.
            Map<Long, ParametroCalculoEncargo> mapParcalEncargoFilial = FinanceiroDadoRN.getInstance().getParametrosCalculoEncargo();
            Map<Long, ParametroCalculoEncargo> mapParcalEncargoTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento();
            Map<Long, ParametroCalculoEncargo> mapParcalEncargoContaCorrente = ContaCorrenteRN.getInstance().getParametrosCalculoEncargoPorContaCorrente();
            Banco banco = BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
            // Asaas accounts are detected by bank code. For them the informed discount is always
            // fetched and is subtracted from the slip value instead of added.
            boolean asaas = false;
            if (banco != null) {
                asaas = BancoDisponivel.isAsaas(banco.getCodigo());
            }
            BigDecimal percentualJuros = BigDecimal.ZERO;
            BigDecimal percentualMulta = BigDecimal.ZERO;
            ParametroCalculoEncargo objParceMulJur = new ParametroCalculoEncargo();
            int diasJuros = 0;
            int diasMulta = 0;
            if (financeiroDado != null) {
                // With a financial record, parameters come from the account, then the record's
                // document type, then the session branch, taking the first one found.
                objParceMulJur = mapParcalEncargoContaCorrente.get(contaCorrente.getId());
                if (objParceMulJur == null) {
                    objParceMulJur = mapParcalEncargoTipoDocumento.get(financeiroDado.getTipoDocumento().getId());
                }
                if (objParceMulJur == null) {
                    objParceMulJur = mapParcalEncargoFilial.get(sessao.getFilial().getId());
                }
                percentualJuros = objParceMulJur.getPercentualJuros();
                percentualMulta = objParceMulJur.getPercentualMulta();
                diasJuros = objParceMulJur.getDiasJuros();
                diasMulta = objParceMulJur.getDiasMulta();
                BigDecimal desincentivoTemp = objParceMulJur.getPercentualDescontoAntecipacao();
                if (!Util.bigDecimalNullOrZero(desincentivoTemp)) {
                    desincentivoAntecipacao = Util.valorDesconto(cobranca.getValorDocumento(), desincentivoTemp, 2);
                }
                // The informed discount is read from the record only when the beneficiary is set
                // to inform discounts or the bank is Asaas; otherwise it stays zero.
                if (beneficiario.isInformaDesconto() || asaas) {
                    descontoInformado = FinanceiroDadoRN.getInstance().buscaValorDescontoDocumento(financeiroDado.getId());
                }
                numeroParcela = FinanceiroDadoRN.getInstance().getNumeroParcela(financeiroDado);
            } else {
                // Without a financial record, a stored charge document with the same document
                // number provides the rates, installment and grace days. When none exists, the
                // account parameters are used, then the branch parameters, with no document-type
                // step.
                DocumentoCobranca documentoCobranca = DocumentoCobrancaRN.getInstace().buscaDocumentoCobrancaPorNumeroDocumento(cobranca.getDocumento());
                if (documentoCobranca != null) {
                    percentualJuros = documentoCobranca.getPercJurosMes();
                    percentualMulta = documentoCobranca.getPercMultaAtraso();
                    numeroParcela = documentoCobranca.getNumeroParcela();
                    diasJuros = documentoCobranca.getDiasConsideraJuros();
                    diasMulta = documentoCobranca.getDiasConsideraMulta();
                } else {
                    objParceMulJur = mapParcalEncargoContaCorrente.get(contaCorrente.getId());
                    if (objParceMulJur == null) {
                        objParceMulJur = mapParcalEncargoFilial.get(sessao.getFilial().getId());
                    }
                    percentualJuros = objParceMulJur.getPercentualJuros();
                    percentualMulta = objParceMulJur.getPercentualMulta();
                    diasJuros = objParceMulJur.getDiasJuros();
                    diasMulta = objParceMulJur.getDiasMulta();
                    BigDecimal desincentivoTemp = objParceMulJur.getPercentualDescontoAntecipacao();
                    if (!Util.bigDecimalNullOrZero(desincentivoTemp)) {
                        desincentivoAntecipacao = Util.valorDesconto(cobranca.getValorDocumento(), desincentivoTemp, 2);
                    }
                }
            }


            // For a document value of 100 and an informed discount of 5, an Asaas slip is 95 and
            // any other slip is 105.
            BigDecimal valorBoleto = asaas ? cobranca.getValorDocumento().subtract(descontoInformado) : cobranca.getValorDocumento().add(descontoInformado);

            // The resolved values are stored on the document so that the remittance and later
            // steps read the same values the slip uses.
            cobranca.setPercJurosMes(percentualJuros);
            cobranca.setPercMultaAtraso(percentualMulta);
            cobranca.setDescontoInformado(descontoInformado);
            cobranca.setNumeroParcela(numeroParcela);
            cobranca.setDiasProtesto(diasProtesto);
            cobranca.setDiasInstrucaoCobranca(diasProtesto);
            cobranca.setDiasConsideraJuros(diasJuros);
            cobranca.setDiasConsideraMulta(diasMulta);

            // The slip carries the per-document beneficiary, a rebate valid until the due date,
            // charge grace days, a quantity of one installment, up to four account instructions
            // and the two payment lines.
            Boleto boleto = uBoleto.novoBoleto()
                    .comAceite(contaCorrente.isAceite())
                    .comBeneficiario(beneficiarioDadoFinanceiro)
                    .comCodigoMovimentoRemessa("")
                    .comValorAcrescimo(contaCorrente.getValorAcrescimo())
                    .comDataDocumento(cobranca.getEmissao())
                    .comDataProcessamento(DataHoraFactory.getData())
                    .comDataVencimento(cobranca.getVencimento())
                    .comDataParaAplicarJuros(null)
                    .comDesconto(cobranca.getVencimento(), abatimento)
                    .comDiasCarenciaJuros(diasJuros)
                    .comDiasCarenciaMulta(diasMulta)
                    .comEspecieDocumento(especie)
                    .comIdentificacaoNaEmpresa(cobranca.getIdFinanceiroDado().toString())
                    .comImpressaoDeInstrucoesNo(contaCorrente.getLocalImpressaoInstrucaoUBoleto())
                    .comImpressaoDeImagemNo(contaCorrente.getLocalImpressaoImagemUBoleto())
                    .comInstrucaoCobranca(instrucaoCobranca, diasProtesto)
                    .comValorBoleto(valorBoleto)
                    .comPercentualJurosMensalAtraso(percentualJuros, objParceMulJur, beneficiario.isExibeDataMensagemBoletoJurosMulta())
                    .comPercentualMultaAtraso(percentualMulta, beneficiario.isMultaEmPercentual(), objParceMulJur, beneficiario.isExibeDataMensagemBoletoJurosMulta())
                    .comInstrucao(contaCorrente.getInstrucao1())
                    .comInstrucao(contaCorrente.getInstrucao2())
                    .comInstrucao(contaCorrente.getInstrucao3())
                    .comInstrucao(contaCorrente.getInstrucao4())
                    .comLocalDePagamento(localPagamento1)
                    .comLocalDePagamento(localPagamento2)
                    .comNossoNumero(nossoNumero.toString())
                    .comDataGeracaoNossoNumero(dataGeracaoRemessaWebNossoNumero)
                    .comNumeroDoDocumento(cobranca.getDocumento())
                    .comIdDoDocumento(cobranca.getIdFinanceiroDado())
                    .comNumeroParcela(numeroParcela)
                    .comPagador(pagador)
                    .comQuantidadeParcelas(1)
                    .comSacadorAvalista(sacadorAvalista)
                    .comValorDescontoPorDiaAntecipacao(desincentivoAntecipacao)
                    .comObservacao(observacao)
                    .comDocumentosOrigem(documentosOrigem)
                    .comDescricaoCarteiraBoleto(contaCorrenteCarteira.getDescricaoCarteiraBoleto())
                    .comValorDescontoInformado(descontoInformado)
                    .comUrlQrCode(cobranca.getUrlQrCode())
                    .comReferenciaExterna(cobranca.getReferenciaExterna());

            // The check digit depends on the nosso número and the other slip fields, so it is
            // computed after the slip is built and then set on it.
            String dvNossoNumero = uBoleto.getDigitoNossoNumero(boleto);

            boleto.comDigitoNossoNumero(dvNossoNumero);

            // A remittance action sets the movement code, padded with zeros to two digits (action
            // 2 becomes 02), and its coded instruction.
            if (acaoGeracaoRemessa != null && acaoGeracaoRemessa.getAcaoCobranca() != null) {
                boleto.comCodigoMovimentoRemessa(UtilBoleto.zeroesq(acaoGeracaoRemessa.getAcaoCobranca().getCodigoAcaoCobranca(), 2));
                boleto.comInstrucaoCodificadaParaCodigoMovimentoRemessa(acaoGeracaoRemessa.getAcaoCobranca().getInstrucaoCodificada());
            }

            // The sequence is saved after every new number, so the collision search for the next
            // document starts from the latest value.
            if (atualizarContaCorrente) {
                contaCorrente.setNossonumeroseq(nossoNumero);
                ContaCorrenteCommonRN.getInstance().alterar(contaCorrente, sessao);
            }

            // If no check digit came out before the account update, it is computed once more with
            // the same slip.
            if (dvNossoNumero == null) {
                dvNossoNumero = uBoleto.getDigitoNossoNumero(boleto);
            }

            cobranca.setDvNossoNumero(dvNossoNumero);

            // For records whose origin type is 2, invoice number, value, issue date and access key
            // are read from NotaFiscalRN by the origin id. Missing fields become empty text, zero
            // or today's date.
            if (financeiroDado != null && financeiroDado.getTipoOrigem().equals(2)) {
                String[] colunas = new String[]{XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")};
                Map<String, Object> campos = NotaFiscalRN.getInstance().buscarValoresPorID(financeiroDado.getIdOrigem(), colunas);
                if (campos != null) {
                    boleto.comNumeroNota(campos.get(XorStringDecoderB.decode("")) != null ? (String) campos.get(XorStringDecoderB.decode("")) : "");
                    boleto.comValorNota(campos.get(XorStringDecoderB.decode("")) != null ? (BigDecimal) campos.get(XorStringDecoderB.decode("")) : BigDecimal.ZERO);
                    boleto.comDataEmissaoNota(campos.get(XorStringDecoderB.decode("")) != null ? (LocalDate) campos.get(XorStringDecoderB.decode(""))
                            : DataHoraFactory.getData());
                    boleto.comChaveAcessoNota(campos.get(XorStringDecoderB.decode("")) != null ? (String) campos.get(XorStringDecoderB.decode("")) : "");
                }
            }

            // In web mode, email outputs need a payer email and WhatsApp outputs need a phone with
            // digits. The first document that fails aborts the whole call with that payer's name.
            if (isWeb) {
                if (saidaBoleto.equals(TipoSaidaBoleto.EMAIL) || saidaBoleto.equals(TipoSaidaBoleto.EMAIL_COM_NOTA_FISCAL)) {
                    if (Util.stringNullOrEmpty(boleto.getPagador().getEmail())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + boleto.getPagador().getNome() + XorStringDecoderB.decode(""));
                    }
                } else if (saidaBoleto.equals(TipoSaidaBoleto.WHATSAPP) || saidaBoleto.equals(TipoSaidaBoleto.WHATSAPP_COM_NOTA_FISCAL)) {
                    if (Util.stringNullOrEmpty(Util.apenasNumeros(boleto.getPagador().getCelular()))) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + boleto.getPagador().getNome() + XorStringDecoderB.decode(""));
                    }
                }
            }

            // The grouping key is the payer name plus a fixed separator plus either the phone
            // digits, for WhatsApp outputs, or the email. Two documents for the same payer and
            // email end up in one list of two slips.
            String cliente = boleto.getPagador().getNome() + XorStringDecoderB.decode("");

            String key;
            if (TipoSaidaBoleto.WHATSAPP.equals(saidaBoleto) || TipoSaidaBoleto.WHATSAPP_COM_NOTA_FISCAL.equals(saidaBoleto)) {
                key = cliente + Util.apenasNumeros(boleto.getPagador().getCelular());
            } else {
                key = cliente + boleto.getPagador().getEmail();
            }
            List<Boleto> boletos = mapBoletos.getOrDefault(key, new ArrayList<>());

            boletos.add(boleto);
            mapBoletos.put(key, boletos);
        }

        return mapBoletos;
    }

    // Draws the next free nosso número for the account the same way gerarBoletos does: sequence
    // plus one, the Sicredi treatment for one bank code, then increments while a record of this
    // account uses the number. The result is saved as the new sequence before it is returned.
    private Long buscaNossoNumero(Sessao sessao, ContaCorrente contaCorrente, Banco banco) throws UnicoMensagemUsuarioException {
        Long sequencia = contaCorrente.getNossonumeroseq();
        Long nossoNumero = sequencia + 1;

        if (banco.getCodigo().equals(XorStringDecoderB.decode(""))) {
            nossoNumero = UtilBoleto.getTratamentoNossoNumeroSicredi(nossoNumero);
        }

        FinanceiroDado financeiroDadoExistente = FinanceiroDadoRN.getInstance()
                .buscarPorNossoNumero(contaCorrente.getId(), nossoNumero.toString());

        while (financeiroDadoExistente != null) {
            nossoNumero = nossoNumero + 1;
            financeiroDadoExistente = FinanceiroDadoRN.getInstance()
                    .buscarPorNossoNumero(contaCorrente.getId(), nossoNumero.toString());
        }

        contaCorrente.setNossonumeroseq(nossoNumero);
        ContaCorrenteCommonRN.getInstance().alterar(contaCorrente, sessao);
        return nossoNumero;
    }

    // Builds one slip for an entity and wallet without a financial record and returns its nosso
    // número, digitable line and rendered file. Entity and wallet ids must be non-zero, and a
    // missing due date becomes today.
    public BoletoSemFinanceiro gerarBoletoSemFinanceiro(Sessao sessao, Long idEntidade, Long idCarteira, LocalDate vencimento, BigDecimal valorBoleto, String numeroDocumento) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(idEntidade)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (Util.longNullOuZero(idCarteira)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (vencimento == null) {
            vencimento = DataHoraFactory.getData();
        }

        BoletoSemFinanceiro boletoSemFinanceiro = new BoletoSemFinanceiro();

        // The account and bank are reached through the wallet, so the wallet id alone decides
        // which account numbers the slip.
        ContaCorrenteCarteira carteira = ContaCorrenteCarteiraRN.getInstance().buscarPorId(idCarteira);
        ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(carteira.getIdContaCorrente());
        Banco banco = BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco());

        UBoleto uBoleto = new UBoleto(banco.getCodigo(), carteira.getCarteira());
        uBoleto.populaDiferencasEntreArquivoRemessaEBoleto(contaCorrente.getLayoutArquivoRemessa().equals(XorStringDecoderB.decode("")) ? LayoutArquivo.CNAB400 : LayoutArquivo.CNAB240);

        LocalDate hoje = DataHoraFactory.getData();
        // The number is taken and saved before the slip is built, so a failure later in this
        // method leaves the account sequence already advanced.
        Long nossoNumero = buscaNossoNumero(sessao, contaCorrente, banco);

        Beneficiario beneficiario = getBeneficiario(sessao, contaCorrente);
        Pagador pagador = getPagador(sessao, idEntidade, contaCorrente.getTipoIdentificacaoCliente(), TipoEmailEntidade.FINANCEIRO);

        SacadorAvalista sacadorAvalista = null;

        if (!Util.longNullOuZero(contaCorrente.getIdConveniado())) {
            sacadorAvalista = getSacadorAvalista(sessao);
        }

        // The slip has document id 0 and no interest, fine, discount or protest settings. The
        // account's payment place text goes in as a single line.
        Boleto boleto = uBoleto.novoBoleto()
                .comAceite(contaCorrente.isAceite())
                .comBeneficiario(beneficiario)
                .comCodigoMovimentoRemessa("")
                .comValorAcrescimo(contaCorrente.getValorAcrescimo())
                .comDataDocumento(hoje)
                .comDataProcessamento(hoje)
                .comDataVencimento(vencimento)
                .comEspecieDocumento(getEspecieDocumento(carteira))
                .comImpressaoDeInstrucoesNo(contaCorrente.getLocalImpressaoInstrucaoUBoleto())
                .comImpressaoDeImagemNo(contaCorrente.getLocalImpressaoImagemUBoleto())
                .comValorBoleto(valorBoleto)
                .comInstrucao(contaCorrente.getInstrucao1())
                .comInstrucao(contaCorrente.getInstrucao2())
                .comInstrucao(contaCorrente.getInstrucao3())
                .comInstrucao(contaCorrente.getInstrucao4())
                .comLocalDePagamento(contaCorrente.getLocalPagamentoBoleto())
                .comLocalDePagamento("")
                .comNossoNumero(nossoNumero.toString())
                .comDataGeracaoNossoNumero(hoje)
                .comPagador(pagador)
                .comSacadorAvalista(sacadorAvalista)
                .comDescricaoCarteiraBoleto(carteira.getDescricaoCarteiraBoleto())
                .comNumeroDoDocumento(numeroDocumento)
                .comIdDoDocumento(0L);

        // The barcode is produced by the slip's wallet rules, and the digitable line is derived
        // from that barcode.
        String codigoDeBarras = boleto.getCarteira().geraCodigoDeBarrasPara(boleto);
        GeradorDeLinhaDigitavel geradorDeLinhaDigitavel = new GeradorDeLinhaDigitavel();

        boletoSemFinanceiro.setNossoNumero(nossoNumero.toString());
        boletoSemFinanceiro.setLinhaDigitavel(geradorDeLinhaDigitavel.geraLinhaDigitavelPara(codigoDeBarras));
        boletoSemFinanceiro.setMalote(uBoleto.geraBoletos(TipoImpressaoUBoleto.PADRAO, boleto));

        return boletoSemFinanceiro;
    }

    // Creates one notification per map entry. The key is split and the first part becomes the name
    // used in the subject, the second part the phone, so every key needs at least two parts or
    // split[1] throws.
    public List<Notificacao> geraNotificacaoDocumentos(HashMap<String, List<Object>> mapaBoletoEmail,
                                                       String mensagem, String assinatura, HashMap<String, List<Boleto>> mapaBoletos) {

        List<Notificacao> notificacoes = new ArrayList<>();

        for (Map.Entry<String, List<Object>> entry : mapaBoletoEmail.entrySet()) {
            Notificacao notificacao = new Notificacao();

            String[] split = entry.getKey().split(XorStringDecoderB.decode(""));
            String nome = split[0];
            String assunto = XorStringDecoderB.decode("") + nome;

            boolean possuiBoleto = false;
            List<Object> objetos = entry.getValue();
            List<DataSource> anexos = new ArrayList<>();
            HashMap<String, List<DataSource>> mapaAnexos = new HashMap<>();
            List<String> urls = new ArrayList<>();
            Malote malote = new Malote();
            if (objetos != null) {
                // Nulls are dropped, and a nested ArrayList is opened one level so its items are
                // added as attachments, URLs or archive entries.
                List<Object> objetosNaoNulo = objetos.stream().filter(Objects::nonNull).collect(Collectors.toList());
                for (Object object : objetosNaoNulo) {
                    if (object instanceof ArrayList) {
                        for (Object obj : ((ArrayList<?>) object)) {
                            verificaObjetoParaEmail(mapaAnexos, urls, obj, malote);
                        }
                    } else {
                        verificaObjetoParaEmail(mapaAnexos, urls, object, malote);
                    }
                    // A Long value is a document id. The slips stored under the same key are
                    // searched for it, and the URL stored on its financial record under a fixed
                    // column is added when it is not empty.
                    if (object instanceof Long) {
                        List<Boleto> boletos = mapaBoletos.get(entry.getKey());
                        if (boletos != null) {
                            for (Boleto boleto : boletos) {
                                if (boleto.getIdDoDocumento().equals(object)) {
                                    String url = (String) FinanceiroDadoRN.getInstance().buscarValorPorID(boleto.getIdDoDocumento(), XorStringDecoderB.decode(""));
                                    if (!Util.stringNullOrEmpty(url)) {
                                        urls.add(url);
                                    }
                                }
                            }
                        }
                    }
                }

                // All attachment buckets are merged into one list. The boleto wording is chosen
                // only when one particular bucket holds at least one file.
                for (Map.Entry<String, List<DataSource>> entryAnexos : mapaAnexos.entrySet()) {
                    if (entryAnexos.getKey().equals(XorStringDecoderB.decode("")) && entryAnexos.getValue().size() > 0) {
                        possuiBoleto = true;
                    }
                    anexos.addAll(entryAnexos.getValue());
                }
            }

            UnicoStringBuilder sentenca = new UnicoStringBuilder();
            // The opening and closing wording switch between singular and plural or boleto and
            // non-boleto variants based on the attachment count and the boleto flag.
            sentenca.appendIfElse(anexos.size() > 1, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            sentenca.append(mensagem);
            sentenca.appendIfElse(possuiBoleto, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            if (!Util.stringNullOrEmpty(assinatura)) {
                sentenca.append(Util.newLine())
                        .append(XorStringDecoderB.decode(""))
                        .append(assinatura);
            }
            // URLs are listed after the message, each wrapped in fixed text that holds the URL
            // twice, with a header chosen by whether there is more than one.
            if (!Util.listNullOrEmpty(urls)) {
                sentenca.append(Util.lineSeparator)
                        .appendIfElse(urls.size() > 1, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
                        .append(Util.lineSeparator);
                for (String url : urls) {
                    sentenca.append(Util.lineSeparator)
                            .append(XorStringDecoderB.decode("")).append(url).append(XorStringDecoderB.decode(""))
                            .append(url)
                            .append(XorStringDecoderB.decode(""));
                }
            }

            notificacao.setFone(split[1]);
            notificacao.setAssunto(assunto);
            notificacao.setMsg(sentenca.toString());
            notificacao.setMalote(malote);
            notificacao.setDataSources(anexos.toArray(new DataSource[0]));
            notificacoes.add(notificacao);
        }

        return notificacoes;
    }

    // Creates one notification per map entry from a shared template. Subject and message
    // placeholders are filled with the payer name, branch data, today's date and document links,
    // and the full map key is kept as the notification uuid.
    public List<Notificacao> geraNotificacaoDocumentosWeb(Sessao sessao, HashMap<String, List<Object>> mapaBoletoEmail, BancoOnlineRetorno retornoBoleto, NotificacaoCompartilhamento notificacaoCompartilhamento) {
        List<Notificacao> notificacoes = new ArrayList<>();

        for (Map.Entry<String, List<Object>> entry : mapaBoletoEmail.entrySet()) {
            Notificacao notificacao = new Notificacao();

            String[] dados = entry.getKey().split(XorStringDecoderB.decode(""));
            String nome = dados[0];
            String contato = dados[1];

            // When exactly one document is shared, the email or phone typed into the share form
            // replaces the contact from the key, chosen by notification type.
            if (notificacaoCompartilhamento.getIdsDocumentos().size() == 1) {
                if (notificacaoCompartilhamento.getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
                    contato = notificacaoCompartilhamento.getEmail();
                } else {
                    contato = notificacaoCompartilhamento.getCelular();
                }
            }

            // The name placeholder in the subject is replaced through replaceAll, so the
            // placeholder is read as a regular expression.
            String assunto = notificacaoCompartilhamento.getAssunto().replaceAll(XorStringDecoderB.decode(""), nome);

            List<Object> objetos = entry.getValue();
            List<DataSource> anexos = new ArrayList<>();
            HashMap<String, List<DataSource>> mapaAnexos = new HashMap<>();
            List<String> urls = new ArrayList<>();
            Malote malote = new Malote();
            if (objetos != null) {
                List<Object> objetosNaoNulo = objetos.stream().filter(Objects::nonNull).collect(Collectors.toList());
                for (Object object : objetosNaoNulo) {
                    if (object instanceof ArrayList) {
                        for (Object obj : ((ArrayList<?>) object)) {
                            verificaObjetoParaEmail(mapaAnexos, urls, obj, malote);
                        }
                    } else {
                        verificaObjetoParaEmail(mapaAnexos, urls, object, malote);
                    }

                    // A Long document id is matched against the online bank return by its company
                    // identification text, and the first match's document URL is added.
                    if (object instanceof Long && retornoBoleto != null) {
                        retornoBoleto.getBoletos().stream().filter(boleto -> boleto.getIdentificacaoBoletoEmpresa().equals(object.toString())).findFirst().ifPresent(boleto -> {
                            urls.add(boleto.getUrlDocumento());
                        });
                    }
                }

                for (Map.Entry<String, List<DataSource>> entryAnexos : mapaAnexos.entrySet()) {
                    anexos.addAll(entryAnexos.getValue());
                }
            }

            StringBuilder link = new StringBuilder();
            if (!Util.listNullOrEmpty(urls)) {
                for (String url : urls) {
                    link.append(Util.lineSeparator)
                            .append(XorStringDecoderB.decode(""))
                            .append(url)
                            .append(XorStringDecoderB.decode(""))
                            .append(url)
                            .append(XorStringDecoderB.decode(""));
                }
            }

            String mensagem = notificacaoCompartilhamento.getMensagem();

            // Each placeholder is replaced only when it appears: razão social and CNPJ of the
            // session branch, today's date and the block of links built above.
            if (mensagem.contains(VariavelTextoGenerico.RAZAO_SOCIAL.getId())) {
                mensagem = mensagem.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), sessao.getFilial().getRazaoSocialCompleta());
            }

            if (mensagem.contains(VariavelTextoGenerico.CNPJ_EMPRESA.getId())) {
                mensagem = mensagem.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), sessao.getFilial().getCnpj());
            }

            if (mensagem.contains(VariavelTextoGenerico.DATA_ATUAL.getId())) {
                mensagem = mensagem.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));
            }

            if (mensagem.contains(VariavelTextoGenerico.LINK.getId())) {
                mensagem = mensagem.replace(VariavelTextoGenerico.LINK.getId(), link.toString());
            }

            notificacao.setUuid(entry.getKey());
            notificacao.setFone(contato);
            notificacao.setAssunto(assunto);
            notificacao.setMsg(mensagem);
            notificacao.setMalote(malote);
            notificacao.setDataSources(anexos.toArray(new DataSource[0]));
            notificacoes.add(notificacao);
        }

        return notificacoes;
    }

    // Sorts one generated object into attachment buckets, the URL list or the archive. Files, byte
    // streams, byte arrays and name-to-bytes maps become DataSources. Text becomes a URL. Any
    // other type, such as a Long id, is ignored here.
    @SuppressWarnings("unchecked")
    private void verificaObjetoParaEmail(HashMap<String, List<DataSource>> mapaAnexos, List<String> lstString, Object object, Malote malote) {
        if (object instanceof File) {
            List<DataSource> anexos = mapaAnexos.getOrDefault(XorStringDecoderB.decode(""), new ArrayList<>());
            FileDataSource fileDataSource = new FileDataSource((File) object);
            anexos.add(fileDataSource);
            mapaAnexos.put(XorStringDecoderB.decode(""), anexos);

        } else if (object instanceof ByteArrayOutputStream) {
            List<DataSource> anexos = mapaAnexos.getOrDefault(XorStringDecoderB.decode(""), new ArrayList<>());
            // Later attachments in a bucket get numbered names based on how many it already holds:
            // the first gets the base name, the second gets the prefix, 1 and the suffix, and so
            // on.
            String nome = !anexos.isEmpty() ? (XorStringDecoderB.decode("") + anexos.size() + XorStringDecoderB.decode("")) : XorStringDecoderB.decode("");
            UnicoByteArrayDataSource fileDataSource = new UnicoByteArrayDataSource(((ByteArrayOutputStream) object).toByteArray(), nome, "");
            // Stream content is also added to the archive under a fixed name, while byte arrays go
            // in under their computed numbered name.
            malote.inclui(XorStringDecoderB.decode(""), ((ByteArrayOutputStream) object).toByteArray());
            anexos.add(fileDataSource);
            mapaAnexos.put(XorStringDecoderB.decode(""), anexos);
        } else if (object instanceof byte[]) {
            List<DataSource> anexos = mapaAnexos.getOrDefault(XorStringDecoderB.decode(""), new ArrayList<>());
            ByteArrayDataSource fileDataSource = new ByteArrayDataSource((byte[]) object, "");
            String nome = !anexos.isEmpty() ? (XorStringDecoderB.decode("") + anexos.size() + XorStringDecoderB.decode("")) : XorStringDecoderB.decode("");
            fileDataSource.setName(nome);
            anexos.add(fileDataSource);
            malote.inclui(nome, (byte[]) object);
            mapaAnexos.put(XorStringDecoderB.decode(""), anexos);
        } else if (object instanceof String) {
            lstString.add((String) object);
        } else if (object instanceof Map) {
            // Each map entry becomes an attachment named by its key and holding its bytes. None of
            // them are added to the archive.
            List<DataSource> anexos = mapaAnexos.getOrDefault(XorStringDecoderB.decode(""), new ArrayList<>());
            for (Iterator iterator = ((Map<String, byte[]>) object).entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, byte[]> entryObjeto = (Map.Entry<String, byte[]>) iterator.next();
                ByteArrayDataSource fileDataSource = new ByteArrayDataSource(entryObjeto.getValue(), "");
                fileDataSource.setName(entryObjeto.getKey());
                anexos.add(fileDataSource);
            }
            mapaAnexos.put(XorStringDecoderB.decode(""), anexos);
        }
    }

    // All documents must belong to the same entity as the first one. A null or empty list passes
    // without any check.
    public void validaDocumentosParaNotificacao(List<DocumentoCobranca> documentos) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(documentos)) {
            Long idEntidade = documentos.get(0).getIdEntidade();
            if (!documentos.stream().allMatch(documentoCobranca -> idEntidade.equals(documentoCobranca.getIdEntidade()))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
    }

    // Maps each filled email field of the entity to its type. Blank fields are left out, and a
    // null entity gives an empty map, so lookups fall through to the principal email or to empty
    // text in getPagador.
    private Map<TipoEmailEntidade, String> carregaDadosCliente(Entidade entidade) {
        Map<TipoEmailEntidade, String> mapParametros = new HashMap<>();

        if (entidade != null) {
            if (!Util.stringNullOrEmpty(entidade.getEmail())) {
                mapParametros.put(TipoEmailEntidade.PRINCIPAL, entidade.getEmail());
            }
            if (!Util.stringNullOrEmpty(entidade.getEmailFaturamento())) {
                mapParametros.put(TipoEmailEntidade.FATURAMENTO, entidade.getEmailFaturamento());
            }
            if (!Util.stringNullOrEmpty(entidade.getEmailFaturamentoCopia())) {
                mapParametros.put(TipoEmailEntidade.FATURAMENTO_COPIA, entidade.getEmailFaturamentoCopia());
            }
            if (!Util.stringNullOrEmpty(entidade.getEmailFinanceiro())) {
                mapParametros.put(TipoEmailEntidade.FINANCEIRO, entidade.getEmailFinanceiro());
            }
            if (!Util.stringNullOrEmpty(entidade.getEmailTecnico())) {
                mapParametros.put(TipoEmailEntidade.TECNICO, entidade.getEmailTecnico());
            }
            if (!Util.stringNullOrEmpty(entidade.getEmailCotacao())) {
                mapParametros.put(TipoEmailEntidade.COTACAO, entidade.getEmailCotacao());
            }
            if (!Util.stringNullOrEmpty(entidade.getEmailComprador())) {
                mapParametros.put(TipoEmailEntidade.COMPRADOR, entidade.getEmailComprador());
            }
        }

        return mapParametros;
    }
}
