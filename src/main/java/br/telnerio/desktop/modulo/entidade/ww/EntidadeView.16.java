package br.telnerio.desktop.modulo.entidade.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.GrauParentesco;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.sistema.JanelaTransacaoImpressao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JTabbedPane;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {
	private UnicoPromptTextFieldEntidade cbxDependentes;
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoMaskField txtCNPJ;
	private UnicoMaskField txtCPF;
	private UnicoTextField txtCodigo;
	private UnicoTextField txtProfissao;
	private UnicoTextField txtRG;
	private UnicoTextField txtRazaoSocial;
	private UnicoNumberField txtRenda;
	private EntidadeDependente dependente;
	private UnicoTextField editInscricaoSuframa;
	private UnicoCheckBox checkVeiculoProprio;

	public UnicoCheckBox getCheckVeiculoProprio() {
		if(checkVeiculoProprio == null)
			checkVeiculoProprio = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		return checkVeiculoProprio;
	}

	public UnicoTextField getTxtProfissao() {
		if (txtProfissao == null)
			txtProfissao = new UnicoTextField(50, XorStringDecoderA.decode(""));
		return txtProfissao;
	}

	public UnicoTextField getTxtRG() {
		if (txtRG == null)
			txtRG = new UnicoTextField(20, XorStringDecoderA.decode(""));
		return txtRG;
	}
	
	public UnicoTextField getTxtRazaoSocial() {
		if (txtRazaoSocial == null) {
			txtRazaoSocial = new UnicoTextField(50, XorStringDecoderA.decode(""));
			configurarCampoPrefenciaFORMATARDESCRICAO(txtRazaoSocial);
		}
		return txtRazaoSocial;
	}

	public UnicoNumberField getTxtRenda() {
		if (txtRenda == null) {
			
			txtRenda = new UnicoNumberField("", XorStringDecoderA.decode("")) {
				
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					limiteDeCreditoPFTratamento((TipoPessoa) getComboTipoPessoa().getSelectedItem());
				};
				
			};
			
			txtRenda.addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					EntidadeView.this.limiteDeCreditoPFTratamento((TipoPessoa) getComboTipoPessoa().getSelectedItem());
				}
				
			});
			
		}
		
		return txtRenda;
	}

	private Long idCliente;

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public UnicoPromptTextFieldEntidade getCbxDependentes() {
		if (cbxDependentes == null) {
			cbxDependentes = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return cbxDependentes;
	}
	
	@Override
	public JanelaTransacaoImpressao getImpressao() {
		String camposImpressao = EntidadeRN.getInstance().getCamposParaImpressao((TipoPessoa) getComboTipoPessoa().getSelectedItem(), isCliente(), isFornecedor(), isRepresentante(), isTransportador());
		for (Iterator<String> iterator = getComponentesForm().keySet().iterator(); iterator.hasNext();) {
			String field = iterator.next();			
			getComponentesForm().get(field).setImpresso(camposImpressao.contains(field));
		}
		JanelaTransacaoImpressao imp = super.getImpressao();
		imp = buscaRegistrosTabelas(imp);
		return imp;
	}
	
	public JanelaTransacaoImpressao buscaRegistrosTabelas(JanelaTransacaoImpressao imp) {
		List<HashMap<String, String>> arrayListMap = EntidadeRN.getInstance().buscaRegistrosParaImpressao(isCliente(), getTableDependentesModel().getFonteDados(), getTableHistoricoContatoModel().getFonteDados());
		for (Iterator<HashMap<String, String>> i = arrayListMap.iterator(); i.hasNext();) {
			HashMap<String, String> map = i.next();
			for ( Iterator<?> iter = map.entrySet().iterator(); iter.hasNext(); ) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				imp.add(entry.getKey(), entry.getValue());
			}
		}
		return imp;
	}
	
	private void carregaComboCidade() {
		if (getComboEstado().getSelectedItem() != null) {
			Object valor = getComboEstado().getValor();
			if (valor != null) {
				getComboCidade().atualizaDados();
				getComboPais().setEnabled(getComboEstado().getTextoSelecionado().equals(XorStringDecoderA.decode("")));
				if (!getComboPais().isEnabled() || getComboPais().getValor() == null) {
					Estado e = EstadoRN.getInstance().buscarPorId((Long) valor);
					getComboPais().setValor(e.getIdPais());
				}
			}
		}
	}

	private void carregaComboCidadeNatural() {
		if (getComboEstadoNatural().getSelectedItem() != null) {
			Object valor = getComboEstadoNatural().getValor();
			if (valor != null) {
				getComboCidadeNatural().atualizaDados();
			}
		}
	}

	private void carregaComboCidadeTrabalho() {
		if (getComboEstadoTrabalho().getSelectedItem() != null) {
			Object valor = getComboEstadoTrabalho().getValor();
			if (valor != null) {
				getComboCidadeTrabalho().atualizaDados();
			}
		}
	}

	private void carregaComboCidadeEntrega() {
		if (getComboEstadoEntrega().getSelectedItem() != null) {
			Object valor = getComboEstadoEntrega().getValor();
			if (valor != null) {
				getComboCidadeEntrega().atualizaDados();
			}
		}
	}

	private void carregaComboCidadeCobranca() {
		if (getComboEstadoCobranca().getSelectedItem() != null) {
			Object valor = getComboEstadoCobranca().getValor();
			if (valor != null) {
				getComboCidadeCobranca().atualizaDados();
			}
		}
	}

	private void carregaComboCidadeAdicional() {
		if (getComboEstadoAdicional().getSelectedItem() != null) {
			Object valor = getComboEstadoAdicional().getValor();
			if (valor != null) {
				getComboCidadeAdicional().atualizaDados();
			}
		}
	}

	public UnicoValidadorListener getValidadorIE(){
		return (component, value) -> {
				if (value == null || value.equalsIgnoreCase(""))
					return;
				Estado estado = EstadoRN.getInstance().buscarPorId(
						(Long) comboEstado.getValor());

				if (estado != null
						&& !estado.getCodigo().trim().isEmpty()
						&& !Util.validaIE(value, estado.getCodigo(), false)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
				if (!PropriedadeRN.getInstance().getPropriedadeBoolean(
						Contexto.getInstance().getFilial(), 593)) {
					if (EntidadeRN.getInstance().isInscricaoEstadualCadastrado(value,
							txtCodigo.getText())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
				}
		};
	}

	//se a propriedade 42 estiver como false, 
	//mostra mensagem quando o usuario tenta salvar CNPJ ou CPF 
	//que já esta cadastrado para outra entidade.
	public UnicoValidadorListener getValidadorCnpj(){
		return (component, value) -> {
				
				if((value==null) || (Util.limpaMascara(value, TipoMascara.CNPJ.getId()).isEmpty())) return ;
					
				if (!PropriedadeRN.getInstance().getPropriedadeBoolean(
						Contexto.getInstance().getFilial(), 42)) {
					if (EntidadeRN.getInstance().isCnpjCpfCadastrado(value,
							txtCodigo.getText())) {
						if(component==txtCNPJ)
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						else if (component==txtCPF)
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
					}
				}
				
		};
	}
	
	
	public UnicoTextField getEditInscricaoSuframa() {
		if (editInscricaoSuframa == null) {
			editInscricaoSuframa = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editInscricaoSuframa;
	}
	
	/*
	 * PANEL TIPO PESSOA
	 * 
	 */
	public void atualizaTabTipoPessoa(TipoPessoa tipoPessoa){
		
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 262)){
			getTxtRazaoSocial().setObrigatorio(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtRazaoSocial().setValidaComponenteAoGravar(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtCNPJ().setObrigatorio(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtCNPJ().setValidaComponenteAoGravar(tipoPessoa==TipoPessoa.JURIDICA);	
			getTxtIE().setObrigatorio(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtIE().setValidaComponenteAoGravar(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtCPF().setObrigatorio(tipoPessoa==TipoPessoa.FISICA);
			getTxtCPF().setValidaComponenteAoGravar(tipoPessoa==TipoPessoa.FISICA);
		}
		boolean estadoEspecial = false;
		String estadoComoTexto = getComboEstado().getTextoSelecionado();
		if (estadoComoTexto != null && estadoComoTexto.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
			estadoEspecial = true;
		}
		if (estadoEspecial == false) {
			getComboTipoContribuintePF().setObrigatorio(TipoPessoa.FISICA.equals(tipoPessoa));
			getComboTipoContribuintePJ().setObrigatorio(TipoPessoa.JURIDICA.equals(tipoPessoa));
		} else {
			getComboTipoContribuintePF().setObrigatorio(false);
			getComboTipoContribuintePJ().setObrigatorio(false);
		}
		getComboTipoContribuintePF().marcarValido();
		getComboTipoContribuintePJ().marcarValido();
		if (estadoEspecial == false) {
			if (TipoPessoa.JURIDICA.equals(tipoPessoa)) {
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setEnabledAt(0, false);
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setSelectedIndex(1);
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setEnabledAt(1, true);
			} else {
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setEnabledAt(1, false);
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setSelectedIndex(0);
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setEnabledAt(0, true);
			}
		}
		
		limiteDeCreditoPFTratamento(tipoPessoa);
		
	}

	private void limiteDeCreditoPFTratamento(final TipoPessoa tipoPessoa) {
		
		// só recalcula nos modos de transação 0 e 1
		if(getTransacao().getModo() != 0 && getTransacao().getModo() != 1) {
			return;
		}
		
		int percentual = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 599);
		
		if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) && TipoPessoa.FISICA.equals(tipoPessoa) && percentual > 0) {
			getEditValorLimiteCreditoPretendido().setEnabled(false);
			getEditValorLimiteCreditoPretendido().setValor(getTxtRenda().getValor().multiply(new BigDecimal(percentual / 100F)).setScale(2, RoundingMode.HALF_EVEN));
		}else {
			getEditValorLimiteCreditoPretendido().setEnabled(true);
			getEditValorLimiteCreditoPretendido().setValor(BigDecimal.ZERO);
		}
		
		
	}
	
	
	/*
	 * TABLE
	 * 
	 */

	private List<UnicoTableModelTwoColuna> getColunasTableDependentes(){
		List<UnicoTableModelTwoColuna> array = new ArrayList<>(4);
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),""));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),new BigDecimalCellRenderer(2)));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		return array;
	}
	private List<UnicoTableModelTwoColuna> getColunasTableTipoHistorico(){
		List<UnicoTableModelTwoColuna> array = new ArrayList<>(3);
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),new DateCellRenderer()));
		array.add(new UnicoTableModelTwoColuna("",XorStringDecoderA.decode("")));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		return array;
	}
	private void limparCamposDependente(){
		dependente = null;
		getCbxDependentes().setValor((Entidade)null);
		getCbxGrauParentesco().setValor((GrauParentesco)null);		
		getCbxDependentes().requestFocus();
	}
	public void setDependenteDe(Entidade e){
		if (e != null){
			getTxtDependenteDe().setText(e.toString());
			getTxtLimiteCompartilhado().setValor(e.getLimiteCredito());
		}
		else{
			getTxtDependenteDe().setValor("");
			getTxtLimiteCompartilhado().setValor(BigDecimal.ZERO);
		}
	}
	private void alterarDependente() {

		int row = getTableDependentes().getSelectedRow();

		if (row > -1) {
			row = getTableDependentes().getSortedRowAt(row);
			dependente = getTableDependentesModel().get(row);
			getCbxDependentes().setValor(dependente.getIdDependente());
			getCbxGrauParentesco().setValor(dependente.getGrauParentesco());
			getCbxDependentes().requestFocus();
		}
	}

	private void excluirDependente() {
		
		int row = getTableDependentes().getSelectedRow();

		if (row > -1) {
			row = getTableDependentes().getSortedRowAt(row);
			getTableDependentesModel().remove(row);
			limparCamposDependente();
			getTableDependentesModel().fireTableDataChanged();
		}
	}
	
}
