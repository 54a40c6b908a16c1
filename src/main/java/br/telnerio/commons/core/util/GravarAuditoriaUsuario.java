/*
 * Singleton that records an audit entry for a row change. diferencas compares every readable bean
 * property of the old and new objects. gravar then writes the table, record id, operation, user,
 * branch, timestamp and difference text through a native SQL command. Either object may be null;
 * the non-null one, with the new one preferred, supplies the property list and the id.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import unnamed.XorStringDecoderB;

/**
 * Auditoria das alterações feitas pelo usuário: grava, para o registro da tabela, a operação e as propriedades
 * que mudaram (valor anterior e novo).
 */
public final class GravarAuditoriaUsuario {

    private static final GravarAuditoriaUsuario INSTANCE = new GravarAuditoriaUsuario();

    private GravarAuditoriaUsuario() {
    }

    public static GravarAuditoriaUsuario getInstance() {
        return INSTANCE;
    }

    public void gravar(Sessao sessao, String tabela, int operacao, Object anterior, Object atual) {
        Object referencia = atual != null ? atual : anterior;
        if (referencia == null) {
            return;
        }
        String diferencas = diferencas(anterior, atual);
        // Operation code 1 with no changed properties writes nothing. Other operations are
        // recorded even when the difference text is empty.
        if (operacao == 1 && diferencas.isEmpty()) {
            return;
        }
        // Only AbstractPojo instances supply an id; other types are recorded with a null id.
        Long idRegistro = referencia instanceof AbstractPojo ? ((AbstractPojo) referencia).getId() : null;
        // A null session writes null user and branch.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), tabela, idRegistro, operacao,
            sessao == null ? null : sessao.getIdUsuario(), sessao == null ? null : sessao.getIdFilial(),
            DataHoraFactory.getDataHora(), diferencas);
    }

    private static String diferencas(Object anterior, Object atual) {
        Object referencia = atual != null ? atual : anterior;
        StringBuilder sb = new StringBuilder();
        try {
            // Using Object.class as the stop class keeps getClass out of the descriptors.
            // Properties without a getter are skipped.
            for (PropertyDescriptor pd : Introspector.getBeanInfo(referencia.getClass(), Object.class)
                .getPropertyDescriptors()) {
                if (pd.getReadMethod() == null) {
                    continue;
                }
                Object valorAnterior = anterior == null ? null : pd.getReadMethod().invoke(anterior);
                Object valorAtual = atual == null ? null : pd.getReadMethod().invoke(atual);
                // Each changed property becomes one line of the form "name:old>new", for example
                // "preco:10>12". A null value prints as "null".
                if (!Objects.equals(valorAnterior, valorAtual)) {
                    sb.append(pd.getName()).append(':').append(valorAnterior).append('>').append(valorAtual)
                        .append('\n');
                }
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException
            | IllegalArgumentException e) {
            LogSistema.escreveErroFatal(e);
        }
        return sb.toString();
    }
}
