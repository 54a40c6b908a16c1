package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.HierarquiaGrupoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;

import java.util.List;

import unnamed.XorStringDecoderB;

public class HierarquiaGrupoProdutoDAO extends HierarquiaGrupoProdutoCommonDAO {

    public List<HierarquiaGrupoProduto> buscarListaPais() {
        return buscarLista(new Ordem(CAMPO_ID));
    }

    public boolean isHierarquiaCadastrada(String codigoCompleto) {
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoCompleto)) > 0;
    }

    public List<HierarquiaGrupoProduto> buscarListaFilhosPrimeiroNivel(String codigoPai, boolean valor) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPai), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }

    public List<HierarquiaGrupoProduto> buscarListaGruposPorNivel(int nivel) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nivel));
    }

    public HierarquiaGrupoProduto buscarPorPrefixo(String prefixo) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, prefixo));
    }

    public HierarquiaGrupoProduto buscarDadosTreeWeb(Long id) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public int maximoNivel() {
        return getQuantidadeRegistros();
    }
}
