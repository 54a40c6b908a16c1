/*
 * Prints the ECF sales held by a VendasPorECFRelatorio, grouped by the user who made them.
 * imprimirRelatorio groups the sales by user code in a TreeMap and sizes the columns by
 * isGnioOrPlus and exibirColunaDav. For each user it writes a heading, one line per finalizador of
 * every sale, optional item lines and a subtotal footer, and a general footer follows the last
 * user. While lines are written, escreveVenda fills agrupamentoUsuarioFinalizadores.
 * escreveAgrupamentoUsuarioFinalizadores then prints it as a summary by finalizador with the sale
 * count, so it must run after every sale is written.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Relatorio de vendas por ECF agrupado pelo usuario (operador) que fez a venda.
 */
public class VendasPorECFAgrupamentoUsuario {

    /**
     * Source of the sales and of shared helpers for parameters, ordering and item lines.
     */
    private VendasPorECFRelatorio relatorio;

    /**
     * Keyed and sorted by finalizador description. It receives only finalizadores of non-cancelled
     * sales and is read once, at the end.
     */
    private final TreeMap<String, VendasPorECFRelatorio.AgrupamentoFinalizador> agrupamentoUsuarioFinalizadores = new TreeMap<>();

    /**
     * Counts every sale read, cancelled ones included. As a field, it keeps adding across calls on
     * the same instance, and so does the map above.
     */
    private Long qtdVendas = 0L;

    public VendasPorECFAgrupamentoUsuario(VendasPorECFRelatorio relatorio) {
        this.relatorio = relatorio;
    }

    public Remessa imprimirRelatorio(
            SaidaRelatorio saida,
            boolean parametros,
            boolean semPag,
            boolean resumido,
            boolean exibirColunaDav
    ) throws UnicoMensagemUsuarioException {
        // 1 when semPag is set. Only its non-zero test reaches escreveParametros; after that, w is
        // reused as a footer column index.
        int w = semPag ? 1 : 0;
        int valor;
        UViewer uViewer;

        // Sorted by user code. A null code becomes the empty key, so all such sales share one
        // group.
        Map<String, ConsumidorAuxVendasECF> map = new TreeMap<>();
        for (VendasPorECFVenda venda : relatorio.getVendas().values()) {
            qtdVendas++;

            String chaveUsuario = venda.getCodigoUsuario() == null ? "" : venda.getCodigoUsuario();
            ConsumidorAuxVendasECF consumidor = map.get(chaveUsuario);
            if (consumidor == null) {
                // The group name joins the code and the user name, and a null name adds nothing.
                // The name is taken from the first sale seen for that code.
                consumidor = new ConsumidorAuxVendasECF(chaveUsuario + XorStringDecoderB.decode("") + (venda.getNomeUsuario() == null ? "" : venda.getNomeUsuario()));
                map.put(chaveUsuario, consumidor);
            }
            consumidor.addVenda(venda);
        }

        // Column widths: 14 columns, plus one for the time on isGnioOrPlus and one more for DAV
        // when exibirColunaDav is also set.
        if (UnicoSistema.isGnioOrPlus()) {
            if (exibirColunaDav) {
                uViewer = new UViewer(saida, XorStringDecoderB.decode(""),
                        new int[]{5, 7, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            } else {
                uViewer = new UViewer(saida, XorStringDecoderB.decode(""),
                        new int[]{5, 7, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            }
        } else {
            uViewer = new UViewer(saida, XorStringDecoderB.decode(""),
                    new int[]{5, 7, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
        }

        uViewer.inicioRelatorio();
        // Uses a smaller font when item lines are printed between the sales.
        uViewer.setFonte(new Font(Font.HELVETICA, relatorio.isImprimirItens()? 6 : 7, Font.NORMAL));

        relatorio.escreveParametros(uViewer, parametros, w != 0, resumido);

        // Fourteen titles plus the optional time and DAV titles, the same count that escreveVenda
        // writes on each line.
        uViewer.inicioTitulo();
        uViewer.escreveTitulo("", true);
        uViewer.escreveTitulo("", false);
        uViewer.escreveTitulo("", false, 16);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        if (UnicoSistema.isGnioOrPlus()) {
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false, 16);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo("", true);
        uViewer.escreveTitulo("", true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        if (exibirColunaDav) {
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.fimTitulo();

        VendasPorECFTotalizadorRelatorio totalizadorUsuario = new VendasPorECFTotalizadorRelatorio();
        VendasPorECFTotalizadorRelatorio totalizadorGeral = new VendasPorECFTotalizadorRelatorio();

        // Users come in code order; each block starts with a blank line and the group name.
        for (ConsumidorAuxVendasECF consumidor : map.values()) {
            uViewer.saltaLinha();
            uViewer.escreveTexto(XorStringDecoderB.decode("") + consumidor.getNome());

            // Sales of the user, in the order relatorio.ordenarVendas gives.
            for (VendasPorECFVenda venda : relatorio.ordenarVendas(consumidor.getVendas())) {
                if (!Util.mapNullOrEmpty(venda.getFinalizadores())) {
                    valor = 1;

                    for (Integer key : venda.getFinalizadores().keySet()) {
                        VendasPorECFFinalizadorVenda finalizadorVenda = venda.getFinalizadores().get(key);

                        escreveVenda(
                                uViewer,
                                venda,
                                finalizadorVenda,
                                valor,
                                exibirColunaDav
                        );
                        valor++;
                    }
                } else {
                    // A sale without finalizadores still gets one line, with a placeholder in the
                    // finalizador column and zero as its value.
                    escreveVenda(
                            uViewer,
                            venda,
                            null,
                            1,
                            exibirColunaDav
                    );
                }
                // Totalled once per sale, not once per finalizador line, so a multi-line sale
                // enters the user totals a single time.
                totalizadorUsuario.totalizarVenda(venda);

                if (relatorio.isImprimirItens()) {
                    relatorio.escreveItens(uViewer, venda, exibirColunaDav);
                }

            }

            // A user with a single sale gets no subtotal footer, but that user's totals are still
            // passed to totalizadorGeral below.
            if (consumidor.getVendas().size() > 1) {
                uViewer.inicioRodape();
                uViewer.escreveRodape(1, "");
                uViewer.escreveRodape(3, XorStringDecoderB.decode(""));

                // Column index for the footer values: 7 with the time column, 6 without. After
                // five increments it ends at 12 or 11, so the finalizador total goes to column 15
                // or 14.
                w = UnicoSistema.isGnioOrPlus() ? 7 : 6;
                uViewer.escreveRodape(w, totalizadorUsuario.getValorBruto());
                uViewer.escreveRodape(++w, totalizadorUsuario.getValorDescontos());
                uViewer.escreveRodape(++w, totalizadorUsuario.getValorAcrescimos());
                uViewer.escreveRodape(++w, totalizadorUsuario.getValorVenda());
                // Returns and exchanges are shown together, and the exchange is taken off the net
                // value, matching the row columns.
                uViewer.escreveRodape(++w, totalizadorUsuario.getValorDevolucao().add(totalizadorUsuario.getValorTroca()));
                uViewer.escreveRodape(++w, totalizadorUsuario.getValorLiquido().subtract(totalizadorUsuario.getValorTroca()));
                uViewer.escreveRodape(w+3, totalizadorUsuario.getValorFinalizador());

                uViewer.fimRodape();
            }

            // Order matters: the user totals are added to the general totalizer before being
            // cleared for the next user.
            totalizadorGeral.totalizarGeral(totalizadorUsuario);
            totalizadorUsuario.zerarValores();
        }


        uViewer.saltaLinha();
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, "");
        uViewer.escreveRodape(3, XorStringDecoderB.decode(""));
        // The general footer uses fixed columns 7 to 12; its finalizador total goes to column 15
        // on isGnioOrPlus and to 16 otherwise.
        uViewer.escreveRodape(7, totalizadorGeral.getValorBruto());
        uViewer.escreveRodape(8, totalizadorGeral.getValorDescontos());
        uViewer.escreveRodape(9, totalizadorGeral.getValorAcrescimos());
        uViewer.escreveRodape(10, totalizadorGeral.getValorVenda());
        uViewer.escreveRodape(11, totalizadorGeral.getValorDevolucao().add(totalizadorGeral.getValorTroca()));
        uViewer.escreveRodape(12, totalizadorGeral.getValorLiquido().subtract(totalizadorGeral.getValorTroca()));
        if (UnicoSistema.isGnioOrPlus()) {
            uViewer.escreveRodape(15, totalizadorGeral.getValorFinalizador());
        } else {
            uViewer.escreveRodape(16, totalizadorGeral.getValorFinalizador());
        }
        uViewer.fimRodape();

        escreveAgrupamentoUsuarioFinalizadores(uViewer);

        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * The last parameter receives exibirColunaDav from the caller and decides the DAV column. Each
     * branch writes the same number of columns (twelve, plus the optional time and DAV ones), so
     * the two finalizador columns line up across lines.
     */
    private void escreveVenda(UViewer uViewer, VendasPorECFVenda venda, VendasPorECFFinalizadorVenda finalizadorVenda, int valor, boolean isGnio) {
        uViewer.inicioLinha();

        if (valor == 1) {
            // When item lines are printed, sale lines use the escreveColunaComFundo variant
            // throughout, while the item lines themselves come from relatorio.escreveItens.
            if (relatorio.isImprimirItens()) {
                uViewer.escreveColunaComFundo(venda.getPdv().intValue());
                uViewer.escreveColunaComFundo(venda.getFilial());
                uViewer.escreveColunaComFundo(venda.getNomeVendedor());
                uViewer.escreveColunaComFundo(venda.getData());
                if (UnicoSistema.isGnioOrPlus()) {
                    uViewer.escreveColunaComFundo(Util.formataDataHora(venda.getHora(), XorStringDecoderB.decode("")));
                }
                uViewer.escreveColunaComFundo(venda.getDocumento());
                uViewer.escreveColunaComFundo(venda.getValorBruto());
                uViewer.escreveColunaComFundo(venda.getDescontos());
                uViewer.escreveColunaComFundo(venda.getAcrescimos());
                uViewer.escreveColunaComFundo(venda.getValorVenda());
                // Applies the same exchange adjustments as the footers: returns plus exchange, and
                // net minus exchange.
                uViewer.escreveColunaComFundo(venda.getValorDevolucao().add(venda.getValorTroca()));
                uViewer.escreveColunaComFundo(venda.getValorLiquido().subtract(venda.getValorTroca()));
                uViewer.escreveColunaComFundo(venda.getCancelado());
                if (isGnio) {
                    uViewer.escreveColunaComFundo(venda.getNumeroDav());
                }
            } else {
                uViewer.escreveColuna(venda.getPdv().intValue());
                uViewer.escreveColuna(venda.getFilial());
                uViewer.escreveColuna(venda.getNomeVendedor());
                uViewer.escreveColuna(venda.getData());
                if (UnicoSistema.isGnioOrPlus()) {
                    uViewer.escreveColuna(Util.formataDataHora(venda.getHora(), XorStringDecoderB.decode("")));
                }
                uViewer.escreveColuna(venda.getDocumento());
                uViewer.escreveColuna(venda.getValorBruto());
                uViewer.escreveColuna(venda.getDescontos());
                uViewer.escreveColuna(venda.getAcrescimos());
                uViewer.escreveColuna(venda.getValorVenda());
                uViewer.escreveColuna(venda.getValorDevolucao().add(venda.getValorTroca()));
                uViewer.escreveColuna(venda.getValorLiquido().subtract(venda.getValorTroca()));
                uViewer.escreveColuna(venda.getCancelado());
                if (isGnio) {
                    uViewer.escreveColuna(venda.getNumeroDav());
                }
            }
        } else {
            // Continuation lines of a sale put a blank in every sale column, keeping the column
            // count of the branch above.
            if (relatorio.isImprimirItens()){
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                if (UnicoSistema.isGnioOrPlus()) {
                    uViewer.escreveColunaComFundo("");
                }
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                uViewer.escreveColunaComFundo("");
                if (isGnio) {
                    uViewer.escreveColunaComFundo("");
                }
            } else {
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                if (UnicoSistema.isGnioOrPlus()) {
                    uViewer.escreveColuna("");
                }
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                if (isGnio) {
                    uViewer.escreveColuna("");
                }
            }
        }

        if (finalizadorVenda == null) {
            if (relatorio.isImprimirItens()){
                uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
                uViewer.escreveColunaComFundo(BigDecimal.ZERO, 2);
            } else{
                uViewer.escreveColuna(XorStringDecoderB.decode(""));
                uViewer.escreveColuna(BigDecimal.ZERO, 2);
            }
        } else {
            if(relatorio.isImprimirItens()){
                // An exchange finalizador prints blanks in both of its columns. Unless the sale is
                // cancelled, it still counts in the finalizador summary.
                if (TipoDocumentoFinalizador.TROCA_MERCADORIA.equals(finalizadorVenda.getTipoDocumentoFinalizador())) {
                    uViewer.escreveColunaComFundo("");
                    uViewer.escreveColunaComFundo("");
                } else {
                    uViewer.escreveColunaComFundo(finalizadorVenda.getDescricao());
                    uViewer.escreveColunaComFundo(finalizadorVenda.getValorTotalFinalizador(), 2);
                }
            } else {
                if (TipoDocumentoFinalizador.TROCA_MERCADORIA.equals(finalizadorVenda.getTipoDocumentoFinalizador())) {
                    uViewer.escreveColuna("");
                    uViewer.escreveColuna("");
                } else {
                    uViewer.escreveColuna(finalizadorVenda.getDescricao());
                    uViewer.escreveColuna(finalizadorVenda.getValorTotalFinalizador(), 2);
                }
            }

            // Cancelled sales are printed but kept out of the finalizador summary.
            if(!venda.isCancelado()) {
                agruparTotalizadorFinalizador(finalizadorVenda);
            }
        }
        uViewer.fimLinha();
    }

    private void agruparTotalizadorFinalizador(VendasPorECFFinalizadorVenda finalizador) {
        // Creates the entry on the first use of a description. Finalizadores that share a
        // description are merged: lines of 10.00 and 5.00 give a count of 2 and a value of 15.00.
        if(agrupamentoUsuarioFinalizadores.get(finalizador.getDescricao()) == null) {
            agrupamentoUsuarioFinalizadores.put(finalizador.getDescricao(), new VendasPorECFRelatorio.AgrupamentoFinalizador());
        }

        VendasPorECFRelatorio.AgrupamentoFinalizador agrupamentoFinalizador = agrupamentoUsuarioFinalizadores.get(finalizador.getDescricao());
        agrupamentoFinalizador.setQtd(agrupamentoFinalizador.getQtd() + 1);
        agrupamentoFinalizador.setValor(agrupamentoFinalizador.getValor().add(finalizador.getValorTotalFinalizador()));
        agrupamentoUsuarioFinalizadores.put(finalizador.getDescricao(), agrupamentoFinalizador);
    }

    private void escreveAgrupamentoUsuarioFinalizadores(UViewer uViewer) {
        // Skipped when no finalizador was summed, for example when every sale was cancelled or had
        // none. In that case the sale count line is not printed either.
        if (!Util.mapNullOrEmpty(agrupamentoUsuarioFinalizadores)) {
            uViewer.saltaLinha();

            // A separate section with its own four columns: description, value, count and a blank.
            uViewer.inicioNivel(new int[]{});
            uViewer.inicioLinha();
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo("", false);
            uViewer.fimLinha();
            // Descriptions appear in String order, as the TreeMap keeps them.
            for (Map.Entry<String, VendasPorECFRelatorio.AgrupamentoFinalizador> entry : agrupamentoUsuarioFinalizadores.entrySet()) {
                uViewer.inicioLinha();
                uViewer.escreveColunaComFundo(entry.getKey());
                uViewer.escreveColunaComFundo(entry.getValue().getValor());
                uViewer.escreveColunaComFundo(entry.getValue().getQtd().longValue());
                uViewer.escreveColunaComFundo("");
                uViewer.fimLinha();
            }

            uViewer.saltaLinha();

            uViewer.inicioLinha();
            // Closing line: a label, a blank, the count of all sales read (cancelled ones
            // included) and a blank.
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo(qtdVendas.longValue());
            uViewer.escreveColunaComFundo("");
            uViewer.fimLinha();

            uViewer.fimNivel();
        }
    }

}
