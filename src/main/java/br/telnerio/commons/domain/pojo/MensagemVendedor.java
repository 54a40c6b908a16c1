/*
 * A message for a salesperson, with its date, its time and its text.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class MensagemVendedor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idVendedor;
    private LocalDate dataMensagem;
    /**
     * Holds a full date and time despite its name. The setters do not follow the field names:
     * setData fills dataMensagem, setDataHora fills horaMensagem and setMensagem fills
     * descricaoMensagem, so the setter and getter of one value have different names.
     */
    private LocalDateTime horaMensagem;
    private String descricaoMensagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdVendedor() {
        return idVendedor;
    }

    public LocalDate getDataMensagem() {
        return dataMensagem;
    }

    public LocalDateTime getHoraMensagem() {
        return horaMensagem;
    }

    public String getDescricaoMensagem() {
        return descricaoMensagem;
    }

    public void setIdVendedor(Long valor) {
        idVendedor = valor;
    }

    public void setData(LocalDate valor) {
        dataMensagem = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        horaMensagem = valor;
    }

    public void setMensagem(String valor) {
        descricaoMensagem = valor;
    }
}
