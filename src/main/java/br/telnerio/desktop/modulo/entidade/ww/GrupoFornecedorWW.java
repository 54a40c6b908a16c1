/*
 * Work-with list for GrupoFornecedor records driven by GrupoFornecedorRN, opening a
 * GrupoFornecedorTransacao for each edit.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.GrupoFornecedorRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class GrupoFornecedorWW extends JanelaTrabalharCom<GrupoFornecedorRN>
{

	public GrupoFornecedorWW()
	{
        super(null, XorStringDecoderA.decryptWithFixedKey(""));

		// The rule object and the description column are set before montaJanela builds the window.
		setRegraNegocio(GrupoFornecedorRN.getInstance());
		setColunaDescricao("");

		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
        return new GrupoFornecedorTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
