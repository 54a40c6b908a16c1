/*
 * Builds a desktop form that gathers the options for a Sintegra export of the current branch. On
 * execution it passes them to Sintegra.gerarSintegra inside a database transaction and writes the
 * returned bundle to the chosen path. Each widget is created lazily by its getter and cached in a
 * field, so the panel builders and executar share one instance of every control. Checkbox and
 * radio listeners enable or disable the controls that depend on them, and the product table on the
 * inventory tab supplies the product ids for the export. getFormPanelParametros lays the panels
 * out, and its order matters because the stock-date field copies the end date when it is first
 * built.
 */
package br.telnerio.desktop.sped.sintegra;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegra;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoGeracaoInventario;
import br.telnerio.commons.sped.regranegocio.InventarioSintegraItemRN;
import br.telnerio.commons.sped.regranegocio.InventarioSintegraRN;
import br.telnerio.commons.sped.sintegra.Sintegra;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.ListSelectionModel;

import unnamed.StringUtilDes;

/**
 * Report window whose parameter panel comes from getFormPanelParametros and whose work runs in
 * executar. Both reach controls through the lazy getters, so a control exists and keeps its
 * defaults even when its panel never shows it.
 */
public class SintegraView extends JanelaRelatorio2
{

	public static final long serialVersionUID = -2955258949196176015L;

	private UnicoRadioButton btnDesfazimento;

	private UnicoRadioButton btnNormal;

	private UnicoRadioButton btnReftificacaoTotal;

	private UnicoRadioButton btnRetificacaoAditiva;

	/**
	 * Holds the four purpose radios so only one can be selected at a time; executar turns that
	 * choice into a numeric purpose code.
	 */
	private ButtonGroup buttonGroup1;

	private UnicoCheckBox checkBoxRegistroTipo50;

	private UnicoCheckBox checkBoxRegistroTipo51;

	private UnicoCheckBox checkBoxRegistroTipo53;

	private UnicoCheckBox checkBoxRegistroTipo54;

	private UnicoCheckBox checkBoxRegistroTipo60;

	private UnicoCheckBox checkBoxRegistroTipo60A;

	private UnicoCheckBox checkBoxRegistroTipo60D;

	private UnicoCheckBox checkBoxRegistroTipo60I;

	private UnicoCheckBox checkBoxRegistroTipo60M;

	private UnicoCheckBox checkBoxRegistroTipo60R;

	private UnicoCheckBox checkBoxRegistroTipo61;

	private UnicoCheckBox checkBoxRegistroTipo61R;

	/**
	 * Ticking this box unlocks the inventory tab and the stock options; see its getter for the
	 * full list.
	 */
	private UnicoCheckBox checkBoxRegistroTipo70;

	private UnicoCheckBox checkBoxRegistroTipo74;

	private UnicoCheckBox checkBoxRegistroTipo75;

	private UnicoCheckBox checkBoxRegistroTipo76;

	private UnicoCheckBox checkBoxRegistroTipo77;

	private UnicoCheckBox checkBoxRegistroTipo88;

	private UnicoCheckBox checkBoxRegistroTipo88Ean;

	private UnicoCheckBox checkBoxRegistroTipo88STES;

	private UnicoCheckBox checkBoxRegistroTipo88STITNF;

	private UnicoCheckBox checkBoxZerarNotasECF;

	private UnicoCheckBox checkBoxPisCofins;

	private UnicoCheckBox checkBoxNaoEnviarICMSSTOutrasDespesas;

	private UnicoCheckBox checkBoxEnviarFcpSTEmOutrasDespesas;

	/**
	 * End of the period. Its validator pushes each new value into editDataEstoque, so the two
	 * fields stay linked.
	 */
	private UnicoDateField dataFinal;

	private UnicoDateField dataInicial;

	private UnicoTextField nomeArquivo;

	private UnicoFormPanel panelFinalidade;

	private UnicoFormPanel panelPeriodo;

	private UnicoFormPanel panelGeral;

	private UnicoFormPanel panelRegistro60;

	private UnicoFormPanel panelRegistroEstoque;

	private UnicoButton escolhercaminho;

	private UnicoCheckBox checkReducao20IsentoReg50;

	private UnicoCheckBox checkReducao70IsentoReg50;

	private UnicoFormPanel panelRegistro;

	private UnicoFormPanel panelRegistro88;

	private UnicoCheckBox checkSEF;

	private UnicoCheckBox checkIncluirNfce;

	private UnicoCheckBox checkFreteOutros;

	private UnicoCheckBox checkValorLiquido60I;

	private UnicoCheckBox checkEnviarVendaManualJaRegistradaEmECF;

	private UnicoCheckBox checkSomarIPIValorOutras;

	private UnicoCheckBox checkEnviarICMSEntradaEmOutras;

	/**
	 * Product types for the register 88 options. It is shown only for the SEF state, but its value
	 * is always sent.
	 */
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProdutoRegistro88;

	private UnicoEnumComboBox<TipoCalculoCusto> comboTipoCalculoCusto;

	/**
	 * Stock date for register 74. It starts from dataFinal and follows it, but executar replaces
	 * it with the stored inventory date when the stored-inventory radio is chosen.
	 */
	private UnicoDateField editDataEstoque;

	private UnicoHierarquiaComponente comboHierarquia;

	private UnicoPromptTextFieldProduto txtProduto;

	private UnicoCheckBox checkEnviarInativos;

	private UnicoFormPanel panelProdutos;

	private UnicoButton botaoExcluir;

	private UnicoButton botaoOk;

	private UnicoButton botaoIncluir;

	private UnicoTableBotoesPanel panelTableProdutos;

	/**
	 * Rows of the product filter. gravarProduto builds each row as a map, and executar collects
	 * one product id per row.
	 */
	private UnicoTable<HashMap<String, Object>> tableProdutos;

	/**
	 * Separate from buttonGroup1; holds only the two inventory-source radios.
	 */
	private UnicoButtonGroup buttonGroup;

	private UnicoRadioButton radioEstoqueFinalPeriodo;

	private UnicoRadioButton radioEstoqueCadastroInventario;

	/**
	 * Product types for the inventory export. It is preset from the branch and passed to
	 * gerarSintegra unchanged in both inventory modes.
	 */
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;

	public SintegraView()
	{
		// Each control label and message in this window comes from StringUtilDes.getLanguage
		// lookups.
		super(null, StringUtilDes.getLanguage(""), false);
		// The window starts with tab index 1 disabled; the register 74 checkbox listener turns
		// that tab on and off.
		this.getUnicoFormPanel().getTabbedPane().setEnabledAt(1, false);
		// F2 runs the same action as the include button of the product table.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2,
				KeyEvent.VK_UNDEFINED, this.getBotaoIncluir()
								.getActionPerformed());

		// F4 runs the same action as the delete button, which removes the selected product row.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4,
				KeyEvent.VK_UNDEFINED, this.getBotaoExcluir()
								.getActionPerformed());
	}

	@Override
	protected void setPermiteGravarVisaoTela(boolean permiteGravarVisaoTela,
					int idPrograma)
	{
		// Both arguments are ignored: saving the screen view is always allowed, under this
		// window's own program id.
		super.setPermiteGravarVisaoTela(true, this.getIdPrograma());
	}

	public UnicoFormPanel getPanelFinalidade()
	{
		if (panelFinalidade == null)
		{
			// Building the group first ties the four radios together before they are placed. The
			// getters return the same cached instances, so the group and the form refer to
			// identical buttons.
			this.getButtonGroup1();
			panelFinalidade = new UnicoFormPanel();

			UnicoForm form = new UnicoForm(StringUtilDes.getLanguage(""));
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getBtnNormal(), 35, true);

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getBtnReftificacaoTotal(), 35, true);

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getBtnRetificacaoAditiva(), 35, true);

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getBtnDesfazimento(), 35, true);
			// The finished form is wrapped in a titled panel; the result is cached, so later calls
			// return this same panel.
			panelFinalidade.add(StringUtilDes.getLanguage(""), form, true);
		}
		return panelFinalidade;
	}

	public UnicoFormPanel getPanelPeriodo()
	{
		if (panelPeriodo == null)
		{
			panelPeriodo = new UnicoFormPanel();
			UnicoForm form = new UnicoForm("");

			// Start and end of the export period, each with a width of 15 and its own label.
			form.addFormComponente(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""),

							this.getDataInicial(), 15, true);

			form.addFormComponente(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""), this.getDataFinal(),
							15, true);
			panelPeriodo.add(StringUtilDes.getLanguage(""), form, true);
		}
		return panelPeriodo;
	}

	public UnicoFormPanel getPanelRegistro()
	{
		if (panelRegistro == null)
		{
			panelRegistro = new UnicoFormPanel();
			UnicoForm form = new UnicoForm();
			// The SEF option and the register 88 depend on the branch's state
			Estado estado = EstadoCommonRN.getInstance().buscarPorId(
							Contexto.getInstance().getFilial().getIdEstado());
			// estadoSef is true only when the lookup finds a state and its code matches a
			// localized value. If no state is found, the SEF box is left out and register 88 is
			// shown as for any other state.
			boolean estadoSef = estado != null
							&& estado.getCodigo().equals(
											StringUtilDes.getLanguage(""));

			// The SEF option is placed only for the matching state. Elsewhere the checkbox is
			// still created by executar and stays unselected.
			if (estadoSef)
			{
				form.addFormComponente(StringUtilDes.getLanguage(""), null,
								this.getCheckSEF(), 30, true);
			}
			// The register checkboxes are laid out in a fixed order. Registers 51, 53 and 54
			// follow register 50 because they depend on it.
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo50(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxZerarNotasECF(), 40, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo51(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo53(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo54(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxPisCofins(), 30, true);
			// Register 60 here is the parent option; its sub-registers sit in getPanelRegistro60.
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo60(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo61(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo61R(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo70(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo74(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo75(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo76(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo77(), 20, true);

			// Register 88 appears only outside the SEF state. In the SEF state executar still
			// creates its checkbox, which is unselected, so it is sent as false.
			if (!estadoSef)
			{
				form.addFormComponente(StringUtilDes.getLanguage(""), null,
								this.getCheckBoxRegistroTipo88(), 40, true);
			}
			panelRegistro.add(StringUtilDes.getLanguage(""), form, true);
		}
		return panelRegistro;
	}

	public UnicoFormPanel getPanelRegistro88()
	{
		if (panelRegistro88 == null)
		{
			panelRegistro88 = new UnicoFormPanel();
			// Repeats the state check of getPanelRegistro, so both panels agree on which set of
			// register 88 options to show.
			Estado estado = EstadoCommonRN.getInstance().buscarPorId(
							Contexto.getInstance().getFilial().getIdEstado());
			boolean estadoSef = estado != null
							&& estado.getCodigo().equals(
											StringUtilDes.getLanguage(""));

			// Outside the SEF state the panel is returned empty. executar still reads these
			// controls through their getters, so the checkboxes go out as false and the type list
			// goes out as its preset value.
			if (estadoSef)
			{
				UnicoForm form = new UnicoForm(StringUtilDes.getLanguage(""));
				form.addFormComponente(StringUtilDes.getLanguage(""), null,
								this.getCheckBoxRegistroTipo88Ean(), 40,
								true);
				form.addFormComponente(StringUtilDes.getLanguage(""), null,
								this.getCheckBoxRegistroTipo88STES(), 40,
								true);
				form.addFormComponente(
								StringUtilDes.getLanguage(""),
								StringUtilDes.getLanguage(""),
								this.getCheckListTipoProdutoRegistro88(), 50,
								true);
				form.addFormComponente(StringUtilDes.getLanguage(""), null,
								this.getCheckBoxRegistroTipo88STITNF(), 40,
								true);
				panelRegistro88.add(StringUtilDes.getLanguage(""), form, true);
			}
		}
		return panelRegistro88;
	}

	private UnicoFormPanel getPanelRegistro60()
	{
		if (panelRegistro60 == null)
		{
			// Sub-registers of register 60. The parameter panel shows them beside register 88 and
			// the general options.
			panelRegistro60 = new UnicoFormPanel();
			UnicoForm form = new UnicoForm(StringUtilDes.getLanguage(""));
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo60M(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo60A(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo60D(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo60I(), 20, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxRegistroTipo60R(), 20, true);
			panelRegistro60.add(StringUtilDes.getLanguage(""), form, true);
		}
		return panelRegistro60;
	}

	public UnicoFormPanel getPanelRegistroEstoque()
	{
		if (panelRegistroEstoque == null)
		{
			panelRegistroEstoque = new UnicoFormPanel();
			UnicoForm form = new UnicoForm(StringUtilDes.getLanguage(""));
			// The radio group decides whether the stock values below come from the screen or from
			// a stored inventory; see atualizarComponentesInventario.
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getButtonGroup(), 40, true);
			// The product-type list starts disabled and is switched on only by an inventory radio
			// action.
			form.addFormComponente(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""),
							this.getCheckListTipoProduto(), 50, false, true);
			form.addFormComponente(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""),
							this.getComboTipoCalculoCusto(), 25, true);
			// getEditDataEstoque reads the dataFinal field directly, so getDataFinal must already
			// have run. getFormPanelParametros builds the period panel earlier and so meets this
			// rule.
			form.addFormComponente(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""),
							this.getEditDataEstoque(), 13, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), "",
							this.getCheckEnviarInativos(), 40, true);
			panelRegistroEstoque.add(StringUtilDes.getLanguage(""), form, true);
		}
		return panelRegistroEstoque;
	}

	public UnicoDateField getDataFinal()
	{
		if (dataFinal == null)
		{
			dataFinal = new UnicoDateField(StringUtilDes.getLanguage(""));
			// Defaults to the last day of the current month.
			dataFinal.setValor(DataHoraFactory.getLocalDateFimMes());
			// Each accepted change copies the new end date into the stock date, so the stock
			// position defaults to the last day of the period. A manual edit of the stock date
			// lasts only until the end date changes again.
			dataFinal.addValidador((o, n) -> {
				// The lambda runs only after construction, when dataFinal is already assigned.
				UnicoDateField campo = getEditDataEstoque();
				campo.setValor(dataFinal.getLocalDate());
			});
		}
		return dataFinal;
	}

	public UnicoDateField getDataInicial()
	{
		if (dataInicial == null)
		{
			dataInicial = new UnicoDateField( StringUtilDes.getLanguage(""));
			// Defaults to the first day of the current month. executar also uses this date to find
			// the stored inventory for the period.
			dataInicial.setValor(DataHoraFactory.getLocalDateInicioMes());
		}
		return dataInicial;
	}

	public UnicoFormPanel getPanelGeral()
	{
		if (panelGeral == null)
		{
			// These value-tuning options apply across registers and are passed to gerarSintegra
			// one by one.
			panelGeral = new UnicoFormPanel();

			UnicoForm form = new UnicoForm("");

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckReducao20IsentoReg50(), 70, true);

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckReducao70IsentoReg50(), 70, true);

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckIncluirNfce(), 70, true);

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckFreteOutros(), 80, true);

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getcheckValorLiquido60I(), 70, true);

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxNaoEnviarICMSSTOutrasDespesas(), 70, true);

			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckBoxEnviarFcpSTEmOutrasDespesas(), 70, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckEnviarVendaManualJaRegistradaEmECF(), 70, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckSomarIPIValorOutras(), 70, true);
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getCheckEnviarICMSEntradaEmOutras(), 70, true);
			panelGeral.add(StringUtilDes.getLanguage(""), form, true);
		}
		return panelGeral;
	}

	public UnicoTextField getNomeArquivo()
	{
		if (nomeArquivo == null)
		{
			nomeArquivo = new UnicoTextField(256, StringUtilDes.getLanguage(""));
			// Starts with a default path from Util.getArquivo; the folder button can replace the
			// folder part.
			nomeArquivo.setValor(Util.getArquivo(StringUtilDes.getLanguage("")));
			// The field is required and is made the window's default component.
			nomeArquivo.setObrigatorio(true);
			this.setComponenteDefault(nomeArquivo);
		}
		return nomeArquivo;
	}

	public ButtonGroup getButtonGroup1()
	{
		if (buttonGroup1 == null)
		{
			buttonGroup1 = new ButtonGroup();
			// The same four cached radios that getPanelFinalidade places on the form.
			buttonGroup1.add(this.getBtnNormal());
			buttonGroup1.add(this.getBtnReftificacaoTotal());
			buttonGroup1.add(this.getBtnRetificacaoAditiva());
			buttonGroup1.add(this.getBtnDesfazimento());

		}
		return buttonGroup1;
	}

	public UnicoRadioButton getBtnReftificacaoTotal()
	{
		if (btnReftificacaoTotal == null)
		{
			// Each purpose radio gets a name from a language lookup and then its visible text.
			btnReftificacaoTotal = new UnicoRadioButton(
							StringUtilDes.getLanguage(""));
			btnReftificacaoTotal.setText(StringUtilDes.getLanguage(""));
		}

		return btnReftificacaoTotal;
	}

	public UnicoRadioButton getBtnRetificacaoAditiva()
	{
		if (btnRetificacaoAditiva == null)
		{
			btnRetificacaoAditiva = new UnicoRadioButton(
							StringUtilDes.getLanguage(""));
			btnRetificacaoAditiva.setText(StringUtilDes.getLanguage(""));
		}

		return btnRetificacaoAditiva;
	}

	public UnicoRadioButton getBtnDesfazimento()
	{
		if (btnDesfazimento == null)
		{
			btnDesfazimento = new UnicoRadioButton(
							StringUtilDes.getLanguage(""));
			btnDesfazimento.setText(StringUtilDes.getLanguage(""));

		}
		return btnDesfazimento;
	}

	public UnicoRadioButton getBtnNormal()
	{
		if (btnNormal == null)
		{
			btnNormal = new UnicoRadioButton(StringUtilDes.getLanguage(""));
			// Normal is the starting choice. A user who never touches the purpose radios exports
			// with purpose code 1.
			btnNormal.setSelected(true);
			btnNormal.setText(StringUtilDes.getLanguage(""));
		}
		return btnNormal;
	}

	public UnicoCheckBox getCheckSEF()
	{
		if (checkSEF == null)
		{
			checkSEF = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkSEF.setText(StringUtilDes.getLanguage(""));
			// Selecting SEF clears and locks registers 60I and 60R. Clearing SEF unlocks them but
			// leaves them unticked, so they must be ticked again by hand.
			checkSEF.addActionListener(evt -> {
				if (checkSEF.isSelected())
				{
					getCheckBoxRegistroTipo60I().setSelected(false);
					getCheckBoxRegistroTipo60I().setEnabled(false);
					getCheckBoxRegistroTipo60R().setSelected(false);
					getCheckBoxRegistroTipo60R().setEnabled(false);
				}
				else
				{
					getCheckBoxRegistroTipo60I().setEnabled(true);
					getCheckBoxRegistroTipo60R().setEnabled(true);
				}
			});
		}
		return checkSEF;
	}

	public UnicoEnumComboBox<TipoCalculoCusto> getComboTipoCalculoCusto()
	{
		if (this.comboTipoCalculoCusto == null)
		{
			this.comboTipoCalculoCusto = new UnicoEnumComboBox<TipoCalculoCusto>(
							TipoCalculoCusto.class,
							StringUtilDes.getLanguage(""));

			// Disabled until register 74 is ticked or an inventory radio is clicked. executar
			// still sends the last-purchase default if the user never changes it.
			comboTipoCalculoCusto.setEnabled(false);
			comboTipoCalculoCusto
							.setValor(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL);
		}
		return this.comboTipoCalculoCusto;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo60()
	{
		if (checkBoxRegistroTipo60 == null)
		{
			checkBoxRegistroTipo60 = new UnicoCheckBox(
							StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo60.setText(StringUtilDes.getLanguage(""));

		}
		return checkBoxRegistroTipo60;
	}

	public UnicoCheckBox getCheckBoxPisCofins()
	{
		if (checkBoxPisCofins == null)
		{
			checkBoxPisCofins = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkBoxPisCofins.setText(StringUtilDes.getLanguage(""));
		}

		return checkBoxPisCofins;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo60A()
	{
		if (checkBoxRegistroTipo60A == null)
		{
			checkBoxRegistroTipo60A = new UnicoCheckBox(
							StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo60A.setText(StringUtilDes.getLanguage(""));
		}
		return checkBoxRegistroTipo60A;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo60D()
	{
		if (checkBoxRegistroTipo60D == null)
		{
			checkBoxRegistroTipo60D = new UnicoCheckBox(
							StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo60D.setText(StringUtilDes.getLanguage(""));
		}
		return checkBoxRegistroTipo60D;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo60I()
	{
		if (checkBoxRegistroTipo60I == null)
		{
			checkBoxRegistroTipo60I = new UnicoCheckBox(
							StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo60I.setText(StringUtilDes.getLanguage(""));
		}
		return checkBoxRegistroTipo60I;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo60R()
	{
		if (checkBoxRegistroTipo60R == null)
		{
			checkBoxRegistroTipo60R = new UnicoCheckBox(
							StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo60R.setText(StringUtilDes.getLanguage(""));
		}
		return checkBoxRegistroTipo60R;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo60M()
	{
		if (checkBoxRegistroTipo60M == null)
		{
			checkBoxRegistroTipo60M = new UnicoCheckBox(
							StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo60M.setText(StringUtilDes.getLanguage(""));
		}
		return checkBoxRegistroTipo60M;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo61()
	{
		if (checkBoxRegistroTipo61 == null)
		{
			checkBoxRegistroTipo61 = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo61.setText(StringUtilDes.getLanguage(""));
			// The NFC-e option's enabled state follows register 61 after each change. executar
			// also sends ECF notes only when both boxes are ticked.
			checkBoxRegistroTipo61
							.addChangeListener(e -> checkIncluirNfce
											.setEnabled(checkBoxRegistroTipo61
															.isSelected()));
		}
		return checkBoxRegistroTipo61;
	}

	public UnicoCheckBox getCheckBoxZerarNotasECF()
	{
		if (checkBoxZerarNotasECF == null)
		{
			checkBoxZerarNotasECF = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkBoxZerarNotasECF.setText(StringUtilDes.getLanguage(""));
			// Starts selected, so its flag goes to gerarSintegra as true unless the user clears
			// it.
			checkBoxZerarNotasECF
							.setSelected(true);
		}

		return checkBoxZerarNotasECF;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo61R()
	{
		if (checkBoxRegistroTipo61R == null)
		{
			checkBoxRegistroTipo61R = new UnicoCheckBox(
							StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo61R.setText(StringUtilDes.getLanguage(""));
		}
		return checkBoxRegistroTipo61R;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo50()
	{
		if (checkBoxRegistroTipo50 == null)
		{
			checkBoxRegistroTipo50 = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo50.setText(StringUtilDes.getLanguage(""));
			// Register 50 controls whether 51, 53 and 54 can be used; see
			// checkBoxRegistroTipo50ActionPerformed.
			checkBoxRegistroTipo50
							.addActionListener(e -> checkBoxRegistroTipo50ActionPerformed());
		}
		return checkBoxRegistroTipo50;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo54()
	{
		if (checkBoxRegistroTipo54 == null)
		{
			checkBoxRegistroTipo54 = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo54.setText(StringUtilDes.getLanguage(""));
			// Registers 51, 53 and 54 start disabled and are unlocked only by the register 50
			// listener.
			checkBoxRegistroTipo54.setEnabled(false);
		}
		return checkBoxRegistroTipo54;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo51()
	{
		if (checkBoxRegistroTipo51 == null)
		{
			checkBoxRegistroTipo51 = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo51.setText(StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo51.setEnabled(false);
		}
		return checkBoxRegistroTipo51;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo53()
	{
		if (checkBoxRegistroTipo53 == null)
		{
			checkBoxRegistroTipo53 = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo53.setText(StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo53.setEnabled(false);
		}
		return checkBoxRegistroTipo53;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo74()
	{
		if (checkBoxRegistroTipo74 == null)
		{
			checkBoxRegistroTipo74 = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo74.setText(StringUtilDes.getLanguage(""));
			// One switch for the stock area: the inventory tab, the cost type, the stock date and
			// the inactive flag follow this box. The product-type list and the product table are
			// governed by the inventory radios.
			checkBoxRegistroTipo74.addActionListener(e -> {
				this.getUnicoFormPanel().getTabbedPane().setEnabledAt(1, checkBoxRegistroTipo74.isSelected());
				this.getComboTipoCalculoCusto().setEnabled(checkBoxRegistroTipo74.isSelected());
				this.getEditDataEstoque().setEnabled(checkBoxRegistroTipo74.isSelected());
				this.getCheckEnviarInativos().setEnabled(checkBoxRegistroTipo74.isSelected());
			});
		}
		return checkBoxRegistroTipo74;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo75()
	{
		if (checkBoxRegistroTipo75 == null)
		{
			checkBoxRegistroTipo75 = new UnicoCheckBox(StringUtilDes.getLanguage(""));
			checkBoxRegistroTipo75.setText(StringUtilDes.getLanguage(""));
			// Register 75 is always selected and locked, so executar always sends it as true.
			checkBoxRegistroTipo75.setSelected(true);
			checkBoxRegistroTipo75.setEnabled(false);
		}
		return checkBoxRegistroTipo75;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo76()
	{
		if (checkBoxRegistroTipo76 == null)
		{
			// Built with the two-argument constructor and no separate setText, unlike the boxes
			// above.
			checkBoxRegistroTipo76 = new UnicoCheckBox(
							StringUtilDes.getLanguage(""), "");
		}
		return checkBoxRegistroTipo76;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo77()
	{
		if (checkBoxRegistroTipo77 == null)
		{
			checkBoxRegistroTipo77 = new UnicoCheckBox(
							StringUtilDes.getLanguage(""),
							"");
		}
		return checkBoxRegistroTipo77;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo88()
	{
		if (checkBoxRegistroTipo88 == null)
		{
			checkBoxRegistroTipo88 = new UnicoCheckBox(
							StringUtilDes.getLanguage(""), "");
		}
		return checkBoxRegistroTipo88;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo88Ean()
	{
		if (checkBoxRegistroTipo88Ean == null)
		{
			checkBoxRegistroTipo88Ean = new UnicoCheckBox(
							StringUtilDes.getLanguage(""), "");
		}
		return checkBoxRegistroTipo88Ean;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo88STES()
	{
		if (checkBoxRegistroTipo88STES == null)
		{
			checkBoxRegistroTipo88STES = new UnicoCheckBox(
							StringUtilDes.getLanguage(""), "");
		}
		return checkBoxRegistroTipo88STES;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo88STITNF()
	{
		if (checkBoxRegistroTipo88STITNF == null)
		{
			checkBoxRegistroTipo88STITNF = new UnicoCheckBox(
							StringUtilDes.getLanguage(""),
							"");
		}
		return checkBoxRegistroTipo88STITNF;
	}

	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProdutoRegistro88()
	{
		if (checkListTipoProdutoRegistro88 == null)
		{
			checkListTipoProdutoRegistro88 = new UnicoEnumCheckBoxListComboBox<>(
							TipoProduto.class, StringUtilDes.getLanguage(""));
			// Preloaded with the branch's inventory product types. This preset is what gets sent
			// when the register 88 panel is hidden.
			checkListTipoProdutoRegistro88
							.setValor(ProdutoCommonRN
											.getInstance()
											.buscarListaTipoProdutoInventario(
															Contexto.getInstance()
																			.getFilial()));
		}
		return checkListTipoProdutoRegistro88;
	}

	public UnicoCheckBox getCheckBoxRegistroTipo70()
	{
		if (checkBoxRegistroTipo70 == null)
		{
			checkBoxRegistroTipo70 = new UnicoCheckBox(
							StringUtilDes.getLanguage(""), "");
		}
		return checkBoxRegistroTipo70;
	}

	private UnicoButton getBtnEscolherCaminho()
	{
		if (escolhercaminho == null)
		{
			escolhercaminho = new UnicoButton(null, StringUtilDes.getLanguage(""),
							IconesFactory.Botoes.ABRIRPASTA);
			// Not focusable, so keyboard tabbing skips this button.
			escolhercaminho.setFocusable(false);
			// Opens the folder chooser that rewrites the output path.
			escolhercaminho.addActionListener(e -> selecionaArquivos());

		}
		return escolhercaminho;
	}

	public UnicoCheckBox getCheckReducao20IsentoReg50()
	{
		if (checkReducao20IsentoReg50 == null)
		{
			checkReducao20IsentoReg50 = new UnicoCheckBox(
							StringUtilDes.getLanguage(""), "");
		}
		return checkReducao20IsentoReg50;
	}

	public UnicoCheckBox getCheckReducao70IsentoReg50()
	{
		if (checkReducao70IsentoReg50 == null)
		{
			checkReducao70IsentoReg50 = new UnicoCheckBox(
							StringUtilDes.getLanguage(""), "");
		}
		return checkReducao70IsentoReg50;
	}

	public UnicoCheckBox getcheckValorLiquido60I()
	{
		if (checkValorLiquido60I == null)
		{
			checkValorLiquido60I = new UnicoCheckBox(
							StringUtilDes.getLanguage(""), "");
		}
		return checkValorLiquido60I;
	}

	public UnicoCheckBox getCheckBoxEnviarFcpSTEmOutrasDespesas()
	{
		if (checkBoxEnviarFcpSTEmOutrasDespesas == null)
		{
			checkBoxEnviarFcpSTEmOutrasDespesas = new UnicoCheckBox(StringUtilDes.getLanguage(""), StringUtilDes.getLanguage(""));
		}
		return checkBoxEnviarFcpSTEmOutrasDespesas;
	}

	public UnicoCheckBox getCheckBoxNaoEnviarICMSSTOutrasDespesas()
	{
		if (checkBoxNaoEnviarICMSSTOutrasDespesas == null)
		{
			checkBoxNaoEnviarICMSSTOutrasDespesas = new UnicoCheckBox(StringUtilDes.getLanguage(""), StringUtilDes.getLanguage(""));
		}
		return checkBoxNaoEnviarICMSSTOutrasDespesas;
	}

	private void selecionaArquivos()
	{
		JFileChooser chooser = new JFileChooser(
						Util.getDiretorioAplicacao());
		// Only folders can be chosen, and a fixed localized file name is appended to the chosen
		// folder to form the full path.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The save dialog has no parent component.
		int returnVal = chooser.showSaveDialog(null);

		// Cancelling leaves the current path as it was.
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			String arquivo = new StringBuilder()
							.append(chooser.getSelectedFile().getAbsolutePath())
							.append(StringUtilDes.getLanguage("")).toString();
			this.getNomeArquivo().setText(arquivo);
		}
	}

	private void checkBoxRegistroTipo50ActionPerformed()
	{
		// Registers 51, 53 and 54 become usable exactly when register 50 is ticked.
		boolean ativaCheck = checkBoxRegistroTipo50.isSelected();
		this.getCheckBoxRegistroTipo51().setEnabled(ativaCheck);
		this.getCheckBoxRegistroTipo53().setEnabled(ativaCheck);
		this.getCheckBoxRegistroTipo54().setEnabled(ativaCheck);
	}

	public UnicoCheckBox getCheckIncluirNfce()
	{
		if (checkIncluirNfce == null)
		{
			checkIncluirNfce = new UnicoCheckBox(StringUtilDes.getLanguage(""), "");
		}
		return checkIncluirNfce;
	}

	public UnicoCheckBox getCheckFreteOutros()
	{
		if (checkFreteOutros == null)
		{
			checkFreteOutros = new UnicoCheckBox(
							StringUtilDes.getLanguage(""), "");
		}
		return checkFreteOutros;
	}

	public UnicoDateField getEditDataEstoque()
	{
		if (editDataEstoque == null)
		{
			editDataEstoque = new UnicoDateField(StringUtilDes.getLanguage(""));
			// Disabled until register 74 or an inventory radio enables it.
			editDataEstoque.setEnabled(false);
			// Reads the dataFinal field, so the end-date field must already exist; the panel order
			// in getFormPanelParametros makes sure it does.
			editDataEstoque.setValor(dataFinal.getLocalDate());
		}
		return editDataEstoque;
	}

	public UnicoCheckBox getCheckEnviarInativos()
	{
		if (checkEnviarInativos == null)
		{
			checkEnviarInativos = new UnicoCheckBox(StringUtilDes.getLanguage(""),
							"");
			// Locked until register 74 is ticked or an inventory radio is clicked.
			checkEnviarInativos.setEnabled(false);
		}
		return checkEnviarInativos;
	}

	private UnicoHierarquiaComponente getComboHierarquia()
	{
		if (this.comboHierarquia == null)
		{
			// Group-hierarchy picker. Choosing a group here and choosing a single product below
			// exclude each other.
			comboHierarquia = new UnicoHierarquiaComponente("", 9,
							HierarquiaGrupoProdutoCommonRN.getInstance());

			// Runs when a prompt selection sets a value. The first clause catches a switch between
			// empty and filled as longNullOuZero judges it; the second catches any change from one
			// non-null id to another. For example, 7 to 8 calls the update and 7 to 7 does not.
			comboHierarquia.setAcaoSelecaoPromptListener((vO, vN) -> {
				if (Util.longNullOuZero((Long) vO) != Util
								.longNullOuZero((Long) vN)
								|| (vO != null && !vO.equals(vN)))
				{
					this.atualizarHierarquiaProduto();
				}
			});

			// Typed edits may not go through the prompt, so the value is also compared between
			// focus gain and focus loss. A second call is harmless because the update only sets
			// enabled states from the current values.
			comboHierarquia.addFocusListener(new FocusAdapter()
			{
				// Belongs to this listener alone and is refreshed on every focus gain.
				Long valorAnterior = null;

				@Override
				public void focusGained(FocusEvent e)
				{
					valorAnterior = (Long) comboHierarquia
									.getValor();
				}

				@Override
				public void focusLost(FocusEvent e)
				{
					Long vNovo = (Long) comboHierarquia
									.getValor();
					if (Util.longNullOuZero(vNovo) != Util
									.longNullOuZero(valorAnterior)
									|| (valorAnterior != null && !valorAnterior
													.equals(vNovo)))
					{
						SintegraView.this.atualizarHierarquiaProduto();
					}
				}
			});
		}
		return this.comboHierarquia;
	}

	public UnicoPromptTextFieldProduto getTxtProduto()
	{
		if (txtProduto == null)
		{
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// Not validated when the form is saved, and the user cannot leave it with Enter or Tab
			// while its content is invalid.
			txtProduto.setValidaComponenteAoGravar(false);
			txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
			// Same change test as the hierarchy picker, but based on object nullness: null to a
			// product, a product to null, or one product to a different one.
			txtProduto.setAcaoSelecaoPromptListener((vO, vN) -> {
				if ((vO != null) != (vN != null)
								|| (vO != null && !vO.equals(vN)))
				{
					SintegraView.this.atualizarHierarquiaProduto();
				}
			});

			txtProduto.addFocusListener(new FocusAdapter()
			{

				// Captured on focus gain and compared on focus loss, so typed product codes also
				// trigger the update.
				Produto produtoAnterior = null;

				@Override
				public void focusGained(FocusEvent e)
				{
					produtoAnterior = txtProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e)
				{
					Produto vNovo = txtProduto.getValor();
					if ((produtoAnterior != null) != (vNovo != null)
									|| (produtoAnterior != null && !produtoAnterior
													.equals(vNovo)))
					{
						SintegraView.this.atualizarHierarquiaProduto();
					}
				}
			});
		}
		return txtProduto;
	}

	private void atualizarHierarquiaProduto()
	{
		// Keeps the either-group-or-product rule. A chosen product disables the group picker, a
		// chosen group disables the product field, and with neither chosen both stay enabled.
		boolean sHierarquia = !Util.longNullOuZero(
						this.getComboHierarquia().getValor());
		boolean sProduto = this.getTxtProduto().getValor() != null;
		this.getComboHierarquia().setEnabled(!sProduto);
		this.getTxtProduto().setEnabled(!sHierarquia);
	}

	public UnicoFormPanel getPanelProdutos()
	{
		if (panelProdutos == null)
		{
			panelProdutos = new UnicoFormPanel();
			UnicoForm form = new UnicoForm(StringUtilDes.getLanguage(""));
			form.addFormComponente(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""),
							this.getComboHierarquia(), 67, false, true);
			form.addFormComponente(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""),
							this.getTxtProduto(), 30, false, false);

			// The product description display sits beside the code field, so the user sees which
			// product the code resolved to.
			form.addFormComponente(StringUtilDes.getLanguage(""), null,
							this.getTxtProduto().getTextDisplay(), 45, false,
							false);
			// The OK button sits on the filter row and adds the current filter to the table.
			form.addFormComponente(StringUtilDes.getLanguage(""), this.getBotaoOk(), 10,
							true);

			panelProdutos.add(StringUtilDes.getLanguage(""), form, true);
			// The table and its buttons sit under the filter form.
			panelProdutos.add(StringUtilDes.getLanguage(""),
							this.getPanelTableProdutos(), true);
		}
		return panelProdutos;
	}

	public UnicoButton getBotaoOk()
	{
		if (botaoOk == null)
		{
			botaoOk = new UnicoButton(StringUtilDes.getLanguage(""), StringUtilDes.getLanguage(""),
							IconesFactory.Botoes.GRAVAR);
			botaoOk.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Delegates to gravarProduto, which the filter row shares with nothing else.
					gravarProduto();
				}
			});
		}
		return botaoOk;
	}

	public void gravarProduto()
	{
		// With neither filter set, the method shows a warning and adds nothing.
		if (Util.longNullOuZero(this.getComboHierarquia().getValor())
						&& this.getTxtProduto().getValor() == null)
		{
			MensagemSistema.showMensagemAtencao(
							StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""));
			return;
		}

		List<Produto> listaProdutos = new ArrayList<Produto>();

		// A group takes priority, and all of its products are looked up.
		if (!Util.longNullOuZero(this.getComboHierarquia().getValor()))
		{
			listaProdutos = ProdutoCommonRN.getInstance().buscarListaPorGrupo(
							this.getComboHierarquia().getValor());
		}

		// If no group was set, or the group has no products, the single product from the text
		// field is used instead.
		if (Util.listNullOrEmpty(listaProdutos))
		{
			listaProdutos = Arrays.asList(this.getTxtProduto().getValor());
		}

		for (Produto produto : listaProdutos)
		{
			// A product already in the table is not added twice; the warning names its code.
			if (this.produtoJaIncluso(produto.getId()))
			{
				MensagemSistema
								.showMensagemAtencao(
												StringUtilDes.getLanguage(""),
												StringUtilDes.getLanguage("")
																+ produto.getCodigo()
																+ StringUtilDes.getLanguage(""));
				// When a single product is being added, a duplicate ends the call with focus back
				// on the product field and the filters kept. When a group is being added, only the
				// duplicate is skipped. For example, a group of three with one already listed
				// gives one warning and two new rows.
				if (listaProdutos.size() == 1)
				{
					UtilDesktop.setFocoNoComponente(this.getTxtProduto());
					return;
				}
				continue;
			}

			// One map per table row; produtoJaIncluso and executar later read the id back from it.
			HashMap<String, Object> itemModelo = new HashMap<String, Object>();

			itemModelo.put("", produto.getId());
			itemModelo.put(StringUtilDes.getLanguage(""), produto.getCodigo());
			itemModelo.put("",
							produto.getDescricao());

			this.getTableProdutos().getModelo().add(itemModelo);
		}

		// The table is refreshed once after the loop, then the filters are reset for the next
		// entry.
		this.getTableProdutos().fireTableDataChanged();
		this.limparCamposProduto();
	}

	public void limparCamposProduto()
	{
		// Also runs after each delete and when the include button is used.
		this.getComboHierarquia().setValor(null);
		this.getComboHierarquia().setEnabled(true);
		this.getTxtProduto().setValor((Produto) null);
		this.getTxtProduto().setEnabled(true);
		// Focus returns to the hierarchy picker, the first filter field.
		UtilDesktop.setFocoNoComponente(this.getComboHierarquia());
	}

	private boolean produtoJaIncluso(Long idProduto)
	{
		// Linear scan over the table rows. Adding n products scans the table n times.
		for (int linha = 0; linha < this.getTableProdutos().getFonteDados()
						.size(); linha++)
		{
			// The stored id is compared with equals, so a Long id matches by value.
			if ((this.getTableProdutos()
							.getFonteDados().get(linha).get("")).equals(idProduto))
				return true;
		}
		return false;
	}

	public UnicoTable<HashMap<String, Object>> getTableProdutos()
	{
		if (tableProdutos == null)
		{
			List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
			// Two columns with widths of 300 and 460, together matching the 760-wide panel that
			// holds the table.
			list.add(new UnicoTableModelTwoColuna(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""), 300));
			list.add(new UnicoTableModelTwoColuna("", StringUtilDes.getLanguage(""), 460));
			tableProdutos = new UnicoTable<>(list);
			// Single selection, so one delete click removes at most one row.
			tableProdutos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableProdutos;
	}

	public UnicoTableBotoesPanel getPanelTableProdutos()
	{
		if (panelTableProdutos == null)
		{
			panelTableProdutos = new UnicoTableBotoesPanel();
			// Fixed preferred size for the table area inside the inventory tab.
			panelTableProdutos.setPreferredSize(new Dimension(760, 230));
			panelTableProdutos.setLarguraPadraoBotao(90);
			panelTableProdutos.setTable(this.getTableProdutos());
			panelTableProdutos.addBotao(this.getBotaoIncluir());
			panelTableProdutos.addBotao(this.getBotaoExcluir());
		}
		return panelTableProdutos;
	}

	public UnicoButton getBotaoIncluir()
	{
		if (botaoIncluir == null)
		{
			botaoIncluir = new UnicoButton(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(StringUtilDes.getLanguage(""));
			// Adds no row itself. It clears and focuses the filters, and the OK button adds the
			// rows through gravarProduto.
			botaoIncluir.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					limparCamposProduto();
					getComboHierarquia().grabFocus();
				}
			});
		}
		return botaoIncluir;
	}

	public UnicoButton getBotaoExcluir()
	{
		if (botaoExcluir == null)
		{
			botaoExcluir = new UnicoButton(StringUtilDes.getLanguage(""), StringUtilDes.getLanguage(""),
							IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setNomeAcao(StringUtilDes.getLanguage(""));
			botaoExcluir.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// getSelectedRow gives -1 when nothing is selected, in which case the click
					// does nothing.
					if (getTableProdutos().getSelectedRow() >= 0)
					{
						// The row is removed from the model, then the table is refreshed and the
						// filters are cleared.
						getTableProdutos()
										.getModelo()
										.remove(getTableProdutos()
														.getSelectedRow());
						getTableProdutos().fireTableDataChanged();
						limparCamposProduto();
					}
				}
			});
		}
		return botaoExcluir;
	}

	public UnicoRadioButton getRadioEstoqueCadastroInventario()
	{
		if (radioEstoqueCadastroInventario == null)
		{
			// Choosing this radio makes executar take the products, cost type, inactive flag and
			// date from the stored inventory of the period.
			radioEstoqueCadastroInventario = new UnicoRadioButton(
							TipoGeracaoInventario.CADASTRO.getDescricao(),
							TipoGeracaoInventario.CADASTRO.getDescricao());
			radioEstoqueCadastroInventario.addActionListener(new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					atualizarComponentesInventario();
				}
			});
		}
		return radioEstoqueCadastroInventario;
	}

	public UnicoRadioButton getRadioEstoqueFinalPeriodo()
	{
		if (radioEstoqueFinalPeriodo == null)
		{
			radioEstoqueFinalPeriodo = new UnicoRadioButton(
							TipoGeracaoInventario.FINAL_PERIODO.getDescricao(),
							TipoGeracaoInventario.FINAL_PERIODO.getDescricao());
			// Final period is the starting choice, so by default executar uses the values on the
			// screen.
			radioEstoqueFinalPeriodo.setSelected(true);
			radioEstoqueFinalPeriodo.addActionListener(new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					atualizarComponentesInventario();
				}
			});
		}
		return radioEstoqueFinalPeriodo;
	}

	private UnicoButtonGroup getButtonGroup()
	{
		if (buttonGroup == null)
		{
			// Holds the two inventory-source radios with the same width, each on the same line.
			buttonGroup = new UnicoButtonGroup(null);
			buttonGroup
							.addRadioButton(
											StringUtilDes.getLanguage(""),
											this.getRadioEstoqueFinalPeriodo(), 20, false);
			buttonGroup.addRadioButton(StringUtilDes.getLanguage(""),
							this.getRadioEstoqueCadastroInventario(), 20, false);
		}
		return buttonGroup;
	}

	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto()
	{
		if (this.checkListTipoProduto == null)
		{
			this.checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<>(
							TipoProduto.class, StringUtilDes.getLanguage(""));
			checkListTipoProduto
							.setValor(ProdutoCommonRN
											.getInstance()
											.buscarListaTipoProdutoInventario(
															Contexto.getInstance()
																			.getFilial()));
			// Starts disabled; only atualizarComponentesInventario turns it on.
			checkListTipoProduto.setEnabled(false);
		}
		return this.checkListTipoProduto;
	}

	public UnicoCheckBox getCheckEnviarVendaManualJaRegistradaEmECF()
	{
		if (checkEnviarVendaManualJaRegistradaEmECF == null)
		{
			checkEnviarVendaManualJaRegistradaEmECF = new UnicoCheckBox(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""));
		}
		return checkEnviarVendaManualJaRegistradaEmECF;
	}

	public UnicoCheckBox getCheckSomarIPIValorOutras()
	{
		if (checkSomarIPIValorOutras == null)
		{
			checkSomarIPIValorOutras = new UnicoCheckBox(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""));
		}
		return checkSomarIPIValorOutras;
	}

	public UnicoCheckBox getCheckEnviarICMSEntradaEmOutras()
	{
		if (checkEnviarICMSEntradaEmOutras == null)
		{
			checkEnviarICMSEntradaEmOutras = new UnicoCheckBox(StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""));
		}
		return checkEnviarICMSEntradaEmOutras;
	}

	private void atualizarComponentesInventario()
	{
		// Final-period mode enables cost type, date, product types, inactive flag and the product
		// table. Stored-inventory mode disables them, because executar then takes products, cost
		// type, date and inactive flag from the stored record.
		boolean isFinalPeriodo = getRadioEstoqueFinalPeriodo().isSelected();
		getCheckListTipoProduto().setEnabled(isFinalPeriodo);
		getComboTipoCalculoCusto().setEnabled(isFinalPeriodo);
		getEditDataEstoque().setEnabled(isFinalPeriodo);
		getCheckEnviarInativos().setEnabled(isFinalPeriodo);
		getTableProdutos().setEnabled(isFinalPeriodo);
		getBotaoIncluir().setEnabled(isFinalPeriodo);
		getBotaoExcluir().setEnabled(isFinalPeriodo);
		getBotaoOk().setEnabled(isFinalPeriodo);
		getComboHierarquia().setEnabled(isFinalPeriodo);
		getTxtProduto().setEnabled(isFinalPeriodo);
	}

	@Override
	protected boolean isUtilizaFetchSizeComoPadrao()
	{
		// Returns false. executar turns fetch size on and off itself around the generation
		// instead.
		return false;
	}

	@Override
	public Remessa executar()
					throws UnicoMensagemUsuarioException
	{

		// The branch list for cost validation holds only the session's branch. The ArrayList copy
		// wraps the fixed-size list from Arrays.asList.
		List<Filial> listFilial = new ArrayList<Filial>(
						Arrays.asList(
										Contexto.getInstance().getSessao()
														.getFilial()));

		// The path is read once here for the checks after generation; gerarSintegra reads the same
		// field text again.
		String stringpath = this.getNomeArquivo().getText();
		Remessa remessaSintegra = null;

		// The purpose code follows the radio group: normal gives 1, total rectification 2,
		// additive rectification 3, and any other case, which is the undo radio, gives 5.
		int tipoFinalidade;
		if (this.getBtnNormal().isSelected())
		{
			tipoFinalidade = 1;
		}
		else if (this.getBtnReftificacaoTotal().isSelected())
		{
			tipoFinalidade = 2;
		}
		else if (this.getBtnRetificacaoAditiva().isSelected())
		{
			tipoFinalidade = 3;
		}
		else
		{
			tipoFinalidade = 5;
		}

		File f = new File(stringpath);
		String extensaoArquivo = null;
		// ECF notes go out only when register 61 and the NFC-e option are both ticked.
		boolean enviarNotasECF =
						this.getCheckBoxRegistroTipo61().isSelected()
										&& this.getCheckIncluirNfce().isSelected();

		// One product id per table row; an empty table gives an empty list.
		List<Long> produtos = this.getTableProdutos()
						.getFonteDados()
						.stream()
						.map(map -> ((Long) (map.get("")))).collect(
										Collectors.toList());

		// Screen values are read first; in stored-inventory mode the block below overwrites them.
		TipoCalculoCusto tipoCalculoCusto = this.getComboTipoCalculoCusto()
						.getValor();
		boolean enviarInativos = this.getCheckEnviarInativos().isSelected();
		LocalDate data = this.getEditDataEstoque().getLocalDate();
		// In stored-inventory mode exactly one inventory must exist for the start date and branch.
		// None, or more than one, stops with a message before any transaction begins. Without this
		// radio, costs are checked only when register 74 is ticked, using the cost type and date
		// on the screen.
		if (this.getRadioEstoqueCadastroInventario().isSelected())
		{
			List<InventarioSintegra> listaInventario = InventarioSintegraRN
							.getInstance().buscaListaPorPeriodo(
											getDataInicial().getLocalDate(),
											Contexto.getInstance().getFilial()
															.getId());

			if (listaInventario == null || listaInventario.isEmpty())
			{
				throw new UnicoMensagemUsuarioException(
								StringUtilDes.getLanguage(""),
								StringUtilDes.getLanguage(""));
			}
			else if (listaInventario.size() > 1)
			{
				throw new UnicoMensagemUsuarioException(
								StringUtilDes.getLanguage(""),
								StringUtilDes.getLanguage(""));
			}

			InventarioSintegra inv = listaInventario.get(0);

			// The stored inventory replaces the screen's product list, cost type, inactive flag
			// and stock date. The cost check then uses the stored date as both start and end.
			produtos = InventarioSintegraItemRN.getInstance().buscaListaIdProdutos(
							inv.getId());
			tipoCalculoCusto = inv.getTipoCalculo();
			enviarInativos = inv.isEnviarInativo();
			data = inv.getDataInventario();
			// Valida custos
			CustoMedioDiarioRN.getInstance()
							.validarCustoMedio(tipoCalculoCusto, data, data, listFilial);
		}
		else if (this.getCheckBoxRegistroTipo74().isSelected())
		{
			// Valida custos
			CustoMedioDiarioRN.getInstance()
							.validarCustoMedio(tipoCalculoCusto, data, data, listFilial);
		}

		// Records whether this call turned fetch size on, so that finally turns it off only in
		// that case.
		Boolean fetchSize = false;

		try
		{
			// Fetch size is started before the transaction, and the finally block ends it after
			// commit or failure.
			fetchSize = ConnectionSql.iniciarFetchSize();
			ConnectionSql.inicioTransacao();
			Sintegra s = new Sintegra();

			// Each option is passed by position, so the order here must match gerarSintegra's
			// signature exactly. One slot gets the literal true, and the inventory product-type
			// list comes from the screen in both inventory modes.
			remessaSintegra = s
							.gerarSintegra(
											this.getNomeArquivo().getText(),
											DataHoraFactory
															.date2LocalDate(this.getDataInicial()
																			.getDate()),
											DataHoraFactory
															.date2LocalDate(this.getDataFinal()
																			.getDate()),
											Contexto.getInstance().getFilial(), this
															.getCheckBoxRegistroTipo50().isSelected(),
											this.getCheckBoxRegistroTipo51()
															.isSelected(),
											this.getCheckBoxRegistroTipo53()
															.isSelected(),
											this.getCheckBoxRegistroTipo54()
															.isSelected(),
											this.getCheckBoxRegistroTipo60M()
															.isSelected(),
											this.getCheckBoxRegistroTipo60A()
															.isSelected(),
											this.getCheckBoxRegistroTipo60D()
															.isSelected(),
											this.getCheckBoxRegistroTipo60I()
															.isSelected(),
											this.getCheckBoxRegistroTipo60R()
															.isSelected(),
											this.getCheckBoxRegistroTipo74()
															.isSelected(),
											this.getCheckBoxRegistroTipo75().isSelected(),
											this.getCheckBoxRegistroTipo76()
															.isSelected(),
											this.getCheckBoxRegistroTipo77()
															.isSelected(),
											this.getCheckBoxRegistroTipo61()
															.isSelected(),
											this.getCheckBoxRegistroTipo61R()
															.isSelected(),
											tipoFinalidade,
											this.getCheckBoxRegistroTipo88()
															.isSelected(),
											this.getCheckBoxRegistroTipo70()
															.isSelected(),
											this.getCheckBoxPisCofins()
															.isSelected(),
											this.getCheckSEF().isSelected(),
											tipoCalculoCusto,
											this.getCheckBoxZerarNotasECF()
															.isSelected(), true, this
															.getCheckBoxRegistroTipo88Ean()
															.isSelected(),
											data, enviarInativos,
											Contexto.getInstance()
															.getSessao(), enviarNotasECF, produtos,
											this.getCheckFreteOutros()
															.isSelected(), this
															.getCheckReducao20IsentoReg50()
															.isSelected(),
											this.getCheckReducao70IsentoReg50()
															.isSelected(), this
															.getcheckValorLiquido60I()
															.isSelected(), this
															.getCheckBoxNaoEnviarICMSSTOutrasDespesas()
															.isSelected(), this
															.getCheckEnviarVendaManualJaRegistradaEmECF()
															.isSelected(), this
															.getCheckSomarIPIValorOutras()
															.isSelected(),
											this.getCheckListTipoProduto()
															.getValor(),
											this.getCheckBoxRegistroTipo88STES()
															.isSelected(),
											this.getCheckBoxRegistroTipo88STITNF()
															.isSelected(),
											this.getCheckListTipoProdutoRegistro88()
																							.getValor(), this.getCheckBoxEnviarFcpSTEmOutrasDespesas()
																							.isSelected(), 
																							this.getCheckEnviarICMSEntradaEmOutras().isSelected());
			// Commits only after gerarSintegra returns normally.
			ConnectionSql.commit();
		}
		catch (Throwable e)
		{
			// Any failure, including errors, is logged as fatal and rethrown as a user-facing
			// message that keeps the cause.
			LogSistema.escreveStackTrace(Log.ERROFATAL, e);

			throw new UnicoMensagemUsuarioException(
							StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""), e);
		}
		finally
		{
			// Ends fetch size only if this call started it, whether generation succeeded or
			// failed.
			if (fetchSize)
			{
				ConnectionSql.finalizarFetchSize();
			}
		}

		// The extension is everything after the last dot. With no dot, lastIndexOf gives -1, so
		// the whole path is taken: "out.txt" gives "txt" and "out" gives "out".
		extensaoArquivo = stringpath.substring(stringpath.lastIndexOf('.') + 1);

		// These path checks run after generation and in this order; only the first one that fails
		// is reported.
		if (!extensaoArquivo.contains(StringUtilDes.getLanguage("")))
		{
			throw new UnicoMensagemUsuarioException(
							StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""));
		}
		else if (Util.stringNullOrEmpty(stringpath))
		{
			throw new UnicoMensagemUsuarioException(
							StringUtilDes.getLanguage(""),
							StringUtilDes.getLanguage(""));
		}
		else if (!f.getParentFile().exists())
		{
			throw new UnicoMensagemUsuarioException(
							StringUtilDes.getLanguage(""),
							new StringBuilder()
											.append(StringUtilDes.getLanguage(""))
											.append(f.getParent())
											.append(StringUtilDes.getLanguage("")).toString());
		}
		// A null bundle skips extraction and is returned as null.
		if (remessaSintegra != null)
		{
			// Writes the bundle's content to the chosen path.
			remessaSintegra.getMalote().extrai(
							this.getNomeArquivo().getText(),
							new File(this.getNomeArquivo().getText()));

			// If the bundle lacks a particular entry, the user is shown the file's location and
			// null is returned; otherwise the bundle goes back to the caller.
			if (!remessaSintegra.getMalote().contem(
							StringUtilDes.getLanguage("")))
			{
				MensagemSistema.showMensagemInformacao(
								StringUtilDes.getLanguage(""),
								new StringBuilder()
												.append(StringUtilDes.getLanguage(""))
												.append(this.getNomeArquivo().getText())
												.toString())
				;
				return null;
			}
		}
		return remessaSintegra;
	}

	@Override
	public UnicoFormPanel getFormPanelParametros()
	{

		// Builds a new outer panel on every call but reuses the cached inner panels.
		UnicoFormPanel formPanel = new UnicoFormPanel(StringUtilDes.getLanguage(""),
						StringUtilDes.getLanguage(""));
		formPanel.setTitulo("");

		UnicoForm form = new UnicoForm();
		// The path field and the folder button share one row.
		form.addFormComponente(StringUtilDes.getLanguage(""),
						StringUtilDes.getLanguage(""),
						this.getNomeArquivo(), 50, false);
		form.addFormComponente(StringUtilDes.getLanguage(""),
						this.getBtnEscolherCaminho(), 3, true);

		formPanel.add(StringUtilDes.getLanguage(""), form, true);
		formPanel.add(StringUtilDes.getLanguage(""), this.getPanelFinalidade(), false);
		// The period panel is built here, before the stock panel, so dataFinal exists when
		// getEditDataEstoque first reads it.
		formPanel.add(StringUtilDes.getLanguage(""), this.getPanelPeriodo(), true);
		formPanel.add(StringUtilDes.getLanguage(""), this.getPanelRegistro(), false);

		// This local variable has the same name as the field; it stacks the register 60 sub-panel,
		// the register 88 options and the general options.
		UnicoFormPanel panelRegistro60 = new UnicoFormPanel();
		panelRegistro60.add(StringUtilDes.getLanguage(""), this.getPanelRegistro60(), false);
		panelRegistro60.add(StringUtilDes.getLanguage(""), this.getPanelRegistro88(), true);
		panelRegistro60.add(StringUtilDes.getLanguage(""), this.getPanelGeral(), true);
		formPanel.add(StringUtilDes.getLanguage(""), panelRegistro60, true);

		// Starts a new tab for the inventory panels. The constructor's setEnabledAt(1, false) and
		// the register 74 listener switch tab index 1.
		formPanel.addNovaTab(StringUtilDes.getLanguage(""),
						StringUtilDes.getLanguage(""));
		UnicoFormPanel panelInventario = new UnicoFormPanel();
		formPanel.add(StringUtilDes.getLanguage(""), panelInventario, false);
		// The stock options, then the product filter with its table, placed one above the other on
		// the inventory tab.
		panelInventario.add(StringUtilDes.getLanguage(""),
						this.getPanelRegistroEstoque(), true);
		panelInventario.add(StringUtilDes.getLanguage(""),
						this.getPanelProdutos(), true);

		return formPanel;
	}

}
