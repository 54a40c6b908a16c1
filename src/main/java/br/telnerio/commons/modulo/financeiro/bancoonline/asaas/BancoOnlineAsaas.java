/*
 * Pushes receivables to a remote billing service and reads its results back, sending every HTTP
 * call through the inherited enviar and enviarDocumento helpers together with an API token and a
 * TipoAmbiente. Outbound, enviarBoletos makes sure a remote customer exists through
 * carregarEntidade, creates or updates one charge per boleto, syncs the record's attachments and
 * uploads a NF-e or NFS-e file when one can be produced. Inbound, buscarMovimentacoes and
 * processarNotificacao turn remote charges into liquidation occurrences of an ArquivoRetorno,
 * while buscarExtratoContaCorrente and buscarSaldoContaCorrente map statement lines and balance
 * into BancoOnlineRetorno. The account from transmissor and the session from the constructor are
 * shared by most methods. Every listing loop pages with an offset equal to the number of items
 * already read and stops when the page reports no more items.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.AcaoRetornoCobrancaEscritural;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroImagem;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.entidade.EntidadeParceiro;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ParceiroBilling;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookStatus;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.EntidadeParceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.WebHookNotificacaoRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.CobrancaEscrituralRN;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRetornoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoleto;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoPagamento;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoSaldo;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoTransacao;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.ConfigInicialWrapper;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.ClienteAsaas;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.CobrancaAsaas;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.DocumentoCobrancaAsaas;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.ExtratoAsaas;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.InformacaoDesconto;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.InformacaoJurosMulta;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.NotificacaoAsaas;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.PagamentoAsaas;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.TipoValorAsaasEnum;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response.ResponseCliente;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response.ResponseCobranca;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response.ResponseDocumento;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response.ResponseError;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response.ResponseExtrato;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response.SaldoContaCorrente;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.GeraBoletoRNSimplificada;
import br.telnerio.commons.modulo.notafiscal.nfe.NfeManagerRN;
import br.telnerio.commons.modulo.notafiscal.nfse.NfseManagerWeb;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.multipart.FormDataMultiPart;
import com.sun.jersey.multipart.MultiPart;
import com.sun.jersey.multipart.file.StreamDataBodyPart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.XorStringDecoderB;

/**
 * Implements the BancoOnline contract for this billing service. Only charge query and
 * registration, write-off, charge and statement listing, balance and webhook processing have
 * bodies; the other operations throw UnicoMensagemUsuarioException or return null.
 */
public class BancoOnlineAsaas extends ConexaoBillingAsaas implements BancoOnline {

    private final Logger log = LoggerFactory.getLogger(BancoOnlineAsaas.class);
    /**
     * Cast from the TransmissorUniRest passed to the constructor, so a transmissor that does not
     * implement IntegracaoBancoOnline fails with ClassCastException when this object is built. Its
     * getContaCorrente() is the account used for nosso-número lookups, the return-file header, the
     * bank code of occurrences and the branch of customer links.
     */
    private final IntegracaoBancoOnline transmissor;
    /**
     * Session used to persist attachments, customer links, webhook status and return files, and
     * whose user is written on every ArquivoRetorno header built by gerarRetorno.
     */
    private final Sessao sessao;
    /**
     * When non-null, attachment files are read through it from their original path. When null,
     * enviarDocumento writes the stored bytes to a file first.
     */
    public ConversorImagem conversorFile;

    public BancoOnlineAsaas(TransmissorUniRest transmissor, Sessao sessao, ConversorImagem conversorFile) {
        this.transmissor = (IntegracaoBancoOnline) transmissor;
        this.sessao = sessao;
        this.conversorFile = conversorFile;
    }

    /**
     * Returns false. pagarBoletos, buscarComprovantePagamento and removerPagamentoAgendado below
     * all throw.
     */
    @Override
    public boolean possuiPagamentoOnline() {
        return false;
    }

    /**
     * Returns null when no local record matches the number or the remote call does not answer 200.
     * Otherwise it returns a result marked as successful.
     */
    @Override
    public BancoOnlineRetornoBoleto consultarBoleto(ContaCorrente contaCorrente, String numeroDocumento, String host) throws UnicoMensagemUsuarioException {
        FinanceiroDado financeiroDado;
        ClientResponse enviar;
        BancoOnlineRetornoBoleto boleto = null;
        // The local lookup is scoped to the transmissor's account, while the remote call below
        // uses the key and environment of the contaCorrente argument.
        financeiroDado = FinanceiroDadoRN.getInstance().buscarPorNossoNumero(transmissor.getContaCorrente().getId(), numeroDocumento);
        if (financeiroDado != null) {
            // The partner reference saved on the record when the charge was created identifies the
            // remote charge. Offset 0 is passed because only one item is fetched.
            enviar = enviar(ServicoBillingAsaas.BUSCAR_COBRANCA, financeiroDado.getReferenciaParceiro(), null, 0, contaCorrente.getChaveAPI(), contaCorrente.getTipoAmbienteIntegracao());
            if (enviar != null && enviar.getStatus() == 200) {
                boleto = getBoletoRetorno(JSONUtil.getObject(enviar.getEntity(String.class), CobrancaAsaas.class), financeiroDado);
                boleto.setSucesso(true);
            }
        }

        return boleto;
    }

    /**
     * Builds a result from a local record: nosso número, charge id and slip URL come from the
     * remote charge, while id, emission and due date come from the FinanceiroDado.
     */
    private BancoOnlineRetornoBoleto getBoletoRetorno(CobrancaAsaas cobrancaAsaas, FinanceiroDado financeiroDado) {
        BancoOnlineRetornoBoleto retornoBoleto = new BancoOnlineRetornoBoleto(cobrancaAsaas.getNossoNumero(), "");
        retornoBoleto.setIdentificacaoBoletoEmpresa(financeiroDado.getId().toString());
        retornoBoleto.setEmissao(financeiroDado.getEmissao());
        retornoBoleto.setReferenciaParceiro(cobrancaAsaas.getId());
        retornoBoleto.setUrlDocumento(cobrancaAsaas.getBankSlipUrl());
        retornoBoleto.setVencimento(financeiroDado.getVencimento());
        return retornoBoleto;
    }

    @Override
    public BancoOnlineRetorno enviarBoletos(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        String idCliente;
        FinanceiroDado fd;
        ClientResponse enviar;
        for (Boleto boleto : boletos) {
            fd = FinanceiroDadoCommonRN.getInstance().buscarPorId(boleto.getIdDoDocumento());
            idCliente = carregarEntidade(fd.getIdEntidade(), tokenBancoCentral, sessao, tipoAmbiente);
            try {
                // Flag for the path taken: it becomes 1 when the record already carries a partner
                // reference, so the existing remote charge is updated rather than a new one
                // created.
                int i = 0;
                CobrancaAsaas cobranca = new CobrancaAsaas();
                if (!Util.stringNullOrEmpty(fd.getReferenciaParceiro())) {
                    i = 1;
                    cobranca.setId(fd.getReferenciaParceiro());
                }
                TipoDocumentoFinanceiro doc = fd.getTipoDocumento();
                // UNDEFINED is sent when the record has no document type or the type has no
                // mapping to a charge type.
                TipoCobranca tipo = TipoCobranca.UNDEFINED;
                if (doc != null && doc.getTipoCobrancaAsaas() != null) {
                    tipo = doc.getTipoCobrancaAsaas();
                }

                cobranca.setCustomer(idCliente);
                cobranca.setBillingType(tipo);
                // Charged value is the face value plus the addition minus the informed discount,
                // for example 100.00 + 5.00 − 10.00 = 95.00.
                cobranca.setValue(boleto.getValorBoleto().add(boleto.getValorAcrescimo()).subtract(boleto.getValorDescontoInformado()));
                cobranca.setDueDate(boleto.getDataVencimento());
                // The document number is sent as both description and external reference.
                // processarCobranca later reads externalReference back as the occurrence's
                // numeroDocumento.
                cobranca.setDescription(boleto.getNumeroDocumento());
                cobranca.setExternalReference(boleto.getNumeroDocumento());
                cobranca.setStatus(StatusCobranca.PENDING);

                // Interest and fine are attached only when their percentage is non-null and
                // non-zero. Otherwise the charge carries none.
                if (!Util.bigDecimalNullOrZero(boleto.getPercentualJurosMensal())) {
                    InformacaoJurosMulta juro = new InformacaoJurosMulta(boleto.getPercentualJurosMensal());
                    cobranca.setInterest(juro);
                }

                if (!Util.bigDecimalNullOrZero(boleto.getPercentualMulta())) {
                    InformacaoJurosMulta multa = new InformacaoJurosMulta(boleto.getPercentualMulta());
                    cobranca.setFine(multa);
                }

                // A discount is attached only for a non-zero value, with its day limit taken from
                // diasInstrucaoCobranca.
                if (!Util.bigDecimalNullOrZero(boleto.getValorDesconto())) {
                    InformacaoDesconto desconto = new InformacaoDesconto();
                    desconto.setType(XorStringDecoderB.decryptWithFixedKey(""));
                    desconto.setValue(boleto.getValorDesconto());
                    desconto.setDueDateLimitDays(boleto.getDiasInstrucaoCobranca());
                    cobranca.setDiscount(desconto);
                }

                // The update call puts the existing partner reference in the request path.
                // Creation passes no path parameter.
                if (i != 0) {
                    enviar = enviar(ServicoBillingAsaas.ATUALIZAR_COBRANCA, fd.getReferenciaParceiro(), cobranca, 0, tokenBancoCentral, tipoAmbiente);
                } else {
                    enviar = enviar(ServicoBillingAsaas.CADASTRAR_COBRANCA, null, cobranca, 0, tokenBancoCentral, tipoAmbiente);
                }
                // A null response adds nothing to retorno for this boleto, so the result can hold
                // fewer entries than the input list.
                if (enviar != null) {
                    String json = enviar.getEntity(String.class);

                    BancoOnlineRetornoBoleto retornoBoleto;
                    // On 200 the attachments are synced before the invoice upload. The invoice
                    // upload's response body is kept on the result as jsonRetornoDocumento.
                    if (enviar.getStatus() == 200) {
                        CobrancaAsaas cobrancaAsaas = JSONUtil.getObject(json, CobrancaAsaas.class);
                        enviarDocumento(sessao, fd.getId(), cobrancaAsaas.getId(), tokenBancoCentral, tipoAmbiente);
                        retornoBoleto = getBoletoRetorno(cobrancaAsaas, boleto);
                        String jsonRetornoDocumento = enviarNotaFiscal(sessao, fd.getId(), cobrancaAsaas.getId(), tokenBancoCentral, tipoAmbiente);
                        retornoBoleto.setJsonRetornoDocumento(jsonRetornoDocumento);
                        retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.ENVIADA);
                        retornoBoleto.setSucesso(true);
                        retornoBoleto.setMensagem(XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        // Non-200 answers produce a PENDENTE failure. Only status 400 has its body
                        // parsed for the error text and document number, so any other status
                        // leaves the message empty.
                        retornoBoleto = new BancoOnlineRetornoBoleto("", "");
                        if (enviar.getStatus() == 400) {
                            ResponseError error = JSONUtil.getObject(json, ResponseError.class);
                            retornoBoleto.setDocumento(fd.getDocumento());
                            retornoBoleto.setMensagem(error.getErro());
                        }

                        retornoBoleto.setIdentificacaoBoletoEmpresa(boleto.getIdentificacaoEmpresa());
                        retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.PENDENTE);
                        retornoBoleto.setSucesso(false);
                    }
                    retorno.addBoleto(retornoBoleto);
                }

            } catch (UnicoMensagemUsuarioException e) {
                // An exception from the remote calls or the document sync yields an entry with
                // only PENDENTE status and failure, without identification or message.
                BancoOnlineRetornoBoleto boletoErro = new BancoOnlineRetornoBoleto("", "");
                boletoErro.setStatusCobrancaOnline(StatusCobrancaOnline.PENDENTE);
                boletoErro.setSucesso(false);
                retorno.addBoleto(boletoErro);
            }
        }

        return retorno;
    }

    /**
     * Finds the fiscal note behind the receivable, turns it into a file and uploads it to the
     * charge. It returns the upload's response body, or an empty string when no note or no file is
     * available.
     */
    private String enviarNotaFiscal(Sessao sessao, Long idFinanceiroDado, String idCobranca, String token, TipoAmbiente tipoAmbiente) throws UnicoMensagemUsuarioException {
        MultiPart multiPart;
        NotaFiscal notaFiscal;
        FinanceiroDado fd;
        FinanceiroDado financeiroDadoSubstituto;
        Long idNotaFiscal = null;

        fd = FinanceiroDadoCommonRN.getInstance().buscarPorId(idFinanceiroDado);
        // Origin type 2 means the record's origin id is used directly as a NotaFiscal id.
        if (fd.getTipoOrigem().equals(2)) {
            idNotaFiscal = fd.getIdOrigem();
        } else if (fd.getTipoOrigem().equals(-12)) {
            // documento substituído: procura a nota fiscal entre os documentos de origem
            List<FinanceiroDado> lista = FinanceiroDadoCommonRN.getInstance().buscarDocumentosSubstituidosPorDocumento(new ArrayList<>(), fd);
            // When several substituted documents have origin type 2, the last one in the list
            // wins, because idNotaFiscal is overwritten on each match.
            for (FinanceiroDado financeiroDado : lista) {
                financeiroDadoSubstituto = financeiroDado;
                if (financeiroDadoSubstituto.getTipoOrigem().equals(2)) {
                    idNotaFiscal = financeiroDadoSubstituto.getIdOrigem();
                }
            }
        }

        String nomeArquivo = null;
        byte[] arquivo = null;
        try {
            if (idNotaFiscal != null) {
                notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
                if (notaFiscal != null) {
                    nomeArquivo = XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decryptWithFixedKey("");
                    // An authorized NF-e yields a DANFE from its key. An authorized NFS-e is
                    // printed only when it has no link. Any other status leaves arquivo null, so
                    // nothing is uploaded.
                    if (notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA)) {
                        arquivo = new NfeManagerRN(sessao).gerarDanfeWeb(notaFiscal.getChaveNfe());
                    } else if (notaFiscal.getStatus().equals(StatusNotaFiscal.NFSE_AUTORIZADA) && Util.stringNullOrEmpty(notaFiscal.getLinkNfse())) {
                        arquivo = new NfseManagerWeb(sessao, null, null).imprimirNFSe(notaFiscal.getId(), true).getArquivo();
                    }
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            // Failures while producing the file are only logged, so enviarBoletos still reports
            // the boleto as sent, with an empty jsonRetornoDocumento.
            log.error(XorStringDecoderB.decryptWithFixedKey(""), e);
        }

        String boleto = "";
        if (arquivo != null) {
            multiPart = carregarMultiPart(arquivo, nomeArquivo, TipoDocumento.INVOICE);
            boleto = enviarDocumento(ServicoBillingAsaas.ENVIAR_DOCUMENTO, idCobranca, multiPart, token, tipoAmbiente).getEntity(String.class);
        }
        return boleto;
    }

    /**
     * Syncs the record's local attachments with the documents already on the remote charge in
     * three steps. First it reads every remote document page, then it uploads attachments not yet
     * sent, and finally it deletes remote documents that no local attachment refers to.
     */
    private void enviarDocumento(Sessao sessao, Long idFinanceiroDado, String idCobranca, String token, TipoAmbiente tipoAmbiente) throws UnicoMensagemUsuarioException {
        ResponseDocumento jsonResponse;
        List<DocumentoCobrancaAsaas> documentos = new ArrayList<>();
        // Offset counts documents read so far. If the first page returns 10 items, the next
        // request starts at offset 10, and the loop ends when the page's hasMore is false.
        int offset = 0;
        do {
            ClientResponse consulta = enviar(ServicoBillingAsaas.BUSCAR_DOCUMENTOS, idCobranca, null, offset, token, tipoAmbiente);
            String json = consulta.getEntity(String.class);
            jsonResponse = JSONUtil.getObject(json, ResponseDocumento.class);
            for (DocumentoCobrancaAsaas documentoCobrancaAsaas : jsonResponse.getData()) {
                offset = offset + 1;
                documentos.add(documentoCobrancaAsaas);
            }
        } while (jsonResponse.isHasMore());

        List<FinanceiroImagem> anexos = FinanceiroImagemCommonRN.getInstance().buscarListaPorIdFinanceiro(idFinanceiroDado);
        for (FinanceiroImagem anexo : anexos) {
            // Attachments without a document type cannot be mapped to a TipoDocumento and are
            // skipped. Those with a stored response were uploaded in an earlier sync and are not
            // sent again.
            if (anexo.getTipoDocumento() == null) {
                continue;
            }
            if (!Util.stringNullOrEmpty(anexo.getJsonRetornoDocumento())) {
                continue;
            }

            MultiPart multiPart;
            File file;
            // The converter reads the original path. Without it, the stored bytes are written to
            // the file at GeraBoletoRNSimplificada.DIR_COBRANCA and then read back.
            if (conversorFile != null) {
                file = conversorFile.getImagem(anexo.getCaminhoOriginal());
            } else {
                file = new File(GeraBoletoRNSimplificada.DIR_COBRANCA);
                byte[] barquivo = anexo.getArquivo();
                Util.byteArray2File(barquivo, file);
            }
            multiPart = carregarMultiPart(Util.file2ByteArray(file, false), anexo.getNomeArquivo(), TipoDocumento.buscarPorTipoDocumentoCobranca(anexo.getTipoDocumento()));
            String boleto = enviarDocumento(ServicoBillingAsaas.ENVIAR_DOCUMENTO, idCobranca, multiPart, token, tipoAmbiente).getEntity(String.class);
            // Storing the upload response both marks the attachment as sent for later syncs and
            // provides the remote id that the matching step below compares against.
            anexo.setJsonRetornoDocumento(boleto);
            FinanceiroImagemCommonRN.getInstance().alterar(anexo, sessao);
        }

        // remove da cobrança os documentos que não correspondem a nenhum anexo local
        for (DocumentoCobrancaAsaas doc : documentos) {
            // A remote document is kept when the id parsed from some attachment's stored response
            // equals its id. The first match is enough.
            FinanceiroImagem anexoLocal = anexos.stream().filter(new Predicate<FinanceiroImagem>() {
                @Override
                public boolean test(FinanceiroImagem financeiroImagem) {
                    DocumentoCobrancaAsaas asaas = JSONUtil.getObject(financeiroImagem.getJsonRetornoDocumento(), DocumentoCobrancaAsaas.class);
                    return asaas.getId().equals(doc.getId());
                }
            }).findFirst().orElse(null);

            if (anexoLocal == null) {
                // The delete call's path parameter joins the charge id and the document id.
                String idDoc = idCobranca.concat("").concat(doc.getId());
                enviar(ServicoBillingAsaas.DELETAR_DOCUMENTO, idDoc, null, 0, token, tipoAmbiente);
            }
        }
    }

    /**
     * Wraps the bytes in a stream body part named by the file name and adds two form fields, the
     * second carrying the TipoDocumento enum name. An IOException raised by the try-with-resources
     * is rethrown as UnicoMensagemUsuarioException.
     */
    private MultiPart carregarMultiPart(byte[] arquivo, String nomeArquivo, TipoDocumento tipoDocumento) throws UnicoMensagemUsuarioException {
        StreamDataBodyPart streamDataBodyPart;
        streamDataBodyPart = new StreamDataBodyPart(XorStringDecoderB.decryptWithFixedKey(""), new ByteArrayInputStream(arquivo), nomeArquivo, MediaType.valueOf(""));
        try (FormDataMultiPart form = new FormDataMultiPart()) {
            return form.field(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).field(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumento.name()).bodyPart(streamDataBodyPart);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    @Override
    public BancoOnlineRetorno imprimirBoleto(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, Boleto boleto) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno prorrogarBoletos(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno comandarBaixaBoletos(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        for (Boleto boleto : boletos) {
            PagamentoAsaas asaas = new PagamentoAsaas(boleto.getDataProcessamento(), boleto.getValorBoleto());
            enviar(ServicoBillingAsaas.BAIXA_DOCUMENTO, boleto.getReferenciaExterna(), asaas, 0, tokenBancoCentral, tipoAmbiente);
            retorno.setSucesso(true);
        }
        return retorno;
    }

    @Override
    public BancoOnlineRetorno negativarPagadoresBoletos(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno protestarBoletos(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno buscarMovimentacoes(Sessao sessao, TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, String customer, String billingType, String status, String nossoNumero, LocalDate inicioPeriodo, LocalDate fimPeriodo, boolean simulado) throws UnicoMensagemUsuarioException {
        int offset = 0;
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        ArquivoRetorno arquivoRetorno = gerarRetorno(this.sessao);

        // Period filter built from the start and end dates, each formatted and concatenated into
        // one query string passed as the path parameter.
        String dataPeriodo = XorStringDecoderB.decryptWithFixedKey("").concat(Util.formataDataHora(inicioPeriodo, "")).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.formataDataHora(fimPeriodo, ""));
        ResponseCobranca jsonResponse;
        do {
            ClientResponse movimento = enviar(ServicoBillingAsaas.BUSCAR_COBRANCAS, dataPeriodo, null, offset, tokenBancoCentral, tipoAmbiente);
            String json = movimento.getEntity(String.class);
            jsonResponse = JSONUtil.getObject(json, ResponseCobranca.class);
            for (CobrancaAsaas cobranca : jsonResponse.getData()) {
                // Each charge on the page is treated as paid. The occurrence stores the JSON of
                // the whole page it came from, not just its own charge.
                OcorrenciaCobranca ocorrencia = processarCobranca(cobranca);
                offset = offset + 1;
                ocorrencia.setJsonRetorno(json);
                arquivoRetorno.addOcorrenciaCobranca(ocorrencia);
            }
        } while (jsonResponse.isHasMore());

        retorno.addArquivoRetorno(arquivoRetorno);
        return retorno;
    }

    /**
     * Builds the ArquivoRetorno header. File name, reading date and reading time all derive from
     * one timestamp so they agree, the account comes from transmissor, and beneficiary name and
     * city are set only when a Beneficiario is found.
     */
    private ArquivoRetorno gerarRetorno(Sessao sessao) throws UnicoMensagemUsuarioException {
        ArquivoRetorno retorno = new ArquivoRetorno();
        LocalDateTime timestamp = DataHoraFactory.getDataHora();
        String nomeArquivo = XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(timestamp, "") + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(timestamp, "");
        retorno.setNomeArquivo(nomeArquivo);
        retorno.setDataLeitura(timestamp.toLocalDate());
        retorno.setHoraLeitura(Util.formataDataHora(timestamp, XorStringDecoderB.decryptWithFixedKey("")));
        retorno.setIdUsuario(sessao.getUsuario().getId());
        retorno.setDescricaoContaCorrente(transmissor.getContaCorrente().getDescricao());
        retorno.setIdContaCorrente(transmissor.getContaCorrente().getId());
        Beneficiario beneficiario = CobrancaEscrituralRN.getInstance().getBeneficiario(sessao, transmissor.getContaCorrente());
        if (beneficiario != null) {
            retorno.setNomeBeneficiario(beneficiario.getNome());
            retorno.setCidadeBeneficiario(beneficiario.getCidade());
        }
        return retorno;
    }

    /**
     * Maps one remote charge to a LIQUIDAR payment occurrence, with the bank code, branch and
     * account number of the transmissor's account.
     */
    private OcorrenciaCobranca processarCobranca(CobrancaAsaas cobrancaAsaas) {
        OcorrenciaCobranca ocorrencia = new OcorrenciaCobranca();
        Banco banco = BancoRN.getInstance().buscarPorId(transmissor.getContaCorrente().getIdbanco());
        if (banco != null) {
            ocorrencia.setBanco(banco.getCodigo());
        }

        ocorrencia.setNumeroContaCorrente(transmissor.getContaCorrente().getNumeroConta());
        ocorrencia.setAgencia(transmissor.getContaCorrente().getAgencia());
        ocorrencia.setAcaoProcessamentoRetorno(AcaoRetornoCobrancaEscritural.LIQUIDAR.getDescricao());

        ocorrencia.setDataCredito(cobrancaAsaas.getCreditDate());
        ocorrencia.setDataOcorrencia(cobrancaAsaas.getPaymentDate());
        ocorrencia.setDataVencimento(cobrancaAsaas.getDueDate());
        ocorrencia.setNossoNumero(cobrancaAsaas.getNossoNumero());
        ocorrencia.setNumeroDocumento(cobrancaAsaas.getExternalReference());
        ocorrencia.setPagamento(true);
        // Missing interest becomes zero. The document value falls back to the paid value when the
        // original value is null or zero.
        ocorrencia.setValorJurosPago(Util.bigDecimalNullOrZero(cobrancaAsaas.getInterestValue()) ? BigDecimal.ZERO : cobrancaAsaas.getInterestValue());
        ocorrencia.setValorDocumento(Util.bigDecimalNullOrZero(cobrancaAsaas.getOriginalValue()) ? cobrancaAsaas.getValue() : cobrancaAsaas.getOriginalValue());
        ocorrencia.setValorPago(cobrancaAsaas.getValue());
        // The charge fee is the gross value minus the net value credited, for example 100.00 −
        // 98.01 = 1.99.
        ocorrencia.setValorTaxaCobranca(cobrancaAsaas.getValue().subtract(cobrancaAsaas.getNetValue()));
        ocorrencia.setCodigoOcorrencia("");

        // pagamento antecipado com valor menor que o original: registra o desconto concedido
        if (cobrancaAsaas.getPaymentDate().isBefore(cobrancaAsaas.getDueDate())) {
            if (cobrancaAsaas.getOriginalValue() != null && cobrancaAsaas.getValue().compareTo(cobrancaAsaas.getOriginalValue()) < 0 && cobrancaAsaas.getDiscount() != null) {

                BigDecimal desconto;
                BigDecimal finalDesconto;
                // A percentage discount is converted to an amount by Util.valorDesconto from the
                // original value, with scale argument 2. A fixed discount is used as is. Either
                // way the configured discount is recorded, not the difference between original and
                // paid value.
                if (cobrancaAsaas.getDiscount().getType().equals(TipoValorAsaasEnum.PERCENTUAL.getCodigo())) {
                    BigDecimal percentualDesconto = cobrancaAsaas.getDiscount().getValue();
                    desconto = Util.valorDesconto(cobrancaAsaas.getOriginalValue(), percentualDesconto, 2);
                    finalDesconto = desconto;
                } else {
                    desconto = cobrancaAsaas.getDiscount().getValue();
                    finalDesconto = desconto;
                }

                if (!Util.bigDecimalNullOrZero(desconto)) {
                    ocorrencia.setValorDesconto(finalDesconto);
                }
            }
        }

        return ocorrencia;
    }

    @Override
    public BancoOnlineRetorno buscarExtratoContaCorrente(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, String companyId, LocalDate inicioPeriodo, LocalDate fimPeriodo) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        ResponseExtrato jsonResponse;
        int offset = 0;

        String dataPeriodo = XorStringDecoderB.decryptWithFixedKey("").concat(Util.formataDataHora(inicioPeriodo, "")).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.formataDataHora(fimPeriodo, ""));

        do {
            ClientResponse consulta = enviar(ServicoBillingAsaas.EXTRATO, dataPeriodo, null, offset, tokenBancoCentral, tipoAmbiente);
            String json = consulta.getEntity(String.class);
            jsonResponse = JSONUtil.getObject(json, ResponseExtrato.class);

            for (ExtratoAsaas extratoAsaas : jsonResponse.getData()) {
                offset = offset + 1;
                BancoOnlineRetornoTransacao transacao = getTransacaoRetorno(extratoAsaas);
                retorno.addTransacao(transacao);
            }
            retorno.setSucesso(true);
            retorno.setMensagem(jsonResponse.getMensagemUsuario());
        } while (jsonResponse.isHasMore());
        return retorno;
    }

    /**
     * Converts one statement line. The sign picks the movement type and the stored value is
     * absolute, so −50.00 becomes DEBITO with value 50.00.
     */
    private BancoOnlineRetornoTransacao getTransacaoRetorno(ExtratoAsaas extratoAsaas) {
        BancoOnlineRetornoTransacao resumoTransacao = new BancoOnlineRetornoTransacao();
        resumoTransacao.setData(extratoAsaas.getDate());

        if (extratoAsaas.getValue().compareTo(BigDecimal.ZERO) < 0) {
            resumoTransacao.setTipoMovimento(TipoMovimentoContabil.DEBITO);
        } else {
            resumoTransacao.setTipoMovimento(TipoMovimentoContabil.CREDITO);
        }

        // The line's type is resolved through EnumUtils.getPorId. An unknown type leaves the
        // complementary identifier unset.
        TipoMovimentoAsaas tipo = EnumUtils.getPorId(TipoMovimentoAsaas.class, extratoAsaas.getType());
        if (tipo != null) {
            resumoTransacao.setIdentificadorComplementar(tipo.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (!Util.stringNullOrEmpty(extratoAsaas.getPaymentId())) {
            // When a local record has this payment id as its partner reference, its document and
            // issuer CPF/CNPJ are used. Otherwise the document is the decimal text of the payment
            // id's hashCode.
            FinanceiroDado fd = FinanceiroDadoRN.getInstance().buscarPorReferenciaParceiro(extratoAsaas.getPaymentId());
            if (fd != null) {
                resumoTransacao.setDocumento(fd.getDocumento());
                resumoTransacao.setCpfCnpj(fd.getCnpjCpfEmitente());
            } else {
                resumoTransacao.setDocumento(String.valueOf(extratoAsaas.getPaymentId().hashCode()));
            }
        }
        resumoTransacao.setSaldo(extratoAsaas.getBalance());
        resumoTransacao.setValor(extratoAsaas.getValue().abs());
        resumoTransacao.setDescricao(extratoAsaas.getDescription());
        resumoTransacao.getIdentificador();
        return resumoTransacao;
    }

    @Override
    public BancoOnlineRetorno buscarSaldoContaCorrente(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, String companyId) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        ClientResponse consulta = enviar(ServicoBillingAsaas.SALDO_CONTA, null, null, 0, tokenBancoCentral, tipoAmbiente);
        SaldoContaCorrente json = JSONUtil.getObject(consulta.getEntity(String.class), SaldoContaCorrente.class);
        retorno.setSaldo(new BancoOnlineRetornoSaldo(json.getBalance(), BigDecimal.ZERO, BigDecimal.ZERO));
        retorno.setSucesso(true);
        retorno.setMensagem(json.getMensagemUsuario());
        return retorno;
    }

    @Override
    public BancoOnlineRetornoPagamento consultarBoletoPagamento(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, String barcode, String tipoBoleto) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno pagarBoletos(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, String idempotency, String token_new_hash, List<FinanceiroDado> list) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno buscarComprovantePagamento(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, String idempotency, List<FinanceiroDado> list) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno removerPagamentoAgendado(TipoAmbiente tipoAmbiente, String tokenBancoCentral, String host, String idempotency, List<FinanceiroDado> list) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Builds a result from the boleto that was sent: company identification, note emission date
     * and due date come from the boleto, while nosso número, charge id and slip URL come from the
     * remote charge.
     */
    private BancoOnlineRetornoBoleto getBoletoRetorno(CobrancaAsaas cobrancaAsaas, Boleto boletoFatura) {
        BancoOnlineRetornoBoleto retornoBoleto = new BancoOnlineRetornoBoleto(cobrancaAsaas.getNossoNumero(), "");
        retornoBoleto.setIdentificacaoBoletoEmpresa(boletoFatura.getIdentificacaoEmpresa());
        retornoBoleto.setEmissao(boletoFatura.getDataEmissaoNota());
        retornoBoleto.setReferenciaParceiro(cobrancaAsaas.getId());
        retornoBoleto.setUrlDocumento(cobrancaAsaas.getBankSlipUrl());
        retornoBoleto.setVencimento(boletoFatura.getDataVencimento());
        return retornoBoleto;
    }

    @Override
    public BancoOnlineRetorno envioArquivoCSR(String url, String instrucoes, String token, String usuario, String senha, String host) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public void processarNotificacao(List<WebHookNotificacao> notificacoes) throws UnicoMensagemUsuarioException {
        FinanceiroDado fd;
        ArquivoRetorno arquivoRetorno = gerarRetorno(this.sessao);
        for (WebHookNotificacao notificacao : notificacoes) {
            NotificacaoAsaas notificacaoAsaas = JSONUtil.getObject(notificacao.getNotificacaoRecebida(), NotificacaoAsaas.class);
            fd = FinanceiroDadoCommonRN.getInstance().buscarPorReferenciaParceiro(notificacaoAsaas.getPayment().getId());
            if (fd != null) {
                ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(fd.getIdContaGeraBoleto());
                OcorrenciaCobranca ocorrencia = processarCobranca(notificacaoAsaas.getPayment());
                ocorrencia.setJsonRetorno(notificacao.getNotificacaoRecebida());
                ocorrencia.setIdFinanceiroDado(fd.getId());
                arquivoRetorno.setIdContaCorrente(contaCorrente.getId());
                arquivoRetorno.setDescricaoContaCorrente(contaCorrente.getDescricao());
                arquivoRetorno.addOcorrenciaCobranca(ocorrencia);

                // Each plan-of-accounts id is filled only while it is still empty, so the
                // properties are read from the branch of the first matched record and kept for the
                // rest of the batch.
                if (Util.longNullOuZero(arquivoRetorno.getIdPlanoContasAcrescimo())) {
                    arquivoRetorno.setIdPlanoContasAcrescimo(PropriedadeRN.getInstance().getPropriedadeLong(fd.getIdFilial(), 474));
                }
                if (Util.longNullOuZero(arquivoRetorno.getIdPlanoContasDesconto())) {
                    arquivoRetorno.setIdPlanoContasDesconto(PropriedadeRN.getInstance().getPropriedadeLong(fd.getIdFilial(), 440));
                }
                if (Util.longNullOuZero(arquivoRetorno.getIdPlanoContasJuros())) {
                    arquivoRetorno.setIdPlanoContasJuros(PropriedadeRN.getInstance().getPropriedadeLong(fd.getIdFilial(), 439));
                }
                if (Util.longNullOuZero(arquivoRetorno.getIdPlanoContasMulta())) {
                    arquivoRetorno.setIdPlanoContasMulta(PropriedadeRN.getInstance().getPropriedadeLong(fd.getIdFilial(), 438));
                }
            }
            // Every notification is marked VERIFICADO and saved, including those with no matching
            // local record.
            notificacao.setStatus(WebHookStatus.VERIFICADO);
            notificacao.setDataHoraVerificacao(DataHoraFactory.getDataHora());
            WebHookNotificacaoRN.getInstance().alterar(notificacao, sessao);

        }
        // The return file is persisted only when at least one notification produced an occurrence.
        if (!arquivoRetorno.getOcorrenciasCobranca().isEmpty()) {
            ArquivoRetornoRN.getInstance().incluir(arquivoRetorno, this.sessao);
        }
    }

    @Override
    public BancoOnlineRetorno configuracaoInicial(Sessao sessao, ContaCorrente contaCorrente, ConfigInicialWrapper tokenBancoCentral) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Resolves the remote customer id for an entity and throws when it has no CPF/CNPJ. The
     * account's branch, when set, overrides the session's branch. The order is: local link, then a
     * search by document, then creation of a new customer. It returns the stored partner
     * reference.
     */
    private String carregarEntidade(Long idEntidade, String tokenBancoCentral, Sessao sessao, TipoAmbiente tipoAmbiente) throws UnicoMensagemUsuarioException {
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
        if (Util.stringNullOrEmpty(entidade.getCnpjCpf())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + entidade.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        EntidadeParceiro parceiro;
        EntidadeParceiro clienteAsaas;

        Long idFilial = sessao.getIdFilial();
        if (!Util.longNullOuZero(transmissor.getContaCorrente().getIdFilial())) {
            idFilial = transmissor.getContaCorrente().getIdFilial();
        }

        parceiro = EntidadeParceiroCommonRN.getInstance().buscarIdEntidadeTipoParceiro(idEntidade, ParceiroBilling.ASAAS, idFilial);
        clienteAsaas = parceiro;
        if (parceiro != null) {
            parceiro.setIdFilial(idFilial);
            atualizarCiente(entidade, parceiro, tokenBancoCentral, sessao, tipoAmbiente);
        } else {
            clienteAsaas = buscarCliente(entidade, tokenBancoCentral, sessao, tipoAmbiente, idFilial);
        }

        if (clienteAsaas == null) {
            clienteAsaas = cadastrarCliente(entidade, tokenBancoCentral, sessao, tipoAmbiente, idFilial);
        }
        return clienteAsaas.getReferencia();
    }

    /**
     * Pushes the entity to the remote customer only when the entity's timestamp is newer than the
     * link's, for example 1700 > 1500. The update response is ignored and the link is then saved
     * with the branch set by the caller.
     */
    private void atualizarCiente(Entidade entidade, EntidadeParceiro parceiro, String tokenBancoCentral, Sessao sessao, TipoAmbiente tipoAmbiente) throws UnicoMensagemUsuarioException {
        if (entidade.getCurrentTimeMillis() > parceiro.getCurrentTimeMillis()) {
            ClienteAsaas cliente = carregarClienteAsaas(entidade);
            cliente.setId(parceiro.getReferencia());
            enviar(ServicoBillingAsaas.ATUALIZAR_CLIENTE, parceiro.getReferencia(), cliente, 0, tokenBancoCentral, tipoAmbiente);
            EntidadeParceiroCommonRN.getInstance().alterar(parceiro, sessao);
        }
    }

    /**
     * Searches the remote service by CPF/CNPJ and adopts the first result, saving a new local
     * link. It returns null when the search finds nothing, which makes the caller create the
     * customer.
     */
    private EntidadeParceiro buscarCliente(Entidade entidade, String tokenBancoCentral, Sessao sessao, TipoAmbiente tipoAmbiente, Long idFilial) throws UnicoMensagemUsuarioException {
        EntidadeParceiro clienteAsaas;
        ResponseCliente jsonResponse;
        String cpfCnpj = XorStringDecoderB.decryptWithFixedKey("") + entidade.getCnpjCpf();
        ClientResponse consulta = enviar(ServicoBillingAsaas.BUSCAR_CLIENTE, cpfCnpj, null, 0, tokenBancoCentral, tipoAmbiente);
        String json = consulta.getEntity(String.class);
        jsonResponse = JSONUtil.getObject(json, ResponseCliente.class);
        clienteAsaas = null;
        if (!Util.listNullOrEmpty(jsonResponse.getData())) {
            clienteAsaas = new EntidadeParceiro();
            clienteAsaas.setIdEntidade(entidade.getId());
            clienteAsaas.setParceiro(ParceiroBilling.ASAAS);
            clienteAsaas.setReferencia(jsonResponse.getData().get(0).getId());
            clienteAsaas.setIdFilial(idFilial);
            clienteAsaas.setId(EntidadeParceiroCommonRN.getInstance().incluir(clienteAsaas, sessao));
        }
        return clienteAsaas;
    }

    /**
     * Creates the remote customer and saves the local link only on HTTP 200. Any other status is
     * parsed as an error and thrown, which carregarEntidade passes on to enviarBoletos.
     */
    private EntidadeParceiro cadastrarCliente(Entidade entidade, String tokenBancoCentral, Sessao sessao, TipoAmbiente tipoAmbiente, Long idFilial) throws UnicoMensagemUsuarioException {
        ClienteAsaas parceiro = carregarClienteAsaas(entidade);
        ClientResponse consulta = enviar(ServicoBillingAsaas.CADASTRAR_CLIENTE, null, parceiro, 0, tokenBancoCentral, tipoAmbiente);
        String json = consulta.getEntity(String.class);
        EntidadeParceiro clienteAsaas;
        if (consulta.getStatus() == 200) {
            ClienteAsaas cliente = JSONUtil.getObject(json, ClienteAsaas.class);
            clienteAsaas = new EntidadeParceiro();
            clienteAsaas.setIdEntidade(entidade.getId());
            clienteAsaas.setParceiro(ParceiroBilling.ASAAS);
            clienteAsaas.setReferencia(cliente.getId());
            clienteAsaas.setIdFilial(idFilial);
            clienteAsaas.setId(EntidadeParceiroCommonRN.getInstance().incluir(clienteAsaas, sessao));
            return clienteAsaas;
        } else {
            ResponseError error = JSONUtil.getObject(json, ResponseError.class);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), error.getErro());
        }
    }

    /**
     * Copies entity data into the remote customer payload: codigo becomes the external reference,
     * the financial e-mail becomes the primary address, the general e-mail an additional one, and
     * notifications stay enabled. Five fields are read from getEndereco(), so the entity needs an
     * address object.
     */
    private ClienteAsaas carregarClienteAsaas(Entidade entidade) {
        ClienteAsaas parceiro = new ClienteAsaas();
        parceiro.setExternalReference(entidade.getCodigo());
        parceiro.setName(entidade.getNome());
        parceiro.setCpfCnpj(entidade.getCnpjCpf());
        parceiro.setEmail(entidade.getEmailFinanceiro());
        parceiro.setPhone(entidade.getTelefone());
        parceiro.setMobilePhone(entidade.getCelular());
        parceiro.setAddress(entidade.getEndereco().getEndereco());
        parceiro.setAddressNumber(entidade.getEndereco().getNumero());
        parceiro.setComplement(entidade.getEndereco().getComplemento());
        parceiro.setProvince(entidade.getEndereco().getBairro());
        parceiro.setPostalCode(entidade.getEndereco().getCep());
        parceiro.setAdditionalEmails(entidade.getEmail());
        parceiro.setMunicipalInscription(entidade.getInscricaoMunicipal());
        parceiro.setStateInscription(entidade.getInscricaoEstadual());
        parceiro.setNotificationDisabled(false);
        return parceiro;
    }

}
