/*
 * List window for TipoCobranca records backed by TipoCobrancaRN. Each child transaction window it
 * opens is a TipoCobrancaTransacao.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.TipoCobrancaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoCobrancaWW extends JanelaTrabalharCom<TipoCobrancaRN>
{

	public static final long serialVersionUID = 8038189915908987950L;

	/**
	 * Inicializa uma nova instância de classe.
	 */
	public TipoCobrancaWW()
	{
		super( null, XorStringDecoderA.decryptWithFixedKey( "" ) );
		this.setRegraNegocio( TipoCobrancaRN.getInstance() );
		// Called after setRegraNegocio, so the window is assembled with its rule already set; the
		// description column is set only after assembly.
		this.montaJanela();
		this.setColunaDescricao( XorStringDecoderA.decryptWithFixedKey( "" ) );
	}

	/**
	 * Cria uma janela de transação filha.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
		// The child window receives this window's id.
		return new TipoCobrancaTransacao( this.getId(), XorStringDecoderA.decryptWithFixedKey( "" ) );
	}

}
