package br.telnerio.desktop.modulo.entidade.ww;
import java.awt.event.ItemEvent;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ContatoEntidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.TipoHistoricoContato;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoHistoricoContatoRN;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelDetail;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

	private UnicoTable<?> tableHistorico;

	private UnicoTextField txtBairro;

	private UnicoTextField txtBairroCobranca;

	private UnicoTextField txtBairroEntrega;

	private UnicoTextField txtBairroTrabalho;
	
	private UnicoTextField txtBairroAdicional;
	private UnicoCepComponente txtCEP;

	private UnicoCepComponente txtCEPCobranca;

	private UnicoCepComponente txtCEPEntrega;

	private UnicoCepComponente txtCEPTrabalho;

	private UnicoCepComponente txtCEPAdicional;

	private UnicoMaskField txtCNPJ;

	private UnicoMaskField txtCPF;

	private UnicoMaskField txtCelular;

	private UnicoMaskField txtCelularCobranca;
	
	private UnicoMaskField txtCelularEntrega;
	
	private UnicoMaskField txtCelularAdicional;

	private UnicoTextField txtCodigo;

	private UnicoComissaoComponente editComissao;

	private UnicoNumberField txtDiaVencimento;

	private UnicoNumberField txtDiaLimite;

	private UnicoTextField txtComplemento;

	private UnicoTextField txtComplementoCobranca;

	private UnicoTextField txtComplementoEntrega;

	private UnicoTextField txtComplementoAdicional;

	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoaEntrega;

	private UnicoMaskField editCnpjCpfEntrega;
	
	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoaAdicional;

	private UnicoMaskField editCnpjCpfAdicional;
	
	private UnicoTableModelDetail<ContatoEntidade> tableHistoricoContatoModel;

	private EntidadeContato contato;

	public UnicoTableModelDetail<ContatoEntidade> getTableHistoricoContatoModel() {
		if (tableHistoricoContatoModel == null) {
			tableHistoricoContatoModel = new UnicoTableModelDetail<ContatoEntidade>(tableHistorico, getColunasTableTipoHistorico()) {
				public static final long serialVersionUID = -8175129755057236393L;

				@Override
				public Object getValueAt(int linha, int coluna) {
					// Column 2 shows the description of the contact history type
					if (coluna == 2) {
						ContatoEntidade entidade;
						TipoHistoricoContato contato;
						if ((entidade = get(linha)) != null && (contato = TipoHistoricoContatoRN.getInstance().buscarPorId(entidade.getIdTipoHistoricoContato())) != null) {
							return contato.getDescricao();
						}
						return null;
					}
					return super.getValueAt(linha, coluna);
				}
			};
		}
		return tableHistoricoContatoModel;
	}

	public UnicoTextField getTxtBairro() {
		if (txtBairro == null) {
			txtBairro = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairro;
	}

	public UnicoTextField getTxtBairroAdicional() {
		if (txtBairroAdicional == null) {
			txtBairroAdicional = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairroAdicional;
	}

	public UnicoTextField getTxtBairroCobranca() {
		if (txtBairroCobranca == null) {
			txtBairroCobranca = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairroCobranca;
	}

	public UnicoTextField getTxtBairroEntrega() {
		if (txtBairroEntrega == null) {
			txtBairroEntrega = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairroEntrega;
	}

	public UnicoTextField getTxtBairroTrabalho() {
		if (txtBairroTrabalho == null) {
			txtBairroTrabalho = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairroTrabalho;
	}

	public UnicoCepComponente getTxtCEP() {
		if (txtCEP == null) {			
			txtCEP = new UnicoCepComponente();
			txtCEP.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstado().getValor() == null || sobrescreverCampos) {						
					getComboEstado().setValor(cep.getIdEstado());
					carregaComboCidade();
				}
				if (getComboCidade().getValor() == null || sobrescreverCampos) {
					getComboCidade().setValor(cep.getIdCidade());
				}
				if (getTxtEndereco().getValor() == null || sobrescreverCampos) {
					if (!Util.stringNullOrEmpty(cep.getEndereco()) && cep.getEndereco().length() > 60) {
						getTxtEndereco().setValor(cep.getEndereco().substring(0, 60));
					} else {
						getTxtEndereco().setValor(cep.getEndereco());
					}
				}
				if (getTxtBairro().getValor() == null || sobrescreverCampos) {
					getTxtBairro().setValor(cep.getBairro());}
			});			
		}
		return txtCEP;
	}

	public UnicoCepComponente getTxtCEPCobranca() {
		if (txtCEPCobranca == null) {
			txtCEPCobranca = new UnicoCepComponente();
			txtCEPCobranca.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstadoCobranca().getValor() == null || sobrescreverCampos) {						
					getComboEstadoCobranca().setValor(cep.getIdEstado());
					carregaComboCidadeCobranca();
				}
				if (getComboCidadeCobranca().getValor() == null || sobrescreverCampos) {
					getComboCidadeCobranca().setValor(cep.getIdCidade());
				}
				if (getTxtEnderecoCobranca().getValor() == null || sobrescreverCampos) {
					getTxtEnderecoCobranca().setValor(cep.getEndereco());
				}
				if (getTxtBairroCobranca().getValor() == null || sobrescreverCampos) {
					getTxtBairroCobranca().setValor(cep.getBairro());
				}
			});
		}
		return txtCEPCobranca;
	}

	public UnicoCepComponente getTxtCEPAdicional() {
		if (txtCEPAdicional == null) {
			txtCEPAdicional = new UnicoCepComponente();
			txtCEPAdicional.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstadoAdicional().getValor() == null || sobrescreverCampos) {						
					getComboEstadoAdicional().setValor(cep.getIdEstado());
					carregaComboCidadeAdicional();
				}
				if (getComboCidadeAdicional().getValor() == null || sobrescreverCampos) {
					getComboCidadeAdicional().setValor(cep.getIdCidade());
				}
				if (getTxtEnderecoAdicional().getValor() == null || sobrescreverCampos) {
					getTxtEnderecoAdicional().setValor(cep.getEndereco());
				}
				if (getTxtBairroAdicional().getValor() == null || sobrescreverCampos) {
					getTxtBairroAdicional().setValor(cep.getBairro());
				}
			});
		}
		return txtCEPAdicional;
	}

	public UnicoCepComponente getTxtCEPEntrega() {
		if (txtCEPEntrega == null) {	            
			txtCEPEntrega = new UnicoCepComponente();
			txtCEPEntrega.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstadoEntrega().getValor() == null || sobrescreverCampos) {						
					getComboEstadoEntrega().setValor(cep.getIdEstado());
					carregaComboCidadeEntrega();
				}
				if (getComboCidadeEntrega().getValor() == null || sobrescreverCampos) {
					getComboCidadeEntrega().setValor(cep.getIdCidade());
				}
				if (getTxtEnderecoEntrega().getValor() == null || sobrescreverCampos) {
					getTxtEnderecoEntrega().setValor(cep.getEndereco());
				}
				if (getTxtBairroEntrega().getValor() == null || sobrescreverCampos) {
					getTxtBairroEntrega().setValor(cep.getBairro());
				}
			});
		}
		return txtCEPEntrega;
	}

	
	public UnicoCepComponente getTxtCEPTrabalho() {
		if (txtCEPTrabalho == null) {
			txtCEPTrabalho = new UnicoCepComponente();
			txtCEPTrabalho.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstadoTrabalho().getValor() == null || sobrescreverCampos) {						
					getComboEstadoTrabalho().setValor(cep.getIdEstado());
					carregaComboCidadeTrabalho();
				}
				if (getComboCidadeTrabalho().getValor() == null || sobrescreverCampos) {
					getComboCidadeTrabalho().setValor(cep.getIdCidade());
				}
				if (getTxtEnderecoTrabalho().getValor() == null || sobrescreverCampos) {
					getTxtEnderecoTrabalho().setValor(cep.getEndereco());
				}
				if (getTxtBairroTrabalho().getValor() == null || sobrescreverCampos) {
					getTxtBairroTrabalho().setValor(cep.getBairro());
				}
			});
		}
		return txtCEPTrabalho;
	}

	public UnicoMaskField getTxtCNPJ() {
		if (txtCNPJ == null) {
			txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(),XorStringDecoderA.decryptWithFixedKey(""));
			txtCNPJ.addValidador(getValidadorCnpj());
		}
		return txtCNPJ;
	}

	public UnicoMaskField getTxtCPF() {
		if (txtCPF == null) {
			txtCPF = new UnicoMaskField(TipoMascara.CPF.getId(),XorStringDecoderA.decryptWithFixedKey(""));
			txtCPF.addValidador(getValidadorCnpj());
		}
		return txtCPF;
	}

	public UnicoMaskField getTxtCelular() {
		if (txtCelular == null) {
			txtCelular = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCelular;
	}

	public UnicoMaskField getTxtCelularCobranca() {
		if (txtCelularCobranca == null) {
			txtCelularCobranca = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCelularCobranca;
	}

	public UnicoMaskField getTxtCelularAdicional() {
		if (txtCelularAdicional == null) {
			txtCelularAdicional = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCelularAdicional;
	}


	public UnicoMaskField getTxtCelularEntrega() {
		if (txtCelularEntrega == null) {
			txtCelularEntrega = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCelularEntrega;
	}

	
	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField("");
			txtCodigo.setObrigatorio(true);
			txtCodigo.setValidaComponenteAoGravar(true);
			setComponentDefault(txtCodigo);
			setComponenteSequenciador(txtCodigo);
		}
		return txtCodigo;
	}

	public UnicoComissaoComponente getEditComissao() {
		if (editComissao == null) {
			editComissao = new UnicoComissaoComponente(false);
		}
		return editComissao;
	}

	public UnicoNumberField getTxtDiaVencimento() {
		if (txtDiaVencimento == null) {
			txtDiaVencimento = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
			txtDiaVencimento.addValidador((componente, valor) -> {					
				if (Util.string2int(valor) > 31) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtDiaVencimento;
	}

	public UnicoNumberField getTxtDiaLimite() {
		if (txtDiaLimite == null) {
			txtDiaLimite = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
			txtDiaLimite.addValidador((componente, valor) -> {					
				if (Util.string2int(valor) > 31) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtDiaLimite;
	}

	public UnicoTextField getTxtComplemento() {
		if (txtComplemento == null) {
			txtComplemento = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtComplemento;
	}

	public UnicoTextField getTxtComplementoCobranca() {
		if (txtComplementoCobranca == null) {
			txtComplementoCobranca = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtComplementoCobranca;
	}

	public UnicoTextField getTxtComplementoAdicional() {
		if (txtComplementoAdicional == null) {
			txtComplementoAdicional = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtComplementoAdicional;
	}

	public UnicoTextField getTxtComplementoEntrega() {
		if (txtComplementoEntrega == null) {
			txtComplementoEntrega = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtComplementoEntrega;
	}

	
	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoaEntrega(){
		if (comboTipoPessoaEntrega == null) {
			comboTipoPessoaEntrega = new UnicoEnumComboBox<>(TipoPessoa.class, "");
			comboTipoPessoaEntrega.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					TipoMascara mascara = TipoPessoa.FISICA.equals(comboTipoPessoaEntrega.getValor()) ? TipoMascara.CPF : TipoMascara.CNPJ;
					if (!mascara.getId().equalsIgnoreCase(getEditCnpjCpfEntrega().getFormato())) {
						getEditCnpjCpfEntrega().setMascara(mascara.getId(), true);
					}
				}
			});				
		}
		return comboTipoPessoaEntrega;
	}

	public UnicoMaskField getEditCnpjCpfEntrega() {
		if (editCnpjCpfEntrega == null) {
			editCnpjCpfEntrega = new UnicoMaskField(TipoMascara.CNPJ.getId(), "") {

				@Override
				public void setValor(Object valor) {
					// Switches between the CPF and CNPJ masks according to the length of the value
					if (valor != null && editCnpjCpfEntrega.getFormato().length() != valor.toString().length()) {
						setMascara(valor.toString().length() == TipoMascara.CPF.getId().length() ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId());
					}
					super.setValor(valor);
				}
			};				
		}
		return editCnpjCpfEntrega;
	}

	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoaAdicional() {
		if (comboTipoPessoaAdicional == null) {
			comboTipoPessoaAdicional = new UnicoEnumComboBox<>(TipoPessoa.class, "");
			comboTipoPessoaAdicional.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					TipoMascara mascara = TipoPessoa.FISICA.equals(comboTipoPessoaAdicional.getValor()) ? TipoMascara.CPF : TipoMascara.CNPJ;
					if (!mascara.getId().equalsIgnoreCase(getEditCnpjCpfAdicional().getFormato())) {
						getEditCnpjCpfAdicional().setMascara(mascara.getId(), true);
					}
				}
			});
		}
		return comboTipoPessoaAdicional;
	}


	public UnicoMaskField getEditCnpjCpfAdicional() {
		if (editCnpjCpfAdicional == null) {			

			editCnpjCpfAdicional = new UnicoMaskField(TipoMascara.CNPJ.getId(), "") {

				@Override
				public void setValor(Object valor) {
					// Switches between the CPF and CNPJ masks according to the length of the value
					if (valor != null && editCnpjCpfAdicional.getFormato().length() != valor.toString().length()) {
						setMascara(valor.toString().length() == TipoMascara.CPF.getId().length() ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId());
					}
					super.setValor(valor);
				}
			};
			
		}
		return editCnpjCpfAdicional;
	}

}
