/*
 * Runs a banking-correspondent operation through the Sitef library and turns the fields it returns
 * into a TefCobResponse. The library call is started first and must answer with the continue code.
 * The shared loop in SitefFluxo then drives every interactive step and fills the dados map. Only
 * after that loop ends normally are the stored fields read into the response.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefCobResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;

class SitefCorrespondenteBancario extends SitefFluxo {
    SitefCorrespondenteBancario(TefRequest request, UniTefView view, Sitef tef) {
        super(request, view, tef);
    }

    /**
     * Order matters: getResponse reads dados, which only continuarFuncao fills, so calling it
     * earlier would find nothing stored.
     */
    public TefCobResponse corresponder() throws UniTefException {
        iniciarFuncao();
        continuarFuncao();
        return getResponse();
    }

    private void iniciarFuncao() throws UniTefException {
        int ret = client.correspondenteBancario(request);

        // Any answer other than the continue code means the start failed; it is reported through
        // the configuration error table, after the given prefix text.
        if (ret != SitefConst.CONTINUA_FUNCAO) {
            throw SitefErro.configuracao(ret, "Erro ao iniciar correspondente bancário do Sitef: ");
        }
    }

    private TefCobResponse getResponse() {
        TefCobResponse response = new TefCobResponse();

        response.setFormaPagamento(getFormaPagamento());

        // Fields missing from dados become empty strings rather than null.
        response.setNsuHost(dados.getString(SitefConst.TPC_NSU_HOST_CORRESPONDENTE, ""));
        response.setNsuHostCancelamento(dados.getString(SitefConst.TPC_NSU_HOST_CANCELAMENTO_CORRESPONDENTE, ""));

        response.setNsu(dados.getString(SitefConst.TPC_NSU_CORRESPONDENTE, ""));

        response.setViaCliente(dados.getString(SitefConst.TPC_VIA_CLIENTE, ""));
        response.setViaCliente(dados.getString(SitefConst.TPC_VIA_CLIENTE, ""));
        response.setViaLoja(dados.getString(SitefConst.TPC_VIA_LOJA, ""));

        response.setDataHoraTransacao(dados.getDateTime(SitefConst.TPC_DATA_HORA_TRANSACAO, "yyyyMMddHHmmss"));

        response.setValor(dados.getBigDecimal(SitefConst.TPC_VALOR_CORRESPONDENTE, 2));
        response.setTroco(dados.getBigDecimal(SitefConst.TPC_TROCO, 2));

        return response;
    }

    /**
     * Maps the two-character prefix of field 608 to an integer code; for example "05..." gives 3,
     * and an empty or unrecognized value falls through to 7.
     */
    private Integer getFormaPagamento() {
        String str = dados.getString(SitefConst.TPC_FORMA_PAGAMENTO_CORRESPONDENTE, "");

        if (str.startsWith("00")) {
            return 2;
        } else if (str.startsWith("98")) {
            return 1;
        } else if (str.startsWith("01")) {
            return 4;
        } else if (str.startsWith("02")) {
            return 5;
        } else if (str.startsWith("03")) {
            return 6;
        } else if (str.startsWith("05")) {
            return 3;
        } else {
            return 7;
        }
    }

    /**
     * Returning false sends every text-read request to the operator instead of skipping it.
     */
    @Override
    protected boolean isRespostaAutomatica(int tipoCampo) {
        return false;
    }
}
