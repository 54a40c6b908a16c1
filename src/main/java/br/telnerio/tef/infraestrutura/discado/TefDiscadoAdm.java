package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.utils.EnchantedMap;

import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.AUTORIZACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.FINALIZACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.HEADER_ADM;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.NOME_REDE;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.NSU_HOST;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.NSU_HOST_CANCELADA;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.VALOR;

/**
 * Classe responsável por realizar a operação de {@link Tef#adm(TefRequest, UniTefView)} no TEF Discado.
 */
class TefDiscadoAdm extends TefDiscadoTransacao {

    /**
     * Instancia a classe de administração do TEF Discado.
     *
     * @param request requisição
     * @param tef     tef discado
     */
    TefDiscadoAdm(TefRequest request, TefDiscado tef) {
        super(request, tef);
    }

    /**
     * Executa a operação de administração do TEF Discado.
     * Realiza todos os tratamentos necessários para a operação, como envio da função ATV, validação da transação, gravação do controle em caso de estorno e geração do comprovante.
     *
     * @return TefAdmResponse
     * @throws UniTefException Caso ocorra algum erro na operação de administração
     */
    public TefAdmResponse adm() throws UniTefException {
        // ATV is sent first so an inactive TEF fails fast on the short status wait instead of the
        // long ADM wait.
        new TefDiscadoFuncaoATV().exec();
        TefDiscadoFuncaoADM adm = new TefDiscadoFuncaoADM(tef.getConfig());
        EnchantedMap<String> map = adm.exec();
        // Validation comes before recording, so a rejected operation never leaves a pending
        // record.
        validarTransacaoAprovada(map);
        // Recording must happen before the response is returned so that a crash before
        // confirmation still leaves a record for confirmar or cancelar.
        gravarControleSeEstorno(map);
        return getResponse(map);
    }

    /**
     * Grava o arquivo de controle da transação administrativa.
     * <p>
     * Caso o retorno contenha rede, NSU e finalização, grava o controle para que a transação possa ser finalizada posteriormente.
     * Caso contrário, não faz nada.
     *
     * @param map mapa com dados do retorno da função
     * @throws UniTefException em caso de erro ao gravar o arquivo de controle
     */
    private void gravarControleSeEstorno(EnchantedMap<String> map) throws UniTefException {
        String rede = map.getString(NOME_REDE, "");
        String nsu = map.getString(NSU_HOST, "");
        String finalizacao = map.getString(FINALIZACAO, "");

        // All three fields must be present; an administrative operation with no network, NSU or
        // finalization has nothing to confirm later.
        if (!rede.isEmpty() && !nsu.isEmpty() && !finalizacao.isEmpty()) {
            gravarControle(map, HEADER_ADM);
        }
    }

    /**
     * Preenche os dados da resposta da operação de administração do TEF Discado com os dados do retorno da função.
     *
     * @param map mapa com dados do retorno da função
     * @return TefAdmResponse
     */
    private TefAdmResponse getResponse(EnchantedMap<String> map) {
        String comprovante = TefDiscadoUtil.getComprovante(map);

        TefAdmResponse response = new TefAdmResponse();
        response.setViaCliente(comprovante);
        // The same receipt text is used for both the customer copy and the store copy.
        response.setViaLoja(comprovante);
        response.setNsuHost(map.getString(NSU_HOST));
        response.setNsuHostCancelado(map.getString(NSU_HOST_CANCELADA));
        response.setAutorizacao(map.getString(AUTORIZACAO));
        // The value field has two implied decimals, for example "1050" is read as 10.50.
        response.setValor(map.getBigDecimal(VALOR, 2));
        return response;
    }

}
