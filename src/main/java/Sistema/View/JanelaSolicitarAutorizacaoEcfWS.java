/*
 * Shows the fiscal printer's identifying data, then asks a remote service to authorize it and
 * records the result locally. The constructor builds the request text from the given
 * DadosAutorizacaoEcf and fills the read-only text area. Pressing OK sends that request from a
 * SwingWorker. When the worker finishes, the decrypted reply is written to a file, an Ecf record
 * is created if none exists for the serial number, and the dialog closes. The OK and Cancel
 * buttons stay disabled while the request is in flight.
 */
package Sistema.View;

import Requisitos.DadosPafEcf;
import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.Model.FinalizadorPdv;
import Sistema.Util.Criptografia.EvdemexCrypt;
import Sistema.Util.FontePdv;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogTrackerSpring;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.modulo.pdv.regranegocio.EcfRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import evdemex.DadosAutorizacaoEcf;

public class JanelaSolicitarAutorizacaoEcfWS extends UnicoDialog {
	
	private UnicoTextArea textDadosEcf;
	private JLabel lblNumeroPedido ;
	private JLabel lblStatus;
	private DadosAutorizacaoEcf dadosEcf;
	private PdvControl pc;
	/**
	 * Request text built once in the constructor and sent unchanged each time OK is pressed, so a
	 * retry after a failure resends the same request.
	 */
	private String pedido;
	/**
	 * Record found by serial number or newly created in gravarEcf; the persistence lambda reads it
	 * from this field.
	 */
	private Ecf ecf;

	/**
	 * dadosEcf and pc must be assigned before geraPedidoAutorizacao runs, because it reads both of
	 * them.
	 */
	public JanelaSolicitarAutorizacaoEcfWS(final DadosAutorizacaoEcf dadosEcf, final PdvControl pc) {
		super(CargaBaseLocal.decodeText(""));
		this.dadosEcf = dadosEcf;
		this.pc = pc;
		getBotaoOk().setText(MetricasGourmetSelfCheckout.xorDecodeText(""));
		geraPedidoAutorizacao();
	}

	/**
	 * Stacks three rows in order: the request-number label, the form holding the data text area,
	 * and the status label.
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		JPanel painelPedido = new JPanel(new BorderLayout());
		painelPedido.add(getLblNumeroPedido(), CargaBaseLocal.decodeText(""));
		UnicoForm form = new UnicoForm();
		form.setMargem(20, 0, 0, 10);
		form.addFormComponente(MetricasGourmetSelfCheckout.xorDecodeText(""), "", 
				getTextDadosEcf(), 80, 8, true, false, false, false, true);
		JPanel painelStatus = new JPanel(new BorderLayout());
		painelStatus.add(getLblStatus(),CargaBaseLocal.decodeText(""));
		
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));		
		panel.add(MetricasGourmetSelfCheckout.xorDecodeText(""), painelPedido, true);
		panel.add(CargaBaseLocal.decodeText(""), form, true);
		panel.add(MetricasGourmetSelfCheckout.xorDecodeText(""), painelStatus, true);
		
		return panel;
	}
	
	/**
	 * Created lazily so the same instance is returned whether the constructor or criarContentPanel
	 * reaches it first.
	 */
	public UnicoTextArea getTextDadosEcf() {
		if(textDadosEcf == null){
			textDadosEcf = new UnicoTextArea(CargaBaseLocal.decodeText(""));
			textDadosEcf.setColumns(50);
			textDadosEcf.setRows(10);
			textDadosEcf.setEditable(false);
			textDadosEcf.setFont(FontePdv.NEGRITO_12);
		}
		return textDadosEcf;
	}
	
	public JLabel getLblNumeroPedido() {
		if(lblNumeroPedido == null){
			lblNumeroPedido = new JLabel();
			lblNumeroPedido.setFont(FontePdv.NEGRITO_14);
			lblNumeroPedido.setText(MetricasGourmetSelfCheckout.xorDecodeText(""));
		}
		return lblNumeroPedido;
	}
	
	public JLabel getLblStatus() {
		if (lblStatus == null){
			lblStatus = new JLabel(CargaBaseLocal.decodeText(""));
			lblStatus.setFont(FontePdv.NEGRITO_14);
		}
		return lblStatus;
	}
	
	/**
	 * Generates the request, logs the company name and the request, and writes a summary of the
	 * printer's data into the text area.
	 */
	private void geraPedidoAutorizacao() {
		pedido = dadosEcf.geraPedido();
		// Each character of the company name is logged as itself, a separator, its numeric code,
		// then another separator. For "AB" that is A, sep, 65, sep, B, sep, 66, sep, which shows
		// exactly which characters the name contains.
		StringBuilder nomeCodedBuilder = new StringBuilder();
		for (int i = 0; i < dadosEcf.getRazoSocial().length(); i++) {
			char caracter = dadosEcf.getRazoSocial().charAt(i);
			nomeCodedBuilder.append(caracter).append(MetricasGourmetSelfCheckout.xorDecodeText("")).append((int)caracter).append(CargaBaseLocal.decodeText(""));
		}
		String razaoSocial = nomeCodedBuilder.toString();
		pc.getLog().escreve("", MetricasGourmetSelfCheckout.xorDecodeText("") + razaoSocial);
		pc.getLog().escreve("", CargaBaseLocal.decodeText("") + pedido);
		// One line per field: manufacturer, model, serial number, GT (passed through
		// Util.formataNumero with 0), CNPJ and company name.
		String texto = new StringBuilder().append(MetricasGourmetSelfCheckout.xorDecodeText("")).append(dadosEcf.getFabricante()).append(Util.newLine())
						.append(CargaBaseLocal.decodeText("")).append(dadosEcf.getModelo()).append(Util.newLine())
						.append(MetricasGourmetSelfCheckout.xorDecodeText("")).append(dadosEcf.getNumeroSerie()).append(Util.newLine())
						.append(CargaBaseLocal.decodeText("")).append(Util.formataNumero(dadosEcf.getGt(),0)).append(Util.newLine())
						.append(MetricasGourmetSelfCheckout.xorDecodeText(""))
						.append(dadosEcf.getCnpj()).append(Util.newLine())
						.append(CargaBaseLocal.decodeText(""))
						.append(dadosEcf.getRazoSocial()).append(Util.newLine()).toString();
		
		getTextDadosEcf().setText(texto);
	}

	@Override
	protected void acaoOk() throws UnicoMensagemUsuarioException {
		autoriza();
	}

	/**
	 * Runs the request off the event thread; the status text and the disabled buttons block a
	 * second concurrent request until done() resets them.
	 */
	private void autoriza() {
		getLblStatus().setText(MetricasGourmetSelfCheckout.xorDecodeText(""));
		getBotaoOk().setEnabled(false);
		getBotaoCancelar().setEnabled(false);		
		SwingWorker<String, Void> worker = new SwingWorker<String, Void>(){
			@Override
			public String doInBackground() throws UnicoMensagemUsuarioException {
				LogTrackerSpring logTracker = new LogTrackerSpring();
				// The return value is the encrypted reply, which done() retrieves through get().
				return logTracker.pedidoAutorizacaoEcfArquivo(pedido);
			}
			@Override
			public void done() {
				try {
					// The reply is decrypted, then written to the file, then the Ecf is recorded.
					// If decryption fails, nothing is written or recorded.
					ByteArrayOutputStream retornoAutorizacao = EvdemexCrypt.decriptToByteArrayOutputStream(get());
					geraArquivoAutorizacao(retornoAutorizacao);
					gravarEcf();
					pc.exibeMensagem(TecladoNumerico.decodeXorString(""),FinalizadorPdv.unscrambleText(""));
					dispose();
				} catch (ExecutionException | InterruptedException e) {					
					if (e.getCause() instanceof UnicoMensagemUsuarioException){
						pc.exibeMensagem((UnicoMensagemUsuarioException)e.getCause());
					}else{
						throw new UnicoException(TecladoNumerico.decodeXorString(""),e);
					}					
				} catch (UnicoMensagemUsuarioException e) {
					pc.exibeMensagem(e);
				}finally{
					getBotaoOk().setEnabled(true);
					getBotaoCancelar().setEnabled(true);
					getLblStatus().setText("");
				}
			}
		};
		
		worker.execute();
	}

	/**
	 * Does nothing if an Ecf with this serial number already exists, so repeating the
	 * authorization never inserts a duplicate.
	 */
	private void gravarEcf() throws UnicoMensagemUsuarioException {
		ecf = EcfRN.getInstance().buscarPorNumeroSerie(dadosEcf.getNumeroSerie());
		if (ecf == null){
			// The new record combines the authorization data, values read from the connected
			// fiscal printer, and the DadosPafEcf constants.
			ImpressoraFiscalInterface impressora = pc.getImpressoraFiscal();
			ecf = new Ecf();
			ecf.setReplicacao(1);
			ecf.setNumeroSerie (dadosEcf.getNumeroSerie());
			ecf.setCnpjUsuario (Util.apenasNumeros(dadosEcf.getCnpj()));
			ecf.setIeUsuario   (impressora.getIEProprietario());
			ecf.setPdv         (impressora.getNumeroEquipamento());
			ecf.setEcfModelo   (dadosEcf.getModelo());
			ecf.setEcfMarca    (dadosEcf.getFabricante());
			ecf.setCodigoNacional(impressora.getCodigoNacionalEcf());
			ecf.setCodigoMd5(dadosEcf.getMd5());			
			ecf.setHash2(ImpressoraFiscalControle.encriptaNumeroSerie(dadosEcf.getNumeroSerie()));
			
			ecf.setTipo("");
			ecf.setNomeDesenvolvedor(DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR);
			ecf.setCnpjDesenvolvedor(DadosPafEcf.CNPJ_DESENVOLVEDOR);
			ecf.setIeDesenvolvedor(DadosPafEcf.IE_DESENVOLVEDOR);
			ecf.setImDesenvolvedor(DadosPafEcf.IM_DESENVOLVEDOR);
			ecf.setNomePaf(DadosPafEcf.NOME_SISTEMA);
			ecf.setVersaoPaf(DadosPafEcf.VERSAO);
			ecf.setVersaoRequisitos(DadosPafEcf.VERSAO_ER_PAFECF);

			// The insert runs inside UnicoTransacao.persistir, using the session from pc.
			UnicoTransacao.persistir(() -> EcfRN.getInstance().incluir(ecf, pc.getSessao()));
		}
	}

	private void geraArquivoAutorizacao(ByteArrayOutputStream retornoAutorizacao) {
		try {
			// The output path is fixed, so each authorization overwrites the previous file. An
			// IOException is rethrown as UnicoException and reaches done().
			FileOutputStream arquivo = new FileOutputStream(new File(CargaBaseLocal.decodeText("")));
			arquivo.write(retornoAutorizacao.toByteArray());
			arquivo.close();
		} catch (IOException e) {
			throw new UnicoException(MetricasGourmetSelfCheckout.xorDecodeText(""),e);
		}
	}

}
