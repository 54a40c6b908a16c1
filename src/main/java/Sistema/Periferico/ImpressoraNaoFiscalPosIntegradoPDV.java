/*
 * Sends non-fiscal print jobs to an integrated POS terminal, putting the branch header in front,
 * and falls back to choosing a terminal when none is set or printing fails. The two-argument
 * imprimir stores the header flag, reloads a terminal whose UUID is old and hands off to
 * enviarImpressao, which calls the superclass printer. A missing terminal or any Throwable leads
 * to selecionarEquipamento, which may ask a self-checkout operator for a password, lists online
 * terminals through getItensEscolha, and then either retries imprimir or sends the content to the
 * PDV's configured printer. The imprimirCabecalho field is set on each two-argument call, reused
 * by the one-argument overload and set back to true after each send.
 */
package Sistema.Periferico;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.View.DoInBackGround;
import Sistema.View.SelfCheckout.JanelaPwdSelfCheckout;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalPosIntegrado;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.modulo.pdv.ObjectDialogEscolha;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoRequest;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import evdemex.nfce.ImpressaoDanfe;

public class ImpressoraNaoFiscalPosIntegradoPDV extends ImpressoraNaoFiscalPosIntegrado {

    /**
     * Supplies the session, the terminal list, connection parameters, the remote client, the
     * dialogs and the fallback printer.
     */
    private final PdvControl pc;
    /**
     * Filled by getItensEscolha and later searched by id in selecionarEquipamento, so a choice is
     * only resolved after a listing in the same flow.
     */
    private List<PosIntegrado> posIntegrados;
    /**
     * Built once in the constructor and reused for every job.
     */
    private String cabecalhoFormatado;
    private boolean imprimirCabecalho = true;

    public ImpressoraNaoFiscalPosIntegradoPDV(PosIntegrado posIntegrado, PdvControl pdvControl) {
        super(posIntegrado);
        pc = pdvControl;
        cabecalhoFormatado = "";
        // The header lines come from the session's branch.
        setCabecalho(evdemex.nfce.ImpressaoDanfe.getCabecalhoPadrao(pc.getSessao().getFilial()));
        // A null or empty header leaves cabecalhoFormatado as the empty string.
        if (getCabecalho() != null && getCabecalho().length > 0) {
            // Each line gets a decoded prefix and a trailing "\r\n", so two header lines give
            // prefix+line1+"\r\n"+prefix+line2+"\r\n".
            Arrays.stream(getCabecalho())
                    .forEach(linha -> cabecalhoFormatado += PdvControl.decodeLiteral("")+linha+"\r\n");
        }
    }

    /**
     * With comItemVazio, an id-0 entry comes first and terminals are labelled from 2, so three
     * online terminals become "2", "3" and "4". Without it they start at "1".
     */
    private List<ObjectDialogEscolha> getItensEscolha(boolean comItemVazio) {
        List<ObjectDialogEscolha> itensEscolha = new ArrayList<>();
        int cont = 1;
        if (comItemVazio) {
            cont = 2;
            itensEscolha.add(new ObjectDialogEscolha(0L, "", PdvControl.decodeLiteral("")));
        }
        // Reloaded on every call, which keeps the id lookup in selecionarEquipamento in step with
        // the latest listing.
        posIntegrados = pc.getListaPosIntegrado();
        if (!Util.listNullOrEmpty(posIntegrados)) {
            // Connection parameters are set before the online query uses the terminals.
            posIntegrados.forEach(posIntegrado -> posIntegrado.setParametros(pc.getPosIntegradoConexaoParametros()));
            // Only terminals returned here are offered, but the ids are later looked up in
            // posIntegrados.
            List<PosIntegrado> listaAtualizada = PosIntegradoRN.getInstance().buscarOnline(posIntegrados);
            if (!Util.listNullOrEmpty(listaAtualizada)) {
                for (int i = 0; i < listaAtualizada.size(); i++) {
                    PosIntegrado posIntegrado = listaAtualizada.get(i);
                    itensEscolha.add(new ObjectDialogEscolha(posIntegrado.getId(), String.valueOf(i + cont), posIntegrado.getNome()));
                }
            }
        }
        // May hold only the id-0 entry when no terminal is online.
        return itensEscolha;
    }

    @Override
    public void imprimir(String conteudo, boolean imprimirCabecalho) throws UnicoMensagemUsuarioException {
        // Stored so that nested calls through the one-argument overload keep the same header
        // choice.
        this.imprimirCabecalho = imprimirCabecalho;
        try {
            // With no terminal yet, selection starts by listing terminals (ultimoIgnorado false).
            if (getPosIntegrado() == null) {
                selecionarEquipamento(conteudo, false);
                return;
            }
            // Recarrega o POS do servidor quando o UUID foi gerado há mais de 6 horas
            if (getPosIntegrado() != null && getPosIntegrado().getDataHoraGeracaoUuid().until(DataHoraFactory.getDataHora(), ChronoUnit.HOURS) > 6) {
                PosIntegrado posIntegrado;
                PosIntegradoRequest posIntegradoRequest = new PosIntegradoRequest(getPosIntegrado().getId());
                posIntegradoRequest.setSessao(pc.getSessao());
                // Fetches a fresh copy of the same terminal by id for the session.
                posIntegrado = pc.getRemotoClient().getPosIntegrado(posIntegradoRequest);
                if (posIntegrado != null) {
                    posIntegrado.setParametros(pc.getPosIntegradoConexaoParametros());
                    setPosIntegrado(posIntegrado);
                    pc.setUltimoPosIntegradoUtilizado(posIntegrado);
                    // Re-enters imprimir with the refreshed terminal, which is also remembered as
                    // the last one used.
                    imprimir(conteudo);
                    return;
                }
                // If the server returns nothing, the job is sent with the current terminal.
                enviarImpressao(conteudo);
                return;
            }
            enviarImpressao(conteudo);
        } catch (Throwable ex) {
            selecionarEquipamento(conteudo, true);
        }
    }

    @Override
    public void imprimir(String conteudo) throws UnicoMensagemUsuarioException {
        // Reuses the flag from the last two-argument call, which starts as true.
        imprimir(conteudo, imprimirCabecalho);
    }

    private void enviarImpressao(String conteudo) throws UnicoMensagemUsuarioException {
        if (getPosIntegrado() != null) {
            // Cleared on each send so a version set by an earlier mobile job doesn't carry over.
            getPosIntegrado().setVersaoImpressao(null);
            // Pending mobile content replaces conteudo and marks print version 2.
            if (!Util.stringNullOrEmpty(getImpressaoMobile())) {
                conteudo = getImpressaoMobile();
                getPosIntegrado().setVersaoImpressao(2);
            }
            // The header is prepended only when imprimirCabecalho is true, through
            // getCabecalhoFormatado.
            super.imprimir(getCabecalhoFormatado() + conteudo);
            // These resets only happen once super.imprimir returns. If it throws, the mobile
            // content and the flag stay as they were.
            setImpressaoMobile(null);
            imprimirCabecalho = true;
        }
    }

    /**
     * Only self-checkout asks for a password. Other modes count as authenticated.
     */
    private boolean isAutenticado() {
        if (pc.isSelfCheckout()) {
            JanelaPwdSelfCheckout janelaPwdSelfCheckout = new JanelaPwdSelfCheckout(SeparaPagamentos.decodeString(""));
            janelaPwdSelfCheckout.setVisible(true);
            return janelaPwdSelfCheckout.isSenhaOk();
        }
        return true;
    }

    private void selecionarEquipamento(String conteudo, boolean ultimoIgnorado) throws UnicoMensagemUsuarioException {
        // 0 lists terminals right away. 1 first shows the error dialog for the failed terminal.
        int opcao = ultimoIgnorado ? 1 : 0;
        if (!isAutenticado()) {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeLiteral(""), SeparaPagamentos.decodeString(""));
        }
        if (opcao == 0) {
            // Holds the background task's result because a lambda can't assign a local variable.
            AtomicReference<List<ObjectDialogEscolha>> objectESCOLHA = new AtomicReference<>();
            new DoInBackGround(SeparaPagamentos.decodeString("")).executar(() -> {
                objectESCOLHA.set(getItensEscolha(true));
            });
            List<ObjectDialogEscolha> itensEscolha = objectESCOLHA.get();
            // A size of 1 means only the id-0 entry, so no terminal is online.
            if (Util.listNullOrEmpty(itensEscolha) || itensEscolha.size() == 1) {
                opcao = pc.escolhaErroImpressao(PdvControl.decodeLiteral(""), SeparaPagamentos.decodeString(""),
                        PdvControl.decodeLiteral(""), 0, SeparaPagamentos.decodeString(""), PdvControl.decodeLiteral(""));
                if (opcao == 0) {
                    // Answer 0 retries, and with no terminal set this comes back to selection.
                    imprimir(conteudo);
                    return;
                }
                pc.getImpressoraNaoFiscalConfigurada().imprimir(conteudo, imprimirCabecalho);
            } else {
                // The supplier lets the dialog reload the list.
                Long idSelecionado = pc.escolhaID(SeparaPagamentos.decodeString(""), itensEscolha, false, () -> getItensEscolha(true));

                // A null or zero id, such as the id-0 entry, sends the job to the configured
                // printer.
                if (Util.longNullOuZero(idSelecionado)) {
                    pc.getImpressoraNaoFiscalConfigurada().imprimir(conteudo, imprimirCabecalho);
                    return;
                }
                // If the id isn't in posIntegrados, the terminal becomes null and the retry
                // returns to selection.
                PosIntegrado posIntegradoSelecionado = posIntegrados.stream().filter(posIntegrado -> {
                    if (posIntegrado.getId().compareTo(idSelecionado) == 0) {
                        return true;
                    }
                    return false;
                }).findAny().orElse(null);
                setPosIntegrado(posIntegradoSelecionado);
                pc.setUltimoPosIntegradoUtilizado(posIntegradoSelecionado);
                imprimir(conteudo);
            }
        } else if ((opcao = pc.escolhaErroImpressao(PdvControl.decodeLiteral(""), SeparaPagamentos.decodeString("")
                , PdvControl.decodeLiteral("") + (getPosIntegrado() != null ? getPosIntegrado().getNome()
                + SeparaPagamentos.decodeString(
                        ""
                ) : "") + PdvControl.decodeLiteral(""), 2, SeparaPagamentos.decodeString(""), PdvControl.decodeLiteral(""), SeparaPagamentos.decodeString("")))
                == 2) {
            // Answer 2 retries with the same terminal.
            imprimir(conteudo);
        } else if (opcao == 0) {
            // Answer 0 lists terminals. Any other answer ends the method without printing.
            AtomicReference<List<ObjectDialogEscolha>> objectESCOLHA = new AtomicReference<>();
            new DoInBackGround(PdvControl.decodeLiteral("")).executar(() -> {
                objectESCOLHA.set(getItensEscolha(true));
            });
            List<ObjectDialogEscolha> itensEscolha = objectESCOLHA.get();
            // Here only an empty list counts as none online, so a list with just the id-0 entry
            // still goes to the chooser.
            if (Util.listNullOrEmpty(itensEscolha)) {
                opcao = pc.escolhaErroImpressao(SeparaPagamentos.decodeString(""), PdvControl.decodeLiteral(""),
                        SeparaPagamentos.decodeString(""), 0,
                        PdvControl.decodeLiteral(""),
                        SeparaPagamentos.decodeString(""));
                if (opcao == 0) {
                    imprimir(conteudo);
                    return;
                }
                pc.getImpressoraNaoFiscalConfigurada().imprimir(conteudo, imprimirCabecalho);
            } else {
                Long idSelecionado = pc.escolhaID(PdvControl.decodeLiteral(""), itensEscolha, false, () -> getItensEscolha(true));
                if (Util.longNullOuZero(idSelecionado)) {
                    pc.getImpressoraNaoFiscalConfigurada().imprimir(conteudo, imprimirCabecalho);
                    return;
                }
                PosIntegrado posIntegradoSelecionado = posIntegrados.stream().filter(posIntegrado -> {
                    if (posIntegrado.getId().compareTo(idSelecionado) == 0) {
                        return true;
                    }
                    return false;
                }).findAny().orElse(null);
                setPosIntegrado(posIntegradoSelecionado);
                pc.setUltimoPosIntegradoUtilizado(posIntegradoSelecionado);
                imprimir(conteudo);
            }
        }
    }

    /**
     * Gives the header only while imprimirCabecalho is true, otherwise the empty string.
     */
    public String getCabecalhoFormatado() {
        if (imprimirCabecalho) {
            return cabecalhoFormatado;
        }
        return "";
    }
}
