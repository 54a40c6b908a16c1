/*
 * Operator time booked against a production log entry. It links the entry through
 * idProducaoApontamento and the worker through idProducaoFuncionario, records the time spent, and
 * keeps the operator's code and name.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ProducaoApontamentoFuncionario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProducaoApontamento;
    private Long idProducaoFuncionario;
    /**
     * Time as BigDecimal, stored unchanged; no unit, scale or sign is enforced here.
     */
    private BigDecimal tempo;
    /**
     * Set independently of idProducaoFuncionario, so they match it only if the caller fills them
     * from the same record.
     */
    private String codigoOperador;
    private String nomeOperador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProducaoApontamento() {
        return idProducaoApontamento;
    }

    public void setIdProducaoApontamento(Long valor) {
        idProducaoApontamento = valor;
    }

    public Long getIdProducaoFuncionario() {
        return idProducaoFuncionario;
    }

    public void setIdProducaoFuncionario(Long valor) {
        idProducaoFuncionario = valor;
    }

    public BigDecimal getTempo() {
        return tempo;
    }

    public void setTempo(BigDecimal valor) {
        tempo = valor;
    }

    public String getCodigoOperador() {
        return codigoOperador;
    }

    public void setCodigoOperador(String valor) {
        codigoOperador = valor;
    }

    public String getNomeOperador() {
        return nomeOperador;
    }

    public void setNomeOperador(String valor) {
        nomeOperador = valor;
    }
}
