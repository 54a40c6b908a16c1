/*
 * Runs the administrative TEF menu. The operator picks reversal, reprint or daily statement, and
 * the class then prompts for the fields that choice needs and builds an ElginTefTransacao, which
 * it hands to ElginTefAdmAcao. executa shows the three-option menu. trataRequisicaoFuncao records
 * the chosen tipo and starts the prompts, and trataEntradaDados moves them forward, using the
 * leitura field to know which prompt the incoming text answers. Reversal asks for date, NSU and
 * value, reprint asks for date and NSU, and daily statement asks only for the date. ESC leaves for
 * OutrasFuncoesAcao.
 */
package Sistema.Control.ElginTef;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.OutrasFuncoesAcao;
import Sistema.Control.TefColetaAcao;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;
import Sistema.Tef.Elgin.ElginTefClient;
import Sistema.Tef.Elgin.TipoTransacaoElgin;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;

public class ElginTefMenuAdmAcao extends TefColetaAcao {

    /**
     * Option numbers shown in the main menu; trataRequisicaoFuncao compares the pressed option
     * against them.
     */
    private static final int ESTORNO = 1;
    private static final int REIMPRESSAO = 2;
    private static final int EXTRATO_DIARIO = 3;

    /**
     * Values of leitura that say which prompt is open. leitura starts at 0, which matches none of
     * them, so trataEntradaDados ignores any input until a menu option has opened the date prompt.
     */
    private static final int LEITURA_DATA = 1;
    private static final int LEITURA_NSU = 2;
    private static final int LEITURA_VALOR = 3;

    private final ElginTefClient client;
    private TipoTransacaoElgin tipo;
    private int leitura;
    private LocalDate data;
    private String nsu;
    /**
     * Starts at zero and is sent only for a reversal, so reprint and daily statement never read
     * it.
     */
    private BigDecimal valorTransacao = BigDecimal.ZERO;

    public ElginTefMenuAdmAcao(ElginTefClient elginClient) {
        client = elginClient;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelEntradaSaida().habilitaMensagem(CancelaCompraCresceVendas.IIiIiiiIIIII(""));
        //Menu principal ESTORNO/REIMPRESSAO/EXTRATO DIARIO
        getPC().getPainelMenu().habilitaOpcao(ESTORNO, CancelaOperacaoAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(REIMPRESSAO, CancelaCompraCresceVendas.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(EXTRATO_DIARIO, CancelaOperacaoAcao.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaESC(CancelaCompraCresceVendas.IIiIiiiIIIII(""));
        getPC().setaAreaDisplay(new PainelStandBy(CancelaOperacaoAcao.IIiIiiiIIIII("")));
    }

    /**
     * Each lerX method sets leitura before opening its prompt, so that trataEntradaDados sends the
     * answer to the matching branch.
     */
    private void lerData() {
        leitura = LEITURA_DATA;
        getPC().getPainelEntradaSaida().leituraData(CancelaCompraCresceVendas.IIiIiiiIIIII(""));
    }

    private void lerNsu() {
        leitura = LEITURA_NSU;
        getPC().getPainelEntradaSaida().leituraAlfanumerica(CancelaOperacaoAcao.IIiIiiiIIIII(""), 100);
    }

    private void lerValor() {
        leitura = LEITURA_VALOR;
        getPC().getPainelEntradaSaida().leituraNumerica(CancelaCompraCresceVendas.IIiIiiiIIIII(""), 12, 2, true, false);
    }

    @Override
    public void trataEntradaDados(String entrada) {
        if (leitura == LEITURA_DATA) {
            data = Util.string2LocalDate(entrada, "");
            if (tipo == TipoTransacaoElgin.EXTRATO_DIARIO) {
                iniciarTransacao();
            } else {
                lerNsu();
            }
        } else if (leitura == LEITURA_NSU) {
            nsu = entrada;
            if (tipo == TipoTransacaoElgin.ESTORNO) {
                lerValor();
            } else {
                iniciarTransacao();
            }
        } else if (leitura == LEITURA_VALOR) {
            // Parsed with two decimal places. A value equal to zero is rejected with a message and
            // the value prompt opens again, so a reversal cannot start with a zero value.
            valorTransacao = Util.string2BigDecimal(entrada, 2);
            if (valorTransacao.compareTo(BigDecimal.ZERO) == 0) {
                getPC().exibeMensagem(CancelaOperacaoAcao.IIiIiiiIIIII(""), CancelaCompraCresceVendas.IIiIiiiIIIII(""));
                lerValor();
            } else {
                iniciarTransacao();
            }
        }
    }

    /**
     * Builds the request from the fields gathered so far: a sequence number from
     * client.somaSequencial(), two fixed parameters, then the parameters tipo needs. It then
     * passes control to ElginTefAdmAcao.
     */
    private void iniciarTransacao() {
        ElginTefTransacao transacao = new ElginTefTransacao();
        transacao.setTipo(tipo);
        transacao.addParam(CancelaOperacaoAcao.IIiIiiiIIIII(""), Integer.toString(client.somaSequencial()));
        transacao.addParam(CancelaCompraCresceVendas.IIiIiiiIIIII(""), CancelaOperacaoAcao.IIiIiiiIIIII(""));
        transacao.addParam(CancelaCompraCresceVendas.IIiIiiiIIIII(""), CancelaOperacaoAcao.IIiIiiiIIIII(""));
        // The date goes through Util.formataDataHora before it is added, while the NSU is passed
        // as typed.
        if (tipo == TipoTransacaoElgin.ESTORNO) {
            transacao.addParam(CancelaCompraCresceVendas.IIiIiiiIIIII(""), Util.formataDataHora(data, ""));
            transacao.addParam(CancelaOperacaoAcao.IIiIiiiIIIII(""), nsu);
            transacao.addParam(CancelaCompraCresceVendas.IIiIiiiIIIII(""), valorTransacao.toString());
        } else if (tipo == TipoTransacaoElgin.REIMPRESSAO) {
            transacao.addParam(CancelaOperacaoAcao.IIiIiiiIIIII(""), Util.formataDataHora(data, ""));
            transacao.addParam(CancelaCompraCresceVendas.IIiIiiiIIIII(""), nsu);
        } else if (tipo == TipoTransacaoElgin.EXTRATO_DIARIO) {
            transacao.addParam(CancelaOperacaoAcao.IIiIiiiIIIII(""), Util.formataDataHora(data, ""));
        }
        getPC().executaAcao(new ElginTefAdmAcao(client, transacao));
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        // Any option other than 1 or 2 falls through to the daily statement.
        if (funcao == ESTORNO) {
            tipo = TipoTransacaoElgin.ESTORNO;
        } else if (funcao == REIMPRESSAO) {
            tipo = TipoTransacaoElgin.REIMPRESSAO;
        } else {
            tipo = TipoTransacaoElgin.EXTRATO_DIARIO;
        }
        // Clears the main menu so only ESC stays available while the fields are read, and shows
        // the chosen type's description.
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(CancelaCompraCresceVendas.IIiIiiiIIIII(""));
        getPC().setaAreaDisplay(new PainelStandBy(tipo.getDescricao()));
        lerData();
    }

    @Override
    public void trataRequisicaoControle(int controle) {
        // Only ESC is handled; other control keys do nothing.
        if (controle == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }
}
