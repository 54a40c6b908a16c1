/*
 * Builds a report of item movements from two sources: point-of-sale sales, and invoiced fiscal
 * notes whose CFOP starts with one of the codes from UtilNotaFiscal.getListaCFOPBonificacao. Rows
 * are limited to a date range plus optional branch, entity, product and operation filters, and the
 * report is returned as the Remessa of a UViewer. getRelatorio fills in open dates and calls
 * getDados, which joins getDadosPdv and getDadosNota into one list of CamposRelatorio rows. It
 * then splits those rows into entry and exit lists and prints them either per client or as one
 * block per operation. Each block is written by escreveCabecalho, escreveLinhas and escreveRodape
 * in that order, and a grand-total footer over all rows ends the report.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own, so each getRelatorio call works only on its arguments and on the
 * rows it queries. Helpers such as imprimirParametroFilias come from AbstractRelatorio, since they
 * are called unqualified and are not declared here.
 */
public class BonificacoesPeriodoRelatorio extends AbstractRelatorio {

    /**
     * tipoOperacao null means both entry and exit rows are reported. agrupadoCliente switches
     * between one section per client code and flat blocks per operation. The same flag later
     * drives the column count in the header, lines and footer.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio,
                                List<Filial> filiais,
                                LocalDate dataInicial,
                                LocalDate dataFinal,
                                Entidade entidade,
                                Produto produto,
                                TipoOperacao tipoOperacao,
                                boolean agrupadoCliente) throws UnicoMensagemUsuarioException {
        // Open bounds are replaced by the far dates 1-1-1 and 9999-12-31. The PDV query adds its
        // date conditions without null checks, and the parameter line formats both dates, so both
        // need a real date from here on.
        dataInicial = (dataInicial == null) ? DataHoraFactory.of(1, 1, 1) : dataInicial;
        dataFinal = (dataFinal == null) ? DataHoraFactory.of(9999, 12, 31) : dataFinal;

        // Rows come back already merged per date, document and product, with PDV rows ahead of
        // fiscal-note rows.
        List<CamposRelatorio> lista = getDados(entidade, produto, filiais, dataInicial, dataFinal, tipoOperacao);

        UViewer uViewer =
                new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), agrupadoCliente ? new int[]{} : new int[]{});

        // The font is set before inicioRelatorio starts the output, and every later write goes to
        // this one viewer instance.
        uViewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        uViewer.inicioRelatorio();

        // The parameter lines are written before any data block, so they head the report.
        escreveParametros(uViewer, filiais, dataInicial, dataFinal, entidade, produto, tipoOperacao);

        // Both query methods always set tipoOperacao to ENTRADA or SAIDA, so every row lands in
        // exactly one of these two lists and the equals calls never see null.
        List<CamposRelatorio> listaEntrada = lista.stream().filter(c -> c.getTipoOperacao().equals(TipoOperacao.ENTRADA)).collect(Collectors.toList());
        List<CamposRelatorio> listaSaida = lista.stream().filter(c -> c.getTipoOperacao().equals(TipoOperacao.SAIDA)).collect(Collectors.toList());
        if (agrupadoCliente) {
            // Each client code maps to the name of the first row found for it. Because this is a
            // HashMap, client sections come out in no guaranteed order, sorted neither by code nor
            // by name.
            Map<String, String> mapClientes = new HashMap<>();
            for (Map.Entry<String, List<CamposRelatorio>> entry :
                    lista.stream().collect(Collectors.groupingBy(CamposRelatorio::getCodigoCliente)).entrySet()) {
                mapClientes.put(
                        entry.getKey(),
                        entry.getValue().stream()
                                .map(CamposRelatorio::getNomeCliente)
                                .findFirst()
                                .orElse("")
                );
            }

            // For each client, this writes a shaded heading with code and name, or a fixed label
            // when the code is empty. After that come the entry block and then the exit block,
            // each only if the client has rows of that kind.
            for (Map.Entry<String, String> clienteEscrito : mapClientes.entrySet()) {
                // Grey 0.8 marks the client heading and 0.9 marks the operation subheading. Grey
                // is reset to 1 after each so that the table rows print unshaded.
                uViewer.setGrauCinza(0.8f);
                if (Util.stringNullOrEmpty(clienteEscrito.getKey()) || clienteEscrito.getKey().compareTo("") == 0) {
                    uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + clienteEscrito.getKey() + XorStringDecoderB.decryptWithFixedKey("") + clienteEscrito.getValue());
                }
                uViewer.setGrauCinza(1);

                // The same per-client filter runs here, again for the lines and again for the
                // footer. All three must stay identical so that the footer totals match the
                // printed lines.
                if ((tipoOperacao == null || TipoOperacao.ENTRADA.equals(tipoOperacao)) && !Util.listNullOrEmpty(listaEntrada.stream().filter(r -> r.getCodigoCliente().equals(clienteEscrito.getKey())).collect(Collectors.toList()))) {
                    uViewer.setGrauCinza(0.9f);
                    uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey(""));
                    uViewer.setGrauCinza(1);

                    // Passing true to the header, the lines and the footer together drops the
                    // client column from all three. Passing different flags would misalign the
                    // footer cells against the columns.
                    escreveCabecalho(uViewer, XorStringDecoderB.decryptWithFixedKey(""), true);
                    escreveLinhas(
                            uViewer,
                            listaEntrada.stream().filter(r -> r.getCodigoCliente().equals(clienteEscrito.getKey())).collect(Collectors.toList()),
                            true
                    );
                    escreveRodape(
                            uViewer,
                            listaEntrada.stream().filter(r -> r.getCodigoCliente().equals(clienteEscrito.getKey())).collect(Collectors.toList()),
                            XorStringDecoderB.decryptWithFixedKey(""),
                            true
                    );

                    // A blank line separates each block from the next block or client section.
                    uViewer.saltaLinha();
                }

                // This mirrors the entry block for exit rows. It is skipped when the filter is
                // ENTRADA or when this client has no exit rows.
                if ((tipoOperacao == null || TipoOperacao.SAIDA.equals(tipoOperacao)) && !Util.listNullOrEmpty(listaSaida.stream().filter(r -> r.getCodigoCliente().equals(clienteEscrito.getKey())).collect(Collectors.toList()))) {
                    uViewer.setGrauCinza(0.9f);
                    uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey(""));
                    uViewer.setGrauCinza(1);

                    escreveCabecalho(uViewer, XorStringDecoderB.decryptWithFixedKey(""), true);
                    escreveLinhas(
                            uViewer,
                            listaSaida.stream().filter(r -> r.getCodigoCliente().equals(clienteEscrito.getKey())).collect(Collectors.toList()),
                            true
                    );
                    escreveRodape(
                            uViewer,
                            listaSaida.stream().filter(r -> r.getCodigoCliente().equals(clienteEscrito.getKey())).collect(Collectors.toList()),
                            XorStringDecoderB.decryptWithFixedKey(""),
                            true
                    );

                    uViewer.saltaLinha();
                }
            }
        } else {
            // With no operation filter, each block is printed only when its list has rows. Only
            // the entry block is followed by saltaLinha here; the blank line after the exit block
            // comes from the common step after the branches.
            if (tipoOperacao == null) {
                if (!Util.listNullOrEmpty(listaEntrada)) {
                    uViewer.setGrauCinza(0.9f);
                    uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey(""));
                    uViewer.setGrauCinza(1);

                    escreveCabecalho(uViewer, XorStringDecoderB.decryptWithFixedKey(""), false);
                    escreveLinhas(uViewer, listaEntrada, false);
                    escreveRodape(uViewer, listaEntrada, XorStringDecoderB.decryptWithFixedKey(""), false);

                    uViewer.saltaLinha();
                }

                if (!Util.listNullOrEmpty(listaSaida)) {
                    uViewer.setGrauCinza(0.9f);
                    uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey(""));
                    uViewer.setGrauCinza(1);

                    escreveCabecalho(uViewer, XorStringDecoderB.decryptWithFixedKey(""), false);
                    escreveLinhas(uViewer, listaSaida, false);
                    escreveRodape(uViewer, listaSaida, XorStringDecoderB.decryptWithFixedKey(""), false);
                }
            } else if (TipoOperacao.ENTRADA.equals(tipoOperacao)) {
                escreveCabecalho(uViewer, XorStringDecoderB.decryptWithFixedKey(""), false);
                escreveLinhas(uViewer, listaEntrada, false);
                escreveRodape(uViewer, listaEntrada, XorStringDecoderB.decryptWithFixedKey("") + tipoOperacao.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""), false);
            } else {
                escreveCabecalho(uViewer, XorStringDecoderB.decryptWithFixedKey(""), false);
                escreveLinhas(uViewer, listaSaida, false);
                escreveRodape(uViewer, listaSaida, XorStringDecoderB.decryptWithFixedKey("") + tipoOperacao.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""), false);
            }
        }
        // Only the flat layout needs this blank line before the grand total; in the grouped layout
        // every block already ends with saltaLinha.
        if (!agrupadoCliente) {
            uViewer.saltaLinha();
        }
        // The grand total covers every row of both operations and uses the same column layout flag
        // as the blocks above. It is omitted entirely when no row was found.
        escreveRodape(uViewer, lista, XorStringDecoderB.decryptWithFixedKey(""), agrupadoCliente);
        // fimRelatorio closes the output before getRemessa reads the finished result.
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Writes the filter summary: branches, the date range (already defaulted), then entity and
     * product only when given, and the operation always.
     */
    private void escreveParametros(UViewer uViewer,
                                   List<Filial> filiais,
                                   LocalDate dataInicial,
                                   LocalDate dataFinal,
                                   Entidade entidade,
                                   Produto produto,
                                   TipoOperacao tipoOperacao) {

        imprimirParametroFilias(uViewer, filiais);
        // Since getRelatorio replaced null dates, a report requested without dates prints the
        // default bounds 1-1-1 and 9999-12-31 here.
        uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataFinal, ""));
        if (entidade != null) {
            uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + entidade.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entidade.getNome());
        }
        if (produto != null) {
            uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + produto.getNome());
        }
        // A null operation prints a fixed label instead of a description, so this line appears on
        // every report.
        uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + ((tipoOperacao == null) ? XorStringDecoderB.decryptWithFixedKey("") : tipoOperacao.getDescricao()));
    }

    /**
     * Writes the column titles in the same order as escreveLinhas writes cells: seven titles when
     * grouped, eight otherwise. The cliente argument becomes the title of the client column, which
     * exists only when not grouped. The last three titles get true, matching the three numeric
     * cells written last on each line.
     */
    private void escreveCabecalho(UViewer uViewer, String cliente, boolean isAgrupado) {
        uViewer.inicioTitulo();

        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);

        if (!isAgrupado) {
            uViewer.escreveTitulo(cliente, false);
        }

        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo("", false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

        uViewer.fimTitulo();
    }

    /**
     * Writes one report line per row, with cells in the order set by escreveCabecalho. agrupamento
     * drops the client cell, which in grouped mode is already shown in the section heading.
     */
    private void escreveLinhas(UViewer uViewer, List<CamposRelatorio> lista, boolean agrupamento) {
        for (CamposRelatorio item : lista) {
            uViewer.inicioLinha();

            uViewer.escreveColuna(item.getDocumento());
            uViewer.escreveColuna(Util.formataDataHora(item.getData(), ""));
            if (!agrupamento) {
                // A missing or empty client code prints a fixed label; otherwise the cell joins
                // the code, a separator and the name.
                if (Util.stringNullOrEmpty(item.getCodigoCliente()) || item.getCodigoCliente().compareTo("") == 0) {
                    uViewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    uViewer.escreveColuna(item.getCodigoCliente() + XorStringDecoderB.decryptWithFixedKey("") + item.getNomeCliente());
                }
            }
            uViewer.escreveColuna(item.getCodigoProduto());
            // Names longer than 51 characters are cut to 50 by substringSePossivel, and a suffix
            // is appended. For example, a 60-character name prints its first 50 characters plus
            // the suffix, while a name of exactly 51 characters prints whole.
            uViewer.escreveColuna(item.getNomeProduto().length() > 51 ? (Util.substringSePossivel(item.getNomeProduto(), 50) + XorStringDecoderB.decryptWithFixedKey("")) : item.getNomeProduto());
            // Quantity keeps the scale set by the query method, while unit value and total are
            // printed with 2 decimals.
            uViewer.escreveColuna(item.getQuantidade());
            uViewer.escreveColuna(item.getValor(), 2);
            uViewer.escreveColuna(item.getValorTotal(), 2);

            uViewer.fimLinha();
        }
    }

    /**
     * Writes one footer row of totals for the given rows, or nothing at all when the list is null
     * or empty. Cells are addressed by position: 1 to 7 when grouped and 1 to 8 otherwise,
     * matching the header column count. Sums start from BigDecimal.ZERO; for example, quantities 2
     * and 3.5 give 5.5.
     */
    private void escreveRodape(UViewer uViewer, List<CamposRelatorio> lista, String entradaSaida, boolean isAgrupado) {
        if (!Util.listNullOrEmpty(lista)) {
            uViewer.inicioRodape();
            // The first cell joins a fixed label with the caller's text, which tells apart entry,
            // exit and grand-total footers.
            uViewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey("") + entradaSaida);
            uViewer.escreveRodape(2, "");
            if (!isAgrupado) {
                uViewer.escreveRodape(3, "");
            }
            uViewer.escreveRodape(isAgrupado ? 3 : 4, "");
            uViewer.escreveRodape(isAgrupado ? 4 : 5, "");
            // The three sums fill the last three cells, under quantity, unit value and total. The
            // unit-value cell is the plain sum of each row's valor; values 10 and 12, for example,
            // show 22.
            uViewer.escreveRodape(isAgrupado ? 5 : 6, lista.stream().map(CamposRelatorio::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add));
            uViewer.escreveRodape(isAgrupado ? 6 : 7, lista.stream().map(CamposRelatorio::getValor).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
            uViewer.escreveRodape(isAgrupado ? 7 : 8, lista.stream().map(CamposRelatorio::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
            uViewer.fimRodape();
        }
    }

    /**
     * Every PDV row is an exit, so the PDV query runs only when no operation or SAIDA is chosen.
     * Fiscal notes are always queried and filter by operation themselves. PDV rows come first in
     * the returned list.
     */
    private List<CamposRelatorio> getDados(Entidade entidade, Produto produto, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, TipoOperacao tipoOperacao) {
        List<CamposRelatorio> listaRetorno = new ArrayList<>();

//        region Notas PDV
        if (tipoOperacao == null || TipoOperacao.SAIDA.equals(tipoOperacao)) {
            listaRetorno.addAll(getDadosPdv(entidade, produto, filiais, dataInicial, dataFinal));
        }
//        endregion

//        region Notas Fiscais
        listaRetorno.addAll(getDadosNota(entidade, produto, filiais, dataInicial, dataFinal, tipoOperacao));
//        endregion

        return listaRetorno;
    }

    /**
     * Reads authorized point-of-sale sale items in the date range and returns them as exit rows
     * merged per date, document and product. The conditions are a sale operation type of VENDA or
     * VENDA_MANUAL, the date bounds, optional branch, entity and product filters, two fields equal
     * to 0, an allowed kit type, an NFC-e status from StatusNfce.getStatusAutorizadasRelatorio,
     * and one field equal to 1.
     */
    private List<CamposRelatorio> getDadosPdv(Entidade entidade, Produto produto, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
        USelect selectVendas = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL("", ""));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The pafecf TipoOperacao is fully qualified because the simple name already refers to the
        // report's own imported TipoOperacao enum.
        selectVendas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA.getId(),
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA_MANUAL.getId()));
        selectVendas.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        selectVendas.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));

        // A null or empty branch list adds no branch condition, so sales from all branches are
        // read.
        if (!Util.listNullOrEmpty(filiais)) {
            selectVendas.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        }

        if (entidade != null) {
            selectVendas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getId()));
        }
        if (produto != null) {
            selectVendas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getId()));
        }
        selectVendas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        selectVendas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        // Only items whose kit type is SEM_KIT or KIT_COMPONENTE pass this condition.
        selectVendas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));

        selectVendas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
        selectVendas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
        selectVendas.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        selectVendas.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        // The result is sorted by three keys, the last of which is passed true.
        selectVendas.add(new Ordem("", true));

        List<CamposRelatorio> listaVendas = new ArrayList<>();

        // The select is executed once and read row by row; close runs after the loop has consumed
        // every row.
        Sql sql = new Sql(selectVendas);
        sql.executaQuery();
        while (sql.next()) {
            String documento = "";

            // How the document text is built depends on the row: a tef flag of 1 joins two fields,
            // a VENDA_MANUAL row joins three, and any other row joins two other fields. Rows with
            // the same values therefore end up with equal document strings for merging.
            boolean isTef = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
            if (isTef) {
                documento += sql.getString(XorStringDecoderB.decryptWithFixedKey("")) + "" + sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                if (br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA_MANUAL.getId().equals(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")))) {
                    documento += sql.getString(XorStringDecoderB.decryptWithFixedKey("")) + "" + sql.getString(XorStringDecoderB.decryptWithFixedKey("")) + "" + sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    documento += sql.getString(XorStringDecoderB.decryptWithFixedKey("")) + "" + sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                }
            }

            CamposRelatorio novaFornecedor = new CamposRelatorio();
            novaFornecedor.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            novaFornecedor.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            novaFornecedor.setData(sql.getDate(""));
            novaFornecedor.setDocumento(documento);
            // Quantity is rounded HALF_EVEN to the decimal count read from the row. For example,
            // 2.345 at scale 2 becomes 2.34.
            novaFornecedor.setQuantidade(sql.getBigDecimal("").setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN));
            novaFornecedor.setValor(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            // The total is computed here as quantity times unit value, then rounded HALF_EVEN to
            // the row's decimal count. For example, 2.34 times 10.00 gives 23.4000, stored as
            // 23.40 at scale 2.
            novaFornecedor.setValorTotal(novaFornecedor.getQuantidade().multiply(novaFornecedor.getValor()).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN));
            novaFornecedor.setCodigoCliente(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            novaFornecedor.setNomeCliente(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // Every PDV row is an exit, which puts it in listaSaida in getRelatorio.
            novaFornecedor.setTipoOperacao(TipoOperacao.SAIDA);

            // Merges the new row into any stored row with the same date, document and product code
            // by adding quantity, value and total. A new row is stored only when nothing matched,
            // so the list never holds two rows with the same key and the loop runs at most once.
            // For example, quantities 1 and 2 on one document and product become a single row with
            // 3. Client data of the first row is kept.
            boolean jaTem = false;
            for (CamposRelatorio item :
                    listaVendas.stream()
                            .filter(c -> {
                                if (
                                    c.getData().equals(novaFornecedor.getData()) &&
                                            c.getDocumento().equals(novaFornecedor.getDocumento()) &&
                                            c.getCodigoProduto().equals(novaFornecedor.getCodigoProduto())) {
                                    return true;
                                }
                                return false;
                            })
                            .collect(Collectors.toList())) {
                item.setQuantidade(item.getQuantidade().add(novaFornecedor.getQuantidade()));
                item.setValor(item.getValor().add(novaFornecedor.getValor()));
                item.setValorTotal(item.getValorTotal().add(novaFornecedor.getValorTotal()));
                jaTem = true;
            }

            if (!jaTem) {
                listaVendas.add(novaFornecedor);
            }
        }
        sql.close();

        return listaVendas;
    }

    /**
     * Reads invoiced fiscal-note items whose CFOP starts with any code in
     * UtilNotaFiscal.getListaCFOPBonificacao and returns them as entry or exit rows, merged per
     * date, document and product. The conditions are an optional operation filter, the date
     * bounds, optional product and entity, a status in StatusNotaFiscal.getListaFaturadas, an
     * allowed kit type and the given branches.
     */
    private List<CamposRelatorio> getDadosNota(Entidade entidade, Produto produto, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, TipoOperacao tipoOperacao) {
        USelect selectDevolucao = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectDevolucao.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL("", ""));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // With an operation chosen, one field must equal a value picked by whether tipoOperacao is
        // ENTRADA. With no operation, notes of both kinds are read.
        if (tipoOperacao != null) {
            selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoOperacao.ENTRADA.equals(tipoOperacao) ? XorStringDecoderB.decryptWithFixedKey("") : ""));
        }
        // Coming from getRelatorio, the dates are never null, so both date conditions are always
        // added on that path.
        if (dataInicial != null) {
            selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (produto != null) {
            selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getId()));
        }
        if (entidade != null) {
            selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getId()));
        }
        selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
        selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        // The branch list is passed to the IN condition as an AbstractPojo array.
        selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));

        // The CFOP test is wrapped in explicit parentheses after an E, so the OU conditions inside
        // cannot loosen the earlier conditions. For codes A and B the result reads: and (field
        // starts with A or field starts with B).
        selectDevolucao.add(new Condicao(OperadorLogico.E));
        selectDevolucao.add(new Condicao(Separador.ABRE_PARENTESIS));
        // OU is added before every code except the first, so each code adds exactly one COMECE_COM
        // condition to the group.
        for (int i = 0; i < UtilNotaFiscal.getListaCFOPBonificacao().size(); i++) {
            if (i > 0) {
                selectDevolucao.add(new Condicao(OperadorLogico.OU));
            }

            selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, UtilNotaFiscal.getListaCFOPBonificacao().get(i)));
        }
        selectDevolucao.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Sorted by two keys, the second one passed true.
        selectDevolucao.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolucao.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        List<CamposRelatorio> listaRetorno = new ArrayList<>();
        Sql sql = new Sql(selectDevolucao);
        sql.executaQuery();
        while (sql.next()) {
            CamposRelatorio novaFornecedor = new CamposRelatorio();
            novaFornecedor.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            novaFornecedor.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            novaFornecedor.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
            // The document text joins three fields of the note, which makes it the document part
            // of the merge key.
            novaFornecedor.setDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")) + "" + sql.getString(XorStringDecoderB.decryptWithFixedKey("")) + "" + sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // Quantity and total are rounded HALF_EVEN to the row's decimal count, in the same way
            // as the PDV rows.
            novaFornecedor.setQuantidade(sql.getBigDecimal("").setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN));
            novaFornecedor.setValor(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            novaFornecedor.setValorTotal(novaFornecedor.getQuantidade().multiply(novaFornecedor.getValor()).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN));
            novaFornecedor.setCodigoCliente(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            novaFornecedor.setNomeCliente(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // A note whose type field equals TipoNotaFiscal.ENTRADA's id becomes an entry row; any
            // other value becomes an exit row.
            novaFornecedor.setTipoOperacao(TipoNotaFiscal.ENTRADA.getId().equals(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))) ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA);

            // Same merge rule as the PDV rows: rows sharing date, document and product code are
            // summed into the first one. Rows are merged only within this query, never with PDV
            // rows.
            boolean jaTem = false;
            for (CamposRelatorio item :
                    listaRetorno.stream()
                            .filter(c -> {
                                if (
                                    c.getData().equals(novaFornecedor.getData()) &&
                                            c.getDocumento().equals(novaFornecedor.getDocumento()) &&
                                            c.getCodigoProduto().equals(novaFornecedor.getCodigoProduto())) {
                                    return true;
                                }
                                return false;
                            })
                            .collect(Collectors.toList())) {
                item.setQuantidade(item.getQuantidade().add(novaFornecedor.getQuantidade()));
                item.setValor(item.getValor().add(novaFornecedor.getValor()));
                item.setValorTotal(item.getValorTotal().add(novaFornecedor.getValorTotal()));
                jaTem = true;
            }

            if (!jaTem) {
                listaRetorno.add(novaFornecedor);
            }
        }
        sql.close();

        return listaRetorno;
    }

    /**
     * Mutable row shared by the query methods and the writers. The query methods fill every field,
     * and merging changes quantidade, valor and valorTotal in place on the first stored row.
     */
    private static class CamposRelatorio {
        private String documento;
        private LocalDate data;
        private String codigoProduto;
        private String nomeProduto;
        private BigDecimal valor;
        private BigDecimal quantidade;
        private BigDecimal valorTotal;
        private String codigoCliente;
        private String nomeCliente;
        private TipoOperacao tipoOperacao;

        public CamposRelatorio() {
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public LocalDate getData() {
            return data;
        }

        public void setData(LocalDate data) {
            this.data = data;
        }

        public String getCodigoProduto() {
            return codigoProduto;
        }

        public void setCodigoProduto(String codigoProduto) {
            this.codigoProduto = codigoProduto;
        }

        public String getNomeProduto() {
            return nomeProduto;
        }

        public void setNomeProduto(String nomeProduto) {
            this.nomeProduto = nomeProduto;
        }

        public BigDecimal getValor() {
            return valor;
        }

        public void setValor(BigDecimal valor) {
            this.valor = valor;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(BigDecimal quantidade) {
            this.quantidade = quantidade;
        }

        public BigDecimal getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(BigDecimal valorTotal) {
            this.valorTotal = valorTotal;
        }

        /**
         * The client code is the grouping key in getRelatorio and is matched with equals in each
         * per-client filter.
         */
        public String getCodigoCliente() {
            return codigoCliente;
        }

        public void setCodigoCliente(String codigoCliente) {
            this.codigoCliente = codigoCliente;
        }

        public String getNomeCliente() {
            return nomeCliente;
        }

        public void setNomeCliente(String nomeCliente) {
            this.nomeCliente = nomeCliente;
        }

        /**
         * getRelatorio reads this to split rows into the entry and exit lists; both query methods
         * always set it.
         */
        public TipoOperacao getTipoOperacao() {
            return tipoOperacao;
        }

        public void setTipoOperacao(TipoOperacao tipoOperacao) {
            this.tipoOperacao = tipoOperacao;
        }
    }
}
