package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.BeanUtil;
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

    public static ImportacaoXmlNotaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ImportacaoXmlNotaFiscalRN.class);
    }

    /** A importação em andamento do usuário (quando a importação é controlada por usuário). */
    public ImportacaoXmlNotaFiscal buscarPorIdUsuario(Long idUsuario) {
        return getDao().buscarPor(1, new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
    }

    /** A importação do mesmo arquivo xml. */
    public ImportacaoXmlNotaFiscal buscarPorArquivo(byte[] arquivoXml) {
        if (arquivoXml == null) {
            return null;
        }
        return getDao().buscarPor(1, new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, arquivoXml));
    }

    public void alterarStatusPorChave(Sessao sessao, String chaveAcesso, StatusImportacaoXMLNotaFiscal status) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(chaveAcesso)) {
            return;
        }
        for (ImportacaoXmlNotaFiscal importacao : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso))) {
            BeanUtil.set(importacao, XorStringDecoderB.decode(""), status);
            alterar(importacao, sessao);
        }
    }

    public void gravarAlteracoes(Sessao sessao, boolean controlarPorUsuario, String chaveAcesso, DocumentoNFeImportadoXML nfeImportadoXml,
                                 byte[] arquivoXml) throws UnicoMensagemUsuarioException {
        gravarAlteracoes(sessao, controlarPorUsuario, chaveAcesso, nfeImportadoXml, arquivoXml, null);
    }

    /**
     * Grava o documento lido do xml (com as escolhas já feitas) como importação pendente: uma por usuário quando a
     * importação é controlada por usuário, senão uma por chave de acesso.
     */
    public void gravarAlteracoes(Sessao sessao, boolean controlarPorUsuario, String chaveAcesso, DocumentoNFeImportadoXML nfeImportadoXml,
                                 byte[] arquivoXml, String uuidImportacao) throws UnicoMensagemUsuarioException {
        if (nfeImportadoXml == null) {
            return;
        }
        verificaInicioTransacao();
        ImportacaoXmlNotaFiscal importacao = controlarPorUsuario ? buscarPorIdUsuario(sessao.getIdUsuario()) : buscarPorChaveAcessoSemUsuario(chaveAcesso);
        boolean nova = importacao == null;
        if (nova) {
            importacao = new ImportacaoXmlNotaFiscal();
        }
        BeanUtil.set(importacao, XorStringDecoderB.decode(""), chaveAcesso);
        BeanUtil.set(importacao, XorStringDecoderB.decode(""), arquivoXml);
        BeanUtil.set(importacao, XorStringDecoderB.decode(""), Util.serializarObjeto(nfeImportadoXml));
        BeanUtil.set(importacao, XorStringDecoderB.decode(""), StatusImportacaoXMLNotaFiscal.PENDENTE);
        if (controlarPorUsuario) {
            BeanUtil.set(importacao, XorStringDecoderB.decode(""), sessao.getIdUsuario());
        }
        if (!Util.stringNullOrEmpty(uuidImportacao)) {
            BeanUtil.set(importacao, XorStringDecoderB.decode(""), uuidImportacao);
        }
        if (nova) {
            incluir(importacao, sessao);
        } else {
            alterar(importacao, sessao);
        }
    }
}
