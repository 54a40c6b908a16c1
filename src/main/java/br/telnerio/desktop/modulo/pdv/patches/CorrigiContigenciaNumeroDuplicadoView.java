/*
 * Builds a dialog whose only input is a required combo box listing the series models of the
 * current branch for the NOTA_FISCAL_CONSUMIDOR_ELETRONICA model. The combo is created lazily by
 * getComboSerie, which fills it once through populaCombo, and criarContentPanel places it in a
 * form inside a form panel.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class CorrigiContigenciaNumeroDuplicadoView extends UnicoDialog {
	
	private UnicoComboBox comboSerie;

	public CorrigiContigenciaNumeroDuplicadoView() {
		super(XorStringDecoderA.decode(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm painel = new UnicoForm();
		painel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSerie(), 30, true);
		UnicoFormPanel unicoPainel = new UnicoFormPanel<>();
		unicoPainel.add(painel, XorStringDecoderA.decode(""));
		return unicoPainel;
		
	}
	
	public UnicoComboBox getComboSerie() {
		if (comboSerie == null) {
			comboSerie = new UnicoComboBox("");
			comboSerie.setObrigatorio(true);
			// Runs after comboSerie is assigned, so the getComboSerie calls inside populaCombo
			// return this same combo instead of recursing.
			populaCombo();
		}
		return comboSerie;
	}

	private void populaCombo() {
		Filial filial = Contexto.getInstance().getFilial();
		// Keeps series whose branch id equals the context branch id and whose codigo equals the
		// model id.
		List<Serie> list = SerieRN.getInstance().buscarLista().stream().filter(p -> {
			if( p.getIdfilial().equals(filial.getId()) && p.getCodigo().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
				return true;
			}
			return false;
		}).collect(Collectors.toList());
		list.sort((p1, p2) -> p1.getModelo().compareTo(p2.getModelo()));
		// A blank first entry goes before the models, which are added in ascending getModelo
		// order.
		getComboSerie().addItem(""); //$NON-NLS-1$
		list.forEach(p -> {
			getComboSerie().addItem(p.getModelo());
		});
	}

}
