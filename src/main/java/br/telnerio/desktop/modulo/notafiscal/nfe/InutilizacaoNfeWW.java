/*
 * Shows stored NF-e numbering invalidations in a listing window and adds save, e-mail and WhatsApp
 * actions for the selected row. The constructor hides the alter, delete and view buttons, builds
 * the window, relabels the include button and registers three extra action buttons. Each button is
 * created lazily by its getter and bound to a function key. Including hands the work to
 * InutilizarNumeracaoNfeManagerView and then refreshes the table. The save and notify actions both
 * reload the selected record by id through InutilizacaoNfeRN, and they act only when that record
 * carries XML bytes.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.modulo.notafiscal.regranegocio.InutilizacaoNfeRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.ww.InutilizarNumeracaoNfeManagerView;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class InutilizacaoNfeWW extends JanelaTrabalharCom<InutilizacaoNfeRN> {
    public static final long serialVersionUID = 8472521985438223250L;
    private UnicoButton btnSalvarArquivo;
    private UnicoButton btnWhatsApp;
    private UnicoButton btnEmail;
    public InutilizacaoNfeWW() {
        super(null, XorStringDecoderA.decode(""));
        // The business rule singleton is attached first; the row actions below call
        // InutilizacaoNfeRN.getInstance() directly instead of reading it back from the window.
        setRegraNegocio(InutilizacaoNfeRN.getInstance());
        this.setBtnAlterarVisible(false);
        this.setBtnExcluirVisible(false);
        this.setBtnVisualizarVisible(false);
        this.montaJanela();
        this.getBtnIncluir().setText(XorStringDecoderA.decode(""));
        // These getters build the buttons on their first call, so the F3, F4 and F6 shortcuts are
        // already bound once the constructor returns.
        this.addButtonAcao(this.getBtnSalvarArquivo());
        this.addButtonAcao(this.getBtnEmail());
        this.addButtonAcao(this.getBtnWhatsApp());
    }

    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {
    	InutilizarNumeracaoNfeManagerView inutilizarNumeracaoNfeManagerView = new InutilizarNumeracaoNfeManagerView();
        inutilizarNumeracaoNfeManagerView.inutilizar();
        // The table is refreshed after inutilizar() returns so that a record created by the
        // manager view is shown in the listing.
        this.atualizaTabela();
    }

    public UnicoButton getBtnSalvarArquivo() {
        // The button, its listener and its shortcut are created only on the first call; later
        // calls return the same instance, so the listener is never added twice.
        if (this.btnSalvarArquivo == null) {
            this.btnSalvarArquivo = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), IconesFactory.Botoes.SALVAR);
            this.btnSalvarArquivo.setNomeAcao(XorStringDecoderA.decode(""));
            this.btnSalvarArquivo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                	salvarXmlNfeEmDisco();
                }
            });

            // F3 runs the same handler as a mouse click on the button.
            this.configuraTeclaAtalho(KeyEvent.VK_F3, this.btnSalvarArquivo.getActionPerformed());
        }
        return this.btnSalvarArquivo;
    }

    /**
     * Salva em disco o XML da inutilização da linha selecionada.
     */
    private void salvarXmlNfeEmDisco() {
        if (this.isLinhaSelecionada()) {
            // The record is read again by the id taken from the selected row, so the XML bytes
            // come from the stored record and not from the table.
            final InutilizacaoNfe inutilizacaoNfe = InutilizacaoNfeRN.getInstance().buscarPorId(this.getValorFromLinhaSelecionadaLong(""));

            // A record without stored XML cannot be saved, so a warning is shown in place of the
            // file dialog.
            if (inutilizacaoNfe.getArquivoXml() != null) {
                final Map<String, ByteArrayInputStream> arquivos = new HashMap<String, ByteArrayInputStream>();
                // This is a single-entry map: the key is a file name built around the
                // invalidation's protocol number, and the value is a stream over the stored XML
                // bytes.
                arquivos.put(XorStringDecoderA.decode("") + inutilizacaoNfe.getProtocolo() + XorStringDecoderA.decode(""), new ByteArrayInputStream(inutilizacaoNfe.getArquivoXml()));

                UtilDesktop.salvarInputStreamEmDisco(arquivos, false, XorStringDecoderA.decode(""));
            } else {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        } else {
            // This warning covers the case where no row is selected.
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }
    
    public UnicoButton getBtnEmail() {
		// This uses the same lazy pattern as the save button and binds the action to F4.
		if (this.btnEmail == null) {
			this.btnEmail = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),IconesFactory.Botoes.EMAIL);
			this.btnEmail.setNomeAcao(XorStringDecoderA.decode(""));
			this.btnEmail.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enviarNotificacao(TipoNotificacao.EMAIL);
				}
			});
			this.configuraTeclaAtalho(KeyEvent.VK_F4, this.btnEmail.getActionPerformed());
		}
		return btnEmail;
	} 

	/**
	 * Método responsavel por instanciar o botão do whatsapp 
	 * 
	 * @return Objeto UnicoButton
	 */
	public UnicoButton getBtnWhatsApp() {
		// This uses the same lazy pattern and binds the action to F6.
		if (this.btnWhatsApp == null) {
			this.btnWhatsApp = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),IconesFactory.Botoes.WHATSAPP);
			this.btnWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
			this.btnWhatsApp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enviarNotificacao(TipoNotificacao.WHATSAPP);
				}
			});
			this.configuraTeclaAtalho(KeyEvent.VK_F6, this.btnWhatsApp.getActionPerformed());
		}
		return btnWhatsApp;
	}
	
	/**
	 * Abre a janela para enviar a notificação por email ou por whatsapp
	 * 
	 * @param tipo EMAIL ou WHATSAPP
	 */
	private void enviarNotificacao(TipoNotificacao tipo) {
        // Both notification buttons use this path; the channel comes only from the tipo argument.
        if (this.isLinhaSelecionada()) {
            final InutilizacaoNfe inutilizacao = InutilizacaoNfeRN.getInstance()
					.buscarPorId(this.getValorFromLinhaSelecionadaLong(""));
			if (inutilizacao.getArquivoXml() != null) {
				// One dialog class serves e-mail and WhatsApp alike, and the record is handed to
				// it before it is made visible.
				final JanelaEnviarNotificacaoInutilizacao janelaEnviarNotificacaoInutilizacao = new JanelaEnviarNotificacaoInutilizacao(tipo);
				janelaEnviarNotificacaoInutilizacao.setInutilizacaoNfe(inutilizacao);
				janelaEnviarNotificacaoInutilizacao.setVisible(true);
			} else {
				// Here a missing XML is reported as an error, while the save action reports the
				// same case as a warning.
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
    }

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The listing opens no child transaction window.
		return null;
	}

}
