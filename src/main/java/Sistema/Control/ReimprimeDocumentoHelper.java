/*
 * Groups the reprint operations used by the reprint actions, each working through the PdvControl
 * singleton held in PC. The Danfe methods delegate to the NFC-e utility; the email variant first
 * fetches the Danfe and asks for the destination address. The credit-receipt method fetches the
 * credit operation from the remote client. For each customer it either prints a duplicata-model
 * receipt at once or adds lines to one buffer, which is printed at the end as a single gerencial
 * report.
 */
package Sistema.Control;

import Sistema.Componentes.TextInputDialog;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.ComprovanteCreditoDuplicata;
import Sistema.RN.Model.NovoParamComprovanteCredito;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoImpressaoCrediario;

import java.util.ArrayList;
import java.util.List;

import evdemex.dto.pdv.OperacaoCreditoRequest;
import evdemex.dto.pdv.OperacaoCreditoResponse;
import evdemex.dto.pdv.PagamentoCliente;
import evdemex.pdv.comprovantes.ComprovanteCredito;
import evdemex.pdv.comprovantes.ComprovanteCreditoParam;
import evdemex.pojo.Parcela;
import evdemex.pojo.nfce.DanfeNfce;

/**
 * Controla e auxilia as funcionalidades de reimpressão de documentos
 */
public class ReimprimeDocumentoHelper {

    /**
     * Obtained once when the helper is created and shared by every method.
     */
    private final PdvControl PC = PdvControl.getPdvControl();


    /**
     * Envia por email uma cópia da Danfe
     */
    public void enviarDanfePorEmail(String serie, String numero) {
        DanfeNfce danfe;
        try {
            danfe = PC.getNfceUtil().getDanfe(serie, numero);
            // A missing Danfe becomes a user-message exception, so it follows the same
            // log-and-show path as other failures below.
            if (danfe == null) {
                throw new UnicoMensagemUsuarioException(VersaoPafEcfAutorizadaResponse.decodeXorString(""), TotalizadoresOperacao.decodeString(""));
            }
            // Solicita ao usuário o email de destino
            TextInputDialog executa = new TextInputDialog(VersaoPafEcfAutorizadaResponse.decodeXorString(""), TotalizadoresOperacao.decodeString(""),
                    "", VersaoPafEcfAutorizadaResponse.decodeXorString(""), danfe.getEmail(), 255);
            executa.setVisible(true);
            // Cancelling the dialog returns without sending or showing anything; on OK, the typed
            // address replaces the Danfe's email before sending.
            if (executa.clicouOK) {
                danfe.setEmail(executa.valor);
            } else {
                return;
            }
            // Success and failure both end in a message; the success text has the address
            // appended.
            if (PC.getNfceUtil().enviarDanfePorEmail(danfe, null, Contexto.getInstance().getFilial())) {
                PC.exibeMensagem(TotalizadoresOperacao.decodeString(""), VersaoPafEcfAutorizadaResponse.decodeXorString("") + danfe.getEmail());
            } else {
                PC.exibeMensagem(TotalizadoresOperacao.decodeString(""), VersaoPafEcfAutorizadaResponse.decodeXorString(""));
            }
        } catch (UnicoMensagemUsuarioException e) {
            // Failures are logged and shown here and not rethrown, so callers cannot tell whether
            // the email went out.
            PC.getLog().escreveErro("", e);
            PC.exibeMensagem(e);
        }
    }

    /**
     * Imprime novamente uma cópia da Danfe
     */
    public void imprimirDanfe(String serie, String numero, boolean nfeNfcePdv) {
        PC.getNfceUtil().imprimirDanfe(serie, numero, nfeNfcePdv);
    }

    /**
     * Imprime novamente um comprovante de crédito
     */
    public void imprimirComprovanteCredito(String serie, String numero, Integer pdv, Integer indice)
            throws UnicoMensagemUsuarioException {
        OperacaoCreditoRequest req = new OperacaoCreditoRequest();
        req.setSessao(PC.getSessao());
        req.setCoo(indice);
        req.setPdv(pdv);
        req.setSerie(serie);
        req.setNumero(numero);
        req.setNfceSat(PC.isNfceOuSat());
        // Items are requested only when the configured integer equals exactly 1; any other value,
        // including 0, sends false.
        req.setItens(PC.getConfiguracao().getInt(TotalizadoresOperacao.decodeString("")) == 1);
        req.setReadTimeout(60000);

        if (PC.isNfce()) {
            req.setTipoAmbiente(PC.getSessao().getFilial().getParametroNfceSat().getTipoAmbienteNfce());
        }

        OperacaoCreditoResponse response = PC.getRemotoClient().getOperacaoDeCredito(req);
        // Shared buffer for all non-duplicata receipts of the operation, so several customers end
        // up in one printed report.
        List<String> linhas = new ArrayList<>();
        //Reimpressão do crediário
        for (PagamentoCliente clientePagamentos : response.getPagamentos()) {
            List<Parcela> parcelas = getParcelas(clientePagamentos.getPagamentos());
            // The finalizador of the first payment decides the layout for all of that customer's
            // payments; each customer therefore needs at least one payment, or get(0) fails.
            Pagamento pagamento = clientePagamentos.getPagamentos().get(0);
            FinalizadorPdv finalizador = FinalizadorPdv.getFinalizador(PC, pagamento.getFinalizador().intValue());

            // Duplicata-model receipts print immediately, one per customer, and add nothing to
            // linhas.
            if (finalizador.getTipoImpressao() == TipoImpressaoCrediario.IMPRIMIR_MODELO_DUPLICATA.getId().intValue()) {
                ComprovanteCreditoDuplicata comprovante = new ComprovanteCreditoDuplicata(
                        response.getOperacao(), clientePagamentos.getCliente(), parcelas, finalizador);
                comprovante.imprimeComprovanteModeloImpressao();
            } else {
                // If any single payment was approved by password, the whole receipt is marked as
                // such.
                boolean aprovadoPorSenha = clientePagamentos.getPagamentos()
                        .stream().anyMatch(Pagamento::isAprovadoPorSenha);

                NovoParamComprovanteCredito factory = new NovoParamComprovanteCredito();
                ComprovanteCreditoParam param = factory.getIt();
                param.setOperacao(response.getOperacao());
                param.setCliente(clientePagamentos.getCliente());
                param.setLimiteCredito(clientePagamentos.getCliente().getLimiteCreditoDisponivel());
                param.setParcelas(parcelas);
                param.setFinalizador(finalizador.getCodigo());
                param.setNomeVendedor(param.getNomeVendedor());
                param.setAprovadoPorSenha(aprovadoPorSenha);
                // True only for receipts after the first one added to linhas. For example, with
                // two non-duplicata customers, the first gets false and the second gets true.
                param.setImprimirCabecalhoEmpresa(!linhas.isEmpty());
                param.setCondicaoPagamento("");
                param.setItens(response.getItens());
                param.setReimpressao(true);

                // A blank line separates consecutive receipts; the first receipt is not preceded
                // by one.
                if (!linhas.isEmpty()) {
                    // Precisa pular uma linha
                    linhas.add("");
                }
                linhas.addAll(new ComprovanteCredito(param).getComprovante());
            }
        }

        // Nothing is sent to the printer when every customer used the duplicata model or there
        // were no payments.
        if (!linhas.isEmpty()) {
            String rg = PC.getConfiguracao().getCodigoRelatorioGerencial(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
            PC.getImpressoraFiscalUtil().imprimeRelatorioGerencial(rg, linhas);
        }
    }

    /**
     * Converts payments to parcels one to one, keeping list order.
     */
    private List<Parcela> getParcelas(List<Pagamento> pagamentos) {
        List<Parcela> parcelas = new ArrayList<>(pagamentos.size());
        for (Pagamento pagamento : pagamentos) {
            parcelas.add(Parcela.toParcela(pagamento));
        }
        return parcelas;
    }

    /**
     * Imprime NF-e PDV
     */
    public void imprimirDanfeNfePdv(String serie, String numero, boolean enviaEmail) {
        PC.getNfceUtil().imprimirDanfeNfePdv(serie, numero, enviaEmail);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String iIiiIiIIIII(String s) {
        return s;
    }
}
