package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeEspecialTributacaoNFSeNacional;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialParametroFiscal;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacionalServico;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.time.LocalDate;
import java.util.Iterator;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial> {

	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;
	private UnicoEnumComboBox<TipoTelefone> comboTipoTelefone;
	
	private UnicoTable<FilialParametroFiscal> tableParametrosFiscais;

	private int indexTabelaSimplesNacionalServicoAlterada = -1;
	private FilialTabelaSimplesNacionalServico tabelaSimplesNacionalServicoAlterada;
	private UnicoButton botaoIncluirAliquotaSimplesNacionalServico;
	private UnicoDateField editPeriodoSimplesNacionalServico; 
	private UnicoNumberField editAliquotaIssServico;
	private UnicoNumberField editAliquotaIrpjServico;
	private UnicoNumberField editAliquotaCsllServico;
	private UnicoNumberField editAliquotaCofinsServico;
	private UnicoNumberField editAliquotaPisPasepServico;
	private UnicoNumberField editAliquotaCppServico;
	private UnicoButton botaoOkTabelaSimplesNacionalServico;
	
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
	
	@Override
    public void populaView(Filial filial) throws UnicoMensagemUsuarioException {
		
		getEditEntidade().configurarComportamentoInativo(getTransacao().getModo());
		
		/*
		 *  validacao para ocultar campos relacionados a ModuloGestaoCustoPreco dependendo do modo de calculo de preco selecionado.	
		 */
		if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			String propriedadeString = PropriedadeRN.getInstance().getPropriedadeString(filial, 203);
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
			TipoMascara mascara = TipoPessoa.FISICA.equals(filial.getTipoPessoa()) ? TipoMascara.CPF : TipoMascara.CNPJ;
			getTxtCNPJ().setMascara(mascara.getId(), true);
			getLabelCNPJ().setText(mascara.getDescricao().toUpperCase());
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

	public UnicoEnumComboBox<TipoTelefone> getComboTipoTelefone() {
		if (comboTipoTelefone == null) {
			comboTipoTelefone = new UnicoEnumComboBox<TipoTelefone>(TipoTelefone.class, XorStringDecoderA.decode(""));
		}
		
		comboTipoTelefone.addItemListener(evento -> {
			if (evento.getStateChange() == ItemEvent.SELECTED) {
				TipoMascara mascara = TipoTelefone.TELEFONE.getId().equals(comboTipoTelefone.getValor().getId()) ? TipoMascara.TELEFONE : TipoMascara.TELEFONE_9_DIGITOS;
				if(!mascara.getId().equalsIgnoreCase(getTxtFone().getFormato())) {
					getTxtFone().setMascara(mascara.getId());
					getTxtFone().setDica(mascara.getDescricao().equals(TipoTelefone.TELEFONE.getDescricao()) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
				}
			}
		});
		
		return comboTipoTelefone;
	}
	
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
	
}
