/*
 * Turns the entries returned by LoteContabilizadoItemRN for a date range into a UViewer report in
 * one of two layouts, chosen by isBalanco. The date layout sorts entries by date and writes a
 * header, the rows and a debit/credit subtotal for each day, then one grand total. The account
 * layout sorts by a string field and then by date, groups consecutive rows that share an account
 * id, and opens each group with a balance from SaldoContabilRN that it carries through the rows as
 * a running balance. The private helpers only write headers and footers. getRelatorio keeps all
 * the totals and calls the helpers between inicioRelatorio and fimRelatorio.
 */
package br.telnerio.commons.modulo.contabilidade.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteContabilizadoItemRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.SaldoContabilRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own; each getRelatorio call builds its own UViewer and keeps its
 * totals in local variables.
 */
public class RelatorioDiarioRazao extends AbstractRelatorio {

    /**
     * Returns the Remessa of the finished UViewer. It throws UnicoMensagemUsuarioException when
     * the search yields a null or empty list, so both layouts can read a first element for the
     * starting date or account id. idConta narrows the search, and the account layout then reuses
     * it as the id of the current group.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, Sessao sessao, LocalDate dataInicio, LocalDate dataFim,
                                Long idConta, Boolean isBalanco) throws UnicoMensagemUsuarioException {

        List<HashMap<String, Object>> lista;

        // When no start date is given, the fixed date 1900-01-01 is passed to SaldoContabilRN as
        // the reference for every opening balance. The search itself still receives the null
        // dataInicio.
        LocalDate menorData = (dataInicio != null ? dataInicio : DataHoraFactory.of(1900, 1, 1));

        lista = LoteContabilizadoItemRN.getInstance().buscarLancamentos(sessao.getIdFilial(), idConta, dataInicio,
                dataFim);

        if ((lista == null) || (lista.isEmpty())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (isBalanco) {

            // ordena por data
            Collections.sort(lista, new Comparator<HashMap<String, Object>>() {
                @Override
                public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                    if ((o1 != null) && (o2 != null)) {
                        LocalDate a = (LocalDate) o1.get("data");
                        LocalDate b = (LocalDate) o2.get("data");

                        if (a != null && b != null) {
                            return (a.compareTo(b));
                        }
                    }
                    return 0;
                }
            });

            UViewer relatorio = new UViewer(saida, XorStringDecoderB.decode(""), new int[] { });

            relatorio.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

            relatorio.inicioRelatorio();
            relatorio.escreveTexto(XorStringDecoderB.decode("") + sessao.getFilial().getNome());
            relatorio.saltaLinha();

            escreveCabecalhoDiario(relatorio);

            // Seeds the current day from the first sorted entry so the first row does not trigger
            // a subtotal; with dates 1, 1, 2 the day-1 subtotal is written just before the third
            // row.
            LocalDate data = (LocalDate) lista.get(0).get("data");
            // debito and credito add up every day for the final total, while the GrupoConta pair
            // is reset at each change of date.
            BigDecimal debito = BigDecimal.ZERO;
            BigDecimal credito = BigDecimal.ZERO;

            BigDecimal totalDebitoGrupoConta = BigDecimal.ZERO;
            BigDecimal totalCreditoGrupoConta = BigDecimal.ZERO;

            // Each distinct account id is fetched through ContaContabilRN once, and the result is
            // reused for later entries with the same id.
            HashMap<Long, ContaContabil> cache = new HashMap<Long, ContaContabil>();

            for (HashMap<String, Object> itemLista : lista) {

                // cache das contas contabeis
                ContaContabil conta = cache.get(itemLista.get(XorStringDecoderB.decode("")));

                if (conta == null) {
                    conta = ContaContabilRN.getInstance().buscarPorId((Long) itemLista.get(XorStringDecoderB.decode("")));
                    cache.put((Long) itemLista.get(XorStringDecoderB.decode("")), conta);
                }

                // On a date change the finished day's subtotal is written and both day sums reset
                // before the new day's header, so each day's header always comes before its first
                // row.
                if (data.compareTo((LocalDate) itemLista.get("data")) != 0) {
                    escreveTotalDiario(relatorio, XorStringDecoderB.decode(""), totalDebitoGrupoConta,
                            totalCreditoGrupoConta);

                    totalDebitoGrupoConta = BigDecimal.ZERO;
                    totalCreditoGrupoConta = BigDecimal.ZERO;

                    data = (LocalDate) itemLista.get("data");

                    escreveCabecalhoDiario(relatorio);
                }

                relatorio.inicioLinha();
                relatorio.escreveColuna((LocalDate) itemLista.get("data"));
                relatorio.escreveColuna(conta.getCodigoExtensoFormatado() + XorStringDecoderB.decode("")
                        + conta.getDescricao());
                relatorio.escreveColuna((String) itemLista.get(XorStringDecoderB.decode("")));

                String tipoDebitoCredito = (String) itemLista.get(XorStringDecoderB.decode(""));

                // This branch writes the value in the fourth column, under the Débito title, and
                // counts the entry as a debit; every other type is counted as a credit, and zero
                // is shown in the opposite column.
                if (tipoDebitoCredito.equals("")) {
                    relatorio.escreveColuna((BigDecimal) itemLista.get("valor"));
                    relatorio.escreveColuna(BigDecimal.ZERO, 2);

                    totalDebitoGrupoConta = totalDebitoGrupoConta.add((BigDecimal) itemLista.get("valor"));

                    debito = debito.add((BigDecimal) itemLista.get("valor"));
                } else {
                    relatorio.escreveColuna(BigDecimal.ZERO, 2);
                    relatorio.escreveColuna((BigDecimal) itemLista.get("valor"));

                    totalCreditoGrupoConta = totalCreditoGrupoConta.add((BigDecimal) itemLista.get("valor"));

                    credito = credito.add((BigDecimal) itemLista.get("valor"));
                }

                relatorio.fimLinha();
            }

            // The last day never meets a date change inside the loop, so its subtotal is written
            // here, followed by the grand total of all days.
            escreveTotalDiario(relatorio, XorStringDecoderB.decode(""), totalDebitoGrupoConta,
                    totalCreditoGrupoConta);

            escreveTotalDiario(relatorio, XorStringDecoderB.decode(""), debito, credito);

            relatorio.fimRelatorio();

            return relatorio.getRemessa();

        } else {

            // ordena por conta, data
            Collections.sort(lista, new Comparator<HashMap<String, Object>>() {
                @Override
                public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                    int ret = 0;

                    if ((o1 != null) && (o2 != null)) {
                        String a = (String) o1.get(XorStringDecoderB.decode(""));
                        String b = (String) o2.get(XorStringDecoderB.decode(""));

                        if (a != null && b != null) {
                            ret = a.compareTo(b);
                        }

                        if (ret == 0) {
                            LocalDate dataA = (LocalDate) o1.get("data");
                            LocalDate dataB = (LocalDate) o2.get("data");

                            if (dataA != null && dataB != null) {
                                ret = dataA.compareTo(dataB);
                            }
                        }
                    }
                    return ret;
                }
            });

            UViewer relatorio = new UViewer(saida, XorStringDecoderB.decode(""), new int[] { });

            relatorio.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

            relatorio.inicioRelatorio();
            relatorio.escreveTexto(XorStringDecoderB.decode("") + sessao.getFilial().getNome());
            relatorio.saltaLinha();

            // The first sorted entry fixes the first account, whose opening balance is fetched and
            // printed in its header before any of its rows.
            idConta = (Long) lista.get(0).get(XorStringDecoderB.decode(""));
            BigDecimal saldoConta = SaldoContabilRN.getInstance().buscaSaldoConta(sessao.getFilial().getIdEmpresa(), idConta, sessao.getFilial().getId(), menorData);
            BigDecimal saldoGeral = saldoConta;

            escreveCabecalhoRazao(relatorio, (Long) lista.get(0).get(XorStringDecoderB.decode("")), saldoConta);

            BigDecimal totalDebitoGrupoConta = BigDecimal.ZERO;
            BigDecimal totalCreditoGrupoConta = BigDecimal.ZERO;

            BigDecimal totalDebitoGeral = BigDecimal.ZERO;
            BigDecimal totalCreditoGeral = BigDecimal.ZERO;

            for (HashMap<String, Object> itemLista : lista) {

                // A new group starts whenever the account id differs from the previous row's, so
                // each run of equal ids after sorting gets its own header, opening balance and
                // footer; the footer of the group just finished shows its final running balance.
                if (idConta.compareTo((Long) itemLista.get(XorStringDecoderB.decode(""))) != 0) {
                    escreveTotalRazao(relatorio, XorStringDecoderB.decode(""),
                            totalDebitoGrupoConta, totalCreditoGrupoConta, saldoConta);

                    totalDebitoGrupoConta = BigDecimal.ZERO;
                    totalCreditoGrupoConta = BigDecimal.ZERO;

                    idConta = (Long) itemLista.get(XorStringDecoderB.decode(""));

                    saldoConta = SaldoContabilRN.getInstance().buscaSaldoConta(sessao.getFilial().getIdEmpresa(), idConta, sessao.getFilial().getId(), menorData);
                    saldoGeral = saldoGeral.add(saldoConta);

                    escreveCabecalhoRazao(relatorio, (Long) itemLista.get(XorStringDecoderB.decode("")), saldoConta);
                }

                relatorio.inicioLinha();
                relatorio.escreveColuna((LocalDate) itemLista.get("data"));
                relatorio.escreveColuna(itemLista.get(XorStringDecoderB.decode("")) != null
                        ? itemLista.get(XorStringDecoderB.decode("")).toString() : "");
                relatorio.escreveColuna((String) itemLista.get(XorStringDecoderB.decode("")));

                String tipoDebitoCredito = (String) itemLista.get(XorStringDecoderB.decode(""));

                if (tipoDebitoCredito.equals("")) {
                    relatorio.escreveColuna((BigDecimal) itemLista.get("valor"));
                    relatorio.escreveColuna(BigDecimal.ZERO, 2);

                    totalDebitoGrupoConta = totalDebitoGrupoConta.add((BigDecimal) itemLista.get("valor"));
                    totalDebitoGeral = totalDebitoGeral.add((BigDecimal) itemLista.get("valor"));

                    // Debits lower the running balance and credits raise it: an opening balance of
                    // -100 followed by a debit of 50 gives -150, and a later credit of 200 gives
                    // 50.
                    saldoConta = saldoConta.subtract((BigDecimal) itemLista.get("valor"));
                    saldoGeral = saldoGeral.subtract((BigDecimal) itemLista.get("valor"));

                } else {
                    relatorio.escreveColuna(BigDecimal.ZERO, 2);
                    relatorio.escreveColuna((BigDecimal) itemLista.get("valor"));

                    totalCreditoGrupoConta = totalCreditoGrupoConta.add((BigDecimal) itemLista.get("valor"));
                    totalCreditoGeral = totalCreditoGeral.add((BigDecimal) itemLista.get("valor"));

                    saldoConta = saldoConta.add((BigDecimal) itemLista.get("valor"));
                    saldoGeral = saldoGeral.add((BigDecimal) itemLista.get("valor"));

                }

                // Only the magnitude goes in the balance column; the next column is chosen by
                // whether the balance is below zero.
                relatorio.escreveColuna(saldoConta.abs());
                relatorio.escreveColuna(saldoConta.compareTo(BigDecimal.ZERO) == -1 ? "" : "");

                relatorio.fimLinha();
            }

            // The last account's footer is written after the loop, because no change of id follows
            // its final row.
            escreveTotalRazao(relatorio, XorStringDecoderB.decode(""), totalDebitoGrupoConta,
                    totalCreditoGrupoConta, saldoConta);

            relatorio.fimRelatorio();

            return relatorio.getRemessa();
        }
    }

    /**
     * Writes five titles for the date layout; footer positions 4 and 5 in escreveTotalDiario line
     * up with the Débito and Crédito titles written here.
     */
    private void escreveCabecalhoDiario(UViewer relatorio) {
        relatorio.inicioTitulo();

        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);

        relatorio.escreveTitulo("D\u00e9bito", true);
        relatorio.escreveTitulo("Cr\u00e9dito", true);

        relatorio.fimTitulo();
    }

    /**
     * Looks the account up again by id to print its formatted code and description next to the
     * opening balance; a null id or an account that is not found leaves the description empty
     * instead of failing. The balance is printed as its absolute value, with a suffix chosen by
     * its sign.
     */
    private void escreveCabecalhoRazao(UViewer relatorio, Long idConta, BigDecimal saldoAnterior)
            throws UnicoMensagemUsuarioException {
        String descricaoContaContabil = "";

        if (idConta != null) {
            ContaContabil conta = ContaContabilRN.getInstance().buscarPorId(idConta);

            if (conta != null) {
                descricaoContaContabil = conta.getCodigoExtensoFormatado() + XorStringDecoderB.decode("")
                        + conta.getDescricao();

            }
        }

        relatorio.escreveTexto(XorStringDecoderB.decode("") + descricaoContaContabil.trim()
                + XorStringDecoderB.decode("") + new DecimalFormat("").format(saldoAnterior.abs())
                + (saldoAnterior.compareTo(BigDecimal.ZERO) == -1 ? XorStringDecoderB.decode("")
                : XorStringDecoderB.decode("")));
        // Seven titles follow, so the balance at footer position 6 and its sign marker at position
        // 7 in escreveTotalRazao fall under the last two.
        relatorio.inicioTitulo();

        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);

        relatorio.escreveTitulo("D\u00e9bito", true);
        relatorio.escreveTitulo("Cr\u00e9dito", true);

        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);

        relatorio.escreveTitulo("", false);

        relatorio.fimTitulo();
    }

    /**
     * Writes one footer line with a blank first cell, the label at position 2 and the debit and
     * credit sums at positions 4 and 5, then skips a line to separate it from the next day's
     * header.
     */
    private void escreveTotalDiario(UViewer relatorio, String texto, BigDecimal totalDebitoGrupoConta,
                                    BigDecimal totalCreditoGrupoConta) {
        relatorio.inicioRodape();

        relatorio.escreveRodape(1, "");

        relatorio.escreveRodape(2, texto);

        relatorio.escreveRodape(4, totalDebitoGrupoConta);
        relatorio.escreveRodape(5, totalCreditoGrupoConta);

        relatorio.fimRodape();
        relatorio.saltaLinha();
    }

    /**
     * Writes a blank first cell, the label at position 3 and the group's final balance at position
     * 6 as a magnitude, with position 7 chosen by the balance's sign, then skips a line before the
     * next account's header.
     */
    private void escreveTotalRazao(UViewer relatorio, String texto, BigDecimal totalDebitoGrupoConta,
                                   BigDecimal totalCreditoGrupoConta, BigDecimal saldo) {
        relatorio.inicioRodape();

        relatorio.escreveRodape(1, "");

        relatorio.escreveRodape(3, texto);

        relatorio.escreveRodape(6, saldo.abs());
        relatorio.escreveRodape(7, saldo.compareTo(BigDecimal.ZERO) == -1 ? "" : "");

        relatorio.fimRodape();
        relatorio.saltaLinha();
    }
}
