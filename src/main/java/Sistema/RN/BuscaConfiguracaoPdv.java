/*
 * Fetches PDV configuration from the server and adds any default keys the server left out. When a
 * model is flagged padrao, values from stored ConfiguracaoPdv records are applied on top. If the
 * call failed because the server could not be reached, the user is asked to confirm a fallback to
 * PDVConfHelper, and that response is marked with setBasePdv(true). Other failures, or declining
 * the fallback, end in null, so callers of buscar must handle null.
 */
package Sistema.RN;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.Remoto.AbstractClient;
import Sistema.Remoto.ClientPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.ConfiguracaoPdv;
import br.telnerio.commons.modulo.pdv.regranegocio.ConfiguracaoPdvRN;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.helper.PDVConfHelper;
import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.pdvconf.model.PdvConfModel;

public class BuscaConfiguracaoPdv {

    private final PdvControl pc = PdvControl.getPdvControl();
    private final ClientPdv clientPdv;

    public BuscaConfiguracaoPdv(ClientPdv c) {
        clientPdv = c;
    }

    public BuscaConfiguracaoPdvResponse buscar(BuscaConfiguracaoPdvRequest request) {
        try {
            BuscaConfiguracaoPdvResponse resp = clientPdv.buscarConfiguracoes(request);
            // Defaults are merged before the stored-record overlay, so keys the server left out
            // are already present and can take stored values, since the overlay only replaces
            // existing keys.
            mergeConfiguracoesFaltando(resp.getModelGlobal(), () -> new PdvConfGlobalModel(true));
            mergeConfiguracoesFaltando(resp.getModelLocal(), () -> new PdvConfLocalModel(true));
            carregarConfiguracoesAntigas(resp);
            return resp;
        } catch (UnicoMensagemUsuarioException e) {
            pc.getLog().escreveErro("SYSERR  ", e);
            // Only a connection failure leads to the fallback; any other error is shown to the
            // user and null is returned.
            if (AbstractClient.isNaoConectouComServidor(e)) {
                return buscarConfiguracaoBasePdv(request);
            } else {
                pc.exibeMensagem(e);
                return null;
            }
        }
    }

    private void mergeConfiguracoesFaltando(PdvConfModel pdv, Supplier<? extends PdvConfModel> supplier) {
        // A null model is skipped. putIfAbsent keeps what the server sent: if the server has "X"
        // for a key whose default is "Y", "X" stays. Only absent keys get the default.
        if(pdv != null) {
            Map<String, String> propPdv = pdv.getPropPdv();
            // Adiciona as configurações default que não existirem no retorno
            supplier.get().getPropPdv().entrySet().forEach(e -> propPdv.putIfAbsent(e.getKey(), e.getValue()));
        }
    }

    private void carregarConfiguracoesAntigas(BuscaConfiguracaoPdvResponse resp) {
        PdvConfGlobalModel pdvConfGlobalModel = resp.getModelGlobal();
        PdvConfLocalModel pdvConfLocalModel = resp.getModelLocal();
        // Stored records are read once, and only when at least one model is flagged padrao, then
        // passed to both models. The per-model method checks the flag again, so a model that is
        // not padrao stays unchanged even when the other one is.
        if ((pdvConfGlobalModel != null && pdvConfGlobalModel.isPadrao()) || (pdvConfLocalModel != null && pdvConfLocalModel.isPadrao())) {
            List<ConfiguracaoPdv> configuracoes = ConfiguracaoPdvRN.getInstance()
                    .buscarListaPorPerfilEModeloEcf(CancelaOperacaoAcao.decodeString(""), 0);

            carregarConfiguracoesAntigas(pdvConfGlobalModel, configuracoes);
            carregarConfiguracoesAntigas(pdvConfLocalModel, configuracoes);
        }
    }

    private void carregarConfiguracoesAntigas(PdvConfModel pdvConf, List<ConfiguracaoPdv> configuracoes) {
        if (pdvConf != null && pdvConf.isPadrao()) {
            // Seta as configurações antigas do banco de dados quando o modelo é o padrão
            for (ConfiguracaoPdv config : configuracoes) {
                // Only keys the model already has are overwritten; stored records with other keys
                // are ignored.
                if (pdvConf.getPropPdv().containsKey(config.getChave())) {
                    pdvConf.setProp(config.getChave(), config.getValor());
                }
            }
        }
    }

    private BuscaConfiguracaoPdvResponse buscarConfiguracaoBasePdv(BuscaConfiguracaoPdvRequest request) {
        // Declining the confirmation returns null without asking PDVConfHelper.
        if (pc.confirma(LeitorSenhaFactory.decodeString(""), "", CancelaOperacaoAcao.decodeString(""))) {
            try {
                PDVConfHelper pdvConfHelper = new PDVConfHelper();
                BuscaConfiguracaoPdvResponse response = pdvConfHelper.buscarConfiguracoes(request);
                // This path only applies the stored-record overlay; it does not call
                // mergeConfiguracoesFaltando the way buscar does.
                response.setBasePdv(true);
                carregarConfiguracoesAntigas(response);
                return response;
            } catch (UnicoMensagemUsuarioException e1) {
                pc.getLog().escreveErro("SYSERR  ", e1);
                pc.exibeMensagem(e1);
                return null;
            }
        } else {
            return null;
        }
    }


}
