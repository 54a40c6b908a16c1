/*
 * A Swing panel for entering a CEP: a masked text field followed by a lookup button and a prompt
 * button, with almost every form-component method forwarded to the text field. Three paths end in
 * acionaAcaoSelecionarCEP: the field's validator, the lookup button, and closing the prompt
 * window. That method queries CepCommonRN with the current session and passes a found Cep that has
 * an address to the registered AcaoSelecaoCEPListener. The prompt button opens a
 * JanelaTrabalharCom document tied to the enclosing Janela; when that document closes, its return
 * value is copied into the field and the AcaoSelecaoPromptListener is notified. On every resize
 * the prompt button is hidden if the panel sits inside a JDialog.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class UnicoCepComponente extends UnicoPanel implements UnicoFormComponent<String> {
	
	public static final long serialVersionUID = 1L;
	
	//Atributos
	private UnicoMaskField txtCEP;
	private UnicoButton btnBuscarCEP;
	private UnicoButton btnCadastro;
	/**
	 * Set through setAcaoSelecaoPromptListener; called each time the prompt document closes, with
	 * the field value from before the prompt and the prompt's return value.
	 */
	AcaoSelecaoPromptListener acaoSelecaoPromptListener;
	/**
	 * Receives the found Cep and whether the lookup came from the lookup button (true) or from
	 * validation or the prompt (false).
	 */
	private AcaoSelecaoCEPListener acaoSelecaoCEPListener;
	
	
	//Construtor
	public UnicoCepComponente() {
		// Zero gaps and left alignment put the field and the two buttons side by side in the order
		// they are added.
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(getTxtCEP());
		add(getBtnBuscarCEP());
		add(getBtnCadastro());
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evento) {
				getTxtCEP().setBounds(getBounds());
				// The field's preferred width is the panel width minus 48, which leaves room for
				// the buttons; for example, a 150-pixel-wide panel gives the field 102 pixels.
				getTxtCEP().setPreferredSize(new Dimension(getBounds().width-48, getBounds().height));
				// Re-evaluated on each resize, so the prompt button shows or hides according to
				// where the panel is placed at that moment.
				getBtnCadastro().setVisible(!isDentroDeDialog());
			}
		});
	}
	
	//Métodos
	final UnicoMaskField getTxtCEP() {
		// Lazy creation; the constructor calls this first, so txtCEP is already set when the
		// lookup button's action reads the field directly.
		if (txtCEP == null) {
			txtCEP = new UnicoMaskField(TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
			// Every validation of the field also runs a lookup with manual set to false; the
			// lambda ignores its first argument.
			txtCEP.addValidador((UnicoValidadorListener) (CEP, valor) -> {
				acionaAcaoSelecionarCEP(valor, false); 
			}
			);
		}
		return txtCEP;
	}
	
	private UnicoButton getBtnCadastro() {
		if (btnCadastro == null) {
			btnCadastro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR_F11);
			btnCadastro.setSize(18, getHeight()-5);
			btnCadastro.setRequestFocusEnabled(false);
			// Not focusable, so clicking the button leaves keyboard focus on the text field.
			btnCadastro.setFocusable(false);
			// Copies the panel's enabled state at creation; after that, setEnabled keeps it in
			// step.
			btnCadastro.setEnabled(isEnabled());
			btnCadastro.addActionListener(evento -> {
				try {
					chamaTrabalharCom();
				} catch (UnicoMensagemUsuarioException erro) {
					// A UnicoMensagemUsuarioException is handed to tratarErro instead of escaping
					// the event handler.
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
		}
		return btnCadastro;
	}
	
	private UnicoButton getBtnBuscarCEP() {
		if (btnBuscarCEP == null) {
			btnBuscarCEP = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
			btnBuscarCEP.setFocusable(false);
			btnBuscarCEP.setPreferredSize(new Dimension(22, 20));
			btnBuscarCEP.addActionListener(e -> {
				try {
					// A click counts as a manual lookup, so the listener receives true.
					acionaAcaoSelecionarCEP(txtCEP.getValorString(), true);
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
		}
		return btnBuscarCEP;
	}
	
	private void chamaTrabalharCom() throws UnicoMensagemUsuarioException {
		Janela janelaPai = getJanelaPai();
		// With no enclosing Janela there is no parent id to link to, so no prompt window opens.
		if (janelaPai == null) {
			return;
		}
		// Records this panel as the last focused component of the active frame before the new
		// document takes focus.
		TrabalharComFrame.getJanelaAtiva().setUltimoComponenteComFoco(this);
		// The entry that getPrograma returns for 85 is cast to JanelaTrabalharCom; any other
		// window type there fails with ClassCastException.
		JanelaTrabalharCom janela = (JanelaTrabalharCom) UnicoCommandBar.getInstance().getPrograma().get(85).getJanela();
		janela.setModoPrompt(XorStringDecoderA.decode(""));
		janela.setIdJanelaPai(janelaPai.getId());
		
		TrabalharComFrame.addDocument(janela).addDocumentComponentListener(new DocumentComponentAdapter() {
			@Override
			public void documentComponentClosed(DocumentComponentEvent evento) {
				// Captured before the prompt result overwrites the field, so the listener can
				// compare the old value with the new one.
				Object valor = getTxtCEP().getValor();
				
				Object valorPrompt;
				// A null return leaves the field unchanged and skips the lookup, but the prompt
				// listener below still runs, receiving null as the prompt value.
				if ((valorPrompt = janela.getValorRetornoPrompt()) != null) {
					getTxtCEP().setValor(valorPrompt);
					try {
						acionaAcaoSelecionarCEP(valorPrompt.toString(), false);
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
				
				if (acaoSelecaoPromptListener != null) {
					acaoSelecaoPromptListener.aposSelecaoPrompt(valor, valorPrompt);
				}
			}
			
			@Override
			public void documentComponentActivated(DocumentComponentEvent evento) {
				// Each time the prompt document is activated, this panel becomes the parent
				// window's last focused component again.
				janelaPai.setUltimoComponenteComFoco(UnicoCepComponente.this);
			}
		});
	}
	
	/**
	 * Climbs the parent chain; returns true at the first JDialog ancestor and false once it
	 * reaches the top with no dialog.
	 */
	private boolean isDentroDeDialog() {
		Component componente = this;
		do {
			componente = componente.getParent();
			if (componente == null) {
				return false;
			} 
		} while (!(componente instanceof JDialog));
		return true;
	}

	/**
	 * Returns the nearest Janela ancestor, or null when the hierarchy ends without one.
	 */
	private Janela getJanelaPai() { 
		Janela janela = null;
		Component componente = this;
		do {
			componente = componente.getParent();
			if (componente == null) {
				return null;
			}
			if (componente instanceof Janela) {
				janela = (Janela) componente;
			}
		} while (janela == null);
		return janela;
	}

	public void setAcaoSelecaoPromptListener(AcaoSelecaoPromptListener listener) {
		this.acaoSelecaoPromptListener = listener;
	}

	public void setAcaoSelecaoCEPListener(AcaoSelecaoCEPListener acaoSelecaoCEPListener) {
		this.acaoSelecaoCEPListener = acaoSelecaoCEPListener;
	}

	/**
	 * The listener fires only when a Cep was found, it has an address and a listener is set;
	 * exceptions from the lookup propagate to the caller.
	 */
	final void acionaAcaoSelecionarCEP(String cepPesquisado, boolean manual) throws UnicoMensagemUsuarioException {
		Cep cep = CepCommonRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), cepPesquisado);
		if (cep != null && cep.getEndereco() != null && acaoSelecaoCEPListener != null) {
			acaoSelecaoCEPListener.aposSelecao(cep, manual);
		}
	}

	/**
	 * From here on, the form-component methods forward to txtCEP, so hint, required state, default
	 * value and validation all live in the text field.
	 */
	@Override
	public String getDica() {
		return getTxtCEP().getDica();
	}

	@Override
	public String getErro() {
		return getTxtCEP().getErro();
	}

	@Override
	public void setDica(String dica) {
		getTxtCEP().setDica(dica);
	}

	@Override
	public String getNomeCampo() {
		return getTxtCEP().getNomeCampo();
	}

	@Override
	public void setNomeCampo(String nomeCampo) {
		getTxtCEP().setNomeCampo(nomeCampo);
	}

	@Override
	public void setValor(String valor) {
		getTxtCEP().setValor(valor);
	}

	@Override
	public String getValor() {
		return getTxtCEP().getValorString();
	}

	@Override
	public void setObrigatorio(String msgObrigatorio) {
		getTxtCEP().setObrigatorio(msgObrigatorio);
	}

	@Override
	public void setObrigatorio(boolean obrigatorio) {
		getTxtCEP().setObrigatorio(obrigatorio);
	}

	@Override
	public boolean isObrigatorio() {
		return getTxtCEP().isObrigatorio();
	}

	@Override
	public String getMsgObrigatorio() {
		return getTxtCEP().getMsgObrigatorio();
	}

	@Override
	public void setValorDefault(String valorDefault) {
		getTxtCEP().setValorDefault(valorDefault);
	}

	@Override
	public String getValorDefault() {
		// The cast assumes the field's default was set as a String, as setValorDefault does.
		return (String) getTxtCEP().getValorDefault();
	}

	@Override
	public void aplicaValorDefault() {
		getTxtCEP().aplicaValorDefault();
	}

	@Override
	public boolean validar() {
		return getTxtCEP().validar();
	}

	@Override
	public void addValidador(UnicoValidadorListener validador) {
		getTxtCEP().addValidador(validador);
	}
	
	@Override
	public void insereValidador(int index, UnicoValidadorListener validador) {
		getTxtCEP().insereValidador(index, validador);
	}
	
	@Override
	public UnicoValidadorListener removeValidador(int index) {
		return getTxtCEP().removeValidador(index);
	}

	@Override
	public boolean isValido() {
		return getTxtCEP().isValido();
	}

	@Override
	public void marcarInvalido(String mensagem) {
		getTxtCEP().marcarInvalido(mensagem);
	}

	@Override
	public void marcarValido() {
		getTxtCEP().marcarValido();
	}

	@Deprecated
	@Override
	public void setPermiteSairCampoQuandoInvalido(boolean permiteSairCampoQuandoInvalido) {
		getTxtCEP().setPermiteSairCampoQuandoInvalido(permiteSairCampoQuandoInvalido);
	}

	@Override
	public void setValidaComponenteAoGravar(boolean validaComponentesAoGravar) {
		getTxtCEP().setValidaComponenteAoGravar(validaComponentesAoGravar);
	}

	@Override
	public boolean isValidaComponenteAoGravar() {
		return getTxtCEP().isValidaComponenteAoGravar();
	}

	@Override
	public boolean isColorirComponenteComFoco() {
		return getTxtCEP().isColorirComponenteComFoco();
	}

	@Override
	public void setColorirComponenteComFoco(boolean colorirComponenteComFoco) {
		getTxtCEP().setColorirComponenteComFoco(colorirComponenteComFoco);
	}

	@Override
	public boolean isEditavel() {
		return getTxtCEP().isEditavel();
	}

	@Override
	public void setEditavel(boolean editavel) {
		getTxtCEP().setEditavel(editavel);
	}

	@Override
	public boolean isCampoNaoConfiguravel() {
		return getTxtCEP().isCampoNaoConfiguravel();
	}

	@Override
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
		getTxtCEP().setCampoNaoConfiguravel(campoNaoConfiguravel);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling or disabling the panel also applies to both buttons.
		getBtnBuscarCEP().setEnabled(enabled);
		getBtnCadastro().setEnabled(enabled);
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The font is passed to the text field only; the buttons keep their own.
		getTxtCEP().setFont(font);
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return getTxtCEP().isObrigatorioPorVisao();
	}

	@Override
	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
		getTxtCEP().setObrigatorioPorVisao(obrigatorioPorVisao);
	}

}
