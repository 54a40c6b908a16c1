package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.port.UniTefEstornoView;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.ReflectionToString;
import br.telnerio.tef.utils.TefNumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.AUTORIZACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.FINALIZACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.HEADER_CNC;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.MSG_OPERADOR;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.NSU_HOST;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.NSU_HOST_CANCELADA;

/**
 * Classe para finalizar as transações.
 * Esta classe tem a responsabilidade de finalizar as transações,
 * enviando a função CNF para confirmar as transações pendentes, e a função CNC, para cancelar transações pendentes.
 */
class TefDiscadoFinalizacao {

    /**
     * Logger para a classe.
     */
    private static final Logger log = LoggerFactory.getLogger(TefDiscadoFinalizacao.class);

    /**
     * View de estorno.
     */
    private final UniTefEstornoView view;

    /**
     * TEF Discado.
     */
    private final TefDiscado tef;

    /**
     * Construtor da classe.
     * @param tef TEF Discado.
     * @param view View de estorno.
     */
    TefDiscadoFinalizacao(TefDiscado tef, UniTefEstornoView view) {
        this.view = view;
        this.tef = tef;
    }

    /**
     * Confirma as transações pendentes.
     * <p>
     * Utiliza o arquivo de controle para descobrir a transação que não foi confirmada e realizar a confirmação.
     * Ao final, apaga os arquivos de controle.
     *
     * @throws UniTefException em caso de erro na comunicação com o TEF Discado.
     */
    public void confirmar() throws UniTefException {
        List<TefDiscadoTransacaoPendente> pendencias = tef.getControle().getTransacoesPendentes();
        TefDiscadoTransacaoPendente naoConfirmada = getNaoConfirmada(pendencias);
        if (naoConfirmada != null) {
            confirmarPendencia(naoConfirmada);
        }
        // Every pending record is deleted, including confirmed ones, so confirmar also discards
        // records that would otherwise allow reversal.
        tef.getControle().apagar(pendencias);
    }

    /**
     * Cancela as transações pendentes.
     * <p>
     * Utiliza o arquivo de controle para finalizar a transação não confirmada e estornar as transações confirmadas.
     * Ao final, apaga os arquivos de controle.
     *
     * @return Lista de respostas de administração.
     * @throws UniTefException em caso de erro na comunicação com o TEF Discado.
     */
    public List<TefAdmResponse> cancelar() throws UniTefException {
        List<TefDiscadoTransacaoPendente> pendencias = new ArrayList<>(tef.getControle().getTransacoesPendentes());
        // The unconfirmed transaction is settled before any reversals so that the next CNC does
        // not start while an earlier transaction is still open.
        atualizarNaoConfirmada(pendencias);
        List<TefAdmResponse> lista = estornarPagamentos(pendencias);
        // Records are deleted even when a reversal was abandoned by the user, so that payment is
        // no longer tracked here, except an approved reversal still awaiting its confirmation.
        tef.getControle().apagar(pendencias);
        return lista;
    }

    /**
     * Atualiza a transação não confirmada, caso exista. A atualização é realizada de acordo com o header da transação.
     * <p>
     * Caso o header seja CNC, confirma o estorno do pagamento.
     * Caso o header seja qualquer outro, desfaz a transação com a função NCN.
     *
     * @param pendencias Lista de pendências.
     * @throws UniTefException em caso de erro na comunicação com o TEF Discado.
     */
    private void atualizarNaoConfirmada(List<TefDiscadoTransacaoPendente> pendencias) throws UniTefException {
        TefDiscadoTransacaoPendente naoConfirmada = getNaoConfirmada(pendencias);
        if (naoConfirmada != null) {
            // A CNC header means the reversal was approved but its CNF was never sent; confirming
            // it completes the reversal instead of undoing it.
            if (naoConfirmada.getHeader().equals(HEADER_CNC)) {
                confirmarCNC(naoConfirmada);
            } else {
                cancelarPendencia(naoConfirmada);
            }
        }
    }

    /**
     * Estorna cada um dos pagamentos pendentes.
     * <p>
     * Itera sobre a lista de pendências e estorna as transações que foram confirmadas individualmente.
     *
     * @param pendencias Lista de pendências.
     * @return Lista de respostas de administração caso estorno dos pagamentos.
     * @throws UniTefException em caso de erro na comunicação com o TEF Discado.
     */
    private List<TefAdmResponse> estornarPagamentos(List<TefDiscadoTransacaoPendente> pendencias) throws UniTefException {
        List<TefAdmResponse> lista = new ArrayList<>();
        List<TefDiscadoTransacaoPendente> estornosNaoConfirmados = new ArrayList<>();
        for (TefDiscadoTransacaoPendente pendencia : pendencias) {
            // Only confirmed payments are reversed; the unconfirmed one was already handled by
            // atualizarNaoConfirmada.
            if (pendencia.isConfirmada()) {
                TefAdmResponse response = estornarEmLoop(pendencia);
                // A null result means the user gave up retrying; it is left out of the returned
                // list.
                if (response != null) {
                    lista.add(response);
                } else if (!pendencia.isConfirmada()) {
                    estornosNaoConfirmados.add(pendencia);
                }
            }
        }
        pendencias.removeAll(estornosNaoConfirmados);
        return lista;
    }

    /**
     * Envia a função CNF para confirmar a pendência.
     *
     * @param pendencia Pendência a ser confirmada.
     * @throws UniTefException em caso de erro na comunicação com o TEF Discado.
     */
    private void confirmarPendencia(TefDiscadoTransacaoPendente pendencia) throws UniTefException {
        log.info("Pendência {}", ReflectionToString.toString(pendencia));
        new TefDiscadoFuncaoCNF(pendencia).exec();
    }

    /**
     * Realiza a confirmação do estorno.
     * <p>
     * Utiliza a função CNF para confirmar o estorno do pagamento.
     *
     * @param pendencia Pendência da operação a ser confirmada.
     * @throws UniTefException em caso de erro na comunicação com o TEF Discado.
     */
    private void confirmarCNC(TefDiscadoTransacaoPendente pendencia) throws UniTefException {
        view.exibirMensagem("Estornando pagamento");
        view.infoDocumento(getInfoDocumento(pendencia));
        log.info("Confirmando CNC {} ", ReflectionToString.toString(pendencia));
        new TefDiscadoFuncaoCNF(pendencia).exec();
    }

    /**
     * Desfaz a transação não confirmada.
     * <p>
     * Utiliza a função NCN para desfazer a transação pendente.
     *
     * @param pendencia Pendência da operação a ser desfeita.
     * @throws UniTefException em caso de erro na comunicação com o TEF Discado.
     */
    private void cancelarPendencia(TefDiscadoTransacaoPendente pendencia) throws UniTefException {
        view.exibirMensagem("Cancelando transações");
        view.infoDocumento(getInfoDocumento(pendencia));
        log.info("Pendencia {}", ReflectionToString.toString(pendencia));
        new TefDiscadoFuncaoNCN(pendencia).exec();
    }

    /**
     * Entra em loop de estorno do pagamento até que o estorno seja realizado com sucesso ou o usuário cancelar.
     *
     * @param pendencia Pendência da operação a ser estornada.
     */
    private TefAdmResponse estornarEmLoop(TefDiscadoTransacaoPendente pendencia) {
        // Retries until success or until the user declines; each attempt sends a new CNC with a
        // new sequence number.
        while (true) {
            try {
                return estornarPagamento(pendencia);
            } catch (UniTefException e) {
                log.error("Erro ao estornar pagamento", e);
                if (!view.confirmar("Erro ao estornar pagamento: " + e.getMessage() + ".\nDeseja tentar novamente?")) {
                    return null;
                }
            }
        }
    }

    /**
     * Estorna o pagamento.
     * <p>
     * Utiliza a função CNC para estornar o pagamento, e, caso ele seja aprovado, a função CNF para confirmar o estorno.
     * Em caso de cancelamento não autorizado, lança uma exceção.
     * Caso o cancelamento seja autorizado, atualiza a pendência para a confirmação do estorno.
     * Após a confirmação, gera o comprovante e retorna a resposta da operação.
     *
     * @param pendencia Pendência da operação a ser estornada.
     * @throws UniTefException em caso de erro na comunicação com o TEF Discado.
     */
    private TefAdmResponse estornarPagamento(TefDiscadoTransacaoPendente pendencia) throws UniTefException {
        view.exibirMensagem("Estornando pagamento");
        view.infoDocumento(getInfoDocumento(pendencia));
        log.info("Estornando pagamento");
        log.info(ReflectionToString.toString(pendencia));
        TefDiscadoFuncaoCNC cnc = new TefDiscadoFuncaoCNC(pendencia);
        EnchantedMap<String> map = cnc.exec();
        validarTransacaoAprovada(map);
        // The record is switched to CNC and marked unconfirmed before sending CNF, so a crash in
        // between makes the next cancelar confirm this reversal instead of reversing it again.
        atualizarPendencia(pendencia, map);
        return confirmarEstornoEmLoop(pendencia, map);
    }

    /**
     * Confirma o estorno aprovado até que a confirmação seja realizada com sucesso ou o usuário cancelar.
     *
     * @param pendencia Pendência do estorno aprovado.
     * @param map Resposta do TEF.
     * @return Resposta da operação, ou null caso o usuário desista.
     */
    private TefAdmResponse confirmarEstornoEmLoop(TefDiscadoTransacaoPendente pendencia, EnchantedMap<String> map) {
        while (true) {
            try {
                new TefDiscadoFuncaoCNF(pendencia).exec();
                return getResponse(pendencia, map);
            } catch (UniTefException e) {
                log.error("Erro ao confirmar estorno", e);
                if (!view.confirmar("Erro ao confirmar estorno: " + e.getMessage() + ".\nDeseja tentar novamente?")) {
                    return null;
                }
            }
        }
    }

    /**
     * Valida se a transação foi aprovada, caso contrário, lança uma exceção.
     * @param map Resposta do TEF.
     */
    private void validarTransacaoAprovada(EnchantedMap<String> map) throws UniTefException {
        if (!TefDiscadoUtil.isTransacaoAprovada(map)) {
            // The operator message from the TEF is shown when present, otherwise a generic
            // cancellation message.
            String msg = map.getString(MSG_OPERADOR, "Transação de cancelamento não aprovada");
            throw new UniTefException(msg);
        }
    }

    /**
     * Atualiza a pendência para a confirmação do estorno.
     * <p>
     * Atualiza o header da pendência para CNC, atualiza o campo de finalização e atualiza a pendência no arquivo de controle.
     * @param pendencia Pendência a ser atualizada.
     * @param map Resposta do TEF.
     * @throws UniTefException em caso de erro ao atualizar o arquivo de controle.
     */
    private void atualizarPendencia(TefDiscadoTransacaoPendente pendencia, EnchantedMap map) throws UniTefException {
        // The old name must be read before the header changes, because the file name depends on
        // the record's fields.
        String antigo = pendencia.getNomeArquivo();
        pendencia.setHeader(HEADER_CNC);
        pendencia.setFinalizacao(map.getString(FINALIZACAO));
        pendencia.setConfirmada(false);
        tef.getControle().renomear(antigo, pendencia);
    }

    /**
     * Gera a resposta da operação de cancelamento.
     * <p>
     * Gera o comprovante e retorna a resposta da operação.
     * @param pendencia Pendência da operação.
     * @param map Resposta do TEF.
     * @return Resposta da operação.
     */
    private TefAdmResponse getResponse(TefDiscadoTransacaoPendente pendencia, EnchantedMap<String> map) {
        String comprovante = TefDiscadoUtil.getComprovante(map);

        TefAdmResponse response = new TefAdmResponse();
        response.setViaCliente(comprovante);
        response.setViaLoja(comprovante);
        response.setNsuHost(map.getString(NSU_HOST));
        response.setNsuHostCancelado(map.getString(NSU_HOST_CANCELADA));
        response.setAutorizacao(map.getString(AUTORIZACAO));
        // The value comes from the pending record, not the CNC response.
        response.setValor(pendencia.getValor());
        return response;
    }

    /**
     * Gera a informação do documento a ser exibida para o usuário com as informações da pendência.
     * @param pendencia Pendência.
     * @return Informação do documento.
     */
    private String getInfoDocumento(TefDiscadoTransacaoPendente pendencia) {
        StringBuilder sb = new StringBuilder();
        sb.append("NSU: ").append(pendencia.getNsuHost()).append("\n");
        sb.append("Rede: ").append(pendencia.getNomeRede()).append("\n");
        sb.append("Valor: ").append(TefNumberUtil.format(pendencia.getValor(), "#,##0.00"));
        return sb.toString();
    }

    /**
     * Obtém a primeira pendência não confirmada, caso exista.
     * @param pendencias Lista de pendências.
     * @return Primeira pendência não confirmada.
     */
    private TefDiscadoTransacaoPendente getNaoConfirmada(List<TefDiscadoTransacaoPendente> pendencias) {
        // Only the first unconfirmed record is handled; at most one is expected to be open at a
        // time.
        return pendencias.stream().filter(p -> !p.isConfirmada()).findFirst().orElse(null);
    }

}
