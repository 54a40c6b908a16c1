/*
 * Links one city, by idCidade, to a manifest through idManifesto and keeps the city's name as text
 * next to the id. Only idCidade can be read back through a getter here; the name and the manifest
 * id have setters only.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ManifestoCidadeCarga extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCidade;
    private Long idManifesto;
    private String nomeCidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(Long valor) {
        idCidade = valor;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }

    public void setNomeCidade(String valor) {
        nomeCidade = valor;
    }
}
