/*
 * Stores and reloads the in-progress state of an incoming invoice XML import, so an interrupted
 * import can be resumed. Records are found either by the session user's id or by the access key.
 * gravarAlteracoes upserts a record with the raw XML bytes, the serialized document and a PENDENTE
 * status, inside a transaction it opens only when none is already open. Status changes and
 * deletions go record by record through the inherited alterar and excluir, always with the
 * session. buscarPorArquivo parses the XML itself to get the key, then searches by key without a
 * user.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusImportacaoXMLNotaFiscal;
import br.telnerio.commons.domain.regranegocio.ImportacaoXmlNotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

/**
 * Guarda o andamento da importação do xml de uma nota de entrada (o documento lido, já com as escolhas do usuário),
 * para retomar a importação interrompida.
 */
public class ImportacaoXmlNotaFiscalRN extends ImportacaoXmlNotaFiscalCommonRN {

    /**
     * Obtains the instance from the PoolRegraNegocio pool instead of constructing one with new.
     */
    public static ImportacaoXmlNotaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ImportacaoXmlNotaFiscalRN.class);
    }

    /** A importação em andamento do usuário (quando a importação é controlada por usuário). */
    public ImportacaoXmlNotaFiscal buscarPorIdUsuario(Long idUsuario) {
        // Fetches at most one record, ordered by the id field. If several records carry the same
        // user id, only one is returned here, while excluirPorIdUsuario removes all of them.
        return getDao().buscarPor(1, new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
    }

    /** A importação do mesmo arquivo xml, pela chave de acesso lida dele (gravada só com os números). */
    public ImportacaoXmlNotaFiscal buscarPorArquivo(byte[] arquivoXml) {
        // A null file, an unparseable document type or a missing key all end in an empty or null
        // key, which returns null without querying.
        String chave = buscarChavePorArquivo(arquivoXml);
        if (Util.stringNullOrEmpty(chave)) {
            return null;
        }
        // The digits-only filter matters for the NfeDistribuicao branch, whose key is returned
        // unfiltered by buscarChavePorArquivo.
        return buscarPorChaveAcessoSemUsuario(Util.apenasNumeros(chave));
    }

    /** A chave de acesso (só os números) lida do próprio xml (nota autorizada com protocolo ou só a NF-e). */
    public String buscarChavePorArquivo(byte[] arquivoXml) {
        if (arquivoXml == null) {
            return null;
        }
        // XStream is given both candidate root classes; the instanceof tests below pick the branch
        // by whichever type was produced.
        Object documento = XStreamUtil.toObject(Util.byteArrayToString(arquivoXml), NfeDistribuicao.class, NfeXML.class);
        if (documento instanceof NfeDistribuicao) {
            return ((NfeDistribuicao) documento).getChaveAcesso();
        }
        // An NfeXML without an informacao block yields null rather than failing on the key.
        if (documento instanceof NfeXML && ((NfeXML) documento).getInformacao() != null) {
            return Util.apenasNumeros(((NfeXML) documento).getInformacao().getChave());
        }
        return null;
    }

    /**
     * Muda o status da importação em andamento: a do usuário quando a importação é controlada por usuário,
     * senão as da chave do documento importado.
     */
    public void alterarStatusImportacaoPorUsuario(Sessao sessao, DocumentoNFeImportadoXML nfeImportadoXml,
                                                  StatusImportacaoXMLNotaFiscal status, boolean controlarPorUsuario) throws UnicoMensagemUsuarioException {
        // In per-user mode the document is ignored and only the single record found by
        // buscarPorIdUsuario changes; with no record, nothing happens.
        if (controlarPorUsuario) {
            ImportacaoXmlNotaFiscal importacao = buscarPorIdUsuario(sessao.getIdUsuario());
            if (importacao != null) {
                importacao.setStatusImportacao(status);
                alterar(importacao, sessao);
            }
        } else if (nfeImportadoXml != null) {
            // The key is passed exactly as the document holds it, with no digit filtering, so it
            // must match how it was stored.
            alterarStatusPorChave(sessao, nfeImportadoXml.getChave(), status);
        }
    }

    /** Descarta a importação em andamento do usuário. */
    public void excluirPorIdUsuario(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Deletes every record matching the user, one excluir call each; no transaction is opened
        // here.
        for (ImportacaoXmlNotaFiscal importacao : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdUsuario()))) {
            excluir(importacao, sessao);
        }
    }

    public void alterarStatusPorChave(Sessao sessao, String chaveAcesso, StatusImportacaoXMLNotaFiscal status) throws UnicoMensagemUsuarioException {
        // A null or empty key is a silent no-op rather than an error.
        if (Util.stringNullOrEmpty(chaveAcesso)) {
            return;
        }
        // Unlike the per-user path, every record with this key gets the new status.
        for (ImportacaoXmlNotaFiscal importacao : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso))) {
            importacao.setStatusImportacao(status);
            alterar(importacao, sessao);
        }
    }

    public void gravarAlteracoes(Sessao sessao, boolean controlarPorUsuario, String chaveAcesso, DocumentoNFeImportadoXML nfeImportadoXml,
                                 byte[] arquivoXml) throws UnicoMensagemUsuarioException {
        // Passing a null uuid keeps whatever uuid an existing record already has (see the check in
        // the full overload).
        gravarAlteracoes(sessao, controlarPorUsuario, chaveAcesso, nfeImportadoXml, arquivoXml, null);
    }

    /**
     * Grava o documento lido do xml (com as escolhas já feitas) como importação pendente: uma por usuário quando a
     * importação é controlada por usuário, senão uma por chave de acesso.
     */
    public void gravarAlteracoes(Sessao sessao, boolean controlarPorUsuario, String chaveAcesso, DocumentoNFeImportadoXML nfeImportadoXml,
                                 byte[] arquivoXml, String uuidImportacao) throws UnicoMensagemUsuarioException {
        // Returns before any transaction is started, so a null document writes nothing.
        if (nfeImportadoXml == null) {
            return;
        }
        // Joins a transaction the caller already opened; commit and rollback below run only when
        // this method opened it.
        boolean iniciarTransacao = !ConnectionSql.isTransacaoIniciada();
        if (iniciarTransacao) {
            ConnectionSql.inicioTransacao();
        }
        boolean concluida = false;
        try {
            // Per-user mode reuses the user's record even if it belongs to a different key; the
            // key is then overwritten below.
            ImportacaoXmlNotaFiscal importacao = controlarPorUsuario ? buscarPorIdUsuario(sessao.getIdUsuario()) : buscarPorChaveAcessoSemUsuario(chaveAcesso);
            boolean nova = importacao == null;
            if (nova) {
                importacao = new ImportacaoXmlNotaFiscal();
            }
            // These four fields are overwritten on existing records too, so saving again always
            // resets the status to PENDENTE.
            importacao.setChaveNFE(chaveAcesso);
            importacao.setArquivoXml(arquivoXml);
            importacao.setObjetoNfeImportacao(Util.serializarObjeto(nfeImportadoXml));
            importacao.setStatusImportacao(StatusImportacaoXMLNotaFiscal.PENDENTE);
            // In per-key mode the user id is left untouched, so a new per-key record gets no user
            // id.
            if (controlarPorUsuario) {
                importacao.setIdUsuario(sessao.getIdUsuario());
            }
            // An empty uuid leaves the stored value in place instead of clearing it.
            if (!Util.stringNullOrEmpty(uuidImportacao)) {
                importacao.setUuidImportacao(uuidImportacao);
            }
            if (nova) {
                incluir(importacao, sessao);
            } else {
                alterar(importacao, sessao);
            }
            if (iniciarTransacao) {
                ConnectionSql.commit();
            }
            // The flag is set only after incluir/alterar and the commit succeed. Any exception
            // before that reaches the finally block with concluida false.
            concluida = true;
        } finally {
            // Rolls back only a transaction this call owns; the exception still propagates to the
            // caller.
            if (iniciarTransacao && !concluida) {
                ConnectionSql.rollback();
            }
        }
    }
}
