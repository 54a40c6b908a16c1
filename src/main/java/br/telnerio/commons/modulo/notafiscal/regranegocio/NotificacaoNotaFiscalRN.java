/*
 * Turns a batch of invoices into outgoing notifications in two stages. gerarNotificacaoNotaFiscal
 * groups the invoices by customer entity and builds one customer record per entity, holding the
 * recipient address, phone and per invoice a prepared subject, attachment type, message text and
 * carrier copy address, plus the branch's billing setup when boletos are to be sent.
 * gerarNotificacoes then takes that structure and builds one Notificacao per invoice, attaching
 * XML files, correction letters, a printed PDF and an optional boleto, and formatting the message
 * for the channel. The entity cache, the logo bytes and the two NFS-e managers are held per
 * instance and reused by every call on it.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRemessaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.GeraBoletoRNSimplificada;
import br.telnerio.commons.modulo.notafiscal.nfe.NotaFiscalEmail;
import br.telnerio.commons.modulo.notafiscal.nfe.NotificacaoNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.nfe.NotificacaoNotaFiscalCliente;
import br.telnerio.commons.modulo.notafiscal.nfse.NfseManagerRN;
import br.telnerio.commons.modulo.notafiscal.nfse.RetornoImpressaoNfse;
import br.telnerio.commons.modulo.notafiscal.nfse.TipoRetornoImpressaoNfse;
import br.telnerio.commons.modulo.notafiscal.nfsenacional.NFSeManagerRN;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import unnamed.XorStringDecoderB;

public class NotificacaoNotaFiscalRN extends AbstractRegraNegocioSimplificada {

    /**
     * Resolves entity ids for both the customers being notified and the carriers of each invoice.
     */
    private final CacheLocal cacheLocal = new CacheLocal();
    /**
     * Filled by getInagemLogo on the first NF-e PDF and reused for every later PDF built by this
     * instance.
     */
    private byte[] inagemLogo;
    /**
     * Both managers are created on first use with the session of that call and kept for the life
     * of this instance.
     */
    private NfseManagerRN nfseManagerRN;
    private NFSeManagerRN nfseNacionalManagerRN;

    /**
     * Invoices are grouped by getIdEntidade, so three invoices for entities 10, 10 and 20 give two
     * customer records. Collectors.groupingBy throws NullPointerException if an invoice has a null
     * entity id, and its HashMap gives no fixed customer order. When an entity id does not
     * resolve, that group is dropped and gets no customer record.
     */
    public NotificacaoNotaFiscal gerarNotificacaoNotaFiscal(Filial filial, List<NotaFiscal> notasFiscais,
                                                            TipoNotificacao tipoNotificacao, String emailDestino) {
        NotificacaoNotaFiscal notificacaoNotaFiscal = new NotificacaoNotaFiscal();
        Map<Long, List<NotaFiscal>> notasFiscaiPorEntidade =
                notasFiscais.stream().collect(Collectors.groupingBy(NotaFiscal::getIdEntidade));
        for (Map.Entry<Long, List<NotaFiscal>> mapKey : notasFiscaiPorEntidade.entrySet()) {
            Entidade entidade;
            if ((entidade = cacheLocal.getEntidade(mapKey.getKey())) != null) {
                NotificacaoNotaFiscalCliente notificacaoNotaFiscalCliente = new NotificacaoNotaFiscalCliente();
                notificacaoNotaFiscalCliente.setCodigoCliente(entidade.getCodigo());
                // A natural person is named by nome; any other person type, including a null one,
                // uses the company name.
                notificacaoNotaFiscalCliente.setNomeCliente(TipoPessoa.FISICA.equals(entidade.getTipoPessoa()) ?
                        entidade.getNome() : entidade.getRazaoSocial());
                notificacaoNotaFiscalCliente.setFoneEnvio(entidade.getNumeroEnvioWhatsapp());
                // With no explicit destination, billing email is preferred over the main email,
                // and the billing copy address becomes CC. An explicit destination replaces both
                // and leaves CC unset.
                if(Util.stringNullOrEmpty(emailDestino)) {
                    carregaEmailsEntidade(notificacaoNotaFiscalCliente, entidade, TipoEmailEntidade.FATURAMENTO,
                            TipoEmailEntidade.PRINCIPAL);
                    notificacaoNotaFiscalCliente.setEmailCC(entidade.getEmailFaturamentoCopia());
                } else
                    notificacaoNotaFiscalCliente.setEmailEnvio(emailDestino);

                processarNotasFiscais(filial, tipoNotificacao, mapKey.getValue(), notificacaoNotaFiscalCliente);
                notificacaoNotaFiscal.getNotificacoes().add(notificacaoNotaFiscalCliente);
            }
        }
        // Runs once for the whole input list after the loop, so invoices whose entity was not
        // found still reach the billing setup.
        processarCobranca(filial, notasFiscais, notificacaoNotaFiscal);
        return notificacaoNotaFiscal;
    }


    /**
     * Billing setup is attached when either the NF-e or the NFS-e parameter asks for the
     * PDF_XML_BOLETO attachment; the NFS-e parameter is checked for null before use, the NF-e one
     * is read directly.
     */
    private void processarCobranca(Filial filial, List<NotaFiscal> notasFiscais, NotificacaoNotaFiscal notificacaoNotaFiscal) {
        boolean enviarCobranca = (AnexoEmailNfe.PDF_XML_BOLETO.equals(filial.getParametroNFE().getAnexoEmailNfe()) ||
                (filial.getParametroNFSE() != null && AnexoEmailNfe.PDF_XML_BOLETO.equals(filial.getParametroNFSE().getAnexoEmailNfse())));
        if (enviarCobranca) {
            notificacaoNotaFiscal.setCobranca(ArquivoRemessaRN.getInstance().configuracaoCobrancaNotificacao(filial,
                    notasFiscais));
        }
    }

    /**
     * Builds one NotaFiscalEmail per invoice and adds it to the customer record. Only the
     * NOTA_FISCAL_ELETRONICA model counts as NF-e; every other model takes its attachment type
     * from the branch's NFS-e parameter.
     */
    private void processarNotasFiscais(Filial filial, TipoNotificacao tipoNotificacao, List<NotaFiscal> notasFiscais,
                                       NotificacaoNotaFiscalCliente notificacaoNotaFiscalCliente) {
        for (NotaFiscal notaFiscal : notasFiscais) {
            boolean nfe = ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(notaFiscal.getModeloNotaFiscal());
            NotaFiscalEmail notaFiscalEmail = new NotaFiscalEmail();
            notaFiscalEmail.setNotaFiscal(notaFiscal);
            notaFiscalEmail.setNumeroNotaFiscal(notaFiscal.getNumeroNotaFiscal());
            notaFiscalEmail.setAssunto(getAssunto(filial, notaFiscal, nfe));
            notaFiscalEmail.setNfe(nfe);
            notaFiscalEmail.setTipoAnexo(nfe ? filial.getParametroNFE().getAnexoEmailNfe() :
                    filial.getParametroNFSE().getAnexoEmailNfse());
            // Template choice by status: cancelled picks the cancelled NF-e or NFS-e text
            // according to the model, NFSE_AUTORIZADA picks the NFS-e text, and any other status
            // falls to the NF-e text.
            if (StatusNotaFiscal.CANCELADA.equals(notaFiscal.getStatus())) {
                if (nfe) {
                    notaFiscalEmail.setIdTextoGenerico(TextoGenericoRN.getInstance().buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_NFE_CANCELADA));
                } else
                    notaFiscalEmail.setIdTextoGenerico(TextoGenericoRN.getInstance().buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_NFSE_CANCELADA));
            } else if (StatusNotaFiscal.NFSE_AUTORIZADA.equals(notaFiscal.getStatus()))
                notaFiscalEmail.setIdTextoGenerico(TextoGenericoRN.getInstance().buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_NFSE));
            else
                notaFiscalEmail.setIdTextoGenerico(TextoGenericoRN.getInstance().buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_NFE));

            // Must follow the template choice above, since the message is rendered from the
            // template id already stored on the email.
            notaFiscalEmail.setMensagem(NotaFiscalRN.getInstance()
                    .getMensagemCompartilhamentoNFe(filial, notaFiscal, notaFiscalEmail.getIdTextoGenerico(),
                            tipoNotificacao));

            // The carrier's main address is kept for copying later; if the carrier id does not
            // resolve, no carrier address is set.
            Entidade transportadora;
            if ((transportadora = cacheLocal.getEntidade(notaFiscal.getIdTransportadora())) != null)
                notaFiscalEmail.setEmailCCTransportadora(transportadora.getEmail());

            notificacaoNotaFiscalCliente.addNotaFiscal(notaFiscalEmail);
        }
    }


    /**
     * Collects every non-empty address among the seven email types into emailsAdicionais, then
     * picks the first type in tipoEmails that has one. With FATURAMENTO empty and PRINCIPAL set,
     * PRINCIPAL is chosen; if none of the given types has an address, the chosen type and send
     * address stay unset.
     */
    private void carregaEmailsEntidade(NotificacaoNotaFiscalCliente notificacaoNotaFiscalCliente,
                                       Entidade entidade, TipoEmailEntidade... tipoEmails) {
        Map<TipoEmailEntidade, Function<Entidade, String>> tipoEmailMap = new HashMap<>();
        Map<TipoEmailEntidade, String> emailMap = new HashMap<>();

        tipoEmailMap.put(TipoEmailEntidade.PRINCIPAL, Entidade::getEmail);
        tipoEmailMap.put(TipoEmailEntidade.FATURAMENTO, Entidade::getEmailFaturamento);
        tipoEmailMap.put(TipoEmailEntidade.FATURAMENTO_COPIA, Entidade::getEmailFaturamentoCopia);
        tipoEmailMap.put(TipoEmailEntidade.FINANCEIRO, Entidade::getEmailFinanceiro);
        tipoEmailMap.put(TipoEmailEntidade.TECNICO, Entidade::getEmailTecnico);
        tipoEmailMap.put(TipoEmailEntidade.COTACAO, Entidade::getEmailCotacao);
        tipoEmailMap.put(TipoEmailEntidade.COMPRADOR, Entidade::getEmailComprador);

        // HashMap iteration order is irrelevant here because the result is keyed by type;
        // preference is applied only in the loop below.
        for (Map.Entry<TipoEmailEntidade, Function<Entidade, String>> entry : tipoEmailMap.entrySet()) {
            String email = entry.getValue().apply(entidade);
            if (email != null && !email.isEmpty()) {
                emailMap.put(entry.getKey(), email);
            }
        }

        notificacaoNotaFiscalCliente.setEmailsAdicionais(emailMap);

        // the first available type, in the given order of preference, is used
        for (TipoEmailEntidade tipoEmail : tipoEmails) {
            if (emailMap.containsKey(tipoEmail)) {
                notificacaoNotaFiscalCliente.setTipoEmailEscolhido(tipoEmail);
                notificacaoNotaFiscalCliente.setEmailEnvio(emailMap.get(tipoEmail));
                return;
            }
        }
    }

    /**
     * The subject is made of fixed text pieces around a document number and the branch's full
     * company name. A cancelled invoice uses the NF-e or NFS-e number according to the nfe flag,
     * NFSE_AUTORIZADA uses the NFS-e number, and every other status uses the NF-e number.
     */
    private String getAssunto(Filial filial, NotaFiscal notaFiscal, boolean nfe) {
        String razaoSocialFilial = filial.getRazaoSocialCompleta();
        StringBuilder assunto = new StringBuilder();
        if (StatusNotaFiscal.CANCELADA.equals(notaFiscal.getStatus())) {
            if (nfe) {
                assunto.append(XorStringDecoderB.decode("")).append(notaFiscal.getNumeroNotaFiscal()).append(XorStringDecoderB.decode("")).append(razaoSocialFilial);
            } else {
                assunto.append(XorStringDecoderB.decode("")).append(notaFiscal.getNumeroNfse()).append(XorStringDecoderB.decode("")).append(razaoSocialFilial);
            }
        } else {
            if (StatusNotaFiscal.NFSE_AUTORIZADA.equals(notaFiscal.getStatus())) {
                assunto.append(XorStringDecoderB.decode("")).append(notaFiscal.getNumeroNfse()).append(XorStringDecoderB.decode("")).append(razaoSocialFilial);
            } else {
                assunto.append(XorStringDecoderB.decode("")).append(notaFiscal.getNumeroNotaFiscal()).append(XorStringDecoderB.decode("")).append(razaoSocialFilial);
            }
        }
        return assunto.toString();
    }

    /**
     * Expects the structure returned by gerarNotificacaoNotaFiscal. The list is flattened customer
     * by customer, one entry per invoice email, and an exception for any single invoice aborts the
     * whole batch.
     */
    public List<Notificacao> gerarNotificacoes(Sessao sessao, Filial filial, TipoNotificacao tipoNotificacao,
                                               NotificacaoNotaFiscal notificacaoNotaFiscal) throws UnicoMensagemUsuarioException {
        List<Notificacao> notificacoes = new ArrayList<>();
        for (NotificacaoNotaFiscalCliente notificacaoCliente : notificacaoNotaFiscal.getNotificacoes()) {
            for (NotaFiscalEmail notaFiscalEmail : notificacaoCliente.getNotasFiscais()) {
                notificacoes.add(gerarNotificacao(sessao, filial, notificacaoNotaFiscal, notificacaoCliente,
                        notaFiscalEmail, tipoNotificacao));
            }
        }
        return notificacoes;
    }

    private Notificacao gerarNotificacao(Sessao sessao, Filial filial, NotificacaoNotaFiscal notificacaoNotaFiscal,
                                         NotificacaoNotaFiscalCliente notificacaoNotaFiscalCliente,
                                         NotaFiscalEmail notaFiscalEmail, TipoNotificacao tipoNotificacao) throws UnicoMensagemUsuarioException {
        // The NFS-e number wins when present; with numeroNfse empty and numeroNotaFiscal "123",
        // the document number is "123". It names the boleto attachment.
        String numeroDocumento = Util.stringNullOrEmpty(notaFiscalEmail.getNotaFiscal().getNumeroNfse()) ?
                notaFiscalEmail.getNotaFiscal().getNumeroNotaFiscal() : notaFiscalEmail.getNotaFiscal()
                .getNumeroNfse();

        Notificacao notificacao = new Notificacao();
        notificacao.setFone(Util.apenasNumeros(notificacaoNotaFiscalCliente.getFoneEnvio()));

        // When the customer has no send address, the carrier's address becomes the main recipient.
        notificacao.setEmail(!Util.stringNullOrEmpty(notificacaoNotaFiscalCliente.getEmailEnvio()) ?
                notificacaoNotaFiscalCliente.getEmailEnvio() : notaFiscalEmail.getEmailCCTransportadora());
        String emailCopia = notificacaoNotaFiscalCliente.getEmailCC();

        // The carrier address is added as a copy only if it differs from the main recipient. The
        // separator goes in only when a copy already exists: null CC plus carrier "t@x" gives
        // "t@x", while CC "c@x" gives "c@x", the separator, then "t@x".
        if(!Util.stringNullOrEmpty(notaFiscalEmail.getEmailCCTransportadora()) &&
                !notificacao.getEmail().equals(notaFiscalEmail.getEmailCCTransportadora())) {
            emailCopia = (emailCopia == null ? "" : emailCopia)
                    + (!Util.stringNullOrEmpty(emailCopia) ? XorStringDecoderB.decode("") : "")
                    + notaFiscalEmail.getEmailCCTransportadora();
        }

        notificacao.setEmailCopia(emailCopia);

        notificacao.setAssunto(notaFiscalEmail.getAssunto());


        // Either branch sets a fresh attachment array and malote on the notification; this must
        // run before processarBoletos, which appends to them.
        if (notaFiscalEmail.isNfe()) {
            processarNotificacaoNfe(filial, notificacao, notaFiscalEmail);
        } else {
            processarNotificacaoNfse(sessao, notificacao, notaFiscalEmail);
        }

        processarBoletos(sessao, notificacaoNotaFiscal, notaFiscalEmail, numeroDocumento, notificacao);
        processarMensagem(notaFiscalEmail, tipoNotificacao, notificacao);
        return notificacao;
    }

    /**
     * A boleto is attached only when billing setup exists, the invoice is not cancelled, its
     * attachment type asks for a boleto and the configured account prints boletos. A null result
     * from boleto generation adds nothing.
     */
    private void processarBoletos(Sessao sessao, NotificacaoNotaFiscal notificacaoNotaFiscal,
                                  NotaFiscalEmail notaFiscalEmail, String numeroDocumento,
                                  Notificacao notificacao) throws UnicoMensagemUsuarioException {
        if (notificacaoNotaFiscal.getCobranca() != null &&
                !StatusNotaFiscal.CANCELADA.equals(notaFiscalEmail.getNotaFiscal().getStatus()) &&
                notaFiscalEmail.getTipoAnexo().isEnviarBoleto() &&
                ContaCorrenteRN.getInstance().isContaCorrenteImprimeBoleto(notificacaoNotaFiscal.
                        getCobranca().getIdContaCorrente())) {
            ContaCorrenteCarteira carteira = ContaCorrenteCarteiraRN.getInstance().buscarPorId(notificacaoNotaFiscal.getCobranca().getIdCarteira());
            ByteArrayOutputStream bos = GeraBoletoRNSimplificada.getInstance().geraBoletosNotaFiscal(sessao, notaFiscalEmail.getNotaFiscal().getId(),
                    notificacaoNotaFiscal.getCobranca().getIdContaCorrente(), carteira,
                    EnumUtils.getPorId(InstrucaoCobranca.class, notificacaoNotaFiscal.getCobranca().getInstrucao()),
                    notificacaoNotaFiscal.getCobranca().getNumeroDiasInstrucao(),
                    notificacaoNotaFiscal.getCobranca().getPercentualDesconto(),
                    notificacaoNotaFiscal.getCobranca().getObservacao());

            if (bos != null) {
                // The anonymous subclass overrides getName so the attachment's file name carries
                // the document number.
                DataSource dataSourceAnexo = new ByteArrayDataSource(bos.toByteArray(), "") {
                    @Override
                    public String getName() {
                        return XorStringDecoderB.decode("") + numeroDocumento + XorStringDecoderB.decode("");
                    }
                };
                // The array is grown by one: copied with length plus one and the boleto placed in
                // the new last slot, keeping the XML and PDF attachments set earlier.
                DataSource[] dataSources = Arrays.copyOf(notificacao.getDataSources(), notificacao.getDataSources().length + 1);
                dataSources[notificacao.getDataSources().length] = dataSourceAnexo;
                notificacao.setDataSources(dataSources);
                // The same boleto bytes also go into the malote, under a name built from the
                // document number.
                notificacao.getMalote().inclui(XorStringDecoderB.decode("") + numeroDocumento + XorStringDecoderB.decode(""), bos.toByteArray());
            }
        }
    }

    /**
     * For EMAIL, each regex match's first group is rewritten into a wrapped form that repeats the
     * group twice, then a channel suffix is added; other channels only get their own suffix.
     */
    private void processarMensagem(NotaFiscalEmail notaFiscalEmail, TipoNotificacao tipoNotificacao,
                                   Notificacao notificacao) {
        String mensagem = notaFiscalEmail.getMensagem();
        if (TipoNotificacao.EMAIL.equals(tipoNotificacao)) {
            // The matcher scans the original message, so rewrites done in the loop never feed new
            // matches; String.replace rewrites every occurrence of the matched text, not just the
            // one at the match.
            Matcher matcher = Pattern.compile(XorStringDecoderB.decode("")).matcher(mensagem);
            while (matcher.find()) {
                String group = matcher.group(1);
                mensagem = mensagem.replace(group, XorStringDecoderB.decode("") + group + XorStringDecoderB.decode("") + group + XorStringDecoderB.decode(""));
            }
            notificacao.setMsg(mensagem + XorStringDecoderB.decode(""));
        } else {
            notificacao.setMsg(mensagem + XorStringDecoderB.decode(""));
        }
    }

    /**
     * Builds the NF-e attachments, each added both as a DataSource and as a malote entry under the
     * same name derived from the access key. XML files and correction letters depend on the
     * attachment type's XML flag, the PDF on its PDF flag.
     */
    private void processarNotificacaoNfe(Filial filial, Notificacao notificacao, NotaFiscalEmail notaFiscalEmail) throws UnicoMensagemUsuarioException {
        List<DataSource> dataSources = new ArrayList<>();
        Malote malote = new Malote();
        String chaveNfe = notaFiscalEmail.getNotaFiscal().getChaveNfe();

        if (notaFiscalEmail.getTipoAnexo().isEnviarXml()) {
            if (notaFiscalEmail.getNotaFiscal().getArquivoXmlAutorizada() != null) {
                dataSources.add(new InputStreamDataSource(chaveNfe + XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        new ByteArrayInputStream(notaFiscalEmail.getNotaFiscal().getArquivoXmlAutorizada())));
                malote.inclui(chaveNfe + XorStringDecoderB.decode(""), notaFiscalEmail.getNotaFiscal().getArquivoXmlAutorizada());
            }

            if (notaFiscalEmail.getNotaFiscal().getArquivoXmlCancelada() != null) {
                dataSources.add(new InputStreamDataSource(chaveNfe + XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        new ByteArrayInputStream(notaFiscalEmail.getNotaFiscal().getArquivoXmlCancelada())));
                malote.inclui(chaveNfe + XorStringDecoderB.decode(""), notaFiscalEmail.getNotaFiscal().getArquivoXmlCancelada());
            }

            // Correction letters go only with the XML files; a letter without a transmitted file
            // is skipped. The sequence is left-padded to two digits, so sequence 3 becomes "03" in
            // the name.
            for (CartaCorrecao cartaCorrecao : CartaCorrecaoRN.getInstance()
                    .buscarListaPorIdNotaFiscal(notaFiscalEmail.getNotaFiscal().getId())) {
                if (cartaCorrecao.getArquivoTransmitido() != null) {
                    String identCarta = chaveNfe + XorStringDecoderB.decode("") +
                            Util.zeroEsquerda(String.valueOf(cartaCorrecao.getSequencia()), 2) + XorStringDecoderB.decode("");
                    dataSources.add(new InputStreamDataSource(identCarta, XorStringDecoderB.decode(""),
                            new ByteArrayInputStream(cartaCorrecao.getArquivoTransmitido())));
                    malote.inclui(identCarta, cartaCorrecao.getArquivoTransmitido());
                }
            }
        }

        if (notaFiscalEmail.getTipoAnexo().isEnviarPdf()) {
            byte[] danfe;
            // The PDF is rendered from the authorised XML, read without a null check, so a PDF
            // request requires that XML; a null rendering result adds no PDF.
            if ((danfe = Danfe2.getInstance().geraDanfeWeb(chaveNfe, getInagemLogo(filial),
                    new ByteArrayInputStream(notaFiscalEmail.getNotaFiscal().getArquivoXmlAutorizada()),
                    false, null, null, null, null, false,
                    UnicoSistema.getNomeSistema(), filial, notaFiscalEmail.getNotaFiscal().getStatus())) != null) {
                dataSources.add(new UnicoByteArrayDataSource(danfe,
                        XorStringDecoderB.decode("") + chaveNfe + XorStringDecoderB.decode(""), ""));
                malote.inclui(XorStringDecoderB.decode("") + chaveNfe + XorStringDecoderB.decode(""), danfe);
            }
        }
        // Replaces any attachments and malote the notification held before.
        notificacao.setDataSources(dataSources.toArray(new DataSource[]{}));
        notificacao.setMalote(malote);
    }

    /**
     * Builds the NFS-e attachments, named after the document number chosen as in gerarNotificacao.
     * XML files follow the XML flag; the PDF comes from the national manager or the other manager
     * according to isNfseNacional.
     */
    private void processarNotificacaoNfse(Sessao sessao, Notificacao notificacao, NotaFiscalEmail notaFiscalEmail) throws UnicoMensagemUsuarioException {
        List<DataSource> dataSources = new ArrayList<>();
        Malote malote = new Malote();
        String numeroDocumento = Util.stringNullOrEmpty(notaFiscalEmail.getNotaFiscal().getNumeroNfse()) ?
                notaFiscalEmail.getNotaFiscal().getNumeroNotaFiscal() : notaFiscalEmail.getNotaFiscal()
                .getNumeroNfse();
        if (notaFiscalEmail.getTipoAnexo().isEnviarXml()) {
            if (notaFiscalEmail.getNotaFiscal().getArquivoXmlAutorizada() != null) {
                InputStreamDataSource dataSource = new InputStreamDataSource(numeroDocumento + XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), new ByteArrayInputStream(notaFiscalEmail.getNotaFiscal().getArquivoXmlAutorizada()));
                malote.inclui(numeroDocumento + XorStringDecoderB.decode(""), notaFiscalEmail.getNotaFiscal().getArquivoXmlAutorizada());
                dataSources.add(dataSource);
            }

            if (notaFiscalEmail.getNotaFiscal().getArquivoXmlCancelada() != null) {
                InputStreamDataSource dataSource = new InputStreamDataSource(numeroDocumento + XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), new ByteArrayInputStream(notaFiscalEmail.getNotaFiscal().getArquivoXmlCancelada()));
                malote.inclui(numeroDocumento + XorStringDecoderB.decode(""), notaFiscalEmail.getNotaFiscal().getArquivoXmlCancelada());
                dataSources.add(dataSource);
            }
        }

        if (notaFiscalEmail.getTipoAnexo().isEnviarPdf()) {
            RetornoImpressaoNfse retornoImpressaoNfse;
            if (notaFiscalEmail.getNotaFiscal().isNfseNacional()) {
                retornoImpressaoNfse = getNfseNacionalManagerRN(sessao).imprimirDanfe(notaFiscalEmail.getNotaFiscal().getId());
            } else
                retornoImpressaoNfse = getNfseManagerRN(sessao).imprimirNFSe(sessao, notaFiscalEmail.getNotaFiscal().getId());
            // Only a result of type ARQUIVO with non-null bytes is attached; any other result type
            // leaves the notification without a PDF.
            if (TipoRetornoImpressaoNfse.ARQUIVO.equals(retornoImpressaoNfse.getTipo()) &&
                    retornoImpressaoNfse.getArquivo() != null) {
                dataSources.add(new UnicoByteArrayDataSource(retornoImpressaoNfse.getArquivo(),
                        XorStringDecoderB.decode("") + numeroDocumento + XorStringDecoderB.decode(""), ""));
                malote.inclui(XorStringDecoderB.decode("") + numeroDocumento + XorStringDecoderB.decode(""), retornoImpressaoNfse.getArquivo());
            }
        }


        notificacao.setDataSources(dataSources.toArray(new DataSource[]{}));
        notificacao.setMalote(malote);
    }

    /**
     * The logo is fetched for the branch of the first call and kept in the field, so later calls
     * on this instance reuse those bytes.
     */
    private byte[] getInagemLogo(Filial filial) {
        if (inagemLogo == null) {
            inagemLogo = FilialRN.getInstance().getImagem(filial.getId(), TipoCampoImagemParametroFilial.IMAGEM_NFE);
        }
        return inagemLogo;
    }

    /**
     * Created once per instance; later calls return the same manager built with the first call's
     * session.
     */
    private NfseManagerRN getNfseManagerRN(Sessao sessao) {
        if (nfseManagerRN == null) {
            nfseManagerRN = new NfseManagerRN(sessao);
        }
        return nfseManagerRN;
    }

    private NFSeManagerRN getNfseNacionalManagerRN(Sessao sessao) {
        if (nfseNacionalManagerRN == null) {
            nfseNacionalManagerRN = new NFSeManagerRN(sessao);
        }
        return nfseNacionalManagerRN;
    }
}
