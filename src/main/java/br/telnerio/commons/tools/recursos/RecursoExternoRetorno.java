/*
 * Wraps the list of published resource entries that RecursoExternoManager checks and updates. A
 * null or empty list makes both of its entry points do nothing.
 */
package br.telnerio.commons.tools.recursos;

import java.util.List;

public class RecursoExternoRetorno {

    private List<ArquivoRecursoExterno> arquivos;

    public List<ArquivoRecursoExterno> getArquivos() {
        return arquivos;
    }

    public void setArquivos(List<ArquivoRecursoExterno> arquivos) {
        this.arquivos = arquivos;
    }
}
