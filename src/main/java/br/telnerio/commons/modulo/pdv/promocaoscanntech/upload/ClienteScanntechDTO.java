/*
 * Customer record for upload. Its JSON view carries the tokenized document number, zip code,
 * gender and birth date. The entity id and the real CPF are kept out of that output by `transient`
 * and `@JsonIgnore`.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDate;

/**
 * Cliente enviado ao CRM da Scanntech. O documento enviado é o CPF tokenizado; o CPF real fica só no sistema.
 */
public class ClienteScanntechDTO {

    private final transient Long idEntidade;
    private final String documentNumber;
    private final String zipCode;
    private final String gender;
    private final LocalDate birthDate;
    /**
     * This is the only mutable field. It is filled after construction through `setCpf` and is
     * never written to JSON.
     */
    private transient String cpf;

    public ClienteScanntechDTO(Long idEntidade, String documentNumber, String zipCode, String gender, LocalDate birthDate) {
        this.idEntidade = idEntidade;
        this.documentNumber = documentNumber;
        this.zipCode = zipCode;
        this.gender = gender;
        this.birthDate = birthDate;
    }

    /**
     * Delegates with every argument null, so an instance built this way has every field null.
     */
    private ClienteScanntechDTO() {
        this(null, null, null, null, null);
    }

    @JsonIgnore
    public Long getIdEntidade() {
        return idEntidade;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getGender() {
        return gender;
    }

    public LocalDate getBirthDate() {
        return birthDate;
    }

    /**
     * Token do CPF do cliente (o documento enviado à Scanntech).
     */
    @JsonIgnore
    public String getTokenCpf() {
        // Returns the same value as `getDocumentNumber` under a second name. `@JsonIgnore` stops
        // that value from appearing twice in the JSON.
        return documentNumber;
    }

    @JsonIgnore
    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}
