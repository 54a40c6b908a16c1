/*
 * Lists Entidade records in a work-with window whose grid controller comes from EntidadeRN for the
 * current session, and opens an EntregadorTransacao keyed by this window's id for editing.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class EntregadorWW extends JanelaTrabalharCom<EntidadeRN>
{

	public EntregadorWW()
	{
        super(null, XorStringDecoderA.decryptWithFixedKey(""));

        // The grid controller is set before montaJanela builds the window.
        getTablePanel().setGridControler(EntidadeRN.getInstance().getGridEntregador(Contexto.getInstance().getSessao()));


        this.montaJanela();
        this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
    {
		return new EntregadorTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
