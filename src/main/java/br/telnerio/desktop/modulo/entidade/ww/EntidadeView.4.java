package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import java.awt.Dimension;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class EntidadeView extends UnicoFormPanel<Entidade> {
	private UnicoFormPanel<?> panelContatos;
	private UnicoFormPanel<?> panelLimiteCreditoHitorico;
	private UnicoFormPanel<?> panelMetaVendas;
	private UnicoFormPanel<?> panelDados;
	private UnicoFormPanel<?> panelHistoricoBloqueio;
	private UnicoFormPanel<?> panelSPCHistorico;

	private UnicoFormPanel<?> getPainelSPCHistorico(){
		if (panelSPCHistorico == null) {
			panelSPCHistorico = new UnicoFormPanel<>();
			UnicoForm formSPC = new UnicoForm();
			formSPC.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboRegistradoSPC(),20,true,true);
			
			UnicoForm formValidar = new UnicoForm(XorStringDecoderA.decode(""));
			formValidar.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoOperacaoSPC(),20,false,false);
			formValidar.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDataOperacaoSPC(),20,false,false);
			formValidar.addFormComponente(XorStringDecoderA.decode(""),getBotaoOkSPC(),15,true);
			UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
			panelTable.setPreferredSize(new Dimension(800, 450));
			panelTable.setTable(getTableSPCHistorico());
			
			panelSPCHistorico.add(XorStringDecoderA.decode(""),formSPC,true);
			panelSPCHistorico.add(XorStringDecoderA.decode(""),formValidar,true);
			panelSPCHistorico.add(XorStringDecoderA.decode(""),panelTable,true);
		}
		return panelSPCHistorico;
	}
	
	@Override
	public Entidade getObjeto() throws UnicoMensagemUsuarioException {
		Entidade e = super.getObjeto();
		
		e.setImagens(this.getTableImagens().getFonteDados());		
		
		Entidade oo = this.getObjetoOriginal();
		if (oo!=null){
			e.setCreditoRestritoOriginal(oo.getCreditoRestrito());
		}
		
		return e;
	}
	
	public UnicoFormPanel<?> getPanelDados() {
		if (panelDados == null) {
			panelDados = new UnicoFormPanel<Entidade>();
			panelDados.add(XorStringDecoderA.decode(""), getPanelGeral2(), true);
			panelDados.add(XorStringDecoderA.decode(""), getPanelGeral3(), true);
		}

		return panelDados;
	}
	public UnicoFormPanel<?> getPanelMetaVendas() {
		if (panelMetaVendas == null) {
			
			panelMetaVendas = new UnicoFormPanel<>();
			
			UnicoForm formMetaVendas = new UnicoForm(XorStringDecoderA.decode(""));
			
			formMetaVendas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditPeriodoMeta(), 50, false, false);
			
			formMetaVendas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditValorMetaVenda(), 20, false, false);
			formMetaVendas.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkMetaVenda(), 15, true);
			
			UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
			panelTable.setPreferredSize(new Dimension(800, 450));
			panelTable.setTable(getTableMetasVendas());
			panelTable.addBotao(getBotaoIncluirMetaVenda());
			panelTable.addBotao(getBotaoAlterarMetaVenda());
			panelTable.addBotao(getBotaoExcluirMetaVenda());
			
			
			panelMetaVendas.add(XorStringDecoderA.decode(""), formMetaVendas, true);
			panelMetaVendas.add(XorStringDecoderA.decode(""), panelTable, true);

		}

		return panelMetaVendas;
	}

	public UnicoFormPanel<?> getPanelLimiteCreditoHistorico() {
		if (panelLimiteCreditoHitorico == null) {
			panelLimiteCreditoHitorico = new UnicoFormPanel<>();

			UnicoForm formLiberaCliente = new UnicoForm();
			formLiberaCliente.addFormComponente(XorStringDecoderA.decode(""), null,
					getCheckLiberarClienteComAtraso(), 50, true);
			panelLimiteCreditoHitorico.add(XorStringDecoderA.decode(""), formLiberaCliente, true);

			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) == false) {
				panelLimiteCreditoHitorico.add(
						XorStringDecoderA.decode(""),
						getFormSituacaoAtual(), false);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) == true) {
				panelLimiteCreditoHitorico.add(
						XorStringDecoderA.decode(""),
						getTablePanelLimiteFormPGMTO(), true);
			}
			UnicoForm formLimiteCredito = new UnicoForm(XorStringDecoderA.decode(""));
			formLimiteCredito.
					addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorLimiteCreditoPretendido(),15,false,true);
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) == true) {
				formLimiteCredito.
						addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboFormaPgmto(), 28, false,true);

			}

			formLimiteCredito.addFormComponente(XorStringDecoderA.decode(""), null,
					getBotaoEfetuarLiberacaoCredito(), 25, false, true);
			panelLimiteCreditoHitorico.add(XorStringDecoderA.decode(""),
					formLimiteCredito, false);

			UnicoForm formLimiteCreditoEspecial = new UnicoForm(XorStringDecoderA.decode(""));
			formLimiteCreditoEspecial.
					addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorLimiteCreditoPretendidoEspecial(),15,false,true);
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) == true) {
				formLimiteCreditoEspecial.
						addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboFormaPgmtoEspecial(),28,false,true);
			}
			formLimiteCreditoEspecial.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditDataLiberacaoEspecialInicial(),15,false,false);
			formLimiteCreditoEspecial.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditDataLiberacaoEspecialFinal(),15,false,false);
			formLimiteCreditoEspecial.addFormComponente(XorStringDecoderA.decode(""), null,
					getBotaoEfetuarLiberacaoCreditoEspecial(), 23, false, true);
			panelLimiteCreditoHitorico.add(XorStringDecoderA.decode(""),
					formLimiteCreditoEspecial, true);

			UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
			panelTable.setPreferredSize(new Dimension(1000, 300));
			panelTable.setTitulo(XorStringDecoderA.decode(""));
			panelTable.setTable(getTableLimiteCreditoHistorico());

			panelLimiteCreditoHitorico.add(XorStringDecoderA.decode(""), panelTable, true);
		}

		return panelLimiteCreditoHitorico;
	}

	private UnicoForm getFormSituacaoAtual() {
		UnicoForm formSituacaoAtual = new UnicoForm(XorStringDecoderA.decode(""));
		formSituacaoAtual
				.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorLimiteCreditoAtual(),15,false,true);
		formSituacaoAtual.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorLimiteCreditoEspecialAtual(),15,false,true);
		formSituacaoAtual.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditDataAtualLiberacaoEspecialInicial(),15,false,false);
		formSituacaoAtual.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditDataAtualLiberacaoEspecialFinal(),15,false,false);

		return formSituacaoAtual;

	}

	private UnicoTableBotoesPanel getTablePanelLimiteFormPGMTO() {
		UnicoTableBotoesPanel panelTableForma = new UnicoTableBotoesPanel();
		panelTableForma.setPreferredSize(new Dimension(550, 150));
		panelTableForma.setTitulo(XorStringDecoderA.decode(""));
		panelTableForma.addBotao(getBtnExcluiLimiteFormaPagamento());

		panelTableForma.setTable(getTabelaLimiteCreditoFormaPgmto());
		return panelTableForma;
	}
	private UnicoFormPanel<?> getPanelHistoricoBloqueio() {
		if (panelHistoricoBloqueio == null) {
			panelHistoricoBloqueio = new UnicoFormPanel<>();
			panelHistoricoBloqueio.setTitulo("");
			
			UnicoForm formBloqueio=new UnicoForm(XorStringDecoderA.decode(""));
			formBloqueio.setMargem(10, 10, 120, 10);
			formBloqueio.addFormComponente(XorStringDecoderA.decode(""), "", getChkBloquearCredito(), 25, true);
			formBloqueio.addFormComponente(XorStringDecoderA.decode(""), null, getLabelStatusBloqueio(), 0, false,false);
			
			UnicoForm formAcoes = new UnicoForm(XorStringDecoderA.decode(""));
			formAcoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboMotivoBloqueio(), 50, false, true);
			formAcoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtObservacaoBloqueio(), 90, 2, false,false);
			formAcoes.addFormComponente(XorStringDecoderA.decode(""), null, getBtnAplicarBloqueio(), 25, false, true);
			
			UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
			panelTable.setPreferredSize(new Dimension(850, 150));
			panelTable.setTitulo(XorStringDecoderA.decode(""));
			panelTable.setTable(getTabelaHistoricoBloqueio());
			
			addTableBinding(XorStringDecoderA.decode(""), getTabelaHistoricoBloqueio());
			
			panelHistoricoBloqueio.add(XorStringDecoderA.decode(""), formBloqueio, false);
			panelHistoricoBloqueio.add(XorStringDecoderA.decode(""), formAcoes, true);
			panelHistoricoBloqueio.add(XorStringDecoderA.decode(""), panelTable, false);
			
			
		}

		return panelHistoricoBloqueio;
	}
	
	public UnicoFormPanel<?> getPanelContatos() {
		if (panelContatos == null) {
			panelContatos = new UnicoFormPanel<Entidade>();
			panelContatos.add(XorStringDecoderA.decode(""), getFormPanelContato(), true);
			panelContatos.add(XorStringDecoderA.decode(""), getTableContato(), true);
			if (isMostraCamposParaCotacaoFornecedor()) {
				panelContatos.add(XorStringDecoderA.decode(""), getTableGrupo(), true);
				
			}
		}

		return panelContatos;
	}

	private UnicoForm getFormPanelContato() {
		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNomeContato(), 50, false,false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),getComboTipoContato(), 30, false,!isMostraCamposParaCotacaoFornecedor());	
		if (isMostraCamposParaCotacaoFornecedor()) {
			form.addFormComponente(XorStringDecoderA.decode(""), "", getChkContatoCotacao(), 30, false,true);
		}
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEmailContato(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTelefoneContato(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCelularContato(), 20, false, true);
		if (isMostraCamposParaCotacaoFornecedor()) {
			form.addFormComponente(XorStringDecoderA.decode(""), "", getComboGrupoProduto(), 50, false, false);
		
			form.addFormComponente(XorStringDecoderA.decode(""),  XorStringDecoderA.decode(""), getEditObservacaoContato(), 62,  1, false, false);
		}
		else{
			form.addFormComponente(XorStringDecoderA.decode(""),  XorStringDecoderA.decode(""), getEditObservacaoContato(), 120,  1, false, false);	
		}
		
		form.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoInserirContato(), 7, 2, true);

		return form;
	}

	private UnicoTableBotoesPanel getTableContato() {
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setPreferredSize(new Dimension(800, 200));
		panel.setTitulo(XorStringDecoderA.decode(""));
		panel.setTable(getTableContatos());
		panel.addBotao(getBotaoIncluirContato());
		panel.addBotao(getBotaoAlterarContato());
		panel.addBotao(getBotaoExcluirContato());
		return panel;
	}
	
	private UnicoTableBotoesPanel getTableGrupo() {
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setPreferredSize(new Dimension(600, 150));
		panel.setTitulo("");
		panel.setTable(getTableGrupoProdutoContatoCotacao());
		return panel;
	}

}
