/*
 * Hosts the packaging view in a transaction window and persists the packaging rows the user
 * changed. The constructor creates a RelacionaUnidadeMedidaView and sets it as the form panel.
 * grava walks that view's embalagem table and passes each entry whose changed flag is set to
 * DispenserEmbalagemRN.alterar with the context session.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.dispenser.DispenserEmbalagem;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserEmbalagemRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.iIIiIiiiiIiIi;

public class RelacionaUnidadeMedidaTransacao
    extends JanelaTransacao<RelacionaUnidadeMedidaView>
{
    public static final long serialVersionUID = -3324467231950797707L;

    public RelacionaUnidadeMedidaTransacao()
    {
        super(null, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        RelacionaUnidadeMedidaView frmEmbalagem = new RelacionaUnidadeMedidaView();
        setFormPanel(frmEmbalagem);
    }

    @Override
    protected void grava(Sessao sessao)
        throws UnicoMensagemUsuarioException
    {
        List<DispenserEmbalagem> embalagens = getFormPanel().getTableEmbalagens().getFonteDados();
        // A null data list is skipped, so the save then makes no calls at all.
        if(embalagens != null)
        {
            for(DispenserEmbalagem embalagem : embalagens)
            {
                // Unchanged packages are skipped, and only entries flagged as altered reach the
                // business rule.
                if(embalagem.isAlterado())
                {
                    DispenserEmbalagemRN.getInstance().alterar(embalagem, Contexto.getInstance().getSessao());
                }
            }
        }
    }

}
