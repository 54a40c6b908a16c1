package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import unnamed.XorStringDecoderA;

// Dialog for changing many products at once.
// Builds the cost and price panel, choosing the price fields shown according to
// the price calculation mode.
public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

	// Pages
	private UnicoFormPanel<?> panelCustoPreco;

	private UnicoFormPanel<?> getPanelCustoPreco() {
		if (panelCustoPreco == null) {
			ModoCalculoPreco modoCalcPreco = null;
			try {
				modoCalcPreco = PrecoProdutoRN.getInstance().getModoCalculoPreco(
						Contexto.getInstance().getFilial());
			} catch (UnicoMensagemUsuarioException e) {
				// without a calculation mode no price fields are shown
			}

			panelCustoPreco = new UnicoFormPanel<>();

			UnicoForm formCusto = new UnicoForm(XorStringDecoderA.decode(""));
			formCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboCasasDecimaisCusto(), 8, false);
			formCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditDiferencialIcmsGestaoCusto(), 16, false);
			formCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditOutrosValoresDebGestaoCusto(), 16, false);
			formCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditOutrosValoresCredGestaoCusto(), 16, false);
			panelCustoPreco.add(XorStringDecoderA.decode(""), formCusto, true);

			UnicoFormPanel panelPreco = new UnicoFormPanel<>();
			panelPreco.setTitulo(XorStringDecoderA.decode(""));

			UnicoForm formPreco1 = new UnicoForm();
			UnicoForm formPreco2 = new UnicoForm();

			boolean hasPrecoPorFilial = PrecoProdutoRN.getInstance().isPrecoPorFilial(
					Contexto.getInstance().getFilial());
			if (modoCalcPreco != null) {
				boolean isPrecificacao = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
				String descMinPercent = modoCalcPreco.getDescricaoMinimoPercentual(isPrecificacao);
				String descMaxPercent = modoCalcPreco.getDescricaoMaximoPercentual(isPrecificacao);

				if (hasPrecoPorFilial) {
					if (ModoCalculoPreco.MARKUP.equals(modoCalcPreco)
							|| ModoCalculoPreco.MARKDOWN.equals(modoCalcPreco)) {
						formPreco1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								getComboPrecoDiferenciado(), 15, false);
					} else {
						formPreco1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								getComboPrecoDiferenciado(), 15, true);
						formPreco2.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(), 15, true);
					}
				}

				if (ModoCalculoPreco.MARKUP.equals(modoCalcPreco)) {
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), descMinPercent,
							getEditMarkupMinimo(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), descMaxPercent, getEditMarkupMaximo(), 15,
							false);
				} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalcPreco)) {
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), descMinPercent,
							getEditMarkdownMinimo(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), descMaxPercent, getEditMarkdownMaximo(), 15,
							false);
				} else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalcPreco)) {
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), descMinPercent,
							getEditLucroBrutoMinimo(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), descMaxPercent, getEditLucroBrutoMaximo(), 15,
							true);
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditCustoVariavelGestaoPreco(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditOutrasDespesasGestaoPreco(), 15, true);
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditOutrosImpostosGestaoPreco(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditComissaoGestaoPreco(), 15, true);
				}
			}

			panelPreco.add(XorStringDecoderA.decode(""), formPreco1, false);
			panelPreco.add(XorStringDecoderA.decode(""), formPreco2, true);
			panelCustoPreco.add(XorStringDecoderA.decode(""), panelPreco, true);
		}
		return panelCustoPreco;
	}

}
