/*
 * Edits the one reduced-code record of the current company together with its list of groups. The
 * constructor passes null to setIdBinding, but the override ignores its argument and looks up the
 * company's record. It uses mode 0 with a fresh object when no record exists and mode 1 otherwise,
 * then binds that record's id and loads its groups into the view. When the object is built for
 * saving, getObjeto attaches the table's current rows as its groups.
 */
package br.telnerio.desktop.modulo.financeiro.centrocusto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CodigoReduzidoCentroCustoGrupoRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CodigoReduzidoCentroCustoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CodigoReduzidoCentroCustoTransacao extends JanelaTransacao<CodigoReduzidoCentroCustoView> {

    public CodigoReduzidoCentroCustoTransacao() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        this.setFormPanel(new CodigoReduzidoCentroCustoView());
        this.setRegraNegocio(CodigoReduzidoCentroCustoRN.getInstance());
        this.setIdBinding(null);
    }

    /**
     * Copies the table's current data source into grupos, so rows added or edited in the table are
     * stored together with the parent record.
     */
    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        CodigoReduzidoCentroCusto crcc = (CodigoReduzidoCentroCusto) super.getObjeto();
        crcc.setGrupos(this.getFormPanel().getTable().getFonteDados());
        return crcc;
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        CodigoReduzidoCentroCusto classFilho = CodigoReduzidoCentroCustoRN.getInstance().buscaPorEmpresaAtual(Contexto.getInstance().getFilial().getIdEmpresa());
        if (classFilho == null) {
            // With no stored record, the fresh object's id is the one that gets bound and used to
            // look up the groups.
            classFilho = new CodigoReduzidoCentroCusto();
            this.setModo(0);
        } else {
            this.setModo(1);
        }
        super.setIdBinding(classFilho.getId());
        this.getFormPanel().setGrupos(
                CodigoReduzidoCentroCustoGrupoRN.getInstance().buscarListaPorCodigoReduzido(classFilho.getId()));
    }
    
}
