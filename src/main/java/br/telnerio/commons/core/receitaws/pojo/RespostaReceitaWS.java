/*
 * Target of the lookup's JSON body; field names must match the JSON keys exactly. The Jackson
 * annotation drops keys that have no matching field instead of failing, so extra fields in the
 * reply do no harm.
 */
package br.telnerio.commons.core.receitaws.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Corpo JSON devolvido pela ReceitaWS para um CNPJ (os campos usados no cadastro do contribuinte).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaReceitaWS {

    public String status;
    public String situacao;
    public String cnpj;
    public String nome;
    public String fantasia;
    public String logradouro;
    public String numero;
    public String complemento;
    public String bairro;
    public String municipio;
    public String uf;
    public String cep;
    public String email;
    public String telefone;
    public String abertura;
}
