/*
 * Shows a form for two dates, an output directory and an optional check box, and generates a
 * fiscal file for that date range from the fiscal printer. Function key EXECUTA runs finaliza,
 * which checks the input, stores the directory and starts a SwingWorker. Its background step
 * generates either the nota fiscal paulista file or an Ato Cotepe 1704 file that it then signs.
 * The done step reports the result and re-enables the form. ESC, or a successful run, hands
 * control to a new EcfAcao and restores the previous display area.
 */
package Sistema.Control;

import Requisitos.Utils.GeraAssinaturaEAD;

import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.RN.InicializaImpressoraNaoFiscal;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.Util.ValidarOperacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.awt.Dimension;
import java.io.File;
import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.SwingWorker;

public class AtoCotepe1704TDMAcao implements Acao {

	/**
	 * Key code that trataRequisicaoFuncao reacts to; the same number is passed to habilitaOpcao in
	 * executa so the menu offers it.
	 */
	private static final int EXECUTA = 3;
	
	/**
	 * Taken from the singleton when the object is built, which is why setaPdvControl can ignore
	 * its argument.
	 */
	final PdvControl pdvControl = PdvControl.getPdvControl();

	private FormPanel formPanel;
	private JCheckBox chkGeraNotaFiscalPaulista;
	private DateInput textData1;
	private DateInput textData2;
	private TextInput txtDiretorio;

	static {
		// Runs once per class load, before any instance builds its form.
		Util.criarDiretorio(ValidarOperacao.decodeText(""));
	}
	
	public AtoCotepe1704TDMAcao() {
		// The field is prefilled with the directory that finaliza last stored through
		// ImpressoraFiscal.setValor, falling back to a path under the application directory when
		// nothing is stored yet.
		String val = ImpressoraFiscal.getValorString(ValidarOperacao.decodeText(""));
		if (Util.stringNullOrEmpty(val)) {
			val = Util.getAppDir() + CancelaOperacao.decodeText("");
		}
		getTxtDiretorio().setText(val);
		// The check box is shown and pre-ticked only when the branch's state equals the compared
		// value; otherwise it stays hidden and unticked, so finaliza takes the Ato Cotepe branch.
		boolean visible = Contexto.getInstance().getFilial().getEstado().equals(ValidarOperacao.decodeText(""));
		getChkGeraNotaFiscalPaulista().setVisible(visible);
		getChkGeraNotaFiscalPaulista().setSelected(visible);
	}

	@Override
	public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
		return TipoLiberacaoSupervisorPdv.GERA_ATO_COTEPE_1704;
	}

	/**
	 * Components are created lazily on first access, so the constructor and getFormPanel share the
	 * same instances whichever is called first. Each keeps its default preferred height and only
	 * its width is fixed.
	 */
	final JCheckBox getChkGeraNotaFiscalPaulista() {
		if (chkGeraNotaFiscalPaulista == null) {
			chkGeraNotaFiscalPaulista = new JCheckBox();
			chkGeraNotaFiscalPaulista.setText(CancelaOperacao.decodeText(""));
			chkGeraNotaFiscalPaulista.setFocusable(false);
			chkGeraNotaFiscalPaulista.setOpaque(false);
			chkGeraNotaFiscalPaulista.setPreferredSize(new Dimension(350, chkGeraNotaFiscalPaulista.getPreferredSize().height));
		}
		return chkGeraNotaFiscalPaulista;
	}

	private DateInput getTextData1() {
		if (textData1 == null) {
			textData1 = new DateInput();
			textData1.setPreferredSize(new Dimension(140, textData1.getPreferredSize().height));
		}
		return textData1;
	}

	private DateInput getTextData2() {
		if (textData2 == null) {
			textData2 = new DateInput();
			textData2.setPreferredSize(new Dimension(140, textData2.getPreferredSize().height));
		}
		return textData2;
	}

	private TextInput getTxtDiretorio() {
		if (txtDiretorio == null) {
			txtDiretorio = new TextInput(40);
			txtDiretorio.setPreferredSize(new Dimension(400, txtDiretorio.getPreferredSize().height));
		}
		return txtDiretorio;
	}

	/**
	 * Built once and reused, so values typed in the fields survive between calls to executa on the
	 * same instance.
	 */
	public FormPanel getFormPanel() {
		if (formPanel == null) {
			formPanel = new FormPanel(ValidarOperacao.decodeText(""), Densidade.BAIXA);
			formPanel.addComponent(getTextData1(), CancelaOperacao.decodeText(""));
			formPanel.addComponent(getTextData2(), ValidarOperacao.decodeText(""));
			formPanel.addComponent(getTxtDiretorio(), CancelaOperacao.decodeText(""));
			formPanel.addComponent(getChkGeraNotaFiscalPaulista(), "");
		}
		return formPanel;
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
	}

	@Override
	public void executa() {
		pdvControl.getLog().escreve("", ValidarOperacao.decodeText(""));
		pdvControl.getPainelEntradaSaida().habilitaMensagem("");
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(CancelaOperacao.decodeText(""));
		pdvControl.getPainelMenu().habilitaOpcao(EXECUTA, "");
		pdvControl.setaAreaDisplay(getFormPanel());
		getFormPanel().insereFocoNoPrimeiroComponente();
	}

	@Override
	public void trataRequisicaoFuncao(int tecla) {
		if (tecla == EXECUTA) {
			try {
				finaliza();
			} catch (UnicoMensagemUsuarioException ex) {
				pdvControl.exibeMensagem(ex);
			}
		}
	}

	@Override
	public void trataEntradaDados(String sDadoString) {
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		// 27 = ESC
		if (tecla == 27) {
			pdvControl.executaAcao(new EcfAcao());
			pdvControl.restoreAreaDisplay();
		}
	}

	/**
	 * The path is normalized first, so that the file name appended in the background step joins
	 * the directory without a missing separator.
	 */
	private void finaliza() throws UnicoMensagemUsuarioException {
		String diretorio = getTxtDiretorio().getText();

		diretorio = diretorio.replace(ValidarOperacao.decodeText(""), CancelaOperacao.decodeText(""));
		if (!diretorio.endsWith(ValidarOperacao.decodeText(""))) {
			diretorio += CancelaOperacao.decodeText("");
		}
		final LocalDate data1 = getTextData1().getValor();
		final LocalDate data2 = getTextData2().getValor();
		final String path = diretorio;

		// Checks run in order: first date, second date, empty path, path exists, path is a
		// directory. The first failure throws and trataRequisicaoFuncao shows its message. Nothing
		// is stored or started until all checks pass.
		if (data1 == null) {
			throw new UnicoMensagemUsuarioException(ValidarOperacao.decodeText(""), CancelaOperacao.decodeText(""));
		} else if (data2 == null) {
			throw new UnicoMensagemUsuarioException(ValidarOperacao.decodeText(""), CancelaOperacao.decodeText(""));
		} else if (path.isEmpty()) {
			throw new UnicoMensagemUsuarioException(ValidarOperacao.decodeText(""), CancelaOperacao.decodeText(""));
		}

		File f = new File(path);
		if (!f.exists()) {
			throw new UnicoMensagemUsuarioException(ValidarOperacao.decodeText(""), CancelaOperacao.decodeText(""));
		} else if (!f.isDirectory()) {
			throw new UnicoMensagemUsuarioException(ValidarOperacao.decodeText(""), CancelaOperacao.decodeText(""));
		}

		// Stored only after validation, so the constructor never prefills a path that failed these
		// checks.
		ImpressoraFiscal.setValor(ValidarOperacao.decodeText(""), path);

		pdvControl.getPainelInfo().setaMensagem(CancelaOperacao.decodeText(""));
		new SwingWorker<Boolean, Void>() {
			@Override
			public Boolean doInBackground() {
				pdvControl.getPainelInfo().setaMensagem(InicializaImpressoraNaoFiscal.decodeText(""));
				// Buttons stay disabled while generation runs and are re-enabled only in the
				// finally block of done.
				pdvControl.setEnabledComponentsButton(false, getFormPanel());
				boolean sucesso;
				if (getChkGeraNotaFiscalPaulista().isSelected()) {
					sucesso = pdvControl.getImpressoraFiscal().geraNotaFiscalPaulista(data1, data2, path);
				} else {
					// The same value 2 is passed to getArquivoAtoCotepe1704 and to
					// geraAtoCotepe1704PorData, so the generated file and the file that is signed
					// are the same file.
					String arq = path + pdvControl.getImpressoraFiscal().getArquivoAtoCotepe1704(2);
					sucesso = pdvControl.getImpressoraFiscal().geraAtoCotepe1704PorData(2, data1, data2, arq);
					if (sucesso) {
						// Signing is attempted only after generation succeeds. A signing failure
						// also makes the whole run report failure.
						sucesso = GeraAssinaturaEAD.assinaArquivo(arq);
					}
				}
				return sucesso;
			}

			@Override
			public void done() {
				try {
					try {
						// get returns the boolean from doInBackground. An exception raised in the
						// background arrives here as ExecutionException and is rethrown wrapped in
						// UnicoException.
						boolean sucesso = get();

						if (sucesso) {
							pdvControl.exibeMensagem(LibCashProxy.decodeText(""), InicializaImpressoraNaoFiscal.decodeText(""));
							pdvControl.executaAcao(new EcfAcao());
							pdvControl.restoreAreaDisplay();
						} else {
							String msg = LibCashProxy.decodeText("");
							String msgErro = pdvControl.getImpressoraFiscal().getMensagemErro();
							if (msgErro != null) {
								msg += InicializaImpressoraNaoFiscal.decodeText("") + msgErro;
							}
							pdvControl.exibeMensagem(LibCashProxy.decodeText(""), msg);
						}
					} catch (ExecutionException | InterruptedException ex) {
						throw new UnicoException(InicializaImpressoraNaoFiscal.decodeText(""), ex);
					}
				} finally {
					pdvControl.setEnabledComponentsButton(true, getFormPanel());
					pdvControl.getPainelInfo().setaMensagem("");
				}
			}
		}.execute();
	}
}
