/*
 * Lists promotional coupons, with a header checkbox that limits the grid to currently valid
 * coupons. Each time the checkbox changes, the grid controller is rebuilt from
 * `CupomPromocionalRN` with the session and the checkbox state, then the table is refreshed.
 * Creating or editing a coupon opens a `CupomPromocionalTransacao`.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.pdv.regranegocio.CupomPromocionalRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.event.ItemEvent;

import unnamed.XorStringDecoderA;

public class CupomPromocionalWW extends JanelaTrabalharCom<CupomPromocionalRN> {
	
	private UnicoCheckBox chkMostrarApenasVigentes;

	public CupomPromocionalWW() {
		super(null, XorStringDecoderA.decode(""));
		
		// Runs before `montaJanela`; the lazy getter creates the checkbox already selected, so the
		// first grid shows only valid coupons.
		filtrarCuponsVigentes();
		
		montaJanela();
		
		setColunaDescricao(XorStringDecoderA.decode(""));
		addComponenteCabecalho(getChkMostrarApenasVigentes());
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new CupomPromocionalTransacao(getId(), XorStringDecoderA.decode(""));
	}

	public UnicoCheckBox getChkMostrarApenasVigentes() {
		if (chkMostrarApenasVigentes == null) {
			chkMostrarApenasVigentes = new UnicoCheckBox(XorStringDecoderA.decode(""),"");
			chkMostrarApenasVigentes.setSelected(true);
			// Toggling the checkbox rebuilds the grid with the new state.
			chkMostrarApenasVigentes.addItemListener((ItemEvent e) -> filtrarCuponsVigentes());
		}
		return chkMostrarApenasVigentes;
	}
	
	private void filtrarCuponsVigentes() {
		getTablePanel().setGridControler(CupomPromocionalRN.getInstance()
				.getGrid(Contexto.getInstance().getSessao(), getChkMostrarApenasVigentes().isSelected()));
		getTablePanel().atualizaTabela();
	}
}
