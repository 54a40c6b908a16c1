/*
 * Error answer from the FGF integrator, holding only the error text.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.FGF.xstream;

public class ExcecaoFGF {

    private String erro;

    public String getErro() {
        return erro;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }
}
