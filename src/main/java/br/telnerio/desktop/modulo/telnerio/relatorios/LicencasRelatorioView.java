/*
 * Report dialog that collects licence filters (a client entity, client text, activation key, a
 * criticism type and five checkboxes) and produces the report on a SwingWorker while a progress
 * window is shown. Every control is built lazily by a private getter, so the form built in
 * getFormPanelParametros and the values read in executar come from the same instances. gerar must
 * create the progress window before the worker starts, because executar passes the janelaProgresso
 * field itself rather than calling its getter. When the background work fails, a user-message
 * exception is shown to the user and any other error is rethrown.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.telnerio.relatorio.LicencasRelatorio;
import br.telnerio.commons.modulo.telnerio.relatorio.TipoCriticaLicencaRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class LicencasRelatorioView extends JanelaRelatorio2 {

	private UnicoTextField txtCliente;
	private UnicoTextField chaveAtivacao;
	private UnicoEntidadeComponente entidadeComponente;
	private UnicoEnumComboBox<TipoCriticaLicencaRelatorio> comboTipoCritica;
	private UnicoCheckBox chkApenasContratosComProblemas;
	private UnicoCheckBox chkApenasContratosAbertos;
	private UnicoCheckBox chkCompararComSiteAntigo;
	private UnicoCheckBox chkNaoExibirContratosComDiferencaUsuario;
	private UnicoCheckBox chkExibirApenasContratosComDiferencaUsuario;
	/**
	 * Created by getJanelaProgresso; gerar shows it and disposes it, and executar hands it to the
	 * report call.
	 */
	private JanelaProgresso janelaProgresso;
	
	public LicencasRelatorioView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);		
	}
	
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Runs on the worker thread started by gerar and reads each control's state at the moment
		// of the call; the combo value is cast to the criticism enum before it is passed.
		return new LicencasRelatorio().getRelatorio(getSaidaRelatorio(), getEntidadeComponente().getValor(), 
				getTxtCliente().getText(),getTxtChaveAtivacao().getText(), getChkApenasContratosAbertos().isSelected(), 
				getChkApenasContratosComProblemas().isSelected(), getChkCompararComSiteAntigo().isSelected(),
				getChkNaoExibirContratosComDiferencaUsuario().isSelected(), getChkExibirApenasContratosComDiferencaUsuario().isSelected(),
				(TipoCriticaLicencaRelatorio) getComboTipoCritica().getValor(), janelaProgresso);
	}

	
	@Override
	public UnicoFormPanel getFormPanelParametros(){
		// Controls are added in display order, one row per addFormComponente call; each comes from
		// its lazy getter, so executar later reads the very component the user edited.
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getEntidadeComponente(), 60,true);
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""),
				getTxtCliente(), 20,true);
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getTxtChaveAtivacao(), 30, true);

		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""),
				getComboTipoCritica(), 50, true);

		// The checkbox rows pass an empty second string, where the earlier field rows pass two
		// label strings.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",
				getChkApenasContratosAbertos(), 40,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",
				getChkApenasContratosComProblemas(), 40,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",
				getChkCompararComSiteAntigo(), 40,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",
				getChkNaoExibirContratosComDiferencaUsuario(), 60,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",
				getChkExibirApenasContratosComDiferencaUsuario(), 60, true );


		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return formPanel;
	}
	
	private JanelaProgresso getJanelaProgresso(){
		// Built once and reused, so repeated generations share one progress window instance.
		if(janelaProgresso == null){
			janelaProgresso = new JanelaProgresso(true, false);
			janelaProgresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
			// The window is set to determinate progress rather than an indeterminate animation.
			janelaProgresso.setProgressoIndeterminado(false);
		}
		return janelaProgresso;
	}
	
	private UnicoTextField getTxtCliente(){
		// Each getter creates its control on the first call and returns the same object
		// afterwards, so typed values survive between generations in the same window.
		if(txtCliente == null){
			txtCliente = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCliente;
	}
	
	private UnicoTextField getTxtChaveAtivacao(){
		if(chaveAtivacao == null){
			chaveAtivacao = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chaveAtivacao;
	}
	
	private UnicoEntidadeComponente getEntidadeComponente() {
		if(entidadeComponente == null){
			// The entity chooser is limited to TipoEntidade.CLIENTE.
			entidadeComponente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
		}
		return entidadeComponente;
	}
	
	private UnicoCheckBox getChkApenasContratosAbertos() {
		if(chkApenasContratosAbertos == null){
			chkApenasContratosAbertos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkApenasContratosAbertos;
	}
	
	private UnicoCheckBox getChkApenasContratosComProblemas() {
		if(chkApenasContratosComProblemas == null){
			chkApenasContratosComProblemas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkApenasContratosComProblemas;
	}
	
	private UnicoCheckBox getChkCompararComSiteAntigo() {
		if(chkCompararComSiteAntigo == null){
			chkCompararComSiteAntigo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCompararComSiteAntigo;
	}
	
	private UnicoCheckBox getChkNaoExibirContratosComDiferencaUsuario() {
		if(chkNaoExibirContratosComDiferencaUsuario == null){
			chkNaoExibirContratosComDiferencaUsuario = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoExibirContratosComDiferencaUsuario;
	}
	
	private UnicoCheckBox getChkExibirApenasContratosComDiferencaUsuario() {
		if(chkExibirApenasContratosComDiferencaUsuario == null){
			chkExibirApenasContratosComDiferencaUsuario = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkExibirApenasContratosComDiferencaUsuario;
	}
	
	private UnicoEnumComboBox<TipoCriticaLicencaRelatorio> getComboTipoCritica() {
		if(comboTipoCritica == null){
			comboTipoCritica = new UnicoEnumComboBox<TipoCriticaLicencaRelatorio>(TipoCriticaLicencaRelatorio.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboTipoCritica;
	}
	
	@Override
	protected void gerar() {
		// Ensures the janelaProgresso field is non-null before executar can read it on the worker
		// thread.
		getJanelaProgresso();
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
				Remessa remessa = executar();
				// A null Remessa means there is nothing to display, so visualizar is skipped but
				// the task still counts as finished.
				if (remessa != null) {
					visualizar(remessa);
				}
				return true;
			}
			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException e) {
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
				} catch (ExecutionException e) {
					// A user-message exception goes to UnicoTratamentoExcecao for display; any
					// other cause is wrapped in UnicoException and rethrown from done().
					if(e.getCause() instanceof UnicoMensagemUsuarioException){
						UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
					}else{
						throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
					}
				} finally {
					// Runs on success and on every failure path, so the progress window never
					// stays open after the work ends.
					getJanelaProgresso().dispose();
				}
			}
		};
		worker.execute();
		// The worker is queued first and the window shown afterwards; done() closes it when the
		// report completes or fails.
		getJanelaProgresso().setVisible(true);
	}

}
