/*
 * Lists production order technical sheets in a work-with grid, with a filter panel above it and an
 * extra print action. The constructor hides the include, delete and audit buttons, binds the grid
 * controller from FichaTecnicaProducaoOrdemRN for the current session, builds the window and then
 * adds the filter panel. Each filter component is created lazily by its getter and reused on later
 * calls. The apply button turns the component values into a fresh Condicao list and reloads the
 * table, while the clear button only resets the components. Child transactions are
 * FichaTecnicaOperacaoTransacao windows opened with the current id.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalAdapter;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FichaTecnicaProducaoOrdemWW extends JanelaTrabalharCom<FichaTecnicaProducaoOrdemRN> {

	/**
	 * Filter components and buttons stay null until their getter first runs; always read them
	 * through the getters.
	 */
	private UnicoPromptTextFieldProduto editProdutoFiltro;
	private UnicoCheckBox checkFichaMontada;
	private UnicoHierarquiaComponente comboGrupoProdutoFiltro;
	private UnicoHierarquiaComponente comboFamiliaFiltro;
	private UnicoButton botaoAplicarFiltro;
	private UnicoButton botaoLimparFiltro;

	public FichaTecnicaProducaoOrdemWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setBtnIncluirVisible(false);
		setBtnExcluirVisible(false);
		setBtnAuditoriaVisible(false);
		// Filter conditions built by the apply button are later set on this same controller.
		getTablePanel().setGridControler(FichaTecnicaProducaoOrdemRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		// The renderer is stored in the panel's map under a column key, so it formats only that
		// column's cells, with 2 as its first argument.
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""),
				new PrecoCellRenderer(2,XorStringDecoderA.decryptWithFixedKey("")));// col que indica a casa decimal
		montaJanela();
		// The filter form is built after montaJanela and inserted at index 0 of the work panels.
		adicionaPanelFiltro();
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		// The extra print action delegates to imprimirFichaTecnica, which does nothing when no row
		// is selected.
		addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalAdapter(XorStringDecoderA.decryptWithFixedKey(""), null) {

			@Override
			public void imprimir() throws UnicoMensagemUsuarioException {
				imprimirFichaTecnica();
			}
		});
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		return new FichaTecnicaOperacaoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

	private void adicionaPanelFiltro() {

		UnicoForm unicoForm = new UnicoForm();
		unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),getEditProdutoFiltro(),21,false,false);
		unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),null,getEditProdutoFiltro().getTextDisplay(),55,false,false);
		unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),null,getCheckFichaMontada(),50,false,true);
		// The last flag for the group combo is the inverse of the family feature check, and the
		// family combo is only placed on the form when that feature is active.
		unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),getComboGrupoProdutoFiltro(),81,!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO));
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),getComboFamiliaFiltro(),79,false,true);
		}

		// The apply and clear buttons go in the window header, not inside the filter form.
		addComponenteCabecalho(getBotaoAplicarFiltro());
		addComponenteCabecalho(getBotaoLimparFiltro());

		UnicoFormPanel<?> formPanel = new UnicoFormPanel();
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
		// The form is packed after it is added, so its components are laid out before the panel is
		// inserted.
		formPanel.packAllForms();
		addPainelTrabalho(formPanel, 0);
	}

	public UnicoPromptTextFieldProduto getEditProdutoFiltro() {
		if(editProdutoFiltro == null) {
			// The prompt is restricted to records of type PRODUTO.
			editProdutoFiltro = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return editProdutoFiltro;
	}

	public UnicoCheckBox getCheckFichaMontada() {
		if(checkFichaMontada == null) {
			checkFichaMontada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// The default is unchecked, which matches what the clear button restores.
			checkFichaMontada.setValorDefault(false);
		}
		return checkFichaMontada;
	}

	public UnicoHierarquiaComponente getComboGrupoProdutoFiltro() {
		if(comboGrupoProdutoFiltro == null) {
			comboGrupoProdutoFiltro = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), 9, HierarquiaGrupoProdutoRN.getInstance());
			// Any hierarchy level may be chosen; with the prefix condition in the apply handler,
			// for example a group coded "01" also matches rows whose code starts with "01".
			comboGrupoProdutoFiltro.setSelecionaApenasUltimoNivel(false);
		}
		return comboGrupoProdutoFiltro;
	}

	public UnicoHierarquiaComponente getComboFamiliaFiltro() {
		if(comboFamiliaFiltro == null) {
			// The apply and clear handlers call this getter whether or not the family feature is
			// active, so the combo exists even when it is not on the form.
			comboFamiliaFiltro = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), 1336, FamiliaProdutoRN.getInstance());
		}

		return comboFamiliaFiltro;
	}

	public UnicoButton getBotaoAplicarFiltro() {
		if(botaoAplicarFiltro == null) {
			botaoAplicarFiltro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
			botaoAplicarFiltro.addActionListener(evento -> {
				// Conditions are rebuilt from scratch on every click, so earlier filters are
				// replaced, not added to.
				List<Condicao> condicoes = new ArrayList<>();
				// References are always set to an empty list, clearing any left on the controller.
				List refs = new ArrayList<>();
				Produto produtoFiltro = getEditProdutoFiltro().getValor();

				if(produtoFiltro != null) {
					// With a product chosen, for example id 15, this adds an equality condition on
					// 15.
					condicoes.add(new Condicao("", Operador.IGUAL, produtoFiltro.getId()));
				}

				// Null and zero both mean no group was selected.
				if(!Util.longNullOuZero(getComboGrupoProdutoFiltro().getValor())) {
					HierarquiaGrupoProduto grupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(getComboGrupoProdutoFiltro().getValor());
					// A group id that no longer resolves adds no condition instead of failing.
					if(grupoProduto != null) {
						condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.COMECE_COM, grupoProduto.getCodigo()));
					}
				}

				if(!Util.longNullOuZero(getComboFamiliaFiltro().getValor())) {
					condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, getComboFamiliaFiltro().getValor()));
				}

				if(getCheckFichaMontada().isSelected()) {
					// When checked, the row id must be contained in the one-column result of this
					// subselect.
					USelect uSelect = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
					uSelect.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
					condicoes.add(new Condicao("", Operador.CONTIDO_EM, uSelect));
				}

				getTablePanel().getGridControler().setCondicoes(condicoes);
				getTablePanel().getGridControler().setReferencias(refs);
				// The table is reloaded only after conditions and references are both set.
				getTablePanel().atualizaTabela();
			});
		}

		return botaoAplicarFiltro;
	}

	public UnicoButton getBotaoLimparFiltro() {
		if(botaoLimparFiltro == null) {
			botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
			// Clearing resets the components but does not reload the table; the previous filter
			// stays applied until the apply button is pressed.
			botaoLimparFiltro.addActionListener(evento -> {
				// The cast picks the Long overload of setValor for the null argument.
				getEditProdutoFiltro().setValor((Long)null);
				getCheckFichaMontada().setSelected(false);
				getComboGrupoProdutoFiltro().setValor(null);
				getComboFamiliaFiltro().setValor(null);
			});
		}

		return botaoLimparFiltro;
	}

	private void imprimirFichaTecnica() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			// The selected row's value is passed as a one-element id array to the
			// FICHA_TECNICA_PRODUCAO print model.
			ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.FICHA_TECNICA_PRODUCAO, null, null, false,
					new Long[] { getValorFromLinhaSelecionadaLong("") });
		}
	}
}
