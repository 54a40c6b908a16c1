/*
 * Builds the parameter window for a sales-by-shift report and runs the report with the chosen
 * values. getFormPanelParametros lays out a general form with period, product, product group, an
 * optional service group and model. Through addFormTurnos it also adds a second form of eight hour
 * fields, prefilled from the current branch. executar reads the general components through their
 * lazy getters and the hour fields by their form keys, then hands everything to
 * VendasPorTurnoRelatorio. Because formTurno is assigned only in addFormTurnos, the parameter
 * panel must be built before executar runs.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorTurnoRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.Modelo;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class VendasPorTurnoView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;

	private UnicoHierarquiaComponente cbxHierarquia;

	private UnicoEnumComboBox<Modelo> comboModelo;

	private UnicoPromptTextFieldProduto txtProduto;

	/**
	 * Assigned only when the parameter panel is built. executar iterates its items, so it must not
	 * run while this is still null.
	 */
	private UnicoForm formTurno;

	private UnicoHierarquiaComponente cbxHierarquiaGrupoServico;

	public VendasPorTurnoView() {

		super(null, XorStringDecoderA.decode(""), true);
	}

	/**
	 * Created on the first call and reused, so the form and executar read the same instance. It
	 * defaults to the first and last day of the current month.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {

		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}

		return editPeriodo;
	}

	private UnicoHierarquiaComponente getCbxHierarquia() {

		if (cbxHierarquia == null) {
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null,
					HierarquiaGrupoProdutoRN.getInstance());
			// Turns off the last-level-only selection flag, so the chooser is not limited to the
			// deepest group level.
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);
		}

		return cbxHierarquia;
	}

	public UnicoEnumComboBox<Modelo> getComboModelo() {
		if (comboModelo == null) {
			// Offers only PRODUTOS and GRUPO, in the order they appear in Modelo.values().
			// executar passes the selected index into this filtered list, not the enum ordinal, so
			// reordering or widening the filter changes what the report receives.
			List<Modelo> list = Arrays.stream(Modelo.values()).filter(modelo -> modelo.in(Modelo.PRODUTOS, Modelo.GRUPO))
					.collect(Collectors.toList());
			comboModelo = new UnicoEnumComboBox<>(Modelo.class, list, XorStringDecoderA.decode(""));
		}
		return comboModelo;
	}

	private UnicoPromptTextFieldProduto getTxtProduto() {

		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(null);
		}

		return txtProduto;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Turns every hour field into a string parameter keyed by its form key. An empty field
		// becomes "" instead of being left out, so each form key appears in the map.
		Map<String, String> parametros = new HashMap<String, String>();
		for (Map.Entry<String, UnicoFormItem> entry : formTurno.getMapItens().entrySet()) {
			Object valor = ((UnicoFormComponent) entry.getValue().getComponent()).getValor();
			if (valor == null) {
				valor = "";
			}
			parametros.put(entry.getKey(), valor.toString());
		}
		VendasPorTurnoRelatorio rel = new VendasPorTurnoRelatorio();
		// The model goes over as a position in the two-item list, so 0 means whichever of PRODUTOS
		// and GRUPO is declared first in Modelo.
		return rel.getRelatorio(getSaidaRelatorio(), Contexto.getInstance().getFilial(), getEditPeriodo().getDataInicial(),
				getEditPeriodo().getDataFinal(), getTxtProduto().getValor(), getCbxHierarquia().getValor(),
				getCbxHierarquiaGrupoServico().getValor(), getComboModelo().getSelectedIndex(), parametros);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {

		UnicoFormPanel formPanel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodo(), 50, false,
				true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtProduto(), 25, false,
				false);
		// Shows the product's display text beside the code field, taken from the same prompt
		// instance.
		form.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtProduto().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				this.getCbxHierarquia(), 50, false, true);
		// The service group chooser is shown only while the GRUPO_SERVICO feature is active.
		// executar still reaches it through its getter, so the component exists even when it is
		// hidden.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRUPO_SERVICO)) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getCbxHierarquiaGrupoServico(), 50, false, true);

		}
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboModelo(), 50, true);
		formPanel.add(XorStringDecoderA.decode(""), form, true);

		// This call assigns formTurno, which executar depends on, so it cannot be dropped or moved
		// out of this method.
		addFormTurnos(formPanel);

		return formPanel;
	}

	private void addFormTurnos(UnicoFormPanel formPanel) {

		String entidade = XorStringDecoderA.decode("");

		// The text handed to the shift form gets a prefix chosen by licence: nothing for
		// enterprise, otherwise one of two texts depending on whether companies are enabled in the
		// system.
		if (LicencaManager.getInstance().isEnterprise()) {
			entidade += "";
		} else if (EmpresaRN.getInstance().isHabilitarEmpresaNoSistema()) {
			entidade += XorStringDecoderA.decode("");
		} else {
			entidade += XorStringDecoderA.decode("");
		}

		this.formTurno = new UnicoForm(entidade + XorStringDecoderA.decode(""));
		// Each of the eight fields is a fresh masked field from criaTxtHora with its own
		// validator, so no field shares state with another.
		formTurno.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), criaTxtHora(), 7, false);
		formTurno.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), criaTxtHora(), 7, true);
		formTurno.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), criaTxtHora(), 7, false);
		formTurno.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), criaTxtHora(), 7, true);
		formTurno.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), criaTxtHora(), 7, false);
		formTurno.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), criaTxtHora(), 7, true);
		formTurno.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), criaTxtHora(), 7, false);
		formTurno.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), criaTxtHora(), 7, true);
		formPanel.add(XorStringDecoderA.decode(""), formTurno, true);

		// each shift field is filled from the branch property of the same name
		Filial filial = Contexto.getInstance().getFilial();
		for (Map.Entry<String, UnicoFormItem> entry : formTurno.getMapItens().entrySet()) {
			// The form keys must match Filial property names, because BeanUtil reads the property
			// by that key.
			Object valor = BeanUtil.get(filial, entry.getKey());
			((UnicoFormComponent) entry.getValue().getComponent()).setValor(valor);
		}
	}

	/**
	 * Builds a new field with the HORA mask on every call and attaches the hour validator to it.
	 */
	public UnicoMaskField criaTxtHora() {
		UnicoMaskField field = new UnicoMaskField(TipoMascara.HORA.getId(), "");
		field.addValidador(getValidaHoras());
		return field;
	}

	/**
	 * Returns a new listener on each call, so each hour field gets its own instance.
	 */
	public UnicoValidadorListener getValidaHoras() {
		return (componente, texto) -> {
			if (!(Util.stringNullOrEmpty(texto) || texto.contains(""))) {
				texto = Util.apenasNumeros(texto);
				if (!texto.trim().equals("")) {
					Integer hora = Integer.valueOf(texto);
					// Read as a whole number, 18:30 becomes 1830 and passes, while 25:00 becomes
					// 2500, exceeds the 2400 limit and raises a user message exception.
					if ((hora < 0 || hora > 2400)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			}

		};

	}

	/**
	 * Built lazily like the product group chooser, with last-level-only selection off. It is
	 * public and is created on demand even when the form leaves it out.
	 */
	public UnicoHierarquiaComponente getCbxHierarquiaGrupoServico() {
		if (cbxHierarquiaGrupoServico == null) {
			cbxHierarquiaGrupoServico = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null,
					HierarquiaGrupoServicoRN.getInstance());
			cbxHierarquiaGrupoServico.setSelecionaApenasUltimoNivel(false);
		}

		return cbxHierarquiaGrupoServico;
	}

}
