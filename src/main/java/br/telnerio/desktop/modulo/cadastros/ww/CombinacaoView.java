/*
 * Builds the editing panel for a Combinacao record. It has a main form with a checkbox, required
 * description, summary and two-decimal value fields and a self-checkout group combo; a subgroup
 * section where a product group and a quantity are entered and saved into a table of
 * CombinacaoSubgrupo rows; and a second tab that holds an image panel. The subgroup buttons share
 * the combinacaoSubgrupoTemp field: Alterar loads the selected row and marks it as the edit
 * target, and the save button passes that target to salvarSubgrupo, which updates it in place or
 * appends a new row when it is null. Callers read the rows through getSubgrupos and the picture
 * through getImagem and setImagem.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.pojo.CombinacaoSubgrupo;
import br.telnerio.commons.modulo.gourmetselfcheckout.regranegocio.GrupoGourmetSelfCheckoutRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDescricaoRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class CombinacaoView extends UnicoFormPanel<Combinacao> {

	/**
	 * Holds the subgroup rows; its model's data source is the list getSubgrupos returns, so rows
	 * added, changed or deleted here are what callers read.
	 */
	private UnicoTable<CombinacaoSubgrupo> tabelaSubgrupos;
	/**
	 * Row currently being edited; null means the next save creates a new row. Alterar sets it, and
	 * Incluir and every save click clear it.
	 */
	private CombinacaoSubgrupo combinacaoSubgrupoTemp;
	/**
	 * Created lazily by getPanelImagem.
	 */
	private UnicoImagePanel panelImagem;
	/**
	 * Created lazily by getComboGrupoSelfCheckout, so the form and outside callers share one
	 * instance.
	 */
	private UnicoAutoCompletionComboBox comboGrupoSelfCheckout;

	public CombinacaoView() {

		UnicoCheckBox fCheckBox = new UnicoCheckBox(XorStringDecoderA.decode(""));

		UnicoTextField fDescricao = new UnicoTextField("");
		fDescricao.setObrigatorio(true);
		setComponenteSequenciador(fDescricao);

		UnicoTextField fResumo = new UnicoTextField(XorStringDecoderA.decode(""));
		fResumo.setObrigatorio(true);
		
		UnicoNumberField fValor = new UnicoNumberField("", XorStringDecoderA.decode(""));
		fValor.setCasasDecimais(2);
		fValor.setComportamentoAtual(1);
		fValor.setObrigatorio(true);

		UnicoForm formCombinacao = new UnicoForm(XorStringDecoderA.decode(""));
		formCombinacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), fCheckBox, 10, true,
		        true);
		formCombinacao.addFormComponente(XorStringDecoderA.decode(""), "", fDescricao, 10, true, true);
		formCombinacao.addFormComponente("", XorStringDecoderA.decode(""), fResumo, 60, true, true);
		formCombinacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), fValor, 10, true, true);
		// Uses the lazy getter rather than a new combo, so the component placed in the form is the
		// same one getComboGrupoSelfCheckout returns.
		formCombinacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupoSelfCheckout(), 60, true);

		final UnicoTreeCombobox comboSubGrupos = new UnicoTreeCombobox(
		        XorStringDecoderA.decode(""), 
				1000040,
		        GrupoProdutoEvlarixRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
		final UnicoNumberField fquantidade = new UnicoNumberField("", XorStringDecoderA.decode(""));

		UnicoButton btnAdicionarSubgrupos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		        IconesFactory.Botoes.SALVAR);
		btnAdicionarSubgrupos.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// salvarSubgrupo validates the values and shows its own error messages. The inputs
				// and the edit target are reset after every click, whether or not the values were
				// accepted.
				salvarSubgrupo(comboSubGrupos.getValorLong(), fquantidade.getValor().longValue(), combinacaoSubgrupoTemp, tabelaSubgrupos);
				combinacaoSubgrupoTemp = null;
				comboSubGrupos.setValor(null);
				fquantidade.setValor(null);
				comboSubGrupos.requestFocus();
			}

		});

		UnicoForm formCombinacaoSubgrupos = new UnicoForm();
		formCombinacaoSubgrupos
		        .addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), comboSubGrupos, 40, false, false);
		formCombinacaoSubgrupos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		        fquantidade, 10, false, false);
		formCombinacaoSubgrupos.addFormComponente(XorStringDecoderA.decode(""), null, btnAdicionarSubgrupos, 10, false, true);

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
		        XorStringDecoderA.decode(""), new UnicoDescricaoRenderer(
		                GrupoProdutoEvlarixRN.getInstance(), XorStringDecoderA.decode(""))));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
		tabelaSubgrupos = new UnicoTable<CombinacaoSubgrupo>(colunas);
		// Splits the column widths 80 to 20 between the group description column and the quantity
		// column.
		tabelaSubgrupos.getColumnModel().getColumn(0).setPreferredWidth(80);
		tabelaSubgrupos.getColumnModel().getColumn(1).setPreferredWidth(20);

		UnicoButton btnIncluirSubgrupo = new UnicoButton(XorStringDecoderA.decode(""),
		        XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
		btnIncluirSubgrupo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Incluir only leaves edit mode and clears the inputs. No row is added until the
				// save button is pressed.
				combinacaoSubgrupoTemp = null;
				comboSubGrupos.setValor(null);
				fquantidade.setValor(null);
				comboSubGrupos.requestFocus();
			}

		});

		UnicoButton btnAlterarSubgrupo = new UnicoButton(XorStringDecoderA.decode(""),
		        XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
		btnAlterarSubgrupo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				CombinacaoSubgrupo selecionado = tabelaSubgrupos.getObjetoSelecionado();
				// With no row selected, Alterar does nothing and the current edit state is kept.
				if (selecionado != null) {
					combinacaoSubgrupoTemp = selecionado;
					comboSubGrupos.setValor(selecionado.getIdGrupo());
					fquantidade.setValor(selecionado.getQuantidade());
					comboSubGrupos.requestFocus();
				}
			}

		});

		UnicoButton btnExcluirSubgrupo = new UnicoButton(XorStringDecoderA.decode(""),
		        XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
		btnExcluirSubgrupo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tabelaSubgrupos.excluirItemSelecionado();
			}

		});

		UnicoTableBotoesPanel panelBotoesSubgrupos = new UnicoTableBotoesPanel();
		panelBotoesSubgrupos.setPreferredSize(new Dimension(500, 200));
		panelBotoesSubgrupos.setTable(tabelaSubgrupos);
		panelBotoesSubgrupos.addBotao(btnIncluirSubgrupo);
		panelBotoesSubgrupos.addBotao(btnAlterarSubgrupo);
		panelBotoesSubgrupos.addBotao(btnExcluirSubgrupo);

		UnicoFormPanel<?> subgrupos = new UnicoFormPanel<>();
		subgrupos.setTitulo(XorStringDecoderA.decode(""));
		subgrupos.add(XorStringDecoderA.decode(""), formCombinacaoSubgrupos, true);
		subgrupos.add(XorStringDecoderA.decode(""), panelBotoesSubgrupos, false);

		UnicoFormPanel<?> principal = new UnicoFormPanel<>(XorStringDecoderA.decode(""),
		        XorStringDecoderA.decode(""));
		principal.add(XorStringDecoderA.decode(""), formCombinacao, true);
		principal.add(XorStringDecoderA.decode(""), subgrupos, true);
	
		
		principal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		principal.add(XorStringDecoderA.decode(""), getPanelImagem(), true);

		add(XorStringDecoderA.decode(""), principal, true);
	}

	/**
	 * Creates the image panel on first use, so setImagem and getImagem work even before the
	 * constructor adds it to the second tab.
	 */
	private UnicoImagePanel getPanelImagem() {
		if(panelImagem == null) {
			panelImagem = new UnicoImagePanel();
			panelImagem.setPreferredSize(new Dimension(200, 210));
		}
		return panelImagem;
	}

	/**
	 * Validates, then inserts or updates a row. A null or zero group is rejected, and so is a
	 * quantity that is null, zero or negative. Each rejection shows an error and returns without
	 * touching the table. The duplicate check runs only when adding, or when an edited row changes
	 * group. Example: with rows for groups 5 and 7, editing the row for 5 and keeping 5 skips the
	 * scan, so only the quantity changes. Editing it to 7 finds the existing row for 7 and is
	 * rejected.
	 */
	private static void salvarSubgrupo(Long idGrupo, Long quantidade, CombinacaoSubgrupo combinacaoSubgrupo, UnicoTable<CombinacaoSubgrupo> tabela) {
		if (Util.longNullOuZero(idGrupo)) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
			        XorStringDecoderA.decode(""));
			return;
		}
		if (Util.longNullOuZero(quantidade) || quantidade < 0) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
			        XorStringDecoderA.decode(""));
			return;
		}
		CombinacaoSubgrupo combinacaoSubgruposSemAlteracao = null;
		// Short-circuit order matters: getIdGrupo is only called on a non-null edit target.
		if ((combinacaoSubgrupo == null) || !combinacaoSubgrupo.getIdGrupo().equals(idGrupo)) {
			for(CombinacaoSubgrupo csg : tabela.getModelo().getFonteDados()) {
				if (csg.getIdGrupo().equals(idGrupo)) {
					combinacaoSubgruposSemAlteracao = csg;
					break;
				}				
			}
			if (combinacaoSubgruposSemAlteracao != null) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
				        XorStringDecoderA.decode(""));
				return;
			}
		}
		// A new row is added to the model before its fields are set. The single
		// fireTableDataChanged below then refreshes the view for both the new and the edited case.
		if (combinacaoSubgrupo == null) {
			combinacaoSubgrupo = new CombinacaoSubgrupo();
			tabela.getModelo().add(combinacaoSubgrupo);
		}
		
		combinacaoSubgrupo.setIdGrupo(idGrupo);
		combinacaoSubgrupo.setQuantidade(quantidade);
		tabela.fireTableDataChanged();
	}

	
	/**
	 * Returns the table model's own data source list, so it reflects the rows as currently edited.
	 */
	public List<CombinacaoSubgrupo> getSubgrupos() {
		return tabelaSubgrupos.getModelo().getFonteDados();
	}

	public UnicoTable<CombinacaoSubgrupo> getTabelaSubgrupos() {
		return tabelaSubgrupos;
	}
	
	public UnicoAutoCompletionComboBox getComboGrupoSelfCheckout() {
		if (comboGrupoSelfCheckout == null) {
			comboGrupoSelfCheckout = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// The loader asks GrupoGourmetSelfCheckoutRN for the combo items using the current
			// session each time the combo invokes it.
			comboGrupoSelfCheckout.setCarregarComboboxListener(() ->  (GrupoGourmetSelfCheckoutRN.getInstance()
		    			.getCombo(Contexto.getInstance().getSessao())));	
		}
		return comboGrupoSelfCheckout;
	}
	
	/**
	 * Goes through the lazy getter, so the picture can be set before the image tab has been built.
	 */
	public void setImagem(byte[] bytes) {
		getPanelImagem().setImage(bytes);
	}
	
	public byte[] getImagem() {
		return getPanelImagem().getImageByteArray();
	}
	
	

}
