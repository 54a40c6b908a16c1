/*
 * Represents a stock closing for one branch: the closing date, a code, when it was registered and
 * by which user. FechamentoEstoqueProduto rows point back to it through idFechamentoEstoque.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class FechamentoEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    /**
     * dataFechamento is the closing day as a LocalDate, while dataHoraRegistro is a full timestamp
     * of when the record was made, so the two can differ.
     */
    private LocalDate dataFechamento;
    private String codigo;
    private LocalDateTime dataHoraRegistro;
    private Long idUsuario;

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

    public LocalDate getDataFechamento() {
        return dataFechamento;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setDataHoraRegistro(LocalDateTime valor) {
        dataHoraRegistro = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setDataFechamento(LocalDate valor) {
        dataFechamento = valor;
    }
}
