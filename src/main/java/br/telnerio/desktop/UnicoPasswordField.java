/*
 * A password input that limits its text to a fixed length, moves focus on Enter or when that
 * length is reached, and while focused shows a hint or an error plus a typed/maximum counter in
 * the status bar. Validation runs through an ordered list of validator listeners. The first
 * listener that throws stops the chain, and its message becomes dicaErro. That field drives
 * isValido, the status text shown on focus and the status mark drawn in paint. A built-in
 * validator added in the constructor rejects empty input while the field is required.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoPasswordField extends JPasswordField implements UnicoFormComponent {
	public static final long serialVersionUID = 1310062738526411349L;

	/**
	 * Maximum character count, enforced by the document and shown as the second number of the
	 * status-bar counter.
	 */
	private int tamanhoMaximo;

   private String dica;

   /**
    * Message from the last failed validation or from marcarInvalido; null means valid.
    */
   protected String dicaErro = null;

   private String nomeCampo;

   private String msgObrigatorio;

   private boolean obrigatorio;
   /**
    * While true, setObrigatorio(boolean) is ignored, so the required flag keeps the value set
    * through setObrigatorioPorVisao.
    */
   private boolean obrigatorioPorVisao;

   private Object valorDefault = null;

   private List<UnicoValidadorListener> listaValidadores;

   /**
    * Read only by the InputVerifier: while true, focus may leave the field even when validation
    * fails.
    */
   private boolean permiteSairCampoQuandoInvalido = true;

   private boolean validaComponenteAoGravar = true;

   private boolean colorirComponenteComFoco = true;
   
   /**
    * Combined with the argument of setEnabled, so a non-editable field cannot be enabled that way;
    * changing this flag alone does not re-apply setEnabled.
    */
   private boolean editavel = true;

   private boolean campoNaoConfiguravel;

   public UnicoPasswordField(final int tamanho, final String textoDica) {
      tamanhoMaximo = tamanho;
      dica = textoDica;
      listaValidadores = new ArrayList<>();
      // With the limiting document installed, any later insertion that would pass tamanho
      // characters is dropped.
      setDocument(new JTextFieldLimit(tamanho));
      setToolTipText(textoDica);
      addKeyListener(new KeyAdapter() {
         @Override
         public void keyPressed(final KeyEvent evento) {

            // Enter moves focus to the next component.
            if (KeyEvent.VK_ENTER == evento.getKeyCode()) {
               ((JTextField) evento.getSource()).transferFocus();
            }
         }

         @Override
         public void keyReleased(final KeyEvent evento) {
            super.keyReleased(evento);

            // passa para o proximo campo quando o tamanho maximo e atingido
            if (KeyEvent.VK_SHIFT != evento.getKeyCode()) {
               if ((getValor() != null) && (tamanho == ((String) getValor()).length())) {
                  ((JTextField) evento.getSource()).transferFocus();
               }
            }
         }
      });
      addFocusListener(new FocusListener() {
         @Override
         public void focusGained(final FocusEvent evento) {
            // A pending validation error takes the place of the hint when the field regains focus.
            if (dicaErro == null) {
               UnicoStatusBar.setDica(textoDica);
            } else {
               UnicoStatusBar.setErro(dicaErro);
            }
            mostraTamanho();
            TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(evento.getComponent());
         }

         @Override
         public void focusLost(final FocusEvent evento) {
            // Clears hint and counter so they do not stay visible for the next component.
            UnicoStatusBar.setDica("");
            UnicoStatusBar.setTamanho("");
            TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();
         }
      });
      // The mouse listener is registered only if the virtual keyboard is in use at construction; a
      // click reopens it even when the field already has focus.
      if (TecladoVirtualUnicoManager.getInstance().isUltilizaTecladoVirtual()) {
         addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evento) {
               TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(evento.getComponent());
            }
         });
      }
      setInputVerifier(new InputVerifier() {
         @Override
         public boolean verify(final JComponent componente) {
            // validar runs even when leaving is allowed, so dicaErro and the painted status are
            // refreshed on every focus exit.
            final boolean retorno = validar(((JTextField) componente).getText());
            if (permiteSairCampoQuandoInvalido) {
               return true;
            } else {
               return retorno;
            }
         }
      });

      addValidador(new UnicoValidadorListener() {
         @Override
         public void validaCampo(final UnicoFormComponent componente, final String verificacao) throws UnicoMensagemUsuarioException {
            // Null or "" on a required field throws, with getMsgObrigatorio in the message; added
            // first, this check runs before later addValidador listeners unless one is inserted at
            // position 0.
            if (isObrigatorio() && ((verificacao == null) || verificacao.equalsIgnoreCase(""))) {
               throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                     XorStringDecoderA.decode("") + getMsgObrigatorio() + XorStringDecoderA.decode(""));
            }
         }
      });
      UtilDesktop.configuraCampo(this);
   }

   /**
    * Rejects a whole insertion that would exceed limit instead of truncating it, e.g. with limit 8
    * and 6 characters typed, pasting "abc" inserts nothing.
    */
   class JTextFieldLimit extends PlainDocument {
      private int limit;

      JTextFieldLimit(int limite) {
         super();
         this.limit = limite;
      }

      @Override
      public void insertString(final int offs, final String str, final AttributeSet a) throws BadLocationException {
         if (str == null) {
            return;
         }

         if ((getLength() + str.length()) <= limit) {
            super.insertString(offs, str, a);
            // The counter is refreshed after each accepted insertion and each removal.
            mostraTamanho();
         }
      }

      @Override
      public void remove(final int offs, final int len) throws BadLocationException {
         super.remove(offs, len);
         mostraTamanho();
      }

   }

   /**
    * Counter text is the current document length, a separator, then tamanhoMaximo.
    */
   final void mostraTamanho() {
      UnicoStatusBar.setTamanho(getDocument().getLength() + XorStringDecoderA.decode("") + tamanhoMaximo);
   }

   @Override
   public String getDica() {
      return dica;
   }

   @Override
   public void setDica(final String novaDica) {
      dica = novaDica;
      setToolTipText(novaDica);
   }

   @Override
   public String getNomeCampo() {
      return nomeCampo;
   }

   @Override
   public void setNomeCampo(final String novoNome) {
      this.nomeCampo = novoNome;
   }

   @Override
   public void setValor(final Object valor) {
      setText((String) valor);
   }

   @Override
   public Object getValor() {
      if (getPassword() == null) {
         return null;
      }
      // An empty field yields "", which the required validator treats as missing.
      return new String(getPassword());
   }

   public String getValorString() {
      return (String) getValor();
   }

   @Override
   public void setObrigatorio(final String mensagem) {
      obrigatorio = true;
      msgObrigatorio = mensagem;
      repaint();
   }

   @Override
   public void setObrigatorio(final boolean valor) {
      if (!obrigatorioPorVisao) {
         obrigatorio = valor;
         repaint();
      }
   }

   @Override
   public boolean isObrigatorio() {
      return obrigatorio;
   }

   @Override
   public String getMsgObrigatorio() {
      // Falls back to the hint text when no specific message was given.
      if (msgObrigatorio != null) {
         return msgObrigatorio;
      }
      return dica;
   }

   @Override
   public void setValorDefault(final Object valor) {
      valorDefault = valor;
   }

   @Override
   public Object getValorDefault() {
      return valorDefault;
   }

   @Override
   public void aplicaValorDefault() {
      // Goes through setValor, which casts to String, so the default must be a String or null.
      setValor(getValorDefault());
   }

   @Override
   public boolean validar() {
      return validar((String) getValor());
   }

   @Override
   public void paint(final Graphics g) {
      super.paint(g);
      // The status mark is drawn after the normal painting so it appears over it; "valid" here
      // means dicaErro is null.
      UtilDesktop.paintStatus(g, this, (dicaErro == null), isObrigatorio());
   }

   /**
    * Each validator that passes clears dicaErro; the first that throws records its message, sets
    * the result to false and skips the rest, e.g. "" on a required field fails at the built-in
    * check before any later validator runs.
    */
   protected boolean validar(final String valor) {
      boolean retorno = true;
      for (int i = 0; i < listaValidadores.size(); i++) {
         final UnicoValidadorListener listener = listaValidadores.get(i);
         try {
            listener.validaCampo(this, valor);
            dicaErro = null;
         } catch (final UnicoMensagemUsuarioException e) {
            retorno = false;
            dicaErro = e.getMessage();
            break;
         }
      }
      repaint();
      return retorno;
   }

   @Override
   public void addValidador(final UnicoValidadorListener validador) {
      listaValidadores.add(validador);
   }

   @Override
   public void insereValidador(final int posicao, final UnicoValidadorListener validador) {
      // Position 0 places a validator ahead of the built-in required check.
      listaValidadores.add(posicao, validador);
   }

   @Override
   public UnicoValidadorListener removeValidador(final int posicao) {
      return listaValidadores.remove(posicao);
   }

   @Override
   public boolean isValido() {
      return (dicaErro == null);
   }

   @Override
   public void marcarInvalido(final String erro) {
      dicaErro = erro;
      repaint();
   }

   @Override
   public void marcarValido() {
      dicaErro = null;
      repaint();
   }

   @Override
   @Deprecated
   public void setPermiteSairCampoQuandoInvalido(final boolean permite) {
      this.permiteSairCampoQuandoInvalido = permite;
   }

   @Override
   public void setValidaComponenteAoGravar(final boolean valida) {
      this.validaComponenteAoGravar = valida;
   }

   @Override
   public boolean isValidaComponenteAoGravar() {
      return validaComponenteAoGravar;
   }

   @Override
   public boolean isColorirComponenteComFoco() {
      return colorirComponenteComFoco;
   }

   @Override
   public void setColorirComponenteComFoco(final boolean colorir) {
      colorirComponenteComFoco = colorir;
   }

   @Override
   protected void finalize() {
      if (listaValidadores != null) {
         listaValidadores.clear();
         listaValidadores = null;
      }
   }

	@Override
	public String getErro() {
		return dicaErro;
	}
	@Override
	public void setEditavel(boolean valor) {
		editavel = valor;
	}
	@Override
	public boolean isEditavel() {
		return editavel;
	}
	
	@Override
	public void setEnabled(boolean habilitado) {
		// For example, with editavel false, setEnabled(true) leaves the field disabled.
		super.setEnabled(habilitado && editavel);
	}

	@Override
	public boolean isCampoNaoConfiguravel() {
		return campoNaoConfiguravel;
	}

	@Override
	public void setCampoNaoConfiguravel(boolean valor) {
		campoNaoConfiguravel = valor;

	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}

	@Override
	public void setObrigatorioPorVisao(boolean valor) {
		// setObrigatorio runs before the lock changes: locking applies the value, but unlocking
		// with false from a locked state leaves obrigatorio true, because the call is still
		// ignored at that moment.
		setObrigatorio(valor);
		obrigatorioPorVisao = valor;
	}

}
