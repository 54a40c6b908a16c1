/*
 * Builds the form that edits a TributacaoAnteriorProduto. The top block holds a product and a
 * required date range. A titled sub-panel groups the CST combo, two rate fields and two prompt
 * lookups. The constructor runs initComponents, which lays everything out through lazy getters, so
 * each component is built on first access and reused after that. The CST combo's listener sets the
 * decimal places of both rate fields from the selected CST, and the combo drops CST entries whose
 * getSaida is false.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.XorStringDecoderA;

/**
 * Responsável por criar o formulário da janela "Tributação Anterior Produto"
 */
public class TributacaoAnteriorProdutoView extends UnicoFormPanel<TributacaoAnteriorProduto> {

	public static final long serialVersionUID = 3755724206097839791L;
	
	/**
	 * Each of these stays null until its getter first runs, so code in this class should read them
	 * through the getters, which apply the required flags and other setup on creation.
	 */
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoNumberField editAliquotaPis;
	private UnicoNumberField editAliquotaCofins;
	private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;
	private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialApurada;
	private UnicoDateField editDataInicial;
	private UnicoDateField editDataFinal;
	private UnicoEnumComboBox<CstPisCofins> comboCst;
	
	public TributacaoAnteriorProdutoView() {
		initComponents();
	}

	/**
	 * This is the first call to each getter, so the components are created here. A prompt's
	 * getTextDisplay comes from the same instance as its code field, which keeps the code and its
	 * displayed text tied to one lookup.
	 */
	private void initComponents() {
		UnicoForm formDados = new UnicoForm("");
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditProduto(), 20, false);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				getEditProduto().getTextDisplay(), 45, false, true);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditDataInicial(), 15, true);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditDataFinal(), 15, true);

		UnicoForm formTributoDireito = new UnicoForm();
		formTributoDireito.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getComboCst(), 50, true);
		formTributoDireito.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditAliquotaPis(), 10, false);
		formTributoDireito.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditAliquotaCofins(), 10, true);

		UnicoForm formContribuicaoSocialApurada = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formContribuicaoSocialApurada.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getEditContribuicaoSocialApurada(), 12, false);
		formContribuicaoSocialApurada.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				getEditContribuicaoSocialApurada().getTextDisplay(), 45, false, true);

		UnicoForm formReceitaSemContribuicaoApurada = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formReceitaSemContribuicaoApurada.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getEditReceitaSemContribuicao(), 12, false);
		formReceitaSemContribuicaoApurada.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				getEditReceitaSemContribuicao().getTextDisplay(), 45, false, true);

		// The raw UnicoFormPanel only serves as a titled container for the three sub-forms. It is
		// then nested inside this panel after formDados.
		UnicoFormPanel panelPis = new UnicoFormPanel<>();
		panelPis.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		panelPis.add(XorStringDecoderA.decryptWithFixedKey(""), formTributoDireito, true);
		panelPis.add(XorStringDecoderA.decryptWithFixedKey(""), formContribuicaoSocialApurada, true);
		panelPis.add(XorStringDecoderA.decryptWithFixedKey(""), formReceitaSemContribuicaoApurada, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), formDados, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), panelPis, true);
	}
	
	/**
	 * The start date is required, and that flag is set only when the field is first created.
	 */
	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataInicial.setObrigatorio(true);
		}
		return editDataInicial;
	}
	
	/**
	 * The end date is also required. This form does not check that it falls after the start date.
	 */
	public UnicoDateField getEditDataFinal() {
		if (editDataFinal == null) {
			editDataFinal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataFinal.setObrigatorio(true);
		}
		return editDataFinal;
	}
	
	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialApurada() {
		if(editContribuicaoSocialApurada == null) {
			editContribuicaoSocialApurada = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return editContribuicaoSocialApurada;
	}
	
	public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
		if(editReceitaSemContribuicao == null) {
			editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
		}
		return editReceitaSemContribuicao;
	}
	
	/**
	 * The PIS rate field gets no fixed decimal places here. The CST combo's listener sets them
	 * each time a CST is selected.
	 */
	public UnicoNumberField getEditAliquotaPis() {
		if(editAliquotaPis == null) {
			editAliquotaPis = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editAliquotaPis;
	}
	
	public UnicoNumberField getEditAliquotaCofins() {
		if(editAliquotaCofins == null) {
			editAliquotaCofins = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editAliquotaCofins;
	}
	
	/**
	 * The product prompt is restricted to TipoRegistroProduto.PRODUTO and marked required.
	 */
	public UnicoPromptTextFieldProduto getEditProduto() {
		if(editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			editProduto.setObrigatorio(true);
		}
		return editProduto;
	}
	
	public UnicoEnumComboBox<CstPisCofins> getComboCst() {
		if(comboCst == null){
			comboCst = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, "");
			comboCst.setObrigatorio(true);
			// The listener acts only on SELECTED events. Switching items also fires a DESELECTED
			// event for the old item, and that one is ignored.
			comboCst.addItemListener( new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED){
						CstPisCofins cstSelecionado = (CstPisCofins) comboCst.getSelectedItem();
						// The default is 2 decimal places, and only
						// TRIBUTAVEL_ALIQUOTA_POR_UNIDADE raises it to 4. For example, selecting
						// that CST gives both rates 4 places, while any other CST, or a null
						// selection, sets them back to 2.
						int casasDecimais = 2;
						if (cstSelecionado != null){
							if(cstSelecionado.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)){
								casasDecimais = 4;
							}
						}
						getEditAliquotaCofins().setCasasDecimais(casasDecimais);					
						getEditAliquotaPis().setCasasDecimais(casasDecimais);
					}
				}
			} );
			// A CST is removed only when getSaida is explicitly false. Entries where it is null or
			// true stay in the combo.
			for (CstPisCofins cst : CstPisCofins.values()) {
				if(cst.getSaida() != null){
					if(!cst.getSaida()){
						comboCst.removeItem(cst);
					}
				}
			}
		}
		return comboCst;
	}
	
}
