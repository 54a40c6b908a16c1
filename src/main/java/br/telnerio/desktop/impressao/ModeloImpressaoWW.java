/*
 * Shows a list window of print-model headers restricted to one TipoModelo. The constructor titles
 * the window with the type's description, loads the grid from ModeloImpressaoCabecalhoRN for the
 * current session and that type, and enables duplication. Detail transactions opened from the list
 * receive the same type.
 */
package br.telnerio.desktop.impressao;

import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ModeloImpressaoWW extends JanelaTrabalharCom<ModeloImpressaoCabecalhoRN> {

	public static final long serialVersionUID = 1L;

	public TipoModelo tipoModelo;

	public ModeloImpressaoWW(TipoModelo tipoModeloImpressao) {

		super(null, XorStringDecoderA.decode("") + tipoModeloImpressao.getDescricao());

		this.tipoModelo = tipoModeloImpressao;

		// The grid controller is set before montaJanela is called, so the window is assembled with
		// the type-filtered grid already in place.
		getTablePanel().setGridControler(ModeloImpressaoCabecalhoRN.getInstance().getGridPorTipo(Contexto.getInstance().getSessao(),
				tipoModeloImpressao));

		setBtnDuplicarVisible(true);

		montaJanela();

		setColunaDescricao("");

	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {

		return new ModeloImpressaoTransacao(getId(), XorStringDecoderA.decode(""), tipoModelo);
	}

}
