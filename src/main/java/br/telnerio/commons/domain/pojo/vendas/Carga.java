package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusCarga;

import java.time.LocalDate;
import java.util.List;

public class Carga extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private StatusCarga status;
    @BDTransient
    private List<CargaDocumento> documentos;
    private Long idMeioTransporte;
    private Long idMotorista;
    private LocalDate data;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public StatusCarga getStatus() {
        return status;
    }

    public void setStatus(StatusCarga valor) {
        status = valor;
    }

    public List<CargaDocumento> getDocumentos() {
        return documentos;
    }

    public void setDocumentos(List<CargaDocumento> valor) {
        documentos = valor;
    }

    public Long getIdMeioTransporte() {
        return idMeioTransporte;
    }

    public Long getIdMotorista() {
        return idMotorista;
    }

    public LocalDate getData() {
        return data;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
