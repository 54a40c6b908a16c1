/*
 * Records a lost sale: seller and customer ids, a reason code and text, reconquest actions, a date
 * and a timestamp. The class offers setters only, each storing its argument unchecked.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class NaoVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idVendedor;
    private Long idCliente;
    private String codigoMotivo;
    /**
     * data and dataHora are independent fields, so setting one neither fills nor checks the other.
     */
    private LocalDate data;
    private LocalDateTime dataHora;
    private String motivo;
    private String acoesReconquista;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdVendedor(Long valor) {
        idVendedor = valor;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public void setCodigoMotivo(String valor) {
        codigoMotivo = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setMotivo(String valor) {
        motivo = valor;
    }

    public void setAcoesReconquista(String valor) {
        acoesReconquista = valor;
    }
}
