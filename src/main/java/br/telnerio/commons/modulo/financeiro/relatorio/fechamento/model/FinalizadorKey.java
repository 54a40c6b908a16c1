/*
 * Immutable key for grouping closing figures by finalizer. Equality and hashing use all three
 * fields, so the same finalizer with a different TEF code or description forms a separate group.
 * Two display getters turn the fields into the code and text shown on the line.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model;

import java.util.Objects;

/**
 * Chave de agrupamento das operacoes do fechamento por finalizador: o finalizador, o codigo da rede TEF (quando o
 * finalizador e TEF, cada rede fica numa linha) e a descricao.
 */
public class FinalizadorKey {

    private final Integer idFinalizadora;
    private final Integer codigoTef;
    private final String descricao;

    public FinalizadorKey(Integer idFinalizadora, Integer codigoTef, String descricao) {
        this.idFinalizadora = idFinalizadora;
        this.codigoTef = codigoTef;
        this.descricao = descricao;
    }

    public Integer getIdFinalizadora() {
        return idFinalizadora;
    }

    public Integer getCodigoTef() {
        return codigoTef;
    }

    /** Codigo mostrado na linha: o do finalizador. */
    public int getCodigo() {
        // A null id is shown as 0.
        return idFinalizadora == null ? 0 : idFinalizadora;
    }

    /** Descricao da linha: a do finalizador, com a rede TEF quando houver. */
    public String getDescricao() {
        String texto = descricao == null ? "" : descricao;
        // A null description becomes empty text. Example: description TEF with code 3 gives TEF
        // (3), while a null code leaves the text unchanged.
        return codigoTef == null ? texto : texto + " (" + codigoTef + ")";
    }

    @Override
    public boolean equals(Object outro) {
        if (this == outro) {
            return true;
        }
        if (!(outro instanceof FinalizadorKey)) {
            return false;
        }
        FinalizadorKey chave = (FinalizadorKey) outro;
        // Compares the raw description, not the text from getDescricao, so a null description and
        // an empty one make different keys.
        return Objects.equals(idFinalizadora, chave.idFinalizadora) && Objects.equals(codigoTef, chave.codigoTef)
                && Objects.equals(descricao, chave.descricao);
    }

    @Override
    public int hashCode() {
        return Objects.hash(idFinalizadora, codigoTef, descricao);
    }
}
