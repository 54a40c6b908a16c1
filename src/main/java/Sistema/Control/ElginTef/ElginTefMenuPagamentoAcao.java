/*
 * Lets the operator choose how a card or PIX payment of a fixed value goes to the Elgin TEF, then
 * builds an ElginTefTransacao and hands it to ElginTefPagamentoAcao. The choice runs in up to
 * three stages, tracked by leitura: a top menu of payment kinds, a submenu of variants for the
 * chosen kind, and an installment count for installment credit. The stages share the menus list.
 * It first holds the top-level kinds and is then replaced by the chosen kind plus its variants,
 * with option numbers indexing it from 1. A stage with a single entry is skipped automatically,
 * and ESC ends the flow through FinalizaAcao.
 */
package Sistema.Control.ElginTef;

import Sistema.Control.FinalizaAcao;
import Sistema.Control.TefColetaAcao;
import Sistema.Tef.Elgin.ElginTefClient;
import Sistema.Tef.Elgin.TipoTransacaoElgin;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.Util.PdvConf.AutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ElginTefMenuPagamentoAcao extends TefColetaAcao {

    /**
     * Ordered list behind the visible options: option n maps to index n-1. montarSubMenuPagamento
     * rewrites the list, so what an entry means depends on leitura.
     */
    private List<TipoTransacaoElgin> menus = new ArrayList<>();
    private static final int MENU = 1;
    private static final int SUBMENU = 2;
    private static final int PARCELA = 3;

    private final ElginTefClient client;
    /**
     * With -1, the configuration decides which kinds appear. The values 3, 2, and 5 or 6 add cash
     * credit, cash debit and PIX respectively, whatever the configuration says.
     */
    private final int formaPagamento;
    private final BigDecimal valor;
    private int leitura;
    private TipoTransacaoElgin tipo;
    /**
     * Stays 0 unless an installment count is read, so transactions without installments are built
     * with parcelas 0.
     */
    private int parcelas;

    public ElginTefMenuPagamentoAcao(ElginTefClient elginClient, int forma, BigDecimal valorPagamento) {
        client = elginClient;
        formaPagamento = forma;
        valor = valorPagamento;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(AutorizacaoEcf.IIiIiiiIIIII(""));
        getPC().getPainelEntradaSaida().habilitaMensagem(TefDiscadoDebug.IIiIiiiIIIII(""));
        montarMenuPagamento();
    }

    private void montarMenuPagamento() {
        leitura = MENU;
        // && binds tighter than ||, so each condition reads (enabled and forma -1) or the forced
        // value. For example, a forced forma 3 adds cash credit even when the setting is off.
        if (isHabilitado(AutorizacaoEcf.IIiIiiiIIIII("")) && formaPagamento == -1 || formaPagamento == 3) {
            menus.add(TipoTransacaoElgin.CREDITO_VISTA);
        }
        if (isHabilitado(TefDiscadoDebug.IIiIiiiIIIII("")) && formaPagamento == -1 || formaPagamento == 2) {
            menus.add(TipoTransacaoElgin.DEBITO_VISTA);
        }
        if ((isHabilitado(AutorizacaoEcf.IIiIiiiIIIII("")) && formaPagamento == -1) || formaPagamento == 5 || formaPagamento == 6) {
            menus.add(TipoTransacaoElgin.PIX);
        }
        // When no kind is available, a message is shown and the flow ends. Exactly one kind skips
        // the top menu. Otherwise options are numbered from 1 in list order and show each kind's
        // payment form description.
        if (menus.isEmpty()) {
            getPC().exibeMensagem(TefDiscadoDebug.IIiIiiiIIIII(""), AutorizacaoEcf.IIiIiiiIIIII(""));
            getPC().executaAcao(new FinalizaAcao());
        } else if (menus.size() == 1) {
            montarSubMenuPagamento(menus.get(0));
        } else {
            int i = 1;
            for (TipoTransacaoElgin elgin : menus) {
                getPC().getPainelMenu().habilitaOpcao(i++, elgin.getFormaPagamento().getDescricao());
            }
        }
    }

    /**
     * Example: choosing cash debit with the pre-dated setting enabled leaves menus as
     * [DEBITO_VISTA, DEBITO_PRE_DATADO], shown as options 1 and 2. A kind whose payment form is
     * neither DEBITO nor CREDITO gets no variants.
     */
    private void montarSubMenuPagamento(TipoTransacaoElgin tipoMenu) {
        menus.clear();
        menus.add(tipoMenu);
        leitura = SUBMENU;
        if (tipoMenu.getFormaPagamento() == TipoFormaPagamentoTef.DEBITO && isHabilitado(TefDiscadoDebug.IIiIiiiIIIII(""))) {
            menus.add(TipoTransacaoElgin.DEBITO_PRE_DATADO);
        }
        if (tipoMenu.getFormaPagamento() == TipoFormaPagamentoTef.CREDITO) {
            if (isHabilitado(AutorizacaoEcf.IIiIiiiIIIII(""))) {
                menus.add(TipoTransacaoElgin.CREDITO_PARCELADO_ADM);
            }
            if (isHabilitado(TefDiscadoDebug.IIiIiiiIIIII(""))) {
                menus.add(TipoTransacaoElgin.CREDITO_PARCELADO_LOJA);
            }
        }

        // With only the base type left, trataRequisicaoFuncao(MENU) works as a selection: MENU
        // equals 1 and leitura is now SUBMENU, so option 1 picks menus.get(0), the base type.
        if (menus.size() == 1) {
            trataRequisicaoFuncao(MENU);
        } else {
            getPC().getPainelMenu().iniciaMenu();
            getPC().getPainelMenu().habilitaESC(AutorizacaoEcf.IIiIiiiIIIII(""));
            int i = 1;
            for (TipoTransacaoElgin elgin : menus) {
                getPC().getPainelMenu().habilitaOpcao(i++, elgin.getDescricao());
            }
        }
    }

    private boolean isHabilitado(String chave) {
        return getPC().getConfiguracao().isHabilitado(chave);
    }

    private void lerParcelas() {
        leitura = PARCELA;
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(TefDiscadoDebug.IIiIiiiIIIII(""));
        lerNumero(tipo.getDescricao() + AutorizacaoEcf.IIiIiiiIIIII(""), 2, 0);
    }

    @Override
    public void trataEntradaDados(String entrada) {
        if (leitura == PARCELA) {
            parcelas = Util.string2int(entrada);
            if (parcelas > 1) {
                iniciarTransacao();
            } else {
                getPC().exibeMensagem(TefDiscadoDebug.IIiIiiiIIIII(""), AutorizacaoEcf.IIiIiiiIIIII(""));
                lerParcelas();
            }
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        // In the PARCELA stage function keys do nothing, because neither branch matches.
        if (leitura == MENU) {
            montarSubMenuPagamento(menus.get(funcao - 1));
        } else if (leitura == SUBMENU) {
            tipo = menus.get(funcao - 1);
            // Only the two installment credit types need a count; every other type starts the
            // transaction at once.
            if (tipo == TipoTransacaoElgin.CREDITO_PARCELADO_ADM
                    || tipo == TipoTransacaoElgin.CREDITO_PARCELADO_LOJA) {
                lerParcelas();
            }else {
                iniciarTransacao();
            }
        }
    }

    /**
     * The transaction carries tipo, the fixed valor, the installment count and the parameters from
     * addParametros, and ElginTefPagamentoAcao takes over from here.
     */
    private void iniciarTransacao() {
        ElginTefTransacao transacao = new ElginTefTransacao();
        transacao.setTipo(tipo);
        transacao.setValor(valor);
        transacao.setParcelas(parcelas);
        addParametros(transacao);
        getPC().executaAcao(new ElginTefPagamentoAcao(client, transacao));
    }

    private void addParametros(ElginTefTransacao transacao) {
        // Each three-argument addParam pairs a key and value with a flag computed from tipo. For
        // example, CREDITO_PARCELADO_LOJA with 3 installments gives isVista false, isParcelado
        // true, the LOJA flag true and the ADM and pre-dated flags false. Its installment entry
        // carries "3" with the flag true.
        TipoFormaPagamentoTef formaPagamento = tipo.getFormaPagamento();
        boolean isVista = tipo == TipoTransacaoElgin.CREDITO_VISTA
                || tipo == TipoTransacaoElgin.DEBITO_VISTA;
        boolean isParcelado = tipo == TipoTransacaoElgin.CREDITO_PARCELADO_ADM
                || tipo == TipoTransacaoElgin.CREDITO_PARCELADO_LOJA;
        // A new sequence number is taken from the client each time a transaction is built.
        transacao.addParam(TefDiscadoDebug.IIiIiiiIIIII(""), Integer.toString(client.somaSequencial()));
        transacao.addParam(AutorizacaoEcf.IIiIiiiIIIII(""), valor.toString());
        transacao.addParam(TefDiscadoDebug.IIiIiiiIIIII(""), AutorizacaoEcf.IIiIiiiIIIII(""), isVista);
        transacao.addParam(TefDiscadoDebug.IIiIiiiIIIII(""), AutorizacaoEcf.IIiIiiiIIIII(""), isParcelado);
        transacao.addParam(TefDiscadoDebug.IIiIiiiIIIII(""), AutorizacaoEcf.IIiIiiiIIIII(""), tipo == TipoTransacaoElgin.DEBITO_PRE_DATADO);
        transacao.addParam(TefDiscadoDebug.IIiIiiiIIIII(""), AutorizacaoEcf.IIiIiiiIIIII(""), formaPagamento == TipoFormaPagamentoTef.CREDITO);
        transacao.addParam(TefDiscadoDebug.IIiIiiiIIIII(""), AutorizacaoEcf.IIiIiiiIIIII(""), formaPagamento == TipoFormaPagamentoTef.DEBITO);
        transacao.addParam(TefDiscadoDebug.IIiIiiiIIIII(""), AutorizacaoEcf.IIiIiiiIIIII(""), tipo == TipoTransacaoElgin.CREDITO_PARCELADO_ADM);
        transacao.addParam(TefDiscadoDebug.IIiIiiiIIIII(""), AutorizacaoEcf.IIiIiiiIIIII(""), tipo == TipoTransacaoElgin.CREDITO_PARCELADO_LOJA);
        transacao.addParam(TefDiscadoDebug.IIiIiiiIIIII(""), Integer.toString(parcelas), parcelas > 1);
    }

    @Override
    public void trataRequisicaoControle(int controle) throws UnicoMensagemUsuarioException {
        // ESC works in every stage, including the installment prompt, and drops the whole payment
        // choice.
        if (controle == KeyEvent.VK_ESCAPE) {
            painelEntrada.setVisibleTeclado(false);
            painelEntrada.setVisibleImagem(true);
            getPC().executaAcao(new FinalizaAcao());
        }
    }
}
