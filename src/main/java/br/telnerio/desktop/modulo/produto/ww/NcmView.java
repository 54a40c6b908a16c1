/*
 * Builds the Swing edit form for an Ncm record. The main section holds the code, exception code,
 * inactive flag, description, type, ICMS ST base modality and the two MVA percentages. Extra
 * fields are added only when their licensed features are active: an MVA table combo with a
 * per-state MVA button, and a state CFOP combo. An IBS/CBS tab is added when the current branch
 * enables it, and a PIS/COFINS tab is always added. Each widget is built lazily by its getter and
 * cached in a field, so initComponents, populaView and the listeners all share the same instances.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.fiscal.NcmClassificacaoTributaria;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoEstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.TabelaMVARN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmMVAEstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Binds its widgets to an Ncm through the UnicoFormPanel base class, which supplies getObjeto and
 * the default populaView used below.
 */
public class NcmView extends UnicoFormPanel<Ncm> {

	public static final long serialVersionUID = 1L;

	private UnicoTextArea txtDescricao;
	private UnicoTextField txtCodigo;
	private UnicoTextField txtCodigoExcecao;
	private UnicoNumberField txtPercentualMVA;
	private UnicoNumberField txtPercentualReducaoMVA;
	private UnicoNumberField txtPercentualImpostoAproximado;
	private UnicoNumberField txtPercentualImpostoAproximadoImportacao;
	private UnicoEnumComboBox<TipoRegistroNcm> comboTipo;
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBCIcms;
	private UnicoAutoCompletionComboBox comboTabelaMVA;
	private UnicoAutoCompletionComboBox comboCfopEstado;
	private UnicoButton botaoMvaEstado;
	private UnicoCheckBox checkInativo;
	private UnicoNumberField txtAliquotaPisRedBeneficio;
	private UnicoNumberField txtAliquotaCofinsRedBeneficio;
	private PanelClassificacaoTributariaIbsCbs panelIbsCbs;
	private UnicoFormPanel panelPisCofins;

	public NcmView() {
		// initComponents runs only after the superclass constructor has finished, so the panel and
		// tab machinery it adds to already exists.
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		initComponents();
	}

	private void initComponents() {
		// Fields are registered in display order, and the width argument (20, 30 or 57) sizes each
		// one. The description also takes a row count of 3.
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getTxtCodigo(), 20, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtCodigoExcecao(), 20, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckInativo(), 20, true);
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDescricao(), 57, 3, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipo(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboModalidadeBCIcms(), 30, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualMVA(), 20, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualReducaoMVA(), 20, true);
		// Feature flags are read once, while the view is being built. Turning a feature on or off
		// later does not change a view that is already open.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MVA_PAUTA_ESTADO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTabelaMVA(), 30, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getBotaoMvaEstado(), 30, true);
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_ESTADO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboCfopEstado(), 30, true);
		}
		this.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		// The branch comes from Contexto at construction time, so the IBS/CBS tab appears or not
		// for the branch that was current when the view was created.
		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
			this.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelIbsCbs(), true);
		}

		// This tab is added unconditionally and after the optional IBS/CBS tab, so its position
		// shifts by one depending on the branch.
		this.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPisCofins(), true);
	}

	/**
	 * Reached only when the per-state MVA feature is active, because initComponents is its only
	 * caller.
	 */
	private UnicoButton getBotaoMvaEstado() {
		if (botaoMvaEstado == null) {
			botaoMvaEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoMvaEstado.setFocusable(false);
			botaoMvaEstado.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoMvaEstado.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent evento) {
					try {
						// Works on the Ncm currently bound to the form. The per-state list is
						// loaded only while it is still null. A record with no id gets an empty
						// list, and a stored record is queried by its id. Later clicks skip the
						// lookup and hand the view the list already held on the Ncm.
						Ncm ncm = getObjeto();
						if (ncm.getMvasEstado() == null) {
							ncm.setMvasEstado(ncm.getId() == null ? new ArrayList<>() : NcmMVAEstadoRN.getInstance().buscarPorNcm(ncm.getId()));
						}
						NcmMVAEstadoView view = new NcmMVAEstadoView();
						view.setMvas(ncm.getMvasEstado());
						view.setVisible(true);
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});

		}
		return botaoMvaEstado;
	}

	@Override
	public void populaView(final Ncm ncm) throws UnicoMensagemUsuarioException {
		super.populaView(ncm);
		this.getTxtCodigo().setEnabled(ncm == null);
		this.getTxtCodigoExcecao().setEnabled(this.getTxtCodigo().isEnabled());
	}

	/**
	 * The code is marked required and accepts digits only.
	 */
	public UnicoTextField getTxtCodigo() {
		if (this.txtCodigo == null) {
			this.txtCodigo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtCodigo.setObrigatorio(true);
			this.txtCodigo.setApenasNumeros(true);
		}
		return this.txtCodigo;
	}
	
	public UnicoTextField getTxtCodigoExcecao() {
		if (this.txtCodigoExcecao == null) {
			this.txtCodigoExcecao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtCodigoExcecao;
	}

	public UnicoTextArea getTxtDescricao() {
		if (this.txtDescricao == null) {
			this.txtDescricao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtDescricao;
	}

	public UnicoNumberField getTxtPercentualMVA() {
		if (this.txtPercentualMVA == null) {
			this.txtPercentualMVA = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtPercentualMVA;
	}

	public UnicoNumberField getTxtPercentualReducaoMVA() {
		if (this.txtPercentualReducaoMVA == null) {
			this.txtPercentualReducaoMVA = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtPercentualReducaoMVA;
	}

	public UnicoNumberField getTxtPercentualImpostoAproximado() {
		if (this.txtPercentualImpostoAproximado == null) {
			this.txtPercentualImpostoAproximado = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtPercentualImpostoAproximado;
	}

	public UnicoNumberField getTxtPercentualImpostoAproximadoImportacao() {
		if (this.txtPercentualImpostoAproximadoImportacao == null) {
			this.txtPercentualImpostoAproximadoImportacao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtPercentualImpostoAproximadoImportacao;
	}

	/**
	 * The type is required, and the combo lists the TipoRegistroNcm constants.
	 */
	public UnicoEnumComboBox<TipoRegistroNcm> getComboTipo() {
		if (this.comboTipo == null) {
			this.comboTipo = new UnicoEnumComboBox<TipoRegistroNcm>(TipoRegistroNcm.class, XorStringDecoderA.decryptWithFixedKey(""));
			this.comboTipo.setObrigatorio(true);
		}
		return this.comboTipo;
	}

	private UnicoAutoCompletionComboBox getComboTabelaMVA() {
		if (this.comboTabelaMVA == null) {
			// Suggestions for this combo come from TabelaMVARN.
			this.comboTabelaMVA = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 58);
			this.comboTabelaMVA.setRegraNegocio(TabelaMVARN.getInstance());
		}
		return this.comboTabelaMVA;
	}

	public UnicoAutoCompletionComboBox getComboCfopEstado() {
		if (this.comboCfopEstado == null) {
			// Suggestions for this combo come from NaturezaOperacaoEstadoRN.
			this.comboCfopEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000015);
			this.comboCfopEstado.setRegraNegocio(NaturezaOperacaoEstadoRN.getInstance());
		}
		return this.comboCfopEstado;
	}

	public UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBCIcms() {
		if (this.comboModalidadeBCIcms == null) {
			// The choices are limited to ModalidadeDeterminacaoBcIcmsSt.getListaNfe() instead of
			// every constant.
			this.comboModalidadeBCIcms = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decryptWithFixedKey(""));
			this.comboModalidadeBCIcms.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(final ItemEvent evento) {
					// The value is read from the combo itself, not from the event, so the listener
					// always acts on the current selection.
					ModalidadeDeterminacaoBcIcmsSt modalidade = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBCIcms.getValor();
					// MARGEM_VALOR_AGREGADO, NENHUMA or no selection enables both MVA fields.
					// PAUTA_VALOR enables only the MVA percentage and disables the reduction. Any
					// other modality disables both fields.
					boolean habilitarTodos = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidade) || ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(modalidade) || modalidade == null;
					boolean habilitaMva = ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(modalidade);

					getTxtPercentualMVA().setEnabled(habilitarTodos || habilitaMva);
					getTxtPercentualReducaoMVA().setEnabled(habilitarTodos);

					// A field that is switched off is also set to zero, so it does not keep a
					// value typed in under an earlier modality. For example, with PAUTA_VALOR the
					// reduction becomes 0 while the MVA percentage keeps its value.
					if (!habilitarTodos) {
						getTxtPercentualReducaoMVA().setValor(BigDecimal.ZERO);
					}
					// This check is the negation of the MVA enable condition above, so the MVA
					// percentage is zeroed exactly when it gets disabled.
					if (!(habilitarTodos || habilitaMva)) {
						getTxtPercentualMVA().setValor(BigDecimal.ZERO);
					}
				}
			});
		}
		return this.comboModalidadeBCIcms;
	}

	public UnicoCheckBox getCheckInativo() {
		if (this.checkInativo == null) {
			this.checkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.checkInativo;
	}

	public PanelClassificacaoTributariaIbsCbs getPanelIbsCbs() {
		if (this.panelIbsCbs == null) {
			// The shared IBS/CBS classification panel is typed to NcmClassificacaoTributaria for
			// this record.
			this.panelIbsCbs = new PanelClassificacaoTributariaIbsCbs<NcmClassificacaoTributaria>(NcmClassificacaoTributaria.class);
		}
		return this.panelIbsCbs;
	}

	public UnicoNumberField getTxtAliquotaPisRedBeneficio() {
		if (txtAliquotaPisRedBeneficio == null) {
			txtAliquotaPisRedBeneficio = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtAliquotaPisRedBeneficio;
	}

	public UnicoNumberField getTxtAliquotaCofinsRedBeneficio() {
		if (txtAliquotaCofinsRedBeneficio == null) {
			txtAliquotaCofinsRedBeneficio = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtAliquotaCofinsRedBeneficio;
	}

	public UnicoFormPanel getPanelPisCofins() {
		if (panelPisCofins == null) {
			// This is a separate form panel created on first call, so initComponents adds the same
			// instance to its tab.
			panelPisCofins = new UnicoFormPanel<>();
			panelPisCofins.setLayout(new BorderLayout());

			UnicoForm form = new UnicoForm();
			// The PIS and COFINS reduced-benefit rates share a single form inside this panel.
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaPisRedBeneficio(), 20, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaCofinsRedBeneficio(), 20, true);
			panelPisCofins.add(form);
		}
		return panelPisCofins;
	}
}
