/*
 * Builds a settings panel that holds one form with a number field, eleven check boxes and a combo
 * box listing the LarguraScrollEvlarix constants. The constructor calls getFormGeral, which gets
 * each control through its lazy getter and adds it to the form in a fixed sequence. All fields are
 * therefore non-null once construction finishes. No control listens to another, and each getter
 * only creates its component on first use and caches it.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.DefaultComboBoxModel;

import evdemex.pdvconf.LarguraScrollEvlarix;

import unnamed.XorStringDecoderA;

public class GourmetInterfacePanelGlobal extends UnicoFormPanel {

	private UnicoNumberField textSegundosAtualizacaoContas;
	private UnicoCheckBox chkUsarIconesPequenosListagemContas;
	private UnicoCheckBox chkExibirPrecoDosProdutos;
	private UnicoCheckBox chkExibirValorTotalContasAbertas;
	private UnicoCheckBox chkExibirValores;
	private UnicoCheckBox chkBuscaProdutosDoGrupoSelecionado;
	private UnicoCheckBox chkMostrarGrupoItemRapido;
	private UnicoCheckBox chkExibirBotoesParaAlterarQuantidadeItem;
	private UnicoCheckBox chkCarregarIconesWebCargaBase;
	private UnicoCheckBox chkVisualizarResumoPedidoMesaConta;
	private UnicoCheckBox chkVisualizarResumoPedidoDelivery;
	private UnicoCheckBox chkVisualizarResumoPedidoComanda;
	private UnicoComboBox cmbLarguraScrollEvlarix;

	public GourmetInterfacePanelGlobal() {
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}

	/**
	 * The blank lines only group the calls in the source; UnicoForm receives one sequence in call
	 * order. The second call and the last call each pass one extra boolean, which is forwarded
	 * unchanged.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm formGeral = new UnicoForm();
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextSegundosAtualizacaoContas(), 16, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkUsarIconesPequenosListagemContas(), 60, false, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkExibirPrecoDosProdutos(), 160, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkExibirValorTotalContasAbertas(), 60, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkExibirValores(), 60, true);

		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkBuscaProdutosDoGrupoSelecionado(), 160, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkMostrarGrupoItemRapido(), 60, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkExibirBotoesParaAlterarQuantidadeItem(), 160, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkCarregarIconesWebCargaBase(), 60, true);

		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkVisualizarResumoPedidoMesaConta(), 60, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkVisualizarResumoPedidoDelivery(), 60, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkVisualizarResumoPedidoComanda(), 60, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbLarguraScroll(), 30, true, true);
		return formGeral;
	}

	/**
	 * The text is seeded only when the field is created, so later calls to this getter never
	 * overwrite a value that was typed in or loaded afterwards.
	 */
	public UnicoNumberField getTextSegundosAtualizacaoContas() {
		if (textSegundosAtualizacaoContas == null) {
			textSegundosAtualizacaoContas = new UnicoNumberField("", XorStringDecoderA.decode(""));
			textSegundosAtualizacaoContas.setText(XorStringDecoderA.decode(""));
		}
		return textSegundosAtualizacaoContas;
	}

	/**
	 * Every check box getter below follows one pattern: the first call constructs and stores the
	 * box, and each later call returns that stored instance, so the form and callers share one
	 * object.
	 */
	public UnicoCheckBox getChkUsarIconesPequenosListagemContas() {
		if (chkUsarIconesPequenosListagemContas == null) {
			chkUsarIconesPequenosListagemContas = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkUsarIconesPequenosListagemContas;
	}

	/**
	 * This is one of only two check boxes whose second constructor argument also goes through the
	 * decoder; the other is getChkBuscaProdutosDoGrupoSelecionado.
	 */
	public UnicoCheckBox getChkExibirPrecoDosProdutos() {
		if (chkExibirPrecoDosProdutos == null) {
			chkExibirPrecoDosProdutos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkExibirPrecoDosProdutos;
	}

	public UnicoCheckBox getChkExibirValorTotalContasAbertas() {
		if (chkExibirValorTotalContasAbertas == null) {
			chkExibirValorTotalContasAbertas = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkExibirValorTotalContasAbertas;
	}

	public UnicoCheckBox getChkExibirValores() {
		if (chkExibirValores == null) {
			chkExibirValores = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkExibirValores;
	}

	public UnicoCheckBox getChkBuscaProdutosDoGrupoSelecionado() {
		if (chkBuscaProdutosDoGrupoSelecionado == null) {
			chkBuscaProdutosDoGrupoSelecionado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkBuscaProdutosDoGrupoSelecionado;
	}

	public UnicoCheckBox getChkMostrarGrupoItemRapido() {
		if (chkMostrarGrupoItemRapido == null) {
			chkMostrarGrupoItemRapido = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkMostrarGrupoItemRapido;
	}

	public UnicoCheckBox getChkExibirBotoesParaAlterarQuantidadeItem() {
		if (chkExibirBotoesParaAlterarQuantidadeItem == null) {
			chkExibirBotoesParaAlterarQuantidadeItem = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkExibirBotoesParaAlterarQuantidadeItem;
	}

	public UnicoCheckBox getChkCarregarIconesWebCargaBase() {
		if (chkCarregarIconesWebCargaBase == null) {
			chkCarregarIconesWebCargaBase = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkCarregarIconesWebCargaBase;
	}

	/**
	 * The three order-summary boxes are separate fields with no listener or shared state, so each
	 * one can be set without affecting the others.
	 */
	public UnicoCheckBox getChkVisualizarResumoPedidoMesaConta() {
		if (chkVisualizarResumoPedidoMesaConta == null) {
			chkVisualizarResumoPedidoMesaConta = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkVisualizarResumoPedidoMesaConta;
	}

	public UnicoCheckBox getChkVisualizarResumoPedidoDelivery() {
		if (chkVisualizarResumoPedidoDelivery == null) {
			chkVisualizarResumoPedidoDelivery = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkVisualizarResumoPedidoDelivery;
	}

	public UnicoCheckBox getChkVisualizarResumoPedidoComanda() {
		if (chkVisualizarResumoPedidoComanda == null) {
			chkVisualizarResumoPedidoComanda = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkVisualizarResumoPedidoComanda;
	}

	/**
	 * The field is named cmbLarguraScrollEvlarix although the getter name drops the suffix; the
	 * field is still built only once.
	 */
	public UnicoComboBox getCmbLarguraScroll() {
		if (cmbLarguraScrollEvlarix == null) {
			cmbLarguraScrollEvlarix = new UnicoComboBox("");
			// The model is filled from values(), so items appear in enum declaration order and a
			// selected item is the enum constant itself. A constant added to the enum appears here
			// with no change to this code.
			cmbLarguraScrollEvlarix.setModel(new DefaultComboBoxModel(LarguraScrollEvlarix.values()));
		}
		return cmbLarguraScrollEvlarix;
	}

}
