/*
 * Persistent record of a generated PIN number, kept as plain fields with getters and setters and
 * no logic of its own. Nothing here assigns the number or the time, so the code that creates the
 * record must fill both in.
 */
package br.telnerio.commons.modulo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

/**
 * Número de PIN gerado pela filial para um conjunto de notas de saída de um mesmo destinatário (e transportador):
 * a sequência da filial, quando foi gerado e as chaves das notas.
 */
public class NumeroPin extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    /**
     * The sequence value within the filial. Nothing here enforces uniqueness or ordering; that is
     * up to the code that assigns it.
     */
    private Long numero;
    private LocalDateTime dataHora;
    private Long idCliente;
    private Long idClientePrincipal;
    /**
     * All the note keys are held in one String, so any splitting into single keys is done by the
     * code that reads the field.
     */
    private String chaves;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getNumero() {
        return numero;
    }

    public void setNumero(Long valor) {
        numero = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public Long getIdClientePrincipal() {
        return idClientePrincipal;
    }

    public void setIdClientePrincipal(Long valor) {
        idClientePrincipal = valor;
    }

    public String getChaves() {
        return chaves;
    }

    public void setChaves(String valor) {
        chaves = valor;
    }
}
