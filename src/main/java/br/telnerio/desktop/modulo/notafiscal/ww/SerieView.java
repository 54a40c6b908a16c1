/*
 * Form panel for a Serie. Each field is built lazily by its getter, and initComponents places them
 * on one form in a fixed order. The code field must match one of the models SerieRN allows for the
 * session. The service-invoice checkbox fills in and locks the code while the mode is 0. The
 * series field rewrites positive numeric text whenever it is set or loses focus.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;

import static unnamed.StringDecoder.decrypt;

public class SerieView extends UnicoFormPanel<Serie> {


	public static final long	serialVersionUID	= -8404597045549195998L;
	private UnicoCheckBox checkNotaServico;
	private UnicoTextField	txtCodigo;
	private UnicoTextField txtSerie;
	private UnicoNumberField txtUltimoNumeroNF;
	private UnicoCheckBox checkUsaDefault;
	private UnicoCheckBox chkInativo;

	/**
	 * Construtor.
	 */
	public SerieView() {
		super();
		this.initComponents();
	}

	/* Constroi a janela */
	private void initComponents() {
		// Calling the getters here creates every field and attaches its listeners before the form
		// is shown.
		UnicoForm uForm = new UnicoForm(""); //$NON-NLS-1$
		uForm.addFormComponente(decrypt(""), decrypt(""), getTxtCodigo(), 10, false); //$NON-NLS-1$ //$NON-NLS-2$
		uForm.addFormComponente(decrypt(""), decrypt(""), getCheckUsaDefault(), 20, true); //$NON-NLS-1$ //$NON-NLS-2$
		uForm.addFormComponente(decrypt(""), decrypt(""), getTxtSerie(), 10, true); //$NON-NLS-1$ //$NON-NLS-2$
		uForm.addFormComponente(decrypt(""), decrypt(""), getTxtUltimoNumeroNF(), 20, true); //$NON-NLS-1$ //$NON-NLS-2$
		uForm.addFormComponente(decrypt(""), decrypt(""), getCheckNotaServico(),  //$NON-NLS-1$ //$NON-NLS-2$
				20, true);
		uForm.addFormComponente(decrypt(""), decrypt(""), getChkInativo(), 20, true); //$NON-NLS-1$ //$NON-NLS-2$
		this.add(decrypt(""), uForm); //$NON-NLS-1$
	}
	
	public UnicoCheckBox getCheckNotaServico() {
		if (checkNotaServico == null) 		{
			checkNotaServico = new UnicoCheckBox(decrypt("")); //$NON-NLS-1$
			checkNotaServico.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(final ActionEvent e) {
						// Acts only in mode 0, the same mode in which SerieTransacao enables its
						// component. When checked, the code is disabled, set to the id of
						// ModeloNotaFiscal.NFS_E_SAIDA and validated at once. When unchecked, the
						// code is enabled again and receives focus.
						if (getTransacao().getModo() == 0) {
							getTxtCodigo().setEnabled(!checkNotaServico.isSelected());
							if (checkNotaServico.isSelected()) {
								getTxtCodigo().setText(ModeloNotaFiscal.NFS_E_SAIDA.getId());
								getTxtCodigo().validar();
							} else {
								getTxtCodigo().grabFocus();
							}
						}
					}
				});
		}
		return checkNotaServico;
	}
	
	
	
	private UnicoCheckBox getChkInativo() {
		if (chkInativo == null) {
			chkInativo = new UnicoCheckBox(decrypt("")); //$NON-NLS-1$
		}
		return chkInativo;
	}

	public UnicoNumberField getTxtUltimoNumeroNF() {
		if (txtUltimoNumeroNF == null) {
			txtUltimoNumeroNF = new UnicoNumberField(decrypt("")); //$NON-NLS-1$
			txtUltimoNumeroNF.setComportamentoAtual(1);
		}
		return txtUltimoNumeroNF;
	}

	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(""); //$NON-NLS-1$
			this.setComponentDefault(txtCodigo);
			txtCodigo.setObrigatorio(true);
			txtCodigo.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(final UnicoFormComponent componente, final String valor) throws UnicoMensagemUsuarioException {
					// Walks every allowed model, even after a match, so the error message can list
					// them all joined by a separator. The match ignores case. For example, with
					// models 55 and 65, the value "65" passes and "66" throws. An empty model list
					// makes every value fail.
					StringBuilder sbModelos = new StringBuilder();
					Sessao sessao = Contexto.getInstance().getSessao();
					Iterator<?> modelosPermitidos = SerieRN.getInstance().getModelosPermitidos(sessao).iterator();
					boolean temModelo = false;
					while (modelosPermitidos.hasNext()) {
						String modelo = (String) modelosPermitidos.next();
						if (valor.equalsIgnoreCase(modelo)) {
							temModelo = true;
						}
						if (sbModelos.length() > 0) {
							sbModelos.append(decrypt(""));
						}
						sbModelos.append(modelo);
					}
					if (!temModelo)	{
						throw new UnicoMensagemUsuarioException(decrypt(""),
								decrypt("")
								+ sbModelos + decrypt(""));
					}
				}
				
			});
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtSerie() {
		if (txtSerie == null) 		{
			txtSerie = new UnicoTextField(5, decrypt("")) {
				@Override
				public void setValor(Object valor) {
					// Both setValor and setText pass through getSerie, so values loaded from the
					// record and text set by code are rewritten in the same way.
					super.setValor(getSerie(valor));
				}

				@Override
				public void setText(String text) {
					super.setText(getSerie(text));
				}

				private String getSerie(Object text) {
					// Non-String values throw ClassCastException on this cast. When string2int
					// gives a positive int, the text is replaced with Util.all2Atring of that int;
					// otherwise it is kept as typed.
					int valorAntigo = Util.string2int((String)text);
					if ( valorAntigo > 0) {
						text = Util.all2Atring(valorAntigo);
					}
					return (String)text;
				}
			};
			txtSerie.addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusLost(final FocusEvent e) {
					// Applies the same rewrite when the user leaves the field. Because setValor
					// also goes through getSerie, the rewrite runs a second time on the already
					// rewritten text.
					int valorAntigo = Util.string2int(txtSerie.getValorString());
					if ( valorAntigo > 0) {
						txtSerie.setValor(Util.all2Atring(valorAntigo));
					}
				}
			});
			txtSerie.setObrigatorio(true);
		}
		return txtSerie;
	}

	/**
	 * @return Returns the checkUsaDefault.
	 */
	public UnicoCheckBox getCheckUsaDefault() {
		if (checkUsaDefault == null) {
			checkUsaDefault = new UnicoCheckBox(decrypt("")); //$NON-NLS-1$
		}
		return checkUsaDefault;
	}
	
}
