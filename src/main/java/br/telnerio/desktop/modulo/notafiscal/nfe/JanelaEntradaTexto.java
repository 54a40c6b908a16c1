/*
 * Generic prompt that asks the user for one line of text with an optional minimum length.
 * mostraJanelaTexto stores the caption and the minimum in static fields, creates the dialog, shows
 * it, and returns the typed text when isOk() reports confirmation, or null otherwise. The lazily
 * built field and form read those static values when they are first created, so the values must be
 * set before an instance builds its components. Every instance shares this static state.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Janela genérica para receber uma entrada de texto do usuário.
 */
public class JanelaEntradaTexto extends UnicoDialog {

	public static final long serialVersionUID = 7862841215392936391L;
	private UnicoTextField txtTexto;
	private UnicoFormPanel formDados;

	/**
	 * Static fields written by mostraJanelaTexto on each call and read during component creation;
	 * a later call overwrites the values used by any later-built dialog.
	 */
	private static int tamanhoMinimoTexto;
    private static String textoCampo;

	public JanelaEntradaTexto() {
		super(UnicoSistema.getTituloSistema());
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	@Override
	protected JPanel criarContentPanel() {
		return this.getFormDados();
	}

	public UnicoFormPanel getFormDados() {
		if(this.formDados == null){
			this.formDados = new UnicoFormPanel();
			UnicoForm form = new UnicoForm("");
			
			// The caption comes from the static textoCampo, which is read once when the form is
			// first built.
			form.addFormComponente(XorStringDecoderA.decode(""), textoCampo, this.getTxtTexto(), 70, true);
			
			this.formDados.add(XorStringDecoderA.decode(""), form, true);
		}
		return this.formDados;
	}

	public UnicoTextField getTxtTexto() {
		if(this.txtTexto == null){
			// The field holds at most 255 characters and uses the caption as its label.
			this.txtTexto = new UnicoTextField(255, textoCampo);
			// The field is required only when a positive minimum was given; with 0 the user may
			// confirm with no text.
			this.txtTexto.setObrigatorio(tamanhoMinimoTexto > 0);
			this.txtTexto.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent comp, String valorCampo) throws UnicoMensagemUsuarioException {
					// Example: with a minimum of 10, a 7-character entry throws, and the message
					// built below includes the number 10.
					if(tamanhoMinimoTexto > 0 && valorCampo.length() < tamanhoMinimoTexto){
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                                new StringBuilder()
                                                                .insert(0, XorStringDecoderA.decode(""))
                                                                .append(tamanhoMinimoTexto)
                                                                .append(XorStringDecoderA.decode("")).toString()
                        );
                    }
				}
			});
		}
		return this.txtTexto;
	}
	
	public static String mostraJanelaTexto(final String texto, final int tamanhoMinimoCaracteres){
        textoCampo = texto;
        tamanhoMinimoTexto = tamanhoMinimoCaracteres;
        
        final JanelaEntradaTexto janela = new JanelaEntradaTexto();
        
        janela.setVisible(true);
        
        // Text is returned only on confirmation; in every other case the caller receives null and
        // must handle it.
        if(janela.isOk()){
            return janela.getTxtTexto().getValorString();
        }else{
        	return null;
        }
        
	}

}
