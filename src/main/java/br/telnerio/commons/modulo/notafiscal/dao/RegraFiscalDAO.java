package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalFiltro;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RegraFiscalDAO extends AbstractDAO<RegraFiscal> {

    public List<RegraFiscal> buscarRegras(RegraFiscalFiltro filtro) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filtro));
    }

    public boolean possuiRegraFiscal() {
        return getQuantidadeRegistros() > 0;
    }
}
