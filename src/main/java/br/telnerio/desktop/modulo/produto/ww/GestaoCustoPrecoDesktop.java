/*
 * Mixin for desktop panels that sets how many decimal places their number fields show, based on
 * AnotacaoDecimalCustoPrecoProduto annotations. getFieldsDecimais collects the annotated fields by
 * reflection, walking up the class chain. atualizarDecimais reads each field's component from the
 * implementing object through BeanUtil. It then applies either a product-driven precision or the
 * fixed count given in the annotation.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.AnotacaoDecimalCustoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public interface GestaoCustoPrecoDesktop {
    
    /**
     * For each annotated field whose value is a UnicoNumberField: if buscarProduto is true, tipo 2
     * takes the alternative precision and any other tipo takes the standard one. Otherwise the
     * annotation's own decimais value is used. Example with standard 4 and alternative 3: tipo 2
     * gets 3 and tipo 1 gets 4. Values that are not UnicoNumberField, including null, are skipped.
     */
    default void atualizarDecimais(int defaultCasasDecimaisPadrao, int defaultCasasDecimaisAlternativas, Class<?> classe) {
        this.getFieldsDecimais(classe).forEach(fieldName -> {
            Object componente;
            if ((componente = BeanUtil.get(this, fieldName.getName())) instanceof UnicoNumberField) {
                UnicoNumberField componenteDecimal = (UnicoNumberField) componente;
                AnotacaoDecimalCustoPrecoProduto anotacao;
                if ((anotacao = fieldName.getAnnotation(AnotacaoDecimalCustoPrecoProduto.class)).buscarProduto()) {
                    componenteDecimal.setCasasDecimais(anotacao.tipo() == 2 ? defaultCasasDecimaisAlternativas : defaultCasasDecimaisPadrao);
                } else {
                    componenteDecimal.setCasasDecimais(anotacao.decimais());
                }
            }
        });
    }

    default List<Field> getFieldsDecimais(Class<?> classe) {
        final List<Field> listFieldDecimais = new ArrayList<>();
        // Superclass fields are gathered first, so inherited fields come before the class's own.
        // The walk stops below UnicoFormPanel, so fields of UnicoFormPanel and its ancestors are
        // never scanned.
        if (!classe.getSuperclass().equals(UnicoFormPanel.class)) {
            final List<Field> fields = this.getFieldsDecimais(classe.getSuperclass());
            listFieldDecimais.addAll(fields);
        }
        final List<Field> fieldDecimais = Arrays.stream(classe.getDeclaredFields())
                .filter(f -> f.isAnnotationPresent(AnotacaoDecimalCustoPrecoProduto.class))
                .collect(Collectors.toList());
        listFieldDecimais.addAll(fieldDecimais);
        return listFieldDecimais;
    }

    /**
     * Without a product both precisions default to 2. With a product, getCasasDecimaisPrecoCusto
     * supplies the standard value and getCasasDecimais supplies the tipo 2 value.
     */
    default void atualizarDecimais(Produto produto, Class<?> classe) {
        int defaultCasasDecimaisPadrao = 2;
        int defaultCasasDecimaisAlternativas = 2;
        if (produto != null) {
            defaultCasasDecimaisPadrao = produto.getCasasDecimaisPrecoCusto();
            defaultCasasDecimaisAlternativas = produto.getCasasDecimais();
        }
        this.atualizarDecimais(defaultCasasDecimaisPadrao, defaultCasasDecimaisAlternativas, classe);
    }

}
