/*
 * Builds a report dialog whose filter inputs feed FichaTecnicaRelatorio when the report runs. Each
 * input component is created lazily by its getter on first call and cached in a field. The
 * constructor, getFormPanelParametros and executar therefore share the same instances and see
 * whatever the user entered. Choosing a product and then leaving its field refills the variation
 * combo for that product's id. A validator on the product field rejects products whose IPPT is not
 * MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE, and executar reads every component at call time and
 * returns the Remessa produced by the report class.
 */
package br.telnerio.desktop.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoSubItemRelatorioListagemFichaTecnica;
import br.telnerio.commons.modulo.producao.relatorio.FichaTecnicaRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboVariacaoProduto;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

public class FichaTecnicaRelatorioView extends JanelaRelatorio2 {

	public static final long serialVersionUID = -7691256358464580597L;

	/**
	 * Product prompt whose value is checked by the validator, drives the variation combo refresh
	 * and is passed to the report.
	 */
	private UnicoPromptTextFieldProduto editProduto;
	/**
	 * Filled per product by atualizaComboVariacao; its value reaches the report as an Integer.
	 */
	private UnicoComboVariacaoProduto comboVariacao;
	private UnicoCheckBox chbImprimirSubItens;
	private UnicoHierarquiaComponente cbxHierarquia;
	private UnicoEnumComboBox<TipoQuantidadeProducao> comboTipoQuantidadeProducao;
	private UnicoEnumComboBox<TipoGeracaoProducao> comboGeracaoProducao;
	private UnicoEnumComboBox<TipoSubItemRelatorioListagemFichaTecnica> comboTipoSubItens;
	private UnicoCheckBox checkImprimirImagem;

	public FichaTecnicaRelatorioView() {
		super(null, XorStringDecoderA.decode(""), true);

		// Calling getEditProduto here builds the product field, with its validator and focus
		// listener, before the form panel exists, and sets it as the default component.
		this.setComponenteDefault(this.getEditProduto());
	}

	private UnicoPromptTextFieldProduto getEditProduto() {
		if (this.editProduto == null) {
			this.editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// A null value passes, so an empty product field is accepted. The constant sits on the
			// left of equals, so a product with a null IPPT is rejected just like any other
			// non-matching IPPT.
			this.editProduto.addValidador((componente, texto) -> {

				Produto valor;
				if ((valor = (Produto) componente.getValor()) != null
					&& !IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(valor.getIppt())) {

					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
				}
			});

			// Temporary focus losses, such as switching to another window, are ignored. A null
			// product is skipped so getId is never called on null; otherwise the variation combo
			// is repopulated for the chosen product's id.
			this.editProduto.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					if (!evento.isTemporary() && FichaTecnicaRelatorioView.this.editProduto.getValor() != null) {
						FichaTecnicaRelatorioView.this
							.atualizaComboVariacao(FichaTecnicaRelatorioView.this.editProduto
								.getValor().getId());
					}
				}
			});
		}
		return this.editProduto;
	}

	private UnicoComboVariacaoProduto getComboVariacao() {
		if (this.comboVariacao == null) {

			this.comboVariacao = new UnicoComboVariacaoProduto(XorStringDecoderA.decode(""));
		}

		return this.comboVariacao;
	}

	private UnicoCheckBox getChbImprimirSubItens() {
		if (this.chbImprimirSubItens == null) {

			this.chbImprimirSubItens = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

		}
		return this.chbImprimirSubItens;
	}

	/**
	 * Retorna o Componente da Imagem do Produto.
	 *
	 * @return the componente imagem
	 */
	private UnicoCheckBox getCheckImprimirImagem() {
		if (this.checkImprimirImagem == null) {
			this.checkImprimirImagem = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return this.checkImprimirImagem;
	}

	/**
	 * @return the cbxHierarquia
	 */
	private UnicoHierarquiaComponente getCbxHierarquia() {
		if (this.cbxHierarquia == null) {
			this.cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null,
				HierarquiaGrupoProdutoRN.getInstance());
			// With false, the hierarchy component does not limit selection to the last level, so
			// intermediate groups can be chosen.
			this.cbxHierarquia.setSelecionaApenasUltimoNivel(false);
		}

		return this.cbxHierarquia;
	}

	public UnicoEnumComboBox<TipoQuantidadeProducao> getComboTipoQuantidadeProducao() {
		if (this.comboTipoQuantidadeProducao == null) {
			this.comboTipoQuantidadeProducao = new UnicoEnumComboBox<>(TipoQuantidadeProducao.class, true, "");
		}

		return this.comboTipoQuantidadeProducao;
	}

	public UnicoEnumComboBox<TipoGeracaoProducao> getComboGeracaoProducao() {
		if (this.comboGeracaoProducao == null) {
			this.comboGeracaoProducao = new UnicoEnumComboBox<>(TipoGeracaoProducao.class, true,
				XorStringDecoderA.decode(""));
		}
		return this.comboGeracaoProducao;
	}

	@SuppressWarnings("unchecked")
	public UnicoEnumComboBox<TipoSubItemRelatorioListagemFichaTecnica> getComboTipoSubItens() {
		if (this.comboTipoSubItens == null) {
			// Built through the raw constructor, which is why the method carries the unchecked
			// suppression.
			this.comboTipoSubItens = new UnicoEnumComboBox(TipoSubItemRelatorioListagemFichaTecnica.class,
				XorStringDecoderA.decode(""));
		}
		return this.comboTipoSubItens;
	}

	/**
	 * Goes through the getter, so it works even if the combo has not been created yet.
	 */
	private void atualizaComboVariacao(final Long idProduto) {
		this.getComboVariacao().populaComboVariacaoProduto(idProduto);
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		final FichaTecnicaRelatorio relatorio = new FichaTecnicaRelatorio();
		// Arguments must follow the parameter order of FichaTecnicaRelatorio.getRelatorio, and the
		// literal 0 and trailing null are fixed rather than taken from the form. Every value is
		// read now, so the product may be null when the field was left empty.
		return relatorio.getRelatorio(Contexto.getInstance().getSessao(), this.getSaidaRelatorio(),
			0, this.getEditProduto().getValor(),
			this.getComboVariacao().getValorInteger(), this.getChbImprimirSubItens().isSelected(),
			this.getCbxHierarquia().getValor(), this.getComboGeracaoProducao().getValor(),
			this.getComboTipoQuantidadeProducao().getValor(), this.getComboTipoSubItens().getValor(),
			this.getCheckImprimirImagem().isSelected(), null);
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {

		final UnicoFormPanel panel = new UnicoFormPanel<>();

		final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		// The product field and its getTextDisplay companion are added as two separate components.
		// The last boolean is false only on the product field and true on every other row.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditProduto(), 25, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getEditProduto().getTextDisplay(), 52, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxHierarquia(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboGeracaoProducao(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoQuantidadeProducao(), 20, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoSubItens(), 35, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getChbImprimirSubItens(), 25, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckImprimirImagem(), 25, false, true);

		panel.add(XorStringDecoderA.decode(""), form, true);

		return panel;
	}

}
