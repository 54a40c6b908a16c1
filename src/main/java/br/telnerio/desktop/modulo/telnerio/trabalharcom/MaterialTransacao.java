/*
 * Edit window for a single material record: it registers MaterialRN as the business rule and a new
 * MaterialView as the form, and marks the transaction printable.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.MaterialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MaterialTransacao
    extends JanelaTransacao<MaterialView>
{

    public MaterialTransacao(String id, String titulo)
    {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setRegraNegocio(MaterialRN.getInstance());
        setFormPanel(new MaterialView());
    }
}
