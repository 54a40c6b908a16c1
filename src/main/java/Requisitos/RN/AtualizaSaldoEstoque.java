/*
 * Singleton that sends a start-of-operations stock balance update to the remote service at most
 * once per calendar day. It does so only for a branch in state "SC" and only while the PDV is
 * online. The date comes from the caller if given, otherwise from the fiscal printer's clock,
 * otherwise from the system clock. The request is built on the calling thread and sent from a new
 * named thread, which logs any error instead of throwing it.
 */
package Requisitos.RN;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;

import java.time.LocalDate;
import java.time.LocalDateTime;

import evdemex.dto.pdv.AtualizaEstoqueRequest;

public class AtualizaSaldoEstoque {
    /**
     * Built eagerly, so `pdvControl` and the branch state are read once when the class
     * initializes.
     */
    public static final AtualizaSaldoEstoque instance = new AtualizaSaldoEstoque();

    public static AtualizaSaldoEstoque getInstance() {
        return instance;
    }

    private PdvControl pdvControl = PdvControl.getPdvControl();
    private LocalDate verificacao = null;
    /**
     * Fixed at construction, so a later change of branch in the context is not seen.
     */
    private boolean isSantaCatarina = Contexto.getInstance().getFilial().getEstado().equals("SC");

    private AtualizaSaldoEstoque() {
    }

    public void atualizaSaldoEstoqueInicioOperacoes() {
        atualizaSaldoEstoqueInicioOperacoes(null);
    }

    /**
     * `synchronized` makes the check and update of `verificacao` atomic, so two calls on the same
     * day send only once.
     */
    public synchronized void atualizaSaldoEstoqueInicioOperacoes(LocalDateTime dataHora) {
        if(!isSantaCatarina){
            return;
        }
        
        if (!pdvControl.isModoOnline()) {
            return;
        }
        if (dataHora == null) {
            dataHora = pdvControl.getImpressoraFiscal().getDataHora();
        }
        if (dataHora == null) {
            dataHora = DataHoraFactory.getDataHora();
        }
        LocalDate data = dataHora.toLocalDate();
        // For example, with calls at 08:00 and 14:00 on the same date, the second returns here
        // because `verificacao` already holds that date.
        if (verificacao != null && verificacao.compareTo(data) == 0) {
            return;
        }
        // Recorded before the asynchronous send, so a send that fails is not retried on the same
        // day.
        verificacao = data;
        AtualizaEstoqueRequest request = new AtualizaEstoqueRequest();
        request.setDataHora(dataHora);
        request.setEcfLetraMFAdicional(pdvControl.getEcfLetraMFAdicional());
        request.setEcfMarca(pdvControl.getEcfMarca());
        request.setEcfModelo(pdvControl.getEcfModelo());
        request.setEcfNumeroSerie(pdvControl.getEcfNumeroSerie());
        request.setEcfTipo(pdvControl.getEcfTipo());
        request.setSessao(pdvControl.getSessao());

        // The remote call runs off the caller's thread, and every `Throwable` is caught and logged
        // so nothing reaches the caller.
        new Thread(() -> {
            try {
                pdvControl.getLog().escreve("INFO    ", "Atualizando saldo de estoque. Operacao inicial");
                pdvControl.getRemotoClient().atualizaSaldoEstoqueInicioOperacoes(request);
                pdvControl.getLog().escreve("INFO    ", "Fim atualização saldo de estoque");
            } catch (Throwable e) {
                pdvControl.getLog().escreveErro("SYSERR  ", e);
            }
        }, "AtualizaSaldoEstoque").start();

    }
}
