/*
 * Runs one administrative operation (reversal, reprint or daily statement) on the Elgin DLL. The
 * view first asks the operator for the option and its data. That choice selects the operation
 * code, and the answers become the request JSON. The first DLL call marks a new transaction, the
 * inherited continuarFuncao drives any follow-up steps through funcaoContinuar, and the final
 * result's tef map fills a TefAdmResponse.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefMapToJson;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementação do menu administrativo do TEF Elgin
 */
class ElginTefAdm extends ElginTefFluxo {
    private final ElginTefAdmView admView;

    public ElginTefAdm(final TefRequest request, final UniTefView view, final ElginTef tef) {
        super(request, view, tef);
        admView = new ElginTefAdmView(view);
    }

    public TefAdmResponse adm() throws UniTefException {
        // Order matters: iniciarAdm must run before continuarFuncao, because it opens the
        // operation the later steps continue.
        final var result = continuarFuncao(iniciarAdm());
        return getResponse(result);
    }

    /**
     * Each receipt and identifier field defaults to "" when the DLL omits it. The transaction
     * timestamp is parsed as "dd/MM/yyyy HH:mm:ss".
     */
    private TefAdmResponse getResponse(final ElginTefResult result) {
        final var map = result.getTef();
        final var response = new TefAdmResponse();
        response.setViaCliente(map.getString("comprovanteDiferenciadoPortador", ""));
        response.setViaLoja(map.getString("comprovanteDiferenciadoLoja", ""));
        response.setNsuHost(map.getString("nsuTerminal", ""));
        response.setNsu(map.getString("sequencial", ""));
        response.setAutorizacao(map.getString("codigoAutorizacao", ""));
        response.setDataHoraTransacao(map.getDateTime("dataHoraTransacao", "dd/MM/yyyy HH:mm:ss"));
        return response;
    }

    /**
     * Operator input is captured before the call because getCodigoOperacao and getJson both read
     * the view's answers. A non-ok first reply aborts with the DLL's error message.
     */
    private ElginTefResult iniciarAdm() throws UniTefException {
        admView.capturarDados();
        final var result = client.realizarAdm(getCodigoOperacao(), getJson(), true);
        if (!result.isOk())
            throw new UniTefException(result.getMensagemErro());
        return result;
    }

    @Override
    protected ElginTefResult funcaoContinuar(final String json) throws UniTefException {
        // Follow-up calls reuse the same operation code but send novaTransacao false.
        return client.realizarAdm(getCodigoOperacao(), json, false);
    }

    /**
     * Each call consumes a new sequence number from the client. Only the fields the operator
     * filled are sent; for a daily statement the map holds sequencial, admUsuario, admSenha and
     * transacao_data.
     */
    private String getJson() {
        Map<String, Object> map = new HashMap<>();
        map.put("sequencial", client.addSequencial());
        map.put("admUsuario", "admin");
        map.put("admSenha", "admin");
        if (admView.getData() != null) {
            map.put("transacao_data", TefDateUtil.formatar(admView.getData(), "dd/MM/yyyy"));
        }
        if (admView.getValor() != null) {
            map.put("transacao_valor", admView.getValor());
        }
        if (admView.getDocumento() != null) {
            map.put("transacao_nsu", admView.getDocumento());
        }
        return TefMapToJson.toJson(map);
    }

    /**
     * Menu choices do not equal DLL codes: menu "2" yields REIMPRESSAO (3), "3" yields EXTRATO
     * (4), and anything other than "1" or "2" falls to EXTRATO.
     */
    private int getCodigoOperacao() {
        int codigoOperacao;
        if (admView.isEstorno()) {
            codigoOperacao = ElginTefConst.ESTORNO;
        } else if (admView.isReimpressao()) {
            codigoOperacao = ElginTefConst.REIMPRESSAO;
        } else {
            codigoOperacao = ElginTefConst.EXTRATO;
        }
        return codigoOperacao;
    }
}
