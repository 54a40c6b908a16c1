package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.DocumentoDestinadoCommonDAO;
import br.telnerio.commons.domain.pojo.DocumentoDestinado;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroConsultaDocumentoDestinatario;

import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentoDestinadoDAO extends DocumentoDestinadoCommonDAO {

    public DocumentoDestinado buscarPorChaveAcesso(String chaveAcesso, Integer valor, Long id) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public DocumentoDestinado buscarPorChaveAcesso(String chaveAcesso, int valor, Long id) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    /** Documentos destinados do tipo de registro da consulta (resumo, cancelamento…). */
    public List<DocumentoDestinado> buscarPorTipo(TipoRegistroConsultaDocumentoDestinatario tipo) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo == null ? null : tipo.getId()));
    }
}
