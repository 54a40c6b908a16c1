/*
 * Lets the operator export fiscal-printer memory to a file and then sign that file. executa
 * installs the form and enables ESC and function option 3. Option 3 starts a SwingWorker that
 * validates the range, reads the memory type and the selection mode, and calls one of two printer
 * exports. Each export stores its output path in the arquivo field. That path is signed by
 * tratarRetorno and shown to the operator by done(). ESC returns to EcfAcao.
 */
package Sistema.View;

import Requisitos.Utils.GeraAssinaturaEAD;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.EcfAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.RN.ControladorReducaoZPdv;
import Sistema.RN.Operacao.SeparaPagamentos;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class LeituraMemoriasECFAcao extends AbstractAcaoFormPanel<LeituraMemoriasECFView> {
	
	private PdvControl pdvControl;
	private String arquivo;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	/**
	 * Range fields are filled only by validarParametros and read by the two export helpers, so
	 * validation must run first.
	 */
	private int crzInicial;
	private int crzFinal;
	/**
	 * Combo indexes copied in the background before branching. Values 3 and 4 choose the fiscal
	 * memory read; all others choose the Ato Cotepe 17/04 export.
	 */
	private int tipoMemoria;
	private int selecao;
	
	/**
	 * Function number that starts the export; the same number is enabled in the menu and checked
	 * in trataRequisicaoFuncao.
	 */
	private static final int EXECUTA=3;
	
	public LeituraMemoriasECFAcao() {
	}
	
	@Override
	public void setaPdvControl(PdvControl pc) throws UnicoMensagemUsuarioException{
		pdvControl = pc;
	}
	
	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		pdvControl.getLog().escreve("", ProvedorMonitoramentoFactory.decodeXorText(""));
		pdvControl.getPainelEntradaSaida().habilitaMensagem("");
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(ControladorReducaoZPdv.decodeString(""));
		pdvControl.getPainelMenu().habilitaOpcao(LeituraMemoriasECFAcao.EXECUTA, "");
		setFormPanel(new LeituraMemoriasECFView());
	}
	
	/**
	 * Only function 3 is handled; other function numbers are ignored.
	 */
	@Override
	public void trataRequisicaoFuncao(int nf)throws UnicoMensagemUsuarioException{
		if (nf == LeituraMemoriasECFAcao.EXECUTA) {
			executar();
		}
	}

	@Override
	public void trataEntradaDados(String entrada)throws UnicoMensagemUsuarioException{
	}

	@Override
	public void trataRequisicaoControle(int nc)throws UnicoMensagemUsuarioException{
		if (nc == KeyEvent.VK_ESCAPE) {
			pdvControl.executaAcao(new EcfAcao());
			pdvControl.restoreAreaDisplay();
			pdvControl.retomaFoco();
		}
	}
	
	/**
	 * Selection 0 requires both dates, and selection 1 requires 0 < start <= end for the CRZ
	 * range. Any other selection covers CRZ 1 through the printer's current CRZ minus 1. For
	 * example, a printer at CRZ 120 gives the range 1..119.
	 */
	private void validarParametros() throws UnicoMensagemUsuarioException {
		if (getFormPanel().getCmbSelecao().getSelectedIndex() == 0) {
			dataInicial = getFormPanel().getTxtDataInicio().getValor();
			dataFinal = getFormPanel().getTxtDataFim().getValor();
			if (dataInicial == null) {
				throw new UnicoMensagemUsuarioException(ProvedorMonitoramentoFactory.decodeXorText(""),ControladorReducaoZPdv.decodeString(""));
			} else if (dataFinal == null) {
				throw new UnicoMensagemUsuarioException(ProvedorMonitoramentoFactory.decodeXorText(""),ControladorReducaoZPdv.decodeString(""));
			}
		} else if (getFormPanel().getCmbSelecao().getSelectedIndex() == 1){
			crzInicial = getFormPanel().getTxtCrzInicio().getValor().intValue();
			crzFinal = getFormPanel().getTxtCrzFim().getValor().intValue();
			if(crzInicial <= 0  ){
				throw new UnicoMensagemUsuarioException(ProvedorMonitoramentoFactory.decodeXorText(""),ControladorReducaoZPdv.decodeString(""));
			}else if(crzFinal <= 0){
				throw new UnicoMensagemUsuarioException(ProvedorMonitoramentoFactory.decodeXorText(""),ControladorReducaoZPdv.decodeString(""));
			}else if(crzInicial > crzFinal){
				throw new UnicoMensagemUsuarioException(ProvedorMonitoramentoFactory.decodeXorText(""),ControladorReducaoZPdv.decodeString(""));
			}
		}else{
			crzInicial = 1;
			crzFinal = pdvControl.getImpressoraFiscal().getCRZ()-1;
		}
	}

	private void executar(){
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() throws UnicoMensagemUsuarioException {
				// A validation failure is thrown before the buttons are disabled and surfaces in
				// done() as the exception's cause.
				validarParametros();
				pdvControl.setEnabledComponentsButton(false, getFormPanel());
				pdvControl.getPainelInfo().setaMensagem(SeparaPagamentos.decodeString(""));
				
				tipoMemoria = getFormPanel().getCmbTipoMemoria().getSelectedIndex();
				selecao = getFormPanel().getCmbSelecao().getSelectedIndex();
				if (tipoMemoria == 3 || tipoMemoria == 4) {
					boolean retorno = leituraLMF();
					tratarRetorno(retorno);
				} else {
					boolean retorno = gerarAtoCotepe1704();
					tratarRetorno(retorno);
				}
				return null;
			}
			@Override
			public void done() {
				// get() rethrows any background failure, so the success message with the file path
				// appears only when both the export and the signing completed.
				try {
					get();
					pdvControl.exibeMensagem(ReimprimeComprovanteAcao.decodeText(""), SeparaPagamentos.decodeString("") + arquivo +ReimprimeComprovanteAcao.decodeText(""));
				} catch (ExecutionException | InterruptedException e) {
					if (e.getCause() instanceof UnicoMensagemUsuarioException) {
						pdvControl.exibeMensagem((UnicoMensagemUsuarioException) e.getCause());
					}else{
						throw new UnicoException(SeparaPagamentos.decodeString(""), e);
					}
				}finally{
					pdvControl.getPainelInfo().setaMensagem("");
					pdvControl.setEnabledComponentsButton(true, getFormPanel());
				}
			};
		};
		worker.execute();
	}

	/**
	 * A false return from the printer becomes a user message, extended with the printer's own
	 * error text when there is one. Only a successful export is signed.
	 */
	private void tratarRetorno(boolean retorno) throws UnicoMensagemUsuarioException{
		if (!retorno){
			String msg = ProvedorMonitoramentoFactory.decodeXorText("");
			String msgImpressora = pdvControl.getImpressoraFiscal().getMensagemErro();
			if ( msgImpressora != null){
				msg += ControladorReducaoZPdv.decodeString("") + msgImpressora;
			}

			throw new UnicoMensagemUsuarioException(ProvedorMonitoramentoFactory.decodeXorText(""),msg);
		}
		GeraAssinaturaEAD.assinaArquivo(arquivo);
	}
	
	/**
	 * tipoMemoria 3 sets the boolean passed to the printer and picks one of two file names.
	 * Selection 0 reads by date; every other selection reads by CRZ range.
	 */
	private boolean leituraLMF(){
		boolean tipo = (tipoMemoria == 3);
		
		arquivo  = Util.getAppDir() + File.separatorChar + ControladorReducaoZPdv.decodeString("") + File.separatorChar;
		arquivo += (tipo)? ProvedorMonitoramentoFactory.decodeXorText("") : ControladorReducaoZPdv.decodeString(""); 
		
		if (selecao == 0){
			return pdvControl.getImpressoraFiscal().leMemoriaFiscalPorData(dataInicial,dataFinal, tipo, arquivo);
		}
		return pdvControl.getImpressoraFiscal().leMemoriaFiscalPorReducao(crzInicial, crzFinal, tipo, arquivo);
	}
	
	/**
	 * Types 0 and 2 share one identifier prefix, and every other type uses the default.
	 */
	private boolean gerarAtoCotepe1704(){
		String identificador="";
		switch(tipoMemoria){
			case 0:
			case 2:
				identificador = "";
				break;
			
			default:
				identificador = "";
		}
		
		LocalDateTime dataHora = DataHoraFactory.getDataHora();
		
		// The file name joins the identifier, the ECF serial number, and the same timestamp
		// formatted twice with two patterns, all placed under a subfolder of the application
		// directory.
		arquivo = identificador+pdvControl.getEcfNumeroSerie()+ProvedorMonitoramentoFactory.decodeXorText("")+Util.formataDataHora(dataHora,ControladorReducaoZPdv.decodeString(""))+ProvedorMonitoramentoFactory.decodeXorText("")+Util.formataDataHora(dataHora,ControladorReducaoZPdv.decodeString(""))+ProvedorMonitoramentoFactory.decodeXorText("");
		
		arquivo  = Util.getAppDir() + File.separatorChar + ControladorReducaoZPdv.decodeString("") + File.separatorChar + arquivo;
		
		if (selecao == 0){
			return pdvControl.getImpressoraFiscal().geraAtoCotepe1704PorData(tipoMemoria, dataInicial,dataFinal, arquivo);
		}
		// The CRZ variant receives no tipoMemoria, unlike the date variant. This branch also
		// covers selection 2, which uses the range from validarParametros.
		return pdvControl.getImpressoraFiscal().geraAtoCotepe1704PorCRZ(crzInicial, crzFinal, arquivo);
	}
}
