/*
 * Ties a driver, by idMotorista and name, to a manifest. It also records whether the driver was
 * added by a later event, together with that event's sequence, registration date, protocol and
 * XML, all kept as text except the sequence.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ManifestoCondutorVeiculo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idMotorista;
    private String nomeMotorista;
    private Long idManifesto;
    private boolean incluidoPorEvento;
    /**
     * Boxed, so a sequence that was never set is null rather than 0. Callers reading
     * getSequenciaEvento must check for null before unboxing, and the value is not tied to
     * incluidoPorEvento by any code here.
     */
    private Integer sequenciaEvento;
    private String dataRegistroEvento;
    private String protocoloEvento;
    private String arquivoXmlEvento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdMotorista() {
        return idMotorista;
    }

    public void setIdMotorista(Long valor) {
        idMotorista = valor;
    }

    public void setNomeMotorista(String valor) {
        nomeMotorista = valor;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }

    public void setIncluidoPorEvento(boolean valor) {
        incluidoPorEvento = valor;
    }

    public void setSequenciaEvento(Integer valor) {
        sequenciaEvento = valor;
    }

    public void setDataRegistroEvento(String valor) {
        dataRegistroEvento = valor;
    }

    public void setProtocoloEvento(String valor) {
        protocoloEvento = valor;
    }

    public void setArquivoXmlEvento(String valor) {
        arquivoXmlEvento = valor;
    }

    public Integer getSequenciaEvento() {
        return sequenciaEvento;
    }
}
