package br.telnerio.desktop.modulo.cadastros.ww;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeEspecialTributacaoNFSeNacional;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.TipoDataBaixaEstoquePEPS;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialCidadeCPOM;
import br.telnerio.commons.domain.pojo.FilialCsosnSN;
import br.telnerio.commons.domain.pojo.FilialCstPisCofinsSN;
import br.telnerio.commons.domain.pojo.FilialParametroFiscal;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacional;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacionalServico;
import br.telnerio.commons.domain.pojo.FilialTributacaoPafSN;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.Signatario;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.RegimeEspecialTributacao;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoEmpresa;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoFilialParametroFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoTransportador;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoPrecificacaoRN;
import br.telnerio.commons.sped.contabil.IdentificacaoSignatario;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;

import unnamed.XorStringDecoderA;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.fiscal.FilialClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.FilialParametroFiscalRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;
import unnamed.StringDecoder;

/**
 * Tabela Filial
 */
public class FilialView extends UnicoFormPanel<Filial> {

    public static final long serialVersionUID = 7587899791763336144L;

    /**
     * Company combo; it is added to the general tab only when EmpresaRN reports companies as
     * enabled in the system, and it is required whenever it is shown.
     */
    private UnicoAutoCompletionComboBox comboEmpresa;

    /**
     * Pricing group combo, placed in the cost and price management form of the advanced tab only
     * when PrecoProdutoRN says prices are kept per filial for the filial of the current context.
     */
    private UnicoAutoCompletionComboBox comboGrupoPrecificacao;

    /**
     * Other-taxes field that appears only in the cost and price management block of the advanced
     * tab.
     */
    private UnicoNumberField editOutrosImpostosGestaoPreco;

    /**
     * Inactive flag; it is added to the general tab only when the license allows more than one
     * filial, so single-filial installations never see it.
     */
    private UnicoCheckBox chkInativo;

    /**
     * Main address city combo; its options come from the state in comboEstado and are reloaded
     * through carregaComboCidade.
     */
    private UnicoAutoCompletionComboBox comboCidade;

    /**
     * Accountant city combo, filled from the state chosen in comboEstadoContador rather than the
     * main address state.
     */
    private UnicoAutoCompletionComboBox comboCidadeContador;

    private UnicoAutoCompletionComboBox comboEstado;

    private UnicoAutoCompletionComboBox comboEstadoContador;

    /**
     * When checked, comboCdm is cleared and disabled, so a filial flagged here cannot also point
     * to another filial through that combo.
     */
    private UnicoCheckBox chkCDM;

    /**
     * The second checkbox re-runs atualizarSimplesNacional on every change; the first only holds a
     * flag and has no listener.
     */
    private UnicoCheckBox chkPermiteVendaEntregaFutura, chkExcessoSublimiteRecBruta;

    private UnicoCheckBox chkPermiteVendaProgramada;

    /**
     * Combo listing filiais from FilialRN; its validator rejects choosing the very filial being
     * edited.
     */
    private UnicoAutoCompletionComboBox comboCdm;

    private UnicoTextField txtBairro;

    private UnicoTextField txtBairroContador;

    /**
     * Main CEP component; a selected CEP can fill the state, city, street and district fields of
     * the general tab.
     */
    private UnicoCepComponente txtCEP;

    private UnicoCepComponente txtCEPContador;

    private UnicoTextField txtCNAE;

    private UnicoTextField txtCodigoTributacaoMunicipio;

    private UnicoEnumComboBox<RegimeEspecialTributacao> comboRegimeEspecialTributacao;

    private UnicoEnumComboBox<TipoEmpresa> comboTipoEmpresa;

    /**
     * Label placed beside the document field; its text is rewritten with the CPF or CNPJ mask
     * description whenever the person type or the loaded filial changes the mask.
     */
    private UnicoLabel labelCNPJ;

    /**
     * Document field whose mask switches between CNPJ and CPF with the person type; it is editable
     * only in a demo license or in a transaction whose mode is 0.
     */
    private UnicoMaskField txtCNPJ;

    /**
     * Hidden and disabled when created; populaView makes it visible only when the loaded filial
     * carries a CPF variation value.
     */
    private UnicoTextField txtVariacaoCPF;

    private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;

    private UnicoMaskField txtCNPJContador;

    private UnicoMaskField txtCPFContador;

    private UnicoTextField txtCRCContador;

    /**
     * Code field of the record; it is registered as the form's default and sequencer component and
     * validated by validaNumero before any other validator.
     */
    private UnicoTextField txtCodigo;

    private UnicoTextField txtComplemento;

    private UnicoTextField txtComplementoEnderecoContador;

    private UnicoTextField txtEmail;

    private UnicoTextField txtEmailContador;

    private UnicoTextField txtEndereco;

    private UnicoTextField txtEnderecoContador;

    private UnicoMaskField txtFaxContador;

    private UnicoEnumComboBox<TipoTelefone> comboTipoTelefone;

    private UnicoMaskField txtFone;

    private UnicoTextField txtIE;

	/**
	 * The loader is consulted each time this combo refreshes its data: with no accountant state,
	 * or a state id of zero, it returns null and the list stays empty; otherwise it returns the
	 * CidadeRN combo of that state's cities. carregaComboCidadeContador is what triggers the
	 * refresh.
	 */
	public UnicoAutoCompletionComboBox getComboCidadeContador() {
		if (comboCidadeContador == null) {
			comboCidadeContador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			comboCidadeContador.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					Long valorLong;
					// The assignment inside the condition reads the state id once and reuses the
					// same value for the query.
					if (!Util.longNullOuZero(valorLong = getComboEstadoContador().getValorLong())) {
						return CidadeRN.getInstance().getComboPorEstado(valorLong);
					}
					return null;
				}
			});
		}

		return comboCidadeContador;
	}

	/**
	 * Main state combo, required. Two paths reload the cities: the overridden setValor covers
	 * values set in code, such as those coming from the CEP lookup, and the focus-lost listener
	 * covers a state typed into the editor and then left.
	 */
	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				public static final long serialVersionUID = 7974941214653739024L;

				@Override
				public void setValor(Object valor) {
					// super.setValor must run first so that carregaComboCidade, and the city
					// loader behind it, read the newly set state id through
					// getComboEstado().getValorLong().
					super.setValor(valor);
					carregaComboCidade();
				}
			};
			comboEstado.setObrigatorio(true);
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			// The listener sits on the editor component rather than the combo itself, because
			// typing and leaving the field happen in the editor.
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent evento) {
					carregaComboCidade();
				}

			});

		}
		return comboEstado;
	}

	/**
	 * Accountant state combo; it has the same reload wiring as getComboEstado but targets
	 * comboCidadeContador and is not required.
	 */
	public UnicoAutoCompletionComboBox getComboEstadoContador() {
		if (comboEstadoContador == null) {
			comboEstadoContador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				public static final long serialVersionUID = 5720816640195309216L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeContador();
				}
			};
			comboEstadoContador.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoContador.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent evento) {
					carregaComboCidadeContador();
				}

			});
		}
		return comboEstadoContador;
	}

	public UnicoAutoCompletionComboBox getComboCdm() {
		if (comboCdm == null) {
			comboCdm = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboCdm.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					// The four arguments are passed to FilialRN.getCombo as they stand; the list
					// is rebuilt every time the combo asks its loader for data.
					return FilialRN.getInstance().getCombo(null, null, true, false);
				}
			});
			// The initial enabled state mirrors chkCDM. comboCdm is already assigned at this
			// point, so the checkbox's listener, whenever it runs later, finds this instance
			// instead of building another one.
			comboCdm.setEnabled(!getChkCDM().isSelected());
			// Impede que a filial seja vinculada a si mesma
			comboCdm.addValidador((componente, valor) -> {
				// An empty or zero selection passes. Otherwise the selected id is compared with
				// the id of the object built by getObjeto; when that id is null, Long.equals
				// returns false and any choice passes.
				if (!Util.longNullOuZero(getComboCdm().getValorLong())) {
					if (getComboCdm().getValorLong().equals(getObjeto().getId())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return comboCdm;
	}

	private UnicoCheckBox getChkCDM() {
		if (chkCDM == null) {
			chkCDM = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Selecting clears the value before disabling, so a disabled combo never keeps an old
			// link; unselecting only re-enables the combo and leaves it empty.
			chkCDM.addItemListener(evento -> {
				if (getChkCDM().isSelected()) {
					getComboCdm().setValor(null);
					getComboCdm().setEnabled(false);
				} else {
					getComboCdm().setEnabled(true);
				}
			});
		}
		return chkCDM;
	}

	private UnicoCheckBox getChkPermiteVendaEntregaFutura() {
		if (chkPermiteVendaEntregaFutura == null) {
			chkPermiteVendaEntregaFutura = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkPermiteVendaEntregaFutura;
	}

	public UnicoCheckBox getChkExcessoSublimiteRecBruta() {
		if (chkExcessoSublimiteRecBruta == null) {
			chkExcessoSublimiteRecBruta = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			// Item events arrive for both deselection and selection; atualizarSimplesNacional only
			// reads the current state of the controls, so running it once per event gives the same
			// final result.
			chkExcessoSublimiteRecBruta.addItemListener(evento -> atualizarSimplesNacional());
		}
		return chkExcessoSublimiteRecBruta;
	}

	private UnicoCheckBox getChkPermiteVendaProgramada() {
		if (chkPermiteVendaProgramada == null) {
			chkPermiteVendaProgramada = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkPermiteVendaProgramada;
	}

	public UnicoTextField getTxtBairro() {
		if (txtBairro == null) {
			txtBairro = new UnicoTextField(XorStringDecoderA.decode(""));
			txtBairro.setObrigatorio(true);
		}
		return txtBairro;
	}

	public UnicoTextField getTxtBairroContador() {
		if (txtBairroContador == null) {
			txtBairroContador = new UnicoTextField(50, XorStringDecoderA.decode(""));
		}
		return txtBairroContador;
	}

	public UnicoCepComponente getTxtCEP() {
		if (txtCEP == null) {
			txtCEP = new UnicoCepComponente();
			txtCEP.setObrigatorio(true);
			// Receives the chosen CEP and an overwrite flag. Each target field is filled only when
			// it has no value or the flag is set, so a lookup without overwrite only completes
			// missing data and keeps what the user typed.
			txtCEP.setAcaoSelecaoCEPListener((cep, sobrescrever) -> {
				if ((getComboEstado().getValor() == null) || (sobrescrever)) {
					// Setting the state first also reloads the city list through comboEstado's
					// overridden setValor.
					getComboEstado().setValor(cep.getIdEstado());
				}
				if ((getComboCidade().getValor() == null) || (sobrescrever)) {
					// The city list is reloaded explicitly before the city id is selected, so the
					// id is looked up in the list of the state now in the combo even when the
					// state branch above was skipped.
					carregaComboCidade();
					getComboCidade().setValor(cep.getIdCidade());
				}

				if ((getTxtEndereco().getValor() == null) || (sobrescrever)) {
					getTxtEndereco().setValor(cep.getEndereco());
				}
				if ((getTxtBairro().getValor() == null) || (sobrescrever)) {
					getTxtBairro().setValor(cep.getBairro());
				}
			});
		}
		return txtCEP;
	}

	public UnicoCepComponente getTxtCEPContador() {
		if (txtCEPContador == null) {
			txtCEPContador = new UnicoCepComponente();
			// Same fill rules as the main CEP, applied to the accountant fields and to the
			// accountant's own state and city combos.
			txtCEPContador.setAcaoSelecaoCEPListener((cep, sobrescrever) -> {
				if ((getComboEstadoContador().getValor() == null) || (sobrescrever)) {
					getComboEstadoContador().setValor(cep.getIdEstado());
				}
				if ((getComboCidadeContador().getValor() == null) || (sobrescrever)) {
					carregaComboCidadeContador();
					getComboCidadeContador().setValor(cep.getIdCidade());
				}
				if ((getTxtEnderecoContador().getValor() == null) || (sobrescrever)) {
					getTxtEnderecoContador().setValor(cep.getEndereco());
				}
				if ((getTxtBairroContador().getValor() == null) || (sobrescrever)) {
					getTxtBairroContador().setValor(cep.getBairro());
				}
			});
		}
		return txtCEPContador;
	}

	public UnicoTextField getTxtCNAE() {
		if (txtCNAE == null) {
			txtCNAE = new UnicoTextField(XorStringDecoderA.decode(""));
			txtCNAE.setObrigatorio(true);
		}
		return txtCNAE;
	}

	public UnicoTextField getTxtCodigoTributacaoMunicipio() {
		if (txtCodigoTributacaoMunicipio == null) {
			txtCodigoTributacaoMunicipio = new UnicoTextField(20, XorStringDecoderA.decode(""));
		}
		return txtCodigoTributacaoMunicipio;
	}

	public UnicoEnumComboBox<RegimeEspecialTributacao> getComboRegimeEspecialTributacao() {
		if (comboRegimeEspecialTributacao == null) {
			comboRegimeEspecialTributacao = new UnicoEnumComboBox<RegimeEspecialTributacao>(RegimeEspecialTributacao.class, XorStringDecoderA.decode(""));
			// A null entry inserted at index 0 lets the user leave the special taxation regime
			// unselected.
			comboRegimeEspecialTributacao.insertItemAt(null, 0);
		}
		return comboRegimeEspecialTributacao;
	}

	public UnicoEnumComboBox<TipoEmpresa> getComboTipoEmpresa() {
		if (comboTipoEmpresa == null) {
			comboTipoEmpresa = new UnicoEnumComboBox<>(TipoEmpresa.class, XorStringDecoderA.decode(""));
		}
		return comboTipoEmpresa;
	}

	public UnicoMaskField getTxtCNPJ() {
		if (txtCNPJ == null) {
			// Starts with the CNPJ mask; comboTipoPessoa and populaView switch it to CPF for
			// natural persons and back.
			txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
			txtCNPJ.setObrigatorio(true);
			// Editable only in a demo license or when the transaction mode is 0; the null check
			// covers a field built before any transaction has been set.
			boolean demonstracao = LicencaManager.getInstance().isDemonstracao();
			if ((getTransacao() != null) && (getTransacao().getModo() == 0)) {
				demonstracao = true;
			}
			txtCNPJ.setEnabled(demonstracao);
			txtCNPJ.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent componente, String valorString) throws UnicoMensagemUsuarioException {
					// Null values, or values that contain only mask characters, skip the lookup,
					// so an empty field is left to the required check.
					if ((valorString != null) && !Util.limpaMascara(valorString, TipoMascara.CNPJ.getId()).isEmpty()) {
						// With no code typed the lookup runs without a code; with a code, its text
						// is passed as the third argument, so the existence check is made relative
						// to this record's code. Either hit raises the same kind of user message.
						if (getTxtCodigo().getValor() == null) {
							if (FilialRN.getInstance().isCnpjCpfCadastrado(valorString, null, null)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							}
						} else if (FilialRN.getInstance().isCnpjCpfCadastrado(valorString, null, getTxtCodigo().getText())) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					}
				}
			});
		}
		return txtCNPJ;
	}

	public UnicoTextField getTxtVariacaoCPF() {
		if (txtVariacaoCPF == null) {
			txtVariacaoCPF = new UnicoTextField(XorStringDecoderA.decode(""));
			txtVariacaoCPF.setEnabled(false);
			txtVariacaoCPF.setVisible(false);
		}
		return txtVariacaoCPF;
	}

	private UnicoLabel getLabelCNPJ() {
		if (labelCNPJ == null) {
			labelCNPJ = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelCNPJ;
	}

	public UnicoMaskField getTxtCNPJContador() {
		if (txtCNPJContador == null) {
			txtCNPJContador = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
		}
		return txtCNPJContador;
	}

	public UnicoMaskField getTxtCPFContador() {
		if (txtCPFContador == null) {
			txtCPFContador = new UnicoMaskField(TipoMascara.CPF.getId(), XorStringDecoderA.decode(""));
		}
		return txtCPFContador;
	}

	public UnicoTextField getTxtCRCContador() {
		if (txtCRCContador == null) {
			txtCRCContador = new UnicoTextField(14, XorStringDecoderA.decode(""));
		}
		return txtCRCContador;
	}

	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
			setComponentDefault(txtCodigo);
			setComponenteSequenciador(txtCodigo);
			txtCodigo.setObrigatorio(true);
			// Inserted at position 0 so the numeric check comes first in the list, ahead of
			// validators appended later with addValidador.
			txtCodigo.insereValidador(0, new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
					validaNumero(valor);
				}
			});
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtComplemento() {
		if (txtComplemento == null) {
			txtComplemento = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtComplemento;
	}

	public UnicoTextField getTxtComplementoEnderecoContador() {
		if (txtComplementoEnderecoContador == null) {
			txtComplementoEnderecoContador = new UnicoTextField(50, XorStringDecoderA.decode(""));
		}
		return txtComplementoEnderecoContador;
	}

	public UnicoTextField getTxtEmail() {
		if (txtEmail == null) {
			txtEmail = new UnicoTextField(XorStringDecoderA.decode(""));
			// Each call to getValidadorEmail returns a new listener, so every e-mail field owns
			// its own validator instance.
			txtEmail.addValidador(getValidadorEmail());
		}
		return txtEmail;
	}

	public UnicoTextField getTxtEmailContador() {
		if (txtEmailContador == null) {
			txtEmailContador = new UnicoTextField(200, XorStringDecoderA.decode(""));
			txtEmailContador.addValidador(getValidadorEmail());
		}
		return txtEmailContador;
	}

	public UnicoTextField getTxtEndereco() {
		if (txtEndereco == null) {
			txtEndereco = new UnicoTextField(XorStringDecoderA.decode(""));
			txtEndereco.setObrigatorio(true);
		}
		return txtEndereco;
	}

	public UnicoTextField getTxtEnderecoContador() {
		if (txtEnderecoContador == null) {
			txtEnderecoContador = new UnicoTextField(50, XorStringDecoderA.decode(""));
		}
		return txtEnderecoContador;
	}

	public UnicoMaskField getTxtFaxContador() {
		if (txtFaxContador == null) {
			txtFaxContador = new UnicoMaskField(TipoMascara.TELEFONE.getId(), XorStringDecoderA.decode(""));
		}
		return txtFaxContador;
	}

	public UnicoMaskField getTxtFone() {
		if (txtFone == null) {
			txtFone = new UnicoMaskField(TipoMascara.TELEFONE.getId(), XorStringDecoderA.decode(""));
			txtFone.setObrigatorio(true);
		}
		return txtFone;
	}

	public UnicoTextField getTxtIE() {
		if (txtIE == null) {
			txtIE = new UnicoTextField(XorStringDecoderA.decode(""));
			// The validator receives the combo, not a value, so the state selected at validation
			// time decides which IE rules apply.
			txtIE.addValidador(getValidadorIE(getComboEstado()));
			txtIE.setObrigatorio(true);
		}
		return txtIE;
	}

    private UnicoTextField txtIEST;

    private UnicoEnumComboBox<TipoContribuinteST> comboTipoContribuinteST;

    private UnicoEnumComboBox<TipoEnquadramentoFilial> comboTipoEnquadramentoFilial;

    private UnicoTextField txtInscricaoMunicipal;

    private UnicoAutoCompletionComboBox comboIncentivoFiscal;

    private UnicoTextField txtInscricaoSuframa;

    private UnicoTextField txtNome;

    private UnicoTextField txtNomeContador;

    private UnicoTextField txtNumero;

    private UnicoTextField txtNumeroEnderecoContador;

    private UnicoTextField txtRazaoSocial;

    private UnicoTextField txtResponsavel;

    private UnicoTextField txtSite;

    private UnicoMaskField txtTelefoneContador;

    private UnicoEnumComboBox<IndicadorAtividade> comboIndicador;

    private UnicoTable<InscricaoEstadualContribuinteSubstituto> tableIE;

    public UnicoEnumComboBox<TipoContribuinteST> getComboTipoContribuinteST() {
		if (comboTipoContribuinteST == null) {
			comboTipoContribuinteST = new UnicoEnumComboBox<TipoContribuinteST>(TipoContribuinteST.class, XorStringDecoderA.decryptWithFixedKey(""));
			// NENHUM is registered as the default, used when the form resets this combo to default
			// values.
			comboTipoContribuinteST.setValorDefault(TipoContribuinteST.NENHUM);
		}
		return comboTipoContribuinteST;
	}

	public UnicoTextField getTxtIEST() {
		if (txtIEST == null) {
			txtIEST = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			// Validated against the main address state, the same way as the regular IE field.
			txtIEST.addValidador(getValidadorIE(getComboEstado()));
		}
		return txtIEST;
	}

    public UnicoTextField getTxtInscricaoMunicipal() {
        if (txtInscricaoMunicipal == null) {
            txtInscricaoMunicipal = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInscricaoMunicipal;
    }

    public UnicoTextField getTxtInscricaoSuframa() {
        if (txtInscricaoSuframa == null) {
            txtInscricaoSuframa = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInscricaoSuframa;
    }

    public UnicoTextField getTxtNome() {
        if (txtNome == null) {
            txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }

    public UnicoTextField getTxtNomeContador() {
        if (txtNomeContador == null) {
            txtNomeContador = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNomeContador;
    }

    public UnicoTextField getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtNumero.setObrigatorio(true);
            txtNumero.setValidaComponenteAoGravar(true);
            txtNumero.setObrigatorio(true);
        }
        return txtNumero;
    }

    public UnicoTextField getTxtNumeroEnderecoContador() {
        if (txtNumeroEnderecoContador == null) {
            txtNumeroEnderecoContador = new UnicoTextField(6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNumeroEnderecoContador;
    }

    public UnicoTextField getTxtRazaoSocial() {
        if (txtRazaoSocial == null) {
            txtRazaoSocial = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtRazaoSocial.setObrigatorio(true);
            // Same edit rule as the document field: a demo license, or transaction mode 0 when a
            // transaction exists.
            boolean demonstracao = LicencaManager.getInstance().isDemonstracao();
            if (getTransacao() != null && getTransacao().getModo() == 0) {
                demonstracao = true;
            }
            txtRazaoSocial.setEnabled(demonstracao);
        }
        return txtRazaoSocial;
    }

    public UnicoTextField getTxtResponsavel() {
        if (txtResponsavel == null) {
            txtResponsavel = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtResponsavel.setObrigatorio(true);
        }
        return txtResponsavel;
    }    

    public UnicoTextField getTxtSite() {
        if (txtSite == null) {
            txtSite = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtSite;
    }

    public UnicoMaskField getTxtTelefoneContador() {
        if (txtTelefoneContador == null) {
            txtTelefoneContador = new UnicoMaskField(TipoMascara.TELEFONE.getId(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtTelefoneContador;
    }

    public UnicoEnumComboBox<IndicadorAtividade> getComboIndicador() {
        if (comboIndicador == null) {
            comboIndicador = new UnicoEnumComboBox<IndicadorAtividade>(IndicadorAtividade.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboIndicador.setObrigatorio(true);
        }
        return comboIndicador;
    }

	/**
	 * Builds a fresh validator on each call. Null or empty values pass; otherwise three checks run
	 * in order, each raising a user message: the value must contain a required marker, splitting
	 * on a separator must give at least two parts with a non-empty first part, and the second
	 * part, split on another separator, must also give at least two pieces.
	 */
	public UnicoValidadorListener getValidadorEmail() {
		return new UnicoValidadorListener() {
			@Override
			public void validaCampo(UnicoFormComponent field, String value) throws UnicoMensagemUsuarioException {
				if (value != null && !value.equalsIgnoreCase("")) {

					if (!value.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

					// String.split takes a regular expression and drops trailing empty strings, so
					// a value ending in the separator yields fewer parts and fails the length
					// check below.
					String[] email = value.split(XorStringDecoderA.decryptWithFixedKey(""));

					if (email.length < 2 || email[0].equalsIgnoreCase("")) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

					// Only the text after the first separator is checked here; any further parts
					// produced by the first split are not examined.
					if (email[1].split(XorStringDecoderA.decryptWithFixedKey("")).length < 2) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

				}
			}
		};
	}

	/**
	 * Returns a new IE validator bound to the given state combo. Empty input passes; otherwise the
	 * state is looked up by the combo's current id and Util.validaIE checks the number against
	 * that state's code. No state found, or a state whose code is empty, means no check is made.
	 */
	public UnicoValidadorListener getValidadorIE(final UnicoAutoCompletionComboBox comboEstado) {
		return new UnicoValidadorListener() {
			@Override
			public void validaCampo(final UnicoFormComponent field, final String value) throws UnicoMensagemUsuarioException {
				if (value != null && !value.equalsIgnoreCase("")) {
					// The lookup happens on every validation, so changing the state after typing
					// the IE changes the outcome of the next check.
					Estado estado = (Estado)EstadoRN.getInstance().buscarPorId((Long)comboEstado.getValor());
					if (estado != null) {
						if (estado.getCodigo() != null && !estado.getCodigo().isEmpty()) {
							if (!Util.validaIE(value, estado.getCodigo(), true)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey
									(""), XorStringDecoderA.decryptWithFixedKey(""));
							}
						}
					}
				}
			}
		};
	}	

	// Tabela de signatários
	public UnicoTable<Signatario> getTableSignatario() {
		// Widths 300, 130 and 300 are set for columns 0 to 2, matching the three columns of
		// getColunasTableModelSignatario; removing a column there would make getColumn(2) fail
		// here.
		if (tableSignatario == null) {
			tableSignatario = new UnicoTable<Signatario>(getColunasTableModelSignatario());
			tableSignatario.getColumnModel().getColumn(0).setPreferredWidth(300);
			tableSignatario.getColumnModel().getColumn(1).setPreferredWidth(130);
			tableSignatario.getColumnModel().getColumn(2).setPreferredWidth(300);
			// A double click loads the selected signatory into the edit fields, doing the same as
			// the change button.
			tableSignatario.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						updateSignatario();
					}
				}
			});
			tableSignatario.setFillsViewportHeight(true);
			// Single selection keeps the change and delete actions working on exactly one row.
			tableSignatario.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableSignatario;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableModelSignatario() {
		// Three column definitions, in the order the signatory table sizes them.
		List<UnicoTableModelTwoColuna> head = new ArrayList<UnicoTableModelTwoColuna>(3);
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey
				("")));
		return head;

	}

	// Tabela IE Contribuinte Substituto
	public UnicoTable<InscricaoEstadualContribuinteSubstituto> getTableIE() {
		if (tableIE == null) {
			// Two columns; widths are set only for indexes 0 and 1, matching getColunasTableModel.
			tableIE = new UnicoTable<InscricaoEstadualContribuinteSubstituto>(getColunasTableModel());
			tableIE.getColumnModel().getColumn(0).setPreferredWidth(100);
			tableIE.getColumnModel().getColumn(1).setPreferredWidth(200);
			// A double click loads the selected row for editing through
			// updateInscricaoEstadualSubstituto.
			tableIE.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						updateInscricaoEstadualSubstituto();
					}
				}
			});
			tableIE.setFillsViewportHeight(true);
			tableIE.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableIE;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		// Only two columns are added; the capacity argument does not change the count.
		List<UnicoTableModelTwoColuna> head = new ArrayList<UnicoTableModelTwoColuna>(4);
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

		return head;
	}

 	public List <InscricaoEstadualContribuinteSubstituto> getInscricoesSubstituto() {
 		// Returns the data source of the table model; getObjeto hands this list to the Filial
 		// being saved.
 		return getTableIE().getModelo().getFonteDados();
 	}

    public void setInscricoes (List<InscricaoEstadualContribuinteSubstituto> inscricoes) {
    	// Replaces the rows and fires a full data change so the table repaints with the new list.
    	getTableIE().getModelo().setFonteDados(inscricoes);
    	getTableIE().getModelo().fireTableDataChanged();
    }

    public List <Signatario> getSignatarios() {
 		return getTableSignatario().getModelo().getFonteDados();
 	}

    public void setSignatarios(List<Signatario> signatarios) {
    	// Same replacement as setInscricoes, applied to the signatory table.
    	getTableSignatario().getModelo().setFonteDados(signatarios);
    	getTableSignatario().getModelo().fireTableDataChanged();
    }

	public UnicoAutoCompletionComboBox getComboEstadoIESubstituto() {
		if (comboEstadoIESubstituto == null) {
			// Separate state combo for substitute IEs, independent of the address state.
			comboEstadoIESubstituto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16) ;
			comboEstadoIESubstituto.setRegraNegocio(EstadoRN.getInstance());
		}
		return comboEstadoIESubstituto;
	}

	public UnicoTextField getEditInscricaoEstadualSubstituto() {
		if (editInscricaoEstadualSubstituto == null) {
			editInscricaoEstadualSubstituto = new UnicoTextField(17, XorStringDecoderA.decryptWithFixedKey(
																"")
					);
			// Validated against the substitute-IE state combo, so each entry is checked with the
			// rules of the state chosen beside it.
			editInscricaoEstadualSubstituto.addValidador(getValidadorIE(getComboEstadoIESubstituto()));
		}
		return editInscricaoEstadualSubstituto;
	}

	public UnicoButton getBotaoIncluirIESubstituto() {
		if (botaoIncluirIESubstituto == null) {
			botaoIncluirIESubstituto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirIESubstituto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirIESubstituto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirIESubstituto.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Clears the edit fields and the edit reference, so the next save appends a
					// new row.
					limparCampos();
				}
			});
		}
		return botaoIncluirIESubstituto;
	}

	public UnicoButton getBotaoAlterarIESubstituto() {
		if (botaoAlterarIESubstituto == null) {
			botaoAlterarIESubstituto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarIESubstituto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarIESubstituto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarIESubstituto.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Loads the selected row into the fields, making the next save an update of
					// that row.
					updateInscricaoEstadualSubstituto();
				}
			});
		}
		return botaoAlterarIESubstituto;
	}

	public UnicoButton getBotaoExcluirIESubstituto() {
		if (botaoExcluirIESubstituto == null) {
			botaoExcluirIESubstituto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirIESubstituto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirIESubstituto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirIESubstituto.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					excluirInscricaoEstadualSubstituto();
				}
			});
		}
		return botaoExcluirIESubstituto;
	}

	public UnicoButton getBotaoGravaIESubstituto() {
		if (botaoGravaIESubstituto == null) {
			botaoGravaIESubstituto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGravaIESubstituto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoGravaIESubstituto.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Validates the fields and then appends a new row or updates the row under
					// edit.
					gravarInscricaoEstadualSubstituto();

				}
			});
		}
		return botaoGravaIESubstituto;

	}

	/**
	 * Saves the typed state and IE into the substitute-IE list. The checks stop at the first
	 * problem and only move focus there, with no message: a missing or zero state, an empty IE,
	 * then an IE rejected by the field's own validator.
	 */
	private void gravarInscricaoEstadualSubstituto() {
		if (getComboEstadoIESubstituto().getValor() == null || (Long)getComboEstadoIESubstituto().getValor() == 0) {
			getComboEstadoIESubstituto().grabFocus();
			return;
			
		} else if (getEditInscricaoEstadualSubstituto().getValor() == null ||
				((String)getEditInscricaoEstadualSubstituto().getValor()).isEmpty()) {
			getEditInscricaoEstadualSubstituto().grabFocus();
			return;
		}else if (!getEditInscricaoEstadualSubstituto().validar()){
			getEditInscricaoEstadualSubstituto().grabFocus();
			return;
		}
		
		// A null edit reference means insert: the new object is added to the model before it is
		// filled, and the fire below shows its values. A non-null reference, set by
		// updateInscricaoEstadualSubstituto, is the row object itself, so filling it updates the
		// row in place.
		if (inscricaoEstadualSubstituto == null) {
			inscricaoEstadualSubstituto = new  InscricaoEstadualContribuinteSubstituto();
			getTableIE().getModelo().add(inscricaoEstadualSubstituto);
		}
		// Stays blank when EstadoRN finds no state for the id, so the row keeps the id but an
		// empty state code.
		String codigoEstado = "";
		
		
		Long idEstado = (Long)getComboEstadoIESubstituto().getValor();
		
		Estado estado = (Estado)EstadoRN.getInstance().buscarPorId(idEstado);
		
		if (estado != null) {
			codigoEstado = estado.getCodigo();
		}
		
		
		inscricaoEstadualSubstituto.setCodigoEstado(codigoEstado);
		inscricaoEstadualSubstituto.setIdEstado(idEstado);
		inscricaoEstadualSubstituto.setInscricaoEstadual((String)getEditInscricaoEstadualSubstituto().getValor());
		
		getTableIE().getModelo().fireTableDataChanged();
		// Clearing also resets the edit reference, which ends the edit.
		limparCampos();
	}

	private void updateInscricaoEstadualSubstituto() {
		// The selected row index is passed directly to the model's get.
		int linha = getTableIE().getSelectedRow();
		if (linha >= 0) {
			// The row object is kept as the edit reference, so a later save writes into that same
			// object.
			inscricaoEstadualSubstituto = (InscricaoEstadualContribuinteSubstituto) getTableIE().getModelo().get(linha);
			getComboEstadoIESubstituto().setValor(inscricaoEstadualSubstituto.getIdEstado());
			getEditInscricaoEstadualSubstituto().setValor(inscricaoEstadualSubstituto.getInscricaoEstadual());
			getComboEstadoIESubstituto().requestFocus();
		}
	}

	private void excluirInscricaoEstadualSubstituto() {
		int linha = getTableIE().getSelectedRow();
		if (linha >= 0) {
			// limparCampos after removal drops any edit reference, so a later save cannot write
			// into the removed object.
			getTableIE().getModelo().remove(linha);
			getTableIE().getModelo().fireTableDataChanged();
			limparCampos();
		}
	}

	/**
	 * Resets the substitute-IE inputs and ends any edit by setting the reference to null; focus
	 * returns to the state combo for the next entry.
	 */
	private void limparCampos() {
		getComboEstadoIESubstituto().setValor((Long)null);
		getEditInscricaoEstadualSubstituto().setValor(null);
		getComboEstadoIESubstituto().requestFocus();
		inscricaoEstadualSubstituto = null;
	}

    private UnicoTextField editInscricaoEstadualSubstituto;

    private UnicoAutoCompletionComboBox comboEstadoIESubstituto;

    private UnicoButton botaoIncluirIESubstituto, botaoAlterarIESubstituto, botaoExcluirIESubstituto,
            botaoGravaIESubstituto;

    /**
     * Row being edited in the substitute-IE table; null means the next save inserts a new row.
     */
    private InscricaoEstadualContribuinteSubstituto inscricaoEstadualSubstituto;

    /**
     * Filial indicator combo, placed near the end of the general tab.
     */
    private UnicoEnumComboBox<IndicadorFilial> comboIndicadorFilial;

    private UnicoTextField editNumeroInscricaoJunta;

    private UnicoDateField editDataInscricaoJunta;

    private UnicoDateField editDataAbertura;

    private UnicoTable<Signatario> tableSignatario;

    private UnicoTextField editNomeSignatario;

    private UnicoMaskField editCPFSignatario;

    private UnicoEnumComboBox<IdentificacaoSignatario> comboTipoSignatario;

    private UnicoButton botaoIncluirSignatario;

    private UnicoButton botaoAlterarSignatario;

    private UnicoButton botaoExcluirSignatario;

    private UnicoButton botaoGravaSignatario;

    /**
     * Signatory being edited; null means the next save creates and appends a new one.
     */
    private Signatario signatario;

    /**
     * Order number field; its validator accepts only characters from an allowed set, and the
     * increment button adds one to its digits.
     */
    private UnicoTextField editNumeroOrdem;

    private UnicoButton botaoIncrementaNumeroOrdem;

    private UnicoCheckBox checkBoxIncentivadorCultural;

    /**
     * Start and end times of four shifts; each uses the hour mask and the shared validaHoras
     * check.
     */
    private UnicoMaskField editHoraInicioPrimeiroTurno, editHoraFimPrimeiroTurno, editHoraInicioSegundoTurno,
            editHoraFimSegundoTurno, editHoraInicioTerceiroTurno, editHoraFimTerceiroTurno, editHoraInicioQuartoTurno,
            editHoraFimQuartoTurno;

    /**
     * One validator instance, built on first use and shared by all eight shift fields; transient
     * keeps it out of serialized state.
     */
    private transient UnicoValidadorListener validaHoras;

    private UnicoNumberField editPercentualCustoIndireto;

    private UnicoTextField editRegistroNacionalTransportador;

    private UnicoTextField txtNomeResponsavelDIA;

    private UnicoMaskField txtFoneResponsavelDIA;

    private UnicoTextField txtEmailResponsavelDIA;

    /**
     * Lot method, PEPS date type, expired-lot flag and lot sequence appear only when LoteRN
     * reports that the system controls lots.
     */
    private UnicoEnumComboBox<MetodoLote> comboMetodoControleLote;

    private UnicoEnumComboBox<TipoDataBaixaEstoquePEPS> comboTipoDataBaixaEstoquePEPS;

    private UnicoCheckBox chkPermitirBaixarLoteVencido;

    /**
     * Lot and serial-number sequences start at zero and are disabled, so they are shown as
     * read-only values.
     */
    private UnicoNumberField txtSequenciaLote;
    private UnicoNumberField txtSequenciaNumeroSerie;

    private UnicoFormPanel panelGeral;

	/**
	 * Builds the general tab once. Fields are added in reading order and some are conditional: the
	 * inactive flag for licenses with more than one filial, the company combo when companies are
	 * enabled, NFS-e fields by license and model, the fiscal incentive combo by feature, and the
	 * sale sub-form when the future-delivery or scheduled-sale feature is active.
	 */
	public UnicoFormPanel getPanelGeral() throws UnicoMensagemUsuarioException {
		if (panelGeral==null){
			panelGeral= new UnicoFormPanel();
			UnicoForm form= new UnicoForm("");
			form.addFormComponente(XorStringDecoderA.desc(""), "", getTxtCodigo(), 15, false);
			if(LicencaManager.getInstance().getQuantidadeFiliais() > 1){
				form.addFormComponente(XorStringDecoderA.desc(""), null, getChkInativo(), 10, false, false);
			}
			// The enquadramento combo is created before the excess-sublimit checkbox on the next
			// line; this matters because the checkbox's listener calls atualizarSimplesNacional,
			// which reads the comboTipoEnquadramentoFilial field directly.
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboTipoEnquadramentoFilial(), 18, false, true,false);
			form.addFormComponente(XorStringDecoderA.desc(""), null, getChkExcessoSublimiteRecBruta(), 50, false, true, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboIndicador(), 30, true);
			
			if(EmpresaRN.getInstance().isHabilitarEmpresaNoSistema()){
				form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboEmpresa(), 80, true);
			}
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtRazaoSocial(), 60, false);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboTipoEmpresa(), 10, false, true, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtNome(), 80, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtCEP(), 20, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboEstado(), 13, false);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboCidade(), 60, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtEndereco(), 60, false);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtNumero(), 12, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtComplemento(), 80, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtBairro(), 80, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboTipoTelefone(), 17, false);
			form.addFormComponente(XorStringDecoderA.desc(""), null, getTxtFone(), 25, true);
			
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboTipoPessoa(), 15, true);
			// The label component is placed ahead of the document field so the person-type
			// listener can rename it to CPF or CNPJ.
			form.addFormComponente(XorStringDecoderA.desc(""), getLabelCNPJ(), false);
			form.addFormComponente(XorStringDecoderA.desc(""), "", getTxtCNPJ(), 25, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtVariacaoCPF(), 8, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtCNAE(), 20, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtIE(), 20, true);

			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboTipoContribuinteST(), 27, false);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtIEST(), 20, false, true,true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtInscricaoMunicipal(), 20, true);
			
			if(LicencaManager.getInstance().isNfse()) {
				form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboRegimeApuracaoNFSeNacional(), 80, false, true, true);
				// Depends on modeloNfse, which the constructor sets before initComponents runs;
				// the national model shows the national special regime combo, any other model
				// shows the municipal taxation code and the other special regime combo.
				if(ModeloNfse.NFSE_NACIONAL.equals(modeloNfse)){
					form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboRegimeEspecialNFSeNacional(), 35, false, true, true);
				} else {
					form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtCodigoTributacaoMunicipio(), 20, false, true, false);
					form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboRegimeEspecialTributacao(), 50, false, true, true);					
				}
			}
			// Either feature brings in the fiscal incentive combo; in both branches the Suframa
			// field is added with the same arguments, and the combo simply precedes it.
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL)||FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPERACAO_FISCAL)){
				form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboIncentivoFiscal(), 39, false, true, false);
				form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtInscricaoSuframa(), 20, false, true, true);
			}else{
				form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtInscricaoSuframa(), 20, false, true, true);
			}
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtResponsavel(), 80, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtEmail(), 80, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtSite(), 80, true);
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboIndicadorFilial(), 15, false);
			if(LicencaManager.getInstance().isNfse()){
				// The cultural-incentive flag is offered only when the NFS-e model is not the
				// national one.
				if(!ModeloNfse.NFSE_NACIONAL.equals(modeloNfse)) {					
					form.addFormComponente(XorStringDecoderA.desc(""), "", getCheckBoxIncentivadorCultural(), 25, true);
				}
			}			
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getEditEntidade(), 47, true);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
				// A nested form groups the sale flags and the linked-filial combo; the CDM
				// checkbox is always in it, and each sale flag appears only with its own feature.
				UnicoForm formVendaProgramada = new UnicoForm();
				formVendaProgramada.addFormComponente(XorStringDecoderA.desc(""), null, getChkCDM(), 10, false);				
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)){
					formVendaProgramada.addFormComponente(XorStringDecoderA.desc(""), null, getChkPermiteVendaEntregaFutura(), 35, false);
				}
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)){
					formVendaProgramada.addFormComponente(XorStringDecoderA.desc(""), null, getChkPermiteVendaProgramada(), 30, true);
				}
				formVendaProgramada.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboCdm(), 50, true);
				form.addFormComponente(XorStringDecoderA.desc(""), formVendaProgramada, true);
			}

			this.panelGeral.add(XorStringDecoderA.desc(""), form, true);
		}
		return panelGeral;
	}

    private UnicoFormPanel panelAvancado;

    private UnicoFormPanel panelContador;

	/**
	 * Builds the advanced tab once from blocks that each depend on a module, a feature or a
	 * business rule; a block whose condition fails is never added.
	 */
	public UnicoFormPanel getPanelAvancado() {
		if (panelAvancado == null) {
			panelAvancado = new UnicoFormPanel();

			UnicoForm form = new UnicoForm();
			if (ModuloManager.getInstance().isAtivo(Modulo.CTE) || ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditRegistroNacionalTransportador(), 10,
						true);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkDesabilitarAtacarejo(), 40, true);
			}

			// Without cost and price management the cost, markup and gross-profit fields all go
			// into this first form; with it they move to the block below. The two conditions are
			// opposite, so each of these fields is placed in one form only.
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualCustoIndireto(), 10, true);

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditMarkupMinimo(), 15, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditMarkupMaximo(), 15, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditLucroBrutoMinimo(), 15, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditLucroBrutoMaximo(), 15, true);
			}

			panelAvancado.add(
					XorStringDecoderA.decryptWithFixedKey(""),
					form, true);

			// Cost and price management block: which min/max pair is shown depends on the price
			// calculation mode of the context filial.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				form = new UnicoForm(
						XorStringDecoderA.decryptWithFixedKey(""));

				if(PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())){
					form.addFormComponente(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""), getComboGrupoPrecificacao(), 50, true);
				}

				ModoCalculoPreco modoCalculoPreco = null;
				// A UnicoMensagemUsuarioException while reading the mode is swallowed and leaves
				// the mode null, which skips the min/max pair; the indirect cost and other-taxes
				// fields are still added.
				try {
					modoCalculoPreco = PrecoProdutoRN.getInstance().getModoCalculoPreco(Contexto.getInstance().getFilial());
				} catch (UnicoMensagemUsuarioException e) {
					// Ignora
				}
				if (modoCalculoPreco != null) {
					boolean precificarPorLucroBruto = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
					// The labels for the min and max fields come from the mode itself and change
					// when pricing by gross profit is on.
					String sMinimoPercentual = modoCalculoPreco.getDescricaoMinimoPercentual(precificarPorLucroBruto);
					String sMaximoPercentual = modoCalculoPreco.getDescricaoMaximoPercentual(precificarPorLucroBruto);

					// At most one pair is added: markup fields for MARKUP, gross-profit fields for
					// MARGEM_CONTRIBUICAO, markdown fields for MARKDOWN; any other mode adds none.
					if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMinimoPercentual,
								getEditMarkupMinimo(), 15, false);
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMaximoPercentual,
								getEditMarkupMaximo(), 15, true);
					} else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMinimoPercentual,
								getEditLucroBrutoMinimo(), 15, false);
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMaximoPercentual,
								getEditLucroBrutoMaximo(), 15, true);
					} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMinimoPercentual,
								getEditMarkdownMinimo(), 15, false);
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMaximoPercentual,
								getEditMarkdownMaximo(), 15, true);
					}

				}

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualCustoIndireto(), 15, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditOutrosImpostosGestaoPreco(), 15, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

			// Four shifts, each laid out as a start and end pair on one row.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TURNO)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraInicioPrimeiroTurno(), 7, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraFimPrimeiroTurno(), 7, true);

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraInicioSegundoTurno(), 7, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraFimSegundoTurno(), 7, true);

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraInicioTerceiroTurno(), 7, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraFimTerceiroTurno(), 7, true);

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraInicioQuartoTurno(), 7, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraFimQuartoTurno(), 7, true);

				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

			// Lot block; the sequence field is disabled and only displays its value.
			if (LoteRN.getInstance().isSistemaControlaLote()) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermitirBaixarLoteVencido(), 50, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getComboMetodoControleLote(), 15, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDataBaixaEstoquePEPS(), 15, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getTxtSequenciaLote(), 15, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_SERIE)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getTxtSequenciaNumeroSerie(), 15, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

			if (ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getComboTipoEmitenteManifesto(), 40, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getComboTipoTransportadorManifesto(), 40, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}
			
			// Integration checkbox, shown only when its feature is active.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCA_FACIL)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						null, getChkPossuiIntegracaoMercafacil(), 40, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}
			
			// Prefix and sequence fields, both limited to digits by their getters.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GS1)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditPrefixoGs1(), 15, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditSequenciaGs1(), 15, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

		}
		return panelAvancado;
	}

	/**
	 * Builds the accountant tab once; none of its fields is required, and the CEP component fills
	 * the accountant's state, city, street and district.
	 */
	public UnicoFormPanel getPanelContador() {
		if (panelContador == null) {
			panelContador = new UnicoFormPanel();

			UnicoForm form = new UnicoForm("");
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeContador(), 50, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtCNPJContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtCPFContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtCRCContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtCEPContador(), 20, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoContador(), 13, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getComboCidadeContador(), 60, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtEnderecoContador(), 40, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroEnderecoContador(), 12, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtComplementoEnderecoContador(), 50, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtBairroContador(), 50, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtTelefoneContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtFaxContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtEmailContador(), 50, true);

			panelContador.add(
					XorStringDecoderA.decryptWithFixedKey(""),
					form, true);
		}
		return panelContador;
	}

    private UnicoFormPanel panelSubstituto;
    private UnicoFormPanel panelContabilidade;

    private UnicoFormPanel panelDIA;

    private UnicoEnumComboBox<TipoEmitenteManifesto> comboTipoEmitenteManifesto;

    private UnicoEnumComboBox<TipoTransportador> comboTipoTransportadorManifesto;

    private UnicoEntidadeComponente editEntidade;

    private UnicoFormPanel panelCPOM;

    private UnicoAutoCompletionComboBox comboCidadeCPOM;

    private UnicoAutoCompletionComboBox comboEstadoCPOM;

    private UnicoTable<FilialCidadeCPOM> tableCidadesCPOM;

    private UnicoButton botaoExcluirCidadeCPOM;

    private UnicoButton botaoOkCidadeCPOM;

    /**
     * Fourth shift start; like every other shift field it uses the hour mask and the shared hour
     * validator.
     */
    public UnicoMaskField getEditHoraInicioQuartoTurno() {
        if (editHoraInicioQuartoTurno == null) {
            editHoraInicioQuartoTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
            editHoraInicioQuartoTurno.addValidador(getValidaHoras());
        }
        return editHoraInicioQuartoTurno;
    }

    public UnicoMaskField getEditHoraFimQuartoTurno() {
        if (editHoraFimQuartoTurno == null) {
            editHoraFimQuartoTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
            editHoraFimQuartoTurno.addValidador(getValidaHoras());
        }
        return editHoraFimQuartoTurno;
    }

    public UnicoButton getBotaoIncrementaNumeroOrdem() {
        if (botaoIncrementaNumeroOrdem == null) {
            botaoIncrementaNumeroOrdem = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncrementaNumeroOrdem.addActionListener(new AbstractAction() {
                public static final long serialVersionUID = 1273802252169425564L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    Object valor;
                    // Keeps only the digits of the current value, adds one and writes the result
                    // back. Example: "A-0015" becomes "0015", parsed as 15 and written as "16", so
                    // letters and leading zeros are lost. A value with no digits becomes an empty
                    // string; a digit string beyond int range makes Integer.parseInt throw
                    // NumberFormatException.
                    if ((valor = getEditNumeroOrdem().getValor()) != null && !Util.apenasNumeros((String) valor).isEmpty()) {
                        Integer integer = Integer.parseInt(Util.apenasNumeros((String) valor)) + 1;
                        getEditNumeroOrdem().setValor(integer.toString());
                    } else {
                        getEditNumeroOrdem().setValor("");
                    }
                }
            });
        }
        return botaoIncrementaNumeroOrdem;
    }

    /**
     * Lets the superclass build the Filial from the fields, then adds what it does not cover: the
     * substitute-IE rows and the display texts of the selected state and city. A null object from
     * the superclass is returned unchanged. The state and city combos are read through their
     * fields, which exist once the general tab has been built in the constructor.
     */
    @Override
    public Filial getObjeto() throws UnicoMensagemUsuarioException {
        Filial objeto;
        if ((objeto = super.getObjeto()) != null) {
            objeto.setInscricoesEstaduaisSubstituto(getInscricoesSubstituto());
            objeto.setEstado(comboEstado.getTextoSelecionado());
            objeto.setCidade(comboCidade.getTextoSelecionado());
        }
        return objeto;
    }

    public UnicoNumberField getEditPercentualCustoIndireto() {
        if (editPercentualCustoIndireto == null) {
            editPercentualCustoIndireto = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editPercentualCustoIndireto;
    }

    public UnicoTextField getEditRegistroNacionalTransportador() {
        if (editRegistroNacionalTransportador == null) {
            editRegistroNacionalTransportador = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editRegistroNacionalTransportador;
    }

    public UnicoCheckBox getChkInativo() {
        if (chkInativo == null) {
            chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkInativo;
    }   

    public UnicoEnumComboBox<MetodoLote> getComboMetodoControleLote() {
        if (comboMetodoControleLote == null) {
            comboMetodoControleLote = new UnicoEnumComboBox<MetodoLote>(MetodoLote.class, "");
        }
        return comboMetodoControleLote;
    }   

    public UnicoEnumComboBox<TipoDataBaixaEstoquePEPS> getComboTipoDataBaixaEstoquePEPS() {
        if (comboTipoDataBaixaEstoquePEPS == null) {
            comboTipoDataBaixaEstoquePEPS = new UnicoEnumComboBox<TipoDataBaixaEstoquePEPS>(TipoDataBaixaEstoquePEPS.class, XorStringDecoderA.decode(""));
        }
        return comboTipoDataBaixaEstoquePEPS;
    }   

    public UnicoCheckBox getChkPermitirBaixarLoteVencido() {
        if (chkPermitirBaixarLoteVencido == null) {
            chkPermitirBaixarLoteVencido = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkPermitirBaixarLoteVencido;
    }

    /**
     * Read-only lot sequence: starts at zero and stays disabled.
     */
    private UnicoNumberField getTxtSequenciaLote() {
        if (txtSequenciaLote == null) {
            txtSequenciaLote = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtSequenciaLote.setValor(BigDecimal.ZERO);
            txtSequenciaLote.setEnabled(false);
        }
        return txtSequenciaLote;
    }

    private UnicoNumberField getTxtSequenciaNumeroSerie() {
        if (txtSequenciaNumeroSerie == null) {
            txtSequenciaNumeroSerie = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtSequenciaNumeroSerie.setValor(BigDecimal.ZERO);
            txtSequenciaNumeroSerie.setEnabled(false);
        }
        return txtSequenciaNumeroSerie;
    }

    /**
     * Rejects, with a user message, any value Util.verificaNumeroCampo does not accept; registered
     * as the first validator of the code field.
     */
    private void validaNumero(String txtNumero) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(txtNumero)) {
            txtNumero = "";
            getTxtNumero().setText(txtNumero);
        }
        if (!Util.verificaNumeroCampo(txtNumero)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    public UnicoEnumComboBox<TipoEmitenteManifesto> getComboTipoEmitenteManifesto() {
        if (comboTipoEmitenteManifesto == null) {
            // populaView forces NAO_PRESTADOR and disables this combo when the CTE module is off.
            comboTipoEmitenteManifesto = new UnicoEnumComboBox<TipoEmitenteManifesto>(TipoEmitenteManifesto.class, XorStringDecoderA.decode(""));
        }
        return comboTipoEmitenteManifesto;
    }

    private UnicoEnumComboBox<TipoTransportador> getComboTipoTransportadorManifesto() {
        if (comboTipoTransportadorManifesto == null) {
            comboTipoTransportadorManifesto = new UnicoEnumComboBox<TipoTransportador>(TipoTransportador.class, XorStringDecoderA.decode(""));
        }
        return comboTipoTransportadorManifesto;
    }

    public UnicoAutoCompletionComboBox getComboIncentivoFiscal() {
        if (comboIncentivoFiscal == null) {
            comboIncentivoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 225);
            comboIncentivoFiscal.setRegraNegocio(IncentivoFiscalRN.getInstance());
        }
        return comboIncentivoFiscal;
    }

    /**
     * Entity component; populaView configures how it treats inactive entries based on the
     * transaction mode.
     */
    public UnicoEntidadeComponente getEditEntidade() {
        if (editEntidade == null) {
            editEntidade = new UnicoEntidadeComponente(null);
        }
        return editEntidade;
    }

    /**
     * CPOM tab content: state and city pickers with an OK button above a table of chosen cities
     * with a delete button. initComponents adds it only with an NFS-e license and a non-national
     * model.
     */
    public UnicoFormPanel getPanelCPOM() {
        if (panelCPOM == null) {
            panelCPOM = new UnicoFormPanel();

            UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoCPOM(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeCPOM(), 40, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkCidadeCPOM(), 15, true);

            UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
            panel.setTable(getTableCidadesCPOM());
            panel.addBotao(getBotaoExcluirCidadeCPOM());

            panelCPOM.add(XorStringDecoderA.decode(""), form, true);
            panelCPOM.add(XorStringDecoderA.decode(""), panel, true);
        }
        return panelCPOM;
    }

    public UnicoTable<FilialCidadeCPOM> getTableCidadesCPOM() {
        if (tableCidadesCPOM == null) {
            tableCidadesCPOM = new UnicoTable<FilialCidadeCPOM>(getColunasTableCidadesCPOM());
            tableCidadesCPOM.setPreferredScrollableViewportSize(new Dimension(300, 200));
        }
        return tableCidadesCPOM;
    }

    /**
     * Two column definitions for the CPOM city table.
     */
    private ArrayList<UnicoTableModelTwoColuna> getColunasTableCidadesCPOM() {
        ArrayList<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

        return colunas;
    }

    public UnicoAutoCompletionComboBox getComboEstadoCPOM() {
        if (comboEstadoCPOM == null) {
            // Same reload wiring as the main state combo, here targeting comboCidadeCPOM.
            comboEstadoCPOM = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {

                public static final long serialVersionUID = 7974941214653739024L;

                @Override
                public void setValor(Object value) {
                    super.setValor(value);
                    carregaComboCidadeCPOM();
                }
            };
            comboEstadoCPOM.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoCPOM.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    carregaComboCidadeCPOM();
                }
            });
        }
        return comboEstadoCPOM;
    }

    public void carregaComboCidadeCPOM() {
        // A null state skips the reload; a zero id still reloads, and the loader then returns
        // null.
        if (getComboEstadoCPOM().getValor() != null) {
            getComboCidadeCPOM().atualizaDados();
        }
    }

    public UnicoAutoCompletionComboBox getComboCidadeCPOM() {
        if (comboCidadeCPOM == null) {
            comboCidadeCPOM = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeCPOM.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {

                    Long idEstado;

                    // A null or zero state id yields no city list.
                    if (!Util.longNullOuZero(idEstado = getComboEstadoCPOM().getValorLong())) {
                        return CidadeRN.getInstance().getComboPorEstado(idEstado);
                    }

                    return null;
                }
            });
        }
        return comboCidadeCPOM;
    }

    public UnicoButton getBotaoExcluirCidadeCPOM() {
        if (botaoExcluirCidadeCPOM == null) {
            botaoExcluirCidadeCPOM = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirCidadeCPOM.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int linhaView;
                    // getSelectedRow gives a view row; getSortedRowAt maps it to the data source
                    // row, so a sorted table still deletes the city the user sees selected.
                    if ((linhaView = getTableCidadesCPOM().getSelectedRow()) > -1) {
                        int linhaModel = getTableCidadesCPOM().getSortedRowAt(linhaView);
                        getTableCidadesCPOM().getModelo().getFonteDados().remove(linhaModel);
                        getTableCidadesCPOM().getModelo().fireTableDataChanged();
                        limparCamposCidadesCPOM();
                    }
                }
            });
        }
        return botaoExcluirCidadeCPOM;
    }

    private void limparCamposCidadesCPOM() {
        // Clearing the state first runs its overridden setValor, which skips the city reload
        // because the value is now null.
        getComboEstadoCPOM().setValor(null);
        getComboCidadeCPOM().setValor(null);
    }

    public UnicoButton getBotaoOkCidadeCPOM() {
        if (botaoOkCidadeCPOM == null) {
            botaoOkCidadeCPOM = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);

            botaoOkCidadeCPOM.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    addCidadeCPOM();
                }
            });
        }
        return botaoOkCidadeCPOM;
    }

    /**
     * Adds the chosen city to the CPOM list. State and city are looked up by id; a missing state,
     * a missing city or a city already in the list each shows an error and adds nothing. The row
     * stores both ids plus the state code and the city name for display.
     */
    private void addCidadeCPOM() {

        Estado estado = null;
        Cidade cidade = null;
        Long idEstado, idCidade;

        if (!Util.longNullOuZero(idEstado = getComboEstadoCPOM().getValorLong())) {
            estado = EstadoRN.getInstance().buscarPorId(idEstado);
        }

        if (!Util.longNullOuZero(idCidade = getComboCidadeCPOM().getValorLong())) {
            cidade = CidadeRN.getInstance().buscarPorId(idCidade);
        }

        if (estado == null) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (cidade == null) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        // Duplicates are judged by city id only.
        if (isCidadeJaExiste(idCidade)) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        FilialCidadeCPOM cidadeCPOM = new FilialCidadeCPOM();
        cidadeCPOM.setIdEstado(idEstado);
        cidadeCPOM.setIdCidade(idCidade);
        cidadeCPOM.setUf(estado.getCodigo());
        cidadeCPOM.setCidade(cidade.getNome());

        // Rows go straight into the table's data source; the fire makes the new row visible.
        getTableCidadesCPOM().getFonteDados().add(cidadeCPOM);
        getTableCidadesCPOM().fireTableDataChanged();
        limparCamposCidadesCPOM();
    }

    private boolean isCidadeJaExiste(Long idCidade) {

        // Linear scan; Long.equals compares values, so two distinct Long objects with the same id
        // match.
        for (FilialCidadeCPOM cidadeCPOM : getTableCidadesCPOM().getFonteDados()) {
            if (cidadeCPOM.getIdCidade().equals(idCidade)) {
                return true;
            }
        }
        return false;
    }

    private UnicoFormPanel formParametrosFiscais;

    /**
     * Index of the fiscal parameter row being edited; -1 means the next save inserts.
     */
    private int idxParametroFiscal = -1;

    private UnicoTable<FilialParametroFiscal> tableParametrosFiscais;
    private UnicoDateField editDataParametroFiscal;
    private UnicoEnumComboBox<TipoFilialParametroFiscal> comboTipoParametroFiscal;
    private UnicoNumberField editAliquotaParametroFiscal;

    private UnicoButton botaoIncluirParametroFiscal;
    private UnicoButton botaoExcluirParametroFiscal;
    private UnicoButton botaoAlterarParametroFiscal;
    private UnicoButton botaooGravarParametroFiscal;

    /**
     * Data source index of the Simples Nacional rate row being edited; -1 means none.
     * isAliquotaJaExiste skips this index when looking for duplicates.
     */
    private int indexTabelaSimplesNacionalAlterada = -1;

    /**
     * Rate row being edited; null means the next confirm creates a new row.
     */
    private FilialTabelaSimplesNacional tabelaSimplesNacionalAlterada;

	/**
	 * Builds the Simples Nacional tab once: a panel with the goods rate form and table, a panel
	 * with the service rate form and table, then a further tab holding the CST PIS/COFINS, CSOSN
	 * and PAF taxation lists. enableTabAliquotaSimplesNacional shows or hides it.
	 */
	public UnicoFormPanel getPanelTabelaSimplesNacional() {
		if (panelTabelaSimplesNacional == null) {
			panelTabelaSimplesNacional = new UnicoFormPanel<>(StringDecoder.decode(""), StringDecoder.decode(""));
			UnicoFormPanel panelAliquotaSimplesNacional = new UnicoFormPanel<>();
			panelAliquotaSimplesNacional.setTitulo(StringDecoder.decode(""));
			panelAliquotaSimplesNacional.add(StringDecoder.decode(""), this.getFormAliquotaSimplesNacional(), true);
			panelAliquotaSimplesNacional.add(StringDecoder.decode(""), this.getTablePanelAliquotasSimplesNacional(), true);
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), panelAliquotaSimplesNacional, true);
			
			UnicoFormPanel panelAliquotaSimplesNacionalServico = new UnicoFormPanel<>();
			panelAliquotaSimplesNacionalServico.setTitulo(StringDecoder.decode(""));
			panelAliquotaSimplesNacionalServico.add(StringDecoder.decode(""), this.getFormAliquotaSimplesNacionalServico(), true);
			panelAliquotaSimplesNacionalServico.add(StringDecoder.decode(""), this.getTablePanelAliquotasSimplesNacionalServico(), true);
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), panelAliquotaSimplesNacionalServico, true);

			panelTabelaSimplesNacional.addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), this.getPanelCstPisCofins(), true);
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), this.getPanelCsosn(), true);
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), this.getPanelTributacaoPaf(), true);
		}
		return panelTabelaSimplesNacional;
	}

	public UnicoForm getFormAliquotaSimplesNacional() {
		if (formAliquotaSimplesNacional == null) {
			formAliquotaSimplesNacional = new UnicoForm();
			// Period first, then seven rates, then the OK button that closes the row.
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditPeriodoSimplesNacional(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaIrpj(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaCsll(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaPisPasep(), 15, false, true);
			
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaCofins(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaCpp(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaIcms(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaIpi(), 15, false, false);
			
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), this.getBotaoOkTabelaSimplesNacional(), 10, true);
		}
		return formAliquotaSimplesNacional;
	}

	public UnicoTableBotoesPanel getTablePanelAliquotasSimplesNacional() {
		if (tablePanelAliquotasSimplesNacional == null) {
			tablePanelAliquotasSimplesNacional = new UnicoTableBotoesPanel();
			// The table gets include, change and delete buttons: include clears the form, change
			// loads the selected row, delete removes it.
			tablePanelAliquotasSimplesNacional.setTable(this.getTableAliquotasSimplesNacional());
			tablePanelAliquotasSimplesNacional.addBotao(this.getBotaoIncluirAliquotaSimplesNacional());
			tablePanelAliquotasSimplesNacional.addBotao(this.getBotaoAlterarAliquotaSimplesNacional());
			tablePanelAliquotasSimplesNacional.addBotao(this.getBotaoExcluirAliquotaSimplesNacional());
		}
		return tablePanelAliquotasSimplesNacional;
	}

	public UnicoButton getBotaoIncluirAliquotaSimplesNacional() {
		if (botaoIncluirAliquotaSimplesNacional == null) {
			botaoIncluirAliquotaSimplesNacional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirAliquotaSimplesNacional.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					limparCamposAliquotaSimplesNacional();
				}
			});
		}
		return botaoIncluirAliquotaSimplesNacional;
	}

	/**
	 * Ends any edit by nulling the reference and setting the index to -1, so the next confirm
	 * inserts. The period is cleared and each rate is reset to zero rather than null.
	 */
	private void limparCamposAliquotaSimplesNacional() {
		tabelaSimplesNacionalAlterada = null;
		indexTabelaSimplesNacionalAlterada = -1;
		this.getEditPeriodoSimplesNacional().setValor(null);
		this.getEditAliquotaCofins().setValor(BigDecimal.ZERO);
		this.getEditAliquotaCpp().setValor(BigDecimal.ZERO);
		this.getEditAliquotaIpi().setValor(BigDecimal.ZERO);
		this.getEditAliquotaCsll().setValor(BigDecimal.ZERO);
		this.getEditAliquotaIcms().setValor(BigDecimal.ZERO);
		this.getEditAliquotaIrpj().setValor(BigDecimal.ZERO);
		this.getEditAliquotaPisPasep().setValor(BigDecimal.ZERO);
		this.getEditPeriodoSimplesNacional().requestFocus();
	}

	public UnicoButton getBotaoAlterarAliquotaSimplesNacional() {
		if (botaoAlterarAliquotaSimplesNacional == null) {
			botaoAlterarAliquotaSimplesNacional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarAliquotaSimplesNacional.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// The edit keeps both the data source index, used by the duplicate check, and
					// the row object, which confirm writes into.
					indexTabelaSimplesNacionalAlterada = getTableAliquotasSimplesNacional().getSelectedRow();
					if (indexTabelaSimplesNacionalAlterada > -1) {
						
						// converts the selected view row into the row of the underlying data source
						indexTabelaSimplesNacionalAlterada = getTableAliquotasSimplesNacional().getSortedRowAt(indexTabelaSimplesNacionalAlterada);
						tabelaSimplesNacionalAlterada = getTableAliquotasSimplesNacional().getModelo().getFonteDados().get(indexTabelaSimplesNacionalAlterada);
						
						getEditPeriodoSimplesNacional().setValor(tabelaSimplesNacionalAlterada.getPeriodo());
						getEditAliquotaCofins().setValor(tabelaSimplesNacionalAlterada.getAliquotaCofins());
						getEditAliquotaCpp().setValor(tabelaSimplesNacionalAlterada.getAliquotaCpp());
						getEditAliquotaIpi().setValor(tabelaSimplesNacionalAlterada.getAliquotaIpi());
						getEditAliquotaCsll().setValor(tabelaSimplesNacionalAlterada.getAliquotaCsll());
						getEditAliquotaIcms().setValor(tabelaSimplesNacionalAlterada.getAliquotaIcms());
						getEditAliquotaIrpj().setValor(tabelaSimplesNacionalAlterada.getAliquotaIrpj());
						getEditAliquotaPisPasep().setValor(tabelaSimplesNacionalAlterada.getAliquotaPisPasep());
						
						getEditPeriodoSimplesNacional().requestFocus();
					}
				}
			});
		}
		return botaoAlterarAliquotaSimplesNacional;
	}

	public UnicoButton getBotaoExcluirAliquotaSimplesNacional() {
		if (botaoExcluirAliquotaSimplesNacional == null) {
			botaoExcluirAliquotaSimplesNacional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirAliquotaSimplesNacional.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The view row is mapped to the data source row before removal; clearing
					// afterwards drops any edit index that could now point to a different row.
					int index= getTableAliquotasSimplesNacional().getSelectedRow();
					if (index > -1) {
						int indice = getTableAliquotasSimplesNacional().getSortedRowAt(index);
						getTableAliquotasSimplesNacional().getModelo().getFonteDados().remove(indice);
						getTableAliquotasSimplesNacional().getModelo().fireTableDataChanged();
						limparCamposAliquotaSimplesNacional();
					}
				}
			});
		}
		return botaoExcluirAliquotaSimplesNacional;
	}

	public UnicoTable<FilialTabelaSimplesNacional> getTableAliquotasSimplesNacional() {
		if (tableAliquotasSimplesNacional == null) {
			tableAliquotasSimplesNacional = new UnicoTable<>(this.getColunasTabelaAliquotaSimplesNacional());
			tableAliquotasSimplesNacional.setPreferredScrollableViewportSize(new Dimension(450, 80));
		}
		return tableAliquotasSimplesNacional;
	}

	private List<UnicoTableModelTwoColuna> getColunasTabelaAliquotaSimplesNacional() {
		// The first column shows the period as a date; the other columns render rates with two
		// decimals.
		LocalDateCellRenderer renderizadorData = new LocalDateCellRenderer(StringDecoder.decode(""));
		BigDecimalCellRenderer renderizadorAliquota = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80, renderizadorData));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		return colunas;
	}

	public UnicoDateField getEditPeriodoSimplesNacional() {
		if (editPeriodoSimplesNacional == null) {
			editPeriodoSimplesNacional = new UnicoDateField(StringDecoder.decode(""));
			// The period field receives its own mask in place of the default date mask.
			editPeriodoSimplesNacional.setMascara(StringDecoder.decode(""));
		}
		return editPeriodoSimplesNacional;
	}

	public UnicoNumberField getEditAliquotaCsll() {
		if (editAliquotaCsll == null) {
			editAliquotaCsll = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaCsll;
	}

	public UnicoNumberField getEditAliquotaCofins() {
		if (editAliquotaCofins == null) {
			editAliquotaCofins = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaCofins;
	}

	public UnicoNumberField getEditAliquotaCpp() {
		if (editAliquotaCpp == null) {
			editAliquotaCpp = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaCpp;
	}

	public UnicoNumberField getEditAliquotaIpi() {
		if (editAliquotaIpi == null) {
			editAliquotaIpi = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaIpi;
	}

	public UnicoNumberField getEditAliquotaIcms() {
		if (editAliquotaIcms == null) {
			editAliquotaIcms = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaIcms;
	}

	public UnicoNumberField getEditAliquotaIrpj() {
		if (editAliquotaIrpj == null) {
			editAliquotaIrpj = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaIrpj;
	}

	public UnicoNumberField getEditAliquotaPisPasep() {
		if (editAliquotaPisPasep == null) {
			editAliquotaPisPasep = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaPisPasep;
	}

	public UnicoButton getBotaoOkTabelaSimplesNacional() {
		if (botaoOkTabelaSimplesNacional == null) {
			botaoOkTabelaSimplesNacional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkTabelaSimplesNacional.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					confirmaDadosAliquotaSimplesNacional();
				}
			});
		}
		return botaoOkTabelaSimplesNacional;
	}

    private UnicoFormPanel panelTabelaSimplesNacional;
    private UnicoTableBotoesPanel tablePanelAliquotasSimplesNacional;
    private UnicoButton botaoIncluirAliquotaSimplesNacional;
    private UnicoButton botaoAlterarAliquotaSimplesNacional;
    private UnicoButton botaoExcluirAliquotaSimplesNacional;
    private UnicoForm formAliquotaSimplesNacional;
    private UnicoTable<FilialTabelaSimplesNacional> tableAliquotasSimplesNacional;
    private UnicoDateField editPeriodoSimplesNacional;
    private UnicoNumberField editAliquotaIcms;
    private UnicoNumberField editAliquotaIrpj;
    private UnicoNumberField editAliquotaCsll;
    private UnicoNumberField editAliquotaCofins;
    private UnicoNumberField editAliquotaPisPasep;
    private UnicoNumberField editAliquotaCpp;
    private UnicoNumberField editAliquotaIpi;

    private UnicoButton botaoOkTabelaSimplesNacional;

    private int indexTabelaSimplesNacionalServicoAlterada = -1;

    private FilialTabelaSimplesNacionalServico tabelaSimplesNacionalServicoAlterada;

    private UnicoTableBotoesPanel tablePanelAliquotasSimplesNacionalServico;
    private UnicoButton botaoIncluirAliquotaSimplesNacionalServico;
    private UnicoButton botaoAlterarAliquotaSimplesNacionalServico;
    private UnicoButton botaoExcluirAliquotaSimplesNacionalServico;
    private UnicoForm formAliquotaSimplesNacionalServico;
    private UnicoTable<FilialTabelaSimplesNacionalServico> tableAliquotasSimplesNacionalServico;
    private UnicoDateField editPeriodoSimplesNacionalServico;
    private UnicoNumberField editAliquotaIssServico;
    private UnicoNumberField editAliquotaIrpjServico;
    private UnicoNumberField editAliquotaCsllServico;
    private UnicoNumberField editAliquotaCofinsServico;
    private UnicoNumberField editAliquotaPisPasepServico;
    private UnicoNumberField editAliquotaCppServico;

    private UnicoButton botaoOkTabelaSimplesNacionalServico;

    private UnicoForm formPanelCstPisCofins;
    private UnicoFormPanel panelCstPisCofins;
    private UnicoTableBotoesPanel tablePanelCstPisCofins;
    private UnicoTable<FilialCstPisCofinsSN> tableCstPisCofins;
    private UnicoButton botaoIncluirCstPisCofins;
    private UnicoButton botaoExcluirCstPisCofins;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofins;

    private UnicoButton botaoOkCstPisCofins;

    private UnicoForm formPanelCsosn;
    private UnicoFormPanel panelCsosn;
    private UnicoTableBotoesPanel tablePanelCsosn;
    private UnicoTable<FilialCsosnSN> tableCsosn;
    private UnicoButton botaoIncluirCsosn;
    private UnicoButton botaoExcluirCsosn;
    private UnicoEnumComboBox<CstSNICMS> comboCsosn;
    private UnicoButton botaoOkCsosn;
    // PAF
    private UnicoForm formPanelTributacaoPaf;

    private UnicoFormPanel panelTributacaoPaf;

  /**
   * Writes the form into the goods rate list. The period is required and must not match another
   * row's period; either failure shows a warning and moves focus back to the period. With no row
   * under edit a new one is created and appended; otherwise the edited row object is overwritten
   * in place.
   */
  private void confirmaDadosAliquotaSimplesNacional() {
    if (getEditPeriodoSimplesNacional().getLocalDate() == null) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getEditPeriodoSimplesNacional().requestFocus();
      return;
    }
    // Example: rows for two periods sit at indexes 0 and 1; editing row 1 and typing the period of
    // row 0 is rejected, while keeping row 1's own period passes because its index equals the edit
    // index.
    if (isAliquotaJaExiste(getEditPeriodoSimplesNacional().getLocalDate())) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getEditPeriodoSimplesNacional().requestFocus();
      return;
    }
    boolean novo = false;
    if (tabelaSimplesNacionalAlterada == null) {
      novo = true;
      tabelaSimplesNacionalAlterada = new FilialTabelaSimplesNacional();
    }

    tabelaSimplesNacionalAlterada.setPeriodo(getEditPeriodoSimplesNacional().getLocalDate());
    tabelaSimplesNacionalAlterada.setAliquotaCofins(getEditAliquotaCofins().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaCpp(getEditAliquotaCpp().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaIpi(getEditAliquotaIpi().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaCsll(getEditAliquotaCsll().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaIcms(getEditAliquotaIcms().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaIrpj(getEditAliquotaIrpj().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaPisPasep(getEditAliquotaPisPasep().getValor());

    // Only new rows are appended; an edited row is already in the list.
    if (novo)
      getTableAliquotasSimplesNacional().getFonteDados().add(tabelaSimplesNacionalAlterada);

    getTableAliquotasSimplesNacional().fireTableDataChanged();
    limparCamposAliquotaSimplesNacional();
  }

  // The row currently being edited does not count as a duplicate of itself.
  private boolean isAliquotaJaExiste(LocalDate periodo) {
    boolean resultado = false;
    int linha = -1;
    // The running index follows data source order, which is the same order as the index stored by
    // the change button after getSortedRowAt.
    for (FilialTabelaSimplesNacional tabela : getTableAliquotasSimplesNacional().getFonteDados()) {
      linha++;
      // compareTo returning zero means the same date.
      if (tabela.getPeriodo().compareTo(periodo) == 0) {
        if (linha != indexTabelaSimplesNacionalAlterada) {
          resultado = true;
          break;
        }
      }
    }
    return resultado;
  }

  public void enableTabAliquotaSimplesNacional(boolean visivel) {
    // The tab is found by its title, so the title used when the tab is created must match this
    // lookup.
    int tabIndex = getTabIndex(XorStringDecoderA.decode(""));
    if (visivel) getTabbedPane().showTab(tabIndex);
    else getTabbedPane().hideTab(tabIndex);
  }

  /**
   * Titled panel with the CST PIS/COFINS input form above its table.
   */
  public UnicoFormPanel getPanelCstPisCofins() {
    if (panelCstPisCofins == null) {
      panelCstPisCofins = new UnicoFormPanel();
      panelCstPisCofins.setTitulo(XorStringDecoderA.decode(""));
      panelCstPisCofins.add(XorStringDecoderA.decode(""), getFormPanelCstPisCofins(), true);
      panelCstPisCofins.add(XorStringDecoderA.decode(""), getTablePanelCstPisCofins(), true);
    }
    return panelCstPisCofins;
  }

  public UnicoForm getFormPanelCstPisCofins() {
    if (formPanelCstPisCofins == null) {
      formPanelCstPisCofins = new UnicoForm();
      formPanelCstPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofins(), 50, false, false);
      formPanelCstPisCofins.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkCstPisCofins(), 10, true);
    }
    return formPanelCstPisCofins;
  }

  public UnicoTableBotoesPanel getTablePanelCstPisCofins() {
    if (tablePanelCstPisCofins == null) {
      tablePanelCstPisCofins = new UnicoTableBotoesPanel();
      tablePanelCstPisCofins.setTable(getTableCstPisCofins());
      tablePanelCstPisCofins.addBotao(getBotaoIncluirCstPisCofins());
      tablePanelCstPisCofins.addBotao(getBotaoExcluirCstPisCofins());
    }
    return tablePanelCstPisCofins;
  }

  public UnicoButton getBotaoExcluirCstPisCofins() {
    if (botaoExcluirCstPisCofins == null) {
      botaoExcluirCstPisCofins = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
      botaoExcluirCstPisCofins.addActionListener(evento -> {
        int selectedRow;
        // View row mapped to the data source row before removal, as in the other lists.
        if ((selectedRow = getTableCstPisCofins().getSelectedRow()) > -1) {
          int row = getTableCstPisCofins().getSortedRowAt(selectedRow);

          getTableCstPisCofins().getModelo().getFonteDados().remove(row);
          getTableCstPisCofins().getModelo().fireTableDataChanged();
          limparCamposCstPisCofins();
        }
      });
    }
    return botaoExcluirCstPisCofins;
  }

  /**
   * This list keeps no edit state, so clearing only empties the combo and returns focus to it.
   */
  private void limparCamposCstPisCofins() {
    getComboCstPisCofins().setValor(null);
    getComboCstPisCofins().requestFocus();
  }

  public UnicoButton getBotaoIncluirCstPisCofins() {
    if (botaoIncluirCstPisCofins == null) {
      botaoIncluirCstPisCofins = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
      botaoIncluirCstPisCofins.addActionListener(evento -> limparCamposCstPisCofins());
    }
    return botaoIncluirCstPisCofins;
  }

  public UnicoButton getBotaoOkCstPisCofins() {
    if (botaoOkCstPisCofins == null) {
      botaoOkCstPisCofins = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
      botaoOkCstPisCofins.addActionListener(evento -> confirmaDadosCstPisCofins());
    }
    return botaoOkCstPisCofins;
  }

  /**
   * Adds a CST PIS/COFINS entry; a missing choice or a CST already listed shows a warning and
   * keeps focus on the combo. Rows here are only added or removed, never edited.
   */
  private void confirmaDadosCstPisCofins() {
    CstPisCofins valor;
    if ((valor = getComboCstPisCofins().getValor()) == null) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getComboCstPisCofins().requestFocus();
    }
    else if (isCstPisCofinsJaExiste(valor)) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getComboCstPisCofins().requestFocus();
    }
    else {
      FilialCstPisCofinsSN cstPisCofins = new FilialCstPisCofinsSN();
      cstPisCofins.setCst(valor);

      getTableCstPisCofins().getFonteDados().add(cstPisCofins);
      getTableCstPisCofins().fireTableDataChanged();
      limparCamposCstPisCofins();
    }
  }

  /**
   * Equality of the CST value decides duplicates.
   */
  private boolean isCstPisCofinsJaExiste(CstPisCofins cst) {
    boolean resultado = false;
    for (FilialCstPisCofinsSN cstPisCofins : getTableCstPisCofins().getFonteDados()) {
      if (cstPisCofins.getCst().equals(cst)) {
        resultado = true;
        break;
      }
    }
    return resultado;
  }

  public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofins() {
    if (comboCstPisCofins == null) {
      // The combo offers only the CSTs returned by CstPisCofins.getCstsSaida().
      comboCstPisCofins = new UnicoEnumComboBox<>(CstPisCofins.class, CstPisCofins.getCstsSaida(), XorStringDecoderA.decode(""));
    }
    return comboCstPisCofins;
  }

  public UnicoTable<FilialCstPisCofinsSN> getTableCstPisCofins() {
    if (tableCstPisCofins == null) {
      tableCstPisCofins = new UnicoTable<>(getColunasTabelaCstPisCofins());
      tableCstPisCofins.setPreferredScrollableViewportSize(new Dimension(450, 80));
    }
    return tableCstPisCofins;
  }

  private List<UnicoTableModelTwoColuna> getColunasTabelaCstPisCofins() {
    List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
    lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    return lista;
  }

  /**
   * Titled panel with the CSOSN form above its table; it works like the CST PIS/COFINS list.
   */
  public UnicoFormPanel getPanelCsosn() {
    if (panelCsosn == null) {
      panelCsosn = new UnicoFormPanel();
      panelCsosn.setTitulo(XorStringDecoderA.decode(""));
      panelCsosn.add(XorStringDecoderA.decode(""), getFormPanelCsosn(), true);
      panelCsosn.add(XorStringDecoderA.decode(""), getTablePanelCsosn(), true);
    }
    return panelCsosn;
  }

  public UnicoTableBotoesPanel getTablePanelCsosn() {
    if (tablePanelCsosn == null) {
      tablePanelCsosn = new UnicoTableBotoesPanel();
      tablePanelCsosn.setTable(getTableCsosn());
      tablePanelCsosn.addBotao(getBotaoIncluirCsosn());
      tablePanelCsosn.addBotao(getBotaoExcluirCsosn());
    }
    return tablePanelCsosn;
  }

  public UnicoForm getFormPanelCsosn() {
    if (formPanelCsosn == null) {
      formPanelCsosn = new UnicoForm();
      formPanelCsosn.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCsosn(), 50, false, false);
      formPanelCsosn.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkCsosn(), 10, true);
    }
    return formPanelCsosn;
  }

  public UnicoButton getBotaoExcluirCsosn() {
    if (botaoExcluirCsosn == null) {
      botaoExcluirCsosn = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
      botaoExcluirCsosn.addActionListener(evento -> {
        int selectedRow;
        if ((selectedRow = getTableCsosn().getSelectedRow()) > -1) {
          int row = getTableCsosn().getSortedRowAt(selectedRow);

          getTableCsosn().getModelo().getFonteDados().remove(row);
          getTableCsosn().getModelo().fireTableDataChanged();
          limparCamposCsosn();
        }
      });
    }
    return botaoExcluirCsosn;
  }

  private void limparCamposCsosn() {
    getComboCsosn().setValor(null);
    getComboCsosn().requestFocus();
  }

  public UnicoButton getBotaoIncluirCsosn() {
    if (botaoIncluirCsosn == null) {
      botaoIncluirCsosn = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
      botaoIncluirCsosn.addActionListener(evento -> limparCamposCsosn());
    }
    return botaoIncluirCsosn;
  }

  public UnicoButton getBotaoOkCsosn() {
    if (botaoOkCsosn == null) {
      botaoOkCsosn = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
      botaoOkCsosn.addActionListener(evento -> confirmaDadosCsosn());
    }
    return botaoOkCsosn;
  }

  /**
   * Same add rules as confirmaDadosCstPisCofins: a choice is required and each CSOSN may appear
   * only once.
   */
  private void confirmaDadosCsosn() {
    CstSNICMS valor;
    if ((valor = getComboCsosn().getValor()) == null) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getComboCsosn().requestFocus();
    }
    else if (isCSOSNJaExiste(valor)) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getComboCsosn().requestFocus();
    }
    else {
      FilialCsosnSN csosn = new FilialCsosnSN();
      csosn.setCsosn(valor);

      getTableCsosn().getFonteDados().add(csosn);
      getTableCsosn().fireTableDataChanged();
      limparCamposCsosn();
    }
  }

  private boolean isCSOSNJaExiste(CstSNICMS cstSnicms) {
    boolean resultado = false;
    for (FilialCsosnSN csosn : getTableCsosn().getFonteDados()) {
      if (csosn.getCsosn().equals(cstSnicms)) {
        resultado = true;
        break;
      }
    }
    return resultado;
  }

  public UnicoEnumComboBox<CstSNICMS> getComboCsosn() {
    if (comboCsosn == null) {
      comboCsosn = new UnicoEnumComboBox<>(CstSNICMS.class, XorStringDecoderA.decode(""));
    }
    return comboCsosn;
  }

  public UnicoTable<FilialCsosnSN> getTableCsosn() {
    if (tableCsosn == null) {
      tableCsosn = new UnicoTable<>(getColunasTabelaCsosn());
      tableCsosn.setPreferredScrollableViewportSize(new Dimension(450, 80));
    }
    return tableCsosn;
  }

  private List<UnicoTableModelTwoColuna> getColunasTabelaCsosn() {
    List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
    lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
    return lista;
  }

  /**
   * Titled panel with the PAF taxation form above its table.
   */
  public UnicoFormPanel getPanelTributacaoPaf() {
    if (panelTributacaoPaf == null) {
      panelTributacaoPaf = new UnicoFormPanel();
      panelTributacaoPaf.setTitulo(XorStringDecoderA.decode(""));
      panelTributacaoPaf.add(XorStringDecoderA.decode(""), getFormPanelTributacaoPaf(), true);
      panelTributacaoPaf.add(XorStringDecoderA.decode(""), getTablePanelTributacaoPaf(), true);
    }
    return panelTributacaoPaf;
  }

    private UnicoTableBotoesPanel tablePanelTributacaoPaf;
    private UnicoTable<FilialTributacaoPafSN> tableTributacaoPaf;
    private UnicoButton botaoIncluirTributacaoPaf;
    private UnicoButton botaoExcluirTributacaoPaf;

    private UnicoEnumComboBox<TributacaoProduto> comboTributacaoPaf;

    private UnicoButton botaoOkTributacaoPaf;

	public UnicoForm getFormPanelTributacaoPaf() {
		if (formPanelTributacaoPaf == null) {
			formPanelTributacaoPaf = new UnicoForm();
			formPanelTributacaoPaf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacaoPaf(), 50, false, false);
			formPanelTributacaoPaf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkTributacaoPaf(), 10, true);
		}
		return formPanelTributacaoPaf;
	}

	public UnicoTableBotoesPanel getTablePanelTributacaoPaf() {
		if (tablePanelTributacaoPaf == null) {
			tablePanelTributacaoPaf = new UnicoTableBotoesPanel();
			tablePanelTributacaoPaf.setTable(getTableTributacaoPaf());
			tablePanelTributacaoPaf.addBotao(getBotaoIncluirTributacaoPaf());
			tablePanelTributacaoPaf.addBotao(getBotaoExcluirTributacaoPaf());
		}
		return tablePanelTributacaoPaf;
	}

	public UnicoButton getBotaoExcluirTributacaoPaf() {
		if (botaoExcluirTributacaoPaf == null) {
			botaoExcluirTributacaoPaf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirTributacaoPaf.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// View row mapped to the data source row before removal.
					int selectedRow = getTableTributacaoPaf().getSelectedRow();
					if (selectedRow > -1) {
						int indice = getTableTributacaoPaf().getSortedRowAt(selectedRow);
						getTableTributacaoPaf().getModelo().getFonteDados().remove(indice);
						getTableTributacaoPaf().getModelo().fireTableDataChanged();
						limparCamposTributacaoPaf();
					}
				}
			});
		}
		return botaoExcluirTributacaoPaf;
	}

	private void limparCamposTributacaoPaf() {
		getComboTributacaoPaf().setValor(null);
		getComboTributacaoPaf().requestFocus();
	}

	public UnicoButton getBotaoIncluirTributacaoPaf() {
		if (botaoIncluirTributacaoPaf == null) {
			botaoIncluirTributacaoPaf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirTributacaoPaf.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					limparCamposTributacaoPaf();
				}
			});
		}
		return botaoIncluirTributacaoPaf;
	}

	public UnicoButton getBotaoOkTributacaoPaf() {
		if (botaoOkTributacaoPaf == null) {
			botaoOkTributacaoPaf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkTributacaoPaf.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					confirmaDadosTributacaoPaf();
				}
			});
		}
		return botaoOkTributacaoPaf;
	}

	/**
	 * Adds a PAF taxation entry; a missing or already listed value shows a warning and returns.
	 * Rows are only added or removed.
	 */
	private void confirmaDadosTributacaoPaf() {
		TributacaoProduto tributacao = (TributacaoProduto) getComboTributacaoPaf().getValor();
		if (tributacao == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getComboTributacaoPaf().requestFocus();
			return;
		}
		if (isTributacaoPafJaExiste(tributacao)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getComboTributacaoPaf().requestFocus();
			return;
		}

		FilialTributacaoPafSN add = new FilialTributacaoPafSN();
		add.setTributacao(tributacao);
		getTableTributacaoPaf().getFonteDados().add(add);
		getTableTributacaoPaf().fireTableDataChanged();
		limparCamposTributacaoPaf();
	}

	/**
	 * Duplicates are found by equality of the taxation value.
	 */
	private boolean isTributacaoPafJaExiste(TributacaoProduto tributacao) {
		boolean retorno = false;
		for (FilialTributacaoPafSN filialTributacao : getTableTributacaoPaf().getFonteDados()) {
			if (filialTributacao.getTributacao().equals(tributacao)) {
				retorno = true;
				break;
			}
		}
		return retorno;
	}

	public UnicoEnumComboBox<TributacaoProduto> getComboTributacaoPaf() {
		if (comboTributacaoPaf == null) {
			comboTributacaoPaf = new UnicoEnumComboBox<TributacaoProduto>(TributacaoProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboTributacaoPaf;
	}

	public UnicoTable<FilialTributacaoPafSN> getTableTributacaoPaf() {
		if (tableTributacaoPaf == null) {
			tableTributacaoPaf = new UnicoTable<FilialTributacaoPafSN>(getColunasTabelaTributacaoPaf());
			tableTributacaoPaf.setPreferredScrollableViewportSize(new Dimension(450, 80));
		}
		return tableTributacaoPaf;
	}

	private List<UnicoTableModelTwoColuna> getColunasTabelaTributacaoPaf() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		return colunas;
	}

	/**
	 * Service rate table with include, change and delete buttons, mirroring the goods rate table.
	 */
	public UnicoTableBotoesPanel getTablePanelAliquotasSimplesNacionalServico() {
		if (tablePanelAliquotasSimplesNacionalServico == null) {
			tablePanelAliquotasSimplesNacionalServico = new UnicoTableBotoesPanel();
			tablePanelAliquotasSimplesNacionalServico.setTable(getTableAliquotasSimplesNacionalServico());
			tablePanelAliquotasSimplesNacionalServico.addBotao(getBotaoIncluirAliquotaSimplesNacionalServico());
			tablePanelAliquotasSimplesNacionalServico.addBotao(getBotaoAlterarAliquotaSimplesNacionalServico());
			tablePanelAliquotasSimplesNacionalServico.addBotao(getBotaoExcluirAliquotaSimplesNacionalServico());
		}
		return tablePanelAliquotasSimplesNacionalServico;
	}

	public UnicoTable<FilialTabelaSimplesNacionalServico> getTableAliquotasSimplesNacionalServico() {
		if (tableAliquotasSimplesNacionalServico == null) {
			tableAliquotasSimplesNacionalServico = new UnicoTable<FilialTabelaSimplesNacionalServico>(getColunasTabelaAliquotaSimplesNacionalServico());
			tableAliquotasSimplesNacionalServico.setPreferredScrollableViewportSize(new Dimension(450, 80));
		}
		return tableAliquotasSimplesNacionalServico;
	}

	private List<UnicoTableModelTwoColuna> getColunasTabelaAliquotaSimplesNacionalServico() {
		// The first column is a date; the remaining seven render rates with two decimals.
		LocalDateCellRenderer localDateCellRenderer =  new LocalDateCellRenderer(XorStringDecoderA.decryptWithFixedKey(""));
		BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, localDateCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		return colunas;
	}

	public UnicoForm getFormAliquotaSimplesNacionalServico() {
		if (formAliquotaSimplesNacionalServico == null) {
			// Period, then six service rates, then the OK button.
			formAliquotaSimplesNacionalServico = new UnicoForm();
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoSimplesNacionalServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaIrpjServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaCsllServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaPisPasepServico(), 15, false, true);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaCofinsServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaCppServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaIssServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkTabelaSimplesNacionalServico(), 10, true);
		}
		return formAliquotaSimplesNacionalServico;
	}

	public UnicoButton getBotaoAlterarAliquotaSimplesNacionalServico() {
		if (botaoAlterarAliquotaSimplesNacionalServico == null) {
			botaoAlterarAliquotaSimplesNacionalServico = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarAliquotaSimplesNacionalServico.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Stores the data source index and the row object for the edit, as the goods
					// rate change button does.
					indexTabelaSimplesNacionalServicoAlterada = getTableAliquotasSimplesNacionalServico().getSelectedRow();
					if (indexTabelaSimplesNacionalServicoAlterada > -1) {
						// Corrigindo o indice a partir da ordenação da tabela
						indexTabelaSimplesNacionalServicoAlterada = getTableAliquotasSimplesNacionalServico().getSortedRowAt(indexTabelaSimplesNacionalServicoAlterada);
						tabelaSimplesNacionalServicoAlterada = (FilialTabelaSimplesNacionalServico) getTableAliquotasSimplesNacionalServico().getModelo().getFonteDados().get(indexTabelaSimplesNacionalServicoAlterada);

						getEditPeriodoSimplesNacionalServico().setValor(tabelaSimplesNacionalServicoAlterada.getPeriodo());
						getEditAliquotaCofinsServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaCofins());
						getEditAliquotaCsllServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaCsll());
						getEditAliquotaIssServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaIss());
						getEditAliquotaIrpjServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaIrpj());
						getEditAliquotaPisPasepServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaPisPasep());
						getEditAliquotaCppServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaCpp());

						getEditPeriodoSimplesNacionalServico().requestFocus();
					}
				}
			});
		}
		return botaoAlterarAliquotaSimplesNacionalServico;
	}

	public UnicoButton getBotaoExcluirAliquotaSimplesNacionalServico() {
		if (botaoExcluirAliquotaSimplesNacionalServico == null) {
			botaoExcluirAliquotaSimplesNacionalServico = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirAliquotaSimplesNacionalServico.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int selectedRow = getTableAliquotasSimplesNacionalServico().getSelectedRow();
					if (selectedRow > -1) {
						// The mapped index is removed; clearing then ends any edit whose index
						// could now be stale.
						int indice = getTableAliquotasSimplesNacionalServico().getSortedRowAt(selectedRow);
						getTableAliquotasSimplesNacionalServico().getModelo().getFonteDados().remove(indice);
						getTableAliquotasSimplesNacionalServico().getModelo().fireTableDataChanged();
						limparCamposAliquotaSimplesNacionalServico();
					}
				}
			});
		}
		return botaoExcluirAliquotaSimplesNacionalServico;
	}

	/**
	 * Ends any service-rate edit and resets the fields: period null and each rate zero.
	 */
	private void limparCamposAliquotaSimplesNacionalServico() {
		tabelaSimplesNacionalServicoAlterada = null;
		indexTabelaSimplesNacionalServicoAlterada = -1;

		getEditPeriodoSimplesNacionalServico().setValor(null);
		getEditAliquotaCofinsServico().setValor(BigDecimal.ZERO);
		getEditAliquotaCsllServico().setValor(BigDecimal.ZERO);
		getEditAliquotaIssServico().setValor(BigDecimal.ZERO);
		getEditAliquotaIrpjServico().setValor(BigDecimal.ZERO);
		getEditAliquotaPisPasepServico().setValor(BigDecimal.ZERO);
		getEditAliquotaCppServico().setValor(BigDecimal.ZERO);

		getEditPeriodoSimplesNacionalServico().requestFocus();
	}
    // Markup
    private UnicoCheckBox chkDesabilitarAtacarejo;

    private UnicoNumberField editMarkupMinimo;

    private UnicoNumberField editMarkupMaximo;

    private UnicoNumberField editMarkdownMinimo;

    private UnicoNumberField editMarkdownMaximo;

    private UnicoNumberField editLucroBrutoMinimo;

    private UnicoNumberField editLucroBrutoMaximo;

    private UnicoCheckBox chkPossuiIntegracaoMercafacil;

    private UnicoTextField editPrefixoGs1;

    private UnicoTextField editSequenciaGs1;

    private UnicoEnumComboBox<RegimeEspecialTributacaoNFSeNacional> comboRegimeEspecialNFSeNacional;

    private UnicoEnumComboBox<RegimeApuracaoSimplesNacionalNFSeNacional> comboRegimeApuracaoNFSeNacional;

	public UnicoButton getBotaoIncluirAliquotaSimplesNacionalServico() {
		if (botaoIncluirAliquotaSimplesNacionalServico == null) {
			botaoIncluirAliquotaSimplesNacionalServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirAliquotaSimplesNacionalServico.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					limparCamposAliquotaSimplesNacionalServico();
				}
			});
		}
		return botaoIncluirAliquotaSimplesNacionalServico;
	}

	public UnicoButton getBotaoOkTabelaSimplesNacionalServico() {
		if (botaoOkTabelaSimplesNacionalServico == null) {
			botaoOkTabelaSimplesNacionalServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkTabelaSimplesNacionalServico.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					confirmaDadosAliquotaSimplesNacionalServico();
				}
			});
		}
		return botaoOkTabelaSimplesNacionalServico;
	}

	/**
	 * Same rules as confirmaDadosAliquotaSimplesNacional, for service rates: the period is
	 * required, no other row may have the same period, a row is inserted when nothing is under
	 * edit and updated in place otherwise.
	 */
	private void confirmaDadosAliquotaSimplesNacionalServico() {
					
		if (getEditPeriodoSimplesNacionalServico().getLocalDate() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditPeriodoSimplesNacionalServico().requestFocus();
			return;
		}
		
		if (isAliquotaJaExisteServico(getEditPeriodoSimplesNacionalServico().getLocalDate())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditPeriodoSimplesNacionalServico().requestFocus();
			return;	
		}
		
		boolean inclusao = false;
		if(tabelaSimplesNacionalServicoAlterada == null){
			inclusao = true;
			tabelaSimplesNacionalServicoAlterada = new FilialTabelaSimplesNacionalServico();
			
		}
			tabelaSimplesNacionalServicoAlterada.setPeriodo(getEditPeriodoSimplesNacionalServico().getLocalDate());
			tabelaSimplesNacionalServicoAlterada.setAliquotaCofins(getEditAliquotaCofinsServico().getValor());
			tabelaSimplesNacionalServicoAlterada.setAliquotaCsll(getEditAliquotaCsllServico().getValor());
			tabelaSimplesNacionalServicoAlterada.setAliquotaIss(getEditAliquotaIssServico().getValor());
			tabelaSimplesNacionalServicoAlterada.setAliquotaIrpj(getEditAliquotaIrpjServico().getValor());
			tabelaSimplesNacionalServicoAlterada.setAliquotaPisPasep(getEditAliquotaPisPasepServico().getValor());
			tabelaSimplesNacionalServicoAlterada.setAliquotaCpp(getEditAliquotaCppServico().getValor());
			
			

			if (inclusao) {					
				getTableAliquotasSimplesNacionalServico().getFonteDados().add(tabelaSimplesNacionalServicoAlterada);					
			}
			
			getTableAliquotasSimplesNacionalServico().fireTableDataChanged();
			
			limparCamposAliquotaSimplesNacionalServico();
	}

	private boolean isAliquotaJaExisteServico(LocalDate periodo) {
		boolean duplicada = false;
		
		int indice = -1;
		// Raw iterator with a running index; the row at the edit index is skipped, so an edited
		// row does not clash with its own period.
		Iterator iterator = getTableAliquotasSimplesNacionalServico().getFonteDados().iterator();
		while (iterator.hasNext()) {
			
			indice++;			
			FilialTabelaSimplesNacionalServico simplesNacional = (FilialTabelaSimplesNacionalServico) iterator.next();
			if (simplesNacional.getPeriodo().compareTo(periodo) == 0 && indice != indexTabelaSimplesNacionalServicoAlterada) {
				duplicada = true;
				break;
			}
		}
		
		return duplicada;
	}

	public UnicoNumberField getEditAliquotaCofinsServico() {
		if (editAliquotaCofinsServico == null) {
			editAliquotaCofinsServico = new UnicoNumberField("" , XorStringDecoderA.decode(""));
		}
		return editAliquotaCofinsServico;
	}

	public UnicoNumberField getEditAliquotaCsllServico() {
		if (editAliquotaCsllServico == null) {
			editAliquotaCsllServico  = new UnicoNumberField("" , XorStringDecoderA.decode(""));
		}
		return editAliquotaCsllServico;
	}

	public UnicoNumberField getEditAliquotaIrpjServico() {
		if (editAliquotaIrpjServico == null) {
			editAliquotaIrpjServico = new UnicoNumberField("" , XorStringDecoderA.decode(""));
		}
		return editAliquotaIrpjServico;
	}

	public UnicoNumberField getEditAliquotaIssServico() {
		if (editAliquotaIssServico == null) {
			editAliquotaIssServico = new UnicoNumberField("" , XorStringDecoderA.decode(""));
		}
		return editAliquotaIssServico;
	}

	public UnicoNumberField getEditAliquotaPisPasepServico() {
		if (editAliquotaPisPasepServico == null) {
			editAliquotaPisPasepServico = new UnicoNumberField("" , XorStringDecoderA.decode(""));
		}
		return editAliquotaPisPasepServico;
	}

	public UnicoNumberField getEditAliquotaCppServico() {
		if (editAliquotaCppServico == null) {
			editAliquotaCppServico = new UnicoNumberField("" , XorStringDecoderA.decode(""));
		}
		return editAliquotaCppServico;
	}

	public UnicoDateField getEditPeriodoSimplesNacionalServico() {
		if (editPeriodoSimplesNacionalServico == null) {
			editPeriodoSimplesNacionalServico = new UnicoDateField(XorStringDecoderA.decode(""));
			editPeriodoSimplesNacionalServico.setMascara(XorStringDecoderA.decode(""));
		}
		return editPeriodoSimplesNacionalServico;
	}

	/**
	 * Fills the form from a Filial. Before the superclass copies the values, it hides fields that
	 * do not fit the price calculation mode and may reveal the CPF variation; afterwards it fixes
	 * the manifest emitter type when CTE is off and applies the CPF or CNPJ mask for the filial's
	 * person type.
	 */
	@Override
    public void populaView(Filial filial) throws UnicoMensagemUsuarioException {
		
		// getTransacao() is dereferenced here, so a transaction must be set before populaView is
		// called.
		getEditEntidade().configurarComportamentoInativo(getTransacao().getModo());
		
		/*
		 *  validacao para ocultar campos relacionados a ModuloGestaoCustoPreco dependendo do modo de calculo de preco selecionado.	
		 */
		if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			// Property 203 of the filial is compared with the id strings of two price modes; any
			// other value hides nothing.
			String propriedadeString = PropriedadeRN.getInstance().getPropriedadeString(filial, 203);
			// MARKUP hides the gross-profit min/max and the indirect cost; MARGEM_CONTRIBUICAO
			// hides the markup min/max. Hidden fields are not made visible again in this method.
			if(ModoCalculoPreco.MARKUP.getId().toString().equals(propriedadeString)) {
				getEditLucroBrutoMinimo().setVisible(false);
				getEditLucroBrutoMaximo().setVisible(false);
				getEditPercentualCustoIndireto().setVisible(false);
			}
			if(ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(propriedadeString)) {
				getEditMarkupMinimo().setVisible(false);
				getEditMarkupMaximo().setVisible(false);
			}
			
			//Recalcula a distribuicao dos campos.
			getPanelAvancado().repackAllForms();
			
			// This check sits inside the branch for inactive cost and price management, so the CPF
			// variation is revealed only there; the general tab is repacked to make room for it.
			if(filial != null && !Util.stringNullOrEmpty(filial.getVariacaoCPF())) {
				getTxtVariacaoCPF().setVisible(true);
				getPanelGeral().repackAllForms();
			}
		}
		
		super.populaView(filial);
		
		if(!ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
			getComboTipoEmitenteManifesto().setValor(TipoEmitenteManifesto.NAO_PRESTADOR);
			getComboTipoEmitenteManifesto().setEnabled(false);
		}
		
		if(filial != null) {
			// FISICA uses the CPF mask and any other person type, null included, the CNPJ mask,
			// since equals on the constant returns false for null.
			TipoMascara mascara = TipoPessoa.FISICA.equals(filial.getTipoPessoa()) ? TipoMascara.CPF : TipoMascara.CNPJ;
			getTxtCNPJ().setMascara(mascara.getId(), true);
			getLabelCNPJ().setText(mascara.getDescricao().toUpperCase());
			// The value is set again after the mask switch so it is shown with the mask now in
			// use.
			getTxtCNPJ().setValor(filial.getCnpj());
		}
		
	}

    private UnicoCheckBox getChkDesabilitarAtacarejo() {
        if (chkDesabilitarAtacarejo == null) {
        	chkDesabilitarAtacarejo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkDesabilitarAtacarejo;
    }

    public UnicoNumberField getEditMarkupMinimo() {
    	if(editMarkupMinimo == null) {
    		editMarkupMinimo = new UnicoNumberField(XorStringDecoderA.decode(""));
    	}
    	
    	return editMarkupMinimo;
    }

    public UnicoNumberField getEditMarkupMaximo() {
    	if(editMarkupMaximo == null) {
    		editMarkupMaximo = new UnicoNumberField(XorStringDecoderA.decode(""));
    	}
    	
    	return editMarkupMaximo;
    }

    public UnicoNumberField getEditMarkdownMinimo() {
    	if(editMarkdownMinimo == null) {
    		editMarkdownMinimo = new UnicoNumberField("");
    	}
    	
    	return editMarkdownMinimo;
    }

    public UnicoNumberField getEditMarkdownMaximo() {
    	if(editMarkdownMaximo == null) {
    		editMarkdownMaximo = new UnicoNumberField("");
    	}
    	
    	return editMarkdownMaximo;
    }

    public UnicoNumberField getEditLucroBrutoMinimo() {
    	if(editLucroBrutoMinimo == null) {
    		editLucroBrutoMinimo = new UnicoNumberField(XorStringDecoderA.decode(""));
    	}
    	
    	return editLucroBrutoMinimo;
    }

    public UnicoNumberField getEditLucroBrutoMaximo() {
    	if(editLucroBrutoMaximo == null) {
    		editLucroBrutoMaximo = new UnicoNumberField(XorStringDecoderA.decode(""));
    	}
    	
    	return editLucroBrutoMaximo;
    }

    private UnicoCheckBox getChkPossuiIntegracaoMercafacil() {
        if (chkPossuiIntegracaoMercafacil == null) {
        	chkPossuiIntegracaoMercafacil = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkPossuiIntegracaoMercafacil;
    }

	/**
	 * Phone type combo. On a selection, TELEFONE chooses the plain phone mask and other types the
	 * nine-digit mask; mask and hint change only when the chosen mask differs from the field's
	 * current format.
	 */
	public UnicoEnumComboBox<TipoTelefone> getComboTipoTelefone() {
		if (comboTipoTelefone == null) {
			comboTipoTelefone = new UnicoEnumComboBox<TipoTelefone>(TipoTelefone.class, XorStringDecoderA.decode(""));
		}
		
		comboTipoTelefone.addItemListener(evento -> {
			if (evento.getStateChange() == ItemEvent.SELECTED) {
				TipoMascara mascara = TipoTelefone.TELEFONE.getId().equals(comboTipoTelefone.getValor().getId()) ? TipoMascara.TELEFONE : TipoMascara.TELEFONE_9_DIGITOS;
				if(!mascara.getId().equalsIgnoreCase(getTxtFone().getFormato())) {
					getTxtFone().setMascara(mascara.getId());
					// The hint depends on whether the chosen mask's description equals the
					// TELEFONE type's description.
					getTxtFone().setDica(mascara.getDescricao().equals(TipoTelefone.TELEFONE.getDescricao()) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
				}
			}
		});
		
		return comboTipoTelefone;
	}

	/**
	 * Person type combo. It is editable only in a demo license or a mode 0 transaction; on a
	 * selection it switches the document field's mask and label.
	 */
	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
		if (comboTipoPessoa == null) {
			
			comboTipoPessoa = new UnicoEnumComboBox<TipoPessoa>(TipoPessoa.class, XorStringDecoderA.decode(""));
			// so deixo mudar o tipo de pessoa caso seja demo ou inclusao, caso contrario vou bloquear
			
			boolean demonstracao = LicencaManager.getInstance().isDemonstracao();
			if(getTransacao() != null && getTransacao().getModo() == 0) {
				demonstracao = true; // sempre libera
			}
			
			comboTipoPessoa.setEnabled(demonstracao);
			
			comboTipoPessoa.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					TipoMascara mascara = TipoPessoa.FISICA.equals(comboTipoPessoa.getValor()) ? TipoMascara.CPF : TipoMascara.CNPJ;
					// Mask and label change only when the format actually differs, so re-selecting
					// the same type leaves the document field untouched.
					if(!mascara.getId().equalsIgnoreCase(getTxtCNPJ().getFormato())) {
						getTxtCNPJ().setMascara(mascara.getId(), true);
						getLabelCNPJ().setText(mascara.getDescricao().toUpperCase());
					}
				}
			});
		}

		return comboTipoPessoa;
	}

	public UnicoTextField getEditPrefixoGs1() {
		if(editPrefixoGs1 == null) {
			editPrefixoGs1  = new UnicoTextField(18, XorStringDecoderA.decode(""));
			// Digits only; the sequence field below follows the same rule.
			editPrefixoGs1.setApenasNumeros(true);
		}
		
		return editPrefixoGs1;
	}

	public UnicoTextField getEditSequenciaGs1() {
		if(editSequenciaGs1 == null) {
			editSequenciaGs1  = new UnicoTextField(18, XorStringDecoderA.decode(""));
			editSequenciaGs1.setApenasNumeros(true);
		}
		
		return editSequenciaGs1;
	}

	public UnicoEnumComboBox<RegimeEspecialTributacaoNFSeNacional> getComboRegimeEspecialNFSeNacional() {
		if(this.comboRegimeEspecialNFSeNacional == null) {
			this.comboRegimeEspecialNFSeNacional = new UnicoEnumComboBox<>(RegimeEspecialTributacaoNFSeNacional.class, "");
		}
		
		return this.comboRegimeEspecialNFSeNacional;
	}

	public UnicoEnumComboBox<RegimeApuracaoSimplesNacionalNFSeNacional> getComboRegimeApuracaoNFSeNacional() {
		if(this.comboRegimeApuracaoNFSeNacional == null) {
			// atualizarSimplesNacional enables or disables this combo according to enquadramento,
			// the excess-sublimit flag and the MEI check.
			this.comboRegimeApuracaoNFSeNacional = new UnicoEnumComboBox<>(RegimeApuracaoSimplesNacionalNFSeNacional.class, true,"");
		}
		
		return this.comboRegimeApuracaoNFSeNacional;
	}

	public UnicoTable<FilialParametroFiscal> getTableParametrosFiscais() {
		if (tableParametrosFiscais == null) {
			tableParametrosFiscais = new UnicoTable<FilialParametroFiscal>(getColunasTableParametrosFiscais());
			tableParametrosFiscais.setPreferredScrollableViewportSize(new Dimension(300, 400));
		}
		
		return tableParametrosFiscais;
	}

    /**
     * NFS-e model received by the constructor; the general tab and initComponents read it, so it
     * must be set before initComponents runs.
     */
    private br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse modeloNfse;

	/**
	 * Retorna o painel DIA
	 */
	public UnicoFormPanel getPanelDIA() {
		// Three fields for the DIA responsible person; the e-mail uses the shared e-mail
		// validator.
		if (panelDIA == null) {
			panelDIA = new UnicoFormPanel();
			UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtNomeResponsavelDIA(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtEmailResponsavelDIA(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtFoneResponsavelDIA(), 25, true);
			panelDIA.add(XorStringDecoderA.decode(""), form, true);
		}
		return panelDIA;
	}

	public UnicoFormPanel getPanelSubstituto() {
		// Substitute-IE tab: an input form with state, IE and save button above the table and its
		// buttons.
		if (panelSubstituto == null) {
			panelSubstituto = new UnicoFormPanel();

			UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboEstadoIESubstituto(), 12, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditInscricaoEstadualSubstituto(), 25, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), "", this.getBotaoGravaIESubstituto(), 10, false, true);
			panelSubstituto.add(XorStringDecoderA.decode(""), form, true);

			UnicoTableBotoesPanel panelBotoes;
			// panelBotoes and panelTabela name the same object, so all three buttons land on one
			// panel.
			UnicoTableBotoesPanel panelTabela = panelBotoes = new UnicoTableBotoesPanel();
			panelTabela.setPreferredSize(new Dimension(400, 250));
			panelTabela.setTable(this.getTableIE());
			panelTabela.setLarguraPadraoBotao(105);
			panelTabela.addBotao(this.getBotaoIncluirIESubstituto());
			panelTabela.addBotao(this.getBotaoAlterarIESubstituto());
			panelBotoes.addBotao(this.getBotaoExcluirIESubstituto());

			panelSubstituto.add(XorStringDecoderA.decode(""), panelTabela, true);

		}
		return panelSubstituto;
	}

	public UnicoFormPanel getPanelContabilidade() {

		// Builds the accounting tab once.
		if (panelContabilidade == null) {

			panelContabilidade = new UnicoFormPanel();

			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDataAbertura(), 15, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroInscricaoJunta(), 15, false);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDataInscricaoJunta(), 15, true);

			boolean sef = FilialRN.getInstance().isSef(Contexto.getInstance().getSessao());
			boolean ativo = ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE);
			// The dates form is added to the tab only inside this branch, so without SEF or the
			// accounting module the opening and registry fields are not shown; the signatory panel
			// is added in either case.
			if (sef || ativo) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroOrdem(), 13, false);
				form.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoIncrementaNumeroOrdem(), 6, false, true);

				panelContabilidade.add(XorStringDecoderA.decode(""), form, true);
			}

			// Signatory sub-panel: name, CPF, type and save button above the table with include,
			// change and delete.
			UnicoFormPanel painelSignatario = new UnicoFormPanel();
			painelSignatario.setTitulo(XorStringDecoderA.decode(""));
			UnicoForm formSignatario = new UnicoForm();
			formSignatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNomeSignatario(), 50, false, true);
			formSignatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCPFSignatario(), 15, false, false);
			formSignatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoSignatario(), 30, false, false);
			formSignatario.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoGravaSignatario(), 10, false, true);
			painelSignatario.add(XorStringDecoderA.decode(""), formSignatario, true);

			UnicoTableBotoesPanel painelTabelaSignatario = new UnicoTableBotoesPanel();
			painelTabelaSignatario.setPreferredSize(new Dimension(600, 200));
			painelTabelaSignatario.setTable(this.getTableSignatario());
			painelTabelaSignatario.setLarguraPadraoBotao(105);
			painelTabelaSignatario.addBotao(this.getBotaoIncluirSignatario());
			painelTabelaSignatario.addBotao(this.getBotaoAlterarSignatario());
			painelTabelaSignatario.addBotao(this.getBotaoExcluirSignatario());

			painelSignatario.add(XorStringDecoderA.decode(""), painelTabelaSignatario, true);

			panelContabilidade.add(XorStringDecoderA.decode(""), painelSignatario, true);

		}

		return panelContabilidade;
	}

	/**
	 * Inicializa todos os Componentes de tela
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void initComponents() throws UnicoMensagemUsuarioException {

		// Panels added after an addNovaTab call go into that new tab; the general panel is added
		// before any such call.
		add(XorStringDecoderA.decode(""), getPanelGeral(), true);
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelAvancado(), true);
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelContador(), true);

		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelSubstituto(), true);

		// DIA tab only when the DIA module is active.
		if (ModuloManager.getInstance().isAtivo(Modulo.DIA)) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getPanelDIA(), true);
		}

		boolean sef = FilialRN.getInstance().isSef(Contexto.getInstance().getSessao());
		boolean ativo = ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE);

		// The accounting tab needs a non-demo license plus the accounting module or SEF; its title
		// depends on SEF.
		if (!LicencaManager.getInstance().isDemonstracao() && (ativo || sef)){
			String nomeTab = sef ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
			addNovaTab(XorStringDecoderA.decode(""), nomeTab);
			add(XorStringDecoderA.decode(""), getPanelContabilidade(), true);
		}

		// CPOM tab only for NFS-e licenses on a non-national model, matching the NFS-e fields of
		// the general tab.
		if (LicencaManager.getInstance().isNfse() && !ModeloNfse.NFSE_NACIONAL.equals(modeloNfse)) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getPanelCPOM(), true);
		}

		if (FilialParametroFiscalRN.getInstance().habilitarParametrosFiscais()) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getFormParametrosFiscais(), true);
		}

		// The Simples Nacional tab is always added; atualizarSimplesNacional hides or shows it
		// according to enquadramento.
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelTabelaSimplesNacional(), true);

		// IBS/CBS tab for the context filial; the NFS-e indicator panel precedes the
		// classification panel when NFS-e is licensed.
		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			if (LicencaManager.getInstance().isNfse()) {
				add(XorStringDecoderA.decode(""), getPanelNFSe(), true);
			}
			add(XorStringDecoderA.decode(""), getPanelIbsCbs(), true);
		}

	}

	/**
	 * Reloads the city list only when a state is set; the city loader itself turns a zero id into
	 * no list.
	 */
	public void carregaComboCidade() {
		if (this.getComboEstado().getValor() != null) {
			this.getComboCidade().atualizaDados();
		}
	}

	/**
	 * Checks the selected item, not getValor, before reloading the accountant cities.
	 */
	public void carregaComboCidadeContador() {
		if (this.getComboEstadoContador().getSelectedItem() != null) {
			this.getComboCidadeContador().atualizaDados();
		}
	}

	public UnicoEnumComboBox<TipoEnquadramentoFilial> getComboTipoEnquadramentoFilial() {
		if (comboTipoEnquadramentoFilial == null) {
			comboTipoEnquadramentoFilial = new UnicoEnumComboBox<TipoEnquadramentoFilial>(TipoEnquadramentoFilial.class, XorStringDecoderA.decode(""));
			comboTipoEnquadramentoFilial.setObrigatorio(true);
			// Every change of enquadramento re-evaluates the Simples Nacional tab and the controls
			// tied to it.
			comboTipoEnquadramentoFilial.addItemListener(evento -> atualizarSimplesNacional());
		}
		return comboTipoEnquadramentoFilial;
	}

	/**
	 * Applies the enquadramento rules. Simples Nacional shows the rate tab and disables the
	 * excess-sublimit checkbox. The NFS-e apuração combo is enabled when the filial is Simples
	 * Nacional or the excess box is checked, and LicencaManager does not see the document as MEI.
	 * Example: another regime, box checked, non-MEI document gives hidden tab, enabled checkbox
	 * and enabled combo; unchecking then disables the combo.
	 */
	private void atualizarSimplesNacional() {
		final boolean equals = TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(comboTipoEnquadramentoFilial.getValor());
		enableTabAliquotaSimplesNacional(equals);
		getChkExcessoSublimiteRecBruta().setEnabled(!equals);
		getComboRegimeApuracaoNFSeNacional().setEnabled((equals || getChkExcessoSublimiteRecBruta().isSelected()) && !LicencaManager.getInstance().isMEI(getTxtCNPJ().getValorString()));
	}

	/**
	 * Campo do número de ordem, com validação dos caracteres aceitos
	 */
	public UnicoTextField getEditNumeroOrdem() {
		// Starts as an empty string rather than null.
		if (editNumeroOrdem == null) {
			editNumeroOrdem = new UnicoTextField("");
			editNumeroOrdem.setValor("");

			editNumeroOrdem.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent campo, String valor) throws UnicoMensagemUsuarioException {

					if (!Util.stringNullOrEmpty(valor)) {

						// Walks the value one character at a time: posicao advances inside the
						// body and pos catches up in the update, so each character is checked
						// once. Null or empty values pass without a check.
						for (int pos = 0, posicao = 0; pos < valor.length(); pos = posicao) {
							String caractere = valor.substring(posicao, posicao + 1);

							// Any character outside the allowed set raises a user message.
							if (!XorStringDecoderA.decode("").contains(caractere)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							}

							posicao++;
						}
					}
				}
			});
		}
		return editNumeroOrdem;
	}

	/**
	 * Checkbox Incentivador Cultural
	 */
	public UnicoCheckBox getCheckBoxIncentivadorCultural() {

		if (checkBoxIncentivadorCultural == null) {
			checkBoxIncentivadorCultural = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		return checkBoxIncentivadorCultural;

	}

	/**
	 * Getter horas validador
	 */
	public UnicoValidadorListener getValidaHoras() {
		// Built once and shared by all shift fields.
		if (validaHoras == null) {
			validaHoras = new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent campo, String valor) throws UnicoMensagemUsuarioException {
					if (valor != null && !valor.trim().equals("") && !valor.trim().equals("")) {
						// The mask's separators are stripped and the digits read as one number
						// bounded 0 to 2400 inclusive. Example: "23:59" gives 2359 and passes,
						// "24:00" gives 2400 and passes, "24:30" gives 2430 and fails.
						valor = Util.apenasNumeros(valor);
						if (!valor.trim().equals("")) {
							Integer hora = Integer.valueOf(valor);
							if (hora.intValue() < 0 || hora.intValue() > 2400) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							}
						}
					}
				}
			};
		}
		return validaHoras;
	}

	/**
	 * Getter hora inicio primeiro turno
	 */
	public UnicoMaskField getEditHoraInicioPrimeiroTurno() {
		if (editHoraInicioPrimeiroTurno == null) {
			editHoraInicioPrimeiroTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			// Uses the shared hour validator, as do the other seven shift fields.
			editHoraInicioPrimeiroTurno.addValidador(getValidaHoras());
		}
		return editHoraInicioPrimeiroTurno;
	}

	/**
	 * Getter hora fim primeiro turno
	 */
	public UnicoMaskField getEditHoraFimPrimeiroTurno() {
		if (editHoraFimPrimeiroTurno == null) {
			editHoraFimPrimeiroTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraFimPrimeiroTurno.addValidador(getValidaHoras());
		}
		return editHoraFimPrimeiroTurno;
	}

	/**
	 * Getter hora inicio segundo turno
	 */
	public UnicoMaskField getEditHoraInicioSegundoTurno() {
		if (editHoraInicioSegundoTurno == null) {
			editHoraInicioSegundoTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraInicioSegundoTurno.addValidador(getValidaHoras());
		}
		return editHoraInicioSegundoTurno;
	}

	/**
	 * Getter hora fim segundo turno
	 */
	public UnicoMaskField getEditHoraFimSegundoTurno() {
		if (editHoraFimSegundoTurno == null) {
			editHoraFimSegundoTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraFimSegundoTurno.addValidador(getValidaHoras());
		}
		return editHoraFimSegundoTurno;
	}

	/**
	 * Getter hora inicio terceiro turno
	 */
	public UnicoMaskField getEditHoraInicioTerceiroTurno() {
		if (editHoraInicioTerceiroTurno == null) {
			editHoraInicioTerceiroTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraInicioTerceiroTurno.addValidador(getValidaHoras());
		}
		return editHoraInicioTerceiroTurno;
	}

	/**
	 * Getter hora fim terceiro turno
	 */
	public UnicoMaskField getEditHoraFimTerceiroTurno() {
		if (editHoraFimTerceiroTurno == null) {
			editHoraFimTerceiroTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraFimTerceiroTurno.addValidador(getValidaHoras());
		}
		return editHoraFimTerceiroTurno;
	}

	public UnicoMaskField getEditCPFSignatario() {
		if(editCPFSignatario == null){
			editCPFSignatario = new UnicoMaskField(TipoMascara.CPF.getId(), "");
		}
		return editCPFSignatario;
	}

	public UnicoTextField getEditNomeSignatario() {
		if(editNomeSignatario==null){
			editNomeSignatario=new UnicoTextField(50,"");
		}
		return editNomeSignatario;
	}

	public UnicoEnumComboBox<IdentificacaoSignatario> getComboTipoSignatario() {
		if (comboTipoSignatario==null){
			comboTipoSignatario= new UnicoEnumComboBox<IdentificacaoSignatario>(IdentificacaoSignatario.class,"");
			// CONTADOR is removed from the options, so signatories entered here cannot take that
			// type.
			comboTipoSignatario.removeItem(IdentificacaoSignatario.CONTADOR);
		}
		return comboTipoSignatario;
	}

	public UnicoButton getBotaoAlterarSignatario() {
		if (botaoAlterarSignatario==null){
			// The change button loads the selected signatory into the fields.
			botaoAlterarSignatario= new UnicoButton(XorStringDecoderA.desc(""),IconesFactory.Botoes.ALTERAR);
			botaoAlterarSignatario.setText(XorStringDecoderA.desc(""));
			botaoAlterarSignatario.setNomeAcao(XorStringDecoderA.desc(""));
			botaoAlterarSignatario.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					updateSignatario();
				}
			});
		}
		return botaoAlterarSignatario;
	}

	public UnicoButton getBotaoExcluirSignatario() {
		if (botaoExcluirSignatario==null){
			botaoExcluirSignatario= new UnicoButton(XorStringDecoderA.desc(""),IconesFactory.Botoes.EXCLUIR);
			botaoExcluirSignatario.setNomeAcao(XorStringDecoderA.desc(""));
			botaoExcluirSignatario.setText(XorStringDecoderA.desc(""));
			botaoExcluirSignatario.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					excluirSignatario();
				}
			});
		}
		return botaoExcluirSignatario;
	}

	public UnicoButton getBotaoIncluirSignatario() {
		if (botaoIncluirSignatario==null){
			// The include button only clears the fields and ends any edit.
			botaoIncluirSignatario= new UnicoButton(XorStringDecoderA.desc(""),IconesFactory.Botoes.INCLUIR);
			botaoIncluirSignatario.setNomeAcao(XorStringDecoderA.desc(""));
			botaoIncluirSignatario.setText(XorStringDecoderA.desc(""));
			botaoIncluirSignatario.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					limparCamposSignatario();
				}
			});
		}
		return botaoIncluirSignatario;
	}

	public UnicoButton getBotaoGravaSignatario() {
		if (botaoGravaSignatario==null){
			// The save button validates and then inserts or updates a signatory.
			botaoGravaSignatario= new UnicoButton(XorStringDecoderA.desc(""),IconesFactory.Botoes.GRAVAR);
			botaoGravaSignatario.setText(XorStringDecoderA.desc(""));
			botaoGravaSignatario.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					gravarSignatario();
				}
			});
		}
		return botaoGravaSignatario;
	}

	/**
	 * Saves the signatory fields. The name must be non-empty, the CPF non-null and a type
	 * selected; the first failing field gets focus and nothing is saved. Insert or update depends
	 * on the signatario reference, as in the substitute-IE list.
	 */
	private void gravarSignatario(){
		if(getEditNomeSignatario().getValor()==null || ((String)getEditNomeSignatario().getValor()).isEmpty()){
			getEditNomeSignatario().grabFocus();
			return;
		}
		if(getEditCPFSignatario().getValor()==null){
			getEditCPFSignatario().grabFocus();
			return;
		}
		if(getComboTipoSignatario().getSelectedItem()==null){
			getComboTipoSignatario().grabFocus();
			return;
		}
		if(signatario==null){
			signatario = new Signatario();
			// A new signatory is appended empty and filled below; the fire then shows its values.
			getTableSignatario().getModelo().add(signatario);
		}
		signatario.setCpf((String)getEditCPFSignatario().getValor());
		signatario.setIdentificacaoSignatario(((IdentificacaoSignatario)getComboTipoSignatario().getSelectedItem()));
		signatario.setNome(getEditNomeSignatario().getValorString());
		getTableSignatario().getModelo().fireTableDataChanged();
		limparCamposSignatario();
	}

	/**
	 * Clears the fields and the edit reference, then focuses the name field.
	 */
	private void limparCamposSignatario(){
		getEditNomeSignatario().setValor(null);
		getEditCPFSignatario().setValor(null);
		getComboTipoSignatario().setSelectedItem(null);
		signatario=null;
		getEditNomeSignatario().grabFocus();
	}

	private void excluirSignatario(){
		// Removes the selected row by its index in the model and clears the fields.
		if(getTableSignatario().getSelectedRow()>=0){
			getTableSignatario().getModelo().remove(getTableSignatario().getSelectedRow());
			getTableSignatario().getModelo().fireTableDataChanged();
			limparCamposSignatario();
		}
	}

	private void updateSignatario(){
		if(getTableSignatario().getSelectedRow()>=0){
			// Keeps the row object as the edit reference; the next save writes into it.
			signatario=(Signatario) getTableSignatario().getModelo().get(getTableSignatario().getSelectedRow());
			getEditNomeSignatario().setValor(signatario.getNome());
			getEditCPFSignatario().setValor(signatario.getCpf());
			getComboTipoSignatario().setSelectedItem(signatario.getIdentificacaoSignatario());
			getEditNomeSignatario().requestFocus();
		}
	}

    /**
     * Operation indicator field shown in the NFS-e panel of the IBS/CBS tab.
     */
    private UnicoTextField editIndicadorOperacaoNFSe;

    /**
     * IBS/CBS classification panel typed with FilialClassificacaoTributaria.
     */
    private PanelClassificacaoTributariaIbsCbs panelIbsCbs;

	private ArrayList<UnicoTableModelTwoColuna> getColunasTableParametrosFiscais() {
		// Three columns: the second uses a date renderer, the third shows two decimals.
		@SuppressWarnings("rawtypes")
		ArrayList list = new ArrayList();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new DateRenderer(XorStringDecoderA.decryptWithFixedKey(""))));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)));

		return list;
	}

	public UnicoDateField getEditDataParametroFiscal() {
		if (editDataParametroFiscal == null) {
			editDataParametroFiscal = new UnicoDateField("");
			editDataParametroFiscal.setMascara(XorStringDecoderA.decryptWithFixedKey(""));

		}
		return editDataParametroFiscal;
	}

	public UnicoEnumComboBox<TipoFilialParametroFiscal> getComboTipoParametroFiscal() {
		if (comboTipoParametroFiscal == null) {
			comboTipoParametroFiscal = new UnicoEnumComboBox<>(TipoFilialParametroFiscal.class, "");
		}
		return comboTipoParametroFiscal;
	}

	public UnicoNumberField getEditAliquotaParametroFiscal() {
		if (editAliquotaParametroFiscal == null) {
			editAliquotaParametroFiscal = new UnicoNumberField("", "");
		}
		return editAliquotaParametroFiscal;
	}

	public UnicoButton getBotaoIncluirParametroFiscal() {
		if (botaoIncluirParametroFiscal == null) {
			botaoIncluirParametroFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirParametroFiscal.addActionListener(evento -> limparParametroFiscal());
		}

		return botaoIncluirParametroFiscal;
	}

	/**
	 * Ends any edit by setting the index to -1, clears date and type, resets the value to zero and
	 * moves focus to the type combo.
	 */
	private void limparParametroFiscal() {
		idxParametroFiscal = -1;

		getEditDataParametroFiscal().setValor(null);
		getEditAliquotaParametroFiscal().setValor(BigDecimal.ZERO);
		getComboTipoParametroFiscal().setValor(null);

		UtilDesktop.setFocoNoComponente(getComboTipoParametroFiscal());
	}

	public UnicoButton getBotaoExcluirParametroFiscal() {
		if (botaoExcluirParametroFiscal == null) {
			botaoExcluirParametroFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirParametroFiscal.addActionListener(evento -> excluirParametroFiscalSelecionado());
		}
		return botaoExcluirParametroFiscal;
	}

	public void excluirParametroFiscalSelecionado() {
		// Removes by the selected row index from the data source, then clears the form.
		if (getTableParametrosFiscais().getSelectedRow() > -1) {
			getTableParametrosFiscais().getFonteDados().remove(getTableParametrosFiscais().getSelectedRow());
			getTableParametrosFiscais().fireTableDataChanged();

			limparParametroFiscal();
		}
	}

	public UnicoButton getBotaoAlterarParametroFiscal() {
		if (botaoAlterarParametroFiscal == null) {
			botaoAlterarParametroFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarParametroFiscal.addActionListener(evento -> alterarParametroFiscal());
		}
		return botaoAlterarParametroFiscal;
	}

	/**
	 * Loads the selected parameter for editing. limparParametroFiscal runs first because it resets
	 * the index to -1; the index is set only afterwards, so reversing these two steps would turn
	 * the edit into an insert.
	 */
	private void alterarParametroFiscal() {
		FilialParametroFiscal obj;
		if (getTableParametrosFiscais().getSelectedRow() > -1) {
			limparParametroFiscal();
			idxParametroFiscal = getTableParametrosFiscais().getSelectedRow();

			obj = (FilialParametroFiscal) getTableParametrosFiscais().getObjeto(idxParametroFiscal);

			getComboTipoParametroFiscal().setValor(obj.getTipo());
			getEditDataParametroFiscal().setValor(obj.getData());
			getEditAliquotaParametroFiscal().setValor(obj.getValor());
		}
	}

	public UnicoButton getBotaooGravarParametroFiscal() {
		if (botaooGravarParametroFiscal == null) {
			botaooGravarParametroFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaooGravarParametroFiscal.addActionListener(evento -> gravarParametroFiscal());
		}
		return botaooGravarParametroFiscal;
	}

	/**
	 * Validates and saves the parameter form. A type is required; types that use a date need one
	 * and types that use a value need it non-zero, each failure only moving focus. FAF entries
	 * must also be unique per month and year, or an error is shown.
	 */
	private void gravarParametroFiscal() {
		if (getComboTipoParametroFiscal().getValor() == null) {
			UtilDesktop.setFocoNoComponente(getComboTipoParametroFiscal());
			return;
		}

		if (getComboTipoParametroFiscal().getValor().isData() && getEditDataParametroFiscal().getValor() == null) {
			UtilDesktop.setFocoNoComponente(getEditDataParametroFiscal());
			return;
		}

		if (getComboTipoParametroFiscal().getValor().isValor() && Util.bigDecimalNullOrZero(getEditAliquotaParametroFiscal().getValor())) {
			UtilDesktop.setFocoNoComponente(getEditAliquotaParametroFiscal());
			return;
		}

		// Example: a FAF row dated in some month exists; saving another FAF with a different day
		// of the same month and year fails validarParametroFaf and shows the error.
		if (TipoFilialParametroFiscal.FAF.equals(getComboTipoParametroFiscal().getValor()) && !this.validarParametroFaf(getEditDataParametroFiscal().getLocalDate())) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		// Index -1 builds a new object; otherwise the row at that index is fetched and modified.
		FilialParametroFiscal obj = idxParametroFiscal == -1 ? new FilialParametroFiscal()
				: (FilialParametroFiscal) getTableParametrosFiscais().getObjeto(idxParametroFiscal);

		obj.setTipo(getComboTipoParametroFiscal().getValor());
		// Fields the type does not use are stored as a null date and a zero value, so switching a
		// row's type drops its old data.
		obj.setData(getComboTipoParametroFiscal().getValor().isData() ? getEditDataParametroFiscal().getLocalDate() : null);
		obj.setValor(getComboTipoParametroFiscal().getValor().isValor() ? getEditAliquotaParametroFiscal().getValor() : BigDecimal.ZERO);

		// New rows are added; edited rows are replaced at their index.
		if (idxParametroFiscal == -1) {
			getTableParametrosFiscais().adicionar(obj);
		} else {
			getTableParametrosFiscais().atualizar(idxParametroFiscal, obj);
		}
		getTableParametrosFiscais().fireTableDataChanged();
		limparParametroFiscal();
	}

	// Returns false when another row (not the one being edited) already has the month and year of the given date.
	public boolean validarParametroFaf(LocalDate data) {
		FilialParametroFiscal filialParametroFiscal;
		boolean retorno = true;

		// Compares year and month of each row's date, skipping the edited index so a row can keep
		// its own month.
		for (int i = 0; i < getTableParametrosFiscais().getFonteDados().size(); i++) {
			if (i != idxParametroFiscal) {
				filialParametroFiscal = (FilialParametroFiscal) getTableParametrosFiscais().getObjeto(i);

				if (filialParametroFiscal.getData().getYear() == data.getYear()
						&& filialParametroFiscal.getData().getMonthValue() == data.getMonthValue()) {
					retorno = false;
					break;
				}
			}
		}

		return retorno;
	}

	/**
	 * Fiscal parameters tab: type, date and value with a save button, above the table with
	 * include, change and delete.
	 */
	public UnicoFormPanel getFormParametrosFiscais() {
		if (formParametrosFiscais == null) {
			formParametrosFiscais = new UnicoFormPanel();

			UnicoForm usoForm = new UnicoForm();
			
			usoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoParametroFiscal(), 10, false, false);
			usoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataParametroFiscal(), 12, false, false);
			usoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaParametroFiscal(), 10, false, false);
			usoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaooGravarParametroFiscal(), 15, true);

			UnicoTableBotoesPanel usoTableBotoesPanel = new UnicoTableBotoesPanel();
			usoTableBotoesPanel.setTable(getTableParametrosFiscais());
			usoTableBotoesPanel.addBotao(getBotaoIncluirParametroFiscal());
			usoTableBotoesPanel.addBotao(getBotaoAlterarParametroFiscal());
			usoTableBotoesPanel.addBotao(getBotaoExcluirParametroFiscal());

			formParametrosFiscais.add(XorStringDecoderA.decryptWithFixedKey(""), usoForm, true);
			formParametrosFiscais.add(XorStringDecoderA.decryptWithFixedKey(""), usoTableBotoesPanel, true);
		}

		return formParametrosFiscais;
	}

	public PanelClassificacaoTributariaIbsCbs getPanelIbsCbs() {
		if (panelIbsCbs == null) {
			panelIbsCbs = new PanelClassificacaoTributariaIbsCbs<>(FilialClassificacaoTributaria.class);
		}
		return panelIbsCbs;
	}

	/**
	 * Builds a new panel on each call, unlike most getters; only the indicator field inside it is
	 * reused. initComponents calls it once.
	 */
	public UnicoFormPanel<?> getPanelNFSe() {
		UnicoFormPanel painel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm("");
		form.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditIndicadorOperacaoNFSe(), 15, true);

		painel.add(XorStringDecoderA.decryptWithFixedKey(""), form);

		return painel;
	}

	public UnicoTextField getEditIndicadorOperacaoNFSe() {
		if (editIndicadorOperacaoNFSe == null) {
			editIndicadorOperacaoNFSe = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editIndicadorOperacaoNFSe;
	}

    /**
     * modeloNfse is stored before initComponents because the general tab and the tab choices read
     * it.
     */
    public FilialView(ModeloNfse modeloNfse) throws UnicoMensagemUsuarioException {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        this.modeloNfse = modeloNfse;

        initComponents();
    }

    public UnicoAutoCompletionComboBox getComboEmpresa() {
        if (comboEmpresa == null) {
            comboEmpresa = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 54);
            comboEmpresa.setRegraNegocio(EmpresaRN.getInstance());
            comboEmpresa.setObrigatorio(true);
        }
        return comboEmpresa;
    }

    public UnicoAutoCompletionComboBox getComboGrupoPrecificacao() {
        if (comboGrupoPrecificacao == null) {
            comboGrupoPrecificacao = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""), 1480);
            comboGrupoPrecificacao.setRegraNegocio(GrupoPrecificacaoRN.getInstance());
        }
        return comboGrupoPrecificacao;
    }

    public UnicoNumberField getEditOutrosImpostosGestaoPreco() {
        if (editOutrosImpostosGestaoPreco == null) {
            editOutrosImpostosGestaoPreco = new UnicoNumberField("");
        }
        return editOutrosImpostosGestaoPreco;
    }

    public UnicoTextField getTxtNomeResponsavelDIA() {
        if (txtNomeResponsavelDIA == null) {
            txtNomeResponsavelDIA = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtNomeResponsavelDIA;
    }

    public UnicoMaskField getTxtFoneResponsavelDIA() {
        if (txtFoneResponsavelDIA == null) {
            txtFoneResponsavelDIA = new UnicoMaskField(TipoMascara.TELEFONE.getId(),
                    XorStringDecoderA.decode(""));
        }
        return txtFoneResponsavelDIA;
    }

    public UnicoTextField getTxtEmailResponsavelDIA() {
        if (txtEmailResponsavelDIA == null) {
            txtEmailResponsavelDIA = new UnicoTextField(XorStringDecoderA.decode(""));
            txtEmailResponsavelDIA.addValidador(getValidadorEmail());
        }
        return txtEmailResponsavelDIA;
    }

    public UnicoEnumComboBox<IndicadorFilial> getComboIndicadorFilial() {
        if (comboIndicadorFilial == null) {
            comboIndicadorFilial = new UnicoEnumComboBox<IndicadorFilial>(IndicadorFilial.class, "");
        }
        return comboIndicadorFilial;
    }

    public UnicoTextField getEditNumeroInscricaoJunta() {
        if (editNumeroInscricaoJunta == null) {
            editNumeroInscricaoJunta = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editNumeroInscricaoJunta;
    }

    public UnicoDateField getEditDataInscricaoJunta() {
        if (editDataInscricaoJunta == null) {
            editDataInscricaoJunta = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataInscricaoJunta;
    }

    public UnicoDateField getEditDataAbertura() {
        if (editDataAbertura == null) {
            editDataAbertura = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataAbertura;
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if (comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            // Required main city. Its loader returns the cities of the main state, or null when no
            // state is chosen or its id is zero.
            comboCidade.setObrigatorio(true);
            comboCidade.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    Long idEstado = getComboEstado().getValorLong();
                    if (!Util.longNullOuZero(idEstado)) {
                        return CidadeRN.getInstance().getComboPorEstado(idEstado);
                    }
                    return null;
                }
            });
        }
        return comboCidade;
    }
}
