/*
 * Runs one payment-document entry at the point of sale, from reading the document code to handing
 * the payment to the next finalization step. executa sets up the menu and calls habilitaStatus,
 * which prompts according to status, and trataEntradaDados moves status forward as the operator
 * types. Online, buscaDocumentoPagar looks the document up on a SwingWorker. Offline, the operator
 * types the value and a supervisor must log in. Both paths end in lancaDocumentoPagar, which
 * checks the value limit and the document age, splits the value against the remaining balance,
 * builds the receipt lines and fills the shared payment buffer.
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;
import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.PagamentoUtil;
import Sistema.Util.PdvConf.Controle.TesteImpressao;
import Sistema.Util.UIUtil;
import Sistema.View.JanelaCliente;
import Sistema.View.JanelaMotivoLiberacaoPagamento;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.MotivoLiberacaoPagamento;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoLiberacaoPagamentoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.pojo.Cliente;
import evdemex.pojo.DocumentoPagar;

public class DocumentoPagarAcao implements Acao {
    private static final String PERGUNTA_DOCUMENTO_UTILIZADO = "";
    private static final int STATUS_DOCUMENTO = 0;
    private static final int STATUS_VALOR_OFFLINE = 1;
    private static final int STATUS_DAC_OFFLINE = 2;
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
    private DocumentoPagar documentoPagar;
    /**
     * False while the background lookup runs, so ESC is ignored until done() sets it back to true.
     */
    private boolean podeCancelar = true;
    private boolean onLine;
    /**
     * Decides both what habilitaStatus prompts for and how trataEntradaDados reads the next input.
     */
    private int status;
    private String documento;
    private BigDecimal valorSendoLancado;

	/**
	 * Set only when isDocumentoLiberadoPeloSupervisor succeeds and copied into the payment buffer
	 * in lancaDocumentoPagar; it keeps its last value for the life of this action.
	 */
	private int motivoLiberacaoPagamento;
	private String usuarioLiberacaoPagamento;

	private List<MotivoLiberacaoPagamento> motivosLiberacao;

    public DocumentoPagarAcao(boolean online) {
        onLine = online;
        status = STATUS_DOCUMENTO;
		// Loaded once per action and ordered by description, so the reason window always gets the
		// same sorted list.
		motivosLiberacao = MotivoLiberacaoPagamentoRN.getInstance().buscarLista();
		motivosLiberacao.sort((motivo1, motivo2) -> Util.compararObjetos(motivo1.getDescricao(), motivo2.getDescricao()));
    }
    @Override
    public void setaPdvControl(PdvControl controle) {
    }
    @Override
    public void executa() {
		pdvControl.getLog().escreve(PERGUNTA_DOCUMENTO_UTILIZADO,CancelaCompraCresceVendas.decryptString(""));
        // The menu is reset before ESC and DEL are enabled, and then habilitaStatus shows the
        // first prompt for STATUS_DOCUMENTO.
        pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(UIUtil.xorDecodeString(""));
		pdvControl.getPainelMenu().habilitaDEL(CancelaCompraCresceVendas.decryptString(""));
		habilitaStatus();
    }
    @Override
    public void trataRequisicaoFuncao(int tecla) {
        // Não tem teclas de função
    }
    @Override
    public void trataEntradaDados(String entrada) {
        if(status == STATUS_DOCUMENTO) {
            // The scanner is turned off while the input is handled, and leDocumento turns it back
            // on when the document prompt is shown again.
            pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
            if(!entrada.isEmpty()) {
                boolean erro = false;
                // A document already used needs both a confirmation and a level-1 login; declining
                // the question or failing the login both count as an error.
                if (PagamentoUtil.getInstance().isUtilizado(entrada)) {
                    if(pdvControl.confirma(UIUtil.xorDecodeString(""),
                                  CancelaCompraCresceVendas.decryptString(""),
                                  PERGUNTA_DOCUMENTO_UTILIZADO)) {
                        erro = LoginUtil.executaLogin( 1,
                                UIUtil.xorDecodeString("")) == null;
                    } else {
                        erro = true;
                    }
                }
                // On error the status stays STATUS_DOCUMENTO, so the operator simply enters
                // another document.
                if(erro) {
					pdvControl.getPainelEntradaSaida()
							.retomaLeituraComErro(CancelaCompraCresceVendas.decryptString(""), true);
                    return;
                }
                documento = entrada;
                // Online, the value comes from the server lookup; offline, the status moves to
                // value entry and the new prompt is shown.
                if(onLine) {
                    buscaDocumentoPagar();
                } else {
                    status = STATUS_VALOR_OFFLINE;
                    habilitaStatus();
                }
            } else {
				pdvControl.getPainelEntradaSaida().retomaLeituraComErro(
                        operacaoContexto.getBufferPagamento().getFinalizador().getNome() +
                                UIUtil.xorDecodeString(""), true);
            }
        } else if(status == STATUS_VALOR_OFFLINE) {
            // Parsed with 2 decimal places; zero or a negative value is rejected and the value
            // prompt stays open.
            valorSendoLancado = Util.string2BigDecimal(entrada, 2);
            if (valorSendoLancado.compareTo(BigDecimal.ZERO) <= 0) {
				pdvControl.getPainelEntradaSaida().retomaLeituraComErro(CancelaCompraCresceVendas.decryptString(""), true);
                return;
            }
			// An offline value is accepted only after a supervisor login, and the document is
			// built uncriticized, so lancaDocumentoPagar still applies the limit and age checks to
			// it.
			if (isDocumentoLiberadoPeloSupervisor(CancelaCompraCresceVendas.decryptString(""))) {
                documentoPagar = new DocumentoPagar();
                documentoPagar.setCriticado(false);
                documentoPagar.setValor(valorSendoLancado);
                documentoPagar.setDocumento(documento);
                lancaDocumentoPagar();
            } else {
                pdvControl.getPainelEntradaSaida().retomaLeituraComErro(
						UIUtil.xorDecodeString(""), true);
            }
        }
    }
    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        // DEL leaves for FinalizaAcao at any time, while ESC works only when no lookup is pending;
        // the two checks are separate ifs.
        if(tecla == pdvControl.getTeclaDelete()) {
            pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
			pdvControl.executaAcao(new FinalizaAcao());
        }
        if(tecla == KeyEvent.VK_ESCAPE && podeCancelar) {
            pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
            pdvControl.limpaVisor();
            pdvControl.retomaPainelCaptura();
        }
    }
    private void buscaDocumentoPagar() {
        pdvControl.limpaVisor();
		pdvControl.getPainelInfo().setaMensagem(UIUtil.xorDecodeString(""));
        // Cleared so that done() sees null when the lookup fails, and cancelling is blocked until
        // the worker finishes.
        documentoPagar = null;
        podeCancelar = false;
        new SwingWorker<DocumentoPagar, Void>() {
            @Override
            public DocumentoPagar doInBackground() {
				// Runs off the event thread; the search mode is on only when the configuration
				// value equals 1.
				boolean modoBusca = pdvControl.getConfiguracao()
										.getInt(DescontoAcrescimoFinalizador.decodeString("")) == 1;
				return pdvControl.getClientEntidade()
						.getDocumentoPagar(
								Contexto.getInstance().getFilial().getCodigo(),
								documento,
								modoBusca);
            }
            @Override
            public void done() {
                try {
                    // get() rethrows a failure from doInBackground as ExecutionException;
                    // podeCancelar is restored on both paths so ESC works again.
                    documentoPagar = get();
                    podeCancelar = true;
                } catch(InterruptedException | ExecutionException e) {
                    podeCancelar = true;
					pdvControl.exibeMensagem(new UnicoException(TesteImpressao.decryptString(""), e));
                }

				pdvControl.limpaVisor();
                // A null result, from a document not found or from a failed lookup, sends the
                // operator back to document entry.
                if(documentoPagar == null) {
					pdvControl.getPainelEntradaSaida().retomaLeituraComErro("", true);
                } else {
                    lancaDocumentoPagar();
                }
            }
        }.execute();
    }
    private void habilitaStatus() {
        if(status == STATUS_DOCUMENTO) {
            leDocumento();
        } else if(status == STATUS_VALOR_OFFLINE) {
			pdvControl.getPainelEntradaSaida().leituraNumerica(CancelaCompraCresceVendas.decryptString(""), 12, 2, true, false);
        } else if(status == STATUS_DAC_OFFLINE) {
            pdvControl.getPainelEntradaSaida().leituraAlfanumerica(UIUtil.xorDecodeString(""), 4, true);
        }
    }
    private void leDocumento() {
        pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(true);
        pdvControl.getPainelEntradaSaida().leituraAlfanumerica(
                CancelaCompraCresceVendas.decryptString("") + operacaoContexto.getBufferPagamento().getFinalizador().getNome() +
                        UIUtil.xorDecodeString(""), 20);
    }
	/**
	 * Performs a level-1 login with the given message. On success it stores the user's code and,
	 * when release reasons exist, shows the reason window and reads the selected reason's code
	 * once setVisible returns. It returns true even when no reasons are configured.
	 */
	public boolean isDocumentoLiberadoPeloSupervisor(String mensagem) {
		UsuarioPdv pdv;
		if ((pdv = LoginUtil.executaLogin(1, mensagem)) != null) {
			usuarioLiberacaoPagamento = pdv.getCodigo();

			if (!Util.collectionNullOrEmpty(motivosLiberacao)) {
				JanelaMotivoLiberacaoPagamento pagamento = new JanelaMotivoLiberacaoPagamento(pdvControl, motivosLiberacao);
				pagamento.setVisible(true);
				motivoLiberacaoPagamento = ((MotivoLiberacaoPagamento) pagamento.getComboMotivos().getSelectedItem()).getCodigo();
			}

			return true;
		}
		return false;
	}

	/**
	 * True when the client's code equals the default client code read from the configuration.
	 */
	public boolean isClienteDefault (Cliente cliente, PdvControl pdvControl) {
        return cliente.getCodigo()
                .equals(pdvControl.getConfiguracao().getString(CancelaCompraCresceVendas.decryptString("")));
    }

    private void lancaDocumentoPagar() {
		// The client window appears only when isUnico is false and the document has a client other
		// than the default; if the operator does not confirm, entry goes back to the document
		// prompt.
		if (!pdvControl.isUnico() && documentoPagar.getCliente() != null && !isClienteDefault(documentoPagar.getCliente(), pdvControl)) {
			JanelaCliente janelaCliente = new JanelaCliente(pdvControl, documentoPagar.getCliente());
            janelaCliente.setVisible(true);

            if (!janelaCliente.isConfirma()) {
                leDocumento();
                return;
            }
        }

		BigDecimal valorMaximo = operacaoContexto.getBufferPagamento().getFinalizador().getValorMaximo();

		// The limit applies only when the finalizer's maximum is above zero: with a maximum of
		// 100, 70 already paid with this finalizer and a document of 40, the total is 110 > 100,
		// so a supervisor release is needed or the document is criticized.
		if(!documentoPagar.isCriticado() && valorMaximo.compareTo(BigDecimal.ZERO) > 0) {
			if (documentoPagar.getValor().add(operacaoContexto.getTotalizadores().getValorFinalizadorLancado(operacaoContexto.getBufferPagamento().getFinalizador())).compareTo(valorMaximo) > 0) {
				if (!isDocumentoLiberadoPeloSupervisor(
						UIUtil.xorDecodeString(""))) {
					documentoPagar.setCriticado(true);
					documentoPagar.setCritica(CancelaCompraCresceVendas.decryptString(""));
				}
			}
		}

		LocalDate dataEmissao = documentoPagar.getDataEmissao();
		int diasUso = operacaoContexto.getBufferPagamento().getFinalizador().getDiasUso();

		// Age check: with diasUso 30, a document issued 31 days ago gives 31 > 30 and needs
		// release, while one issued exactly 30 days ago passes; it runs even when the limit check
		// already criticized the document.
		if (dataEmissao != null && diasUso > 0) {
			int diasDecorridos = (int) ChronoUnit.DAYS.between(dataEmissao, DataHoraFactory.getData());

			if (diasDecorridos > diasUso && !isDocumentoLiberadoPeloSupervisor(UIUtil.xorDecodeString(""))) {
				documentoPagar.setCriticado(true);
				documentoPagar.setCritica(CancelaCompraCresceVendas.decryptString(""));
			}
		}
        // A criticized document shows its critique and leaves the status unchanged, so nothing is
        // posted to the buffer.
        if(documentoPagar.isCriticado()) {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(documentoPagar.getCritica(), true);
        } else {
            List<String> comprovante = new ArrayList<>();
            BigDecimal valorDocumento = documentoPagar.getValor();
            BigDecimal valorSaldo = operacaoContexto.getTotalizadores().getValorSaldo();
            BigDecimal excedenteLancado = BigDecimal.ZERO;
            BigDecimal valorLancado;
            // Only the open balance is applied and the rest is excess: with a balance of 50 and a
            // document of 80, 50 is posted and 30 is excess; with both at 50, 50 is posted and the
            // excess is 0.
            if(valorSaldo.compareTo(valorDocumento) > 0) {
                valorLancado = valorDocumento;
                excedenteLancado = BigDecimal.ZERO;
            } else {
                valorLancado = valorSaldo;
                excedenteLancado = valorDocumento.subtract(valorSaldo);
            }
            boolean temExcedente = false;
            // The excess section comes first in the receipt and includes a client line only when
            // the document has a client.
            if(excedenteLancado.compareTo(BigDecimal.ZERO) > 0) {
                comprovante.add("");
                comprovante.add(UIUtil.xorDecodeString(""));
                comprovante.add("");
				comprovante.add(CancelaCompraCresceVendas.decryptString("") + operacaoContexto.getBufferPagamento().getFinalizador().getNome());
                comprovante.add("");
				comprovante.add(UIUtil.xorDecodeString("") + documentoPagar.getDocumento());
                comprovante.add("");
				comprovante.add(CancelaCompraCresceVendas.decryptString("") + Util.formataNumero(excedenteLancado, UIUtil.xorDecodeString(""), 15));
                comprovante.add("");
                if(documentoPagar.getCliente() != null) {
					comprovante.add(CancelaCompraCresceVendas.decryptString("") + documentoPagar.getCliente().getCodigo()
                            + UIUtil.xorDecodeString("") + documentoPagar.getCliente().getNome());
                    comprovante.add("");
                }
				comprovante.add(CancelaCompraCresceVendas.decryptString(""));
                comprovante.add("");
                comprovante.add("");
                comprovante.add("");
                temExcedente = true;
            }
            // The payment section is added only when the finalizer's print type is 0, with a blank
            // separator line when an excess section comes before it.
            if(operacaoContexto.getBufferPagamento().getFinalizador().getTipoImpressao() == 0) {
                if(temExcedente) {
                    comprovante.add("");
                }
				comprovante.add(UIUtil.xorDecodeString(""));
				comprovante.add(CancelaCompraCresceVendas.decryptString("") + operacaoContexto.getBufferPagamento().getFinalizador().getNome());
				comprovante.add(UIUtil.xorDecodeString("") + documentoPagar.getDocumento());
				comprovante.add(CancelaCompraCresceVendas.decryptString("") + Util.formataNumero(valorLancado, UIUtil.xorDecodeString(""), 15));
                if(documentoPagar.getCliente() != null) {
					comprovante.add(CancelaCompraCresceVendas.decryptString("") + documentoPagar.getCliente().getCodigo()
                                    + UIUtil.xorDecodeString("") + documentoPagar.getCliente().getNome());
                }
				comprovante.add(CancelaCompraCresceVendas.decryptString(""));
            }
            // The buffer gets the receipt, the release reason and user, and the posted value
            // before control passes to the next finalization action.
            operacaoContexto.getBufferPagamento().setComprovante(comprovante);
			operacaoContexto.getBufferPagamento().setMotivoLiberacao(motivoLiberacaoPagamento);
			operacaoContexto.getBufferPagamento().setUsuarioLiberacao(usuarioLiberacaoPagamento);
            operacaoContexto.getBufferPagamento().setValor(valorLancado);
            // When isGnio is true, the document number returned on the looked-up document is
            // stored; otherwise the code the operator typed is stored.
            if(LicencaEvdeMex.getInstance().isGnio()) {
                operacaoContexto.getBufferPagamento().setDocumento(documentoPagar.getDocumento());
            } else {
                operacaoContexto.getBufferPagamento().setDocumento(documento);
            }
			pdvControl.executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(operacaoContexto));
        }
    }
}
