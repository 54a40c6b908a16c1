/*
 * Splits a payment's value into dated installments and returns them as Parcela objects in
 * ascending date order. getParcelas picks a first due date, then either divides the buffered value
 * by an installment count or by the day offsets of a payment condition, or, on the financing path,
 * gives each Financiamento its share of the value. Every path goes through adicionaParcela, which
 * moves dates off weekends and branch holidays unless a branch property keeps them, and adds
 * together amounts that fall on the same date in one TreeMap keyed by date. The map is then named
 * and numbered, and it can be passed to an edit action whose cancellation makes the whole result
 * null.
 */
package Sistema.RN;

import Sistema.Control.EdicaoParcelamentoAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.BufferPagamento;
import Sistema.Model.CartaoProprio;
import Sistema.Model.CondicaoPagamentoPdv;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.Financiamento;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Tef.TefFactory;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.financeiro.regranegocio.FeriadoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

public class GeraParcela {

    /**
     * Shared controller used for configuration values, the session's branch and running the
     * installment edit action.
     */
    private PdvControl pc = PdvControl.getPdvControl();

    /**
     * tipoParcelamento only chooses how installments are named; isParcelamento true means the
     * caller's financing list is used and the finalizador's due type, edit type and installment
     * count are ignored; returns null when the edit action is cancelled.
     */
    public List<Parcela> getParcelas(OperacaoContexto ctx, int tipoParcelamento, boolean isParcelamento, List<Financiamento> listaFinancList) {
        BufferPagamento bufferPagamento = ctx.getBufferPagamento();
        FinalizadorPdv finalizador = bufferPagamento.getFinalizador();
        SortedMap<LocalDate, BigDecimal> mapaParcelas = new TreeMap<>();
        List<Parcela> listaParcela = new ArrayList<>();
        String nomeDocumento = bufferPagamento.getDocumento();
        // Used only by the sequential naming when tipoParcelamento is 1.
        int numeroDocumento = Util.string2int(nomeDocumento);
        Cliente cliente = ctx.getClienteIdentificado();

        int tipoVencimentoParcela = 0;

        // For a normal payment the finalizador's due type and the context's financings replace the
        // incoming list.
        if (!isParcelamento) {
            tipoVencimentoParcela = finalizador.getTipoVencimento();
            listaFinancList = ctx.getFinanciamentos();
        }

        BigDecimal valor = bufferPagamento.getValor();

        // Caps the value at the outstanding balance or down payment, except for cheques, tickets
        // and vouchers; for example 120 against a balance of 100 becomes 100 on a card but stays
        // 120 on a cheque.
        if (valor != null && finalizador.isValor()) {
            // verifica se o valor indicado pode ser parcelado, se não for menor que o saldo
            BigDecimal saldo = ctx.getTotalizadores().getValorSaldoOuEntrada();

            if (valor.compareTo(saldo) > 0) {
                if (!Finalizador.isChequeOuTicketOuVale(finalizador.getTipoDocumento())) {
                    valor = saldo;
                }
            }
        }

        CondicaoPagamentoPdv condicao = bufferPagamento.getCondicaoPagamento();
        Integer parcelas = bufferPagamento.getNumeroParcelas();
        LocalDate primeiroVencimento;

        // Type 1 starts from the customer's next card due date, built from the card's due and
        // closing days, so an identified customer is required; any other type starts from today.
        switch (tipoVencimentoParcela) {
            case 1:
                primeiroVencimento = CartaoProprio.getProximoVencimentoCartao(cliente.getDiaVencimentoCartao(), cliente.getDiaFechamentoCartao());
                break;
            case 0:
            default:
                primeiroVencimento = DataHoraFactory.getData();
        }

        // se tiver financiamentos ja puxa direto ele sabe onde esta.
        boolean temPagamento = true;

        // With financings present, paying the down payment selects the simple split, otherwise the
        // financing split below.
        if (ctx.getFinanciamentos() != null) {
            temPagamento = ctx.getTotalizadores().isPagandoEntrada();
        }

        // Re-parcelling always takes the financing path with the plain monthly due type.
        if (isParcelamento) {
            tipoVencimentoParcela = 0;
            temPagamento = false;
        }

        if (temPagamento) {
            // valor é o bruto para fazer o parcelamento
            if (condicao == null) {
                // With neither a condition nor a count nothing is added, so the result is an empty
                // list.
                if (parcelas != null) {
                    parcelaValorNumeroParcelas(ctx, mapaParcelas, valor, primeiroVencimento, parcelas, tipoVencimentoParcela);
                }
            }
            else {
                parcelaValorCondicaoPagamento(ctx, false, mapaParcelas, valor, condicao, null, tipoVencimentoParcela);
            }
        }
        else {

            // Financing installments start one month after the start date, unless the card due
            // type is used while online, which keeps the card date.
            if (tipoVencimentoParcela == 0 || ctx.getOperacao().isEmOffLine()) {
                primeiroVencimento = primeiroVencimento.plusMonths(1);
            }

            BigDecimal totalParcelaCalculada = BigDecimal.ZERO;
            int cont = 0;

            for (Financiamento financiamento : listaFinancList) {
                cont++;

                boolean pularMes = false;
                LocalDate dataNovaParcela = primeiroVencimento;
                int mesParcela = financiamento.getPularParaMes();

                // The finalizador enables jumping to a month, but the customer's opt-out always
                // wins.
                if (!isParcelamento && finalizador.isPularParaMes()) {
                    pularMes = true;
                }

                if (cliente.isNaoPularMes()) {
                    pularMes = false;
                }

                // Moves forward month by month until the month number matches; for example a March
                // start with month 7 lands in July, and the loop only ends for a month number from
                // 1 to 12.
                if (mesParcela > 0 && pularMes) {
                    // avanca ate o mes indicado no financiamento
                    while (dataNovaParcela.getMonthValue() != mesParcela) {
                        dataNovaParcela = dataNovaParcela.plusMonths(1);
                    }
                }

                financiamento.getPrestacao();
                financiamento.getDiferenca();

                // acertar valor do financiamento
                BigDecimal valorComAlteracoes = valor; // valor a parcelar
                BigDecimal valorFinanciado = ctx.getTotalizadores().getValorFinanciado(); // valor total de todos financiamentos

                // When re-parcelling, both the value to split and the denominator become the sum
                // of the list's financed values, so the shares add up to the whole.
                if (isParcelamento) { //encontrar a proporção correta de valor para ser parcelado
                    valorComAlteracoes = BigDecimal.ZERO;
                    for (Financiamento auxFin : listaFinancList) {
                        valorComAlteracoes = valorComAlteracoes.add(auxFin.getValorFinanciado());
                    }
                    valorFinanciado = valorComAlteracoes;
                }

                // The share is truncated to four decimals and the amount to two; for three
                // financings of 100 with a total of 300 and a value of 100, each gets 0.3333 and
                // 33.33, summing to 99.99.
                BigDecimal divisor = financiamento.getValorFinanciado().divide(valorFinanciado, 4, RoundingMode.DOWN);
                BigDecimal novoValorFinanciamento = valorComAlteracoes.multiply(divisor).setScale(2, RoundingMode.DOWN);
                totalParcelaCalculada = totalParcelaCalculada.add(novoValorFinanciamento);

                //verficar se o valor total ficou levemente menor que o esperado
                if (listaFinancList.size() == cont && totalParcelaCalculada.compareTo(valorComAlteracoes) < 0) {
                    novoValorFinanciamento = novoValorFinanciamento.add(valorComAlteracoes.subtract(totalParcelaCalculada));
                }

                //valor base da parcela e o resto da divisao da parcela
                BigDecimal valorCada = novoValorFinanciamento.divide(new BigDecimal(financiamento.getParcelas()), 2, RoundingMode.DOWN);
                BigDecimal resto = novoValorFinanciamento.subtract(valorCada.multiply(new BigDecimal(financiamento.getParcelas())));

                // With a condition, each day offset in the financing's prazos receives valorCada,
                // and the remainder and jumped month are not used in that branch.
                if (!financiamento.getCondicaoPagamento().isEmpty()) {
                    // verificar se tem condicao de pagamento
                    parcelaValorCondicaoPagamento(ctx, true, mapaParcelas, valorCada, null, financiamento.getPrazosCondicaoPagamento(), tipoVencimentoParcela);
                }
                else {
                    for (int i = 0; i < financiamento.getParcelas(); i++) {
                        LocalDate data = dataNovaParcela.plusMonths(i);
                        BigDecimal valorFinal = valorCada;

                        if (i == 0) { // primera parcela recebe os arrendondamentos
                            valorFinal = valorFinal.add(resto);

                            // The negotiated date replaces the first date and also becomes the
                            // base, so the later installments fall at that date plus i months.
                            if (ctx.getDataPrimeiroVencimentoNegociado() != null) {
                                dataNovaParcela = ctx.getDataPrimeiroVencimentoNegociado();
                                data = dataNovaParcela;
                            }
                        }
                        adicionaParcela(mapaParcelas, valorFinal, data);
                    }
                }

                //efetuar calculo do juros
                financiamento.calculaCustoFinanciamento(mapaParcelas);
            }
        }

        // gera a lista de parcelas
        int n = 0;
        int tamanho = mapaParcelas.size();

        // The TreeMap gives ascending dates, and n counts from 1.
        for (Map.Entry<LocalDate, BigDecimal> entry : mapaParcelas.entrySet()) {
            n++;
            BigDecimal dbl = (BigDecimal) entry.getValue();
            String nomeParcela = "";

            // Type 1 names each installment by the document number plus its position, padded with
            // Util.zeroEsquerda to width 6 when shorter; otherwise the name is the document text
            // followed by the position and the total count, each padded to two digits.
            if (tipoParcelamento == 1) {
                int novoValor = numeroDocumento + (n - 1);
                nomeParcela = Integer.toString(novoValor);

                if (nomeParcela.length() < 6) {
                    nomeParcela = Util.zeroEsquerda(nomeParcela, 6);
                }
            }
            else {
                nomeParcela =
                    new StringBuilder().insert(0, nomeDocumento).append(Util.zeroEsquerda(Integer.toString(n), 2)).append(Util.zeroEsquerda(Integer.toString(tamanho), 2)).toString();
            }

            listaParcela.add(new Parcela(n, entry.getKey(), dbl, nomeParcela));
        }

        // Only normal payments can open the edit step, and a type of 0 skips it.
        int tipoEdicaoParcela = 0;

        if (!isParcelamento) {
            tipoEdicaoParcela = finalizador.getTipoEdicaoParcela();
        }

        if (tipoEdicaoParcela > 0) {
            // vamos chamar o control para a classe
            int interasse = pc.getConfiguracao().getInt(TefFactory.decodeXorString(""));
            boolean usaMeses =  finalizador.isParcelamentoMensal();
            EdicaoParcelamentoAcao acao = new EdicaoParcelamentoAcao(null, listaParcela, tipoEdicaoParcela, interasse, usaMeses);

            pc.executaAcao(acao);

            // A cancelled edit returns null before the buffer's installment count is touched.
            if (!acao.isEdicaoOk()) {
                return null;
            }
        }

        // The stored count is the number of distinct dates, which can be lower than requested when
        // dates merge.
        if (!isParcelamento) {
            bufferPagamento.setNumeroParcelas(n);
        }
        return listaParcela;
    }

    // adiciona as parcelas dependendo do numero de parcelas definidas
    private void parcelaValorNumeroParcelas(OperacaoContexto ctx, SortedMap<LocalDate, BigDecimal> mapaParcelas, BigDecimal valor, LocalDate primeiroVencimento, int parcelas,
        int tipoParcelamento) {
        // Divides by the count with HALF_DOWN to cents; 100.00 over 3 gives 33.33 and a remainder
        // of 0.01.
        Cliente cliente = ctx.getClienteIdentificado();
        //gerar parcelas baseado no valor
        BigDecimal valorTotal = valor;
        BigDecimal valorCada = valorTotal.divide(new BigDecimal(parcelas), 2, RoundingMode.HALF_DOWN);
        BigDecimal resto = valorTotal.subtract(valorCada.multiply(new BigDecimal(parcelas))).setScale(2, RoundingMode.HALF_DOWN);
        BigDecimal valorFinal = valorCada.add(resto);

        for (int i = 0; i < parcelas; i++) {
            LocalDate data;

            // Type 1 keeps the card's due day in each month through Util.trataDiaVencimento;
            // otherwise the first installment falls one month after the start date.
            if (tipoParcelamento == 1) {
                LocalDate dataMes = primeiroVencimento.plusMonths(i);
                data =
                    dataMes.withDayOfMonth(
                        Util.trataDiaVencimento(cliente.getDiaVencimentoCartao(), dataMes));
            }
            else {
                data = primeiroVencimento.plusMonths(i + 1);
            }

            FinalizadorPdv fin = ctx.getBufferPagamento().getFinalizador();

            // A finalizador with a fixed date puts every installment on the buffer's date, so
            // adicionaParcela adds them into one entry.
            if (fin.isData()) {
                data = ctx.getBufferPagamento().getData();
            }

            // The negotiated date replaces only the first installment's date here.
            if (i == 0 && ctx.getDataPrimeiroVencimentoNegociado() != null) {
                primeiroVencimento = ctx.getDataPrimeiroVencimentoNegociado();
                data = primeiroVencimento;
            }

            adicionaParcela(mapaParcelas, (i == 1 ? valorFinal : valorCada), data);
        }
    }

    // adiciona as parcelas com base na condicao de pagamento
    private void parcelaValorCondicaoPagamento(OperacaoContexto ctx, boolean isFinanciamento, SortedMap<LocalDate, BigDecimal> mapaParcelas,
        BigDecimal valor, CondicaoPagamentoPdv condicao, String prazosCondicaoPagamento,
        int tipoVencimentoParcela) {
        // Splits the prazos text into day offsets; a normal payment divides the value among them,
        // while a financing passes an amount already per installment, and each offset gets that
        // full amount.
        String[] valoresSeparados;

        BigDecimal valorCada;
        BigDecimal valorPrimeira;

        Cliente cliente = ctx.getClienteIdentificado();
        FinalizadorPdv finalizador = ctx.getBufferPagamento().getFinalizador();
        boolean vencimentoMes = false; // vale true se for tipo 1

        if (!isFinanciamento) {
            prazosCondicaoPagamento = condicao.getPrazos();
            valoresSeparados = prazosCondicaoPagamento.split(LoginSelfCheckout.decodeString(""));
            int parcelas = valoresSeparados.length;

            valorCada = valor.divide(new BigDecimal(parcelas), 2, RoundingMode.HALF_DOWN); // se nao der valores exatos
            BigDecimal resto = valor.subtract(valorCada.multiply(new BigDecimal(parcelas))).setScale(2, RoundingMode.HALF_DOWN);

            BigDecimal valorIgualPrimeira = valorCada.add(resto);
            valorPrimeira = valorIgualPrimeira; // primeira recebe o resto da divisao

            // Moves the cents of every other installment into the first: 100.00 over 3 gives 33.34
            // plus 33.33 and 33.33, then 33.00 for each of the others and 33.34 + 0.66 = 34.00 for
            // the first, which still totals 100.00.
            if (finalizador.isAgruparCentavosPrimeiraParcela()) {
                BigDecimal truncado = valorCada.setScale(0, RoundingMode.DOWN);
                BigDecimal restoCentavos = valorCada.subtract(truncado).setScale(2, RoundingMode.HALF_EVEN);
                //multiplicar esses resto pela quantidade de parcela-1 e acrescentar na primeira parcela
                BigDecimal restoCentavosTotal = restoCentavos.multiply(new BigDecimal(parcelas - 1)).setScale(2, RoundingMode.HALF_EVEN);
                valorCada = truncado; // valor muda p/ o truncado
                valorPrimeira = valorIgualPrimeira.add(restoCentavosTotal);
            }
        }
        else {
            valoresSeparados =
                prazosCondicaoPagamento.split(TefFactory.decodeXorString(""));
            valorPrimeira = valor;
            valorCada = valor;
        }

        int parcelas = valoresSeparados.length;
        // Offsets count from today, not from the first due date computed in getParcelas.
        LocalDate dataPrimeiroParcela = DataHoraFactory.getData();
        int diaMesRecorrente = 0;

        // This needs a condition object, so it never applies on the financing path; when it
        // applies, the day offsets are ignored and each month uses the card's due day.
        if (tipoVencimentoParcela == 1 && condicao != null && condicao.getParcelas() > 0 && cliente.getDiaVencimentoCartao() > 0) { // condição para CARTAO RECORRENTE
            vencimentoMes = true;
            dataPrimeiroParcela = CartaoProprio.getProximoVencimentoCartao(cliente.getDiaVencimentoCartao(), cliente.getDiaFechamentoCartao());
            diaMesRecorrente = cliente.getDiaVencimentoCartao();
        }

        for (int i = 0; i < parcelas; i++) {
            int dias = 0;

            // An offset that does not parse counts as 0 days, which puts the installment on the
            // base date.
            try {
                dias = Integer.parseInt(valoresSeparados[i]);
            }
            catch (NumberFormatException e) {
                // erro de formatacao dos prazos...
                dias = 0;
            }

            LocalDate data = null;

            if (vencimentoMes) { // se for cartao recorrente -> data
                LocalDate proStart = dataPrimeiroParcela.plusMonths(i);
                int maxDiasMes = proStart.lengthOfMonth();

                // Example: due day 31 in a 30-day April gives May 1.
                if (diaMesRecorrente > maxDiasMes) { // dia nao existe no mes: vence no primeiro dia do mes seguinte
                    proStart = proStart.plusMonths(1).withDayOfMonth(1);
                }
                else {
                    proStart = proStart.withDayOfMonth(diaMesRecorrente);
                }
                data = proStart;
            }
            else {
                data = dataPrimeiroParcela.plusDays(dias);
            }

            // Grace months are added after the date is set; the financing path has no condition,
            // so it gets none.
            int mesesCarencia = condicao != null ? condicao.getMesesCarencia() : 0;

            if (!Util.intNullOuZero(mesesCarencia)) {
                data = data.plusMonths(mesesCarencia);
            }

            // The negotiated date also becomes the base for the later day offsets, so the
            // following installments move with it.
            if (i == 0 && ctx.getDataPrimeiroVencimentoNegociado() != null) {
                dataPrimeiroParcela = ctx.getDataPrimeiroVencimentoNegociado();
                data = dataPrimeiroParcela;
            }

            adicionaParcela(mapaParcelas, (i == 0 ? valorPrimeira : valorCada), data);
        }
    }

    // verificar se ja tem a data(somar)  ou adiciona uma data nova = devera ser data correta(desconsiderar feriados)
    private void adicionaParcela(SortedMap<LocalDate, BigDecimal> mapaParcelas, BigDecimal valor, LocalDate data) {
        // Zero or negative amounts are dropped without adding a date.
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            // The branch property is read on each call; when it is false, the date rolls forward
            // past weekends and holidays.
            boolean considerarFeriadoFds = PropriedadeRN.getInstance().getPropriedadeBoolean(pc.getSessao().getFilial(), 646);

            if (!considerarFeriadoFds) {
                boolean proximoTentar = true;

                // Repeats until the date is a weekday that is not a branch holiday; a Saturday
                // goes to Monday, and if that Monday is a holiday it goes to Tuesday.
                while (proximoTentar) {
                    if (data.getDayOfWeek() == DayOfWeek.SATURDAY || data.getDayOfWeek() == DayOfWeek.SUNDAY) {
                        data = data.plusDays(1); // se o vencimento for no sábado ou no domingo, então o vencimento cai na próxima segunda
                        continue;
                    }

                    if (FeriadoRN.getInstance().buscarPorIdFilialData(pc.getSessao().getIdFilial(), data) != null) {
                        data = data.plusDays(1); // incrementa para tentar na proxima data
                        continue;
                    }
                    proximoTentar = false;
                }
            }

            BigDecimal valorAtual;
            SortedMap<LocalDate, BigDecimal> mapa;

            // Two installments landing on the same adjusted date are added into one entry, for
            // example 33.33 and 33.33 become 66.66.
            if ((valorAtual = mapaParcelas.get(data)) == null) {
                mapa = mapaParcelas;
                valorAtual = valor;
            }
            else {
                valorAtual = valorAtual.add(valor);
                mapa = mapaParcelas;
            }

            mapa.put(data, valorAtual);
        }
    }
}
