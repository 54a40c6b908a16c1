package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.UnicoTreeComboboxItemListener;
import br.telnerio.desktop.grid.UnicoPromptTextFieldOpcionalLegado;
import br.telnerio.desktop.grid.UnicoPromptTextFieldProdutoOpcional;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.ModoOpcional;
import evlarix.regranegocio.ContaClienteRN;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog
{
	private UnicoFormPanel<?>				panelEvlarix;
	private UnicoEnumComboBox<EnumSimNao>	chkOpcional;
	private UnicoNumberField                txtPorcaoOpcional;
	private UnicoTreeCombobox				comboGrupoEvlarix;
	private UnicoButton						btnLimparGrupoEvlarix;
	private UnicoEnumComboBox<EnumSimNao>	chkVenderNoEvlarix;

	private UnicoEnumComboBox<?> comboSemCom;
	private UnicoNumberField txtValorAdicional;
	private UnicoForm formOpcionais;
	private UnicoTable<ProdutoOpcional> tableOpcionais;
	private UnicoPromptTextField<?, ?> txtOpcional;
	private UnicoTableBotoesPanel tablePanelOpcionais;
	private UnicoAutoCompletionComboBox comboTipoImpressao;

	// Botoes dos Opcionais
	private UnicoButton botaoIncluirOpcional;
	private UnicoButton botaoAlterarOpcional;
	private UnicoButton botaoExcluirOpcional;
	private UnicoButton botaoGravarOpcional;

	private UnicoEnumComboBox<EnumSimNao> getChkOpcional()
	{
		if (chkOpcional == null) {
			chkOpcional = new UnicoEnumComboBox<>(EnumSimNao.class, true,
					                       XorStringDecoderA.decryptWithFixedKey(""));
			chkOpcional.setSelectedIndex(0);
			chkOpcional.addItemListener( evento -> {
				getTxtPorcaoOpcional().setEnabled(
						EnumSimNao.SIM.equals(chkOpcional.getValor()));
			} );
		}
		return chkOpcional;
	}

	private UnicoNumberField getTxtPorcaoOpcional()
	{
		if (txtPorcaoOpcional == null) {
			txtPorcaoOpcional = new UnicoNumberField(15, 6,
					                       XorStringDecoderA.decryptWithFixedKey(""));
			txtPorcaoOpcional.setEnabled(false);
		}

		return txtPorcaoOpcional;
	}

	private UnicoTreeCombobox getComboGrupoEvlarix()
	{
		if (comboGrupoEvlarix == null) {
			comboGrupoEvlarix = new UnicoTreeCombobox(XorStringDecoderA.decryptWithFixedKey(""), 1000040, GrupoProdutoEvlarixRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
			comboGrupoEvlarix.setObrigatorio(false);
			comboGrupoEvlarix.addItemListener( new UnicoTreeComboboxItemListener() {
				@Override
				public void itemSelecionado(ItemEvent evento) {
					getChkVenderNoEvlarix().setSelectedItem(EnumSimNao.SIM);
					getChkVenderNoEvlarix().setEnabled(false);
				}

				@Override
				public void itemDeselecionado(ItemEvent evento) {
					getChkVenderNoEvlarix().setEnabled(true);
				}
			} );
		}

		return comboGrupoEvlarix;
	}

	private UnicoButton getBtnLimparGrupoEvlarix()
	{
		if (btnLimparGrupoEvlarix == null) {
			btnLimparGrupoEvlarix = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					                       IconesFactory.Botoes.LIMPAR);
			btnLimparGrupoEvlarix.addActionListener(evento -> getComboGrupoEvlarix().setValor(null));
		}
		return btnLimparGrupoEvlarix;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkVenderNoEvlarix()
	{
		if (chkVenderNoEvlarix == null) {
			chkVenderNoEvlarix = new UnicoEnumComboBox<>(EnumSimNao.class, true,
					                       XorStringDecoderA.decryptWithFixedKey(""));
			chkVenderNoEvlarix.setSelectedIndex(0);
		}

		return chkVenderNoEvlarix;
	}

	private UnicoPromptTextField<?, ?> getTxtOpcional()
	{
		if (txtOpcional == null) {
			if (ContaClienteRN.getInstance().getModoOpcional() == ModoOpcional.LEGADO) {
				txtOpcional = new UnicoPromptTextFieldOpcionalLegado();
			} else {
				txtOpcional = new UnicoPromptTextFieldProdutoOpcional();
			}
			txtOpcional.setAcaoSelecaoPromptListener((evento, valor) -> sugereValorAdicionalDoOpcional());
		}
		return txtOpcional;
	}

	private UnicoEnumComboBox<?> getComboSemCom()
	{
		if (comboSemCom == null) {
			List<EnumComSem> listaOpcoes = new ArrayList<>();
			listaOpcoes.add(EnumComSem.COM);

			//@formatter:off
				boolean comEnabled =
					PropriedadeRN.getInstance().getPropriedadeBoolean(
						  Contexto.getInstance().getFilial()
						, 451
					);
				if( ! comEnabled ) {
					listaOpcoes.add(EnumComSem.SEM);
				}
			//@formatter:on

			comboSemCom = new UnicoEnumComboBox<>(EnumComSem.class,
					                       listaOpcoes, false, XorStringDecoderA.decryptWithFixedKey(""));
			comboSemCom.setValorDefault(EnumComSem.COM);
			comboSemCom.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					sugereValorAdicionalDoOpcional();
				}
			});
		}

		return comboSemCom;
	}

	private void sugereValorAdicionalDoOpcional()
	{
		if (getComboSemCom().getSelectedItem() == EnumComSem.COM) {
			AbstractPojo valor;

			if ((valor = getTxtOpcional().getValor()) != null && valor instanceof Produto) {
				getTxtValorAdicional().setValor(((Produto) valor).getPreco());
			}
		} else {
			getTxtValorAdicional().setValor(BigDecimal.ZERO);
		}
	}

	private UnicoNumberField getTxtValorAdicional()
	{
		if (txtValorAdicional == null) {
			txtValorAdicional = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorAdicional.setCasasDecimais(2);
		}

		return txtValorAdicional;
	}

	private UnicoButton getBotaoGravarOpcional()
	{
		if (botaoGravarOpcional == null) {
			botaoGravarOpcional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					                       IconesFactory.Botoes.GRAVAR);
			botaoGravarOpcional.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoGravarOpcional.addActionListener(evento -> gravarOpcional());
		}

		return botaoGravarOpcional;
	}

	private UnicoForm getFormOpcionais()
	{
		if (formOpcionais == null) {
			formOpcionais = new UnicoForm("");
			formOpcionais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOpcional(), 40, false, true);
			formOpcionais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSemCom(), 15, false, false);
			formOpcionais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorAdicional(), 10, false, false);
			formOpcionais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarOpcional(), 10, false, false);
		}

		return formOpcionais;
	}

	private UnicoTable<ProdutoOpcional> getTableOpcionais()
	{
		if (tableOpcionais == null) {
			tableOpcionais = new UnicoTable<>(getColunasTableOpcionais());
			tableOpcionais.getColumnModel().getColumn(0).setPreferredWidth(50);
			tableOpcionais.getColumnModel().getColumn(1).setPreferredWidth(50);

			// Ouvinte de double click
			tableOpcionais.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						alterarOpcionalSelecionado();
					}
				}
			});
		}

		return tableOpcionais;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableOpcionais()
	{
		BigDecimalCellRenderer scale2Renderer = new BigDecimalCellRenderer(2);

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), scale2Renderer));
		return colunas;
	}

	/**
	 * This method initializes botaoExcluirOpcional
	 *
	 * @return UnicoButton
	 */
	private UnicoButton getBotaoExcluirOpcional()
	{
		if (botaoExcluirOpcional == null) {
			botaoExcluirOpcional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirOpcional.addActionListener(evento -> excluirOpcionalSelecionado());
		}

		return botaoExcluirOpcional;
	}

	private UnicoButton getBotaoAlterarOpcional()
	{
		if (botaoAlterarOpcional == null) {
			botaoAlterarOpcional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarOpcional.addActionListener(evento -> alterarOpcionalSelecionado());
		}

		return botaoAlterarOpcional;
	}

	private UnicoButton getBotaoIncluirOpcional()
	{
		if (botaoIncluirOpcional == null) {
			botaoIncluirOpcional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirOpcional.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirOpcional.addActionListener(evento -> limparCamposOpcional());
		}

		return botaoIncluirOpcional;
	}

	private UnicoTableBotoesPanel getTablePanelOpcionais()
	{
		if (tablePanelOpcionais == null) {
			tablePanelOpcionais = new UnicoTableBotoesPanel();
			tablePanelOpcionais.setPreferredSize(new Dimension(500, 120));
			tablePanelOpcionais.setLarguraPadraoBotao(70);
			tablePanelOpcionais.setTable(getTableOpcionais());
			tablePanelOpcionais.addBotao(getBotaoIncluirOpcional());
			tablePanelOpcionais.addBotao(getBotaoAlterarOpcional());
			tablePanelOpcionais.addBotao(getBotaoExcluirOpcional());

		}

		return tablePanelOpcionais;
	}

	private UnicoAutoCompletionComboBox getComboTipoImpressao()
	{
		if (comboTipoImpressao == null) {
			comboTipoImpressao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 919);
			comboTipoImpressao.setObrigatorio(false);
			comboTipoImpressao.setRegraNegocio(TipoImpressaoUCFRN.getInstance());
		}
		return comboTipoImpressao;
	}

	private UnicoFormPanel<?> getPanelEvlarix()
	{
		if (panelEvlarix == null) {

			panelEvlarix = new UnicoFormPanel<>();
			panelEvlarix.setTitulo("");

			// Pesquisa
			UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricaoResumida(), 30, true, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtInformacoesGourmet(), 80, 4, true, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkNaoCobrarTaxaServico(), 15, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkEnviaIFood(), 15, true );
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkImpressoEmTicket(), 15, true );

			if (LicencaManager.getInstance().isIntegracaoAbrahao())
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkEnviaAbrahao(), 15, true );

			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkProdutoPizza(), 15, true );
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

			if(ContaClienteRN.getInstance().getModoOpcional() == ModoOpcional.PRODUTO_COMO_OPCIONAL) {
				// Opcionais
				UnicoForm formOpcionaisAtivacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				formOpcionaisAtivacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkOpcional(), 15, false);
				formOpcionaisAtivacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPorcaoOpcional(), 20, true, true);
				
				panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), formOpcionaisAtivacao, true);
			}



			// Grupo do Evlarix
			UnicoForm formEvlarix = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formEvlarix.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboGrupoEvlarix(), 67, false);
			formEvlarix.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnLimparGrupoEvlarix(), 14, false);
			formEvlarix.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkVenderNoEvlarix(), 15, true);
			
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), formEvlarix, true);

			UnicoFormPanel paneltable = new UnicoFormPanel<>();
			paneltable.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			paneltable.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOpcionais(), true);
			paneltable.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelOpcionais(), false);
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), paneltable, true);
			
			UnicoForm formRodizio = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formRodizio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoProdutoRodizio(), 34, false);
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), formRodizio, true);

			UnicoForm formTipoImpressao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formTipoImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoImpressao(), 30, false);
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), formTipoImpressao, true);
		}
		return panelEvlarix;
	}

}
