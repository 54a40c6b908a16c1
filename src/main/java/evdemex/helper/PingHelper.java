package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LocacaoPDV;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;
import br.telnerio.commons.modulo.pdv.regranegocio.StatusPdvRN;

import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import evdemex.dto.pdv.LogOutRequest;
import evdemex.dto.pdv.RegistroUsuarioResponse;
import evdemex.dto.pdv.StatusPdvRequest;
import evdemex.servidor.StatusServidor;
import evdemex.servidor.nfce.StatusPdvFilial;
import evdemex.servidor.nfce.StatusPdvFilialHelper;

/**
 * Ping dos PDVs ao servidor: registra o usuário logado em cada PDV (um usuário só pode estar num PDV de cada vez),
 * devolve a situação da emissão da NFC-e da filial e se há licença para o PDV; no logout, libera o registro.
 */
public class PingHelper {

    // usuários logados, pela filial e pelo número do PDV
    private static final Map<String, RegistroUsuarioResponse> REGISTROS = new ConcurrentHashMap<>();

    public StatusServidor enviarReceberStatusServidor(StatusPdvRequest request) throws UnicoMensagemUsuarioException {
        StatusServidor status = new StatusServidor();

        StatusPdvFilial statusFilial = StatusPdvFilialHelper.getStatusPing(request.getFilial());
        status.setFormEmiss(statusFilial.getFormaEmissao());
        status.setTpAmb(statusFilial.getTipoAmbiente());
        status.setValidadeCertificado(statusFilial.getValidadeCertificado());

        // a licença continua valendo: o PDV só é alocado quando há licença disponível
        LocacaoPDV locacao = new LocacaoPDV();
        locacao.setNumeroSerie(request.getLocacaoPDV());
        status.setPossuiLicenca(StatusPdvFilialHelper.verificaEAlocaPdv(locacao));

        // o status do PDV (StatusPdvView); sem usuário, a retaguarda forçou o logout da sessão
        StatusPdv statusPdv = getStatusPdv(request.getFilial(), request.getPdv());
        boolean desconectado = statusPdv.getId() != null && statusPdv.getUsuario() == null && request.getUuidSessao() != null;
        statusPdv.setUsuario(desconectado ? null : request.getUsuario());
        statusPdv.setSerieNfce(request.getSerieNfce());
        statusPdv.setUltimoIdReplicado(request.getUltimoIdReplicador());
        statusPdv.setCargaBaseAtualizada(request.getUltimaCarga() != null
                && ChronoUnit.DAYS.between(request.getUltimaCarga().toLocalDate(), DataHoraFactory.getData()) <= 0);
        UnicoTransacao.persistir(() -> gravarStatusPdv(statusPdv, request.getSessao()));

        status.setRegistroUsuario(registrar(request));
        status.getRegistroUsuario().setUsuarioDesconectado(status.getRegistroUsuario().isUsuarioDesconectado() || desconectado);
        return status;
    }

    private static StatusPdv getStatusPdv(String filial, int pdv) {
        for (StatusPdv statusPdv : StatusPdvRN.getInstance().buscarListaParaExibirStatus()) {
            if (statusPdv.getFilial().equals(filial) && statusPdv.getPdv().equals(pdv)) {
                return statusPdv;
            }
        }
        StatusPdv statusPdv = new StatusPdv();
        statusPdv.setFilial(filial);
        statusPdv.setPdv(pdv);
        return statusPdv;
    }

    private static void gravarStatusPdv(StatusPdv statusPdv, Sessao sessao) throws UnicoMensagemUsuarioException {
        statusPdv.setDataHoraAtualizacao(DataHoraFactory.getDataHora());
        StatusPdvRN.getInstance().gravar(statusPdv.getId() == null ? 0 : 1, statusPdv, sessao);
    }

    private synchronized RegistroUsuarioResponse registrar(StatusPdvRequest request) {
        String chave = chave(request.getFilial(), request.getPdv());
        RegistroUsuarioResponse registro = REGISTROS.get(chave);

        RegistroUsuarioResponse resposta = new RegistroUsuarioResponse();
        resposta.setUsuario(request.getUsuario());
        resposta.setPdv(request.getPdv());
        resposta.setUuidSessao(request.getUuidSessao());

        // o mesmo usuário logado noutro PDV da filial
        for (Map.Entry<String, RegistroUsuarioResponse> entrada : REGISTROS.entrySet()) {
            RegistroUsuarioResponse outro = entrada.getValue();
            if (!entrada.getKey().equals(chave) && entrada.getKey().startsWith(request.getFilial() + '\u0000')
                    && outro.getUsuario() != null && outro.getUsuario().equals(request.getUsuario())
                    && outro.getUuidSessao() != null && !outro.getUuidSessao().equals(request.getUuidSessao())) {
                resposta.setConectadoOutroPdv(true);
                resposta.setPdv(outro.getPdv());
                resposta.setIp(outro.getIp());
                resposta.setDataHoraLogin(outro.getDataHoraLogin());
                return resposta;
            }
        }

        if (registro != null && registro.getUuidSessao() != null && request.getUuidSessao() != null
                && !registro.getUuidSessao().equals(request.getUuidSessao())) {
            // outra sessão ocupa o número do PDV
            resposta.setPdvDuplicado(true);
            resposta.setUsuario(registro.getUsuario());
            resposta.setIp(registro.getIp());
            resposta.setDataHoraLogin(registro.getDataHoraLogin());
            return resposta;
        }

        if (registro == null) {
            registro = new RegistroUsuarioResponse();
            registro.setUsuario(request.getUsuario());
            registro.setPdv(request.getPdv());
            registro.setUuidSessao(request.getUuidSessao());
            // o terminal como o login o registra (a locação do PDV)
            registro.setIp(request.getLocacaoPDV());
            registro.setDataHoraLogin(DataHoraFactory.getDataHora());
            if (request.getUuidSessao() != null) {
                REGISTROS.put(chave, registro);
            }
        }
        resposta.setIp(registro.getIp());
        resposta.setDataHoraLogin(registro.getDataHoraLogin());
        resposta.setUsuarioDesconectado(request.getUuidSessao() == null);
        return resposta;
    }

    /**
     * Registra o login do usuário no PDV com uma nova sessão; se o usuário já estiver logado noutro PDV da filial,
     * a resposta aponta esse PDV e o login não é registrado.
     */
    public synchronized RegistroUsuarioResponse registrarLogin(String filial, int pdv, String usuario, String ip) {
        RegistroUsuarioResponse resposta = new RegistroUsuarioResponse();
        resposta.setUsuario(usuario);
        resposta.setPdv(pdv);
        resposta.setIp(ip);
        String chave = chave(filial, pdv);
        for (Map.Entry<String, RegistroUsuarioResponse> entrada : REGISTROS.entrySet()) {
            RegistroUsuarioResponse outro = entrada.getValue();
            if (!entrada.getKey().equals(chave) && entrada.getKey().startsWith(filial + '\u0000')
                    && outro.getUsuario() != null && outro.getUsuario().equals(usuario)) {
                resposta.setConectadoOutroPdv(true);
                resposta.setPdv(outro.getPdv());
                resposta.setIp(outro.getIp());
                resposta.setDataHoraLogin(outro.getDataHoraLogin());
                resposta.setUuidSessao(outro.getUuidSessao());
                return resposta;
            }
        }
        resposta.setUuidSessao(UUID.randomUUID());
        resposta.setDataHoraLogin(DataHoraFactory.getDataHora());
        REGISTROS.put(chave, resposta);
        // nova sessão: o usuário volta ao status do PDV
        StatusPdv statusPdv = getStatusPdv(filial, pdv);
        statusPdv.setUsuario(usuario);
        gravarStatusPdv(statusPdv, null);
        return resposta;
    }

    /**
     * Libera o registro do PDV quando a sessão que sai é a registrada.
     */
    public synchronized void logOut(LogOutRequest request) {
        String filial = request.getSessao() == null ? null : request.getSessao().getCodigoFilial();
        REGISTROS.entrySet().removeIf(entrada -> entrada.getValue().getPdv() == request.getPdv()
                && (filial == null || entrada.getKey().startsWith(filial + '\u0000'))
                && entrada.getValue().getUuidSessao() != null
                && entrada.getValue().getUuidSessao().equals(request.getUuidSessao()));
    }

    private static String chave(String filial, int pdv) {
        return filial + '\u0000' + pdv;
    }
}
