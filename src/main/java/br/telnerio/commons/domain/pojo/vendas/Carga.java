/*
 * Models a delivery load (code, StatusCarga, vehicle, driver, date, branch and its CargaDocumento
 * list) and exposes it to conference checking through DocumentoConferidoInterface. The conference
 * status starts as PENDENTE, the code serves as the document identifier, and both isConferido and
 * permiteConferencia read statusConferencia.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusCarga;

import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import unnamed.XorStringDecoderA;

public class Carga extends AbstractPojo implements DocumentoConferidoInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private StatusCarga status;
    /**
     * documentos carries BDTransient and stays null until setDocumentos is called.
     */
    @BDTransient
    private List<CargaDocumento> documentos;
    private Long idMeioTransporte;
    private Long idMotorista;
    private LocalDate data;
    private Long idFilial;
    /**
     * Defaulted to PENDENTE so that a new load starts with a non-null status; that makes
     * permiteConferencia true and isConferido false from the start.
     */
    private StatusConferencia statusConferencia = StatusConferencia.PENDENTE;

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

    @Override
    public StatusConferencia getStatusConferencia() {
        return statusConferencia;
    }

    @Override
    public String getIdentificadorDocumento() {
        // Reuses the load code, so a load without a code gives a null identifier.
        return getCodigo();
    }

    @Override
    public String getNomeCampoConferencia() {
        return XorStringDecoderA.decode("");
    }

    @Override
    public boolean isConferido() {
        // Calling equals on the constant keeps a null status from throwing. A status of null,
        // PENDENTE or any other value gives false; only CONFERIDO and CONFERIDO_COM_DIVERGENCIA
        // give true.
        return StatusConferencia.CONFERIDO.equals(statusConferencia) || StatusConferencia.CONFERIDO_COM_DIVERGENCIA.equals(statusConferencia);
    }

    @Override
    public boolean permiteConferencia() {
        // True for any non-null status, PENDENTE included.
        return statusConferencia != null;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setIdMeioTransporte(Long valor) {
        idMeioTransporte = valor;
    }

    public void setIdMotorista(Long valor) {
        idMotorista = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }
}
