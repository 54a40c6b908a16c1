/*
 * Answers whether processing pendencies exist, overall, for a client account or for an operation,
 * and loads them by filial and error code, by ids or by operation. The yes/no checks count rows
 * and compare with zero, so they never load the records themselves.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;

import java.util.List;
import java.util.UUID;

import unnamed.XorStringDecoderB;

public class PendenciaProcessamentoDAO extends AbstractDAO<PendenciaProcessamento> {

    public boolean isContaClientePendenteDeProcessamento(UUID idContaCliente) {
        // True as soon as at least one pendency references the account UUID.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCliente)) > 0;
    }

    public boolean existePendenciaProcessamento() {
        // No condition: true when the table holds any row at all.
        return getQuantidadeRegistros() > 0;
    }

    public boolean existePendenciaProcessamento(Long idOperacao) {
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao)) > 0;
    }

    public List<PendenciaProcessamento> buscarFilialCodigoErro(String filial, String codigoErro) {
        // Both the filial and the error code must match; results are in CAMPO_ID order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoErro));
    }

    public List<PendenciaProcessamento> buscarListaPorIds(List<Long> list) {
        // IN on the given ids in CAMPO_ID order; ids without a row are simply absent from the
        // result.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, list));
    }

    public PendenciaProcessamento buscarPorIdOperacao(Long idOperacao) {
        // Single record by operation id.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }
}
