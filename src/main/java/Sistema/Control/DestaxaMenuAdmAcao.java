/*
 * Collects the date, NSU and value of a Destaxa transaction to reverse, one reading at a time. It
 * then hands an ESTORNO transaction built from them to DestaxaAdmAcao. leitura records which
 * reading is open, so each typed entry is routed to the right field and opens the next reading.
 * ESC at any point leaves for OutrasFuncoesAcao without calling the client.
 */
package Sistema.Control;

import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;
import Sistema.RN.CriticaFinanciamentoTef;
import Sistema.Tef.Destaxa.DestaxaClient;
import Sistema.Tef.Destaxa.DestaxaTransacao;
import Sistema.Tef.Destaxa.TipoTransacaoDestaxa;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class DestaxaMenuAdmAcao
        extends TefColetaAcao {

    private static final int LEITURA_DATA = 1;
    private static final int LEITURA_NSU = 2;
    private static final int LEITURA_VALOR = 3;
    private final DestaxaClient client;
    /**
     * Tells which of the three readings the next entry answers; it is set just before each reading
     * is opened.
     */
    private int leitura;
    private LocalDate data;
    private String nsu;
    private BigDecimal valorTransacao;

    public DestaxaMenuAdmAcao(DestaxaClient client) {

        this.client = client;
    }

    @Override
    public void executa()
            throws UnicoMensagemUsuarioException {

        getPC().getLog()
               .escreve("", getClass().getSimpleName());

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(AplicaDescontoCresceVenda.IIiIiiiIIIII(""));

        getPC().setaAreaDisplay(new PainelStandBy(CriticaFinanciamentoTef.IIiIiiiIIIII("")));

        // The sequence always starts at the date and moves forward only through trataEntradaDados.
        lerData();
    }

    private void lerData() {

        leitura = LEITURA_DATA;
        getPC().getPainelEntradaSaida().leituraData(AplicaDescontoCresceVenda.IIiIiiiIIIII(""));
    }

    private void lerNsu() {

        leitura = LEITURA_NSU;
        getPC().getPainelEntradaSaida().leituraAlfanumerica(CriticaFinanciamentoTef.IIiIiiiIIIII(""), 100);
    }

    private void lerValor() {

        leitura = LEITURA_VALOR;
        getPC().getPainelEntradaSaida().leituraNumerica(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), 12, 2, true, false);
    }

    @Override
    public void trataEntradaDados(String dados)
            throws UnicoMensagemUsuarioException {

        if (leitura == LEITURA_DATA) {

            data = Util.string2LocalDate(dados, "");
            lerNsu();

        }
        else
            if (leitura == LEITURA_NSU) {

                nsu = dados;
                lerValor();

            }
            else
                if (leitura == LEITURA_VALOR) {

                    valorTransacao = Util.string2BigDecimal(dados);

                    // A zero or negative value reopens the value reading with an error and leaves
                    // leitura unchanged, so the next entry is again treated as a value. For
                    // example, 0 or -5 is rejected and 10.00 continues.
                    if (valorTransacao.compareTo(BigDecimal.ZERO) <= 0) {

                        getPC().getPainelEntradaSaida().retomaLeituraComErro(CriticaFinanciamentoTef.IIiIiiiIIIII(""), true);
                        return;
                    }

                    iniciarTransacao();
                }
    }

    /**
     * Date, NSU and value go into the transaction parameters as strings; the date is formatted and
     * the value uses BigDecimal.toString.
     */
    private void iniciarTransacao() {

        Map<String, String> mp = new HashMap<>();
        mp.put(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), Util.formataDataHora(data, ""));
        mp.put(CriticaFinanciamentoTef.IIiIiiiIIIII(""), nsu);
        mp.put(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), valorTransacao.toString());

        DestaxaTransacao transacao = new DestaxaTransacao();
        transacao.setTipo(TipoTransacaoDestaxa.ESTORNO);
        transacao.setMapParametros(mp);

        // The client is passed on unchanged, so the reversal runs on the same Destaxa connection
        // this menu received.
        getPC().executaAcao(new DestaxaAdmAcao(client, transacao));
    }

    @Override
    public void trataRequisicaoControle(int funcao)
            throws UnicoMensagemUsuarioException {

        // Only ESC is handled; any other control code is ignored.
        if (funcao == 27) {

            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }
}
