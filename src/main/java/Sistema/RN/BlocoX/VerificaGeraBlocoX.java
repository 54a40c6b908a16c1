/*
 * Checks whether Bloco X files can be sent and sends them through the PdvControl's Bloco X client.
 * A send needs a positive Bloco X certificate id for the branch and, outside network mode, a local
 * certificate that reports no error code. Inventory and Z reduction data go out this way, the
 * response is written to the log, and any failure is logged and shown in a dialog. Pending
 * reductions and inventories are fetched from the client, mirrored into the local store in network
 * mode, and counted into a user message. When both counts are zero, the controller's pending flag
 * is cleared instead.
 */
package Sistema.RN.BlocoX;

import Sistema.Control.PdvControl;
import Sistema.RN.VerificaTrataCancelamentoInterrompido;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.View.Mensagem2;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioBlocoX;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import evdemex.dto.blocox.BlocoXPendenteResponse;
import evdemex.dto.blocox.BlocoXResponse;
import evdemex.geracaoarquivo.blocox.transmissao.AssinaBlocoX;
import evdemex.geracaoarquivo.blocox.transmissao.InfoCertificadoBlocoX;

public class VerificaGeraBlocoX {
    /**
     * Created once when the class initializes, so pc and sessao below are read from PdvControl a
     * single time and reused by every later call.
     */
    private static final VerificaGeraBlocoX instance = new VerificaGeraBlocoX();
    public static VerificaGeraBlocoX getInstance() { return VerificaGeraBlocoX.instance; }

    private final PdvControl pc = PdvControl.getPdvControl();
    private final Sessao sessao = pc.getSessao();

    private VerificaGeraBlocoX() {}

    public void estoque() throws UnicoMensagemUsuarioException {
        // Each guard returns without a message or log entry, so a branch that is not configured or
        // not yet obliged simply sends nothing.
        if (!isCertificadoOK()) return;
        if (!sessao.getFilial().isTransmitirestoqueblocox()) return;
        if (!CredenciamentoBlocoX.isDataObrigacaoEstoque(sessao.getFilial())) return;
        pc.getPainelInfo().setaMensagem(VerificaTrataCancelamentoInterrompido.decodifica(""));
        // The inventory date is always December 31 of the previous year: a call made in March of
        // year Y moves back to March of Y-1, then to month 12, day 31.
        LocalDate dataInventario = DataHoraFactory.getData().minusYears(1).withMonth(12).withDayOfMonth(31);
        try {
            BlocoXResponse response = pc.getClientBlocoX().transmitirEstoque(dataInventario);
            logarRetorno(response);
        } catch (Throwable e) {
            erroAoTransmitir(e);
        }
        pc.getPainelInfo().setaMensagem("");
    }

    public void reducaoz(ReducaoZ reducaoz) throws UnicoMensagemUsuarioException {
        if (!isCertificadoOK()) return;
        if (!CredenciamentoBlocoX.isDataObrigacaoReducaoZ(sessao.getFilial())) return;
        pc.getPainelInfo().setaMensagem(ElginTefResult.decodifica(""));
        // Replication to the network monitor runs before the transmission, outside the try block,
        // so it happens even if the send later fails; if replication throws, the transmission is
        // skipped.
        if(pc.isModoOperacaoRede()) {
           pc.getPdvMonitorRede().replicarReducaoZ(reducaoz);
        }
        try {
            BlocoXResponse response = pc.getClientBlocoX().transmitirReducaoZ(reducaoz);
            logarRetorno(response);
        } catch (Throwable e) {
            erroAoTransmitir(e);
        }
        pc.getPainelInfo().setaMensagem("");
    }

    /**
     * A null response logs nothing. On success, only non-reduction files get the send receipt
     * appended to the log text. On failure, warnings take priority, then the query return text,
     * and the receipt is logged only when neither is present.
     */
    private void logarRetorno(BlocoXResponse response) {
        if (response != null) {
            if (response.getEnvioBlocoX().getStatus() == StatusEnvioBlocoX.SUCESSO) {
                String complemento;
                if (TipoArquivoBlocoX.REDUCAOZ.equals(response.getEnvioBlocoX().getTipoArquivo())) {
                    complemento = VerificaTrataCancelamentoInterrompido.decodifica("");
                } else {
                    complemento = ElginTefResult.decodifica("");
                    complemento += response.getEnvioBlocoX().getReciboEnvio();
                }
                this.pc.getLog().escreve("", complemento);
            } else {
                if (!Util.listNullOrEmpty(response.getAdvertencias())) {
                    this.pc.getLog().escreve("", VerificaTrataCancelamentoInterrompido.decodifica(""));
                    this.pc.getLog().escreve("", String.join("\r\n", response.getAdvertencias()));
                } else if (!Util.stringNullOrEmpty(response.getEnvioBlocoX().getRetornoConsulta())) {
                    this.pc.getLog().escreve("", ElginTefResult.decodifica(""));
                    this.pc.getLog().escreve("", response.getEnvioBlocoX().getRetornoConsulta());
                } else {
                    this.pc.getLog().escreve("", VerificaTrataCancelamentoInterrompido.decodifica(""));
                    this.pc.getLog().escreve("", response.getEnvioBlocoX().getReciboEnvio());
                }
            }
        }
    }

    /**
     * A total of zero clears the pending flag and shows no dialog. For example, 2 reductions and 0
     * inventories produce the reduction part plus the closing text. With both counts above zero, a
     * separator is inserted between the parts, and the closing text gains an extra segment
     * whenever reductions are pending.
     */
    public void exibeMensagemPendenciaBlocoX(int pendenciasReducoes, int pendenciasEstoque) {
        if (pendenciasReducoes + pendenciasEstoque == 0) {
            pc.setPendenciasBlocoX(false);
            return;
        }
        StringBuilder str = new StringBuilder();
        if (pendenciasReducoes > 0) {
            str.append(ElginTefResult.decodifica("")).append(pendenciasReducoes).append(VerificaTrataCancelamentoInterrompido.decodifica(""));
        }
        if (pendenciasEstoque > 0) {
            str.append((pendenciasReducoes > 0) ? ElginTefResult.decodifica("") : "");
            str.append(VerificaTrataCancelamentoInterrompido.decodifica("")).append(pendenciasEstoque).append(ElginTefResult.decodifica("")).append("\r\n");
        }
        if (str.length() > 0) {
            str.append(VerificaTrataCancelamentoInterrompido.decodifica(""))
                .append(ElginTefResult.decodifica(""))
                .append((pendenciasReducoes > 0) ? VerificaTrataCancelamentoInterrompido.decodifica("") : "")
                .append(ElginTefResult.decodifica(""));
        }
        new Mensagem2(pc, str.toString());
    }

    /**
     * buscarPendentes stores the lists locally before the counts are shown, so the local store is
     * up to date before the user sees the dialog.
     */
    public void verificarPendencias() throws UnicoMensagemUsuarioException {
        BlocoXPendenteResponse response = buscarPendentes();
        exibeMensagemPendenciaBlocoX(response.getReducoes().size(), response.getEstoques().size());
    }

    public void verificaBlocoXInicializacao() throws UnicoMensagemUsuarioException {
        pc.getPainelProcesso().escreveSaida(VerificaTrataCancelamentoInterrompido.decodifica(""));
        // Only the outcome of isCertificadoOK is reported here. Outside network mode, a
        // certificate error also opens its own dialog and log entry from inside that check.
        if (isCertificadoOK()) {
            pc.getPainelProcesso().escreveSaida(ElginTefResult.decodifica(""));
        } else {
            pc.getPainelProcesso().escreveSaida(VerificaTrataCancelamentoInterrompido.decodifica(""));
        }
    }

    public BlocoXPendenteResponse buscarPendentes() throws UnicoMensagemUsuarioException {
        try {
            BlocoXPendenteResponse response = pc.getClientBlocoX().buscarPendencias();
            persistirEmBaseLocal(response.getEstoques(), TipoArquivoBlocoX.ESTOQUE);
            persistirEmBaseLocal(response.getReducoes(), TipoArquivoBlocoX.REDUCAOZ);
            return response;
        } catch (UnicoMensagemUsuarioException e) {
            // The client's exception is rethrown with a new message prefix, its text without the
            // code, and the original kept as the cause.
            throw new UnicoMensagemUsuarioException(ElginTefResult.decodifica(""), VerificaTrataCancelamentoInterrompido.decodifica("") + e.getMensagemSemCodigo(), e);
        }

    }

    /**
     * Runs only in network mode and keeps the local records of this file type in line with the
     * server list, matching on file name. For example, local {A,B} and pending {B,C} insert C and
     * delete A, while B is left untouched.
     */
    private void persistirEmBaseLocal(List<EnvioBlocoX> envios, TipoArquivoBlocoX tipoArquivo) throws UnicoMensagemUsuarioException {
        if(pc.isModoOperacaoRede()) {
            Set<String> arquivosExistentesOffline = EnvioBlocoXRN.getInstance().getSetNomeArquivos(sessao.getIdFilial(), tipoArquivo);
            for (EnvioBlocoX envio : envios) {
                if (! arquivosExistentesOffline.contains(envio.getArquivo())) {
                    EnvioBlocoXRN.getInstance().incluir(envio, sessao);
                }
            }
            // remove da base local os arquivos que não estão mais pendentes
            Set<String> arquivosNaoExcluir = new HashSet<>(envios.size());
            // The set is filled after the inserts, so records added in the loop above are never
            // deleted by the loop below.
            envios.forEach(e -> arquivosNaoExcluir.add(e.getArquivo()));
            for (String a : arquivosExistentesOffline) {
                if (! arquivosNaoExcluir.contains(a)) {
                    EnvioBlocoX e = EnvioBlocoXRN.getInstance().buscarPorArquivo(a);
                    EnvioBlocoXRN.getInstance().excluir(e, sessao);
                }
            }
        }
    }

    /**
     * ok is true only for a non-null id greater than zero. Outside network mode, a local
     * certificate error code makes the result false whatever the id, and also writes the error to
     * the log and shows it to the user.
     */
    public boolean isCertificadoOK() {
        boolean ok = false;
        Long idCert = CertificadoRN.getInstance().getIDCertificadoBlocoX(this.sessao.getFilial().getId());
        if ((idCert != null) && (idCert.compareTo(0L) > 0)) ok = true;
        if ((pc.isModoOperacaoRede())) { // em modo rede o certificado local não é validado
            return ok;
        } else {
            InfoCertificadoBlocoX infocert = AssinaBlocoX.getInstance().getInfoCertificadoBlocoX(this.sessao, null);
            if (infocert.getCodigoErro() == null) {
                return ok;
            } else {
                String textoAviso =  infocert.getMsgErro() + ElginTefResult.decodifica("") +
                        infocert.getCodigoErro() + VerificaTrataCancelamentoInterrompido.decodifica("");
                pc.getLog().escreve("", textoAviso);
                new Mensagem2(pc, textoAviso);
                return false;
            }
        }
    }

    /**
     * The full throwable goes to the error log, while the user sees only a fixed decoded message.
     */
    private void erroAoTransmitir(Throwable error){
        this.pc.getLog().escreveErro("", error);
        new Mensagem2(pc, ElginTefResult.decodifica(""));
    }

}
