/*
 * "Work with" list window for saved DeclaracaoIngressoAmazonas records. The constructor hides the
 * alter, view and print buttons and adds two action buttons. One exports the selected record's
 * stored monthly file to a chosen folder, and the other opens a separate
 * GeradorArquivoMatrizNacionalDIA window. Deletion asks for confirmation, reloads the record by
 * the selected row's id, passes it to the rule's gravar, then refreshes the list. New records are
 * made through criaTransacaoFilha, which opens DeclaracaoIngressoAmazonasTransacao under this
 * window's id.
 */
package br.telnerio.desktop.modulo.dia.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.dia.DeclaracaoIngressoAmazonas;
import br.telnerio.commons.modulo.dia.regranegocio.DeclaracaoIngressoAmazonasRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.dia.patches.GeradorArquivoMatrizNacionalDIA;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class DeclaracaoIngressoAmazonasWW extends JanelaTrabalharCom<DeclaracaoIngressoAmazonasRN> {

	private static final long serialVersionUID = 6163582354404494850L;
	private UnicoButton btnExportarArquivo;
	private UnicoButton btnGerarArquivoMATRINAC;

	public DeclaracaoIngressoAmazonasWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(DeclaracaoIngressoAmazonasRN.getInstance());

		setBtnAlterarVisible(false);
		setBtnVisualizarVisible(false);
		setBtnImprimirVisible(false);

		montaJanela();
		setColunaDescricao(XorStringDecoderA.decode(""));
		addButtonAcao(getBtnExportarArquivo());
		addButtonAcao(getBtnGerarArquivoMATRINAC());
	}

	public UnicoButton getBtnGerarArquivoMATRINAC() {
		if (btnGerarArquivoMATRINAC == null) {
			btnGerarArquivoMATRINAC = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
			// Each click adds a new generator window to the document area; a user-facing error
			// raised while building it goes to the shared error handler.
			btnGerarArquivoMATRINAC.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						TrabalharComFrame.addDocument(new GeradorArquivoMatrizNacionalDIA());
					} catch (UnicoMensagemUsuarioException er) {
						UnicoTratamentoExcecao.tratarErro(er);
					}

				}
			});
		}

		return btnGerarArquivoMATRINAC;
	}

	public UnicoButton getBtnExportarArquivo() {
		if (btnExportarArquivo == null) {
			btnExportarArquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXPORTAR);
			btnExportarArquivo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					exportarArquivoDeclaracaoNota();
				}
			});
		}
		return btnExportarArquivo;
	}

	/**
	 * Does nothing if no row is selected or the id finds no record; if the directory dialog is
	 * cancelled, the stream built from the stored bytes is simply not written.
	 */
	private void exportarArquivoDeclaracaoNota() {

		if (isLinhaSelecionada()) {
			Long id = getValorFromLinhaSelecionadaLong("");
			DeclaracaoIngressoAmazonas dia = DeclaracaoIngressoAmazonasRN.getInstance().buscarPorId(id);

			if (dia != null) {

				ByteArrayInputStream is = new ByteArrayInputStream(dia.getArquivoDeclaracaoMensal());

				File dirAplicacao = UtilDesktop.chamarDialogoSelecionarDiretorio(this, Util.getDiretorioAplicacao());
				if (dirAplicacao != null) {
					Util.salvarInputStreamEmDisco(is, dirAplicacao.getPath() + XorStringDecoderA.decode(""));
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
		}
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
				// Re-reads the record by the selected row's id so that gravar receives the loaded
				// entity.
				DeclaracaoIngressoAmazonas dia = DeclaracaoIngressoAmazonasRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));

				// 2 = exclusão
				DeclaracaoIngressoAmazonasRN.getInstance().gravar(2, dia, Contexto.getInstance().getSessao());

				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				// Reloading the table removes the deleted row from the visible list.
				getTablePanel().atualizaTabela();
			}
		}
	}

	/**
	 * Called by the base window to open the creation transaction, which shares this window's id.
	 */
	@Override
	protected JanelaTransacao<DeclaracaoIngressoAmazonasView> criaTransacaoFilha() {
		return new DeclaracaoIngressoAmazonasTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
