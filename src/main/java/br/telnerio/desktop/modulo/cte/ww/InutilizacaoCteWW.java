/*
 * Lists InutilizacaoCte records and offers include plus three actions on the selected record: save
 * its XML to disk (F3), send it by e-mail (F4) or by WhatsApp (F6). Alter, delete and view are
 * hidden, and include is hidden too when the branch's CTe version is 4 or higher. Including opens
 * an input dialog, runs the result through JanelaProcessaCTe3 in INUTILIZANDO_CTE mode and then
 * refreshes the grid. Save and both notifications re-read the selected record through
 * InutilizacaoCteRN and act only when its XML bytes are present.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoProcessoCTe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.modulo.cte.regranegocio.InutilizacaoCteRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import unnamed.XorStringDecoderA;

public class InutilizacaoCteWW extends JanelaTrabalharCom<InutilizacaoCteRN> {

	private UnicoButton btnEmail;
	private UnicoButton btnWhatsApp;
	private UnicoButton btnSalvarArquivo;

	public InutilizacaoCteWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		// The super constructor receives null, so the rule set is attached here before the window
		// is built.
		super.setRegraNegocio(InutilizacaoCteRN.getInstance());

		this.setBtnAlterarVisible(false);
		this.setBtnExcluirVisible(false);
		this.setBtnVisualizarVisible(false);

		// The version is read once, from the current branch's CTe parameters, when the window is
		// constructed.
		if(VersaoCte.isVersao4OuSuperior(Contexto.getInstance().getFilial().getParametroCTE().getVersao())){
			this.setBtnIncluirVisible(false);
		}

		montaJanela();

		// The include button's caption is replaced after montaJanela has created the button.
		getBtnIncluir().setText(XorStringDecoderA.decryptWithFixedKey(""));

		// Each getter also registers its button's shortcut on first call, so these three calls are
		// what bind F3, F4 and F6.
		addButtonAcao(getBtnSalvarArquivo());
		addButtonAcao(getBtnEmail());
		addButtonAcao(getBtnWhatsApp());

	}

	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		final JanelaInutilizacaoCte uni = new JanelaInutilizacaoCte();
		uni.setVisible(true);
		// Nothing is processed if the dialog is not confirmed. doProcesso starts before the
		// progress window is shown, and the grid is refreshed once setVisible returns.
		if (uni.isOk()) {
			final InutilizacaoCte obj = uni.getObjeto();
			final JanelaProcessaCTe3 processandoCte = new JanelaProcessaCTe3(obj, TipoProcessoCTe.INUTILIZANDO_CTE);
			processandoCte.doProcesso();
			processandoCte.setVisible(true);
			this.atualizaTabela();
		}	
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// No child transaction form exists, which matches alter and view being hidden.
		return null;
	}

	public UnicoButton getBtnSalvarArquivo() {
		if (btnSalvarArquivo == null) {
			btnSalvarArquivo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.SALVAR);

			btnSalvarArquivo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnSalvarArquivo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					salvarXmlNfeEmDisco();
				}
			});

			this.configuraTeclaAtalho(KeyEvent.VK_F3, btnSalvarArquivo.getActionPerformed());
		}
		return btnSalvarArquivo;
	}

	private void salvarXmlNfeEmDisco() {
		if (isLinhaSelecionada()) {
			// The record is fetched again by the id in the selected row, so the saved XML comes
			// from the stored record, not from the grid row.
			final InutilizacaoCte obj = InutilizacaoCteRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
			if (obj.getArquivoXml() != null) {
				final HashMap<String, InputStream> arquivos = new HashMap<>();
				// The name is built from the formatted year, the CNPJ digits only, the model's
				// SPED code, the series, and the first and last numbers. Example: CNPJ
				// "12.345.678/0001-90", series 1 and numbers 10 to 20 add "12345678000190", the
				// model code, then "1", "10" and "20".
				final String nomeArquivo = new StringBuilder()
					.insert(0, Util.formataDataHora(obj.getAno(), XorStringDecoderA.decryptWithFixedKey("")))
					.append(Util.apenasNumeros(obj.getCnpj()))
					.append(obj.getModelo().getModeloSpedFiscal())
					.append(obj.getSerie())
					.append(obj.getNumeroInicial())
					.append(obj.getNumeroFinal())
					.toString();
				// The map holds exactly one entry, the wrapped file name mapped to a stream over
				// the stored XML bytes.
				arquivos.put(XorStringDecoderA.decryptWithFixedKey("") + nomeArquivo + XorStringDecoderA.decryptWithFixedKey(""), new ByteArrayInputStream(obj.getArquivoXml()));
				
				UtilDesktop.salvarInputStreamEmDisco(arquivos,
														false,
														XorStringDecoderA.decryptWithFixedKey(""));
			} else {
				// A record without XML gets a warning here; with no row selected the warning at
				// the end is shown instead.
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		} else {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	public UnicoButton getBtnEmail() {
		if (btnEmail == null) {
			btnEmail = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EMAIL);
			btnEmail.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnEmail.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enviarNotificacao(TipoNotificacao.EMAIL);
				}
			});

			this.configuraTeclaAtalho(KeyEvent.VK_F4, btnEmail.getActionPerformed());
		}
		return btnEmail;
	}

	public UnicoButton getBtnWhatsApp() {
		if (btnWhatsApp == null) {
			btnWhatsApp = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.WHATSAPP);
			btnWhatsApp.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnWhatsApp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					enviarNotificacao(TipoNotificacao.WHATSAPP);
				}
			});

			this.configuraTeclaAtalho(KeyEvent.VK_F6, btnWhatsApp.getActionPerformed());
		}
		return btnWhatsApp;
	}

	/**
	 * Unlike the save action, this shows nothing when no row is selected, and a missing XML is
	 * reported as an error rather than a warning.
	 */
	private void enviarNotificacao(TipoNotificacao tipo){
		
		if (this.isLinhaSelecionada()) {
			final InutilizacaoCte obj = InutilizacaoCteRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
			if (obj.getArquivoXml() != null) {
				// The notification type fixes the channel when the window is built, and the record
				// is passed in afterwards.
				final JanelaEnviarNotificacaoInutilizacaoCte janela = new JanelaEnviarNotificacaoInutilizacaoCte(tipo);
				janela.setInutilizacao(obj);
				janela.setVisible(true);
			} else {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

}
