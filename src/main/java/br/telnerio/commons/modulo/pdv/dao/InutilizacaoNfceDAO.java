package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfceDAO extends AbstractDAO<InutilizacaoNfce> {

    public InutilizacaoNfce buscarPorNumero(Operacao valor) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }

    public List<InutilizacaoNfce> buscarNumeracoesInutilizadasPorPeriodo(LocalDate data, LocalDate data1, String codigo) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data1), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    public List<InutilizacaoNfce> buscarInutilizacoesFaixaNumeroUtilizada() {
        return buscarLista(new Ordem(CAMPO_ID));
    }
}
