/*
 * Holds one printer configuration: a TipoImpressao, a path, a printer model name, a driver, lines
 * to advance, a default flag and a list of TipoModelo values. Identity rests on the id. equals and
 * hashCode both use it once it is set, and fall back to object identity before that.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class ConfiguracaoImpressora extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoImpressao tipoImpressao;
    private String caminho;
    private String modeloImpressora;
    private String driver;
    private int linhasAvanco;
    @BDTransient
    private List<TipoModelo> modelos;
    private boolean impressoraDefault;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoImpressao getTipoImpressao() {
        return tipoImpressao;
    }

    public String getCaminho() {
        return caminho;
    }

    public String getModeloImpressora() {
        return modeloImpressora;
    }

    public String getDriver() {
        return driver;
    }

    public int getLinhasAvanco() {
        return linhasAvanco;
    }

    public List<TipoModelo> getModelos() {
        return modelos;
    }

    public void setModelos(List<TipoModelo> valor) {
        modelos = valor;
    }

    public boolean isImpressoraDefault() {
        return impressoraDefault;
    }

    public void setImpressoraDefault(boolean valor) {
        impressoraDefault = valor;
    }

    public void setDriver(String valor) {
        driver = valor;
    }

    public void setTipoImpressao(TipoImpressao valor) {
        tipoImpressao = valor;
    }

    public void setCaminho(String valor) {
        caminho = valor;
    }

    public void setModeloImpressora(String valor) {
        modeloImpressora = valor;
    }

    public void setLinhasAvanco(int valor) {
        linhasAvanco = valor;
    }

    /**
     * Prefers the path and falls back to the driver. With caminho "" and driver "X" the result is
     * "X"; with caminho "/dev/lp0" the result is "/dev/lp0". If the path is empty and the driver
     * is null, the result is null.
     */
    @Override
    public String toString() {
        return caminho == null || caminho.isEmpty() ? driver : caminho;
    }

    /**
     * Two objects whose ids are still null are equal only when they are the same reference.
     * Because the check uses instanceof, an instance of a subclass can equal this one when the ids
     * match.
     */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof ConfiguracaoImpressora && id != null && id.equals(((ConfiguracaoImpressora) outro).id));
    }

    /**
     * Agrees with equals: equal ids give equal hashes, and a null id uses the identity hash.
     * Setting the id after the object is already in a HashSet, or used as a HashMap key, changes
     * its hash, so set the id before storing the object there.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
