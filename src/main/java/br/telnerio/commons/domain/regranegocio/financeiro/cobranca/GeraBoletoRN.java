/*
 * Prepares bank slips for output and gathers the fiscal documents linked to them. geraBoleto first
 * calls gravaNossoNumero for the documents. For email and WhatsApp outputs it then builds one
 * attachment list per key of the slip map. For printer outputs it builds a single ordered print
 * list instead. getCaminhoPDFLinksNotasFiscais follows each slip's FinanceiroDado origin to
 * invoices or operations and loads their PDFs, links, XMLs and NFC-e DANFEs, while filling a
 * DocumentoFiscaisBoletos list that pairs each fiscal document with its slips; private helpers
 * find and update entries in that list.
 */
package br.telnerio.commons.domain.regranegocio.financeiro.cobranca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.bancos.asaas.Asaas;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.util.AnexoEmail;
import br.telnerio.commons.core.util.EmailData;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoSaidaBoleto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ArquivoRemessaCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.financeiro.enums.TipoOrdenacaoBoletos;
import br.telnerio.commons.modulo.notafiscal.nfe.NfeManagerRN;
import br.telnerio.commons.modulo.notafiscal.nfse.NfseManagerRN;
import br.telnerio.commons.modulo.notafiscal.nfse.RetornoImpressaoNfse;
import br.telnerio.commons.modulo.notafiscal.nfsenacional.NFSeManagerRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import evdemex.nfce.EnviaEmailDanfeNfce;
import evdemex.nfce.GeraDanfeNfce;
import evdemex.pojo.nfce.DanfeNfce;

import unnamed.XorStringDecoderB;

/**
 * Business rule reached through the lazily created static instance from getInstance.
 */
public class GeraBoletoRN extends AbstractRegraNegocioSimplificada {

    /**
     * Returns a map from group key to output objects. Non-printer outputs reuse the keys of
     * boletosMap, skipping groups whose list is null or empty. Printer outputs put everything
     * under one decoded key.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, List<Object>> geraBoleto(Sessao sessao, List<DocumentoCobranca> documentoCobrancas, UBoleto uBoleto,
                                                    HashMap<String, List<Boleto>> boletosMap, ContaCorrente conta, TipoSaidaBoleto tipoSaida,
                                                    Long idQuery, TipoImpressaoUBoleto tipoImpressaoUBoleto, String logoMarca) throws UnicoMensagemUsuarioException {

        HashMap<String, List<Object>> map = new HashMap<>();
        // Runs before the output type is checked, so every call records the numbers, including
        // printer runs.
        ArquivoRemessaCommonRN.getInstance().gravaNossoNumero(sessao, conta, documentoCobrancas, idQuery, logoMarca);

        // Any output other than the two printer types goes down the per-group path.
        if (!(TipoSaidaBoleto.IMPRESSORA.equals(tipoSaida) || TipoSaidaBoleto.IMPRESSORA_COM_NOTA_FISCAL.equals(tipoSaida))) {
            for (Map.Entry<String, List<Boleto>> entry : boletosMap.entrySet()) {
                String key = entry.getKey();
                List<Boleto> value = entry.getValue();
                // Empty groups get no entry at all in the returned map, not an empty list.
                if (Util.listNullOrEmpty(value)) {
                    continue;
                }

                List<Object> anexos = new ArrayList<>();
                // Only the "with invoice" email and WhatsApp outputs look up fiscal documents.
                // Other outputs get just the slips. If the lookup throws, the whole generation
                // stops, including groups already built.
                if (TipoSaidaBoleto.EMAIL_COM_NOTA_FISCAL.equals(tipoSaida)
                        || TipoSaidaBoleto.WHATSAPP_COM_NOTA_FISCAL.equals(tipoSaida)) {
                    HashMap<String, Object> anexosEmail = getCaminhoPDFLinksNotasFiscais(sessao, value, tipoSaida);

                    // addAll of a singleton adds the fetched object itself as one element. The
                    // whole PDF list, link list or XML map becomes a single attachment entry, not
                    // one entry per file.
                    Object boleto = anexosEmail.get(XorStringDecoderB.decryptWithFixedKey(""));
                    if (boleto != null) {
                        anexos.addAll(Collections.singleton(boleto));
                    }

                    Object nota = anexosEmail.get(XorStringDecoderB.decryptWithFixedKey(""));
                    if (nota != null) {
                        anexos.addAll(Collections.singleton(nota));
                    }

                    Object cce = anexosEmail.get(XorStringDecoderB.decryptWithFixedKey(""));
                    if (cce != null) {
                        anexos.addAll(Collections.singleton(cce));
                    }

                    Object links = anexosEmail.get(XorStringDecoderB.decryptWithFixedKey(""));
                    if (links != null) {
                        anexos.addAll(Collections.singleton(links));
                    }
                }

                // For the Asaas bank no file is rendered. Each slip's getIdDoDocumento is appended
                // after any fiscal attachments instead.
                if (uBoleto.getBanco() instanceof Asaas) {
                    value.forEach(boleto -> anexos.add(boleto.getIdDoDocumento()));

                } else {
                    // Other banks render every slip of the group into one generated object.
                    Object arquivo = uBoleto.geraBoletos(tipoImpressaoUBoleto, value.toArray(new Boleto[0]));
                    anexos.add(arquivo);
                }

                map.put(key, anexos);
            }

            return map;

        } else {
            // Printer path: all groups are flattened into one list whose order comes from the
            // filial property 928.
            List<Object> rsultado = new ArrayList<>();
            List<Boleto> boletoList = new ArrayList<>();
            // Any value other than the two handled below, including null, falls to the last
            // branch, which orders by getIdDoDocumento only.
            TipoOrdenacaoBoletos tipoOrdenacao = (TipoOrdenacaoBoletos) PropriedadeRN.getInstance().getPropriedadeEnum(
                    sessao.getFilial(), 928);
            if (TipoOrdenacaoBoletos.DATA_VENCIMENTO.equals(tipoOrdenacao)) {
                // Sorts by due date, then by document id. For example, two slips both due on the
                // same day come out in id order regardless of group.
                boletoList = Arrays.asList(
                        boletosMap.values().stream().flatMap(List::stream)
                                .sorted(Comparator.comparing(Boleto::getDataVencimento).thenComparing(Boleto::getIdDoDocumento))
                                .toArray(Boleto[]::new));

            } else if (TipoOrdenacaoBoletos.CLIENTE_DATA_VENCIMENTO.equals(tipoOrdenacao)) {
                // Groups are sorted by map key, and each group is sorted by due date, then id.
                // With keys "B" and "A", every slip of "A" is printed before any of "B", even if a
                // "B" slip is due earlier.
                for (Map.Entry<String, List<Boleto>> mapa : boletosMap.entrySet().stream()
                        .sorted(Map.Entry.comparingByKey()).collect(Collectors.toList())) {
                    boletoList.addAll(Arrays.asList(
                            mapa.getValue().stream()
                                    .sorted(Comparator.comparing(Boleto::getDataVencimento)
                                            .thenComparing(Boleto::getIdDoDocumento))
                                    .toArray(Boleto[]::new)));
                }
            } else {
                boletoList = Arrays.asList(
                        boletosMap.values().stream().flatMap(List::stream)
                                .sorted(Comparator.comparing(Boleto::getIdDoDocumento))
                                .toArray(Boleto[]::new));
            }

            // The fiscal document list is built in boletoList order, so the sort above also orders
            // the documents. Each document's file is followed by one generated file of its own
            // slips.
            if (TipoSaidaBoleto.IMPRESSORA_COM_NOTA_FISCAL.equals(tipoSaida)) {
                HashMap<String, Object> caminhoPDFLinksNotasFiscais = getCaminhoPDFLinksNotasFiscais(sessao, boletoList, tipoSaida);
                List<DocumentoFiscaisBoletos> listaDocumento = (List<DocumentoFiscaisBoletos>) caminhoPDFLinksNotasFiscais.get(XorStringDecoderB.decryptWithFixedKey(""));
                if (!Util.listNullOrEmpty(listaDocumento)) {
                    for (DocumentoFiscaisBoletos documentoFiscalBoletos : listaDocumento) {
                        rsultado.add(documentoFiscalBoletos.getArquivoDocumentoFiscal());
                        // A document registered without slips, such as a second substituted
                        // invoice, contributes only its fiscal file.
                        if (!Util.listNullOrEmpty(documentoFiscalBoletos.getListaBoletos())) {
                            rsultado.add(uBoleto.geraBoletos(tipoImpressaoUBoleto, documentoFiscalBoletos.getListaBoletos().toArray(new Boleto[0])));
                        }
                    }
                }
            } else {
                // Without invoices, all sorted slips are rendered into one generated object.
                rsultado.add(uBoleto.geraBoletos(tipoImpressaoUBoleto, boletoList.toArray(new Boleto[0])));
            }

            // The printer result lives under a single decoded key rather than per group.
            map.put(XorStringDecoderB.decryptWithFixedKey(""), rsultado);
        }

        return map;
    }

    @SneakyThrows
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getCaminhoPDFLinksNotasFiscais(Sessao sessao, List<Boleto> listaBoletos, TipoSaidaBoleto tipoSaida) throws UnicoMensagemUsuarioException {
        List<byte[]> pdfs = new ArrayList<>();
        List<String> listaLinkPdfs = new ArrayList<>();
        List<byte[]> danfesNfce = new ArrayList<>();
        Map<String, byte[]> xmls = new HashMap<>();
        List<DocumentoFiscaisBoletos> listaDocumetosFiscaisBoletos = new ArrayList<>();

        // Document sets are used so a fiscal document shared by several slips is loaded only once.
        if (listaBoletos != null) {
            HashSet<Long> idNotaFiscal = new HashSet<>();
            HashSet<Long> idOperacao = new HashSet<>();
            List<String> empresasPercorridas = new ArrayList<>();
            for (Boleto boleto : listaBoletos) {
                // The slip's getIdentificacaoEmpresa text is parsed as the FinanceiroDado id.
                // Non-numeric text makes Long.valueOf throw NumberFormatException.
                FinanceiroDado dadoFinanceiro = FinanceiroDadoCommonRN.getInstance().buscarPorId(Long.valueOf(boleto.getIdentificacaoEmpresa()));

                if (dadoFinanceiro != null) {
                    // Origin 1 ids are later loaded through OperacaoRN, origin 2 ids through
                    // NotaFiscalCommonRN, and origin -12 is resolved through substituted
                    // documents. Records with any other origin are ignored.
                    if (dadoFinanceiro.getTipoOrigem().equals(1)) {
                        idOperacao.add(dadoFinanceiro.getIdOrigem());
                        carregaDocumentoFiscaisBoletosPorId(dadoFinanceiro.getIdOrigem(), 1, boleto, listaDocumetosFiscaisBoletos);

                    } else if (dadoFinanceiro.getTipoOrigem().equals(2)) {
                        idNotaFiscal.add(dadoFinanceiro.getIdOrigem());
                        carregaDocumentoFiscaisBoletosPorId(dadoFinanceiro.getIdOrigem(), 2, boleto, listaDocumetosFiscaisBoletos);

                    } else if (dadoFinanceiro.getTipoOrigem().equals(-12)) {
                        // Of the substituted documents, only those with origin 2 are used, as
                        // invoices.
                        List<FinanceiroDado> dados = FinanceiroDadoCommonRN.getInstance().buscarDocumentosSubstituidosPorDocumento(new ArrayList<>(), dadoFinanceiro);
                        for (FinanceiroDado documento : dados) {
                            if (documento.getTipoOrigem().equals(2)) {
                                idNotaFiscal.add(documento.getIdOrigem());
                                // Only the first substituted invoice receives the slip. For a slip
                                // whose record replaced invoices 10 and 11, invoice 10's entry
                                // lists the slip, while 11's entry is created with no slips.
                                carregaDocumentoFiscaisBoletosPorId(documento.getIdOrigem(), 2,
                                        empresasPercorridas.contains(boleto.getIdentificacaoEmpresa()) ? null : boleto, listaDocumetosFiscaisBoletos);
                                empresasPercorridas.add(boleto.getIdentificacaoEmpresa());
                            }
                        }
                    }
                }
            }

            // TreeMap orders the PDFs by invoice number as text, not by id or HashSet order. For
            // example, "100" sorts before "20".
            Map<String, byte[]> pdfNfse = new TreeMap<>();
            for (Long idNota : idNotaFiscal) {
                NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(idNota);

                if (notaFiscal != null) {
                    // Authorised NF-e: a DANFE is generated unless the filial's attachment setting
                    // is exactly XML.
                    if (notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA)) {
                        String chaveNfe = notaFiscal.getChaveNfe();
                        if (!AnexoEmailNfe.XML.equals(sessao.getFilial().getParametroNFE().getAnexoEmailNfe())) {
                            NfeManagerRN nfeManagerRN = new NfeManagerRN(sessao);
                            pdfNfse.put(notaFiscal.getNumeroNotaFiscal(), nfeManagerRN.gerarDanfeWeb(chaveNfe));
                        }

                        // XML attachments depend on isEnviarXml, separate from the PDF choice.
                        // Keys start with the access key, so two notes cannot collide, but a
                        // repeated key overwrites.
                        if (sessao.getFilial().getParametroNFE().getAnexoEmailNfe().isEnviarXml()) {
                            if (notaFiscal.getArquivoXmlAutorizada() != null) {
                                xmls.put(chaveNfe + XorStringDecoderB.decryptWithFixedKey(""), notaFiscal.getArquivoXmlAutorizada());
                            }
                            if (notaFiscal.getArquivoXmlCancelada() != null) {
                                xmls.put(chaveNfe + XorStringDecoderB.decryptWithFixedKey(""), notaFiscal.getArquivoXmlCancelada());
                            }

                            List<CartaCorrecao> cces = CartaCorrecaoRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());
                            for (CartaCorrecao cce : cces) {
                                if (cce.getArquivoTransmitido() != null) {
                                    // Each CC-e gets its own key from its sequence padded to two
                                    // digits, for example 3 becomes "03".
                                    xmls.put(chaveNfe + XorStringDecoderB.decryptWithFixedKey("") +
                                                    Util.zeroEsquerda(String.valueOf(cce.getSequencia()), 2) + XorStringDecoderB.decryptWithFixedKey(""),
                                            cce.getArquivoTransmitido());
                                }
                            }
                        }
                    } else if (notaFiscal.getStatus().equals(StatusNotaFiscal.NFSE_AUTORIZADA)) {
                        if (!AnexoEmailNfe.XML.equals(sessao.getFilial().getParametroNFSE().getAnexoEmailNfse())) {
                            // Sem link para o PDF ou sem impressão pela prefeitura, gera o PDF da nota
                            if (Util.stringNullOrEmpty(notaFiscal.getLinkNfse())
                                    || !sessao.getFilial().getParametroNFSE().isImpressaoNfsePrefeitura()) {

                                // National NFSe is printed by NFSeManagerRN and municipal NFSe by
                                // NfseManagerRN. Both return a RetornoImpressaoNfse whose file is
                                // keyed by the invoice number.
                                RetornoImpressaoNfse retorno = notaFiscal.isNfseNacional() ? new NFSeManagerRN(sessao).imprimirDanfe(notaFiscal.getId())
                                        : new NfseManagerRN(sessao).imprimirNFSe(sessao, notaFiscal.getId(), true);
                                pdfNfse.put(notaFiscal.getNumeroNotaFiscal(), retorno.getArquivo());

                            } else {
                                // Link-only notes add no PDF, so in printer-with-invoice output
                                // their document entry gets no file from the PDF loop.
                                listaLinkPdfs.add(notaFiscal.getLinkNfse());
                            }
                        }

                        if (sessao.getFilial().getParametroNFSE().getAnexoEmailNfse().isEnviarXml()) {
                            String numero = notaFiscal.getNumeroNfse();
                            if (notaFiscal.getArquivoXmlAutorizada() != null) {
                                xmls.put(XorStringDecoderB.decryptWithFixedKey("") + numero +
                                        XorStringDecoderB.decryptWithFixedKey(""), notaFiscal.getArquivoXmlAutorizada());
                            }
                            if (notaFiscal.getArquivoXmlCancelada() != null) {
                                xmls.put(numero + XorStringDecoderB.decryptWithFixedKey(""), notaFiscal.getArquivoXmlCancelada());
                            }
                        }

                    } else {
                        // Any other status aborts the whole call with a user message naming the
                        // note type and number. Nothing gathered so far is returned.
                        String tipoNota = NotaFiscalRN.getInstance()
                                .isNfse(idNota) ? XorStringDecoderB.decryptWithFixedKey("") : " ";
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                XorStringDecoderB.decryptWithFixedKey("") +
                                        tipoNota + XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    // Copies the invoice number onto its origin-2 entry. The PDF loop further down
                    // finds entries by this number, so this must happen before that loop.
                    atualizaNumeroNotaFiscal(notaFiscal, listaDocumetosFiscaisBoletos);
                }
            }

            // Operations yield NFC-e DANFEs only when their status allows both printing and email.
            for (Long idOp : idOperacao) {
                Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOp);

                if (operacao != null) {
                    if (operacao.getStatusNfce().isPermiteImpressao() && operacao.getStatusNfce().isPermiteEnvioEmail()) {
                        GeraDanfeNfce geraDanfeNfce = new GeraDanfeNfce();
                        DanfeNfce danfeNfce = geraDanfeNfce.getDanfe(idOp);
                        EnviaEmailDanfeNfce enviaEmailDanfeNfce = new EnviaEmailDanfeNfce();
                        EmailData emailData = enviaEmailDanfeNfce.getEmailData(danfeNfce, sessao.getFilial(), null, null, null);

                        // From the email data built for the DANFE, only attachments whose name
                        // contains the decoded text are kept. Each kept attachment's content is
                        // added.
                        for (AnexoEmail anexo : Arrays.stream(emailData.getAnexos())
                                .filter(anexoEmail -> anexoEmail.nome.contains(XorStringDecoderB.decryptWithFixedKey("")))
                                .collect(Collectors.toList())) {
                            danfesNfce.add(anexo.conteudo);
                            // Document entries are only filled for printer-with-invoice output.
                            // Email outputs just use the danfesNfce list.
                            if (TipoSaidaBoleto.IMPRESSORA_COM_NOTA_FISCAL.equals(tipoSaida) && danfeNfce != null) {
                                atualizarDanfeOperacoes(danfeNfce, anexo.conteudo, listaDocumetosFiscaisBoletos);
                            }
                        }
                    }
                }
            }

            if (!Util.mapNullOrEmpty(pdfNfse)) {
                for (Map.Entry<String, byte[]> entry : pdfNfse.entrySet()) {
                    try {
                        // Writing the bytes through a stream yields a new array for the PDF list.
                        // The same stream is what gets stored on the document entry.
                        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                            baos.write(entry.getValue());
                            pdfs.add(baos.toByteArray());

                            if (TipoSaidaBoleto.IMPRESSORA_COM_NOTA_FISCAL.equals(tipoSaida)) {
                                // Matches by invoice number, which atualizaNumeroNotaFiscal set
                                // earlier. The stream stored here is what geraBoleto adds to the
                                // print result.
                                atualizaDanfeDocumentoFiscal(entry.getKey(), baos, listaDocumetosFiscaisBoletos);
                            }

                        }
                    } catch (IOException e) {
                        // A write failure is wrapped in a user exception naming the invoice
                        // number.
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                XorStringDecoderB.decryptWithFixedKey("") + entry.getKey(), e);
                    }
                }

            } else if (Util.listNullOrEmpty(listaLinkPdfs) && Util.mapNullOrEmpty(xmls) && Util.listNullOrEmpty(danfesNfce)) {
                // Reached only when no NFSe or NF-e PDF exists. If links, XMLs and DANFEs are also
                // empty, the call fails with a message joining the slips' document numbers.
                String boletos = listaBoletos.stream()
                        .map(Boleto::getNumeroDocumento)
                        .collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey("")));
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + boletos);
            }
        }

        // The five collections are returned under decoded keys. geraBoleto reads them back by the
        // same decoded keys.
        HashMap<String, Object> anexosEmail = new HashMap<>();
        anexosEmail.put(XorStringDecoderB.decryptWithFixedKey(""), pdfs);
        anexosEmail.put(XorStringDecoderB.decryptWithFixedKey(""), listaLinkPdfs);
        anexosEmail.put(XorStringDecoderB.decryptWithFixedKey(""), danfesNfce);
        anexosEmail.put(XorStringDecoderB.decryptWithFixedKey(""), xmls);
        anexosEmail.put(XorStringDecoderB.decryptWithFixedKey(""), listaDocumetosFiscaisBoletos);
        return anexosEmail;
    }

    /**
     * Lazily creates the shared instance on first call and then keeps returning it.
     */
    public static GeraBoletoRN getInstance() {
        if (instance == null) {
            instance = new GeraBoletoRN();
        }
        return instance;
    }
    private static GeraBoletoRN instance;

    /**
     * Finds or creates the entry for this fiscal document, matching both id and origin, because an
     * operation and an invoice may share an id. A null slip still creates the entry, so the
     * document appears without slips.
     */
    private void carregaDocumentoFiscaisBoletosPorId(Long idDocumentoFiscal, Integer origem, Boleto boleto, List<DocumentoFiscaisBoletos> listaDocumetosFiscaisBoletos) {
        DocumentoFiscaisBoletos documentoFiscaisBoletos = listaDocumetosFiscaisBoletos.stream().filter(documentoFiscaisBoletos2 -> {
            if (documentoFiscaisBoletos2.getIdDocumentoFiscal().equals(idDocumentoFiscal) && documentoFiscaisBoletos2.getOrigem().equals(origem)) {
                return true;
            }
            return false;
        }).findFirst().orElse(null);

        if (documentoFiscaisBoletos == null) {
            documentoFiscaisBoletos = new DocumentoFiscaisBoletos();
            documentoFiscaisBoletos.setIdDocumentoFiscal(idDocumentoFiscal);
            documentoFiscaisBoletos.setOrigem(origem);
            listaDocumetosFiscaisBoletos.add(documentoFiscaisBoletos);
        }

        if (boleto != null) {
            documentoFiscaisBoletos.getListaBoletos().add(boleto);
        }
    }

    /**
     * Only invoice entries (origin 2) with this invoice's id receive its number. No matching entry
     * leaves the list unchanged.
     */
    private void atualizaNumeroNotaFiscal(NotaFiscal notaFiscal, List<DocumentoFiscaisBoletos> lista) {
        DocumentoFiscaisBoletos atualizar = lista.stream().filter( doc -> {
                if (doc.getIdDocumentoFiscal().equals(notaFiscal.getId()) && doc.getOrigem().equals(2)) {
                    return true;
                }
                return false;
            }).findFirst().orElse(null);

        if (atualizar != null) {
            atualizar.setNumeroDocumentoFiscal(notaFiscal.getNumeroNotaFiscal());
        }
    }

    /**
     * Matches by number ignoring case and origin 2, since pdfNfse is keyed by invoice number
     * rather than id.
     */
    private void atualizaDanfeDocumentoFiscal(String numero, ByteArrayOutputStream arquivo, List<DocumentoFiscaisBoletos> lista) {
        DocumentoFiscaisBoletos atualizar = lista.stream().filter( doc -> {
            if (doc.getNumeroDocumentoFiscal().equalsIgnoreCase(numero) && doc.getOrigem().equals(2)) {
                return true;
            }
            return false;
        }).findFirst().orElse(null);

        if (atualizar != null) {
            atualizar.setArquivoDocumentoFiscal(arquivo);
        }
    }

    /**
     * Finds the operation entry (origin 1) for the DANFE's operation id. It sets the DANFE number
     * and stores the attachment bytes in a new stream. A null attachment updates only the number.
     */
    @SneakyThrows
    private void atualizarDanfeOperacoes(DanfeNfce danfeNfce, byte[] anexo, List<DocumentoFiscaisBoletos> lista) throws UnicoMensagemUsuarioException {
        if (danfeNfce != null) {
            DocumentoFiscaisBoletos atualizar = lista.stream().filter(documentoFiscaisBoletos -> {
                if (documentoFiscaisBoletos.getIdDocumentoFiscal().equals(danfeNfce.getIdOperacao())
                        && documentoFiscaisBoletos.getOrigem().equals(1)) {
                    return true;
                }
                return false;
            }).findFirst().orElse(null);

            if (atualizar != null) {
                atualizar.setNumeroDocumentoFiscal(danfeNfce.getNumero());
                if (anexo != null) {
                    try {
                        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                            baos.write(anexo);
                            atualizar.setArquivoDocumentoFiscal(baos);
                        }
                    } catch (IOException e) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                XorStringDecoderB.decryptWithFixedKey("") + danfeNfce.getNumero(), e);
                    }
                }
            }
        }
    }
}
