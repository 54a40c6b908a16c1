/*
 * Exports the tables chosen in the form to files for an external device. grava checks the
 * directory typed by the user, saves it as property 229 in its own short transaction and then
 * calls gerarArquivos, while the headless launcher calls gerarArquivos directly. gerarArquivos
 * reads the device type, history period and table checkboxes on the calling thread and runs the
 * export in a SwingWorker behind a progress window. In done it extracts the returned package's
 * files into the directory. Failures go to the shared error handler or, when messages are enabled,
 * to an error dialog.
 */
package br.telnerio.desktop.modulo.dispositivoexterno.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoDispositivoExterno;
import br.telnerio.desktop.modulo.dispositivoexterno.regranegocio.DispositivoExternoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.io.File;
import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

public class ExportarTabelasDispositivoExternoTransacao extends JanelaTransacao<ExportarTabelasDispositivoExternoView> {
	
	public static final long serialVersionUID = -2853391429691409255L;

	public ExportarTabelasDispositivoExternoTransacao(String icone, String titulo) {
		super(icone, titulo);
		
		setFormPanel(new ExportarTabelasDispositivoExternoView());
		
		// Paired with the explicit inicioTransacao and commit in grava, which cover only the
		// property save and not the export.
		setUsarTransacaoAoGravar(false);
	}

	@Override
	protected void grava(final Sessao sessao) throws UnicoMensagemUsuarioException {
		String diretorioExportacao = getFormPanel().getEditDiretorio().getValorString();
		
		// Blank or whitespace-only paths are rejected before anything is saved, so this form never
		// stores an empty directory in property 229.
		if((diretorioExportacao == null) || diretorioExportacao.trim().equals("")) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		// The directory is committed before the export starts, so it stays saved even if the
		// export later fails.
		ConnectionSql.inicioTransacao();
		PropriedadeRN.getInstance().setPropriedade(sessao, 229, diretorioExportacao, true);
		ConnectionSql.commit();
		
		// exportarTudo false keeps only the checked tables, and apresentarMensagens true shows the
		// success or error dialog.
		gerarArquivos(diretorioExportacao, false, true);
	}

	/**
	 * Returns once the worker is started and the progress window shown; the extraction happens
	 * later, in done. Form values are first copied into final locals, so the background thread
	 * never reads Swing components.
	 */
	public void gerarArquivos(String diretorioExportacao, boolean exportarTudo, final boolean apresentarMensagens) {
		final TipoDispositivoExterno tipoDispositivoExterno = (TipoDispositivoExterno) getFormPanel().getComboTipoDispositivo().getValor();
		final LocalDate dataInicialHistorio;
		// An empty start date widens the range to 1900-01-01 and an empty end date to 2200-11-30,
		// leaving that side effectively open.
		if (getFormPanel().getEditPeriodoInicial().getLocalDate() != null) {
			dataInicialHistorio = getFormPanel().getEditPeriodoInicial().getLocalDate();
		}else {
			dataInicialHistorio = DataHoraFactory.of(1900, 1, 1);
		}
		final LocalDate dataFinalHistorio;
		if (getFormPanel().getEditPeriodoFinal().getLocalDate() != null) {
		dataFinalHistorio = getFormPanel().getEditPeriodoFinal().getLocalDate();
		}else {
			dataFinalHistorio = DataHoraFactory.of(2200, 11, 30);
			
		}
		// Each flag is the checkbox OR exportarTudo. For example, with exportarTudo true an
		// unchecked Cotas box still gives isCriaTabelaCotas true.
		final boolean isCriaTabelaClientes = getFormPanel().getCheckCriaTabelaClientes().isSelected() || exportarTudo;
		final boolean isCriaTabelaCobrancaEmpresa = getFormPanel().getCheckCriaTabelaCobrancaEmpresa().isSelected() || exportarTudo;
		final boolean isCriaTabelaPrecosProdutos = getFormPanel().getCheckCriaTabelaPrecosProdutos().isSelected() || exportarTudo;
		final boolean isCriaTabelaProdutos = getFormPanel().getCheckCriaTabelaProdutos().isSelected() || exportarTudo;
		final boolean isCriaTabelaPrazoPauta = getFormPanel().getCheckCriaTabelaPrazoPauta().isSelected() || exportarTudo;
		final boolean isCriaTabelaPauta = getFormPanel().getCheckCriaTabelaPauta().isSelected() || exportarTudo;
		final boolean isCriaTabelaVencimento = getFormPanel().getCheckCriaTabelaVencimento().isSelected() || exportarTudo;
		final boolean isCriaTabelaVendedores = getFormPanel().getCheckCriaTabelaVendedores().isSelected() || exportarTudo;
		final boolean isCriaTabelaTitulos = getFormPanel().getCheckCriaTabelaTitulos().isSelected() || exportarTudo;
		final boolean isCriaTabelaJustificativaNaoVenda = getFormPanel().getCheckCriaTabelaJustificativaNaoVenda().isSelected() || exportarTudo;
		final boolean isCriaTabelaHistorico = getFormPanel().getCheckCriaTabelaHistorico().isSelected() || exportarTudo;
		final boolean isCriaTabelaMensagemVendedor = getFormPanel().getCheckCriaTabelaMensagemVendedor().isSelected() || exportarTudo;
		final boolean isCriaTabelaCotas = getFormPanel().getCheckCriaTabelaCotas().isSelected() || exportarTudo;
		
		final String diretorio = diretorioExportacao;
		
		// The default cursor is restored in done on success and when the export returned null.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final JanelaProgresso janelaProgresso = new JanelaProgresso();
		janelaProgresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		
		new SwingWorker<Remessa, Void>() {
			@Override
			public Remessa doInBackground() {
				try {
					// Runs off the event thread. A user-message exception is reported here and
					// turned into a null result, so done can tell a handled failure apart.
					return DispositivoExternoRN.getInstance().exportar(Contexto.getInstance().getSessao(), tipoDispositivoExterno, dataInicialHistorio, dataFinalHistorio, isCriaTabelaClientes, isCriaTabelaCobrancaEmpresa, isCriaTabelaPrecosProdutos,
							isCriaTabelaProdutos, isCriaTabelaPrazoPauta, isCriaTabelaPauta, isCriaTabelaVencimento, isCriaTabelaVendedores, isCriaTabelaTitulos, isCriaTabelaJustificativaNaoVenda, isCriaTabelaHistorico, isCriaTabelaMensagemVendedor, isCriaTabelaCotas);
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
					
					return null;
				}
			}
			
			@Override
			public void done() {
				// Hidden before any outcome branch, so the progress window closes whether the
				// export succeeded or failed.
				janelaProgresso.setVisible(false);
				
				try {
					// The work has finished at this point, so get does not block. Exceptions
					// escaping doInBackground arrive wrapped in ExecutionException.
					Remessa remessa = get();
					
					// a exportacao falhou e o erro ja foi tratado
					if (remessa == null) {
						setCursor(Cursor.getDefaultCursor());
						return;
					}
					
					// A UnicoMensagemUsuarioException raised while writing the files is caught by
					// the handler below.
					remessa.getMalote().extraiArquivos(new File(diretorio));
					
					if(apresentarMensagens) {
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
					
					setCursor(Cursor.getDefaultCursor());
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				} catch (ExecutionException | InterruptedException ex) {
					// Unexpected failures stay silent when messages are off, as in the headless
					// launcher.
					if(apresentarMensagens) {
						MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			}
		}.execute();
		
		janelaProgresso.setVisible(true);
	}
}
