package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Signatario;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.sped.contabil.IdentificacaoSignatario;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial>{
	
	private UnicoButton botaoIncluirSignatario;
	private UnicoTextField editNomeSignatario;
	private UnicoMaskField editCPFSignatario;
	private UnicoEnumComboBox<IdentificacaoSignatario> comboTipoSignatario;
	private UnicoButton botaoAlterarSignatario;
	private UnicoButton botaoExcluirSignatario;
	private UnicoButton botaoGravaSignatario;
	private Signatario signatario;

	private ModeloNfse modeloNfse;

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
			comboTipoSignatario.removeItem(IdentificacaoSignatario.CONTADOR);
		}
		return comboTipoSignatario;
	}
	
	public UnicoButton getBotaoAlterarSignatario() {
		if (botaoAlterarSignatario==null){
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
			getTableSignatario().getModelo().add(signatario);
		}
		signatario.setCpf((String)getEditCPFSignatario().getValor());
		signatario.setIdentificacaoSignatario(((IdentificacaoSignatario)getComboTipoSignatario().getSelectedItem()));
		signatario.setNome(getEditNomeSignatario().getValorString());
		getTableSignatario().getModelo().fireTableDataChanged();
		limparCamposSignatario();
	}

	private void limparCamposSignatario(){
		getEditNomeSignatario().setValor(null);
		getEditCPFSignatario().setValor(null);
		getComboTipoSignatario().setSelectedItem(null);
		signatario=null;
		getEditNomeSignatario().grabFocus();
	}
	
	private void excluirSignatario(){
		if(getTableSignatario().getSelectedRow()>=0){
			getTableSignatario().getModelo().remove(getTableSignatario().getSelectedRow());
			getTableSignatario().getModelo().fireTableDataChanged();
			limparCamposSignatario();
		}
	}

	private void updateSignatario(){
		if(getTableSignatario().getSelectedRow()>=0){
			signatario=(Signatario) getTableSignatario().getModelo().get(getTableSignatario().getSelectedRow());
			getEditNomeSignatario().setValor(signatario.getNome());
			getEditCPFSignatario().setValor(signatario.getCpf());
			getComboTipoSignatario().setSelectedItem(signatario.getIdentificacaoSignatario());
			getEditNomeSignatario().requestFocus();
		}
	}

	private UnicoFormPanel panelGeral;

	public UnicoFormPanel getPanelGeral() throws UnicoMensagemUsuarioException {
		if (panelGeral==null){
			panelGeral= new UnicoFormPanel();
			UnicoForm form= new UnicoForm("");
			form.addFormComponente(XorStringDecoderA.desc(""), "", getTxtCodigo(), 15, false);
			if(LicencaManager.getInstance().getQuantidadeFiliais() > 1){
				form.addFormComponente(XorStringDecoderA.desc(""), null, getChkInativo(), 10, false, false);
			}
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
				if(ModeloNfse.NFSE_NACIONAL.equals(modeloNfse)){
					form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboRegimeEspecialNFSeNacional(), 35, false, true, true);
				} else {
					form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getTxtCodigoTributacaoMunicipio(), 20, false, true, false);
					form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getComboRegimeEspecialTributacao(), 50, false, true, true);					
				}
			}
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
				if(!ModeloNfse.NFSE_NACIONAL.equals(modeloNfse)) {					
					form.addFormComponente(XorStringDecoderA.desc(""), "", getCheckBoxIncentivadorCultural(), 25, true);
				}
			}			
			form.addFormComponente(XorStringDecoderA.desc(""), XorStringDecoderA.desc(""), getEditEntidade(), 47, true);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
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

}
