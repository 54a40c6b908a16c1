/*
 * Dialog that asks for one natureza de operação (CFOP). The constructor decides whether the list
 * shows operations inside or outside the filial's state and loads the grid accordingly.
 * getNaturezaOperacao returns the chosen record only once the dialog was confirmed.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Pede a natureza de operação do documento a gerar, dentro ou fora do estado conforme o estado informado.
 */
public class JanelaEscolhaNaturezaOperacao extends UnicoDialog {

	private UnicoTableComboBox comboNaturezaOperacao;

	public JanelaEscolhaNaturezaOperacao(String titulo, String estado, TipoMovimento tipoMovimento, boolean obrigatorio) {
		super(Util.stringNullOrEmpty(titulo) ? XorStringDecoderA.decode("") : titulo);
		// Treated as within the state when estado is empty, when there is no filial in the
		// context, or when estado equals the filial's state ignoring case. Only a different,
		// non-empty estado selects the external list.
		boolean internaEstado = Util.stringNullOrEmpty(estado) || Contexto.getInstance().getFilial() == null
				|| estado.equalsIgnoreCase(Contexto.getInstance().getFilial().getEstado());
		getComboNaturezaOperacao().setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(
				Contexto.getInstance().getSessao(), internaEstado, tipoMovimento));
		getComboNaturezaOperacao().setObrigatorio(obrigatorio);
		pack();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacao(), 50, true, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		setPanelGeral(panel);
		return panel;
	}

	public UnicoTableComboBox getComboNaturezaOperacao() {
		if (comboNaturezaOperacao == null) {
			comboNaturezaOperacao = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			// Property 264 of the filial adds column 3 to the searched columns and makes it the
			// search column. Otherwise columns 1 and 2 are searched, with column 2 as the search
			// column.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
				comboNaturezaOperacao.setColunaPesquisa(3);
				comboNaturezaOperacao.setSearchColumnIndices(1, 2, 3);
			} else {
				comboNaturezaOperacao.setColunaPesquisa(2);
				comboNaturezaOperacao.setSearchColumnIndices(1, 2);
			}
		}
		return comboNaturezaOperacao;
	}

	public NaturezaOperacao getNaturezaOperacao() {
		Long id = getComboNaturezaOperacao().getValorLong();
		// Returns null when the dialog was not confirmed or no CFOP was chosen (null or zero id).
		if (!isOk() || Util.longNullOuZero(id)) {
			return null;
		}
		return NaturezaOperacaoRN.getInstance().buscarPorId(id);
	}
}
