/*
 * Hosts the colorant-to-product view in a transaction window and, on save, persists the colorants
 * the user edited. The constructor builds the view, which loads its table at once, and registers
 * it as the form panel. grava later reads that same table's data list and sends each changed row
 * to DispenserColoranteRN.alterar.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.dispenser.DispenserColorante;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserColoranteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.iIIiIiiiiIiIi;

public class RelacionaProdutoColoranteTransacao
    extends JanelaTransacao<RelacionaProdutoColoranteView>
{
    public static final long serialVersionUID = 5362754811591850626L;

    public RelacionaProdutoColoranteTransacao()
    {
        super(null, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        RelacionaProdutoColoranteView frmColorante = new RelacionaProdutoColoranteView();
        setFormPanel(frmColorante);
    }

    @Override
    protected void grava(Sessao sessao)
        throws UnicoMensagemUsuarioException
    {
        List<DispenserColorante> colorantes = getFormPanel().getTableColorantes().getFonteDados();
        if(colorantes != null)
        {
            for(DispenserColorante colorante : colorantes)
            {
                // Only rows flagged by the view's edit actions are sent, so untouched colorants
                // cause no update calls.
                if(colorante.isAlterado())
                {
                    DispenserColoranteRN.getInstance().alterar(colorante, Contexto.getInstance().getSessao());
                }
            }
        }
    }

}
