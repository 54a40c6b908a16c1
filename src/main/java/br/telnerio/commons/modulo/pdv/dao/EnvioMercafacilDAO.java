/*
 * Queries send records per operation and endpoint, and lists pending ones for a set of filiais.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;
import br.telnerio.commons.domain.pojo.pafecf.EnvioMercafacil;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EnvioMercafacilDAO extends AbstractDAO<EnvioMercafacil> {

    public EnvioMercafacil buscarPorEndPoint(Long idOperacao, EndPointMercafacil endPoint) {
        // Both conditions go to buscarPor, giving the record for that operation and that endpoint;
        // the endpoint enum itself is the condition value, not its getId().
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, endPoint));
    }

    public List<EnvioMercafacil> buscarListaPorIdOperacao(Long idOperacao) {
        // Every send record of the operation, in CAMPO_ID order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    public List<EnvioMercafacil> buscarListaPendentes(List<Filial> filiais) {
        // Maps the filiais to their ids for the IN list and adds equality with 1 on a flag column;
        // an empty filiais list produces an empty id array.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.stream().map(Filial::getId).toArray()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }
}
