/*
 * Edit window for a script-type label model. It plugs ModeloEtiquetaScriptView and
 * ModeloEtiquetaRN into JanelaTransacao, and each time the object is built it sets the layout from
 * the shared model and the type to SCRIPT.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoEtiqueta;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ModeloEtiquetaScriptTransacao extends JanelaTransacao<ModeloEtiquetaScriptView> {

    private ModeloEtiquetaModel<?> model;

    public ModeloEtiquetaScriptTransacao(String nomeModulo, String funcao, ModeloEtiquetaModel<?> model) {
        super(nomeModulo, funcao);
        this.model = model;
        setFormPanel(new ModeloEtiquetaScriptView(model));
        setRegraNegocio(ModeloEtiquetaRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The superclass builds the pojo; layout and type are then overwritten, so they never
        // depend on what the view filled in.
        ModeloEtiqueta modelo = (ModeloEtiqueta) super.getObjeto();

        modelo.setTipoLayout(this.model.getLayoutEtiqueta());
        modelo.setTipo(TipoEtiqueta.SCRIPT);

        return modelo;
    }

}
