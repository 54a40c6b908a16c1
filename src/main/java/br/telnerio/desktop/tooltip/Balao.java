/*
 * A balloon tip attached to a component that shows a title and a message, with an icon chosen from
 * the JOptionPane message type. It closes after 5 seconds through a one-shot timer, on Enter in
 * the component (or in the editor of a combo box), on a click, and when the document of the
 * nearest enclosing Janela is closing, closed or deactivated. closeBalloon removes the Enter
 * listener from the same target the constructor chose, runs the optional close action and then
 * clears all three references.
 */
package br.telnerio.desktop.tooltip;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.positioners.BasicBalloonTipPositioner;
import net.java.balloontip.styles.RoundedBalloonStyle;

import unnamed.XorStringDecoderA;

public class Balao extends BalloonTip
{
	/**
	 * Kept so closeBalloon can find where the Enter listener was added; it is null after the first
	 * close.
	 */
	private Component componentPai;
	
    public static final long serialVersionUID = -7918005988567261087L;

	private transient KeyListener fechaBalao = null;
	 
	/**
	 * An optional callback that closeBalloon runs once and then clears.
	 */
	private ActionListener closeAction;
	
	 
	/**
	 * A messageType of -1 shows no icon; unknown types fall back to the information icon.
	 */
	public Balao(final JComponent componente, int messageType, String titulo, String mensagem)
	{
		// The content starts as an empty JLabel, which setText and setIcon later fill; the last
		// argument turns on the balloon's close button.
		super(componente, new JLabel(""),
		        new RoundedBalloonStyle(8, 8, new Color(191, 209, 228), Color.BLACK),
		        BalloonTip.Orientation.RIGHT_BELOW, BalloonTip.AttachLocation.SOUTHEAST,
		        20, 8, true);
		
		this.componentPai = componente;
		
		// The balloon and its buttons refuse focus so that focus stays on the attached component,
		// where the Enter listener is registered.
		setRequestFocusEnabled(false);
		setRequestFocusEnableBotaoFechar(this);
		this.setFocusable(false);
		
		this.setText(XorStringDecoderA.descriptografarA("")+titulo+XorStringDecoderA.descriptografarA("")+mensagem+XorStringDecoderA.descriptografarA(""));
		this.enableClickToClose(true);
        
		if (messageType != -1)
		{
			String iconImagem = null;
			switch (messageType)
	        {
	            case JOptionPane.ERROR_MESSAGE:
	                iconImagem = IconesFactory.Mensagem.ERRO;
	                break;
	                
	            case JOptionPane.INFORMATION_MESSAGE:
	            	iconImagem = IconesFactory.Mensagem.INFORMACAO;
	                break;
	                
	            case JOptionPane.WARNING_MESSAGE:
	            	iconImagem = IconesFactory.Mensagem.AVISO;
	                break;
	                
	            case JOptionPane.QUESTION_MESSAGE:
	            	iconImagem = IconesFactory.Mensagem.PERGUNTA;
	                break;
	            	
	            default:
	            	iconImagem = IconesFactory.Mensagem.INFORMACAO;
	        }
			ImageIcon icon = IconesFactory.getImageIcon(iconImagem);
			this.setIcon(icon);
		}
		
		// The timer closes the balloon only if it is still visible after 5000 ms.
		final Timer t = new Timer(5000, new ActionListener(){
			 
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(isVisible()){
					closeBalloon();
				}
			}
		});
		 
		this.fechaBalao = new KeyAdapter(){
			 
			@Override
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					// The timer is stopped so it does not fire a second close after Enter has
					// already closed the balloon.
					t.stop();
					closeBalloon();
				}
			}
		};
		 
		/*
		 * Estes passos avancados sao para garantir que o tooltip feche
		 * ao pressionar ENTER com o foco no componente onde foi anexado
		 * */
		 
		if(componente instanceof JComboBox)
		{
			((JComboBox) componente).getEditor().getEditorComponent().addKeyListener(this.fechaBalao);
		}
		else if(componente instanceof AbstractComboBox)
		{
			((AbstractComboBox) componente).getEditor().getEditorComponent().addKeyListener(this.fechaBalao);
		}
		else 
		{
			// Plain components get the listener directly; combo boxes get it on their editor
			// component, since that is what holds focus while typing.
			componente.addKeyListener(this.fechaBalao);
		}
		
		((BasicBalloonTipPositioner)this.getPositioner()).enableOffsetCorrection(true);
		((BasicBalloonTipPositioner)this.getPositioner()).enableOrientationCorrection(true);
		// The position is recomputed after the offset and orientation corrections are enabled, so
		// they apply to the first placement.
		refreshLocation();
		 
		// Without setRepeats(false) the timer would keep firing every 5 seconds.
		t.setRepeats(false);
		t.start();
		
		// The loop walks up the parents to the first Janela only and stops there, even when that
		// window has no registered document.
		Container containerPai = this.attachedComponent.getParent();
		while(containerPai != null)
		{
			if(containerPai instanceof Janela)
			{
				DocumentComponent docComp = TrabalharComFrame.getDocument(((Janela) containerPai).getId());
				if (docComp != null)
				{
					// Closing, closed and deactivated events all close the balloon, so it does not
					// outlive or float over a document that is no longer active.
					docComp.addDocumentComponentListener(new DocumentComponentAdapter()
					{
						@Override
						public void documentComponentClosed(DocumentComponentEvent evt)
						{
							Balao.this.closeBalloon();
						}

						@Override
						public void documentComponentDeactivated(
								DocumentComponentEvent evt)
						{
							Balao.this.closeBalloon();
						}

						@Override
						public void documentComponentClosing(
								DocumentComponentEvent evt)
						{
							Balao.this.closeBalloon();
						}
					});
				}
				break;
			}
			containerPai = containerPai.getParent();
		}
	}
	 
	@Override
	public void closeBalloon()
	{
		// The balloon can be closed by the timer, Enter, a click or a document event. After the
		// first close the cleared fields make the later steps skip the close action and the
		// listener removal.
		super.closeBalloon();
		
		if (this.closeAction != null)
		{
			this.closeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		}
		
		if (this.componentPai != null)
		{
			// The removal target follows the same type checks as the constructor, so the listener
			// comes off the component it was added to.
			if(this.componentPai instanceof JComboBox){
				((JComboBox) this.componentPai).getEditor().getEditorComponent().removeKeyListener(fechaBalao);
			}
			else if (this.componentPai instanceof AbstractComboBox)
			{
				((AbstractComboBox) this.componentPai).getEditor().getEditorComponent().removeKeyListener(fechaBalao);
			}
			else
			{
				this.componentPai.removeKeyListener(this.fechaBalao);
			}
		}
		
		// Dropping the references lets the listener, the component and the callback be released
		// once the balloon is closed.
		this.fechaBalao = null;
		this.componentPai = null;
		this.closeAction = null;
	}
	
	private void setRequestFocusEnableBotaoFechar(JPanel painel)
	{
		// Buttons are searched recursively through nested JPanels only; buttons inside other
		// container types are left focusable.
		for (int i=0; i<painel.getComponentCount(); i++)
		{
			Component comp = painel.getComponent(i);
			if (comp instanceof JButton)
			{
				((JButton) comp).setRequestFocusEnabled(false);
				((JButton) comp).setFocusable(false);
			}
			else if (comp instanceof JPanel)
			{
				setRequestFocusEnableBotaoFechar((JPanel) comp);
			}
		}
	}

	/**
	 * @return the componentPai
	 */
	public Component getComponentPai()
	{
		return this.componentPai;
	}
	
	/**
	 * @param closeAction the closeAction to set
	 */
	public void setCloseActionListener(ActionListener closeAction)
	{
		// Replaces any earlier callback; it is cleared again when the balloon closes.
		this.closeAction = closeAction;
	}

	/**
	 * Texto do balão, mostrado no rótulo que forma o seu conteúdo.
	 */
	private void setText(String texto)
	{
		if (getContents() instanceof JLabel)
		{
			((JLabel) getContents()).setText(texto);
		}
		else
		{
			// Falls back to the balloon's own text content when the content is not a JLabel.
			setTextContents(texto);
		}
	}

	/**
	 * Ícone do tipo de mensagem, posto ao lado do texto do balão.
	 */
	private void setIcon(ImageIcon icon)
	{
		// When the content is not a JLabel the icon is silently ignored.
		if (getContents() instanceof JLabel)
		{
			((JLabel) getContents()).setIcon(icon);
		}
	}

	/**
	 * Fecha o balão quando o usuário clicar sobre ele.
	 */
	private void enableClickToClose(boolean fecharAoClicar)
	{
		if (fecharAoClicar)
		{
			addDefaultMouseListener(false);
		}
	}
}
