/*
 * Applies the business rules for the detail rows of a document conference (conferência). Each row
 * carries an invoice id and a conference id and is read and written through
 * ConferenciaDocumentoDetalheDAO. buscarDocumentosRelacionadosConferencia widens a selection of
 * documents to the invoices of the conference they belong to. The three validar methods check a
 * selection before a conference, a report or a return, and report any problem by throwing a
 * user-message or user-question exception. gravarLista saves a conference's detail list by
 * including, altering or excluding rows. Every validator first requires that the selected
 * documents resolve to at most one conference id.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoConferencia;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoDetalhe;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.vendas.dao.ConferenciaDocumentoDetalheDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Persistence runs through the DAO passed to the superclass; the inherited incluir, alterar and
 * excluir methods are used per row with the caller's Sessao.
 */
public class ConferenciaDocumentoDetalheRN extends AbstractRegraNegocio<ConferenciaDocumentoDetalhe, ConferenciaDocumentoDetalheDAO> {

    public ConferenciaDocumentoDetalheRN() {
        super(new ConferenciaDocumentoDetalheDAO());
    }

    /**
     * Callers should normally use the shared instance from PoolRegraNegocio rather than the public
     * constructor.
     */
    public static ConferenciaDocumentoDetalheRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConferenciaDocumentoDetalheRN.class);
    }

    public List<ConferenciaDocumentoDetalhe> buscarDetalhesPorConferenciaDocumento(Long idConferencia) {
        return getDao().buscarDetalhesPorConferenciaDocumento(idConferencia);
    }

    /**
     * Returns the input documents, except that a linked invoice is replaced by every invoice
     * listed in its conference's details. For example, A and B are invoices in conference 7 and C
     * is an invoice in conference 9. A expands to the invoices of conference 7, and B repeats that
     * lookup, but ids already present are skipped. C is added unchanged because the set then holds
     * two ids.
     */
    public DocumentoConferidoInterface[] buscarDocumentosRelacionadosConferencia(DocumentoConferidoInterface... documentos) throws UnicoMensagemUsuarioException {

        Set<Long> idsConferencia = new HashSet<>();
        List<DocumentoConferidoInterface> documentosRelacionados = new ArrayList<>();
        for (DocumentoConferidoInterface dci : documentos) {
            Long idConferencia = getDao().buscarIdConferenciaPorDocumento(dci);
            // A null or zero id means the document is in no conference, so it is passed through
            // unchanged at the else branch.
            if (!Util.longNullOuZero(idConferencia)) {
                idsConferencia.add(idConferencia);

                // Expansion happens only while every conference met so far is the same one and the
                // document is a NotaFiscal. Non-invoice documents and documents from a second
                // conference are kept as given.
                if (idsConferencia.size() == 1 && dci instanceof NotaFiscal) {
                    for (ConferenciaDocumentoDetalhe detalhe : getDao().buscarDetalhesPorConferenciaDocumento(idConferencia)) {
                        // The match compares each collected document's getId with the detail's
                        // invoice id, so an invoice already in the result is not fetched twice.
                        if (documentosRelacionados.stream()
                                .noneMatch(documento -> documento.getId().equals(detalhe.getIdNotaFiscal()))) {
                            documentosRelacionados.add(NotaFiscalRN.getInstance().buscarPorId(detalhe.getIdNotaFiscal()));
                        }
                    }
                } else {
                    documentosRelacionados.add(dci);
                }
            } else {
                documentosRelacionados.add(dci);
            }
        }

        // The result keeps insertion order: the order of the inputs, with each expanded invoice in
        // the order its detail was returned.
        return Util.lista2Array(DocumentoConferidoInterface.class, documentosRelacionados);
    }

    /**
     * Checks documents about to be added to a conference, where documentosConferidos are the
     * documents already in it. Arrays.stream needs both arrays non-null. The checks run in a fixed
     * order: more than one conference, then documents that forbid conferencing, then documents
     * already checked. The last case throws UnicoPerguntaUsuarioException, a question for the
     * user, instead of a plain message.
     */
    public void validarDocumentoConferencia(DocumentoConferidoInterface[] documentosConferidos, DocumentoConferidoInterface... documentos) throws UnicoMensagemUsuarioException {

        // The documents not yet in documentosConferidos, matched by getIdentificadorDocumento;
        // these feed the list of new identifiers in the final question.
        List<DocumentoConferidoInterface> novos = Arrays.stream(documentos)
                .filter(documento -> Arrays.stream(documentosConferidos).noneMatch(outro -> documento.getIdentificadorDocumento().equals(outro.getIdentificadorDocumento())))
                .collect(Collectors.toList());
        String todosIdentificadores = Util.list2String(Arrays.stream(documentosConferidos)
                .map(DocumentoConferidoInterface::getIdentificadorDocumento)
                .collect(Collectors.toList()), XorStringDecoderB.decryptWithFixedKey(""));
        String novosIdentificadores = Util.list2String(novos.stream().map(DocumentoConferidoInterface::getIdentificadorDocumento).collect(Collectors.toList()), XorStringDecoderB.decryptWithFixedKey(""));

        Set<Long> idsConferencia = new HashSet<>();
        List<String> documentosRestritos = new ArrayList<>();
        List<String> docsConferidos = new ArrayList<>();
        // A document that forbids conferencing is only recorded as restricted; it is never also
        // tested with isConferido.
        for (DocumentoConferidoInterface dci : documentos) {

            if (!dci.permiteConferencia()) {
                documentosRestritos.add(dci.getIdentificadorDocumento());
            } else if (dci.isConferido()) {
                docsConferidos.add(dci.getIdentificadorDocumento());
            }

            // The conference lookup runs for every document, whatever its status, so the
            // single-conference rule covers the whole selection.
            Long idConferencia = getDao().buscarIdConferenciaPorDocumento(dci);
            if (!Util.longNullOuZero(idConferencia)) {
                idsConferencia.add(idConferencia);
            }
        }

        if (idsConferencia.size() > 1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        // With one restricted document the message names it alone; with more, all restricted
        // identifiers are joined by Util.list2String.
        if (!Util.listNullOrEmpty(documentosRestritos)) {
            String mensagem = XorStringDecoderB.decryptWithFixedKey("") + documentosRestritos.get(0) + XorStringDecoderB.decryptWithFixedKey("");
            if (documentosRestritos.size() > 1) {
                mensagem = XorStringDecoderB.decryptWithFixedKey("") + Util.list2String(documentosRestritos, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
            }

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem);
        }

        // The message names the first already-checked document, or every identifier in
        // documentosConferidos when that array holds more than one. The identifiers of the new
        // documents are appended when there are any.
        if (!Util.listNullOrEmpty(docsConferidos)) {
            String mensagem = XorStringDecoderB.decryptWithFixedKey("") + docsConferidos.get(0) + XorStringDecoderB.decryptWithFixedKey("");
            if (documentosConferidos.length > 1) {
                mensagem = XorStringDecoderB.decryptWithFixedKey("") + todosIdentificadores + XorStringDecoderB.decryptWithFixedKey("");
            }
            if (!Util.stringNullOrEmpty(novosIdentificadores)) {
                if (novos.size() > 1) {
                    mensagem = mensagem + XorStringDecoderB.decryptWithFixedKey("") + novosIdentificadores;
                } else {
                    mensagem = mensagem + XorStringDecoderB.decryptWithFixedKey("") + novosIdentificadores;
                }
            }

            mensagem = mensagem + XorStringDecoderB.decryptWithFixedKey("");

            throw new UnicoPerguntaUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem);
        }
    }

    /**
     * Validates documents for reports. Restricted documents always fail. Documents not yet checked
     * fail only when exigirConferencia is true, so with false only the conference-count and
     * restriction checks apply.
     */
    public void validarDocumentoRelatorios(boolean exigirConferencia, DocumentoConferidoInterface... documentos) throws UnicoMensagemUsuarioException {

        Set<Long> idsConferencia = new HashSet<>();
        List<String> documentosRestritos = new ArrayList<>();
        List<String> documentosNaoConferidos = new ArrayList<>();
        for (DocumentoConferidoInterface dci : documentos) {

            if (!dci.permiteConferencia()) {
                documentosRestritos.add(dci.getIdentificadorDocumento());
            } else if (!dci.isConferido()) {
                documentosNaoConferidos.add(dci.getIdentificadorDocumento());
            }

            Long idConferencia = getDao().buscarIdConferenciaPorDocumento(dci);
            if (!Util.longNullOuZero(idConferencia)) {
                idsConferencia.add(idConferencia);
            }
        }

        if (idsConferencia.size() > 1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (!Util.listNullOrEmpty(documentosRestritos)) {
            String mensagem = XorStringDecoderB.decryptWithFixedKey("") + documentosRestritos.get(0) + XorStringDecoderB.decryptWithFixedKey("");
            if (documentosRestritos.size() > 1) {
                mensagem = XorStringDecoderB.decryptWithFixedKey("") + Util.list2String(documentosRestritos, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
            }

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem);
        }

        // The unchecked list is filled even when exigirConferencia is false; the flag only decides
        // whether that list raises an error.
        if (!Util.listNullOrEmpty(documentosNaoConferidos) && exigirConferencia) {
            String mensagem = XorStringDecoderB.decryptWithFixedKey("") + documentosNaoConferidos.get(0) + XorStringDecoderB.decryptWithFixedKey("");
            if (documentosNaoConferidos.size() > 1) {
                mensagem = XorStringDecoderB.decryptWithFixedKey("") + Util.list2String(documentosNaoConferidos, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
            }

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem);
        }
    }

    /**
     * Validates documents for a return after a conference. Unlike the other validators it has no
     * restriction check: every document must already be checked. The item comparison then has to
     * show at least one shortfall.
     */
    public void validarDocumentosDevolucaoConferencia(DocumentoConferidoInterface[] documentosConferidos, DocumentoConferidoInterface... documentos) throws UnicoMensagemUsuarioException {

        List<DocumentoConferidoInterface> novos = Arrays.stream(documentos)
                .filter(documento -> Arrays.stream(documentosConferidos).noneMatch(outro -> documento.getIdentificadorDocumento().equals(outro.getIdentificadorDocumento())))
                .collect(Collectors.toList());
        String todosIdentificadores = Util.list2String(Arrays.stream(documentosConferidos)
                .map(DocumentoConferidoInterface::getIdentificadorDocumento)
                .collect(Collectors.toList()), XorStringDecoderB.decryptWithFixedKey(""));
        String novosIdentificadores = Util.list2String(novos.stream().map(DocumentoConferidoInterface::getIdentificadorDocumento).collect(Collectors.toList()), XorStringDecoderB.decryptWithFixedKey(""));

        Set<Long> idsConferencia = new HashSet<>();
        List<String> docsNaoConferidos = new ArrayList<>();
        for (DocumentoConferidoInterface dci : documentos) {

            if (!dci.isConferido()) {
                docsNaoConferidos.add(dci.getIdentificadorDocumento());
            }

            Long idConferencia = getDao().buscarIdConferenciaPorDocumento(dci);
            if (!Util.longNullOuZero(idConferencia)) {
                idsConferencia.add(idConferencia);
            }
        }

        if (idsConferencia.size() > 1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The text names the first unchecked document, or all identifiers in documentosConferidos
        // when that array has more than one. In both cases the part listing the new documents is
        // inserted before the closing text.
        if (!Util.listNullOrEmpty(docsNaoConferidos)) {
            String mensagem = "";
            if (!Util.stringNullOrEmpty(novosIdentificadores)) {
                if (novos.size() > 1) {
                    mensagem = mensagem + XorStringDecoderB.decryptWithFixedKey("") + novosIdentificadores + XorStringDecoderB.decryptWithFixedKey("");
                } else {
                    mensagem = mensagem + XorStringDecoderB.decryptWithFixedKey("") + novosIdentificadores + XorStringDecoderB.decryptWithFixedKey("");
                }
            }

            String texto = XorStringDecoderB.decryptWithFixedKey("") + docsNaoConferidos.get(0) + mensagem + XorStringDecoderB.decryptWithFixedKey("");
            if (documentosConferidos.length > 1) {
                texto = XorStringDecoderB.decryptWithFixedKey("") + todosIdentificadores + mensagem + XorStringDecoderB.decryptWithFixedKey("");
            }

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), texto);
        }

        // A divergence counts only when it refers to an invoice item, has one of the three listed
        // statuses and shows a user-checked quantity below the original. For example, original 10
        // and checked 8 with DIVERGENCIA_NA_QUANTIDADE counts, so the return is allowed.
        List<ConferenciaDocumentoItemDivergencia> divergencias = new ConferenciaDocumentoItemDivergenciaRN().conferir(documentos);
        // true when no invoice item has less quantity checked than originally issued
        boolean semDevolucao = divergencias.stream().noneMatch(divergencia -> {
            if ((divergencia.getNotaFiscalItem() != null)
                    && divergencia.getStatus().in(StatusDocumentoConferencia.PRODUTO_NAO_CONFERIDO, StatusDocumentoConferencia.DIVERGENCIA_NA_QUANTIDADE, StatusDocumentoConferencia.DIVERGENCIA_NAS_VARIACOES)
                    && divergencia.getQuantidadeConferidaUsuario().compareTo(divergencia.getQuantidadeOriginal()) < 0) {
                return true;
            }

            return false;
        });

        // Reached when no item qualifies, for instance when every checked quantity equals or
        // exceeds its original; the return is then refused.
        if (semDevolucao) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    public Long buscarIdConferenciaPorDocumento(DocumentoConferidoInterface documento) {
        return getDao().buscarIdConferenciaPorDocumento(documento);
    }

    /**
     * Deletes through the DAO in a single call, unlike excluirConferencia, which removes the rows
     * one at a time through excluir.
     */
    public void excluirDetalhesPorConferenciaDocumento(Sessao sessao, Long idConferencia) {
        getDao().excluirDetalhesPorConferenciaDocumento(sessao, idConferencia);
    }

    /**
     * operacao 0 includes the given details, 1 reconciles them with the stored ones, and 2 deletes
     * every stored detail of the conference, ignoring the list passed in. Any other value does
     * nothing.
     */
    public void gravarLista(Sessao sessao, int operacao, List<ConferenciaDocumentoDetalhe> detalhes, Long idConferencia) throws UnicoMensagemUsuarioException {
        if (operacao == 2) {
            List<ConferenciaDocumentoDetalhe> conferencias = getDao().buscarDetalhesPorConferenciaDocumento(idConferencia);

            excluirConferencia(sessao, conferencias);
        } else if (operacao == 0) {
            incluirConferencia(sessao, detalhes, idConferencia);
        } else if (operacao == 1) {
            alterarConferencia(sessao, detalhes, idConferencia);
        }
    }

    private void incluirConferencia(Sessao sessao, List<ConferenciaDocumentoDetalhe> detalhes, Long idConferencia) throws UnicoMensagemUsuarioException {
        for (ConferenciaDocumentoDetalhe conf : detalhes) {
            // Each row is tied to the target conference before insertion, so callers need not set
            // the id themselves.
            conf.setIdConferenciaDocumento(idConferencia);
            incluir(conf, sessao);
        }
    }

    /**
     * Makes the stored details match the given list. Rows with a null or zero id are inserted,
     * rows with an id are updated, and stored rows absent from the list are deleted.
     */
    private void alterarConferencia(Sessao sessao, List<ConferenciaDocumentoDetalhe> detalhes, Long idConferencia) throws UnicoMensagemUsuarioException {
        // The stored rows are read before anything is inserted, so the new rows never enter this
        // map and are not deleted at the end. Collectors.toMap throws IllegalStateException if two
        // stored rows share an id.
        Map<Long, ConferenciaDocumentoDetalhe> conferenciasMap = getDao().buscarDetalhesPorConferenciaDocumento(idConferencia)
                .stream()
                .collect(Collectors.toMap(ConferenciaDocumentoDetalhe::getId, Function.identity()));

        incluirConferencia(sessao, detalhes.stream().filter(detalhe -> Util.longNullOuZero(detalhe.getId())).collect(Collectors.toList()), idConferencia);
        for (ConferenciaDocumentoDetalhe conf : detalhes.stream().filter(detalhe -> !Util.longNullOuZero(detalhe.getId())).collect(Collectors.toList())) {
            // Removing each updated id from the map leaves only the stored rows the caller
            // dropped.
            conferenciasMap.remove(conf.getId());
            alterar(conf, sessao);
        }

        excluirConferencia(sessao, new ArrayList<>(conferenciasMap.values()));
    }

    /**
     * Deletes the rows one at a time in list order through the inherited excluir; an empty list
     * does nothing.
     */
    public void excluirConferencia(Sessao sessao, List<ConferenciaDocumentoDetalhe> detalhes) throws UnicoMensagemUsuarioException {

        for (ConferenciaDocumentoDetalhe conf : detalhes) {
            excluir(conf, sessao);
        }
    }
}
