/*
 * Associates a user (idUsuario) with a print model and a printer configuration, for one TipoModelo
 * and one usage form, plus a printer name. Each field is set independently by its own setter, ids
 * stay null until set, and nothing here checks that the combination is valid.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;

public class PreferenciaUsuarioModeloImpressao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idModeloImpressao;
    /**
     * idModeloImpressao and idConfiguracaoImpressora are separate references. Nothing here checks
     * that the configuration suits the model.
     */
    private Long idConfiguracaoImpressora;
    private TipoModelo tipoModelo;
    private FormaUtilizacaoModeloImpressao formaUtilizacao;
    private String impressora;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdModeloImpressao() {
        return idModeloImpressao;
    }

    public void setIdModeloImpressao(Long valor) {
        idModeloImpressao = valor;
    }

    public Long getIdConfiguracaoImpressora() {
        return idConfiguracaoImpressora;
    }

    public void setIdConfiguracaoImpressora(Long valor) {
        idConfiguracaoImpressora = valor;
    }

    public void setTipoModelo(TipoModelo valor) {
        tipoModelo = valor;
    }

    public void setFormaUtilizacao(FormaUtilizacaoModeloImpressao valor) {
        formaUtilizacao = valor;
    }

    public void setImpressora(String valor) {
        impressora = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
