/*
 * List window of per-PDV configurations for the current branch, backed by PdvConfLocalRN. Before
 * an action that opens a child transaction, the PDV number is recorded, taken from the selected
 * row or, when including, from NumeroPdvDialog. criaTransacaoFilha then passes it, with the
 * dialog's description, to a new ConfiguracaoPdvTransacao. An extra button opens the global
 * configuration window. Its caption depends on whether a global record exists for the session's
 * branch, and the global window calls atualizarBotaoGlobal after saving.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfLocalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;

import unnamed.XorStringDecoderA;

public class ConfiguracaoPdvWW extends JanelaTrabalharCom<PdvConfLocalRN> {

	private Integer pdv;
	private String descricao;
	private UnicoButton btnGlobal;
	
	public ConfiguracaoPdvWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		
		setBtnAuditoriaVisible(false);
		setBtnImprimirVisible(false);
		setBtnDuplicarVisible(true);
		setRegraNegocio(PdvConfLocalRN.getInstance());
		montaJanela();
		
		// Added after montaJanela, then labelled from the current state of the global record.
		addButtonAcao(getBtnGlobal());
		atualizarBotaoGlobal();
	}
	
	public void atualizarBotaoGlobal() {
        // Whether a global record exists for the session's branch decides which text and tooltip
        // the button shows.
        if(PdvConfGlobalRN.getInstance().buscarPorFilial(Contexto.getInstance().getSessao().getIdFilial()) != null) {
        	getBtnGlobal().setText(XorStringDecoderA.decryptWithFixedKey(""));
        	getBtnGlobal().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
        } else {
        	getBtnGlobal().setText(XorStringDecoderA.decryptWithFixedKey(""));
        	getBtnGlobal().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
        }
	}
	
	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		// Set before delegating so that criaTransacaoFilha can pass the selected PDV number on.
		pdv = getValorFromLinhaSelecionadaInt(XorStringDecoderA.decryptWithFixedKey(""));
	    super.visualizar();
	}
	
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		pdv = getValorFromLinhaSelecionadaInt(XorStringDecoderA.decryptWithFixedKey(""));
	    super.alterar();
	}
	
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		pdv = getValorFromLinhaSelecionadaInt(XorStringDecoderA.decryptWithFixedKey(""));
	    super.excluir();
	}
	
	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		NumeroPdvDialog dialog;
		
		dialog = new NumeroPdvDialog();
		dialog.setVisible(true);
		// If the dialog is cancelled, pdv and descricao stay unchanged and no child window is
		// opened.
		if(dialog.isOk()) {
			pdv = dialog.getPdv();
			descricao = dialog.getDescricao();
			super.incluir();
		}
		
	}

	@Override
	protected void duplicar() throws UnicoMensagemUsuarioException {
		Long id;
	    NumeroPdvDialog dialog;
	    // Nothing happens when no id is read from the selected row. Otherwise the copy is made
	    // directly through the business rule, without a child window, and the table is reloaded to
	    // show it.
	    if ((id = getValorFromLinhaSelecionadaLong("")) != null) {
	      dialog = new NumeroPdvDialog();
	      dialog.setVisible(true);
	      if (dialog.isOk()) {
	    	  PdvConfLocalRN.getInstance().duplicar(id, dialog.getPdv(), dialog.getDescricao(), Contexto.getInstance().getSessao());
	    	  atualizaTabela();
	      }
	    }
	}  
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Only incluir updates descricao, so for the other actions it holds what the last
		// inclusion set; the child uses it only in mode 0.
		return new ConfiguracaoPdvTransacao(getId(), pdv, descricao);
	}
	
	public UnicoButton getBtnGlobal() {
		// Created on first use, so the constructor, atualizarBotaoGlobal and the layout all share
		// one button.
		if(btnGlobal == null) {
			btnGlobal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CONFIG); 
			btnGlobal.addActionListener((ActionEvent event) -> abrirTelaGlobal());
		}
		
		return btnGlobal;
	}

	private void abrirTelaGlobal() {
		try {
			// Passes this window so that the global transaction can refresh the button once it has
			// saved.
			ConfiguracaoPdvGlobalTransacao t = new ConfiguracaoPdvGlobalTransacao(this);
			TrabalharComFrame.addDocument(t);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}
	
}
