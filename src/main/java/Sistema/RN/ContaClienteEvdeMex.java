/*
 * Prints an account's check report, marks the account as having its check issued, and prints a
 * slip for an order with no consumption. conferenciaConta gathers the client entity, grouped items
 * and print flags from the shared PdvControl. It then sends the report to a configured non-root
 * print point if one is found; otherwise it prints the report through the fiscal printer's
 * managerial report and records the ECF number, serial, COO and CER on the account. Only after a
 * print succeeds does it set the status and persist the account in a transaction.
 * emitirComprovanteSemConsumo builds a short fixed layout and prints it as a managerial report.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.Tef.Destaxa.DestaxaTransacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;

import java.util.ArrayList;
import java.util.List;

import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.RelatorioConferenciaEvlarix;

public class ContaClienteEvdeMex
{

    /**
     * Taken once when the object is built; every method reads session, configuration and printers
     * through this shared controller.
     */
    private final PdvControl pdvControl= PdvControl.getPdvControl();

    public void fechamentoConta(ContaCliente contaCliente, boolean emitiurConferenciaNaoFiscal, boolean emitirCupomFiscalAoFinalizarConta, boolean validarSaldo, boolean forcaFechamento) {
    }

    public void conferenciaConta(ContaCliente conta) throws UnicoMensagemUsuarioException {

        Long idPontoImpressao;
        Entidade entidade = null;
        ContaCliente contaCliente = null;
        List<String> relatorioConferenciaConta = null;
        Integer[] colunas = null;
        // Without a client id the entity stays null and the report is built without it.
        if (conta.getIdCliente() != null) {
             entidade = pdvControl.getClientEntidade().buscarEntidadePorId(conta.getIdCliente());
        }

        final boolean vIenda = pdvControl.getSessao().getFilial().getEstado().equals(DestaxaTransacao.decodificar(""));
         final boolean imprimirLegendaICMS = !LicencaEvdeMex.getInstance().isMEI();
        Boolean imprimirObservacaoConsumo = pdvControl.getConfiguracao().getInt(LeitorSenhaFactory.decodificar("")) != 0;
        // Items are grouped before either print path so both branches render the same list; the
        // configured integer only toggles consumption notes, with any nonzero value meaning true.
        List itens = ContaClienteItemRN.getInstance().agruparItens(conta, imprimirObservacaoConsumo);
        final String crp = pdvControl.getConfiguracao().getString(DestaxaTransacao.decodificar(""), "");

        // A blank or non-numeric setting such as "abc" falls back to code 0L, and that code is
        // still looked up.
        try {
            idPontoImpressao = Long.valueOf(crp);
        } catch (NumberFormatException e) {
            idPontoImpressao = 0L;
        }
        final PontoImpressao ponto = PontoImpressaoRN.getInstance().buscarPorCodigo(idPontoImpressao);

        // A missing print point or a root one sends control to the fiscal-printer branch instead.
        if (ponto != null && !ponto.isRaiz()) {
            ImpressoraNaoFiscal impressoraNaoFisal = ImpressoraNaoFiscalFactory.getImpressora(ponto.getModeloImpressora());
            // The report is sized to the non-fiscal printer of the print point's model and built
            // with the fiscal flag false.
            RelatorioConferenciaEvlarix impressao = new RelatorioConferenciaEvlarix(impressoraNaoFisal.getColunas(), false, vIenda, imprimirLegendaICMS, pdvControl.getSessao());
            relatorioConferenciaConta = impressao.getRelatorioConferenciaConta(conta, itens, entidade);

            StringBuilder txtImpressao = new StringBuilder();
            // Each report row gets the same separator appended, joining the rows into one text for
            // the print-point manager.
            for (String row : relatorioConferenciaConta) {
                txtImpressao.append(row).append(LeitorSenhaFactory.decodificar(""));
            }
            List lerImpressao = ImpressaoPedidoEvlarixManager.imprimirParaUnicoPonto(txtImpressao.toString(), DestaxaTransacao.decodificar(""), ponto, pdvControl.getSessao());
            ImpressaoPedidoEvlarixManager.imprimir(this.pdvControl.getSessao(), lerImpressao);
            contaCliente = conta;

        } else {
            if (pdvControl.isEcfAptaTrabalho()) {

                // An ECF terminal repeats the fiscal printer's column count three times. Other
                // terminals use the non-fiscal printer's own column array and fail with a user
                // message when no such printer exists.
                if (pdvControl.isPdvEcf()) {
                    colunas = new Integer[] { pdvControl.getImpressoraFiscal().getNumeroColunas(), pdvControl.getImpressoraFiscal().getNumeroColunas(), pdvControl.getImpressoraFiscal().getNumeroColunas() };
                } else {
                    if (pdvControl.getImpressoraNaoFiscal() != null) {
                        colunas = pdvControl.getImpressoraNaoFiscal().getColunas();
                    } else {
                        throw new UnicoMensagemUsuarioException(LeitorSenhaFactory.decodificar(""), DestaxaTransacao.decodificar(""));
                    }
                }

                RelatorioConferenciaEvlarix impressao = new RelatorioConferenciaEvlarix(colunas, pdvControl.isPdvEcf(), vIenda, imprimirLegendaICMS, pdvControl.getSessao());
                relatorioConferenciaConta = impressao.getRelatorioConferenciaConta(conta, itens, entidade);
                String codigoRelatorioGerencialPadrao = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(LeitorSenhaFactory.decodificar(""));

                // Only ECF terminals require a managerial report code. A non-ECF terminal goes on
                // to print with an empty or null code.
                if (pdvControl.isPdvEcf() && Util.stringNullOrEmpty(codigoRelatorioGerencialPadrao)) {
                    throw new UnicoMensagemUsuarioException(DestaxaTransacao.decodificar(""), LeitorSenhaFactory.decodificar(""));
                }

                pdvControl.getImpressoraFiscalUtil().setDocumentoRG(4);
                pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoRelatorioGerencialPadrao, relatorioConferenciaConta);

                // These values are read after printing so the account stores the counters of the
                // report just issued.
                int nEcf = pdvControl.getEcfNumeroEquipamento();
                int coo = pdvControl.getImpressoraFiscal().getCOO(2);
                int cer = pdvControl.getImpressoraFiscal().getCER(codigoRelatorioGerencialPadrao);
                String nSerie = pdvControl.getEcfNumeroSerie();
                contaCliente = conta;
                contaCliente.setEcf(nEcf);
                contaCliente.setCer(cer);
                contaCliente.setEcfConferencia(nSerie);
                contaCliente.setCooConferencia(coo);

            } else {
                // Reached when the ECF is not ready to work; the account is neither changed nor
                // persisted.
                throw new UnicoMensagemUsuarioException(LeitorSenhaFactory.decodificar(""), DestaxaTransacao.decodificar(""));
            }
        }

        // In both branches contaCliente refers to the same object as conta, so this status change
        // is what gets persisted below.
        contaCliente.setStatus(StatusContaCliente.CONFERENCIA_EMITIDA);
        UnicoTransacao.persistir(() -> {
            ContaClienteRN.getInstance().alterar(conta, pdvControl.getSessao());
        });
    }



    /**
     * Fails before building anything if no managerial report code is configured. A null tipoPedido
     * makes the switch throw a NullPointerException.
     */
    public void emitirComprovanteSemConsumo(Long idAtendimento, TipoPedidoEvlarix tipoPedido) throws UnicoMensagemUsuarioException {
        String complemento;
        List<String> itens;
        final boolean temImpressoraNaoFiscal = pdvControl.getImpressoraNaoFiscal() != null;

        String cdRelatorioGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(DestaxaTransacao.decodificar(""));

        if (Util.stringNullOrEmpty(cdRelatorioGerencial)) {
            throw new UnicoMensagemUsuarioException(LeitorSenhaFactory.decodificar(""), DestaxaTransacao.decodificar(""));
        }


        // Each known order type picks its own label; any other enum value gets the default label.
        switch (tipoPedido) {
            case BALCAO: {
                complemento = (LeitorSenhaFactory.decodificar(""));
                break;
            }
            case COMANDA: {
                complemento = (DestaxaTransacao.decodificar(""));
                break;
            }
            case DELIVERY: {
                complemento = (LeitorSenhaFactory.decodificar(""));
                break;
            }
            case MESA: {
                complemento = (DestaxaTransacao.decodificar(""));
                break;
            }
            case DRIVE_THRU: {
                complemento = (LeitorSenhaFactory.decodificar(""));
                break;
            }
            default: {
                complemento = DestaxaTransacao.decodificar("");
                break;
            }
        }

        // The slip has four lines: a blank line, the label with the attendance id, the formatted
        // current date and time, and another blank line. A fifth blank line is added when the
        // terminal has no non-fiscal printer.
        itens = new ArrayList<String>();
        itens.add("");
        itens.add(complemento + LeitorSenhaFactory.decodificar("") + idAtendimento + DestaxaTransacao.decodificar(""));
        itens.add(LeitorSenhaFactory.decodificar("") + Util.formataDataHora(DataHoraFactory.getDataHora(), DestaxaTransacao.decodificar("")));
        itens.add("");
        if (!temImpressoraNaoFiscal) {
            itens.add("");
        }
        this.pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(cdRelatorioGerencial, itens);

    }
}
