/*
 * Mutable holder for another originating document of a transport document: its number, its
 * DocumentoOriginarioConhecimento type, its date and its value. Setters store values as given with
 * no validation, and the package-private fields can also be written directly within this package.
 */
package br.telnerio.commons.modulo.cte.relatorio;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.DocumentoOriginarioConhecimento;
import java.math.BigDecimal;
import java.time.LocalDate;

public class OutrosDoc {

    String numero;
    DocumentoOriginarioConhecimento tipo;
    LocalDate data;
    BigDecimal valor;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public DocumentoOriginarioConhecimento getTipo() {
        return tipo;
    }

    public void setTipo(DocumentoOriginarioConhecimento tipo) {
        this.tipo = tipo;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
