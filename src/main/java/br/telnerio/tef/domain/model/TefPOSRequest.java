/*
 * Holds a request as a mutable bean: a description, a PDV number and two UUIDs. pdv reads 0 and
 * the other fields null until set.
 */
package br.telnerio.tef.domain.model;

import java.util.UUID;

public class TefPOSRequest {

    private String descricao;

    private int pdv;

    /**
     * Two separate UUIDs, one for the operation and one for the transaction; nothing here links or
     * generates them.
     */
    private UUID uuidOperacao;

    private UUID uuidTransacao;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public UUID getUuidOperacao() {
        return uuidOperacao;
    }

    public void setUuidOperacao(UUID uuidOperacao) {
        this.uuidOperacao = uuidOperacao;
    }

    public UUID getUuidTransacao() {
        return uuidTransacao;
    }

    public void setUuidTransacao(UUID uuidTransacao) {
        this.uuidTransacao = uuidTransacao;
    }
}
