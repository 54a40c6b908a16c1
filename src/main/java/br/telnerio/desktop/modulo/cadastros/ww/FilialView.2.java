package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.RegimeEspecialTributacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEmpresa;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial> {

	private UnicoAutoCompletionComboBox comboCidadeContador;
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoAutoCompletionComboBox comboEstadoContador;
	private UnicoCheckBox chkCDM;
	private UnicoCheckBox chkPermiteVendaEntregaFutura;
	private UnicoCheckBox chkExcessoSublimiteRecBruta;
	private UnicoCheckBox chkPermiteVendaProgramada;
	private UnicoAutoCompletionComboBox comboCdm;
	private UnicoTextField txtBairro;
	private UnicoTextField txtBairroContador;
	private UnicoCepComponente txtCEP;
	private UnicoCepComponente txtCEPContador;
	private UnicoTextField txtCNAE;
	private UnicoTextField txtCodigoTributacaoMunicipio;
	private UnicoEnumComboBox<RegimeEspecialTributacao> comboRegimeEspecialTributacao;
	private UnicoEnumComboBox<TipoEmpresa> comboTipoEmpresa;
	private UnicoLabel labelCNPJ;
	private UnicoMaskField txtCNPJ;
	private UnicoTextField txtVariacaoCPF;
	private UnicoMaskField txtCNPJContador;
	private UnicoMaskField txtCPFContador;
	private UnicoTextField txtCRCContador;
	private UnicoTextField txtCodigo;
	private UnicoTextField txtComplemento;
	private UnicoTextField txtComplementoEnderecoContador;
	private UnicoTextField txtEmail;
	private UnicoTextField txtEmailContador;
	private UnicoTextField txtEndereco;
	private UnicoTextField txtEnderecoContador;
	private UnicoMaskField txtFaxContador;
	private UnicoMaskField txtFone;
	private UnicoTextField txtIE;

	public UnicoAutoCompletionComboBox getComboCidadeContador() {
		if (comboCidadeContador == null) {
			comboCidadeContador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			comboCidadeContador.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					Long valorLong;
					if (!Util.longNullOuZero(valorLong = getComboEstadoContador().getValorLong())) {
						return CidadeRN.getInstance().getComboPorEstado(valorLong);
					}
					return null;
				}
			});
		}

		return comboCidadeContador;
	}

	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				public static final long serialVersionUID = 7974941214653739024L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidade();
				}
			};
			comboEstado.setObrigatorio(true);
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent evento) {
					carregaComboCidade();
				}

			});

		}
		return comboEstado;
	}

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
					return FilialRN.getInstance().getCombo(null, null, true, false);
				}
			});
			comboCdm.setEnabled(!getChkCDM().isSelected());
			// Impede que a filial seja vinculada a si mesma
			comboCdm.addValidador((componente, valor) -> {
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
			txtCEP.setAcaoSelecaoCEPListener((cep, sobrescrever) -> {
				if ((getComboEstado().getValor() == null) || (sobrescrever)) {
					getComboEstado().setValor(cep.getIdEstado());
				}
				if ((getComboCidade().getValor() == null) || (sobrescrever)) {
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
			txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
			txtCNPJ.setObrigatorio(true);
			boolean demonstracao = LicencaManager.getInstance().isDemonstracao();
			if ((getTransacao() != null) && (getTransacao().getModo() == 0)) {
				demonstracao = true;
			}
			txtCNPJ.setEnabled(demonstracao);
			txtCNPJ.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent componente, String valorString) throws UnicoMensagemUsuarioException {
					if ((valorString != null) && !Util.limpaMascara(valorString, TipoMascara.CNPJ.getId()).isEmpty()) {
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
			txtIE.addValidador(getValidadorIE(getComboEstado()));
			txtIE.setObrigatorio(true);
		}
		return txtIE;
	}

}
