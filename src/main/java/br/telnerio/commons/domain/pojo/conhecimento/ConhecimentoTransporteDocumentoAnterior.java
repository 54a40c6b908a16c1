/*
 * Describes one earlier document cited by a transport record: its TipoDocumentoTransporteAnterior,
 * serie and subserie, number, issue date and access key. It also holds idConhecEmissorDocAnterior,
 * the id of its ConhecimentoTransporteEmissorDocumentoAnterior owner, whose documentosAnteriores
 * list holds objects of this type. All fields are plain and unchecked, so each may be null until
 * set.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoDocumentoTransporteAnterior;

import java.time.LocalDate;

public class ConhecimentoTransporteDocumentoAnterior extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoDocumentoTransporteAnterior tipoDocumento;
    /**
     * Serie, subserie and document number are Strings, so leading zeros such as "001" survive. No
     * numeric range is enforced.
     */
    private String serie;
    private String subserie;
    private String numeroDocumento;
    /**
     * The issue date carries no time part or zone, since it is a LocalDate.
     */
    private LocalDate dataEmissao;
    /**
     * The access key is stored as received; its length and characters are not validated here.
     */
    private String chaveAcesso;
    private Long idConhecEmissorDocAnterior;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoDocumentoTransporteAnterior getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoDocumentoTransporteAnterior valor) {
        tipoDocumento = valor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public String getSubserie() {
        return subserie;
    }

    public void setSubserie(String valor) {
        subserie = valor;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate valor) {
        dataEmissao = valor;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public void setIdConhecEmissorDocAnterior(Long valor) {
        idConhecEmissorDocAnterior = valor;
    }
}
