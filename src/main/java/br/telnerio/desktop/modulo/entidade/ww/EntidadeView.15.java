package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {
   
    private UnicoTextField txtEmailCobranca;
    private UnicoTextField txtEmailEntrega;
    private UnicoTextField txtEmailCotacao;
    private UnicoTextField txtEmailAdicional;
    private UnicoTextField txtEmpresa;
    private UnicoTextField txtEndereco;
    private UnicoTextField txtEnderecoCobranca;
    private UnicoTextField txtEnderecoEntrega;
    private UnicoTextField txtEnderecoTrabalho;
    private UnicoTextField txtEnderecoAdicional;
    private UnicoNumberField txtFaturamento;
    private UnicoMaskField txtFax;
    private UnicoMaskField txtFone;
    private UnicoMaskField txtFoneCobranca;
    private UnicoMaskField txtCelularContato;
    private UnicoMaskField txtFoneFixoContato;
    private UnicoMaskField txtFoneEntrega;
    private UnicoMaskField txtFoneTrabalho;
    private UnicoMaskField txtFoneAdicional;
    private UnicoTextField txtIE;
    private UnicoTextField txtIM;
    private UnicoTextField txtIEPF;
    private UnicoNumberField txtLimiteCompartilhado;
    private UnicoNumberField txtLimiteDesconto;
    private UnicoCheckBox checkTransmiteLimiteDescontoNegativo;
   
    private UnicoTextField txtNome;
    private UnicoTextField txtNomeCobranca;
    private UnicoTextField txtNomeEntrega;
    private UnicoTextField txtNomeAdicional;
    private UnicoTextField txtNomeMae;
    private UnicoTextField txtNomePai;
    private UnicoTextField txtNumeroEndereco;
    private UnicoTextField txtNumeroEnderecoCobranca;
    private UnicoTextField txtNumeroEnderecoEntrega;
    private UnicoTextField txtNumeroEnderecoTrabalho;
    private UnicoTextField txtNumeroEnderecoAdicional;  
    private UnicoTextArea txtObs;
    private UnicoTextArea txtObsNotaFiscal;
    private UnicoTextArea txtInformacaoPDV;
    private UnicoMaskField txtPlacaVeiculo;
    private UnicoTextField editRntrc;
    private UnicoTextField editCodigoApogeus;
    private UnicoTextField editCodigoVendedorMercos;
    private UnicoCheckBox chkEnviarMercos;

    
    private UnicoTextField getTxtEmailCotacao() {
        if (txtEmailCotacao == null) {
        	txtEmailCotacao = new UnicoTextField( XorStringDecoderA.decode("") );
        	txtEmailCotacao.addValidador( (componente, valor) -> validarEmail(valor) );
        }
        
		return txtEmailCotacao;
	}
    
	private void validarEmail(String tempValor ) throws UnicoMensagemUsuarioException {
		String[] mailArroba;
		if ( tempValor != null && !tempValor.equalsIgnoreCase( "" ) ) {
			if ( !tempValor.contains(XorStringDecoderA.decode("")) ) {
				throw new UnicoMensagemUsuarioException( XorStringDecoderA.decode(""), XorStringDecoderA.decode("") ) ;
			}

			if ((mailArroba = tempValor.split(XorStringDecoderA.decode(""))).length < 2 || mailArroba[0].equalsIgnoreCase("")) {
				throw new UnicoMensagemUsuarioException( XorStringDecoderA.decode(""), XorStringDecoderA.decode("") ) ;
			}
			if (mailArroba[1].split(XorStringDecoderA.decode("")).length < 2) {
				throw new UnicoMensagemUsuarioException( XorStringDecoderA.decode(""), XorStringDecoderA.decode("") ) ;
			}
		}	
	}
	public UnicoTextField getTxtEmailCobranca() {
        if (txtEmailCobranca == null) {
        	txtEmailCobranca = new UnicoTextField(200, XorStringDecoderA.decode(""));
        }
        return txtEmailCobranca;
    }
	public UnicoTextField getTxtEmailAdicional() {
        if (txtEmailAdicional == null) {
        	txtEmailAdicional = new UnicoTextField(200, XorStringDecoderA.decode(""));
        }
        return txtEmailAdicional;
    }
    public UnicoTextField getTxtEmailEntrega() {
        if (txtEmailEntrega == null) {
        	txtEmailEntrega = new UnicoTextField(200, XorStringDecoderA.decode("") );
        }
        return txtEmailEntrega;
    }



    public UnicoTextField getTxtEmpresa() {
		if (txtEmpresa == null) {
			txtEmpresa = new UnicoTextField(50, XorStringDecoderA.decode(""));
		}

		return txtEmpresa;
    }

    public UnicoTextField getTxtEndereco() {
        if (txtEndereco == null) {
        	txtEndereco = new UnicoTextField(60, XorStringDecoderA.decode("") );
        }

        return txtEndereco;
    }
    public UnicoTextField getTxtEnderecoCobranca() {
        if (txtEnderecoCobranca == null) {
        	txtEnderecoCobranca = new UnicoTextField(60, XorStringDecoderA.decode("")); 
        }

        return txtEnderecoCobranca;
    }
    public UnicoTextField getTxtEnderecoAdicional() {
        if (txtEnderecoAdicional == null) 	{
        	txtEnderecoAdicional = new UnicoTextField(60, XorStringDecoderA.decode(""));
        }

        return txtEnderecoAdicional;
    }
    public UnicoTextField getTxtEnderecoEntrega() {
        if (txtEnderecoEntrega == null) {
        	txtEnderecoEntrega = new UnicoTextField(60, XorStringDecoderA.decode("") );
        }

        return txtEnderecoEntrega;
    }

    public UnicoTextField getTxtEnderecoTrabalho() {
        if (txtEnderecoTrabalho == null) {
        	txtEnderecoTrabalho = new UnicoTextField(60, XorStringDecoderA.decode("") );
        }

        return txtEnderecoTrabalho;
    }

    public UnicoNumberField getTxtFaturamento() {
		if (txtFaturamento == null) {
			txtFaturamento = new UnicoNumberField("", XorStringDecoderA.decode("") );
		}
		return txtFaturamento;
    }

    public UnicoMaskField getTxtFax() {
        if (txtFax == null) {
        	txtFax = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFax;
    }

    
    public UnicoMaskField getTxtFone() {
        if (txtFone == null) {
        	txtFone = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFone;
    }

    public UnicoMaskField getTxtFoneCobranca() {
        if (txtFoneCobranca == null) {
        	txtFoneCobranca = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneCobranca;
    }
    public UnicoMaskField getTxtFoneAdicional() {
        if (txtFoneAdicional == null) {
        	txtFoneAdicional = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneAdicional;
    }    
    public UnicoMaskField getTxtCelularContato() {
        if (txtCelularContato == null) {
        	txtCelularContato = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decode("") );
        }
        return txtCelularContato;
    }
    
    public UnicoMaskField getTxtFoneFixoContato() {
        if (txtFoneFixoContato == null) {
        	txtFoneFixoContato = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneFixoContato;
    }
    
    public UnicoMaskField getTxtFoneEntrega() {
        if (txtFoneEntrega == null) {
        	txtFoneEntrega = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneEntrega;
    }
    
    public UnicoMaskField getTxtFoneTrabalho() {
        if (txtFoneTrabalho == null) {
        	txtFoneTrabalho = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneTrabalho;
    }

    public UnicoTextField getTxtIE() {
        if (txtIE == null) {
            txtIE = new UnicoTextField(20, XorStringDecoderA.decode("") );
            txtIE.addValidador(getValidadorIE());
        }

        return txtIE;
    }

    public UnicoTextField getTxtIM() {
        if (txtIM == null) {
        	txtIM = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }

        return txtIM;
    }

    public UnicoTextField getTxtIEPF() {
        if (txtIEPF == null) {
        	txtIEPF = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtIEPF.addValidador(getValidadorIE());
        }
        return txtIEPF;
    }

    public UnicoNumberField getTxtLimiteCompartilhado() {
        if (txtLimiteCompartilhado == null) {
        	txtLimiteCompartilhado = new UnicoNumberField("", XorStringDecoderA.decode("") );
        	txtLimiteCompartilhado.setEnabled(false);
        }
		
        return txtLimiteCompartilhado;
    }
    
    public UnicoNumberField getTxtLimiteDesconto() {
    	if (txtLimiteDesconto == null) {
    		txtLimiteDesconto = new UnicoNumberField("", XorStringDecoderA.decode("") );
    		txtLimiteDesconto.setComportamentoAtual(0);
    	}
    	
    	return txtLimiteDesconto;
    }  
	public UnicoCheckBox getCheckTransmiteLimiteDescontoNegativo() {
		if (checkTransmiteLimiteDescontoNegativo == null) {
			checkTransmiteLimiteDescontoNegativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkTransmiteLimiteDescontoNegativo;
	}
    public UnicoTextField getTxtNome() {
        if (txtNome == null) {
        	txtNome = new UnicoTextField(50, XorStringDecoderA.decode("") );
        	txtNome.setObrigatorio(true);
        	configurarCampoPrefenciaFORMATARDESCRICAO(txtNome);
        }

        return txtNome;
    }
    
	private void configurarCampoPrefenciaFORMATARDESCRICAO(UnicoTextField campo) {
		PropriedadeRN propriedadeRN = PropriedadeRN.getInstance();
		// 676: preferência de formatação da descrição
		Boolean pPreferencia = propriedadeRN.
				getPropriedadeBoolean(Contexto.getInstance().getFilial(), 676);
		if (pPreferencia) {
			campo.setNaoPermitirAcentos(true);
			campo.setComportamentoDigitacao(2);
		}
	}
    
    
    public UnicoTextField getTxtNomeCobranca() {
        if (txtNomeCobranca == null) {
        	txtNomeCobranca = new UnicoTextField(50, XorStringDecoderA.decode("") );
        }

        return txtNomeCobranca;
    }

    public UnicoTextField getTxtNomeAdicional() {
        if (txtNomeAdicional == null) {
        	txtNomeAdicional = new UnicoTextField(50, XorStringDecoderA.decode("")  );
        }

        return txtNomeAdicional;
    }
    public UnicoTextField getTxtNomeEntrega() {
        if (txtNomeEntrega == null) {
        	txtNomeEntrega = new UnicoTextField(50, XorStringDecoderA.decode("") );
        }

        return txtNomeEntrega;
    }

    
    public UnicoTextField getTxtNomeMae() {
        if (txtNomeMae == null) {
        	txtNomeMae = new UnicoTextField(50, XorStringDecoderA.decode("") );
        }

        return txtNomeMae;
    }

    public UnicoTextField getTxtNomePai() {
        if (txtNomePai == null) {
        	txtNomePai = new UnicoTextField(50, XorStringDecoderA.decode("") );
        }

        return txtNomePai;
    }

    public UnicoTextField getTxtNumeroEndereco() {
        if (txtNumeroEndereco == null) {
            txtNumeroEndereco = new UnicoTextField(6, XorStringDecoderA.decode("") );
        }

        return txtNumeroEndereco;
    }

    public UnicoTextField getTxtNumeroEnderecoCobranca() {
        if (txtNumeroEnderecoCobranca == null) {
        	txtNumeroEnderecoCobranca = new UnicoTextField(6, XorStringDecoderA.decode("") );
        }

        return txtNumeroEnderecoCobranca;
    }
    
    
   public UnicoTextField getTxtNumeroEnderecoAdicional() {
        if (txtNumeroEnderecoAdicional == null) {
        	txtNumeroEnderecoAdicional = new UnicoTextField(6, XorStringDecoderA.decode("") );
        }

        return txtNumeroEnderecoAdicional;
    }

   public UnicoTextField getTxtNumeroEnderecoEntrega() {
        if (txtNumeroEnderecoEntrega == null) {
        	txtNumeroEnderecoEntrega = new UnicoTextField(6, XorStringDecoderA.decode("") );
        }

        return txtNumeroEnderecoEntrega;
    }

    public UnicoTextField getTxtNumeroEnderecoTrabalho() {
        if (txtNumeroEnderecoTrabalho == null) {
        	txtNumeroEnderecoTrabalho = new UnicoTextField(6, XorStringDecoderA.decode(""));
        }

        return txtNumeroEnderecoTrabalho;
    }



    public UnicoTextArea getTxtObs() {
        if (txtObs == null) {
        	txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
        	txtObs.setColumns(20);
        	txtObs.setRows(5);
        	txtObs.setBorder(null);
        }

        return txtObs;
    }
    public UnicoTextArea getTxtObsNotaFiscal() {
        if (txtObsNotaFiscal == null) {
        	txtObsNotaFiscal = new UnicoTextArea(XorStringDecoderA.decode(""));
        	txtObsNotaFiscal.setColumns(20);
        	txtObsNotaFiscal.setRows(5);
        	txtObsNotaFiscal.setBorder(null);
        }

        return txtObsNotaFiscal;
    }
    
    public UnicoTextArea getTxtInformacaoPDV() {
    	 if (txtInformacaoPDV == null) {
     		txtInformacaoPDV = new UnicoTextArea(XorStringDecoderA.decode(""));
     		txtInformacaoPDV.setColumns(20);
     		txtInformacaoPDV.setRows(3);
     		txtInformacaoPDV.setBorder(null);
     	}
         return txtInformacaoPDV;
    }

	public UnicoTextField getEditCodigoApogeus() {
		if (editCodigoApogeus == null) {
			editCodigoApogeus = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editCodigoApogeus;
	}

	public UnicoTextField getEditCodigoVendedorMercos() {
		if (editCodigoVendedorMercos == null) {
			editCodigoVendedorMercos = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editCodigoVendedorMercos;
	}
	public UnicoCheckBox getChkEnviarMercos() {
        if (chkEnviarMercos == null) {
        	chkEnviarMercos = new UnicoCheckBox(XorStringDecoderA.decode(""));
        }
        return chkEnviarMercos;
    }
	
	public UnicoMaskField getTxtPlacaVeiculo() {
		if (txtPlacaVeiculo == null) {
			txtPlacaVeiculo = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), XorStringDecoderA.decode(""));
		}
		
		return txtPlacaVeiculo;
	}
	public UnicoTextField getEditRntrc() {
		if (editRntrc == null) {
			editRntrc = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		
		return editRntrc;
	}
}
