/*
 * Builds and updates the application's single status bar, held in static fields so any screen can
 * change its items without a reference to it. createStatusBar assembles the bar, with the
 * local-work and stock items present only under certain license or feature checks; the setters
 * then change text and icons and skip items that were never created. The license/trial notice and
 * the memory meter share one slot, swapped by setLicencaExpirada. Messages set before the bar
 * exists are stored and applied when it is built.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.modulo.ferramentas.ww.TarefaWW;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class UnicoStatusBar
{
	/**
	 * Replaced on every createStatusBar call; the methods that add items dereference it without a
	 * null check, so they need the bar built first.
	 */
	private static StatusBar statusBar;

	/**
	 * Except the user and license labels, which are created lazily, these exist only after
	 * createStatusBar, and some only when their license or feature check passed.
	 */
	private static LabelStatusBarItem labelUsuario, labelDica, labelLocalTrabalho, labelTamanho, labelHost, labelExisteAtualizacao, labelLocalEstoque, labelLicencaExpirada,
			labelTarefasAgendadas;

	private static MemoryStatusBarItem memoryStatusBar;

	/**
	 * The pending notice and click text, kept so createStatusBar can show a notice that was set
	 * before the bar existed.
	 */
	private static String mensagemLicencaExpirada, mensagemLicencaExpiradaAoClicar;

	public static StatusBar createStatusBar()
	{
		statusBar = new StatusBar();

		labelDica = new LabelStatusBarItem(XorStringDecoderA.decryptWithFixedKey(""));
		labelDica.setPreferredWidth(300);
		labelDica.setAlignment(SwingConstants.LEFT);
		statusBar.add(labelDica, XorStringDecoderA.decryptWithFixedKey(""));

		// The local-work item is created only for enterprise or demonstration licenses; otherwise
		// it stays null and setLocalTrabalho does nothing.
		if (LicencaManager.getInstance().isEnterprise() || LicencaManager.getInstance().isDemonstracao())
		{
			labelLocalTrabalho = new LabelStatusBarItem(XorStringDecoderA.decryptWithFixedKey(""));
			labelLocalTrabalho.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			labelLocalTrabalho.setIcon(IconesFactory.getImageIcon(IconesFactory.StatusBar.LOCAL_TRABALHO));
			labelLocalTrabalho.setPreferredWidth(250);
			labelLocalTrabalho.setAlignment(SwingConstants.LEFT);
			statusBar.add(labelLocalTrabalho, XorStringDecoderA.decryptWithFixedKey(""));
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
		{
			labelLocalEstoque = new LabelStatusBarItem(XorStringDecoderA.decryptWithFixedKey(""));
			labelLocalEstoque.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			labelLocalEstoque.setIcon(IconesFactory.getImageIcon(IconesFactory.StatusBar.LOCAL_ESTOQUE));
			labelLocalEstoque.setPreferredWidth(100);
			labelLocalEstoque.setAlignment(SwingConstants.LEFT);
			statusBar.add(labelLocalEstoque, XorStringDecoderA.decryptWithFixedKey(""));
		}

		labelTamanho = new LabelStatusBarItem(XorStringDecoderA.decryptWithFixedKey(""));
		labelTamanho.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
		labelTamanho.setIcon(IconesFactory.getImageIcon(IconesFactory.StatusBar.TAMANHO_CAMPO));
		labelTamanho.setPreferredWidth(90);
		labelTamanho.setAlignment(SwingConstants.CENTER);
		statusBar.add(labelTamanho, XorStringDecoderA.decryptWithFixedKey(""));

		labelHost = new LabelStatusBarItem(XorStringDecoderA.decryptWithFixedKey(""));
		labelHost.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
		labelHost.setIcon(IconesFactory.getImageIcon(IconesFactory.StatusBar.HOST));
		labelHost.setPreferredWidth(90);
		labelHost.setAlignment(SwingConstants.CENTER);
		statusBar.add(labelHost, XorStringDecoderA.decryptWithFixedKey(""));

		// The user label comes from the lazy getter, so a name set through setUsuario before this
		// call is kept.
		statusBar.add(getLabelUsuario(), XorStringDecoderA.decryptWithFixedKey(""));

		memoryStatusBar = new MemoryStatusBarItem();
		memoryStatusBar.setPreferredWidth(60);
		statusBar.add(memoryStatusBar, XorStringDecoderA.decryptWithFixedKey(""));

		// Replays any stored notice now that memoryStatusBar exists; earlier calls only stored it
		// because memoryStatusBar was null then. The stored message is the stripped version from
		// setLicencaExpirada.
		setLicencaExpirada(mensagemLicencaExpirada, mensagemLicencaExpiradaAoClicar);

		return statusBar;
	}

	public static void setUsuario(String pUsuario)
	{
		getLabelUsuario().setText(pUsuario);
	}

	/**
	 * Created on first use so setUsuario works even before the bar is built.
	 */
	public static LabelStatusBarItem getLabelUsuario()
	{
		if (labelUsuario == null)
		{
			labelUsuario = new LabelStatusBarItem(XorStringDecoderA.decryptWithFixedKey(""));
			labelUsuario.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			labelUsuario.setIcon(IconesFactory.getImageIcon(IconesFactory.StatusBar.USUARIO));
			labelUsuario.setPreferredWidth(100);
			labelUsuario.setAlignment(SwingConstants.CENTER);
		}
		return labelUsuario;
	}

	/**
	 * The red background is set only at creation, so if setMensagemDegustacao creates the label
	 * first it stays yellow for later notices.
	 */
	public static LabelStatusBarItem getLabelLicencaExpirada()
	{
		if (labelLicencaExpirada == null)
		{
			labelLicencaExpirada = new LabelStatusBarItem(XorStringDecoderA.decryptWithFixedKey(""));
			labelLicencaExpirada.setBackground(Color.RED);
			labelLicencaExpirada.setAlignment(SwingConstants.CENTER);
		}
		return labelLicencaExpirada;
	}

	/**
	 * Tips and errors share one label and differ only by icon, so each call overwrites the other's
	 * text.
	 */
	public static void setDica(String pDica)
	{
		if (labelDica != null)
		{
			labelDica.setIcon(IconesFactory.getImageIcon(IconesFactory.StatusBar.DICA_CAMPO));
			labelDica.setText(pDica);
			labelDica.setToolTipText(pDica);
		}
	}

	public static void setErro(String pErro)
	{
		if (labelDica != null)
		{
			labelDica.setIcon(IconesFactory.getImageIcon(IconesFactory.StatusBar.ERRO));
			labelDica.setText(pErro);
			labelDica.setToolTipText(pErro);
		}
	}

	public static void setTamanho(String pTamanho)
	{
		if (labelTamanho != null)
		{
			labelTamanho.setText(pTamanho);
		}
	}

	/**
	 * The field keeps the message with two substrings stripped, while the label shows the
	 * unstripped parameter. Passing null removes the notice and brings back the memory meter.
	 */
	public static void setLicencaExpirada(String pMensagemLicencaExpirada, final String mensagemAoClicar)
	{
		mensagemLicencaExpirada = pMensagemLicencaExpirada;
		if (mensagemLicencaExpirada != null)
		{
			mensagemLicencaExpirada = mensagemLicencaExpirada.replace(XorStringDecoderA.decryptWithFixedKey(""), "").replace(
					XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		mensagemLicencaExpiradaAoClicar = mensagemAoClicar;
		// Before the bar is built only the fields are updated; createStatusBar applies them later.
		if (memoryStatusBar != null)
		{
			if (pMensagemLicencaExpirada != null)
			{
				// The notice takes the memory meter's slot, with a preferred width of 200 instead
				// of 60, so the bar's requested width grows by 140.
				getLabelLicencaExpirada().setPreferredWidth(200);
				statusBar.remove(memoryStatusBar);
				statusBar.add(getLabelLicencaExpirada());
				getLabelLicencaExpirada().setText(pMensagemLicencaExpirada);
				getLabelLicencaExpirada().setToolTipText(pMensagemLicencaExpirada);

				// A click opens an information message only when click text was given. Each call
				// that passes click text adds another listener.
				if (!Util.stringNullOrEmpty(mensagemAoClicar))
				{
					getLabelLicencaExpirada().addMouseListener(new MouseAdapter()
					{
						@Override
						public void mouseClicked(MouseEvent e)
						{
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), mensagemAoClicar);
						}
					});
				}
			}
			else if (labelLicencaExpirada != null)
			{
				statusBar.remove(getLabelLicencaExpirada());
				statusBar.add(memoryStatusBar);
			}
		}
	}

	public static void setMensagemDegustacao(String pMensagemDegustacao, String pMensagemDegustacaoAoClicar)
	{
		mensagemLicencaExpirada = pMensagemDegustacao;
		mensagemLicencaExpiradaAoClicar = pMensagemDegustacaoAoClicar;

		// Runs before the delegation so the label already exists with a yellow background when the
		// notice is shown. The two field assignments above are overwritten by setLicencaExpirada.
		getLabelLicencaExpirada().setBackground(Color.YELLOW);

		UnicoStatusBar.setLicencaExpirada(pMensagemDegustacao, pMensagemDegustacaoAoClicar);
	}

	public static void setHost(String pHost)
	{
		if (labelHost != null)
		{
			labelHost.setText(pHost);
		}
	}

	public static void setLocalTrabalho(String pLocal)
	{
		if (labelLocalTrabalho != null)
		{
			labelLocalTrabalho.setText(pLocal);
		}
	}

	public static void setLocalEstoque(String pLocal)
	{
		if (labelLocalEstoque != null)
		{
			labelLocalEstoque.setText(pLocal);
		}
	}

	public static void exibeTarefasAgendadas()
	{
		// Idempotent: only the first call adds the item, so repeated calls leave a single icon.
		if (labelTarefasAgendadas == null)
		{
			labelTarefasAgendadas = new LabelStatusBarItem();
			labelTarefasAgendadas.setPreferredWidth(10);
			labelTarefasAgendadas.setAlignment(SwingConstants.CENTER);
			labelTarefasAgendadas.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.AGENDAR_TAREFA));
			labelTarefasAgendadas.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			labelTarefasAgendadas.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					try
					{
						mostraTarefasAgendadas();
					}
					catch (UnicoMensagemUsuarioException ex)
					{
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
			statusBar.add(labelTarefasAgendadas, XorStringDecoderA.decryptWithFixedKey(""));
			// Refreshes the bar because the item is added after the bar is already shown.
			statusBar.updateUI();
		}
	}

	private static void mostraTarefasAgendadas() throws UnicoMensagemUsuarioException
	{
		TrabalharComFrame.addDocument(new TarefaWW(false));
	}

	/**
	 * Adds a new clickable icon every time, with no check for duplicates; the bar must already
	 * exist.
	 */
	public static void addLabel(int pWidth, String pIcon, String pTooltip, MouseListener listener)
	{
		LabelStatusBarItem label = new LabelStatusBarItem();
		label.setPreferredWidth(pWidth);
		label.setAlignment(SwingConstants.CENTER);
		label.setIcon(IconesFactory.getImageIcon(pIcon));
		label.setToolTipText(pTooltip);
		label.addMouseListener(listener);
		statusBar.add(label, XorStringDecoderA.decryptWithFixedKey(""));
		statusBar.updateUI();
	}
}
