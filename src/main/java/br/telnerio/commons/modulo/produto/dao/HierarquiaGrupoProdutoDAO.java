/*
 * Works on the product group tree, where a group's level is stored in the length of its code: each
 * TAMANHO_NIVEL characters is one level. The level and depth queries load every group with
 * buscarTodos and filter in memory. The child lookups build on the inherited
 * buscarHierarquiasFilhas. Single lookups by code, prefix or id use buscarPor.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.HierarquiaGrupoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class HierarquiaGrupoProdutoDAO extends HierarquiaGrupoProdutoCommonDAO {

    public List<HierarquiaGrupoProduto> buscarListaPais() {
        // Level 1 keeps the codes that are exactly TAMANHO_NIVEL characters long.
        return buscarListaGruposPorNivel(1);
    }

    public boolean isHierarquiaCadastrada(String codigoCompleto) {
        // Counts groups whose full code equals the given text; any count above zero means true.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoCompleto)) > 0;
    }

    /** Com as pautas de cada grupo (setDadosFilhos e mover grupo os regravam). */
    @Override
    public List<HierarquiaGrupoProduto> buscarHierarquiasFilhas(Long idPai) {
        return comPautas(super.buscarHierarquiasFilhas(idPai));
    }

    public List<HierarquiaGrupoProduto> buscarListaFilhosPrimeiroNivel(String codigoPai, boolean valor) {
        // Codes no longer than codigoPai are dropped, which removes the parent itself. With valor
        // true, only direct children remain: with a level size of n, a parent of length n keeps
        // only codes of length 2n.
        return buscarHierarquiasFilhas(codigoPai).stream().filter(h -> h.getCodigo().length() > codigoPai.length() && (!valor || h.getCodigo().length() == codigoPai.length() + TAMANHO_NIVEL)).collect(Collectors.toList());
    }

    public List<HierarquiaGrupoProduto> buscarListaGruposPorNivel(int nivel) {
        // For example, nivel 2 keeps codes whose length is 2 times TAMANHO_NIVEL. Every group is
        // loaded before the filter runs.
        return buscarTodos().stream().filter(h -> h.getCodigo().length() == nivel * TAMANHO_NIVEL).collect(Collectors.toList());
    }

    public HierarquiaGrupoProduto buscarPorPrefixo(String prefixo) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, prefixo));
    }

    public HierarquiaGrupoProduto buscarDadosTreeWeb(Long id) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public int maximoNivel() {
        // Integer division of each code length by TAMANHO_NIVEL gives that group's level, and the
        // largest is returned. An empty table yields 0.
        return buscarTodos().stream().mapToInt(h -> h.getCodigo().length() / TAMANHO_NIVEL).max().orElse(0);
    }
}
