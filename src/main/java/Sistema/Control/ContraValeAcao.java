/*
 * Reads a contra vale code from the keyboard or the serial barcode reader, rejects a code already
 * used as a payment document in the current operation, fetches the matching payable document
 * through the client entity service and records it in the operation's payment buffer. executa
 * starts the read, trataEntradaDados handles each entry, and lancarDocumento settles the customer
 * and the amount before handing control to the next finalization action. The barcode reader is
 * enabled in executa and is turned off only on ESC or after a successful launch. Validation or
 * lookup errors keep the action active by resuming the same prompt.
 */
package Sistema.Control;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Model.BufferPagamento;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import evdemex.dto.pdv.DocumentoPagarRequest;
import evdemex.pojo.Cliente;
import evdemex.pojo.DocumentoPagar;

public class ContraValeAcao extends AbstractAcao {

    private static final String MSG = "Informe o código do Contra Vale";

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(MonitorArquivosPaf.decodeText(""));
        getPC().getPainelEntradaSaida().leituraAlfanumerica(MSG, 60);
    }

    @Override
    public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException {
        // An empty entry re-prompts with the error flag and never reaches the duplicate check or
        // the remote lookup.
        if (dados.isEmpty()) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(MSG, true);
            return;
        }

        try {
            // The duplicate check runs before the request is built, so a repeated code is refused
            // without querying the service.
            validarSeDocumentoFoiUtilizado(dados);
            final DocumentoPagarRequest dr = new DocumentoPagarRequest();
            dr.setIdentificador(dados);
            dr.setSessao(getPC().getSessao());
            dr.setTipo(TravaAcao.decodeString(""));
            dr.setPropriedadeTipoDocumento(882);
            final DocumentoPagar dp = getPC().getClientEntidade().getDocumentoPagar(dr);
            lancarDocumento(dp);
        } catch (UnicoMensagemUsuarioException e) {
            getPC().exibeMensagem(e);
            getPC().getPainelEntradaSaida().retomaLeituraComErro(MSG, true);
        }
    }

    @Override
    public void trataRequisicaoControle(int codTecla) throws UnicoMensagemUsuarioException {
        if (codTecla == KeyEvent.VK_ESCAPE) {
            // The reader is disabled before leaving so that later scans no longer feed this
            // action.
            getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
            getPC().executaAcao(new FinalizaAcao());
        }
    }

    /**
     * Walks every payment detail already in the operation context and throws on the first one
     * whose document equals the typed code; details with a null document are skipped.
     */
    private void validarSeDocumentoFoiUtilizado(final String documento) throws UnicoMensagemUsuarioException {
        OperacaoContexto oc = getPC().getOperacaoContexto();
        for (DetalhePagamento dp : oc.getDetalhePagamentos()) {
            String d = dp.getPagamento().getDocumento();
            if (d != null && documento.equals(d)) {
                throw new UnicoMensagemUsuarioException(MonitorArquivosPaf.decodeText(""), TravaAcao.decodeString("") + documento + MonitorArquivosPaf.decodeText(""));
            }
        }
    }

    private void lancarDocumento(DocumentoPagar documentoPagar) throws UnicoMensagemUsuarioException {
        OperacaoContexto oc = getPC().getOperacaoContexto();
        BufferPagamento bp = oc.getBufferPagamento();
        BigDecimal valor;

        // With no identified customer, the document's customer becomes the operation's customer;
        // otherwise the two must match by equals, or the document is refused and nothing is
        // written to the buffer.
        if (!oc.isClienteIdentificado()) {
            oc.setCliente(documentoPagar.getCliente());
        } else {
            if (!oc.getClienteIdentificado().equals(documentoPagar.getCliente())) {
                throw new UnicoMensagemUsuarioException(
                        TravaAcao.decodeString(""),
                        MonitorArquivosPaf.decodeText("") + documentoPagar.getDocumento() + TravaAcao.decodeString(""));
            }
        }

        final BigDecimal valorSaldo = oc.getTotalizadores().getValorSaldo();
        // The amount used is capped at the remaining balance. For example, with a balance of 30.00
        // and a document of 50.00, 30.00 is used and a receipt for the 20.00 difference is built.
        // With a balance of 80.00, the full 50.00 is used and no receipt is set.
        if (valorSaldo.compareTo(documentoPagar.getValor()) >= 0) {
            valor = documentoPagar.getValor();
        } else {
            valor = valorSaldo;
            final Cliente c = oc.getClienteIdentificado();
            final Operacao o = documentoPagar.getOperacao();
            final String dp = documentoPagar.getDocumento();
            final BigDecimal vc = documentoPagar.getValor().subtract(valorSaldo);
            final LocalDate dv = documentoPagar.getDataEmissao();
            final ComprovanteContraVale cvc = new ComprovanteContraVale(c, o, dp, vc, dv);
            final List<String> comprovante = cvc.getComprovante(true);
            // The receipt lines are kept in the payment buffer together with the document and
            // amount set below.
            bp.setComprovante(comprovante);
        }
        bp.setDocumento(documentoPagar.getDocumento());
        bp.setValor(valor);
        // The reader is switched off before moving on, just as on ESC, because control leaves this
        // action here.
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(oc));
    }
}
