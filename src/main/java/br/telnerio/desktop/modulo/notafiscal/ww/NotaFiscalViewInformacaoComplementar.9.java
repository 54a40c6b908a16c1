package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsFisco;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel{
	
	private int idxObsFisco = -1;
	private UnicoFormPanel panelObsFisco;
	private UnicoTextField editIdentificacaoCampo;
	private UnicoTextField editConteudoCampo;
	private UnicoTable<NotaFiscalObsFisco> tableObsFisco;
	private UnicoButton botaoAlterarObsFisco;
	private UnicoButton botaoExcluirObsFisco;
	private UnicoTextField editNumeroArt;

	private UnicoTextField editNumeroCei;
	private UnicoTextField editNumeroMatricula;
	private UnicoTextField editNumeroProjeto;
	private UnicoTextField editNumeroObra;
	private UnicoTextField editComplementoLocalObra;
	private UnicoTextField editLogradouroObra;
	private UnicoMaskField editCepObra;

	private UnicoTextField editInscricaoImobiliariaObra;
	private UnicoTextField editNumeroIdentificacaoObra;
	private UnicoTextField editCodigoCadImobiliarioObra;
	
	private UnicoForm formDadosEvento;
	private UnicoTextField editNomeEvento;
	private UnicoDateField editDataInicioEvento;
	private UnicoDateField editDataFimEvento;
	private UnicoTextField editCodigoIdentificadorEvento;
	private UnicoTextField editNumeroEnderecoEvento;
	private UnicoTextField editBairroEvento;
	private UnicoTextField editComplementoEvento;
	private UnicoTextField editLogradouroEvento;
	private UnicoMaskField editCepEvento;

	public UnicoTextField getEditNumeroArt(){
		if(editNumeroArt == null){
			editNumeroArt = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editNumeroArt;
	}

	public UnicoTextField getEditNumeroCei(){
		if(editNumeroCei == null){
			editNumeroCei = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editNumeroCei;
	}

	public UnicoTextField getEditNumeroMatricula(){
		if(editNumeroMatricula == null){
			editNumeroMatricula = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editNumeroMatricula;
	}

	public UnicoTextField getEditNumeroObra(){
		if(editNumeroObra == null){
			editNumeroObra = new UnicoTextField(XorStringDecoderA.decode(""));
			if (isNFseNacional()) {
			editNumeroObra.setEditavel(false);
			editNumeroObra.setEnabled(false);}
		}
		return editNumeroObra;
	}

	public UnicoTextField getEditNumeroProjeto(){
		if(editNumeroProjeto == null){
			editNumeroProjeto = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editNumeroProjeto;
	}

	public UnicoTextField getEditComplementoLocalObra(){
		if(editComplementoLocalObra == null){
			editComplementoLocalObra = new UnicoTextField(XorStringDecoderA.decode(""));
			if (isNFseNacional()) {
				editComplementoLocalObra.setEditavel(false);
				editComplementoLocalObra.setEnabled(false);
			}
		}
		return editComplementoLocalObra;
	}

	public UnicoTextField getEditLogradouroObra(){
		if(editLogradouroObra == null){
			editLogradouroObra = new UnicoTextField(XorStringDecoderA.decode(""));
			if (isNFseNacional()) {
				editLogradouroObra.setEditavel(false);
				editLogradouroObra.setEnabled(false);
			}
		}
		return editLogradouroObra;
	}

	public UnicoMaskField getEditCepObra(){
		if(editCepObra == null){
			editCepObra = new UnicoMaskField(TipoMascara.CEP.getId(),XorStringDecoderA.decode(""));
			editCepObra.addFocusListener(new FocusAdapter() {
				
				String valorOriginal = "";

				@Override
				public void focusGained(FocusEvent evento) {
					valorOriginal = getEditCepObra().getValorString();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					String valorAtual;
					Cep cep;
					try {
						valorAtual = getEditCepObra().getValorString();
						if (valorAtual != null && !valorAtual.equalsIgnoreCase("")) {
							if (!valorAtual.equals(valorOriginal)) {
								cep = CepRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), valorAtual);
								if (cep != null) {
									if (getComboEstadoObra().getValor() == null) {
										getComboEstadoObra().setValor(cep.getIdEstado());
									}
									if (getComboCidadeObra().getValor() == null) {
										getComboCidadeObra().setValor(cep.getIdCidade());
									}
									if (getEditLogradouroObra().getValor() == null) {
										getEditLogradouroObra().setValor(cep.getEndereco());
									}
									if (getEditBairroObra().getValor() == null) {
										getEditBairroObra().setValor(cep.getBairro());
									}
								}
							}
						}
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
			if (isNFseNacional()) {
				editCepObra.setEditavel(false);
			editCepObra.setEnabled(false);}
		}
		return editCepObra;
	}

	public UnicoTextField getEditInscricaoImobiliariaObra(){
		if(editInscricaoImobiliariaObra == null){
			editInscricaoImobiliariaObra = new UnicoTextField(XorStringDecoderA.decode(""));
			editInscricaoImobiliariaObra.setEditavel(false);
			editInscricaoImobiliariaObra.setEnabled(false);
		}
		return editInscricaoImobiliariaObra;
	}

	public UnicoTextField getEditNumeroIdentificacaoObra(){
		if(editNumeroIdentificacaoObra == null){
			editNumeroIdentificacaoObra = new UnicoTextField(XorStringDecoderA.decode(""));
			editNumeroIdentificacaoObra.setEditavel(false);
			editNumeroIdentificacaoObra.setEnabled(false);
		}
		return editNumeroIdentificacaoObra;
	}

	public UnicoTextField getEditCodigoCadImobiliarioObra(){
		if(editCodigoCadImobiliarioObra == null){
			editCodigoCadImobiliarioObra = new UnicoTextField(XorStringDecoderA.decode(""));
			editCodigoCadImobiliarioObra.setEditavel(false);
			editCodigoCadImobiliarioObra.setEnabled(false);
		}
		return editCodigoCadImobiliarioObra;
	}
	
	public UnicoForm getFormDadosEvento(){
		if(formDadosEvento == null){
			formDadosEvento = new UnicoForm(XorStringDecoderA.decode(""));
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNomeEvento(), 60, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicioEvento(), 15, false);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFimEvento(), 15, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigoIdentificadorEvento(), 20, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCepEvento(), 15, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLogradouroEvento(), 50, false);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroEnderecoEvento(), 10, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBairroEvento(), 50, true);
			formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComplementoEvento(), 50, true);
		}
		return formDadosEvento;
	}
	
	public UnicoTextField getEditNomeEvento(){
		if(editNomeEvento == null){
			editNomeEvento = new UnicoTextField("");
		}
		return editNomeEvento;
	}
	
	public UnicoDateField getEditDataInicioEvento(){
		if(editDataInicioEvento == null){
			editDataInicioEvento = new UnicoDateField("");
		}
		return editDataInicioEvento;
	}
	
	public UnicoDateField getEditDataFimEvento(){
		if(editDataFimEvento == null){
			editDataFimEvento = new UnicoDateField("");
		}
		return editDataFimEvento;
	}
	
	public UnicoTextField getEditCodigoIdentificadorEvento(){
		if(editCodigoIdentificadorEvento == null){
			editCodigoIdentificadorEvento = new UnicoTextField(""){
				@Override
				public void setValor(Object valor){
					super.setValor(valor);
					atualizarDadosEvento((String) valor);
				}
			};
			editCodigoIdentificadorEvento.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent arg0) {
					atualizarDadosEvento(editCodigoIdentificadorEvento.getValorString());					
				}
			});
		}
		return editCodigoIdentificadorEvento;
	}
	
	// With an event identifier filled in, the event address fields are locked
	private void atualizarDadosEvento(final String codigo){
		if(getNotaFiscalView().getTransacao().isTranscaoEditavel()){
			boolean ehEvento = !Util.stringNullOrEmpty(codigo);
			getEditCepEvento().setEnabled(!ehEvento);
			getEditLogradouroEvento().setEnabled(!ehEvento);
			getEditNumeroEnderecoEvento().setEnabled(!ehEvento);
			getEditBairroEvento().setEnabled(!ehEvento);
			getEditComplementoEvento().setEnabled(!ehEvento);
		}
	}
	
	public UnicoTextField getEditNumeroEnderecoEvento(){
		if(editNumeroEnderecoEvento == null){
			editNumeroEnderecoEvento = new UnicoTextField("");
		}
		return editNumeroEnderecoEvento;
	}
	
	public UnicoTextField getEditBairroEvento(){
		if(editBairroEvento == null){
			editBairroEvento = new UnicoTextField("");
		}
		return editBairroEvento;
	}
	
	public UnicoTextField getEditComplementoEvento(){
		if(editComplementoEvento == null){
			editComplementoEvento = new UnicoTextField("");
		}
		return editComplementoEvento;
	}
	
	public UnicoTextField getEditLogradouroEvento(){
		if(editLogradouroEvento == null){
			editLogradouroEvento = new UnicoTextField("");
		}
		return editLogradouroEvento;
	}
	
	public UnicoMaskField getEditCepEvento(){
		if(editCepEvento == null){
			editCepEvento = new UnicoMaskField(TipoMascara.CEP.getId(),XorStringDecoderA.decode(""));
			editCepEvento.addFocusListener(new FocusAdapter() {				
				String valorOriginal = "";

				@Override
				public void focusGained(FocusEvent evento) {
					valorOriginal = getEditCepEvento().getValorString();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					String valorAtual;
					Cep cep;
					try {
						valorAtual = getEditCepEvento().getValorString();
						if (valorAtual != null && !valorAtual.equalsIgnoreCase("")) {
							if (!valorAtual.equals(valorOriginal)) {
								cep = CepRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), valorAtual);
								if (cep != null) {
									if (getEditLogradouroEvento().getValor() == null) {
										getEditLogradouroEvento().setValor(cep.getEndereco());
									}
									if (getEditBairroEvento().getValor() == null) {
										getEditBairroEvento().setValor(cep.getBairro());
									}
								}
							}
						}
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return editCepEvento;
	}

	public UnicoFormPanel getPanelObsFisco(){
		if(panelObsFisco == null){
			UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
			panel.setPreferredSize(new Dimension(180, 180));
			panel.setLarguraPadraoBotao(70);
			panel.setTable(getTableObsFisco());
			panel.addBotao(getBotaoIncluirObsFisco());
			panel.addBotao(getBotaoAlterarObsFisco());
			panel.addBotao(getBotaoExcluirObsFisco());
			UnicoForm form = new UnicoForm("");
			
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIdentificacaoCampo(), 25, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditConteudoCampo(), 25, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarObsFisco(), 10, false, false);
			
			panelObsFisco = new UnicoFormPanel();
			panelObsFisco.setTitulo("");
			panelObsFisco.add(XorStringDecoderA.decode(""), form, true);
			panelObsFisco.add(XorStringDecoderA.decode(""), panel, false);
		}
		return panelObsFisco;
	}

	public UnicoTable<NotaFiscalObsFisco> getTableObsFisco(){
		if(tableObsFisco == null){
			tableObsFisco = new UnicoTable<NotaFiscalObsFisco>(getColunasTableObsFisco());
		}
		return tableObsFisco;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableObsFisco(){
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),100));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),250));
		return list;
	}

	public UnicoTextField getEditConteudoCampo(){
		if(editConteudoCampo == null){
			editConteudoCampo = new UnicoTextField(60, XorStringDecoderA.decode(""));
		}
		return editConteudoCampo;
	}

	public UnicoTextField getEditIdentificacaoCampo(){
		if(editIdentificacaoCampo == null){
			editIdentificacaoCampo = new UnicoTextField(20, XorStringDecoderA.decode(""));
		}
		return editIdentificacaoCampo;
	}
	
	public UnicoButton getBotaoAlterarObsFisco() {
		if(botaoAlterarObsFisco == null){
			botaoAlterarObsFisco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarObsFisco.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAlterarObsFisco.addActionListener(ev -> alterarObsSelecionada());
		}
		return botaoAlterarObsFisco;
	}
	
	public void alterarObsSelecionada(){
		if(getTableObsFisco().getSelectedRow() >= 0){
			idxObsFisco = getTableObsFisco().getSelectedRow();
			NotaFiscalObsFisco fisco = getTableObsFisco().getModelo().get(getTableObsFisco().getSelectedRow());
			getEditConteudoCampo().setValor(fisco.getConteudoCampo());
			getEditIdentificacaoCampo().setValor(fisco.getIdentificacaoCampo());
			getEditConteudoCampo().requestFocus();
		}
	}

	public UnicoButton getBotaoExcluirObsFisco() {
		if(botaoExcluirObsFisco == null){
			botaoExcluirObsFisco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirObsFisco.addActionListener(ev -> excluirObsFiscoSelecionadas());
		}
		return botaoExcluirObsFisco;
	}
}
