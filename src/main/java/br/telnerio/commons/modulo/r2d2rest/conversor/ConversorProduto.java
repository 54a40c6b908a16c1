/*
 * Converts in both directions between a catalogue product and the TabelaProduto row exchanged with
 * the REST server. getTabelaProduto copies same-named fields through BeanUtil with a converter
 * that turns enums into their ids and booleans into 1 or 0. It then sets a few fields explicitly
 * and looks up the unit and group records by id. higienizarJSON trims an incoming product JSON
 * down to keys that TabelaProduto declares, using getCampos to gather field names across its class
 * hierarchy.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CopiarValoresListener;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import unico.importacao.TabelaProduto;

/**
 * Conversao entre o produto do cadastro e a linha de produto (TabelaProduto) trocada com o servidor REST.
 */
public class ConversorProduto {

    /**
     * Static methods only; the class is never instantiated.
     */
    private ConversorProduto() {
    }

    /**
     * Linha de produto a partir do cadastro: os campos de mesmo nome (enums pelo id, indicadores como 0/1), a unidade
     * de medida pelo codigo e o grupo do produto pelo codigo e nome.
     */
    public static TabelaProduto getTabelaProduto(Produto produto) {
        TabelaProduto tabela = new TabelaProduto();
        if (produto == null) {
            return tabela;
        }
        // The copy listener does nothing per field; only converteValor changes values.
        BeanUtil.copiarValores(produto, tabela, false, new CopiarValoresListener<Produto, TabelaProduto>() {
            @Override
            public void copiandoValor(Produto origem, TabelaProduto destino, String campo, Object valor) {
            }

            @Override
            public Object converteValor(String campo, Object valor) {
                // An enum is sent by its id.
                if (valor instanceof AbstractEnum) {
                    return ((AbstractEnum<?>) valor).getId();
                }
                // A Boolean becomes an integer flag: true gives 1, false gives 0.
                if (valor instanceof Boolean) {
                    return ((Boolean) valor) ? 1 : 0;
                }
                return valor;
            }
        });
        // The inactive flag and the type are set explicitly after the generic copy, so these
        // values are final whatever the copy produced.
        tabela.setInativo(produto.isInativo() ? 1 : 0);
        if (produto.getTipo() != null) {
            tabela.setTipoRegistro(produto.getTipo().getId());
        }
        // The unit code is looked up only for a non-null, non-zero id. If no record is found, the
        // field keeps whatever the copy left.
        if (!Util.longNullOuZero(produto.getIdUnidadeMedida())) {
            Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            if (unidade != null) {
                tabela.setUnidadeMedida(unidade.getCodigo());
            }
        }
        // Same rule for the product group: both code and name come from the group record, and
        // nothing changes when it is missing.
        if (!Util.longNullOuZero(produto.getIdHierarquia())) {
            HierarquiaGrupoProduto grupo = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
            if (grupo != null) {
                tabela.setCodigoGrupoProduto(grupo.getCodigo());
                tabela.setNomeGrupoProduto(grupo.getNome());
            }
        }
        return tabela;
    }

    /**
     * Deixa no JSON de produto recebido so o que a TabelaProduto aceita: tira os campos que ela nao tem e os valores
     * nulos, para a conversao nao falhar nem sobrescrever os valores padrao.
     */
    public static void higienizarJSON(JSONObject produtoJSON) {
        // A null object is left alone.
        if (produtoJSON == null) {
            return;
        }
        // Field names come from TabelaProduto and all its superclasses. A key is removed when no
        // field of that name exists or when its value is JSON null.
        Set<String> campos = getCampos(TabelaProduto.class);
        // Keys are collected first and removed afterwards, so the key set is not modified while it
        // is being iterated.
        List<String> remover = new ArrayList<>();
        for (String chave : produtoJSON.keySet()) {
            if (!campos.contains(chave) || produtoJSON.isNull(chave)) {
                remover.add(chave);
            }
        }
        for (String chave : remover) {
            produtoJSON.remove(chave);
        }
    }

    private static Set<String> getCampos(Class<?> classe) {
        Set<String> campos = new HashSet<>();
        // Walks up the superclass chain and stops before Object. getDeclaredFields includes
        // private and static fields, so they count as accepted keys too.
        for (Class<?> c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field campo : c.getDeclaredFields()) {
                campos.add(campo.getName());
            }
        }
        return campos;
    }
}
